/*
 * Renders the value bound to "value" as HTML, choosing a layout from the "type" attribute.
 * encodeBegin gets the type from getType, which defaults to text, and the values from
 * getAttributeValues, then hands both to one encoder per type. Boolean, date and number show only
 * the first value in a span; link, text, user and resource types build a table whose element ids
 * combine the client id with value indexes. For custom attributes of user type, getAttributeValues
 * has already turned each value into link markup with getUserLink, and encodeUser later writes
 * that markup as is.
 */
package com.ibm.ram.repository.web.jsf.components;

import com.ibm.faces.component.UIScriptCollector;
import com.ibm.ram.common.util.AttributeConstants;
import com.ibm.ram.common.util.ManifestAccessor;
import com.ibm.ram.defaultprofile.NodeDescriptor;
import com.ibm.ram.internal.common.util.RAMDateFormat;
import com.ibm.ram.internal.json.JsonUtil;
import com.ibm.ram.problems.ResourceLink;
import com.ibm.ram.problems.ResourceLinkList;
import com.ibm.ram.repository.core.IRepositoryAccess;
import com.ibm.ram.repository.internal.preview.user.ExternalProfilesManager;
import com.ibm.ram.repository.security.IUserGroupInformation;
import com.ibm.ram.repository.security.IUserInformation;
import com.ibm.ram.repository.security.SecurityManager;
import com.ibm.ram.repository.util.EncodingUtilities;
import com.ibm.ram.repository.web.bundles.WebMessages;

import java.io.IOException;
import java.text.DecimalFormat;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.faces.FacesException;
import javax.faces.component.UIOutput;
import javax.faces.context.FacesContext;
import javax.faces.context.ResponseWriter;
import javax.faces.el.ValueBinding;

import org.apache.log4j.Logger;

import pagecode.assetDetail.CustomAttributeEntry;

public class UIAttributeOutput extends UIOutput
{	
	private static Logger logger = Logger.getLogger(UIAttributeOutput.class);
	
	/**
	 * MessageFormat pattern appended after the request context path; {0} takes the community id
	 * and {1} the user group id, so community 3 and group 7 give
	 * "/community/userGroup.faces?gid=3&ugid=7".
	 */
	private final static String USER_GROUP_DETAIL_LINK = "/community/userGroup.faces?gid={0}&ugid={1}";
	/**
	 * The user's uid is appended directly to these two paths to form the presentation and OSLC
	 * links in encodeUser.
	 */
	private final static String USER_DETAIL_LINK = "/secure/userDetail.faces?uid=";
	private final static String OSLC_USER_DETAIL_LINK = "/oslc/users/";
	
	private static final String A = "a";
	private static final String BORDER = "border";
	private static final String CLASS = "class";
	private static final String CELLSPACING = "cellspacing";
	private static final String CELLPADDING = "cellpadding";
	private static final String HREF = "href";
	private static final String ID = "id";
	private static final String SPAN = "span";
	private static final String TABLE = "table";
	private static final String TBODY = "tbody";
	private static final String TD = "td";
	private static final String TR = "tr";
	private static final String TYPE = "type";
	private static final String VALUE = "value";
	
	/**
	 * Always prints one fraction digit with at least one integer digit, using the default locale's
	 * symbols, so 12.0 becomes "12.0", or "12,0" where the locale uses a comma.
	 */
	private DecimalFormat df = new DecimalFormat("#0.0"); //$NON-NLS-1$
	
	/**
	 * Filled on first use by getScriptCollector and reused for the rest of this component's life.
	 */
	private UIScriptCollector scriptCollector;
	
	public UIAttributeOutput()
	{
		super();
	}
	
