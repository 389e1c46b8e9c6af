package com.ibm.ram.internal.client.ant.tasks;

import com.ibm.ram.cli.Ram;
import com.ibm.ram.client.RAMAction;
import com.ibm.ram.client.RAMAsset;
import com.ibm.ram.common.data.exception.RAMRuntimeException;
import com.ibm.ram.internal.cli.command.RetireCommand;
import com.ibm.ram.internal.client.ant.AntLogger;
import com.ibm.ram.internal.client.ant.LoggingUtil;
import com.ibm.ram.internal.client.ant.types.Asset;
import com.ibm.ram.internal.client.ant.types.Search;
import com.ibm.ram.internal.client.bundles.ClientMessages;

import java.io.File;
import java.io.IOException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.tools.ant.BuildException;
import org.eclipse.core.runtime.NullProgressMonitor;

/**
 * Retire task
 * 
 */
public class RetireTask extends RAMTask {

	/** Assets to retire */
	private List/*<Asset>*/ assets = new ArrayList/*<Asset>*/();
	
	/** Searches of assets to retire */
	private List/*<Search>*/ searches = new ArrayList/*<Search>*/();
	
	/** Asset id and version */
	private String id;
	private String version;
	
	/** Asset  query */
	private String query;
	
	/** Filename for configuration */
	private File config;
	
	/**
	 * Add an asset
	 * @param asset Asset to add.
	 */
	public void add(Asset asset) {
		if( getSession() != null) {
			asset.setSession(getSession());
		}
		
		//store the asset in a list
		asset.setTask(this);
		assets.add( asset);
	}
	
	/**
	 * Add a search
	 * @param search Search to add.
	 */
	public void add(Search search) {
		if( getSession() != null) {
			search.setSession(getSession());
		}
		
		//store the search in a list
		search.setTask(this);
		searches.add( search);
	}
	
	/**
	 * Get the children of the task
	 * @return List of child Object[]
	 */
	public List getChildren() {
		// Only single assets are returned, so setSession does not pass a new session to searches.
		// They get the session only when they are added.
		List children = new ArrayList();
		children.addAll( assets);
		return children;
	}
	
	/**
	 * Execute the retire task
	 */
	public void execute() throws BuildException {
		try {
			super.execute();
			
			//retire
			if( id != null || version != null || query != null || config != null) {
				List<String> argList = new ArrayList<String>();
				argList.add("retire");
				// Id and version are positional. For example, id "A" and version "1.0" with no
				// query give ["retire", "A", "1.0"].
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
				if( config != null) {
					argList.add("-config");
					argList.add(config.getAbsolutePath());
				}
				
				RetireCommand retire = new RetireCommand(argList.toArray(new String[argList.size()]));
				Ram.execute(retire, new AntLogger(this));
			}
			
			//set the action for the assets in a search
			Iterator iter = searches.iterator();
			while( iter.hasNext()) {
				Search search = (Search)iter.next();
				// This array shadows the assets field only inside the loop.
				RAMAsset[] assets = search.getAssets();
				for( int i=0; i<assets.length; i++) {
					assets[i].setAction(RAMAction.RETIRE);
					getSession().queueAssetForPut(assets[i]);
				}
			}
			
			//set the action for the assets
			iter = this.assets.iterator();
			while( iter.hasNext()) {
				Asset asset = (Asset)iter.next();
				LoggingUtil.verbose(this, MessageFormat.format(ClientMessages.getString("Ant.RetireTask.RetiringAsset"),
						new Object[]{ asset.getName() + " [" + asset.getVersion() + "]"}));
				RAMAsset ramAsset = asset.getAsset();
				ramAsset.setAction(RAMAction.RETIRE);
				getSession().queueAssetForPut(ramAsset);
			}
			
			//put the assets to the repository
			if( !assets.isEmpty() || !searches.isEmpty()) {
				try {
					getSession().putAssets(new NullProgressMonitor());
				} catch( RAMRuntimeException e) {
					LoggingUtil.error(this, e);
				} catch( IOException e) {
					LoggingUtil.error(this, e);
				}
			}
		} catch( Exception e) {
			LoggingUtil.error(this, e);
		}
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
	 * @param config The config to set.
	 */
	public void setConfig(File config) {
		this.config = config;
	}
}
