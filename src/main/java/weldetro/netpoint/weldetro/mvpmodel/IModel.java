package weldetro.netpoint.weldetro.mvpmodel;

import rx.Observable;

/**
 * A source of data for a presenter.
 *
 * @param <T> the data
 */
public interface IModel<T> {

    /**
     * @param useCache when true, the last cached answer (if any) is emitted before the fresh one
     */
    Observable<T> getData(boolean useCache);
}
