package com.ibm.ram.repository.policy;

import com.ibm.ram.client.LocalFileArtifact;
import com.ibm.ram.client.RAMArtifact;
import com.ibm.ram.client.RAMAsset;
import com.ibm.ram.client.RAMFolderArtifact;
import com.ibm.ram.client.RAMSession;
import com.ibm.ram.client.status.RAMStatusMonitor;
import com.ibm.ram.common.data.Artifact;
import com.ibm.ram.common.data.AssetIdentification;
import com.ibm.ram.common.data.FolderArtifact;
import com.ibm.ram.common.util.UtilitiesCommon;
import com.ibm.ram.extension.ConfigurationDetails;
import com.ibm.ram.extension.PolicyGovernor;
import com.ibm.ram.extension.SelectBoxConfigurationDetails;
import com.ibm.ram.policy.AssetPolicy;
import com.ibm.ram.policy.Result;
import com.ibm.ram.repository.core.CoreMessages;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Locale;

import org.apache.log4j.Logger;
import org.eclipse.core.runtime.NullProgressMonitor;

/**
 * This policy add artifacts form a source asset. A label can be provided, in this case 
 * all artifacts with the provided label will be removed.
 * If no label is given the existing artifacts are not changed, the new artifacts are added to asset.  
 */
public class AppendArtifactsPolicy extends AssetPolicy {

	private static Logger LOGGER = Logger.getLogger(AppendArtifactsPolicy.class);

	/** The unique (and case sensitive) id of this policy. */
	public static final String POLICY_ID = "RAM_ARTIFACT_APPEND";

	/**
	 * Keys into getParameters(): source asset GUID and version, the label that marks appended
	 * artifacts, and the override switch, whose value is expected to be one of OVERRIDE_VALUES.
	 */
	public static final String SRC_GUID = "POL_APPEND_SRC_GUID";
	public static final String SRC_VERSION = "POL_APPEND_SRC_VER";
	public static final String TARGET_LABEL = "POL_APPEND_TARGET_LABEL";
	public static final String TARGET_OVERRIDE = "POL_APPEND_OVERRIDE";

	public static final String OVERRIDE_YES = "yes";
	public static final String OVERRIDE_NO = "no";
	public static final String[] OVERRIDE_VALUES = { OVERRIDE_YES, OVERRIDE_NO };
	/**
	 * getLabel returns this when no label parameter is set, so the label is never null. Artifacts
	 * carrying exactly this string are treated as labeled.
	 */
	public static final String INVALID_LABEL = "__labelNotSet__";

	private PolicyGovernor governor;
	/**
	 * Both are read from the parameters on first use and then cached for the life of this
	 * instance, so later parameter changes are not seen.
	 */
	private Boolean overrite = null;
	private String label = null;

