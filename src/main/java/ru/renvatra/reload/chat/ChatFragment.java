/*
 * Shows one conversation with a correspondent and keeps it in step with the server through
 * NetworkManager callbacks. The chat is parsed from a JSON argument in onCreate and supplies the
 * ids and secret for every request. onCreateView binds the views, sets up ChatScreenController,
 * wires the send, gift and photo buttons and the typing watcher, then loads the first page. Each
 * list answer passes through analyzeModeAndShowRightScreen, which builds the ChatItemAdapter once
 * and afterwards only refills it, then lets the controller pick the screen for the chat's mode.
 * The adapter and messageListModel are shared by all handlers: items run from the typing indicator
 * at index 0, through messages newest first, to an optional load-more button at the end.
 */
package ru.renvatra.reload.chat;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import ru.renvatra.reload.App;
import ru.renvatra.reload.MainActivity;
import ru.renvatra.reload.R;
import ru.renvatra.reload.chat.adapter.ChatItemAdapter;
import ru.renvatra.reload.chat.adapter.OnPhotoClickListener;
import ru.renvatra.reload.chat.photos.models.ChatPhotoModel;
import ru.renvatra.reload.chat.screens.ChatScreenController;
import ru.renvatra.reload.io.Api;
import ru.renvatra.reload.io.NetworkManager;
import ru.renvatra.reload.models.ChatLoadMoreMessagesModel;
import ru.renvatra.reload.models.ChatMessageListModel;
import ru.renvatra.reload.models.ChatMessageModel;
import ru.renvatra.reload.models.ChatMessagePhotoModel;
import ru.renvatra.reload.models.ChatModel;
import ru.renvatra.reload.models.ChatPrintingItemModel;
import ru.renvatra.reload.models.ChatSendMessageAnswerModel;
import ru.renvatra.reload.models.IChatItem;
import ru.renvatra.reload.models.PhotoModel;
import ru.renvatra.reload.models.dto.ChatGetFullPhotoUrlDto;
import ru.renvatra.reload.models.dto.ChatMessageListModelDto;
import ru.renvatra.reload.models.dto.ChatPhotoDeleteDto;
import ru.renvatra.reload.models.dto.ChatSendMessageAnswerModelDto;
import ru.renvatra.reload.utils.RenvatraFragmentController;
import ru.renvatra.reload.utils.ChatMessageFormatter;
import ru.renvatra.reload.utils.KeyBoardUtil;
import ru.renvatra.reload.utils.MessageDisplayer;
import ru.renvatra.reload.utils.MyStickyRecyclerHeadersDecoration;

import timber.log.Timber;

/**
 * Fields are filled in lifecycle order: mainActivity in onAttach, chatModel in onCreate, the bound
 * views and the controller in onCreateView, and adapter and messageListModel on the first list
 * answer.
 */
public class ChatFragment extends Fragment {

    /**
     * Minimum gap in milliseconds between two typing events sent by the watcher. With 4000,
     * keystrokes at 0 s, 1 s and 4.5 s send events only at 0 s and 4.5 s, because 1000 is below
     * the gap and 4500 is not.
     */
    public static final int PRINTING_MESSAGE_EVENT_DELAY = 4000;

    /**
     * Index of the typing-indicator item. Both list builders add the printing item last and then
     * reverse the list, so it ends up first.
     */
    private static final int USER_PRINTING_ITEM = 0;
    /**
     * Slot of the newest message, just under the typing item. Sends insert here, and status
     * changes refresh this slot.
     */
    public static final int ITEM_AFTER_USER_PRINTING_ITEM = 1;
    /**
     * Bundle key for the chat as JSON. getInstance and setNewChatModel write it, and onCreate
     * reads it.
     */
    private static final String CHAT_MODEL_ARG = "chat_model_arg";

    /**
     * Still null during the first onAttach because onCreate parses it later. Its corrId, userId
     * and secret go into every network call here.
     */
    public ChatModel chatModel;

    @BindView(R.id.chat_message_edit_text)
    EditText chatEditText;

    @BindView(R.id.chat_send_button)
    ImageButton chatButton;

    @BindView(R.id.chat_gift_image_button)
    ImageButton giftButton;

    @BindView(R.id.chat_send_photo_button)
    ImageButton sendPhotoButton;


    @BindView(R.id.chat_progress_bar)
    ProgressBar mainProgressBar;

    @BindView(R.id.chat_toolbar)
    Toolbar toolbar;

    @BindView(R.id.toolbar_status_layout)
    LinearLayout statusLayout;

    @BindView(R.id.toolbar_status_text)
    TextView statusText;

    @BindView(R.id.toolbar_status_image)
    ImageView statusImage;

    @BindView(R.id.toolbar_title)
    TextView toolbarTitle;


    /**
     * Null until the first list answer arrives. The text send button and userWriting check for
     * null, but sendPhotoMessageToServer and the send callbacks use it directly.
     */
    private ChatItemAdapter adapter;
    /**
     * Latest list answer. It supplies the avatars and the mode for new sends, and a send answer
     * that changes the mode mutates it.
     */
    private ChatMessageListModel messageListModel;
    private MainActivity mainActivity;
    private MyStickyRecyclerHeadersDecoration headersDecoration;

