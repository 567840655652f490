/*
 * Full-screen photo viewer: newInstance packs the photos and start index into the fragment
 * arguments, and onViewCreated builds a ViewPager whose pages each inflate one image view and load
 * that photo through the injected ImageLoader. The pager then jumps to the start index, and the
 * close button finishes the hosting activity.
 */
package weldetro.netpoint.weldetro.ui.photos.detailed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import weldetro.netpoint.weldetro.R;
import weldetro.netpoint.weldetro.api.Data.Patient.Photo;
import weldetro.netpoint.weldetro.databinding.FragmentFullscreenViewBinding;
import weldetro.netpoint.weldetro.ui.base.BaseFragment;
import weldetro.netpoint.weldetro.ui.photos.DaggerPhotoComponent;
import weldetro.netpoint.weldetro.utility.BearerTokenType;
import weldetro.netpoint.weldetro.utility.ImageLoader;

import java.util.ArrayList;

import javax.inject.Inject;

/**
 * Shows the photos full screen, one page each, starting at the given one. The close button ends
 * the activity.
 */
public class FullscreenViewFragment extends BaseFragment<FragmentFullscreenViewBinding> {

    /**
     * Argument keys, used only by newInstance and onViewCreated.
     */
    private static final String PHOTOS = "photos";
    private static final String CURRENT = "current";

    @Inject
    ImageLoader imageLoader;

    public static FullscreenViewFragment newInstance(ArrayList<Photo> photos, int current) {
        // Stored as fragment arguments, which the framework keeps when it recreates the fragment.
        Bundle args = new Bundle();
        args.putParcelableArrayList(PHOTOS, photos);
        args.putInt(CURRENT, current);

        FullscreenViewFragment fragment = new FullscreenViewFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Read again on every new view, so a recreated fragment rebuilds the same pages.
        ArrayList<Photo> photos = requireArguments().getParcelableArrayList(PHOTOS);
        binding.pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                // Missing photos give an empty pager rather than a crash.
                return photos == null ? 0 : photos.size();
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                // instantiateItem returns the page view itself as its key, so identity comparison
                // is all that is needed.
                return view == object;
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                // Inflated without attaching, then added below; PagerAdapter expects
                // instantiateItem to put the page into the container itself.
                View page = getLayoutInflater().inflate(R.layout.layout_fullscreen_image, container, false);
                ImageView imageView = page.findViewById(R.id.imgDisplay);
                imageLoader.loadImage(photos.get(position).getFullUrl(), R.drawable.placeholder, imageView, false, BearerTokenType.ACTIVE_USER);
                container.addView(page);
                return page;
            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                // The key is the page view, so it can be removed directly.
                container.removeView((View) object);
            }
        });
        // An index of -1 (no extra) leaves the first photo showing.
        binding.pager.setCurrentItem(Math.max(requireArguments().getInt(CURRENT), 0), false);

        // Finishes the whole activity, not just this fragment.
        binding.btnClose.setOnClickListener(v -> requireActivity().finish());
    }

    @Override
    protected void injectDependencies() {
        // A new PhotoComponent per injection; ImageLoader reaches it through ApplicationComponent.
        DaggerPhotoComponent.builder()
                .applicationComponent(getApplicationComponent())
                .build()
                .inject(this);
    }

    @Override
    protected FragmentFullscreenViewBinding bindView(LayoutInflater inflater, ViewGroup container, boolean attachToParent) {
        return FragmentFullscreenViewBinding.inflate(inflater, container, attachToParent);
    }
}
