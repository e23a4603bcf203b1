package com.ixbetro.smartcam.history.utils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * Plain list adapter of String[] rows (entry[0] as the title, entry[1] as the second line), shown
 * with the framework's two-line list item. Unlike RefreshFootAdapter it has no footer row.
 */
public class RefreshRecyclerAdater extends RecyclerView.Adapter<RefreshRecyclerAdater.ItemViewHolder> {
    private final LayoutInflater mInflater;
    private final List<String[]> mTitles;

    public static class ItemViewHolder extends RecyclerView.ViewHolder {
        public final TextView text1;
        public final TextView text2;

        public ItemViewHolder(View v) {
            super(v);
            text1 = v.findViewById(android.R.id.text1);
            text2 = v.findViewById(android.R.id.text2);
        }
    }

    public RefreshRecyclerAdater(Context context, List<String[]> titles) {
        mInflater = LayoutInflater.from(context);
        mTitles = new ArrayList<>(titles);
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ItemViewHolder(mInflater.inflate(android.R.layout.simple_list_item_2, parent, false));
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, int position) {
        String[] entry = mTitles.get(position);
        holder.text1.setText(entry.length > 0 ? entry[0] : "");
        holder.text2.setText(entry.length > 1 ? entry[1] : "");
        holder.itemView.setTag(position);
    }

    @Override
    public int getItemCount() {
        return mTitles.size();
    }
}