	/**
	 * Writes nothing when the binding is missing, the value list is null or empty, or the type
	 * matches no branch; a missing type falls back to text through getType.
	 */
	@Override
	public void encodeBegin(FacesContext context) throws IOException
	{	
		String type = getType();
		List<String> values = getAttributeValues();
		if(values != null && !values.isEmpty()){
			if (AttributeConstants.BOOLEAN.equals(type)) {
				encodeBoolean(context, values);
			} else if (AttributeConstants.DATE.equals(type)) {
				encodeDate(context, values);
			} else if (AttributeConstants.LINK.equals(type)) {
				encodeLink(context, values);
			} else if (AttributeConstants.NUMBER.equals(type)) {
				encodeNumber(context, values);
			} else if (AttributeConstants.TEXT.equals(type)) {
				encodeText(context, values);
			} else if (AttributeConstants.USER.equals(type)) {
				encodeUser(context, values);
			} else if (AttributeConstants.XML.equals(type)) {
				encodeXML(context, values);
			} else if (AttributeConstants.RESOURCE.equals(type)){
				encodeResource(context, values);
			}
		}
	}
	
	/**
	 * Uses only the first value; Boolean.parseBoolean is true only for "true" in any case, so
	 * "yes" or "1" shows the false message.
	 */
	private void encodeBoolean(FacesContext context, List<String> values) throws IOException {
		String value = values.get(0);
		if (value != null && value.length() > 0) {
			ResponseWriter writer = context.getResponseWriter();
			
			String id = getClientId(context);
			writer.startElement(SPAN, this);
			writer.writeAttribute(ID, id, null);
			
			// No default class here; the class attribute is left out when styleClass is unset.
			String styleClass = (String) getAttributes().get("styleClass"); //$NON-NLS-1$
			if( styleClass != null ) {
				writer.writeAttribute("class", styleClass, null);
			}
			
			if (Boolean.parseBoolean(value)) {
				writer.write(WebMessages.getString("common_true")); //$NON-NLS-1$
			} else {
					writer.write(WebMessages.getString("common_false")); //$NON-NLS-1$
			}
			writer.endElement(SPAN);
		}
	}
	
	/**
	 * Only the first value is shown; if AttributeConstants.getDate returns null, the span is still
	 * written with its id but stays empty.
	 */
	private void encodeDate(FacesContext context, List<String> values) throws IOException {
		String value = values.get(0);
		if (value != null && value.length() > 0) {
			ResponseWriter writer = context.getResponseWriter();
			
			String id = getClientId(context);
			writer.startElement(SPAN, this);
			writer.writeAttribute(ID, id, null);
			
			String styleClass = (String) getAttributes().get("styleClass"); //$NON-NLS-1$
			if( styleClass != null ) {
				writer.writeAttribute("class", styleClass, null);
			}
			
			Date date = AttributeConstants.getDate(value);
			if (date != null){
				writer.write(RAMDateFormat.getDateInstance().format(date));
			}
			writer.endElement(SPAN);
		}
	}
	
	/**
	 * Left empty, so no renderer end-encoding runs; every element is opened and closed within
	 * encodeBegin.
	 */
	@Override
	public void encodeEnd(FacesContext context) throws IOException
	{
	}
	
	/**
	 * One row per non-empty value, written as escaped text rather than as an anchor, so the row
	 * count can be less than the list size.
	 */
	private void encodeLink(FacesContext context, List<String> values) throws IOException {
		ResponseWriter writer = context.getResponseWriter();
		
		String id = getClientId(context);
		writer.startElement(TABLE, this);
		writer.writeAttribute(ID, id, null);
		writer.writeAttribute(CLASS, "attributesTable", null);
		writer.writeAttribute(CELLPADDING, "0", null);
		writer.writeAttribute(CELLSPACING, "0", null);
		writer.writeAttribute(BORDER, "0", null);
		
		writer.startElement(TBODY, this);
		
		for (int i=0;  i < values.size(); i++)
		{
			String value = values.get(i);
			if (value != null && value.length() > 0){
				writer.startElement(TR, this);
				writer.startElement(TD, this);
				writer.writeText(value, null);
				writer.endElement(TD);
				writer.endElement(TR);
			}
		}
		
		writer.endElement(TBODY);
		writer.endElement(TABLE);
		
	}

