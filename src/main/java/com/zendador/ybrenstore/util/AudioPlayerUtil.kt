/*
 * Holds one lazily created MediaPlayer shared across the app. play and pause do nothing until
 * getPlayer has created it. release frees it and clears the reference, so the next getPlayer
 * builds a fresh player.
 */
package com.zendador.ybrenstore.util

import android.media.MediaPlayer

object AudioPlayerUtil {
    private var player: MediaPlayer? = null

    @JvmStatic
    fun getPlayer(): MediaPlayer? {
        if (player == null) player = MediaPlayer()
        return player
    }

    @JvmStatic
    fun initialize() {
    }

    @JvmStatic
    fun play() {
        player?.start()
    }

    @JvmStatic
    fun pause() {
        player?.pause()
    }

    @JvmStatic
    fun release() {
        player?.release()
        player = null
    }
}
