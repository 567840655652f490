/*
 * Callback through which a host activity hands activity results on to a fragment.
 */
package weldetro.netpoint.weldetro.beugelpassen;

import android.content.Intent;

public interface OnActivityResultListenerCustom {
    void onActivityResultEvent(int requestCode, int resultCode, Intent data);
}
