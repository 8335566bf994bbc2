/*
 * Shows a chat's photos as a grid, with a send button on top, an add-photo cell, the photo cells,
 * and remove and terms buttons at the end. When the view is created it fetches the photo list
 * through NetworkManager. It can upload a new file with progress shown in a loading cell, and it
 * can delete the selected photo. chatPhotoModels holds the server list, and every adapter list is
 * rebuilt from it in the same order. showButtons and hideButtons rely on that order, and the send
 * and remove actions work on whichever photo model is marked selected.
 */
package ru.renvatra.reload.chat.photos;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import ru.renvatra.reload.BaseFragment;
import ru.renvatra.reload.MainActivity;
import ru.renvatra.reload.R;
import ru.renvatra.reload.chat.photos.adapter.ChatPhotoAdapter;
import ru.renvatra.reload.chat.photos.adapter.UpdateButtonsCallback;
import ru.renvatra.reload.chat.photos.models.AddPhotoViewModel;
import ru.renvatra.reload.chat.photos.models.ChatPhotoItem;
import ru.renvatra.reload.chat.photos.models.ChatPhotoModel;
import ru.renvatra.reload.chat.photos.models.LoadingViewModel;
import ru.renvatra.reload.chat.photos.models.PhotoErrorViewModel;
import ru.renvatra.reload.chat.photos.models.RemovePhotoBtnViewModel;
import ru.renvatra.reload.chat.photos.models.SendPhotoBtnViewModel;
import ru.renvatra.reload.chat.photos.models.TermsBtnViewModel;
import ru.renvatra.reload.chat.photos.validators.PhotoValidatorUtil;
import ru.renvatra.reload.io.NetworkManager;
import ru.renvatra.reload.models.ChatModel;
import ru.renvatra.reload.models.dto.ChatPhotoDeleteDto;
import ru.renvatra.reload.models.dto.ChatPhotosListModelDto;
import ru.renvatra.reload.models.dto.ChatUploadedPhotoDto;
import ru.renvatra.reload.utils.RenvatraFragmentController;
import ru.renvatra.reload.utils.MessageDisplayer;
import ru.renvatra.reload.utils.ProgressRequestBody;

import timber.log.Timber;

/**
 * Must be attached to a MainActivity and created through getInstance, because onCreateView reads
 * the chat model back from the arguments.
 */
public class ChatPhotosFragment extends BaseFragment {

    /**
     * Argument key for the serialized ChatModel, written by getInstance and updateModel and read
     * in onCreateView.
     */
    public static final String CHAT_MODEL = "chat_model";

    private ChatModel chatModel;
    private MainActivity mainActivity;
    private SendPhotoBtnViewModel sendPhotoBtnViewModel;
    private RemovePhotoBtnViewModel removePhotoBtnViewModel;
    private TermsBtnViewModel termsBtnViewModel;
    private LoadingViewModel loadingViewModel;
    /**
     * Null until the first list response arrives; initAdapter, addLoadingPhoto, addPhotoError and
     * replaceLoadedPhoto all copy it into a fresh adapter list.
     */
    private List<ChatPhotoModel> chatPhotoModels;
    /**
     * Replaced by each initAdapter call; the span lookup and button methods read this field at
     * call time, so they follow the newest adapter.
     */
    private ChatPhotoAdapter adapter;

    @BindView(R.id.chatPhotoRv)
    RecyclerView recyclerView;

    public static ChatPhotosFragment getInstance(ChatModel chatModel) {
        ChatPhotosFragment chatPhotosFragment = new ChatPhotosFragment();
        Bundle args = new Bundle();
        args.putSerializable(CHAT_MODEL, chatModel);
        chatPhotosFragment.setArguments(args);

        return chatPhotosFragment;
    }

