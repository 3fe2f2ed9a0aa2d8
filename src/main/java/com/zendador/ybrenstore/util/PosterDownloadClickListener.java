/*
 * Holds a context, a handler, the poster image, the bottom layout and share data captured at
 * construction, and on every click passes them, with the clicked view, to
 * ShareHelper.handlePosterSelect.
 */
package com.zendador.ybrenstore.util;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;

import com.zendador.ybrenstore.DataModule.Data.YBRShareData;

public final class PosterDownloadClickListener implements View.OnClickListener {
    private final Context context;
    private final Handler handler;
    private final ImageView posterImage;
    private final View bottomLayout;
    private final YBRShareData shareData;

    public PosterDownloadClickListener(final Context context,
                                       final Handler handler,
                                       final ImageView posterImage,
                                       final View bottomLayout,
                                       final YBRShareData shareData) {
        this.context = context;
        this.handler = handler;
        this.posterImage = posterImage;
        this.bottomLayout = bottomLayout;
        this.shareData = shareData;
    }

    @Override
    public final void onClick(View it) {
        // All fields are final, so every click uses the same values, differing only in the view
        // passed in.
        ShareHelper.handlePosterSelect(context, handler, posterImage, bottomLayout, shareData, it);
    }
}
