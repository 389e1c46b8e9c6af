/*
 * Mounts a repository asset over NFS by running the system mount command. validate reads the
 * required server (-s) and mount directory (-d) options, the optional query (-q) and the
 * configuration, and it must run before execute. execute opens a repository session and resolves
 * the package id and version to an asset. It then fetches an access token from the repository's
 * web services and builds a mount source of the form host:token/asset/guid/version. A failed step
 * sets an error status, and that status skips every later step.
 */
package com.ibm.ram.internal.cli.command;

import com.ibm.ram.common.data.AssetIdentification;
import com.ibm.ram.internal.cli.bundles.Messages;
import com.ibm.ram.internal.cli.commandline.CommandLine;
import com.ibm.ram.internal.cli.commandline.Option;
import com.ibm.ram.internal.client.AbstractRAMClient;
import com.ibm.ram.internal.client.util.StringUtils;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;

public class MountCommand extends Command
{
    /**
     * The name of the mount command
     */
    public static final String NAME = "mount";
    /**
     * Option for specifying the server to mount the asset from
     */
    public static final String OPTION_SERVER = "-s";
    /**
     * Option for specifying which directory to mount the asset in 
     */
    public static final String OPTION_DIRECTORY = "-d";
    /**
     * Server name taken from -s by validate; it becomes the host part of the NFS mount source.
     */
    private String hostName;
    /**
     * Directory taken from -d by validate; it is passed as the last argument to mount.
     */
    private String mountPoint;
    
	/**
	 * Constructor for a MountCommand.
	 * 
	 * @param args
	 *            the command line arguments (with the command name stripped off).
	 */
    public MountCommand(String[] args)
    {
        super(args);
    }

    /* (non-Javadoc)
     * @see com.ibm.ram.internal.cli.command.Command#execute()
     */
    @Override
    public IStatus execute()
    {
        // getRAMSession fills ramSession, which every later step uses; when it fails the method
        // returns at once, before any session work or release.
        IStatus status = getRAMSession();
        if (!status.isOK())
            return status;

        // Find the asset to mount
        AssetIdentification assetId = SearchCommand.getAssetIdentification(ramSession, packageId, packageVersion, queryString);
        // A null identification means the package could not be resolved. The message names the
        // version only when a non-empty one was given.
        if (assetId == null)
        {
            // There was a problem resolving the asset
            String message;
            if (packageVersion != null && !packageVersion.isEmpty())
            {
                message = MessageFormat.format(Messages.getString("GetCommand.3"), new Object[]
                {
                    packageId, packageVersion
                });
            }
            else
            {
                message = MessageFormat.format(Messages.getString("GetCommand.9"), new Object[]
                {
                    packageId
                });
            }
            status = new Status(IStatus.ERROR, getClass().getName(), message);
        }

        // Each later stage runs only while status is still OK, so the first failure is the one
        // returned.
        String token = null;
        if (status.isOK())
        {
            // Now work out the authentication token to access the asset
            token = getToken();
            if (token == null)
            {
                // A null token means the token request failed, returned a non-200 code or had no
                // token element.
                status = new Status(IStatus.ERROR, getClass().getName(), Messages.getString("MountCommand.3"));      
            }
        }
        
        if (status.isOK())
        {
            // now to construct the command line
            // mount -t nfs -o nfsvers=2 <host>:<token>/asset/<guid>/<version> <mount pt>
            List<String> command = new ArrayList<String>();
            command.add("mount");
            // On Red Hat release 6 or later the NFS type and protocol version 2 are forced; on
            // other systems mount chooses them itself.
            if (redHat6orLater())
            {
                // RedHat 6 or later needs a specific version for NFS
                command.add("-t");
                command.add("nfs");
                command.add("-o");
                command.add("nfsvers=2");
            }
            // With host "srv", token "abc", GUID "G1" and version "1.0" the source is
            // "srv:abc/asset/G1/1.0".
            command.add(hostName + ":" + token + "/asset/" + assetId.getGUID() + "/" + assetId.getVersion());
            command.add(mountPoint);
            // Echoes the full command line before it runs, with one trailing space.
            System.out.println(getListAsString(command));
    
            ProcessBuilder mount = new ProcessBuilder(command);
            String errorMessage = null;
            try
            {
                Process process = mount.start();
                // Blocks until mount exits. On a nonzero exit code the process's stderr text
                // becomes the error message; stdout is never read.
                int code = process.waitFor();
                if (code != 0)
                {
                    errorMessage = StringUtils.getStreamAsString(process.getErrorStream());
                }
            }
            catch (IOException e)
            {
                // Falls back to toString when the exception carries no message, so errorMessage is
                // never null after a caught exception.
                errorMessage = e.getLocalizedMessage() != null ? e.getLocalizedMessage() : e.toString();
            }
            catch (InterruptedException e)
            {
                // Restores the interrupt flag that waitFor cleared, so code further up can still
                // see the interruption.
                Thread.currentThread().interrupt();
                errorMessage = e.getLocalizedMessage() != null ? e.getLocalizedMessage() : e.toString();
            }
            if (errorMessage != null)
            {
                status = new Status(IStatus.ERROR, getClass().getName(), errorMessage);
            }
        }
        // The session is released on every path that obtained it, whether the mount succeeded or
        // not.
        ramSession.release();
        return status;
    }    
    
