/*
 * One page of the photo slider: it loads a single photo into its image view with Picasso, hides
 * the spinner when the load ends and shows an error text if the load fails. Photos flagged as
 * claimable get a claim button that sends a claim about the photo along with the current
 * conversation's user id and secret. A reply with a body shows a confirmation dialog and closes
 * the slider. A failed call or an empty body shows a toast and brings the button back.
 */
package ru.renvatra.reload;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import retrofit2.Call;
import retrofit2.Response;

import ru.renvatra.reload.io.NetworkManager;
import ru.renvatra.reload.jetChat.ConversationViewModel;
import ru.renvatra.reload.models.PhotoModel;
import ru.renvatra.reload.models.dto.ChatPhotoDeleteDto;
import ru.renvatra.reload.utils.RenvatraFragmentController;

import timber.log.Timber;

/**
 * Class that deals with a single photo
 */
public class SinglePhotoFragment extends BaseFragment {

    private static final String FRAGMENT_POSITION_ARG = "position";
    private static final String IMAGE_SOURCE_ARG = "image_source";
    private PhotoModel photoModel;
    private ProgressBar progressBar;

    public static SinglePhotoFragment getInstance(PhotoModel imgSource, int position) {
        SinglePhotoFragment photoFragment = new SinglePhotoFragment();
        Bundle args = new Bundle();
        args.putSerializable(IMAGE_SOURCE_ARG, imgSource);
        args.putInt(FRAGMENT_POSITION_ARG, position);
        photoFragment.setArguments(args);
        return photoFragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The model is read here rather than in onCreate, so it is read again each time the page's
        // view is recreated.
        photoModel = (PhotoModel) getArguments().getSerializable(IMAGE_SOURCE_ARG);
        final View rootView = inflater.inflate(R.layout.single_photo_view, container, false);
        ImageView imgDisplay = rootView.findViewById(R.id.photo_view);
        imgDisplay.setTag(getArguments().getInt(FRAGMENT_POSITION_ARG));
        final View claimBtn = rootView.findViewById(R.id.claim_view);
        // Only claimable photos make the button visible and clickable.
        if (photoModel.isClaim()) {
            claimBtn.setVisibility(View.VISIBLE);
            claimBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    claimPhoto(photoModel, claimBtn);
                }
            });
        }
        progressBar = rootView.findViewById(R.id.progress_bar);
        // The spinner hides on both outcomes; only a failure reveals the error text.
        Picasso.with(getContext()).load(photoModel.getSrc()).into(imgDisplay, new Callback() {
            @Override
            public void onSuccess() {
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onError() {
                progressBar.setVisibility(View.GONE);
                rootView.findViewById(R.id.error_loading_text_view).setVisibility(View.VISIBLE);
            }
        });
        return rootView;
    }

    public void claimPhoto(final PhotoModel photoModel, final View claimBtn) {
        // Hiding the button while the request runs stops a second claim for the same photo.
        // INVISIBLE keeps its space in the layout.
        claimBtn.setVisibility(View.INVISIBLE);
        // The activity is captured now, so the callbacks do not depend on getActivity, which can
        // return null after the fragment detaches.
        final FragmentActivity activity = getActivity();
        retrofit2.Callback<ChatPhotoDeleteDto> chatResponseCallback = new retrofit2.Callback<ChatPhotoDeleteDto>() {
            @Override
            public void onResponse(Call<ChatPhotoDeleteDto> call, Response<ChatPhotoDeleteDto> response) {
                // A reply counts as success only when it has a body and the captured activity is
                // not null. Anything else falls through to onFailure with a null throwable.
                if (response.body() != null && activity != null) {
                    AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(activity);
                    dialogBuilder.setMessage("Ваше сообщение получено и уже обрабатывается");
                    // The dialog is skipped if the activity is finishing, but the slider is closed
                    // either way.
                    if (!activity.isFinishing()) {
                        dialogBuilder.show();
                    }
                    RenvatraFragmentController.getInstance().hidePhotoSliderScreen();
                } else {
                    Timber.e("Response body is null after sending message from chat");
                    onFailure(call, null);
                }
            }

            @Override
            public void onFailure(Call<ChatPhotoDeleteDto> call, Throwable t) {
                if (activity != null) {
                    RenvatraFragmentController.getInstance().getScreenController().showToast(activity.getString(R.string.chat_send_message_error));
                }
                // Checks the fragment's own model, not the parameter, before restoring the button.
                if (SinglePhotoFragment.this.photoModel.isClaim()) {
                    claimBtn.setVisibility(View.VISIBLE);
                }
            }
        };
        // The credentials come from the conversation view model's companion state, not from this
        // fragment's arguments.
        long userId = ConversationViewModel.Companion.getConversationUserId();
        String secret = ConversationViewModel.Companion.getConversationSecret();
        NetworkManager.getInstance().claimPhoto(userId, secret, photoModel.getImageId(), photoModel.getPhotoSecret(), chatResponseCallback);
    }
}
