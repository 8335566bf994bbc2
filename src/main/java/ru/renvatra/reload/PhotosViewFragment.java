/*
 * Hosts a swipeable slider over a list of photos taken from the arguments, with one child page per
 * photo through PhotosSlideAdapter. It opens on the first photo flagged current and shows the
 * underline indicator only when there are several photos. After every page change it tells the
 * custom pager whether it is on the only, first, last or an intermediate page. The close button
 * asks the shared controller to hide the slider, and setNewPhotoList swaps the adapter's list.
 */
package ru.renvatra.reload;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import com.viewpagerindicator.UnderlinePageIndicator;

import java.io.Serializable;
import java.util.List;

import ru.renvatra.reload.models.PhotoModel;
import ru.renvatra.reload.utils.RenvatraFragmentController;
import ru.renvatra.reload.utils.adapters.PhotosSlideAdapter;
import ru.renvatra.reload.views.ViewPagerWithEdgeEffect;

public class PhotosViewFragment extends BaseFragment {

    private static final String PHOTOS_LIST_ARG = "photo_list_arg";
    private List<PhotoModel> photosList;
    private PhotosSlideAdapter adapter;

    public static PhotosViewFragment getInstance(List<PhotoModel> photoModelList) {
        Bundle bundle = new Bundle();
        // The cast needs a list type that is itself Serializable, such as ArrayList; any other
        // list throws here.
        bundle.putSerializable(PHOTOS_LIST_ARG, (Serializable) photoModelList);
        PhotosViewFragment photosViewFragment = new PhotosViewFragment();
        photosViewFragment.setArguments(bundle);
        return photosViewFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        photosList = (List<PhotoModel>) getArguments().getSerializable(PHOTOS_LIST_ARG);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.view_pager_photos_fragment, container, false);
        final ViewPagerWithEdgeEffect pager = view.findViewById(R.id.photos_view_pager);
        UnderlinePageIndicator pageIndicator = view.findViewById(R.id.line_pager_indicator);
        // INVISIBLE rather than GONE keeps the indicator's space, so the layout does not shift
        // when there are zero or one photos.
        pageIndicator.setVisibility(photosList.size() > 1 ? View.VISIBLE : View.INVISIBLE);

        adapter = new PhotosSlideAdapter(getChildFragmentManager(), photosList);
        pager.setAdapter(adapter);
        // Keeps two pages on each side of the current one alive.
        pager.setOffscreenPageLimit(2);
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int currentPosition) {
                notifyViewPagerAboutPosition(pager, currentPosition);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Looks for the first photo flagged current. With none, the index ends at the list size,
        // for example 3 for three photos, which the pager clamps to page 2.
        int currentIndex = 0;
        while (currentIndex < photosList.size()) {
            if (!photosList.get(currentIndex).isCurrent()) {
                currentIndex++;
            } else {
                break;
            }
        }
        pager.setCurrentItem(currentIndex);
        // Pushed directly, since the page-change listener may not fire for the initial page. With
        // no photo marked current the pager keeps its last page, so its item is what is pushed.
        notifyViewPagerAboutPosition(pager, pager.getCurrentItem());
        pageIndicator.setViewPager(pager);

        ImageButton closeButton = view.findViewById(R.id.close_button);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RenvatraFragmentController.getInstance().hidePhotoSliderScreen();
            }
        });
        return view;
    }

    private void notifyViewPagerAboutPosition(ViewPagerWithEdgeEffect viewPagerWithEdgeEffect, int currentPosition) {
        // The single-photo check comes first, so a one-photo list reports that rather than a first
        // page. With four photos, position 0 is first, 3 is last, and 1 and 2 are intermediate.
        if (adapter.getCount() == 1) {
            viewPagerWithEdgeEffect.singlePhoto();
        } else if (currentPosition == 0) {
            viewPagerWithEdgeEffect.firstPageSelected();
        } else if (currentPosition == adapter.getCount() - 1) {
            viewPagerWithEdgeEffect.lastPageSelected();
        } else {
            viewPagerWithEdgeEffect.intermediatePageSelected();
        }
    }

    /**
     * Requires onCreateView to have run, since the adapter is created there.
     */
    public void setNewPhotoList(List<PhotoModel> photoList) {
        adapter.setPhotoList(photoList);
    }
}
