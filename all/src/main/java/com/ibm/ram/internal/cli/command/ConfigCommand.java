/*
 * Handles the config command, which shows or saves the server settings. validate parses the
 * options and creates the configuration. It fills any option left unset from the configuration
 * file and requires a url, user and password. It then checks them by opening a server session and
 * releasing it at once. execute relies on the config and fields that validate set, and then either
 * reports the current settings or writes them back.
 */
package com.ibm.ram.internal.cli.command;

import com.ibm.ram.client.RAMPassword;
import com.ibm.ram.common.util.UtilitiesCommon;
import com.ibm.ram.internal.cli.bundles.Messages;
import com.ibm.ram.internal.cli.commandline.CommandLine;
import com.ibm.ram.internal.cli.commandline.Option;
import com.ibm.ram.internal.cli.commandline.ParseException;

import java.text.MessageFormat;
import java.util.ArrayList;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.MultiStatus;
import org.eclipse.core.runtime.Status;

/**
 * Config command
 */
public class ConfigCommand extends Command {

	public static final String NAME = "config"; //$NON-NLS-1$

	// Command options
	public static final String OPTION_URL = "-url"; //$NON-NLS-1$
	public static final String OPTION_USER = "-u"; //$NON-NLS-1$
	public static final String OPTION_PASSWORD = "-p"; //$NON-NLS-1$
	public static final String OPTION_COMMUNITY = "-c"; //$NON-NLS-1$
	public static final String EQUAL_SIGN = " = "; //$NON-NLS-1$

	protected String url;
	protected String user;
	protected String password;
	protected String community;

	/**
	 * Set by validate only when none of -url, -u, -p or -c was given; execute then reports the
	 * settings and writes nothing.
	 */
	private boolean showConfigurationOnly = false;

	public ConfigCommand(String[] args) {

		super(args);
	}

	/**
	 * Execute this command (set the configuration)
	 */
	public IStatus execute() {	
		IStatus status = null;
		if (showConfigurationOnly) {
			// if no parameter is set, just display config
			status = new Status (IStatus.OK, getClass().getName(), toString());
		} else {
			// continue to set the parameters
			config.setUrl(url);
			config.setUser(user);
			config.setPassword(password);
			if (community != null) {
				config.setCommunity(community);
			}
			// The status of writing the file becomes the command's result.
			status = config.write();
		}
		return status;
	}
	
	@Override
	public IStatus validate () {
		// Set up options for this command
		CommandLine commandLine = new CommandLine(cmdArgs);
		commandLine.addOption(new Option(OPTION_URL, true));
		commandLine.addOption(new Option(OPTION_USER, true));
		commandLine.addOption(new Option(OPTION_PASSWORD, true));
		commandLine.addOption(new Option(OPTION_COMMUNITY, true));
		commandLine.addOption(new Option(OPTION_CONFIG, true));
		
		try {
			commandLine.parse();
		} catch (ParseException pe) {
			return new Status(IStatus.ERROR, getClass().getName(),
					pe.getMessage()); 
		}
						
		// Get configuration parameters
		createConfiguration (commandLine.getOption(OPTION_CONFIG).getValue());
		url = commandLine.getOption(OPTION_URL).getValue();
		user = commandLine.getOption(OPTION_USER).getValue();
		password = commandLine.getOption(OPTION_PASSWORD).getValue();
		if (password != null) {
			// Encrypted as soon as it is read, so the empty check, the session test and
			// config.write all see the encrypted form.
			password = RAMPassword.getEncryptedPassword (password);
		}
		community = commandLine.getOption(OPTION_COMMUNITY).getValue();
		
		// Decided before getPropertyValues fills gaps from the file. A show-only run still goes
		// through the required-value check and the session test below.
		if (url == null && user == null && password == null &&
				community == null) {
			showConfigurationOnly = true;
		}
		
		// Get any unspecified parameter from config file
		getPropertyValues();
		
		// Error check
		ArrayList<IStatus> entryError = new ArrayList<IStatus>();
		// Errors are collected rather than returned one at a time. If both url and password are
		// missing, both appear in one MultiStatus. Community is optional.
		if (UtilitiesCommon.isEmptyString(url)) {
			String message = MessageFormat.format(Messages.getString("CommandLine.4"), OPTION_URL); //$NON-NLS-1$ 
			entryError.add(new Status(IStatus.ERROR, getClass().getName(), message));
		}
		if (UtilitiesCommon.isEmptyString(user)) {
			String message = MessageFormat.format(Messages.getString("CommandLine.4"), OPTION_USER); //$NON-NLS-1$ 
			entryError.add(new Status(IStatus.ERROR, getClass().getName(), message));
		}
		if (UtilitiesCommon.isEmptyString(password)) {
			String message = MessageFormat.format(Messages.getString("CommandLine.4"), OPTION_PASSWORD); //$NON-NLS-1$ 
			entryError.add(new Status(IStatus.ERROR, getClass().getName(), message));
		}
		if (!entryError.isEmpty()) {
			return new MultiStatus (getClass().getName(), IStatus.ERROR,
					entryError.toArray(new IStatus[0]), null, null);
		}
		
		// If the session cannot be created, the ERROR status is returned and execute does not run.
		// On success the session is released here because it was only a credentials check.
		IStatus status = getRAMSession (url, user, password);
		if (!status.isOK()) {
			return status;
		}
		releaseRAMSession();
		return status;
	}
	// read in property values 
	// if a parameter is not set via command line,
	// read in the value from the configuration file
	private void getPropertyValues() {
		// A value counts as unset when isEmptyString reports it empty, so an explicit empty option
		// also takes the file's value.
		if (UtilitiesCommon.isEmptyString(url)) {
			url = config.getUrl();
		}
		if (UtilitiesCommon.isEmptyString(user)) {
			user = config.getUser();
		}
		if (UtilitiesCommon.isEmptyString(password)) {
			password = config.getPassword();
		}
		if (UtilitiesCommon.isEmptyString(community)) {
			community = config.getCommunity();
		}
	}
	
	public String toString() {
		
		StringBuilder sb = new StringBuilder();
		// Used by execute as the OK status message in show-only mode, so the fields shown are the
		// merged command-line and file values.
		if (config != null) {
			sb.append(MessageFormat.format(Messages.getString("ConfigCommand.1"), config.getConfigFileName())); 
			sb.append("\n");
		}
		if (url != null) {
			sb.append("url" + EQUAL_SIGN + url + "\n"); //$NON-NLS-1$ //$NON-NLS-2$
		}
		
		if (user != null) {
			sb.append("user" + EQUAL_SIGN + user + "\n");//$NON-NLS-1$ //$NON-NLS-2$
		}
		
		// The stored password is never shown, only a fixed mask.
		if (password != null) {
			sb.append("password" + EQUAL_SIGN + "********\n");//$NON-NLS-1$ //$NON-NLS-2$
		}
		
		if (community != null) {
			sb.append("community" + EQUAL_SIGN + community + "\n");//$NON-NLS-1$ //$NON-NLS-2$
		}
		
		return sb.toString();
	}
}
