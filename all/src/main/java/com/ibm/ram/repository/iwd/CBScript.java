package com.ibm.ram.repository.iwd;

/**
 * The description of a script package that the package carries in its own JSON file: what to run,
 * where, and the environment keys it takes.
 */
public class CBScript {
    private String version;
    private String description;
    private String command;
    private String commandargs;
    private String location;
    private String log;
    private long timeout;
    private ScriptKey[] keys;

    public CBScript() {
    }

    public String getVersion() {
        return version;
    }

    public String getDescription() {
        return description;
    }

    public String getCommand() {
        return command;
    }

    public String getCommandargs() {
        return commandargs;
    }

    public String getLocation() {
        return location;
    }

    public String getLog() {
        return log;
    }

    public long getTimeout() {
        return timeout;
    }

    public ScriptKey[] getKeys() {
        return keys;
    }

}
