/*
 * Runs the chat screen's header and message list. The constructor binds the toolbar, status,
 * progress, list and gift views from rootView, and every other method reads those fields, so
 * nothing works before it has run. The controller fills the title and the correspondent's status,
 * and wires the overflow menu: profile, favorites, delete, report and block. Each menu action asks
 * for confirmation, then calls NetworkManager with the user id, correspondent id and secret held
 * in chatModel. The screen mode is handed to a ChatScreenState that adjusts the rest of the
 * layout. The list is laid out reversed, so adapter position 0 sits at the bottom, which is where
 * messageSent and setAdapterToRecycler scroll.
 */
package ru.renvatra.reload.chat.screens;

import android.text.TextUtils;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.squareup.picasso.Picasso;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import ru.renvatra.reload.App;
import ru.renvatra.reload.MainActivity;
import ru.renvatra.reload.R;
import ru.renvatra.reload.chat.adapter.ChatItemAdapter;
import ru.renvatra.reload.chat.customs.ChatGiftArea;
import ru.renvatra.reload.io.Api;
import ru.renvatra.reload.io.NetworkManager;
import ru.renvatra.reload.models.ChatMessageListModel;
import ru.renvatra.reload.models.ChatModel;
import ru.renvatra.reload.models.StatusModel;
import ru.renvatra.reload.utils.RenvatraFragmentController;
import ru.renvatra.reload.utils.KeyBoardUtil;
import ru.renvatra.reload.utils.MyStickyRecyclerHeadersDecoration;
import ru.renvatra.reload.utils.ScreenUtils;

import timber.log.Timber;

/**
 * Controller, that manage screens in chat full screen
 * (Header in chat activity and chat states)
 */
public class ChatScreenController {
    @BindView(R.id.toolbar_title)
    TextView toolbarTitle;
    @BindView(R.id.toolbar_status_layout)
    LinearLayout statusLayout;
    @BindView(R.id.toolbar_status_text)
    TextView statusText;
    @BindView(R.id.toolbar_status_image)
    ImageView statusImage;
    @BindView(R.id.chat_toolbar)
    Toolbar toolbar;
    @BindView(R.id.chat_progress_bar)
    ProgressBar mainProgressBar;
    @BindView(R.id.chat_list)
    RecyclerView chatRecyclerView;
    @BindView(R.id.chat_gift_area)
    ChatGiftArea giftModeLayout;
    /**
     * The activity serves as the context for dialogs, strings, keyboard hiding and Picasso, and it
     * hosts the toolbar as its support action bar.
     */
    private MainActivity mainActivity;
    private View rootView;
    private ChatModel chatModel;

    public ChatScreenController(View rootView, ChatModel chatModel, MainActivity mainActivity) {
        this.chatModel = chatModel;
        this.rootView = rootView;
        this.mainActivity = mainActivity;
        ButterKnife.bind(this, rootView);
    }

    /**
     * A null mode is reported with a toast and written back into the model as the normal mode.
     * This matters because getAppropriateScreenState switches on the mode string, and a Java
     * switch on a null String throws NullPointerException.
     */
    public void analyzeModeAndShowRightScreen(ChatMessageListModel messageListModel) {
        if (messageListModel.getMode() == null) {
            RenvatraFragmentController.getInstance().showToast("Mode == null");
            messageListModel.setMode(ChatScreenState.CHAT_NORMAL_MODE);
        }
        // By the time apply runs, the state's constructor has already bound its own views,
        // attached the VIP handler and anchored the list; apply then sets which parts are visible.
        ChatScreenState.getAppropriateScreenState(messageListModel, rootView, chatModel).apply();
    }

