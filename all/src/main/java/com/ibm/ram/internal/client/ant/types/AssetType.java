/*
 * Resolves a repository asset type by name through the session, caching the result once it is
 * found. Nested name and description elements hold replacement values. The getters prefer these
 * values and otherwise fall back to the repository's type. A referencing element hands each getter
 * off to the element it points to.
 */
package com.ibm.ram.internal.client.ant.types;

import com.ibm.ram.client.RAMAssetType;
import com.ibm.ram.common.data.exception.RAMRuntimeException;
import com.ibm.ram.internal.client.ant.LoggingUtil;
import com.ibm.ram.internal.client.bundles.ClientMessages;

import java.text.MessageFormat;
import java.util.List;

public class AssetType extends RAMDataType {

	private String name;
	private Description description;
	private Name newName;
	private Description newDescription;
	private RAMAssetType assetType;

	/**
	 * Text content acts as the type name after Ant properties are expanded.
	 */
	public void addText(String text) {
		setName(getProject().replaceProperties(text));
	}
	
	/**
	 * @param description The description to set.
	 */
	public void add(Description description) {
		// Only the first description child is kept. Later ones only log a warning.
		if (this.newDescription != null)
			LoggingUtil.warnOnlyOneChildAllowed(this, description);
		else
			this.newDescription = description;
	}
	
	/**
	 * @param name The name to set.
	 */
	public void add(Name name) {
		if (this.newName != null)
			LoggingUtil.warnOnlyOneChildAllowed(this, name);
		else
			this.newName = name;
	}
	
	/**
	 * Returns null when no name child was given.
	 */
	public String getNewName() {
		if (this.newName != null)
			return this.newName.getValue();
		
		return null;
	}
	
	public Object getModel() {
		return getAssetType();
	}

	/**
	 * Returns null without a lookup when no name is set. A failed lookup is logged and leaves the
	 * cache empty, so the next call tries again.
	 */
	public RAMAssetType getAssetType() {
		if (isReference())
			return getRef().getAssetType();
		else if (assetType != null)
			return assetType;

		if (name != null){
			try {
				assetType = getSession().getAssetType(name);
			} catch (RAMRuntimeException e) {
				LoggingUtil.errorGettingObject(this, name, e);
			}
		}
		
		return assetType;
	}

	public List getChildren() {
		return null;
	}

	/**
	 * @param assetType The assetType to set.
	 */
	public void setAssetType(RAMAssetType assetType) {
		this.assetType = assetType;
	}

	/**
	 * A description child wins. Otherwise the repository type's description is used, and null is
	 * returned if the type can't be resolved.
	 */
	public String getDescription() {
		if (isReference())
			return getRef().getDescription();
		else if (this.newDescription != null)
			return this.newDescription.getValue();
		else {
			try {
				if (getAssetType() == null)
					return null;
				
				return getAssetType().getDescription();
			} catch (RAMRuntimeException e) {
				LoggingUtil.error(this, e);
				return null;
			}
		}
	}
	
	protected AssetType getRef() {
		return (AssetType) getCheckedRef(AssetType.class, AssetType.class.getName());
	}

	/**
	 * A name set directly is returned without contacting the server. Only when it is missing does
	 * the type get looked up.
	 */
	public String getName() {
		if (isReference())
			return getRef().getName();
		else if (name != null)
			return this.name;
		else {
			try {
				if (getAssetType() == null)
					return null;
				
				return getAssetType().getName();
			} catch (RAMRuntimeException e) {
				LoggingUtil.error(this, e);
				return null;
			}
		}
	}

	public void setName(String name) {
		this.name = name;
	}

	/**
	 * Sets the id of the server where the asset type can be found. The server
	 * must have been registered in the current project.
	 * 
	 * @param serverId
	 */
	public void setServer(String serverId) {
		// Setting a server on a referencing element is rejected, as the referenced element
		// supplies the session.
		if (isReference()) {
			throw tooManyAttributes();
		}
		Object ref = getProject().getReference(serverId);
		if (ref == null || !(ref instanceof Server))
			LoggingUtil.error(this, MessageFormat.format(ClientMessages.getString("Ant.ServerNotDefined"), serverId)); //$NON-NLS-1$
		
		setSession(((Server)ref).getSession());
	}

}
