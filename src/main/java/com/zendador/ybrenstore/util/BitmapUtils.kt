/*
 * Decodes, downsamples, rotates, crops and saves bitmaps. loadScaledBitmap first reads only the
 * image size and lets calculateInSampleSize pick a whole-number sample factor. It then decodes
 * with that factor and applies the EXIF rotation through rotateBitmap. Errors in saving, cropping
 * and EXIF reading are caught and printed only outside production builds, and surface as null or a
 * rotation of zero.
 */
package com.zendador.ybrenstore.util

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.media.ExifInterface
import com.zendador.ybrenstore.config.AppConfig
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException

object BitmapUtils {
    // 加载指定路径的图片，返回经过缩放和可能旋转后的 Bitmap
    @Throws(IOException::class)
    fun loadScaledBitmap(
        filePath: String,
        reqWidth: Int,
        reqHeight: Int
    ): Bitmap? { // 创建 BitmapFactory.Options 对象，用于配置解码选项
        val options = BitmapFactory.Options() // 设置 inJustDecodeBounds 为 true，只解码图片的边界信息，而不加载图片内容
        options.inJustDecodeBounds = true // 设置位图配置为 RGB_565，节省内存
        options.inPreferredConfig = Bitmap.Config.RGB_565 // 设置为 true，允许在可能的情况下回收位图的像素数据
        options.inPurgeable = true
        // 解码图片的边界信息
        BitmapFactory.decodeFile(filePath, options) // 计算缩放比例
        // Because inJustDecodeBounds was set, the first decode filled only outWidth and outHeight,
        // and the factor is computed from those.
        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight) // 设置 inJustDecodeBounds 为 false，加载图片内容
        options.inJustDecodeBounds = false // 使用文件输入流加载图片内容
        val `is` = FileInputStream(filePath) // 解码图片内容
        // The decode returns null for an unreadable image; rotation is then skipped and null is
        // returned.
        var bitmap = BitmapFactory.decodeStream(`is`, null, options) // 关闭文件输入流
        `is`.close() // 获取图片的 EXIF 旋转角度
        val degree = getExifRotation(filePath) // 如果解码出来的图片不为空并且存在旋转角度，进行图片旋转操作
        if (bitmap != null && degree != 0) {
            bitmap = rotateBitmap(degree, bitmap)
        } // 返回经过缩放和旋转后的图片
        return bitmap
    }

    // 计算缩放比例，返回 inSampleSize 值
    fun calculateInSampleSize(
        options: BitmapFactory.Options,
        reqWidth: Int,
        reqHeight: Int
    ): Int { // 获取图片的高度和宽度
        val height = options.outHeight
        val width = options.outWidth
        var inSampleSize = 1 // 如果原图的高度或宽度大于请求的高度或宽度
        if (height > reqHeight || width > reqWidth) { // 计算高度和宽度的缩放比例
            // Each ratio is rounded to the nearest whole number and the larger one wins. A
            // 3000x4000 image requested at 1000x1000 gives ratios 3 and 4, so the factor is 4.
            // When neither side exceeds the request, the factor stays 1.
            val heightRatio = Math.round(height.toFloat() / reqHeight.toFloat())
            val widthRatio = Math.round(width.toFloat() / reqWidth.toFloat()) // 选择较大的比例作为缩放因子
            inSampleSize = if (heightRatio > widthRatio) heightRatio else widthRatio
        } // 返回缩放比例
        return inSampleSize
    }

    //保存位图到文件中，返回文件路径
    fun saveBitmap(bmp: Bitmap, filePath: String?): String? {
        try {
            val file = File(filePath)
            // An existing file is overwritten. If the parent folder is missing, creation throws an
            // IOException and null is returned.
            if (!file.exists()) {
                file.createNewFile()
            }
            val fos = FileOutputStream(file)
            // PNG is lossless, so the quality value 90 does not change the output.
            bmp.compress(Bitmap.CompressFormat.PNG, 90, fos)
            fos.flush()
            fos.close()
            return file.path
        } catch (e: FileNotFoundException) {
            if (!AppConfig.isProduction()) {
                e.printStackTrace()
            }
        } catch (e: IOException) {
            if (!AppConfig.isProduction()) {
                e.printStackTrace()
            }
        }
        return null
    }

    fun cropSquare(src: Bitmap?, destSize: Int): Bitmap? {
        if (src == null) return null

        var bmp: Bitmap? = null

        val srcWidth = src.width
        val srcHeight = src.height
        // An image whose shorter side is at most destSize is returned unchanged, not cropped to a
        // square.
        if (srcWidth <= destSize || srcHeight <= destSize) {
            bmp = src
        } else {
            val scaledWidth: Int
            val scaledHeight: Int
            // The shorter side is scaled to destSize and the longer side in proportion. 800x600
            // with destSize 300 gives 400x300. A centred 300x300 square is then cut starting at x
            // offset (400 - 300) / 2 = 50.
            val longerEdge = Math.max(srcWidth, srcHeight) * destSize / Math.min(srcWidth, srcHeight)
            scaledWidth = if (srcWidth > srcHeight) longerEdge else destSize
            scaledHeight = if (srcWidth > srcHeight) destSize else longerEdge

            try {
                val scaledSrc =
                    Bitmap.createScaledBitmap(src, scaledWidth, scaledHeight, true)
                bmp = Bitmap.createBitmap(
                    scaledSrc,
                    (scaledWidth - destSize) / 2,
                    (scaledHeight - destSize) / 2,
                    destSize,
                    destSize
                )
                // On success the source is recycled, so callers must not draw src afterwards.
                if (!src.isRecycled()) {
                    src.recycle()
                }
                scaledSrc.recycle()
            } catch (ex: Exception) {
                if (!AppConfig.isProduction()) {
                    ex.printStackTrace()
                }
            }
        }

        return bmp
    }

    private fun getExifRotation(imageFilePath: String): Int {
        var degree = 0
        try {
            val exifInterface = ExifInterface(imageFilePath)
            val orientation = exifInterface.getAttributeInt(
                ExifInterface.TAG_ORIENTATION,
                ExifInterface.ORIENTATION_NORMAL
            )
            // Only the three pure rotations map to degrees. Mirrored or other orientations, and a
            // missing tag, leave 0, so no rotation is applied.
            when (orientation) {
                ExifInterface.ORIENTATION_ROTATE_90 -> degree = 90
                ExifInterface.ORIENTATION_ROTATE_180 -> degree = 180
                ExifInterface.ORIENTATION_ROTATE_270 -> degree = 270
                else -> {}
            }
        } catch (e: IOException) {
            if (!AppConfig.isProduction()) {
                e.printStackTrace()
            }
        }
        return degree
    }

    private fun rotateBitmap(degree: Int, bitmap: Bitmap): Bitmap {
        val matrix = Matrix()
        matrix.postRotate(degree.toFloat())

        val rotatedBitmap = Bitmap.createBitmap(
            bitmap, 0, 0,
            bitmap.width, bitmap.height, matrix,
            false
        )
        // The input is recycled once the rotated copy exists, so loadScaledBitmap hands back only
        // the rotated bitmap.
        bitmap.recycle()
        return rotatedBitmap
    }
}
