package ru.renvatra.reload.views;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import ru.renvatra.reload.models.ToastModel;

/**
 * The complex toast: a tappable banner over the page that shows the toast's message.
 */
public class CustomToastView extends AppCompatTextView {

    public CustomToastView(Context context) {
        super(context);
    }

    public CustomToastView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void bindModel(ToastModel toastModel) {
        setText(toastModel.getMessage());
    }
}
