/*
 * Runs a product search screen: search history is saved as JSON through SpUtils and shown as tags.
 * Suggestions come from the activity stack list and later from the view model's suggestions
 * stream, and the first suggestion becomes the input hint. Typing shows a one-row match list in a
 * RecyclerView. Every search path (keyboard action, search button, history tag, suggestion tag,
 * match row) ends in saveHistoryAndSearch. That method moves the keyword to the front of the
 * history, saves the list, hides the keyboard and gives the keyword to the host
 * ProductListActivity.
 */
package com.zendador.ybrenstore.ui.product.list

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zendador.base.base.BaseFragment
import com.zendador.base.util.TextChangeCallback
import com.zendador.base.util.addTextChangeCallback
import com.zendador.base.util.setOnSingleClick
import com.zendador.base.util.SpUtils
import com.zendador.base.util.ToastUtil
import com.zendador.ybrenstore.R
import com.zendador.ybrenstore.app.SysApplicationImpl
import com.zendador.ybrenstore.enumBase.EnumDialog
import com.zendador.ybrenstore.util.CommonDialog
import com.zendador.ybrenstore.util.KeyboardUtil
import com.zendador.ybrenstore.view.FlowLayout
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import kotlinx.android.synthetic.main.fragment_product_search.*
import kotlinx.android.synthetic.main.item_product_search_tag.view.*

class ProductSearchFragment : BaseFragment<ProductSearchViewModel>{

    // 历史搜索记录，最新在前
    private val historyList : ArrayList<SearchHistoryItem> = ArrayList()
    // 搜索历史记录在sp中的key
    val KEY_PRODUCT_SEARCH_HISTORY : String = "productSearchHistory"
    // 搜索建议列表
    private val suggestList : ArrayList<String> = ArrayList()
    // 关键词匹配列表的适配器
    private lateinit var keywordMatchAdapter : KeywordMatchAdapter

    override fun getLayoutId(): Int {
        return R.layout.fragment_product_search
    }

    constructor()

    // Rebuilds history from the saved JSON, keeping only entries newer than 90 days, then seeds
    // suggestions and sets the hint and suggestion label from them.
    override fun initData() {
        super.initData()
        // Clearing first keeps a repeated initData from showing the saved entries twice.
        historyList.clear()
        // 历史搜索记录
        val historyJson = SpUtils.getString(KEY_PRODUCT_SEARCH_HISTORY,"")
        if (!historyJson.isNullOrEmpty()) {
            // The TypeToken passes the full generic type ArrayList<SearchHistoryItem>, which Gson
            // needs to build typed items rather than maps.
            val formList = Gson().fromJson<ArrayList<SearchHistoryItem>>(historyJson, object : TypeToken<ArrayList<SearchHistoryItem>>() {}.type)
            val filterHistoryList : ArrayList<SearchHistoryItem> = ArrayList()
            // 筛除90天前的搜索记录
            for (item in formList) {
                // The age is converted from milliseconds to whole seconds and compared with 90 ×
                // 86,400 = 7,776,000 s, so an entry 91 days old (7,862,400 s) is dropped.
                if ((System.currentTimeMillis() - item.searchTime) / 1000 < 7776000L) {
                    filterHistoryList.add(item)
                }
            }
            historyList.addAll(filterHistoryList)
        }
        // This runs even when nothing was saved, so the history label is hidden for an empty list.
        refreshHistoryTags()

        // 搜索建议
        val activityList = SysApplicationImpl.ActivityStack.getInstance().getActivities()
        // If the stack list is empty, suggestList and its tags are left as they are, but the hint
        // and label below are still set from suggestList.
        if (!activityList.isNullOrEmpty()) {
            suggestList.clear()
            suggestList.addAll(activityList)
            refreshSuggestTags()
        }
        // 输入框提示语取第一个搜索建议
        et_search_keyword.hint = if(suggestList.isNotEmpty()) suggestList[0] else "请输入关键词"
        rl_search_suggest_label.visibility = if(suggestList.isNotEmpty()) View.VISIBLE else View.GONE
    }

