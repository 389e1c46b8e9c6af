package com.ibm.ram.repository.wsrr.sdos;

/**
 * A template or business model of the service registry that published assets can follow; the type is TEMPLATE,
 * MODEL or ANY.
 */
public class Template {
    private String id;
    private String name;
    private String type;
    private String version;
    private String namespace;

    public Template() {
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


    public String getType() {
        return type;
    }


    public void setType(String type) {
        this.type = type;
    }


    public String getVersion() {
        return version;
    }


    public void setVersion(String version) {
        this.version = version;
    }


    public String getNamespace() {
        return namespace;
    }


    public void setNamespace(String namespace) {
        this.namespace = namespace;
    }

}
