/*
 * Dagger module that provides the appointment model, presenter and adapter, one of each per
 * fragment scope. The model is built from the API, shared preferences and patient session handler.
 * The presenter gets the same session handler plus that scoped model. The adapter also receives
 * the session handler.
 */
package weldetro.netpoint.weldetro.ui.appointments.view;

import android.content.SharedPreferences;

import dagger.Module;
import dagger.Provides;

import weldetro.netpoint.weldetro.api.Data.Patient.Appointment;
import weldetro.netpoint.weldetro.api.WeldeTroV4Api;
import weldetro.netpoint.weldetro.mvpmodel.AppointmentModel;
import weldetro.netpoint.weldetro.mvpmodel.IModel;
import weldetro.netpoint.weldetro.sessions.PatientSessionHandler;
import weldetro.netpoint.weldetro.utility.PerFragment;

import java.util.List;

@Module
public class AppointmentModule {

    @Provides
    @PerFragment
    IModel<List<Appointment>> provideModel(WeldeTroV4Api api, SharedPreferences sharedPreferences, PatientSessionHandler patientSessionHandler) {
        return new AppointmentModel(api, sharedPreferences, patientSessionHandler);
    }

    @Provides
    @PerFragment
    AppointmentPresenter providePresenter(PatientSessionHandler patientSessionHandler, IModel<List<Appointment>> model) {
        return new AppointmentPresenter(patientSessionHandler, model);
    }

    @Provides
    @PerFragment
    AppointmentAdapter provideAdapter(PatientSessionHandler patientSessionHandler) {
        return new AppointmentAdapter(patientSessionHandler);
    }
}
