package weldetro.netpoint.weldetro.mvpmodel;

import android.content.SharedPreferences;

import com.google.gson.Gson;

import java.lang.reflect.Type;

import rx.Observable;
import timber.log.Timber;

/**
 * A model that keeps its last answer as JSON in SharedPreferences under cacheKey. With useCache
 * the cached answer (if any) comes first, then the fresh one; without it only the fresh one.
 */
public abstract class CachedModel<T> implements IModel<T> {
    private final SharedPreferences sharedPreferences;
    private final String cacheKey;
    private final Type type;
    private final Gson gson = new Gson();

    protected CachedModel(SharedPreferences sharedPreferences, String cacheKey, Type type) {
        this.sharedPreferences = sharedPreferences;
        this.cacheKey = cacheKey;
        this.type = type;
    }

    /**
     * Loads the fresh data from the API.
     */
    protected abstract Observable<T> load();

    @Override
    public Observable<T> getData(boolean useCache) {
        Observable<T> fresh = Observable.defer(this::load)
                .doOnNext(data -> sharedPreferences.edit().putString(cacheKey, gson.toJson(data, type)).apply());

        if (!useCache) {
            return fresh;
        }

        return Observable.concat(Observable.defer(() -> {
            T cached = getCached();
            return cached == null ? Observable.<T>empty() : Observable.just(cached);
        }), fresh);
    }

    /**
     * Drops the cached answer, so the next load shows fresh data.
     */
    protected void clearCache() {
        sharedPreferences.edit().remove(cacheKey).apply();
    }

    private T getCached() {
        String json = sharedPreferences.getString(cacheKey, null);
        if (json == null) {
            return null;
        }
        try {
            return gson.fromJson(json, type);
        } catch (Exception e) {
            Timber.w(e, "Cache %s unreadable", cacheKey);
            return null;
        }
    }
}
