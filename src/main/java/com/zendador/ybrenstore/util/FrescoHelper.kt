/*
 * Sets up the Fresco image pipeline with an app-specific disk cache and loads static or animated
 * images into drawee views. initialize must run before either load method, since both use Fresco's
 * controller builder. All animated loads share one pass-through controller listener.
 */
package com.zendador.ybrenstore.util

import android.content.Context
import android.graphics.drawable.Animatable
import com.facebook.cache.disk.DiskCacheConfig
import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.drawee.backends.pipeline.PipelineDraweeController
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder
import com.facebook.drawee.controller.BaseControllerListener
import com.facebook.drawee.controller.ControllerListener
import com.facebook.drawee.view.SimpleDraweeView
import com.facebook.imagepipeline.core.ImagePipelineConfig
import com.facebook.imagepipeline.image.ImageInfo
import kotlin.jvm.JvmStatic

object FrescoHelper {

    @JvmStatic
    fun initialize(context: Context?) {
        val configBuilder = ImagePipelineConfig.newBuilder(context)

        // The main disk cache uses this folder name inside the app's cache directory.
        val diskCacheBuilder = DiskCacheConfig.newBuilder(context)
            .setBaseDirectoryName("CacgPic")


        // A null context throws here.
        diskCacheBuilder.setBaseDirectoryPath(context!!.getCacheDir())
        val diskConfig = diskCacheBuilder.build()



        val config = configBuilder
            .setMainDiskCacheConfig(
                diskConfig
            )
            .build()
        Fresco.initialize(context, config)
    }

    fun loadImage(draweeView: SimpleDraweeView, url: String){
        var dealedUrl = url
        val controller = Fresco.newDraweeControllerBuilder()
            .setUri(dealedUrl)
            .setOldController(draweeView.controller)
            .build() as PipelineDraweeController
        draweeView.controller = controller
    }

    fun loadAnimatedImage(draweeView: SimpleDraweeView, url: String){
        var dealedUrl = url
        val controller = Fresco.newDraweeControllerBuilder()
            .setUri(dealedUrl)
            .setOldController(draweeView.controller)
            .setAutoPlayAnimations(true)
                as PipelineDraweeControllerBuilder
        @Suppress("UNCHECKED_CAST")
        val controller1 = controller.setControllerListener(listener as ControllerListener<in ImageInfo>).build() as PipelineDraweeController
        draweeView.controller = controller1

    }

    /**
     * Every callback only calls through to BaseControllerListener. Because it is a public var, a
     * new listener assigned here applies to later animated loads.
     */
    var listener: ControllerListener<*> = object : BaseControllerListener<Any>() {
        override fun onFailure(id: String, throwable: Throwable) {
            super.onFailure(id, throwable)
        }

        override fun onFinalImageSet(id: String, imageInfo: Any?, animatable: Animatable?) {
            super.onFinalImageSet(id, imageInfo, animatable)
        }

        override fun onIntermediateImageFailed(id: String, throwable: Throwable) {
            super.onIntermediateImageFailed(id, throwable)
        }

        override fun onSubmit(id: String, callerContext: Any?) {
            super.onSubmit(id, callerContext)
        }
    }

}
