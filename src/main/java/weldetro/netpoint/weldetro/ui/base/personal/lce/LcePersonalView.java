package weldetro.netpoint.weldetro.ui.base.personal.lce;

/**
 * A view that loads its content and shows it, an empty message, a spinner or an error.
 *
 * @param <M> the data shown
 */
public interface LcePersonalView<M> {

    void showData(M data);

    void showContent();

    void showEmpty();

    void showLoading(boolean pullToRefresh);

    void showError(Throwable e, boolean pullToRefresh);

    void loadData(boolean pullToRefresh);
}
