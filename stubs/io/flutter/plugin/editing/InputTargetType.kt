// Stand-in for the Flutter embedding's input-target kinds.
package io.flutter.plugin.editing

enum class InputTargetType { FRAMEWORK_CLIENT, VIRTUAL_DISPLAY_PLATFORM_VIEW, PHYSICAL_DISPLAY_PLATFORM_VIEW }
