/*
 * Moves images between the network, the app cache and the media store, and uploads log files. A
 * download goes one of two ways: it is decoded and written into MediaStore, or ImageDownloadTask
 * streams its raw bytes into cacheDir. In the second case the path is recorded in the application
 * singleton, so downloadToCache can later answer from it through a Handler. Compression and URI
 * copying both go through saveBitmapToCache, which writes a quality-50 JPEG to cacheDir.
 * uploadLogFiles sends up to 20 .log files, and LogUploadCallback deletes them once the request
 * ends, whether it succeeded or failed.
 */
package com.zendador.ybrenstore.util

import android.content.ContentValues
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.AsyncTask
import android.os.Environment
import android.os.Handler
import android.provider.MediaStore
import androidx.lifecycle.Lifecycle
import com.zendador.ybrenstore.DataModule.Data.YBROrderProductRequests
import com.zendador.ybrenstore.app.SysApplicationImpl
import com.zendador.ybrenstore.config.AppConfig
import com.zendador.ybrenstore.request.RequestCallback
import java.io.BufferedInputStream
import java.io.File
import java.io.FileFilter
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream
import java.net.HttpURLConnection
import java.net.URL
import java.util.LinkedHashMap

object BitmapScaler {
    /**
     * Does its network I/O on the calling thread, so it must run off the main thread; every
     * failure is only printed.
     */
    fun downloadImage(context: Context, url: String) {
        try {
            val imageUrl = URL(url)
            val conn = imageUrl.openConnection() as HttpURLConnection
            val length = conn.contentLength
            conn.connect()
            val inputStream = conn.inputStream
            // The content length sizes the buffer; when the server sends none (contentLength -1),
            // the default buffer size is used.
            val inputStream2 = if (length > 0) BufferedInputStream(inputStream, length) else BufferedInputStream(inputStream)
            val bitmap = BitmapFactory.decodeStream(inputStream2)
            inputStream2.close()
            inputStream.close()
            // A null bitmap means the data could not be decoded, so nothing is saved.
            bitmap?.let {
                saveImageToGallery(context, it, System.currentTimeMillis().toString() + ".jpg");
            };
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    @Throws(FileNotFoundException::class)
    fun saveImageToGallery(context: Context, bitmap: Bitmap, fileName: String) {
        // Save image to gallery
        val values = ContentValues();
        // Inserting an empty ContentValues row creates the media entry whose URI receives the
        // image; a null URI skips both the write and the toast.
        val uri = context.contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values)
        if (uri != null) {
            val imageOut = context.contentResolver.openOutputStream(uri);
            // PNG is lossless, so the quality value of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, imageOut);
            imageOut?.close();
            ToastHelper.getInstance().show("保存成功");
        }
    }

    fun getPicturesDir(context: Context): File {
        // getExternalFilesDir returns null when shared storage is unavailable, and the !! below
        // then throws.
        val targetDir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);

        // 创建下载路径
        if (!targetDir!!.exists() || targetDir.isFile) {
            targetDir.mkdirs();
        }
        return targetDir;
    }

    /**
     * Returns the path of a scaled JPEG copy in cacheDir, or the original path when scaling yields
     * null or throws.
     */
    fun compressImageFile(path: String, compressWidth: Int, compressHeight: Int): String {
        var destFile = path;

        try {
            val compressBitmap = BitmapUtils.loadScaledBitmap(destFile, compressWidth, compressHeight);
            compressBitmap?.let {
                // File names come from the current millisecond, so two saves in the same
                // millisecond write to the same file.
                destFile = BitmapScaler.saveBitmapToCache(compressBitmap, System.currentTimeMillis().toString() + ".JPEG");
            };
        } catch (ex: Exception) {
            if (!AppConfig.isProduction()) {
                ex.printStackTrace();
            }
        }

        return destFile;
    }

    /**
     * Returns null when the URI cannot be opened, the image does not decode, or an exception
     * occurs; otherwise it returns the cache path from saveBitmapToCache.
     */
    fun copyUriToCache(context: Context, uri: Uri, compressWidth: Int, compressHeight: Int): String? {
        var destFile: String? = null;

        try {
            val imageStream = context.contentResolver.openInputStream(uri);
            imageStream?.let {
                val compressBitmap = BitmapFactory.decodeStream(imageStream);
                compressBitmap?.let {
                    destFile = BitmapScaler.saveBitmapToCache(compressBitmap, System.currentTimeMillis().toString() + ".JPEG");
                };
            };

        } catch (ex: Exception) {
            if (!AppConfig.isProduction()) {
                ex.printStackTrace();
            }
        }
        return destFile
    }

    @Throws(IOException::class)
    fun copyStream(input: InputStream, output: OutputStream): Long {
        var count = 0L
        val bufferSize = 1024 * 10
        val buffer = ByteArray(bufferSize)
        run {
            var n = 0
            // also stores the count just read in n before it is compared, so the loop stops on -1.
            while (-1 != input.read(buffer).also { n = it }) {
                output.write(buffer, 0, n)
                count += n
            }
        }
        return count
    }

    private fun isLogFile(file: File): Boolean {
        return file.name != null && file.name.endsWith(".log")
    }

