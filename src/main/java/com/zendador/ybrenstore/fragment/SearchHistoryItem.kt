/*
 * One past product search, saved as JSON in the search history: the keyword and the time it was
 * searched. Two items are equal when their keywords are, so searching a keyword again replaces its
 * older entry.
 */
package com.zendador.ybrenstore.fragment

class SearchHistoryItem(val keyword: String, val searchTime: Long) {

    override fun equals(other: Any?): Boolean = other is SearchHistoryItem && other.keyword == keyword

    override fun hashCode(): Int = keyword.hashCode()
}
