/*
 * Keeps track of which screen fragments sit in the activity's container and in the main fragment's
 * child stack, and sends JavaScript navigation to the main fragment. init must run first: it binds
 * the activity and its fragment manager, picks up fragments that were restored under their tags,
 * and then reuses or creates the main fragment. Full-screen overlays (photo editor, chat photos,
 * URL viewer, photo slider) go into the activity container. Messenger, chat and profile screens
 * share one child back stack named "chats" inside the main fragment. The savedStack flag and
 * messengerBackStackEntryId carry that stack's saved or open state between calls, and loadUrl uses
 * the script text to decide whether the stack is saved or dropped.
 */
package ru.renvatra.reload.utils;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.stream.JsonReader;

import java.io.File;
import java.io.Serializable;
import java.io.StringReader;
import java.net.URI;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ru.renvatra.reload.App;
import ru.renvatra.reload.MainActivity;
import ru.renvatra.reload.MainFragment;
import ru.renvatra.reload.PhotoEditorFragment;
import ru.renvatra.reload.PhotosViewFragment;
import ru.renvatra.reload.R;
import ru.renvatra.reload.UrlViewerFragment;
import ru.renvatra.reload.chat.ChatFragment;
import ru.renvatra.reload.chat.photos.ChatPhotosFragment;
import ru.renvatra.reload.chat.photos.models.ChatPhotoModel;
import ru.renvatra.reload.chats.ChatListFragment;
import ru.renvatra.reload.io.Api;
import ru.renvatra.reload.io.Parser;
import ru.renvatra.reload.jetChat.ConversationViewModel;
import ru.renvatra.reload.jetChat.JetChatFragment;
import ru.renvatra.reload.models.ChatModel;
import ru.renvatra.reload.models.EditPhotoModel;
import ru.renvatra.reload.models.PhotoModel;
import ru.renvatra.reload.models.ToastModel;
import ru.renvatra.reload.networking.AppModule;
import ru.renvatra.reload.profile.MultiProfileFragment;
import ru.renvatra.reload.profile.ProfileFragment;
import ru.renvatra.reload.views.main.ScreenController;

import timber.log.Timber;

/**
 * Implements the photo editor callbacks, so the editor can close itself and hand its result on to
 * the main fragment.
 */
public class RenvatraFragmentController implements PhotoEditorFragment.PhotoEditorInterface {

    /**
     * Created eagerly as the one shared instance. It holds the activity from the latest init call,
     * so every later method acts on that activity.
     */
    private static final RenvatraFragmentController INSTANCE = new RenvatraFragmentController();

    /**
     * These tags are used to add fragments and to find them again after recreation. MAIN,
     * PHOTO_EDITOR, URL_VIEWER, CHAT_PHOTOS and PHOTO_SLIDER live in the activity manager.
     * PROFILES, CHATS, CHAT and PROFILE live in the main fragment's child manager.
     */
    public static final String MAIN_FRAGMENT_TAG = "main_fragment";
    public static final String PHOTO_EDITOR_FRAGMENT_TAG = "photo_editor_fragment";
    public static final String PROFILES_FRAGMENT_TAG = "profiles_fragment";
    public static final String CHATS_FRAGMENT_TAG = "chats_fragment";
    public static final String CHAT_FRAGMENT_TAG = "chat_fragment";
    public static final String URL_VIEWER_FRAGMENT_TAG = "url_viewer";
    public static final String CHAT_PHOTOS_FRAGMENT_TAG = "chat_photos_fragment";
    public static final String PROFILE_FRAGMENT_TAG = "profile_fragment";
    public static final String PHOTO_SLIDER_FRAGMENT_TAG = "photo_slider_fragment";

    /**
     * Both are replaced on each init call. fm is the activity's support manager, which hosts the
     * main fragment and every overlay.
     */
    private MainActivity activity;
    private FragmentManager fm;
    private MainFragment mainFragment;
    /**
     * Cached overlay instances. The open methods refresh them by tag before use, removeFragment
     * sets them to null, and the back and toast logic treats null as not shown.
     */
    private PhotoEditorFragment photoEditorFragment;
    private UrlViewerFragment urlViewerFragment;
    private ChatPhotosFragment chatPhotosFragment;
    private Map<String, String> fragmentNames = new HashMap<String, String>();

    /**
     * Becomes true only after saveChatsBackStack has saved the "chats" child stack. The next
     * openChatScreen(int), showProfile or openMessenger call then restores that stack instead of
     * building a screen, and clears the flag.
     */
    Boolean savedStack = false;

    /**
     * Stops a second dialog from appearing while one is up. The dialog's close button resets it.
     */
    boolean isShutdownAlertShown = false;

    /**
     * Back stack id returned by the commit that added the chat list, or -1 when none is known. It
     * is reset when the messenger is hidden, when back pops the lone chat list, and when init
     * builds a new main fragment.
     */
    int messengerBackStackEntryId = -1;

    /**
     * Private, so the eager INSTANCE is the only object of this class.
     */
    private RenvatraFragmentController() {
    }

    public static RenvatraFragmentController getInstance() {
        return INSTANCE;
    }

