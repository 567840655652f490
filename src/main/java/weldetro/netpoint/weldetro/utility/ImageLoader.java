/*
 * Declares overloads that load an image from a URL into either an ImageView or a Picasso Target,
 * optionally with a placeholder, a crop flag or a BearerTokenType; the behaviour is left to
 * implementations.
 */
package weldetro.netpoint.weldetro.utility;

import android.widget.ImageView;

import com.squareup.picasso.Target;

public interface ImageLoader {
    void loadImage(String url, ImageView target);

    void loadImage(String url, Target target);

    void loadImage(String url, int placeholder, ImageView target);

    void loadImage(String url, int placeholder, ImageView target, BearerTokenType tokenType);

    void loadImage(String url, int placeholder, Target target);

    void loadImage(String url, int placeholder, Target target, BearerTokenType tokenType);

    void loadImage(String url, int placeholder, ImageView target, boolean cropImage);

    void loadImage(String url, int placeholder, ImageView target, boolean cropImage, BearerTokenType tokenType);
}
