package com.ibm.ram.client;

import com.ibm.ram.common.data.AssetAttribute;
import com.ibm.ram.common.data.exception.RAMRuntimeException;
import com.ibm.ram.common.util.ManifestAccessor;
import com.ibm.ram.common.util.ManifestBuilder;
import com.ibm.ram.defaultprofile.NodeDescriptor;
import com.ibm.ram.internal.client.bundles.ClientMessages;
import com.ibm.ram.internal.common.data.AssetAttributeSO;
import com.ibm.ram.internal.common.util.SerializationHelper;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * <p>
 * java representation of an asset attribute
 * </p>
 * <p>
 * At this site, as at many other places, it is stated that
 * a set of valid values for restricted customattributes.<br>
 * In fact the values tentatively set are moved into the<br>
 * internal manifest object. In order to get the valid<br>
 * values for restricted customattributes a different<br>
 * method of retrieval has to be used.
 * </p>
 */
public class RAMAssetAttribute extends AssetAttribute implements IRAMSessionObject {

	/**
	 * canonical logger name
	 */
	private static final Logger logger = Logger.getLogger(RAMAssetAttribute.class.getName());

	/**
	 * the key used for hash tables to point to the attribute
	 */
	private static String ASSET_ATTRIBUTE_HASH_KEY = "ASSET_ATTRIBUTE:";
	private static String NEW_ASSET_ATTRIBUTE_KEY = "NEW_ASSET_ATTRIBUTE:";

	/**
	 * asset this is attached to
	 */
	private RAMAsset fAsset;

	/**
	 * session this attribute is bound to
	 */
	private RAMSession fSession;

	private String[] fOriginalValues;
	/**
	 * whether this object has been changed or not
	 */
	private boolean fDirty = false;
	private RAMAction fAction;
	private Map fConfiguration = new HashMap();


	/**
	 * web service entity representation if created within the context of assets, this attribute is null
	 */
	private AssetAttribute fWebServiceAttribute;
	/**
	 * custom attribute interface to look at when custom attributes from within the asset context are manipulated
	 */
	private ManifestAccessor.CustomAttribute fCustomAttribute;
	private boolean fAssetScoped = false;

	/**
	 * hidden constructor attempting to create an asset attribute from
	 * the web service representation
	 *
	 * @param session session this asset attribute is to be bound to
	 * @param internalCustomAttribute internal data object
	 */
	RAMAssetAttribute(RAMSession session, AssetAttribute internalCustomAttribute){
		// The session must be set before anything that calls setDirty, because setDirty caches
		// this object in that session.
		fSession = session;
		fWebServiceAttribute = internalCustomAttribute;
		// Keeps the valid values seen at construction, so getOriginalValues still returns them
		// after setValidValues replaces the live ones.
		fOriginalValues = fWebServiceAttribute.getValidValues();
		fAction = RAMAction.UPDATE;

		// Only the service-object form carries a configuration; for any other AssetAttribute, or a
		// null configuration, fConfiguration stays an empty map.
		if( fWebServiceAttribute instanceof AssetAttributeSO ) {
			final AssetAttributeSO so = (AssetAttributeSO)fWebServiceAttribute;
			if( so.getConfiguration() != null ) {
				try {
					final SerializationHelper helper = new SerializationHelper(so.getConfiguration());
					fConfiguration = (Map)helper.deserialize();
				} catch (Exception e) {
					// A configuration that cannot be deserialized makes construction fail instead
					// of leaving an empty map.
					throw new RAMRuntimeException(e.getLocalizedMessage(), e);
				}
			}
		}

	}

	/**
	 * hidden constructor to be called when representations from within the context of assets are created
	 *
	 * @param asset asset this attribute is attached to
	 * @param internalCustomAttribute internal manifest representation this object is made of
	 */
	RAMAssetAttribute(RAMAsset asset, ManifestAccessor.CustomAttribute internalCustomAttribute){
		fAsset = asset;
		fCustomAttribute = internalCustomAttribute;
		// Selects the manifest-backed branch in every getter; in this mode fWebServiceAttribute
		// stays null until getType fetches it.
		fAssetScoped = true;
		fAction = RAMAction.UPDATE;
		fSession = asset.getSession();
	}

