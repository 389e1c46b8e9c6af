package com.ibm.ram.repository.web.jsf.components;

import com.ibm.faces.component.UIScriptCollector;
import com.ibm.ram.common.util.UtilitiesCommon;
import com.ibm.ram.internal.common.util.SessionHandler;
import com.ibm.ram.repository.configuration.ConfigurationManager;
import com.ibm.ram.repository.rest.RestUtils;
import com.ibm.ram.repository.web.bundles.WebMessages;

import java.io.IOException;
import java.text.MessageFormat;
import java.util.HashMap;
import java.util.Map;

import javax.faces.FacesException;
import javax.faces.component.UIComponentBase;
import javax.faces.context.FacesContext;
import javax.faces.context.ResponseWriter;
import javax.faces.el.ValueBinding;

import org.apache.log4j.Logger;

/**
 * JSF tag for encoding a single download client link for downloading an asset.
 */
public class UIDownloadClient extends UIComponentBase 
{
	private static final String DOWNLOAD_CLIENT_JS = "/filetransfer/client.js";
	private static final String DOWNLOAD_CLIENT_HTML = "/filetransfer/client.html";
	private static final String DOWNLOAD_CLIENT_IMAGE = "/theme/images/icons/obj16/downloadasset_co.gif"; //$NON-NLS-1$

	private static Logger logger = Logger.getLogger(UIDownloadClient.class);
	
	private UIScriptCollector scriptCollector;

