/*
 * bind is the only entry point: it takes an already inflated view and keeps the same ListView
 * reference in both fields, so getRoot and listview are interchangeable.
 */
package weldetro.netpoint.weldetro.databinding;

import android.view.View;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

/**
 * Binding of fragment_list, whose root is the list itself (R.id.listview).
 */
public final class FragmentListBinding implements ViewBinding {
    private final ListView rootView;
    public final ListView listview;

    private FragmentListBinding(ListView rootView) {
        this.rootView = rootView;
        this.listview = rootView;
    }

    @NonNull
    @Override
    public ListView getRoot() {
        return rootView;
    }

    public static FragmentListBinding bind(View rootView) {
        // Null is rejected with an explicit NullPointerException; a root that is not a ListView
        // fails at the cast with ClassCastException.
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }
        return new FragmentListBinding((ListView) rootView);
    }
}
