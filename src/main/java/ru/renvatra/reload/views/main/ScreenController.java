/*
 * Receives the page's bridge calls and maps each onto native UI or navigation. Toolbar JSON goes
 * to TopMenuController, the user header to UserController, drawer menu JSON becomes inflated rows,
 * and screen-opening calls go to renvatraFragmentController. The drawer is unlocked by setUser and
 * locked again by logout; initScreenStateIfNeeded keeps it locked while no user is set. setMenu
 * and setView share currentMenuPosition, so a rebuilt menu keeps its highlighted row.
 * getUploadPhotoDialog builds one non-cancelable dialog on first use and reuses it.
 */
package ru.renvatra.reload.views.main;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import java.util.ArrayList;
import java.util.Arrays;

import ru.renvatra.reload.MainActivity;
import ru.renvatra.reload.R;
import ru.renvatra.reload.io.Api;
import ru.renvatra.reload.io.Parser;
import ru.renvatra.reload.models.AlbumModel;
import ru.renvatra.reload.models.EditPhotoModel;
import ru.renvatra.reload.models.PhotoModel;
import ru.renvatra.reload.utils.ApiUrlGenerator;
import ru.renvatra.reload.utils.ScreenUtils;

import timber.log.Timber;

/**
 * The screen controller of MainFragment: turns the page's bridge calls into the native toolbar,
 * the drawer, the loader and the screens that RenvatraFragmentController opens.
 */
public class ScreenController extends BaseScreenController {

    /**
     * restartLoader with this fixed id discards any loader still running for an earlier request,
     * so only the latest requestId is handled.
     */
    private static final int DEVICE_INFO_LOADER_ID = 1;

    private final DrawerLayout drawer;
    private final TopMenuController topMenuController;
    private final UserController userController;
    private final View loader;
    private final ViewGroup drawerMenu;

    private AlertDialog uploadPhotoDialog;
    private AlbumModel currentAlbumModel;
    private boolean userIsSet = false;
    /**
     * Index of the highlighted drawer row, with -1 meaning none. No child index equals -1, so at
     * -1 every row is deactivated.
     */
    private int currentMenuPosition = -1;

    /**
     * A drawer menu entry from the page's setMenu: [{"title":"...","count":3}, ...]. The entry at
     * position i opens the section Api.makeMenuItemUrl(i).
     */
    static class MenuItemModel {
        String title;
        int count;
    }

    public ScreenController(MainActivity activity, DrawerLayout drawer) {
        super(drawer, activity);
        this.drawer = drawer;
        topMenuController = new TopMenuController(drawer, activity);
        userController = new UserController(drawer);
        loader = drawer.findViewById(R.id.loader);
        drawerMenu = drawer.findViewById(R.id.drawer_menu);
    }

    /**
     * Until the page has set a user the drawer stays closed and locked.
     */
    public void initScreenStateIfNeeded() {
        if (!userIsSet) {
            ScreenUtils.lockAndHideDrawer(drawer);
        }
    }

    public AlertDialog getUploadPhotoDialog() {
        // The dialog is built only on the first call and then kept, so all callers share it.
        // setCancelable(false) stops back presses and outside touches from dismissing it.
        if (uploadPhotoDialog == null) {
            uploadPhotoDialog = new AlertDialog.Builder(mainActivity)
                    .setView(R.layout.dialog_upload_photo)
                    .setCancelable(false)
                    .create();
        }
        return uploadPhotoDialog;
    }

    public AlbumModel getCurrentAlbumModel() {
        return currentAlbumModel;
    }

    @Override
    public void setTopMenu(String jsonString) {
        topMenuController.setToolbar(jsonString);
    }

    @Override
    public void setUser(String jsonString) {
        userController.setUser(jsonString);
        userIsSet = true;
        ScreenUtils.unlockDrawer(drawer);
    }

    @Override
    public void logout() {
        userIsSet = false;
        ScreenUtils.lockAndHideDrawer(drawer);
    }

