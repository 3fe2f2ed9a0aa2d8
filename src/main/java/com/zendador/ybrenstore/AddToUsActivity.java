/*
 * Collects a cellphone number, name, company and position and sends them as a join request. While
 * the request runs, a progress dialog is shown. onCreate sizes two images so each height is a
 * fixed fraction of the screen width minus the dp_40 dimension, then sets the action bar title.
 * Clicks go through myClickHandler, which hides the soft keyboard before handling back or submit.
 * Page start and end are reported to MobclickAgent in onResume and onPause.
 */
package com.zendador.ybrenstore;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zendador.ybrenstore.DataModule.Data.YBRUserRequests;
import com.zendador.ybrenstore.util.AlertDialogCustom;
import com.zendador.ybrenstore.enumBase.EnumDialog;
import com.zendador.ybrenstore.util.InputManagerGlobal;
import com.umeng.analytics.MobclickAgent;

import java.util.LinkedHashMap;
import java.util.Map;

@SuppressLint("ResourceAsColor")
public class AddToUsActivity extends BaseActivity implements View.OnClickListener {

	private TextView nameText, companyText, cellphoneText, positionText;
	private DisplayMetrics metrics;

	private float screenWidth;
	private ImageView bgImage;
	private ImageView wordImage;
	/**
	 * Height-to-width ratio for the background image. For example, with a 1080 px wide screen and
	 * dp_40 at 120 px, the height is (1080 - 120) * 0.35820895 = 343.88, cut to 343 by the int
	 * cast.
	 */
	private float bgRatio = 0.35820895f;
	/**
	 * Height-to-width ratio for the text image. With the same 960 px width, the height is 434.63,
	 * cut to 434.
	 */
	private float wordRatio = 0.45273632f;

	// handler
	Handler handler = new AddToUsHandler(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.add_tous_layout);

		// Any exception during view lookup, image sizing or action bar setup is swallowed. The
		// screen then keeps the layout's own sizes and title, and views not yet looked up stay
		// null.
		try {
			metrics = new DisplayMetrics();

			getWindowManager().getDefaultDisplay().getMetrics(metrics);

			screenWidth = metrics.widthPixels;

			nameText = (TextView) findViewById(R.id.arrang_name);
			companyText = (TextView) findViewById(R.id.arrang_company);
			cellphoneText = (TextView) findViewById(R.id.arrang_photo);
			positionText = (TextView) findViewById(R.id.arrang_position);


			bgImage = (ImageView) findViewById(R.id.imageBg);
			LinearLayout.LayoutParams imageDesc = (LinearLayout.LayoutParams) bgImage.getLayoutParams();
			imageDesc.weight = -1;
			// getDimension returns pixels, so dp_40 is subtracted from a pixel width before the
			// ratio is applied.
			imageDesc.height = (int) ((screenWidth - getResources().getDimension(R.dimen.dp_40)) * bgRatio);
			bgImage.setLayoutParams(imageDesc);

			wordImage = (ImageView) findViewById(R.id.imageWord);
			LinearLayout.LayoutParams contentDesc = (LinearLayout.LayoutParams) wordImage.getLayoutParams();
			contentDesc.weight = -1;
			contentDesc.height = (int) ((screenWidth - getResources().getDimension(R.dimen.dp_40)) * wordRatio);
			wordImage.setLayoutParams(contentDesc);

			View vTopBar = setCustomActionBarLayout(R.layout.actionbar_right_back);
			((TextView)vTopBar.findViewById(R.id.title)).setText("今日风尚人物，等您来加入");

		} catch (Exception e) {
			// layout setup failures are ignored
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}

	@Override
	public void onPause() {
		super.onPause();

		// 页面统计
		MobclickAgent.onPageEnd("申请加入页");
		MobclickAgent.onPause(this);
	}

	@Override
	public void onResume() {
		super.onResume();

		// 页面统计
		MobclickAgent.onPageStart("申请加入页");
		MobclickAgent.onResume(this);
	}

	@Override
	public void myClickHandler(View v) {
		// Runs before the switch, so the keyboard is hidden for every clicked view, even ids with
		// no case.
		InputManagerGlobal.getInstance().hide(v);
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.submit_arrange:
			submitJoinRequest();
			break;
		}
	}

	/**
	 * Builds a one-button dialog from the given title and message. Its positive button does
	 * nothing except dismiss the dialog.
	 */
	private void showMessageDialog(String title, String message) {
		final AlertDialogCustom mAldc = AlertDialogCustom.getInstance(this, EnumDialog.btn_text1, false);
		mAldc.setTitleText(title);
		mAldc.setMessage(message);
		mAldc.setPositiveBtnText("知道了");
		mAldc.setPositiveBtnClickListen(new AlertDialogCustom.OnDialogItemClickListen() {

			@Override
			public void onClickListen(AlertDialogCustom dialog, boolean isPositive) {
				mAldc.dismiss();
			}

		});
		mAldc.show();
	}

	private void submitJoinRequest() {
		// The LinkedHashMap keeps insertion order, so the parameters iterate as Cellphone, Name,
		// Company, Position. Each value is trimmed, and an empty field is sent as an empty string
		// because no check is made here.
		Map<String, Object> params = new LinkedHashMap<String, Object>();
		params.put("Cellphone", cellphoneText.getText().toString().trim());
		params.put("Name", nameText.getText().toString().trim());
		params.put("Company", companyText.getText().toString().trim());
		params.put("Position", positionText.getText().toString().trim());

		// The progress dialog is handed to DailySignCallback together with this activity. Nothing
		// in this method dismisses it, so closing it is left to that callback.
		AlertDialogCustom progressDialog = AlertDialogCustom.getInstance(this, EnumDialog.progress, false)
				.setMessage("加载中");
		progressDialog.show();
		new YBRUserRequests().requestDailySign(params,
				new DailySignCallback(this, progressDialog));
	}

	@Override
	public void onClick(View v) {
	}
}
