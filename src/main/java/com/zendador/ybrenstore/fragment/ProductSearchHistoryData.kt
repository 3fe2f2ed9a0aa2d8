/*
 * Holds one search-history keyword and its time, exposing both through read-only getters while
 * keeping the backing fields private.
 */
package com.zendador.ybrenstore.fragment

import android.text.TextUtils

data class ProductSearchHistoryData(
    private val keyword: String,
    private val time: Long
) {
    val keywordText get() = keyword
    val timestamp get() = time

    // Two entries are the same history item when their keywords match, regardless of time
    override fun equals(other: Any?): Boolean {
        if (other is ProductSearchHistoryData) {
            return TextUtils.equals(other.keyword, keyword)
        }
        // Any other type falls back to identity comparison, so null and foreign objects compare
        // unequal.
        return super.equals(other)
    }

    override fun hashCode(): Int = keyword.hashCode()

}
