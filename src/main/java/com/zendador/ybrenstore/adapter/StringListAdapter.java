/*
 * Shows a list of strings in a RecyclerView, one inflated row per entry, and reports taps as
 * positions. The adapter keeps the caller's list reference instead of copying it, so edits to that
 * list show once the RecyclerView is told to refresh. Each bound row's click handler passes its
 * position to the listener given through setOnItemClickListener, if one is set. It then records
 * the click with the Sensors Data tracker.
 */
package com.zendador.ybrenstore.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zendador.ybrenstore.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.List;

public class StringListAdapter extends RecyclerView.Adapter<StringListAdapter.ItemViewHolder> {

  public ArrayList<String> items = null;
  private OnItemClickListener clickListener;

  public StringListAdapter(ArrayList<String> list) {
    items = list;
  }

  @Override
  public int getItemCount() {
    // A null list, whether from the constructor or the public field, makes this throw
    // NullPointerException.
    return items.size();
  }

  public void setOnItemClickListener(OnItemClickListener listener) {
    clickListener = listener;
  }

  @Override
  public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    final View itemView =
        LayoutInflater.from(parent.getContext()).inflate(R.layout.item, parent, false);
    final ItemViewHolder holder = new ItemViewHolder(itemView);
    return holder;
  }

  @Override
  public void onBindViewHolder(ItemViewHolder holder, final int position) {
    holder.textView.setText(items.get(position));
    holder.textView.setOnClickListener(new View.OnClickListener() {
      @Override
      @SensorsDataInstrumented
      public void onClick(final View view) {
        if (clickListener != null) {
          // position is captured when the row is bound. After inserts or removals that are not
          // followed by a rebind, it can point at a different entry.
          clickListener.onItemClick(position);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);

      }
    });
  }

  @Override
  public void onBindViewHolder(ItemViewHolder holder, int position, List<Object> payloads) {
    super.onBindViewHolder(holder, position, payloads);
  }

  public interface OnItemClickListener {
    void onItemClick(int position);
  }

  public static class ItemViewHolder extends RecyclerView.ViewHolder {
    public TextView textView;

    public ItemViewHolder(final View itemView) {
      super(itemView);
      textView = itemView.findViewById(R.id.text);
    }
  }
}
