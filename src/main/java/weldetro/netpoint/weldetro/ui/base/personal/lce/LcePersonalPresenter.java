package weldetro.netpoint.weldetro.ui.base.personal.lce;

import weldetro.netpoint.weldetro.sessions.PatientSessionHandler;
import weldetro.netpoint.weldetro.ui.base.personal.PersonalPresenter;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * This implementation of the Presenter takes care of the subscriptions for you. You only
 * have to start {@link #subscribe(Observable, boolean)} your Observable on your Data. It takes care of showing Loading,
 * Errors, hooking onto the data. Use {@link LcePersonalFragment} to use it as an MVP presenter.
 *
 */
public abstract class LcePersonalPresenter<TView extends LcePersonalView, TModel> extends PersonalPresenter<TView> {

    /**
     * The subscriber of the current subscription. A new one is created whenever
     * {@link #subscribe(Observable, boolean)} is called; the previous one is unsubscribed first.
     */
    protected Subscriber<TModel> subscriber;

    /**
     * Whether the last received data was empty
     */
    protected boolean lastDataEmpty = false;

    public LcePersonalPresenter(PatientSessionHandler patientSessionHandler) {

    }

    /**
     * Will start the passed in Observable with showing a Loading spinner and subscribing onto the data.
     * Will show Error message whenever an error occurred while loading or binding the data.
     * Shows the Data if there is some. Shows Empty view if Data is empty
     *
     * @param observable the Observable thats is used to bind the data
     * @param pullToRefresh If true, will not show Loading spinner
     */
    public void subscribe(Observable<TModel> observable, boolean pullToRefresh) {
        // Without a view, the request still runs, but the spinner is not shown.
        if (isViewAttached()) {
            getMvpView().showLoading(pullToRefresh);
        }
        // Cancels the previous load so its results cannot reach the view after this newer load has
        // started.
        unsubscribe();

        subscriber = new Subscriber<TModel>() {
            @Override
            public void onCompleted() {
                LcePersonalPresenter.this.onCompleted();
            }

            @Override
            public void onError(Throwable e) {
                LcePersonalPresenter.this.onError(e, pullToRefresh);
            }

            @Override
            public void onNext(TModel data) {
                LcePersonalPresenter.this.onNext(data);
            }
        };

        // Loads on the IO scheduler and delivers every callback on the main thread, so the view
        // methods are called on the UI thread.
        observable
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * Unsubscribe from the current subscription
     */
    protected void unsubscribe() {

        if (subscriber != null && !subscriber.isUnsubscribed()) {
            subscriber.unsubscribe();
        }
        subscriber = null;
    }

    /**
     * Call when done working with the current subscription
     */
    protected void onCompleted() {
        // The empty view is shown only after the stream completes, based on the last onNext. If no
        // item arrived, lastDataEmpty keeps its value from the previous load (initially false), so
        // nothing is shown.
        unsubscribe();
        if (lastDataEmpty && isViewAttached()) {
            getMvpView().showEmpty();    // show empty after loading ends
        }
    }

    /**
     * Call when encountered an onError
     * @param e The exception that was encountered
     * @param pullToRefresh if this is loading in pullToRefresh mode
     */
    protected void onError(Throwable e, boolean pullToRefresh) {
        if (isViewAttached()) {
            getMvpView().showError(e, pullToRefresh);
        }
        unsubscribe();
    }

    /**
     * Call on receiving Data
     * @param data data received
     */
    protected void onNext(TModel data) {
        if (isViewAttached()) {
            TView view = getMvpView();
            // Updated only while a view is attached. A value that arrives while detached leaves
            // the previous flag in place.
            lastDataEmpty = isEmpty(data);
            if (!lastDataEmpty) {
                view.showData(data);
                view.showContent();
            }
        }
    }

    /**
     * Detaches the View from the presenter.
     * Will unsubscribe from the {@link #subscriber}.
     */
    @Override
    public void detachView() {
        // Results still pending at detach are dropped, because the subscriber is cancelled.
        super.detachView();
        unsubscribe();
    }

    /**
     * Check whether the data is empty
     * @param data the data to check
     * @return true if data is empty
     */
    protected abstract boolean isEmpty(TModel data);
}
