/*
 * A one-method callback that takes one value, so a lambda can implement it.
 */
package consumer

fun interface ValueConsumer {
    fun accept(value: Any?)
}
