/*
 * Shows the child entries of one category in a vertical list. The owner must call setCategory and
 * setHandler before the view is created, because onCreateView reads both through initList.
 * onCreateView inflates the layout, records the screen width in pixels and then builds the list.
 * The adapter gets the category name, its children, the screen width and a computed image width.
 * The scroll and touch listeners send events to the handler given through setHandler.
 */
package com.zendador.ybrenstore.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zendador.ybrenstore.R;
import com.zendador.ybrenstore.api.data.CategoryData;
import com.zendador.ybrenstore.adapter.CategoryAdapter;
import com.zendador.ybrenstore.listener.ListScrollListener;
import com.zendador.ybrenstore.listener.ListTouchListener;
import com.zendador.ybrenstore.view.YBRBaseRecycleView;

public class NaviCategoryFragment extends BaseFragment {
    private CategoryAdapter adapter;
    private YBRBaseRecycleView listView;
    private View emptyLayout;
    CategoryData category;
    private float screenWidth;

    private Handler handler;
    /**
     * Its only branch is the default case, so every message that arrives here is dropped.
     */
    private Handler messageHandler = new Handler() {
        public void handleMessage(Message msg) {

            int what = msg.what;
            switch (what) {
                default:
                    break;
            }

        }

        ;
    };

    public Handler getHandler() {
        return handler;
    }

    @Override
    public BaseFragment createFragment() {
        // Returns a new fragment rather than this instance, so no category or handler carries over
        // to it.
        return this.newInstance();
    }



    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    public NaviCategoryFragment newInstance() {
        NaviCategoryFragment fragment = new NaviCategoryFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View ll = inflater.inflate(R.layout.nav_category_list, null);
        emptyLayout = ll.findViewById(R.id.list_request_empty_layout);
        screenWidth = getActivity().getResources().getDisplayMetrics().widthPixels;
        // Runs after screenWidth is set, because initList uses that width for the adapter and the
        // image size.
        initList(ll);


        return ll;
    }

    public void refresh() {
    }

    public void setCategory(CategoryData category) {

        this.category = category;

    }


    private void initList(View rootView) {
        // Without a category the list gets no layout manager, adapter or listeners, and the
        // inflated layout is returned as it is.
        if (category==null){
            return;
        }
        listView = (YBRBaseRecycleView) rootView.findViewById(R.id.listview);
        float sidebarWidth = getResources().getDimension(R.dimen.dp_1);
        // Four images share the screen with three 1dp gaps between them. For a 1080 px screen and
        // a 3 px dp_1, (1080 - 9) / 4 = 267 px by integer division.
        int imageWidth = ((int)(screenWidth-(3*sidebarWidth)))/4;
        listView.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new CategoryAdapter(getActivity(),category.getName(), category.getChildren(), (int)screenWidth,imageWidth);
        listView.setAdapter(adapter);

        // Both listeners get the handler from setHandler, so it must be set before onCreateView
        // runs. TabTypeFragment passes its own handler to each category fragment it creates.
        listView.setOnScrollListener(new ListScrollListener(getActivity(), this.handler, listView));
        listView.setOnTouchListener(new ListTouchListener(getActivity(), this.handler, listView));
    }
}
