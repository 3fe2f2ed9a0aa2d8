/*
 * Shows a thin horizontal progress bar across the top of a WebView while a page loads. The
 * constructor adds the bar as a child and installs the inner chrome client, which shows and
 * updates the bar as progress arrives and hides it at 100. onScrollChanged keeps the bar at the
 * visible top edge.
 */
package com.zendador.ybrenstore.util;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.widget.AbsoluteLayout;
import android.widget.ProgressBar;

import com.zendador.ybrenstore.R;

public class ProgressWebView extends WebView{

    private ProgressBar progressbar;
    Context mContext;
    private boolean flag = false;
    /**
     * File-chooser callbacks held until the page's activity gets the picked image back.
     */
    public ValueCallback<Uri> uploadMessage;
    public ValueCallback<Uri[]> uploadMessageAboveL;
    private ProgressWebViewCallback progressWebViewCallback;

    public interface ProgressWebViewCallback {
        void openImagePicker();

        void receivedTitle(String title);
    }

    public void setProgressWebViewCallback(ProgressWebViewCallback callback) {
        progressWebViewCallback = callback;
    }
    public ProgressWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        progressbar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        //设置高度
        progressbar.setLayoutParams(new AbsoluteLayout.LayoutParams(LayoutParams.MATCH_PARENT, 5, 0, 0));

        progressbar.setProgressDrawable(context.getResources().getDrawable(R.drawable.barcolor));
        addView(progressbar);
        // Replaces the chrome client; a later setWebChromeClient call from outside would stop the
        // bar from updating.
        setWebChromeClient(new WebChromeClient());
    }
    
    //重写滑动监听
    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        // The cast holds because the constructor set AbsoluteLayout params; l and t are the scroll
        // offsets.
        LayoutParams lp = (AbsoluteLayout.LayoutParams)progressbar.getLayoutParams();
        lp.x = l;
        lp.y = t;
        progressbar.setLayoutParams(lp);
        super.onScrollChanged(l, t, oldl, oldt);
    }
    
    public class WebChromeClient extends android.webkit.WebChromeClient{
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            if(newProgress == 100){
                progressbar.setVisibility(GONE);
            }else{
                // A new load after a finished one brings the hidden bar back.
                if(progressbar.getVisibility() == GONE)
                    progressbar.setVisibility(VISIBLE);
                progressbar.setProgress(newProgress);
            }
            super.onProgressChanged(view, newProgress);
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            if (progressWebViewCallback != null) progressWebViewCallback.receivedTitle(title);
        }

        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
            uploadMessageAboveL = filePathCallback;
            if (progressWebViewCallback != null) progressWebViewCallback.openImagePicker();
            return true;
        }
    }
    
}
