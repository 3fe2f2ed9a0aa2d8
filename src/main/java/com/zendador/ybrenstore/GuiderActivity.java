/*
 * Shows a guide as a horizontal pager of four full-width images and leads into the main tab
 * screen. onCreate reads the screen metrics, fills the image list and then builds the pager, whose
 * adapter needs both. A page-change listener attached through the indicator shows the start button
 * with a fade-in only on the last image and hides it with a fade-out elsewhere. Tapping start
 * records the version name in shared preferences and replaces this screen with MainTabActivity.
 */
package com.zendador.ybrenstore;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.animation.AnimationUtils;

import com.zendador.ybrenstore.activity.MainTabActivity;
import com.zendador.ybrenstore.adapter.GuiderPageAdapter;
import com.zendador.ybrenstore.app.SysApplicationImpl;
import com.zendador.ybrenstore.enumBase.EnumUmengEvent;
import com.zendador.ybrenstore.util.IconPageIndicator;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class GuiderActivity extends BaseActivity implements ViewPager.OnPageChangeListener{
    private ViewPager viewPager;
    private IconPageIndicator pageIndicator;

    private DisplayMetrics displayMetrics;

    private GuiderPageAdapter guiderAdapter;

    View startButton;
    /**
     * Drawable ids in display order; its size also decides which position counts as the last page.
     */
    List<Integer> guideImages = new ArrayList<Integer>();
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
        }
    };
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.guider_layout);

        displayMetrics = new DisplayMetrics();
        // Must run before initViews, which passes widthPixels to the adapter.
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

        initGuideImages();

        initViews();
    }

    private void initGuideImages(){
        // Cleared first so a repeated call does not add the four images twice.
        guideImages.clear();
        guideImages.add(R.drawable.guider_0);
        guideImages.add(R.drawable.guider_1);
        guideImages.add(R.drawable.guider_2);
        guideImages.add(R.drawable.guider_3);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without adding any menu items.
        return true;
    }


    public void initViews(){

        startButton = findViewById(R.id.start);

        viewPager = (ViewPager) findViewById(R.id.viewpager);
        guiderAdapter = new GuiderPageAdapter(this, LayoutInflater.from(this), guideImages, displayMetrics.widthPixels);
        viewPager.setAdapter(guiderAdapter);
        pageIndicator = (IconPageIndicator) findViewById(R.id.id_indicator);
        // The indicator is bound to the pager first, and the listener is then set on the indicator
        // rather than directly on the pager.
        pageIndicator.setViewPager(viewPager);
        pageIndicator.setOnPageChangeListener(pageChangeListener);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("引导页");
        MobclickAgent.onPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("引导页");
        MobclickAgent.onResume(this);
    }

    @Override
    public void myClickHandler(View view) {
        switch (view.getId()) {
            case R.id.start:
                // Order matters: the main screen is started and the preference written before
                // finish closes this one.
                MobclickAgent.onEvent(this, EnumUmengEvent.StartGuide.toString(), "引导页开始按钮点击");
                startActivity(new Intent(this, MainTabActivity.class));
                // Stores "guider" followed by the current version name under the key
                // getVersionName. The back button finishes without writing it.
                SysApplicationImpl.getInstance().setSharedPref("getVersionName", "guider"+ SysApplicationImpl.getInstance().getVersionName());
                finish();
                break;
            case R.id.back:
                finish();
                break;
        }

    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
    }


    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

            // arg0 is the leftmost visible page, so the button appears as soon as the last image
            // becomes the left page; with four images, that is index 3.
            if (arg0 == guideImages.size() - 1) {
                // Checking visibility first keeps the animation from replaying on every scroll
                // callback.
                if(startButton.getVisibility()!=View.VISIBLE){
                    startButton.setVisibility(View.VISIBLE);
                    startButton.startAnimation(AnimationUtils.loadAnimation(GuiderActivity.this, R.anim.hint_alpha));
                }
            }else{
                if(startButton.getVisibility()==View.VISIBLE){
                    startButton.setVisibility(View.GONE);
                    startButton.startAnimation(AnimationUtils.loadAnimation(GuiderActivity.this, R.anim.disappear_alpha));
                }
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }

        @Override
        public void onPageSelected(int arg0) {
            // Applies the same last-page rule when a page is selected. The visibility checks make
            // it harmless for both callbacks to run for one change.
            if (arg0 == guideImages.size() - 1) {
                if(startButton.getVisibility()!=View.VISIBLE){
                    startButton.setVisibility(View.VISIBLE);
                    startButton.startAnimation(AnimationUtils.loadAnimation(GuiderActivity.this, R.anim.hint_alpha));
                }
            }else{
                if(startButton.getVisibility()==View.VISIBLE){
                    startButton.setVisibility(View.GONE);
                    startButton.startAnimation(AnimationUtils.loadAnimation(GuiderActivity.this, R.anim.disappear_alpha));
                }
            }
        }
    };
}
