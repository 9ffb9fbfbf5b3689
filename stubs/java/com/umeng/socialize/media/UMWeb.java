// Stand-in for the Umeng share SDK's UMWeb (com.umeng.socialize.media), which is not served here:
// a web page to share, with its title, description and thumbnail.
package com.umeng.socialize.media;

/**
 * 分享网页
 */
public class UMWeb {

    private final String url;
    private String title;
    private String description;
    private UMImage thumb;

    public UMWeb(String url) {
        this.url = url;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setThumb(UMImage thumb) {
        this.thumb = thumb;
    }

    @Override
    public String toString() {
        return "UMWeb(" + url + ", " + title + ", " + description + ", " + thumb + ")";
    }
}
