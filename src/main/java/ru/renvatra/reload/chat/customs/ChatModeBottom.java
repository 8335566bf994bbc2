/*
 * A LinearLayout bottom bar with an icon, a line of text and a get-VIP button, inflated and bound
 * in every constructor. Callers fill in the icon and text, attach the button's listener and toggle
 * its visibility.
 */
package ru.renvatra.reload.chat.customs;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import ru.renvatra.reload.R;

public class ChatModeBottom extends LinearLayout {
    @BindView(R.id.chat_bottom_area_icon) ImageView bottomIcon;
    @BindView(R.id.chat_bottom_text) TextView bottomText;
    @BindView(R.id.chat_get_vip_button) Button getVipButton;

    public ChatModeBottom(Context context) {
        super(context);
        init();
    }

    public ChatModeBottom(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ChatModeBottom(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public ChatModeBottom(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    private void init() {
        // Inflation must come before bind so the three ids exist when the fields are looked up; no
        // constructor reads XML attributes.
        inflate(getContext(), R.layout.chat_mode_bottom, this);
        ButterKnife.bind(this);
    }

    public void hideGetVipButton() {
        // GONE rather than INVISIBLE, so the button gives up its space in the bar.
        getVipButton.setVisibility(GONE);
    }

    public void showGetVipButton() {
        getVipButton.setVisibility(VISIBLE);
    }

    public void setIcon(Drawable icon) {
        bottomIcon.setImageDrawable(icon);
    }

    public void setText(String text) {
        bottomText.setText(text);
    }

    public void initVipButton(OnClickListener listener) {
        // Replaces any earlier listener on the button; hiding the button does not remove it.
        getVipButton.setOnClickListener(listener);
    }
}
