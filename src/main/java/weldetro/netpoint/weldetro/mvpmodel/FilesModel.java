/*
 * Supplies the DownloadableFile list through CachedModel, cached as JSON under files_cache. load
 * passes the API call to ApiUtility's UsingTokenType with BearerTokenType.ACTIVE_USER and returns
 * its Observable unchanged.
 */
package weldetro.netpoint.weldetro.mvpmodel;

import android.content.SharedPreferences;

import com.google.gson.reflect.TypeToken;

import weldetro.netpoint.weldetro.api.Data.Patient.DownloadableFile;
import weldetro.netpoint.weldetro.api.WeldeTroV4Api;
import weldetro.netpoint.weldetro.utility.ApiUtility;
import weldetro.netpoint.weldetro.utility.BearerTokenType;

import java.util.List;

import rx.Observable;

/**
 * The active patient's downloadable files.
 */
public class FilesModel extends CachedModel<List<DownloadableFile>> {
    private final WeldeTroV4Api api;

    public FilesModel(WeldeTroV4Api api, SharedPreferences sharedPreferences) {
        super(sharedPreferences, "files_cache", new TypeToken<List<DownloadableFile>>() {}.getType());
        this.api = api;
    }

    @Override
    protected Observable<List<DownloadableFile>> load() {
        // CachedModel defers this call, so the request is only set up when the result of getData
        // is subscribed.
        return ApiUtility.getInstance().UsingTokenType(BearerTokenType.ACTIVE_USER, api::getPatientFiles);
    }
}
