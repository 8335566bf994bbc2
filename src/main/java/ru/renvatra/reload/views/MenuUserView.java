/*
 * Inflates the drawer header layout into this LinearLayout and fills it from a user model. The
 * nick goes into a text view. The avatar is loaded by Picasso from the model's URL, or set to a
 * placeholder drawable when that URL is null or empty. The left area and the settings button are
 * exposed so the owner attaches its own click handlers.
 */
package ru.renvatra.reload.views;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import ru.renvatra.reload.R;
import ru.renvatra.reload.models.UserModel;

/**
 * The drawer header: the user's avatar and nick (the left area opens profile editing) and the
 * settings button.
 */
public class MenuUserView extends LinearLayout {

    private View headerLeftArea;
    private View settingsBtn;
    private ImageView avatarView;
    private TextView nickView;

    public MenuUserView(Context context) {
        super(context);
        init(context);
    }

    public MenuUserView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        // Passing attachToRoot true makes the inflated children direct content of this view, so
        // the findViewById calls below resolve inside it; both constructors run this.
        LayoutInflater.from(context).inflate(R.layout.view_menu_user, this, true);
        headerLeftArea = findViewById(R.id.menu_user_left_area);
        settingsBtn = findViewById(R.id.menu_user_settings_button);
        avatarView = findViewById(R.id.menu_user_avatar);
        nickView = findViewById(R.id.menu_user_nick);
    }

    public View getSettingsBtn() {
        return settingsBtn;
    }

    public View getHeaderLeftArea() {
        return headerLeftArea;
    }

    public void bindUserModel(UserModel userModel) {
        nickView.setText(userModel.getNick());
        if (!TextUtils.isEmpty(userModel.getAvatar())) {
            Picasso.with(getContext()).load(userModel.getAvatar()).into(avatarView);
        } else {
            // Setting the placeholder also replaces any image left from an earlier bind when the
            // new user has no avatar.
            avatarView.setImageResource(R.drawable.avatar_placeholder);
        }
    }
}
