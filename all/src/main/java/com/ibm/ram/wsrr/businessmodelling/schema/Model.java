package com.ibm.ram.wsrr.businessmodelling.schema;

/**
 * A business model of the registry, named by its URI.
 */
public class Model {
    private String URI;

    public Model() {
    }


    public String getURI() {
        return URI;
    }


    public void setURI(String URI) {
        this.URI = URI;
    }

}