    /**
     * Keeps the activity for the network callbacks' string lookups; a non-MainActivity host fails
     * here with a clearer message.
     */
    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        try {
            mainActivity = (MainActivity) context;
        } catch (ClassCastException castException) {
            throw new ClassCastException("ChatPhotosFragment can be used only with MainActivity class");
        }
        Timber.d("On attach");
    }

    @SuppressLint("NotifyDataSetChanged")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_chat_photos, container, false);

        ButterKnife.bind(this, view);
        chatModel = (ChatModel) getArguments().getSerializable(CHAT_MODEL);
        sendPhotoBtnViewModel = new SendPhotoBtnViewModel(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSendBtnClick();
            }
        });
        removePhotoBtnViewModel = new RemovePhotoBtnViewModel(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onRemoveBtnClick();
            }
        });
        termsBtnViewModel = new TermsBtnViewModel(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onTermsClick();
            }
        });
        // The terms row is visible from the start, while send and remove visibility is left to
        // updateButtonsVisibility.
        termsBtnViewModel.visible = true;

        // The grid is set up before any adapter exists; this is safe because the span lookup reads
        // the adapter only during layout.
        initGridlayout(getMainActivity().getResources().getConfiguration());
        // Builds the button rows and the add cell at once, with no photos yet; the list response
        // later calls initAdapter again with the photos filled in.
        initAdapter();
        requestChatPhotosAndShow();

        return view;
    }

    /**
     * Portrait uses 2 columns and any other orientation uses 3. In landscape the send, remove and
     * terms rows span all 3 cells, while each photo takes 1, so three photos fit on a row.
     */
    void initGridlayout(Configuration configuration) {
        int spanCount;
        int orientation = configuration.orientation;
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            spanCount = 2;
        } else {
            spanCount = 3;
        }
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), spanCount, GridLayoutManager.VERTICAL, false);
        // Final copy of the column count so the anonymous span lookup can capture it.
        final int normalSpan = spanCount;
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                int type = adapter.getItemViewType(position);
                // view types 3, 4 and 6 take the full row, the rest take one cell
                if (type == ChatPhotoAdapter.SEND_BTN || type == ChatPhotoAdapter.REMOVE_BTN || type == ChatPhotoAdapter.TERMS_BTN) {
                    return normalSpan;
                }
                return 1;
            }
        });
        recyclerView.setLayoutManager(gridLayoutManager);

    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Replaces the layout manager so the column count follows the new orientation without
        // rebuilding the adapter.
        initGridlayout(newConfig);
    }

    public void onSendBtnClick() {
        // Does nothing when no photo is selected, for example when the only photos are
        // inaccessible.
        ChatPhotoModel selectedModel = findSelectedPhotoModel();
        if (selectedModel != null) {
            RenvatraFragmentController.getInstance().closeChatPhotoFragmentAndSendPhotoToChat(selectedModel);
        }
    }

    public void onRemoveBtnClick() {
        ChatPhotoModel selectedModel = findSelectedPhotoModel();
        if (selectedModel != null) {
            sendRemovePhoto(selectedModel);
        }
    }

    private void onTermsClick() {
        Dialog myDialog = new Dialog(getContext(),
                android.R.style.Theme_Black_NoTitleBar);

        myDialog.setContentView(R.layout.layout_photo_terms_fullscreen);

        View view = myDialog.findViewById(R.id.ok_button);

        if (view != null) {
            view.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    myDialog.dismiss();
                }
            });
        }
        myDialog.show();
    }

    @SuppressLint("NotifyDataSetChanged")
    private void sendRemovePhoto(ChatPhotoModel model) {
        // Only error code 0 counts as success; a response with a null body is ignored without any
        // message.
        Callback<ChatPhotoDeleteDto> callback = new Callback<ChatPhotoDeleteDto>() {
            @Override
            public void onResponse(Call<ChatPhotoDeleteDto> call, Response<ChatPhotoDeleteDto> response) {
                ChatPhotoDeleteDto responseModel = response.body();
                if (responseModel != null) {
                    if (responseModel.getError() == 0) {
                        try {
                            Timber.d("Photo has been removed: %s", model);
                            List<ChatPhotoItem> list = adapter.getList();
                            // The index is taken before removal, so afterwards it points at the
                            // photo that followed the removed one. With [A,B,C], removing B at
                            // index 1 leaves [A,C] and selects C; removing C at index 2 leaves a
                            // size of 2, which equals the index, so B at index 1 is selected.
                            int removedPhotoIndex = chatPhotoModels.indexOf(model);
                            chatPhotoModels.remove(model);
                            // The adapter holds its own list built from chatPhotoModels, so the
                            // photo must be removed from both lists.
                            list.remove(model);
                            ChatPhotoModel itemToSelect = null;
                            if (chatPhotoModels.size() == 0) {
                                // Returning from inside the try still runs the finally block, so
                                // the grid is refreshed and the buttons hidden after the last
                                // photo is removed.
                                return;
                            } else if (removedPhotoIndex == -1) {
                                Timber.d("Incorrect index, select first");
                                // When the photo is not found in the model list, the last photo
                                // already marked selected is kept.
                                for (ChatPhotoModel photoModel : chatPhotoModels) {
                                    if (photoModel.isSelected()) {
                                        itemToSelect = photoModel;
                                    }
                                }
                            } else if (removedPhotoIndex == chatPhotoModels.size()) {
                                itemToSelect = chatPhotoModels.get(removedPhotoIndex - 1);
                            } else {
                                Timber.d("Correct index, select next");
                                itemToSelect = chatPhotoModels.get(removedPhotoIndex);
                            }

                            if (itemToSelect != null) {
                                // An inaccessible neighbour is left unselected, which leaves
                                // nothing selected until the user picks another photo.
                                if (itemToSelect.isAccessible()) {
                                    itemToSelect.select();
                                }
                            }
                        } finally {
                            adapter.notifyDataSetChanged();
                            updateButtonsVisibility();
                        }

                    } else {
                        MessageDisplayer.showToast(mainActivity.getString(R.string.chat_photo_delete_error));
                    }
                }
            }

            @Override
            public void onFailure(Call<ChatPhotoDeleteDto> call, Throwable t) {
                Timber.e("Can`t delete photo for userId: %d", chatModel.getUserId());
                MessageDisplayer.showToast(mainActivity.getString(R.string.chat_photo_delete_error));
            }
        };
        NetworkManager.getInstance().deletePhoto(chatModel.getUserId(), chatModel.getSecret(), model.getId(), model.getSecret(), callback);
    }

    public void requestChatPhotosAndShow() {
        Callback<ChatPhotosListModelDto> callback = new Callback<ChatPhotosListModelDto>() {
            @Override
            public void onResponse(Call<ChatPhotosListModelDto> call, Response<ChatPhotosListModelDto> response) {
                // A successful body replaces the model list wholesale and rebuilds the adapter; a
                // null body leaves the grid as it was.
                ChatPhotosListModelDto responseModel = response.body();
                if (responseModel != null) {
                    chatPhotoModels = responseModel.getList();
                    Timber.d("Photos list received: %s", chatPhotoModels.size());
                    initAdapter();
                }
            }

            @Override
            public void onFailure(Call<ChatPhotosListModelDto> call, Throwable t) {
                Timber.e("Can`t load chat messages for userId: %d", chatModel.getUserId());
                MessageDisplayer.showToast(mainActivity.getString(R.string.chat_photo_load_error));
            }
        };
        NetworkManager.getInstance().requestChatPhotos(chatModel.getUserId(), chatModel.getSecret(), callback);
    }

    /**
     * Scans the adapter list rather than chatPhotoModels, so only photos currently shown count; it
     * returns the first selected one, or null.
     */
    private ChatPhotoModel findSelectedPhotoModel() {
        ChatPhotoModel selectedModel = null;
        for (ChatPhotoItem item : adapter.getList()) {
            if (item instanceof ChatPhotoModel) {
                ChatPhotoModel photoModel = (ChatPhotoModel) item;
                if (photoModel.isSelected()) {
                    selectedModel = photoModel;
                    break;
                }
            }
        }
        return selectedModel;
    }

    public MainActivity getMainActivity() {
        return mainActivity;
    }

    /**
     * Switching chats reloads the photos for the new chat model, which the arguments keep for a
     * recreated view.
     */
    public void updateModel(ChatModel newModel) {
        chatModel = newModel;
        getArguments().putSerializable(CHAT_MODEL, newModel);
        requestChatPhotosAndShow();
    }

    /**
     * The order is fixed: send at index 0, then the add cell, then the photos, with remove second
     * to last and terms last. showButtons and hideButtons address the send and remove rows by
     * those positions.
     */
    void initAdapter() {
        List<ChatPhotoItem> list = new ArrayList<>();
        list.add(sendPhotoBtnViewModel);
        list.add(new AddPhotoViewModel());

        if (chatPhotoModels != null) {
            if (chatPhotoModels.size() > 0) {
                list.addAll(chatPhotoModels);
                // On every rebuild with at least one photo, the first photo is selected.
                chatPhotoModels.get(0).select();
            }
        }


        list.add(removePhotoBtnViewModel);
        list.add(termsBtnViewModel);
        adapter = new ChatPhotoAdapter(list, new UpdateButtonsCallback() {
            @Override
            public void updateButtons() {
                updateButtonsVisibility();
            }
        });
        recyclerView.setAdapter(adapter);
        // Runs after setAdapter so the visibility changes are sent to the adapter now attached.
        updateButtonsVisibility();
    }

    @SuppressLint("NotifyDataSetChanged")
    void addLoadingPhoto() {
        List<ChatPhotoItem> list = new ArrayList<>();
        list.add(sendPhotoBtnViewModel);
        list.add(new AddPhotoViewModel());
        loadingViewModel = new LoadingViewModel();
        list.add(loadingViewModel);

        if (chatPhotoModels != null) {
            list.addAll(chatPhotoModels);
        }
        list.add(removePhotoBtnViewModel);
        list.add(termsBtnViewModel);
        adapter.setList(list);
        adapter.notifyDataSetChanged();
        recyclerView.setAdapter(adapter);
        updateButtonsVisibility();
    }

    @SuppressLint("NotifyDataSetChanged")
    void addPhotoError(String errorMsg) {
        List<ChatPhotoItem> list = new ArrayList<>();
        list.add(sendPhotoBtnViewModel);
        list.add(new AddPhotoViewModel());
        list.add(new PhotoErrorViewModel(errorMsg));

        if (chatPhotoModels != null) {
            list.addAll(chatPhotoModels);
        }
        list.add(removePhotoBtnViewModel);
        list.add(termsBtnViewModel);

        adapter.setList(list);
        adapter.notifyDataSetChanged();
        updateButtonsVisibility();
    }

    @SuppressLint("NotifyDataSetChanged")
    void replaceLoadedPhoto(ChatUploadedPhotoDto responseModel) {
        if (chatPhotoModels == null) {
            chatPhotoModels = new ArrayList<>();
        }
        for (ChatPhotoModel model : chatPhotoModels) {
            model.unselect();
        }

        //converting to photo model to select
        ChatPhotoModel newPhotoModel = new ChatPhotoModel(responseModel);
        if (newPhotoModel.isAccessible()) {
            newPhotoModel.select();
        }

        chatPhotoModels.add(0, newPhotoModel);

        List<ChatPhotoItem> list = new ArrayList<>();
        list.add(sendPhotoBtnViewModel);
        list.add(new AddPhotoViewModel());

        list.addAll(chatPhotoModels);

        list.add(removePhotoBtnViewModel);
        list.add(termsBtnViewModel);
        adapter.setList(list);
        adapter.notifyDataSetChanged();
        updateButtonsVisibility();


    }

    /**
     * A null path shows a toast and returns false without an error cell. PhotoValidatorUtil
     * signals a rejected photo by throwing, and its message goes into the error cell, or a generic
     * text when the message is empty.
     */
    boolean validatePhoto(String realPathFromUri) {
        if (realPathFromUri == null) {
            MessageDisplayer.showToast("Не удается загрузить изображение");
            return false;
        }
        try {
            PhotoValidatorUtil.validate(realPathFromUri);
            return true;
        } catch (Exception exception) {
            addPhotoError(TextUtils.isEmpty(exception.getMessage()) ?
                    "Произошла неизвестная ошибка" :
                    exception.getMessage());
            return false;
        }
    }

    public void sendPhotoToServer(File file) {
        // A picture the gallery does not take is shown as an error row and not uploaded.
        if (!validatePhoto(file.getAbsolutePath())) {
            // The rejected local file is deleted and no request is made.
            file.delete();
            return;
        }
        // The loading cell is added before the upload starts, so the first progress callback
        // already has an item to update.
        addLoadingPhoto();
        Callback<ChatUploadedPhotoDto> callback = new Callback<ChatUploadedPhotoDto>() {
            @Override
            public void onResponse(Call<ChatUploadedPhotoDto> call, Response<ChatUploadedPhotoDto> response) {
                try {
                    // The temporary file is deleted in both the response and the failure path; a
                    // failing delete is ignored.
                    file.delete();
                } catch (Exception ignore) {

                }
                String errorMsg = "Произошла неизвестная ошибка";
                // A removed fragment or an empty body both end in the generic error branch.
                if (response.body() != null && isAdded()) {

                    ChatUploadedPhotoDto responseModel = response.body();
                    // A non-empty body becomes a new photo cell. An empty one may carry a server
                    // message, which replaces the generic text in the error cell.
                    if (!responseModel.isEmpty()) {
                        replaceLoadedPhoto(responseModel);
                    } else {
                        if (!TextUtils.isEmpty(responseModel.getMsg())) {
                            errorMsg = responseModel.getMsg();
                        }
                        addPhotoError(errorMsg);
                    }
                } else {
                    addPhotoError("Произошла неизвестная ошибка");
                    Timber.e("Could not make EditPhotoModel object from received json");
                }
            }

            @Override
            public void onFailure(Call<ChatUploadedPhotoDto> call, Throwable t) {
                try {
                    file.delete();
                } catch (Exception ignore) {

                }
                // UI updates are skipped when the fragment is no longer added, but the failure is
                // still logged.
                if (isAdded()) {
                    addPhotoError("Произошла неизвестная ошибка");
                    Context context = getContext();
                    if (context != null) {
                        MessageDisplayer.showToast(context.getString(R.string.error_while_upload));
                    }

                }
                Timber.e(t, "Failed to get response from api");

            }
        };
        // Progress, error and finish notices come from ProgressRequestBody while the file is being
        // sent.
        ProgressRequestBody.UploadCallbacks uploadCallbacks = new ProgressRequestBody.UploadCallbacks() {
            @Override
            public void onProgressUpdate(int percentage) {
                Timber.d("percentage %d", percentage);
                // Progress is ignored once the fragment is removed or when no loading item was
                // created.
                if (isAdded() && loadingViewModel != null) {
                    loadingViewModel.setPercentage(percentage);
                    // Redraws only the loading cell, at its current position in the adapter list.
                    adapter.notifyItemChanged(adapter.getList().indexOf(loadingViewModel));
                }
            }

            @Override
            public void onError() {
                Timber.e("inside progress request body");
                if (isAdded()) {
                    MessageDisplayer.showToast(getString(R.string.error_while_upload));
                }
            }

            @Override
            public void onFinish() {
                if (isAdded()) {
                    MessageDisplayer.showToast(getString(R.string.successfull_upload));
                }
            }
        };
        // The user id and secret come from the current chatModel, so an upload started after
        // updateModel goes to the new chat.
        NetworkManager.getInstance().uploadChatPhotoFile(chatModel.getUserId(), chatModel.getSecret(), file, uploadCallbacks, callback);
    }

    /**
     * Send and remove are shown only when at least one photo is accessible. For example, two
     * photos that are both inaccessible leave the buttons hidden, as does a null or empty list.
     */
    public void updateButtonsVisibility() {
        if (chatPhotoModels != null) {
            if (chatPhotoModels.size() > 0) {

                boolean hasAccessiblePhoto = false;
                for (ChatPhotoModel photoModel : chatPhotoModels) {
                    if (photoModel.isAccessible()) {
                        hasAccessiblePhoto = true;
                        break;
                    }
                }
                if (hasAccessiblePhoto) {
                    showButtons();
                } else {
                    hideButtons();
                }
            } else {
                hideButtons();
            }
        } else {
            hideButtons();
        }
    }

    public void showButtons() {
        // Notifies the adapter only when a flag actually changes. Position 0 is the send row and
        // size minus 2 is the remove row, which follows from the list order used by every builder.
        if (!sendPhotoBtnViewModel.visible || !removePhotoBtnViewModel.visible) {
            sendPhotoBtnViewModel.visible = true;
            adapter.notifyItemChanged(0);

            removePhotoBtnViewModel.visible = true;
            adapter.notifyItemChanged(adapter.getList().size() - 2);
        }
    }

    public void hideButtons() {
        // The mirror of showButtons, using the same positions, so both rows are hidden together.
        if (sendPhotoBtnViewModel.visible || removePhotoBtnViewModel.visible) {
            sendPhotoBtnViewModel.visible = false;
            adapter.notifyItemChanged(0);

            removePhotoBtnViewModel.visible = false;
            adapter.notifyItemChanged(adapter.getList().size() - 2);
        }
    }

}
