/*
 * A custom view that walks through a staged flow. First a shape is traced over a photo fitted to
 * the view, and the traced bounding box becomes a zoomed view of the photo. Taps then place
 * bracket images in two rows, and finally the brackets are mapped back onto the full-size photo
 * and saved as a PNG. The State field drives onTouchEvent, onDraw, undo and next. Sizes that
 * onDraw computes in NOZOOM (zoomMultiplier, cx, cy, MAX_BITMAP_DIMENSION) feed the zoom math in
 * onTouchEvent. setPath, setActivity and drawingViewStateListener are used without null checks, so
 * they must be set before drawing, touches or next.
 */
package weldetro.netpoint.weldetro.beugelpassen;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.media.ExifInterface;
import android.os.Environment;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import weldetro.netpoint.weldetro.R;
import weldetro.netpoint.weldetro.utility.ExifUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import timber.log.Timber;

public class DrawingView extends View {

    /**
     * The only type getOutputMediaFile accepts; any other value makes it return null.
     */
    static final private int MEDIA_TYPE_IMAGE = 100;

    /**
     * Steps in the order next moves through them; the listener receives 0, 1, 2 and 3 for NOZOOM,
     * FIRSTROW, SECONDROW and FINISH, and in DONE onDraw draws nothing.
     */
    public enum State {
        NOZOOM, FIRSTROW, SECONDROW, FINISH, DONE
    }

    private DrawingViewActivity activity;

    /**
     * Called with the step index each time the state changes, so it must be assigned before the
     * first valid trace finishes.
     */
    public DrawingViewStateListener drawingViewStateListener;

    //drawing path
    private Path drawPath;
    //drawing and canvas paint
    private Paint drawPaint, canvasPaint, linePaint;
    //initial color
    private final int paintColor = 0xFF660000;
    //canvas
    private Canvas drawCanvas;
    //canvas bitmap
    private Bitmap canvasBitmap;
    //brush sizes
    private float brushSize, lastBrushSize;
    //erase flag
    private final boolean erase = false;

    //size assumptions
    private static final double RELATIVE_BRACKET_SIZE = 0.030;
    /**
     * Static, so shared by every instance; it is read from the drawing canvas on each NOZOOM frame
     * and caps the zoomed photo size computed on touch-up.
     */
    private static int MAX_BITMAP_DIMENSION;
    /**
     * Only serves as the starting value of prevLoc in drawBrackets, which is replaced before any
     * previous bitmap is drawn.
     */
    private final Bitmap pic;
    /**
     * Bounding box of the current trace in view coordinates; -1 marks a value that has no point
     * yet.
     */
    private float xMin = -1, xMax  = -1, yMin = -1, yMax = -1;

    //bracket positions
    private final List<DrawItem> redrawList;
    /**
     * Second row of brackets; like redrawList, it holds zoomed-view coordinates until next runs in
     * FINISH.
     */
    private final List<DrawItem> redrawList2;

    //original and zoomed images
    private Bitmap photo = null;                            //given photo
    private Bitmap zoomedPhoto = null;                      //photo scaled so the drawn area fills the view
    private Bitmap fullScreenPhoto = null;                  //photo fitted to the view

    //remember path for storing photo
    private String path = "";

    /**
     * Starts in NOZOOM, so the first touches trace a shape rather than place brackets.
     */
    private State state = State.NOZOOM;

    /**
     * Set by setPath; until then onDraw draws no photo, because photo and its sizes do not exist
     * yet.
     */
    private boolean initialized = false;

    //parameters that remember important sizes of photos
    private double viewWidth = 0;                           //size of the whole view
    private double viewHeight = 0;
    private double photoWidth = 0;                          //size of the given photo
    private double photoHeight = 0;
    private double zoomedPhotoWidth = 0;                    //size of the zoomed photo
    private double zoomedPhotoHeight = 0;
    /**
     * Reference width for converting bracket positions, used both by next in FINISH and by obs.
     */
    private double fullScreenWidth = 0;                     //size of the photo fitted to drawingview
    private double fullScreenHeight = 0;

    //zoom multiplier(how much the picture is scaled)
    private double zoomMultiplier = 0;

