/*
 * Backs the asset-information page of a submission wizard: it reads and writes the asset's name,
 * identifier, version, descriptions, community, asset type, tags, effort metrics and custom
 * attributes on the shared SubmitAssetHandler and its ManifestBuilder. Choices cascade: the
 * community selects which asset types are offered, the type selects which custom attributes are
 * shown and in what order, and each CustomAttributeEntry reads its live data back from the builder
 * by URI on every call. Lists are cached in fields and rebuilt when set back to null, so setters
 * that change an upstream choice clear downstream caches. Field validation results are cached per
 * request under "SubmitFieldErrors", and doNextAction validates, marks the page visited and picks
 * the navigation outcome.
 */
package com.ibm.ram.repository.web.upload;

import com.google.gson.reflect.TypeToken;
import com.ibm.ram.common.data.AssetIdentification;
import com.ibm.ram.common.emf.Attribute;
import com.ibm.ram.common.emf.ConstraintGrouping;
import com.ibm.ram.common.util.AttributeConstants;
import com.ibm.ram.common.util.CustomAttributeValidationError;
import com.ibm.ram.common.util.FieldValidationError;
import com.ibm.ram.common.util.ManifestAccessor;
import com.ibm.ram.common.util.ManifestBuilder;
import com.ibm.ram.common.util.RAMURLDecoder;
import com.ibm.ram.common.util.RAMURLEncoder;
import com.ibm.ram.common.util.UtilitiesCommon;
import com.ibm.ram.defaultprofile.NodeDescriptor;
import com.ibm.ram.defaultprofile.util.Utilities;
import com.ibm.ram.internal.common.util.XMLUtility;
import com.ibm.ram.internal.json.JsonUtil;
import com.ibm.ram.problems.ResourceLink;
import com.ibm.ram.problems.ResourceLinkList;
import com.ibm.ram.repository.assets.AssetManager;
import com.ibm.ram.repository.assets.AssetTag;
import com.ibm.ram.repository.assets.IAsset;
import com.ibm.ram.repository.configuration.ConfigurationManager;
import com.ibm.ram.repository.core.AssetTypeManager;
import com.ibm.ram.repository.core.CoreMessages;
import com.ibm.ram.repository.core.CoreUtilities;
import com.ibm.ram.repository.core.IRepositoryAccess;
import com.ibm.ram.repository.internal.jazz.ResourceLinkUtil;
import com.ibm.ram.repository.rest.RestUtils;
import com.ibm.ram.repository.sdo.AssetType;
import com.ibm.ram.repository.sdo.AssetTypeCommunityRelationship;
import com.ibm.ram.repository.sdo.ResourceGroup;
import com.ibm.ram.repository.security.IUser;
import com.ibm.ram.repository.security.PreferenceManager;
import com.ibm.ram.repository.security.SearchUserResultEntry;
import com.ibm.ram.repository.util.EncodingUtilities;
import com.ibm.ram.repository.web.AttributeUtil;
import com.ibm.ram.repository.web.DownloadUtilities;
import com.ibm.ram.repository.web.bundles.WebMessages;
import com.ibm.ram.repository.web.internal.services.GadgetService;
import com.ibm.ram.repository.web.users.UserSearchUtilities;

import java.lang.reflect.Type;
import java.text.Collator;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.faces.application.FacesMessage;
import javax.faces.model.SelectItem;

import org.apache.commons.lang.StringEscapeUtils;
import org.apache.commons.lang.StringUtils;

import pagecode.includes.UserSearchDialog;

/**
 * Cached fields such as groups, assetTypes and customAttributes are rebuilt lazily on the next
 * getter call once they are null, so clearing one is how a change upstream forces a recompute.
 */
public class SubmitAssetInfo extends SubmitAssetPageBase {

	/**
	 * This class is used to hold all error messages.
	 * This is a cleaner way to organize all error messages for jsf as beans
	 */
	public static class FieldErrors {
		/**
		 * Each message defaults to the empty string, so the page shows nothing for a field that
		 * has no error.
		 */
		private String name="";
		private String version="";
		private String community="";
		private String shortDescription="";
		private String type="";
		private String id="";
		private int numberOfErrors = 0;
		
		public FieldErrors() {
		}
		
		/**
		 * Every entry counts toward numberOfErrors, including entries whose field id is outside 1
		 * to 6 and so set no message. Ids map as 1 type, 2 version, 3 community, 4 name, 5 short
		 * description, 6 identifier. A required-field error shows the localized "common_required"
		 * text instead of the error's own message. If two errors share an id, the later one
		 * overwrites the earlier.
		 */
		public FieldErrors(FieldValidationError[] errors) {
	        numberOfErrors = errors.length;
	        if (numberOfErrors > 0) {
	            String required = WebMessages.getString("common_required");
	            for (int i = 0; i < errors.length; i++) {
	                FieldValidationError error = errors[i];
	                switch (error.getFieldId()) {
		                case 1:
	                        type = error.isRequired() ? required : error.getErrorMessage();
	                        break;
	                    case 2:
	                        version = error.isRequired() ? required : error.getErrorMessage();
	                        break;
	                    case 3:
	                        community = error.isRequired() ? required : error.getErrorMessage();
	                        break;
	                    case 4:
	                        name = error.isRequired() ? required : error.getErrorMessage();
	                        break;
	                    case 5:
	                        shortDescription = error.isRequired() ? required : error.getErrorMessage();
	                        break;
	                    case 6:
	                    	id = error.isRequired() ? required : error.getErrorMessage();
	                        break;
	                }
	            }
	        }			
		}
		
		public String getNameError() {
			return name;
		}
		public String getVersionError() {
			return version;
		}
		public String getCommunityError() {
			return community;
		}
		public String getShortDescriptionError() {
			return shortDescription;
		}
		public String getTypeError() {
			return type;
		}
		public String getGuidError() {
			return id;
		}
		public int getNumberOfErrors() {
			return numberOfErrors;
		}

	}
	
    /**
     * The anonymous TypeToken subclass keeps the generic element type that erasure would otherwise
     * drop, so Gson can deserialize a JSON array straight into List<ResourceLink>.
     */
    public static final Type GSON_LIST_RESOURCELINK_TYPE = new TypeToken<List<ResourceLink>>(){}.getType();
    
	/**
	 * Localized placeholder shown in the empty tags box; setTags turns this exact text back into
	 * an empty tag string.
	 */
	private static final String DEFAULT_TAGS = WebMessages.getString("submit_wiz_describe_enterTags"); //$NON-NLS-1$
	
	/**
	 * Holds only the attribute URI, its metadata, the community id and the user id. Every value
	 * accessor looks the CustomAttributeUpdate up again in the handler's manifest builder, so
	 * reads and writes always go to the builder's current state. The json and valueItems fields
	 * cache derived data for the life of the entry.
	 */
	public static class CustomAttributeEntry {
		private String customAttributeURI;
		private String errorMessage;
		private Attribute attribute;
        private String json;
        private int groupId;
        private String userId;
        
        private List valueItems;
		
		public CustomAttributeEntry(String customAttributeURI, Attribute attribute, int groupId, String userId) {
			this.customAttributeURI = customAttributeURI;
			this.attribute = attribute;
			this.groupId = groupId;
			this.userId = userId;
		}
		
		/**
		 * Returns null when the builder has no update for this URI. isValidAttribute, isRequired
		 * and getAttributeValue check for that; the other accessors call methods on the result
		 * directly.
		 */
		private ManifestBuilder.CustomAttributeUpdate getCustomAttribute() {
			if(getSubmitAssetHandler().getManifestBuilder().getCustomAttributeUpdates().containsKey(customAttributeURI)) {
				return getSubmitAssetHandler().getManifestBuilder().getCustomAttributeUpdates().get(customAttributeURI);				
			}
			return null;
		}
		
		/**
		 * The handler is fetched from the JSF utilities on each call rather than stored, so the
		 * entry always works against the handler of the current context.
		 */
		private SubmitAssetHandler getSubmitAssetHandler() {
			return com.ibm.ram.repository.web.jsf.Utilities.getSubmitAssetHandler();
		}
		
		public boolean isSet() {
			return getCustomAttribute().isAttributeSet();
		}
		
		public String getName() {
			return getCustomAttribute().getName(); 
			
		}
		
		/**
		 * Wraps the name in the localized "common_label_colon" pattern for use as a field label.
		 */
		public String getTranslatedName() {
			return MessageFormat.format(WebMessages.getString("common_label_colon"), getName()); //$NON-NLS-1$
		}
		
