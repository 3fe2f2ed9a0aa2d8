/*
 * Shows one product's detail screen. The product handed over through the application's shared
 * object is bound to its prices and name at creation, fetched again from the server on every
 * resume, and then bound a second time with grades, promotions and matching items. A timer started
 * in onResume and cancelled in onPause posts messages to a main-thread handler, which moves the
 * image pager forward every five seconds and pauses after a page is selected. Three tab objects
 * share one list view and are switched by a radio group, while the TBLayout callbacks report when
 * the header scroll and the list meet. Buying runs through an order-count request, then a popup,
 * then an order-creation request, and each request closes its progress dialog in both callbacks.
 */
package com.zendador.ybrenstore;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;

import com.zendador.ybrenstore.DataModule.Data.YBROrderData;
import com.zendador.ybrenstore.DataModule.Data.YBROrderRequests;
import com.zendador.ybrenstore.DataModule.Data.YBRPreProductData;
import com.zendador.ybrenstore.DataModule.Data.YBRPreProductRequests;
import com.zendador.ybrenstore.DataModule.Data.YBRResponse;
import com.zendador.ybrenstore.DataModule.Data.YBRUserRequests;
import com.zendador.ybrenstore.adapter.MallProductDetailPageAdapter;
import com.zendador.ybrenstore.adapter.ProductDetailTab;
import com.zendador.ybrenstore.app.SysApplicationImpl;
import com.zendador.ybrenstore.config.DebugFlags;
import com.zendador.ybrenstore.fragment.ProductCommentTab;
import com.zendador.ybrenstore.fragment.ProductInfoTab;
import com.zendador.ybrenstore.fragment.ProductRecommendTab;
import com.zendador.ybrenstore.util.AlertDialogCustom;
import com.zendador.ybrenstore.util.Constants;
import com.zendador.ybrenstore.enumBase.EnumDialog;
import com.zendador.ybrenstore.enumBase.EnumShareFrom;
import com.zendador.ybrenstore.enumBase.EnumUmengEvent;
import com.zendador.ybrenstore.util.MallIconPageIndicator;
import com.zendador.ybrenstore.util.PicassoUtil;
import com.zendador.ybrenstore.util.ShareTarPlatform;
import com.zendador.ybrenstore.util.TBLayout;
import com.zendador.ybrenstore.util.Utils;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 商品详情页面
 */
public class ProductDetailActivity extends BaseActivity implements TBLayout.OnPullListener, TBLayout.OnPageChangedListener{
	/**
	 * Width of one recommendation cell: a third of the screen width after removing two dp_8
	 * margins. It is computed in onCreate before initViews passes it to the recommendation tab.
	 */
	private int itemWidth;
	ViewPager viewPager;
	MallIconPageIndicator pageIndicator;
    /**
     * Set by any page selection and cleared by message 103 five seconds later; while it is true
     * the timer task skips posting the advance message.
     */
    boolean pageSelected;
    /**
     * Created in onResume, then cancelled and cleared in onPause. A cancelled Timer cannot
     * schedule new tasks, so onResume must find null here to build a fresh one.
     */
    private java.util.Timer autoScrollTimer;
	private int currentIndex;
	/**
	 * Radio id of the tab selected last; the empty and failed refresh buttons reload that tab
	 * through selectTab.
	 */
	int lastState;
	private ListView listView ;
	private TBLayout tabLayout;
	private LinearLayout headerContent;
	private ScrollView headerScroll;
	private View topButton;
	private View dapeiLayout; 
	private View agreeLayout; 
	private DisplayMetrics metrics;
	/**
	 * Product shown on this screen, read from the application's shared object in onCreate; screens
	 * opened from here receive it the same way.
	 */
	YBRPreProductData product;
	private TextView gradeView;
	private TextView logisticsView;
	private TextView satisfactionView;
	private RadioButton commentRadio;
	private TextView fabricView;
	TextView likeCountView;
	private TextView dapeiNameView;
	CheckBox likeCheckBox;
	
