/*
 * Shows the treatment-progress entries of the current patient as one block of text, newest entry
 * first. Dependencies are injected through a Dagger component, the layout is inflated in bindView,
 * and loadData hands the request to the presenter, whose results arrive in showData. Each entry is
 * printed as its formatted date, a colon and a line break, followed by its information.
 */
package weldetro.netpoint.weldetro.ui.behandelvoortgang;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import weldetro.netpoint.weldetro.R;
import weldetro.netpoint.weldetro.api.Data.Patient.BehandelvoortgangInfo;
import weldetro.netpoint.weldetro.databinding.FragmentInformationParentsBinding;
import weldetro.netpoint.weldetro.ui.base.personal.lce.StrLcePersonalFragment;
import weldetro.netpoint.weldetro.utility.DateUtility;

import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.List;

import javax.inject.Inject;

public class BehandelvoortgangInfoFragment extends StrLcePersonalFragment<List<BehandelvoortgangInfo>, BehandelvoortgangView, BehandelvoortgangPresenter, FragmentInformationParentsBinding> implements BehandelvoortgangView {



    public static BehandelvoortgangInfoFragment newInstance() {
        return new BehandelvoortgangInfoFragment();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        getActivity().setTitle(R.string.behandelinfo_title);

        behandelvoortgangPresenter.checkViewAttached();
    }

    @Override
    public BehandelvoortgangPresenter getPresenter() {
        return behandelvoortgangPresenter;
    }

    @Inject
    BehandelvoortgangPresenter behandelvoortgangPresenter;

    @Override
    protected void injectDependencies() {
        DaggerBehandelvoortgangComponent.builder()
                .applicationComponent(getApplicationComponent())
                .build().inject(this);
    }

    @Override
    protected FragmentInformationParentsBinding bindView(LayoutInflater inflater, ViewGroup container, boolean attachToRoot) {
        return FragmentInformationParentsBinding.inflate(inflater, container, attachToRoot);
    }

    @Override
    public void showData(List<BehandelvoortgangInfo> data) {
        super.showData(data);
        // Sorts the passed list in place by date, ascending. The loop below then walks it from the
        // end, so for entries dated March and January the March entry is written first.
        Collections.sort(data, (f1, f2) -> f1.getDate().compareTo(f2.getDate()));

        int lastElement = data.size() - 1;
        StringBuilder sb = new StringBuilder();

        for (int i = lastElement; i >= 0; i--) {
            BehandelvoortgangInfo information = (data.get(i));
            sb.append(DateUtility.financialFormat(information.getDate()) + ":\n");

            sb.append(information.getInformation());
            // Puts a blank line between entries but not after the last one; an empty list leaves
            // the text empty.
            if (i > 0) {
                sb.append("\n\n");
            }
        }
        // Encodes the built text as ISO-8859-1 bytes and decodes those bytes as UTF-8, so a pair
        // such as Ã© (bytes C3 A9) becomes é.
        String informationFinal = new String((sb.toString()).getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
        binding.txtInformationForParents.setText(informationFinal);
    }


    @Override
    public void loadData(boolean pullToRefresh) {
        presenter.loadData(pullToRefresh);
    }
}
