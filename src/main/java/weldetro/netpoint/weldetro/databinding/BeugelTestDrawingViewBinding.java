/*
 * Binds the beugel_test_drawing_view layout, exposing the custom DrawingView, an instruction text
 * and undo and next buttons as final fields. Both inflate overloads lead into bind. bind checks
 * each required child in turn and fails fast with a NullPointerException carrying the resource
 * name of the first missing one. The one-argument inflate passes a null parent and no attachment,
 * so the root gets no layout params derived from a parent.
 */
package weldetro.netpoint.weldetro.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import weldetro.netpoint.weldetro.R;
import weldetro.netpoint.weldetro.beugelpassen.DrawingView;

public final class BeugelTestDrawingViewBinding implements ViewBinding {
    private final LinearLayout rootView;
    public final DrawingView drawingview;
    public final TextView txtBeugelInstruction;
    public final Button undo;
    public final Button next;

    private BeugelTestDrawingViewBinding(LinearLayout rootView, DrawingView drawingview, TextView txtBeugelInstruction, Button undo, Button next) {
        this.rootView = rootView;
        this.drawingview = drawingview;
        this.txtBeugelInstruction = txtBeugelInstruction;
        this.undo = undo;
        this.next = next;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    public static BeugelTestDrawingViewBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static BeugelTestDrawingViewBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // The root is always inflated unattached, so inflate and bind work on the same root view
        // either way. The optional addView afterwards requires a non-null parent whenever
        // attachToParent is true.
        View root = inflater.inflate(R.layout.beugel_test_drawing_view, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Lookups run in field order: drawingview, txtBeugelInstruction, undo, next. With several
     * children missing, only the first absent one in that order is reported.
     */
    public static BeugelTestDrawingViewBinding bind(View rootView) {
        DrawingView drawingview = rootView.findViewById(R.id.drawingview);
        if (drawingview == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.drawingview));
        }
        TextView txtBeugelInstruction = rootView.findViewById(R.id.txtBeugelInstruction);
        if (txtBeugelInstruction == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.txtBeugelInstruction));
        }
        Button undo = rootView.findViewById(R.id.undo);
        if (undo == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.undo));
        }
        Button next = rootView.findViewById(R.id.next);
        if (next == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.next));
        }
        // The cast requires the view passed to bind to be the LinearLayout root itself; any other
        // root class throws ClassCastException.
        return new BeugelTestDrawingViewBinding((LinearLayout) rootView, drawingview, txtBeugelInstruction, undo, next);
    }
}
