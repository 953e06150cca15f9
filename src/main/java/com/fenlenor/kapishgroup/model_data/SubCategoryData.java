/*
 * Holds three strings, CCaSId, a code and an image, set by the constructor and read through
 * getters, without setters or checks.
 */
package com.fenlenor.kapishgroup.model_data;

/**
 * Holds one subcategory.
 */
public class SubCategoryData {
    String CCaSId, SubCategoryCode,SubCategory_Image1;

    public SubCategoryData(String CCaSId, String SubCategoryCode, String SubCategory_Image) {
        this.CCaSId = CCaSId;
        this.SubCategoryCode = SubCategoryCode;
        this.SubCategory_Image1 = SubCategory_Image;
    }


    /**
     * Returns SubCategory_Image1, which holds the constructor's SubCategory_Image argument.
     */
    public String getSUB_IMAGE() {
        return SubCategory_Image1;
    }

    public String getCCaSId() {
        return CCaSId;
    }

    public String getSubCategoryCode() {
        return SubCategoryCode;
    }
}
