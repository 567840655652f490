package weldetro.netpoint.weldetro.ui.base.personal.lce;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.viewbinding.ViewBinding;

import com.google.android.material.snackbar.Snackbar;

import weldetro.netpoint.weldetro.R;
import weldetro.netpoint.weldetro.api.NoConnectivityException;
import weldetro.netpoint.weldetro.databinding.ComponentProgressbarBinding;
import weldetro.netpoint.weldetro.databinding.ViewMessageBinding;
import weldetro.netpoint.weldetro.ui.base.personal.PersonalFragment;

/**
 * A Fragment implementation of LcePersonalView. It shows Content by using a contentView, Loading and Error Using
 * the Personal Layout. You have to override the following methods to use it:
 *
 * {@link #bindView(LayoutInflater, ViewGroup, boolean)}
 * {@link #getEmptyMessage()} - Optional
 * {@link #getErrorMessage(Throwable, boolean)} - Optional
 * {@link #getPresenter()}
 * {@link #injectDependencies()}
 * {@link #needAuthentication()} - Optional
 *
 */
public abstract class LcePersonalFragment<TContentView extends View, TModel, TView extends LcePersonalView, TPresenter extends LcePersonalPresenter<TView, TModel>,  TViewBinding extends ViewBinding>
        extends PersonalFragment<TView, TPresenter, TViewBinding> implements LcePersonalView<TModel> {

    /**
     * A contentView that gets hidden (INVISIBLE) when showing Loading and Error and visible when showing the Content
     */
    protected TContentView contentView;
    ComponentProgressbarBinding progressbarBinding;
    ViewMessageBinding viewMessageBinding;

    /**
     * Set by showData and cleared when a full load hides the content, so an error while data is
     * shown appears as a snackbar instead of replacing the content with the error view.
     */
    protected boolean dataVisible;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = super.onCreateView(inflater, container, savedInstanceState);
        progressbarBinding = ComponentProgressbarBinding.bind(rootView);

        // The root layout must contain R.id.layout_message. Its button always retries with a full
        // load that shows the spinner.
        viewMessageBinding = ViewMessageBinding.bind(rootView.findViewById(R.id.layout_message));
        viewMessageBinding.buttonMessage.setOnClickListener(this::onMessageButtonClicked);

        return rootView;
    }

    @Override
    public void showData(TModel data) {
        dataVisible = true;
        showContent();
    }

    @Override
    public void showContent() {
        progressbarBinding.progress.setVisibility(View.INVISIBLE);
        viewMessageBinding.layoutMessage.setVisibility(View.INVISIBLE);

        contentView.setVisibility(View.VISIBLE);
    }

    @Override
    public void showEmpty() {
        String emptyMessage = getEmptyMessage();
        contentView.setVisibility(View.INVISIBLE);
        progressbarBinding.progress.setVisibility(View.INVISIBLE);

        setEmptyMessageView(emptyMessage);
        viewMessageBinding.layoutMessage.setVisibility(View.VISIBLE);
    }

    protected String getEmptyMessage() {
        return getString(R.string.nothing_to_show);
    }

    private void setEmptyMessageView(String emptyMessage) {
        viewMessageBinding.textMessage.setText(emptyMessage);
        viewMessageBinding.imageMessage.setImageResource(R.drawable.ic_empty_glass_gray_120dp);
    }

    @Override
    public void showLoading(boolean pullToRefresh) {
        // The content stays as it is while refreshing.
        if (pullToRefresh) {
            //no need for big loading
            return;
        }
        dataVisible = false;
        contentView.setVisibility(View.INVISIBLE);
        viewMessageBinding.layoutMessage.setVisibility(View.INVISIBLE);

        progressbarBinding.progress.setVisibility(View.VISIBLE);
    }

    @Override
    public void showError(Throwable e, boolean pullToRefresh) {
        String message = getErrorMessage(e, pullToRefresh);
        // Keeps content that is already visible and shows the error on top of it. The full-screen
        // error view is used only for a first, non-refresh load.
        if (pullToRefresh || dataVisible) {
            // If pullToRefresh or data is showing show snackbars
            View view = getView();
            // getView() is null once the view is gone, and a snackbar needs a view, so a toast is
            // shown instead.
            if (view == null) {
                Toast.makeText(getContext(), message, Toast.LENGTH_LONG).show();
            } else {
                Snackbar.make(view, message, Snackbar.LENGTH_SHORT).show();
            }
        } else {
            contentView.setVisibility(View.INVISIBLE);
            progressbarBinding.progress.setVisibility(View.INVISIBLE);

            setErrorMessageView(message);
            viewMessageBinding.layoutMessage.setVisibility(View.VISIBLE);
        }
    }

    /**
     * A connectivity error gets the network message even during pull-to-refresh. Other errors get
     * a short text for the snackbar and a longer one for the error view.
     */
    protected String getErrorMessage(Throwable e, boolean pullToRefresh) {
        if (e instanceof NoConnectivityException) {
            return getString(R.string.network_error);
        }
        return pullToRefresh
                ? getString(R.string.text_error_loading_general_short)
                : getString(R.string.text_error_loading_general);
    }

    private void setErrorMessageView(String message) {
        viewMessageBinding.textMessage.setText(message);
        viewMessageBinding.imageMessage.setImageResource(R.drawable.ic_sentiment_very_dissatisfied_gray_120dp);
    }

    @Override
    protected boolean needAuthentication() {
        return true;
    }

    public void onMessageButtonClicked(View view) {
        loadData(false);
    }

    @Override
    public void unhideContent() {
        loadData(false);
    }

    /**
     * Hides all three views. unhideContent brings them back by reloading, not by restoring their
     * previous visibility.
     */
    @Override
    public void hideContent() {
        contentView.setVisibility(View.INVISIBLE);
        viewMessageBinding.layoutMessage.setVisibility(View.INVISIBLE);
        progressbarBinding.progress.setVisibility(View.INVISIBLE);
    }
}