        /**
         * Built once and then served from the json field. A stored value is first parsed as
         * ResourceLinkList JSON; when that parse yields null, the value is treated as an older
         * format and converted by ResourceLinkUtil, from the one value or from every value when
         * multi-valued. Either way the list is marked editable and stamped with the user id. With
         * no stored value, an empty list carrying the community id is serialized instead.
         */
        public String getAsJson() {
            if(json == null) {
                String attrValue = getAttributeValue();
                if(attrValue != null){
                    ResourceLinkList links = JsonUtil.getGson().fromJson(attrValue, ResourceLinkList.class);
                    if(links == null) {
                    	// attrValue is known to be non-null here, so a single-valued attribute is
                    	// converted from just that one string.
                    	String [] values = (!isMultiValued() && attrValue != null) ? new String[]{ attrValue } :
                    			getAttributeValues();
                        links = ResourceLinkUtil.getResourceLinksFromOldAttribute(values, groupId, userId);
                    }
                    links.setCanEdit(true);
                    links.setUserId(userId);
                    json = JsonUtil.getGson().toJson(links, ResourceLinkList.class);
                } else {
                    ResourceLinkList links = new ResourceLinkList();
                    links.setCommunityId(groupId);
                    links.setCanEdit(true);
                    links.setUserId(userId);
                    json = JsonUtil.getGson().toJson(links, ResourceLinkList.class);
                }                
            }
            return json;
        }
        
        /**
         * The incoming JSON is URL-decoded first. The previously stored links are read before
         * anything is overwritten so updateJazzLinks can compare old with new. Back-links to this
         * asset are touched only when a version is set. Duplicate and new-version modes add them
         * afresh, while other modes update them against the old list. What gets stored is the
         * decoded input string itself, not the links re-serialized after the Jazz calls.
         */
        public void setAsJson(String json) {
            json = RAMURLDecoder.decode(json);
            
            ResourceLinkList links = JsonUtil.getGson().fromJson(json, ResourceLinkList.class);
            List<ResourceLink> oldLinks = null;

            if(getCustomAttribute().isAttributeSet()){
                String oldJson = getCustomAttribute().getUnrestrictedAttributeValue();
                if(oldJson != null) {
                    ResourceLinkList oldLinkList = JsonUtil.getGson().fromJson(oldJson, ResourceLinkList.class);             
                    oldLinks = oldLinkList.getLinks();
                }
            }
            
            SubmitAssetHandler handler = getSubmitAssetHandler();
            String version = handler.getManifestBuilder().getVersion();
            if(links != null && version != null && version.length() > 0) {
                if(handler.isDuplicateMode() || handler.isCreateNewVersionMode()){
                    ResourceLinkUtil.addJazzLinks(links.getLinks(), getAssetLinkLabel(), getAssetLinkUrl(), groupId);
                } else {
                    ResourceLinkUtil.updateJazzLinks(links.getLinks(), oldLinks, getAssetLinkLabel(), getAssetLinkUrl(), groupId);
                }                
            }
            // A null, unparsable-to-null or empty link list clears every stored value instead of
            // saving an empty JSON document.
            if(links == null || links.getLinks() == null || links.getLinks().isEmpty()) {
                getCustomAttribute().getUnrestrictedAttributeValues().clear();
            } else {
                getCustomAttribute().setUnrestrictedAttributeValue(json);
            }
            this.json = json;
        }
        
        /**
         * Falls back to "1.0" when the builder has no version, except in create-new-version mode.
         * There the empty version set by rehydrate is returned unchanged so the user must supply a
         * new one.
         */
        public String getAssetVersion() {
            String version = getSubmitAssetHandler().getManifestBuilder().getVersion();
            if(!getSubmitAssetHandler().isCreateNewVersionMode() && (version == null || version.length() == 0)) {
                return "1.0";
            }
            return version;
        }
        
        /**
         * Both parts are URL-encoded before joining. For example, identifier "A1" and version
         * "1.0" give the request base followed by "oslc/assets/A1/1.0".
         */
        private String getAssetLinkUrl() {
            String guid = RAMURLEncoder.encode(getSubmitAssetHandler().getManifestBuilder().getId());
            String version = RAMURLEncoder.encode(getAssetVersion());
            
            return RestUtils.getRequestBase() + "oslc/assets/" + guid + "/" + version;
        }
        
        /**
         * For example, name "Foo" with version "2.0" yields "Foo [2.0]"; an unset name shows as
         * "null [2.0]".
         */
        private String getAssetLinkLabel() {
            String name = getSubmitAssetHandler().getManifestBuilder().getName();
            return name + " [" + getAssetVersion() + "]";
        }
		
		public String getDescription() {
			return getCustomAttribute().getDescription();
		}
		
		public String getURIString() {
			return getCustomAttribute().getURIString();
		}

		public String getEncodedURIString() {
			return RAMURLEncoder.encode(getCustomAttribute().getURIString());
		}
		
		public boolean isValidAttribute() {
		    if (getCustomAttribute() == null){
		        return false;
		    }
		    return true;
		}
		
		public boolean isRequired() {
			ManifestBuilder.CustomAttributeUpdate cau = getCustomAttribute();
			if(cau != null){
				return getCustomAttribute().isRequired();
			}
			return false;
		}
		
		/**
		 * True for a restricted attribute with more than one selected value, or an unrestricted
		 * one holding more than one value. XML and RESOURCE types count as multi-valued whatever
		 * their value count. getRestrictedAttributeValues returns null when unset, hence its null
		 * check; getAttributeValues returns an empty array in that case.
		 */
		public boolean isMultiValued() {
			if((isRestrictedValues() && getRestrictedAttributeValues() != null && getRestrictedAttributeValues().length > 1) 
					|| (!isRestrictedValues() && getAttributeValues().length > 1) 
					|| AttributeConstants.XML.equals(getType())
					|| AttributeConstants.RESOURCE.equals(getType())){
				return true;
			}
			return false;
		}
		
		/**
		 * Get the attribute value as string.  If the value contains multiple values, then 
		 * the first value is return in the string.  Use getAttributeValues() for multi-valued
		 * attributes.
		 */
		public String getAttributeValue() {
			// For restricted attributes the name of the first selected descriptor is returned;
			// unset attributes give null.
			if (getCustomAttribute() == null){
				return null;
			}
			if(getCustomAttribute().isAttributeSet()) {
				if(getCustomAttribute().isRestrictedValues()) {
				    return getRestrictedAttributeValue().getName();
				} else {
				    return getCustomAttribute().getUnrestrictedAttributeValue();
				}
			}
			return null;
		}
		
