package com.ibm.ram.internal.client.ant.tasks;

import com.ibm.ram.client.RAMAssetAttribute;
import com.ibm.ram.client.RAMAssetType;
import com.ibm.ram.client.RAMCommunity;
import com.ibm.ram.client.RAMRelationshipType;
import com.ibm.ram.internal.client.ant.LoggingUtil;
import com.ibm.ram.internal.client.ant.types.AssetType;
import com.ibm.ram.internal.client.ant.types.Attribute;
import com.ibm.ram.internal.client.ant.types.Community;
import com.ibm.ram.internal.client.ant.types.RelationshipType;
import com.ibm.ram.internal.client.bundles.ClientMessages;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.tools.ant.BuildException;
import org.eclipse.core.runtime.NullProgressMonitor;

/**
 * Creates new communities, assetTypes, assetAttributes and relationshipTypes.  If an asset type, community, or 
 * attribute is already in RAM the current object will be updated with the new information.
 */
public class CreateTask extends RAMTask {

	/** The list of {@link Community} instances */
	private List communities;
	/** The list of {@link AssetType} instances */
	private List assetTypes;
	/** The list of {@link Attribute} instances */
	private List attributes;
	/** The list of {@link RelationshipType} instances */
	private List relationshipTypes;

	/**
	 * Constructor
	 */
	public CreateTask() {
		// Every list starts empty, so execute can run with no nested elements and simply create
		// nothing.
		communities = new ArrayList();
		assetTypes = new ArrayList();
		attributes = new ArrayList();
		relationshipTypes = new ArrayList();
	}

	/**
	 * Adds a {@link Community} instance to the list of communities to create. If the community already exists it will
	 * be updated, else it will be created.
	 * @param community The community
	 */
	public void add(Community community) {
		// The session is copied only if it is already known when the child is added.
		if (getSession() != null) {
			community.setSession(getSession());
		}
		community.setTask(this);
		communities.add(community);
	}
	
	/**
	 * Adds a {@link RelationshipType} instance to the list of relationship types to create.
	 * @param relationshipType The relationship type
	 */
	public void add(RelationshipType relationshipType) {
		if (getSession() != null) {
			relationshipType.setSession(getSession());
		}
		relationshipType.setTask(this);
		relationshipTypes.add(relationshipType);
	}
	
	/**
	 * Adds a {@link Attribute} instance to the list of attributes to create.  If the attribute already exists it will
	 * be updated, else it will be created.  The {@link Attribute#isSingleSelect} method indicates whether the
	 * attribute is single select.
	 * @param attr The attribute
	 */
	public void add(Attribute attr) {
		if (getSession() != null) {
			attr.setSession(getSession());
		}
		attr.setTask(this);
		attributes.add(attr);
	}
	
	/**
	 * Adds a {@link AssetType} instance to the list of asset types to create.
	 * @param assetType The asset type
	 */
	public void add(AssetType assetType) {
		if (getSession() != null) {
			assetType.setSession(getSession());
		}
		assetType.setTask(this);
		assetTypes.add(assetType);
	}

	/**
	 * Creates or updates the asset types on the server.
	 */
	protected void createAssetTypes() {
		Iterator iter = assetTypes.iterator();
		while (iter.hasNext()) {
			AssetType antAssetType = (AssetType) iter.next();
			// The lookup uses the new name. An existing type is reused and updated, so running the
			// task again does not create duplicates.
			RAMAssetType assetType = getSession().getAssetType(antAssetType.getNewName());
			if (assetType == null) {
				assetType = getSession().createAssetType(antAssetType.getNewName());	
			}
			// A null description leaves the current description unchanged.
			if (antAssetType.getDescription() != null) {
				assetType.setDescription(antAssetType.getDescription()); 
			}
			antAssetType.setAssetType(assetType);
			// Each item is put on its own, so items already sent stay on the server if a later one
			// fails.
			getSession().put(assetType, new NullProgressMonitor());
		}
	}
	
	/**
	 * Creates the attributes on the server.
	 */
	protected void createAttributes() {
		Iterator iter = attributes.iterator();
		while (iter.hasNext()){
			Attribute antAttr = (Attribute) iter.next();
			RAMAssetAttribute assetAttr = getSession().getAssetAttribute(antAttr.getNewName());
			if (assetAttr == null) {
				assetAttr = getSession().createAssetAttribute(antAttr.getNewName());
			} 
			if (antAttr.getNewDescription() != null) {
				assetAttr.setDescription(antAttr.getNewDescription()); 
			}
			// Single-select is applied only together with valid values. Without valid values, the
			// existing single-select setting is left alone.
			if (antAttr.getValidValues() != null) {
				assetAttr.setValidValues(antAttr.getValidValues());
				assetAttr.setSingleSetting(antAttr.isSingleSelect());
			}
			antAttr.setAttribute(assetAttr);
			getSession().put(assetAttr, new NullProgressMonitor());
		}
	}
	
	/**
	 * Creates the communities on the server
	 */
	protected void createCommunities() {
		Iterator iter = communities.iterator();
		while (iter.hasNext()){
			Community antCommunity = (Community) iter.next();
			RAMCommunity community = getSession().getCommunity(antCommunity.getNewName());
			if (community == null) {
				community = getSession().createCommunity(antCommunity.getNewName());
			} 
			if (antCommunity.getNewDescription() != null) {
				community.setDescription(antCommunity.getNewDescription());
			}
			antCommunity.setCommunity(community);
			getSession().put(community, new NullProgressMonitor());
		}		
	}
	
	/**
	 * Creates the relationship types on the server
	 */
	protected void createRelationshipTypes() {
		Iterator iter = relationshipTypes.iterator();
		while (iter.hasNext()){
			RelationshipType antRelatType = (RelationshipType) iter.next();
			RAMRelationshipType relationshipType = getSession().getRelationshipType(antRelatType.getNewName());

			if (relationshipType == null) { 
				// Both the name and the reverse name are set only when the type is created.
				relationshipType = getSession().createRelationshipType(antRelatType.getNewName(), antRelatType.getNewReverseName());
			} else {
				// An existing type with a different reverse name is reported but still linked and
				// put. Its reverse name is not changed.
				if (!relationshipType.getReverseName().equals(antRelatType.getNewReverseName())) {
					LoggingUtil.warn(this, MessageFormat.format(ClientMessages.getString("Ant.CreateTask.RelationshipTypeExists"), antRelatType.getNewName(), antRelatType.getNewReverseName(), relationshipType.getName(), relationshipType.getReverseName())); //$NON-NLS-1$
				}
			}
			
			antRelatType.setRelationshipType(relationshipType);
			getSession().put(relationshipType, new NullProgressMonitor());
		}			
	}

	/**
	 * Creates new communities, asset types, attributes and relationship types.
	 * @throws BuildException if there is a problem creating the elements
	 */
	public void execute() throws BuildException {
		try {
			super.execute();
			// The steps run in this fixed order under one catch, so an exception in one step skips
			// all the steps after it.
			createAssetTypes();
			createAttributes();
			createCommunities();
			createRelationshipTypes();
		} catch (Exception ex) {
			LoggingUtil.error(this, ex);			
		}
	}

	/**
	 * Only communities are returned. Asset types, attributes and relationship types are not listed
	 * as children.
	 */
	public List getChildren() {
		List children = new ArrayList();
		children.addAll(communities);
		return children;
	}

}
