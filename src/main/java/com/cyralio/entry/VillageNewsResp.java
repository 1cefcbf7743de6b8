/*
 * Read-only, Serializable notice record; NoticeActivity picks the screen by type, and the detail
 * screens read the rest from the copy carried in the Intent.
 */
package com.cyralio.entry;

import java.io.Serializable;
import java.util.List;

/**
 * A village notice. type 1 is text, 2 voice, 3 a link (source_url). Carried to the notice screens as
 * an Intent extra.
 */
public class VillageNewsResp implements Serializable {
    private int type;
    private String title;
    private String content;
    private String job;
    /**
     * May be null; NoticeDetailsActivity checks for null before copying the images.
     */
    private List<String> image_url;
    /**
     * Played in list order; NoticeVoiceDteailsActivity hides playback when it is null or empty.
     */
    private List<String> voice_url;
    /**
     * Read only for type 3, when the notice opens in a web page.
     */
    private String source_url;
    private String time;

    public int getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getJob() {
        return job;
    }

    public List<String> getImage_url() {
        return image_url;
    }

    public List<String> getVoice_url() {
        return voice_url;
    }

    public String getSource_url() {
        return source_url;
    }

    public String getTime() {
        return time;
    }
}
