/*
 * Holds one menu item's fields as strings, plus the JSON array of its image names, for the item
 * list.
 */
package com.cynorel.asadorgordo.model;

import org.json.JSONArray;

/**
 * One menu item as the ViewSubCategory endpoint gives it. menuImage is the first of imagesJsonArray.
 */
public class SubCategoryModel {

    String id, menuCategory, menuTitle, menuDesc, menuImage, menuPrice;
    /**
     * Kept as JSON; its text form reaches the details screen as the image_URL extra, as MenuTest
     * shows.
     */
    JSONArray imagesJsonArray;

    public SubCategoryModel(String id, String menuCategory, String menuTitle, String menuDesc,
                            String menuImage, String menuPrice, JSONArray imagesJsonArray) {
        this.id = id;
        this.menuCategory = menuCategory;
        this.menuTitle = menuTitle;
        this.menuDesc = menuDesc;
        // menuImage is passed in separately and not read from imagesJsonArray here, so the two
        // agree only if the caller keeps them so.
        this.menuImage = menuImage;
        this.menuPrice = menuPrice;
        this.imagesJsonArray = imagesJsonArray;
    }

    public String getMenuTitle() {
        return menuTitle;
    }

    public String getMenuDesc() {
        return menuDesc;
    }

    public String getMenuImage() {
        return menuImage;
    }

    public String getMenuPrice() {
        return menuPrice;
    }

    public JSONArray getImagesJsonArray() {
        return imagesJsonArray;
    }
}
