/*
 * Adds nothing to ServerResponse; only its success flag is read.
 */
package weldetro.netpoint.weldetro.api.Data.Response.Patient;

import weldetro.netpoint.weldetro.api.Data.ServerResponse;

public class PushSMSToggleResponse extends ServerResponse {
}
