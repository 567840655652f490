/*
 * Supplies the practice's news list: the constructor hands CachedModel a SharedPreferences, the
 * key news_cache and the Gson type, and load fetches fresh data with the practice token and
 * unwraps the response's data.
 */
package weldetro.netpoint.weldetro.mvpmodel;

import android.content.SharedPreferences;

import com.google.gson.reflect.TypeToken;

import weldetro.netpoint.weldetro.api.Data.Praktijk.PraktijkNewsData;
import weldetro.netpoint.weldetro.api.WeldeTroV4Api;
import weldetro.netpoint.weldetro.utility.ApiUtility;
import weldetro.netpoint.weldetro.utility.BearerTokenType;

import java.util.List;

import rx.Observable;

/**
 * The practice's news, newest first as the API orders it.
 */
public class NewsModel extends CachedModel<List<PraktijkNewsData>> {
    private final WeldeTroV4Api api;

    public NewsModel(WeldeTroV4Api api, SharedPreferences sharedPreferences) {
        // A TypeToken subclass keeps the List element type, which erasure would drop from a plain
        // List class.
        super(sharedPreferences, "news_cache", new TypeToken<List<PraktijkNewsData>>() {}.getType());
        this.api = api;
    }

    @Override
    protected Observable<List<PraktijkNewsData>> load() {
        return ApiUtility.getInstance()
                .UsingTokenType(BearerTokenType.ACTIVE_PRAKTIJK, api::getPraktijkNews)
                .map(response -> response.getData());
    }
}
