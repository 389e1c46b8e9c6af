package com.ibm.ram.internal.client.ant.tasks;

import com.ibm.ram.client.RAMAsset;
import com.ibm.ram.client.RAMAssetValidation;
import com.ibm.ram.client.status.RAMStatusMonitor;
import com.ibm.ram.internal.client.ant.LoggingUtil;
import com.ibm.ram.internal.client.ant.types.Asset;
import com.ibm.ram.internal.client.bundles.ClientMessages;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

import org.apache.tools.ant.BuildException;
import org.eclipse.core.runtime.NullProgressMonitor;

/**
 * Creates a new version of the asset specified by name with the new version supplied.
 */
public class CreateNewVersionTask extends RAMTask {

	/** The asset */
	private Asset asset;
	
	/**
	 * Constructor
	 */
	public CreateNewVersionTask() {
	}
	
	/**
	 * Set the {@link Asset} instance. There should only be one nested element that specifies the asset to version.  The
	 * new version must be provided.
	 * @param asset The asset
	 */
	public void add(Asset asset) {
		// Only the first nested asset is kept. Any later one is warned about and ignored.
		if (this.asset != null) {
			LoggingUtil.warnOnlyOneChildAllowed(this, asset);
		}
		else {
			if (getSession() != null) {
				asset.setSession(getSession());
			}
			asset.setTask(this);
			this.asset = asset;
		}
	}
	
	/**
	 * Creates a new version of the asset specified by name with the new version supplied.  The new version must be
	 * different from the version being reversioned.
	 * @throws BuildException if there is a problem while reversioning the asset
	 */
	public void execute() throws BuildException {
		try {
			super.execute();
			
			// With no nested asset there is nothing to version. The error names the expected child
			// type.
			if (asset == null) {
				LoggingUtil.errorAtLeastOneChild(this, new Asset());
			}
			else {
				String newVersion = asset.getNewVersion();
				// The new version must be set and must differ from the current version. Either
				// failure is logged and no version is created.
				if (newVersion == null) {
					LoggingUtil.error(asset, MessageFormat.format(ClientMessages.getString("Ant.ReversionTask.MustSetNewVersion"), asset.getName() + " [" + newVersion + "]"));  //$NON-NLS-1$//$NON-NLS-2$
				} else if (newVersion.equals(asset.getVersion())) {
					LoggingUtil.error(this, MessageFormat.format(ClientMessages.getString("Ant.ReversionTask.MustSetNewVersion"), asset.getName() + "[" + asset.getVersion() + "]")); //$NON-NLS-1$//$NON-NLS-2$ //$NON-NLS-3$
				} else {
					// Get the original asset
					RAMAsset ramAsset = asset.getAsset();
					if (ramAsset == null) {
						LoggingUtil.error(asset, MessageFormat.format(ClientMessages.getString("Ant.ErrorGettingAsset"), asset.getName() + " [" + newVersion + "]")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
					} else {
						LoggingUtil.verbose(this, MessageFormat.format(ClientMessages.getString("Ant.ReversionTask.ReversioningAsset"), ramAsset.getName() + " [" + ramAsset.getIdentification().getVersion() + "]", asset.getNewVersion())); //$NON-NLS-1$//$NON-NLS-2$
						// Get a new version of the original asset
						ramAsset = getSession().createAssetNewVersion(ramAsset, newVersion, new RAMStatusMonitor());
						// update all the models with the new asset object
						asset.setAsset(ramAsset);
						// The new asset is stored in the model and committed, then read back. This
						// means validation and the put work on the committed object, not the one
						// returned by createAssetNewVersion.
						asset.commitModel();

						ramAsset = asset.getAsset();
						if (ramAsset == null) {
							LoggingUtil.error(asset, MessageFormat.format(ClientMessages.getString("Ant.ErrorGettingAsset"), asset.getName() + " [" + newVersion + "]")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
						} else {
							// Perform any validation to ensure that the asset can be checked in
							RAMAssetValidation[] errors = ramAsset.validate();
							// Any validation message blocks the check-in. All messages are joined
							// into one error, each on its own line.
							if (errors != null && errors.length > 0) {
								StringBuffer errorMsgBuffer = new StringBuffer("\n"); //$NON-NLS-1$
								errorMsgBuffer.append(ClientMessages.getString("Ant.ValidationErrorsExist")); //$NON-NLS-1$
								errorMsgBuffer.append("\n"); //$NON-NLS-1$

								// Put newline after each entry
								for (int i = 0; i < errors.length; i++) {
									errorMsgBuffer.append(errors[i].getMessage());
									errorMsgBuffer.append("\n"); //$NON-NLS-1$
								}
								LoggingUtil.error(this, errorMsgBuffer.toString());
							} else {
								// Queue it for the workspace
								getSession().queueAssetForPut(ramAsset);
								// Put it on the server
								getSession().put(ramAsset, new NullProgressMonitor());

							}
						}
					}
				}
			}
		} catch (Exception ex) {
			LoggingUtil.error(this, ex);
		}
	}

	/**
	 * If no asset was added, the list holds a single null element rather than being empty.
	 */
	public List getChildren() {
		List children = new ArrayList();
		children.add(asset);
		return children;
	}

}