	/**
	 * Values containing a comma are taken as already localized and written unchanged. Values
	 * ending in ".0" are parsed and reformatted with df, so "12.0" stays "12.0" in a dot locale.
	 * Any other value, such as "12.5", is written as given.
	 */
	private void encodeNumber(FacesContext context, List<String> values) throws IOException {
		String value = values.get(0);
		if (value != null && value.length() > 0) {
			ResponseWriter writer = context.getResponseWriter();
			
			String id = getClientId(context);
			writer.startElement(SPAN, this);
			writer.writeAttribute(ID, id, null);
			
			String styleClass = (String) getAttributes().get("styleClass"); //$NON-NLS-1$
			if( styleClass != null ) {
				writer.writeAttribute("class", styleClass, null);
			}
			
			if (!value.contains(",")){ //if the value is not localized use decimal format. //$NON-NLS-1$
				if (value.endsWith(".0") ){ //$NON-NLS-1$
					writer.write(df.format(new Double(value)));
				} else {
					writer.write(value);
				}
			} else {
				writer.write(value);
			}
			writer.endElement(SPAN);
		}
	}
	
	/**
	 * Each span id uses the original index, so skipped empty values leave gaps: for ["a", "", "b"]
	 * the ids are id:0 and id:2.
	 */
	private void encodeText(FacesContext context, List<String> values) throws IOException {
		ResponseWriter writer = context.getResponseWriter();
		
		String id = getClientId(context);
		writer.startElement(TABLE, this);
		writer.writeAttribute(ID, id, null);
		writer.writeAttribute(CLASS, "attributesTable", null);
		writer.writeAttribute(CELLPADDING, "0", null);
		writer.writeAttribute(CELLSPACING, "0", null);
		writer.writeAttribute(BORDER, "0", null);
		
		writer.startElement(TBODY, this);
		
		for (int i=0;  i < values.size(); i++)
		{
			String value = values.get(i);
			if (value != null && value.length() > 0){
				writer.startElement(TR, this);
				writer.startElement(TD, this);
			
				
				writer.startElement(SPAN, this);
				writer.writeAttribute(ID, id + ":" + i, null);

				String styleClass = (String) getAttributes().get("styleClass"); //$NON-NLS-1$
				if( styleClass != null ) {
					writer.writeAttribute("class", styleClass, null);
				}
				
				writer.writeText(value, null);
				writer.endElement(SPAN);
				writer.endElement(TD);
				writer.endElement(TR);
			}
		}
		
		writer.endElement(TBODY);
		writer.endElement(TABLE);
		
	}
	
