package com.ibm.ram.repository.configuration;

import com.ibm.ram.internal.scm.clearcase.AbstractView;
import com.ibm.ram.internal.scm.clearcase.ClearCaseException;
import com.ibm.ram.internal.scm.clearcase.ClearcaseManager;
import com.ibm.ram.internal.scm.clearcase.DynamicView;

import java.io.File;

// Persist type, "FILESYSTEM" (default) or "CLEARCASE"; the latter requires the persist
// folder to be in a ClearCase dynamic view

public class RAMPersistTypeConfiguration extends SimpleConfiguration<String> {
	public RAMPersistTypeConfiguration() {
		super("com.ibm.ram.persist.type", "FILESYSTEM", true);
	}
	
	@Override
	protected void cacheValueSet(String value) throws RAMConfigurationException {
		if ("CLEARCASE".equals(value)) {
			// Check whether the persist folder is already in a ClearCase view
			String persistFolder = ConfigurationManager.getInstance().getProperty("com.ibm.ram.persist.folder");
			
			AbstractView view;
			try {
				view = ClearcaseManager.getInstance().getViewAtLocation(new File(persistFolder));
			} catch (ClearCaseException e) {
				throw new RAMConfigurationException("Unable to determine ClearCase dynamic view at: " + persistFolder);
			}
			
			if (view == null) {
				// Validate persist folder and create if needed
				createPersistFolder(persistFolder);
			} else if (!(view instanceof DynamicView)) {
				throw new RAMConfigurationException("ClearCase view \"" + persistFolder + "\" is not a dynamic view");
			}
		}
	}
	
	private void createPersistFolder(String persistFolder) throws RAMConfigurationException {
		// The persist folder needs at least two path segments
		String[] subdirs = persistFolder.split("/");
		
		// The split is on forward slashes only. For example, "c:/views/v1/persist" gives the
		// parent "c:\views".
		String parent = null;
		
		// Blank paths and paths with fewer than two segments are rejected.
		if (persistFolder == null || persistFolder.trim().length() == 0 || subdirs.length < 2) {
			throw new RAMConfigurationException("Invalid ClearCase dynamic view: " + persistFolder);
		}
		
		// A first segment with a colon is taken as a drive, and the first two segments are joined
		// with a backslash.
		if (subdirs[0].indexOf(':') != -1) { // starts with a drive letter like `c:`
			parent = subdirs[0] + '\\' + subdirs[1];
		} else { // no drive letter
			parent = '/' + subdirs[0];
		}
		
		// Check if dynamic view exists
		// If not found - error out
		// If found
		//    Create persist folder as an element in clearcase and check it in
		//    Check in parents as needed
		AbstractView view;
		try {
			view = ClearcaseManager.getInstance().getViewAtLocation(new File(parent));
		} catch (ClearCaseException e) {
			throw new RAMConfigurationException("Unable to determine ClearCase dynamic view at: " + persistFolder);
		}
		
		if (view == null) {
			throw new RAMConfigurationException("Unable to find ClearCase dynamic view at: " + persistFolder);
		} else if (!(view instanceof DynamicView)) {
			throw new RAMConfigurationException("ClearCase view \"" + persistFolder + "\" is not a dynamic view");
		} else {
			ClearcaseManager cm = ClearcaseManager.getInstance();
			
			File persistFolderDir = new File(persistFolder);
		
			try {
				// The folder is made editable and then checked in if it is still checked out, so
				// no checkout is left open.
				cm.makeEditableInDynamicView(persistFolderDir, true);
			
				if (cm.isCheckedOut(persistFolderDir)) {
					cm.checkin(new File[] { persistFolderDir });
				}
				
				File folder = persistFolderDir;
				// Walks upward, checking in each checked-out parent, and stops at the path whose
				// string equals parent.
				while (folder.getParent() != null && !folder.getParent().equals(parent)) {
					if (cm.isCheckedOut(folder.getParentFile())) {
						cm.checkin(new File[] { folder.getParentFile() });
					}
					folder = folder.getParentFile();
				}
			} catch (ClearCaseException e) {
				throw new RAMConfigurationException("Unable to create persist folder \"" + persistFolder + "\".");
			}
		}
	}
}
