/*
 * Fills the mall home list from a list of MallItem, each holding a type code and a data object.
 * getItemViewType returns that code, onCreateViewHolder inflates the layout and holder for it, and
 * onBindViewHolder casts the item's data to the model for that code and fills the holder. Most
 * rows size their image from the model's height-to-width ratio times the screen width. Some state
 * is shared across binds: one banner ViewPager, one horizontal card adapter with its model, one
 * countdown timer with its remembered deadline, and the last created video holder. release() stops
 * the media player, the card adapter and the timer.
 */
package com.zendador.ybrenstore.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zendador.ybrenstore.R;
import com.zendador.ybrenstore.activity.BaseActivity;
import com.zendador.ybrenstore.activity.FlashSailTabActivity;
import com.zendador.ybrenstore.activity.MainTabActivity;
import com.zendador.ybrenstore.activity.ProductDetailActivity;
import com.zendador.ybrenstore.app.SysApplicationImpl;
import com.zendador.ybrenstore.config.AppConfig;
import com.zendador.ybrenstore.data.model.DapeiData;
import com.zendador.ybrenstore.data.model.FlashSaleData;
import com.zendador.ybrenstore.data.model.ImageListData;
import com.zendador.ybrenstore.data.model.MallItem;
import com.zendador.ybrenstore.data.model.PanicBuyData;
import com.zendador.ybrenstore.data.model.WebPageData;
import com.zendador.ybrenstore.data.user.UserSession;
import com.zendador.ybrenstore.util.ImageLoader;
import com.zendador.ybrenstore.util.ImageLoader2;
import com.zendador.ybrenstore.util.MediaPlayerHolder;
import com.zendador.ybrenstore.util.TimeFormatUtil;
import com.zendador.ybrenstore.util.CardScaleHelper;
import com.zendador.ybrenstore.view.SimpleColorViewIndicate;
import com.zendador.ybrenstore.view.VideoPlayer;
import com.facebook.drawee.view.SimpleDraweeView;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.squareup.picasso.Callback;

import java.util.ArrayList;
import java.util.List;

