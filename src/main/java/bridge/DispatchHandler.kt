package bridge

import android.content.Context
import android.content.res.Configuration
import java.nio.ByteBuffer
import java.util.Locale
import messaging.BinaryHandler
import messaging.BinaryReply

/** Handler whose role is chosen by [variant]; [target] holds what it works on. */
class DispatchHandler(val variant: Int, val target: Any?) : BinaryHandler {

    /** The mouse-cursor handler keeps no cursor handler, so every message gets a null reply. */
    override fun onMessage(message: ByteBuffer?, reply: BinaryReply) = reply.reply(null)

    /** The app's string resource named [key], in [locale] when given; null when there is none. */
    fun getStringResource(key: String, locale: String?): String? {
        var context = target as Context
        val id = context.resources.getIdentifier(key, "string", context.packageName)
        if (id == 0) return null
        if (locale != null) {
            val config = Configuration(context.resources.configuration)
            config.setLocale(Locale.forLanguageTag(locale))
            context = context.createConfigurationContext(config)
        }
        return context.getString(id)
    }
}