    /**
     * -1 means no typing event has been sent yet, so the first keystroke always sends one.
     */
    private long lastPrintingTime = -1;


    /**
     * Built again in onCreateView and in setNewChatModel around the current root view.
     */
    private ChatScreenController chatScreenController;

    /**
     * Only the JSON string is stored. Parsing waits for onCreate, so a recreated fragment rebuilds
     * its chat from the arguments.
     */
    public static ChatFragment getInstance(String chatModelJson) {
        ChatFragment chatFragment = new ChatFragment();
        Bundle bundle = new Bundle();
        bundle.putString(CHAT_MODEL_ARG, chatModelJson);
        chatFragment.setArguments(bundle);
        return chatFragment;
    }

    /**
     * Switches the screen to another chat. Requires onCreateView to have run. The controller and
     * the adapter are built again for the new correspondent, and the arguments keep the new chat
     * for a recreated fragment.
     */
    public void setNewChatModel(String chatModelJson) {
        this.chatModel = ChatModel.parseFromJson(chatModelJson);
        // Needs the arguments bundle that getInstance sets; getArguments returns null for a
        // fragment created any other way.
        getArguments().putString(CHAT_MODEL_ARG, chatModelJson);
        // With the adapter cleared, the next list answer builds a new adapter and attaches it to
        // the recycler instead of refilling one made with the previous chat's id and name.
        adapter = null;
        // Until the new list answers, taps on the send button do nothing, because the click
        // handler checks this field.
        messageListModel = null;
        chatScreenController = new ChatScreenController(getView(), chatModel, mainActivity);
        chatScreenController.initToolbar();
        requestChatMessagesAndShowRightScreen();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // The fragment needs MainActivity for views, the menu inflater and dialogs, so any
            // other host fails with a ClassCastException.
            mainActivity = (MainActivity) context;
        } catch (ClassCastException ex) {
            // On a first attach the chat is not parsed yet, so this log line is written only when
            // a chat already exists.
            if (chatModel != null) {
                App.addLog(chatModel.getUserId() + "/" + " ChatFragment can be used only with MainActivity class");
            }
            throw new ClassCastException("ChatFragment can be used only with MainActivity class");
        }
        if (chatModel != null) {
            App.addLog(chatModel.getUserId() + "/" + " On attach");
        }
        Timber.d("On attach");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Reads the JSON stored by getInstance or setNewChatModel.
        chatModel = ChatModel.parseFromJson(getArguments().getString(CHAT_MODEL_ARG));
        Timber.d("Chat model received: %s", chatModel.toString());
        if (chatModel != null) {
            App.addLog(chatModel.getUserId() + "/" + " Chat model received");
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Applies the system-bar and keyboard insets as the view's top and bottom margins, so the
        // layout ends above the on-screen keyboard. The cast needs a parent that hands out
        // FrameLayout params.
        ViewCompat.setOnApplyWindowInsetsListener(view, (v, insets) -> {
            int typeMask = WindowInsetsCompat.Type.systemBars()
                | WindowInsetsCompat.Type.ime();
            Insets paddingInsets = insets.getInsets(typeMask);
            FrameLayout.LayoutParams margins = (FrameLayout.LayoutParams) v.getLayoutParams();
            // setLayoutParams requests a new layout, which can deliver the insets again. Updating
            // only on a change stops that from repeating: a keyboard moving the bottom inset from
            // 48 to 900 causes one update, and the next pass with 900 changes nothing.
            if (
                (margins.bottomMargin != paddingInsets.bottom) ||
                (margins.topMargin != paddingInsets.top)
                ) {
                margins.bottomMargin = paddingInsets.bottom;
                margins.topMargin = paddingInsets.top;
                v.setLayoutParams(margins);
            }
            // The applied insets are consumed, so children get only what remains and do not pad
            // for the same bars again.
            return insets.inset(paddingInsets);
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_chat_container, container, false);
        // Binding must come before the controller and button setup, which use the bound views.
        ButterKnife.bind(this, rootView);
        setHasOptionsMenu(true);

        chatScreenController = new ChatScreenController(rootView, chatModel, mainActivity);
        chatScreenController.initToolbar();
        chatScreenController.initMessagesRecyclerView();
        initSendAndGiftMessageButtons();
        initMessagePrintingWatcher();

        // The first page loads as soon as the view exists, and the progress bar stays until that
        // call answers.
        requestChatMessagesAndShowRightScreen();
        return rootView;
    }

    private void initSendAndGiftMessageButtons() {
        chatButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The text is trimmed, so input of only spaces sends nothing and stays in the
                // field.
                String messageText = chatEditText.getText().toString().trim();
                // Taps before the first list answer are ignored, because the insert below needs
                // the items and the list's avatar and mode.
                if (!messageText.isEmpty() && adapter != null && messageListModel != null) {
                    chatEditText.setText("");
                    // Seconds, matching the other message dates built here with / 1000.
                    long currentDate = System.currentTimeMillis() / 1000;

                    ArrayList<IChatItem> allItems = (ArrayList<IChatItem>) adapter.getItems();

                    ChatMessageModel newMessage = new ChatMessageModel(true, messageText, currentDate, messageListModel.getAvatar(), "", "");
                    newMessage.setReadDate(ChatConstants.MESSAGE_SENT_STATUS); //special read date that mark the last message before sending

                    // For an empty chat the synthetic mode item goes in first (and is notified).
                    // The new message then lands above it, pushing it to index 2.
                    if (allItems.isEmpty() || (allItems.size() == 1 && allItems.get(USER_PRINTING_ITEM) instanceof ChatPrintingItemModel)) {
                        insertSpecialItemIfNeeded(allItems);
                    }

                    // Index 1 is the newest-message slot, under the typing item at 0. The previous
                    // newest moves to 2 and is refreshed too: [printing, A, B] becomes [printing,
                    // new, A, B], and A at index 2 is rebound.
                    allItems.add(ITEM_AFTER_USER_PRINTING_ITEM, newMessage);
                    adapter.notifyItemInserted(ITEM_AFTER_USER_PRINTING_ITEM);
                    adapter.notifyItemChanged(2);

                    chatScreenController.messageSent();

                    // The message stays on screen with sent status. The callback then marks it
                    // delivered, marks it failed, or rebuilds the list.
                    sendMessageToServer(newMessage);
                }
            }
        });

        giftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides the keyboard first so it does not stay over the gift screen that opens
                // next.
                if (chatEditText.hasFocus()) {
                    chatEditText.clearFocus();
                    InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (imm != null) {
                        imm.hideSoftInputFromWindow(chatEditText.getWindowToken(), 0);
                    }
                }
                //open gift for message screen
                RenvatraFragmentController.getInstance().loadUrl(Api.javaScriptSendGiftFromMessage(chatModel.getCorrId()));
            }
        });

        // Stays disabled until shouldEnablePhotoSendButton finds an incoming message in a loaded
        // list.
        sendPhotoButton.setEnabled(false);
        sendPhotoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (chatEditText.hasFocus()) {
                    chatEditText.clearFocus();
                    InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (imm != null) {
                        imm.hideSoftInputFromWindow(chatEditText.getWindowToken(), 0);
                    }
                }
                RenvatraFragmentController.getInstance().openChatPhotoScreen(chatModel);
            }
        });
    }

    /**
     * Only the wantTalk and mutualSympathy modes insert an incoming placeholder at index 1. Its
     * text is the mode name in angle brackets and its avatar is the correspondent's. Any other
     * mode inserts nothing.
     */
    private void insertSpecialItemIfNeeded(ArrayList<IChatItem> allItems) {
        App.addLog(chatModel.getUserId() + "/" + " 215");
        // The mode is not null here once analyzeModeAndShowRightScreen has run, since that method
        // replaces null with normal.
        if (messageListModel.getMode().equals("wantTalk")) {
            allItems.add(ITEM_AFTER_USER_PRINTING_ITEM, new ChatMessageModel(false, "<wantTalk>", new Date().getTime() / 1000, messageListModel.getCorrAvatar(), "", ""));
            adapter.notifyItemInserted(ITEM_AFTER_USER_PRINTING_ITEM);
        } else if (messageListModel.getMode().equals("mutualSympathy")) {
            allItems.add(ITEM_AFTER_USER_PRINTING_ITEM, new ChatMessageModel(false, "<mutualSympathy>", new Date().getTime() / 1000, messageListModel.getCorrAvatar(), "", ""));
            adapter.notifyItemInserted(ITEM_AFTER_USER_PRINTING_ITEM);
        }
    }

    private void initMessagePrintingWatcher() {
        chatEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                //отправляем проверку печатания не чаще чем раз в 4 секунды
                if (lastPrintingTime == -1 || System.currentTimeMillis() - lastPrintingTime >= PRINTING_MESSAGE_EVENT_DELAY) {
                    lastPrintingTime = System.currentTimeMillis();
                    App.addLog(chatModel.getUserId() + "/" + " 246");
                    // Carries both user ids and the secret. The answer is not handled here.
                    NetworkManager.getInstance().userWriting(chatModel.getUserId(), chatModel.getCorrId(), chatModel.getSecret());
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }


            @Override
            public void afterTextChanged(Editable s) {

            }


        });
    }

    /**
     * Loads the first page of the chat. The progress bar is hidden on any answer or failure. A
     * response without a body changes nothing else.
     */
    public void requestChatMessagesAndShowRightScreen() {
        // Uses the chat's current offset, which refreshMessages resets to 0.
        NetworkManager.getInstance().requestChatMessages(chatModel.getCorrId(), chatModel.getCurrentOffset(), chatModel.getUserId(), chatModel.getSecret(),
                new Callback<ChatMessageListModelDto>() {
                    @Override
                    public void onResponse(Call<ChatMessageListModelDto> call, Response<ChatMessageListModelDto> response) {
                        // Hidden before the body check, so the bar also goes away when the body is
                        // null.
                        mainProgressBar.setVisibility(View.GONE);
                        if (response.body() != null) {
                            messageListModel = response.body().asChatMessageListModel();
                            Timber.d("Message list received: %s", messageListModel.toString());

                            chatScreenController.fillToolbarData(messageListModel);
                            // Posting puts the toolbar buttons on a later main-thread pass, after
                            // fillToolbarData and the list setup below have finished.
                            new Handler(Looper.getMainLooper()).post(new Runnable() {
                                @Override
                                public void run() {
                                    chatScreenController.initToolbarButtons(messageListModel);
                                }
                            });
                            analyzeModeAndShowRightScreen(messageListModel);
                        }
                    }

                    @Override
                    public void onFailure(Call<ChatMessageListModelDto> call, Throwable t) {
                        mainProgressBar.setVisibility(View.GONE);
                        // Only logs and shows a toast. The screen keeps whatever it showed before.
                        Timber.e("Can`t load chat messages for userId: %d", chatModel.getUserId());
                        RenvatraFragmentController.getInstance().getScreenController().showToast(mainActivity.getString(R.string.chat_messages_load_error));
                    }
                }
        );
    }

    /**
     * Order matters: the mode is defaulted before anything reads it, then the photo button is set,
     * then the items are built or replaced, and only then does the controller pick the screen. The
     * first call builds the adapter and attaches it with a new sticky-header decoration; later
     * calls refill it through setNewMessageListModel.
     */
    public void analyzeModeAndShowRightScreen(ChatMessageListModel messageListModel) {
        if (messageListModel.getMode() == null) {
            // A null mode shows a toast, and the list then goes on as a normal chat.
            RenvatraFragmentController.getInstance().showToast("Mode == null");
            messageListModel.setMode("normal");
        }
        shouldEnablePhotoSendButton(messageListModel);
        if (adapter == null) {
            generateNewAdapterForMessages(messageListModel);
            headersDecoration = new MyStickyRecyclerHeadersDecoration(adapter);
            chatScreenController.setAdapterToRecycler(adapter, headersDecoration);
        } else {
            setNewMessageListModel(messageListModel);
        }
        chatScreenController.analyzeModeAndShowRightScreen(messageListModel);
    }

    /**
     * Photo sending opens only after the correspondent has sent a real message: incoming,
     * non-empty and not containing wantTalk. For example, [mine "hi", incoming "<wantTalk>"]
     * counts 0 and disables it, while adding an incoming "hello" counts 1 and enables it. The icon
     * is switched to match.
     */
    private void shouldEnablePhotoSendButton(ChatMessageListModel messageListModel) {
        boolean enabled = false;
        if (messageListModel != null && messageListModel.getChatMessageModels() != null && !messageListModel.getChatMessageModels().isEmpty()) {
            int incomeMessagesCount = 0;
            for (ChatMessageModel message : messageListModel.getChatMessageModels()) {
                if (
                    !message.isMineMessage()
                    && !TextUtils.isEmpty(message.getMessageText())
                    && !message.getMessageText().contains("wantTalk")
                ) incomeMessagesCount += 1;
            }
            enabled = incomeMessagesCount > 0;
        }
        Drawable background = ContextCompat.getDrawable(mainActivity,
            enabled ? R.drawable.icon_photo_send : R.drawable.icon_photo_nosend);
        sendPhotoButton.setBackground(background);
        sendPhotoButton.setEnabled(enabled);

    }

    /**
     * Refills the existing adapter from a new list, in the same order as
     * generateNewAdapterForMessages.
     */
    private void setNewMessageListModel(ChatMessageListModel messageListModel) {
        ArrayList<IChatItem> allItems = new ArrayList<>();

        if (messageListModel.getChatMessageModels() != null && messageListModel.getChatMessageModels().size() > 0) {
            allItems.addAll(messageListModel.getChatMessageModels());
        }

        // Load-more and read status apply only when there are messages. An empty chat gets just
        // the printing item.
        if (allItems.size() > 0) {
            // Runs before the reverse. Index 0 here is the oldest end, so the button ends up last,
            // below the oldest message.
            addLoadMoreMessagesButtonIfNeeded(adapter, messageListModel, allItems);
            // After the button is added at index 0, the last index still holds the newest message,
            // whose read date is set here.
            setReadStatusToLastMessageIfNeeded(messageListModel, allItems);
        }

        //add printing item to the very top
        allItems.add(new ChatPrintingItemModel(false));

        //because the messages should be from last to first, not from first to last as they sent
        Collections.reverse(allItems);

        adapter.setItems(allItems);
        // The new items show no time yet, and the old marked index may not fit them.
        adapter.setCurrentVisibleTimeItemPosition(-1);
        adapter.notifyDataSetChanged();
    }

    /**
     * The photo click listener opens the full-size image. adapterFinal goes to the load-more item
     * because the field still holds the old adapter or null until the last line.
     */
    public void generateNewAdapterForMessages(ChatMessageListModel messageListModel) {
        ArrayList<IChatItem> allItems = new ArrayList<>();

        if (messageListModel.getChatMessageModels() != null && messageListModel.getChatMessageModels().size() > 0) {
            allItems.addAll(messageListModel.getChatMessageModels());
        }
        final ChatItemAdapter adapterFinal = new ChatItemAdapter(mainActivity, allItems, chatModel.getCorrId(), messageListModel.getCorrName(),
            new OnPhotoClickListener() {
                @Override
                public void onClick(ChatMessageModel messageModel) {
                    showFullChatPhoto(messageModel);
                }
            }
        );

        if (allItems.size() > 0) {
            addLoadMoreMessagesButtonIfNeeded(adapterFinal, messageListModel, allItems);
            setReadStatusToLastMessageIfNeeded(messageListModel, allItems);
        }

        //add printing item to the very top
        allItems.add(new ChatPrintingItemModel(false));

        //because the messages should be from last to first, not from first to last as they sent
        Collections.reverse(allItems);

        // Assigned last. analyzeModeAndShowRightScreen then builds the header decoration around
        // it.
        adapter = adapterFinal;

    }

    /**
     * Adds the load-more item when the total exceeds the offset plus 10. Total 25 with offset 0
     * gives 25 > 10, so the button is added; total 10 with offset 0 adds none. The item keeps the
     * adapter and chat it loads into.
     */
    private void addLoadMoreMessagesButtonIfNeeded(ChatItemAdapter adapter, ChatMessageListModel messageListModel, ArrayList<IChatItem> allItems) {
        if (messageListModel.getTotal() > messageListModel.getOffset() + 10) {
            allItems.add(0, new ChatLoadMoreMessagesModel(adapter, chatModel));
        }
    }

    /**
     * Copies the list's read date onto the newest message only when the current user sent it.
     * Incoming messages and other items are left unchanged. The guard maps an empty list to index
     * 0, but both callers pass only non-empty lists.
     */
    private void setReadStatusToLastMessageIfNeeded(ChatMessageListModel messageListModel, ArrayList<IChatItem> allItems) {
        int lastItemIndex = (allItems.size() - 1) < 0 ? 0 : allItems.size() - 1;
        if (allItems.get(lastItemIndex) instanceof ChatMessageModel) {
            final ChatMessageModel lastMessage = (ChatMessageModel) allItems.get(lastItemIndex);
            if (lastMessage.isMineMessage()) { //the message sent from current user profile
                lastMessage.setReadDate(messageListModel.getReadDate());
            }
        }
    }


    private void sendMessageToServer(final ChatMessageModel newMessage) {
        NetworkManager.getInstance().sendChatMessage(chatModel.getCorrId(), chatModel.getUserId(), chatModel.getSecret(), newMessage.getMessageText(),
                new Callback<ChatSendMessageAnswerModelDto>() {
                    @Override
                    public void onResponse(Call<ChatSendMessageAnswerModelDto> call, Response<ChatSendMessageAnswerModelDto> response) {
                        if (response.body() != null) {
                            ChatSendMessageAnswerModel answerModel = response.body().asMessageAnswerModel();
                            Timber.d("Message sent, answer received: %s", answerModel.toString());


                            // A mode other than normal or gift removes the item at index 1, which
                            // is the message just sent unless another item was inserted above it.
                            // It then scrolls to the top and stores the mode text.
                            if (!TextUtils.isEmpty(answerModel.getMode())
                                    && !answerModel.getMode().equals("normal")
                                    && !answerModel.getMode().equals("gift")) {
                                ArrayList<IChatItem> items = (ArrayList<IChatItem>) adapter.getItems();
                                items.remove(ITEM_AFTER_USER_PRINTING_ITEM);
                                adapter.notifyItemRemoved(ITEM_AFTER_USER_PRINTING_ITEM);
                                adapter.notifyItemChanged(2);
                                chatScreenController.scrollRecyclerTo(0);

                                messageListModel.setModeMsg(answerModel.getModeMsg());
                                App.addLog(chatModel.getUserId() + "/" + " 419");
                            }


                            // Success marks the message delivered. This also runs after the
                            // removal above, and then the refresh at index 1 rebinds whatever item
                            // is there now.
                            if (answerModel.isSuccess()) {
                                newMessage.setReadDate(ChatConstants.MESSAGE_DELIVERED_STATUS);
                                adapter.notifyItemChanged(ITEM_AFTER_USER_PRINTING_ITEM);

                            } else {
                                // Failure branches are checked in order: a mode rebuilds the list,
                                // a msg shows the error and drops the message, an action opens a
                                // script page and closes the chat. A failure with none of these
                                // leaves the message showing sent status.
                                if (!TextUtils.isEmpty(answerModel.getMode())) {
                                    messageListModel.setMode(answerModel.getMode());
                                    // Collected from the adapter, so the rebuild keeps what is
                                    // already shown, including any placeholder and the message
                                    // just sent unless the step above removed it.
                                    messageListModel.setChatMessageModels(filterMessagesFromAdapter());

                                    KeyBoardUtil.hideKeyboard(mainActivity, mainActivity.findViewById(R.id.content_main));
                                    App.addLog(chatModel.getUserId() + "/" + " 431");
                                    // The adapter lists messages newest first. Reversing restores
                                    // sending order, which the rebuild reverses again.
                                    Collections.reverse(messageListModel.getChatMessageModels());
                                    analyzeModeAndShowRightScreen(messageListModel);
                                } else if (!TextUtils.isEmpty(answerModel.getMsg())) {
                                    messageSendingError(answerModel.getMsg(), newMessage);
                                    App.addLog(chatModel.getUserId() + "/" + " 436");
                                } else if (!TextUtils.isEmpty(answerModel.getAction())) {
                                    RenvatraFragmentController.getInstance().loadUrl(Api.javaScript(answerModel.getAction()));
                                    KeyBoardUtil.hideKeyboard(mainActivity, mainActivity.findViewById(R.id.content_main));
                                    App.addLog(chatModel.getUserId() + "/" + " 440");
                                    RenvatraFragmentController.getInstance().hideChatScreen();
                                }
                            }

                        } else {
                            Timber.e("Response body is null after sending message from chat");
                            // A missing body is handled like a network failure.
                            messageSendingError(mainActivity.getString(R.string.chat_send_message_error), newMessage);
                        }
                    }

                    @Override
                    public void onFailure(Call<ChatSendMessageAnswerModelDto> call, Throwable t) {
                        Timber.e("Chat message sent failed. Exception is: %s", t.toString());
                        messageSendingError(mainActivity.getString(R.string.chat_send_message_error), newMessage);
                    }
                }
        );
    }

    /**
     * Same optimistic send as the text button, for a photo picked on another screen. It needs
     * adapter and messageListModel to be set and does not check them. The text is an image marker
     * carrying the photo's id and secret between %%image and %%.
     */
    public void sendPhotoMessageToServer(ChatPhotoModel chatPhotoModel) {
        long currentDate = System.currentTimeMillis() / 1000;
        ArrayList<IChatItem> allItems = (ArrayList<IChatItem>) adapter.getItems();
        String messageText = "%%image " + chatPhotoModel.getId() + " " + chatPhotoModel.getSecret() + " %%";
        ChatMessagePhotoModel newMessage = new ChatMessagePhotoModel(true, messageText, currentDate, messageListModel.getAvatar(), chatPhotoModel);
        newMessage.setReadDate(ChatConstants.MESSAGE_SENT_STATUS); //special read date that mark the last message before sending
        // Same placeholder rule as a text send into an empty chat.
        if (allItems.isEmpty() || (allItems.size() == 1 && allItems.get(USER_PRINTING_ITEM) instanceof ChatPrintingItemModel)) {
            insertSpecialItemIfNeeded(allItems);
        }

        allItems.add(ITEM_AFTER_USER_PRINTING_ITEM, newMessage);
        adapter.notifyItemInserted(ITEM_AFTER_USER_PRINTING_ITEM);
        adapter.notifyItemChanged(2);

        chatScreenController.messageSent();


        NetworkManager.getInstance().sendChatMessage(chatModel.getCorrId(), chatModel.getUserId(), chatModel.getSecret(), newMessage.getMessageText(),
                new Callback<ChatSendMessageAnswerModelDto>() {
                    @Override
                    public void onResponse(Call<ChatSendMessageAnswerModelDto> call, Response<ChatSendMessageAnswerModelDto> response) {
                        if (response.body() != null) {
                            ChatSendMessageAnswerModel answerModel = response.body().asMessageAnswerModel();
                            Timber.d("Message sent, answer received: %s", answerModel.toString());
                            // Same mode handling as sendMessageToServer, except this path neither
                            // hides the keyboard nor logs when the mode changes.
                            if (
                                !TextUtils.isEmpty(answerModel.getMode())
                                    && !answerModel.getMode().equals("normal")
                                    && !answerModel.getMode().equals("gift")
                            ) {
                                ArrayList<IChatItem> items = (ArrayList<IChatItem>) adapter.getItems();
                                items.remove(ITEM_AFTER_USER_PRINTING_ITEM);
                                adapter.notifyItemRemoved(ITEM_AFTER_USER_PRINTING_ITEM);
                                adapter.notifyItemChanged(2);
                                chatScreenController.scrollRecyclerTo(0);

                                messageListModel.setModeMsg(answerModel.getModeMsg());
                            }

                            if (answerModel.isSuccess()) {
                                newMessage.setReadDate(ChatConstants.MESSAGE_DELIVERED_STATUS);
                                adapter.notifyItemChanged(ITEM_AFTER_USER_PRINTING_ITEM);

                            } else {
                                if (!TextUtils.isEmpty(answerModel.getMode())) {
                                    messageListModel.setMode(answerModel.getMode());
                                    messageListModel.setChatMessageModels(filterMessagesFromAdapter());
                                    // Turns the newest-first adapter order back into sending order
                                    // before the rebuild reverses it.
                                    Collections.reverse(messageListModel.getChatMessageModels());
                                    analyzeModeAndShowRightScreen(messageListModel);
                                } else if (!TextUtils.isEmpty(answerModel.getMsg())) {
                                    messageSendingError(answerModel.getMsg(), newMessage);
                                } else if (!TextUtils.isEmpty(answerModel.getAction())) {
                                    RenvatraFragmentController.getInstance().loadUrl(Api.javaScript(answerModel.getAction()));
                                    KeyBoardUtil.hideKeyboard(mainActivity, mainActivity.findViewById(R.id.content_main));
                                    RenvatraFragmentController.getInstance().hideChatScreen();
                                }
                            }

                        } else {
                            Timber.e("Response body is null after sending message from chat");
                            messageSendingError(mainActivity.getString(R.string.chat_send_message_error), newMessage);
                        }
                    }

                    @Override
                    public void onFailure(Call<ChatSendMessageAnswerModelDto> call, Throwable t) {
                        Timber.e("Chat message sent failed. Exception is: %s", t.toString());
                        messageSendingError(mainActivity.getString(R.string.chat_send_message_error), newMessage);
                    }
                }
        );
    }


    /**
     * Photo messages built here carry their id and secret. Messages loaded as text have them
     * parsed from the image marker. The server answers with the image address, which opens in the
     * slider as a one-photo list.
     */
    public void showFullChatPhoto(ChatMessageModel message) {
        String imageId;
        String imageSecret;
        if (message instanceof ChatMessagePhotoModel) {
            imageId = ((ChatMessagePhotoModel) message).getId();
            imageSecret = ((ChatMessagePhotoModel) message).getSecret();
        } else {
            imageId = ChatMessageFormatter.getImageId(message.getMessageText());
            imageSecret = ChatMessageFormatter.getImageSecret(message.getMessageText());
        }
        String finalImageId = imageId;
        String finalImageSecret = imageSecret;
        NetworkManager.getInstance().getFullPhotoUrl(chatModel.getUserId(), chatModel.getSecret(), finalImageId, finalImageSecret,
            new Callback<ChatGetFullPhotoUrlDto>() {
                @Override
                public void onResponse(Call<ChatGetFullPhotoUrlDto> call, Response<ChatGetFullPhotoUrlDto> response) {
                    if (response.isSuccessful()) {
                        if (response.body() != null) {
                            ChatGetFullPhotoUrlDto fullPhotoUrlDto = response.body();
                            Timber.d("show full chat photo %s", fullPhotoUrlDto.toString());
                            ArrayList<PhotoModel> lst = new ArrayList<>(1);
                            // A claim count above 0 sets a flag on the photo model. The slider's
                            // second argument is true only for the correspondent's photos.
                            lst.add(new PhotoModel(fullPhotoUrlDto.getSrc(), true, fullPhotoUrlDto.getClaim() > 0, finalImageId, finalImageSecret));
                            RenvatraFragmentController.getInstance().openPhotoSliderScreen(lst, !message.isMineMessage());
                        }
                    } else {
                        // Only a 404 reaches the user, as a removed-photo toast. Other error codes
                        // are only logged.
                        if (response.code() == 404) {
                            RenvatraFragmentController.getInstance().getScreenController().showToast(mainActivity.getString(R.string.chat_send_message_photo_removed));
                        }
                        Timber.e("Response body is null after sending message from chat");
                    }
                }

                @Override
                public void onFailure(Call<ChatGetFullPhotoUrlDto> call, Throwable t) {
                    Timber.e("Chat message sent failed. Exception is: %s", t.toString());
                }
            }
        );
    }

    /**
     * Keeps ChatMessageModel items in adapter order, newest first, and drops the printing and
     * load-more items. Placeholders are messages too, so they stay.
     */
    private List<ChatMessageModel> filterMessagesFromAdapter() {
        ArrayList<ChatMessageModel> result = new ArrayList<>();
        List<? extends IChatItem> allItems = adapter.getItems();
        for (IChatItem item : allItems) {
            if (item instanceof ChatMessageModel) {
                result.add((ChatMessageModel) item);
            }
        }
        return result;
    }

    /**
     * Marks the message as failed right away, then removes that message after 2000 ms, wherever it
     * sits by then.
     */
    private void messageSendingError(String errorMessage, ChatMessageModel newMessage) {
        newMessage.setReadDate(ChatConstants.MESSAGE_NOT_DELIVERED_STATUS); //-2 in case of error
        // Refreshes index 1, which holds the failed message as long as nothing was inserted above
        // it.
        adapter.notifyItemChanged(ITEM_AFTER_USER_PRINTING_ITEM);
        // The toast is centred horizontally, with its y taken from the visible window frame.
        MessageDisplayer.showToastAtPosition(errorMessage, Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, calculateYPosition());
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                // drop the failed message from the list
                adapter.getItems().remove(newMessage);
                adapter.notifyDataSetChanged();
            }
        }, 2000);
    }

    /**
     * Returns a y 300 px above the bottom of the window's visible frame, which excludes the
     * on-screen keyboard. A bottom of 1800 gives 1500. With no view found, the default bottom of
     * 500 gives 200.
     */
    private int calculateYPosition() {
        View rootView = mainActivity.findViewById(R.id.content_main);
        Rect r = new Rect();
        int halfScreenSize = 500;
        r.bottom = halfScreenSize;
        if (rootView == null) {
            // Falls back to the activity's content view when content_main is absent.
            rootView = mainActivity.findViewById(android.R.id.content);
        }
        if (rootView != null) {
            View rootViewFinal = rootView.getRootView();
            if (rootViewFinal != null) {
                rootViewFinal.getWindowVisibleDisplayFrame(r);
            }
        }
        return r.bottom - 300;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Inflates through the activity's MenuInflater rather than the inflater passed in.
        mainActivity.getMenuInflater().inflate(R.menu.chat_menu, menu);
    }

    /**
     * Reloads the list only when the event belongs to the correspondent shown here. Unlike the
     * first load, it leaves the progress bar and toolbar alone. The list is replaced by the newest
     * page, so the load-more offset starts again from 0.
     */
    public void refreshMessages(long chatUserId) {
        if (chatModel.getCorrId() == chatUserId) {
            chatModel.setCurrentOffset(0);
            NetworkManager.getInstance().requestChatMessages(chatModel.getCorrId(), chatModel.getCurrentOffset(), chatModel.getUserId(), chatModel.getSecret(),
                    new Callback<ChatMessageListModelDto>() {
                        @Override
                        public void onResponse(Call<ChatMessageListModelDto> call, Response<ChatMessageListModelDto> response) {
                            if (response.body() != null) {
                                ChatMessageListModel chatMessageListModel = response.body().asChatMessageListModel();
                                Timber.d("Message list received: %s", chatMessageListModel.toString());
                                // The send path reads the current list's mode and avatar.
                                messageListModel = chatMessageListModel;
                                analyzeModeAndShowRightScreen(chatMessageListModel);
                            }
                        }

                        @Override
                        public void onFailure(Call<ChatMessageListModelDto> call, Throwable t) {
                            Timber.e("Can`t load chat messages for userId: %d", chatModel.getUserId());
                            RenvatraFragmentController.getInstance().getScreenController().showToast(mainActivity.getString(R.string.chat_messages_load_error));
                        }
                    }
            );
        }
    }

    /**
     * Shows the typing indicator for 2000 ms when this correspondent is typing and the fragment is
     * visible. Events for other chats, or before the list loads, are ignored. Item 0 must be the
     * printing item, which both list builders put there.
     */
    public void userWriting(long userId) {
        if (isVisible() && chatModel.getCorrId() == userId) {
            if (adapter != null) {
                final ChatPrintingItemModel printingItemModel = (ChatPrintingItemModel) adapter.getItems().get(USER_PRINTING_ITEM);
                printingItemModel.setVisible(true);
                adapter.notifyItemChanged(USER_PRINTING_ITEM);
                new Handler(Looper.getMainLooper()).postDelayed(
                    new Runnable() {
                        @Override
                        public void run() {
                            // The item is looked up again because sends may shift it during the
                            // 2000 ms.
                            int printingItemIndex = adapter.getItems().indexOf(printingItemModel);
                            printingItemModel.setVisible(false);
                            adapter.notifyItemChanged(printingItemIndex);
                            chatScreenController.invalidateRecyclerLayout();
                        }
                    }
                    , 2000);
            }
        }
    }

    /**
     * Reports a photo. On success a confirmation dialog opens unless the activity is finishing. A
     * response without a body is only logged, while a network failure also shows a toast.
     */
    public void claimPhoto(PhotoModel photoModel) {
        NetworkManager.getInstance().claimPhoto(chatModel.getUserId(), chatModel.getSecret(), photoModel.getImageId(), photoModel.getPhotoSecret(),
                new Callback<ChatPhotoDeleteDto>() {
                    @Override
                    public void onResponse(Call<ChatPhotoDeleteDto> call, Response<ChatPhotoDeleteDto> response) {
                        if (response.body() != null) {
                            Timber.d("claim success");

                            AlertDialog.Builder builder = new AlertDialog.Builder(mainActivity);
                            builder.setMessage("Ваше сообщение получено и уже обрабатывается");
                            // Showing a dialog on a finishing activity is skipped, because its
                            // window is going away.
                            if (!mainActivity.isFinishing()) builder.show();
                        } else {
                            Timber.e("Response body is null after sending message from chat");
                        }
                    }

                    @Override
                    public void onFailure(Call<ChatPhotoDeleteDto> call, Throwable t) {
                        Timber.e("Chat message sent failed. Exception is: %s", t.toString());
                        RenvatraFragmentController.getInstance().getScreenController().showToast(mainActivity.getString(R.string.chat_send_message_error));
                    }
                }
        );
    }

}
