/*
 * Pages through outfit looks. Each page shows a main image on the left and up to two paired
 * products, top and bottom, each with a name and price. A tap on the left image puts a
 * YBRDapeiLookData carrying the look item id into SysApplicationImpl and opens
 * DapeiLookDetailActivity. A tap on the top or bottom product calls BaseActivity.flatJump with
 * type "10" and that product's shop item id as the event id. instantiateItem creates a
 * ViewpagerItem, binds it with setData and returns the page itself as the key, which
 * isViewFromObject matches by identity. The list is fixed when the adapter is built.
 */
package com.zendador.ybrenstore.adapter

import android.content.Context
import android.content.Intent
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.viewpager.widget.PagerAdapter
import com.zendador.base.util.ViewClickBinder
import com.zendador.ybrenstore.DataModule.Data.YBRDapeiLookData
import com.zendador.ybrenstore.DataModule.Data.YBRImageDataWithHtml
import com.zendador.ybrenstore.DataModule.Data.YBRProductDapeiData
import com.zendador.ybrenstore.R
import com.zendador.ybrenstore.activity.BaseActivity
import com.zendador.ybrenstore.activity.DapeiLookDetailActivity
import com.zendador.ybrenstore.app.SysApplicationImpl
import com.bumptech.glide.Glide

class ProductDapeiPageAdapter : PagerAdapter {
    private val context: Context
    /**
     * Taken as given at construction and never replaced, so getCount always equals its current
     * size.
     */
    private val products: List<YBRProductDapeiData>


    constructor(mContext: Context, listDatas: MutableList<YBRProductDapeiData>) {
        this.context = mContext
        this.products = listDatas
    }

