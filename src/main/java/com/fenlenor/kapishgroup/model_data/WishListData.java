/*
 * Holds one wishlist entry as eight strings: job number, design number, net payable, two image
 * fields, subcategory name, strike price and offer, all set once in the constructor in that order.
 * There are no setters, and prices stay strings, so callers must parse them before comparing or
 * summing.
 */
package com.fenlenor.kapishgroup.model_data;

public class WishListData {
    String job_no,designno,Net_Payable,Product_Images1,Product_Images2,Sub_Cat_Name,strike_price,offer;

    public WishListData(String job_no, String designno, String Net_Payable, String Product_Images1, String Product_Images2, String Sub_Cat_Name, String strike_price, String offer) {
        this.job_no = job_no;
        this.designno = designno;
        this.Net_Payable = Net_Payable;
        this.Product_Images1 = Product_Images1;
        this.Product_Images2 = Product_Images2;
        this.Sub_Cat_Name = Sub_Cat_Name;
        this.strike_price=strike_price;
        this.offer=offer;
    }

    public String getoffer() {
        return offer;
    }

    public String getstrike_price() {
        return strike_price;
    }

    public String getjob_no() {
        return job_no;
    }

    public String getdesignno() {
        return designno;
    }

    public String getNet_Payable() {
        return Net_Payable;
    }

    public String getProduct_Images1() {
        return Product_Images1;
    }

    public String getProduct_Images2() {
        return Product_Images2;
    }

    public String getSub_Cat_Name() {
        return Sub_Cat_Name;
    }
}
