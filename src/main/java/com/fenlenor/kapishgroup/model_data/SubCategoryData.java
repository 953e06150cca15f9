package com.fenlenor.kapishgroup.model_data;

/**
 * Holds one subcategory; the Category_Image argument fills SubCategory_Image1.
 */
public class SubCategoryData {
    String CCaSId, SubCategoryCode,SubCategory_Image1;

    public SubCategoryData(String CCaSId, String SubCategoryCode, String Category_Image) {
        this.CCaSId = CCaSId;
        this.SubCategoryCode = SubCategoryCode;
        this.SubCategory_Image1 = Category_Image;
    }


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
