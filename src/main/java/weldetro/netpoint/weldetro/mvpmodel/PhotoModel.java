/*
 * Fetches the active patient's photo categories with the user token, passing the response on as
 * is, and lets CachedModel keep them under the key photos_cache.
 */
package weldetro.netpoint.weldetro.mvpmodel;

import android.content.SharedPreferences;

import com.google.gson.reflect.TypeToken;

import weldetro.netpoint.weldetro.api.Data.Patient.PhotoCategory;
import weldetro.netpoint.weldetro.api.WeldeTroV4Api;
import weldetro.netpoint.weldetro.utility.ApiUtility;
import weldetro.netpoint.weldetro.utility.BearerTokenType;

import java.util.List;

import rx.Observable;

/**
 * The active patient's photos in their categories.
 */
public class PhotoModel extends CachedModel<List<PhotoCategory>> {
    private final WeldeTroV4Api api;

    public PhotoModel(WeldeTroV4Api api, SharedPreferences sharedPreferences) {
        // Gson needs the TypeToken to know the list holds PhotoCategory items; a plain List class
        // would lose that.
        super(sharedPreferences, "photos_cache", new TypeToken<List<PhotoCategory>>() {}.getType());
        this.api = api;
    }

    @Override
    protected Observable<List<PhotoCategory>> load() {
        return ApiUtility.getInstance().UsingTokenType(BearerTokenType.ACTIVE_USER, api::getPatientPhotos);
    }
}
