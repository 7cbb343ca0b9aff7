/*
 * The three stabilization modes: OFF, PREVIEW and ON.
 */
package stabilization

enum class StabilizationMode { OFF, PREVIEW, ON }
