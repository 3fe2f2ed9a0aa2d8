/*
 * Downloads a PDF from the URL in the launching intent and shows it in a PDFView. onCreate binds
 * the title, share and back views and then calls initView. initView reads the intent extras, sets
 * the title and share visibility, and starts BitmapScaler.downloadToCache with mHandler. Message
 * 187 carries the local file path and loads it into the viewer. MSG_INIT_UI runs initView again.
 */
package com.zendador.ybrenstore.activity

import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.view.Menu
import android.view.View
import android.widget.TextView
import com.zendador.base.util.StatusBarUtil
import com.zendador.base.util.ViewClickBinder
import com.zendador.ybrenstore.R
import com.zendador.ybrenstore.util.BitmapScaler
import com.github.barteksc.pdfviewer.PDFView
import java.io.File

/**
 * 下载并显示 PDF 文件
 */
class PdfWebViewActivity : BaseActivity() , View.OnClickListener {
    /**
     * Assigned in initView before the download starts, so it is set by the time message 187
     * arrives.
     */
    private var webview: PDFView? = null
    override var mHandler: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            when (msg.what) {
                // 文件下载完成，obj 为本地文件路径
                187 -> {
                    // obj must be a String path; any other type throws a ClassCastException here.
                    val webUrl = msg.obj as String
                    // All pages of the downloaded file are loaded, opening at the first.
                    webview!!.fromFile(File(webUrl)).defaultPage(0).enableSwipe(true).load()
                }
                MSG_INIT_UI -> initView()
                else -> {
                }
            }
        }
    }
    private var mBrandTitleStr = ""
    /**
     * These defaults are replaced in initView, where a missing URL or title extra becomes an empty
     * string.
     */
    private var mBrandUrlStr = "http://m.tailorshop.example/"
    private var mBrandBooleanStr = false
    private var shareTitle = "锦绣坊，高端定制，触手可及！"
    private var shareText = "锦绣坊，服装定制O2O电商，让服装高端定制，变得触手可及！"
    private var shareImg = "https://app.tailorshop.example/Public/Common/images/login1.gif"
    private var shareUrl = ""
    private var title: TextView? = null
    private lateinit var share: TextView
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        return true
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.pdfwebview_layout)
        StatusBarUtil.setStatusBar(this, true)

        title = findViewById<TextView>(R.id.title)
        share = findViewById<TextView>(R.id.share)
        ViewClickBinder.bind(share, this)
        ViewClickBinder.bind(findViewById(R.id.back), this)

        initView()
    }

    fun initView() {
        webview = findViewById<PDFView>(R.id.webView)
        // center_ll is hidden only when the layout contains it.
        if (findViewById<View>(R.id.center_ll) != null) {
            findViewById<View>(R.id.center_ll).visibility = View.GONE
        }

        mBrandUrlStr = intent.getStringExtra("IntentUrlFlag") ?: ""
        mBrandTitleStr = intent.getStringExtra("IntentTitleFlag") ?: ""
        // Each share field falls back to the page data when its extra is missing: the URL to the
        // page URL, the title to the page title, and the text to the page URL, while the image
        // keeps its default.
        shareUrl = if (intent.hasExtra("shareUrl"))
            intent.getStringExtra("shareUrl") ?: ""
        else
            mBrandUrlStr
        mBrandBooleanStr = intent.getBooleanExtra("IntentBooleanFlag", false)

        shareTitle = if (intent.hasExtra("shareTitle"))
            intent.getStringExtra("shareTitle") ?: ""
        else
            mBrandTitleStr
        shareText = if (intent.hasExtra("shareText"))
            intent.getStringExtra("shareText") ?: ""
        else
            mBrandUrlStr
        if (intent.hasExtra("shareImg")) {
            shareImg = intent.getStringExtra("shareImg") ?: ""
        }

        title!!.text = mBrandTitleStr
        // INVISIBLE hides the share button but keeps its space in the title bar.
        share.visibility = if (mBrandBooleanStr) View.VISIBLE else View.INVISIBLE
        // The handler is expected to receive message 187 with the cached file path when the
        // download finishes.
        BitmapScaler.downloadToCache(mBrandUrlStr, ".pdf", mHandler)
    }


    override fun onBackPressed() {
        super.onBackPressed()
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.back -> finish()
        }
    }

    companion object {
        //页面初始化
        const val MSG_INIT_UI = 111
    }

}
