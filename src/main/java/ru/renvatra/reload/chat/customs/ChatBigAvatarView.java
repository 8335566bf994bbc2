/*
 * A LinearLayout that inflates one large avatar ImageView, can seed it with a drawable from XML
 * attributes, and later replaces it with an image fetched from a URL through Picasso. Every
 * constructor inflates and binds first, and only the constructors that take attributes then read
 * them, because reading them sets the already bound image view.
 */
package ru.renvatra.reload.chat.customs;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.squareup.picasso.Picasso;

import ru.renvatra.reload.R;

public class ChatBigAvatarView extends LinearLayout {
    @BindView(R.id.big_avatar) ImageView bigAvatarImage;

    public ChatBigAvatarView(Context context) {
        super(context);
        init();
    }

    public ChatBigAvatarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
        setupAttrs(attrs);
    }

    public ChatBigAvatarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
        setupAttrs(attrs);
    }

    public ChatBigAvatarView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
        setupAttrs(attrs);
    }

    private void setupAttrs(AttributeSet attrs) {
        // Reads the ChatBigAvatarView styleable through the theme with no default style; if
        // attribute index 0 is not set, ic_notification is used instead.
        TypedArray styledAttributes = getContext().getTheme().obtainStyledAttributes(attrs, R.styleable.ChatBigAvatarView, 0, 0);
        try {
            int id = styledAttributes.getResourceId(0, R.drawable.ic_notification);
            if (id != 0) {
                bigAvatarImage.setImageResource(id);
            }
        }finally {
            // Recycling in finally returns the TypedArray even when setting the image throws.
            styledAttributes.recycle();
        }
    }

    private void init() {
        // The layout must be inflated before binding, or big_avatar cannot be found.
        inflate(getContext(), R.layout.chat_big_avatar_layout, this);
        ButterKnife.bind(this);
    }

    /**
     * Picasso loads the URL asynchronously and replaces whatever drawable the attributes set.
     */
    public void setImage(String url) {
        Picasso.with(getContext()).load(url).into(bigAvatarImage);
    }
    public void loadImage(String url) {
        Picasso.with(getContext()).load(url).into(bigAvatarImage);
    }
}
