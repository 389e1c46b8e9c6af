package com.ibm.ram.internal.client.ant.tasks;

import com.ibm.ram.cli.Ram;
import com.ibm.ram.internal.cli.command.ConfigCommand;
import com.ibm.ram.internal.client.ant.AntLogger;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.tools.ant.BuildException;

/**
 * Sets up the configuration information for connecting to Rational Asset Manager
 */
public class ConfigTask extends RAMTask {

	/** The RAM server url */
	private String url;
	/** The username */
	private String userId;
	/** The password */
	private String password;
	/** The community name */
	private String community;
	/** The RAM configuration file */
	private File config;

	/**
	 * Constructor
	 */
	public ConfigTask() {
	}

	/**
	 * Sets up the configuration information used to connect to Rational Asset Manager.
	 * @throws BuildException if there is a problem setting up the configuration
	 */
	public void execute() throws BuildException {
		super.execute();
		
		// The first argument selects the config command. Each option is added only when its
		// attribute was set, so an unset attribute produces no flag at all.
		List args = new ArrayList();
		args.add("config");
		
		if (url != null) {
			args.add("-url");
			args.add(url);
		}
		if (userId != null) {
			args.add("-u");
			args.add(userId);
		} 
		if (password != null) {
			args.add("-p");
			args.add(password);
		}
		if (community != null) {
			args.add("-c");
			args.add(community);
		}
		if (config != null) {
			args.add("-config");
			// The absolute path is passed so the command does not depend on how it resolves a
			// relative path.
			args.add(config.getAbsolutePath());
		} 
		
		ConfigCommand cmd = new ConfigCommand((String[]) args.toArray(new String[args.size()]));
		AntLogger logger = new AntLogger(this);
		// Command output goes through AntLogger, so it appears under this task in the build log.
		Ram.execute(cmd, logger);
	}

	/**
	 * This task has no nested elements. It returns null rather than an empty list, so callers must
	 * check for null.
	 */
	public List getChildren() {
		return null;
	}

	/**
	 * Sets the RAM url.
	 * @param url The RAM url
	 */
	public void setUrl(String url) {
		this.url = url;
	}

	/**
	 * Sets the username for authenticating against Rational Asset Manager.
	 * @param userId The username
	 */
	public void setUserId(String userId) {
		this.userId = userId;
	}

	/**
	 * Sets the password to use for authenticating against Rational Asset Manager.
	 * @param password The password
	 */
	public void setPassword(String password) {
		this.password = password;
	}

	/**
	 * Sets the community to use in Rational Asset Manager.
	 * @param community The community
	 */
	public void setCommunity(String community) {
		this.community = community;
	}

	/**
	 * Sets the RAM configuration file.
	 * @param config The RAM configuration file
	 */
	public void setConfig(File config) {
		this.config = config;
	}

}