    public void initMessagesRecyclerView() {
        // Any touch on the list hides the keyboard. Returning false leaves the event unconsumed,
        // so scrolling still works.
        chatRecyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                KeyBoardUtil.hideKeyboard(rootView.getContext(), v);
                return false;
            }
        });
        initRecyclersLayoutManager();
    }

    /**
     * With reverseLayout on, adapter position 0 is drawn at the bottom and later positions stack
     * upward; the ordering of items is left to the adapter.
     */
    private void initRecyclersLayoutManager() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(rootView.getContext());
        linearLayoutManager.setStackFromEnd(false);
        linearLayoutManager.setReverseLayout(true);

        chatRecyclerView.setLayoutManager(linearLayoutManager);
        // With no item animator, inserts and changes appear at once without animation.
        chatRecyclerView.setItemAnimator(null);
    }

    /**
     * The toolbar must become the support action bar before its menu is used. The back arrow first
     * hides the keyboard, then hides or pops the chat screen; the toolbar's touch listener also
     * hides the keyboard and returns false so taps still reach the menu.
     */
    public void initToolbar() {
        mainActivity.setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back);
        toolbar.setNavigationOnClickListener(view -> {
            KeyBoardUtil.hideKeyboard(mainActivity, view);
            RenvatraFragmentController.getInstance().hideOrPopChatScreen();
        });
        toolbar.setNavigationContentDescription(R.string.go_back_button);
        toolbar.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                KeyBoardUtil.hideKeyboard(mainActivity, v);
                return false;
            }
        });
    }

    public void fillToolbarData(ChatMessageListModel messageListModel) {
        // The toolbar's built-in title is blanked because the title is shown in the separate
        // toolbarTitle view.
        toolbar.setTitle("");
        toolbarTitle.setText(messageListModel.getTitle());

        StatusModel status = messageListModel.getStatus();
        App.addLog(chatModel.getUserId() + "/ 130");
        // With no status, the status views are hidden, so a switched chat does not keep the
        // previous correspondent's status.
        if (status == null) {
            statusLayout.setVisibility(View.GONE);
        } else {
            statusLayout.setVisibility(View.VISIBLE);
            // When the status text is null or empty, only the text view is hidden; the layout
            // stays visible so the icon can still show.
            if (!TextUtils.isEmpty(status.getText())) {
                statusText.setText(status.getText());
                statusText.setVisibility(View.VISIBLE);
            } else {
                statusText.setVisibility(View.GONE);
            }
            // The icon string is matched exactly: "online" gets the online drawable,
            // "wasOnlineALittle" gets the offline drawable, and any other value hides the image.
            // getIcon must not be null here, as a switch on a null String throws.
            switch (status.getIcon()) {
                case "online": {
                    statusImage.setImageDrawable(ContextCompat.getDrawable(rootView.getContext(), R.drawable.icon_status_online));
                    statusImage.setVisibility(View.VISIBLE);
                    break;
                }
                case "wasOnlineALittle": {
                    statusImage.setImageDrawable(ContextCompat.getDrawable(rootView.getContext(), R.drawable.icon_status_offline));
                    statusImage.setVisibility(View.VISIBLE);
                    break;
                }
                default: {
                    statusImage.setVisibility(View.GONE);
                    break;
                }
            }
        }
    }

    /**
     * Nothing happens while the toolbar menu has no items, for example before it is inflated. Once
     * items exist, each helper looks up its item by id, makes it visible and sets its listener;
     * calling this again replaces the listeners and reloads the avatar.
     */
    public void initToolbarButtons(final ChatMessageListModel messageListModel) {
        if (toolbar.getMenu().size() == 0) return;
        initProfileButton(messageListModel);
        initFavoritesButton(messageListModel);
        initDeleteButton();
        initReportButton();
        initBlockButton();
    }

    /**
     * After the user confirms, the block request is sent and the page is sent back through loadUrl
     * at once, without waiting for the response. As a result, an error toast from the callback may
     * appear after the chat is gone.
     */
    private void initBlockButton() {
        MenuItem blockItem = toolbar.getMenu().findItem(R.id.chat_block_button);
        blockItem.setVisible(true);
        blockItem.setOnMenuItemClickListener(menuItem -> {
            showDialog(mainActivity.getString(R.string.block_user_dialog_title), () -> {
                NetworkManager.getInstance().blockUser(chatModel.getUserId(), chatModel.getCorrId(), chatModel.getSecret(), new Callback<Void>() {
                    @Override
                    public void onResponse(Call<Void> call, Response<Void> response) {
                        if (!response.isSuccessful()) {
                            RenvatraFragmentController.getInstance().showToast(mainActivity.getString(R.string.block_user_error));
                        }
                    }

                    @Override
                    public void onFailure(Call<Void> call, Throwable t) {
                        RenvatraFragmentController.getInstance().showToast(mainActivity.getString(R.string.block_user_error));
                    }
                });
                RenvatraFragmentController.getInstance().loadUrl("javascript:bb.back();");
                KeyBoardUtil.hideKeyboard(mainActivity, rootView);
            });
            return true;
        });
    }

    /**
     * Works like block, except the keyboard is hidden before the back navigation rather than after
     * it.
     */
    private void initDeleteButton() {
        MenuItem deleteItem = toolbar.getMenu().findItem(R.id.chat_delete_button);
        deleteItem.setVisible(true);
        deleteItem.setOnMenuItemClickListener(menuItem -> {
            showDialog(mainActivity.getString(R.string.delete_chat_dialog_title), () -> {
                NetworkManager.getInstance().deleteChat(chatModel.getUserId(), chatModel.getCorrId(), chatModel.getSecret(), new Callback<Void>() {
                    @Override
                    public void onResponse(Call<Void> call, Response<Void> response) {
                        if (!response.isSuccessful()) {
                            RenvatraFragmentController.getInstance().showToast(mainActivity.getString(R.string.delete_chat_error));
                        }
                    }

                    @Override
                    public void onFailure(Call<Void> call, Throwable t) {
                        RenvatraFragmentController.getInstance().showToast(mainActivity.getString(R.string.delete_chat_error));
                    }
                });
                KeyBoardUtil.hideKeyboard(mainActivity, rootView);
                RenvatraFragmentController.getInstance().loadUrl("javascript:bb.back();");

            });
            return true;
        });
    }

    /**
     * abuseUser takes no callback, so the "report sent" alert appears as soon as the request is
     * issued, whatever its outcome. The empty listener means its close button only dismisses.
     */
    private void initReportButton() {
        MenuItem reportItem = toolbar.getMenu().findItem(R.id.chat_report_button);
        reportItem.setVisible(true);
        reportItem.setOnMenuItemClickListener(menuItem -> {
            showDialog(mainActivity.getString(R.string.abuseUser), () -> {
                NetworkManager.getInstance().abuseUser(chatModel.getUserId(), chatModel.getCorrId(), chatModel.getSecret());
                showInfoAlert(mainActivity.getString(R.string.report_sent), () -> {
                });
            });
            return true;
        });
    }

    /**
     * The item's title tracks the current flag. A click flips isFavorite on the shared
     * messageListModel and switches the title, then sends 1 when the chat becomes a favorite and 0
     * when it is removed. For example, with isFavorite true: the flag goes to false, favorites
     * stays 0, and the title becomes menu_favorite. The flag and title change before the request,
     * and no callback reports the request's result.
     */
    private void initFavoritesButton(final ChatMessageListModel messageListModel) {
        MenuItem favoritesMenuItem = toolbar.getMenu().findItem(R.id.chat_favorites_button);

        if (messageListModel.isFavorite()) {
            favoritesMenuItem.setTitle(R.string.menu_delete_favorite);
        } else {
            favoritesMenuItem.setTitle(R.string.menu_favorite);
        }
        favoritesMenuItem.setVisible(true);
        favoritesMenuItem.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                int favorites = 0;
                if (messageListModel.isFavorite()) {
                    messageListModel.setFavorite(false);
                    favoritesMenuItem.setTitle(R.string.menu_favorite);
                } else {
                    messageListModel.setFavorite(true);
                    favorites = 1;
                    favoritesMenuItem.setTitle(R.string.menu_delete_favorite);
                }
                NetworkManager.getInstance().setFavorite(favorites, chatModel.getUserId(), chatModel.getCorrId(), chatModel.getSecret());
                return true;
            }
        });
    }

    /**
     * There is a single positive close button; the listener runs first, then the dialog is
     * dismissed.
     */
    public void showInfoAlert(String infoText, OkClickedListener okClickedListener) {
        AlertDialog alertDialog = new AlertDialog.Builder(mainActivity).create();
        alertDialog.setMessage(infoText);
        alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, mainActivity.getString(R.string.close), (dialogInterface, i) -> {
                    okClickedListener.clicked();
                    dialogInterface.dismiss();
                }
        );
        alertDialog.show();
    }

    /**
     * The text passed as title is set as the dialog message. Cancel only dismisses; yes runs the
     * listener and then dismisses, so confirmed work starts while the dialog is still shown.
     */
    public void showDialog(String title, OkClickedListener okClickedListener) {
                AlertDialog alertDialog =
                        new AlertDialog.Builder(mainActivity).create();
                alertDialog.setMessage(title);
        alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, mainActivity.getString(R.string.cancel), (dialogInterface, i) -> dialogInterface.dismiss());
        alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, mainActivity.getString(R.string.yes), (dialogInterface, i) -> {
                    okClickedListener.clicked();
                    dialogInterface.dismiss();
                });
                alertDialog.show();
    }

    /**
     * Builds a square avatar button whose maximum side is the toolbar height minus 20 pixels; for
     * example, a 112 px toolbar gives at most 92 by 92. The image becomes the item's action view,
     * and the item is made visible, only in Picasso's success callback. On error the item is left
     * as it was and only a log line is written. The click handler opens the profile for the
     * correspondent id.
     */
    private void initProfileButton(final ChatMessageListModel messageListModel) {
        final MenuItem profileItem = toolbar.getMenu().findItem(R.id.chat_profile_button);
        final ImageView imageView = new ImageView(mainActivity);

        imageView.setAdjustViewBounds(true);
        imageView.setMaxHeight(toolbar.getHeight() - 20);
        imageView.setMaxWidth(toolbar.getHeight() - 20);
        imageView.setBackgroundColor(ContextCompat.getColor(mainActivity, R.color.white));
        imageView.setPadding(4, 4, 4, 4);

        Picasso.with(mainActivity).load(messageListModel.getCorrAvatar()).into(imageView, new com.squareup.picasso.Callback() {
            @Override
            public void onSuccess() {
                profileItem.setActionView(imageView);
                profileItem.setVisible(true);
            }

            @Override
            public void onError() {
                Timber.e("Error when downloading corr avatar for toolbar");
            }
        });
        // A tap opens the profile once.
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RenvatraFragmentController.getInstance().loadUrl(Api.openProfile(chatModel.getCorrId()));
            }
        });
    }

    /**
     * Scrolling to position 0 brings the bottom of the reversed list into view; the gift area is
     * then hidden.
     */
    public void messageSent() {
        App.addLog(chatModel.getUserId() + "/ 291");
        chatRecyclerView.smoothScrollToPosition(0);
        App.addLog(chatModel.getUserId() + "/ 293");
        giftModeLayout.setVisibility(View.GONE);
    }

    /**
     * Only a visible gift area is adjusted: its top margin becomes 0 in landscape and 32 pixels
     * otherwise. The cast requires the gift area's parent to be a RelativeLayout.
     */
    public void onConfigurationChanged() {
        if (giftModeLayout.getVisibility() == View.VISIBLE) {
            if (ScreenUtils.isInLandscapeOrientation(mainActivity)) {
                ((RelativeLayout.LayoutParams) giftModeLayout.getLayoutParams()).topMargin = 0;
                App.addLog(chatModel.getUserId() + "/ 300");
            } else {
                ((RelativeLayout.LayoutParams) giftModeLayout.getLayoutParams()).topMargin = 32;
                App.addLog(chatModel.getUserId() + "/ 303");
            }
        }
    }

    /**
     * The scroll is animated; position uses the adapter's numbering, where 0 is the bottom.
     */
    public void scrollRecyclerTo(int position) {
        App.addLog(chatModel.getUserId() + "/ 304");
        chatRecyclerView.smoothScrollToPosition(position);
    }

    /**
     * Decorations are removed from index 0 until none remain, so exactly one headers decoration is
     * attached afterwards. The final scroll to 0 jumps to the bottom without animation.
     */
    public void setAdapterToRecycler(ChatItemAdapter adapter, MyStickyRecyclerHeadersDecoration headersDecoration) {
        // A chat switched in place gets a new adapter; the headers of the previous one go.
        while (chatRecyclerView.getItemDecorationCount() > 0) {
            chatRecyclerView.removeItemDecorationAt(0);
        }
        chatRecyclerView.setAdapter(adapter);
        chatRecyclerView.addItemDecoration(headersDecoration);
        chatRecyclerView.scrollToPosition(0);
    }

    /**
     * Requests a redraw of the list's current views; no data is reloaded.
     */
    public void invalidateRecyclerLayout() {
        chatRecyclerView.invalidate();
    }

    /**
     * Callback for the yes button of showDialog and the close button of showInfoAlert; it is
     * visible only within this package.
     */
    interface OkClickedListener {
        void clicked();
    }
}