	/**
	 * hidden constructor to be called when a new attribute gets created
	 *
	 * @param session session this object is to be bound to
	 * @param name name of the attribute
	 */
	RAMAssetAttribute(RAMSession session, String name) {
		fSession = session;
		fWebServiceAttribute = new AssetAttributeSO();
		fWebServiceAttribute.setName(name);
		// Runs after fSession is set, so the new attribute is cached in the session from the
		// start.
		setDirty( true );
		fAction = RAMAction.CREATE;
	}

	/**
	 * {@inheritDoc}
	 */
	public String getName() {
		String name = null;
		if(fAssetScoped){
			name = fCustomAttribute.getName();
		}else{
			name = fWebServiceAttribute.getName();
		}
		return name;
	}

	/**
	 * This method is invoked by the commit operation of an asset in order tell<br>
	 * the attribute that the content has been saved on the server. Further<br>
	 * changes require an update call to be linked to an asset.
	 *
	 * @throws RAMRuntimeException thrown by the remote implementation
	 */
	void assetAttributeCommited() throws RAMRuntimeException {
		// Back to UPDATE, so a later change is sent as an update rather than as a second create.
		fAction = RAMAction.UPDATE;
		setDirty( false );
	}


	/**
	 * {@inheritDoc}
	 *
	 */
	public void setName(String name) {
		if(fAssetScoped){
			throw new RAMRuntimeException(ClientMessages.getString("RAMAssetAttribute.CANNOT_MODIFY_ATTRIBUTE_NAME"), true);
		}
		fWebServiceAttribute.setName(name);
		setDirty( true );
	}

	/**
	 * @see com.ibm.ram.client.IRAMAssetAttribute#getValues()
	 */
	public String[] getValues() {
		String[] ret = null;
		// Returns null when the attribute is not asset scoped, or is asset scoped but not set on
		// the asset.
		if(fAssetScoped && fCustomAttribute.isAttributeSet()){
			if(fCustomAttribute.isRestrictedValues()){
				NodeDescriptor[] nodes = fCustomAttribute.getRestrictedAttributeValues();
				ret = new String[nodes.length];
				for(int i=0;i<nodes.length;i++){
					ret[i] = nodes[i].getName();
				}
				return ret;
			}else{
				List<String> values = fCustomAttribute.getUnrestrictedAttributeValues();
				ret = values.toArray(new String[values.size()]);
			}
		}
		return ret;
	}

	/**
	 * Applies only to asset-scoped attributes, since fAsset is null otherwise. The repository
	 * process login, or an empty authorized list, grants access; a null or empty login is then
	 * refused.
	 */
	private boolean canEdit() {
		String currentUserId = fAsset.getSession().getIdentification().getLoginId();
		List<String> authorizedUsers = this.getInternalCustomAttribute().getAuthorizedUpdateUserIds();
		if( "ram.repositoryprocess".equals( currentUserId ) || authorizedUsers.isEmpty() ){
			return true;
		}
		else if( currentUserId == null || currentUserId.length() == 0 ){
			return false;
		}
		for( Iterator iterator = authorizedUsers.iterator(); iterator.hasNext(); ){
			String userId = (String)iterator.next();
			if( currentUserId.equals( userId ) ){
				return true;
			}
		}
		return false;
	}

