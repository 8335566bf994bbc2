package ru.renvatra.reload.chat.photos.models;

import android.view.View;

/**
 * The "photo terms" button row; shown while visible is true.
 */
public class TermsBtnViewModel implements ChatPhotoItem {
    public boolean visible;
    private final View.OnClickListener onClickListener;

    public TermsBtnViewModel(View.OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    public View.OnClickListener getOnClickListener() {
        return onClickListener;
    }
}
