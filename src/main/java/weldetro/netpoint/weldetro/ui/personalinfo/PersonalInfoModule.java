/*
 * Provides one PersonalInfoModel per component and builds both the view presenter and the edit
 * presenter around it, so within one component both presenters share that model.
 */
package weldetro.netpoint.weldetro.ui.personalinfo;

import android.content.SharedPreferences;

import dagger.Module;
import dagger.Provides;

import weldetro.netpoint.weldetro.api.WeldeTroV4Api;
import weldetro.netpoint.weldetro.mvpmodel.PersonalInfoModel;
import weldetro.netpoint.weldetro.sessions.PatientSessionHandler;
import weldetro.netpoint.weldetro.ui.personalinfo.edit.PersonalInfoEditPresenter;
import weldetro.netpoint.weldetro.utility.PerFragment;

@Module
public class PersonalInfoModule {

    @Provides
    @PerFragment
    PersonalInfoModel provideModel(WeldeTroV4Api api, SharedPreferences sharedPreferences) {
        return new PersonalInfoModel(api, sharedPreferences);
    }

    @Provides
    @PerFragment
    PersonalInfoPresenter providePresenter(PatientSessionHandler patientSessionHandler, PersonalInfoModel model) {
        return new PersonalInfoPresenter(patientSessionHandler, model);
    }

    @Provides
    @PerFragment
    PersonalInfoEditPresenter provideEditPresenter(PatientSessionHandler patientSessionHandler, PersonalInfoModel model) {
        return new PersonalInfoEditPresenter(patientSessionHandler, model);
    }
}
