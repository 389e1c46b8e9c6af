package com.ibm.ram.repository.wsrr.sdos;

/**
 * A service-registry business model, by its URI.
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
