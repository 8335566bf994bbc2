package ru.renvatra.reload.chat.photos.models;

import android.view.View;

/**
 * The "remove photo" button row; shown while visible is true.
 */
public class RemovePhotoBtnViewModel implements ChatPhotoItem {
    public boolean visible;
    private final View.OnClickListener onClickListener;

    public RemovePhotoBtnViewModel(View.OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    public View.OnClickListener getOnClickListener() {
        return onClickListener;
    }
}
