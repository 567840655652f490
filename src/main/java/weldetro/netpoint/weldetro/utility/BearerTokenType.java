package weldetro.netpoint.weldetro.utility;

/**
 * Which token ApiUtility.SetTokenType puts on the next request.
 */
public enum BearerTokenType {
    NONE,
    API_KEY,
    ACTIVE_USER,
    ACTIVE_PRAKTIJK
}
