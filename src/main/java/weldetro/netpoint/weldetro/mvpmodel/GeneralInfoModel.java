/*
 * Supplies the practice data through CachedModel under general_info_cache and fetches it with
 * ApiUtility's UsingTokenType using BearerTokenType.ACTIVE_PRAKTIJK.
 */
package weldetro.netpoint.weldetro.mvpmodel;

import android.content.SharedPreferences;

import weldetro.netpoint.weldetro.api.Data.Praktijk.PraktijkAlgemeenData;
import weldetro.netpoint.weldetro.api.WeldeTroV4Api;
import weldetro.netpoint.weldetro.utility.ApiUtility;
import weldetro.netpoint.weldetro.utility.BearerTokenType;

import rx.Observable;

/**
 * The practice's contact details and location.
 */
public class GeneralInfoModel extends CachedModel<PraktijkAlgemeenData> {
    private final WeldeTroV4Api api;

    public GeneralInfoModel(WeldeTroV4Api api, SharedPreferences sharedPreferences) {
        // A plain class is enough as the Gson type here because the cached value is not generic.
        super(sharedPreferences, "general_info_cache", PraktijkAlgemeenData.class);
        this.api = api;
    }

    @Override
    protected Observable<PraktijkAlgemeenData> load() {
        // The response wrapper is unwrapped with getData before CachedModel's doOnNext runs, so
        // only the inner data is emitted and cached.
        return ApiUtility.getInstance()
                .UsingTokenType(BearerTokenType.ACTIVE_PRAKTIJK, api::getPraktijkAlgemeen)
                .map(response -> response.getData());
    }
}
