package com.ibm.ram.internal.client.ant.tasks;

import com.ibm.ram.cli.Ram;
import com.ibm.ram.internal.cli.command.PublishCommand;
import com.ibm.ram.internal.client.ant.AntLogger;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.tools.ant.BuildException;

/**
 * An ANT task that encapsulates the {@link PublishCommand}.  
 */
public class PublishTask extends RAMTask {

    private boolean overwrite = false;
    private File zipFile;
    private File directory;
    private String component;
    private String buildId;
    private File config;
    
    /**
     * @see org.apache.tools.ant.Task#execute()
     */
    public void execute() throws BuildException {
        super.execute();
        
        List<String> args = new ArrayList<String>();
        
        args.add("publish"); //$NON-NLS-1$
        
        // Overwrite is off by default, so -o is added only when the attribute is true.
        if (overwrite) {
            args.add("-o"); //$NON-NLS-1$
        }
        
        // A single source is passed as the positional argument. If both are set, zipFile wins and
        // directory is ignored. If neither is set, no source argument is added.
        if (zipFile != null) {
            args.add(zipFile.getAbsolutePath());
        } else if (directory != null) {
            args.add(directory.getAbsolutePath());
        }
        
        if (component != null) {
            args.add("-c"); //$NON-NLS-1$
            args.add(component);
        }
        
        if (buildId != null) {
            args.add("-id"); //$NON-NLS-1$
            args.add(buildId);
        }
        
        // The config file is sent as an absolute path, so it does not depend on the command's
        // working directory.
        if (config != null) {
            args.add("-config"); //$NON-NLS-1$
            args.add(config.getAbsolutePath());
        }
        
        PublishCommand publish = new PublishCommand(args.toArray(new String[args.size()]));
        
        Ram.execute(publish, new AntLogger(this));

    }
  
    public List getChildren(){
        // This task takes no nested elements.
        return null;
    }
    
    /**
     * Represents the attribute overwrite
     * 
     * @param overwrite
     */
    public void setOverwrite(boolean overwrite) {
        this.overwrite = overwrite;
    }
    
    /**
     * Represents the attribute zipFile
     * 
     * @param zipFile
     */
    public void setZipFile(File zipFile) {
        this.zipFile = zipFile;
    }
    
    /**
     * Represents the attribute directory
     * 
     * @param directory
     */
    public void setDirectory(File directory) {
        this.directory = directory;
    }
    
    /**
     * Represents the attribute component
     * 
     * @param component
     */
    public void setComponent(String component) {
        this.component = component;
    }
    
    /**
     * Represents the attribute buildId
     * 
     * @param buildId
     */
    public void setBuildId(String buildId) {
        this.buildId = buildId;
    }

    /**
     * Represents the attribute config
     * 
     * @param config
     */
    public void setConfig(File config) {
        this.config = config;
    }

}
