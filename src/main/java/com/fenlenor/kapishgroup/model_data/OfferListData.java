/*
 * Holds one offer as four strings for id, name, type and amount, set once in the constructor and
 * read through getters. The amount stays a string, so any arithmetic must parse it first.
 */
package com.fenlenor.kapishgroup.model_data;

public class OfferListData {
    String Offid, Offer_Name, Offer_Type, Offer_Amount;

    public OfferListData(String Offid, String Offer_Name, String Offer_Type, String Offer_Amount) {
        this.Offid = Offid;
        this.Offer_Name = Offer_Name;
        this.Offer_Type = Offer_Type;
        this.Offer_Amount = Offer_Amount;
    }

    public String getOffid() {
        return Offid;
    }

    public String getOffer_Name() {
        return Offer_Name;
    }

    public String getOffer_Type() {
        return Offer_Type;
    }

    public String getOffer_Amount() {
        return Offer_Amount;
    }
}
