/*
 * Shows the chat photo picker as one RecyclerView list of mixed rows: add tiles, upload progress,
 * loaded photos, send/remove/terms buttons and error rows. getItemViewType maps each item's
 * runtime class to a view type, onCreateViewHolder inflates the matching layout and holder, and
 * onBindViewHolder casts the item to its model class for that holder. The item list is shared by
 * reference with whoever builds the adapter. Photo clicks are resolved here across the whole list
 * so that at most one accessible photo is selected.
 */
package ru.renvatra.reload.chat.photos.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import ru.renvatra.reload.R;
import ru.renvatra.reload.chat.photos.holders.AddPhotoViewHolder;
import ru.renvatra.reload.chat.photos.holders.ChatPhotoViewHolder;
import ru.renvatra.reload.chat.photos.holders.LoadingPhotoViewHolder;
import ru.renvatra.reload.chat.photos.holders.PhotoErrorViewHolder;
import ru.renvatra.reload.chat.photos.holders.PhotoRemoveBtnViewHolder;
import ru.renvatra.reload.chat.photos.holders.PhotoSendBtnViewHolder;
import ru.renvatra.reload.chat.photos.holders.PhotoTermsBtnViewHolder;
import ru.renvatra.reload.chat.photos.models.AddPhotoViewModel;
import ru.renvatra.reload.chat.photos.models.ChatPhotoItem;
import ru.renvatra.reload.chat.photos.models.ChatPhotoModel;
import ru.renvatra.reload.chat.photos.models.LoadingViewModel;
import ru.renvatra.reload.chat.photos.models.PhotoErrorViewModel;
import ru.renvatra.reload.chat.photos.models.RemovePhotoBtnViewModel;
import ru.renvatra.reload.chat.photos.models.SendPhotoBtnViewModel;
import ru.renvatra.reload.chat.photos.models.TermsBtnViewModel;

public class ChatPhotoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View type ids returned by getItemViewType and switched on when creating and binding holders,
     * so each value must stay distinct.
     */
    public static final int ADD_PHOTO = 0;
    public static final int PHOTO_LOADING = 1;
    public static final int PHOTO = 2;
    public static final int SEND_BTN = 3;
    public static final int REMOVE_BTN = 4;
    public static final int ERROR_ITEM = 5;
    public static final int TERMS_BTN = 6;

    /**
     * Stored as given, not copied: changes the caller makes to this list, or to the one from
     * getList, change the rows shown.
     */
    private List<ChatPhotoItem> list;
    /**
     * Handed only to photo holders, which call it after each image load finishes or fails.
     */
    private UpdateButtonsCallback updateButtonsCallback;

    public ChatPhotoAdapter(List<ChatPhotoItem> list, UpdateButtonsCallback updateButtonsCallback) {
        this.list = list;
        this.updateButtonsCallback = updateButtonsCallback;
    }

    public List<ChatPhotoItem> getList() {
        return list;
    }

    /**
     * Only swaps the reference and sends no notification, so the caller must notify the adapter
     * before the new rows appear.
     */
    public void setList(List<ChatPhotoItem> list) {
        this.list = list;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        // Each layout is inflated with attachToRoot false, because RecyclerView attaches item
        // views itself.
        switch (viewType) {
            case ADD_PHOTO:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_chat_add_photo, parent, false);
                return new AddPhotoViewHolder(view);
            case PHOTO_LOADING:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_chat_loading, parent, false);
                return new LoadingPhotoViewHolder(view);
            case PHOTO:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_chat_photos, parent, false);
                return new ChatPhotoViewHolder(view, updateButtonsCallback);
            case SEND_BTN:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_chat_send_photo, parent, false);
                return new PhotoSendBtnViewHolder(view);
            case REMOVE_BTN:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_chat_remove_photo, parent, false);
                return new PhotoRemoveBtnViewHolder(view);
            case ERROR_ITEM:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_chat_photo_error, parent, false);
                return new PhotoErrorViewHolder(view);
            case TERMS_BTN:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_chat_photo_terms, parent, false);
                return new PhotoTermsBtnViewHolder(view);
        }
        // Not reached through this adapter's own getItemViewType, which only returns the seven ids
        // above.
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ChatPhotoItem photoItem = list.get(position);
        // ADD_PHOTO has no case, so an add tile keeps its inflated layout and gets no model data.
        switch (getItemViewType(position)) {
            case PHOTO_LOADING:
                ((LoadingPhotoViewHolder) holder).bindModel((LoadingViewModel) photoItem);
                break;
            case PHOTO:
                ((ChatPhotoViewHolder) holder).bindModel((ChatPhotoModel) photoItem, new OnPhotoClickListener() {
                    @Override
                    public void onPhotoClick(String id) {
                        // Single selection: the photo with the clicked id is selected only if it
                        // is accessible, and every other photo is unselected. With photos a, b, c
                        // and b selected, clicking c selects c and unselects a and b; an
                        // inaccessible match ends up unselected as well.
                        for (ChatPhotoItem photoModel : list) {
                            if (photoModel instanceof ChatPhotoModel) {
                                ChatPhotoModel model = (ChatPhotoModel) photoModel;
                                if (model.getId().equals(id) && model.isAccessible()) {
                                    model.select();
                                } else {
                                    model.unselect();
                                }
                            }
                        }
                        // Rebinds every row so each photo's selection background is redrawn.
                        notifyDataSetChanged();
                    }
                });
                break;
            case SEND_BTN:
                ((PhotoSendBtnViewHolder) holder).bindModel((SendPhotoBtnViewModel) photoItem);
                break;
            case REMOVE_BTN:
                ((PhotoRemoveBtnViewHolder) holder).bindModel((RemovePhotoBtnViewModel) photoItem);
                break;
            case ERROR_ITEM:
                ((PhotoErrorViewHolder) holder).bindModel((PhotoErrorViewModel) photoItem);
                break;
            case TERMS_BTN:
                ((PhotoTermsBtnViewHolder) holder).bindModel((TermsBtnViewModel) photoItem);
                break;
        }
    }

    @Override
    public int getItemViewType(int position) {
        ChatPhotoItem photoItem = list.get(position);
        // The instanceof checks run in a fixed order, and the first one that matches decides the
        // row type.
        if (photoItem instanceof AddPhotoViewModel) {
            return ADD_PHOTO;
        }
        if (photoItem instanceof LoadingViewModel) {
            return PHOTO_LOADING;
        }
        if (photoItem instanceof ChatPhotoModel) {
            return PHOTO;
        }
        if (photoItem instanceof SendPhotoBtnViewModel) {
            return SEND_BTN;
        }
        if (photoItem instanceof RemovePhotoBtnViewModel) {
            return REMOVE_BTN;
        }

        if (photoItem instanceof PhotoErrorViewModel) {
            return ERROR_ITEM;
        }
        if (photoItem instanceof TermsBtnViewModel) {
            return TERMS_BTN;
        }
        // Any other item class is reported as a photo row.
        return PHOTO;
    }

    @Override
    public int getItemCount() {
        // An empty list shows no rows.
        return list.size();
    }
}
