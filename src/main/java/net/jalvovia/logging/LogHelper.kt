/*
 * Writes log lines to a java.util.logging Logger named after the tag, optionally prefixing the tag
 * with a marker that flips on every such call; the class itself cannot be instantiated.
 */
package net.jalvovia.logging

import android.util.Log
import java.util.logging.Level
import java.util.logging.Logger

open class LogHelper protected constructor() {

    companion object LogHelperCompanion {
        private var indentIndex = 0
        private val indents = arrayOf(". ", " .")

        fun log(severity: Int, tag: String, msg: String?, hideWeiChatNetwork: Boolean) {
            var newTag = prefixTag(tag, hideWeiChatNetwork)
            if (!hideWeiChatNetwork) {
                newTag = tag
            }
            val logger = Logger.getLogger(newTag)
            // Any severity other than Log.INFO, including errors and debug, is logged at WARNING.
            if (severity != Log.INFO) {
                logger.log(Level.WARNING, msg)
            } else {
                logger.log(Level.INFO, msg)
            }
        }

        // alternates the prefix so consecutive tags differ
        private fun prefixTag(tag: String, hideWeiChatNetwork: Boolean): String {
            var prefixedTag = tag
            if (hideWeiChatNetwork) {
                // indentIndex starts at 0, so the first hidden call uses " ." and the next ". ".
                indentIndex = indentIndex xor 1
                prefixedTag = indents[indentIndex] + prefixedTag
            }
            return prefixedTag
        }
    }

    /**
     * Throwing here means construction never completes, so only the companion is usable.
     */
    init {
        throw UnsupportedOperationException()
    }
}
