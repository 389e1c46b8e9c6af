package com.ibm.ram.internal.client.ant.tasks;

import com.ibm.ram.client.RAMAsset;
import com.ibm.ram.client.RAMAssetValidation;
import com.ibm.ram.internal.client.ant.LoggingUtil;
import com.ibm.ram.internal.client.ant.types.Asset;
import com.ibm.ram.internal.client.bundles.ClientMessages;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

import org.apache.tools.ant.BuildException;
import org.eclipse.core.runtime.NullProgressMonitor;

/**
 * Submit task.
 * 
 */
public class SubmitTask extends RAMTask {
	
	/** Property which will hold the unique identifier of the asset
	 *  that will be created */
	private String guid;

	/** Asset to submit; only one is allowed */
	private Asset asset;
	
	/**
	 * Add an asset
	 * @param asset
	 */
	public void add(Asset asset) {
		// Only the first asset is kept. Later ones produce a warning and are ignored.
		if( this.asset != null) {
			LoggingUtil.warnOnlyOneChildAllowed(this, asset);
			return;
		}
		if( getSession() != null) {
			asset.setSession(getSession());
		}
		asset.setTask(this);
		this.asset = asset;
	}
	
	/**
	 * Execute the submit task.
	 */
	public void execute() throws BuildException {
		try {
			super.execute();
			
			//validate inputs
			if( getAsset() == null) {
				LoggingUtil.errorAtLeastOneChild(this, new Asset());
			}
			
			//extract parameters
			LoggingUtil.verbose(this, MessageFormat.format(ClientMessages.getString("Ant.SubmitTask.SubmittingAsset"),
					new Object[]{ asset.getName() + " [" + asset.getNewVersion() + "]"}));
			String newVersion = getAsset().getNewVersion();
			// A new version is required because the asset is created with it below.
			if( newVersion == null) {
				LoggingUtil.error(getAsset(), MessageFormat.format(ClientMessages.getString("Ant.ReversionTask.MustSetNewVersion"),
						new Object[]{ asset.getName() + " [" + newVersion + "]"}));
			}
			
			//create the new asset with a guid if given else without any guid
			String newGuid = getAsset().getNewGuid();
			// When a guid is given the asset keeps that identifier. Otherwise the repository
			// assigns one, and it is read back after the put.
			if (newGuid != null) {
				getAsset().setAsset(getSession().createAsset(newGuid, newVersion));
			} else {
				getAsset().setAsset(getSession().createAsset(newVersion));
			}

			//commit the asset model, attributes and categories
			getAsset().commitModel();
			
			//do the submit
			RAMAsset newAsset = getAsset().getAsset();
			
			//validate the asset before doing the submit
			RAMAssetValidation[] rams = newAsset.validate();
			// Any validation message stops the submit, so nothing is queued or put.
			if (rams != null && rams.length > 0) {
				StringBuffer buffer = new StringBuffer("\n");
				buffer.append(ClientMessages.getString("Ant.ValidationErrorsExist"));
				buffer.append("\n");
				for (int i = 0; i < rams.length; i++) {
					buffer.append(rams[i].getMessage());
					buffer.append("\n");
				}
				LoggingUtil.error(this, buffer.toString());
				return;
			}
			
			//queue and put the asset to the repository
			getSession().queueAssetForPut(newAsset);
			getSession().put(newAsset, new NullProgressMonitor());
			
			//set the id property
			if( (getGuidProperty() != null) && (getGuidProperty().length() > 0) ) {
				getProject().setProperty(getGuidProperty(), newAsset.getIdentification().getGUID());
			}
		} catch( Exception e) {
			LoggingUtil.error(this, e);
		}
	}
	
	/**
	 * Get the asset
	 * @return asset
	 */
	public Asset getAsset() {
		return asset;
	}
	
	/**
	 * Get the children of the task
	 * @return List of child Object[]
	 */
	public List getChildren() {
		List children = new ArrayList();
		// The list may hold a null entry when no asset was added. setSession skips it because null
		// fails instanceof.
		children.add( getAsset());
		return children;
	}

	/**
	 * Getter.
	 * @return String Returns the id property.
	 */
	public String getGuidProperty() {
		return guid;
	}

	/**
	 * Setter.
	 * @param guid The id property name to set.
	 */
	public void setGuidProperty(String guid) {
		this.guid = guid;
	}
}
