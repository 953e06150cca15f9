/*
 * Holds one category entry as five strings set by the constructor and exposed through getters,
 * with no setters or validation.
 */
package com.fenlenor.kapishgroup.model_data;

public class CategoryWiseData {
    String CNid,catID;
    String CA_Code,Category_Name,Category_Image;

    /**
     * The fifth argument, CATID, lands in catID and is read back by getCAT_ID, while CategoryName
     * fills Category_Name.
     */
    public CategoryWiseData(String CNid, String CA_Code, String CategoryName, String Category_Image,String CATID) {
        this.CNid = CNid;
        this.CA_Code = CA_Code;
        this.Category_Name = CategoryName;
        this.Category_Image = Category_Image;
        this.catID=CATID;
    }


    public String getCAT_ID() {
        return catID;
    }

    public String getCNid() {
        return CNid;
    }

    public String getCA_Code() {
        return CA_Code;
    }

    public String getCategory_Name() {
        return Category_Name;
    }

    public String getCategory_Image() {
        return Category_Image;
    }
}
