/*
 * Captures the generic list type so Gson can deserialize search history entries.
 */
package com.zendador.ybrenstore.fragment

import com.google.gson.reflect.TypeToken

class HistoryTypeToken : TypeToken<ArrayList<ProductSearchHistoryData>>()
