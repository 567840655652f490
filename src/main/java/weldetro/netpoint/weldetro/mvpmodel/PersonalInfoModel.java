/*
 * Loads and saves the active patient's address and contact details: load fetches them with the
 * user token for CachedModel under the key personal_info_cache, and changeNAWData posts an
 * NAWUpdateData and clears that cache once the server reports success.
 */
package weldetro.netpoint.weldetro.mvpmodel;

import android.content.SharedPreferences;

import weldetro.netpoint.weldetro.api.Data.Patient.PatientNAWData;
import weldetro.netpoint.weldetro.api.Data.Request.Patient.NAWUpdateData;
import weldetro.netpoint.weldetro.api.Data.Response.Patient.PatientNAWUpdateResponse;
import weldetro.netpoint.weldetro.api.WeldeTroV4Api;
import weldetro.netpoint.weldetro.utility.ApiUtility;
import weldetro.netpoint.weldetro.utility.BearerTokenType;

import rx.Observable;

/**
 * The active patient's address and contact details.
 */
public class PersonalInfoModel extends CachedModel<PatientNAWData> {
    private final WeldeTroV4Api api;

    public PersonalInfoModel(WeldeTroV4Api api, SharedPreferences sharedPreferences) {
        super(sharedPreferences, "personal_info_cache", PatientNAWData.class);
        this.api = api;
    }

    @Override
    protected Observable<PatientNAWData> load() {
        return ApiUtility.getInstance().UsingTokenType(BearerTokenType.ACTIVE_USER, api::getPatientNAWData);
    }

    /**
     * Sends the edited data. A successful save drops the cache, so the next load shows the new data.
     */
    public Observable<PatientNAWUpdateResponse> changeNAWData(NAWUpdateData nawData) {
        // defer builds the post only at subscription, so each subscriber sends its own request and
        // nothing goes out until someone subscribes.
        return Observable.defer(() -> ApiUtility.getInstance().UsingTokenType(BearerTokenType.ACTIVE_USER, () -> api.postPatientNAWData(nawData)))
                .doOnNext(response -> {
                    // Both a null response and one that is not successful keep the old cached
                    // data, so after a failed save the earlier details still show.
                    if (response != null && response.IsSuccessful()) {
                        clearCache();
                    }
                });
    }
}