    //Locations of the area you have zoomed into on the original picture
    private double xMinOnOriginal = 0;
    /**
     * Derived on touch-up by subtracting the letterbox offset cx or cy and dividing by
     * zoomMultiplier, giving pixels on the rotated photo.
     */
    private double xMaxOnOriginal = 0;
    private double yMinOnOriginal = 0;
    private double yMaxOnOriginal = 0;

    //x and y corner of the zoomed area
    private double xCorner = 0;
    /**
     * Top-left of the shown area on the zoomed photo, shifted to centre the area; onDraw draws
     * zoomedPhoto at minus these values.
     */
    private double yCorner = 0;

    //If the picture fills the full width,
    // you might have blank space on the height axis (and viceversa)
    //calculate by how much and save it here
    private float cx = 0;
    /**
     * Each is half the gap between the view and the fitted photo on that axis, so the fitted photo
     * is drawn centred.
     */
    private float cy = 0;

    //width and height of the area you zoomed in
    private double zoomedAreaHeight = 0;
    /**
     * Measured in zoomed-photo pixels and reduced together with the photo when the maximum bitmap
     * size forces a cap.
     */
    private double zoomedAreaWidth = 0;

    /**
     * Runs on an io thread when storePhoto subscribes. It draws the photo at full size, draws both
     * bracket rows on it, writes a PNG and hands its path to the activity's share screen.
     */
    Observable<Boolean> obs = Observable.create(new Observable.OnSubscribe<Boolean>() {
        @Override
        public void call(Subscriber<? super Boolean> subscriber) {
            Bitmap bitmap;

            // Same pixel size as the rotated photo, so the saved image keeps full resolution.
            bitmap = Bitmap.createBitmap((int) photoWidth, (int) photoHeight, Bitmap.Config.ARGB_8888);

            Canvas backCanvas = new Canvas();
            backCanvas.setBitmap(bitmap);

            backCanvas.drawBitmap(photo, 0, 0, new Paint());

            List<DrawItem> list, list2;
            // Copies are rescaled here so the live lists keep their full-screen coordinates.
            list = copyArrayList(redrawList);
            list2 = copyArrayList(redrawList2);

            // Converts full-screen coordinates to photo pixels; for example, a photo 4000 wide
            // fitted to 1000 gives ×4.
            double scaleMultiplier = photoWidth / fullScreenWidth;

            // Corners are 0 because next in FINISH already made the positions relative to the
            // fitted photo's origin.
            updateBracketLocations(list, scaleMultiplier, 0, 0);
            updateBracketLocations(list2, scaleMultiplier, 0, 0);

            // Both rows are drawn connected: a line between neighbours, with the bracket images on
            // top.
            drawBrackets(backCanvas, list, true);
            drawBrackets(backCanvas, list2, true);

            try {
                File pictureFile = getOutputMediaFile(MEDIA_TYPE_IMAGE);
                FileOutputStream fos = new FileOutputStream(pictureFile);

                bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
                fos.close();
                // The share activity is started from this background thread with the path of the
                // file just written.
                activity.startShareActivity(pictureFile.getAbsolutePath());

                // onCompleted below is what closes the progress dialog that storePhoto showed.
                subscriber.onNext(true);

            } catch (IOException e) {
                subscriber.onError(e);
            }

            subscriber.onCompleted();
        }
    });

    //bracket image and its version scaled to the zoomed photo
    private Bitmap originalPic = null;
    private Bitmap zoomedPic = null;

    /**
     * Decodes the bracket drawable twice: pic as a placeholder, and originalPic as the source that
     * is rescaled for each zoom.
     */
    public DrawingView(Context context, AttributeSet attrs){
        super(context, attrs);

        pic = BitmapFactory.decodeResource(getResources(), R.drawable.bracket);
        redrawList = new ArrayList<>();
        redrawList2 = new ArrayList<>();

        originalPic = BitmapFactory.decodeResource(getResources(), R.drawable.bracket);
        setupDrawing();
    }

