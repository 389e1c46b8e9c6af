package com.ibm.ram.repository.web.jsf.components;

import com.ibm.faces.component.UIScriptCollector;
import com.ibm.ram.common.util.UtilitiesCommon;
import com.ibm.ram.repository.internal.preview.user.ExternalProfilesManager;
import com.ibm.ram.repository.security.IUserInformation;
import com.ibm.ram.repository.web.bundles.WebMessages;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import javax.faces.FacesException;
import javax.faces.component.UIComponentBase;
import javax.faces.context.FacesContext;
import javax.faces.context.ResponseWriter;
import javax.faces.el.ValueBinding;

import org.apache.log4j.Logger;

/**
 * JSF tag that encodes javascript for displaying user detail balloons in the UI.
 *
 */
public class UIExternalProfile extends UIComponentBase 
{
	
	private static Logger logger = Logger.getLogger(UIExternalProfile.class);
	
	private UIScriptCollector scriptCollector;


	/**
	 * A static method that can be called to encode the onhover javascript for the User Id.
	 * This function can be called from code other the the JSF tag.
	 * 
	 * @param context The FacesContext.
	 * @param scriptCollector A scriptCollector for hoisting the required javascript functions.
	 * @param attributes The map containing the attributes that would normally be
	 * specified in a tag.<p>
	 * 
	 * <li>id (required)<li>value (required)<li>style (optional)<li>dynamic (optional)<li>type (uid, otherwise the value is an email)
	 *
	 * @throws IOException
	 */
	public static void encodeInlineImage(FacesContext context, UIScriptCollector scriptCollector, Map attributes) throws IOException {
		// Get components attributes
		String id = (String)attributes.get("id"); //$NON-NLS-1$
		String value = (String)attributes.get("value"); //$NON-NLS-1$
		String style = (String)attributes.get("style"); //$NON-NLS-1$
		String type = (String)attributes.get("type"); //$NON-NLS-1$
		String dynamic = (String)attributes.get("dynamic"); //$NON-NLS-1$
		String altText = WebMessages.getString("alt_lotus_connections_title");
		String image = getImage(context);
		
		// Cannot encode if value is not present
		if(UtilitiesCommon.isEmptyStringTrimmed(value)){
			return;
		}
		
		//if the value provided is a user id, then get the corresponding email id for the user
		String email = null;
		if (type != null && type.equalsIgnoreCase("uid")) { //$NON-NLS-1$
			//get the email id for the user id
			IUserInformation userInfo = com.ibm.ram.repository.security.SecurityManager.getManager().getUserInfo(value);
            if (userInfo == null) {
                // The user has not been found.
                return;
            }

            email = userInfo.getEmail();
		} else {
			//otherwise the value is used as the email id
			email = value;
		}
		
		if(UtilitiesCommon.isEmptyStringTrimmed(email)) {
			return;
		}
		
		String libraryURL = ExternalProfilesManager.getInstance().getLibraryURL();
		
		// Add library reference
		scriptCollector.addLibraryReference(libraryURL, null);
		/*
		 * SemTag javascript looks for an element with class of 'vcard'
		 * It then looks for any child element with a class of 'fn url', 'fn', or 'url' to use for interlinking purposes
		 * The identifier used for the vcard is the element's innerHTML or innerText depending on what is the browser
		 */
		ResponseWriter writer = context.getResponseWriter();
		writer.startElement("span", null); //$NON-NLS-1$
		writer.writeAttribute("id", id + "_userDetailCard", null); //$NON-NLS-1$ //$NON-NLS-2$
		writer.writeAttribute("class", "vcard", null); //$NON-NLS-1$ //$NON-NLS-2$

		//write external profile image
		// Write the image as a child element
		writer.startElement("img", null); //$NON-NLS-1$
		writer.writeAttribute("id", id, null); //$NON-NLS-1$
		writer.writeAttribute("src", image, null); //$NON-NLS-1$
		writer.writeAttribute("class", "fn url externalProfileIcon", null); //$NON-NLS-1$ //$NON-NLS-2$
		if(style != null){
			writer.writeAttribute("style", style, null); //$NON-NLS-1$
		}
		if(altText != null){
			writer.writeAttribute("alt", altText, null); //$NON-NLS-1$
			writer.writeAttribute("title", altText, null); //$NON-NLS-1$
		}
		writer.endElement("img"); //$NON-NLS-1$
		
		// Write out the span element that will server as the vcard's identifier
		writer.startElement("span", null); //$NON-NLS-1$
		writer.writeAttribute("id", id + "_userDetail", null); //$NON-NLS-1$ //$NON-NLS-2$
		// Add vCard classes for provide id type
		writer.writeAttribute("class", ExternalProfilesManager.getInstance().getIdentifierField(), null); 
		writer.writeAttribute("style", "display: none;", null); //$NON-NLS-1$ //$NON-NLS-2$
		writer.writeText(email, null);
		writer.endElement("span"); //$NON-NLS-1$
		
		writer.endElement("span"); //$NON-NLS-1$
		
		//link to show all the assets for current user
		String linkName = WebMessages.getString("section_my_assets");
		String contextPath = context.getExternalContext().getRequestContextPath();
		
		scriptCollector.addScriptOnce("if(typeof SemTagPerson != 'undefined' && SemTagPerson != null) { SemTagPerson.services.push({name: 'ramAssetsService',url_pattern: '/search/index.faces?owner={email}',label: '" + linkName + "',location: '" + contextPath + "'}); }");
		//make SemTag api parse the newly added userDetailCard if dynamic
		//instead of static display on the page is requested
		if (Boolean.parseBoolean(dynamic)) {
			scriptCollector.addScriptOnce("if(typeof SemTagSvc != 'undefined' && SemTagSvc != null) { SemTagSvc.parseDom(null, '" + id + "_userDetailCard" + "'); }");
		}
		writer.flush();
	}
	