    @Override
	public IStatus validate()
    {
        // All four options take a value: -d, -config, -s and -q.
        CommandLine commandLine = new CommandLine(cmdArgs);
        commandLine.addOption(new Option(OPTION_DIRECTORY, true));
        commandLine.addOption(new Option("-config", true));
        commandLine.addOption(new Option(OPTION_SERVER, true));
        commandLine.addOption(new Option("-q", true));
        IStatus status = super.validate(commandLine);
        if (!status.isOK())
        {
            return status;
        }
        
        // The package id is mandatory; without it no asset can be searched for.
        if( packageId == null || packageId.isEmpty() )
        {
            return new Status(IStatus.ERROR, getClass().getName(), Messages.getString("CommandLine.6"));
        }
        
        // The server and the directory are both required and are checked in this order, so a
        // command missing both reports only the server.
        hostName = commandLine.getOption(OPTION_SERVER).getValue();
        if (hostName == null)
            return new Status(IStatus.ERROR, getClass().getName(), Messages.getString("MountCommand.1"));

        mountPoint = commandLine.getOption(OPTION_DIRECTORY).getValue();
        if (mountPoint == null)
            return new Status(IStatus.ERROR, getClass().getName(), Messages.getString("MountCommand.2"));
        
        // The query is optional; it stays null when -q is absent and is passed unchanged to the
        // asset search.
        queryString = commandLine.getOption("-q").getValue();

        createConfiguration(commandLine.getOption("-config").getValue());
        // Once the options pass, the result is the configuration's own validation.
        return config.validate();
    }
    
    /**
     * Requests an access token from the repository and returns it, or null on any failure, since
     * every exception is swallowed.
     */
    private String getToken()
    {
        String token = null;
        String urlString = ramSession.getWebServicesURL() + "/accessToken";
        try
        {
            URL url = new URL(urlString);
            // Call the repository
            AbstractRAMClient.Response response = ramSession.getURL(url, true, 120_000);
            try
            {
                if ( HttpURLConnection.HTTP_OK == response.code )
                {
                    BufferedReader rd = new BufferedReader(new InputStreamReader(response.is));
                    StringBuilder sb = new StringBuilder();
                    String line = null;
                    while (null != (line = rd.readLine()))
                    {
                        sb.append(line);
                    }
                    rd.close();
                    // Lines are joined without separators, then the text between the first
                    // "<token>" and "</token>" is taken; the offset 7 is the length of "<token>".
                    // For "<r><token>abc</token></r>" the result is "abc".
                    int startIndex = sb.toString().indexOf("<token>");
                    int endIndex = sb.toString().indexOf("</token>");
                    if (startIndex > -1 && endIndex > startIndex)
                        token = sb.substring(startIndex + 7, endIndex);
                }
            }
            finally
            {
                // The response stream is closed even when the status code was not 200 and the body
                // was never read.
                if (response.is != null)
                    response.is.close();
            }
        }
        catch(Exception e)
        {
            // do nothing
        }
        return token;
    }
    
    /**
     * Returns true only when /etc/redhat-release names a Red Hat release whose text does not match
     * "release 1" to "release 5"; every other case returns false.
     */
    private boolean redHat6orLater()
    {
        boolean redHat6orLater = false;
        String os = System.getProperty("os.name").toLowerCase();
        // The release file is only read when the OS name suggests a Unix-like system.
        boolean isLinux = (os.indexOf("nix") >= 0 || os.indexOf("nux") >= 0 || os.indexOf("aix") > 0);
        if (isLinux)
        {
            BufferedReader br = null;
            try
            {
                  String sCurrentLine;
                  // When the file is missing or unreadable, the IOException is ignored and the
                  // result stays false.
                  br = new BufferedReader(new FileReader("/etc/redhat-release"));
                  while ((sCurrentLine = br.readLine()) != null)
                  {
                      sCurrentLine = sCurrentLine.toLowerCase();
                      // Only the first line that mentions both "red hat" and "release" decides the
                      // result; the loop stops there.
                      if (sCurrentLine.contains("red hat") && sCurrentLine.contains("release"))
                      {
                          // For example, "Red Hat Enterprise Linux Server release 5.9" gives false
                          // and "... release 6.4" gives true.
                          if (sCurrentLine.contains("release 1") || sCurrentLine.contains("release 2") || sCurrentLine.contains("release 3") ||
                              sCurrentLine.contains("release 4") || sCurrentLine.contains("release 5"))
                          {
                              redHat6orLater = false;
                          }
                          else
                          {
                              redHat6orLater = true;
                          }
                          break;
                      }
                  }
            }
            catch (IOException e)
            {
            }
            finally
            {
                try
                {
                    if (br != null)
                        br.close();
                }
                catch (IOException ex)
                {
                }
            }
        }
        return redHat6orLater;
    }

    /**
     * Joins the parts with a space after each one, so ["mount", "a", "b"] gives "mount a b " with
     * a trailing space.
     */
    private String getListAsString(List<String> command)
    {
        StringBuilder sb = new StringBuilder();
        for (String part : command)
        {
            sb.append(part + " ");
        }
        return sb.toString();
    }
    
}