public class MallRecycleAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Each code is matched against MallItem.getType() in both onCreateViewHolder and
     * onBindViewHolder, so a new code needs a branch in both. The literal 50 is handled like
     * IMAGE. A code with no branch gets a DefaultViewHolder and no bind work.
     */
    static final int BANNER = 1;
	
    static final int CATEGORY = 2;

	static final int TOP = 3;
    static final int PRODUCT_GRID = 5;
    static final int MORE = 6;

    static final int FLASH_SALE = 10;
    static final int HORIZONTAL_LIST = 11;
    static final int IMAGE = 40;
    static final int IMAGE_LIST = 41;
    static final int TWO_IMAGE = 42;
    static final int VIDEO = 43;

    @Override
    public int getItemCount() {
        // The count comes from the list held by reference, so whoever changes that list must
        // notify the adapter.
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The view type is the item's own type code, read again on every bind and create.
        return items.get(position).getType();
    }



	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
      // Each case casts the holder to the class onCreateViewHolder built for the same code. The
      // BANNER and CATEGORY cases run outside any try block, so a failure there reaches the
      // RecyclerView.
      switch (getItemViewType(position)) {
		case BANNER:
          
          // Banner sizing, pager setup and the indicator are all handled in bindBanner.
          bindBanner((PagerViewHolder) holder, position);
		  break;
        case FLASH_SALE:
 
        // The whole flash-sale bind is wrapped, so a missing banner, a bad time string or a failed
        // cast is printed and leaves the row partly filled.
        try {

            final FlashSaleViewHolder holderFlashSale = (FlashSaleViewHolder) holder;
            final FlashSaleData model = (FlashSaleData) items.get(position).getData();

            // The inner FlashSaleAdapter is built once per holder from the first model bound into
            // it. Later binds only call notifyDataSetChanged on it, so it keeps the products list
            // it was given then.
            if (holderFlashSale.adapter == null) {
                holderFlashSale.adapter = new FlashSaleAdapter(activity, handler, 0, model, model.getProducts());
                holderFlashSale.recyclerView.setAdapter(holderFlashSale.adapter);
                // The horizontal layout manager is set only on that first bind, together with the
                // adapter.
                LinearLayoutManager mLayoutManager = new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false);
                holderFlashSale.recyclerView.setLayoutManager(mLayoutManager);
            } else {
                holderFlashSale.adapter.notifyDataSetChanged();
            }

            {

                // A status of "2" counts down to the end time and any other non-null status counts
                // down to the start time. A null status leaves the label and the running timer as
                // they were.
                if (model.getStatus() != null) {
                    if (model.getStatus() != null && model.getStatus().equals("2")) {
                        holderFlashSale.titleText.setText("距结束");
                        // The current and end times are passed as strings of seconds;
                        // startCountdown converts them to milliseconds.
                        startCountdown(holderFlashSale, model.getCurrentTime(), model.getEndTime());
                    } else {

                        holderFlashSale.titleText.setText("距开始");
                        startCountdown(holderFlashSale, model.getCurrentTime(), model.getStartTime());
                    }

                }
            }

            {
                WebPageData data = model.getBanner();
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) holderFlashSale.bgImage.getLayoutParams();
                // Example: a banner 750 wide and 300 high gives ratio 0.4, so on a 1080 px screen
                // the background becomes 432 px tall at full width.
                float ratio = Float.valueOf(data.getHeight()) / Float.valueOf(data.getWidth());
                lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
                lp.height = (int) (ratio * displayMetrics.widthPixels);
                holderFlashSale.bgImage.setLayoutParams(lp);

                // The transparent placeholder and error drawables, with no fade, keep the row from
                // flashing a loading image behind the countdown.
                ImageLoader.with(activity).load(data.getImageUrl()).noFade().placeholder(R.drawable.translate).error(R.drawable.translate).into(holderFlashSale.bgImage);

                // The listener is set again on every bind and captures this bind's model. It opens
                // FlashSailTabActivity with the sale model and an empty DapeiData as the two
                // serialized extras.
                holderFlashSale.buyButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(activity, FlashSailTabActivity.class);
                        intent.putExtra("IntentSerialObjectA", model);
                        intent.putExtra("IntentSerialObjectB", new DapeiData());
                        activity.startActivity(intent);
                    }
                });
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        break;
        case HORIZONTAL_LIST:
        try {

            final HorizontalListViewHolder horizontalHolder = (HorizontalListViewHolder) holder;
            final PanicBuyData model = (PanicBuyData) items.get(position).getData();
            // One card adapter is shared by the whole adapter. It is rebuilt only when none exists
            // yet or when a different PanicBuyData object is bound; the check compares references,
            // not equals. The old adapter is stopped first so its work does not keep running
            // beside the new one.
            if (horizontalAdapter == null || horizontalModel != model) {
                if (horizontalAdapter != null) {
                    horizontalAdapter.stop();
                }
                horizontalAdapter = new HorizontalCardAdapter(activity, handler, 1, model.getItems());
                horizontalModel = model;
            }
            // There are three cases. A fresh RecyclerView gets the adapter and a CardScaleHelper,
            // attached only here so a view never gets two. A view still showing an older adapter
            // is switched to the current one. A view already showing it is only notified.
            if (horizontalHolder.recyclerView.getAdapter() == null) {
                horizontalHolder.recyclerView.setAdapter(horizontalAdapter);
                new CardScaleHelper().attachToRecyclerView(horizontalHolder.recyclerView);
            } else if (horizontalHolder.recyclerView.getAdapter() != horizontalAdapter) {
                horizontalHolder.recyclerView.setAdapter(horizontalAdapter);
            } else {
                horizontalAdapter.notifyDataSetChanged();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        break;

        case CATEGORY:
           
            CategoryViewHolder viewHolder = (CategoryViewHolder) holder;
            // The category adapter is built once per holder from the item's list and the screen
            // width. Later binds only notify it and pass no new list.
            if (viewHolder.adapter == null) {
                // The raw cast requires the CATEGORY item's data to be a List.
                List models = (List) items.get(position).getData();

                viewHolder.adapter = new CategoryAdapter(activity, models, displayMetrics.widthPixels);
                viewHolder.recyclerView.setAdapter(viewHolder.adapter);
            } else {
                viewHolder.adapter.notifyDataSetChanged();
            }
            break;
        case TOP:

            try {
                final WebPageData data = (WebPageData) items.get(position).getData();
                TopImageViewHolder h1 = (TopImageViewHolder) holder;
                // The image takes the full screen width, and its height is width times the image's
                // height-to-width ratio, as in the flash-sale banner.
                float ratio = Float.valueOf(data.getHeight()) / Float.valueOf(data.getWidth());
                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (ratio * displayMetrics.widthPixels));
                h1.image.setLayoutParams(lp);

                // The image goes into a SimpleDraweeView through ImageLoader2, not through the
                // ImageLoader used by the other rows.
                ImageLoader2.display(h1.image, data.getImageUrl());
                {
                    h1.image.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // checkLogin(false) needs the host to be a BaseActivity. Whichever
                            // branch runs, the click then calls flatJump with the item's jump type
                            // and the full WebPageData.
                            if (((BaseActivity) activity).checkLogin(false)) {
                                String oldContent = data.getContent() + "#" + UserSession.getInstance().getUser().getUserId();
                            } else {
                                data.getContent();
                            }
                            ((BaseActivity) activity).flatJump(activity, false, false, data.getJumpType(), data);
                        }
                    });
                }

            } catch (Exception e) {
                // Stack traces are printed only outside release mode. In release the failure is
                // silent and the row keeps whatever was set before it.
                if (!AppConfig.isReleaseMode()) {
                    e.printStackTrace();
                }
            }
            break;
        case MORE:
            // The button sends message 170 to MainTabActivity's handler. With any other host
            // activity the click does nothing, and the instanceof test alone already rules out
            // null.
            MoreViewHolder viewHolder1 = (MoreViewHolder) holder;
            try {

                viewHolder1.moreButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (activity != null && activity instanceof MainTabActivity) {
                            ((MainTabActivity) activity).getHandler().sendEmptyMessage(170);
                        }
                    }
                });
            } catch (Exception e) {
                if (!AppConfig.isReleaseMode()) {
                    e.printStackTrace();
                }
            }
            break;
        case IMAGE:
		// Type 50 shares this single-image bind with IMAGE. Both get an ImageViewHolder in
		// onCreateViewHolder.
		case 50:

            ImageViewHolder itemHolder = (ImageViewHolder) holder;

            try {
                final WebPageData data = (WebPageData) items.get(position).getData();

                {
                    // A null model or a blank URL hides the image. For example "  " trims to
                    // length 0, so the row collapses to nothing.
                    if (data == null || data.getImageUrl() == null || data.getImageUrl().trim().length() <= 0) {
                        itemHolder.titleImage.setVisibility(View.GONE);
                    } else {
                        // The height is screen width times height over width. Example: 1080 px
                        // screen with a 640 by 320 image gives 540 px.
                        float scale = Float.valueOf(data.getHeight()) / Float.valueOf(data.getWidth());
                        itemHolder.titleImage.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (displayMetrics.widthPixels * scale)));
                        ImageLoader.with(activity).load(data.getImageUrl())
                                .placeholder(R.drawable.ybren_loading_small).error(R.drawable.ybren_loading_small)
                                .into(itemHolder.titleImage);
                        itemHolder.titleImage.setVisibility(View.VISIBLE);

                        itemHolder.titleImage.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                ((BaseActivity) activity).flatJump(activity, false, false, data.getJumpType(), data);
                            }
                        });
                    }
                }

            } catch (Exception e) {
                // Any failure also hides the image, so a row whose size or URL could not be read
                // shows nothing.
                itemHolder.titleImage.setVisibility(View.GONE);
                if (!AppConfig.isReleaseMode()) {
                    e.printStackTrace();
                }
            }

        break;

        case IMAGE_LIST:
            try {

                final ImageListData model = (ImageListData) items.get(position).getData();

                final ImageListViewHolder listHolder = (ImageListViewHolder) holder;

                // Example: a 1080 px screen and a 750 by 500 model give a 1080 by 720 banner.
                float scale = Float.valueOf(model.getHeight()) / Float.valueOf(model.getWidth());
                RelativeLayout.LayoutParams layoutLp = new RelativeLayout.LayoutParams(displayMetrics.widthPixels, (int) (displayMetrics.widthPixels * scale));
                listHolder.image.setLayoutParams(layoutLp);

                ImageLoader2.display(listHolder.image, model.getImageUrl());

                // The arrow icon shows only when the model has sub-items. The thumbnail adapter
                // was made in the holder's constructor and gets the current list on each bind
                // through setData.
                listHolder.icon.setVisibility(model.getItems().size() > 0 ? View.VISIBLE : View.GONE);
                listHolder.adapter.setData(model.getItems());

                listHolder.image.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // flatJump takes a WebPageData, so the click copies the jump fields of the
                        // ImageListData into a new one before calling it.
                        WebPageData data = new WebPageData();
                        data.setJumpType(model.getJumpType());
                        data.setTarget(model.getTarget());
                        data.setName(model.getName());
                        data.setLinkUrl(model.getLinkUrl());
                        data.setParam(model.getParam());
                        data.setImageUrl(model.getImageUrl());
                        data.setId(model.getId());

                        ((BaseActivity) activity).flatJump(activity, false, false, model.getJumpType(), data);
                    }
                });

            } catch (Exception e) {
                if (!AppConfig.isReleaseMode()) {
                    e.printStackTrace();
                }

            }
            
            break;

        case TWO_IMAGE:

            try {

                final List<WebPageData> models = (List<WebPageData>) items.get(position).getData();

                final TwoImageViewHolder twoImageHolder = (TwoImageViewHolder) holder;

                // INVISIBLE, not GONE, keeps the empty slot's space. With one model the first
                // image shows and the second stays a blank half-width gap.
                twoImageHolder.image1.setVisibility(models.size() > 0 ? View.VISIBLE : View.INVISIBLE);
                twoImageHolder.image2.setVisibility(models.size() > 1 ? View.VISIBLE : View.INVISIBLE);

                if (models.size() > 0) {
                    // Both halves are half the screen wide, and their height comes from the first
                    // model's ratio alone. Example: 1080 px gives 540 px; a 400 by 480 first image
                    // gives 648 px.
                    int width = displayMetrics.widthPixels / 2;
                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) twoImageHolder.image1.getLayoutParams();
                    layoutParams.width = width;
                    layoutParams.height = (int) (width * (Float.valueOf(models.get(0).getHeight()) / Float.valueOf(models.get(0).getWidth())));
                    twoImageHolder.image1.setLayoutParams(layoutParams);
                    // The same LayoutParams object is given to both views, so the two images
                    // always share one size.
                    twoImageHolder.image2.setLayoutParams(layoutParams);


                    ImageLoader.with(activity).load(models.get(0).getImageUrl())
                        .placeholder(R.drawable.ybren_loading_small).error(R.drawable.ybren_loading_small)
                        .into(twoImageHolder.image1);
                    twoImageHolder.image1.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ((BaseActivity) activity).flatJump(activity, false, false, models.get(0).getJumpType(), models.get(0));
                        }
                    });

                }

                // The second image is loaded and wired only when a second model exists. It reuses
                // the size set above from the first model.
                if (models.size() > 1) {
                    ImageLoader.with(activity).load(models.get(1).getImageUrl())
                        .placeholder(R.drawable.ybren_loading_small).error(R.drawable.ybren_loading_small)
                        .into(twoImageHolder.image2);
                    twoImageHolder.image2.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ((BaseActivity) activity).flatJump(activity, false, false, models.get(1).getJumpType(), models.get(1));
                        }
                    });
                }

            } catch (Exception e) {
                if (!AppConfig.isReleaseMode()) {
                    e.printStackTrace();
                }

            }
            break;

        case VIDEO:

            try {

                final VideoViewHolder h1 = (VideoViewHolder) holder;

                final WebPageData videoData = (WebPageData) items.get(position).getData();

                // The video frame's height follows the video data's height-to-width ratio at full
                // screen width.
                float ratio1 = Float.valueOf(videoData.getHeight()) / Float.valueOf(videoData.getWidth());
                LinearLayout.LayoutParams lv = (LinearLayout.LayoutParams) h1.framelayout.getLayoutParams();
                lv.width = android.view.ViewGroup.LayoutParams.FILL_PARENT;
                lv.height = (int) (ratio1 * displayMetrics.widthPixels);
                h1.framelayout.setLayoutParams(lv);


                // Play data is set before the controller gets its row position and this adapter,
                // and before initViewDisplay draws the view from that data.
                h1.videoPlayer.setPlayData(videoData);
                h1.videoPlayer.mediaController.setPosition(position);
                h1.videoPlayer.mediaController.setAdapter(this);

                h1.videoPlayer.initViewDisplay();
                h1.videoPlayer.mediaController.setLayoutImage(videoData);
                ImageLoader.with(activity)
                    .load(videoData.getImageUrl()).into(h1.ivBg);

            } catch (Exception e) {
                if (!AppConfig.isReleaseMode()) {
                    e.printStackTrace();
                }
            }

            break;
            case PRODUCT_GRID:

                // The instanceof guard means a holder of any other class gets no product bind;
                // this is the last case, so control leaves the switch either way.
                if (holder instanceof ProductGridViewHolder) {


                    final ProductGridViewHolder h1 = (ProductGridViewHolder) holder;

                    try {

                        final DapeiData data = (DapeiData) items.get(position).getData();
                        {
                            h1.nameText.setText(data.getName());
                            // The price gets the yuan sign. The tag price shows as struck-through
                            // text because the holder's constructor set that paint flag.
                            h1.priceText.setText("￥" + data.getPrice());
                            h1.tagPriceText.setText(data.getTagPrice());
                            // An empty description hides the field and clears its text, so a
                            // recycled holder does not keep the previous product's text.
                            if (data.getDescription() == null || data.getDescription().length() <= 0) {
                                h1.contentText.setVisibility(View.GONE);
                                h1.contentText.setText("");
                            } else {
                                h1.contentText.setVisibility(View.VISIBLE);
                                h1.contentText.setText(data.getDescription().trim());
                            }
                        }

                        {

                            final String imageUrl = data.getImageUrl();


                            final ImageView imageView = h1.itemImage;
                            if (imageView != null) {
                                // The view's tag holds the URL of the last image that loaded. A
                                // matching tag skips the reload, and the tag is set only on
                                // success, so a failed load is tried again on the next bind. A
                                // blank URL loads the bundled default asset instead.
                                if (imageView.getTag() == null || !imageView.getTag().equals(imageUrl)) {
                                    ImageLoader.with(activity)
                                        .load((imageUrl == null || imageUrl.trim().length() <= 0) ? "file:///android_asset/man_cashmere_default.png" : imageUrl).noFade()
                                        .placeholder(R.drawable.ybren_loading).into(h1.itemImage, new Callback() {
                                            @Override
                                            public void onSuccess() {
                                                imageView.setTag(imageUrl);
                                            }

                                            @Override
                                            public void onError() {

                                            }
                                        });
                                }
                            }
                        }

                        h1.itemImage.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(activity, ProductDetailActivity.class);
                                intent.putExtra("commodity_detail_source", "firstpageReccomendation");
                                // The product goes to ProductDetailActivity through the
                                // application singleton, not an intent extra; the intent carries
                                // only a source label.
                                SysApplicationImpl.getInstance().setCurrentProduct(data);
                                activity.startActivity(intent);
                            }
                        });

                        // The tag labels are rebuilt on every bind from the product's tag list.
                        addTopTexts(h1.tabLayout, data);


                    } catch (Exception e) {
                        if (!AppConfig.isReleaseMode()) {
                            e.printStackTrace();
                        }
                    }

                    break;
                }
	  }
	}


    /**
     * These two fields let the HORIZONTAL_LIST bind tell whether the shared card adapter still
     * matches the model. They also let release and stopHorizontal stop it.
     */
    HorizontalCardAdapter horizontalAdapter;
    PanicBuyData horizontalModel;
    /**
     * The current banner page listener is kept so the next banner bind can remove it before adding
     * its own.
     */
    private ViewPager.OnPageChangeListener bannerPageListener;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
	  

        RecyclerView.ViewHolder holder;
        if (viewType == BANNER) {
            View view = inflater.inflate(R.layout.mall_layout_pager, parent, false);
            holder = new PagerViewHolder(view);
        }else if (viewType == FLASH_SALE) {

            View view = inflater.inflate(R.layout.mall_layout_item_flashsail, parent, false);
            holder = new FlashSaleViewHolder(view);
        }else if (viewType == HORIZONTAL_LIST) {

            View view = inflater.inflate(R.layout.mall_layout_item_qiang, parent, false);
            holder = new HorizontalListViewHolder(view);
        } else if (viewType == CATEGORY) {
            View view = inflater.inflate(R.layout.mall_layout_item_category, parent, false);
            holder = new CategoryViewHolder(view);

        } else if (viewType == TOP) {
            View view = inflater.inflate(R.layout.mall_list_item_top, parent, false);
            holder = new TopImageViewHolder(view);
        } else if (viewType == IMAGE) {
            View view = inflater.inflate(R.layout.mall_layout_item_image, parent, false);
            holder = new ImageViewHolder(view);
        }else if (viewType == IMAGE_LIST) {
            // IMAGE_LIST reuses the top-image layout. Its holder looks up item_image,
            // noScrollgridview and icon in that layout.
            View view = inflater.inflate(R.layout.mall_list_item_top, parent, false);
            holder = new ImageListViewHolder(view);
        }else if (viewType == TWO_IMAGE) {
            View view = inflater.inflate(R.layout.mall_list_item_2image, parent, false);
            holder = new TwoImageViewHolder(view);
        } else if (viewType == VIDEO) {

            View view = inflater.inflate(R.layout.mall_list_item_video, parent, false);
            // The last video holder is kept so release() knows a video row was created and should
            // reset the shared player.
            videoHolder = new VideoViewHolder(view);
            return videoHolder;

        }
      
      
        else if (viewType == 50) {
            View view = inflater.inflate(R.layout.mall_layout_item_image, parent, false);
            holder = new ImageViewHolder(view);
        }

        else if (viewType == PRODUCT_GRID) {
            View view = inflater.inflate(R.layout.productdetail_grid_item, parent, false);
            holder = new ProductGridViewHolder(view);
        } else if (viewType == MORE) {
            View view = inflater.inflate(R.layout.mall_layout_item_more, parent, false);
            holder = new MoreViewHolder(view);
        }

        else if (viewType == 50) {
            View view = inflater.inflate(R.layout.mall_layout_item_more, parent, false);
            holder = new ImageViewHolder(view);
        }

        else {
            // Unknown type codes get the image layout with a plain holder. onBindViewHolder has no
            // case for them, so they show the layout as inflated.
            View view = inflater.inflate(R.layout.mall_layout_item_image, parent, false);
            holder = new DefaultViewHolder(view);
        }
      
        return holder;
    }
    private VideoViewHolder videoHolder;

    /**
     * Call this when the list goes away: it stops player playback, the card adapter's work and the
     * flash-sale timer.
     */
    public void release() {
        if (videoHolder != null) {
            // MediaPlayerHolder is a process-wide singleton. It is paused and then reset, and only
            // if a video row was ever created.
            MediaPlayerHolder.getInstance().pause();
            MediaPlayerHolder.getInstance().reset();
        }
        if (horizontalAdapter != null) {
            horizontalAdapter.stop();
        }
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    /**
     * Callback type stored through setListener. onItemChildClick adds the index of the tapped
     * child within a row.
     */
    public interface OnItemClickListener {

        void onItemClick(View view, int position);

        void onItemChildClick(View view, int position, int childPosition);
    }
	/**
	 * The constructor writes the ViewPager it finds into the adapter's viewPager field. That
	 * replaces the pager passed to the adapter's constructor, so bindBanner drives the pager from
	 * this inflated layout.
	 */
	class PagerViewHolder extends RecyclerView.ViewHolder {
	  ImagePagerAdapter pagerAdapter;
	  SimpleColorViewIndicate indicator;
	  RelativeLayout pagerLayout;
public PagerViewHolder(View view) {
super(view);
viewPager = (ViewPager) view.findViewById(R.id.viewpager);
pagerLayout = (RelativeLayout) view.findViewById(R.id.pagerlayout);
indicator = (SimpleColorViewIndicate) view.findViewById(R.id.id_new_indicator);
	  }
	}


class TopImageViewHolder extends RecyclerView.ViewHolder {
	  SimpleDraweeView image;

public TopImageViewHolder(View view) {
super(view);
image = (SimpleDraweeView) view.findViewById(R.id.item_image);
    }
}

    public class ImageViewHolder extends RecyclerView.ViewHolder {
       
        ImageView titleImage;
        ImageViewHolder(View view) {
            super(view);
            titleImage = (ImageView) view.findViewById(R.id.item_title);
        }
    }

    public class ImageListViewHolder extends RecyclerView.ViewHolder {
        public SimpleDraweeView image;
        public RecyclerView listView;
        public ImageView icon;
        public ImageListAdapter adapter;

        public ImageListViewHolder(View view) {
            super(view);

            image = (SimpleDraweeView) view.findViewById(R.id.item_image);
            listView = (RecyclerView) view.findViewById(R.id.noScrollgridview);
            icon = (ImageView) view.findViewById(R.id.icon);
            // Each holder gets its own horizontal thumbnail list, with an ImageListAdapter made
            // once here. Thumbnails are sized from dp_50, and binds only swap its data.
            listView.setHasFixedSize(true);
            listView.setHorizontalScrollBarEnabled(false);
            LinearLayoutManager localLinearLayout = new LinearLayoutManager(activity);
            localLinearLayout.setOrientation(LinearLayoutManager.HORIZONTAL);
            listView.setLayoutManager(localLinearLayout);
            adapter = new ImageListAdapter(activity, (int) activity.getResources().getDimension(R.dimen.dp_50));
            listView.setAdapter(adapter);
        }
    }


    /**
     * Holds the inner product list, the background banner, the buy button and the three countdown
     * fields that updateCountdown writes to.
     */
    public class FlashSaleViewHolder extends RecyclerView.ViewHolder {
        public XRecyclerView recyclerView;
        public FlashSaleAdapter adapter;
        public TextView titleText;
        public ImageView bgImage;
        public View buyButton;
        public TextView hourText;
        public TextView minuteText;
        public TextView secondText;


        public FlashSaleViewHolder(View view) {
            super(view);

            recyclerView = (XRecyclerView) view.findViewById(R.id.recyclerView);
            titleText = (TextView) view.findViewById(R.id.timeLayoutTitle);
            bgImage = (ImageView) view.findViewById(R.id.itemBg);
            buyButton = view.findViewById(R.id.itemBtn);
            hourText = (TextView) view.findViewById(R.id.timeLayout1);
            minuteText = (TextView) view.findViewById(R.id.timeLayout2);
            secondText = (TextView) view.findViewById(R.id.timeLayout3);

        }
    }

    public class HorizontalListViewHolder extends RecyclerView.ViewHolder {
        public RecyclerView recyclerView;

        public HorizontalListViewHolder(View view) {
            super(view);

            recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);

            // The layout manager is set once here. The adapter is assigned later in
            // onBindViewHolder, where it may be swapped for the shared card adapter.
            LinearLayoutManager mLayoutManager = new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false);
            recyclerView.setLayoutManager(mLayoutManager);

        }
    }
    public class TwoImageViewHolder extends RecyclerView.ViewHolder {
        public View linearLayout;
        public ImageView image1;
        public ImageView image2;

        public TwoImageViewHolder(View view) {
            super(view);

            linearLayout = view.findViewById(R.id.linearlayout);
            image1 = (ImageView) view.findViewById(R.id.item_image1);
            image2 = (ImageView) view.findViewById(R.id.item_image2);
        }
    }

    public class VideoViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.videoPlayer)
        VideoPlayer videoPlayer;

        @BindView(R.id.iv_bg)
        ImageView ivBg;

        @BindView(R.id.framelayout)
        FrameLayout framelayout;

        VideoViewHolder(View view) {
            super(view);
            // ButterKnife fills the three annotated fields from the view by id. Nothing may use
            // them before this call.
            ButterKnife.bind(this, view);
        }
    }

    public class DefaultViewHolder extends RecyclerView.ViewHolder {
        DefaultViewHolder(View view) {
            super(view);
        }
    }
