package com.zendador.ybrenstore.view;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

/**
 * Image of the big-image pager: a tap sends message 1600 to the page's handler, which closes the
 * page and returns the shown position.
 */
public class ScaleImageView extends ImageView implements View.OnClickListener {
    private Handler handler;

    public ScaleImageView(Context context) {
        this(context, null);
    }

    public ScaleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(this);
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    @Override
    public void onClick(View v) {
        if (handler != null) {
            handler.sendEmptyMessage(1600);
        }
    }
}
