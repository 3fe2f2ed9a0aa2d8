/*
 * Wires a VideoViewHolder to its item views: the constructor looks up the background image, frame
 * layout and video player inside the given root view and stores them in the holder's fields, and
 * unbind later clears those fields. Unbind may run once per binding; a second call throws.
 */
package com.zendador.ybrenstore.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zendador.ybrenstore.R;
import com.zendador.ybrenstore.view.VideoPlayer;

public class MallRecycleAdapter$VideoViewHolder_ViewBinding implements Unbinder {
    private MallRecycleAdapter.VideoViewHolder target;

    @UiThread
    public MallRecycleAdapter$VideoViewHolder_ViewBinding(MallRecycleAdapter.VideoViewHolder target, View source) {
        this.target = target;

        target.ivBg = Utils.findRequiredViewAsType(source, R.id.iv_bg, "field 'ivBg'", ImageView.class);
        target.framelayout = Utils.findRequiredViewAsType(source, R.id.framelayout, "field 'framelayout'", FrameLayout.class);
        target.videoPlayer = Utils.findRequiredViewAsType(source, R.id.videoPlayer, "field 'videoPlayer'", VideoPlayer.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        MallRecycleAdapter.VideoViewHolder target = this.target;
        // Clearing target first makes a repeated unbind fail fast instead of nulling the holder's
        // fields a second time.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.ivBg = null;
        target.framelayout = null;
        target.videoPlayer = null;
    }
}
