/*
 * A name paired with a url, both only read here.
 */
package weldetro.netpoint.weldetro.api.Data.Patient;

public class DownloadableFile {
    private String name;
    private String url;

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }
}
