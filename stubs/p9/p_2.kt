// Stand-in for the Kotlin runtime's two-argument function type: hands on to Kotlin's own.
package p9

typealias p_2 = (Any?, Any?) -> Any?