		/**
		 * Get the attribute value as a string array.  The array is empty when the attribute is not set.
		 */
		public String[] getAttributeValues() {
			// Restricted values become their descriptor names, and unrestricted values are copied
			// out of the builder's list into a new array. That copy is why the in-place sort at
			// the end never reorders the builder's own list. XML-typed values are not sorted; they
			// are rendered into one HTML string, so the result then always has exactly one
			// element, which may be empty.
			String[] ret;
			if(getCustomAttribute().isAttributeSet()) {
				
				String[] values;
				
				if(getCustomAttribute().isRestrictedValues()) {
					NodeDescriptor[] descs = getRestrictedAttributeValues();
					values = new String[descs.length];
					for(int i = 0; i < values.length; i++){
						values[i] = descs[i].getName();
					}
				} else {
					List<String> unRestrictValuesList = getCustomAttribute().getUnrestrictedAttributeValues();
					values = unRestrictValuesList.toArray(new String[unRestrictValuesList.size()]);
				}
	
				if(AttributeConstants.XML.equals(getType())){
					String curArtifact = "";
					List<String> vals = new ArrayList<String>();
					StringBuilder buffer = new StringBuilder();  
					for(int i = 0; i < values.length; i++){
						// Each XML value is expected as "path#encoded result". A value without "#"
						// is skipped, and with more than one "#" only the text between the first
						// two is used; for example "a.xml#x#y" gives path "a.xml" and value "x".
						String[] split = values[i].split("#");
						
						if(split.length > 1){
							
							String path = split[0];
							String val = split[1];
							
							// A new path closes the previous file's list item, if any, and opens a
							// new one. Values sharing a path are grouped only while they are
							// adjacent, because curArtifact tracks just the last path seen.
							if(!path.equals(curArtifact)){
								if(!UtilitiesCommon.isEmptyString(curArtifact)){
									buffer.append("</li></ul>");
								}
								buffer.append("<ul class=\"icon16UL\" style=\"margin:0px\"><li class=\"xmlFileListItem\">");
								buffer.append(StringEscapeUtils.escapeHtml(path));
								curArtifact = path;
							}
							
							// The decoded result is rendered in one of three shapes: an element
							// name with its attributes nested under it, bare attributes each in
							// their own list, or plain text. Every path, name and value is
							// HTML-escaped before it is appended.
							XMLUtility.XMLResult result = XMLUtility.hydrateResult(val);
							
							if(result.getElement() != null){
								
								//single element
								buffer.append("<ul class=\"icon16UL\"><li class=\"xmlElementListItem\">");
								buffer.append("<font class=\"deemphasized\">" + StringEscapeUtils.escapeHtml(result.getElement()) + "</font>");

								String[][] attributes = result.getAttributes();
								if(attributes != null && attributes.length > 0){
									buffer.append("<ul class=\"icon16UL\">");
									
									for (int j = 0; j < attributes.length; j++) {
										buffer.append("<li class=\"xmlAttributeListItem\">");
										buffer.append("<font class=\"deemphasized\">" + StringEscapeUtils.escapeHtml(attributes[j][0]) + "=</font>" + StringEscapeUtils.escapeHtml(attributes[j][1]));
									}	
									
									buffer.append("</ul>");
								}
								buffer.append("</li></ul>");
							} else {
								
								if(result.getAttributes() != null){
									String[][] attributes = result.getAttributes();
									
									for (int j = 0; j < attributes.length; j++) {
										buffer.append("<ul class=\"icon16UL\"><li class=\"xmlAttributeListItem\">");
										buffer.append("<font class=\"deemphasized\">" + StringEscapeUtils.escapeHtml(attributes[j][0]) + "=</font>" + StringEscapeUtils.escapeHtml(attributes[j][1]));
										buffer.append("</li></ul>");
									}	
									
								} else if(result.getStringValue() != null){
									//text
								    buffer.append("<ul class=\"icon16UL\"><li class=\"xmlTextListItem\">");
								    buffer.append(StringEscapeUtils.escapeHtml(result.getStringValue()) + "</li></ul>");
								}
							}
						}
					}
					
					// The final file item is closed only if something was written, so an attribute
					// with no parsable values yields a single empty string.
					if(!UtilitiesCommon.isEmptyString(buffer.toString())){
						buffer.append("</li></ul>");			
					}
					vals.add(buffer.toString());
					ret = vals.toArray(new String[vals.size()]);
				} else {
					ret = values;
					Arrays.sort(ret);
				}
			} else {
				ret = new String[0];
			}
			return ret;
		}
		
		public ManifestBuilder.CustomAttributeUpdate getAttribute() {
			return getCustomAttribute();
		}
		public Date getAttributeValueAsDate() {
			return AttributeUtil.getAttributeValueAsDate(getAttribute(), true);
		}
		
		public Boolean getAttributeValueAsBoolean() {
			return AttributeUtil.getAttributeValueAsBoolean(getAttribute(), true);
		}
		
		public Integer getAttributeValueAsInteger() {
			return AttributeUtil.getAttributeValueAsInteger(getAttribute(), true);
		}
		
		public String getAttributeValueAsUser() {
			return AttributeUtil.getAttributeDisplayValue(getAttribute(), true);
		}
		
		/**
		 * Only meaningful for restricted attributes that are set; in every other case it returns
		 * null.
		 */
		public NodeDescriptor getRestrictedAttributeValue() {
			if(getCustomAttribute().isAttributeSet() && getCustomAttribute().isRestrictedValues()){
				return getCustomAttribute().getRestrictedAttributeValues()[0];
			}
			return null;
		}
		
		public NodeDescriptor[] getRestrictedAttributeValues() {
			if(getCustomAttribute().isAttributeSet() && getCustomAttribute().isRestrictedValues()){
				return getCustomAttribute().getRestrictedAttributeValues();
			}
			return null;
		}
		
        /**
         * Computed once per entry and only when the attribute is set. Single-select menus get the
         * handler's dummy descriptor first as a "no choice" entry, which
         * setRestrictedAttributeValue later recognizes by identity. Multi-select lists and empty
         * value sets get no dummy.
         */
        public List getValidAttributeValues() {
        	if (valueItems == null){
        		valueItems = new ArrayList();
                if(getCustomAttribute().isAttributeSet()) {
                        NodeDescriptor[] valueDescriptors = getCustomAttribute().getRestrictedValidAttributeValues();
                        //single-select menus get the dummy entry first
                        if(!isMultiSelect() && valueDescriptors.length > 0){
                        	valueItems.add(new SelectItem(getSubmitAssetHandler().getDummyNodeDescriptor(), getSubmitAssetHandler().getDummyNodeDescriptor().getName()));
                        }
                        for(int i = 0; i < valueDescriptors.length; i++) {
                                SelectItem item = new SelectItem (valueDescriptors[i], valueDescriptors[i].getName());
                                valueItems.add(item);
                        }                
                }
        	}
                return valueItems;
        }
		
		/**
		 * Attribute metadata is null when getCustomAttributes could not find it in the type
		 * manager's map. Self-defined attributes, for instance, are never looked up, so they
		 * render as free text.
		 */
		public String getType() {
			if(attribute != null){
				return attribute.getAttributeType().toString();
			}
			//If attribute is not loaded, then just throw in free text box.
			return AttributeConstants.SELF_DEFINED;
		}
		
		public boolean isRestrictedValues() {
			return getCustomAttribute().isRestrictedValues();
		}
		
		public boolean isMultiSelect() {
			return getCustomAttribute().isManySelect();
		}
		
		/**
		 * The page-change flag is raised only for a non-null value that differs from the current
		 * one, so clearing a value to null does not raise it.
		 */
		public void setAttributeValue(String value) {
			if (value != null && !value.equals(getAttributeValue())) {
				getSubmitAssetHandler().setPageChanges(true);
			}
			getCustomAttribute().setUnrestrictedAttributeValue(value);
		}
		
        /**
         * Typed setters always raise the page-change flag and store the value as a string. A null
         * argument stores null.
         */
        public void setAttributeValueAsInteger(Integer i) {
        	getSubmitAssetHandler().setPageChanges(true);
        	String value = null;
        	if (i != null) value = i.toString();
        	getCustomAttribute().setUnrestrictedAttributeValue(value);
        }

        public void setAttributeValueAsBoolean(Boolean b) {
        	getSubmitAssetHandler().setPageChanges(true);
        	String value = null;
        	if (b != null) value = b.toString();
        	getCustomAttribute().setUnrestrictedAttributeValue(value);
        }

        /**
         * Dates are stored as epoch milliseconds, for example a Date whose getTime() is 1000 is
         * stored as "1000".
         */
        public void setAttributeValueAsDate(Date date) {
			getSubmitAssetHandler().setPageChanges(true);
			String value = null;
			if(date != null) value = Long.toString(date.getTime());
        	getCustomAttribute().setUnrestrictedAttributeValue(value);
        }
               
        /**
         * The dummy descriptor is compared by identity. Picking it clears the selection and flags
         * a change only if something was selected before; any other value replaces the selection
         * with that single value.
         */
        public void setRestrictedAttributeValue(NodeDescriptor value) {
            if (value == getSubmitAssetHandler().getDummyNodeDescriptor()) {        
            	if (getRestrictedAttributeValue() != null){
            		getCustomAttribute().setRestrictedAttributeValues(new NodeDescriptor[0]);                
            		getSubmitAssetHandler().setPageChanges(true);
            	}
            } else {
        		getCustomAttribute().setRestrictedAttributeValues(new NodeDescriptor[] {value});
        		getSubmitAssetHandler().setPageChanges(true);
            }
        }
        
        public void setRestrictedAttributeValues(NodeDescriptor[] values) {
        	getCustomAttribute().setRestrictedAttributeValues(values);
        	getSubmitAssetHandler().setPageChanges(true);
        }
		
		public String getErrorMessage() {
			return errorMessage;
		}
	}
	
