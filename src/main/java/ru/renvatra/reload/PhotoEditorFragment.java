/*
 * Shows one of the user's photos full screen for editing: it loads the image through Picasso and
 * can let the user drag a crop frame over it, rotate it on the server, send the frame's position,
 * delete it or make it main. The model arrives serialized in the arguments and is read in
 * onCreate. onCreateView binds the views, sets up the toolbar, starts the load and wires the touch
 * and layout listeners. Every load and rotation disables the upload, rotate and popup actions and
 * shows the spinner. Only the Picasso target's callbacks or a failed rotation turn them back on,
 * and a successful rotation swaps the model's source and reloads through setNewPhotoModel.
 */
package ru.renvatra.reload;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import ru.renvatra.reload.io.NetworkManager;
import ru.renvatra.reload.models.EditPhotoModel;
import ru.renvatra.reload.models.RotationResponseModel;
import ru.renvatra.reload.utils.RenvatraFragmentController;
import ru.renvatra.reload.utils.MessageDisplayer;
import ru.renvatra.reload.views.FragmentCropView;
import ru.renvatra.reload.views.IconizedMenu;

import timber.log.Timber;

public class PhotoEditorFragment extends BaseFragment {

    private static final String PHOTO_MODEL_ARG = "photo_model";
    private EditPhotoModel editPhotoModel;

    @BindView(R.id.photo_on_background) ImageView photoImageView;
    @BindView(R.id.photo_loader_progress_bar) ProgressBar photoLoaderProgressBar;
    @BindView(R.id.toolbar) Toolbar toolbar;
    @BindView(R.id.photo_crop) FragmentCropView cropView;
    @BindView(R.id.moderation_text) TextView photoOnModerationText;
    /**
     * Size of the last loaded bitmap. Both are zero until the first load completes, and the layout
     * listener passes them to the crop view even before then.
     */
    private int bitmapWidth;
    private int bitmapHeight;

    /**
     * False while a load or rotation is running; the navigation click handler ignores taps while
     * it is false.
     */
    private boolean isPopupMenuEnabled = true;
    private PhotoEditorInterface photoEditorInterface;
    private MainActivity mainActivity;
    /**
     * Picasso holds targets only weakly, so this field keeps the target alive until the load ends.
     */
    private Target bitmapLoadTarget;
    /**
     * Set once a server rotation succeeds and not cleared anywhere here. Both crop fitting calls
     * pass its negation as their last argument.
     */
    private boolean isPhotoRotatedJustNow = false;
    private ViewTreeObserver.OnGlobalLayoutListener cropLayoutListener;

