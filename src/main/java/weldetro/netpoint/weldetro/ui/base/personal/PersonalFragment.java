package weldetro.netpoint.weldetro.ui.base.personal;

import android.os.Bundle;
import android.view.View;

import androidx.viewbinding.ViewBinding;

import weldetro.netpoint.weldetro.ui.base.LoginCheckFragment;

/**
 * A LoginCheckFragment with a presenter. The presenter from {@link #getPresenter()} is attached
 * before the login check runs (which may already load data) and detached with the view.
 */
public abstract class PersonalFragment<V, P extends PersonalPresenter<V>, B extends ViewBinding> extends LoginCheckFragment<B> {

    protected P presenter;

    public abstract P getPresenter();

    @SuppressWarnings("unchecked")
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        presenter = getPresenter();
        presenter.attachView((V) this);
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (presenter != null) {
            presenter.detachView();
        }
    }
}
