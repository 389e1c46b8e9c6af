/*
 * Holds two MXStringType values, SITEID and WONUM, in a mutable serializable bean; both start null
 * and setters store references without checks.
 */
package com.ibm.ram.ccmdb.ws;

public class WOCHANGEKeyType  implements java.io.Serializable {
    private MXStringType SITEID;

    private MXStringType WONUM;

    public WOCHANGEKeyType() {
    }

    public MXStringType getSITEID() {
        return SITEID;
    }

    public void setSITEID(MXStringType SITEID) {
        this.SITEID = SITEID;
    }

    public MXStringType getWONUM() {
        return WONUM;
    }

    public void setWONUM(MXStringType WONUM) {
        this.WONUM = WONUM;
    }
}
