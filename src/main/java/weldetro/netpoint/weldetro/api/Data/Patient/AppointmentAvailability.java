package weldetro.netpoint.weldetro.api.Data.Patient;

import okhttp3.MultipartBody;

/**
 * The days and dayparts the patient is available on; a slot request only gets slots within them.
 */
public class AppointmentAvailability {
    public boolean monday;
    public boolean tuesday;
    public boolean wednesday;
    public boolean thursday;
    public boolean friday;
    public boolean saturday;
    public boolean sunday;
    public boolean morning;
    public boolean afternoon;
    public boolean evening;

    /**
     * Every flag becomes a form part named after it, with "true" or "false" as value.
     */
    public MultipartBody createMultipartBody() {
        return new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("monday", String.valueOf(monday))
                .addFormDataPart("tuesday", String.valueOf(tuesday))
                .addFormDataPart("wednesday", String.valueOf(wednesday))
                .addFormDataPart("thursday", String.valueOf(thursday))
                .addFormDataPart("friday", String.valueOf(friday))
                .addFormDataPart("saturday", String.valueOf(saturday))
                .addFormDataPart("sunday", String.valueOf(sunday))
                .addFormDataPart("morning", String.valueOf(morning))
                .addFormDataPart("afternoon", String.valueOf(afternoon))
                .addFormDataPart("evening", String.valueOf(evening))
                .build();
    }
}
