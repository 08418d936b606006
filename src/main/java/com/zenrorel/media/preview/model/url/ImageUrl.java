package com.zenrorel.media.preview.model.url;

import java.io.Serializable;

/**
 * One picture of the previewer, by its URL (http(s), content, file or a local path).
 */
public class ImageUrl implements Serializable {

    private String url;

    public ImageUrl(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
