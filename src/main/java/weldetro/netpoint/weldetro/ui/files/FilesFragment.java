/*
 * Lists the user's downloadable files and opens the one they tap. The presenter loads the list,
 * and showData hands it to the adapter. A tap shows a progress dialog and downloads the file
 * through the injected API. On success the file is handed to an external app through an open
 * intent; on error an alert is shown.
 */
package weldetro.netpoint.weldetro.ui.files;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;

import weldetro.netpoint.weldetro.R;
import weldetro.netpoint.weldetro.api.Data.Patient.DownloadableFile;
import weldetro.netpoint.weldetro.api.WeldeTroV4Api;
import weldetro.netpoint.weldetro.databinding.FragmentMvpRecyclerviewRefreshPersonalBinding;
import weldetro.netpoint.weldetro.ui.base.personal.lce.StrLcePersonalFragment;
import weldetro.netpoint.weldetro.utility.DialogUtility;
import weldetro.netpoint.weldetro.utility.IntentUtility;
import weldetro.netpoint.weldetro.utility.Utility;

import java.io.File;
import java.util.List;

import javax.inject.Inject;

/**
 * Dagger fills all three injected fields in injectDependencies, so they are set before any view
 * setup or load uses them.
 */
public class FilesFragment extends StrLcePersonalFragment<List<DownloadableFile>, FilesView, FilesPresenter, FragmentMvpRecyclerviewRefreshPersonalBinding> implements FilesView {
    @Inject
    FilesAdapter adapter;
    @Inject
    FilesPresenter presenter;
    @Inject
    WeldeTroV4Api weldetroApi;

    public static FilesFragment newInstance() {
        return new FilesFragment();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getActivity().setTitle(R.string.files_title);
        setUpViews();

        presenter.checkViewAttached();
    }

    private void setUpViews() {
        binding.recyclerview.setAdapter(adapter);
        binding.recyclerview.setLayoutManager(new LinearLayoutManager(getContext()));
        // Changes to the items do not change the RecyclerView's own size, so it can skip
        // re-measuring itself when the list updates.
        binding.recyclerview.setHasFixedSize(true);
        adapter.setOnFileClickListener(file -> {
            // A null item is ignored, so no dialog or download is started.
            if (file == null) {
                return;
            }

            // The dialog is dismissed in both download callbacks, so it cannot outlive the result.
            final ProgressDialog progressDialog = DialogUtility.createProgressDialog(getActivity(), getString(R.string.downloading), getString(R.string.downloading_description), false);
            progressDialog.show();

            Utility.DownloadDocumentFile(weldetroApi, file.getUrl(), true, new Utility.DownloadCallback<File>() {
                @Override
                public void OnSucceeded(File result) {
                    progressDialog.dismiss();

                    try {
                        // If no installed app handles the downloaded file's type, the launch
                        // throws ActivityNotFoundException, and an alert is shown instead.
                        startActivity(IntentUtility.createOpenIntent(getContext(), result));
                    } catch (ActivityNotFoundException e) {
                        DialogUtility.showInfoAlert(getActivity(), getString(R.string.error), getString(R.string.file_type_cannot_be_opened));
                    }
                }

                @Override
                public void OnFailure(Throwable e) {
                    progressDialog.dismiss();
                    // Every download failure is reported as a network error, whatever the
                    // throwable is.
                    DialogUtility.showInfoAlert(getActivity(), getString(R.string.error), getString(R.string.network_error));
                }
            });
        });
    }

    @Override
    public FilesPresenter getPresenter() {
        return presenter;
    }

    @Override
    protected void injectDependencies() {
        // Builds a component on top of the application component and fills this fragment's
        // injected fields.
        DaggerFilesComponent.builder().applicationComponent(getApplicationComponent()).build().inject(this);
    }

    @Override
    protected FragmentMvpRecyclerviewRefreshPersonalBinding bindView(LayoutInflater inflater, ViewGroup container, boolean attachToParent) {
        return FragmentMvpRecyclerviewRefreshPersonalBinding.inflate(inflater, container, attachToParent);
    }

    @Override
    public void showData(List<DownloadableFile> data) {
        super.showData(data);
        adapter.setData(data);
        // The whole list is redrawn after each load, since no per-item change is reported.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void loadData(boolean pullToRefresh) {
        // The refresh flag is passed on unchanged to the presenter.
        presenter.loadData(pullToRefresh);
    }
}
