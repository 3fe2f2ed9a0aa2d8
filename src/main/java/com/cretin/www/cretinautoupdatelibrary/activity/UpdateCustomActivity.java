/*
 * Shows an update prompt for the version described in downloadInfo, then drives the download and
 * install from the same window. onCreate inflates the layout, binds the views and wires the two
 * buttons. The buttons decide what to do by reading their own current label text. The
 * DownloadCallback from createDownloadCallback rewrites those labels as the download starts,
 * progresses, fails, pauses or finishes. The label text is therefore the shared state between the
 * click handlers and the callback.
 */
package com.cretin.www.cretinautoupdatelibrary.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.zendador.base.util.BroadcastRegistry;
import com.zendador.base.util.ToastUtil;
import com.zendador.base.util.DimenUtil;
import com.zendador.base.util.StringUtils;
import com.zendador.base.util.InstallUtils;
import com.cretin.www.cretinautoupdatelibrary.R;
import com.cretin.www.cretinautoupdatelibrary.callback.DownloadCallback;
import com.cretin.www.cretinautoupdatelibrary.model.DownloadInfo;
import com.cretin.www.cretinautoupdatelibrary.utils.RootActivity;

import java.io.File;

/**
 * 更新提示弹框
 */

public class UpdateCustomActivity extends RootActivity {

    private ProgressBar progressBar;

    private TextView progressText;

    private TextView titleText;

    private TextView messageText;

    private TextView button1;

    private TextView button2;

    private LinearLayout progressLayout;


    /**
     * Stays unset until onFinish stores the finished file's path. Once set, button2 installs that
     * file instead of requesting another download.
     */
    private String downloadPath;

    /**
     * Must run after setContentView and before setupViews, because setupViews and updateProgress
     * dereference every one of these views.
     */
    private void initViews() {
        progressBar = findViewById(R.id.pb_progress);
        progressText = findViewById(R.id.tv_progress);
        titleText = findViewById(R.id.tv_title);
        messageText = findViewById(R.id.tv_msg);
        button1 = findViewById(R.id.tv_btn1);
        button2 = findViewById(R.id.tv_btn2);
        progressLayout = findViewById(R.id.ll_progress);
    }

    /**
     * Starts this activity through launchActivity, which receives downloadInfo and the class to
     * open.
     */
    public static void launch(Context context, DownloadInfo info) {
        launchActivity(context, info, UpdateCustomActivity.class);
    }

    /**
     * Puts the dialog in its initial state: version title, update log, zero progress and a dismiss
     * label on button1 that depends on isForceUpdate.
     */
    private void setupViews() {
        titleText.setText("发现新版本"+downloadInfo.getVersionName());
        messageText.setText(downloadInfo.getUpdateLog());
        updateProgress(0);
        button1.setText(downloadInfo.isForceUpdate() ? "退出应用" : "暂不升级");
        button1.setOnClickListener(v -> {
            // While a download runs, onStart has set the cancel label, so a click only cancels the
            // download and keeps the dialog open.
            if ("取消下载".equalsIgnoreCase(button1.getText().toString())) {
                cancelDownloadTask();
            } else {
                cancelDownloadTask();
                // When the update is forced, dismissing also sends this broadcast action before
                // finishing.
                if (downloadInfo.isForceUpdate()) {
                    BroadcastRegistry.with(UpdateCustomActivity.this).action("com.zendador.ybrenstore.activityFinish").send();
                }
                finish();
            }
        });

        button2.setOnClickListener(v -> {
            // onStart sets this minimise label. Clicking it hands the download to
            // UpdateBackgroundActivity and closes this window, sending the same broadcast when the
            // update is forced.
            if ("最小化".equalsIgnoreCase(button2.getText().toString())) {
                //继续执行下载任务，但退出当前弹窗
                UpdateBackgroundActivity.launch(this, downloadInfo);
                if (downloadInfo.isForceUpdate()) {
                    BroadcastRegistry.with(UpdateCustomActivity.this).action("com.zendador.ybrenstore.activityFinish").send();
                }
                finish();
                return;
            }

            if (StringUtils.isEmpty(downloadPath)) {
                requestDownload();
            } else {
                File newFile = new File(downloadPath);
                // A stored path whose file no longer exists falls back to a fresh download rather
                // than attempting an install.
                if (newFile.exists()) {
                    InstallUtils.install(getBaseContext(), newFile);
                } else {
                    requestDownload();
                }
            }
        });
    }


