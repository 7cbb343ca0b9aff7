/*
 * A callback told either of a failure with its cause or of a reset.
 */
package futures

interface ResultCallback {
    fun onFailure(e: Throwable)
    fun onReset()
}
