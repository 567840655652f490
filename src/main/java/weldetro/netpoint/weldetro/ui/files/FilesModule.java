/*
 * Provides the files model, presenter and adapter, one of each per fragment scope. The model is
 * built from the API and shared preferences and reaches the presenter through the IModel binding.
 * The adapter takes no dependencies; its data and click listener are set later.
 */
package weldetro.netpoint.weldetro.ui.files;

import android.content.SharedPreferences;

import dagger.Module;
import dagger.Provides;

import weldetro.netpoint.weldetro.api.Data.Patient.DownloadableFile;
import weldetro.netpoint.weldetro.api.WeldeTroV4Api;
import weldetro.netpoint.weldetro.mvpmodel.FilesModel;
import weldetro.netpoint.weldetro.mvpmodel.IModel;
import weldetro.netpoint.weldetro.sessions.PatientSessionHandler;
import weldetro.netpoint.weldetro.utility.PerFragment;

import java.util.List;

@Module
public class FilesModule {

    @Provides
    @PerFragment
    IModel<List<DownloadableFile>> provideModel(WeldeTroV4Api api, SharedPreferences sharedPreferences) {
        return new FilesModel(api, sharedPreferences);
    }

    @Provides
    @PerFragment
    FilesPresenter providePresenter(PatientSessionHandler patientSessionHandler, IModel<List<DownloadableFile>> model) {
        return new FilesPresenter(patientSessionHandler, model);
    }

    @Provides
    @PerFragment
    FilesAdapter provideAdapter() {
        return new FilesAdapter();
    }
}