    override fun initViews() {
        super.initViews()
        // Passes 3 as the history FlowLayout's line limit.
        fl_search_history.setMaxLines(3)

        rv_keyword_match.layoutManager = LinearLayoutManager(mActivity)
        // A tap on a match row goes through saveHistoryAndSearch, just like a tap on a history or
        // suggestion tag.
        keywordMatchAdapter = KeywordMatchAdapter(requireActivity()){
            keyword -> saveHistoryAndSearch(keyword)
        }
        rv_keyword_match.adapter = keywordMatchAdapter

        et_search_keyword.addTextChangeCallback(object : TextChangeCallback {
            override fun onTextChanged(text: String?) {
                // A null or empty text hides both the clear icon and the match list. Any text
                // shows both.
                iv_edit_clear.visibility = if (text.isNullOrEmpty()) View.GONE else View.VISIBLE
                rv_keyword_match.visibility = if (text.isNullOrEmpty()) View.GONE else View.VISIBLE
                val mockKeywords : ArrayList<String> = arrayListOf(text.toString())
                // 关键词匹配
                keywordMatchAdapter.updateMatches(mockKeywords)
            }
        })

        // 设置键盘搜索按钮的对应的搜索事件
        et_search_keyword.setOnEditorActionListener { v, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                performInputSearch()
            }
            // Returning false leaves the action unconsumed, so the editor's default handling still
            // runs after the search.
            false
        }

        // 返回上一页
        iv_back.setOnSingleClick {
            mActivity?.onBackPressed()
        }

        // 一键删除搜索关键词
        iv_edit_clear.setOnSingleClick{
            // Setting empty text fires the text callback above, which hides the clear icon and the
            // match list.
            et_search_keyword.setText("")
        }

        // 搜索按钮
        btn_search.setOnSingleClick {
            performInputSearch()
        }