	/**
	 * The shared wizard state; all asset data read or written by this page goes through its
	 * manifest builder.
	 */
	private SubmitAssetHandler handler;
	private String tags;
	private ResourceGroup group;
	private List<SelectItem> groups;
	private AssetType assetType;
	private com.ibm.ram.common.data.AssetType pojoAssetType;
	private List<SelectItem> assetTypes;
	private IUser user;
    private List<CustomAttributeEntry> customAttributes;
    /**
     * The asset type that customAttributes was last built for; when it differs by identity from
     * assetType, the attribute list is rebuilt.
     */
    private AssetType currentAssetType;
    private boolean displayErrors = false;
    private boolean visited = false;
    /**
     * Captured on the first read of getAssetModifyVersion and never refreshed afterwards.
     */
    private String originalVersion;
    
    public SubmitAssetInfo(SubmitAssetHandler handler) {
    	this.handler = handler;
    }
    
    /**
     * Builds an HTML anchor from the pending link URL and label and stores it as the value of the
     * attribute named by currentAttributeUri. URLs whose scheme is javascript or vbscript are
     * rejected, and an empty label falls back to the URL text. Both parts are HTML-escaped.
     * Returning null keeps JSF on the same view.
     */
    public String addLinkAttribute()
    {
    	CustomAttributeEntry attr = getCustomAttribute(getCurrentAttributeURI());
    	if (currentLinkAttributeValue != null && !isScriptUrl(currentLinkAttributeValue))
    	{
    		StringBuilder buffer = new StringBuilder();
    		buffer.append("<a href=\"");
    		buffer.append(StringEscapeUtils.escapeHtml(currentLinkAttributeValue));
    		buffer.append("\">");
    		if (currentLinkAttributeLabel != null && currentLinkAttributeLabel.length()>0)
    		{
    			buffer.append(StringEscapeUtils.escapeHtml(currentLinkAttributeLabel));
    		}
    		else
    		{
    			buffer.append(StringEscapeUtils.escapeHtml(currentLinkAttributeValue));
    		}
    		buffer.append("</a>");
    		attr.setAttributeValue(buffer.toString());
    	}
    	return null;
    }

    /**
     * Collects the characters before the first colon, dropping whitespace and control characters,
     * and lowercases them with the English locale. For example, "Java Script:x" yields
     * "javascript" and returns true. A "/", "?" or "#" before any colon means there is no scheme,
     * so "/a:b" returns false; a URL with no colon also returns false.
     */
    private static boolean isScriptUrl(String url) {
    	StringBuilder scheme = new StringBuilder();
    	for (int i = 0; i < url.length(); i++) {
    		char ch = url.charAt(i);
    		if (ch == ':') {
    			String s = scheme.toString().toLowerCase(Locale.ENGLISH);
    			return s.equals("javascript") || s.equals("vbscript");
    		}
    		if (ch == '/' || ch == '?' || ch == '#') {
    			return false;
    		}
    		if (!Character.isWhitespace(ch) && !Character.isISOControl(ch)) {
    			scheme.append(ch);
    		}
    	}
    	return false;
    }
    
    /**
     * On the first call only, it marks the page visited and calls the handler's confirm and
     * relationship getters, discarding their results. Any pending page change resets review
     * options and lifecycle and then clears the flag. Custom attribute messages are refreshed and
     * error display is switched on. A hidden URL naming another page navigates there; one naming
     * AssetInfo returns "" to stay; no hidden URL returns "next". The hidden URL is cleared on
     * every path.
     */
    public String doNextAction() {
    	if (!visited)
    	{
    		visited = true;
    		handler.getSubmitAssetConfirm();
    		handler.getSubmitAssetRelationship();
    	}
    	if (handler.isPageChanges())
    	{
    		handler.setReviewOptions(null);
    		handler.setLifecycle(null);
    		handler.setPageChanges(false);
    	}
		isValidCustomAttributes();
		displayErrors = true;
		String wizardPage = handler.getHiddenURL();
		if (wizardPage != null && wizardPage.length() > 0 && wizardPage.indexOf("AssetInfo") == -1)
		{
			handler.setHiddenURL(null);
			return handler.goToPage(wizardPage);
		}
		else
		{
			handler.setHiddenURL(null);
			if (wizardPage != null && wizardPage.length() > 0 && wizardPage.indexOf("AssetInfo") != -1)
			{
				return "";
			}
			return "next";
		}
    }
    
    /**
     * Clearing the hidden URL first makes doNextAction take its plain path; its outcome is then
     * ignored in favour of the confirm page outcome.
     */
    public String goToAssetConfirmPage(){
		handler.setHiddenURL(null);
        doNextAction();
    	return handler.goToAssetConfirmPage();
    }
    
    /**
     * Each validation error becomes an error-severity FacesMessage whose summary is the error text
     * and whose detail is null.
     */
    public List getAttributeConstraintsErrors() {
		List errors = new ArrayList();
		
		CustomAttributeValidationError[] attributeErrors = handler.getValidationManager().validateCustomAttributes();
		for (CustomAttributeValidationError error : attributeErrors) {
			errors.add(new FacesMessage(FacesMessage.SEVERITY_ERROR, error.getErrorMessage(), null));
		}
		
		return errors;
    }
    
	public String getAssetName() {
		return handler.getManifestBuilder().getName();
	}
	
	public void setAssetName(String assetName) {
		handler.getManifestBuilder().setName(assetName);
	}
	
	public String getAssetGuid() {
		return handler.getManifestBuilder().getId();
	}
	
	/**
	 * Blank input is ignored, and so is input equal to the current identifier ignoring case, which
	 * keeps the builder's existing spelling.
	 */
	public void setAssetGuid(String assetGuid) {
	    if(StringUtils.isNotBlank(assetGuid) && !assetGuid.equalsIgnoreCase(handler.getManifestBuilder().getId())) {
	        handler.getManifestBuilder().setId(assetGuid);
	    }
	}
	
	/**
	 * Same defaulting rule as the entry's getAssetVersion: "1.0" when no version is set, except in
	 * create-new-version mode.
	 */
	public String getAssetVersion() {
		String version = handler.getManifestBuilder().getVersion();
		if(!handler.isCreateNewVersionMode() && (version == null || version.length() == 0)) {
			return "1.0";
		}
		return version;
	}
	
	/**
	 * Unlike the name and description setters, a version change raises the page-change flag, so
	 * doNextAction will reset review options and lifecycle.
	 */
	public void setAssetVersion(String assetVersion) {
		handler.getManifestBuilder().setVersion(assetVersion);
		handler.setPageChanges(true);
	}

	/**
	 * Looks only at entries past the first five, whose messages are set by
	 * isValidCustomAttributes.
	 */
	private boolean hasMoreAttrErrors(){
		List<CustomAttributeEntry> moreAttrs = getMoreCustomAttributes();
		if (moreAttrs == null) {
			return false;
		}
		for (CustomAttributeEntry attr : moreAttrs) {
			String error = attr.getErrorMessage();
			if (error != null && error.length() > 0) {
				return true;
			}
		}
		return false;
	}
	
	
	/**
	 * When a hidden extra attribute has an error, the "more" section is shown expanded: the more
	 * link is hidden, the less link is shown and the table stays in normal flow. Otherwise the
	 * table is moved behind the page with absolute positioning.
	 */
	public String getMoreAttrLinkStyle() {
		return !hasMoreAttrErrors() ? "" : "display: none";
	}

	public String getLessAttrLinkStyle() {
		return hasMoreAttrErrors() ? "" : "display: none";
	}

	public String getMoreAttrTableStyle() {
		return hasMoreAttrErrors() ? "" : "position: absolute; z-index: -1;";
	}
	
	/**
	 * The style setters do nothing; they exist only so the page can bind these properties both
	 * ways.
	 */
	public void setMoreAttrLinkStyle(String style) {
		//do nothing
	}
	
	public void setLessAttrLinkStyle(String style) {
		//do nothing
	}

	public void setMoreAttrTableStyle(String style) {
		//do nothing
	}
	
	/**
	 * Returns the version as it was when first read on this page, even if the version is edited
	 * later.
	 */
	public String getAssetModifyVersion() {
		if(originalVersion == null) {
			originalVersion = handler.getManifestBuilder().getVersion();
		}		
		return originalVersion;
	}
	
	public void setAssetModifyVersion(String version) {
		//do nothing
	}
	
	public String getShortDescription() {
		return handler.getManifestBuilder().getShortDescription();
	}
	
	public void setShortDescription(String shortDescription) {
		handler.getManifestBuilder().setShortDescription(shortDescription);
	}
	
	public String getDescription() {
		return handler.getManifestBuilder().getDescription();
	}
	
