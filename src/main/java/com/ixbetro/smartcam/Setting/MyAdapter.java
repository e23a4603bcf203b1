package com.ixbetro.smartcam.Setting;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixbetro.smartcam.R;

import java.util.ArrayList;

/**
 * Settings rows, one per Post. Each row view carries its title as its tag, which the click
 * listener switches on.
 */
public class MyAdapter extends RecyclerView.Adapter<MyAdapter.ViewHolder> {

    public interface OnItemClickLitener {
        void onItemClick(View view, int position);

        void onItemLongClick(View view, int position);
    }

    private final LayoutInflater mInflater;
    private final ArrayList<Post> mPosts;
    private OnItemClickLitener mOnItemClickLitener;

    public static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView name;
        final ImageView icon;

        ViewHolder(View v) {
            super(v);
            name = v.findViewById(R.id.tv_setting_name);
            icon = v.findViewById(R.id.iv_setting_icon);
        }
    }

    public MyAdapter(Context context, ArrayList<Post> posts) {
        mInflater = LayoutInflater.from(context);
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
        holder.icon.setImageDrawable(post.posterDrawable);
        holder.icon.setVisibility(post.posterDrawable == null ? View.GONE : View.VISIBLE);
        holder.itemView.setTag(post.posterName);
        holder.itemView.setOnClickListener(v -> {
            if (mOnItemClickLitener != null) {
                mOnItemClickLitener.onItemClick(holder.itemView, holder.getAdapterPosition());
            }
        });
        holder.itemView.setOnLongClickListener(v -> {
            if (mOnItemClickLitener != null) {
                mOnItemClickLitener.onItemLongClick(holder.itemView, holder.getAdapterPosition());
            }
            return true;
        });
    }

    @Override
    public int getItemCount() {
        return mPosts.size();
    }
}
