package com.ixlanix.live.bean;

import android.graphics.Bitmap;

/**
 * What to share. The thumbnail comes from thumbUrl (an address or a local file) or else from
 * thumbImage; thumbCoverIcon, when above 0, is a drawable drawn over it. With no url, shareImage
 * asks to share the thumbnail itself as an image. miniProgramUrl is the page path for a mini
 * program share. Not serializable, since it may hold a Bitmap.
 */
public class ShareInfo {

    private int id;
    private String url;
    private String title;
    private String description;
    private String thumbUrl;
    private Bitmap thumbImage;
    private int thumbCoverIcon;
    private String miniProgramUrl;
    private boolean shareImage;

    public ShareInfo() {
    }

    public ShareInfo(int id, String url, String title, String description, String thumbUrl,
                     int thumbCoverIcon) {
        this.id = id;
        this.url = url;
        this.title = title;
        this.description = description;
        this.thumbUrl = thumbUrl;
        this.thumbCoverIcon = thumbCoverIcon;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getThumbUrl() {
        return thumbUrl;
    }

    public void setThumbUrl(String thumbUrl) {
        this.thumbUrl = thumbUrl;
    }

    public Bitmap getThumbImage() {
        return thumbImage;
    }

    public void setThumbImage(Bitmap thumbImage) {
        this.thumbImage = thumbImage;
    }

    public int getThumbCoverIcon() {
        return thumbCoverIcon;
    }

    public void setThumbCoverIcon(int thumbCoverIcon) {
        this.thumbCoverIcon = thumbCoverIcon;
    }

    public String getMiniProgramUrl() {
        return miniProgramUrl;
    }

    public void setMiniProgramUrl(String miniProgramUrl) {
        this.miniProgramUrl = miniProgramUrl;
    }

    public boolean isShareImage() {
        return shareImage;
    }

    public void setShareImage(boolean shareImage) {
        this.shareImage = shareImage;
    }
}