	/**
	 * {@inheritDoc}
	 *
	 */
	public void setValues(final String[] value) throws RAMRuntimeException{
		if( fAssetScoped ){
			if( !canEdit() ){
				String errorMsg = MessageFormat.format(ClientMessages.getString("RAMAssetAttribute.NOT_AUTHORIZED_TO_MODIFY_VALUE"), getName());
				throw new RAMRuntimeException( errorMsg, true );
			}
			// A null or empty array removes the attribute from the manifest instead of storing an
			// empty value.
			if( value == null || value.length == 0 ){
				fAsset.getManifestBuilder().removeCustomAttribute(fCustomAttribute.getURIString());
			}
			else{ //Set the set-able value
				// Each input is matched by name against the valid values. Names with no match are
				// dropped without error, and duplicates are kept, so {"a","x","a"} with valid
				// {"a"} stores two "a" nodes.
				if(fCustomAttribute.isRestrictedValues()){
					NodeDescriptor[] validValues = fCustomAttribute.getRestrictedValidAttributeValues();
					List<NodeDescriptor> valuesList = new ArrayList<NodeDescriptor>(value.length);
					for(int i=0;i<value.length;i++){
						for(int j=0;j<validValues.length;j++){
							if(value[i].equals(validValues[j].getName())){
								valuesList.add(validValues[j]);
								break;
							}
						}
					}

					NodeDescriptor[] values = valuesList.toArray(new NodeDescriptor[valuesList.size()]);
					fAsset.getManifestBuilder().addCustomAttribute(fCustomAttribute.getURIString(), values);
				}else{

					// With more than one value and an updatable attribute, the list is replaced in
					// place. Otherwise only value[0] goes through the builder.
					if( (fCustomAttribute instanceof ManifestBuilder.CustomAttributeUpdate) && (value.length > 1)){
						((ManifestBuilder.CustomAttributeUpdate)fCustomAttribute).getUnrestrictedAttributeValues().clear();
						for( String val : value){
							((ManifestBuilder.CustomAttributeUpdate)fCustomAttribute).getUnrestrictedAttributeValues().add(val);
						}
					}else{
						fAsset.getManifestBuilder().addCustomAttribute(fCustomAttribute.getURIString(), value[0]);
					}
					// Refetches the builder's entry so that later reads of fCustomAttribute see
					// the values just written.
					fCustomAttribute = fAsset.getManifestBuilder().getCustomAttributes().get(fCustomAttribute.getURIString());
				}
			}
			// The change is tracked on the owning asset, not on this attribute's dirty flag.
			fAsset.setAssetDirty( true );
			return;
		}
		// Values can only be changed within an asset, so every non-asset-scoped call ends here.
		throw new RAMRuntimeException(ClientMessages.getString("RAMAssetAttribute.CANNOT_MODIFY_ATTIBUTE_VALUES"), true);
	}

	/**
	 * Appends to the current values and goes through setValues, so the same rules apply. For
	 * example {"a"} plus "b" becomes {"a","b"}.
	 */
	public void addValue( String value ) {
		String[] oldVals = getValues();

		String[] newValues;
		if( oldVals == null ) {
			newValues = new String[1];
			newValues[0] = value;
		} else {
			newValues = new String[oldVals.length + 1];
			System.arraycopy(oldVals, 0, newValues, 0, oldVals.length);
			newValues[oldVals.length] = value;
		}

		setValues(newValues);
	}


	/**
	 * gets the internal custom attribute updater
	 * @return the custom attribute updater this is bound to
	 * @throws RAMRuntimeException thrown by the remote implementation
	 */
	ManifestAccessor.CustomAttribute getInternalCustomAttribute() throws RAMRuntimeException{
		return fCustomAttribute;
	}


	/**
	 * gets the internal web service asset attribute
	 * @return web service asset attribute
	 * @throws RAMRuntimeException thrown by the remote implementation
	 */
	AssetAttribute getInternalWebServiceAssetAttribute() throws RAMRuntimeException{
		return fWebServiceAttribute;
	}

	/**
	 * The asset-scoped form prints name = v1, v2; the other form prints name[uri].
	 */
	public String toString(){
		StringBuffer toString = new StringBuffer();
		if(fAssetScoped){
			toString.append(getName());
			toString.append(" = ");
			String[] values = getValues();
			if(values != null){
				for(int i=0;i<values.length;i++){
					toString.append(values[i]);
					if(i<values.length-1){
						toString.append(", ");
					}
				}
			}
		}else{
			toString.append(getName());
			toString.append("[");
			toString.append(getURI());
			toString.append("]");
		}
		return toString.toString();
	}

