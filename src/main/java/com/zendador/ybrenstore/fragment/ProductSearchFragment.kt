/*
 * Drives a product search screen that shows recent searches and recommended keywords as tappable
 * tags, and echoes typed text as a single match row. Each search that goes ahead ends in
 * recordAndSearch. It moves the keyword to the front of the history, saves the history as JSON
 * under HISTORY_KEY, hides the keyboard and asks ProductGridActivity to show results. Recommended
 * keywords come from the application's keywordRecommendList. When that list is empty, a request is
 * sent, and the handler fills suggestList once message 1077 arrives. onResume puts the activity's
 * current keyword back into the input.
 */
package com.zendador.ybrenstore.fragment

import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zendador.base.util.TextChangeCallback as TextChangedListener
import com.zendador.base.util.bind
import com.zendador.base.util.bindTextChange
import com.zendador.ybrenstore.R
import com.zendador.ybrenstore.activity.ProductGridActivity
import com.zendador.ybrenstore.app.SysApplicationImpl
import com.zendador.ybrenstore.request.ApiRequest.RequestModule as ApiModule
import com.zendador.ybrenstore.request.ApiRequest.RequestType as ApiService
import com.zendador.ybrenstore.enumBase.EnumDialog
import com.zendador.ybrenstore.util.CustomDialog
import com.zendador.ybrenstore.util.LocationInputUtil
import com.zendador.ybrenstore.util.ToastHelper
import com.zendador.ybrenstore.util.YBRRequestInstance
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import kotlinx.android.synthetic.main.fragment_product_search.*

class ProductSearchFragment : BaseFragment() {

    // Assigned in onActivityCreated before the text-change listener that calls updateMatches is
    // attached.
    private lateinit var keywordMatchAdapter: KeywordMatchAdapter

    // Newest first, because recordAndSearch inserts at index 0; on load only entries younger than
    // 90 days are kept.
    private val historyTags = ArrayList<SearchHistoryItem>()
    // The first element serves both as the input hint and as the keyword searched when the input
    // is left empty.
    private val suggestList = ArrayList<String>()

    companion object{
        // Preference key holding the history as a JSON array of SearchHistoryItem.
        const val HISTORY_KEY = "productSearchHistory"
    }