	public void setDescription(String description) {
		handler.getManifestBuilder().setDescription(description);
	}
	
	/**
	 * Compares users by identity; when the logged-in user object changes, the community list is
	 * cleared so it is rebuilt for that user.
	 */
	public IUser getCurrentUser() {
		IUser loginUser = handler.getUser();
		if (loginUser != user){
			groups = null;
			user = loginUser;
		}
		return user;
	}
	
	/**
	 * In update mode the asset's own community is added first and then skipped in the submit list
	 * so it appears once. Entries are sorted by label with a collator for the handler's locale.
	 * The dummy group is inserted at index 0 after sorting, and only when there are two or more
	 * entries. For example, "B" and "A" become dummy, "A", "B", while a single community stays
	 * alone and is auto-selected.
	 */
	public List getGroups() {
		if (groups == null) {
			groups = new ArrayList<SelectItem>();
			int currentGroup;
			if(handler.isUpdateMode()) {
				ResourceGroup rg = handler.getAssetForUpdate().getGroup();
				groups.add(new SelectItem(rg, rg.getName()));
				currentGroup = rg.getId();
			} else {
				currentGroup = -1;
			}
			List<ResourceGroup> submitGroups = handler.getValidationManager().getValidSubmitResourceGroups();
			for (ResourceGroup submitGroup : submitGroups){
		        if (currentGroup != submitGroup.getId()){
		        	groups.add(new SelectItem(submitGroup, submitGroup.getName()));
		        }
			}
			Collections.sort(groups, new Comparator<SelectItem>() {
				Collator c;
				{
					c = Collator.getInstance(handler.getLocale());
				  }
				public int compare(SelectItem e1, SelectItem e2) {
					return c.compare(e1.getLabel(), e2.getLabel());
				}
        	});
			if (groups.size() > 1){
				ResourceGroup newGroup = handler.getDummyResourceGroup();
				groups.add(0, new SelectItem(newGroup, newGroup.getName()));
			}
		}
		return groups;
	}
	
	public void setGroups(List l) {
		//do nothing
	}

	/**
	 * Defaults to the first list entry, which is the dummy when several communities exist, and
	 * pushes it to the handler. With an empty list the group stays null and is looked up again
	 * next time.
	 */
	public ResourceGroup getGroup() {
		if (group == null) {
			List memberGroups = getGroups();
			if(memberGroups.size() > 0) {
				group = (ResourceGroup)((SelectItem) memberGroups.get(0)).getValue();
				handler.setGroup(group);
			}
		}
		return group;
	}
	
	/**
	 * A change of community by identity invalidates the asset types and custom attributes computed
	 * for the old one, and resets the save button label and lifecycle.
	 */
	public void setGroup(ResourceGroup group) {
		if(this.group != group) {
		    handler.setPageChanges(true);
		    handler.setGroup(group);
			this.group = group;
			assetTypes = null;
			customAttributes = null;
			handler.setSaveButtonLabel(null);
			handler.setLifecycle(null);
		}
	}

	/**
	 * In update mode with a real type, that type is seeded first and its id remembered. A null
	 * permitted list means no restriction; an empty one adds nothing. Otherwise only types whose
	 * URI matches a permitted entry, after resolving it against the manifest resources, are added.
	 * The remembered type is replaced in place with a fresh copy instead of being added twice,
	 * even if it is not permitted. The list is collator-sorted, and a dummy is put first when
	 * there are two or more entries.
	 */
	public List<SelectItem> getAssetTypes() {
		if (assetTypes == null){
			int currentAssetTypeID = -1;
			if (assetType != null && assetType != handler.getDummyAssetType() && handler.isUpdateMode()){
				try {
					AssetType at = AssetTypeManager.getInstance().getAssetType(assetType.getId());
					assetTypes = new ArrayList<SelectItem>(1);
					assetTypes.add(new SelectItem(handler.copy(at), at.getName()));
					currentAssetTypeID = at.getId();
				} catch (IRepositoryAccess.AssetTypeNotFoundException e) {
				}
			}
			if (getGroup() != null && getGroup() != handler.getDummyResourceGroup()) {
				List<AssetType> types = AssetTypeManager.getInstance().getAssetTypes(getGroup());
				List<String> typesForThisUser = handler.getValidationManager().getValidAssetTypesForCreate();
				if (typesForThisUser == null){
					if (assetTypes == null) {
						assetTypes = new ArrayList<SelectItem>(types.size());
					} else {
						((ArrayList)assetTypes).ensureCapacity(types.size() + assetTypes.size());
					}
					for (AssetType type : types) {
						//make sure we don't add duplicates
						if (type.getId() != currentAssetTypeID) {
							assetTypes.add(new SelectItem(handler.copy(type), type.getName()));
						} else {
							for (int j = 0; j < assetTypes.size(); j++) {
								if (((com.ibm.ram.common.data.AssetType)assetTypes.get(j).getValue()).getId() == currentAssetTypeID) {
									assetTypes.set(j, new SelectItem(handler.copy(type), type.getName()));
								}
							}
						}
					}					
				} else if (!typesForThisUser.isEmpty()){
					if (assetTypes == null) {
						assetTypes = new ArrayList<SelectItem>(typesForThisUser.size());
					} else {
						((ArrayList)assetTypes).ensureCapacity(typesForThisUser.size() + assetTypes.size());
					}
					for (Iterator iter = types.iterator(); iter.hasNext();) {
						AssetType type = (AssetType) iter.next();
						for (String at : typesForThisUser){
							at = Utilities.getClassificationSchemaURIString(at, handler.getManifestBuilder().getManifestResourceSet());
							if (at.equals(type.getURI())){
								if (type.getId() != currentAssetTypeID) {
									assetTypes.add(new SelectItem(handler.copy(type), type.getName()));
								} else {
									for (int j = 0; j < assetTypes.size(); j++) {
										if (((com.ibm.ram.common.data.AssetType)assetTypes.get(j).getValue()).getId() == currentAssetTypeID) {
											assetTypes.set(j, new SelectItem(handler.copy(type), type.getName()));
										}
									}
								}
							} else if (type.getId() == currentAssetTypeID) {
								for (int j = 0; j < assetTypes.size(); j++) {
									if (((com.ibm.ram.common.data.AssetType)assetTypes.get(j).getValue()).getId() == currentAssetTypeID) {
										assetTypes.set(j, new SelectItem(handler.copy(type), type.getName()));
									}
								}								
							}
						}
					}
				}
			}

			if (assetTypes != null){
				Collections.sort(assetTypes, new Comparator<SelectItem>() {
					Collator c;
					{
						c = Collator.getInstance(handler.getLocale());
					  }
					public int compare(SelectItem e1, SelectItem e2) {
						return c.compare(e1.getLabel(), e2.getLabel());
					}
	        	});
			} else {
				// With no real community chosen and nothing seeded, an immutable empty list is
				// used; the size check below keeps it from being added to.
				assetTypes = Collections.emptyList();
			}

			if (assetTypes.size() > 1){
				com.ibm.ram.common.data.AssetType newType = handler.getDummyPojoAssetType();
				assetTypes.add(0, new SelectItem(newType, newType.getName()));
			}
			// Re-syncs the current selection with the rebuilt list by URI: a match selects that
			// list item, while a type no longer offered is cleared.
			if (assetType != null && assetType != handler.getDummyAssetType()){
				boolean assetTypeFound = false;
				for (SelectItem atype : assetTypes) {
					com.ibm.ram.common.data.AssetType type = (com.ibm.ram.common.data.AssetType) atype.getValue();
					if (UtilitiesCommon.objectsEqual(type.getURI(), assetType.getURI())){
						assetTypeFound = true;
						setAssetTypeId(type);
						break;
					}
				}
				if (!assetTypeFound){
					setAssetTypeId(null);
				}
			}
		}
		return assetTypes;
	}
	
	public void setAssetTypes(List<SelectItem> assetTypes) {
		handler.setPageChanges(true);
		this.assetTypes = assetTypes;
	}

	/**
	 * Derived lazily from the selected list item. The dummy list item maps to the handler's dummy
	 * type, and a failed lookup leaves the field null.
	 */
	public AssetType getAssetType() {
		if (assetType == null) {
			com.ibm.ram.common.data.AssetType type = getAssetTypeId();
			if (type == null) {
				assetType = null;
			} else if (type == handler.getDummyPojoAssetType()){
				assetType = handler.getDummyAssetType();
			} else {
				try {
					assetType = AssetTypeManager.getInstance().getAssetType(type.getId());
				} catch (IRepositoryAccess.AssetTypeNotFoundException e) {
				}
			}
		}
		return assetType;
	}
	
