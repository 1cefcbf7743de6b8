/*
 * Holds the version-check data that VersionMedel reads with Gson from the reply's data object;
 * with no setters, the fields are filled only by parsing.
 */
package com.zalnelix.app.entry;

/**
 * The current app version: version like "3.3.2", url of the package, coerce 1 = forced update,
 * describe the change text.
 */
public class VersionResp {
    private String version;
    private String url;
    private int coerce;
    private String describe;

    public String getVersion() {
        return version;
    }

    public String getUrl() {
        return url;
    }

    public int getCoerce() {
        return coerce;
    }

    public String getDescribe() {
        return describe;
    }
}