	private static String getImage(FacesContext context) {
		String image = ExternalProfilesManager.getInstance().getImage();
		
		if(image != null) {
			// Make sure the image's path contains the context
			if(image.startsWith("/") ) { //$NON-NLS-1$
				String contextPath = context.getExternalContext().getRequestContextPath();
				if(!image.startsWith(contextPath)) {
					image = contextPath + image;
				}
			}
			
			image = context.getExternalContext().encodeResourceURL(image);
		}
		
		return image;
	}
	
	public void encodeBegin(FacesContext context) throws IOException {
		
		if(ExternalProfilesManager.getInstance().isExternalProfileAvailable()) {
			Map attributesMap = new HashMap();
			attributesMap.put("id", getClientId(context)); //$NON-NLS-1$
			attributesMap.put("value", getValue()); //$NON-NLS-1$
			attributesMap.put("type", getAttributes().get("type")); //$NON-NLS-1$ //$NON-NLS-2$
			attributesMap.put("dynamic", getAttributes().get("dynamic")); //$NON-NLS-1$ //$NON-NLS-2$
			attributesMap.put("style", getAttributes().get("style")); //$NON-NLS-1$ //$NON-NLS-2$

			encodeInlineImage(context, getScriptCollector(), attributesMap);
		}
	}

	private String getValue(){
		String value = null;
		ValueBinding vb = getValueBinding("value"); //$NON-NLS-1$
		if(vb!=null){
			Object v = vb.getValue(getFacesContext());
			if(v==null){
				logger.fatal("value must be a String, its null"); //$NON-NLS-1$
			}
			else if(!(v instanceof String)){
				logger.fatal("value must be a String"); //$NON-NLS-1$
				throw new IllegalArgumentException("value must be a String"); //$NON-NLS-1$
			}
			value = (String)v;
		}
		else{
			value = (String)getAttributes().get("value"); //$NON-NLS-1$
		}
		
		return value;
	}
	
	public void encodeEnd(FacesContext context) throws IOException {
	}
	
	public void decode(FacesContext context) {
	}

	private UIScriptCollector getScriptCollector() {
		if(scriptCollector != null)
			return scriptCollector;

		scriptCollector = UIScriptCollector.find(this);
		if(scriptCollector == null) {
			throw new FacesException("<ram:externalProfile> must be contained in a <hx:scriptCollector> tag."); //$NON-NLS-1$
		}

		return scriptCollector;
	}

	public boolean getRendersChildren() {
		return false;
	}

	public String getFamily() {
		return "com.ibm.ram.ExternalProfile"; //$NON-NLS-1$
	}
}
