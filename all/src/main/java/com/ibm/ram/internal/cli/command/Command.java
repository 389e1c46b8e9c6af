package com.ibm.ram.internal.cli.command;

import com.ibm.ram.client.RAMPassword;
import com.ibm.ram.common.data.exception.RAMRuntimeException;
import com.ibm.ram.internal.cli.bundles.Messages;
import com.ibm.ram.internal.cli.commandline.CommandLine;
import com.ibm.ram.internal.cli.commandline.ParseException;
import com.ibm.ram.internal.cli.configuration.Configuration;
import com.ibm.ram.internal.client.AbstractRAMClient;
import com.ibm.ram.internal.client.RAMRichSession;
import com.ibm.ram.internal.client.RAMServiceException;

import java.io.IOException;
import java.net.URL;
import java.text.MessageFormat;
import java.util.List;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;

/**
 * RAM command super class
 */
public abstract class Command {

	protected String[] cmdArgs;
	
	// Common command options
	public static final String OPTION_CONFIG = "-config";
	public static final String OPTION_QUERY = "-q";
	public static final String ASTERISK = "*";
		
	protected Configuration config;

	protected String packageId;
	protected String packageVersion;
	protected String queryString;

	

	protected RAMCommandSession ramSession = null;

	/**
	 * This is the session type every command uses. getRAMSession creates it lazily and
	 * releaseRAMSession clears it.
	 */
	static protected class RAMCommandSession extends RAMRichSession {

		public RAMCommandSession(String ramLocation, String userName,
				RAMPassword password, String onBehalfOfUserId) throws RAMRuntimeException {
			super(ramLocation, userName, password, onBehalfOfUserId);
		}
		
		@Override
		protected AbstractRAMClient.Response getURL(URL url,
				boolean followRedirects, int timeout) throws IOException,
				RAMServiceException {
			return super.getURL(url, followRedirects, timeout);
		}
	}
	
	public Command(String[] cmdArgs) {
		this.cmdArgs = cmdArgs;
	}

	/**
	 * A session is created only if none exists. An existing one is reused and the arguments are
	 * ignored. On a connection failure this returns ERROR naming the URL, otherwise OK with a null
	 * message.
	 */
	public Status getRAMSession(String url, String user,
			String password) {
		
		Status status = null;

		if (ramSession == null) {
			try {
				ramSession = new RAMCommandSession(url, user,
						new RAMPassword(password), null);
			} catch (RAMRuntimeException e) {
				String message = MessageFormat.format(Messages.getString("Command.1"), url); //$NON-NLS-1$	
				status =  new Status(IStatus.ERROR, getClass().getName(),
						message);
			}
		}
		
		if (status == null) {
			status = new Status(IStatus.OK, getClass().getName(), null);
		}

		return status;
	}

	/**
	 * createConfiguration must run first, because config is null until then.
	 */
	public Status getRAMSession() {

		return getRAMSession(config.getUrl(), config.getUser(),
				config.getPassword());
	}
	
	/**
	 * After release the field is null, so a repeated call does nothing.
	 */
	public void releaseRAMSession() {
		if (ramSession != null) {
			ramSession.release();
			ramSession = null;
		}
	}

	public void createConfiguration(String configurationFileName) {

		if (configurationFileName == null) {
			config = new Configuration();
		} else {
			config = new Configuration(configurationFileName);
		}
	}

	/**
	 * On a parse error this returns ERROR with the parser's message and leaves packageId and
	 * packageVersion untouched.
	 */
	public IStatus validate (CommandLine commandLine){
		
		try {
			commandLine.parse();
		} catch (ParseException pe) {
			return new Status(IStatus.ERROR, getClass().getName(),
					pe.getMessage());
		}

		// Get package id and package version
		List<String> values = commandLine.getValues();
		// At most two positional values are accepted, package id then version. A third is reported
		// by its value.
		if (values.size() > 2) {
			// not expecting third value
			String message = MessageFormat.format(Messages.getString("CommandLine.5"), values.get(2));
			return new Status (IStatus.ERROR, getClass().getName(), message);
		}
		// Package id
		packageId = null;
		if (!values.isEmpty()) {
			packageId = values.get(0).trim();
		}
				
		packageVersion = null;
		if (values.size() > 1) {
			packageVersion = values.get(1).trim();
		}

		return new Status(IStatus.OK, getClass().getName(), null);
	}
	
	// Return status of validating the command.
	// If needed, this method will gather all the
	// parameters (using the CommandLine utility) for this command
	// and perform error check (ex.: if a required parameter is missing).
	// A server session will be created if needed.
	// Return IStatus.OK if no error.
	public abstract IStatus validate();
	
	// Return status of executing the command.
	// This method does the actual work of this command
	// and report the status.
	// Return IStatus.OK if no error.
	public abstract IStatus execute();
}
