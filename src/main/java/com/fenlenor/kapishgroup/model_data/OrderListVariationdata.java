/*
 * Serializable line item of an order, holding twelve strings: product name, quantity, image,
 * design number, metal, diamond and CS amounts and weights, purity and metal. Every value stays a
 * string exactly as passed, so weights and amounts must be parsed before arithmetic, and null
 * passes straight through. Implementing Serializable lets it travel inside a serialized
 * OrderListItem's variant list.
 */
package com.fenlenor.kapishgroup.model_data;

import java.io.Serializable;

public class OrderListVariationdata implements Serializable {

    /**
     * The field names ProductNAme and ProuctImg are mirrored exactly in getProductNAme and
     * getProuctImg, so renaming one means renaming its accessor too.
     */
    String ProductNAme, Quantity, ProuctImg;
    String designno, Metal_Amt, Metal_Wt, Diamond_Amt, Diamond_wt,CS_Amt,CS_Wt,Purity,Metal;

    /**
     * Twelve String arguments map one to one in order.
     */
    public OrderListVariationdata(String ProductName, String Qty, String ProductImage, String design, String METAL_AMT, String METAL_WT, String DIAMOND_AMT, String DIAMOND_WT, String CS_AMT,String CSWt,String Purity,String Metal) {
        this.ProductNAme = ProductName;
        this.Quantity = Qty;
        this.ProuctImg = ProductImage;
        this.designno = design;
        this.Metal_Amt = METAL_AMT;
        this.Metal_Wt = METAL_WT;
        this.Diamond_Amt = DIAMOND_AMT;
        this.Diamond_wt = DIAMOND_WT;
        this.CS_Amt = CS_AMT;
        this.CS_Wt = CSWt;
        this.Purity = Purity;
        this.Metal = Metal;
    }

    public String getCS_Amt() {
        return CS_Amt;
    }

    public String getCS_Wt() {
        return CS_Wt;
    }

    public String getPurity() {
        return Purity;
    }

    public String getMetal() {
        return Metal;
    }

    public String getProductNAme() {
        return ProductNAme;
    }

    public String getQuantity() {
        return Quantity;
    }

    public String getProuctImg() {
        return ProuctImg;
    }

    public String getdesignno() {
        return designno;
    }

    public String getMetal_Amt() {
        return Metal_Amt;
    }

    public String getMetal_Wt() {
        return Metal_Wt;
    }

    public String getDiamond_Amt() {
        return Diamond_Amt;
    }

    public String getDiamond_wt() {
        return Diamond_wt;
    }

}
