/*
 * Shows the patient's photos in a three-column grid: the presenter loads the categories, showData
 * passes them to PhotoAdapter, and a span lookup widens header rows. Tapping a photo starts
 * FullscreenViewActivity with the category's photos and the tapped index.
 */
package weldetro.netpoint.weldetro.ui.photos;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;

import weldetro.netpoint.weldetro.R;
import weldetro.netpoint.weldetro.api.Data.Patient.PhotoCategory;
import weldetro.netpoint.weldetro.databinding.FragmentMvpRecyclerviewRefreshPersonalBinding;
import weldetro.netpoint.weldetro.ui.base.personal.lce.StrLcePersonalFragment;
import weldetro.netpoint.weldetro.ui.photos.detailed.FullscreenViewActivity;
import weldetro.netpoint.weldetro.utility.ActivityMonitor;

import java.util.List;

import javax.inject.Inject;

/**
 * The patient's photos per category. A tap opens the category's photos full screen.
 */
public class PhotoFragment extends StrLcePersonalFragment<List<PhotoCategory>, PhotoView, PhotoPresenter, FragmentMvpRecyclerviewRefreshPersonalBinding> implements PhotoView {

    /**
     * Columns in the grid; header rows take all of them.
     */
    private static final int SPAN_COUNT = 3;

    @Inject
    PhotoPresenter photoPresenter;
    @Inject
    PhotoAdapter adapter;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Layout manager, adapter and click listener are set before super.onViewCreated, so they
        // are in place for anything the base class does with the list.
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), SPAN_COUNT);
        // Example: rows header, p0, p1, p2, p3 fill the grid as a full-width header, then p0 p1
        // p2, then p3 alone.
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return adapter.isHeader(position) ? SPAN_COUNT : 1;
            }
        });
        binding.recyclerview.setLayoutManager(layoutManager);
        binding.recyclerview.setAdapter(adapter);
        adapter.setOnPhotoClickListener((photos, index) -> {
            Intent intent = new Intent(getActivity(), FullscreenViewActivity.class)
                    .putParcelableArrayListExtra(FullscreenViewActivity.PHOTOS_KEY, photos)
                    .putExtra(FullscreenViewActivity.CURRENT_PHOTO, index);
            // Marked just before leaving, so returning from the viewer counts as coming from the
            // app's own activity.
            ActivityMonitor.getInstance().setFromActivity(true);
            startActivity(intent);
        });

        super.onViewCreated(view, savedInstanceState);
        getActivity().setTitle(R.string.photos_title);
    }

    @Override
    public PhotoPresenter getPresenter() {
        return photoPresenter;
    }

    @Override
    protected void injectDependencies() {
        DaggerPhotoComponent.builder()
                .applicationComponent(getApplicationComponent())
                .build()
                .inject(this);
    }

    @Override
    protected FragmentMvpRecyclerviewRefreshPersonalBinding bindView(LayoutInflater inflater, ViewGroup container, boolean attachToParent) {
        return FragmentMvpRecyclerviewRefreshPersonalBinding.inflate(inflater, container, attachToParent);
    }

    @Override
    protected String getEmptyMessage() {
        return getString(R.string.photos_empty);
    }

    @Override
    public void showData(List<PhotoCategory> data) {
        // setData does not notify, so the grid is redrawn explicitly after it.
        super.showData(data);

        adapter.setData(data);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void loadData(boolean pullToRefresh) {
        // Passes the refresh flag to the presenter unchanged.
        presenter.loadData(pullToRefresh);
    }
}
