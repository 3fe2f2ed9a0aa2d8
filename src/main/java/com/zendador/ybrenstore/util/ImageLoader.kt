package com.zendador.ybrenstore.util

import android.content.Context
import android.widget.ImageView
import com.squareup.picasso.Picasso

/**
 * Loads network pictures through the shared Picasso instance.
 */
object ImageLoader {

    @JvmStatic
    fun with(context: Context): Picasso = Picasso.with(context)

    @JvmStatic
    fun getPicasso(context: Context): Picasso = Picasso.with(context)

    /**
     * An empty url leaves the view as it is, since Picasso rejects an empty path.
     */
    @JvmStatic
    fun load(imageView: ImageView, url: String?) {
        if (url.isNullOrEmpty()) {
            return
        }
        Picasso.with(imageView.context).load(url).into(imageView)
    }

    @JvmStatic
    fun loadImage(imageView: ImageView, url: String?) {
        load(imageView, url)
    }
}
