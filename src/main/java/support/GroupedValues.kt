/*
 * Four untyped values with data-class equality, hashing and text.
 */
package support

data class GroupedValues(val first: Any?, val second: Any?, val third: Any?, val fourth: Any?)
