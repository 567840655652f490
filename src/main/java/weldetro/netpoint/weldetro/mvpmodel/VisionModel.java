/*
 * Fetches the practice's vision data with the practice token, unwraps the response's data and lets
 * CachedModel keep it under the key vision_cache.
 */
package weldetro.netpoint.weldetro.mvpmodel;

import android.content.SharedPreferences;

import weldetro.netpoint.weldetro.api.Data.Praktijk.PraktijkVisieData;
import weldetro.netpoint.weldetro.api.WeldeTroV4Api;
import weldetro.netpoint.weldetro.utility.ApiUtility;
import weldetro.netpoint.weldetro.utility.BearerTokenType;

import rx.Observable;

/**
 * The practice's vision, approach and video.
 */
public class VisionModel extends CachedModel<PraktijkVisieData> {
    private final WeldeTroV4Api api;

    public VisionModel(WeldeTroV4Api api, SharedPreferences sharedPreferences) {
        super(sharedPreferences, "vision_cache", PraktijkVisieData.class);
        this.api = api;
    }

    @Override
    protected Observable<PraktijkVisieData> load() {
        // Unlike PhotoModel, this endpoint returns a wrapper, so map passes on only its data.
        return ApiUtility.getInstance()
                .UsingTokenType(BearerTokenType.ACTIVE_PRAKTIJK, api::getPraktijkVisie)
                .map(response -> response.getData());
    }
}
