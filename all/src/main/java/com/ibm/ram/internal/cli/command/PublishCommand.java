/*
 * Publishes one or more packages to the repository as assets. validate parses the options, checks
 * the configuration and fills packageDescriptors from a location, which is either a single zip or
 * a directory tree searched for descriptors; it must run before execute. execute reads every
 * descriptor and stops if any of them fails. It then creates an asset per package, links "Depends
 * on" relations between packages or to assets already in the repository, and can optionally build
 * a component asset that depends on all of them. Every asset is queued and sent in one putAssets
 * call. Errors are collected in one MultiStatus, and each later stage runs only while that status
 * is still OK.
 */
package com.ibm.ram.internal.cli.command;

import com.ibm.ram.client.RAMAsset;
import com.ibm.ram.client.RAMAssetType;
import com.ibm.ram.client.status.RAMStatus;
import com.ibm.ram.common.data.AssetIdentification;
import com.ibm.ram.internal.cli.bundles.Messages;
import com.ibm.ram.internal.cli.commandline.CommandLine;
import com.ibm.ram.internal.cli.commandline.Option;
import com.ibm.ram.internal.cli.commandline.ParseException;
import com.ibm.ram.internal.cli.configuration.BuildEnvironment;
import com.ibm.ram.internal.cli.rampackage.Dependency;
import com.ibm.ram.internal.cli.rampackage.DescriptorParser;
import com.ibm.ram.internal.cli.rampackage.Package;

import java.io.File;
import java.io.FileFilter;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.MultiStatus;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.Status;

/**
 * The command for publishing assets to the repository.
 */
public class PublishCommand extends Command
{
    /**
     * The name of the publish command
     */
    public static final String NAME = "publish";

    /**
     * Option for specifying whether or not to overwrite if the asset already exists in the repository
     */
    public static final String OPTION_OVERWRITE = "-o";

    /**
     * Option for specifying whether to create a component
     */
    public static final String OPTION_CREATE_COMPONENT = "-c";

    /**
     * Option for specifying the snapshot id
     */
    public static final String OPTION_ID = "-id";

    /**
     * Name of the repository asset type looked up when -c asks for a component; when the
     * repository has no such type, an error is reported.
     */
    private static final String COMPONENT_TYPE = "Component";

    // list of package descriptor paths
    private ArrayList<String> packageDescriptors;
    /**
     * Component id and version, set only when -c gives a valid "id:version" value; a non-null
     * componentId turns on component creation in execute.
     */
    private String componentId = null;
    private String componentVersion = null;
    /**
     * Set by the -o flag; it is passed both to package creation and to every queueAssetForPut
     * call.
     */
    private boolean overwrite = false;
    
	/**
	 * Constructor for a PublishCommand.
	 * 
	 * @param cmdArgs
	 *            the command line arguments (with the command name stripped off).
	 */
    public PublishCommand(String[] cmdArgs)
    {
        super(cmdArgs);
        // Starts empty; validate adds descriptor paths and execute turns each one into a Package.
        packageDescriptors = new ArrayList<String>();
    }

    private static final String ZIP_EXTENSION = ".zip";

