/*
 * Drives the chat RecyclerView. It registers one delegate per item kind, so each row is created
 * and bound by the delegate whose isForViewType claims its item, and it supplies sticky date
 * headers. It also owns state the delegates share: the correspondent ID passed to holders and the
 * position of the row currently showing its time.
 */
package ru.renvatra.reload.chat.adapter;

import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.hannesdorfmann.adapterdelegates3.ListDelegationAdapter;
import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersAdapter;

import java.util.List;

import ru.renvatra.reload.R;
import ru.renvatra.reload.chat.holders.ChatStickyHeaderViewHolder;
import ru.renvatra.reload.models.IChatItem;
import ru.renvatra.reload.utils.KeyBoardUtil;

public class ChatItemAdapter extends ListDelegationAdapter<List<? extends IChatItem>> implements StickyRecyclerHeadersAdapter {

    private AppCompatActivity activity;
    /**
     * The same list object that the constructor hands to setItems.
     */
    private List<? extends IChatItem> items;
    /**
     * -1 means no row is marked; message and sticker delegates read this before a tap and
     * overwrite it after.
     */
    private int currentVisibleTimeItemPosition = -1;
    private long corrId;

    /**
     * For each position the delegates manager picks the first added delegate whose isForViewType
     * returns true, so registration order settles any overlap between delegates.
     */
    public ChatItemAdapter(AppCompatActivity activity, List<? extends IChatItem> itemList, long corrId, String correspondentName, OnPhotoClickListener onPhotoClickListener) {
        delegatesManager.addDelegate(new MineChatMessageAdapterDelegate(activity, this));
        delegatesManager.addDelegate(new CorrChatMessageAdapterDelegate(activity, this));
        delegatesManager.addDelegate(new ChatLoadMoreMessagesAdapterDelegate(activity));
        delegatesManager.addDelegate(new MineChatStickerAdapterDelegate(activity, this));
        delegatesManager.addDelegate(new CorrChatStickerAdapterDelegate(activity, this));
        delegatesManager.addDelegate(new MineChatMutualSympathyAdapterDelegate(activity, this));
        delegatesManager.addDelegate(new CorrChatMutualSympathyAdapterDelegate(activity, this));
        delegatesManager.addDelegate(new ChatPrintingItemAdapter());
        delegatesManager.addDelegate(new CorrChatWantTalkAdapterDelegate(activity, this, correspondentName));
        delegatesManager.addDelegate(new MineChatPhotoAdapterDelegate(activity, this, onPhotoClickListener));
        delegatesManager.addDelegate(new CorrChatPhotoAdapterDelegate(activity, this, onPhotoClickListener));
        this.activity = activity;
        this.items = itemList;
        this.corrId = corrId;
        // getHeaderId and header binding both read getItems(), the list given to setItems.
        this.setItems(itemList);
    }

    /**
     * Rows whose items return the same date value share one sticky header; e.g. two messages with
     * equal getDateAsLong sit under a single header.
     */
    @Override
    public long getHeaderId(int position) {
        return getItems().get(position).getDateAsLong();
    }

    @Override
    public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
        LayoutInflater inflater = activity.getLayoutInflater();
        return new ChatStickyHeaderViewHolder(inflater.inflate(R.layout.chat_sticky_header, parent, false));
    }

    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder, int position) {
        ChatStickyHeaderViewHolder headerHolder = (ChatStickyHeaderViewHolder) holder;
        // The touch listener is set again on each bind and replaces the earlier one.
        headerHolder.itemView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                KeyBoardUtil.hideKeyboard(activity, v);
                // Returning false leaves the touch unconsumed, so other handlers still receive it.
                return false;
            }
        });
        // An out-of-range position is caught here, and the header keeps whatever it showed before.
        try {
            headerHolder.bindModel(getItems().get(position));
        } catch (IndexOutOfBoundsException e) {
            for(IChatItem item : items) {

            }
        }
    }

    /**
     * Read by the message and sticker tap handlers to find the row to clear.
     */
    public int getCurrentVisibleTimeItemPosition() {
        return currentVisibleTimeItemPosition;
    }

    public void setCurrentVisibleTimeItemPosition(int currentVisibleTimeItemPosition) {
        this.currentVisibleTimeItemPosition = currentVisibleTimeItemPosition;
    }

    /**
     * Passed into every message, sticker and photo holder bind.
     */
    public long getCorrId() {
        return corrId;
    }
}
