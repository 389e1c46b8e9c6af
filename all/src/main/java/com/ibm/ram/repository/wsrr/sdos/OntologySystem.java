/*
 * Holds a classification system's URI, name, description and notEmpty flag as a plain bean with a
 * no-argument constructor; each field changes only through its setter.
 */
package com.ibm.ram.repository.wsrr.sdos;

/**
 * A service-registry classification system as shown in the repository.
 */
public class OntologySystem {
    private String uri;
    private String name;
    private String description;
    /**
     * Defaults to false, so a system whose flag was never set reads as empty.
     */
    private boolean notEmpty;

    public OntologySystem() {
    }


    public String getUri() {
        return uri;
    }


    public void setUri(String uri) {
        this.uri = uri;
    }


    public String getName() {
        return name;
    }


    public void setName(String name) {
        this.name = name;
    }


    public String getDescription() {
        return description;
    }


    public void setDescription(String description) {
        this.description = description;
    }


    public boolean isNotEmpty() {
        return notEmpty;
    }


    public void setNotEmpty(boolean notEmpty) {
        this.notEmpty = notEmpty;
    }

}
