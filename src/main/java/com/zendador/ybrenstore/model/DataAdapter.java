/*
 * Supplies a widget with an item count, a view per index, one header view, and observer hooks so
 * it learns when the data changes.
 */
package com.zendador.ybrenstore.model;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

public interface DataAdapter {

    int getCount();

    View getView(int index, View view, ViewGroup parent);

    View getHeaderView(View view, ViewGroup parent);

    void registerDataSetObserver(DataSetObserver observer);

    void unregisterDataSetObserver(DataSetObserver observer);
}
