/*
 * Pages through images stored as local files, one ImageView per page: instantiateItem builds the
 * view, starts an asynchronous Picasso load scaled to fit a 300dp box, and adds the view to the
 * pager; destroyItem removes it again. Because getItemPosition always answers POSITION_NONE, every
 * page is rebuilt when the data set changes.
 */
package com.zendador.ybrenstore.adapter;

import android.content.Context;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.zendador.ybrenstore.R;
import com.zendador.ybrenstore.util.ImageLoader;

import java.util.List;

public class PhotosPageAdapter extends PagerAdapter {

    private List<String> photoUrls;

    private Context context;

    private LayoutInflater inflater;

    private int startPosition;

    private int currentPosition;

    public PhotosPageAdapter(Context context, LayoutInflater inflater, List<String> photoUrls, int position) {
        this.context = context;
        this.photoUrls = photoUrls;
        this.inflater = inflater;
        startPosition = position;
        currentPosition = position;
    }

    @Override
    public int getCount() {
        // A null list counts as zero pages rather than failing.
        return photoUrls == null ? 0 : photoUrls.size();
    }

    @Override
    public void finishUpdate(View container) {
    }

    @Override
    public View instantiateItem(ViewGroup container, int position) {
        ImageView iv = new ImageView(container.getContext());
        try {
            ImageLoader.getPicasso(context)
                    .load("file://" + photoUrls.get(position))
                    .centerInside()
                    .resizeDimen(R.dimen.dp_300, R.dimen.dp_300)
                    .noFade()
                    .placeholder(R.drawable.ybren_loading_small)
                    .error(R.drawable.ybren_loading_small)
                    .into(iv);
            container.addView(iv, ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);

        } catch (Exception e) {
            // Stack traces print only in non-release builds; the ImageView is returned either way.
            if (!com.zendador.ybrenstore.config.AppConfig.isRelease())
                e.printStackTrace();
        }
        return iv;
    }

    /**
     * The container is cast to ViewPager, so this adapter must be attached to a ViewPager.
     */
    @Override
    public void destroyItem(View container, int position, Object object) {
        ((ViewPager) container).removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public int getItemPosition(Object o) {
        return POSITION_NONE;
    }
}
