/*
 * Dagger module for the photo screen: it builds the photo model from the API and shared
 * preferences, a presenter over that model and the patient session, and an image-loading adapter,
 * each scoped with PerFragment.
 */
package weldetro.netpoint.weldetro.ui.photos;

import android.content.SharedPreferences;

import dagger.Module;
import dagger.Provides;

import weldetro.netpoint.weldetro.api.Data.Patient.PhotoCategory;
import weldetro.netpoint.weldetro.api.WeldeTroV4Api;
import weldetro.netpoint.weldetro.mvpmodel.IModel;
import weldetro.netpoint.weldetro.mvpmodel.PhotoModel;
import weldetro.netpoint.weldetro.sessions.PatientSessionHandler;
import weldetro.netpoint.weldetro.utility.ImageLoader;
import weldetro.netpoint.weldetro.utility.PerFragment;

import java.util.List;

@Module
public class PhotoModule {

    @Provides
    @PerFragment
    IModel<List<PhotoCategory>> provideModel(WeldeTroV4Api api, SharedPreferences sharedPreferences) {
        return new PhotoModel(api, sharedPreferences);
    }

    @Provides
    @PerFragment
    PhotoPresenter providePresenter(PatientSessionHandler patientSessionHandler, IModel<List<PhotoCategory>> model) {
        return new PhotoPresenter(patientSessionHandler, model);
    }

    @Provides
    @PerFragment
    PhotoAdapter provideAdapter(ImageLoader imageLoader) {
        return new PhotoAdapter(imageLoader);
    }
}
