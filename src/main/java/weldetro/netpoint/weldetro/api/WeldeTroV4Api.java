package weldetro.netpoint.weldetro.api;

import retrofit2.Call;
import retrofit2.http.*;

public interface WeldeTroV4Api {
    // ---- practices, authentication, patient id, online code, notifications, check-in ----
    // API key; every practice, sorted by name
    @GET("practices")
    Call<weldetro.netpoint.weldetro.api.Data.Response.Praktijk.PraktijkenResponse> getPraktijken();

    // API key; the practices near the location, nearest first
    @GET("practices")
    Call<weldetro.netpoint.weldetro.api.Data.Response.Praktijk.PraktijkenResponse> getPraktijken(@Query("latitude") String latitude, @Query("longitude") String longitude);

    // practice token; the practice with its modules
    @GET("practice")
    Call<weldetro.netpoint.weldetro.api.Data.Response.Praktijk.PraktijkDataResponse> getPraktijk();

    // practice token; the beacon at the desk (beaconData absent without one)
    @GET("practice/beacon")
    Call<weldetro.netpoint.weldetro.api.Data.Response.Praktijk.PraktijkBeaconResponse> getPraktijkBeacon();

    // practice token; dateOfBirth yyyy-MM-dd; hands out the patient token
    @FormUrlEncoded
    @POST("patient/authenticate")
    Call<weldetro.netpoint.weldetro.api.Data.Response.Login.AuthenticateResponse> authenticate(@Field("onlineCode") String onlineCode, @Field("zipCode") String zipCode, @Field("dateOfBirth") String dateOfBirth);

    // patient token
    @GET("patient/id")
    Call<weldetro.netpoint.weldetro.api.Data.Response.Patient.PatientQRCodeResponse> getPatientID();

    // practice token; dateOfBirth as typed (dd-MM-yyyy)
    @FormUrlEncoded
    @POST("patient/onlinecode")
    Call<weldetro.netpoint.weldetro.api.Data.ServerResponse> RequestOnlineCode(@Field("dateOfBirth") String dateOfBirth, @Field("zipCode") String zipCode);

    // patient token; also registers the device's FCM token
    @POST("patient/notifications")
    Call<weldetro.netpoint.weldetro.api.Data.Response.Patient.PushSMSToggleResponse> postPatientToggleNotifications(@Body weldetro.netpoint.weldetro.api.Data.Request.Patient.ToggleNotificationsRequest request);

    // patient token; check-in at the desk, answers its status code
    @POST("patient/checkin")
    Call<weldetro.netpoint.weldetro.api.Data.Response.Patient.PatientAanmeldenResponse> getPatientAanmelden();


    // ---- news, practice information, vision ----
    // practice token; the news newest first
    @GET("practice/news")
    rx.Observable<weldetro.netpoint.weldetro.api.Data.Response.Praktijk.PraktijkNewsResponse> getPraktijkNews();

    // practice token
    @GET("practice/generalinfo")
    rx.Observable<weldetro.netpoint.weldetro.api.Data.Response.Praktijk.PraktijkAlgemeenResponse> getPraktijkAlgemeen();

    // practice token
    @GET("practice/vision")
    rx.Observable<weldetro.netpoint.weldetro.api.Data.Response.Praktijk.PraktijkVisieResponse> getPraktijkVisie();

    // ---- patient screens ----
    // patient token (each logged-in patient's own); all appointments of the patient, user name left empty
    @GET("patient/appointments")
    Call<weldetro.netpoint.weldetro.api.Data.Response.Patient.PatientAppointmentsResponse> getPatientAppointments();

    // patient token
    @GET("patient/naw")
    rx.Observable<weldetro.netpoint.weldetro.api.Data.Patient.PatientNAWData> getPatientNAWData();

    // patient token
    @POST("patient/naw")
    rx.Observable<weldetro.netpoint.weldetro.api.Data.Response.Patient.PatientNAWUpdateResponse> postPatientNAWData(@Body weldetro.netpoint.weldetro.api.Data.Request.Patient.NAWUpdateData nawData);

