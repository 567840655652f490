/*
 * View binding for a layout whose root is itself the WebView, so root and webview are the same
 * object. inflate never attaches the view during inflation; it adds the view afterwards only when
 * asked, then hands it to bind to wrap.
 */
package weldetro.netpoint.weldetro.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.viewbinding.ViewBinding;

import weldetro.netpoint.weldetro.R;

public final class ActivityAnamneseSurveyWebBinding implements ViewBinding {
    private final WebView rootView;
    public final WebView webview;

    private ActivityAnamneseSurveyWebBinding(WebView rootView, WebView webview) {
        this.rootView = rootView;
        this.webview = webview;
    }

    @Override
    public WebView getRoot() {
        return rootView;
    }

    public static ActivityAnamneseSurveyWebBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static ActivityAnamneseSurveyWebBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflating with attachToParent false returns the new root rather than the parent; the
        // view is added to the parent by hand below when requested.
        View root = inflater.inflate(R.layout.activity_anamnese_survey_web, parent, false);
        if (attachToParent) {
            // parent must be non-null whenever attachToParent is true.
            parent.addView(root);
        }
        return bind(root);
    }

    public static ActivityAnamneseSurveyWebBinding bind(View rootView) {
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }
        // The cast throws ClassCastException when the root is not a WebView.
        WebView webview = (WebView) rootView;
        return new ActivityAnamneseSurveyWebBinding(webview, webview);
    }
}
