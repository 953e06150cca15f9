/*
 * Serializable filter option holding an ID, a NAME and a CHECK flag. CHECK is the only field with
 * a setter, so selection state can change after construction while ID and NAME stay fixed.
 */
package com.fenlenor.kapishgroup.model_data;

import java.io.Serializable;

public class FilterItemData  implements Serializable {
    String ID,NAME;
    boolean CHECK;

    public FilterItemData(String ID, String NAME, boolean CHECK) {
        this.ID = ID;
        this.NAME = NAME;
        this.CHECK = CHECK;
    }

    public String getID() {
        return ID;
    }

    public String getNAME() {
        return NAME;
    }

    public boolean getCHECK() {
        return CHECK;
    }

    public void setCHECK(boolean check) {
        CHECK=check;
    }
}
