/*
 * Holds one script package as plain properties. The fields from version through timeout have the
 * same names and types as CBScript's, which lets a package's own description line up with the
 * server's record. Unlike the other fields, id and webUrl have getters but no setters, so they
 * stay zero or null unless they are filled when the object is read.
 */
package com.ibm.ram.repository.iwd;

/**
 * A script package of a workload deployer server as its REST interface reads and writes it (JSON by
 * field name).
 */
public class IWDScript {
    /**
     * No setter exists, so it stays 0 unless it is filled when the object is read.
     */
    private long id;
    private String name;
    private String version;
    private String description;
    private String command;
    private String commandargs;
    private String location;
    private String log;
    private long timeout;
    /**
     * Read-only like id, so it stays null unless it is filled when the object is read.
     */
    private String webUrl;

    public IWDScript() {
    }

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getCommand() {
        return command;
    }

    public void setCommand(String command) {
        this.command = command;
    }

    public String getCommandargs() {
        return commandargs;
    }

    public void setCommandargs(String commandargs) {
        this.commandargs = commandargs;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getLog() {
        return log;
    }

    public void setLog(String log) {
        this.log = log;
    }

    public long getTimeout() {
        return timeout;
    }

    public void setTimeout(long timeout) {
        this.timeout = timeout;
    }

    public String getWebUrl() {
        return webUrl;
    }

}