    /**
     * One page. It registers itself as the click listener on five of its views and tells them
     * apart by view id in onClick.
     */
    inner class ViewpagerItem : FrameLayout, View.OnClickListener {
        private var container: ViewGroup? = null
        private var leftImage: ImageView? = null
        private var topImage: ImageView? = null
        private var bottomImage: ImageView? = null
        private var addButton: View? = null
        private var topLayout: View? = null
        private var bottomLayout: View? = null
        private var topName: TextView? = null
        private var bottomName: TextView? = null
        private var topPrice: TextView? = null
        private var bottomPrice: TextView? = null
        /**
         * The look bound by setData; onClick reads it, so a tap before setData finds it null.
         */
        private var product: YBRProductDapeiData? = null

        constructor(context: Context, container: ViewGroup?) : super(
            context) {
            this.container = container
            initView()
        }

        constructor(context: Context, attrs: AttributeSet?) : super(
            context, attrs) {
            initView()
        }

        /**
         * Detaches this page from the pager container after clearing the left image's bitmap.
         */
        fun removeFromContainer() {
            leftImage!!.setImageBitmap(null)
            container!!.removeView(this)
        }

        fun release() {
        }

        /**
         * Every field stays nullable because findViewById returns null for an id the layout lacks;
         * setData checks the layouts and images before adding listeners.
         */
        fun initView() {
            val inflatIn = LayoutInflater.from(this@ViewpagerItem.getContext())
            val view: View = inflatIn.inflate(R.layout.product_dapei_pager_item, null)
            leftImage = view.findViewById(R.id.imageLeft)
            topImage = view.findViewById(R.id.imageTop)
            bottomImage = view.findViewById(R.id.imageBottom)
            addButton = view.findViewById(R.id.imageAdd)
            topLayout = view.findViewById(R.id.layoutTop)
            bottomLayout = view.findViewById(R.id.layoutBottom)
            topName = view.findViewById(R.id.nameTop)
            topPrice = view.findViewById(R.id.priceTop)
            bottomPrice = view.findViewById(R.id.priceBottom)
            bottomName = view.findViewById(R.id.nameBottom)
            this@ViewpagerItem.addView(view)
        }

        /**
         * Top and bottom views each have an image id and a layout id that lead to the same action,
         * so a tap on either part of a block does the same thing.
         */
        override fun onClick(v: View) {

            when (v.id) {
                R.id.imageLeft -> {
                    // The left image acts only once a look is bound; it passes only the look item
                    // id, in a new YBRDapeiLookData.
                    if (product != null) {

                        val look = YBRDapeiLookData()
                        look.setmLookItemId(product!!.getmLookItemId())
                        val intentDapeilookDetail: Intent = Intent(
                            this@ProductDapeiPageAdapter.context,
                            DapeiLookDetailActivity::class.java
                        )
                        SysApplicationImpl.getInstance().setDapeiLook(look)
                        SysApplicationImpl.getInstance().setIntentFlagFrom("APP-dapeilook")
                        this@ProductDapeiPageAdapter.context.startActivity(intentDapeilookDetail)
                    }
                }
                // The bottom block always uses index 1 of the paired list, the same entry setData
                // shows in the bottom views.
                R.id.imageBottom, R.id.layoutBottom -> {
                    val preProduct: YBRDapeiLookData =
                        product?.getmPreProduct()?.getOrNull(1) ?: return
                    val imageData = YBRImageDataWithHtml()
                    imageData.setmEventId(preProduct.getmShopItemId())

                    (this@ProductDapeiPageAdapter.context as BaseActivity).flatJump(
                        this@ProductDapeiPageAdapter.context, false,
                        false, "10", imageData
                    )
                }
                // The top block uses index 0, the entry setData shows in the top views.
                R.id.imageTop, R.id.layoutTop -> {
                    val preProduct: YBRDapeiLookData =
                        product?.getmPreProduct()?.getOrNull(0) ?: return

                    val imageData = YBRImageDataWithHtml()
                    imageData.setmEventId(preProduct.getmShopItemId())
                    (this@ProductDapeiPageAdapter.context as BaseActivity).flatJump(
                        this@ProductDapeiPageAdapter.context, false,
                        false, "10", imageData
                    )
                }
            }
        }

        /**
         * The item must be non-null. When image URLs are null or empty, no image is loaded and the
         * views keep what the freshly inflated layout shows.
         */
        fun setData(item: YBRProductDapeiData?) {
            this.product = item
            if (item!!.getmImgUrl() != null && product!!.getmImgUrl()!!.length > 0) {
                Glide.with(this@ProductDapeiPageAdapter.context)
                    .load(product!!.getmImgUrl())
                    .into((leftImage)!!)
            }
            // The first paired product fills the top name, price and image; with an empty list the
            // top views keep their layout defaults.
            if (product!!.getmPreProduct() != null && product!!.getmPreProduct().size > 0) {
                val preProduct: YBRDapeiLookData =
                    product!!.getmPreProduct()[0]
                topName!!.setText(preProduct.getmTitle())
                topPrice!!.setText("￥" + preProduct.getmPrice())
                if (preProduct.getmImgUrl() != null &&
                    preProduct.getmImgUrl()!!.length > 0
                ) {
                    Glide.with(this@ProductDapeiPageAdapter.context)
                        .load(preProduct.getmImgUrl())
                        .into((topImage)!!)
                }
            }

            // Only a second paired product makes the add button and bottom views visible; with one
            // entry the bottom block keeps its layout visibility.
            if (product!!.getmPreProduct() != null && product!!.getmPreProduct().size > 1) {
                val preProduct: YBRDapeiLookData =
                    product!!.getmPreProduct()[1]
                bottomName!!.setText(preProduct.getmTitle())
                bottomPrice!!.setText("￥" + preProduct.getmPrice())
                addButton!!.visibility = View.VISIBLE
                bottomPrice!!.visibility = View.VISIBLE
                bottomLayout!!.visibility = View.VISIBLE
                bottomName!!.visibility = View.VISIBLE
                bottomImage!!.visibility = View.VISIBLE
                if (preProduct.getmImgUrl() != null &&
                    preProduct.getmImgUrl()!!.length > 0
                ) {
                    Glide.with(this@ProductDapeiPageAdapter.context)
                        .load(preProduct.getmImgUrl())
                        .into((bottomImage)!!)
                }
            }

            // All five listeners point to this page, so onClick sees whichever look setData bound
            // last.
            if (topLayout != null) {
                ViewClickBinder.setThrottledClickListener(topLayout!!, this)

            }
            if (bottomLayout != null) {
                ViewClickBinder.setThrottledClickListener(bottomLayout!!, this)

            }
            if (bottomImage != null) {
                ViewClickBinder.setThrottledClickListener(bottomImage!!, this)

            }
            if (topImage != null) {
                ViewClickBinder.setThrottledClickListener(topImage!!, this)

            }
            if (leftImage != null) {
                ViewClickBinder.setThrottledClickListener(leftImage!!, this)

            }
        }
    }

    override fun destroyItem(container: View, position: Int, objcetData: Any) {
        (objcetData as ViewpagerItem).removeFromContainer()
    }

    override fun getCount(): Int {
        return products.size
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        // getCount equals the list size, so the position is always smaller than the size and the
        // index equals it; for example, position 2 of 3 gives index 2.
        val index = position % products.size
        val imagePagerAdapter: ProductDapeiPageAdapter.ViewpagerItem = ViewpagerItem(
            context,
            container
        )
        val imageData = products[index]
        imagePagerAdapter.setData(imageData)
        container.addView((imagePagerAdapter))
        return imagePagerAdapter
    }

    /**
     * Each page is its own key, so the pager matches a view to its key by reference.
     */
    override fun isViewFromObject(view: View, objcetData: Any): Boolean {
        return view === objcetData
    }
}
