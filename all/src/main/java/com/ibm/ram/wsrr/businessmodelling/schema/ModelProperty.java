package com.ibm.ram.wsrr.businessmodelling.schema;

/**
 * A property of a business model by its name; type 0 is a property, 1 a relationship.
 */
public class ModelProperty {
    private String NCName;
    private int type;

    public ModelProperty() {
    }


    public String getNCName() {
        return NCName;
    }


    public void setNCName(String NCName) {
        this.NCName = NCName;
    }


    public int getType() {
        return type;
    }


    public void setType(int type) {
        this.type = type;
    }

}