    @Override
    public void setMenu(String jsonString) {
        // A null or empty string leaves the current drawer rows untouched.
        if (TextUtils.isEmpty(jsonString)) {
            return;
        }
        MenuItemModel[] items;
        // Malformed JSON makes Gson throw a RuntimeException. That error is logged with the raw
        // string and a toast is shown, and the old rows survive because removeAllViews has not run
        // yet.
        try {
            items = Parser.getInstance().getGson().fromJson(jsonString, MenuItemModel[].class);
        } catch (RuntimeException e) {
            Timber.e(e, "can't parse menu %s", jsonString);
            showToast("Не удалось распарсить");
            return;
        }
        drawerMenu.removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(mainActivity);
        for (int i = 0; i < items.length; i++) {
            // Copied into a final local so each click listener captures its own row index.
            final int position = i;
            TextView itemView = (TextView) inflater.inflate(R.layout.item_drawer_menu, drawerMenu, false);
            // Example: {"title":"Inbox","count":3} shows "Inbox  3", with two spaces; a count of 0
            // or less shows the title alone.
            itemView.setText(items[i].count > 0 ? items[i].title + "  " + items[i].count : items[i].title);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    drawer.closeDrawer(GravityCompat.START);
                    // The drawer closes first. The row's index is the argument to
                    // Api.makeMenuItemUrl, so row order must match the sections the page numbers.
                    renvatraFragmentController.loadUrl(Api.makeMenuItemUrl(position));
                }
            });
            drawerMenu.addView(itemView);
        }
        // Reapplies the last highlighted position to the new rows; if the new menu is shorter than
        // that position, no row ends up activated.
        setView(currentMenuPosition);
    }

    /**
     * Marks the drawer entry of the section the page shows.
     */
    @Override
    public void setView(int viewId) {
        currentMenuPosition = viewId;
        // Exactly the child at viewId is activated and all others are cleared, so an out-of-range
        // viewId clears every row.
        for (int i = 0; i < drawerMenu.getChildCount(); i++) {
            drawerMenu.getChildAt(i).setActivated(i == viewId);
        }
    }

    @Override
    public void showLoader() {
        loader.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideLoader() {
        loader.setVisibility(View.GONE);
    }

    @Override
    public void redraw() {
        // requestLayout schedules a new measure and layout pass of layoutView, and invalidate
        // schedules its redraw.
        layoutView.requestLayout();
        layoutView.invalidate();
    }

    @Override
    public void jsPong() {
        Timber.d("js pong");
    }

    @Override
    public void getDeviceInfo(String requestId) {
        Bundle args = new Bundle();
        // The requestId travels in the loader args under JSON_ARG, and the ApiUrlGenerator built
        // in onCreateLoader receives that bundle. Both result callbacks are empty, so nothing
        // comes back through them.
        args.putString(ApiUrlGenerator.JSON_ARG, requestId);
        LoaderManager.getInstance(mainActivity).restartLoader(DEVICE_INFO_LOADER_ID, args, new LoaderManager.LoaderCallbacks<Void>() {
            @NonNull
            @Override
            public Loader<Void> onCreateLoader(int id, Bundle bundle) {
                return new ApiUrlGenerator(mainActivity, bundle);
            }

            @Override
            public void onLoadFinished(@NonNull Loader<Void> loader, Void data) {
            }

            @Override
            public void onLoaderReset(@NonNull Loader<Void> loader) {
            }
        });
    }

    @Override
    public void showChat(String jsonString) {
        renvatraFragmentController.openChatScreen(jsonString);
    }

    @Override
    public void hideChat() {
        renvatraFragmentController.hideChatScreen();
    }

    @Override
    public void showMessenger(String jsonString) {
        renvatraFragmentController.openMessenger();
    }

    @Override
    public void showGuests(String jsonString) {
        renvatraFragmentController.openMessengerWithGuestsTab();
    }

    @Override
    public void showProfile(String jsonString) {
        renvatraFragmentController.showProfile(jsonString);
    }

    @Override
    public void refreshMsgList(long msgId) {
        renvatraFragmentController.refreshMessages(msgId);
    }

    @Override
    public void userWriting(long userId) {
        renvatraFragmentController.userWriting(userId);
    }

    @Override
    public void showPhotos(String jsonString) {
        // Arrays.asList gives a fixed-size list, so it is copied into an ArrayList before the
        // slider screen receives it.
        PhotoModel[] photos = Parser.getInstance().getGson().fromJson(jsonString, PhotoModel[].class);
        renvatraFragmentController.openPhotoSliderScreen(new ArrayList<>(Arrays.asList(photos)), true);
    }

    @Override
    public void editPhoto(String jsonString) {
        renvatraFragmentController.openPhotoEditScreen(EditPhotoModel.parseFromJson(jsonString));
    }

    /**
     * Keeps the album the upload goes to (NetworkManager reads it) and lets the user pick a photo.
     */
    @Override
    public void loadPhoto(String jsonString) {
        // Stored before pickPhoto, so the album is already set when the picked photo comes back
        // for upload.
        currentAlbumModel = AlbumModel.parseAlbumFromJson(jsonString);
        mainActivity.avatarPhotoUploader.pickPhoto();
    }
}