    /**
     * drawPaint draws the traced path with a 10 px round stroke, canvasPaint dithers the backing
     * bitmap, and linePaint draws the 4 px dark gray lines between brackets.
     */
    private void setupDrawing() {

        brushSize = 10;
        lastBrushSize = 10;

        drawPath = new Path();

        drawPaint = new Paint();
        drawPaint.setColor(paintColor);
        drawPaint.setAntiAlias(true);
        drawPaint.setStrokeWidth(brushSize);
        drawPaint.setStyle(Paint.Style.STROKE);
        drawPaint.setStrokeJoin(Paint.Join.ROUND);
        drawPaint.setStrokeCap(Paint.Cap.ROUND);

        canvasPaint = new Paint(Paint.DITHER_FLAG);

        linePaint = new Paint();
        linePaint.setColor(Color.DKGRAY);
        linePaint.setAntiAlias(true);
        linePaint.setStrokeWidth(4);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeJoin(Paint.Join.ROUND);
        linePaint.setStrokeCap(Paint.Cap.ROUND);
    }

    /** Create a File for saving an image */
    private static File getOutputMediaFile(int type){
        File mediaStorageDir = new File(Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_PICTURES), "BeugelPassen");

        // Create the storage directory if it does not exist
        if (! mediaStorageDir.exists()){
            if (! mediaStorageDir.mkdirs()){
                Timber.tag("BeugelPassen").d("failed to create directory");
                return null;
            }
        }

        // Create a media file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss",  Locale.getDefault()).format(new Date());
        File mediaFile;
        if (type == MEDIA_TYPE_IMAGE){
            mediaFile = new File(mediaStorageDir.getPath() + File.separator +
                    "IMG_"+ timeStamp + ".png");
        } else {
            return null;
        }

