/*
 * Holds an image address plus an optional extension name, and keeps its own copy of the address
 * for getUrl.
 */
package com.next.space.image;

import com.zenrorel.media.preview.model.url.ImageUrl;

import java.io.Serializable;

public class CustomImageUrl extends ImageUrl implements Serializable {
    private String url, extName;
    public String getExtName(){
        return extName;
    }

    @Override
    public String getUrl() {
        return url;
    }

    public CustomImageUrl(String url, String ext) {
        super(url);
        extName = ext;
        this.url = url;
    }

    /**
     * Here extName stays null.
     */
    public CustomImageUrl(String url) {
        super(url);
        this.url = url;
    }
}
