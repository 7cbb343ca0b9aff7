package kcollections

object CollectionOps {
    @JvmStatic
    fun sizeOrDefault(items: Iterable<*>): Int = if (items is Collection<*>) items.size else 10
}

object ListOps {
    @JvmStatic
    fun plus(element: Any?, list: List<*>): List<Any?> = list + element

    @JvmStatic
    fun toList(items: Iterable<*>): List<Any?> = items.toList()

    @JvmStatic
    fun toSet(items: Iterable<*>): Set<Any?> = items.toSet()
}

object SetOps {
    @JvmStatic
    fun plus(set: Set<*>, elements: Iterable<*>): Set<Any?> = set + elements
}

object NoItems {
    @JvmField
    val INSTANCE: List<Any?> = emptyList()
}
