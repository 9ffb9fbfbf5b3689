// Stand-in for the Umeng share SDK's UMMin (com.umeng.socialize.media), which is not served here:
// a Weixin mini program page to share (its fallback web address, title, description, thumbnail,
// page path and the mini program's original id).
package com.umeng.socialize.media;

/**
 * 分享小程序
 */
public class UMMin {

    private final String url;
    private String title;
    private String description;
    private UMImage thumb;
    private String path;
    private String userName;

    /**
     * @param url 低版本微信打开的网页地址
     */
    public UMMin(String url) {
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

    /**
     * @param path 小程序页面路径
     */
    public void setPath(String path) {
        this.path = path;
    }

    /**
     * @param userName 小程序原始id
     */
    public void setUserName(String userName) {
        this.userName = userName;
    }

    @Override
    public String toString() {
        return "UMMin(" + url + ", " + title + ", " + description + ", " + thumb + ", " + path + ", " + userName + ")";
    }
}
