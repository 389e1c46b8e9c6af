package com.ibm.ram.client;

import com.ibm.ram.common.data.AssetIdentification;
import com.ibm.ram.common.data.LibraryInformation;
import com.ibm.ram.common.data.exception.RAMRuntimeException;
import com.ibm.ram.internal.client.bundles.ClientMessages;
import com.ibm.ram.internal.common.data.LibraryInformationSO;

/**
 * An in memory class that is used by repositories. 
 * A repository server (i.e. RAM) may provide multiple libraries and on import of assets
 * provide the library property.  This allows the server to categorize assets based upon how 
 * they where imported to RAM.
 * 
 */
public class RAMLibrary extends LibraryInformation implements IRAMSessionObject {

	private LibraryInformationSO fLibraryInformationSO;
	private RAMSession fSession;

	/**
	 * Read-only view: every getter delegates to the wrapped server object, and every setter
	 * throws.
	 */
	RAMLibrary(RAMSession session, LibraryInformationSO internalLibraryInformation) {
		fLibraryInformationSO = internalLibraryInformation;
		fSession = session;
	}
	
	/**
	 * {@inheritDoc}
	 */
	public String getDescription() {
		return fLibraryInformationSO.getDescription();
	}

	/**
	 * {@inheritDoc}
	 */
	public String getGUID() {
		return fLibraryInformationSO.getGUID();
	}

	/**
	 * {@inheritDoc}
	 */
	public long getModifiedTime() {
		return fLibraryInformationSO.getModifiedTime();
	}

	/**
	 * {@inheritDoc}
	 */
	public String getName() {
		return fLibraryInformationSO.getName();
	}

	/**
	 * {@inheritDoc}
	 */
	public String getVersion() {
		return fLibraryInformationSO.getVersion();
	}

	/**
	 * {@inheritDoc}
	 */
	public boolean isEnabled() {
		return fLibraryInformationSO.isEnabled();
	}

	/**
	 * {@inheritDoc}
	 */
	public boolean isModified() {
		return fLibraryInformationSO.isModified();
	}

	/**
	 * @throws RAMRuntimeException always, as this is not implemented
	 */
	public void setDescription(String description) {
		throw new RAMRuntimeException(ClientMessages.getString("RAMAsset.NOT_IMPLEMENTED")); //$NON-NLS-1$
	}

	/**
	 * @throws RAMRuntimeException always, as this is not implemented
	 */
	public void setEnabled(boolean enabled) {
		throw new RAMRuntimeException(ClientMessages.getString("RAMAsset.NOT_IMPLEMENTED")); //$NON-NLS-1$
	}

	/**
	 * @throws RAMRuntimeException always, as this is not implemented
	 */
	public void setGUID(String guid) {
		throw new RAMRuntimeException(ClientMessages.getString("RAMAsset.NOT_IMPLEMENTED")); //$NON-NLS-1$
	}

	/**
	 * @throws RAMRuntimeException always, as this is not implemented
	 */
	public void setModified(boolean modified) {
		throw new RAMRuntimeException(ClientMessages.getString("RAMAsset.NOT_IMPLEMENTED")); //$NON-NLS-1$
	}

	/**
	 * @throws RAMRuntimeException always, as this is not implemented
	 */
	public void setModifiedTime(long modifiedTime) {
		throw new RAMRuntimeException(ClientMessages.getString("RAMAsset.NOT_IMPLEMENTED")); //$NON-NLS-1$
	}

	/**
	 * @throws RAMRuntimeException always, as this is not implemented
	 */
	public void setName(String name) {
		throw new RAMRuntimeException(ClientMessages.getString("RAMAsset.NOT_IMPLEMENTED")); //$NON-NLS-1$
	}

	/**
	 * @throws RAMRuntimeException always, as this is not implemented
	 */
	public void setVersion(String version) {
		throw new RAMRuntimeException(ClientMessages.getString("RAMAsset.NOT_IMPLEMENTED")); //$NON-NLS-1$
	}

	/**
	 * {@inheritDoc}
	 */
	String getSessionKey() {
		// Uses the same key scheme as an asset, built from GUID and version.
		AssetIdentification id = new AssetIdentification(getGUID(), getVersion());
		return RAMAsset.createSessionKey(id);
	}

	public RAMSession getSession() {
		return fSession;	
	}

	/**
	 * Gets the name and version of this library
	 */
	@Override
	public String toString() {
		// For example, name "Lib" and version "1.0" give "Lib [1.0]".
		return getName()+" [" + getVersion() + "]"; //$NON-NLS-1$ //$NON-NLS-2$
	}

	@Override
	public RAMAction getAction() {
		// There is no action because a library is only read and never committed from here.
		return null;
	}

	@Override
	public boolean isDirty() {
		//a library cannot be created by a user so this will never be dirty
		return false;
	}
}
