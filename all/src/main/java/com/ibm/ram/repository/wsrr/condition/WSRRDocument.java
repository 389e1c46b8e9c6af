/*
 * Holds one service-registry object's bsrURI, name, namespace, version and type as a plain bean;
 * every field starts null and changes only through its setter, as the name search fills them one
 * by one.
 */
package com.ibm.ram.repository.wsrr.condition;

/**
 * A published service-registry object an asset can be related to: its bsrURI (id), name, namespace, version
 * and type.
 */
public class WSRRDocument {
    private String id;
    private String name;
    private String namespace;
    private String version;
    private String type;

    public WSRRDocument() {
    }


    public String getId() {
        return id;
    }


    public void setId(String id) {
        this.id = id;
    }


    public String getName() {
        return name;
    }


    public void setName(String name) {
        this.name = name;
    }


    public String getNamespace() {
        return namespace;
    }


    public void setNamespace(String namespace) {
        this.namespace = namespace;
    }


    public String getVersion() {
        return version;
    }


    public void setVersion(String version) {
        this.version = version;
    }


    public String getType() {
        return type;
    }


    /**
     * Stays null when the search result is not a GenericObject, because only then is a primary
     * type copied in.
     */
    public void setType(String type) {
        this.type = type;
    }

}
