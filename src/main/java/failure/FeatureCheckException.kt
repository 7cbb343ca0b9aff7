/*
 * An exception that carries only a message, which may be null.
 */
package failure

class FeatureCheckException(message: String?) : Exception(message)
