package com.ibm.ram.wsrr.sdo;

/**
 * A relationship of a registry object defined by users: a name and the bsrURIs of its targets.
 */
public class UserDefinedRelationship implements java.io.Serializable {
    private String name;
    private String[] targets;

    public UserDefinedRelationship() {
    }

    public UserDefinedRelationship(
           String name,
           String[] targets) {
        this.name = name;
        this.targets = targets;
    }


    public String getName() {
        return name;
    }


    public void setName(String name) {
        this.name = name;
    }


    public String[] getTargets() {
        return targets;
    }


    public void setTargets(String[] targets) {
        this.targets = targets;
    }

}