    /**
     * метод для инициализации фрагмент контроллера
     */
    public RenvatraFragmentController init(MainActivity activity, String notificationUrl, String intentUrl) {

        this.activity = activity;
        // Taken before the tag lookups, which all go through this manager.
        fm = activity.getSupportFragmentManager();

        // After recreation the manager already holds fragments restored under their tags. Reading
        // them here keeps the fields in step with what is on screen.
        findAllFragmentsIfExists();

        String initialUri = getInitialUri(notificationUrl, intentUrl);

        // A restored main fragment whose web view exists only gets the new start URI. No
        // transaction runs, and the listeners below are not registered a second time.
        if (mainFragment != null && mainFragment.isWebViewInitialized()) {
            mainFragment.setInitialUri(initialUri);

        } else {
            // Otherwise a new main fragment replaces whatever sits in the container.
            mainFragment = MainFragment.newInstance(initialUri);
            // The new main fragment starts with an empty child stack, so nothing of the old one
            // is kept or saved.
            messengerBackStackEntryId = -1;
            savedStack = false;
            // Committed synchronously, so the main fragment is attached before
            // getChildFragmentManager is called below. That call requires an attached host.
            fm.beginTransaction()
                    .replace(R.id.fragment_container, mainFragment, MAIN_FRAGMENT_TAG)
                    .commitNowAllowingStateLoss();

            // Logs every lifecycle step of fragments held directly by the activity manager. The
            // false flag leaves out nested child fragments.
            fm.registerFragmentLifecycleCallbacks(new FragmentManager.FragmentLifecycleCallbacks() {
                @Override
                public void onFragmentPreAttached(@NonNull FragmentManager fm, @NonNull Fragment f, @NonNull Context context) {
                    Log.d("🟡", "onFragmentPreAttached " + f);
                }

                @Override
                public void onFragmentAttached(@NonNull FragmentManager fm, @NonNull Fragment f, @NonNull Context context) {
                    Log.d("🟡", "onFragmentAttached " + f);
                }

                @Override
                public void onFragmentPreCreated(@NonNull FragmentManager fm, @NonNull Fragment f, @Nullable Bundle savedInstanceState) {
                    Log.d("🟡", "onFragmentPreCreated " + f);
                }

                @Override
                public void onFragmentCreated(@NonNull FragmentManager fm, @NonNull Fragment f, @Nullable Bundle savedInstanceState) {
                    Log.d("🟡", "onFragmentCreated " + f);
                }

                @Override
                public void onFragmentViewCreated(@NonNull FragmentManager fm, @NonNull Fragment f, @NonNull View v, @Nullable Bundle savedInstanceState) {
                    Log.d("🟡", "onFragmentViewCreated " + f);
                }

                @Override
                public void onFragmentStarted(@NonNull FragmentManager fm, @NonNull Fragment f) {
                    Log.d("🟡", "onFragmentStarted " + f);
                }

                @Override
                public void onFragmentResumed(@NonNull FragmentManager fm, @NonNull Fragment f) {
                    Log.d("🟡", "onFragmentResumed " + f);
                }

                @Override
                public void onFragmentPaused(@NonNull FragmentManager fm, @NonNull Fragment f) {
                    Log.d("🟡", "onFragmentPaused " + f);
                }

                @Override
                public void onFragmentStopped(@NonNull FragmentManager fm, @NonNull Fragment f) {
                    Log.d("🟡", "onFragmentStopped " + f);
                }

                @Override
                public void onFragmentSaveInstanceState(@NonNull FragmentManager fm, @NonNull Fragment f, @NonNull Bundle outState) {
                    Log.d("🟡", "onFragmentSaveInstanceState " + f);
                }

                @Override
                public void onFragmentViewDestroyed(@NonNull FragmentManager fm, @NonNull Fragment f) {
                    Log.d("🟡", "onFragmentViewDestroyed " + f);
                }

                @Override
                public void onFragmentDestroyed(@NonNull FragmentManager fm, @NonNull Fragment f) {
                    Log.d("🟡", "onFragmentDestroyed " + f);
                }

                @Override
                public void onFragmentDetached(@NonNull FragmentManager fm, @NonNull Fragment f) {
                    Log.d("🟡", "onFragmentDetached " + f);
                }
            }, false);

            // Logs changes to the child "chats" stack. The two default methods are still called
            // after their log lines.
            mainFragment.getChildFragmentManager().addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
                @Override
                public void onBackStackChanged() {
                    Log.d("🟡", "onBackStackChanged " + mainFragment.getChildFragmentManager().getFragments());
                }

                @Override
                public void onBackStackChangeStarted(@NonNull Fragment fragment, boolean pop) {
                    Log.d("🟡", "onBackStackChangeStarted " + fragment + " pop " + pop);
                    FragmentManager.OnBackStackChangedListener.super.onBackStackChangeStarted(fragment, pop);
                }

                @Override
                public void onBackStackChangeCommitted(@NonNull Fragment fragment, boolean pop) {
                    Log.d("🟡", "onBackStackChangeCommitted " + fragment + " pop " + pop);
                    FragmentManager.OnBackStackChangedListener.super.onBackStackChangeCommitted(fragment, pop);
                }
            });
        }

        // Returns the singleton so the call can be chained.
        return INSTANCE;
    }

    private void findAllFragmentsIfExists() {
        mainFragment = (MainFragment) fm.findFragmentByTag(MAIN_FRAGMENT_TAG);
        photoEditorFragment = (PhotoEditorFragment) fm.findFragmentByTag(PHOTO_EDITOR_FRAGMENT_TAG);
        urlViewerFragment = (UrlViewerFragment) fm.findFragmentByTag(URL_VIEWER_FRAGMENT_TAG);
        chatPhotosFragment = (ChatPhotosFragment) fm.findFragmentByTag(CHAT_PHOTOS_FRAGMENT_TAG);
    }

    /**
     * A non-empty intent URL wins. Otherwise the notification URL is returned even when it is null
     * or empty. A notification's path of the site (a warm start hands it to bb.load) is opened on
     * the site, since no page is there yet to load it.
     */
    private String getInitialUri(String notificationUrl, String intentUrl) {
        if (!TextUtils.isEmpty(intentUrl)) {
            return intentUrl;
        }
        if (notificationUrl != null && notificationUrl.startsWith("/")) {
            // Because the notification path starts with a slash, URI.resolve keeps only the scheme
            // and authority of the default API URL and replaces its whole path with the
            // notification path.
            return URI.create(new ApiUrlGenerator(activity).getDefaultApiUrl()).resolve(notificationUrl).toString();
        }

        return notificationUrl;
    }

    /**
     * Back is handled in a fixed order. First the three overlays, then the activity back stack
     * (where the photo slider puts its entry), then the main fragment's child stack. The main
     * fragment itself is asked only when that child stack is empty.
     */
    public void onBackPressed() {
        if (photoEditorFragment != null && photoEditorFragment.isVisible()) {
            removeFragment(PHOTO_EDITOR_FRAGMENT_TAG);
        } else if (chatPhotosFragment != null && chatPhotosFragment.isVisible()) {
            removeFragment(CHAT_PHOTOS_FRAGMENT_TAG);
        } else if (urlViewerFragment != null && urlViewerFragment.isVisible()) {
            removeFragment(URL_VIEWER_FRAGMENT_TAG);
        } else if (fm.getBackStackEntryCount() > 0) {
            // The slider switched to full screen when it opened, so the flag is cleared when its
            // entry is popped.
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            fm.popBackStack();
        } else {
            // The child manager can't be used before the main fragment is added, so back is
            // ignored until then.
            if (!mainFragment.isAdded()) {
                return;
            }
            FragmentManager childFragmentManager = mainFragment.getChildFragmentManager();
            int backStackEntryCount = childFragmentManager.getBackStackEntryCount();
            if (backStackEntryCount > 0) {
                // When only the chat list is left, this pop closes the messenger, so the stored
                // entry id no longer points to anything.
                if (childFragmentManager.getFragments().size() == 1
                        && childFragmentManager.getFragments().get(0) instanceof ChatListFragment) {
                    childFragmentManager.popBackStack();
                    messengerBackStackEntryId = -1;
                } else {
                    if (childFragmentManager.getFragments().size() > 0) {
                        // A JetChatFragment that returns true from handleOnBackPressed consumes
                        // the event, and no entry is popped.
                        for (Fragment fragment : childFragmentManager.getFragments()) {
                            if (fragment instanceof JetChatFragment) {
                                if (((JetChatFragment) fragment).handleOnBackPressed()) {
                                    return;
                                }
                            }
                        }
                    }
                    childFragmentManager.popBackStack();
                }
                // The count was read before the asynchronous pop. A value of 1 means the child
                // stack is now empty, so the page is also told to go back.
                if (backStackEntryCount==1) {
                    loadUrl(Api.JS_BACK);
                }
            } else {
                mainFragment.onBackPressed();
            }
        }
    }

    /**
     * Adds the cached overlay for the tag, so the calling open method must set the field first. An
     * unknown tag leaves fragment null and nothing happens. A fragment that is already added stays
     * as it is. A commit that throws is caught and ignored, and the overlay is then not shown.
     */
    private void addFragment(String fragmentTag) {
        Fragment fragment = null;
        switch (fragmentTag) {
            case PHOTO_EDITOR_FRAGMENT_TAG:
                // The editor switches to full screen before it is added. removeFragment clears the
                // flag again.
                activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                        WindowManager.LayoutParams.FLAG_FULLSCREEN);
                fragment = photoEditorFragment;
                break;
            case CHAT_PHOTOS_FRAGMENT_TAG:
                fragment = chatPhotosFragment;
                break;
            case URL_VIEWER_FRAGMENT_TAG:
                fragment = urlViewerFragment;
                break;
        }

        try {
            if (fragment != null && !fragment.isAdded()) {
                fm.beginTransaction()
                        .add(R.id.fragment_container, fragment, fragmentTag)
                        .commitNowAllowingStateLoss();
            }
        } catch (Exception e) {

        }
    }

    private void doRemoveFragment(Fragment fragment) {
        // Skipped when there is nothing to remove or the activity is finishing. Allowing state
        // loss keeps the commit from throwing after the state has been saved.
        if (fm != null && fragment != null && !activity.isFinishing()) {
            fm.beginTransaction().remove(fragment).commitAllowingStateLoss();
        }
    }

    /**
     * The field is set to null even when no removal ran, so back presses stop checking that
     * overlay. The full-screen flag is cleared for any tag, not only for the editor.
     */
    private void removeFragment(String fragmentTag) {
        Fragment fragment = null;
        switch (fragmentTag) {
            case PHOTO_EDITOR_FRAGMENT_TAG:
                fragment = photoEditorFragment;
                doRemoveFragment(fragment);
                photoEditorFragment = null;
                break;
            case CHAT_PHOTOS_FRAGMENT_TAG:
                fragment = chatPhotosFragment;
                doRemoveFragment(fragment);
                chatPhotosFragment = null;
                break;
            case URL_VIEWER_FRAGMENT_TAG:
                fragment = urlViewerFragment;
                doRemoveFragment(fragment);
                urlViewerFragment = null;
                break;
        }

        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    public void openPhotoSliderScreen(List<PhotoModel> photoList, boolean canReport){
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Unlike the other overlays, the slider gets an activity back stack entry, so
        // onBackPressed or hidePhotoSliderScreen removes it by popping.
        fm.beginTransaction()
                .add(R.id.fragment_container, PhotosViewFragment.getInstance(photoList), PHOTO_SLIDER_FRAGMENT_TAG).addToBackStack("photos")

                .commit();
    }

    /**
     * Pops the top activity back stack entry. That entry belongs to the slider when the slider was
     * the last thing pushed there.
     */
    public void hidePhotoSliderScreen() {
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        fm.popBackStack();
    }

    public void openPhotoEditScreen(EditPhotoModel photoModel) {
        // Looked up by tag first, so a restored editor is reused with the new model instead of a
        // second one being added.
        photoEditorFragment = (PhotoEditorFragment) fm.findFragmentByTag(PHOTO_EDITOR_FRAGMENT_TAG);

        if (photoEditorFragment == null) {
            photoEditorFragment = PhotoEditorFragment.getInstance(photoModel);
        } else {
            photoEditorFragment.setNewPhotoModel(photoModel);
        }

        addFragment(PHOTO_EDITOR_FRAGMENT_TAG);
    }

    public void openUrlViewerScreen(String url) {
        urlViewerFragment = (UrlViewerFragment) fm.findFragmentByTag(URL_VIEWER_FRAGMENT_TAG);

        // A new viewer is created with the URL and added. An existing one loads the new URL and is
        // shown by a synchronous show transaction.
        if (urlViewerFragment == null) {
            urlViewerFragment = UrlViewerFragment.getInstance(url);
            addFragment(URL_VIEWER_FRAGMENT_TAG);
        } else {
            urlViewerFragment.openNewUrl(url);
            fm.beginTransaction().show(urlViewerFragment).commitNow();
        }
    }

    public void refreshMessages(long corrId) {
        if (!mainFragment.isAdded()) {
            return;
        }

        FragmentManager childFragmentManager = mainFragment.getChildFragmentManager();
        Fragment chatFragment = childFragmentManager.findFragmentByTag(CHAT_FRAGMENT_TAG);

        if (chatFragment instanceof ChatFragment && chatFragment != null) {
            // Posted to the main looper, so the refresh runs on the UI thread whatever thread
            // calls this. Only a legacy ChatFragment under the chat tag is refreshed.
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(() -> ((ChatFragment) chatFragment).refreshMessages(corrId));
        }
    }

    public void userWriting(long corrId){
        if (!mainFragment.isAdded()) {
            return;
        }

        FragmentManager childFragmentManager = mainFragment.getChildFragmentManager();
        Fragment chatFragment = childFragmentManager.findFragmentByTag(CHAT_FRAGMENT_TAG);

        // Unlike refreshMessages, this call runs directly on the caller's thread.
        if (chatFragment instanceof ChatFragment) {
            ((ChatFragment) chatFragment).userWriting(corrId);
        }
    }

    public void openChatScreen(int userId) {
        // Ignored unless the activity is at least started. The chat photo overlay is closed first
        // because it would cover the main fragment's content.
        if (!activity.getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED)) {
            return;
        }

        removeFragment(CHAT_PHOTOS_FRAGMENT_TAG);

        FragmentManager childFragmentManager = mainFragment.getChildFragmentManager();

        // A saved "chats" stack takes priority and is restored as it was. userId is not used in
        // that case, so the screen on top may belong to another user.
        if (savedStack) {
            childFragmentManager.restoreBackStack("chats");
            Log.d("🟡", "restore stack " + childFragmentManager.getFragments());
            savedStack = false;
            return;
        }

        // The tag may hold a legacy ChatFragment, which is replaced like a chat with another user.
        Fragment foundChatFragment = childFragmentManager.findFragmentByTag(CHAT_FRAGMENT_TAG);
        JetChatFragment chatFragment = foundChatFragment instanceof JetChatFragment ? (JetChatFragment) foundChatFragment : null;

        if (foundChatFragment != null) {
            // A different user, or a fragment that is not a JetChatFragment, gets a replacement.
            // It is pushed as a new "chats" entry, so back returns to the screen before it.
            if (chatFragment == null || userId != chatFragment.userId()) {
                childFragmentManager
                        .beginTransaction()
                        .replace(R.id.content_layout, JetChatFragment.Companion.newInstance(userId), CHAT_FRAGMENT_TAG)
                        .setReorderingAllowed(true)
                        .addToBackStack("chats")
                        .commitAllowingStateLoss();
            } else {
                // The same user is already open. If a profile was pushed above this chat, one pop
                // brings the chat back. Example: child fragments [ChatList, JetChat, Profile] give
                // a size of 3, the last is a ProfileFragment and the one before it is a
                // JetChatFragment, so the profile is popped.
                List<Fragment> fragments = childFragmentManager.getFragments();
                int size = fragments.size();
                if (size < 2) {
                    return;
                }
                if (fragments.get(size - 1) instanceof ProfileFragment &&
                        fragments.get(size - 2) instanceof JetChatFragment) {
                    childFragmentManager.popBackStack();
                }
            }
        } else {
            // With no chat yet, the new one is added over the current content, such as the chat
            // list, as its own "chats" entry.
            childFragmentManager
                    .beginTransaction()
                    .add(R.id.content_layout, JetChatFragment.Companion.newInstance(userId), CHAT_FRAGMENT_TAG)
                    .setReorderingAllowed(true)
                    .addToBackStack("chats")
                    .commitAllowingStateLoss();
        }
    }

    /**
     * The JSON is read twice: once leniently for the JWT and the new-chat flag, then by ChatModel
     * for the ids. If the first read fails, the exception goes to Crashlytics and the session's
     * new-chat setting chooses the path.
     */
    public void openChatScreen(String newChatModelString) {
        if (!activity.getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED)) {
            return;
        }

        boolean newChatSupport = App.getInstance().sessionProvider.getNewChatSupport();

        try {
            JsonReader reader = new JsonReader(new StringReader(newChatModelString));
            reader.setLenient(true);
            AdditionalChatModel additionalChatModel = Parser
                    .getInstance()
                    .getGson()
                    .fromJson(reader, AdditionalChatModel.class);

            SharedPreferences sharedPreferences = AppModule.INSTANCE.provideSharedPreferences(App.getInstance());
            // apply writes to disk asynchronously, but later reads through the same preferences
            // see the new JWT at once.
            sharedPreferences.edit().putString("JWT", additionalChatModel.getJwt()).apply();

            newChatSupport = additionalChatModel.isNewChat();
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }

        ChatModel model = ChatModel.parseFromJson(newChatModelString);
        // Both values are set on the view model's companion before any chat screen below is
        // created or reused.
        ConversationViewModel.Companion.setConversationUserId((int) model.getUserId());
        ConversationViewModel.Companion.setConversationSecret(model.getSecret());

        // New chats go through openChatScreen(int) with corrId as the user id, so the saved-stack
        // and same-user rules apply there as well.
        if (newChatSupport) {
            openChatScreen((int) model.getCorrId());
        } else {
            removeFragment(CHAT_PHOTOS_FRAGMENT_TAG);
            Fragment chatFragment = mainFragment.getChildFragmentManager().findFragmentByTag(CHAT_FRAGMENT_TAG);
            // An open legacy chat only switches its model and adds no back stack entry.
            if (chatFragment instanceof ChatFragment) {
                ((ChatFragment) chatFragment).setNewChatModel(newChatModelString);
            } else if (chatFragment != null) {
                // A new chat under the tag is replaced by the legacy one.
                mainFragment.getChildFragmentManager()
                        .beginTransaction()
                        .replace(R.id.content_layout, ChatFragment.getInstance(newChatModelString), CHAT_FRAGMENT_TAG)
                        .setReorderingAllowed(true)
                        .addToBackStack("chats")
                        .commitAllowingStateLoss();
            } else {
                // With no chat fragment yet, a legacy one is added as a new "chats" entry.
                mainFragment.getChildFragmentManager()
                        .beginTransaction()
                        .add(R.id.content_layout, ChatFragment.getInstance(newChatModelString), CHAT_FRAGMENT_TAG)
                        .setReorderingAllowed(true)
                        .addToBackStack("chats")
                        .commitAllowingStateLoss();
            }
        }
    }

    /**
     * Removes the chat only when it belongs to the given user. A JetChatFragment is matched by
     * userId and a legacy chat by its model's corrId. The removal adds no back stack entry of its
     * own.
     */
    public void removeChatScreenFromStack(int userId) {
        FragmentManager childFragmentManager = mainFragment.getChildFragmentManager();

        Fragment chatFragment = mainFragment.getChildFragmentManager().findFragmentByTag(CHAT_FRAGMENT_TAG);

        if (chatFragment instanceof JetChatFragment) {
            if (((JetChatFragment) chatFragment).userId() == userId) {
                mainFragment.getChildFragmentManager().beginTransaction().remove(chatFragment).commitAllowingStateLoss();
            }
        } else if (chatFragment instanceof ChatFragment) {
            if (((ChatFragment) chatFragment).chatModel.getCorrId()==userId){
                mainFragment.getChildFragmentManager().beginTransaction().remove(chatFragment).commitAllowingStateLoss();                
            }
        }
    }

    /**
     * Pops only when the top child fragment is a chat of either kind. Any other screen on top is
     * left in place.
     */
    public void hideOrPopChatScreen() {
        if (!activity.getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED)) {
            return;
        }
        if (!mainFragment.isAdded()) {
            return;
        }
        FragmentManager childFragmentManager = mainFragment.getChildFragmentManager();

        List<Fragment> fragments = childFragmentManager.getFragments();
        int size = fragments.size();
        if (size == 0){
            return;
        }
        if (fragments.get(size-1) instanceof JetChatFragment
                ||fragments.get(size-1) instanceof ChatFragment) {
            childFragmentManager.popBackStack();
            // popBackStack is asynchronous, so the count still shows its old value here. Example:
            // one fragment (the chat) and one entry means this pop empties the stack, and the page
            // goes back too.
            if (size == 1 && childFragmentManager.getBackStackEntryCount() == 1) {
                loadUrl(Api.JS_BACK);
            }
        }
    }

    /**
     * Behaves exactly like hideOrPopChatScreen.
     */
    public void hideChatScreen() {
        hideOrPopChatScreen();
    }

    /**
     * Runs from loadUrl before the page moves elsewhere. A chat that is the only fragment and the
     * only entry is popped rather than saved, so a restore will not bring it back. Any other
     * non-empty stack is saved under "chats" and savedStack is set. Example: [ChatList, Chat] with
     * two entries is saved, while [Chat] with one entry is popped.
     */
    void saveChatsBackStack() {
        FragmentManager childFragmentManager = mainFragment.getChildFragmentManager();
        int backStackEntryCount = childFragmentManager.getBackStackEntryCount();
        if (backStackEntryCount > 0) {
            List<Fragment> fragments = childFragmentManager.getFragments();
            if (fragments.size() == 1 && backStackEntryCount == 1
                    && (fragments.get(0) instanceof JetChatFragment || fragments.get(0) instanceof ChatFragment)
            ) {
                Log.d("🟡", "the single fragment is chat, popBackStack");
                childFragmentManager.popBackStack();
                return;
            }
            Log.d("🟡", "save stack " + childFragmentManager.getFragments());
            savedStack = true;
            childFragmentManager.saveBackStack("chats");
        } else {
            Log.d("🟡", "count is 0 can not save stack");
        }
    }

    /**
     * Each wrapper below builds a script with Api and runs it through loadUrl with stack handling
     * on, so the script text decides whether the "chats" stack is saved, dropped or left alone.
     */
    public void openPaywall(String data) {
        loadUrl(Api.openPaywall(data));
    }

    public void openPaywall(int userId, String data) {
        loadUrl(Api.openPaywall(userId, data));
    }

    public void openProfilePhotos() {
        loadUrl(Api.openProfilePhotos());
    }

    public void openGiftFromProfile(int userId, int[] giftIds) {
        loadUrl(Api.loadUrlFromProfile(userId, giftIds));
    }

    public void openInvisibleSettings() {
        loadUrl(Api.javaScriptLoad("/api/settings/invisible"));
    }

    public void openInvisibleGuests() {
        loadUrl(Api.javaScriptLoad("/api/guests/invisible"));
    }

    public void sendGift(long receiverUserId, long giftId) {
        loadUrl(Api.javaScriptSendGift(receiverUserId, giftId));
    }

    public void setCounters(int inbox, int guests) {
        loadUrl(Api.javaScriptSetCounters(inbox, guests));
    }

    /**
     * As in openChatScreen(int), a saved stack is restored and the data is not shown. Otherwise a
     * multi-profile screen is pushed as a new "chats" entry, and the id returned by the commit is
     * only logged.
     */
    public void showProfile(String data) {
        FragmentManager childFragmentManager = mainFragment.getChildFragmentManager();
        if (savedStack) {
            childFragmentManager.restoreBackStack("chats");
            Log.d("🟡", "restore stack " + childFragmentManager.getFragments());
            savedStack = false;
            return;
        }
        int commitId = mainFragment.getChildFragmentManager()
                .beginTransaction()
                .add(R.id.content_layout, MultiProfileFragment.Companion.newInstance(data), PROFILES_FRAGMENT_TAG)
                .setReorderingAllowed(true)
                .addToBackStack("chats")
                .commitAllowingStateLoss();

        Log.d("🟣", "commitId " + commitId);
    }

    public void openProfile(long userId) {
        // A userId of 0 means no user.
        if (userId == 0) {
            return;
        }
        ProfileFragment profileFragment = (ProfileFragment) mainFragment.getChildFragmentManager().findFragmentByTag(PROFILE_FRAGMENT_TAG);
        // An existing profile screen is pointed at the new user in place, not pushed again. If a
        // chat sits directly above it, as in [ChatList, Profile, JetChat], that chat is popped to
        // reveal the profile.
        if (profileFragment != null) {
            if (userId != profileFragment.userId()) {
                profileFragment.setUserId((int) userId);
            }
            List<Fragment> fragments = mainFragment.getChildFragmentManager().getFragments();
            int size = fragments.size();
            if (size < 2) {
                return;
            }
            if (fragments.get(size - 1) instanceof JetChatFragment &&
                    fragments.get(size - 2) instanceof ProfileFragment) {
                mainFragment.getChildFragmentManager().popBackStack();
            }
        } else {
            mainFragment.getChildFragmentManager()
                    .beginTransaction()
                    .add(R.id.content_layout, ProfileFragment.Companion.newInstance((int) userId), PROFILE_FRAGMENT_TAG)
                    .setReorderingAllowed(true)
                    .addToBackStack("chats")
                    .commitAllowingStateLoss();
        }
    }

    /**
     * Pops whatever is on top without checking that it is a profile. The count is read before the
     * pop, and a value of 1 means the stack empties, so the page goes back too.
     */
    public void dismissProfile() {
        FragmentManager childFragmentManager = mainFragment.getChildFragmentManager();
        int backStackEntryCount = childFragmentManager.getBackStackEntryCount();
        childFragmentManager.popBackStack();
        if (backStackEntryCount == 1) {
            loadUrl(Api.JS_BACK);
        }
    }

    public void logout() {
        FragmentManager childFragmentManager = mainFragment.getChildFragmentManager();
        // A null name with the INCLUSIVE flag pops every entry, leaving the child stack empty. The
        // false passed to loadUrl only clears savedStack, and the session is ended last.
        childFragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        loadUrl(Api.JS_LOGOUT, false);
        App.getInstance().sessionProvider.logout();
    }

    /**
     * The dialog can't be cancelled. Its only button logs out and then allows a new alert to be
     * shown.
     */
    public void showShutdownAlert(String message) {
        if (isShutdownAlertShown) {
            return;
        }
        new AlertDialog.Builder(activity)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(activity.getString(R.string.close), (di, i) -> {
                    logout();
                    di.dismiss();
                    isShutdownAlertShown = false;
                })
                .create().show();
        isShutdownAlertShown = true;
    }

    /**
     * Empties the child stack the same way logout does, but sends the page to /api and keeps the
     * session.
     */
    public void showRealStatus() {
        FragmentManager childFragmentManager = mainFragment.getChildFragmentManager();
        childFragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        loadUrl(Api.javaScriptLoad("/api"), false);
    }

    /**
     * True only when the chat list is the single child fragment, so no chat or profile sits above
     * it.
     */
    public boolean isMessengerOnTop() {
        List<Fragment> fragments = mainFragment.getChildFragmentManager().getFragments();
        return fragments.size() == 1 && fragments.get(0) instanceof ChatListFragment;
    }

    public void openMessengerWithGuestsTab() {
        if (!activity.getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED)) {
            return;
        }
        if (!mainFragment.isAdded()) {
            return;
        }

        FragmentManager childFragmentManager = mainFragment.getChildFragmentManager();

        ChatListFragment chatListFragment;
        // With a known entry id, flag 0 pops back to that entry but not including it, which keeps
        // the list and drops the screens above it. Otherwise any stack saved under "chats" is
        // discarded, and a fresh list is pushed while the id returned by commit is remembered.
        if (messengerBackStackEntryId != -1) {
            childFragmentManager.popBackStack(messengerBackStackEntryId, 0);
            chatListFragment = (ChatListFragment) childFragmentManager.findFragmentByTag(CHATS_FRAGMENT_TAG);
            if(chatListFragment != null) {
                chatListFragment.selectGuestsTab();
            }
        } else {
            childFragmentManager.clearBackStack("chats");
            chatListFragment = new ChatListFragment();
            messengerBackStackEntryId = childFragmentManager
                    .beginTransaction()
                    .add(R.id.content_layout, chatListFragment, CHATS_FRAGMENT_TAG)
                    .setReorderingAllowed(true)
                    .addToBackStack("chats")
                    .commit();
        }

        // Transactions and pops are asynchronous, and a new list has no context until it is
        // attached. So the tab is selected again after 100 ms, and the context check skips a list
        // that is still detached.
        final ChatListFragment finalChatListFragment = chatListFragment;
        //todo отследить завершение транзакции
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            if (finalChatListFragment != null && finalChatListFragment.getContext() != null)
                finalChatListFragment.selectGuestsTab();
        }, 100);

    }

    /**
     * An existing list is refreshed. Failing that, a saved stack is restored. Only when neither
     * exists is a new list pushed and its entry id stored, which commit returns because the
     * transaction is added to the back stack.
     */
    public void openMessenger() {
        FragmentManager childFragmentManager = mainFragment.getChildFragmentManager();
        ChatListFragment chatListFragment = (ChatListFragment) childFragmentManager.findFragmentByTag(CHATS_FRAGMENT_TAG);

        if (chatListFragment != null) {
            chatListFragment.refresh();
        } else if (savedStack) {
            childFragmentManager.restoreBackStack("chats");
            savedStack = false;
        } else {
            messengerBackStackEntryId = childFragmentManager
                    .beginTransaction()
                    .add(R.id.content_layout, new ChatListFragment(), CHATS_FRAGMENT_TAG)
                    .setReorderingAllowed(true)
                    .addToBackStack("chats")
                    .commit();
        }
    }

    /**
     * Forgets the list's entry id and discards any state saved under "chats". Screens currently on
     * the stack are not popped by this call.
     */
    public void hideMessenger() {
        messengerBackStackEntryId = -1;
        mainFragment.getChildFragmentManager().clearBackStack("chats");
    }

    public void openChatPhotoScreen(ChatModel chatModel) {
        // Looked up by tag, so an existing overlay is updated with the new chat rather than added
        // twice.
        chatPhotosFragment = (ChatPhotosFragment) fm.findFragmentByTag(CHAT_PHOTOS_FRAGMENT_TAG);

        if (chatPhotosFragment == null) {
            chatPhotosFragment = ChatPhotosFragment.getInstance(chatModel);
        } else {
            chatPhotosFragment.updateModel(chatModel);
        }

        addFragment(CHAT_PHOTOS_FRAGMENT_TAG);
    }

    /**
     * Each of the three editor callbacks closes the editor first and then passes its result to the
     * main fragment.
     */
    @Override
    public void uploadPhotoCoordinates(long photoId, int x, int y) {
        removeFragment(PHOTO_EDITOR_FRAGMENT_TAG);
        mainFragment.sendCoordinates(photoId, x, y);
    }

    @Override
    public void makeMainRequest(long photoId) {
        removeFragment(PHOTO_EDITOR_FRAGMENT_TAG);
        mainFragment.setMainPhoto(photoId);
    }

    @Override
    public void deleteRequest(long photoId) {
        removeFragment(PHOTO_EDITOR_FRAGMENT_TAG);
        mainFragment.deletePhoto(photoId);
    }


    public ScreenController getScreenController(){
        return mainFragment.getScreenController();
    }

    public void sendAvatarPhotoToServer(File croppedPhotoFile) {
        mainFragment.sendAvatarPhotoToServer(croppedPhotoFile);
    }

    public void sendChatPhotoToServer(File croppedPhotoFile) {
        // Does nothing when the chat photo overlay is not open.
        if (chatPhotosFragment == null) {
            return;
        }
        chatPhotosFragment.sendPhotoToServer(croppedPhotoFile);
    }

    public void closeChatPhotoFragmentAndSendPhotoToChat(ChatPhotoModel photoModel) {
        // The overlay is closed before sending. The photo goes to whichever chat type is under the
        // chat tag, and with no chat it is not sent anywhere.
        removeFragment(CHAT_PHOTOS_FRAGMENT_TAG);
        Fragment chatFragment = mainFragment.getChildFragmentManager().findFragmentByTag(CHAT_FRAGMENT_TAG);
        if (chatFragment instanceof ChatFragment) {
            ((ChatFragment) chatFragment).sendPhotoMessageToServer(photoModel);
        } else if (chatFragment instanceof JetChatFragment) {
            ((JetChatFragment) chatFragment).sendPhoto(photoModel);
        }
    }

    /**
     * метод добавлен для того чтобы не добавлять к каждому вызову loadUrl() false
     * дефолтная обработка true
     */
    public void loadUrl(String javascript) {
        loadUrl(javascript, true);
    }

    /**
     * Does nothing until the main fragment exists and is added. The script always runs first. The
     * flag then decides the child stack: false only clears savedStack, and true lets the script
     * text choose between dropping and saving the stack.
     */
    public void loadUrl(String javascript, boolean needToAddToBackstack) {
        if (mainFragment == null) {
            return;
        }
        if (!mainFragment.isAdded()) {
            return;
        }
        FragmentManager childFragmentManager = mainFragment.getChildFragmentManager();

        mainFragment.loadUrl(javascript);

        if (!needToAddToBackstack) {
            savedStack = false;
            return;
        }

        // These top-level sections save the current stack, which takes it off screen, and
        // hideMessenger then discards the saved state, so savedStack ends false. The quotes must
        // match exactly: a script holding '/api/guests' in quotes matches, but
        // '/api/guests/invisible' does not, because the closing quote must come straight after
        // guests.
        if (javascript.contains("'/api/settings'") ||
                javascript.contains("'/api/profile/edit'") ||
                javascript.contains("'/api/'") ||
                javascript.contains("'/api/meets'") ||
                javascript.contains("'/api/guests'") ||
                javascript.contains("'/api/meets/wantMeet'")
        ) {
            childFragmentManager.saveBackStack("chats");
            hideMessenger();
            savedStack = false;
        } else if ((javascript.contains("javascript:bb.load")
                || javascript.contains("javascript:bb.sendGift"))
                && !javascript.contains("'/api/messeger'")) {
            // Any other bb.load or bb.sendGift script that does not open the messenger saves the
            // stack, so a later chat, profile or messenger call restores it.
            saveChatsBackStack();
        }
    }

    public void onNewIntent(Intent intent, String intentUrl) {
        // A notification URL in the extra takes priority over intentUrl. Only the listed paths run
        // at once, and only on a ready web view. Every other notification, and any notification
        // while the web view isn't ready, goes to setInitialUri instead.
        String notificationUrl = intent.getStringExtra("url");
        if (!TextUtils.isEmpty(notificationUrl)) {
            String javascript = Api.javaScriptLoad(notificationUrl);
            Timber.d("notification url %s", javascript);

            if (mainFragment.isWebViewInitialized()
                    && (javascript.contains("api/paid")
                    || javascript.contains("api/meets?mailUserId=")
                    || javascript.contains("api/?status=new")
                    || javascript.contains("api/meets/wantMeet")
            )){
                loadUrl(javascript);
            } else {
                mainFragment.setInitialUri(javascript);
            }
        } else {
            Timber.d("intent url %s", intentUrl);
            // An empty intent URL leaves the start URI unchanged.
            if (!TextUtils.isEmpty(intentUrl)) {
                mainFragment.setInitialUri(intentUrl);
            }
        }
    }

    /**
     * Splits on & and then on =, keeping only the text between the first and second =. Example:
     * "a=1&c=x=y" gives a→1 and c→x. A later duplicate key overwrites an earlier one, values are
     * not URL-decoded, and an empty query gives a map with a single empty key.
     */
    public static Map<String, String> getQueryMap(String query) {
        if (query == null) {
            return new HashMap<>();
        }
        String[] params = query.split("&");
        Map<String, String> map = new HashMap<>();
        for (String param : params) {
            String[] pair = param.split("=");
            // a parameter without "=" gets an empty value
            map.put(pair[0], pair.length > 1 ? pair[1] : "");
        }
        return map;
    }

    public void showToast(String message) {
        mainFragment.getScreenController().showToast(message);
    }


    /**
     * The overlays are checked first, because the main fragment stays visible under them. When no
     * known fragment is visible, an empty string is returned.
     */
    public String getCurrentActiveFragmentTag() {
        if (photoEditorFragment != null && photoEditorFragment.isVisible()) {
            return PHOTO_EDITOR_FRAGMENT_TAG;
        } else if (urlViewerFragment != null && urlViewerFragment.isVisible()) {
            return URL_VIEWER_FRAGMENT_TAG;
        } else if (mainFragment != null && mainFragment.isVisible()) {
            return MAIN_FRAGMENT_TAG;
        } else {
            return "";
        }
    }

    /**
     * Unknown tags, and known tags whose fragment is null, fall back to the main fragment. The URL
     * viewer case reaches the same return by falling through.
     */
    public Fragment getFragment(String fragmentTag) {
        switch (fragmentTag) {
            case PHOTO_EDITOR_FRAGMENT_TAG:
                if (photoEditorFragment != null) {
                    return photoEditorFragment;
                }
                break;
            case URL_VIEWER_FRAGMENT_TAG:
                if (urlViewerFragment != null) {
                    return urlViewerFragment;
                }
        }
        return mainFragment;
    }

    /**
     * Shown only on the main fragment or the URL viewer. While the editor is visible, or no known
     * fragment is, the toast is dropped.
     */
    public void showComplexToast(ToastModel toastModel) {
        if (getCurrentActiveFragmentTag().equals(MAIN_FRAGMENT_TAG)) {
            mainFragment.showComplexToast(toastModel);
        } else if (getCurrentActiveFragmentTag().equals(URL_VIEWER_FRAGMENT_TAG)) {
            urlViewerFragment.showComplexToast(toastModel);
        }
    }

    /**
     * Uses the same dispatch as showComplexToast, so nothing happens while the editor is on top.
     */
    public void initWebView() {
        if (getCurrentActiveFragmentTag().equals(MAIN_FRAGMENT_TAG)) {
            mainFragment.initWebView(false);
        } else if (getCurrentActiveFragmentTag().equals(URL_VIEWER_FRAGMENT_TAG)) {
            urlViewerFragment.initWebView();
        }
    }

    /**
     * Target of the lenient Gson read in openChatScreen(String). Gson fills the jwt and newChat
     * fields from JSON keys of the same names.
     */
    public class 
    AdditionalChatModel implements Serializable {
        private String jwt;
        private boolean newChat;

        public AdditionalChatModel(String jwt, boolean newChat){
            this.jwt = jwt;
            this.newChat = newChat;
        }

        public String getJwt() {
            return jwt;
        }

        public void setJwt(String jwt) {
            this.jwt = jwt;
        }

        public boolean isNewChat() {
            return newChat;
        }

        public void setNewChat(boolean newChat) {
            this.newChat = newChat;
        }
    }
}