	/**
	 * Standard constructor needed for a policy
	 * 
	 * @param governor
	 *            governor this policy will be associated with.
	 */
	public AppendArtifactsPolicy(PolicyGovernor governor) {
		this.governor = governor;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.ibm.ram.policy.Policy#getID()
	 */
	public String getID() {
		return POLICY_ID;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.ibm.ram.policy.Policy#getPolicyGovernor()
	 */
	public PolicyGovernor getPolicyGovernor() {
		return this.governor;
	}

	/**
	 * Returns the label to be used or the INVALID_LABEL if not set.
	 * @return the label
	 */
	protected String getLabel() {
		// An empty label parameter is kept as "", which makes addArtifacts skip label matching and
		// removal entirely.
		if (label == null) {
			label = (String) getParameters().get(TARGET_LABEL);
			if (label == null) {
				label = INVALID_LABEL;
			}
		}
		return label;
	}

	/**
	 * Helper method to optain the manifest full path for a given artifact.
	 * 
	 * @param a
	 * @return
	 */
	private String getArtifactFullPath(Artifact a) {
		// Builds the key used for getChild and the toRemove map, without a leading slash. For name
		// "a.txt": path "/" or empty gives "a.txt", and both "/docs" and "docs" give "docs/a.txt".
		String path = a.getPath();
		String name = a.getName();
		String manifestPathName = null;
		if ("/".equals(path) || UtilitiesCommon.isEmptyString(path)) {
			manifestPathName = name;
		} else if (path.charAt(0) == '/') {
			manifestPathName = path.substring(1) + "/" + name;
		} else {
			manifestPathName = path + "/" + name;
		}
		return manifestPathName;
	}

	/**
	 * Add selected artifacts from source asset to target asset. This checks if the
	 * appended artifacts would override existing artifacts using the same name/path.
	 * 
	 * The current artifacts with the same name/path will be removed!
	 * 
	 * @param srcAsset
	 *            source asset used to label.
	 * @param currentAsset 
	 * @return flag indicating if the asset is updated.
	 * @throws IOException
	 * @throws FileNotFoundException
	 */
	protected boolean addArtifacts(RAMAsset srcAsset, RAMAsset currentAsset) throws FileNotFoundException, IOException {

		// get the current artifacts with the same label, to add later, what is not being overridden.
		HashMap<String, Artifact> toRemove = new HashMap<String, Artifact>();
		// Flow: collect the target's labeled artifacts, and stop unchanged if any exist while
		// override is off. Otherwise remove them, copy each source file in, and finally drop any
		// labeled artifact that no source file replaced. Returns true if anything was added or
		// removed.
		RAMFolderArtifact currentFolderArtifact = (RAMFolderArtifact) currentAsset.getArtifactsRoot();
		if (getLabel().length() > 0) {
			// TODO we need to remove duplicates
			for (Artifact artifact : currentFolderArtifact.computeArtifactsAsFlatList(new NullProgressMonitor())) {
				// Exact, case-sensitive match, whereas isUpdateNeeded ignores case. Labeled
				// artifacts with the same full path share one key, so only the last is kept.
				if (getLabel().equals(artifact.getLabel())) {
					// found artifact, that might be removed later
					toRemove.put(getArtifactFullPath(artifact), artifact);
				}
			}

			if (toRemove.size() > 0 && !isOverrite()) {
				// do no override existing objects by policy?
				return false;
			}
			// remove matched artifacts for new addition
			for (Artifact artifact : toRemove.values()) {
				currentFolderArtifact.removeArtifact(artifact);
			}
		}

		// now get the new artifact contents, skipping folders, the manifest and hidden files
		RAMFolderArtifact srcFolderArtifact = (RAMFolderArtifact) srcAsset.getArtifactsRoot();
		boolean update = false;
		for (Artifact newArtifact : srcFolderArtifact.computeArtifactsAsFlatList(new NullProgressMonitor())) {
			// Folders, any name equal to manifest.rmd ignoring case, and names starting with "."
			// are never copied.
			if (newArtifact instanceof FolderArtifact || newArtifact.getName().equalsIgnoreCase("manifest.rmd") || newArtifact.getName().startsWith(".")) {
				continue;
			}
			// already existing artifacts should only be added if override is set. So this gets the paths
			Artifact currentArtifact = currentFolderArtifact.getChild(getArtifactFullPath(newArtifact));
			// Labeled matches were already removed above. So this finds only files at the same
			// path without the label: with override off they are kept and the source file is
			// skipped, with override on they are replaced.
			if (currentArtifact != null && isOverrite()) {
				currentFolderArtifact.removeArtifact(currentArtifact);
			}
			if (currentArtifact == null || isOverrite()) {
				// copy the contents to a local file
				// copying is needed here because a create stream is not available in the Artifact
				File file = createTempFile(newArtifact);
				// Null means the source artifact is not a RAMArtifact. It is logged and skipped,
				// and the remaining artifacts are still copied.
				if (file != null) {
					LocalFileArtifact a = new LocalFileArtifact(file);
					// The temp file has a generated name, so path, name and MIME type come from
					// the source artifact.
					a.setPath(newArtifact.getPath());
					a.setName(newArtifact.getName());
					a.setMimeType(newArtifact.getMimeType());
					if (getLabel() != null) {
						a.setLabel(getLabel());
					}
					// then add this to the current asset
					currentFolderArtifact.addArtifact(a);
					// A labeled artifact replaced at the same path is no longer a leftover for the
					// final loop.
					toRemove.remove(getArtifactFullPath(a));
					update = true;
				} else {
					LOGGER.error("Cannot create local file for Artifact=" + getArtifactFullPath(newArtifact));
				}
			}
		}
		// we should remove all the artifacts left, in case we need to override that
		// TODO shall we need to remove the packaged links? 
		for (Artifact artifact : toRemove.values()) {
			// Leftovers are labeled artifacts with no source file at their path. Removing them
			// counts as a change even if nothing was added.
			currentFolderArtifact.removeArtifact(artifact);
			// something changed
			update = true;
		}
		return update;
	}

	/**
	 * Only RAMArtifact content is downloaded; every other type yields null. The content goes to a
	 * new file under the session's local storage location, named with prefix "tmpArtifact" and the
	 * default ".tmp" suffix, since no suffix is given.
	 */
	private File createTempFile(Artifact newArtifact) throws IOException {
		File f = null;
		/*
		 * possible types: LocalURLArtifact LinkArtifact LocalFileArtifact
		 * RAMArtifact: type assets
		 */
		if (newArtifact instanceof RAMArtifact) {

			// to shorten
			RAMSession ramSession = getPolicyContext().getRAMSession();
			RAMArtifact a = (RAMArtifact) newArtifact;
			InputStream is = a.downloadContents();
			// FIXME TODO what kind of extension should we set?
			FileOutputStream out;
			try {
				f = File.createTempFile("tmpArtifact", null, new File(ramSession.getLocalStorageLocation()));
				out = new FileOutputStream(f);
			} catch (IOException e) {
				is.close();
				throw e;
			}
			// TODO how to handle the progress here?
			UtilitiesCommon.copyStreams(is, out, null, true, true);
		}
		return f;

	}

	/**
	 * Check if asset needs to be changed, this is always if override is set. 
	 * Otherwise by comparing the existing artifacts with {@link #label}.
	 * @return
	 */
	protected boolean isUpdateNeeded() {
		// Runs in test before any source lookup. With override off, the target counts as done once
		// any artifact carries the label, compared ignoring case.
		if (isOverrite()) {
			// we are asked to replace artifacts, so no need to check, if we have artifacts with the given label
			return true;
		}

		// nothing resetting asset, so lets check all existing artifacts, if they have the label we should not override it.
		RAMAsset ramAsset = getPolicyContext().getRAMAsset();
		RAMFolderArtifact folderArtifact = (RAMFolderArtifact) ramAsset.getArtifactsRoot();
		for (Artifact artifact : folderArtifact.computeArtifactsAsFlatList(new NullProgressMonitor())) {
			// TODO artifacts with label?
			// search the label
			// TODO: should MANIFEST be excluded, or should we worry about duplicate entries?
			String l = artifact.getLabel();
			if (l != null && getLabel() != null) {
				if (getLabel().compareToIgnoreCase(l) == 0 ) {
					// found artifact with the same label, no change is needed
					return false;
				}
			}		
		}
		return true;

	}
	
	/*
	 * (non-Javadoc)
	 * 
	 * @see com.ibm.ram.policy.Policy#test()
	 */
	public Result test() {
		Result result = new Result(this);

		try {
			// Return early if the asset already supports the label 
			if (!isUpdateNeeded()) {
				result.setMessage("Artifacts exist; update is not needed.");
				result.setReturnCode(0);
				return result;

			}

			// else make sure that we do/can contain the metadata that we seek
			RAMSession ramSession = getPolicyContext().getRAMSession();
			RAMAsset currentAsset = getPolicyContext().getRAMAsset();

			// first find the asset to label
			String guid = (String) getParameters().get(SRC_GUID);
			AssetIdentification aID = new AssetIdentification(guid, (String) getParameters().get(SRC_VERSION));
			RAMAsset srcAsset = ramSession.getAsset(aID);
			boolean update = false;
			if (srcAsset != null) {
				update = addArtifacts(srcAsset, currentAsset);
				// this checks what to append and if it is needed to persist something
				if (update) {
					// The target is stored only when addArtifacts reported a change.
					ramSession.put(currentAsset, new RAMStatusMonitor());
					result.setMessage("Appended Artifacts from Asset [" + aID.getGUID() + "/" + aID.getVersion() + "]");
					result.setReturnCode(0);
				} else {
					result.setMessage("No update from Asset [" + aID.getGUID() + "/" + aID.getVersion() + "]");
					result.setReturnCode(0);
				}
				

			} else {
				result.setMessage("Source Asset Not Found: [" + aID.getGUID() + "/" + aID.getVersion() + "]");
				// Code 0 covers both the applied and the no-op outcomes. Code 2 marks a missing
				// source or, below, any thrown error.
				result.setReturnCode(2);
			}

		} catch (Throwable e) {
			// Catching Throwable turns every failure, including IO errors while copying, into a
			// code 2 result instead of propagating.
			LOGGER.error(e.getMessage(), e);
			result.setReturnCode(2);
			result.setMessage(e.getLocalizedMessage());
		}

		return result;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.ibm.ram.policy.Policy#getName(java.util.Locale)
	 */
	public String getName(Locale locale) {
		return CoreMessages.getString("name_AppendArtifactsPolicy", locale);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.ibm.ram.policy.Policy#getDescription(java.util.Locale)
	 */
	public String getDescription(Locale locale) {
		return CoreMessages.getString("desc_AppendArtifactsPolicy", locale);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.ibm.ram.policy.Policy#getConfigurationDetails(java.util.Locale)
	 */
	public ConfigurationDetails[] getConfigurationDetails(Locale locale) {

		String[] overrideSelectBoxLables = { CoreMessages.getString("option_policy_config_yes", locale), CoreMessages.getString("option_policy_config_no", locale) };

		// OVERRIDE_VALUES and the labels array must stay in the same order. Override defaults to
		// OVERRIDE_NO.
		return new ConfigurationDetails[] {
				new ConfigurationDetails(SRC_GUID, CoreMessages.getString("label_AppendArtifactsPolicy_source_GUID", locale), CoreMessages
						.getString("desc_AppendArtifactsPolicy_source_GUID", locale), false, false),
				new ConfigurationDetails(SRC_VERSION, CoreMessages.getString("label_AppendArtifactsPolicy_source_version", locale), CoreMessages
						.getString("desc_AppendArtifactsPolicy_source_version", locale), false, false),
				new ConfigurationDetails(TARGET_LABEL, CoreMessages.getString("label_AppendArtifactsPolicy_artifact_label", locale), CoreMessages
						.getString("desc_AppendArtifactsPolicy_artifact_label", locale), false, false),
				new SelectBoxConfigurationDetails(TARGET_OVERRIDE, CoreMessages.getString("label_AppendArtifactsPolicy_override_label", locale),
						OVERRIDE_VALUES, overrideSelectBoxLables, CoreMessages.getString("desc_AppendArtifactsPolicy_override_label", locale), OVERRIDE_NO) };

	}

	/**
	 * Evaluete the parameter {@link #TARGET_OVERRIDE}.
	 * 
	 * @return the overrite
	 */
	protected boolean isOverrite() {
		if (overrite == null) {
			// Only the exact, case-sensitive value "yes" enables override. A missing or any other
			// value means no.
			if (OVERRIDE_YES.equals(getParameters().get(TARGET_OVERRIDE))) {
				overrite = Boolean.TRUE;
			} else {
				overrite = Boolean.FALSE;
			}
		}
		return overrite;
	}

}
