/*
 * Stand-in for com.timehop.stickyheadersrecyclerview (the served AAR is typed on the old support
 * library RecyclerView). Written from the app's caller (chat/adapter/ChatItemAdapter): items with
 * the same header id share one header; a negative id means the item has no header.
 */
package com.timehop.stickyheadersrecyclerview;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

public interface StickyRecyclerHeadersAdapter<VH extends RecyclerView.ViewHolder> {

    long getHeaderId(int position);

    VH onCreateHeaderViewHolder(ViewGroup parent);

    void onBindHeaderViewHolder(VH holder, int position);

    int getItemCount();
}
