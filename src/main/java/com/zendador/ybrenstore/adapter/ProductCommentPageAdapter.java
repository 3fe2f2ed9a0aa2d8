/*
 * Supplies ViewPager pages that each show one WebPageData image. It builds a ViewpagerItem per
 * position and caches it in pageItems, so revisiting a position rebinds the same view instead of
 * inflating a new one. Binding picks a path from loadedFlags and alwaysLoad: either straight to
 * loadImage, or first a Picasso load of getImageUrl resized to dp_100 followed by loadImage
 * whatever that load's outcome. The completion callback in loadImage sets the configured scale
 * type, hides the progress view and marks the position as loaded, which later bindings read.
 */
package com.zendador.ybrenstore.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;

import com.zendador.ybrenstore.R;
import com.zendador.ybrenstore.activity.BaseActivity;
import com.zendador.ybrenstore.data.model.CheckCodeForm;
import com.zendador.ybrenstore.data.model.WebPageData;
import com.zendador.ybrenstore.util.ImageLoaderHelper;
import com.zendador.ybrenstore.util.PicassoLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.squareup.picasso.Callback;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ProductCommentPageAdapter extends PagerAdapter {
    private List<WebPageData> comments;
    private Context context;
    private int pageMode;
    private int screenWidth;
    private int screenHeight;
    /**
     * Maps a position to true once loadImage completes there; bindData then skips the progress
     * view and the Picasso step for it. Entries are never removed, so they outlive destroyItem and
     * notifyDataSetChanged.
     */
    private Map<Integer, Boolean> loadedFlags;
    DisplayMetrics metrics;
    ScaleType scaleType;
    private boolean alwaysLoad = false;
    /**
     * Each view here is created lazily in instantiateItem and never removed, so a position's view
     * is inflated and added to the container at most once.
     */
    private HashMap<Integer,ProductCommentPageAdapter.ViewpagerItem> pageItems;
    public ProductCommentPageAdapter(Context context, List<WebPageData> comments, int pageMode, ScaleType scaleType, boolean alwaysLoad) {
        super();
        this.context = context;
        this.comments=comments;
        this.alwaysLoad = alwaysLoad;
        this.scaleType = scaleType;
        metrics = context.getResources().getDisplayMetrics();
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;
        this.pageMode = pageMode;
        this.loadedFlags = new HashMap<Integer, Boolean>();
        pageItems = new HashMap<Integer, ViewpagerItem>();
    }

    @Override
    public void destroyItem(View container, final int position, Object object) {
        // Only the bitmap is dropped; the view stays in the container and in pageItems, so the
        // next instantiateItem for this position finds it and rebinds it.
        ViewpagerItem item = (ViewpagerItem) object;
        item.clearImage();
    }
    @Override
    public int getCount() {
        // A null list yields zero pages rather than a NullPointerException.
        return comments == null? 0 : comments.size();
    }

    public void loadImage(final int position, final String imageUrl, final ImageView image, final View progressView, final View fl) {
        ImageLoaderHelper.with(context)
                .display(imageUrl, image, ImageLoaderHelper.options.option_noplacehold,
                        new ImageLoadingListener() {
                            @Override
                            public void onLoadingStarted(String imageUri, View view) {
                            }

                            @Override
                            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                            }

                            @Override
                            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                // Replaces the CENTER_INSIDE set on fresh items; on failure or
                                // cancel none of this runs, so the progress view stays visible and
                                // the flag stays unset.
                                image.setScaleType(scaleType);
                                // remember that this page's full image has been loaded once
                                loadedFlags.put(position, true);
                                if (progressView != null) {
                                    progressView.setVisibility(View.GONE);
                                }
                            }

                            @Override
                            public void onLoadingCancelled(String imageUri, View view) {
                            }
                        });
    }

    @Override
    public View instantiateItem(ViewGroup container, final int position) {
        ViewpagerItem item;
        // Cached branch: the view is still in the container from its first creation, so it is not
        // added again and keeps its click listener.
        if(pageItems.containsKey(position)){
            item = pageItems.get(position);
            item.reloadImage(position);
        } else {
            item = new ViewpagerItem(context);
            WebPageData small = comments.get(position);
            // Set only for new items; reused items keep whatever scale type loadImage last
            // applied.
            item.image.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            item.bindData(small, position);
            pageItems.put(position, item);
            item.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The context must be a BaseActivity or this cast throws on tap; a tap
                            // dismisses and clears the activity's popup if one is showing.
                            if (((BaseActivity)context).popupWindow != null && ((BaseActivity)context).popupWindow.isShowing()) {
                                ((BaseActivity)context).popupWindow.dismiss();
                                ((BaseActivity)context).popupWindow=null;
                            }
                        }
                    }
            );
            container.addView(item);

        }

        return item;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The page view itself is the object returned by instantiateItem, so identity comparison
        // matches them.
        return view == object;
    }

    @Override
    public int getItemPosition(Object object) {
        // Reporting every item as moved makes notifyDataSetChanged call instantiateItem again,
        // which here rebinds the cached views.
        return POSITION_NONE;
    }


    @Override
    public void finishUpdate(View container) {

    }



    class ViewpagerItem extends FrameLayout {
        private ImageView image;
        private View progress;
        private CheckCodeForm extra;
        public ViewpagerItem(Context context, AttributeSet attrs) {
            super(context, attrs);
            initViews();
        }

        public void bindData(final WebPageData small, final int position) {
            // The containsKey check avoids unboxing a null. Example: with alwaysLoad false,
            // position 3 first takes the Picasso branch; once its loadImage completes, loadedFlags
            // holds 3 -> true and later binds take this branch.
            if(loadedFlags.containsKey(position) && loadedFlags.get(position)){
                progress.setVisibility(GONE);
                loadImage(position, comments.get(position).getThumbUrl(), image, progress, null);
            } else if(alwaysLoad){
                progress.setVisibility(GONE);
                loadImage(position, comments.get(position).getThumbUrl(), image, progress, null);
            } else {
                // Stays visible until the loadImage completion callback hides it.
                progress.setVisibility(VISIBLE);
                // show a small preview first, then load the full image either way
                PicassoLoader.with(context)
                        .load(comments.get(position).getImageUrl())
                        .resizeDimen(R.dimen.dp_100,R.dimen.dp_100)
                        .into(image, new Callback() {
                            @Override
                            public void onSuccess() {
                                // Both Picasso callbacks continue to loadImage, so a failed first
                                // load still goes on to the getThumbUrl load.
                                ProductCommentPageAdapter.this.loadImage(position, comments.get(position).getThumbUrl(), image, progress, null);
                            }

                            @Override
                            public void onError() {
                                ProductCommentPageAdapter.this.loadImage(position, comments.get(position).getThumbUrl(), image, progress, null);
                            }
                        });
            }
        }

        public ViewpagerItem(Context context) {
            super(context);
            initViews();
        }

        public void initViews() {
            // Inflated without a parent, then attached as this FrameLayout's child so image and
            // progress belong to this item.
            View view = LayoutInflater.from(getContext()).inflate(R.layout.show_big_item, null);
            image = (ImageView) view.findViewById(R.id.itemImage);
            progress = view.findViewById(R.id.progress);
            this.addView(view);
        }

        public void reloadImage(int position) {
            bindData(comments.get(position), position);
        }

        public void clearImage(){
            // Releases only the displayed image; the views remain for reuse by reloadImage.
            image.setImageBitmap(null);
        }
    }


}