class CategoryViewHolder extends RecyclerView.ViewHolder {
	  CategoryAdapter adapter;
	  RecyclerView recyclerView;
public CategoryViewHolder(View view) {
			 super(view);
			 setupRecycler(view);
  }

/**
 * Categories lay out in a five-column grid, and the item view cache is sized to the same five.
 */
public void setupRecycler(View view) {
  recyclerView = (RecyclerView) view.findViewById(R.id.noScrollgridview);
	GridLayoutManager gridLayoutManager1 = new GridLayoutManager(activity, 5);
  recyclerView.setItemViewCacheSize(5);
	LinearLayoutManager localLinearLayout = new LinearLayoutManager(activity);
	localLinearLayout.setOrientation(LinearLayoutManager.HORIZONTAL);
	recyclerView.setLayoutManager(gridLayoutManager1);
  }
}

public class ProductGridViewHolder extends RecyclerView.ViewHolder {

        LinearLayout tabLayout;
        TextView contentText;
        TextView nameText;
        TextView priceText;
        TextView tagPriceTitleText;
        TextView tagPriceText;
        ImageView itemImage;
        float itemHeight;

        ProductGridViewHolder(View view) {
            super(view);

            itemImage = (ImageView) view.findViewById(R.id.itemImage);
            nameText = (TextView) view.findViewById(R.id.itemName);
            contentText = (TextView) view.findViewById(R.id.content_tite);
            priceText = (TextView) view.findViewById(R.id.itemPrice);
            // The cast applies to the whole difference before halving. Example: 1080 px screen and
            // dp_8 of 24 px give (int)1056 / 2 = 528 px per column.
            int itemWidth = (int)(displayMetrics.widthPixels - activity.getResources().getDimension(R.dimen.dp_8))/2;

            tagPriceText = (TextView) view.findViewById(R.id.tagPrice);
            tagPriceTitleText = (TextView) view.findViewById(R.id.tagPriceTitle);
            tabLayout = (LinearLayout) view.findViewById(R.id.tab_layout);

            // setFlags replaces all paint flags, leaving only strike-through and anti-aliasing on
            // both tag-price views.
            tagPriceTitleText.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
            tagPriceText.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
            // The image is 3:2 tall to wide. For the 528 px column above that is 792 px.
            itemHeight = itemWidth * 3 / 2.0F;
            itemImage.setLayoutParams(new LinearLayout.LayoutParams((int) itemWidth, (int) itemHeight));


        }
    }

