/*
 * Connects the navigation drawer header to the page. Its settings button and left header area each
 * run a JavaScript call through RenvatraFragmentController, and setUser parses user text from the
 * page into a UserModel that the header view displays.
 */
package ru.renvatra.reload.views.main;

import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;

import butterknife.BindView;
import butterknife.ButterKnife;

import ru.renvatra.reload.R;
import ru.renvatra.reload.io.Api;
import ru.renvatra.reload.models.UserModel;
import ru.renvatra.reload.models.dto.UserModelDto;
import ru.renvatra.reload.utils.RenvatraFragmentController;
import ru.renvatra.reload.utils.MessageDisplayer;
import ru.renvatra.reload.views.MenuUserView;

import timber.log.Timber;

public class UserController {

    @BindView(R.id.web_view)
    WebView webView;

    @BindView(R.id.navigation_drawer_menu_header)
    MenuUserView menuUserView;

    /**
     * Binding must come first, since menuUserView stays null until ButterKnife.bind fills it.
     */
    public UserController(View view) {
        ButterKnife.bind(this, view);

        menuUserView.getSettingsBtn().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RenvatraFragmentController.getInstance().loadUrl(Api.JS_LOAD_SETTINGS);
                Timber.e("load: javascript:bb.load('/api/settings');");
            }
        });

        menuUserView.getHeaderLeftArea().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RenvatraFragmentController.getInstance().loadUrl(Api.JS_LOAD_PROFILE_EDIT);
                Timber.e("load: javascript:bb.load('/api/profile/edit');");
            }
        });
    }

    /**
     * Empty text is ignored and leaves the header as it was; text that parses to null shows a
     * toast instead of changing the header.
     */
    public void setUser(final String userText) {
        if (!TextUtils.isEmpty(userText)) {
            UserModel userModel = UserModelDto.parseUserModel(userText);
            Timber.d("user model %s", userModel);
            if (userModel != null) {
                menuUserView.bindUserModel(userModel);
            } else {
                MessageDisplayer.showToast("Не удалось распарсить");
            }
        }
    }
}