    /**
     * Moves the percentage label so it follows the bar's filled end. Example: bar width 600 with
     * margins 20 and 20 gives pbWidth 560. At 50 of max 100, cur is 50*560/100+20=300. With text
     * width 40 and a radius dimension of 10, width is 560-20-40-10=490, so left is 300.
     */
    private void updateProgress(int progress) {
        progressBar.setProgress(progress);
        progressText.setText(progress + "%");

        final LinearLayout.LayoutParams pbLayoutParams = (LinearLayout.LayoutParams) progressBar.getLayoutParams();
        final int pbMargin = pbLayoutParams.leftMargin + pbLayoutParams.rightMargin;
        final int pbWidth = progressBar.getWidth() - pbMargin;
        final int cur = (progressBar.getProgress() * pbWidth / progressBar.getMax()) + pbLayoutParams.leftMargin;
        final int tvWidth = (int) progressText.getPaint().measureText(progressText.getText().toString());
        // Sets the rightmost start for the label so the text stays inside the bar. At progress 100
        // in the example above, cur is 580, which is clamped to 490.
        final int width = pbWidth - pbLayoutParams.rightMargin - tvWidth- DimenUtil.getDimensionPixelSize(R.dimen.radius_default);

        final int left;
        if (cur < pbLayoutParams.leftMargin) {
            left = pbLayoutParams.leftMargin;
        } else
            left = Math.min(cur, width);

        final LinearLayout.LayoutParams tvLayoutParams = (LinearLayout.LayoutParams) progressText.getLayoutParams();
        tvLayoutParams.leftMargin = left;
        progressText.requestLayout();
    }


    @Override
    public DownloadCallback createDownloadCallback() {
        // Each state change rewrites the button labels, which is how the click handlers in
        // setupViews choose their branch.
        return new DownloadCallback() {
            @Override
            public void onStart() {
                progressLayout.setVisibility(View.VISIBLE);
                titleText.setText("新版本安装包下载中");
                messageText.setVisibility(View.GONE);
                button2.setText("最小化");
                button1.setText("取消下载");
            }

            @Override
            public void onError(String e) {
                Toast.makeText(UpdateCustomActivity.this, DimenUtil.getString(R.string.update_app_download_fail), Toast.LENGTH_SHORT).show();
                progressLayout.setVisibility(View.GONE);
                titleText.setText("发现新版本"+downloadInfo.getVersionName());
                messageText.setText(downloadInfo.getUpdateLog());
                messageText.setVisibility(View.VISIBLE);
                button2.setText( "立即升级");
                button1.setText(downloadInfo.isForceUpdate() ? "退出应用" : "暂不升级");
                // 下载失败时改用浏览器打开下载地址
                Uri uri = Uri.parse(downloadInfo.getApkUrl());
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(uri);
                startActivity(intent);
            }

            @Override
            public void onReDownload() {
                ToastUtil.getInstance().show("下载失败后点击重试");
                requestDownload();
            }

            @Override
            public void onProgress(int progress) {
                updateProgress(progress);
            }

            @Override
            public void onFinish(String downloadPath) {
                // Copies the path into the field that button2 checks, so the next click on the
                // install label installs this file.
                UpdateCustomActivity.this.downloadPath = downloadPath;
                updateProgress(100);
                titleText.setText("下载完成");
                button2.setText("立即安装");
                button1.setText(downloadInfo.isForceUpdate() ? "退出应用" : "暂不升级");
            }

            @Override
            public void pause() {
                progressLayout.setVisibility(View.GONE);
                titleText.setText("发现新版本"+downloadInfo.getVersionName());
                messageText.setText(downloadInfo.getUpdateLog());
                messageText.setVisibility(View.VISIBLE);
                button2.setText("立即升级");
                button1.setText(downloadInfo.isForceUpdate() ? "退出应用" : "暂不升级");
            }
        };
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request codes 200 and 300 both retry the download. Any other code is ignored.
        if (requestCode == 200) {
            requestDownload();
        } else if (requestCode == 300) {
            requestDownload();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_custom);
        initViews();
        setupViews();
    }
}
