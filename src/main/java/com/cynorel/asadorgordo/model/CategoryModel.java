/*
 * Holds one category's id, title, image name and description as strings, read by the category list
 * and its adapter.
 */
package com.cynorel.asadorgordo.model;

/**
 * One menu category as the ViewCategory endpoint gives it.
 */
public class CategoryModel {

    String catId, catTitle, catImage, catDesc;

    public CategoryModel(String catId, String catTitle, String catImage, String catDesc) {
        this.catId = catId;
        this.catTitle = catTitle;
        this.catImage = catImage;
        this.catDesc = catDesc;
    }

    public String getCatId() {
        return catId;
    }

    public String getCatTitle() {
        return catTitle;
    }

    public String getCatImage() {
        return catImage;
    }
}
