/*
 * Loads images into ImageViews or Picasso Targets, with overloads that fill in the default
 * placeholder, cropping for ImageViews, no cropping for Targets, and no bearer token. Every path
 * ends in CreatePicassoRequest, which has ApiUtility choose the token for the URL's host before
 * Picasso loads it, and which falls back to the placeholder drawable when the URL is blank.
 */
package weldetro.netpoint.weldetro.utility;

import android.content.Context;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.squareup.picasso.Target;

import weldetro.netpoint.weldetro.R;

import timber.log.Timber;

public class ImageLoaderPicasso implements ImageLoader {
    private final Context context;

    public ImageLoaderPicasso(Context context) {
        this.context = context;
    }

    @Override
    public void loadImage(String url, ImageView target) {
        loadImage(url, R.drawable.placeholder, target);
    }

    @Override
    public void loadImage(String url, Target target) {
        loadImage(url, R.drawable.placeholder, target);
    }

    @Override
    public void loadImage(String url, int placeholder, ImageView target) {
        // ImageView loads use fit().centerCrop() by default; only the overload that takes
        // cropImage can turn it off.
        loadImage(url, placeholder, target, true, BearerTokenType.NONE);
    }

    @Override
    public void loadImage(String url, int placeholder, ImageView target, BearerTokenType tokenType) {
        loadImage(url, placeholder, target, true, tokenType);
    }

    @Override
    public void loadImage(String url, int placeholder, Target target) {
        loadImage(url, placeholder, target, BearerTokenType.NONE);
    }

    @Override
    public void loadImage(String url, int placeholder, Target target, BearerTokenType tokenType) {
        try {
            // Target loads are never cropped, since Picasso's fit() needs an ImageView to measure.
            RequestCreator requestCreator = CreatePicassoRequest(url, placeholder, false, tokenType);
            requestCreator.into(target);
        } catch (Exception ex) {
            // Errors while building or starting the request are logged as warnings instead of
            // reaching the caller, and the target then receives nothing.
            Timber.w(ex);
        }
    }

    @Override
    public void loadImage(String url, int placeholder, ImageView target, boolean cropImage) {
        loadImage(url, placeholder, target, cropImage, BearerTokenType.NONE);
    }

    @Override
    public void loadImage(String url, int placeholder, ImageView target, boolean cropImage, BearerTokenType tokenType) {
        try {
            RequestCreator requestCreator = CreatePicassoRequest(url, placeholder, cropImage, tokenType);
            requestCreator.into(target);
        } catch (Exception ex) {
            Timber.w(ex);
        }
    }

    private RequestCreator CreatePicassoRequest(String url, int placeholder, boolean cropImage, BearerTokenType tokenType) {
        Picasso picasso = Picasso.get();
        RequestCreator requestCreator;

        // A null, empty or whitespace-only URL loads the placeholder resource itself and skips the
        // token choice.
        if (url != null && !url.trim().isEmpty()) {
            // Chooses the bearer token by the URL's host before the load is started; ApiUtility
            // must already be constructed, since getInstance() is null until then.
            ApiUtility.getInstance().SetTokenForUrl(url, tokenType);
            requestCreator = picasso.load(url);
        } else {
            requestCreator = picasso.load(placeholder);
        }

        if (cropImage) {
            requestCreator.fit().centerCrop();
        }

        // The placeholder also serves as the error image when the load fails.
        return requestCreator.error(placeholder);
    }
}
