package ru.renvatra.reload.chat.photos.models;

import android.view.View;

/**
 * The "send photo" button row; shown while visible is true.
 */
public class SendPhotoBtnViewModel implements ChatPhotoItem {
    public boolean visible;
    private final View.OnClickListener onClickListener;

    public SendPhotoBtnViewModel(View.OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    public View.OnClickListener getOnClickListener() {
        return onClickListener;
    }
}
