package com.ibm.ram.repository.wsrr.sdos;

/**
 * A service-registry template definition, by its bsrURI.
 */
public class ComplexTypeDefinition {
    private String bsrURI;

    public ComplexTypeDefinition() {
    }


    public String getBsrURI() {
        return bsrURI;
    }


    public void setBsrURI(String bsrURI) {
        this.bsrURI = bsrURI;
    }

}