	private void encodeUser(FacesContext context, List<String> values) throws IOException {
		ResponseWriter writer = context.getResponseWriter();
		
		String id = getClientId(context);
        writer.startElement(TABLE, this);
		writer.writeAttribute(ID, id, null);
		writer.writeAttribute(CLASS, "attributesTable", null);
		writer.writeAttribute(CELLPADDING, "0", null);
		writer.writeAttribute(CELLSPACING, "0", null);
		writer.writeAttribute(BORDER, "0", null);
		
		writer.startElement(TBODY, this);
		
		// getAttributeValues already made a custom attribute's values encoded links or encoded ids
		boolean encoded = getValueBinding("value").getValue(context) instanceof ManifestAccessor.CustomAttribute; //$NON-NLS-1$
		for (int i = 0; i < values.size(); i++){
			String uid = values.get(i);
			if (uid != null && uid.length() > 0){
				
				writer.startElement(TR, this);
				writer.startElement(TD, this);
				
				// A "~ug" suffix marks a user group id, so "42~ug" looks up group 42; a
				// non-numeric id or an unknown group leaves userGroup null, and the stripped id is
				// written as text.
				if (uid.endsWith("~ug")){   //check if the uid is user group
					uid = uid.substring(0, uid.length() - "~ug".length()); 
					IUserGroupInformation userGroup = null;
					try {
						userGroup = SecurityManager.getManager().getUserGroupInfo(Integer.parseInt(uid));
					} catch (NumberFormatException e) {
					} catch (IRepositoryAccess.UserGroupNotFoundException e) {
					}
					if (userGroup != null){
						writer.startElement(A, this);
						writer.writeAttribute(ID, id + ":" + i, null);
						
						String styleClass = (String) getAttributes().get("styleClass"); //$NON-NLS-1$
						// Unlike the span encoders, anchors fall back to the "outputLink" class
						// when no styleClass is given.
						if (styleClass == null) {
							styleClass = "outputLink"; //$NON-NLS-1$
						}
						writer.writeAttribute(CLASS, styleClass, null);
						
						StringBuffer buffer = new StringBuffer(getFacesContext().getExternalContext().getRequestContextPath());
						buffer.append(MessageFormat.format(USER_GROUP_DETAIL_LINK, Integer.toString(userGroup.getCommunityId()), Integer.toString(userGroup.getUserGroupId())));
						writer.writeAttribute(HREF, buffer.toString(), null);
						
						writer.writeText(userGroup.getName(), null);
						writer.endElement(A);
					} else {
						writer.writeText(uid, null);
					}
				} else {
					// The uid is looked up as a user; when found, the anchor's presentationUri
					// points to the user detail page and its href to the OSLC user resource.
					IUserInformation user = SecurityManager.getManager().getUserInfo(uid);
					if (user != null){
						String contextPath = getFacesContext().getExternalContext().getRequestContextPath();
						writer.startElement(A, this);
						writer.writeAttribute(ID, id + ":" + i, null);
						String styleClass = (String) getAttributes().get("styleClass"); //$NON-NLS-1$
						if (styleClass == null) {
							styleClass = "outputLink"; //$NON-NLS-1$
						}
						writer.writeAttribute(CLASS, styleClass, null);
						writer.writeAttribute("lazyfetch", "", null);
						writer.writeAttribute("dojotype", "jazz.ui.ResourceLink", null);
						writer.writeAttribute("presentationUri", contextPath + USER_DETAIL_LINK + user.getUid(), null);
						writer.writeAttribute(HREF, contextPath + OSLC_USER_DETAIL_LINK + user.getUid(), null);
						writer.writeText(user.getName(), null);
						writer.endElement(A);
						
						// Adds an inline profile image keyed by the user's email, with id
						// id:vcard:i; getScriptCollector throws FacesException when no enclosing
						// script collector exists.
						if (ExternalProfilesManager.getInstance().isExternalProfileAvailable()) {
							Map attributesMap = new HashMap();
							attributesMap.put(ID, id + ":vcard:" + i);
							attributesMap.put(TYPE, "email");
							attributesMap.put(VALUE, user.getEmail());
							
							UIExternalProfile.encodeInlineImage(context, getScriptCollector(), attributesMap);
						}
						
					} else if (encoded) {
						writer.write(uid);
					} else {
						writer.writeText(uid, null);
					}
				}
				writer.endElement(TD);
				writer.endElement(TR);
			}
		}
		
		writer.endElement(TBODY);
		writer.endElement(TABLE);
	}
	
	/**
	 * Each value is parsed with Gson as a ResourceLinkList, and each link in it becomes its own
	 * row, so one value can yield several rows or none. A null parse result gives no rows. Anchor
	 * ids combine the value index and the link index, as id:i:j.
	 */
	private void encodeResource(FacesContext context, List<String> values) throws IOException{
		ResponseWriter writer = context.getResponseWriter();
		
		String id = getClientId(context);
		writer.startElement(TABLE, this);
		writer.writeAttribute(ID, id, null);
		writer.writeAttribute(CLASS, "attributesTable", null);
		writer.writeAttribute(CELLPADDING, "0", null);
		writer.writeAttribute(CELLSPACING, "0", null);
		writer.writeAttribute(BORDER, "0", null);
		
		writer.startElement(TBODY, this);
		
		for (int i=0; i < values.size(); i++){
			ResourceLinkList linksList = JsonUtil.getGson().fromJson(values.get(i), ResourceLinkList.class);
			List<ResourceLink> links = linksList != null ? linksList.getLinks() : new ArrayList<ResourceLink>();
			for (int j=0; j < links.size(); j++){
				writer.startElement(TR, this);
				writer.startElement(TD, this);
				
				writer.startElement(A, this);
				writer.writeAttribute(ID, id + ":" + i + ":" + j, null);
				writer.writeAttribute(CLASS, "outputLink", null);
				writer.writeAttribute("lazyfetch", "", null);
				writer.writeAttribute("dojoType", "jazz.ui.ResourceLink", "null");
				String url = links.get(j).getUrl();
				// The href is written only for URLs that isWebUrl accepts; otherwise the anchor
				// shows its label without a target.
				if (isWebUrl(url)) {
					writer.writeAttribute(HREF, url, null);
				}
				String label = links.get(j).getLabel();
				if (label != null) {
					writer.writeText(label, null);
				}
				writer.endElement(A);
				
				writer.endElement(TD);
				writer.endElement(TR);
			}
		}
		
		writer.endElement(TBODY);
		writer.endElement(TABLE);
	}
	
