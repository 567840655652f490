package androidx.recyclerview;

/**
 * The R file for AndroidX RecyclerView artifact.
 */
public final class R {
  private R() {}

  /**
   * Attributes of the RecyclerView artifact.
   */
  public static final class attr {
    /** Layout manager property. */
    public static int layoutManager = 2130969250;
    /** Fast scroller property. */
    public static int fastScrollEnabled = 2130969064;
    /** Fast scroller property. */
    public static int fastScrollHorizontalThumbDrawable = 2130969065;
    /** Fast scroller property. */
    public static int fastScrollHorizontalTrackDrawable = 2130969066;
    /** Fast scroller property. */
    public static int fastScrollVerticalThumbDrawable = 2130969067;
    /** Fast scroller property. */
    public static int fastScrollVerticalTrackDrawable = 2130969068;

    public static int recyclerViewStyle = 2130969568;
    public static int reverseLayout = 2130969576;
    public static int spanCount = 2130969654;
    public static int stackFromEnd = 2130969665;

    private attr() {}
  }

  /**
   * Dimensions of the RecyclerView artifact.
   */
  public static final class dimen {
    /**
     * Default thickness for fast scroller.
     */
    public static int fastscroll_default_thickness = 2131165378;
    /**
     * Margin of the fast scroller.
     */
    public static int fastscroll_margin = 2131165379;
    /**
     * Minimal range of the fast scroller.
     */
    public static int fastscroll_minimum_range = 2131165380;

    /**
     * Item touch helper max drag scroll per frame dimension.
     */
    public static int item_touch_helper_max_drag_scroll_per_frame = 2131165389;
    /**
     * Item touch helper swipe escape max velocity dimension.
     */
    public static int item_touch_helper_swipe_escape_max_velocity = 2131165390;
    /**
     * Item touch helper swipe escape velocity dimension.
     */
    public static int item_touch_helper_swipe_escape_velocity = 2131165391;

    private dimen() {}
  }

  /**
   * ID values of the RecyclerView artifact.
   */
  public static final class id {
    /** Item touch helper id. */
    public static int item_touch_helper_previous_elevation = 2131362142;

    private id() {}
  }

  /**
   * Styleable attributes of the RecyclerView artifact.
   */
  public static final class styleable {
    public static int[] RecyclerView = {16842948, 16842987, 16842993, 2130969064, 2130969065, 2130969066, 2130969067, 2130969068, 2130969250, 2130969576, 2130969654, 2130969665};

    public static int RecyclerView_android_orientation = 0;
    public static int RecyclerView_android_clipToPadding = 1;
    public static int RecyclerView_android_descendantFocusability = 2;
    public static int RecyclerView_fastScrollEnabled = 3;
    public static int RecyclerView_fastScrollHorizontalThumbDrawable = 4;
    public static int RecyclerView_fastScrollHorizontalTrackDrawable = 5;
    public static int RecyclerView_fastScrollVerticalThumbDrawable = 6;
    public static int RecyclerView_fastScrollVerticalTrackDrawable = 7;
    public static int RecyclerView_layoutManager = 8;
    public static int RecyclerView_reverseLayout = 9;
    public static int RecyclerView_spanCount = 10;
    public static int RecyclerView_stackFromEnd = 11;

    private styleable() {}
  }
}
