/*
 * Shows the detail text of the order product given to the constructor in a TextView from the order
 * product detail layout. When the no-argument constructor is used, product stays null and the view
 * keeps the layout's own text.
 */
package com.zendador.ybrenstore.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.zendador.ybrenstore.DataModule.Data.YBROrderProductData;
import com.zendador.ybrenstore.DataModule.Data.YBRShopCategoryData;
import com.zendador.ybrenstore.R;
import com.zendador.ybrenstore.adapter.ShopCategoryAdapter;

import java.util.ArrayList;
import java.util.List;

public class ProductDetailFrameFragment extends BaseFragment implements
        View.OnClickListener {

    private ListView listView;
    ShopCategoryAdapter categoryAdapter;

    private List<YBRShopCategoryData> categories = new ArrayList<YBRShopCategoryData>();
    YBROrderProductData product;
    private float scale;

    private Handler handler = new ProductDetailHandler(this);

    public ProductDetailFrameFragment() {
    }

    /**
     * Holds the product so onCreateView can read its detail text later. Nothing is read from
     * fragment arguments.
     */
    public ProductDetailFrameFragment(YBROrderProductData product) {
        this.product = product;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View contentView = inflater.inflate(
                R.layout.order_product_detail_frame_layout, null);
        showProductDetail(contentView);
        return contentView;
    }

    /**
     * Runs once per view creation from onCreateView, so the text is set again each time the view
     * is rebuilt.
     */
    private void showProductDetail(View contentView) {
        TextView style = (TextView) contentView.findViewById(R.id.style);
        // Makes the TextView save its text in the view's instance state, so restored text can
        // survive recreation even when product is null.
        style.setFreezesText(true);
        if (product != null) {
            style.setText(product.getmProductDetail());
        }
    }

    @Override
    public void onClick(View v) {

    }

}
