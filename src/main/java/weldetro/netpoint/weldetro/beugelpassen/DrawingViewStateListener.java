package weldetro.netpoint.weldetro.beugelpassen;

public interface DrawingViewStateListener {
    /**
     * 0 outline, 1 first row, 2 second row, 3 finish.
     */
    void onDrawingViewStateChanged(int state);
}