    // patient token
    @GET("patient/debtor")
    rx.Observable<weldetro.netpoint.weldetro.api.Data.Patient.PatientDebtorData> getPatientDebtorData();

    // patient token
    @POST("patient/debtor")
    rx.Observable<weldetro.netpoint.weldetro.api.Data.Response.Patient.PatientNAWDebtorResponse> postPatientDebtorData(@Body weldetro.netpoint.weldetro.api.Data.Patient.PatientDebtorData debtorData);

    // patient token; categories with their photos (urls relative to ApiUtility.GetPhotoAssetsURL())
    @GET("patient/photos")
    rx.Observable<java.util.List<weldetro.netpoint.weldetro.api.Data.Patient.PhotoCategory>> getPatientPhotos();

    // patient token
    @GET("patient/treatmentprogress")
    rx.Observable<java.util.List<weldetro.netpoint.weldetro.api.Data.Patient.BehandelvoortgangInfo>> getPatientBehandelvoortgang();

    // patient token; file urls are relative to the API base url
    @GET("patient/files")
    rx.Observable<java.util.List<weldetro.netpoint.weldetro.api.Data.Patient.DownloadableFile>> getPatientFiles();

    // patient token (Utility.DownloadDocumentFile); the file's bytes
    @GET
    Call<okhttp3.ResponseBody> DownloadFile(@Url String url);

    // ---- appointment wizards ----
    // patient token; the patient's appointments that may still be moved
    @GET("patient/appointments/changeable")
    Call<weldetro.netpoint.weldetro.api.Data.Response.Patient.PatientAppointmentsResponse> getPatientChangeableAppointments();

    // patient token; days and dayparts allowed for moving the appointment
    @GET("patient/appointments/{id}/allowedtimes")
    Call<weldetro.netpoint.weldetro.api.Data.Response.Patient.PatientAppointmentAllowedTimePreferenceResponse> getPatientAllowedChangeTimes(@Path("id") int appointmentId);

    // patient token; free slots for the appointment within the availability (AppointmentAvailability.createMultipartBody)
    @POST("patient/appointments/{id}/slots")
    Call<weldetro.netpoint.weldetro.api.Data.Response.Patient.PatientAppointmentSlotsResponse> postPatientChangeAppointmentSlots(@Path("id") int appointmentId, @Body okhttp3.MultipartBody availability);

    // patient token; moves the appointment to the slot
    @POST("patient/appointments/{id}/save")
    Call<weldetro.netpoint.weldetro.api.Data.ServerResponse> postPatientChangeSaveAppointment(@Path("id") int appointmentId, @Body weldetro.netpoint.weldetro.api.Data.Request.Patient.AppointmentSaveData saveData);

    // patient token; the kinds of appointment the patient may make (id and description)
    @GET("patient/appointmentkinds")
    Call<weldetro.netpoint.weldetro.api.Data.Response.Patient.PatientAppointmentsResponse> getPatientAppointmentKinds();

    // patient token; days and dayparts allowed for the kind
    @GET("patient/appointmentkinds/{id}/allowedtimes")
    Call<weldetro.netpoint.weldetro.api.Data.Response.Patient.PatientAppointmentAllowedTimePreferenceResponse> getPatientAllowedCreateTimes(@Path("id") int kindId);

    // patient token; free slots for the kind within the availability
    @POST("patient/appointmentkinds/{id}/slots")
    Call<weldetro.netpoint.weldetro.api.Data.Response.Patient.PatientAppointmentSlotsResponse> postPatientCreateAppointmentSlots(@Path("id") int kindId, @Body okhttp3.MultipartBody availability);

    // patient token; makes an appointment of the kind at the slot
    @POST("patient/appointmentkinds/{id}/save")
    Call<weldetro.netpoint.weldetro.api.Data.ServerResponse> postPatientCreateSaveAppointment(@Path("id") int kindId, @Body weldetro.netpoint.weldetro.api.Data.Request.Patient.AppointmentSaveData saveData);
}