        // 删除历史记录
        iv_search_history_clear.setOnSingleClick {
            showClearHistoryDialog()
        }


    }

    override fun observeViewModel() {
        super.observeViewModel()

        // 监听搜索建议列表
        viewModel.suggestions().observe(this){
                // Each new list fully replaces the suggestions. The fragment is the lifecycle
                // owner, so updates stop when it is no longer active.
                list -> onSuggestChanged(list)
        }
    }

    override fun onPause() {
        // Hides the keyboard on pause so it does not stay open over the next screen.
        super.onPause()
        // 隐藏键盘
        KeyboardUtil.hideKeyboard(et_search_keyword)
    }

    override fun onResume() {
        super.onResume()
        // The host must be a ProductListActivity or be null. Any other activity type makes the
        // cast throw. A null host or a null keyword gives an empty field.
        val searchText = (mActivity as ProductListActivity?)?.getKeyword() ?: ""
        et_search_keyword.setText(searchText)
        // Puts the cursor after the restored text so typing continues at the end.
        et_search_keyword.setSelection(searchText.length)
        // 获取焦点
        et_search_keyword.requestFocus()
        // 弹出键盘
        KeyboardUtil.showKeyboard(et_search_keyword)
    }

    // 创建一个专门处理关键字匹配的 Adapter
    class KeywordMatchAdapter(
        val context: Context,
        private val itemClick : (String) -> Unit
    ) : RecyclerView.Adapter<KeywordViewHolder>(){

        // 具体关键词匹配列表
        private val keywordMatchList : ArrayList<String> = ArrayList()

        override fun onCreateViewHolder(
            parent: ViewGroup,
            viewType: Int
        ): KeywordViewHolder {
            val view = LayoutInflater.from(context).inflate(R.layout.item_product_keyword_match,null)
            return KeywordViewHolder(view)
        }

        override fun onBindViewHolder(holder: KeywordViewHolder, position: Int) {
            // The click callback is bound again on every bind, so a recycled holder reports its
            // current text, not an earlier one.
            holder.bindMatch(keywordMatchList[position],itemClick)
        }

        /**
         * Replaces the whole list and redraws every row. The caller's list is copied in, so later
         * changes to it do not reach the adapter.
         */
        fun updateMatches(matchList: ArrayList<String>) {
            keywordMatchList.clear()
            keywordMatchList.addAll(matchList)
            notifyDataSetChanged()
        }

        override fun getItemCount() : Int{
            return keywordMatchList.size
        }
    }

    // 创建一个专门显示关键字匹配项的 ViewHolder
    class KeywordViewHolder( itemView: View) : RecyclerView.ViewHolder(itemView) {
        // 当前的关键词匹配
        fun bindMatch(matchText: String,itemClick : (String) -> Unit) {
            // The view is looked up on each bind because the holder does not cache it.
            val tv = itemView.findViewById<TextView>(R.id.tv_name)
            tv.text = matchText
            tv.setOnSingleClick {
                itemClick(matchText)
            }
        }
    }

    // Drops all history tags and inflates one per entry in list order, so the newest keyword comes
    // first. The label is shown only when there is history.
    private fun refreshHistoryTags() {
        fl_search_history.removeAllViews()
        rl_search_history_label.visibility = if (historyList.isNotEmpty()) View.VISIBLE else View.GONE
        if (historyList.isNotEmpty()) {
            val inflater = LayoutInflater.from(mActivity)
            for (item in historyList) {
                val view = inflater.inflate(R.layout.item_product_search_tag, null)
                view.tv_name.text = item.keyword
                // Each tag captures its own keyword, so a tap searches that exact word and moves
                // it to the front.
                view.setOnSingleClick {
                    saveHistoryAndSearch(item.keyword)
                }
                fl_search_history.addView(view)
            }
        }
    }

    // Rebuilds the suggestion tags. An empty list leaves the container empty.
    private fun refreshSuggestTags() {
        fl_search_suggest.removeAllViews()
        if (suggestList.isNotEmpty()) {
            val inflater = LayoutInflater.from(mActivity)
            for (item in suggestList) {
                val view = inflater.inflate(R.layout.item_product_search_tag, null)
                view.tv_name.text = item
                view.setOnSingleClick {
                    saveHistoryAndSearch(item)
                }
                fl_search_suggest.addView(view)
            }
        }
    }

    // An empty field searches the first suggestion, the same word shown as the hint. For
    // suggestions ["a","b"], pressing search with no text searches "a". With no suggestions it
    // only shows a toast.
    private fun performInputSearch() {
        val keyword = et_search_keyword.text.toString()
        if (keyword.isEmpty()) {
            if (suggestList.isNotEmpty()) {
                saveHistoryAndSearch(suggestList[0])
            } else {
                ToastUtil.getInstance().show("请输入关键词")
            }
        } else {
            saveHistoryAndSearch(keyword)
        }
    }

    // The keyword is used as given. Blank-but-not-empty text from the field is not trimmed or
    // rejected.
    private fun saveHistoryAndSearch(keyword: String) {
        // 将新输入的词汇存入历史浏览关键词
        val searchHistoryItem = SearchHistoryItem(keyword, System.currentTimeMillis())
        // contains and remove use SearchHistoryItem's equals. The new item carries the current
        // time, so an older entry for the same word is removed only if that equality ignores the
        // time.
        if (historyList.contains(searchHistoryItem)) {
            historyList.remove(searchHistoryItem)
        }
        // 最新添加的放在前面
        historyList.add(0, searchHistoryItem)
        // Redraws the tags before saving, so the screen shows the new order even before the write.
        refreshHistoryTags()
        // The whole in-memory list is saved, including entries already filtered by age when it was
        // loaded.
        val json = Gson().toJson(historyList)
        // 更新sp中的记录
        SpUtils.putString(KEY_PRODUCT_SEARCH_HISTORY, json)

        // Hides the keyboard before handing off, so it is closed when the host reacts to the
        // keyword.
        KeyboardUtil.hideKeyboard(et_search_keyword)
        // 把关键词交给商品列表页
        (mActivity as ProductListActivity?)?.saveKeyword(keyword)
    }

    /**
     * 监听搜索提示更新
     */
    private fun onSuggestChanged(list: List<String>){
        // Repeats the end of initData for later updates. An empty list clears the tags, restores
        // the default hint and hides the suggestion label.
        suggestList.clear()
        suggestList.addAll(list)
        refreshSuggestTags()
        et_search_keyword.hint = if (suggestList.isNotEmpty()) suggestList[0] else "请输入关键词"
        rl_search_suggest_label.visibility = if (suggestList.isNotEmpty()) View.VISIBLE else View.GONE
    }

    private fun showClearHistoryDialog() {
        KeyboardUtil.hideKeyboard(et_search_keyword)
        // Hides the keyboard first so it does not cover the dialog.
        val historyDialog = CommonDialog.dialogBuilderFactory.create(requireActivity(), EnumDialog.btn_text2message, true)
        historyDialog.setMessage("确认删除最近搜索记录？")
        historyDialog.setCancelText("取消")
        historyDialog.setCancelListener {
            historyDialog.dismiss()
        }
        historyDialog.setConfirmText("确认")
        historyDialog.setConfirmListener {
            historyDialog.dismiss()
            // Clears memory, redraws the tags (which hides the label) and deletes the saved key,
            // so the next initData finds no history.
            historyList.clear()
            refreshHistoryTags()
            SpUtils.remove(KEY_PRODUCT_SEARCH_HISTORY)
        }
        historyDialog.show()
    }
}
