package com.ibm.ram.internal.client.ant.tasks;

import com.ibm.ram.cli.Ram;
import com.ibm.ram.internal.cli.command.GetCommand;
import com.ibm.ram.internal.client.ant.AntLogger;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.tools.ant.BuildException;

/**
 * Represents a get ANT task.  "Get", in this case, just
 * means "download assets".  All of the logic behind this
 * task happens in {@link GetCommand}.
 */
public class GetTask extends RAMTask {

    private boolean includeDependencies = true;
    private String id;
    private String version;
    private String query;
    private File listFile;
    private String snapshot;
    private String buildId;
    private File directory; 
    private String config;
    
    /**
     * @see org.apache.tools.ant.Task#execute()
     */
    public void execute() throws BuildException {
        super.execute();
        
        // The list forms a command line for GetCommand: the command name, the optional -n switch,
        // the positional id and version, then flag and value pairs.
        List<String> args = new ArrayList<String>();
        
        args.add("get"); //$NON-NLS-1$
        
        // Dependencies are included by default, so -n is added only when the attribute is set to
        // false.
        if (!includeDependencies){
            args.add("-n"); //$NON-NLS-1$
        }
        
        // id and version are positional. A version given without an id takes the first positional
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
        
        if (listFile != null) {
            args.add("-l"); //$NON-NLS-1$
            // Files are passed as absolute paths, so the command does not depend on its own
            // working directory to find them.
            args.add(listFile.getAbsolutePath());
        }
        
        if (snapshot != null) {
            args.add("-s"); //$NON-NLS-1$
            args.add(snapshot);
        }

        if (buildId != null) {
            args.add("-id"); //$NON-NLS-1$
            args.add(buildId);
        }
        
        if (directory != null) {
            args.add("-d"); //$NON-NLS-1$
            args.add(directory.getAbsolutePath());
        }
        
        if (config != null) {
            // config is a plain string here and is passed unchanged. In MountTask and PublishTask
            // it is a File sent as an absolute path.
            args.add("-config"); //$NON-NLS-1$
            args.add(config);
        }
        
        GetCommand get = new GetCommand(args.toArray(new String[args.size()]));
        
        // The command runs with a logger bound to this task.
        Ram.execute(get, new AntLogger(this));
    }

    
    public List getChildren(){
        // This task takes no nested elements.
        return null;
    }
    
    /**
     * Represents the attribute includeDependencies
     * 
     * @param includeDependencies
     */
    public void setIncludeDependencies(boolean includeDependencies) {
        this.includeDependencies = includeDependencies;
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
     * represents the attribute listFile
     * 
     * @param listFile
     */
    public void setListFile(File listFile) {
        this.listFile = listFile;
    }
    
    /**
     * represents the attribute buildId
     * 
     * @param buildId
     */
    public void setBuildId(String buildId) {
        this.buildId = buildId;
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
     * represents the attribute config
     * 
     * @param config
     */
    public void setConfig(String config) {
        this.config = config;
    }
    
    /**
     * represents the attribute snapshot
     * 
     * @param snapshot
     */
    public void setSnapshot(String snapshot){
        this.snapshot = snapshot;
    }
}
