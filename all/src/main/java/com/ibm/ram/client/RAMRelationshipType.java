/*
 * Wraps a RelationshipType for a session and adds three things: a reverse type fetched on first
 * use, a pending action, and a dirty flag tied to the session cache. setDirty(true) puts the
 * object in the session's cache under a key built from its name, and setDirty(false) takes it out.
 * relationshipTypeCommited clears the flag once the change is stored. Name, display name,
 * preferred end and reverse name are fixed once built, because their setters throw. Only CREATE
 * and DELETE are accepted as actions.
 */
package com.ibm.ram.client;

import com.ibm.ram.common.data.RelationshipType;
import com.ibm.ram.common.data.exception.RAMRuntimeException;
import com.ibm.ram.internal.client.bundles.ClientMessages;

import java.text.MessageFormat;

public class RAMRelationshipType extends RelationshipType implements IRAMSessionObject {

	/**
	 * Combined with the name in getSessionKey to form the session cache key; for example, a type
	 * named uses gets RELATIONSHIP_TYPE:uses.
	 */
	private static String RELATIONSHIP_TYPE_HASH_KEY = "RELATIONSHIP_TYPE:";  //$NON-NLS-1$
	
	private String fOriginalName;
	private RelationshipType fAssetRelationType;
	private RelationshipType fReverseType;
	private RAMSession fSession;
	
	private boolean fDirty = false;
	private RAMAction fAction;
	
	RAMRelationshipType(RAMSession session, RelationshipType webServiceAssetRelationType) {
		this.fSession = session;
		this.fAssetRelationType = webServiceAssetRelationType;
		this.fOriginalName = webServiceAssetRelationType.getName();
		this.fAction = RAMAction.CREATE;
	}
	
	/**
	 * Constructor for making a new relationship type that will be added to
	 * the system.
	 * @param session The current session
	 * @param name The name of the type
	 * @param reverseName The name of the inverse relationship type
	 * @param preferredEnd Whether this type is the preferred end (true means this
	 * type ends up on the parent asset, the inverse is on the child asset)
	 */
	RAMRelationshipType(RAMSession session, String name, String reverseName, boolean preferredEnd){
		this.fSession = session;
		this.fAssetRelationType = new RelationshipType();
		this.fAssetRelationType.setName(name);
		this.fAssetRelationType.setDisplayName(name);
		this.fAssetRelationType.setPreferredEnd(preferredEnd);
		this.fAssetRelationType.setReverseName(reverseName);
		this.fAction = RAMAction.CREATE; 
		// Only the preferred end is marked dirty and cached in the session, so the other end of a
		// new pair starts clean. The original name is not set here, so getOriginalName returns
		// null until relationshipTypeCommited runs.
		this.setDirty(preferredEnd);
	}
	
	public String getDisplayName() throws RAMRuntimeException {
		return this.fAssetRelationType.getDisplayName();
	}
	
	public void setDisplayName(String displayName) {
		throw new RAMRuntimeException(ClientMessages.getString("RAMRelationshipType.not_updateable"), true); //$NON-NLS-1$
	}
	
	public String getName() throws RAMRuntimeException {
		return this.fAssetRelationType.getName();
	}
	
	public void setName(String name) {
		throw new RAMRuntimeException(ClientMessages.getString("RAMRelationshipType.not_updateable"), true); //$NON-NLS-1$
	}
	
	RelationshipType getInternalAssetRelationType() throws RAMRuntimeException
	{
		return this.fAssetRelationType;
	}
	
	public String toString()
	{
		// Falls back to the default Object form only when both names are null; otherwise the
		// display name wins over the name.
		if(this.fAssetRelationType == null || (this.fAssetRelationType.getDisplayName() == null && this.fAssetRelationType.getName() == null))
			return super.toString();
		else{
			if(this.fAssetRelationType.getDisplayName() != null)
				return this.fAssetRelationType.getDisplayName();
			else
				return this.fAssetRelationType.getName();
		}
	}

	public RelationshipType getReverseType() {
		// Resolves the reverse type by name through the session and caches it. If the session
		// returns null, the field stays null and the next call asks again.
		if(this.fReverseType == null){
			String reverseName = this.getReverseName();
			this.fReverseType = this.fSession.getRelationshipType(reverseName);
		}
		return this.fReverseType;
	}
	/**
	 * Retrieves the session associated with the relationship type
	 */
	public RAMSession getSession()
	{
		return this.fSession;
	}
	
	public String getReverseName() {
		String name = null;
		// Once the reverse type has been fetched, its name wins over the reverse name stored in
		// this type.
		if (fReverseType != null){
			name = this.fReverseType.getName();
		} else {
			name = this.fAssetRelationType.getReverseName();
		}
		return name;
	}

	
	void setDirty(boolean dirtyFlag)
	{
		this.fDirty = dirtyFlag;
		// Keeps the session cache in step with the flag: marking dirty caches this object, and
		// clearing the flag uncaches it.
		if(dirtyFlag)
			this.getSession().cache(this);
		else
			this.getSession().uncache(this);
	}
	
	public boolean isDirty()
	{
		return this.fDirty;
	}

	String getSessionKey()
	{
		return  RELATIONSHIP_TYPE_HASH_KEY + this.getName();
		
	}
	void relationshipTypeCommited() throws RAMRuntimeException {
		this.fOriginalName = this.getName();
		// After a commit the action goes back to CREATE, so a committed DELETE does not carry
		// over.
		this.fAction = RAMAction.CREATE;
		this.setDirty(false);
	}
	
	String getOriginalName(){
		return this.fOriginalName;
	}

	public boolean isPreferredEnd() {
		return this.fAssetRelationType.isPreferredEnd();
	}

	public void setPreferredEnd(boolean preferredEnd) {
		throw new RAMRuntimeException(ClientMessages.getString("RAMRelationshipType.not_updateable"), true); //$NON-NLS-1$
	}

	public void setReverseName(String reverseName) {
		throw new RAMRuntimeException(ClientMessages.getString("RAMRelationshipType.not_updateable"), true); //$NON-NLS-1$
	}
	
	@Override
	public RAMAction getAction() {
		return fAction;
	}

	public void setAction(RAMAction action) {
		// Any other action throws with the action's name and this class's name in the message; a
		// null action fails with NullPointerException while the message is built. DELETE also
		// marks the type dirty, which caches it in the session.
		if(action != RAMAction.CREATE && action != RAMAction.DELETE){
			String message = MessageFormat.format(ClientMessages.getString("ACTION_NOT_ACCEPTABLE"), new Object[] {action.getName(), this.getClass().getName()}); //$NON-NLS-1$
			throw new RAMRuntimeException(message, true);
		} else {
			fAction = action;
			if(action == RAMAction.DELETE){
				this.setDirty(true);
			}
		}
	}	
}
