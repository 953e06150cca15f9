/*
 * Holds one address record as nine strings, filled once through the constructor and read back
 * through one getter per field. There are no setters, and nothing validates or converts the
 * values, so null or empty input is returned unchanged.
 */
package com.fenlenor.kapishgroup.model_data;

public class AddressListData {
    String Addressid, Title, Name, address, District, State, Country, Pincode, Mobile;

    /**
     * Fields are assigned in declaration order except that address is assigned last, but callers
     * must still pass it as the fourth argument, after Name.
     */
    public AddressListData(String Addressid,String Title, String Name,String address, String District, String State, String Country, String Pincode, String Mobile) {
        this.Addressid = Addressid;
        this.Title = Title;
        this.Name = Name;
        this.District = District;
        this.State = State;
        this.Country = Country;
        this.Pincode = Pincode;
        this.Mobile = Mobile;
        this.address = address;
    }

    public String getAddressid() {
        return Addressid;
    }

    /**
     * Returns the Title field; the getter name differs from the field name.
     */
    public String getAddressTitle() {
        return Title;
    }

    public String getName() {
        return Name;
    }

    public String getAddress() {
        return address;
    }

    public String getDistrict() {
        return District;
    }

    public String getState() {
        return State;
    }

    public String getCountry() {
        return Country;
    }

    public String getPincode() {
        return Pincode;
    }

    public String getMobile() {
        return Mobile;
    }
}
