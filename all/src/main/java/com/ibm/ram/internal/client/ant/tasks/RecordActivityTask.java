package com.ibm.ram.internal.client.ant.tasks;

import com.ibm.ram.client.RAMAsset;
import com.ibm.ram.common.data.CustomAssetActivity;
import com.ibm.ram.common.data.exception.RAMRuntimeException;
import com.ibm.ram.internal.client.ant.LoggingUtil;
import com.ibm.ram.internal.client.ant.types.Asset;
import com.ibm.ram.internal.client.ant.types.AssetList;
import com.ibm.ram.internal.client.ant.types.Search;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.tools.ant.BuildException;
import org.eclipse.core.runtime.NullProgressMonitor;

/**
 * Record activity task.
 * 
 */
public class RecordActivityTask  extends RAMTask {
	
	/** Assets to record */
	private List/*<Asset>*/ assets = new ArrayList/*<Asset>*/();
	
	/** Asset list of assets to record */
	private List/*<AssetList>*/ assetLists = new ArrayList/*<AssetList>*/();
	
	/** Search of assets to record */
	private List/*<Search>*/ searches = new ArrayList/*<Search>*/();
	
	/** Activity name */
	private String name;
	
	/** Activity description */
	private String description;
	
	/** Activity number data */
	private long numberData;
	
	/** Activity id */
	private int activityId; 
	
	/**
	 * Add an asset
	 * @param asset Asset to add
	 */
	public void add(Asset asset) {
		// The first getSession() call resolves the session from the server element or reference,
		// so that must be configured before nested elements are added.
		if( getSession() != null) {
			asset.setSession(getSession());
		}
		
		//store the asset in a list
		asset.setTask(this);
		assets.add( asset);
	}
	
	/**
	 * Add an asset list
	 * @param assetlist Asset list to add
	 */
	public void add(AssetList assetlist) {
		if( getSession() != null) {
			assetlist.setSession(getSession());
		}
		
		//store the asset list in a list
		assetlist.setTask(this);
		assetLists.add( assetlist);
	}
	
	/**
	 * Add a search. All the assets in the search will have
	 * the activity recorded
	 * @param search Search to add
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
		List children = new ArrayList();
		// Children are returned in this order (asset lists, single assets, searches), which is the
		// order setSession passes the session to them.
		children.addAll( assetLists);
		children.addAll( assets);
		children.addAll( searches);
		return children;
	}
	
	/**
	 * Execute the record activity task.
	 */
	public void execute() throws BuildException {
		// Any exception from building, recording or putting the activity is logged through the
		// outer catch.
		try {
			super.execute();
			
			//create the activity
			CustomAssetActivity activity = new CustomAssetActivity();
			activity.setTypeId(getActivityId());
			activity.setLabel(getName());
			activity.setDescription(getDescription());
			activity.setNumberData(getNumberData());
			
			//set the data for the assets
			Iterator iter = assets.iterator();
			// Assets are only queued inside these loops. All of them are sent in a single
			// putAssets call at the end.
			while( iter.hasNext()) {
				Asset asset = (Asset)iter.next();
				RAMAsset ramAsset = asset.getAsset();
				ramAsset.recordActivity(activity);
				getSession().queueAssetForPut(ramAsset);
			}
			
			//set the data all the assets in asset list
			iter = assetLists.iterator();
			while( iter.hasNext()) {
				AssetList assetlist = (AssetList)iter.next();
				RAMAsset[] assets = assetlist.getAssets();
				for( int i=0; i<assets.length; i++) {
					assets[i].recordActivity(activity);
					getSession().queueAssetForPut(assets[i]);
				}
			}
	
			//set the data all the assets in the searches
			iter = searches.iterator();
			while( iter.hasNext()) {
				Search search = (Search)iter.next();
				RAMAsset[] assets = search.getAssets();
				for( int i=0; i<assets.length; i++) {
					assets[i].recordActivity(activity);
					getSession().queueAssetForPut(assets[i]);
				}
			}
			
			//put the modified assets in the repository
			try {
				getSession().putAssets(new NullProgressMonitor());
			} catch( RAMRuntimeException e) {
				LoggingUtil.error(this, e);
			} catch( IOException e) {
				LoggingUtil.error(this, e);
			}
		} catch( Exception e) {
			LoggingUtil.error(this, e);
		}
	}
	
	/**
	 * Get the activity name
	 * @return Name of the activity
	 */
	public String getName() {
		return name;
	}
	
	/**
	 * Set the activity name
	 * @param name Name of the activity
	 */
	public void setName(String name) {
		this.name = name;
	}
	
	/**
	 * Get the activity description
	 * @return Description of the activity
	 */
	public String getDescription() {
		return description;
	}
	
	/**
	 * Set the activity description
	 * @param description Description of the activity
	 */
	public void setDescription(String description) {
		this.description = description;
	}
	
	/**
	 * Getter.
	 * @return Returns the numberData.
	 */
	public long getNumberData() {
		return numberData;
	}
	
	/**
	 * Setter
	 * @param numberData The numberData to set.
	 */
	public void setNumberData(long numberData) {
		this.numberData = numberData;
	}

	public int getActivityId() {
		return activityId;
	}

	public void setActivityId(int activityId) {
		this.activityId = activityId;
	}
}
