/*
 * Welcome screen with no presenter. The application component injects it directly. It sets the
 * title and fills the welcome text with the active praktijk's name.
 */
package weldetro.netpoint.weldetro.ui.landingpage;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import weldetro.netpoint.weldetro.R;
import weldetro.netpoint.weldetro.databinding.FragmentLandingPageBinding;
import weldetro.netpoint.weldetro.sessions.OrthoSessionHandler;
import weldetro.netpoint.weldetro.ui.base.BaseFragment;

import javax.inject.Inject;

public class LandingPageFragment extends BaseFragment<FragmentLandingPageBinding> {

    @Inject
    OrthoSessionHandler orthoSessionHandler;

    public static LandingPageFragment newInstance() {
        return new LandingPageFragment();
    }

    @Override
    protected void injectDependencies() {
        // No per-fragment component is used here; the application component injects
        // orthoSessionHandler.
        getApplicationComponent().inject(this);
    }

    @Override
    protected FragmentLandingPageBinding bindView(LayoutInflater inflater, ViewGroup container, boolean attachToParent) {
        return FragmentLandingPageBinding.inflate(inflater, container, attachToParent);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getActivity().setTitle(R.string.landing_page_title);

        // getActivePraktijk and getPraktijkData are chained with no null checks, so an active
        // praktijk with data must exist when this view is created. The name fills the format
        // argument of R.string.welcome.
        binding.welkomMessage.setText(getString(R.string.welcome, orthoSessionHandler.getActivePraktijk().getPraktijkData().getPraktijkNaam()));
    }
}
