/*
 * Stand-in for com.hannesdorfmann:adapterdelegates3 (see AdapterDelegate). The view type of a
 * delegate is the order in which it was added; the first delegate that claims an item wins.
 */
package com.hannesdorfmann.adapterdelegates3;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public class AdapterDelegatesManager<T> {

    private final List<AdapterDelegate<T>> delegates = new ArrayList<>();

    public AdapterDelegatesManager<T> addDelegate(@NonNull AdapterDelegate<T> delegate) {
        delegates.add(delegate);
        return this;
    }

    public int getItemViewType(@NonNull T items, int position) {
        for (int viewType = 0; viewType < delegates.size(); viewType++) {
            if (delegates.get(viewType).isForViewType(items, position)) {
                return viewType;
            }
        }
        // An item that no delegate claims throws here. Unlike the library's manager, this stub has
        // no fallback delegate to take such an item.
        throw new IllegalStateException("No AdapterDelegate added that matches position=" + position + " in data source");
    }

    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return delegates.get(viewType).onCreateViewHolder(parent);
    }

    public void onBindViewHolder(@NonNull T items, int position, @NonNull RecyclerView.ViewHolder holder, @NonNull List<Object> payloads) {
        delegates.get(holder.getItemViewType()).onBindViewHolder(items, position, holder, payloads);
    }

    public void onViewAttachedToWindow(@NonNull RecyclerView.ViewHolder holder) {
        delegates.get(holder.getItemViewType()).onViewAttachedToWindow(holder);
    }

    public void onViewDetachedFromWindow(@NonNull RecyclerView.ViewHolder holder) {
        delegates.get(holder.getItemViewType()).onViewDetachedFromWindow(holder);
    }
}
