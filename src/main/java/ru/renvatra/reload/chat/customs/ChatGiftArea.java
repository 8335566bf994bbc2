/*
 * A LinearLayout showing a large avatar with a caption above it and a tappable send area that
 * holds gift images and text, switchable between a normal gift layout and a wider green wanna-talk
 * layout. init inflates and binds the child views and computes the two widths that the send area
 * toggles between. Callers set images, texts, listeners and visibilities through the setters. The
 * two switch methods rewrite the send area's background, width, text margins and maximum text
 * width together, so the modes stay consistent.
 */
package ru.renvatra.reload.chat.customs;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.squareup.picasso.Picasso;

import ru.renvatra.reload.R;
import ru.renvatra.reload.utils.ScreenUtils;

public class ChatGiftArea extends LinearLayout {
    /**
     * Send-area width in dp for wanna-talk mode; init converts it to pixels once.
     */
    public static final int FULL_IMAGEAREA_WIDTH_DP = 314; // см send_gift_area w gift mode.
    /**
     * Holds LayoutParams.WRAP_CONTENT, so in normal mode the send area sizes to its content.
     */
    private int sendGiftLayoutWidthInOtherModes;
    private int sendGiftLayoutWidthInWannaTalkMode;

    @BindView(R.id.big_avatar) ImageView bigAvatarImage;
    @BindView(R.id.send_gift_area) LinearLayout sendGiftLayout;
    @BindView(R.id.gift_image) ImageView giftImage;
    @BindView(R.id.send_gift_text) TextView sendGiftText;
    @BindView(R.id.text_above_big_avatar) TextView textViewAboveBigAvatar;
    @BindView(R.id.send_gift_image) ImageView sendGiftImage;
    @BindView(R.id.icon_meets) ImageView iconMeets;


    public ChatGiftArea(Context context) {
        super(context);
        init();
    }

    public ChatGiftArea(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ChatGiftArea(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public ChatGiftArea(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    private void init() {
        inflate(getContext(), R.layout.chat_gift_area_in_gift_mode, this);
        ButterKnife.bind(this);
        sendGiftLayoutWidthInOtherModes = LayoutParams.WRAP_CONTENT;
        // Computed once per view, so it reflects the density of the context given at construction.
        sendGiftLayoutWidthInWannaTalkMode = ScreenUtils.convertDIPToPixels(getContext(), FULL_IMAGEAREA_WIDTH_DP);
    }

    public void setBigAvatarImage(String URL) {
        Picasso.with(getContext()).load(URL).into(bigAvatarImage);
    }

    public void setTextInSendArea(String text) {
        sendGiftText.setText(text);
    }

    public void addOnClickListener(OnClickListener listener) {
        sendGiftLayout.setOnClickListener(listener);
    }
    public void setAvatarClickListener(OnClickListener listener) {
        bigAvatarImage.setOnClickListener(listener);
    }

    public void setTextAboveBigAvatar(String textAboveAvatar) {
        textViewAboveBigAvatar.setText(textAboveAvatar);
    }
    public void showIconMeets() {
        iconMeets.setVisibility(VISIBLE);
    }
    public void hideIconMeets() {
        iconMeets.setVisibility(GONE);
    }

    public void hideGiftImage() {
        giftImage.setVisibility(GONE);
    }
    public void showGiftImage() {
        giftImage.setVisibility(VISIBLE);
    }
    public void hideSendGiftImage() {
        sendGiftImage.setVisibility(GONE);
    }
    public void showSendGiftImage() {
        sendGiftImage.setVisibility(VISIBLE);
    }

    public void setSendAreaBackground(int id) {
        // ContextCompat resolves the drawable against the context's theme and ViewCompat applies
        // it as the background; id must name a drawable resource.
        ViewCompat.setBackground(sendGiftLayout, ContextCompat.getDrawable(getContext(), id));
    }

    public void switchToWannaTalkMode() {
        hideGiftImage();
        hideSendGiftImage();

        setSendAreaBackground(R.drawable.green_background_with_shadow);


        //изменяем ширину области с текстом.
        FrameLayout.LayoutParams textButtonParams = (FrameLayout.LayoutParams) sendGiftLayout.getLayoutParams();
        textButtonParams.width = sendGiftLayoutWidthInWannaTalkMode;

        //ставим вертикальные отступы.
        int paddingInPixels = ScreenUtils.convertDIPToPixels(getContext(), 8);
        // Only top and bottom margins change; left and right are carried over from the current
        // params.
        LinearLayout.LayoutParams textTextParams = (LinearLayout.LayoutParams) sendGiftText.getLayoutParams();
        textTextParams.setMargins(textTextParams.leftMargin, paddingInPixels,
                textTextParams.rightMargin, paddingInPixels);

        // Caps the text at the full send-area width, so long text wraps inside it.
        sendGiftText.setMaxWidth(sendGiftLayoutWidthInWannaTalkMode);
    }


    public void switchToNormalMode() {
        showGiftImage();
        showSendGiftImage();

        setSendAreaBackground(R.drawable.white_background_with_shadow);

        //изменяем ширину области с текстом.
        FrameLayout.LayoutParams textButtonParams = (FrameLayout.LayoutParams) sendGiftLayout.getLayoutParams();
        // Restores wrap-content width, undoing the fixed pixel width of wanna-talk mode.
        textButtonParams.width = sendGiftLayoutWidthInOtherModes;

        LinearLayout.LayoutParams textTextParams = (LinearLayout.LayoutParams) sendGiftText.getLayoutParams();
        // Vertical margins go back to zero, the inverse of the 8 dp set in wanna-talk mode.
        textTextParams.setMargins(textTextParams.leftMargin, 0,
                textTextParams.rightMargin, 0);

        // Normal mode caps the text at 190 dp, narrower than the 314 dp of wanna-talk mode,
        // leaving room for the gift images shown again above.
        sendGiftText.setMaxWidth(ScreenUtils.convertDIPToPixels(getContext(), 190));
    }
}