    /* (non-Javadoc)
     * @see com.ibm.ram.internal.cli.command.Command#execute()
     */
    @Override
    public IStatus execute()
    {
        // MultiStatus severity follows its worst child, so any added ERROR makes isOK false for
        // every later check in this method.
        MultiStatus mStatus = new MultiStatus(getClass().getName(), IStatus.OK, "", null);
        ArrayList<Package> packages = createPackages(packageDescriptors);
        
        Iterator<Package> iterator = packages.iterator();
        
        // Load each of the packages
        while (iterator.hasNext())
        {
            Package aPackage = iterator.next();
            // All descriptors are read before any failure is checked, so each bad descriptor gets
            // its own pair of error entries.
            IStatus readStatus = aPackage.readPackageDescriptor();
            if (!readStatus.isOK())
            {
                mStatus.add(readStatus);
                String message = MessageFormat.format(Messages.getString("PublishCommand.5"), new Object[]
                {
                    aPackage.getDescriptorName()
                });
                mStatus.add(new Status(IStatus.ERROR, getClass().getName(), message));             
            }
        }
        
        if (!mStatus.isOK())
            return mStatus;

        // With no packages the method returns the still-OK status without opening a repository
        // session.
        if (packages.size() > 0)
        {
            // All descriptors are ok so we can print a list of what is about to be uploaded
            System.out.println(Messages.getString("PublishCommand.8"));
            
            for (Package aPackage : packages)
            {
                System.out.println(aPackage.getId());
            }
        }
        else
        {
            // Nothing to upload so return
            return mStatus;
        }
        
        // The session is opened only after every descriptor has read cleanly.
        IStatus aStatus = getRAMSession();
        if (!aStatus.isOK())
        {
            mStatus.add(aStatus);
            return mStatus;
        }

        // Create a map of the packages.  Later on when we are doing dependencies, this will allow us to 
        // find dependencies between different packages
        Map<String, Package> assetMap = new HashMap<String, Package>();
        // The dependency pass runs only if at least one successfully created package declares
        // dependencies.
        boolean processDependencies = false;
        
        // Create artifact assets
        for (Package aPackage : packages)
        {
            // A failed package is left out of assetMap, so it takes no part in dependency linking
            // or upload. When two packages share an id, the later one replaces the earlier in the
            // map.
            aStatus = aPackage.create(ramSession, config, overwrite);
            mStatus.add(aStatus);
            if (aStatus.isOK())
            {
                assetMap.put(aPackage.getId(), aPackage);
                if (aPackage.hasDependencies())
                {
                    processDependencies = true;
                }
            }
            else
            {
                String message = MessageFormat.format(Messages.getString("PublishCommand.6"), new Object[] { aPackage.getId() });
                mStatus.add(new Status(IStatus.ERROR, getClass().getName(), message));
            }
        }
        
        // Now lets see if we have someting to process dependencies on
        if (mStatus.isOK() && processDependencies)
        {
            Iterator<Entry<String, Package>> assetMapIterator = assetMap.entrySet().iterator();
            while (assetMapIterator.hasNext())
            {
                Package aPackage = assetMapIterator.next().getValue();
                boolean dependencyMet = true;
                Iterator dependencyIterator = aPackage.getDependencies().iterator();
                while (dependencyIterator.hasNext())
                {
                    Dependency dep = (Dependency) dependencyIterator.next();
                    RAMAsset depAsset = null;
                    String depAssetId = dep.getId();
                    String depAssetVersion = dep.getVersion();
                    String depAssetQueryString = dep.getQueryString();
                    // first check the map of assets in the current 
                    Package depPackage = assetMap.get(depAssetId);
                    // A dependency is taken from this run only when its id is in the map and the
                    // versions match exactly. If A depends on B 1.0 but this run holds B 2.0, the
                    // repository is searched instead.
                    if (depPackage != null && depPackage.getVersion().equals(depAssetVersion))
                    {
                        depAsset = depPackage.getAsset();
                    }
                    else {
                        AssetIdentification assetId = SearchCommand.getAssetIdentification(ramSession, depAssetId, depAssetVersion, depAssetQueryString);
                        if (assetId != null)
                        {
                            try 
                            {
                                // A failed fetch leaves depAsset null, which is then reported
                                // below as an unmet dependency.
                                depAsset = ramSession.getAsset(assetId);
                            }
                            catch (Exception e)
                            {
                                // If we fail to get an asset, ignore and continue. The add related assets code will throw 
                                // a more relevant exception
                            }
                        }
                    }
                    
                    if (depAsset != null)
                    {
                        // now lets add the stub asset as a dependency to the real asset
                        aPackage.getAsset().addRelatedAsset(depAsset, ramSession.getRelationshipType("Depends on"));
                    }
                    else
                    {
                        // Looked for the asset, but we can't find it in the repo or the current package map
                        dependencyMet = false;
                        String message = MessageFormat.format(Messages.getString("PublishCommand.4"), new Object[] 
                        { 
                            aPackage.getId(), 
                            depAssetId
                        });
                        mStatus.add(new Status(IStatus.ERROR, getClass().getName(), message));
                    }
                }
                // One summary error per package is added after all of its missing dependencies
                // have been listed individually.
                if (!dependencyMet)
                {
                    String message = MessageFormat.format(Messages.getString("PublishCommand.6"), new Object[] { aPackage.getId() });
                    mStatus.add(new Status(IStatus.ERROR, getClass().getName(), message));
                }
            }
        }
        
        RAMAsset componentAsset = null;
        
        // The component step runs only if everything so far succeeded and -c supplied an id.
        if (mStatus.isOK() && componentId != null)
        {
            // -c flag was used, so try and create a component
            RAMAssetType componentType = ramSession.getAssetType(COMPONENT_TYPE);
            if (componentType != null)
            {
                try
                {
                    AssetIdentification assetId = new AssetIdentification(componentId, componentVersion);
                    // An existing component with the same id and version is reused. Any exception
                    // is treated as absent, and a new component is built with the id as its name
                    // and description.
                    componentAsset = ramSession.getAsset(assetId);
                }
                catch(Exception e)
                {
                    // no asset
                }
                
                if (componentAsset == null)
                {
                    componentAsset = ramSession.createAsset(componentId, componentVersion);
                    componentAsset.setAssetType(componentType);
                    componentAsset.setName(componentId);
                    // The community comes from the configuration, which validate has already
                    // checked to be non-null.
                    componentAsset.setCommunity(Package.getCommunity(ramSession, config.getCommunity(), ""));
                    componentAsset.setShortDescription(componentId);
                }
            }
            else
            {
                String message = MessageFormat.format(Messages.getString("PublishCommand.10"), new Object[] { COMPONENT_TYPE });
                mStatus.add(new Status(IStatus.ERROR, getClass().getName(), message));
            }            
        }
        
        if (mStatus.isOK())
        {
            for (Entry<String, Package> assetMapEntry : assetMap.entrySet())
            {
                RAMAsset anAsset = assetMapEntry.getValue().getAsset();
                
                // when we pass in a pre-existing asset guid, we use the current asset name to update the asset
                String currentName = null;
                try
                {
                    // The "*" version looks up the asset under any version by GUID. When one
                    // exists, its current name replaces the name from the descriptor; when the
                    // lookup fails, the descriptor name is kept.
                    AssetIdentification anyVersionId = new AssetIdentification(anAsset.getGUID(), "*");
                    currentName = ramSession.getAsset(anyVersionId).getName();
                }
                catch(Exception e)
                {
                    // ignore the exception and continue
                    currentName = null;
                }
                if (currentName != null)
                {
                    anAsset.setName(currentName);                    
                }
                
                if (componentAsset != null)
                {
                    // Each package asset becomes a "Depends on" target of the component before it
                    // is queued.
                    componentAsset.addRelatedAsset(anAsset, ramSession.getRelationshipType("Depends on"));                    
                }
                ramSession.queueAssetForPut(anAsset, overwrite);
            }
            
            
            // now queue up the component, after making it dependent on the other assets
            if (componentAsset != null)
            {
                // The component is queued last, after it has been linked to every package asset.
                ramSession.queueAssetForPut(componentAsset, overwrite);
            }

            try
            {
                // Every queued asset is sent in one call. Its RAMStatus is added to the result,
                // and an exception becomes one error entry.
                RAMStatus ramStatus = ramSession.putAssets(new NullProgressMonitor());
                mStatus.add(ramStatus);
            }
            catch(Exception e)
            {
                // report the failure and exit
                mStatus.add(new Status(IStatus.ERROR, getClass().getName(), e.getMessage(), e));
            }

        }
        
        // Reached on every path that opened the session, including failures in creation,
        // dependencies or the component step.
        ramSession.release();
        return mStatus;
    }
    
