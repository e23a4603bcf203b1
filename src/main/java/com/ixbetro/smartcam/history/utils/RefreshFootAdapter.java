/*
 * Feeds a RecyclerView with rows built from String arrays, followed by one trailing footer row
 * that carries a load-more status text. The from string given at construction selects how each
 * array is rendered: either as a house member with name, model and creation time, or as a history
 * message whose icon comes from keywords or a code. Callers replace the data with addItem, append
 * with addMoreItem, and set the footer text with changeMoreStatus. Each of these ends in
 * notifyDataSetChanged, which rebinds every row.
 */
package com.ixbetro.smartcam.history.utils;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixbetro.smartcam.R;
import com.ixbetro.smartcam.history.HistoryActivity;

import java.util.ArrayList;
import java.util.List;

public class RefreshFootAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Footer status values read by onBindViewHolder. They are separate from the view types below
     * even though the numbers match.
     */
    public static final int PULLUP_LOAD_MORE=0;
    public static final int LOADING_MORE=1;
    /**
     * Starts at PULLUP_LOAD_MORE, so a fresh footer gets the pull-up text.
     */
    private int load_more_status=0;
    private static final int TYPE_ITEM = 0;  //普通Item View
    private static final int TYPE_FOOTER = 1;  //底部FootView

    private Context context;// 上下文緩存
    private LayoutInflater mInflater =null;
    /**
     * Each entry is read by index: 0 and 1 for the two text lines, and 2 for the creation time or
     * the device code.
     */
    private List<String[]> mTitles =null;//項目資料

    // 一般項目
    public static class ItemViewHolder extends RecyclerView.ViewHolder {
        public TextView text1;
        public TextView text2;
        public ImageView icon;// 自訂圖示

        public ItemViewHolder(View v) {
            super(v);
            text1 = v.findViewById(android.R.id.text1);// 訊息
            text2 = v.findViewById(android.R.id.text2);// 日期
            icon = v.findViewById(R.id.icon_listimage);
        }
    }

    //動畫最後位置
    private int lastPosition = -1;


    // 底部footview
    public static class FootViewHolder extends RecyclerView.ViewHolder {
        public TextView foot_view_item_tv;

        public FootViewHolder(View view) {
            super(view);
            foot_view_item_tv=view.findViewById(R.id.foot_view_item_tv);
        }

    }

    /**
     * Selects the binding in onBindViewHolder. With the empty default no case matches, so item
     * rows get only their tag.
     */
    private String from="";


    public RefreshFootAdapter() {
        super();
    }
    /**
     * Seeds one placeholder entry of three spaces, so before addItem the list holds one item row
     * plus the footer. Under HouseMember that row stays blank, because a one-character name fails
     * the length check.
     */
    public RefreshFootAdapter(Context context) {
        this.context = context;// 上下文緩存
        mInflater = LayoutInflater.from(context);// LayoutInflater類是來載入layout布局的,從資源文件獲得布局文件的實例
        mTitles = new ArrayList<>();
        mTitles.add(new String[]{" ", " ", " "});
    }
    public RefreshFootAdapter(Context context,String from) {
        this.context = context;// 上下文緩存
        mInflater = LayoutInflater.from(context);// LayoutInflater類是來載入layout布局的,從資源文件獲得布局文件的實例
        mTitles = new ArrayList<>();
        mTitles.add(new String[]{" ", " ", " "});
        this.from=from;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // 普通項目
        if (viewType == TYPE_ITEM) {
            View v = null;
            v=mInflater.inflate(R.layout.history_list_item, parent, false);
            return new ItemViewHolder(v);// 設定項目
        }
        else if(viewType==TYPE_FOOTER)
        {
            View view=mInflater.inflate(R.layout.aar_item_recycler_loadmore,parent,false);
            // The footer is inflated hidden, so its status text is set on bind but does not appear
            // while the view stays GONE.
            view.setVisibility(View.GONE);//footview設為gone
            return new FootViewHolder(view);
        }


        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if( holder instanceof ItemViewHolder){

            // Here position is always below mTitles.size(), because getItemViewType gives the last
            // position to the footer.
            final String[] entry = mTitles.get(position);//項目資料


            switch (from)
            {

                case "HouseMember":
                    // A name must be longer than one character, so the space placeholder is passed
                    // over.
                    if (entry[0] != null && entry[0].length() > 1) {
                        String itemTitle = "姓名:" + entry[0] + "\n" + "型號:" + entry[1];
                        ((ItemViewHolder) holder).text1.setText(itemTitle);
                        // The single | evaluates both contains calls and gives the same result as
                        // ||. A model containing iPhone or iPad takes the iOS icon, one containing
                        // 無法 takes the unknown icon, and anything else takes the Android icon.
                        if (entry[1].contains("iPhone")|entry[1].contains("iPad")) {
                            ((ItemViewHolder) holder).icon.setBackgroundResource(R.drawable.icon_ios);
                        } else if (entry[1].contains("無法")) {
                            ((ItemViewHolder) holder).icon.setBackgroundResource(R.drawable.icon_unknown);
                        } else {//android
                            ((ItemViewHolder) holder).icon.setBackgroundResource(R.drawable.icon_android);
                        }
                        String content = "創建時間:" + entry[2];
                        ((ItemViewHolder) holder).text2.setText(content);
                    }
                    break;

                case "HISTORY":
                    ((ItemViewHolder) holder).text1.setText(entry[0]);//訊息內容
                    ((ItemViewHolder) holder).text2.setText(entry[1]);//日期
                    //setting img,搜尋資訊結果ui
                    if (!HistoryActivity.isCmDeviceType) {//(非)連接新通訊主機

                        Log.d("雲主機 紀錄查詢", "entry[0]->" + entry[0]);
                        // The first matching keyword group decides the icon. When nothing matches,
                        // icon is not set, so a recycled row keeps its earlier icon.
                        if (entry[0].contains("門鈴")|entry[0].contains("管理室")|entry[0].contains("來客告知")) {//訪客
                            ((ItemViewHolder) holder).icon.setBackgroundResource(R.drawable.history_type1);
                        } else if (entry[0].contains("警報異常")|entry[0].contains("全區警報")) {//警報
                            ((ItemViewHolder) holder).icon.setBackgroundResource(R.drawable.history_type2);
                        } else if (entry[0].contains("居家設備")) {//設備
                            ((ItemViewHolder) holder).icon.setBackgroundResource(R.drawable.history_type3);
                        } else if (entry[0].contains("警報設定狀態異動通知")) {//異動
                            ((ItemViewHolder) holder).icon.setBackgroundResource(R.drawable.history_type4);
                        }

                    } else {//connection cm
                        //entry[2] CM_code:
                        if (entry[2].contains("1")|entry[2].contains("2")|entry[2].contains("5")|entry[2].contains("0")) {
                            // Reached when entry[2] contains 1, 2, 5 or 0. This test runs first,
                            // so a code such as "13" gets this icon rather than the SOS one.
                            if(HistoryActivity.isHomeHistory)//根據不同用戶,選用不同圖示
                                ((ItemViewHolder) holder).icon.setBackgroundResource(R.drawable.histoyry_home_125);
                            else
                                ((ItemViewHolder) holder).icon.setBackgroundResource(R.drawable.history_cm_125);
                        } else if (entry[2].contains("3")) {//SOS
                            ((ItemViewHolder) holder).icon.setBackgroundResource(R.drawable.history_cm_sos);
                        } else if (entry[2].contains("4")) {//呼叫鈴
                            ((ItemViewHolder) holder).icon.setBackgroundResource(R.drawable.history_call);
                        }
                    }


                    break;
            }


            // The tag holds the adapter position from the latest bind.
            holder.itemView.setTag(position);
        }else if(holder instanceof FootViewHolder){
            FootViewHolder footViewHolder=(FootViewHolder)holder;
            // Status values other than the two constants leave the earlier text in place.
            switch (load_more_status){
                case PULLUP_LOAD_MORE:
                    footViewHolder.foot_view_item_tv.setText("上拉瀏覽更多訊息...");
                    break;
                case LOADING_MORE:
                    footViewHolder.foot_view_item_tv.setText("正在讀取中...");
                    break;
            }

        }

    }



    /**
     * 確定視圖的類型
     * */
    @Override
    public int getItemViewType(int position) {
        // 最后一个item设置为FootView
        if ((position+1) == getItemCount()) {
            // Example: with three entries getItemCount is 4, positions 0 to 2 are items and
            // position 3 is the footer. With an empty list the only row is the footer.
            return TYPE_FOOTER;
        } else {
            return TYPE_ITEM;
        }
    }


    /**
     * 這裡加載幾個
     *
     * */
    @Override
    public int getItemCount() {
        return mTitles.size() + 1;//had footview add one
    }



    /**
     * 添加數據
     *
     * @param newDatas
     */
    public void addItem(List<String[]> newDatas) {
        // Clears the list first, so the new data replaces the old. The footer status is left as it
        // was.
        this.mTitles.clear();
        this.mTitles.addAll(newDatas);
        this.notifyDataSetChanged();
    }

    public void addMoreItem(List<String[]> newDatas,int status) {
        // Appends after the existing entries. The refresh comes from changeMoreStatus, which also
        // sets the footer text.
        mTitles.addAll(newDatas);
        changeMoreStatus(status);//更新加載狀態
    }


    /**
     * 改變加载更多的状态
     *
     * @param status
     */
    public void changeMoreStatus(int status) {
        // notifyDataSetChanged rebinds every row, not only the footer.
        load_more_status=status;
        notifyDataSetChanged();
    }


    //after recyclerView loaded action imgae
    private void setAnimation(View viewToAnimate, int position)
    {
        // If the bound view wasn't previously displayed on screen, it's animated
        if (position > lastPosition) {
            // lastPosition starts at -1, so position 0 slides in first. After that only a position
            // higher than any animated before is animated, and scrolling back shows rows without
            // the animation.
            Animation animation = AnimationUtils.loadAnimation(viewToAnimate.getContext(), android.R.anim.slide_in_left);
            viewToAnimate.startAnimation(animation);
            lastPosition = position;
        }
    }



}
