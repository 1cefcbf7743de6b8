/*
 * Read-only holder of an article's title, source, picture, time and target url; nothing here
 * assigns the fields, so they come only from deserialisation.
 */
package com.cyralio.entry;

/**
 * An article of the party-building list; image_url is a single picture URL.
 */
public class PartyBuildResp {
    private String title;
    private String source;
    private String image_url;
    /**
     * Kept as the string received, with no parsing here.
     */
    private String time;
    private String url;

    public String getTitle() {
        return title;
    }

    public String getSource() {
        return source;
    }

    public String getImage_url() {
        return image_url;
    }

    public String getTime() {
        return time;
    }

    public String getUrl() {
        return url;
    }
}
