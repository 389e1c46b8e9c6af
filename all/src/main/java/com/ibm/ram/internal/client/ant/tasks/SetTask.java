package com.ibm.ram.internal.client.ant.tasks;

import com.ibm.ram.cli.Ram;
import com.ibm.ram.internal.cli.command.SetCommand;
import com.ibm.ram.internal.client.ant.AntLogger;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.tools.ant.BuildException;

/**
 * Set task
 * 
 */
public class SetTask extends RAMTask {

	/** Asset id and version */
	private String id;
	private String version;
	
	/** Asset  query */
	private String query;
	
	/** Category */
	private String category;
	
	/** Attribute */
	private String attribute;
	
	/** Related asset */
	private String relatedAsset;
	
	/** Filename for configuration */
	private File config;
	
	/**
	 * Execute the set task
	 */
	public void execute() throws BuildException {
		// There is no catch in this method, so exceptions from building or running the command
		// reach Ant directly.
		super.execute();
		
		//set
		List<String> argList = new ArrayList<String>();
		argList.add("set");
		if( id != null) {
			argList.add(id);
		}
		if( version != null) {
			argList.add(version);
		}
		if( query != null) {
			argList.add( "-q");
			argList.add( query);
		}
		if( category != null) {
			argList.add( "-c");
			argList.add( category);
		}
		if( attribute != null) {
			argList.add( "-a");
			argList.add( attribute);
		}
		if( relatedAsset != null) {
			argList.add( "-r");
			argList.add( relatedAsset);
		}
		if( config != null) {
			argList.add("-config");
			argList.add(config.getAbsolutePath());
		}
		
		SetCommand set = new SetCommand(argList.toArray(new String[argList.size()]));
		Ram.execute(set, new AntLogger(this));
	}
	
	/**
	 * Get the children of the task
	 * @return List of child Object[]
	 */
	public List getChildren() {
		// With no children, setSession only stores the session and clears it if requested.
		return null;
	}
	
	/**
	 * Setter.
	 * @param id The id to set.
	 */
	public void setId(String id) {
		this.id = id;
	}
	
	/**
	 * Setter.
	 * @param version The version to set.
	 */
	public void setVersion(String version) {
		this.version = version;
	}

	/**
	 * Setter.
	 * @param query The query to set.
	 */
	public void setQuery(String query) {
		this.query = query;
	}
	
	/**
	 * Setter.
	 * @param category The category to set.
	 */
	public void setCategory(String category) {
		this.category = category;
	}

	/**
	 * Setter.
	 * @param attribute The attribute to set.
	 */
	public void setAttribute(String attribute) {
		this.attribute = attribute;
	}
	
	/**
	 * Setter.
	 * @param relatedAsset The related asset to set.
	 */
	public void setRelatedAsset(String relatedAsset) {
		this.relatedAsset = relatedAsset;
	}
	
	/**
	 * Setter.
	 * @param config The config to set.
	 */
	public void setConfig(File config) {
		this.config = config;
	}
}
