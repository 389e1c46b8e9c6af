package com.ibm.ram.wsrr.sdo;

/**
 * A property of a registry object defined by users: a name and its value.
 */
public class UserDefinedProperty implements java.io.Serializable {
    private String name;
    private String value;

    public UserDefinedProperty() {
    }

    public UserDefinedProperty(
           String name,
           String value) {
        this.name = name;
        this.value = value;
    }


    public String getName() {
        return name;
    }


    public void setName(String name) {
        this.name = name;
    }


    public String getValue() {
        return value;
    }


    public void setValue(String value) {
        this.value = value;
    }

}
