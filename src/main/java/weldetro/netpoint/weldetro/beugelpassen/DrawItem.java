/*
 * Mutable holder for one placed bracket: its bitmap, the x and y of its centre, and a visible flag
 * that is set only in the constructor and has no getter.
 */
package weldetro.netpoint.weldetro.beugelpassen;

import android.graphics.Bitmap;

/**
 * A bracket placed on the photo: its bitmap and the point it is centred on.
 */
public class DrawItem {
    private Bitmap bitmap;
    private float x;
    private float y;
    private boolean visible;

    public DrawItem(Bitmap bitmap, float x, float y, boolean visible) {
        this.bitmap = bitmap;
        this.x = x;
        this.y = y;
        this.visible = visible;
    }

    /**
     * The copy shares the same Bitmap object but has its own coordinates, so moving the copy
     * leaves the original's position unchanged.
     */
    public DrawItem newCopy() {
        return new DrawItem(bitmap, x, y, visible);
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public float getX() {
        return x;
    }

    public void setX(float x) {
        this.x = x;
    }

    public float getY() {
        return y;
    }

    public void setY(float y) {
        this.y = y;
    }
}
