/*
 * Wires a swipe-to-refresh container into the LCE fragment base. The layout view found after base
 * inflation becomes contentView. Each state that ends a load (content, empty or error) clears the
 * refreshing indicator after the base class has switched the view.
 */
package weldetro.netpoint.weldetro.ui.base.personal.lce;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;

import weldetro.netpoint.weldetro.R;

/**
 * A LcePersonalFragment whose content is a SwipeRefreshLayout (R.id.swipe_to_refresh). Pulling
 * reloads with loadData(true); the refresh indicator stops when content, the empty view or an error shows.
 */
public abstract class StrLcePersonalFragment<M, V extends LcePersonalView<M>, P extends LcePersonalPresenter<V, M>, B extends ViewBinding>
        extends LcePersonalFragment<SwipeRefreshLayout, M, V, P, B> {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = super.onCreateView(inflater, container, savedInstanceState);
        // Must run after super.onCreateView, which inflates the binding. If the layout lacks
        // R.id.swipe_to_refresh, contentView is null and the next line throws.
        contentView = rootView.findViewById(R.id.swipe_to_refresh);
        contentView.setOnRefreshListener(() -> loadData(true));
        return rootView;
    }

    @Override
    public void showContent() {
        super.showContent();
        // showLoading is not overridden. After a pull, the indicator keeps spinning until
        // showContent, showEmpty or showError runs.
        contentView.setRefreshing(false);
    }

    @Override
    public void showEmpty() {
        super.showEmpty();
        contentView.setRefreshing(false);
    }

    @Override
    public void showError(Throwable e, boolean pullToRefresh) {
        super.showError(e, pullToRefresh);
        contentView.setRefreshing(false);
    }
}
