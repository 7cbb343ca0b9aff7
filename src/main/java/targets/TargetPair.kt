/*
 * An integer id paired with a type, with value equality.
 */
package targets

data class TargetPair(val id: Int, val type: Any)