        return mediaFile;
    }

    /**
     * The activity supplies the context for toasts, the share screen and the next button's
     * binding.
     */
    public void setActivity(DrawingViewActivity activity) {
        this.activity = activity;
    }

    /**
     * path is stored before rotatePhoto because rotatePhoto reads its EXIF data. Width and height
     * are read after rotation, so a 4000×3000 image tagged ROTATE_90 is recorded as 3000×4000.
     */
    public void setPath(String path){
        this.path = path;
        photo = BitmapFactory.decodeFile(path);
        rotatePhoto();
        photoWidth = photo.getWidth();
        photoHeight = photo.getHeight();

        initialized = true;
    }

    /**
     * Maps the EXIF orientation ROTATE_90, ROTATE_180 or ROTATE_270 to degrees and replaces photo
     * with a rotated copy. Other non-normal tags keep rotation at 0 and still produce a copy, and
     * an IOException leaves photo as decoded.
     */
    public void rotatePhoto(){
        ExifUtil exifUtil = new ExifUtil();
        int rotation = 0;

        try {
            int orientation = exifUtil.getExifOrientation(path);
            if (orientation != ExifInterface.ORIENTATION_NORMAL) {
                Matrix matrix = new Matrix();
                switch (orientation) {
                    case ExifInterface.ORIENTATION_ROTATE_270:
                        rotation = 270;
                        break;

                    case ExifInterface.ORIENTATION_ROTATE_180:
                        rotation = 180;
                        break;

                    case ExifInterface.ORIENTATION_ROTATE_90:
                        rotation = 90;
                        break;
                }

                matrix.postRotate(rotation);

                photo = Bitmap.createBitmap(photo, 0, 0, photo.getWidth(), photo.getHeight(), matrix, true);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    //respond to touch interaction
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float touchX = event.getX();
        float touchY = event.getY();

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if(state == State.NOZOOM) {
                    drawPath.moveTo(touchX, touchY);
                    updateMinMaxXYValues(touchX, touchY);
                } else if(state == State.FIRSTROW){
                    // zoomedPic exists here because it is built on the touch-up that enters
                    // FIRSTROW.
                    redrawList.add(new DrawItem(zoomedPic, touchX, touchY, true));
                } else if (state == State.SECONDROW) {
                    redrawList2.add(new DrawItem(zoomedPic, touchX, touchY, true));
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if(state==State.NOZOOM) {
                    drawPath.lineTo(touchX, touchY);
                    updateMinMaxXYValues(touchX, touchY);
                }
                break;
            case MotionEvent.ACTION_UP:
                if(state==State.NOZOOM) {
                    drawPath.lineTo(touchX, touchY);
                    updateMinMaxXYValues(touchX, touchY);

                    // Verify if shape drawn is valid
                    if(!invalidMinMaxXYValues()){
                        //get locations on original picture
                        xMinOnOriginal = (xMin-cx)/zoomMultiplier;
                        xMaxOnOriginal = (xMax-cx)/zoomMultiplier;
                        yMinOnOriginal = (yMin-cy)/zoomMultiplier;
                        yMaxOnOriginal = (yMax-cy)/zoomMultiplier;

                        // The scale at which the box's width fills the view; a box 1000 px wide on
                        // the photo in a 1080 view gives 1.08, so the zoomed photo is 4320×3240.
                        double viewZoomMultiplier = viewWidth / (xMaxOnOriginal - xMinOnOriginal);

                        zoomedPhotoWidth = (viewZoomMultiplier*photoWidth);
                        zoomedPhotoHeight = (viewZoomMultiplier*photoHeight);
                        zoomedAreaHeight = (viewZoomMultiplier)*(yMaxOnOriginal - yMinOnOriginal);
                        zoomedAreaWidth = (viewZoomMultiplier)*(xMaxOnOriginal - xMinOnOriginal);
                        xCorner = (viewZoomMultiplier)*xMinOnOriginal;
                        yCorner = (viewZoomMultiplier)*yMinOnOriginal;

                        // When either side exceeds the limit, every zoomed size and corner is
                        // multiplied by the same mult, so the larger side becomes exactly the
                        // limit and proportions hold. With a 4096 limit, 4320 gives mult ≈ 0.948.
                        if(zoomedPhotoWidth > MAX_BITMAP_DIMENSION || zoomedPhotoHeight > MAX_BITMAP_DIMENSION){

                            double mult;
                            // Comparing the two ratios picks the larger side as the one that sets
                            // mult.
                            if(zoomedPhotoWidth/MAX_BITMAP_DIMENSION > zoomedPhotoHeight/MAX_BITMAP_DIMENSION) {
                                mult = MAX_BITMAP_DIMENSION/zoomedPhotoWidth;
                            } else {
                                mult = MAX_BITMAP_DIMENSION/zoomedPhotoHeight;
                            }

                            zoomedPhotoWidth = mult*zoomedPhotoWidth;
                            zoomedPhotoHeight = mult*zoomedPhotoHeight;
                            xCorner = mult*xCorner;
                            yCorner = mult*yCorner;
                            zoomedAreaHeight = mult*zoomedAreaHeight;
                            zoomedAreaWidth = mult*zoomedAreaWidth;
                        }

                        // When the area is smaller than the view, the corner moves back by half
                        // the spare space so the area is centred. An area 500 high in a 1920 view
                        // moves yCorner up by 710, which can make it negative.
                        if (viewHeight>zoomedAreaHeight){
                            yCorner = yCorner - (viewHeight-zoomedAreaHeight)/2.0;
                        }

                        if (viewWidth>zoomedAreaWidth){
                            xCorner = xCorner - (viewWidth-zoomedAreaWidth)/2.0;
                        }

                        // The bracket image is a square 3% of the zoomed photo height, for example
                        // 0.03 × 3240 ≈ 97 px.
                        zoomedPhoto = scaleBitmap(photo, (int) zoomedPhotoWidth, (int) zoomedPhotoHeight);
                        zoomedPic = scaleBitmap(originalPic, (int) (RELATIVE_BRACKET_SIZE * 1.0 * zoomedPhotoHeight), (int)(RELATIVE_BRACKET_SIZE * 1.0 * zoomedPhotoHeight));

                        state = State.FIRSTROW;

                        drawingViewStateListener.onDrawingViewStateChanged(1);

                        // Clearing the path and box keeps the trace from showing over the zoomed
                        // photo and readies them for a new trace after undo.
                        drawPath.reset();
                        resetMinMaxXYValues();
                    } else {
                        drawPath.reset();
                        resetMinMaxXYValues();
                        showToast("Teken een cirkel om je mond");
                    }
                }
                break;
            default:
                return false;
        }

        //redraw
        invalidate();
        return true;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        //initialize value
        canvasBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        drawCanvas = new Canvas(canvasBitmap);
    }

    @Override

    protected void onDraw(Canvas canvas) {
        if (state != State.DONE) {
            //draw canvas

            canvas.drawBitmap(canvasBitmap, 0, 0, canvasPaint);

            if (initialized) {

                if (state == State.NOZOOM) {

                    if (getWidth() != 0 && getHeight() != 0) {

                        // Read before any zoom is computed, since onTouchEvent's cap on touch-up
                        // depends on it.
                        MAX_BITMAP_DIMENSION = canvas.getMaximumBitmapWidth();

                        viewWidth = getWidth();
                        viewHeight = getHeight();

                        //calculate needed increase or decrease, and it's multiplier
                        if (photoWidth > photoHeight) {
                            zoomMultiplier = viewWidth / photoWidth;
                        } else {
                            zoomMultiplier = viewHeight / photoHeight;
                        }

                        fullScreenWidth = photoWidth * zoomMultiplier;
                        fullScreenHeight = photoHeight * zoomMultiplier;

                        fullScreenPhoto = scaleBitmap(photo, (int) fullScreenWidth, (int) fullScreenHeight);

                        cx = (float) (viewWidth - fullScreenWidth == 0 ? 0 : Math.abs((viewWidth - fullScreenWidth) / 2));
                        cy = (float) (viewHeight - fullScreenHeight == 0 ? 0 : Math.abs((viewHeight - fullScreenHeight) / 2));
                        Timber.d(String.format("X:%f, Y:%f", cx, cy));

                        canvas.drawBitmap(fullScreenPhoto, (int) cx, (int) cy, new Paint());
                    }

                } else if (state == State.FIRSTROW || state == State.SECONDROW || state == State.FINISH) {
                    // The zoomed photo is offset by the corner, so its centred area lines up with
                    // the view's origin.
                    canvas.drawBitmap(zoomedPhoto, -(int) xCorner, -(int) yCorner, new Paint());
                }
            }

            //draw path
            canvas.drawPath(drawPath, drawPaint);

            // The row being placed is drawn as loose images, and finished rows are drawn
            // connected.
            if (state == State.FIRSTROW) {
                drawBrackets(canvas, redrawList, false);
            } else if (state == State.SECONDROW) {
                drawBrackets(canvas, redrawList, true);
                drawBrackets(canvas, redrawList2, false);
            } else if (state == State.FINISH) {
                drawBrackets(canvas, redrawList, true);
                drawBrackets(canvas, redrawList2, true);
            }
        }
    }

    /**
     * Connected mode with one item draws just that image. Otherwise, for each item after the
     * first, it draws the line from the previous item and then the previous image, so images cover
     * the line ends. For A, B and C the order is line AB, A, line BC, B, C. An empty list draws
     * nothing.
     */
    public void drawBrackets(Canvas canvas, List<DrawItem> locations, boolean connected){

        // Posted through runOnUiThread because obs calls this from a background thread. In
        // SECONDROW and FINISH onDraw calls this for both lists, and the later call with the
        // second list decides the button state.
        activity.runOnUiThread(() -> activity.binding.next.setEnabled(locations.size() > 1));

        Bitmap bitmap;
        if(connected) {
            if (locations.size() == 1){
                DrawItem loc = locations.get(0);
                bitmap = loc.getBitmap();
                canvas.drawBitmap(bitmap, loc.getX() - (bitmap.getWidth() / 2), loc.getY() - (bitmap.getHeight() / 2), null);
            } else {
                DrawItem prevLoc = new DrawItem(pic, 0, 0, true);

                for (int i = 0; i < locations.size(); i++) {
                    DrawItem loc = locations.get(i);

                    if (i != 0) {
                        float x1, x2, y1, y2;
                        x1 = prevLoc.getX();
                        y1 = prevLoc.getY();
                        x2 = loc.getX();
                        y2 = loc.getY();
                        canvas.drawLine(x1, y1, x2, y2, linePaint);

                        bitmap = prevLoc.getBitmap();
                        canvas.drawBitmap(bitmap, prevLoc.getX() - (bitmap.getWidth() / 2), prevLoc.getY() - (bitmap.getHeight() / 2), null);
                    }

                    if (i == locations.size() - 1) {
                        bitmap = loc.getBitmap();
                        canvas.drawBitmap(bitmap, loc.getX() - (bitmap.getWidth() / 2), loc.getY() - (bitmap.getHeight() / 2), null);
                    }

                    prevLoc = loc;
                }
            }
        } else {
            for(DrawItem loc : locations){
                bitmap = loc.getBitmap();
                canvas.drawBitmap(bitmap, loc.getX() - (bitmap.getWidth()/2), loc.getY() - (bitmap.getHeight()/2), null);
            }
        }
    }

    /**
     * targetWidth and targetHeight are target pixel sizes. The scale is target / current, e.g. 1000
     * / 4000 = 0.25. Returns null for a null bitmap or when creation throws.
     */
    public static Bitmap scaleBitmap(Bitmap bitmap, float targetWidth, float targetHeight) {
        //Scales bitmap to fit a certain width and height

        if (bitmap == null) {
            return null;
        }

        int width = bitmap.getWidth();
        int height = bitmap.getHeight();

        Matrix matrix = new Matrix();
        matrix.postScale(targetWidth / width, targetHeight / height);

        try {
            return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        } catch (Exception ex){
            return null;
        }
    }

    /**
     * Also true before any point, when all four values are -1.
     */
    public boolean invalidMinMaxXYValues(){
        return xMin==xMax || yMin==yMax;
    }

    /**
     * The first point after a reset fills all four values, because each still holds the -1
     * sentinel.
     */
    public void updateMinMaxXYValues(float touchX, float touchY){
        if(xMin == -1) {
            xMin = touchX;
        } else if(touchX < xMin){
            xMin = touchX;
        }

        if(xMax == -1) {
            xMax = touchX;
        } else if(touchX > xMax){
            xMax = touchX;
        }

        if(yMin == -1) {
            yMin = touchY;
        } else if(touchY < yMin){
            yMin = touchY;
        }

        if(yMax == -1) {
            yMax = touchY;
        } else if(touchY > yMax){
            yMax = touchY;
        }
    }

    public void resetMinMaxXYValues(){
        xMin = -1;
        xMax = -1;
        yMin = -1;
        yMax = -1;
    }

    /**
     * Uses the activity as context, so setActivity must have been called.
     */
    public void showToast(String msg){
        Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
    }

    //undo pressed
    public void undo(){
        if(state == State.FIRSTROW){
            if(!redrawList.isEmpty()){
                redrawList.remove(redrawList.size()-1);
            } else {
                state = State.NOZOOM;
                drawingViewStateListener.onDrawingViewStateChanged(0);
                zoomedPhoto = null;
            }
        } else if(state == State.SECONDROW) {
            if(!redrawList2.isEmpty()){
                redrawList2.remove(redrawList2.size()-1);
            } else{
                showToast("Er is niets om ongedaan te maken");
            }
        } else if (state == State.NOZOOM){
            showToast("Er is niets om ongedaan te maken");
        } else if (state == State.FINISH) {
            showToast("Er is niets om ongedaan te maken");
        }
        //redraw
        invalidate();
    }
    //next pressed
    public void next(){
        if(state==State.FIRSTROW) {

            if(!redrawList.isEmpty()){

                sortBracketsByX(redrawList);

                state = State.SECONDROW;
                drawingViewStateListener.onDrawingViewStateChanged(2);
            } else{
                showToast("Je hebt nog geen brackets geplaatst");
            }
        } else if(state==State.SECONDROW) {

            if(!redrawList2.isEmpty()){

                sortBracketsByX(redrawList2);

                state = State.FINISH;
                drawingViewStateListener.onDrawingViewStateChanged(3);
            } else{
                showToast("Je hebt nog geen brackets geplaatst");
            }
        } else if(state==State.FINISH) {
            double scaleMultiplier = fullScreenWidth / zoomedPhotoWidth;

            updateBracketLocations(redrawList, scaleMultiplier, xCorner, yCorner);
            updateBracketLocations(redrawList2, scaleMultiplier, xCorner, yCorner);

            storePhoto();

            state = State.DONE;
        } else if (state == State.NOZOOM) {
            showToast("Je hebt nog niet ingezoomd om brackets te plaatsen");
        }
        //redraw
        invalidate();
    }

    ///////////SORTING//////////////

    public void sortBracketsByX(List<DrawItem> drawItemList) {
        // Ascending x puts each row in left-to-right order, so connected lines join neighbours
        // rather than following tap order; the stable sort keeps equal x values in tap order.
        Collections.sort(drawItemList, new Comparator<DrawItem>() {
            @Override
            public int compare(DrawItem first, DrawItem second) {
                return Float.compare(first.getX(), second.getX());
            }
        });
    }

    ///////////UPDATE////////////////

    public void updateBracketLocations(List<DrawItem> drawItems, double scaleMultiplier, double cornerX, double cornerY) {
        Bitmap bitmap = drawItems.get(0).getBitmap();
        bitmap = scaleBitmap(bitmap, (float) (bitmap.getWidth()*scaleMultiplier), (float) (bitmap.getHeight()*scaleMultiplier));

        float newX, newY;

        for(DrawItem drawItem : drawItems){
            newX = (float) ((drawItem.getX() + cornerX) * scaleMultiplier);
            newY = (float) ((drawItem.getY() + cornerY) * scaleMultiplier);
            drawItem.setX(newX);
            drawItem.setY(newY);
            drawItem.setBitmap(bitmap);
        }
    }

    /**
     * Shows a non-cancellable spinner, runs obs on an io thread and receives its callbacks on the
     * main thread, where both completion and error close the dialog.
     */
    public void storePhoto(){

        final ProgressDialog progressDialog = new ProgressDialog(getContext());
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setIndeterminate(true);
        progressDialog.setMessage("Foto opslaan...");
        progressDialog.setCancelable(false);
        progressDialog.show();

        obs
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new Subscriber<Boolean>() {
                    @Override
                    public void onCompleted() {
                        progressDialog.cancel();
                    }

                    @Override
                    public void onError(Throwable e) {
                        progressDialog.cancel();
                        showToast("Er is iets fout gegaan met het opslaan van de foto");
                    }

                    @Override
                    public void onNext(Boolean aBoolean) {

                    }
                });
    }

    ///////////////HELPERS////////////

    public List<DrawItem> copyArrayList(List<DrawItem> olds) {
        List<DrawItem> news = new ArrayList<>();

        for(DrawItem old : olds){
            news.add(old.newCopy());
        }

        return news;
    }

    /**
     * A bounds-only pass reads the image size without decoding pixels. The side farther from its
     * target sets the factor, which is rounded down to a power of two. The image is then decoded
     * with that sample size, doubling it on each exception, and rotated by EXIF orientation; an
     * IOException returns null.
     */
    public Bitmap resizeBitMapImage(File fileToResize, int trgtwidth,int trgtheight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;

        BitmapFactory.decodeFile(fileToResize.getAbsolutePath(), options);

        int actualWidth = options.outWidth;
        int actualHeight = options.outHeight;

        boolean scaleByHeight = Math.abs(actualHeight - trgtheight) >= Math.abs(actualWidth - trgtwidth);

        double factor = 0;

        // Only past this size is a factor computed; otherwise factor stays 0.
        if((actualWidth*actualHeight)*2 >= 1638){
            if(scaleByHeight) {
                // Integer division, so 3000 / 1000 gives 3, and the power-of-two step below turns
                // that into 2.
                factor = actualHeight / trgtheight;
            } else {
                factor = actualWidth / trgtwidth;
            }

            int scale = (int) Math.pow(2, Math.floor(Math.log(factor) / Math.log(2)));
            factor = scale;
        }

        options.inJustDecodeBounds = false;
        options.inTempStorage = new byte[128];

        Bitmap scaledBitmap;
        while (true) {
            try {
                options.inSampleSize = (int) factor;
                scaledBitmap = BitmapFactory.decodeFile(fileToResize.getAbsolutePath(), options);
                break;
            } catch (Exception ex) {
                factor *= 2;
            }
        }

        ExifUtil exifUtil = new ExifUtil();
        int rotation = 0;

        try {
            // EXIF orientation is read from the same file that was decoded, mapped to degrees as
            // in rotatePhoto.
            int orientation = exifUtil.getExifOrientation(new File(fileToResize.getAbsolutePath()).getAbsolutePath());
            if (orientation != ExifInterface.ORIENTATION_NORMAL) {
                Matrix matrix = new Matrix();
                switch (orientation) {
                    case ExifInterface.ORIENTATION_ROTATE_270:
                        rotation = 270;
                        break;

                    case ExifInterface.ORIENTATION_ROTATE_180:
                        rotation = 180;
                        break;

                    case ExifInterface.ORIENTATION_ROTATE_90:
                        rotation = 90;
                        break;
                }

                matrix.postRotate(rotation);

                scaledBitmap = Bitmap.createBitmap(scaledBitmap, 0, 0, scaledBitmap.getWidth(), scaledBitmap.getHeight(), matrix, true);
            }
        } catch (IOException e) {
            e.printStackTrace();
            scaledBitmap = null;
        }

        return scaledBitmap;
    }
}
