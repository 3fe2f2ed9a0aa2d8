/*
 * Hosts two lists in one frame, a today's-wear fragment and a favorites fragment, and switches
 * between them with a radio group by hiding one and showing the other rather than replacing them.
 * onCreate reuses fragments the framework restored under their tags, or adds both fresh with
 * today's wear visible. It always flags today's wear for refresh. The action-bar save button
 * drives the favorites edit mode and is shown only on the favorites tab.
 */
package com.zendador.ybrenstore.activity;

import android.app.FragmentTransaction;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.zendador.ybrenstore.R;
import com.zendador.ybrenstore.fragment.FavoritesListFragment;
import com.zendador.ybrenstore.fragment.TodayWearFragment;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class MyCollectionsActivity extends BaseActivity implements
        RadioGroup.OnCheckedChangeListener, View.OnClickListener {
    private FavoritesListFragment favorites;
    private TodayWearFragment wear;
    private boolean payed = false;
    private DisplayMetrics metrics;
    private Button save;
    private Handler handler = new Handler() {

        public void handleMessage(Message msg) {
            switch (msg.what) {

            }
        }
    };

    public boolean isPayed() {
        return payed;
    }

    public void setPayed(boolean payed) {
        this.payed = payed;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.collection_layout);
        metrics = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(metrics);

        View actionBarLayout = setCustomActionBarLayout(R.layout.actionbar_mine_favorite);
        TextView title = (TextView) actionBarLayout.findViewById(R.id.title);

        save = (Button) actionBarLayout.findViewById(R.id.save);
        View back = actionBarLayout.findViewById(R.id.back);

        save.setOnClickListener(this);
        back.setOnClickListener(this);

        title.setText("我的收藏");

        RadioGroup group = (RadioGroup) findViewById(R.id.raido_group);
        group.setOnCheckedChangeListener(this);
        // Looking fragments up by tag finds the instances the fragment manager restored after
        // recreation, so they are not added a second time.
        favorites = (FavoritesListFragment) this.getFragmentManager().findFragmentByTag("favorites");
        wear = (TodayWearFragment) this.getFragmentManager().findFragmentByTag("wear");
        // If either tag is missing, both fragments are created anew and added under their tags.
        if (favorites == null || wear == null) {
            favorites = new FavoritesListFragment();
            wear = new TodayWearFragment();
            FragmentTransaction trans = this.getFragmentManager().beginTransaction();
            trans.add(R.id.framelayout, wear, "wear");
            trans.add(R.id.framelayout, favorites, "favorites");
            // commitAllowingStateLoss lets the commit proceed even after state was saved,
            // accepting that the change may be lost if the activity is later restored.
            trans.hide(favorites).show(wear).commitAllowingStateLoss();
        }
        // Runs on every onCreate, whether the fragment is new or restored.
        wear.setNeedsRefresh(true);

    }

    @Override
    @SensorsDataInstrumented
    public void onCheckedChanged(RadioGroup radioGroup, int id) {
        switch (id) {
            case R.id.radio_preproduct:
                // Save is shown only with favorites, since its clicks go to favorites.switchMode.
                save.setVisibility(View.VISIBLE);
                this.getFragmentManager().beginTransaction()
                        .hide(wear).show(favorites).commitAllowingStateLoss();
                break;
            case R.id.radio_todaywear:
                save.setVisibility(View.GONE);
                this.getFragmentManager().beginTransaction()
                        .hide(favorites).show(wear).commitAllowingStateLoss();

                break;
        }
        SensorsDataAutoTrackHelper.trackRadioGroup(radioGroup, id);
    }


    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.save:
                // switchMode receives the label before it flips: "编辑" when entering edit mode,
                // "完成" when leaving it. Afterwards "编辑" becomes "完成" and any other label becomes
                // "编辑".
                favorites.switchMode(save.getText().toString().trim());
                if (save != null) {
                    if (save.getText().toString().trim().equals("编辑"))
                        save.setText("完成");
                    else {
                        save.setText("编辑");
                    }
                }
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }


}