	/**
	 * With no selection yet, the first list item is chosen, which is the dummy when two or more
	 * types exist. Its URI is written to the manifest and the full type is loaded directly,
	 * bypassing setAssetType, so this default selection does not raise the page-change flag.
	 */
	public com.ibm.ram.common.data.AssetType getAssetTypeId() {
		if (pojoAssetType == null) {
			//select first asset type
			List<SelectItem> assetTypes = getAssetTypes();
			if (assetTypes.size() > 0) {
				pojoAssetType = (com.ibm.ram.common.data.AssetType)assetTypes.get(0).getValue();
				setAssetTypeURI(pojoAssetType);
				try {
					assetType = AssetTypeManager.getInstance().getAssetType(pojoAssetType.getId());
				} catch (IRepositoryAccess.AssetTypeNotFoundException e) {
				}
			}
		}
		return pojoAssetType;
	}

	/**
	 * When the type has community relationships, the one for the current community supplies its
	 * own constraints if it overrides them; otherwise the type's default constraints apply. A null
	 * or dummy type yields an empty list.
	 */
	public List<ConstraintGrouping> getAssetTypeGroupings() {
		AssetType assetType = getAssetType();
		if (assetType != null && assetType != handler.getDummyAssetType()){
			if (assetType.getCommunityRelationships().isEmpty()){
				return assetType.getAssetTypeConfiguration().getConstraints();
			} else {
				for (AssetTypeCommunityRelationship comrel : assetType.getCommunityRelationships()){
					if (getGroup().getId() ==  comrel.getCommunityId()){
						if (comrel.isOverrideConstraints()){
							return comrel.getAssetTypeConfiguration().getConstraints();
						} else {
							break;
						}
					}
				}
				return assetType.getAssetTypeConfiguration().getConstraints();
			}
		}
		return Collections.emptyList();
	}
	
	/**
	 * Reads the type back through getAssetType(); setAssetType has just assigned the field, so it
	 * is the same object as the argument. A null or dummy type writes a null URI, clearing the
	 * manifest's type.
	 */
	private void setAssetTypeURI(AssetType assetType){
		String typeURI = null;
		if (assetType != null && assetType != handler.getDummyAssetType()){
			typeURI = getAssetType().getURI();
		}
		handler.getManifestBuilder().setAssetTypeLocalized(typeURI);		
	}

	/**
	 * Same rule for the list-item type: null or the dummy item clears the manifest's type URI.
	 */
	private void setAssetTypeURI(com.ibm.ram.common.data.AssetType assetType){
		String typeURI = null;
		if (assetType != null && assetType != handler.getDummyPojoAssetType()){
			typeURI = assetType.getURI();
		}
		handler.getManifestBuilder().setAssetTypeLocalized(typeURI);		
	}
	
	/**
	 * Re-setting the same non-null instance is a no-op. Any other call raises the page-change
	 * flag, writes the type URI and resets the save label and lifecycle. Custom attributes are
	 * rebuilt lazily because currentAssetType no longer matches.
	 */
	public void setAssetType(AssetType assetType) {
		if (assetType != null && this.assetType != null && this.assetType == assetType){
			return;
		}
		handler.setPageChanges(true);
		this.assetType = assetType;
		setAssetTypeURI(assetType);
		handler.setSaveButtonLabel(null);
		handler.setLifecycle(null);
	}
	
	/**
	 * Records the list item, then maps it to the full type. When the current type already has the
	 * same id nothing is reloaded and no change is flagged; a failed lookup keeps the previous
	 * type.
	 */
	public void setAssetTypeId(com.ibm.ram.common.data.AssetType type) {
		pojoAssetType = type;
		if (type == null) {
			setAssetType(null);
		} else if (type == handler.getDummyPojoAssetType()){
			setAssetType(handler.getDummyAssetType());
		} else if (assetType == null || type.getId() != assetType.getId()){
			try {
				setAssetType(AssetTypeManager.getInstance().getAssetType(type.getId()));
			} catch (IRepositoryAccess.AssetTypeNotFoundException e) {
			}
		}
	}

	/**
	 * Set the asset type for the given id.
	 * @param selectId
	 */
	private void setAssetTypeSelectId(String selectId) {
		// Null or empty ids are ignored, non-numeric text throws NumberFormatException, and an
		// unknown id returns without changing the selection.
		if (selectId != null && !selectId.isEmpty()){
			int id = Integer.parseInt(selectId);
			AssetType type = null;
			if (assetType == null || (assetType != null && id != assetType.getId())){
				try {
					type=AssetTypeManager.getInstance().getAssetType(id);
				} catch (IRepositoryAccess.AssetTypeNotFoundException e) {
					return;
				}
				if (type != null) setAssetType(type);
			}
		}
	}
	
	/**
	 * Completeness is recomputed from scratch on each call because isValidInput drops the cached
	 * field errors first.
	 */
	public boolean isCompleted() {
		return isValidInput();
	}

    @Override
    public boolean isEnabled() {
    	return (handler.isUpdateMode() || handler.isSubmitLikeAnotherMode()  || visited);
    }
	
	/**
	 * Prefills the page from an existing asset. Submit-like-another mode replaces the description
	 * with a message holding a link to the source asset, its name and its description. New-version
	 * mode blanks the version. Community and type are then matched by id against the selectable
	 * items so the selected objects are the list's own. Finally, relative artifact URLs in the
	 * description are made absolute for the submit id; processForUpdate reverses this.
	 */
	public void rehydrate(IAsset asset) {
		if(handler.isSubmitLikeAnotherMode()) {
	        String serverPath = ConfigurationManager.getInstance().getProperty("ram.serverPath");
	        StringBuilder linkBuff = new StringBuilder(serverPath);
	        CoreUtilities.createAssetDetailsLink(asset.getId(), asset.getVersion(), false, linkBuff);
			handler.getManifestBuilder().setDescription(
					MessageFormat.format(WebMessages.getString("submit_wiz_describe_bean_8"), //$NON-NLS-1$
					        linkBuff.toString(), asset.getName(), asset.getDescription() != null ? asset.getDescription() : "")); //$NON-NLS-1$
		}
		
		if(handler.isCreateNewVersionMode()) {
			handler.getManifestBuilder().setVersion(""); //$NON-NLS-1$
		}

    	if (asset.getGroup() != null) {
    		ResourceGroup rg = asset.getGroup();
    		List types = getGroups();
    		for (Iterator iter = types.iterator(); iter.hasNext();) {
    			ResourceGroup itemResourcGroup = (ResourceGroup) ((SelectItem) iter.next()).getValue();
    			if (rg.getId() == itemResourcGroup.getId()) {
    				setGroup(itemResourcGroup);
    				break;
    			}
			}
    	}
    	if (asset.getType() != null) {
    		int atid = asset.getType().getId();
    		try {
    			// Loads the type in the context of the asset's community before the list is
    			// consulted, so getAssetTypes seeds the current type in update mode.
    			setAssetType(AssetTypeManager.getInstance().getAssetType(atid, asset.getGroup().getId()));
			} catch (IRepositoryAccess.AssetTypeNotFoundException e) {
			}
    		for (Iterator<SelectItem> iter = getAssetTypes().iterator(); iter.hasNext();) {
    			com.ibm.ram.common.data.AssetType itemAssetType = (com.ibm.ram.common.data.AssetType) iter.next().getValue();
    			if (atid == itemAssetType.getId()) {
    				setAssetTypeId(itemAssetType);
    				break;
    			}
			}
    	}
		// Tags are joined with single spaces, and labels containing a space are wrapped in quotes;
		// for example "a" and "b c" become a "b c".
		StringBuilder tagBuffer = new StringBuilder();
		AssetTag[] tagsForUpdate = handler.getTagsForUpdate();
		for (int i = 0 ; i < tagsForUpdate.length; i++) {
			if(tagsForUpdate[i].getLabel().indexOf(" ") > -1){ //$NON-NLS-1$
				tagBuffer.append("\""); //$NON-NLS-1$
				tagBuffer.append(tagsForUpdate[i].getLabel());
				tagBuffer.append("\""); //$NON-NLS-1$
			} else {
				tagBuffer.append(tagsForUpdate[i].getLabel());
			}
			if( i < tagsForUpdate.length-1 ){
				tagBuffer.append(" "); //$NON-NLS-1$
			}
		}
		tags = tagBuffer.toString();
		handler.getManifestBuilder().setDescription(DownloadUtilities.makeRelativeArtifactUrlsUpdateAbsolute(handler.getManifestBuilder().getDescription(), handler.getSubmitId()));
	}
	
