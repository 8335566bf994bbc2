/*
 * Row holder for the control at the end of the chat list that pages in older messages. A click
 * requests messages through NetworkManager for the chat held by the ChatLoadMoreMessagesModel. The
 * reply updates the chat's current offset and rewrites the adapter's item list in place: this
 * control is dropped, the new messages are appended, and the control is re-added only while more
 * remain. The button and progress bar trade visibility around each request.
 */
package ru.renvatra.reload.chat.holders;

import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import ru.renvatra.reload.R;
import ru.renvatra.reload.chat.adapter.ChatItemAdapter;
import ru.renvatra.reload.io.NetworkManager;
import ru.renvatra.reload.models.ChatLoadMoreMessagesModel;
import ru.renvatra.reload.models.ChatMessageListModel;
import ru.renvatra.reload.models.ChatMessageModel;
import ru.renvatra.reload.models.dto.ChatMessageListModelDto;
import ru.renvatra.reload.utils.RenvatraFragmentController;

import timber.log.Timber;

public class ChatLoadMoreMessagesViewHolder extends RecyclerView.ViewHolder {

    private Button loadMoreButton;

    private ProgressBar loadProgressBar;

    public ChatLoadMoreMessagesViewHolder(View layoutView) {
        super(layoutView);
        loadMoreButton = layoutView.findViewById(R.id.chat_load_more_button);
        loadProgressBar = layoutView.findViewById(R.id.chat_load_more_progress_bar);
    }

    /**
     * Each bind replaces the click listener, so a recycled holder requests for the model it
     * received last.
     */
    public void bindViewHolder(final ChatLoadMoreMessagesModel model) {
        loadMoreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NetworkManager networkManager = NetworkManager.getInstance();
                // Both handlers capture model, so the reply is applied to the chat that was bound
                // when the click happened.
                Callback<ChatMessageListModelDto> chatCallback = new Callback<ChatMessageListModelDto>() {

                    @Override
                    public void onResponse(Call<ChatMessageListModelDto> call,
                                           Response<ChatMessageListModelDto> response) {
                        swapViewsVisibility();
                        // With no body only the views are swapped back; the list and the offset
                        // stay unchanged.
                        if (response.body() != null) {
                            ChatMessageListModel messageListModel = response.body().asChatMessageListModel();
                            Timber.d("Message list received: %s", messageListModel.toString());
                            // The reply's offset becomes the chat's current offset, so the next
                            // click asks for that value plus 10.
                            model.getChatModel().setCurrentOffset(messageListModel.getOffset());
                            initMessagesAndAddToAdapter(messageListModel, model);
                        }
                    }

                    @Override
                    public void onFailure(Call<ChatMessageListModelDto> call, Throwable t) {
                        // Swapped back before logging and showing the toast, so the button returns
                        // even when the request fails.
                        swapViewsVisibility();
                        Timber.e("Can`t load chat messages for userId: %d",
                                 model.getChatModel().getUserId());
                        RenvatraFragmentController.getInstance().getScreenController().showToast(
                                itemView.getContext().getString(R.string.chat_messages_load_error));
                    }
                };
                // Shows the progress bar. The response and failure handlers toggle it back, so
                // calls must alternate.
                swapViewsVisibility();
                // Asks for the current offset plus 10: with a current offset of 20 the request
                // carries 30.
                networkManager.requestChatMessages(model.getChatModel().getCorrId(),
                                                   model.getChatModel().getCurrentOffset() + 10,
                                                   model.getChatModel().getUserId(), model.getChatModel().getSecret(),
                                                   chatCallback);
            }
        });
    }

    private void swapViewsVisibility() {
        // Visibility is read from the views rather than tracked: whichever view is showing is
        // hidden, and the other is shown.
        if (loadProgressBar.getVisibility() == View.VISIBLE) {
            loadProgressBar.setVisibility(View.GONE);
            loadMoreButton.setVisibility(View.VISIBLE);
        } else {
            loadProgressBar.setVisibility(View.VISIBLE);
            loadMoreButton.setVisibility(View.GONE);
        }
    }

    private void initMessagesAndAddToAdapter(ChatMessageListModel messageListModel,
                                             ChatLoadMoreMessagesModel model) {
        ChatItemAdapter chatItemAdapter = model.getChatItemAdapter();
        // getItems must return an ArrayList, or this cast throws ClassCastException; that same
        // list is then edited directly.
        ArrayList chatItems = (ArrayList) chatItemAdapter.getItems();
        // The load-more item has to be the last element. On an empty list lastIndex is -1 and the
        // removal throws.
        int lastIndex = chatItems.size() - 1;
        //Удаляем элемент загрузки сообщений
        chatItems.remove(lastIndex);
        //Добавляем некст сет сообщений
        List<ChatMessageModel> nextMessagesList = messageListModel.getChatMessageModels();
        // reverse reorders the reply's own list in place before it is appended after the existing
        // items.
        Collections.reverse(nextMessagesList);
        chatItems.addAll(nextMessagesList);
        //Если общее кол-во больше смещения + количество выгруженых, то добавляем элемент загрузки
        if (messageListModel.getTotal() > (messageListModel.getOffset() + 10)) {
            // Worked check: with total 45 and offset 30, 45 > 40, so the control is re-added; with
            // total 38 and the same offset it is left off.
            chatItems.add(model);
        }
        // The list returned by getItems is edited in place, handed back and redrawn.
        chatItemAdapter.setItems(chatItems);
        // notifyDataSetChanged redraws every row, because the edit is not reported per position.
        chatItemAdapter.notifyDataSetChanged();
    }
}
