/*
 * Builds one combined appointment list on top of CachedModel, which stores the result as JSON
 * under appointment_cache. load fetches the patients one after another with blocking requests and
 * flattens their appointments into a single list that is emitted once.
 */
package weldetro.netpoint.weldetro.mvpmodel;

import android.content.SharedPreferences;

import com.google.gson.reflect.TypeToken;

import weldetro.netpoint.weldetro.api.Data.Patient.Appointment;
import weldetro.netpoint.weldetro.api.Data.Patient.Patient;
import weldetro.netpoint.weldetro.api.Data.Response.Patient.PatientAppointmentsResponse;
import weldetro.netpoint.weldetro.api.WeldeTroV4Api;
import weldetro.netpoint.weldetro.sessions.PatientSessionHandler;
import weldetro.netpoint.weldetro.utility.ApiUtility;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Response;
import retrofit2.adapter.rxjava.HttpException;
import rx.Observable;

/**
 * The appointments of every logged-in patient, each fetched with that patient's own token and
 * marked with the patient's user name.
 */
public class AppointmentModel extends CachedModel<List<Appointment>> {
    private final WeldeTroV4Api api;
    private final PatientSessionHandler patientSessionHandler;

    public AppointmentModel(WeldeTroV4Api api, SharedPreferences sharedPreferences, PatientSessionHandler patientSessionHandler) {
        super(sharedPreferences, "appointment_cache", new TypeToken<List<Appointment>>() {}.getType());
        this.api = api;
        this.patientSessionHandler = patientSessionHandler;
    }

    @Override
    protected Observable<List<Appointment>> load() {
        // concatMap starts the next patient's callable only after the previous one completes, so
        // the token-set-then-execute steps of two patients never interleave. toList waits for all
        // patients. With patient A holding 2 appointments and patient B holding 3, it emits one
        // list of 5 with A's first. With no patients it emits an empty list, and an error for any
        // patient fails the whole load.
        return Observable.from(patientSessionHandler.getAvailablePatients())
                .concatMap(patient -> Observable.fromCallable(() -> getAppointments(patient)).flatMapIterable(list -> list))
                .toList();
    }

    private List<Appointment> getAppointments(Patient patient) throws Exception {
        // The token is set right before the call runs, on the same thread.
        ApiUtility.getInstance().SetTokenForNextRequest(patient.getBearerToken());
        Response<PatientAppointmentsResponse> response = api.getPatientAppointments().execute();
        // A non-successful status or a null body is raised as HttpException, which ends the whole
        // load with that error.
        if (!response.isSuccessful() || response.body() == null) {
            throw new HttpException(response);
        }

        List<Appointment> appointments = response.body().getAppointments();
        // A null list counts as no appointments, so that patient adds nothing to the combined
        // result.
        if (appointments == null) {
            return new ArrayList<>();
        }
        for (Appointment appointment : appointments) {
            appointment.setUserName(patient.getUserName());
        }
        return appointments;
    }
}
