package com.zenrorel.media.preview.model.url;

/**
 * A picture known by a thumbnail ({@link #getUrl()}) and its original: the previewer shows the
 * thumbnail at once and puts the original in its place as soon as it has loaded.
 */
public class ImageThumbAutoOriginUrl extends ImageUrl {

    private String originUrl;

    public ImageThumbAutoOriginUrl(String thumbUrl, String originUrl) {
        super(thumbUrl);
        this.originUrl = originUrl;
    }

    public String getThumbUrl() {
        return getUrl();
    }

    public String getOriginUrl() {
        return originUrl;
    }

    public void setOriginUrl(String originUrl) {
        this.originUrl = originUrl;
    }
}
