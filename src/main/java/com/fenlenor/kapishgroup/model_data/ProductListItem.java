/*
 * Holds one product line as eleven private strings set once through the constructor. Only Job_No
 * can be replaced afterwards, via setJob_No. Prices, quantity and offer stay strings, so callers
 * must parse them before doing arithmetic, and null or empty values are returned as given.
 */
package com.fenlenor.kapishgroup.model_data;

public class ProductListItem {
    private String cartid,Matel, Sub_Cat_Name, Price, Net_Payable, Default_Img, Job_No, Quantity,Slugify,strike_price,offer;

    /**
     * Several arguments are renamed on the way in: total_amount fills Price, pro_pic fills
     * Default_Img, job_no fills Job_No, quantity fills Quantity and slug fills Slugify.
     */
    public ProductListItem(String cartid,String Matel, String Sub_Cat_Name, String total_amount, String Net_Payable, String pro_pic, String job_no, String quantity,String slug,String strike_price,String offer) {
        this.cartid=cartid;
        this.Matel = Matel;
        this.Sub_Cat_Name = Sub_Cat_Name;
        this.Price = total_amount;
        this.Net_Payable = Net_Payable;
        this.Default_Img = pro_pic;
        this.Job_No = job_no;
        this.Quantity = quantity;
        this.Slugify = slug;
        this.strike_price=strike_price;
        this.offer=offer;
    }

    public String getoffer() {
        return offer;
    }

    public String getstrike_price() {
        return strike_price;
    }
    public String getcartid() {
        return cartid;
    }
    public String getMatel() {
        return Matel;
    }

    public String getSub_Cat_Name() {
        return Sub_Cat_Name;
    }

    public String getPrice() {
        return Price;
    }

    public String getNet_Payable() {
        return Net_Payable;
    }

    public String getDefault_Img() {
        return Default_Img;
    }

    public String getJob_No() {
        return Job_No;
    }
    public void setJob_No(String job_no){
        Job_No=job_no;
    }
    public String getQuantity() {
        return Quantity;
    }

    public String getSlugify() {
        return Slugify;
    }
}