public class MoreViewHolder extends RecyclerView.ViewHolder {
	  View moreButton;

MoreViewHolder(View view) {
  super(view);
  moreButton = view.findViewById(R.id.more);
	  }
	}

    /**
     * 倒计时
     */
    CountDownTimer countDownTimer;
    /**
     * The deadline is remembered per begin-end pair, so rebinding the same sale continues the
     * countdown instead of starting again from the full length.
     */
    private String countdownKey;
    private long countdownDeadline;

    /**
     * Only one timer exists for the whole adapter. Each call cancels the previous one, so only the
     * most recently bound flash-sale row counts down.
     */
    private void startCountdown(final FlashSaleViewHolder holder, String begin, String end) {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }

        // The two times are whole seconds. Example: begin 1000 and end 4600 give 3600 s, or
        // 3,600,000 ms.
        long sss = Long.valueOf(end) - Long.valueOf(begin);
        sss = sss * 1000;
        String key = begin + "-" + end;
        // A new pair sets the deadline to now plus the full length on the elapsed-time clock,
        // which ignores wall-clock changes. For the same pair the old deadline stays.
        if (!key.equals(countdownKey)) {
            countdownKey = key;
            countdownDeadline = SystemClock.elapsedRealtime() + sss;
        }
        // Example: a deadline set at elapsed 50,000 ms is 3,650,000. A rebind at 110,000 then
        // leaves 3,540,000 ms. A passed deadline gives zero or less, and CountDownTimer then goes
        // straight to the empty onFinish.
        sss = countdownDeadline - SystemClock.elapsedRealtime();

        // Ticks come every second. Each tick turns the remaining milliseconds into whole seconds
        // before formatting.
        CountDownTimer countDownTimer1 = new CountDownTimer(sss, 1000) {

            public void onTick(long millisUntilFinished) {
                updateCountdown(holder, millisUntilFinished / 1000);
            }

            public void onFinish() {

            }
        };

        // The timer is stored so the next startCountdown call and release() can cancel it.
        countDownTimer = countDownTimer1;

        countDownTimer.start();
    }

    private void updateCountdown(FlashSaleViewHolder holder, long l) {
        // Fixed character pairs are read at offsets 2, 4 and 6. The formatted string must
        // therefore be at least eight characters, with hours, minutes and seconds in those slots;
        // a shorter one throws StringIndexOutOfBoundsException.
        String time = TimeFormatUtil.formatDuration(l);
        holder.hourText.setText(time.substring(2, 4));
        holder.minuteText.setText(time.substring(4, 6));
        holder.secondText.setText(time.substring(6, 8));
    }



	/**
	 * The item list is kept by reference. The handler is passed on to the flash-sale and card
	 * adapters, and the given pager may be replaced by the one a PagerViewHolder finds.
	 */
	public MallRecycleAdapter(final List<MallItem> items, Activity activity, DisplayMetrics displayMetrics, Handler handler, ViewPager _viewPager) {
		 this.items = items;
		 this.inflater = LayoutInflater.from(activity);
		 this.activity = activity;
	  this.viewPager = _viewPager;
		 this.displayMetrics = displayMetrics;
		 this.handler = handler;
        if (this.countDownTimer != null) {
            this.countDownTimer.cancel();
        }
	}
	private ViewPager viewPager;
	private Handler handler;
	/**
	 * Square banners are the default until a banner's ratio can be read. After that the last ratio
	 * read is reused whenever a later read fails.
	 */
	private float bannerRatio = 1;
	private List<MallItem> items;
	private LayoutInflater inflater;
	private Activity activity;
	private DisplayMetrics displayMetrics;
	private OnItemClickListener listener;
    public int selectedPosition = -1;

    public void setSelectedPosition(int position) {
        selectedPosition = position;
    }

    public void setListener(OnItemClickListener listener) {
        this.listener = listener;
    }


    private void addTopTexts(LinearLayout layout, DapeiData data) {

        // The layout is cleared first because holders are recycled. Each tag is then inflated with
        // no parent, so the root's layout attributes from the XML are not applied.
        layout.removeAllViews();
        for (int i = 0; i < data.getTags().size(); i++) {
            View v = LayoutInflater.from(activity).inflate(R.layout.product_detail_layout_top_text, null);
            TextView textView = (TextView) v.findViewById(R.id.content_text);
            textView.setText((CharSequence) data.getTags().get(i));
            layout.addView(v);

        }

    }

    public void bindBanner(final PagerViewHolder holder, int position) {
        // The banner item's data must be a list of WebPageData. Its first entry sets the height of
        // the whole pager.
        final List<WebPageData> banners = (List<WebPageData>) items.get(position).getData();
		
        
        ViewGroup.LayoutParams layoutParams = holder.pagerLayout.getLayoutParams();
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        try {
            // Only the first banner's size is used. A parse failure or an empty list keeps the
            // previous bannerRatio.
            if (banners.size() > 0) {
                bannerRatio = Float.valueOf(banners.get(0).getHeight()) / Float.valueOf(banners.get(0).getWidth());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Example: a ratio of 0.5 on a 1080 px screen gives a 540 px pager at full width.
        layoutParams.height = (int) (bannerRatio * displayMetrics.widthPixels);
        holder.pagerLayout.setLayoutParams(layoutParams);


        // The pager adapter is made once per holder and set on the shared viewPager. Later binds
        // only notify it, and the indicator is always told the current banner count.
        if (holder.pagerAdapter == null) {
            holder.pagerAdapter = new ImagePagerAdapter(activity, LayoutInflater.from(activity), "store_Banner", banners, displayMetrics.widthPixels);
            viewPager.setAdapter(holder.pagerAdapter);

            holder.indicator.notifyDataSetChanged(banners.size());
        } else {
            holder.pagerAdapter.notifyDataSetChanged();
            holder.indicator.notifyDataSetChanged(banners.size());
        }
        // The indicator dots show only when there is more than one banner.
        boolean iss = banners.size() > 1;
        holder.indicator.setVisibility(iss ? View.VISIBLE : View.GONE);
        if (banners.size() > 0) {
            // Each bind returns the pager and the indicator to the first page.
            viewPager.setCurrentItem(0);
            holder.indicator.setSelectedPosition(0);
        }

        List<String> titles = new ArrayList<>();
        for (WebPageData data : banners) {
            titles.add("安卓-首页-" + data.getTitle());
        }
        // Removing the old listener first keeps exactly one banner listener on the pager across
        // rebinds.
        if (bannerPageListener != null) {
            viewPager.removeOnPageChangeListener(bannerPageListener);
        }
        bannerPageListener = new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // The modulo maps any pager position onto an indicator index. Example: page 7 with
                // 3 banners selects dot 1.
                int j = position % banners.size();
                holder.indicator.setSelectedPosition(j);

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        };
        viewPager.addOnPageChangeListener(bannerPageListener);
    }



    /**
     * Stops only the shared card adapter; the flash-sale timer and the video player keep running.
     */
    public void stopHorizontal() {
        if (horizontalAdapter != null) {
            horizontalAdapter.stop();
        }

    }

    public void onResume() {


    }




}