    /**
     * Wraps each descriptor path in an unread Package, keeping the same order; reading happens
     * later in execute.
     */
    private ArrayList<Package> createPackages(ArrayList<String> packageDescriptors)
    {
        ArrayList<Package> packages = new ArrayList<Package>();
        for (String descriptorName : packageDescriptors) 
        {
            Package aPackage = new Package(descriptorName);
            packages.add(aPackage);
        }
        return packages;
    }
    
    @Override
	public IStatus validate()
    {
        IStatus status = null;
        CommandLine commandLine = new CommandLine(cmdArgs);
        // -o is a flag without a value; -config, -c and -id each take one.
        commandLine.addOption(new Option(OPTION_OVERWRITE));
        commandLine.addOption(new Option("-config", true));
        commandLine.addOption(new Option(OPTION_CREATE_COMPONENT, true));
        commandLine.addOption(new Option(OPTION_ID, true));
        
        try
        {
            commandLine.parse();
        }
        catch(ParseException pe)
        {
            return new Status(IStatus.ERROR, getClass().getName(), pe.getMessage());
        }

        // Get the values (i.e. the part specs) if any
        List<String> values = commandLine.getValues();
        // At most one positional value is allowed, the location; the message names the first extra
        // one.
        if( values.size() > 1 )
        {
            // Too many directories, just 1 is allowed
            String message = MessageFormat.format(Messages.getString("CommandLine.5"), new Object[] { values.get(1) } );
            return new Status(IStatus.ERROR, getClass().getName(), message);
        }

        
        String id = commandLine.getOption(OPTION_ID).getValue();
        // A non-empty -id is stored as the snapshot id on the shared BuildEnvironment instance
        // before any other checks.
        if (id != null && !id.isEmpty())
            BuildEnvironment.getInstance().setSnapshotID(id);

        String componentValue = commandLine.getOption(OPTION_CREATE_COMPONENT).getValue();
        if (componentValue != null)
        {
            // The value is split at its first colon, so "comp: 1.0" gives id "comp" and version
            // "1.0" once both parts are trimmed. A missing colon or an empty part makes status an
            // error.
            int separator = componentValue.indexOf(":");
            if(separator == -1)
            {
                String message = MessageFormat.format(Messages.getString("PublishCommand.7"), new Object[] { OPTION_CREATE_COMPONENT });
                status = new Status(IStatus.ERROR, getClass().getName(), message);
            }
            else 
            {
                componentId = componentValue.substring(0, separator).trim();
                componentVersion = componentValue.substring(separator + 1).trim();
                if( componentId.isEmpty() || componentVersion.isEmpty())
                {
                    String message = MessageFormat.format(Messages.getString("PublishCommand.7"), new Object[] { OPTION_CREATE_COMPONENT });
                    status = new Status(IStatus.ERROR, getClass().getName(), message);
                }
                
                // The version is passed through resolveVersion before it is stored.
                componentVersion = DescriptorParser.resolveVersion(componentVersion);
            }
            
        }

        // status is still null here when -c was absent or valid.
        if (status != null && !status.isOK())
            return status;
        
        overwrite = commandLine.getOption(OPTION_OVERWRITE).isSet();
        
        // From this point on status holds the configuration result, which is never null, so the
        // checks below can call isOK directly.
        createConfiguration(commandLine.getOption("-config").getValue());
        status = config.validate();
        if (!status.isOK())
        {
            return status;
        }
        
        // Publishing needs a community, and execute also uses it for a new component.
        if (config.getCommunity() == null)
        {
            return new Status(IStatus.ERROR, getClass().getName(), Messages.getString("PublishCommand.9"));
        }
        
        //
        // Get the location
        //
        String location = null;
        // Get the values (i.e. the part specs) if any
        if (!values.isEmpty())
        {
            location = values.get(0);
        }
        // Without a location, the absolute path of the current directory is used.
        if (location == null)
        {
            // did not supply one, so lets use the current directory
            location = new File(".").getAbsolutePath();
        }
        
        boolean badLocation = false;
        File fLocation = new File(location);
        
        // A location is treated as a zip by its name alone. It must be a readable regular file,
        // and it is added only if getDescriptorFromZip finds a descriptor inside it.
        if (location.endsWith(ZIP_EXTENSION))
        {
            // for a zip we only find 1 file
            if (fLocation.isFile() && fLocation.exists() && fLocation.canRead())
            {
                try
                {
                    ZipFile zf = new ZipFile(fLocation);
                    try
                    {
                        ZipEntry ze = Package.getDescriptorFromZip(zf);
                        if (ze != null)
                        {
                            // A readable zip with no descriptor is not an error here; it ends in
                            // the warning below instead.
                            packageDescriptors.add(location);
                        }
                    }
                    finally
                    {
                        // The zip is closed in finally, even if the descriptor lookup throws.
                        zf.close();
                    }
                }
                catch(Exception e)
                {
                    // Any failure opening or reading the zip is reported as a bad location.
                    badLocation = true;
                }
            }
            else
            {
                badLocation = true;
            }
            if (badLocation)
            {
                String message = MessageFormat.format(Messages.getString("PublishCommand.1"), new Object[] { location });
                status = new Status(IStatus.ERROR, getClass().getName(), message);
            }
        }
        else if (!fLocation.isDirectory())
        {
            String message = MessageFormat.format(Messages.getString("PublishCommand.2"), new Object[] { location });
            status = new Status(IStatus.ERROR, getClass().getName(), message);
        }
        else
        {
            // now we need to find the descriptors
            findPackageDescriptors(fLocation);
        }
        
        // Finding no descriptors at all is only a WARNING, so validation does not fail, and
        // execute then returns with nothing to publish.
        if (status.isOK() && packageDescriptors.isEmpty()) 
        {
            String message = MessageFormat.format(Messages.getString("PublishCommand.3"), new Object[] { location });
            status = new Status(IStatus.WARNING, getClass().getName(), message);
        }
        
        return status;
    }
    
