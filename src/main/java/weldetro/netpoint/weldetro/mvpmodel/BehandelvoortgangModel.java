/*
 * Supplies the BehandelvoortgangInfo list through CachedModel, which caches it as JSON under
 * behandelvoortgang_cache. load only hands the API method to ApiUtility's UsingTokenType with
 * BearerTokenType.ACTIVE_USER.
 */
package weldetro.netpoint.weldetro.mvpmodel;

import android.content.SharedPreferences;

import com.google.gson.reflect.TypeToken;

import weldetro.netpoint.weldetro.api.Data.Patient.BehandelvoortgangInfo;
import weldetro.netpoint.weldetro.api.WeldeTroV4Api;
import weldetro.netpoint.weldetro.utility.ApiUtility;
import weldetro.netpoint.weldetro.utility.BearerTokenType;

import java.util.List;

import rx.Observable;

/**
 * The active patient's treatment progress entries.
 */
public class BehandelvoortgangModel extends CachedModel<List<BehandelvoortgangInfo>> {
    private final WeldeTroV4Api api;

    public BehandelvoortgangModel(WeldeTroV4Api api, SharedPreferences sharedPreferences) {
        // The TypeToken subclass keeps the generic List type, so Gson can read the cached JSON
        // back as a list of BehandelvoortgangInfo.
        super(sharedPreferences, "behandelvoortgang_cache", new TypeToken<List<BehandelvoortgangInfo>>() {}.getType());
        this.api = api;
    }

    @Override
    protected Observable<List<BehandelvoortgangInfo>> load() {
        return ApiUtility.getInstance().UsingTokenType(BearerTokenType.ACTIVE_USER, api::getPatientBehandelvoortgang);
    }
}
