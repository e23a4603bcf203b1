package com.ixbetro.smartcam.history.utils;

import androidx.recyclerview.widget.RecyclerView;

/**
 * The list adapter type of the screens' sadapter fields (DeviceList, HistoryActivity, HouseMember).
 * No screen builds one: their lists use RefreshFootAdapter.
 */
public abstract class RefreshRecyclerAdater extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
}