	/**
	 * Turns absolute artifact URLs in the description back into relative ones before the update is
	 * stored.
	 */
	void processForUpdate() {
		handler.getManifestBuilder().setDescription(DownloadUtilities.makeArtifactUrlsRelative(handler.getManifestBuilder().getDescription()));
	}
	
	public String getTags() {
		return tags;
	}
	
	/**
	 * Submitting the unchanged placeholder text is treated as entering no tags.
	 */
	public void setTags(String tags) {
		if (!tags.equals(DEFAULT_TAGS)){
			this.tags = tags;
		} else {
			this.tags = "";
		}
	}
	
	public String getDefaultTags() {
		return DEFAULT_TAGS;
	}

	
	/**
	 * Item values are the stored scale keys and labels are their localized names; a new list is
	 * built on every call.
	 */
	public List getTimeScaleList(){
		List list = new ArrayList();
		list.add(new SelectItem("person hours", CoreMessages.getString(ManifestBuilder.getNLSKey("person hours"))));
		list.add(new SelectItem("person days", CoreMessages.getString(ManifestBuilder.getNLSKey("person days"))));
		list.add(new SelectItem("person months", CoreMessages.getString(ManifestBuilder.getNLSKey("person months"))));
		list.add(new SelectItem("person years", CoreMessages.getString(ManifestBuilder.getNLSKey("person years"))));
		return list;
	}
	
	/**
	 * Formats the stored amount and the localized unit through "metric.time"; it returns an empty
	 * string when no creation time is set.
	 */
	public String getConfirmCreationTime(){
		String[] ct = handler.getManifestBuilder().getCreationTime();
		String creationTime ="";
		if (ct != null){
			creationTime = MessageFormat.format(CoreMessages.getString("metric.time"), ct[0], CoreMessages.getString(ManifestBuilder.getNLSKey(ct[1])));
		}
		return creationTime;
	}
	
	/**
	 * Falls back to the first scale, "person hours", when no creation time is stored.
	 */
	public String getCreationTimeScale(){
		String[] cTime = handler.getManifestBuilder().getCreationTime();	
		return cTime != null ? cTime[1] : (String) ((SelectItem) getTimeScaleList().get(0)).getValue();
	}
	/**
	 * Creation time is stored as a pair of amount and scale. Changing the scale keeps the current
	 * amount, and a missing amount is stored as "". For example, 3.5 with "person days" is stored
	 * as {"3.5", "person days"}.
	 */
	public void setCreationTimeScale(String creationTimeScale){
		handler.getManifestBuilder().setCreationTime(new String[]{getCreationTime() == null ? "" : getCreationTime().toString(), creationTimeScale});
	}
	
	public String getConfirmUsageTime(){
		String[] ut = handler.getManifestBuilder().getUsageTime();
		String usageTime ="";
		if (ut != null){
			usageTime = MessageFormat.format(CoreMessages.getString("metric.time"), ut[0], CoreMessages.getString(ManifestBuilder.getNLSKey(ut[1])));
		}
		return usageTime;
	}

	/**
	 * Returns -1 when no community is selected.
	 */
	public int getCommunityId() {
		if(getGroup() != null){
			return getGroup().getId();
		}
		return -1;
	}
	
	public void setCommunityId(int id) {
		//do nothing
	}	
	
	public String getUsageTimeScale(){
		String[] uTime = handler.getManifestBuilder().getUsageTime();	
		return uTime != null ? uTime[1] : (String) ((SelectItem) getTimeScaleList().get(0)).getValue();
	}
	public void setUsageTimeScale(String usageTimeScale){
		handler.getManifestBuilder().setUsageTime(new String[]{getUsageTime() == null ? "" : getUsageTime().toString(), usageTimeScale});
	}
	
	/**
	 * An unset time or an empty amount yields null; otherwise the amount text is parsed as a
	 * Double.
	 */
	public Double getCreationTime(){
		String[] cTime = handler.getManifestBuilder().getCreationTime();
		return cTime != null && !"".equals(cTime[0]) ? Double.valueOf(cTime[0]) : null;
	}
	
	public void setCreationTime(Double creationTime){
		handler.getManifestBuilder().setCreationTime(new String[]{creationTime == null ? "" : creationTime.toString(), getCreationTimeScale()});
	}

	public Double getUsageTime(){
		String[] uTime = handler.getManifestBuilder().getUsageTime();
		return uTime != null && !"".equals(uTime[0]) ? Double.valueOf(uTime[0]) : null;
	}

	private UserSearchResultHandler userSearchResultHandler;
	
	/**
	 * Only the first user found is used, and that user's id is stored in the attribute named by
	 * currentAttributeUri. The replace flag is not consulted, and the empty outcome keeps the
	 * current view.
	 */
	public class UserSearchResultHandler implements UserSearchDialog.UserSearchDialogHandler {

		@Override
		public String handleSearchResults(SearchUserResultEntry[] results, boolean replace) throws Exception {
			IUser[] users = UserSearchUtilities.getTargetUsers(results);
			if(users.length > 0){
				CustomAttributeEntry attr = getCustomAttribute(getCurrentAttributeURI());
				if(attr != null){
					attr.setAttributeValue(users[0].getUid());
				}
			}
			return ""; //$NON-NLS-1$
		}
		
	}
	
	public UserSearchDialog.UserSearchDialogHandler getUserSearchDialogHandler() {
		if (userSearchResultHandler == null){
			userSearchResultHandler = new UserSearchResultHandler();
		}
		return userSearchResultHandler;
	}
	
	/**
	 * The page sets these before invoking addLinkAttribute or the user search, which read them to
	 * know which attribute to update and with what.
	 */
	private String currentAttributeUri;
	private String currentLinkAttributeValue;
	private String currentLinkAttributeLabel;
	
	public String getCurrentAttributeURI() {
		return currentAttributeUri;
	}
	
	public void setCurrentAttributeURI(String uri){
		currentAttributeUri = uri;
	}

	public String getCurrentLinkAttributeValue() {
		return currentLinkAttributeValue;
	}
	
	public String getCurrentLinkAttributeLabel() {
		return currentLinkAttributeLabel;
	}
	
	public void setCurrentLinkAttributeValue(String value){
		currentLinkAttributeValue = value;
	}

	public void setCurrentLinkAttributeLabel(String label){
		currentLinkAttributeLabel = label;
	}
	
	/**
	 * Linear search by URI over the current attribute list; it returns null when nothing matches.
	 */
	protected CustomAttributeEntry getCustomAttribute(String uri) {
		for (CustomAttributeEntry attr : getCustomAttributes()) {
			if (attr.getURIString().equals(uri)){
				return attr;
			}
		}
		return null;
	}
	
	public void setUsageTime(Double usageTime){
		handler.getManifestBuilder().setUsageTime(new String[]{usageTime == null ? "" : usageTime.toString(), getUsageTimeScale()});
	}

	private boolean hasAssetTypeChanged(AssetType assetType) {
		if (assetType != currentAssetType){
			return true;
		}
		return false;
	}
	
    /**
     * Rebuilt when missing or when the asset type differs by identity from the one it was built
     * for. The URIs of resolved, non-self-defined updates are gathered so their metadata is
     * fetched in one call. With no asset type the ordered list stays empty, giving an empty
     * result. The self-defined gadget attribute is skipped, and every entry is given the selected
     * community's id and the current user's id.
     */
    public List<CustomAttributeEntry> getCustomAttributes() {
        if(customAttributes == null || hasAssetTypeChanged(assetType)) {
            List<ManifestBuilder.CustomAttributeUpdate> orderedList = new ArrayList<ManifestBuilder.CustomAttributeUpdate>();
            currentAssetType = assetType;
            Map<String, ManifestBuilder.CustomAttributeUpdate> bldrAttributes = handler.getManifestBuilder().getCustomAttributeUpdates();
            //Get a list of attributes
            List<String> uriList = new ArrayList<String>();
            for (ManifestBuilder.CustomAttributeUpdate attr : bldrAttributes.values()){
            	if (attr.isResolved() && !attr.isSelfDefined()){
            		uriList.add(attr.getURIString());
            	}
            }
            String[] uris = uriList.toArray(new String[uriList.size()]);
            Map<String, Attribute> attrMap = AssetTypeManager.getInstance().getAttributes(uris);

            if(currentAssetType != null){
                List<ConstraintGrouping> cgs = getAssetTypeGroupings();
                orderedList = Utilities.orderAttributes(cgs, bldrAttributes.values(), handler.getManifestBuilder().getManifestResourceSet());                
            }
                        
            customAttributes = new ArrayList<CustomAttributeEntry>(orderedList.size());
            
            for (ManifestAccessor.CustomAttribute attrUpdate : orderedList) {
                if(attrUpdate.isSelfDefined()){
                    if(GadgetService.GADGET_ATTR_NAME.equals(attrUpdate.getName())){
                        continue;
                    }
                }

            	Attribute attr = attrMap.get(attrUpdate.getURIString());
            	customAttributes.add(new CustomAttributeEntry(attrUpdate.getURIString(), attr, getGroup().getId(), getCurrentUser().getUid()));
            }
        }
        return customAttributes;
    }

