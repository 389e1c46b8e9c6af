package com.ibm.ram.internal.client.ant.tasks;

import com.ibm.ram.cli.Ram;
import com.ibm.ram.internal.cli.command.MountCommand;
import com.ibm.ram.internal.client.ant.AntLogger;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.tools.ant.BuildException;

/**
 * This ANT task mounts assets.  All functionality happens in 
 * the actual {@link MountCommand} class.  
 */
public class MountTask extends RAMTask {

    private String id;
    private String version;
    private String query;
    private String server;
    private File directory;
    private File config;
    
    /**
     * @see org.apache.tools.ant.Task#execute()
     */
    public void execute() throws BuildException {
        super.execute();
        
        // The list forms a command line for MountCommand: the command name, the positional id and
        // version, then flag and value pairs.
        List<String> args = new ArrayList<String>();
        
        args.add("mount"); //$NON-NLS-1$
        
        // id and version are positional. A version given without an id fills the first positional
        // slot on its own.
        if (id != null) {
            args.add(id);
        }
        
        if (version != null) {
            args.add(version);
        }
        
        if (query != null) {
            args.add("-q"); //$NON-NLS-1$
            args.add(query);
        }
        
        if (server != null) {
            // Here -s carries the NFS server name. Flags belong to each command, and in GetTask -s
            // means snapshot.
            args.add("-s"); //$NON-NLS-1$
            args.add(server);
        }
        
        if (directory != null) {
            args.add("-d"); //$NON-NLS-1$
            args.add(directory.getAbsolutePath());
        }
        
        if (config != null) {
            args.add("-config"); //$NON-NLS-1$
            // The config file is sent as an absolute path, so it does not depend on the command's
            // working directory.
            args.add(config.getAbsolutePath());
        }
        
        MountCommand mount = new MountCommand(args.toArray(new String[args.size()]));
        
        Ram.execute(mount, new AntLogger(this));
        
    }

    
    public List getChildren(){
        // This task takes no nested elements.
        return null;
    }
    
    /**
     * represents the attribute id
     * 
     * @param id 
     */
    public void setId(String id) {
        this.id = id;
    }
    
    /**
     * represents the attribute version
     * 
     * @param version
     */
    public void setVersion(String version) {
        this.version = version;
    }
    
    /**
     * represents the attribute query
     * 
     * @param query
     */
    public void setQuery(String query) {
        this.query = query;
    }

    /**
     * The NFS server name
     * 
     * @param server
     */
    public void setNfsServer(String server) {
        this.server = server;
    }

    /**
     * represents the attribute directory
     * 
     * @param directory
     */
    public void setDirectory(File directory) {
        this.directory = directory;
    }
    
    /**
     * @param config
     */
    public void setConfig(File config) {
        this.config = config;
    }

}
