/*
 * Loads and saves the active patient's debtor details: load fetches them with the user token for
 * CachedModel under the key debtor_info_cache, and changeNAWData posts edits and clears that cache
 * once the server reports success.
 */
package weldetro.netpoint.weldetro.mvpmodel;

import android.content.SharedPreferences;

import weldetro.netpoint.weldetro.api.Data.Patient.PatientDebtorData;
import weldetro.netpoint.weldetro.api.Data.Response.Patient.PatientNAWDebtorResponse;
import weldetro.netpoint.weldetro.api.WeldeTroV4Api;
import weldetro.netpoint.weldetro.utility.ApiUtility;
import weldetro.netpoint.weldetro.utility.BearerTokenType;

import rx.Observable;

/**
 * The active patient's debtor details.
 */
public class PatientDebtorModel extends CachedModel<PatientDebtorData> {
    private final WeldeTroV4Api api;

    public PatientDebtorModel(WeldeTroV4Api api, SharedPreferences sharedPreferences) {
        super(sharedPreferences, "debtor_info_cache", PatientDebtorData.class);
        this.api = api;
    }

    @Override
    protected Observable<PatientDebtorData> load() {
        return ApiUtility.getInstance().UsingTokenType(BearerTokenType.ACTIVE_USER, api::getPatientDebtorData);
    }

    /**
     * Sends the edited data. A successful save drops the cache, so the next load shows the new data.
     */
    public Observable<PatientNAWDebtorResponse> changeNAWData(PatientDebtorData debtorData) {
        // defer builds the post only when subscribed, so each subscription sends its own request
        // with the data given here, and nothing is sent before someone subscribes.
        return Observable.defer(() -> ApiUtility.getInstance().UsingTokenType(BearerTokenType.ACTIVE_USER, () -> api.postPatientDebtorData(debtorData)))
                .doOnNext(response -> {
                    // A null or unsuccessful response leaves the cached copy in place.
                    if (response != null && response.IsSuccessful()) {
                        clearCache();
                    }
                });
    }
}
