// Stand-in for the Kotlin runtime's continuation type: hands on to kotlin.coroutines.Continuation.
package f9

typealias e_2 = kotlin.coroutines.Continuation<Any?>
