/*
 * Shows the news list: Dagger fills the presenter and adapter, the presenter loads a list of news
 * items, and showData hands that list to the adapter of a vertical RecyclerView. loadData passes
 * the refresh flag on to the presenter, and a tap swaps in the detail screen.
 */
package weldetro.netpoint.weldetro.ui.news;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;

import weldetro.netpoint.weldetro.R;
import weldetro.netpoint.weldetro.api.Data.Praktijk.PraktijkNewsData;
import weldetro.netpoint.weldetro.databinding.FragmentMvpRecyclerviewRefreshBinding;
import weldetro.netpoint.weldetro.ui.base.personal.lce.StrLcePersonalFragment;
import weldetro.netpoint.weldetro.ui.news.detail.NewsDetailFragment;

import java.util.List;

import javax.inject.Inject;

/**
 * Lists the practice's news. Tapping an item opens it in NewsDetailFragment in this fragment's
 * container, with the list kept on the back stack.
 */
public class NewsFragment extends StrLcePersonalFragment<List<PraktijkNewsData>, NewsView, NewsPresenter, FragmentMvpRecyclerviewRefreshBinding> implements NewsView {
    @Inject
    NewsPresenter newsPresenter;
    @Inject
    NewsAdapter adapter;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getActivity().setTitle(R.string.news_title);

        // Runs on every new view, including the one rebuilt when the user comes back from a news
        // item, so the list is wired up again each time.
        binding.recyclerview.setLayoutManager(new LinearLayoutManager(getContext()));
        binding.recyclerview.setAdapter(adapter);
        adapter.setOnItemClickListener(this::openNewsItem);
    }

    private void openNewsItem(PraktijkNewsData item) {
        // getId() is the id of the container this fragment sits in, so the detail replaces the
        // list in place; the back-stack entry lets Back bring the list back.
        getParentFragmentManager().beginTransaction()
                .replace(getId(), NewsDetailFragment.newInstance(item))
                .addToBackStack(null)
                .commit();
    }

    /**
     * The news is public, so no sign-in is needed.
     */
    @Override
    protected boolean needAuthentication() {
        return false;
    }

    @Override
    protected String getEmptyMessage() {
        return getString(R.string.news_empty);
    }

    @Override
    public NewsPresenter getPresenter() {
        return newsPresenter;
    }

    @Override
    protected void injectDependencies() {
        DaggerNewsComponent.builder()
                .applicationComponent(getApplicationComponent())
                .build()
                .inject(this);
    }

    @Override
    protected FragmentMvpRecyclerviewRefreshBinding bindView(LayoutInflater inflater, ViewGroup container, boolean attachToParent) {
        return FragmentMvpRecyclerviewRefreshBinding.inflate(inflater, container, attachToParent);
    }

    @Override
    public void showData(List<PraktijkNewsData> data) {
        super.showData(data);
        adapter.setData(data);
        // notifyDataSetChanged then rebinds every visible row against the new list.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void loadData(boolean pullToRefresh) {
        // Both refresh and normal loads go to the presenter with the flag unchanged; the presenter
        // decides what the model is asked for.
        presenter.loadData(pullToRefresh);
    }
}