	/**
	 * A static method to be called to encode the download client javascript link.
	 * This function can be called from code other the the JSF tag.
	 * 
	 * @param context The FacesContext.
	 * @param scriptCollector A scriptCollector for hoisting the required javascript functions.
	 * @param attributes The map containing the attributes that would normally be
	 * specified in a tag.<p>
	 * 
	 * <li>id (required)<li>value (required)<li>filename (optional, defaults to empty)
	 * <li>style (optional)<li>image (optional, defaults to DOWNLOAD_CLIENT_IMAGE) <li>guid (required)
	 * <li>version (required)<li>text (optional) <li>type (required, artifact or asset)
	 * <li>transferType (optional, defaults to download)
	 *
	 * @throws IOException
	 */
	public static void encodeDDLink(FacesContext context, UIScriptCollector scriptCollector, Map attributes) throws IOException{
		// Get components attributes
		String id = (String)attributes.get("id"); //$NON-NLS-1$
		String value = (String)attributes.get("value"); //$NON-NLS-1$
		String filename = (String)attributes.get("filename"); //$NON-NLS-1$
		String style = (String)attributes.get("style"); //$NON-NLS-1$
		String type = (String)attributes.get("type"); //$NON-NLS-1$
		String guid = (String)attributes.get("guid"); //$NON-NLS-1$
		String version = (String)attributes.get("version"); //$NON-NLS-1$
		String text =(String) attributes.get("text"); //$NON-NLS-1$
		String transferType = (String)attributes.get("transferType"); //$NON-NLS-1$
		if (transferType == null)
			transferType = "download"; //$NON-NLS-1$
		String image = (String)attributes.get("image"); //$NON-NLS-1$	
		
		if(UtilitiesCommon.isEmptyString(image)){
			image = DOWNLOAD_CLIENT_IMAGE;
		}
		
		image = getImage(context, image);
		
		// Cannot encode if these are not present
		if( UtilitiesCommon.isEmptyStringTrimmed(guid) || UtilitiesCommon.isEmptyStringTrimmed(version)
		   || UtilitiesCommon.isEmptyStringTrimmed(type) || UtilitiesCommon.isEmptyStringTrimmed(value)){
			return;
		}
		
		// If it's an artifact, use artifact URL
		String filePath = "/artifact/" + guid + "/" + version;  //$NON-NLS-1$//$NON-NLS-2$
		if( "artifact".equals(type) ){ //$NON-NLS-1$
			if( ! value.startsWith("/") ){ //$NON-NLS-1$
				filePath += "/"; //$NON-NLS-1$
			}
			filePath += value;
		}
		
		String altText = WebMessages.getString("download_client_asset_tip"); //$NON-NLS-1$
		if(type.equals("artifact")){ //$NON-NLS-1$
			altText = WebMessages.getString("download_client_artifact_tip"); //$NON-NLS-1$
		}
		
		if(filename == null){
			filename = "";  //$NON-NLS-1$
		}
		
		// Encode the DD server call 
		// The following only works if we have have filePath and filename provided.
		// If the href is of type artifact, then we use the artifact REST URL
		// to download the artifact.
		
		String methodToCall = "javascript:downloadFile(''{0}'', ''{1}'');"; //$NON-NLS-1$
		if(   (filePath !=null && filePath.indexOf("'") != -1)  //$NON-NLS-1$
				|| (filename !=null && filename.indexOf("'") != -1)) { //$NON-NLS-1$
			methodToCall = "javascript:downloadFile(\"{0}\", \"{1}\");"; //$NON-NLS-1$
		}
		String href = MessageFormat.format(methodToCall, new Object[] { escapeJsString(filePath), escapeJsString(filename) });	
			
		// Make sure the script is only included once to avoid duplicate definition of functions
		
		// Get dd library
		String libraryURL = getDDLibraryURL(context);
		// Get dd window
		String ddHTML = getDDHTMLURL(context);
		
		// Add library reference
		scriptCollector.addLibraryReference(libraryURL, null);
		
		if( "download".equals(transferType)) { //$NON-NLS-1$
			// below can be skipped when the transferType is not a download
			//Encode wrapper functions required by DD 
			//Wrapper method to call to download many artifacts
			// Format is: functionName( filePathArray, filenameArray )
			StringBuilder sb = new StringBuilder();
			sb.append("function downloadFiles() {") //$NON-NLS-1$
			.append("   var ddlinks = document.getElementsByTagName('a'); ") //$NON-NLS-1$
			.append("var filePathArray = new Array(); ") //$NON-NLS-1$
			.append("var filenameArray =  new Array(); ") //$NON-NLS-1$
			.append("var ii = 0; ") //$NON-NLS-1$
			.append(" for(var i = 0; i < ddlinks.length; i++) { ") //$NON-NLS-1$
			.append("var link_id = ddlinks[i].getAttribute('id'); ") //$NON-NLS-1$
			.append("if(link_id && link_id.match(/_downloadClientLink$/)){ ") //$NON-NLS-1$
			.append("var onclickfunc = ddlinks[i].getAttribute('onclick'); ") //$NON-NLS-1$
			.append("var params = onclickfunc.toString().match(/'(?:[^'\\\\]|\\\\.)*'|\"(?:[^\"\\\\]|\\\\.)*\"/g); ") //$NON-NLS-1$
			.append("filePathArray[ii] = params[0].slice(1, -1).replace(/\\\\(.)/g, '$1'); ") //$NON-NLS-1$
			.append("filenameArray[ii] = params[1].slice(1, -1).replace(/\\\\(.)/g, '$1'); ") //$NON-NLS-1$
			.append(" ii = ii + 1; ") //$NON-NLS-1$
			.append("} ") //$NON-NLS-1$
			.append(" } ") //$NON-NLS-1$
			.append("dd_href = \"") //$NON-NLS-1$
			.append(ddHTML)
			.append("?dd_locale=") //$NON-NLS-1$
			.append(WebMessages.getSupportedLocale(SessionHandler.getSessionHandler().getLocale()));
			
			// Add the number of threads to use if different from the default
			short numthread = ((Short) ConfigurationManager.getInstance().getNumberProperty("com.ibm.ram.download.threads")).shortValue();
			int maxthread = ((Integer) ConfigurationManager.getInstance().getNumberProperty("com.ibm.ram.range.request.max")).intValue();
			numthread = (short)Math.max(Math.min(numthread, maxthread), 1);
			if( numthread != ((Short) ConfigurationManager.getInstance().getDefaultValue("com.ibm.ram.download.threads")).shortValue()) {
				sb.append("&dd_numthread=") //$NON-NLS-1$
				.append(numthread);
			}
			sb.append("\"; dd_height = \"325\"; dd_width = \"770\"; openAppletWindowMultipleFiles( filePathArray, filenameArray );") //$NON-NLS-1$
			.append(" } "); //$NON-NLS-1$
			
			scriptCollector.addScriptOnce(sb.toString());
			
			
			// create the method definition to download one artifact
			// Format is: functionName( filePath, filename )
			scriptCollector.addScriptOnce("// define dd_href,dd_winName and call openAppletWindow()");  //$NON-NLS-1$
			sb.setLength(0);
			sb.append("function downloadFile( filePath, filename ) { ") //$NON-NLS-1$
			.append(" if (filePath == \"\") { return; }") //$NON-NLS-1$
			.append(" filePath = encodeURI(filePath);   ") //$NON-NLS-1$
			.append("dd_href = \"") //$NON-NLS-1$
			.append(ddHTML);
			sb.append("?dd_locale=") //$NON-NLS-1$
			.append(WebMessages.getSupportedLocale(SessionHandler.getSessionHandler().getLocale()));
		
			if( numthread > 0 ) {
				sb.append("&dd_numthread=") //$NON-NLS-1$
				.append(numthread);
			}
			sb.append("\"; dd_height = \"325\"; dd_width = \"770\"; openAppletWindowSingleFile( filePath, filename );");  //$NON-NLS-1$
		
			sb.append(" } "); //$NON-NLS-1$
			
			scriptCollector.addScriptOnce(sb.toString());
		}
		
		

		ResponseWriter writer = context.getResponseWriter();
		
		writer.startElement("span", null); //$NON-NLS-1$
		writer.writeAttribute("id", id + "_downloadClientSpan", null); //$NON-NLS-1$ //$NON-NLS-2$
		
		// Write out the anchor element
		writer.startElement("a", null); //$NON-NLS-1$
		writer.writeAttribute("href", "#", null); //$NON-NLS-1$ //$NON-NLS-2$
		writer.writeAttribute("onclick", href, null); //$NON-NLS-1$
		writer.writeAttribute("id", id + "_downloadClientLink", null); //$NON-NLS-1$ //$NON-NLS-2$
		if(style != null){
			writer.writeAttribute("style", style, null); //$NON-NLS-1$
		}
			
		// Write the image as a child element
		writer.startElement("img", null); //$NON-NLS-1$
		writer.writeAttribute("id", id, null); //$NON-NLS-1$
		writer.writeAttribute("src", image, null); //$NON-NLS-1$
		if(style != null){
			writer.writeAttribute("style", style, null); //$NON-NLS-1$
		}
		if(altText != null){
			writer.writeAttribute("alt", altText, null); //$NON-NLS-1$
			writer.writeAttribute("title", altText, null); //$NON-NLS-1$
		}
		writer.endElement("img"); //$NON-NLS-1$
		
		if(!UtilitiesCommon.isEmptyString(text)){
			writer.startElement("span", null); //$NON-NLS-1$
			writer.writeAttribute("id", id + "_downloadClientText", null); //$NON-NLS-1$
			writer.writeText(text, null);
			writer.endElement("span"); //$NON-NLS-1$
		}
		writer.endElement("a"); //$NON-NLS-1$
		writer.endElement("span"); //$NON-NLS-1$
		
		
		writer.flush();

	}
	