    // The same instance is passed to YBRRequestInstance.request in requestKeywordRecommend, which
    // is how replies reach handleMessage.
    override var handler: Handler =  object : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            // 1077 is the "what" code passed to YBRRequestInstance.request in
            // requestKeywordRecommend, so this branch runs when that request's reply arrives. Once
            // the view is gone (a search already opened the results) the filled list waits for the
            // next view.
            if (msg.what == 1077 && view != null){
               // Reads the application-wide list, the same object passed to the request as its
               // last-but-one argument.
               val keywords = SysApplicationImpl.getInstance().keywordRecommendList
                suggestList.clear()
                suggestList.addAll(keywords)
                renderSuggestTags()
                et_search_keyword.hint = if(suggestList.isEmpty()) "请输入关键词" else suggestList[0]
                rl_search_suggest_label.visibility = if(suggestList.isEmpty()) View.GONE else View.VISIBLE
            }
        }
    }

    fun onReset() {

    }


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        rootView = inflater.inflate(R.layout.fragment_product_search, null)
        return rootView
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // Limits the history tag layout to three lines.
        fl_search_history.setMaxLines(3)

        rv_keyword_match.layoutManager = LinearLayoutManager(activity)
        // activity!! throws if the fragment is not attached; a tapped match row is searched and
        // recorded like any other keyword.
        keywordMatchAdapter = KeywordMatchAdapter(activity!!) {
            val keyword = it
            recordAndSearch(keyword)
        }
        rv_keyword_match.adapter = keywordMatchAdapter


        et_search_keyword.bindTextChange(object : TextChangedListener{
            override fun onTextChanged(text: String?) {
                iv_edit_clear.visibility = if (text.isNullOrEmpty()) View.GONE else View.VISIBLE
                rv_keyword_match.visibility = if (text.isNullOrEmpty()) View.GONE else View.VISIBLE
                // The match list is just the typed text as one row, so tapping it searches exactly
                // what was typed.
                keywordMatchAdapter.updateMatches(arrayListOf(text.toString()))
            }
        })

        // Returning false leaves the editor's default action handling in place after the search is
        // submitted.
        et_search_keyword.setOnEditorActionListener { v, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                submitSearchInput()
            }
            false
        }

        //返回
        back.bind {
            activity?.onBackPressed()
        }

        //iv_edit_clear
        iv_edit_clear.bind {
            et_search_keyword.setText("")
        }

        //btn_search
        btn_search.bind {
            submitSearchInput()
        }

        //iv_search_history_clear
        iv_search_history_clear.bind { showClearHistoryDialog() }

        //历史记录加载
        historyTags.clear()
        // An empty default means there is no stored history, so the parse is skipped.
        val historyJson = SysApplicationImpl.getInstance().getString(HISTORY_KEY,"")
        if(!historyJson.isNullOrEmpty()){
            val valueType = object : TypeToken<ArrayList<SearchHistoryItem>>() {}.type
            val formList = Gson().fromJson(historyJson, valueType) as ArrayList<SearchHistoryItem>
            val finalCacheList = ArrayList<SearchHistoryItem>()
            formList.forEach {
                // The limit is 90*24*60*60 = 7,776,000 seconds; an entry from 100 days ago gives
                // 8,640,000 and is dropped. Dropped entries stay in storage until recordAndSearch
                // saves the trimmed list again.
                if((System.currentTimeMillis()-it.searchTime) / 1000 < 90 * 24 * 60 * 60){
                    finalCacheList.add(it)
                }
            }
            historyTags.addAll(finalCacheList)
        }
        // Called even with an empty list so that the history label gets hidden.
        renderHistoryTags()

        //推荐搜索关键词
        val keywordRecommendList = SysApplicationImpl.getInstance().keywordRecommendList
        // When no recommendations are cached yet, they are requested and suggestList stays empty
        // until the reply arrives. The hint then falls back to the prompt text and the suggestion
        // label is hidden.
        if(!keywordRecommendList.isNullOrEmpty()){
            suggestList.clear()
            suggestList.addAll(keywordRecommendList)
            renderSuggestTags()
        }else{
            requestKeywordRecommend()
        }

        // Runs after either branch; when a request was sent, the handler later repeats these two
        // lines with the fetched list.
        et_search_keyword.hint = if(suggestList.isEmpty()) "请输入关键词" else suggestList[0]
        rl_search_suggest_label.visibility = if(suggestList.isEmpty()) View.GONE else View.VISIBLE
    }

    override fun onResume() {
        super.onResume()
        // The as-cast requires the host to be a ProductGridActivity, or null when detached.
        val productGridActivity = activity as ProductGridActivity?
        val searchKeyword = productGridActivity?.getSearchKeyword() ?: ""
        // setText fires the text-change callback, so a non-empty keyword shows the clear icon and
        // the match row.
        et_search_keyword.setText(searchKeyword)
        // Places the cursor after the restored keyword.
        et_search_keyword.setSelection(searchKeyword.length)
        et_search_keyword.requestFocus()
        LocationInputUtil.showKeyboard(et_search_keyword)
    }

    override fun onPause() {
        super.onPause()
        LocationInputUtil.hideKeyboard(et_search_keyword)
    }

    //region historyTags

    private fun renderHistoryTags() {
        // Every call rebuilds all tags from historyTags, so the view always mirrors the list
        // order.
        fl_search_history.removeAllViews()
        rl_search_history_label.visibility = if(historyTags.isEmpty()) View.GONE else View.VISIBLE
        if (historyTags.isNotEmpty()) {
            historyTags.forEach {
                val tagView = LayoutInflater.from(activity).inflate(R.layout.item_product_search_tag, null)
                tagView.findViewById<TextView>(R.id.tv_name).text = it.keyword
                tagView.bind {
                    // Tapping a history tag searches again, which moves that keyword to the front.
                    recordAndSearch(it.keyword)
                }
                fl_search_history.addView(tagView)
            }
        }
    }

    private fun renderSuggestTags() {
        fl_search_suggest.removeAllViews()
        if (suggestList.isNotEmpty()) {
            suggestList.forEach {
                val tagView = LayoutInflater.from(activity).inflate(R.layout.item_product_search_tag, null)
                tagView.findViewById<TextView>(R.id.tv_name).text = it
                tagView.bind {
                    // A suggestion tap is recorded into history like a typed search.
                    recordAndSearch(it)
                }
                fl_search_suggest.addView(tagView)
            }
        }
    }

    // With empty input, the first recommended keyword (also shown as the hint) is searched; with
    // no recommendations, a toast asks for a keyword.
    private fun submitSearchInput() {
        val input = et_search_keyword.text.toString()
        if(input.isEmpty()){
            if(suggestList.isNotEmpty()){
                recordAndSearch(suggestList[0])
            }else{
                ToastHelper.getInstance().showToast("请输入关键词")
            }
        }else{
            recordAndSearch(input)
        }
    }

    //请求推荐搜索关键词
    private fun requestKeywordRecommend() {
        val params = HashMap<String, Any>()
        YBRRequestInstance.request(
            activity!!, lifecycle, false, true, handler, ApiModule.app,
            ApiService.AppItem, "getSearchKeywordRecommend", params,
            SysApplicationImpl.getInstance().keywordRecommendList, 1077
        )
    }

    /**
     * 记录历史搜索并更新UI、搜索
     */
    private fun recordAndSearch(inputKeyword: String) {
        // The new item has a fresh timestamp, so whether an older entry with the same keyword is
        // found depends on SearchHistoryItem's equals.
        val historyItem = SearchHistoryItem(inputKeyword, System.currentTimeMillis())
        if (historyTags.contains(historyItem)) {
            historyTags.remove(historyItem)
        }
        // Newest search first; the list is the single source for both rendering and storage.
        historyTags.add(0, historyItem)

        renderHistoryTags()
        // The whole list is written again on every search, which also saves any pruning done at
        // load time.
        SysApplicationImpl.getInstance().putString(HISTORY_KEY, Gson().toJson(historyTags))

        LocationInputUtil.hideKeyboard(et_search_keyword)

        // A null host activity skips navigation, though history is already recorded.
        val productGridActivity = activity as ProductGridActivity?
        productGridActivity?.goSearchResultFragment(inputKeyword)
    }

    //清空历史弹窗
    private fun showClearHistoryDialog() {
        // Keyboard is hidden first so it does not cover the dialog.
        LocationInputUtil.hideKeyboard(et_search_keyword)
        val dialog = CustomDialog.create(activity!!, EnumDialog.btn_text2message, true)
        dialog.setMessage("确认删除最近搜索记录？")
        dialog.setNegativeText("取消")
        dialog.setNegativeListener(View.OnClickListener {
            dialog.dismiss()
        })
        dialog.setPositiveText("确认")
        dialog.setPositiveListener(View.OnClickListener {
            dialog.dismiss()
            // Clears memory, view and storage together so the history cannot come back on the next
            // load.
            historyTags.clear()
            renderHistoryTags()
            SysApplicationImpl.getInstance().remove(HISTORY_KEY)
        })
        dialog.show()
    }

    //endregion


    //region 关键字匹配列表 adapter
    class KeywordViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * The click reports the row's own text to the adapter's itemClick.
         */
        fun bindMatch(matchText: String, itemClick: (String)->Unit) {
            val name = itemView.findViewById<TextView>(R.id.tv_keyword_name)
            name.text = matchText
            name.bind {
                itemClick(matchText)
            }
        }
    }

    // Holds a copy of the match strings; the itemClick callback is shared by all rows.
    class KeywordMatchAdapter(
        val context: Context,
        private val itemClick: (String) -> Unit
    ) : RecyclerView.Adapter<KeywordViewHolder>()  {
        private val keywordMatchList = ArrayList<String>()

        override fun getItemCount()= keywordMatchList.size

        fun updateMatches(matchList: ArrayList<String>) {
            keywordMatchList.clear()
            keywordMatchList.addAll(matchList)
            // Replaces the whole list and refreshes every row.
            notifyDataSetChanged()
        }

        /**
         * Inflated without a parent, so the row layout's own root layout parameters are not
         * applied.
         */
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): KeywordViewHolder {
            return KeywordViewHolder(
                LayoutInflater.from(context).inflate(
                    R.layout.item_product_keyword_match,
                    null
                )
            )
        }

        override fun onBindViewHolder(holder: KeywordViewHolder, position: Int) {
            // position indexes keywordMatchList, whose size getItemCount reports.
            val candidate = keywordMatchList[position]
            holder.bindMatch(candidate,itemClick)
        }
    }
    //endregion
}
