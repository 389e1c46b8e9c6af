package com.ibm.ram.repository.wsrr.sdos;

/**
 * A class of a service-registry classification system as shown in the repository, with its parent class or
 * system.
 */
public class OntologyClass {
    private String uri;
    private String name;
    private String description;
    private boolean subclassed;
    private Object parent;

    public OntologyClass() {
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


    public boolean isSubclassed() {
        return subclassed;
    }


    public void setSubclassed(boolean subclassed) {
        this.subclassed = subclassed;
    }


    /**
     * @return the parent class, or the system for a root class
     */
    public Object getParent() {
        return parent;
    }


    public void setParent(Object parent) {
        this.parent = parent;
    }

}
