/*
 * Shows the device's JPEG and PNG images grouped by folder in a grid, and lets the user either
 * pick several images and pass them on, or pick one image to crop and return. onCreate binds the
 * views and reads the mode extras. init builds the grid adapter over imagesList, whose first cell
 * is a null camera slot. Once permissions are present, initImageFolders scans MediaStore on a
 * worker thread and posts message 101 to mHandler, which loads the first folder on the UI thread.
 * allPath, imagesList and the selected_num counter text are shared state that the click handlers,
 * fresh and onActivityResult all read and change.
 */
package com.zendador.ybrenstore.activity

import android.Manifest
import android.annotation.SuppressLint
import android.content.ClipData
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.os.Handler
import android.os.Message
import android.provider.MediaStore
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.Menu
import android.view.View
import android.widget.AbsListView
import android.widget.AdapterView
import android.widget.Button
import android.widget.GridView
import android.widget.ListView
import android.widget.PopupWindow
import android.widget.TextView

import androidx.core.content.FileProvider

import com.zendador.base.util.DimenUtil
import com.zendador.base.util.ScreenUtil
import com.zendador.base.util.StatusBarUtil
import com.zendador.base.util.ViewClickBinder
import com.zendador.ybrenstore.DataModule.Data.CustomGallery
import com.zendador.ybrenstore.DataModule.Data.ImageFloder
import com.zendador.ybrenstore.R
import com.zendador.ybrenstore.adapter.FolderAdapter
import com.zendador.ybrenstore.adapter.GalleryPhotoAdapter
import com.zendador.ybrenstore.config.AppConfig
import com.zendador.ybrenstore.util.BitmapScaler
import com.zendador.ybrenstore.util.ImageFolderHelper
import com.zendador.ybrenstore.util.ToastHelper

import java.io.File
import java.util.ArrayList
import java.util.Arrays
import java.util.Collections

@SuppressLint("NewApi")
class PhotoSelectActivity : BaseActivity(), AbsListView.OnScrollListener, View.OnClickListener {
    private var product_show_text: String = ""
    /**
     * The text of this view also stores the selected count: calculateNum parses it with toInt, so
     * it must always hold an integer string.
     */
    private lateinit var selected_num: TextView
    /**
     * Read from the ExtraType extra in onCreate, defaults to -1, and is forwarded unchanged to
     * SelectedActivity.
     */
    var type = -1
    private var open_gallery: Button? = null
    private var gridGallery: GridView? = null
    private var adapter: GalleryPhotoAdapter? = null
    private var floderAdapter: FolderAdapter? = null
    var id_listview: ListView? = null
    /**
     * Set by photo() to the capture target, then read in onActivityResult once the camera returns.
     */
    private var selectedFile: File? = null

    /**
     * 单选选择图片
     */
    private var trueForSingleChoose = false