	private static String getAbsoluteURL(FacesContext context, String relativePath) {
		if( !UtilitiesCommon.isEmptyString(relativePath) && relativePath.charAt(0) == '/' ) {
    		relativePath = RestUtils.getRequestBase(false) + relativePath;
    	}
		return context.getExternalContext().encodeResourceURL(relativePath);

	}
	
	private static String getImage(FacesContext context, String image) {
		return getAbsoluteURL(context, image);

	}
	
	private static String escapeJsString(String s) {
		return s.replace("\\", "\\\\").replace("'", "\\'").replace("\"", "\\\""); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$
	}

	/**
	 * Return the URL of the download director library
	 * @return String containing the URL of the download director library
	 */
	private static String getDDLibraryURL(FacesContext context) {
		String jsURL = DOWNLOAD_CLIENT_JS;
		return getAbsoluteURL(context, jsURL);

	}
	
	/**
	 * Return the URL of the download director HTML that opens the window
	 * @return String containing the URL of the download director HTML
	 */
	private static String getDDHTMLURL(FacesContext context) {
		String file = DOWNLOAD_CLIENT_HTML;
		return getAbsoluteURL(context, file);

	}
	
	public void encodeBegin(FacesContext context) throws IOException {
		Map attributesMap = new HashMap();
		attributesMap.put("id", getClientId(context)); //$NON-NLS-1$
		attributesMap.put("value", getValue()); //$NON-NLS-1$
		attributesMap.put("filename", getAttributes().get("filename")); //$NON-NLS-1$ //$NON-NLS-2$
		attributesMap.put("type", getAttributes().get("type")); //$NON-NLS-1$ //$NON-NLS-2$
		attributesMap.put("guid", getAttributes().get("guid")); //$NON-NLS-1$ //$NON-NLS-2$
		attributesMap.put("version", getAttributes().get("version")); //$NON-NLS-1$ //$NON-NLS-2$
		attributesMap.put("text", getAttributes().get("text")); //$NON-NLS-1$ //$NON-NLS-2$
	    attributesMap.put("transferType", getAttributes().get("transferType")); //$NON-NLS-1$ //$NON-NLS-2$

		attributesMap.put("style", getAttributes().get("style")); //$NON-NLS-1$ //$NON-NLS-2$
		attributesMap.put("image", getAttributes().get("image")); //$NON-NLS-1$ //$NON-NLS-2$
		

		encodeDDLink(context, getScriptCollector(), attributesMap);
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
			throw new FacesException("<ram:downloadClient> must be contained in a <hx:scriptCollector> tag."); //$NON-NLS-1$
		}

		return scriptCollector;
	}

	public boolean getRendersChildren() {
		return false;
	}

	public String getFamily() {
		return "com.ibm.ram.DownloadClient"; //$NON-NLS-1$
	}
}