    /**
     * Returns the first five attributes, refreshing their error messages when errors are on
     * display. For example, seven attributes give indexes 0 to 4 here and 5 to 6 from
     * getMoreCustomAttributes.
     */
    public List<CustomAttributeEntry> getInitCustomAttributes() {
		int length = getCustomAttributes().size();
		int toIndex=0;
		if (length >= 5) {
			toIndex = 5;
		} else {
			toIndex = length;
		}
		if (isDisplayErrors()){
			isValidCustomAttributes();
		}
		return getCustomAttributes().subList(0, toIndex);
	}
	
    /**
     * Same result as getInitCustomAttributes, under a separate property name.
     */
    public List<CustomAttributeEntry> getInitreloadCustomAttributes() {
		int length = getCustomAttributes().size();
		int toIndex=0;
		if (length >= 5) {
			toIndex = 5;
		} else {
			toIndex = length;
		}
		if (isDisplayErrors()){
			isValidCustomAttributes();
		}
		return getCustomAttributes().subList(0, toIndex);
	}

	/**
	 * Returns null rather than an empty list when there are five or fewer attributes;
	 * hasMoreAttrErrors relies on that check.
	 */
	public List<CustomAttributeEntry> getMoreCustomAttributes() {
		if (getCustomAttributes().size() > 5){
			return getCustomAttributes().subList(5, getCustomAttributes().size());
		}
		return null;
	}
	
	/**
	 * Reads the user field cached by getCurrentUser rather than asking the handler.
	 */
	public boolean isShowMoreAttributesSection() {
		return PreferenceManager.isShowMoreAttributesSection(user);
	}

	public void setShowMoreAttributesSection(boolean show) {
		//do nothing
	}

    /**
     * Emits a script defining communityMap, which maps each community id to its JavaScript-encoded
     * description. Communities with an empty description are omitted, and the dummy entry is
     * included only if it has a description.
     */
    public String getCommunityDescriptionJS() {
    	StringBuilder buffer = new StringBuilder();
    	buffer.append("\n<script type=\"text/javascript\">"); //$NON-NLS-1$
		buffer.append("\n\tvar communityMap = new Array();"); //$NON-NLS-1$
		
		for (Iterator iter = getGroups().iterator(); iter.hasNext();) {
			SelectItem item = (SelectItem) iter.next();
			ResourceGroup community = (ResourceGroup) item.getValue();
			if(!UtilitiesCommon.isEmptyString(community.getDescription())){
				buffer.append("\n\tcommunityMap[\""); //$NON-NLS-1$
				buffer.append(community.getId());
				buffer.append("\"]=\""); //$NON-NLS-1$
				buffer.append(EncodingUtilities.javascriptEncode(community.getDescription()));
				buffer.append("\";\n"); //$NON-NLS-1$
			}
		}
		
		buffer.append("\n</script>\n"); //$NON-NLS-1$
    	return buffer.toString();
    }
    
    /**
     * The attribute URI comes URL-encoded in the "attrUri" request parameter. Clearing it through
     * setAttributeValue(null) does not raise the page-change flag.
     */
    public String removeUser() {
		String uri = (String) handler.getRequestParam().get("attrUri");
		if (uri != null){
			uri = RAMURLDecoder.decode(uri);
			CustomAttributeEntry attr = getCustomAttribute(uri);
			if (attr != null){
				attr.setAttributeValue(null);
			}
		}
		return null;
	}
    
    public void setAssetTypeDescriptionJS(String js) {
    	//do nothing
    }
    
    /**
     * Every entry's message is cleared first, then set from the first error whose URI matches. A
     * required attribute that is unset gets " * " plus the localized required text instead of the
     * validator's message. The result is true only when the validator reported no errors at all,
     * including errors for URIs not in this list.
     */
    public boolean isValidCustomAttributes() {
    	CustomAttributeValidationError[] errors = handler.getValidationManager().validateCustomAttributes();
        List attributes = getCustomAttributes();
        String required = errors.length > 0 ? " * "+WebMessages.getString("common_required") : null;
        for (Iterator iter = attributes.iterator(); iter.hasNext();) {
        	//first clear error messages
        	CustomAttributeEntry cae = (CustomAttributeEntry) iter.next();
        	cae.errorMessage =null;
    		for (int i = 0; i < errors.length; i++) {
    			if (errors[i].getURIString().equals(cae.getURIString())) {
    				if (cae.isRequired() && !cae.isSet()) {
    					cae.errorMessage = required;
    					break;
    				}
    				cae.errorMessage =errors[i].getErrorMessage();
    				break;
    			}
    		}
		}
        if (errors.length == 0) return true;
    	return false;
    }
    
	/**
	 * Dropping the cached errors forces getFieldErrors to run the field validator again.
	 */
	private boolean isValidInput() {
		clearFieldErrors();
		if (getFieldErrors().getNumberOfErrors() == 0) {
			return true;
		}
		return false;
	}
	
	private void clearFieldErrors(){
		handler.getRequestScope().remove("SubmitFieldErrors");
	}
	 
    /**
     * Field validation runs once per request and is cached in request scope, but the
     * duplicate-identifier check below runs on every call.
     */
    public FieldErrors getFieldErrors() {
    	Map requestScope = handler.getRequestScope();
        FieldErrors fieldErrors = (FieldErrors)requestScope.get("SubmitFieldErrors");
	    if (fieldErrors == null) {
	        requestScope.put("SubmitFieldErrors", fieldErrors = new FieldErrors(handler.getValidationManager().validateFields()));
	    }
	    return validateGuidRtnAllErrors(fieldErrors); 
    }
    
    /**
     * If an asset with this identifier and version already exists, a duplicate error is raised for
     * a new submission with no database id, or when isSubmissionAsset reports true for the
     * existing id. The replacement holds only that identifier error, so other field errors are
     * dropped from the cached result.
     */
    public FieldErrors validateGuidRtnAllErrors( FieldErrors fieldErrors){
    	AssetIdentification extId = new AssetIdentification(getAssetGuid(), getAssetVersion());
		Integer dbId = handler.getManifestBuilder().getAssetDBID();

		if (AssetManager.getInstance ().isAssetExist(extId)) {
			if (dbId == null){
				fieldErrors = new FieldErrors(handler.getValidationManager().getGuidError(WebMessages.getString("common_duplicate"))); //$NON-NLS-1$
		        handler.getRequestScope().put("SubmitFieldErrors", fieldErrors);
			}else{
					if(AssetManager.getInstance ().isSubmissionAsset(dbId)){
						fieldErrors = new FieldErrors(handler.getValidationManager().getGuidError(WebMessages.getString("common_duplicate"))); //$NON-NLS-1$
				        handler.getRequestScope().put("SubmitFieldErrors", fieldErrors);
					}
			}
		}
		return fieldErrors;		
    }

    public boolean isDisplayErrors() {
		return displayErrors;
	}
    
    public void setDisplayErrors(boolean display) {
    	displayErrors = display;
    }

	/**
	 * In create-new-version mode the existing asset's version is passed along for the help text;
	 * otherwise null.
	 */
	public String getVersionHelp() {
    	boolean isCreateNewVersionMode = handler.isCreateNewVersionMode();
		return com.ibm.ram.internal.common.util.Utilities.getVersionHelp(isCreateNewVersionMode, isCreateNewVersionMode ? handler.getAssetForUpdate().getVersion() : null);
	}

}
