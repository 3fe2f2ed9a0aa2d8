/*
 * Shows the user's private dressing consultant, or an empty state inviting them to book one.
 * onCreate sets the action-bar and empty-state texts and then calls loadContacter, which shows a
 * progress dialog and asks YBRUserRequests to fill the shared contacterData, handing the dialog to
 * ContacterRequestCallback. showContacter reads that same object to choose between the detail
 * layout and the empty layout. The click handler uses it to build a share card or open an Udesk
 * chat that names the consultant. Any exception during setup sends the user to jumpToTab instead.
 */
package com.zendador.ybrenstore;

import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.zendador.ybrenstore.DataModule.Data.YBRContacterData;
import com.zendador.ybrenstore.DataModule.Data.YBRUserRequests;
import com.zendador.ybrenstore.DataModule.Manager.YBRMyDataManager;
import com.zendador.ybrenstore.config.DebugFlags;
import com.zendador.ybrenstore.util.AlertDialogCustom;
import com.zendador.ybrenstore.util.CircleTransform;
import com.zendador.ybrenstore.enumBase.EnumDialog;
import com.zendador.ybrenstore.util.InputManagerGlobal;
import com.zendador.ybrenstore.util.PicassoUtil;
import com.zendador.ybrenstore.util.ShareTarPlatform;
import com.zendador.ybrenstore.util.UdeskManager;

public class MyContacterActivity extends BaseActivity {

	/**
	 * Created up front and filled in place by the request, so showContacter and the click handlers
	 * never see a null object, only fields that may still be empty.
	 */
	private YBRContacterData contacterData =new YBRContacterData();
	private DisplayMetrics displayMetrics;
	private String contacterName;
	private Button actionButton;
	private View imageLayout;

	Handler handler=new ContacterHandler(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_contacter_layout);

		displayMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		// Everything from the view lookups through the start of the request sits in one try, so a
		// missing view or a request that throws on start leaves the screen through jumpToTab.
		try{
			View actionbarView=setCustomActionBarLayout(R.layout.actionbar_product_detail);
			TextView title=(TextView) actionbarView.findViewById(R.id.title);
			title.setText("私人着装顾问");
			TextView emptyText=(TextView) this.findViewById(R.id.empty_text);
			emptyText.setText("暂无私人着装顾问");
			imageLayout=findViewById(R.id.img_layout);
			TextView emptyText2=(TextView) this.findViewById(R.id.empty_text2);
			emptyText2.setText("现在预约，即可享受美女着装顾问一对一的专属尊享体验");
		
			loadContacter();
			
		}catch(Exception e){
			if(DebugFlags.isDebug())
				e.printStackTrace();
			if (DebugFlags.isDebug() && DebugFlags.isDebug()) {
				e.printStackTrace();
			} 
			jumpToTab();
		}
	}

	@Override
	public void onResume() {
		super.onResume();

	}

	/**
	 * The details show only when getmIsExit equals "有". A null flag or any other value falls to
	 * the empty state, and so does data that has not arrived yet.
	 */
	public void showContacter(){

		if ((contacterData.getmIsExit()!=null)&&contacterData.getmIsExit().equals("有")){
			findViewById(R.id.mainlayout).setVisibility(View.VISIBLE);

			ImageView userImage =(ImageView) findViewById(R.id.img);
			// empty_layout may not exist in the inflated layout, so it is checked before use.
			// empty_refresh is hidden and shown together with it.
			if (findViewById(R.id.empty_layout)!=null){

				findViewById(R.id.empty_layout).setVisibility(View.GONE);
				findViewById(R.id.empty_refresh).setVisibility(View.GONE);
			}
			// Image load errors are swallowed so that a bad photo URL still lets the text fields
			// below be filled.
			try {
				PicassoUtil.getPicassoInstance(this).load(contacterData.getmPhotoUrl()).transform(new CircleTransform()).into(userImage);
			} catch (Exception e) {
			}
			
			TextView name=(TextView) findViewById(R.id.name);
			name.setText(contacterData.getmRealName());

			TextView count =(TextView) findViewById(R.id.count);
			count.setText(contacterData.getmServiceCount());

			TextView photo=(TextView) findViewById(R.id.photo);
			photo.setText(contacterData.getmCellphone());

			TextView wxContact =(TextView) findViewById(R.id.wx_contact);
			wxContact.setText(contacterData.getmWx());

			TextView fan =(TextView) findViewById(R.id.fan);
			fan.setText(contacterData.getmHobbies());
			TextView text =(TextView) findViewById(R.id.text);
			text.setText(contacterData.getmDescribtion());
		}else{
			if (findViewById(R.id.empty_layout)!=null){
				findViewById(R.id.empty_layout).setVisibility(View.VISIBLE);
				findViewById(R.id.empty_refresh).setVisibility(View.VISIBLE);
			}
			findViewById(R.id.mainlayout).setVisibility(View.GONE);
		}

	}
	@Override
	public void myClickHandler(View view) {
		// The soft keyboard is hidden on every click, before the switch chooses an action.
		InputManagerGlobal.getInstance().hide(view);
		switch(view.getId()){
		case R.id.back:
			finish();
			break;
		case R.id.share:
			// Sharing needs a non-blank consultant phone number. Without one the click does
			// nothing, which also covers data that has not loaded.
			if (contacterData.getmCellphone()!=null&&contacterData.getmCellphone().trim().length()>0){
				ShareTarPlatform pt=new ShareTarPlatform();
				pt.setArgTitle("“锦衫坊”私人着装顾问["+contacterData.getmName()+"]服务非常专业，我推荐她！");
				pt.setArgText("我向您推荐“锦衫坊”的量身定制服务，新客体验价最低199元");
				// The share link carries the logged-in user's id from YBRMyDataManager, not the
				// consultant's. The same address is used as both the title URL and the content
				// URL.
				pt.setArgTitleUrl("app.shop.example/index.php?c=about&a=consultant&UserId="+YBRMyDataManager.getInstance().getmUserData().getmUserId());
				pt.setArgImageUrl(contacterData.getmPhotoUrl());
				pt.setArgUrl("app.shop.example/index.php?c=about&a=consultant&UserId="+YBRMyDataManager.getInstance().getmUserData().getmUserId());

				this.showSharePop(view,pt);
			}
			break;
		case R.id.btn_buy:
			// Both this case and the complaint case open an Udesk session and differ only in the
			// preset message that names the consultant.
			UdeskManager.getInstance().start(this, "我想联系我的私人着装顾问："+contacterData.getmRealName());
			break;
		case R.id.empty_refresh:
			jumpToArrangement();
			break;
		case R.id.btn_say:
			UdeskManager.getInstance().start(this, "我想投诉我的私人着装顾问："+contacterData.getmRealName());
			break;
		}

	}

	private void loadContacter(){

		// This method keeps no reference of its own to the dialog beyond passing it to the
		// callback together with this activity.
		final AlertDialogCustom alertCustom=AlertDialogCustom.getInstance(this, EnumDialog.progress, false).setMessage("加载中");
		alertCustom.show();

		YBRUserRequests request=new YBRUserRequests();
		// contacterData is passed in so the request fills this activity's own object rather than
		// returning a new one.
		request.requestGetMyContacter(contacterData, new ContacterRequestCallback(this, alertCustom));

	}



}
