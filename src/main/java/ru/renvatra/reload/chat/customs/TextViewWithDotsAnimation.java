/*
 * A text view that, in every constructor, sets its text to the printing string followed by two
 * dots, replacing any text given in XML.
 */
package ru.renvatra.reload.chat.customs;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import ru.renvatra.reload.R;

public class TextViewWithDotsAnimation extends AppCompatTextView {
    public TextViewWithDotsAnimation(Context context) {
        super(context);
        init();
    }

    public TextViewWithDotsAnimation(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TextViewWithDotsAnimation(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setText(getContext().getString(R.string.printing) + "..");
    }

    public void startAnimation() {
    }

    public void stopAnimation() {
    }
}
