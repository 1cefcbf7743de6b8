/*
 * Read-only, Serializable article record holding cover URLs, source and time exactly as received.
 */
package com.home.entry;

import java.io.Serializable;
import java.util.List;

/**
 * A news article. big_cover "1" shows the covers as a grid; url is the page WebViewActivity opens.
 */
public class HomeArticleResp implements Serializable {
    private String title;
    /**
     * Compared as text, so the string "1", not the number 1, selects the grid.
     */
    private String big_cover;
    private List<String> cover_url;
    private String source;
    private String time;
    private String url;

    public String getTitle() {
        return title;
    }

    public String getBig_cover() {
        return big_cover;
    }

    public List<String> getCover_url() {
        return cover_url;
    }

    public String getSource() {
        return source;
    }

    public String getTime() {
        return time;
    }

    public String getUrl() {
        return url;
    }
}
