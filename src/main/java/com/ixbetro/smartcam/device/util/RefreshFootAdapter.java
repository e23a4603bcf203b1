/*
 * A RecyclerView adapter that lists devices, one row per String array, with one extra footer row
 * after them. Each array holds a device name and, if it has a second element, a licence status.
 * Binding a row sets its name, status badge, type label and icon, and stores its position as the
 * view's tag. A tap on a row goes to the adapter's onClick, which reads that tag and passes it to
 * the registered listener. A tap on the footer text posts a device-insert ControlType event on the
 * default EventBus, while addItem and addMoreItem change the rows and then refresh the whole list.
 */
package com.ixbetro.smartcam.device.util;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixbetro.smartcam.R;
import com.ixbetro.smartcam.event.Event;
import com.ixbetro.smartcam.util.ResultCode;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class RefreshFootAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {
    //item类别
    private static final int TYPE_ITEM = 0;
    private static final int TYPE_FOOTER = 1;

    //foot view的状态
    public static final int PULLUP_LOAD_MORE = 0;
    public static final int LOADING_MORE = 1;
    private int load_more_status;

    private LayoutInflater mInflater;
    private List<String[]> mTitles;
    //点击事件回调接口
    private OnItemClickListener mOnItemClickListener;
    /**
     * Highest position that has played the slide-in animation; starting at -1 lets position 0
     * animate the first time.
     */
    private int lastPosition = -1;
    /**
     * Starts with one row, so the list shows that row plus the footer before any data arrives; its
     * status "3" matches neither licence case, and its name holds none of the type keywords.
     */
    public RefreshFootAdapter(Context context){
        this.load_more_status = PULLUP_LOAD_MORE;
        mInflater = LayoutInflater.from(context);
        mTitles = null;
        mOnItemClickListener = null;
        mTitles = new ArrayList<String[]>();
        mTitles.add(new String[]{"預設", "3"});
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Only item rows get the adapter as their click listener; getItemViewType returns only the
        // two shown types, so the null return is never reached through it.
        if (viewType == TYPE_ITEM) {
            View view = mInflater.inflate(R.layout.device_list_item, parent, false);
            ItemViewHolder holder = new ItemViewHolder(view);
            view.setOnClickListener(this);
            return holder;
        } else if(viewType == TYPE_FOOTER){

            //Inflating recycle view item layout
            View itemLayoutView = mInflater.inflate(R.layout.aar_item_recycler_loadmore, parent, false);
            return new FootViewHolder(itemLayoutView);
        }
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // Positions reaching this branch are always below mTitles.size(), because the last
        // position is the footer.
        if (holder instanceof ItemViewHolder) {

            String[] row = mTitles.get(position);
            ItemViewHolder itemHolder = (ItemViewHolder) holder;
            // Prefixes are stripped for display only. The type check below reads the unstripped
            // row[0], so "安防主機-" still selects its branch.
            itemHolder.device_name.setText(row[0].replace("雲管家-", "").replace("安防主機-", ""));
            itemHolder.device_status.setTextColor(Color.BLACK);
            // A one-element row has no status, so the badge is blank and green.
            if (row.length == 1) {
                itemHolder.device_status.setText("");
                itemHolder.device_status.setBackgroundColor(Color.GREEN);
            } else {
                // "0" shows a red locked badge and "1" a green normal one; any other value sets
                // neither text nor colour.
                switch (row[1]) {
                    case "0":
                        itemHolder.device_status.setText("授權鎖定");
                        itemHolder.device_status.setBackgroundColor(Color.RED);
                        break;
                    case "1":
                        itemHolder.device_status.setText("授權正常");
                        itemHolder.device_status.setBackgroundColor(Color.GREEN);
                        break;
                }
            }
            // The keyword order decides the type: a name containing both "監控" and "安防主機" takes the
            // first branch.
            if (row[0].contains("監控") | row[0].contains("雲保全")) {
                itemHolder.device_type.setText("星橋雲保全");
                itemHolder.device_icon.setBackgroundResource(R.drawable.icon_defeneder);
            } else if (row[0].contains("安防主機") == true) {
                itemHolder.device_type.setText("安防主機");
                itemHolder.device_icon.setBackgroundResource(R.drawable.icon_safe);
            } else {
                itemHolder.device_type.setText("星橋雲主機");
                itemHolder.device_icon.setBackgroundResource(R.drawable.icon_home);
            }

            // onClick casts this tag back to int, so every item row needs it set here.
            holder.itemView.setTag(position);
            setAnimation(holder.itemView, position);

        } else if(holder instanceof FootViewHolder) {
            FootViewHolder footViewHolder = ((FootViewHolder)holder);
            // A new footer listener is set on every bind, replacing the previous one.
            footViewHolder.foot_view_item_tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    EventBus.getDefault().post(new Event.ControlType(ResultCode.CONTROL_EVENT_DEVICE_INSERT));

                }
            });
        }
    }

    @Override
    public int getItemViewType(int position) {
        // With 3 rows the count is 4, so position 3 is the footer and positions 0–2 are items.
        if(position +1 == getItemCount()){
            return TYPE_FOOTER;
        }else{
            return TYPE_ITEM;
        }

    }

    @Override
    public int getItemCount() {
        // one extra row for the footer
        return mTitles.size() +1;
    }


    /**
     * Runs only for item views, since only they use this listener; without a registered listener a
     * tap does nothing.
     */
    @Override
    public void onClick(View v) {
        if (mOnItemClickListener != null) {
            mOnItemClickListener.onItemClick(v, (int) v.getTag());
        }
    }

    /*
     * ItemViewHolder，普通的item界面
     */
    public static class ItemViewHolder extends RecyclerView.ViewHolder {
        TextView device_name;
        ImageView device_icon;
        TextView device_status;
        TextView device_type;
        public ItemViewHolder(View view) {
            super(view);
            device_name = view.findViewById(R.id.device_name);
            device_icon = view.findViewById(R.id.icon_listimage);
            device_type = view.findViewById(R.id.device_type);
            device_status = view.findViewById(R.id.device_status);
        }
    }

    /**
     * Replaces every row; an empty list leaves only the footer.
     */
    public void addItem(List<String[]> newDatas) {
        mTitles.clear();
        mTitles.addAll(newDatas);
        notifyDataSetChanged();
    }

    /**
     * Appends the rows; changeMoreStatus then stores the status and does the single full refresh.
     */
    public void addMoreItem(List<String[]> newDatas, int status){
        mTitles.addAll(newDatas);
        changeMoreStatus(status);
    }

    public void changeMoreStatus(int status){
        load_more_status = status;
        notifyDataSetChanged();
    }
    public interface OnItemClickListener {
        void onItemClick(View view , int position);
    }
    //设置回调监听
    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    /**
     * Rows animate only when first reached going down. For example, binding 0, 1 and 2 animates
     * each and leaves lastPosition at 2, so binding 1 again does not animate.
     */
    private void setAnimation(View viewToAnimate, int position)
    {
        if (position > lastPosition)
        {
            Animation animation = AnimationUtils.loadAnimation(viewToAnimate.getContext(), android.R.anim.slide_in_left);
            viewToAnimate.startAnimation(animation);
            lastPosition = position;
        }
    }

    public static class FootViewHolder extends RecyclerView.ViewHolder{

        private TextView foot_view_item_tv;

        public FootViewHolder(View itemView) {
            super(itemView);
            foot_view_item_tv = itemView.findViewById(R.id.foot_view_item_tv);
        }
    }

}