	/**
	 * @see com.ibm.ram.client.IRAMAssetAttribute#getDescription()
	 */
	public String getDescription() {
		String description = null;
		if(fAssetScoped){
			description = fCustomAttribute.getDescription();
		}else{
			description = fWebServiceAttribute.getDescription();
		}
		return description;
	}

	/**
	 * @see com.ibm.ram.client.IRAMAssetAttribute#setDescription(java.lang.String)
	 */
	public void setDescription(String description) {
		if(fAssetScoped){
			throw new RAMRuntimeException(ClientMessages.getString("RAMAssetAttribute.CONNOT_MODIFY_DESCRIPTION"), true);
		}else{
			fWebServiceAttribute.setDescription(description);
			setDirty( true );
		}
	}

	/**
	 * @see com.ibm.ram.client.IRAMAssetAttribute#getURI()
	 */
	public String getURI() {
		String uriString = null;
		if(fAssetScoped){
			uriString = fCustomAttribute.getURIString();
		}else{
			uriString = fWebServiceAttribute.getURI();
		}
		return uriString;
	}

	/**
	 * @see com.ibm.ram.client.IRAMAssetAttribute#getValidValues()
	 */
	public String[] getValidValues() {
		String[] ret = null;
		if(fAssetScoped){
			 NodeDescriptor[] descriptor = fCustomAttribute.getRestrictedValidAttributeValues();
			 // In asset scope, null valid values give null rather than an empty array.
			 if(descriptor != null){
				 ret = new String[descriptor.length];
				 for(int i=0;i<descriptor.length;i++){
					 ret[i] = descriptor[i].getName();
				 }
				 return ret;
			 }
		}else{
			ret = fWebServiceAttribute.getValidValues();
		}
		return ret;
	}

	String[] getOriginalValues() {
	    return fOriginalValues;
	}

	/**
	 * @see com.ibm.ram.client.IRAMAssetAttribute#setValidValues(java.lang.String[])
	 */
	public void setValidValues(String[] validSettings) {
		if(fAssetScoped){
			throw new RAMRuntimeException(ClientMessages.getString("RAMAssetAttribute.CANNOT_MODIFY_VALID_VALUES"), true);
		}
		fWebServiceAttribute.setValidValues(validSettings);
		// The restricted flag follows the array: {"a"} sets it, while null or {} clears it.
		fWebServiceAttribute.setRestrictedSetting(validSettings != null && validSettings.length > 0);
		setDirty( true );
	}

	/**
	 * @see com.ibm.ram.client.IRAMAssetAttribute#isRestrictedSetting()
	 */
	public boolean isRestrictedSetting() {
		boolean restrictedSetting = false;
		if(fAssetScoped){
			restrictedSetting = fCustomAttribute.isRestrictedValues();
		}else{
			restrictedSetting = fWebServiceAttribute.isRestrictedSetting();
		}
		return restrictedSetting;
	}

	/**
	 * @see com.ibm.ram.client.IRAMAssetAttribute#setRestrictedSetting(boolean)
	 */
	public void setRestrictedSetting(boolean restrictedSetting) {
		if(fAssetScoped){
			throw new RAMRuntimeException(ClientMessages.getString("RAMAssetAttribute.CANNOT_MODIFY_SINGLE_SELECTION"), true);
		}else{
			fWebServiceAttribute.setRestrictedSetting(restrictedSetting);
		}
	}

	/**
	 * @see com.ibm.ram.client.IRAMAssetAttribute#isSingleSetting()
	 */
	public boolean isSingleSetting() {
		boolean singleSetting = false;
		if(fAssetScoped){
			// The manifest stores the opposite flag, so the result is negated.
			singleSetting = !fCustomAttribute.isManySelect();
		}else{
			singleSetting = fWebServiceAttribute.isSingleSetting();
		}
		return singleSetting;
	}

	/**
	 * @see com.ibm.ram.client.IRAMAssetAttribute#setSingleSetting(boolean)
	 */
	public void setSingleSetting(boolean singleSetting) {
		if(fAssetScoped){
			throw new RAMRuntimeException(ClientMessages.getString("RAMAssetAttribute.CANNOT_MODIFY_SINGLE_SELECTION"), true);
		}else{
			fWebServiceAttribute.setSingleSetting(singleSetting);
		}
	}

