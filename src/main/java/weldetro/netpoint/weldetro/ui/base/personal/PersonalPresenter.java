/*
 * Tracks one view reference. attachView sets it, detachView clears it, and checkViewAttached
 * throws MvpViewNotAttachedException while none is set.
 */
package weldetro.netpoint.weldetro.ui.base.personal;

/**
 * Base presenter that holds the attached view.
 *
 * @param <V> the view this presenter drives
 */
public class PersonalPresenter<V> {

    private V mvpView;

    public void attachView(V mvpView) {
        this.mvpView = mvpView;
    }

    public void detachView() {
        // After this, isViewAttached returns false and the view can be garbage collected once the
        // fragment drops it.
        mvpView = null;
    }

    public boolean isViewAttached() {
        return mvpView != null;
    }

    public V getMvpView() {
        // Returns null while no view is attached.
        return mvpView;
    }

    public void checkViewAttached() {
        if (!isViewAttached()) throw new MvpViewNotAttachedException();
    }

    public static class MvpViewNotAttachedException extends RuntimeException {
        public MvpViewNotAttachedException() {
            super("Please call Presenter.attachView(MvpView) before requesting data to the Presenter");
        }
    }
}
