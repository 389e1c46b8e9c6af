package com.ibm.ram.repository.iwd;

/**
 * The extension a script of a workload deployer server carries to link it to the asset it was
 * published from, with the repository times it was created and last updated (JSON by field name).
 */
public class IWDRAMExtension {
    private long resourceid;
    private String resourcetype;
    private String ownername;
    private String text;
    private String link;
    private long ramcreated;
    private long ramupdated;

    public IWDRAMExtension() {
    }

    public void setResourceid(long resourceid) {
        this.resourceid = resourceid;
    }

    public void setResourcetype(String resourcetype) {
        this.resourcetype = resourcetype;
    }

    public void setOwnername(String ownername) {
        this.ownername = ownername;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public void setRamcreated(long ramcreated) {
        this.ramcreated = ramcreated;
    }

    public long getRamupdated() {
        return ramupdated;
    }

    public void setRamupdated(long ramupdated) {
        this.ramupdated = ramupdated;
    }

}
