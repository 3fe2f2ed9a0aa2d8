/*
 * Shows a product's images as pager pages and opens a full-screen browser on tap. instantiateItem
 * wraps each WebPageData in a ViewpagerItem frame, binds its image URL and adds the frame to the
 * container; destroyItem asks the frame to clear its bitmap and remove itself. Tapping a page
 * publishes the whole image list through the application object and starts the large-image
 * activity for a result, passing only the tapped index in the intent.
 */
package com.zendador.ybrenstore.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.zendador.ybrenstore.R;
import com.zendador.ybrenstore.activity.BaseActivity;
import com.zendador.ybrenstore.activity.BigScaleImageActivity;
import com.zendador.ybrenstore.app.SysApplicationImpl;
import com.zendador.ybrenstore.data.model.DapeiData;
import com.zendador.ybrenstore.data.model.PhotoBrowseData;
import com.zendador.ybrenstore.data.model.WebPageData;
import com.zendador.ybrenstore.util.ImageLoader;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.squareup.picasso.Callback;

public class ProductDetailPageAdapter extends PagerAdapter {

    private DapeiData productInfo;
    private BaseActivity activity;
    private Handler handler;
    private int position;
    private boolean flag;
    private int pageIndex;

    public ProductDetailPageAdapter(BaseActivity activity, Handler handler, DapeiData productInfo, boolean flag) {
        this.activity = activity;
        this.handler = handler;
        this.flag = flag;
        this.productInfo = productInfo;
    }

    @Override
    public int getCount() {
        // Zero pages when the product or its image list is missing, so the pager never asks
        // instantiateItem for a page of an empty list.
        return productInfo != null && productInfo.getImages() != null ? productInfo.getImages().size() : 0;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int index) {
        // With getCount equal to the list size the modulo leaves the index unchanged; for index 3
        // of 5 images realIndex is 3.
        int realIndex = index % productInfo.getImages().size();
        ViewpagerItem viewpagerItem = new ViewpagerItem(activity, container);
        viewpagerItem.bindItem(productInfo.getImages().get(realIndex));

        viewpagerItem.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                Intent intent = new Intent(activity, BigScaleImageActivity.class);
                intent.putExtra("Position", index);

                // Only the position goes into the intent, so the full image list is stored on
                // SysApplicationImpl before the activity is started.
                PhotoBrowseData photoBrowseData = new PhotoBrowseData();
                photoBrowseData.setPhotos(productInfo.getImages());
                photoBrowseData.setMode(PhotoBrowseData.PhotoBrowseMode.Enum_List);
                SysApplicationImpl.getInstance().setPhotoBrowseData(photoBrowseData);
                // Request code 4 routes the result back to the hosting activity's
                // onActivityResult.
                activity.startActivityForResult(intent, 4);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        container.addView(viewpagerItem);
        return viewpagerItem;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object ? true : false;
    }

    @Override
    public void destroyItem(View view, int position, Object object) {
        ViewpagerItem viewpagerItem = (ViewpagerItem) object;
        viewpagerItem.recycle();
    }


    /**
     * Page view for one image: the inflated item layout holds the image and an icon that stays
     * visible until a load succeeds. container is set only by the constructor that takes a
     * ViewGroup, and moveToFront and recycle rely on it.
     */
    class ViewpagerItem extends FrameLayout {
        private WebPageData item;
        private ImageView image;
        private ImageView icon;

        private ViewGroup container;

        public ViewpagerItem(Context context, ViewGroup container) {
            super(context);
            this.container = container;
            initViews();
        }

        public ViewpagerItem(Context context, AttributeSet attrs) {
            super(context, attrs);
            initViews();
        }

        /**
         * Removing and re-adding the frame places it last among the container's children, so it
         * draws on top of its siblings.
         */
        public void moveToFront() {
            container.removeView(ViewpagerItem.this);
            container.addView(ViewpagerItem.this);

        }

        // 初始化视图
        public void initViews() {
            View view = LayoutInflater.from(getContext()).inflate(R.layout.productimg_list_item, null);
            image = (ImageView) view.findViewById(R.id.itemImage);
            icon = (ImageView) view.findViewById(R.id.itemIcon);
            addView(view);
        }

        // 绑定视图数据
        public void bindItem(WebPageData item) {
            this.item = item;
            // A null or empty URL skips loading, leaving the icon shown and the image as inflated.
            if (this.item.getImageUrl() != null && this.item.getImageUrl().length() > 0) {
                ImageLoader.getPicasso(activity)
                        .load(this.item.getImageUrl())
                        .into(image, new Callback() {
                            @Override
                            public void onSuccess() {
                                icon.setVisibility(View.GONE);
                            }

                            @Override
                            public void onError() {

                            }
                        });
            }
        }

        /**
         * Dropping the bitmap before removal keeps the released page from holding on to its image.
         */
        public void recycle() {
            image.setImageBitmap(null);
            container.removeView(ViewpagerItem.this);
        }
    }

}