	private static boolean isWebUrl(String url) {
		if (url == null) {
			return false;
		}
		String trimmed = url.trim();
		int colon = trimmed.indexOf(':');
		if (colon < 0) {
			return true;
		}
		for (int k = 0; k < colon; k++) {
			char c = trimmed.charAt(k);
			if (c == '/' || c == '?' || c == '#') {
				return true;
			}
		}
		String scheme = trimmed.substring(0, colon);
		return "http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme); //$NON-NLS-1$ //$NON-NLS-2$
	}
	
	private void encodeXML(FacesContext context, List<String> values) throws IOException{
		ResponseWriter writer = context.getResponseWriter();
		
		String id = getClientId(context);
	}
	
	/**
	 * Converts the bound value into a list of strings. A CustomAttribute goes through the overload
	 * below, and a String[] becomes a fixed-size list view of the array. A List is read as
	 * NodeDescriptorEntry items and their names are collected, and a single String becomes a
	 * one-element list. Any other type is logged and rejected; with no binding or a null value,
	 * the method returns null.
	 */
	private List<String> getAttributeValues()
	{
		ValueBinding vb = getValueBinding("value"); //$NON-NLS-1$
		
		if( vb != null )
		{
			Object v = vb.getValue(getFacesContext());
			if( v != null )
			{
				if( v instanceof ManifestAccessor.CustomAttribute ) {
					ManifestAccessor.CustomAttribute attr = (ManifestAccessor.CustomAttribute)v;
					return getAttributeValues(attr);
				} else if (v instanceof String[]){
					return Arrays.asList((String[])v);
				} else if (v instanceof List){
					List<CustomAttributeEntry.NodeDescriptorEntry> entries = (List) v;
					List<String> list = new ArrayList<String>();
					for ( CustomAttributeEntry.NodeDescriptorEntry entry : entries ) {
						list.add(entry.getName());
					}
					return list;
				} else if (v instanceof String){
					List<String> list = new ArrayList<String>();
					list.add((String)v);
					return list;
				} else {
					logger.fatal("value must be a value binding of type com.ibm.ram.common.util.ManifestAccessor.CustomAttribute, String[], or String"); //$NON-NLS-1$
					throw new IllegalArgumentException("attribute must be a value binding of type com.ibm.ram.common.util.ManifestAccessor.CustomAttribute"); //$NON-NLS-1$
				}
			}
		}
		
		return null;
	} 

	/**
	 * Builds the anchor markup by hand; the uid and name pass through htmlAttributeEncode, and the
	 * link opens in a new window. An unknown uid yields only the encoded uid as text.
	 */
	private String getUserProfileLink(String uid)
	{
		StringBuffer buffer = new StringBuffer();
		IUserInformation user = SecurityManager.getManager().getUserInfo(uid);
		if( user != null )
		{
			buffer.append("<a href=\""); //$NON-NLS-1$
	    	buffer.append(getFacesContext().getExternalContext().getRequestContextPath());
	    	buffer.append("/secure/userDetail.faces?uid="); //$NON-NLS-1$
	    	buffer.append(EncodingUtilities.htmlAttributeEncode(uid));
			buffer.append("\" target=\"_blank\">"); //$NON-NLS-1$
			buffer.append(EncodingUtilities.htmlAttributeEncode(user.getName()));
			buffer.append("</a>"); //$NON-NLS-1$
		} else {
			buffer.append(EncodingUtilities.htmlAttributeEncode(uid));
		}
		return buffer.toString();
	}
	
