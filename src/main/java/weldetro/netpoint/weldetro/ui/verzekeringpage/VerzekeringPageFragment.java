/*
 * Shows a static HTML page from the app's assets under a fixed title. It builds its Dagger
 * component in injectDependencies, inflates FragmentVerzekeringPageBinding in bindView, and on
 * view creation sets the activity title and loads the asset file into the wvVerzekerde view.
 */
package weldetro.netpoint.weldetro.ui.verzekeringpage;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import weldetro.netpoint.weldetro.R;
import weldetro.netpoint.weldetro.databinding.FragmentVerzekeringPageBinding;
import weldetro.netpoint.weldetro.ui.base.BaseFragment;

public class VerzekeringPageFragment extends BaseFragment<FragmentVerzekeringPageBinding> {

    public static VerzekeringPageFragment newInstance() {
        return new VerzekeringPageFragment();
    }

    @Override
    protected void injectDependencies() {
        DaggerVerzekeringPageComponent.builder()
                .applicationComponent(getApplicationComponent())
                .build()
                .inject(this);
    }

    @Override
    protected FragmentVerzekeringPageBinding bindView(LayoutInflater inflater, ViewGroup container, boolean attachToParent) {
        return FragmentVerzekeringPageBinding.inflate(inflater, container, attachToParent);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getActivity().setTitle(R.string.verzekering_page_title);

        binding.wvVerzekerde.loadUrl("file:///android_asset/verzekering.html");
    }
}
