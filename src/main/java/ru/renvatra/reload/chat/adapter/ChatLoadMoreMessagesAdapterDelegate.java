/*
 * Creates and binds the row for ChatLoadMoreMessagesModel items: it inflates
 * chat_load_more_messages and passes the model to that row's holder.
 */
package ru.renvatra.reload.chat.adapter;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.hannesdorfmann.adapterdelegates3.AdapterDelegate;

import java.util.List;

import ru.renvatra.reload.R;
import ru.renvatra.reload.chat.holders.ChatLoadMoreMessagesViewHolder;
import ru.renvatra.reload.models.ChatLoadMoreMessagesModel;
import ru.renvatra.reload.models.IChatItem;

/**
 * Адаптер загрузки сообщений
 */
public class ChatLoadMoreMessagesAdapterDelegate extends AdapterDelegate<List<? extends IChatItem>> {

    /**
     * Used only as the source of the layout inflater.
     */
    private AppCompatActivity activity;

    public ChatLoadMoreMessagesAdapterDelegate(AppCompatActivity activity) {
        this.activity = activity;
    }

    /**
     * Claims a position only when its item is a ChatLoadMoreMessagesModel, so the cast in
     * onBindViewHolder cannot fail for rows this delegate owns.
     */
    @Override
    protected boolean isForViewType(List<? extends IChatItem> items, int position) {
        return (items.get(position) instanceof ChatLoadMoreMessagesModel);
    }

    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        LayoutInflater inflater = activity.getLayoutInflater();
        return new ChatLoadMoreMessagesViewHolder(inflater.inflate(R.layout.chat_load_more_messages, parent, false));
    }

    /**
     * Each bind hands the current model to the holder; the delegate itself keeps no per-row state.
     */
    @Override
    protected void onBindViewHolder(List<? extends IChatItem> items, int position, RecyclerView.ViewHolder holder, List<Object> payloads) {
        ((ChatLoadMoreMessagesViewHolder)holder).bindViewHolder((ChatLoadMoreMessagesModel)items.get(position));
    }
}
