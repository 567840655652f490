package weldetro.netpoint.weldetro;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "weldeTro.netpoint";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "weldetro";
  public static final int VERSION_CODE = 74;
  public static final String VERSION_NAME = "4.5.2";
  public static final boolean ENABLE_PRIVACY_POLICY_OPTION = false;
  public static final boolean SHOWPRAKTIJKNAAM_IN_DRAWER = true;
  public static final boolean SUPPORTS_LANDING_PAGE = false;
  public static final boolean SUPPORTS_VERZEKERING_PAGE = false;
  public static final int ORTHO_CODE = -1;
  public static final String EMBEDDED_VIDEO_NAME = null;
  public static final String ORTHOS_FILTER = "";
  public static final String WELDETRO_API_KEY = "YOUR_API_KEY";
  public static final String API_ENDPOINT_URL = "https://api.vendor.example";
  public static final String API_ENDPOINT_PATH = "/api";
  public static final String PHOTOS_API_PATH = "api/weldetro/patient";
  public static final int MAX_LOGGED_IN_PATIENTS = 64;
  public static final int MIN_STORAGE_VERSION_CODE = 47;
}
