/*
 * Serializable product-type card holding ten strings, including prices, offer data, two image
 * fields, StyId and a wish flag. The constructor assigns fields in a different order from its
 * parameters, but each value still lands in its matching field. Only wish_flag can change after
 * construction, through setWishList, and getWishFlag reads it back.
 */
package com.fenlenor.kapishgroup.model_data;

import java.io.Serializable;

public class ShowAllProductTypeData implements Serializable {
    String Sub_Category_Name, Product_Type, Category_Name;
    String Product_Images,Strike_Price,OfferPercent,Product_Images3,StyId,Offer_Amount2,wish_flag;
    /**
     * subcategoryname fills Sub_Category_Name, styid fills StyId, offeramount fills Offer_Amount2
     * and flag fills wish_flag; the remaining parameters share their field names.
     */
    public ShowAllProductTypeData(String subcategoryname, String Product_Type, String Category_Name,String Product_Images,String Strike_Price,String OfferPercent,String Product_Images3,String styid,String offeramount,String flag ) {
        this.Sub_Category_Name = subcategoryname;
        this.Product_Type = Product_Type;
        this.Category_Name = Category_Name;
        this.Strike_Price=Strike_Price;
        this.OfferPercent=OfferPercent;
        this.Product_Images3=Product_Images3;
        this.StyId=styid;
        this.Product_Images=Product_Images;
        this.Offer_Amount2=offeramount;
        this.wish_flag=flag;
    }

    public void setWishList(String flag) {
        this.wish_flag=flag;
    }

    public String getWishFlag() {
        return wish_flag;
    }

    /**
     * Returns Offer_Amount2, the value passed in as offeramount.
     */
    public String getOfferAount() {
        return Offer_Amount2;
    }

    public String getSub_Category_Name() {
        return Sub_Category_Name;
    }

    public String getProduct_Type() {
        return Product_Type;
    }

    public String getCategory_Name() {
        return Category_Name;
    }

    public String getProduct_Images() {
        return Product_Images;
    }

    public String getStrikePrice() {
        return Strike_Price;
    }

    public String getOfferPercent() {
        return OfferPercent;
    }

    public String getProduct_Images3() {
        return Product_Images3;
    }

    public String getStyId() {
        return StyId;
    }
}
