/*
 * Builds a single row view by inflating its layout into itself and filling the icon, primary text
 * and secondary text from the constructor arguments.
 */
package weldetro.netpoint.weldetro.elements;

import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import weldetro.netpoint.weldetro.R;

/**
 * One row of the personal details: an icon, the value and its label below it.
 */
public class PersonalInfoItem extends FrameLayout {

    public PersonalInfoItem(LayoutInflater inflater, String text, String label, int iconResId) {
        // Resolves the icon resource with the inflater's context and delegates to the Drawable
        // constructor.
        this(inflater, text, label, ContextCompat.getDrawable(inflater.getContext(), iconResId));
    }

    public PersonalInfoItem(LayoutInflater inflater, String text, String label, Drawable icon) {
        super(inflater.getContext());
        // Attaching to this makes the inflated views children of this FrameLayout, which lets the
        // findViewById calls below reach them.
        inflater.inflate(R.layout.personal_info_item, this, true);

        ((ImageView) findViewById(R.id.img_icon)).setImageDrawable(icon);
        ((TextView) findViewById(R.id.txt_primary)).setText(text);
        ((TextView) findViewById(R.id.txt_secondary)).setText(label);
    }
}
