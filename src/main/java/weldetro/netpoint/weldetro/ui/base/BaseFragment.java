/*
 * Base for fragments that use view binding. onAttach calls the subclass's injectDependencies.
 * onCreateView stores the result of bindView in the shared binding field and returns its root, so
 * subclasses reach their views through binding from onViewCreated on.
 */
package weldetro.netpoint.weldetro.ui.base;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewbinding.ViewBinding;

import weldetro.netpoint.weldetro.ApplicationComponent;
import weldetro.netpoint.weldetro.WeldeTroApplication;

/**
 * Inflates the fragment's view binding and injects its dependencies before anything else runs.
 */
public abstract class BaseFragment<T extends ViewBinding> extends Fragment {
    protected T binding;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Runs after super.onAttach, so that the activity, and through it the application
        // component, can be reached.
        injectDependencies();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToParent is false because the fragment manager adds the returned root to the
        // container itself.
        binding = bindView(inflater, container, false);
        return binding.getRoot();
    }

    protected ApplicationComponent getApplicationComponent() {
        // requireActivity throws while the fragment is detached. The cast needs the hosting
        // application to be a WeldeTroApplication.
        return ((WeldeTroApplication) requireActivity().getApplication()).getApplicationComponent();
    }

    protected void showToast(String message) {
        Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
    }

    protected abstract void injectDependencies();

    protected abstract T bindView(LayoutInflater inflater, ViewGroup container, boolean attachToParent);
}
