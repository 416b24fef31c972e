package com.quatavex.datingapp.pres.model;

/**
 * Pairs an int image value with display text; both fields are public and mutable.
 */
public class Page {
    public int r_image;
    public String text;

    public Page(int image, String text) {
        this.r_image = image;
        this.text = text;
    }
}
