package com.ibm.ram.ccmdb.ws;

import java.io.Serializable;

/**
 * corresponds for complex type with elements definition.
 */
public class CLASSUSEWITH implements Serializable {

    /**
     * All fields are arrays and stay null until set; TOPLEVEL is the only boolean field, and
     * CLASSUSEWITHID is the only long field.
     */
    private MXLongQueryType[] CLASSUSEWITHID;
    private MXStringQueryType[] DESCRIPTION;
    private MXStringQueryType[] OBJECTNAME;
    private MXStringQueryType[] OBJECTVALUE;
    private MXBooleanQueryType[] TOPLEVEL;

    /**
     * Get the CLASSUSEWITHID.
     * @return the CLASSUSEWITHID
     */
    public MXLongQueryType[] getCLASSUSEWITHID() {
        // Returns the stored array, not a copy.
        return CLASSUSEWITHID;
    }

    /**
     * Set the CLASSUSEWITHID.
     * @param CLASSUSEWITHID the CLASSUSEWITHID to set
     */
    public void setCLASSUSEWITHID(MXLongQueryType[] CLASSUSEWITHID) {
        // Keeps the caller's array by reference; passing null clears the field.
        this.CLASSUSEWITHID = CLASSUSEWITHID;
    }

    /**
     * get the CLASSUSEWITHID by index.
     * @param idx index
     * @return the CLASSUSEWITHID
     */
    public MXLongQueryType getCLASSUSEWITHID(int idx) {
        // Throws NullPointerException if never set, and ArrayIndexOutOfBoundsException for idx
        // outside 0..length-1.
        return CLASSUSEWITHID[idx];
    }

    /**
     * set the CLASSUSEWITHID by index.
     * @param idx index
     * @param CLASSUSEWITHID the CLASSUSEWITHID to set
     */
    public void setCLASSUSEWITHID(int idx, MXLongQueryType CLASSUSEWITHID) {
        // Cannot add elements; the array must already be long enough for idx.
        this.CLASSUSEWITHID[idx] = CLASSUSEWITHID;
    }

    /**
     * Get the DESCRIPTION.
     * @return the DESCRIPTION
     */
    public MXStringQueryType[] getDESCRIPTION() {
        return DESCRIPTION;
    }

    /**
     * Set the DESCRIPTION.
     * @param DESCRIPTION the DESCRIPTION to set
     */
    public void setDESCRIPTION(MXStringQueryType[] DESCRIPTION) {
        this.DESCRIPTION = DESCRIPTION;
    }

    /**
     * get the DESCRIPTION by index.
     * @param idx index
     * @return the DESCRIPTION
     */
    public MXStringQueryType getDESCRIPTION(int idx) {
        return DESCRIPTION[idx];
    }

    /**
     * set the DESCRIPTION by index.
     * @param idx index
     * @param DESCRIPTION the DESCRIPTION to set
     */
    public void setDESCRIPTION(int idx, MXStringQueryType DESCRIPTION) {
        this.DESCRIPTION[idx] = DESCRIPTION;
    }

    /**
     * Get the OBJECTNAME.
     * @return the OBJECTNAME
     */
    public MXStringQueryType[] getOBJECTNAME() {
        return OBJECTNAME;
    }

    /**
     * Set the OBJECTNAME.
     * @param OBJECTNAME the OBJECTNAME to set
     */
    public void setOBJECTNAME(MXStringQueryType[] OBJECTNAME) {
        this.OBJECTNAME = OBJECTNAME;
    }

    /**
     * get the OBJECTNAME by index.
     * @param idx index
     * @return the OBJECTNAME
     */
    public MXStringQueryType getOBJECTNAME(int idx) {
        return OBJECTNAME[idx];
    }

    /**
     * set the OBJECTNAME by index.
     * @param idx index
     * @param OBJECTNAME the OBJECTNAME to set
     */
    public void setOBJECTNAME(int idx, MXStringQueryType OBJECTNAME) {
        this.OBJECTNAME[idx] = OBJECTNAME;
    }

    /**
     * Get the OBJECTVALUE.
     * @return the OBJECTVALUE
     */
    public MXStringQueryType[] getOBJECTVALUE() {
        return OBJECTVALUE;
    }

    /**
     * Set the OBJECTVALUE.
     * @param OBJECTVALUE the OBJECTVALUE to set
     */
    public void setOBJECTVALUE(MXStringQueryType[] OBJECTVALUE) {
        this.OBJECTVALUE = OBJECTVALUE;
    }

    /**
     * get the OBJECTVALUE by index.
     * @param idx index
     * @return the OBJECTVALUE
     */
    public MXStringQueryType getOBJECTVALUE(int idx) {
        return OBJECTVALUE[idx];
    }

    /**
     * set the OBJECTVALUE by index.
     * @param idx index
     * @param OBJECTVALUE the OBJECTVALUE to set
     */
    public void setOBJECTVALUE(int idx, MXStringQueryType OBJECTVALUE) {
        this.OBJECTVALUE[idx] = OBJECTVALUE;
    }

    /**
     * Get the TOPLEVEL.
     * @return the TOPLEVEL
     */
    public MXBooleanQueryType[] getTOPLEVEL() {
        // Returns the shared boolean-query array; editing it edits this object.
        return TOPLEVEL;
    }

    /**
     * Set the TOPLEVEL.
     * @param TOPLEVEL the TOPLEVEL to set
     */
    public void setTOPLEVEL(MXBooleanQueryType[] TOPLEVEL) {
        this.TOPLEVEL = TOPLEVEL;
    }

    /**
     * get the TOPLEVEL by index.
     * @param idx index
     * @return the TOPLEVEL
     */
    public MXBooleanQueryType getTOPLEVEL(int idx) {
        // Same null and bounds rules as getCLASSUSEWITHID(int).
        return TOPLEVEL[idx];
    }

    /**
     * set the TOPLEVEL by index.
     * @param idx index
     * @param TOPLEVEL the TOPLEVEL to set
     */
    public void setTOPLEVEL(int idx, MXBooleanQueryType TOPLEVEL) {
        // Same rules as the other indexed setters: the array must be set and must cover idx.
        this.TOPLEVEL[idx] = TOPLEVEL;
    }

}
