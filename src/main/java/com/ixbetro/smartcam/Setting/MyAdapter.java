/*
 * Binds each Post in a caller-supplied list to an item_setting row, filling the name, an optional
 * value and an icon. Row clicks and long clicks go to one listener set through
 * setOnItemClickLitener, with the row view and its current adapter position. Every row works the
 * same way, so any row can be added just by adding a Post with the right title.
 */
package com.ixbetro.smartcam.Setting;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixbetro.smartcam.R;
import com.ixbetro.smartcam.util.MyApplication;

import java.util.ArrayList;

/**
 * Settings rows, one per Post. Each row view carries its title as its tag, which the click
 * listener switches on. The two version rows also show their value: the app's version name, and
 * the device's version that Activity_main_wh stores under DEVICE_ID + "DEVICE_VERSION_CODE".
 */
public class MyAdapter extends RecyclerView.Adapter<MyAdapter.ViewHolder> {

    /**
     * Callers get the clicked row view and its position. A long click is consumed whether or not a
     * listener is set.
     */
    public interface OnItemClickLitener {
        void onItemClick(View view, int position);

        void onItemLongClick(View view, int position);
    }

    private final Context mContext;
    private final LayoutInflater mInflater;
    private final ArrayList<Post> mPosts;
    /**
     * Stays null until setOnItemClickLitener is called. Until then, clicks do nothing.
     */
    private OnItemClickLitener mOnItemClickLitener;

    public static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView name;
        final TextView value;
        final ImageView icon;

        ViewHolder(View v) {
            super(v);
            name = v.findViewById(R.id.tv_setting_name);
            value = v.findViewById(R.id.tv_setting_value);
            icon = v.findViewById(R.id.iv_setting_icon);
        }
    }

    public MyAdapter(Context context, ArrayList<Post> posts) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
        // The list is kept by reference, so getItemCount and onBindViewHolder read whatever the
        // caller has put in it.
        mPosts = posts;
    }

    public void setOnItemClickLitener(OnItemClickLitener listener) {
        mOnItemClickLitener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(mInflater.inflate(R.layout.item_setting, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        Post post = mPosts.get(position);
        holder.name.setText(post.posterName);
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(mContext);
        // Titles are matched as exact text. Any other title gets an empty value, so a recycled
        // view does not keep the value of an earlier row.
        if ("APP使用版本".equals(post.posterName)) {
            holder.value.setText(MyApplication.getVersionName(mContext));
        } else if ("設備/主機版本".equals(post.posterName)) {
            // Both lookups default to an empty string, so this value stays empty until the device
            // id and its version have been stored.
            holder.value.setText(prefs.getString(prefs.getString("DEVICE_ID", "") + "DEVICE_VERSION_CODE", ""));
        } else {
            holder.value.setText("");
        }
        holder.icon.setImageDrawable(post.posterDrawable);
        // GONE rather than INVISIBLE, so a row without a drawable leaves no empty gap for the
        // icon.
        holder.icon.setVisibility(post.posterDrawable == null ? View.GONE : View.VISIBLE);
        holder.itemView.setTag(post.posterName);
        holder.itemView.setOnClickListener(v -> {
            if (mOnItemClickLitener != null) {
                // The position is read when the click happens, not when the row is bound, so it
                // follows moves made since binding. It can be RecyclerView.NO_POSITION if the row
                // is being removed.
                mOnItemClickLitener.onItemClick(holder.itemView, holder.getAdapterPosition());
            }
        });
        holder.itemView.setOnLongClickListener(v -> {
            if (mOnItemClickLitener != null) {
                mOnItemClickLitener.onItemLongClick(holder.itemView, holder.getAdapterPosition());
            }
            // Returning true consumes the long press, so no ordinary click follows it.
            return true;
        });
    }

    @Override
    public int getItemCount() {
        return mPosts.size();
    }
}
