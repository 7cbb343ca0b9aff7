/*
 * An empty registry type with no state or behavior.
 */
package registry

class EntryRegistry
