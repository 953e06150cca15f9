/*
 * Holds one customization option as five strings, id, metal, purity, status and color. They are
 * passed to the constructor in that same order and returned unchanged by lower-case getters.
 */
package com.fenlenor.kapishgroup.model_data;

public class ProductDetailCustomizeData {
    String id, metal, purity, status,color;

    public ProductDetailCustomizeData(String id, String metal, String purity, String status, String color) {
        this.id = id;
        this.metal = metal;
        this.purity = purity;
        this.status = status;
        this.color = color;
    }

    public String getid() {
        return id;
    }

    public String getmetal() {
        return metal;
    }

    public String getpurity() {
        return purity;
    }

    public String getstatus() {
        return status;
    }

    public String getcolor() {
        return color;
    }
}