	/**
	 * Parses the id and looks up the group; when the group has a description, it becomes the
	 * link's title. A non-numeric id or a missing group yields the encoded id as plain text.
	 */
	private String getUserGroupLink(String uid)
	{
		StringBuffer buffer = new StringBuffer();
		try
		{
			IUserGroupInformation userGroup = SecurityManager.getManager().getUserGroupInfo(Integer.parseInt(uid));
			buffer.append("<a href=\""); //$NON-NLS-1$
			buffer.append(getFacesContext().getExternalContext().getRequestContextPath());
			buffer.append(MessageFormat.format(USER_GROUP_DETAIL_LINK, Integer.toString(userGroup.getCommunityId()), Integer.toString(userGroup.getUserGroupId())));
			if( userGroup.getDescription() != null )
			{
				buffer.append("\" title=\""); //$NON-NLS-1$
				buffer.append(EncodingUtilities.htmlAttributeEncode(userGroup.getDescription()));
			}
			buffer.append("\" target=\"_blank\">"); //$NON-NLS-1$
			buffer.append(EncodingUtilities.htmlAttributeEncode(userGroup.getName()));
			buffer.append("</a>"); //$NON-NLS-1$
		}
		catch( NumberFormatException nfe )
		{
			buffer.append(EncodingUtilities.htmlAttributeEncode(uid));
		}
		catch( IRepositoryAccess.UserGroupNotFoundException ugnf )
		{
			buffer.append(EncodingUtilities.htmlAttributeEncode(uid));
		}
		return buffer.toString();
	}
	
	/**
	 * Chooses the builder by the "~ug" suffix: "15~ug" yields a link to group 15, while "u1"
	 * yields a user profile link.
	 */
	private String getUserLink(String value)
	{
		if( value.endsWith("~ug") )
		{
			return getUserGroupLink(value.substring(0, value.length() - "~ug".length()));
		}
		else
		{
			return getUserProfileLink(value);
		}
	}
	
	/**
	 * An unset attribute yields an empty list, so encodeBegin renders nothing. Restricted values
	 * take their descriptor names, and unrestricted values skip nulls. For the user type each
	 * value becomes link markup, which encodeUser writes raw.
	 */
	private List<String> getAttributeValues(ManifestAccessor.CustomAttribute attr) 
	{
		List<String> valueList = new ArrayList<String>();
		if( attr.isAttributeSet() )
		{
			if( attr.isRestrictedValues() )
			{
				NodeDescriptor[] values = attr.getRestrictedAttributeValues();
				for( int i = 0; i < values.length; i++ )
				{
					String value = values[i].getName();
					if( AttributeConstants.USER.equals(getType()) )
					{
						value = getUserLink(value);
					}
					valueList.add(value);
				}
			}
			else
			{
				List<String> values = attr.getUnrestrictedAttributeValues();
				for( int i = 0; i < values.size(); i++ )
				{
					String value = values.get(i);
					if( value != null )
					{
						if( AttributeConstants.USER.equals(getType()) )
						{
							value = getUserLink(value);
						}
						valueList.add(value);
					}
				}
			}
		}
		return valueList;
	}	
	
	/**
	 * A binding takes precedence over the plain "type" attribute, so a binding that evaluates to
	 * null gives text even when the attribute is set. A non-String bound value throws
	 * IllegalArgumentException.
	 */
	private String getType()
	{
		String type = null;
		ValueBinding vb = getValueBinding("type");
		if( vb != null )
		{
			Object v = vb.getValue(getFacesContext());
			if( v != null )
			{
				if( v instanceof String)
				{
					type = (String)v;
				}
				else
				{
					logger.fatal("type must be a String");
					throw new IllegalArgumentException("type must be a String");
				}
			}
		}
		else
		{
			type = (String)getAttributes().get("type");
		}
		if( type == null )
		{
			type = AttributeConstants.TEXT;
		}
		return type;
	}
	
	/**
	 * Searches for the enclosing collector with UIScriptCollector.find and caches the result in
	 * the field, so the search runs at most once per instance once it succeeds; it throws
	 * FacesException when none is found.
	 */
	private UIScriptCollector getScriptCollector()
	{
		if (scriptCollector != null){
			return scriptCollector;
		}
		
		scriptCollector = UIScriptCollector.find(this);
		if( scriptCollector == null )
		{
			throw new FacesException("<ram:externalProfile> must be contained in a <hx:scriptCollector> tag.");
		}
		return scriptCollector;
	}
}