    /**
     * The model goes into the arguments, which the framework keeps when it recreates the fragment,
     * so onCreate can read it back.
     */
    public static PhotoEditorFragment getInstance(EditPhotoModel editPhotoModel) {
        Bundle bundle = new Bundle();
        bundle.putSerializable(PHOTO_MODEL_ARG, editPhotoModel);
        PhotoEditorFragment photoEditorFragment = new PhotoEditorFragment();
        photoEditorFragment.setArguments(bundle);
        return photoEditorFragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // The cast throws when the host is any other activity, and the handler only rethrows
            // it with a message. The toolbar and Picasso code later rely on this reference.
            mainActivity = (MainActivity) context;
        } catch (ClassCastException e) {
            throw new ClassCastException("MainFragment can be used only with MainActivity that implements PhotoEditorInterface");
        }
        Timber.e("On attach");
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        editPhotoModel = (EditPhotoModel) getArguments().getSerializable(PHOTO_MODEL_ARG);
        // The shared controller receives the delete, make-main and upload requests sent from the
        // popup and the toolbar.
        photoEditorInterface = RenvatraFragmentController.getInstance();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_photo_editor, container, false);
        ButterKnife.bind(this, view);
        initToolbar();
        // The crop frame is set up only for photos that allow delete, and it is given the layout
        // height of the toolbar that initToolbar has just installed.
        if (editPhotoModel.isDelete()) {
            cropView.initCropView(photoImageView, toolbar.getLayoutParams().height);
        }

        // The target must exist before the load starts, because Picasso rejects a null target.
        createPicassoTarget();
        loadPhotoWithPicasso();
        initImageView();
        // The moderation notice shows only while the photo is not yet moderated.
        if (editPhotoModel.isModered()) {
            photoOnModerationText.setVisibility(View.GONE);
        } else {
            photoOnModerationText.setVisibility(View.VISIBLE);
        }
        return view;
    }

    private void initToolbar() {
        setHasOptionsMenu(true);
        mainActivity.setSupportActionBar(toolbar);
        ActionBar supportActionBar = mainActivity.getSupportActionBar();
        // The navigation icon doubles as the popup trigger. It is set only when at least one popup
        // action is allowed; otherwise the toolbar gets no navigation button.
        if (editPhotoModel.isMakeMain() || editPhotoModel.isDelete()) {
            toolbar.setNavigationIcon(R.drawable.ic_horizontal_dots);
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isPopupMenuEnabled) {
                        createAndShowPopupMenu();
                    }
                }
            });
            toolbar.setNavigationContentDescription(R.string.photo_editor_popup_menu_button);
        }
        supportActionBar.setTitle("");
    }

    private void createAndShowPopupMenu() {
        IconizedMenu iconizedMenu = new IconizedMenu(mainActivity, toolbar);
        iconizedMenu.inflate(R.menu.photo_editor_popup_menu);
        // Items the model does not allow are hidden, so a photo with only one permission gets a
        // popup with a single item.
        if (!editPhotoModel.isDelete()) {
            iconizedMenu.getMenu().findItem(R.id.delete_menu_item).setVisible(false);
        }
        if (!editPhotoModel.isMakeMain()) {
            iconizedMenu.getMenu().findItem(R.id.make_main_menu_item).setVisible(false);
        }
        iconizedMenu.setOnMenuItemClickListener(new IconizedMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // Both actions hand only the photo id to the controller.
                if (item.getItemId() == R.id.make_main_menu_item) {
                    photoEditorInterface.makeMainRequest(editPhotoModel.getId());
                    return true;
                } else if (item.getItemId() == R.id.delete_menu_item) {
                    photoEditorInterface.deleteRequest(editPhotoModel.getId());
                    return true;
                } else {
                    return false;
                }
            }
        });
        iconizedMenu.show();
    }

    private void createPicassoTarget() {
        // Created once and reused, so every reload, including the one after a rotation, delivers
        // into the same target.
        if (bitmapLoadTarget == null) {
            bitmapLoadTarget = new Target() {
                @Override
                public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                    // The bitmap size is kept so the layout listener can refit the crop frame
                    // later without holding the bitmap.
                    bitmapWidth = bitmap.getWidth();
                    bitmapHeight = bitmap.getHeight();
                    photoImageView.setImageBitmap(bitmap);
                    // For deletable photos the frame is fitted using the model's stored x and y
                    // and then shown; otherwise it stays hidden.
                    if (editPhotoModel.isDelete()) {
                        cropView.adjustSizeAndPosition(bitmapWidth, bitmapHeight, editPhotoModel.getX(),
                                editPhotoModel.getY(), !isPhotoRotatedJustNow);
                        cropView.setVisibility(View.VISIBLE);
                    } else {
                        cropView.setVisibility(View.GONE);
                    }
                    enableAllMenuItemsAndHideProgressBar();
                }

                @Override
                public void onBitmapFailed(Drawable errorDrawable) {
                    enableAllMenuItemsAndHideProgressBar();
                    MessageDisplayer.showToast("Ошибка загрузки фото");
                }

                @Override
                public void onPrepareLoad(Drawable placeHolderDrawable) {
                }
            };
        }
    }

    private void loadPhotoWithPicasso() {
        // Menus stay disabled until onBitmapLoaded or onBitmapFailed runs.
        disableAllMenuItemsAndShowProgressBar();
        // Memory and network caches are skipped for both reading and writing, so each load fetches
        // the image anew.
        Picasso.with(mainActivity).load(editPhotoModel.getSrc())
                .memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE)
                .networkPolicy(NetworkPolicy.NO_CACHE, NetworkPolicy.NO_STORE)
                .into(bitmapLoadTarget);
    }

    private void initImageView() {
        // Dragging and refitting the crop frame apply only to deletable photos.
        if (editPhotoModel.isDelete()) {
            addLayoutListener();
            photoImageView.setOnTouchListener(new View.OnTouchListener() {
                float dX = 0;
                float dY = 0;
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    switch (motionEvent.getAction()) {
                        // Stores the offset between the frame and the finger. Example: frame at y
                        // 100 and touch at raw y 400 give dY −300, so a move to 450 places the
                        // frame at 150 and it does not jump. Consuming the down event is what lets
                        // the following move events arrive here.
                        case MotionEvent.ACTION_DOWN:
                            dX = cropView.getX() - motionEvent.getRawX();
                            dY = cropView.getY() - motionEvent.getRawY();
                            break;
                        case MotionEvent.ACTION_MOVE:
                            // In portrait mode the frame moves only vertically; otherwise it moves
                            // only horizontally.
                            if (cropView.getCurrentPhotoMode().equals(FragmentCropView.PORTRAIT)) {
                                cropView.moveToY(motionEvent.getRawY() + dY);
                            } else {
                                cropView.moveToX(motionEvent.getRawX() + dX);
                            }
                            break;
                        // Other actions, such as lifting the finger, are left unhandled.
                        default:
                            return false;
                    }
                    return true;
                }
            });
        }
    }

    private void addLayoutListener() {
        // Until onDestroyView removes it, the crop frame is refitted on every layout pass of the
        // view tree.
        cropLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                cropView.adjustSizeAndPosition(bitmapWidth, bitmapHeight, editPhotoModel.getX(), editPhotoModel.getY(), !isPhotoRotatedJustNow);
            }
        };
        cropView.getViewTreeObserver().addOnGlobalLayoutListener(cropLayoutListener);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The listener sits on the window's observer, which outlives this view.
        mainActivity.getWindow().getDecorView().getViewTreeObserver().removeOnGlobalLayoutListener(cropLayoutListener);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Inflates the upload and rotate actions. Until this runs, the enable and disable helpers
        // find no items to change.
        mainActivity.getMenuInflater().inflate(R.menu.photo_editor_toolbar, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.upload_photo) {
            // Deletable photos send the point the crop view reports; all other photos send 0, 0.
            if (editPhotoModel.isDelete()) {
                Point realCoordinates = cropView.getRealCoordinates();
                photoEditorInterface.uploadPhotoCoordinates(editPhotoModel.getId(), realCoordinates.x, realCoordinates.y);
            } else {
                photoEditorInterface.uploadPhotoCoordinates(editPhotoModel.getId(), 0, 0);
            }
            return true;
        } else if (item.getItemId() == R.id.rotate_photo_button) {
            rotatePhoto();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    private void rotatePhoto() {
        // On success the spinner stays up, because the reload that follows keeps the menus
        // disabled until the image arrives or fails.
        disableAllMenuItemsAndShowProgressBar();
        Callback<RotationResponseModel> rotationResponseModelCallback = new Callback<RotationResponseModel>() {
            @Override
            public void onResponse(Call<RotationResponseModel> call, Response<RotationResponseModel> response) {
                if (response != null) {
                    // An error code of 0 means the rotation succeeded. An HTTP error has no body
                    // and is reported like a refused rotation.
                    if (response.body() != null && response.body().getError() == 0) {
                        editPhotoModel.setSrc(response.body().getSrc());
                        setNewPhotoModel(editPhotoModel);
                        // The flag is set after the reload has started. With the memory cache
                        // skipped the image arrives later, so onBitmapLoaded already sees it as
                        // true.
                        isPhotoRotatedJustNow = true;
                    } else {
                        enableAllMenuItemsAndHideProgressBar();
                        RenvatraFragmentController.getInstance().showToast(mainActivity.getString(R.string.error_while_rotating_photo));
                    }
                }
            }

            @Override
            public void onFailure(Call<RotationResponseModel> call, Throwable t) {
                Timber.e(t);
                enableAllMenuItemsAndHideProgressBar();
                RenvatraFragmentController.getInstance().showToast(mainActivity.getString(R.string.error_while_rotating_photo));
            }
        };
        // The model's user id and secret are sent along with the photo id. Retrofit runs the
        // callback later on the main thread.
        NetworkManager.getInstance().rotatePhoto(editPhotoModel.getId(), editPhotoModel.getUserId(), editPhotoModel.getSecret(), rotationResponseModelCallback);
    }

    /**
     * Items are looked up on every call and skipped when absent, as they are before
     * onCreateOptionsMenu has inflated them.
     */
    private void disableAllMenuItemsAndShowProgressBar() {
        Menu menu = toolbar.getMenu();
        if (menu != null) {
            MenuItem uploadMenuItem = menu.findItem(R.id.upload_photo);
            MenuItem rotateMenuItem = menu.findItem(R.id.rotate_photo_button);

            isPopupMenuEnabled = false;
            if (uploadMenuItem != null) {
                uploadMenuItem.setEnabled(false);
            }
            if (rotateMenuItem != null) {
                rotateMenuItem.setEnabled(false);
            }
        }

        photoLoaderProgressBar.setVisibility(View.VISIBLE);
    }

    /**
     * Undoes the disable helper. It is called from both Picasso callbacks and from both rotation
     * failure paths.
     */
    private void enableAllMenuItemsAndHideProgressBar() {
        Menu menu = toolbar.getMenu();
        if (menu != null) {
            MenuItem uploadMenuItem = menu.findItem(R.id.upload_photo);
            MenuItem rotateMenuItem = menu.findItem(R.id.rotate_photo_button);

            isPopupMenuEnabled = true;
            if (uploadMenuItem != null) {
                uploadMenuItem.setEnabled(true);
            }
            if (rotateMenuItem != null) {
                rotateMenuItem.setEnabled(true);
            }
        }

        photoLoaderProgressBar.setVisibility(View.GONE);
    }

    /**
     * Replaces the model and reloads the photo. Menus stay disabled until it arrives or fails.
     */
    public void setNewPhotoModel(EditPhotoModel newEditPhotoModel) {
        this.editPhotoModel = newEditPhotoModel;
        loadPhotoWithPicasso();
    }

    /**
     * Implemented by the object that RenvatraFragmentController.getInstance returns. The fragment
     * passes its photo id and, for uploads, the crop point.
     */
    public interface PhotoEditorInterface {
        void deleteRequest(long photoId);
        void makeMainRequest(long photoId);
        void uploadPhotoCoordinates(long photoId, int x, int y);
    }
}
