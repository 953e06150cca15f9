/*
 * Holds one product type as code, name, image and Ptid strings, set by the constructor and read
 * through getters; nothing is validated.
 */
package com.fenlenor.kapishgroup.model_data;

public class ProducetTypeWiseData {
    String Product_Code, Product_Name, Product_Image,Ptid;


    /**
     * The fourth argument, ptid, is stored in Ptid.
     */
    public ProducetTypeWiseData(String Product_Code, String Product_Name, String Product_Image,String ptid) {
        this.Product_Code = Product_Code;
        this.Product_Name = Product_Name;
        this.Product_Image = Product_Image;
        this.Ptid=ptid;
    }

    public String getPtid() {
        return Ptid;
    }

    public String getProduct_Code() {
        return Product_Code;
    }

    public String getProduct_Name() {
        return Product_Name;
    }

    public String getProduct_Image() {
        return Product_Image;
    }
}