    /**
     * Searches a directory for descriptors and adds at most one per directory level: package.json
     * first, then pom.xml, then any *.pom file. Only when none is found does it check zip files
     * and recurse into subdirectories. A directory with its own descriptor is therefore not
     * searched further down.
     */
    private void findPackageDescriptors(File node)
    {
        try
        {
            if (node.isDirectory())
            {
                boolean descriptorFound = false;

                // Look for a json file at the top level
                String nodePath = node.getCanonicalPath() + File.separator;
                String toFind = nodePath + "package.json";
                File f = new File(toFind);
                if (f.exists() && f.isFile() && f.canRead())
                {
                    // found it at the top level
                    packageDescriptors.add(toFind);
                    descriptorFound = true;
                }
                
                if (!descriptorFound)
                {
                    // Look for a pom at the top level
                    toFind = nodePath + "pom.xml"; 
                    f = new File(toFind);
                    if (f.exists() && f.isFile() && f.canRead())
                    {
                        // found it at the top level
                        packageDescriptors.add(toFind);
                        descriptorFound = true;
                    }                    
                }
               
                if (!descriptorFound)
                {
                    // Look for a pom at the top level - using another pattern
                    File[] files = node.listFiles(new PomFilter());
                    // When several .pom files match, only the first one returned is used, and
                    // File.listFiles guarantees no particular order.
                    if (files != null && files.length > 0)
                    {
                        // found it at the top level
                        packageDescriptors.add(files[0].getCanonicalPath());
                        descriptorFound = true;
                    }                    
                }

                if (!descriptorFound)
                {
                    String[] subNodes = node.list();
                    for (String fileName : subNodes)
                    {
                        f = new File(node.getCanonicalPath() + File.separator + fileName);
                        // A zip in this directory is added only if getDescriptorFromZip finds a
                        // descriptor in it; zips are checked only when the directory itself has no
                        // descriptor.
                        if( f.exists() && f.isFile() && f.canRead() && fileName.endsWith(ZIP_EXTENSION))
                        {
                            // The file is a zip. Should it be considered?
                            ZipFile zf = new ZipFile(f);
                            try
                            {
                                ZipEntry ze = Package.getDescriptorFromZip(zf);
                                if (ze != null)
                                {
                                    packageDescriptors.add(f.getCanonicalPath());
                                }
                            }
                            finally
                            {
                                zf.close();
                            }
                        }
                    
                        if (f.isDirectory())
                        {
                            // Each recursive call has its own catch, so an exception in a
                            // subdirectory ends only that subdirectory's search, while the rest of
                            // this loop continues.
                            findPackageDescriptors(f);
                        }
       
                    }
                    
                }
            }
            
        }
        catch(Exception e)
        {
            // do nothing
        }
    }

    /**
     * Accepts readable regular files whose names end in ".pom"; it is used for the third
     * descriptor check.
     */
    public class PomFilter implements FileFilter
    {
        @Override
        public boolean accept(File pathname)
        {
            if (pathname.getName().endsWith(".pom") 
                    && pathname.exists() 
                    && pathname.isFile() 
                    && pathname.canRead())
                return true;
            
            return false;
        }
    }
    
}