	private View dapeiImageAdd1;
	private View dapeiImageAdd2;
	private View dapeiImageMore;
	private ImageView dapeiImage1;
	private ImageView dapeiImage2;
	private ImageView dapeiImage3;
	
	
	private RatingBar ratingBar;
	private View emptyView;
	
	private View buyButton;
	private View designButton2; //设计
	private View designButton;  //设计
	MallProductDetailPageAdapter pageAdapter;
	/**
	 * Tab objects at indexes 0, 1 and 2, matching radio_0, radio_1 and radio_2 in selectTab, so
	 * the order they are added in initViews matters.
	 */
	private List<ProductDetailTab> fragments;
	
	
	 /**
	  * Created with the activity on the main thread, so the timer thread posts messages here
	  * instead of touching the pager itself.
	  */
	 Handler handler= new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 102:
					int count = viewPager.getAdapter().getCount();
					if (count > 0) {
						currentIndex = viewPager.getCurrentItem();
						// Moves forward one page and wraps with the modulo; with 4 pages and
						// current item 3, (3 + 1) % 4 sends the pager back to page 0.
						viewPager.setCurrentItem((currentIndex + 1) % count);
					}
					break;
				case 103:
					// Clears the pause so the next timer tick moves the pager again.
					if (pageSelected) {
						pageSelected = false;
					}
					break;
				default:
					break;
				}
			};
		};
	    
	
	//ViewPage页数变更
    private class PageChangeListener implements ViewPager.OnPageChangeListener {
		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
			
		}

		@Override
		public void onPageSelected(int arg0) {
			pageSelected = true;
			// Pauses auto-scroll; message 103 clears the flag about five seconds later.
			handler.sendEmptyMessageDelayed(103, 5000);
		}
	}
    
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.product_detail_layout);
		setCustomActionBarLayout(R.layout.actionbar_product_detail);
		// Any exception during setup, including a null product dereferenced in initViews, ends in
		// jumpToTab.
		try {
			ShareSDK.initSDK(getApplicationContext(), "YOUR_SHARESDK_APP_KEY");
			product = (YBRPreProductData) SysApplicationImpl.getInstance().getObject();
			metrics = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(metrics);
			float dimension = getResources().getDimension(R.dimen.dp_8);
	        // Example: a 1080-pixel-wide screen with dp_8 at 24 pixels gives (1080 - 48) / 3 = 344
	        // pixels per cell.
	        itemWidth = ((int)(metrics.widthPixels-2*dimension))/3;
			// metrics and itemWidth must already be set here, since initViews hands itemWidth to
			// the recommendation tab and initPager sizes the pager from metrics.
			initViews();
			initPager();
			MobclickAgent.onEvent(this, EnumUmengEvent.Goods.toString(), "商品被点击的数量");
		} catch (Exception e) {
			if (!DebugFlags.isRelease()) {
				e.printStackTrace();
			}
			if (!DebugFlags.isRelease() && !DebugFlags.isRelease()) {
				e.printStackTrace();
			}
			jumpToTab();
		}
	}
	
	
    private void initPager() {
        viewPager = (ViewPager) findViewById(R.id.viewpager);
		// Makes the pager a square exactly as wide as the screen.
		RelativeLayout.LayoutParams pl = new RelativeLayout.LayoutParams(metrics.widthPixels, metrics.widthPixels);
		viewPager.setLayoutParams(pl);
		pageIndicator =  (MallIconPageIndicator) findViewById(R.id.id_indicator);
		pageAdapter = new MallProductDetailPageAdapter(this,product,false);
		viewPager.setAdapter(pageAdapter);
		pageIndicator.setViewPager(viewPager);
		viewPager.addOnPageChangeListener(new PageChangeListener());
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("商品详情页"); 
		MobclickAgent.onResume(this);
		try {
			// If starting the request throws, the screen leaves through jumpToTab and returns
			// before any timer is scheduled.
			loadProductDetail();

		} catch (Exception e) {
			if (!DebugFlags.isRelease() && !DebugFlags.isRelease()) {
				e.printStackTrace();
			}
			jumpToTab();
			return;
		}
	      if (autoScrollTimer == null) {
	            autoScrollTimer = new Timer();
	        }
	        if (autoScrollTimer != null) {
	            // Runs at once and then every 5000 ms on the timer thread, so unless paused the
	            // pager moves one page as soon as the screen resumes; the task only posts message
	            // 102.
	            autoScrollTimer.schedule(new TimerTask() {
					@Override
					public void run() {
		                if (!pageSelected) {
		                    handler.sendEmptyMessage(102);
		                }
					}}, 0, 5000);
	        }
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("商品详情页"); 
		MobclickAgent.onPause(this);
		if (this.autoScrollTimer != null) {
			this.autoScrollTimer.cancel();
			autoScrollTimer = null;
		}

	}

	
	public void initViews(){
		topButton = findViewById(R.id.btn_top);
		agreeLayout = findViewById(R.id.agreeLayout);
		designButton = (View)findViewById(R.id.btn_design);
		designButton2 = (View)findViewById(R.id.btn_design2);
		dapeiLayout = (View) findViewById(R.id.dapei_layout);
		dapeiNameView = (TextView) findViewById(R.id.dapei_name);
		buyButton = findViewById(R.id.btn_buy);
		dapeiImageAdd1 = findViewById(R.id.dapei_image_add1);
		dapeiImageAdd2 = findViewById(R.id.dapei_image_add2);
		dapeiImageMore = findViewById(R.id.dapei_image_more);
		dapeiImage1 = (ImageView) findViewById(R.id.dapei_image1);
		dapeiImage2 = (ImageView) findViewById(R.id.dapei_image2);
		dapeiImage3 = (ImageView) findViewById(R.id.dapei_image3);
		emptyView = findViewById(R.id.list_request_empty_layout);
		ratingBar = (RatingBar) findViewById(R.id.ratingbar);
		commentRadio = (RadioButton) findViewById(R.id.radio_1);
		TextView tagPrice = (TextView) findViewById(R.id.tagPrice);
		TextView tagPriceTitle = (TextView) findViewById(R.id.tagPriceTitle);
		TextView description = (TextView) findViewById(R.id.description);
		TextView vipPrice = (TextView) findViewById(R.id.vipPrice);
		
		gradeView =(TextView)findViewById(R.id.product_count);
		logisticsView =(TextView)findViewById(R.id.logistics);
		satisfactionView =(TextView)findViewById(R.id.satisfaction);
		// setFlags replaces every paint flag, so anti-aliasing is passed again alongside
		// strike-through for the original price and its title.
		tagPriceTitle.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG|Paint.ANTI_ALIAS_FLAG);
		tagPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG|Paint.ANTI_ALIAS_FLAG);
		vipPrice.setText(product.getmShopPrice());
		tagPrice.setText(product.getmOriginalPrice());
		description.setText(product.getmName());
		headerScroll = (ScrollView) findViewById(R.id.header);
		headerContent = (LinearLayout) headerScroll.getChildAt(0);
		tabLayout = (TBLayout)findViewById(R.id.tblayout);
		tabLayout.setOnPullListener(this);
		tabLayout.setOnContentChangeListener(this);
		listView = (ListView) findViewById(R.id.listview) ;
		// createEmptyView also overwrites emptyView with this inflated header, so the three tabs
		// built below receive the header rather than the view found earlier.
		listView.addHeaderView(createEmptyView());
		RadioGroup tabGroup = (RadioGroup) findViewById(R.id.main_tab);
		fragments = new ArrayList<ProductDetailTab>();
		fragments.add(new ProductInfoTab(product,listView,emptyView));
		fragments.add(new ProductCommentTab(product,listView,emptyView));
		fragments.add(new ProductRecommendTab(listView,this,product,itemWidth,emptyView));
		tabGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				selectTab(checkedId);
			}});
		fabricView = (TextView) findViewById(R.id.fabric);
		likeCheckBox = (CheckBox) findViewById(R.id.islike);
		likeCountView = (TextView) findViewById(R.id.likeCount);
		// Liked state is kept in the selected flag, not the checked one, and changes only when the
		// like request succeeds; each click asks for the opposite of the current state.
		likeCheckBox.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				likeProduct(!likeCheckBox.isSelected());
				
			}
		});
		// The check-change listener does not fire for the initial state, so the first tab is
		// loaded directly.
		selectTab(R.id.radio_0);
	}

	
	
	
	/**
	 * 绑定搭配购
	 */
	public void bindCollocations(){
		if(product.getmCollocations()!=null&&product.getmCollocations().size()>0){
			dapeiLayout.setVisibility(View.VISIBLE);	
			LinkedHashMap<String, List<YBRPreProductData>> collocations = product.getmCollocations();
			// Only the first entry of the insertion-ordered map is shown, because the loop breaks
			// after one key.
			for(String key:collocations.keySet()){
				dapeiNameView.setText(key);
				List<YBRPreProductData> collocationsProducts = collocations.get(key);
				// More than three items leave a wider margin for the more indicator. Example: with
				// a 1080-pixel screen and dp_100 at 300 pixels, each image is (1080 - 300) / 3 =
				// 260 pixels square.
				int width = collocationsProducts.size()>3 ?  (int)((metrics.widthPixels-getResources().getDimension(R.dimen.dp_150))/3.0F):(int)((metrics.widthPixels-getResources().getDimension(R.dimen.dp_100))/3.0F);
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, width);
				dapeiImage1.setLayoutParams(params);
				dapeiImage2.setLayoutParams(params);
				dapeiImage3.setLayoutParams(params);
				// Shows up to three cover images; the second and third also reveal dapeiImageAdd1
				// and dapeiImageAdd2, a fourth item only reveals the more view, and later items
				// are ignored.
				for(int a =0;a<collocationsProducts.size();a++){
						if(a == 0){
							 dapeiImage1.setVisibility(View.VISIBLE);
							 PicassoUtil.getPicassoInstance(this).load(collocationsProducts.get(a).getmCoverImgUrl()).noFade().error(R.drawable.icon_loading_big).into( dapeiImage1);
						}
						if(a == 1){
							 dapeiImage2.setVisibility(View.VISIBLE);
							 PicassoUtil.getPicassoInstance(this).load(collocationsProducts.get(a).getmCoverImgUrl()).noFade().error(R.drawable.icon_loading_big).into( dapeiImage2);
							 dapeiImageAdd1.setVisibility(View.VISIBLE);
						}
						if(a == 2){
							 dapeiImage3.setVisibility(View.VISIBLE);
							 PicassoUtil.getPicassoInstance(this).load(collocationsProducts.get(a).getmCoverImgUrl()).noFade().error(R.drawable.icon_loading_big).into( dapeiImage3);
							 dapeiImageAdd2.setVisibility(View.VISIBLE);
						}
						if(a == 3){
							dapeiImageMore.setVisibility(View.VISIBLE);
						}
				}
				break;
			}
		}else{
			dapeiLayout.setVisibility(View.GONE);
		}
	}
	
	@Override
	public void onBackPressed() {
		// Dismisses the popup, if one is set, before the normal back handling runs.
		if (popupWindow!=null) {
			try {
				popupWindow.dismiss();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		super.onBackPressed();
	}
	public void bindProductInfo(){
		fabricView.setText(product.getmSettings());
		// The server sends these flags as strings: "1" means liked, and "1" in the customized flag
		// shows both design buttons; null or any other value counts as no.
		likeCheckBox.setSelected(product.getmLikedByMe()!=null && product.getmLikedByMe().equals("1"));
		likeCountView.setText(product.getmLikeCount());
		gradeView.setText(product.getmProductGrade());
		designButton.setVisibility(product.getMcustomized()!=null&&product.getMcustomized().equals("1")?View.VISIBLE:View.GONE);
		designButton2.setVisibility(product.getMcustomized()!=null&&product.getMcustomized().equals("1")?View.VISIBLE:View.GONE);
		buyButton.setVisibility(View.VISIBLE);
		logisticsView.setText(product.getmLogisticGrade());
		satisfactionView.setText(product.getmProductGrade());
		commentRadio.setText("买家评价（"+product.getmCommentCount()+"）");
		LinearLayout activityLayout = (LinearLayout) findViewById(R.id.activieyName);
		// Cleared first so each reload rebuilds the promotion labels instead of appending
		// duplicates.
		activityLayout.removeAllViews();
		if(product.getmPromotionName()!=null && product.getmPromotionName().size()>0){
			activityLayout.setVisibility(View.VISIBLE);
			for(String arg:product.getmPromotionName()){
				LayoutInflater inflater = LayoutInflater.from(this);
				TextView nameText = (TextView) inflater.inflate(R.layout.product_detail_coupon_text, null);
				nameText.setText(arg);
				activityLayout.addView(nameText);
			}
			activityLayout.invalidate();
		}else{
			// The layout is hidden while there are no promotions. A later load with promotions
			// sets it visible again.
			activityLayout.setVisibility(View.GONE);
		}
      
		try {
		  // Float.valueOf throws on a null or non-numeric grade; the catch leaves the rating bar
		  // as it was.
		  ratingBar.setRating(Float.valueOf(product.getmProductGrade()));
		} catch (Exception e) {
			if (!DebugFlags.isRelease()) {
				e.printStackTrace();
			}
		}
		
	}
	/**
	 * Loads the tab for the radio id and shows agreeLayout only for the comments tab. It returns
	 * the tab index, or -1 when the id matches no tab, in which case only lastState changes.
	 */
	private int selectTab(int checkedId) {

		int tabIndex = -1;
		lastState = checkedId;
		switch (checkedId) {
		case R.id.radio_0:
			ProductDetailTab item = fragments.get(0);
			agreeLayout.setVisibility(View.GONE);
			item.load();
			tabIndex = 0;
			break;
		case R.id.radio_1:
			ProductDetailTab evFragment = fragments.get(1);
			agreeLayout.setVisibility(View.VISIBLE);
			evFragment.load();
			tabIndex = 1;
			break;
		case R.id.radio_2:
			ProductDetailTab spFragment = fragments.get(2);
			agreeLayout.setVisibility(View.GONE);
			spFragment.load();
			tabIndex = 2;
			break;

		}
		return tabIndex;

	}
	

	@Override
	public void myClickHandler(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.share:
			MobclickAgent.onEvent(this, EnumUmengEvent.ProductShare.toString(),"商品页分享按钮点击量");
			ShareTarPlatform shareArg = new ShareTarPlatform();
			shareArg.setArgTitle(product.getmName());
			shareArg.setArgText(product.getmName());
			// The title link and the page link are both the configured share prefix followed by
			// the item id.
			shareArg.setArgTitleUrl(DebugFlags.getShareUrlPrefix()+product.getmItemId());
			shareArg.setArgImageUrl(product.getmCoverImgUrl());
			shareArg.setArgUrl(DebugFlags.getShareUrlPrefix()+product.getmItemId());
			shareArg.setFrom(EnumShareFrom.product);
			showSharePop(v, shareArg);
			break;
		case R.id.btn_buy:
			// Only a logged-in user reaches the order-count request; otherwise just the login
			// event is recorded.
			if(checkLogin(true)){
						MobclickAgent.onEvent(this, EnumUmengEvent.Goods.toString(),"详情页订购同款按钮点击量");
						requestCurrentArgument(v);
			}else{
				MobclickAgent.onEvent(this, EnumUmengEvent.Login.toString(),"点“订购同款”触发登录的次数");
			}
			break;
		case R.id.empty_refresh:
			selectTab(lastState);
			break;
		case R.id.fail_refresh:
			selectTab(lastState);
			break;
		case R.id.serverbtn:
			Intent intent = new Intent(this, WebViewActivity.class);
			intent.putExtra("IntentUrlFlag", "http://wx.store.example/weixin.php/Home/WebAct/service");
			intent.putExtra("IntentTitleFlag", "示例商城售后服务准则");
			intent.putExtra("IntentBooleanFlag", false);
			startActivity(intent);
			break;
		case R.id.btn_design2:
		case R.id.btn_design:
			MobclickAgent.onEvent(this, EnumUmengEvent.Goods.toString(),"调整细节按钮点击量");
			intent = new Intent(this,ProductProcesslListActivity.class);
			// The next screen reads the product from the application's shared object, so it is
			// stored before the screen starts.
			SysApplicationImpl.getInstance().setObject(product);
			this.startActivity(intent);
			break;
		case R.id.dapei_layout: //搭配购btn
			intent = new Intent(this,DapeiDetailActivity.class);
			SysApplicationImpl.getInstance().setObject(product);
			this.startActivity(intent);
			MobclickAgent.onEvent(this, EnumUmengEvent.Goods.toString(),"搭配购按钮点击量");
			break;
		case R.id.btn_top: //返回顶部
			// Returns the TBLayout and the header scroll to the top, and moves the list to its
			// first row when it has rows.
			tabLayout.scollTop();
			headerScroll.fullScroll(ScrollView.FOCUS_UP);
			if(listView.getCount()>0){
				listView.setSelection(0);	
			}
			break;
		}
	}
	


	/**
	 * 创建订单
	 */
	final void createOrder(){
		// Returns early without a login. On success the order details screen opens with the item
		// id and a false flag; on error only the dialog closes.
		if(!checkLogin(true)) return;
		final AlertDialogCustom dialogCustom =  AlertDialogCustom.getInstance(this, EnumDialog.progress, false).setMessage("加载中");
		dialogCustom.show(); 
		YBROrderData order = new YBROrderData();
		LinkedHashMap<String, Object> parameters = new LinkedHashMap<String, Object>();
		try {
			YBRUserRequests.requestCreateNoVisitOrder(parameters, product, order, true, false, new YBRResponse(this){

				@Override
				public void onSuccess(JSONObject json_root, int total, String desc) {
					if (dialogCustom.isShowing()) {
						dialogCustom.dismiss();
					}
					Intent intent = new Intent(ProductDetailActivity.this, OrderDetailsActivity.class);
					intent.putExtra(Constants.ProductDetailActivity_IntentStringFlag, product.getmItemId());
					intent.putExtra(Constants.ProductDetailActivity_IntentBooleanFlag, false);
					ProductDetailActivity.this.startActivity(intent);
				}

				
				@Override
				public void onError(String statusCode, String desc) {
					if (dialogCustom.isShowing()) {
						dialogCustom.dismiss();
					}
					
				}
			
			});
		} catch (Exception e) {
			if (!DebugFlags.isRelease()) {
				e.printStackTrace();
			}
		}
	
		
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			// 按下返回键的事件
			if (popupWindow != null && popupWindow.isShowing()) {
				// A back press while the popup is showing only closes it: returning false skips
				// super, so the activity stays, and clearing the field lets showArrangePopup build
				// a new popup next time.
				popupWindow.dismiss();
				popupWindow = null;
				return false;
			}
		}
		return super.dispatchKeyEvent(event);
	}




	


	@Override
	public boolean headerFootReached(MotionEvent event) {
		// True when the header scroll has reached its bottom. Example: content 2000 px, viewport
		// 1200 px and scrollY 800 give 2000 >= 2000.
		return (headerScroll.getScrollY()+headerScroll.getHeight() >= headerContent.getHeight()); 
	}



	@Override
	public boolean footerHeadReached(MotionEvent event) {
		boolean footerHeadReached = false;
		// True only when the list shows row 0 with its top edge at the very top; an empty list has
		// no child and reports false.
		if (listView.getFirstVisiblePosition() == 0) {
			View firstVisiableChild = listView.getChildAt(0);
			if (firstVisiableChild != null) {
				footerHeadReached = (firstVisiableChild.getTop() == 0);
			}
		}
		return footerHeadReached;
	}



	@Override
	public void onPageChanged(int id) {
		if (topButton!=null) {
			// The top button is visible only while TBLayout reports page id 12.
			topButton.setVisibility(id == 12 ? View.VISIBLE : View.GONE);
		}
	}

	
	private void likeProduct(final boolean  flag){
        YBRPreProductRequests productRequests = new YBRPreProductRequests();
		productRequests.requestLikePreProdectById(flag,product,new YBRResponse(this) {
			
			@Override
			public void onSuccess(JSONObject json_root, int total, String desc) {
				// View and model change only after the server accepts. Example: liking with a
				// count of "41" stores "42", and unliking stores "40"; a non-numeric count makes
				// Long.valueOf throw. No error callback is overridden here, so nothing in this
				// method changes on failure.
				likeCheckBox.setSelected(flag);
				product.setmLikedByMe(flag?"1":"0");
				product.setmLikeCount((Long.valueOf(product.getmLikeCount()) + (flag?1:-1))+"");
				String likeCount = product.getmLikeCount();
				likeCountView.setText(likeCount);
			}
		});
	}
	/**
	 * 获取商品详情
	 */
	private void loadProductDetail(){
		// Without a product there is nothing to request, so the screen leaves through jumpToTab.
		if(product == null){
			jumpToTab();
		}else{
			new YBRPreProductRequests().requestGetPreProdectById(product,new YBRResponse(this){

				@Override
				public void onSuccess(JSONObject json_root, int total, String desc) {
					// Binds from the same product object that was passed to the request, then
					// reloads the pager images.
					bindProductInfo();
					bindCollocations();
					pageAdapter.reload();
				}
				
			});
		}
	}
	
	/**
	 * 添加商品到订单
	 */
	private void addProductsToOrder(final Map customerInfo){
		final  AlertDialogCustom dialog = AlertDialogCustom.getInstance(this, EnumDialog.progress, false);
		dialog.setMessage("请求中").show();
    	YBRPreProductRequests   requests  = new YBRPreProductRequests();
		requests.requestToAddProductsToOrder(customerInfo, product, true, false,new YBRResponse(this){

			@Override
			public void onSuccess(JSONObject json_root, int total, String desc) {
				YBROrderData orderData = null;
				try {
					// The order is the first object of the array under Constants.RequestKeyTag; a
					// missing key or an empty array throws JSONException, which closes the dialog
					// and leaves through jumpToTab.
					orderData= new YBROrderData(json_root.getJSONArray(Constants.RequestKeyTag).getJSONObject(0));
				} catch (JSONException e) {
					if (!DebugFlags.isRelease()) {
						e.printStackTrace();
					}
					if (!DebugFlags.isRelease()) {
						e.printStackTrace();
					}
					jumpToTab();
					if (dialog.isShowing()) {
						dialog.dismiss();
					}
					return;
				}
				// Parsing succeeded above, so orderData is set at this point.
				orderData.setProducts(product);
				Intent intent = new Intent(ProductDetailActivity.this, OrderPayActivity.class);
				// OrderPayActivity receives the order, with this product attached, through the
				// shared object.
				SysApplicationImpl.getInstance().setObject(orderData);
				ProductDetailActivity.this.startActivity(intent);
				if (dialog.isShowing()) {
					dialog.dismiss();
				}
			}
			
			@Override
			public void onError(String statusCode, String desc) {
				if (dialog.isShowing()) {
					dialog.dismiss();
				}
				
			}
		});
    	
	}
	
	/**
	 * 请求未支付和已支付订单的数量
	 */
	public void requestCurrentArgument(final View v){
		if (checkLogin(true)) {
			final  AlertDialogCustom dialog = AlertDialogCustom.getInstance(this, EnumDialog.progress, false);
			dialog.setMessage("请求中").show();
			YBROrderRequests orderRequests = new YBROrderRequests();
			orderRequests.requestNoPayAndPayedOrderCount(product,new YBRResponse(this){

				@Override
				public void onSuccess(JSONObject json_root,
						int total, String desc) {
					if (dialog.isShowing()) {
						dialog.dismiss();
					}
					try {
						String placeOderCount = json_root.getString(Constants.PlaceOrderCount);
						String buyNowCount = json_root.getString(Constants.BuyNowCount);
						int   durationType = 0;
						// Maps the counts to durationType: any placed order gives 2, otherwise
						// three or more buy-now orders give 1, and anything else gives 0. Example:
						// counts "0" and "3" give 1; a non-numeric count throws and leaves through
						// jumpToTab.
						if (Integer.valueOf(placeOderCount)   >=  1) {
							durationType = 2;
						}else if (Integer.valueOf(buyNowCount)   >=  3) {
							durationType = 1;
						} else{
							durationType = 0;
						}
						showArrangePopup(v,durationType);
					} catch (Exception e) {
						if (!DebugFlags.isRelease()) {
							e.printStackTrace();
						}
						jumpToTab();
					}
					
				}
				
				@Override
				public void onError(String statusCode, String desc) {
					if (dialog.isShowing()) {
						dialog.dismiss();
					}
					
				}
			});
		}

	}
	/**
	 * 订购同款
	 */
	protected void showArrangePopup(View v, int durationType) {
		// Acts as a toggle. With no popup it builds one and shows it full size at the bottom of
		// the anchor's window; with a popup already set it only closes it.
		if (popupWindow == null) {
			LayoutInflater  inflater =(LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
			View view = inflater.inflate(R.layout.product_arrangement_layout, null);
			Button cancelBtn = (Button) view.findViewById(R.id.cancel);
			// Each of the three buttons clears popupWindow after dismissing, so the next call
			// builds a new popup instead of closing an old one.
			cancelBtn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (popupWindow!=null) {
							popupWindow.dismiss();
							popupWindow = null;
						}
					}
				});
			view.findViewById(R.id.go_contact).setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
                     Utils.goWenXinChart(ProductDetailActivity.this);
					if (popupWindow!=null) {
						popupWindow.dismiss();
						popupWindow = null;
					}
				}
			});
			
			view.findViewById(R.id.go_arrange).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					
					if (popupWindow!=null) {
						popupWindow.dismiss();
						popupWindow = null;
					}
                     // Runs after the popup is closed, so order creation starts with the popup
                     // gone and its field cleared.
                     createOrder();
				}
			});
			popupWindow = new PopupWindow(view);
			popupWindow.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
			popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
			popupWindow.showAtLocation(v, Gravity.BOTTOM, 0, 0);
		}else {
			if (popupWindow!=null) {
				popupWindow.dismiss();
				popupWindow = null;
			}
		}
	}
	


	/**
	 * Inflates the list header view and also stores it in emptyView, which initViews relies on
	 * before it builds the tabs.
	 */
	protected View createEmptyView() {
		LayoutInflater  inflater =(LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.empty_layout, null);
		emptyView = view;
		return view;
	}
	
	
}