	/**
	 * {@inheritDoc}
	 */
	public RAMSession getSession() {
		return fSession;
	}

	/**
	 * {@inheritDoc}
	 */
	void setDirty(boolean dirtyFlag) {
		fDirty = dirtyFlag;
		// Dirty objects are held in the session cache and clean ones are removed from it, so the
		// flag and the cache stay in step.
		if( dirtyFlag ){
			getSession().cache(this);
		}else{
			getSession().uncache(this);
		}
	}

	/**
	 * {@inheritDoc}
	 */
	public boolean isDirty() {
		return fDirty;
	}

	/**
	 * {@inheritDoc}
	 */
	String getSessionKey() {
		String ret = null;
		// The key depends on getURI(), so it differs once a URI is present. Without one, hashCode
		// is used under a separate prefix.
		if( getURI() != null ){
			ret = ASSET_ATTRIBUTE_HASH_KEY + getURI();
		} else {
			ret = NEW_ASSET_ATTRIBUTE_KEY + hashCode();
		}
		return ret;
	}

	public void setURI(String uriString) {
		throw new RAMRuntimeException(ClientMessages.getString("RAMAssetAttribute.ASSET_ATTRIBUTE_URI_CAN_ONLY_BE_SET_BY_THE_SERVER"), true);
	}

	protected RAMAsset getAsset(){
		return fAsset;
	}

	/**
	 * {@inheritDoc}
	 */
	public RAMAction getAction() {
		return fAction;
	}

	/**
	 * {@inheritDoc}
	 */
	public void setAction(RAMAction action) {
		if( action == RAMAction.CREATE || action == RAMAction.UPDATE || action == RAMAction.DELETE ){
			fAction = action;
			// Only DELETE marks the object dirty here, which puts it in the session cache.
			if( action == RAMAction.DELETE ){
				setDirty( true );
			}
		} else {
			String message = MessageFormat.format(ClientMessages.getString("ACTION_NOT_ACCEPTABLE"), action.getName(), this.getClass().getName() );
			throw new RAMRuntimeException(message,true);
		}
	}

	/**
	 * {@inheritDoc}
	 */
	public String getType() {
		// Computed on the first call and kept in the superclass; later calls return the stored
		// type.
		if( super.getType() == null ) {

			if (fWebServiceAttribute == null && fCustomAttribute != null)
			{
				// An asset-scoped attribute has no web service form, so it is looked up in the
				// session by URI.
				fWebServiceAttribute = fSession.getAssetAttributeByURI(fCustomAttribute.getURIString());
			}

			// A missing server type falls back to TYPE_TEXT.
			super.setType((fWebServiceAttribute.getType() != null) ? fWebServiceAttribute.getType() : TYPE_TEXT);
		}
		return super.getType();
	}

	/**
	 * {@inheritDoc}
	 */
	public void setType(String type) {
		// The type can only be chosen while the attribute is still being created.
		if(getAction()!= RAMAction.CREATE) {
			throw new RAMRuntimeException( ClientMessages.getString("RAMAssetAttribute.TYPE_CANNOT_BE_MODIFED"), true );
		}

		// These are identity comparisons, so pass one of the TYPE_ constants; a string that is
		// only equal in content may not match.
		if( type != TYPE_BOOLEAN && type != TYPE_DATE && type != TYPE_LINK &&
				type != TYPE_NUMBER && type != TYPE_TEXT && type != TYPE_USER &&
				type != TYPE_XML && type != TYPE_RESOURCE )
			throw new RAMRuntimeException( MessageFormat.format(ClientMessages.getString("RAMAssetAttribute.UnknownType"), type), true );

		super.setType(type);

	}

	/**
	 * Serializes the map on every call, and a serialization failure surfaces as
	 * RAMRuntimeException.
	 */
	public String getConfiguration() {
		try {
			return new SerializationHelper(fConfiguration).serialize();
		} catch (Exception e) {
			throw new RAMRuntimeException(e.getLocalizedMessage(), e);
		}
	}

}