    /**
     * 裁切 拍照得返回
     */
    private val TAKE_PICTURE = 100
    /**
     * Output Uri for the crop; onActivityResult for request 546 reads the cropped image from it.
     */
    private var cropUri: Uri? = null
    /**
     * Index 0 is always null and stands for the camera cell, so grid positions and list indices
     * match, and real images start at index 1.
     */
    private val imagesList =
        mutableListOf<CustomGallery?>()
    /**
     * Holds the paths passed onward; forActivityResult appends to it without clearing, so paths
     * placed here by fresh stay and new selections follow them.
     */
    private val allPath = ArrayList<String>()
    /**
     * Filled on the UI thread from the scan's results and shared by reference with floderAdapter;
     * the UI reads it after message 101 arrives.
     */
    private val mImageFloders = mutableListOf<ImageFloder>()

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        return true
    }

    /**
     * A back press while the folder popup is showing only dismisses it; returning false keeps the
     * event from super, so the activity stays open.
     */
    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        if (event.keyCode == KeyEvent.KEYCODE_BACK && event.action == KeyEvent.ACTION_DOWN) {
            if (popupWindow != null && popupWindow!!.isShowing) {
                popupWindow!!.dismiss()
                return false
            }
        }
        return super.dispatchKeyEvent(event)
    }

    /**
     * 判断已选图片数是否达到上限
     *
     * @return true为可添加数据否则不可添加
     */
    private fun calculateNum(position: Int): Boolean {
        var isSeleted = false
        if (position != 0) isSeleted = imagesList[position]!!.isSeleted
        val num = selected_num.text.toString().toInt()

        // 选中时
        if (num >= 5 && !isSeleted) {
            ToastHelper.getInstanceOrNull()?.showResource(R.string.selected_full)
            if (imagesList[position] != null)
                imagesList[position]!!.isSeleted = false
            return false
        }

        // 未选中时
        if (num <= 0 && isSeleted) {
            return false
        }
        selected_num.text = if (!isSeleted) (num + 1).toString() else (num - 1).toString()
        return true
    }

    /**
     * 传图片地址
     */
    private fun forActivityResult() {
        val list = adapter!!.getSelectedItems()
        list.forEach { customGallery ->
            allPath.add(customGallery!!.sdcardPath)
        }

        intent.setClass(this, SelectedActivity::class.java)
        intent.putExtra("product_show_text", product_show_text)
        intent.putExtra("all_photo_path", allPath)
        intent.putExtra("selected_num", selected_num.text.toString())
        intent.putExtra("ExtraType", type)
        startActivity(intent)
        finish()
    }

    /**
     * Must run after setContentView and after trueForSingleChoose is read. For example, with a
     * 1080 px screen, dp_6 = 18 px and dp_3 = 9 px, imageSize is (1080 - 18 - 18) / 3 = 348.
     */
    private fun init() {
        gridGallery = findViewById<View>(R.id.gridGallery) as GridView
        selected_num = findViewById<View>(R.id.selected_num) as TextView
        gridGallery!!.isFastScrollEnabled = true
        // 【UI适配】动态计算图片尺寸
        val imageSize = (ScreenUtil.getScreenWidth() - DimenUtil.getDimensionPixelSize(R.dimen.dp_6) - DimenUtil.getDimensionPixelSize(R.dimen.dp_3) * 2) / 3
        // 创建空GalleryPhoto用来构造相册首条数据
        this.imagesList.add(null)
        // The adapter keeps the imagesList reference, so later rebuilds in addDirFiles2List appear
        // after message 103 calls notifyDataSetChanged.
        this.adapter = GalleryPhotoAdapter(this, this.imagesList, imageSize)
        gridGallery!!.setOnScrollListener(this)
        gridGallery!!.onItemClickListener =
            if (trueForSingleChoose) mItemSingleClickListener else mIitemulClickListener
        // The item listener set just above depends on trueForSingleChoose, so onCreate reads that
        // extra before calling init.
        gridGallery!!.adapter = this.adapter
        // Shares mImageFloders by reference, so folders the scan adds show up in the popup list.
        this.floderAdapter = FolderAdapter(mHandler, this.mImageFloders, this)
    }

    /*
      获取sd卡内的照片
     */
    private fun initImageFolders() {
        val runnable = Runnable {
            val mDirPaths = hashSetOf<String>()
            val found = mutableListOf<ImageFloder>()
            val imgUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI
            val mContentResolver = contentResolver
            val cursor =
                mContentResolver.query(imgUri, null, MediaStore.Images.Media.MIME_TYPE + "=? or " + MediaStore.Images.Media.MIME_TYPE + "=?", arrayOf("image/jpeg", "image/png"), MediaStore.Images.Media.DATE_MODIFIED)
            var firstImge: String? = null
            while (cursor!!.moveToNext()) {
                // 获取指定列的数据项
                val path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA))
                if (firstImge == null) {
                    firstImge = path
                }
                // A path with no parent directory is skipped.
                val parentFile = File(path).parentFile ?: continue
                val dirPath = parentFile.absolutePath
                var imageFloder: ImageFloder? = null
                // 利用一个HashSet防止多次扫描同一个文件夹
                if (mDirPaths.contains(dirPath)) {
                    continue
                } else {
                    mDirPaths.add(dirPath)
                    // 构造一个存储图片信息的Model
                    imageFloder = ImageFloder()
                    imageFloder.dir = dirPath
                    imageFloder.firstImagePath = path
                }

                // 获取图片的数量
                val picSize = parentFile.list { dir, filename -> filename.endsWith(".jpg", true) || filename.endsWith(".png", true) || filename.endsWith(".jpeg", true) }
                // Names are matched against these endings ignoring case. A folder whose
                // list comes back empty or null is not added.
                if (picSize != null && picSize.size > 0) {
                    // imageFloder is non-null here, because the duplicate-folder branch has
                    // already continued the loop.
                    imageFloder!!.count = picSize.size
                    found.add(imageFloder)
                }
            }
            cursor.close()
            // 对对文件夹进行排序
            ImageFolderHelper.sortFolders(found)
            mHandler.post {
                mImageFloders.addAll(found)
                floderAdapter!!.notifyDataSetChanged()
                mHandler.sendEmptyMessage(101)
            }
        }
        Thread(runnable).start()
    }

    private fun jumpCropImage(upfile: File?) {

        val dirLocal = getExternalFilesDir(Environment.DIRECTORY_PICTURES)
        dirLocal?.mkdirs()

        val localPath = File(dirLocal, "${System.currentTimeMillis()}.jpg").absolutePath

        val intent = Intent("com.android.camera.action.CROP")
        val sourceUri = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            FileProvider.getUriForFile(this, "com.zendador.ybrenstore.fileprovider", upfile!!)
        } else {
            Uri.fromFile(upfile)
        }
        cropUri = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            FileProvider.getUriForFile(this, "com.zendador.ybrenstore.fileprovider", File(localPath))
        } else {
            Uri.fromFile(File(localPath))
        }

        // 授权给目标裁剪组件临时读写权限
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
        intent.setDataAndType(sourceUri, "image/*")
        intent.putExtra("crop", "true")
        intent.putExtra("output", cropUri)
        // aspectX aspectY 是宽高的比例，这里设置的是正方形（长宽比为1:1）
        intent.putExtra("aspectX", 1)
        intent.putExtra("aspectY", 1)
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG)
        intent.putExtra("outputX", 400)
        intent.putExtra("outputY", 400)

        // 通过 ClipData 传递输出 Uri，使临时授权同样作用于输出文件
        intent.clipData = ClipData.newRawUri("output", cropUri)

        intent.putExtra("scale", true)
        intent.putExtra("scaleUpIfNeeded", true) // 图片小于目标尺寸时自动放大铺满

        // 裁切结果写入 cropUri，不通过返回数据携带 Bitmap
        intent.putExtra("return-data", false)
        // The result comes back to onActivityResult, which matches request code 546.
        startActivityForResult(intent, 546)
    }

    /**
     * Creates the popup on first use, sized to -1 (MATCH_PARENT) in both directions and anchored
     * below open_gallery. Later calls toggle it between shown and dismissed.
     */
    private fun showFloderPop() {
        if (popupWindow == null) {
            val mInflater = getSystemService("layout_inflater") as LayoutInflater
            val view = mInflater.inflate(R.layout.poperwindow_list, null)
            this.id_listview = view.findViewById<View>(R.id.id_listview) as ListView
            this.id_listview!!.setAdapter(this.floderAdapter)
            popupWindow = PopupWindow(view)
            popupWindow!!.height = -1
            popupWindow!!.width = -1
            popupWindow!!.showAsDropDown(this.open_gallery)
        } else {
            if (popupWindow != null && popupWindow!!.isShowing) {
                popupWindow!!.dismiss()
                return
            } else {
                popupWindow?.showAsDropDown(this.open_gallery)
            }
        }
    }

    /**
     * When all_photo_path is present, replaces allPath and product_show_text with the extras and
     * posts 101 to reload the first folder. Called from onResume.
     */
    protected fun fresh(`val`: Intent?) {
        if (`val` != null && `val`.getStringArrayListExtra("all_photo_path") != null) {
            val list = intent.getStringArrayListExtra("all_photo_path") ?: ArrayList()
            product_show_text = intent.getStringExtra("product_show_text") ?: ""
            allPath.clear()
            allPath.addAll(list)
            mHandler.sendEmptyMessage(101)
        }
    }

    /**
     * Created on the main thread, so messages posted by the scan thread are handled on the UI
     * thread. Codes: 1 toggles the folder popup, 101 loads folder 0 if any exist, 102 dismisses
     * the popup and loads the folder whose position is in msg.obj, and 103 refreshes the grid.
     */
    override var mHandler: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            when (msg.what) {
                1 -> {
                    showFloderPop()
                    return
                }

                101 -> {
                    if (this@PhotoSelectActivity.mImageFloders.size > 0) {
                        // 默认加载第一个文件夹
                        addDirFiles2List(0)
                    }
                    return
                }

                102 -> {
                    if (popupWindow != null && popupWindow!!.isShowing)
                        popupWindow!!.dismiss()
                    // The sender must put a boxed Int in obj; only the upper bound is checked
                    // below.
                    val pos = msg.obj as Int
                    if (this@PhotoSelectActivity.mImageFloders.size > pos) {
                        addDirFiles2List(pos)
                    }
                    return
                }

                103 -> adapter!!.notifyDataSetChanged()
            }
        }
    }

    /*
     给adapter赋值
     */
    fun addDirFiles2List(position: Int) {
        val mImageFloder = this.floderAdapter!!.getItem(position) as ImageFloder
        this.floderAdapter!!.selectedPosition = position
        val mTmpDir = File(mImageFloder.dir)
        val files = mTmpDir.list { dir, filename -> filename.endsWith(".jpg", true) || filename.endsWith(".png", true) || filename.endsWith(".jpeg", true) }
        val list = Arrays.asList(*files)
        // 反转顺序
        Collections.reverse(list)
        // 属于此文件夹的图片集合
        imagesList.clear()
        imagesList.add(null)
        val iterator: Iterator<*> = list.iterator()
        while (iterator.hasNext()) {
            val str = iterator.next() as String
            val options = CustomGallery()
            options.sdcardPath = mTmpDir.path + "/" + str
            imagesList.add(options)
        }
        this.open_gallery!!.text = mImageFloder.name
        mHandler.sendEmptyMessage(103)
    }

    /**
     * Clicks arrive through ViewClickBinder's throttled listener, which onCreate sets on these
     * three views.
     */
    override fun onClick(v: View) {
        when (v.id) {
            R.id.open_gallery -> {
                // 这里是弹出文件目录选择框
                mHandler.sendEmptyMessage(1)
                return
            }

            R.id.btnGalleryOk -> {
                forActivityResult()
                return
            }

            R.id.back -> {
                if (popupWindow != null && popupWindow!!.isShowing) {
                    popupWindow!!.dismiss()
                    return
                }
                finish()
                return
            }
        }
    }

    /**
     * The order matters: PERMISSIONS is set before lacksPermissions reads it, and init creates the
     * adapters before the scan can post 101.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.photo_select)

        StatusBarUtil.setStatusBar(this, true)

        PERMISSIONS = arrayOf(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        this.open_gallery = findViewById<View>(R.id.open_gallery) as Button
        val btnGalleryOk = findViewById<View>(R.id.btnGalleryOk)
        val back = findViewById<View>(R.id.back)
        if (open_gallery != null) ViewClickBinder.setThrottledClickListener(
            open_gallery!!,
            this
        )
        ViewClickBinder.setThrottledClickListener(btnGalleryOk, this)
        ViewClickBinder.setThrottledClickListener(back, this)
        trueForSingleChoose = intent.getBooleanExtra("trueForSingleChoose", false)
        if (trueForSingleChoose) {
            // In single mode there is no confirm step; a tap on an image goes straight to
            // cropping.
            btnGalleryOk.visibility = View.GONE
        } else {
            btnGalleryOk.visibility = View.VISIBLE
        }
        type = intent.getIntExtra("ExtraType", -1)
        mPermissionsChecker = PermissionsChecker(this)
        init()
        //授权
        if (mPermissionsChecker!!.lacksPermissions(PERMISSIONS)) {
            // The permission screen's answer returns through the REQUEST_CODE branch of
            // onActivityResult, which then starts the scan or finishes.
            startPermissionsActivity()
        } else {
            initImageFolders()
        }
    }

    override fun onPause() {
        super.onPause()
    }

    /**
     * Runs after onCreate as well, so extras arriving with the launch are applied here. A 101
     * posted before the scan ends does nothing, because the handler checks the folder count first.
     */
    override fun onResume() {
        super.onResume()
        if (!mPermissionsChecker!!.lacksPermissions(PERMISSIONS)) {
            fresh(intent)
            if (intent != null && intent.getStringExtra("selected_num") != null) {
                val num = intent.getStringExtra("selected_num")
                selected_num.text = num
            }
        }
    }

    override fun onStart() {
        super.onStart()
    }

    override fun onScroll(view: AbsListView, firstVisibleItem: Int, visibleItemCount: Int, totalItemCount: Int) {
    }

    override fun onScrollStateChanged(view: AbsListView, scrollState: Int) {}

    /*
        拍照
     */
    fun photo() {
        // Any exception is swallowed, and its trace is printed only outside production.
        try {
            val getImageByCamera = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
            val sdStatus = Environment.getExternalStorageState()
            var dirParent = getExternalFilesDir(Environment.DIRECTORY_PICTURES)
            dirParent?.mkdirs()
            var dir = File(dirParent, "tempImage")
            // selectedFile is assigned only when external storage is mounted; otherwise it keeps
            // its earlier value.
            if (Environment.MEDIA_MOUNTED == sdStatus) {
                if (!dir.exists()) {
                    dir.mkdirs()
                }
                selectedFile = File(dir, System.currentTimeMillis().toString() + ".JPEG")
            }
            if (selectedFile != null) {
                var uri: Uri? = null
                // 7.0 及以上通过 FileProvider 提供文件 Uri
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    uri = FileProvider.getUriForFile(this, "com.zendador.ybrenstore.fileprovider", selectedFile!!)
                } else {
                    uri = Uri.fromFile(selectedFile)
                }
                getImageByCamera.putExtra(MediaStore.EXTRA_OUTPUT, uri)
                // 通过 ClipData 传递输出 Uri，使临时授权作用于该文件
                getImageByCamera.clipData = ClipData.newRawUri("output", uri)
                // 授予临时读写权限
                getImageByCamera.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
                // TAKE_PICTURE is 100 and is matched in onActivityResult.
                startActivityForResult(getImageByCamera, TAKE_PICTURE)
            }
        } catch (e: Exception) {
            if (!AppConfig.isProduction)
                e.printStackTrace()
        }
    }

    /**
     * ***********************************点击事件**********************************
     */
    var mIitemulClickListener = AdapterView.OnItemClickListener { parent, v, position, id ->
        if (position == 0) {
            // Multi-select mode: the camera cell and image cells both pass the cap check first,
            // and the camera opens only if it allows another item.
            if (calculateNum(position)) photo()
        } else {
            if (calculateNum(position)) adapter!!.toggleSelection(v, position)
        }
    }

    /**
     * Single-select mode skips the counter: the camera cell captures a photo to crop, and any
     * other cell is cropped at once.
     */
    var mItemSingleClickListener = AdapterView.OnItemClickListener { parent, v, position, id ->
        if (position == 0) {
            photo()
        } else {
            //点击裁剪
            val mPath = imagesList[position]!!.sdcardPath
            jumpCropImage(File(mPath))
        }
    }

    /**
     * Handles three request codes: 546 (crop result), TAKE_PICTURE (camera), and REQUEST_CODE
     * (permission screen).
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == 546) {
            if (cropUri != null) {
                // 从裁剪时指定的 cropUri 读取结果并缩放到 400x400
                val finalPath = BitmapScaler.copyUriToCache(this, cropUri!!, 400, 400)

                if (finalPath != null) {
                    allPath.clear()
                    allPath.add(finalPath)

                    // The path is attached to the crop's Intent, or to a new one when none
                    // was returned.
                    val result = data ?: Intent()
                    result.putExtra("all_photo_path", allPath)
                    setResult(RESULT_OK, result)
                } else {
                    ToastHelper.getInstanceOrNull()?.show("裁剪图片发生错误")
                    setResult(RESULT_CANCELED, Intent())
                }
            } else {
                setResult(RESULT_CANCELED, Intent())
            }
            // The screen finishes whether the crop succeeded or not.
            finish()
            return
        }
        //拍照返回
        if (requestCode == TAKE_PICTURE) {
            if (trueForSingleChoose) {
                //未编辑直接进行裁剪
                if (resultCode == RESULT_OK) {
                    // Single mode sends the fresh capture to cropping; its result then arrives
                    // under request 546.
                    jumpCropImage(selectedFile)
                }
            } else {
                if (resultCode == RESULT_OK) {
                    // Forwards allPath, the adapter's current selections and the new photo, the
                    // same way forActivityResult does.
                    adapter!!.getSelectedItems().forEach { customGallery ->
                        allPath.add(customGallery!!.sdcardPath)
                    }
                    allPath.add(selectedFile!!.path)
                    intent.setClass(this, SelectedActivity::class.java)
                    intent.putExtra("product_show_text", product_show_text)
                    intent.putExtra("all_photo_path", allPath)
                    intent.putExtra("selected_num", selected_num.text.toString())
                    intent.putExtra("ExtraType", type)
                    startActivity(intent)
                    finish()
                } else {
                    selected_num.text = (selected_num.text.toString().toInt() - 1).toString()
                }
            }
            return
        }
        //设置返回
        if (requestCode == REQUEST_CODE) {
            // A result code of 0 starts the scan; any other code ends this screen with result 0.
            if (resultCode == 0) {
                initImageFolders()
            } else {
                setResult(0)
                finish()
            }
        }
    }
}
