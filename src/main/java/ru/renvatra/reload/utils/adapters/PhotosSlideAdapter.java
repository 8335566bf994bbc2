/*
 * Feeds a ViewPager one SinglePhotoFragment per photo, created from the photo and its position.
 * Saved page state is managed by FragmentStatePagerAdapter.
 */
package ru.renvatra.reload.utils.adapters;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.List;

import ru.renvatra.reload.SinglePhotoFragment;
import ru.renvatra.reload.models.PhotoModel;

/**
 * One SinglePhotoFragment page per photo of the slider.
 */
public class PhotosSlideAdapter extends FragmentStatePagerAdapter {

    /**
     * The caller's list is held as it is, not copied.
     */
    private List<PhotoModel> photoList;

    public PhotosSlideAdapter(FragmentManager fragmentManager, List<PhotoModel> photoList) {
        // With this behaviour, only the visible page is resumed and its neighbours stay started.
        super(fragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.photoList = photoList;
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        return SinglePhotoFragment.getInstance(photoList.get(position), position);
    }

    @Override
    public int getCount() {
        return photoList.size();
    }

    /**
     * A new list rebuilds every page.
     */
    @Override
    public int getItemPosition(@NonNull Object object) {
        return POSITION_NONE;
    }

    public void setPhotoList(List<PhotoModel> photoList) {
        this.photoList = photoList;
        // Combined with POSITION_NONE from getItemPosition, this recreates every fragment, even
        // for photos that did not change.
        notifyDataSetChanged();
    }
}
