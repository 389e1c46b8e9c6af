package com.ibm.ram.wsrr.sdo;

/**
 * A graph of registry objects: the bsrURI of its root object and all objects of the graph.
 */
public class WSRR implements java.io.Serializable {
    private String root;
    private BaseObject[] artefacts;

    public WSRR() {
    }

    public WSRR(
           String root,
           BaseObject[] artefacts) {
        this.root = root;
        this.artefacts = artefacts;
    }


    public String getRoot() {
        return root;
    }


    public void setRoot(String root) {
        this.root = root;
    }


    public BaseObject[] getArtefacts() {
        return artefacts;
    }


    public void setArtefacts(BaseObject[] artefacts) {
        this.artefacts = artefacts;
    }

    public BaseObject getArtefacts(int i) {
        return this.artefacts[i];
    }

    public void setArtefacts(int i, BaseObject _value) {
        this.artefacts[i] = _value;
    }

}
