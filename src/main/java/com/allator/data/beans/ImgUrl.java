package com.allator.data.beans;

import java.io.Serializable;

/**
 * A gallery picture: image is the picture, url where a tap on it leads.
 */
public class ImgUrl implements Serializable {
    private String url;
    private String image;

    public ImgUrl(String url, String image) {
        this.url = url;
        this.image = image;
    }

    public String getUrl() { return url; }
    public String getImage() { return image; }
}