    /**
     * Deletes the batch's files after both success and failure, so a failed batch is not sent
     * again; only existing regular files are removed.
     */
    class LogUploadCallback(private var files: Array<File>) : RequestCallback() {
        override fun OnSuccess() {
            for (file in files) {
                if (file.exists() && file.isFile) {
                    file.delete();
                }
            }
        }

        /**
         * On failure, any exception thrown while deleting is ignored.
         */
        override fun OnFailure(errMessage: String) {
            try {
                for (file in files) {
                    if (file.exists() && file.isFile) {
                        file.delete();
                    }
                }
            } catch (ex: Exception) {
            }
        }
    }

    @Throws(FileNotFoundException::class)
    fun uploadLogFiles(lifecycle: Lifecycle, dir: File?) {
        // Needs an existing directory with at least one entry; the second listFiles keeps only
        // names ending in ".log".
        if (dir != null && dir.isDirectory && dir.listFiles().size > 0) {

            // 读取日志的文件
            var files = dir.listFiles(FileFilter { pathname -> isLogFile(pathname) });
            if (files != null && files.size > 0) {

                // upload at most 20 files at a time
                files =
                        files.copyOfRange(
                                0,
                                if (files.size > 20) 20 else files.size);

                // The request and the callback get the same shortened array, so only the files
                // that were sent get deleted.
                YBROrderProductRequests.requestUploadLog(lifecycle, files, LogUploadCallback(files));
            }
        }
    }

    /**
     * Saves the URL into cacheDir as "<millis>" + fileFormat, but only when the URL ends with
     * fileFormat; otherwise it sends no message at all. Results reach the caller only through the
     * handler; with a null handler the file is still saved and no message is sent.
     */
    class ImageDownloadTask(private val url: String, private val fileFormat: String, private val handler: Handler?) : AsyncTask<String, String, String>() {
        override fun doInBackground(vararg params: String?): String? {
            try {
                val timestamp: String = System.currentTimeMillis().toString();
                val fileName = timestamp + fileFormat.toString();
                // fileFormat is both the required URL suffix and the saved file's extension; for
                // ".jpg", "a/b.jpg" qualifies and "a/b.png" is skipped.
                if (url.endsWith(fileFormat)) {
                    val targetDir = File(SysApplicationImpl.getInstance().applicationContext.cacheDir.path);


                    // 创建下载路径
                    if (!targetDir.exists() || !targetDir.isDirectory()) {
                        targetDir.mkdirs();
                    }
                    // 文件实体
                    val saveFile = File(SysApplicationImpl.getInstance().applicationContext.cacheDir.path, fileName);
                    // 创建保存下载图片的文件
                    if (!saveFile.exists()) {
                        saveFile.createNewFile();
                    }

                    val outStream = FileOutputStream(saveFile);
                    val u = URL(url);
                    val conn = u.openConnection();
                    conn.connect();
                    val inputStream = conn.inputStream;
                    var len = 0;
                    val buffer = ByteArray(4 * 1024);
                    while (true) {
                        len = inputStream.read(buffer);
                        if (len == -1) {
                            break;
                        }
                        outStream.write(buffer, 0, len);
                    }
                    // The path is recorded after the streams close, so a cached path points to a
                    // fully written file.
                    outStream.flush();
                    outStream.close();
                    inputStream.close();

                    // 保存到缓存
                    SysApplicationImpl.getInstance().putString(url, saveFile.path)

                    // 187: file ready
                    handler?.obtainMessage(187, saveFile.path)?.sendToTarget();
                }
            } catch (ex: Exception) {
                // 188: download failed
                handler?.obtainMessage(188, ex!!.message)?.sendToTarget();

                if (AppConfig.isDebug()) {
                    ex.printStackTrace();
                }
            }

            return "";
        }

    }

    /**
     * Answers from the cache only when there is a handler and a non-empty recorded path, replying
     * on the caller's thread without checking that the file still exists; otherwise it starts a
     * new download task.
     */
    fun downloadToCache(url: String, fileFormat: String, handler: Handler?) {

        val filePath = SysApplicationImpl.getInstance().getString(url, "");
        if (handler != null && filePath.length > 0) {
            // 187: file ready
            handler!!.obtainMessage(187, filePath).sendToTarget();
            return;
        }

        ImageDownloadTask(url, fileFormat, handler).execute();

    }

    /**
     * Writes bm into cacheDir under picName, replacing any file with that name, and returns its
     * path, or an empty string if any step throws; the extension in picName does not change the
     * JPEG format.
     */
    fun saveBitmapToCache(bm: Bitmap, picName: String): String {
        var path = "";
        try {
            val targetDir = File(SysApplicationImpl.getInstance().applicationContext.cacheDir.path);

            // 创建下载路径
            if (!targetDir!!.exists() || !targetDir!!.isDirectory()) {
                targetDir?.mkdirs();
            }

            // 文件实体
            var saveFile = File(SysApplicationImpl.getInstance().applicationContext.cacheDir.path, picName);
            // 创建保存下载图片的文件
            if (!saveFile.exists()) {
                saveFile?.createNewFile();
            }

            val fos = FileOutputStream(saveFile)
            // Quality 50 trades image detail for a smaller cached file.
            bm.compress(Bitmap.CompressFormat.JPEG, 50, fos)
            fos.flush()
            fos.close()

            path = saveFile.path;
        } catch (ex: Exception) {
            if (!AppConfig.isProduction()) {
                ex.printStackTrace();
            }
        }

        return path;
    }
}
