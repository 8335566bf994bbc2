/*
 * Renders the typing-indicator row for ChatPrintingItemModel items and ties its animation to the
 * row's time on screen. The animation starts when the view is attached to the window and stops
 * when it is detached.
 */
package ru.renvatra.reload.chat.adapter;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.hannesdorfmann.adapterdelegates3.AdapterDelegate;

import java.util.List;

import ru.renvatra.reload.R;
import ru.renvatra.reload.chat.holders.PrintingItemViewHolder;
import ru.renvatra.reload.models.ChatPrintingItemModel;
import ru.renvatra.reload.models.IChatItem;

/**
 * Адаптер отображения "Печатает"
 */
public class ChatPrintingItemAdapter extends AdapterDelegate<List<? extends IChatItem>> {
    /**
     * Only ChatPrintingItemModel items match, which keeps the casts below valid.
     */
    @Override
    protected boolean isForViewType(List<? extends IChatItem> items, int position) {
        return (items.get(position) instanceof ChatPrintingItemModel);
    }

    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        // Takes the inflater from the parent's context, so this delegate needs no activity in its
        // constructor.
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        return new PrintingItemViewHolder(inflater.inflate(R.layout.chat_printing_item, parent, false));
    }

    @Override
    protected void onBindViewHolder(List<? extends IChatItem> items, int position, RecyclerView.ViewHolder holder, List<Object> payloads) {
        ChatPrintingItemModel model = (ChatPrintingItemModel)items.get(position);
        ((PrintingItemViewHolder)holder).bindModel(model);
    }

    @Override
    protected void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        // The super call runs first; the holder then starts its animation each time the row is
        // attached to the window.
        super.onViewAttachedToWindow(holder);
        ((PrintingItemViewHolder)holder).startAnimation();
    }

    @Override
    protected void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
        // Stopping on detach keeps rows that have left the window from animating.
        super.onViewDetachedFromWindow(holder);
        ((PrintingItemViewHolder)holder).stopAnimation();
    }
}
