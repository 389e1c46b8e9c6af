package com.ibm.ram.repository.web.publish;

import com.ibm.ram.defaultprofile.util.Utilities;
import com.ibm.ram.internal.common.util.XMLSerializer;
import com.ibm.ram.problems.ProblemSDOConstants;
import com.ibm.ram.problems.admin.ProblemTrackingAdminService;
import com.ibm.ram.problems.admin.ProblemTrackingRepoConfig;
import com.ibm.ram.repository.assets.AssetManager;
import com.ibm.ram.repository.assets.IArtifact;
import com.ibm.ram.repository.assets.IAsset;
import com.ibm.ram.repository.configuration.ConfigurationManager;
import com.ibm.ram.repository.sdo.ResourceGroup;
import com.ibm.ram.repository.security.IUser;
import com.ibm.ram.wsrr.WSRRAdminTeamConfig;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;

import javax.faces.context.FacesContext;
import javax.servlet.ServletContext;

import org.apache.log4j.Logger;

public class PublishUtility {

	private static Logger logger = Logger.getLogger(PublishUtility.class);

	public static final String[] INTERESTING_EXTENSIONS = {"xml","wsdl","xsd","policy","import","export"};

	/**
	 * This method checks the following:
	 * <li>Whether the user has the publish artifacts role such that the user sees the publish tab for assets.
	 *     Redirection to publish page may happen even if publish does not work if for example the state of the
	 *     asset with respect to artifact being published would prevent the artifact from being published
	 * <li>Whether the asset is published or unpublished.  Certain states are not published
	 * <li>There is at least one problem tracking record configured for the asset
	 * <li>There is at least one problem tracking configuration configured for publish
	 * 
	 * @param asset
	 * @return
	 */
	public static boolean getPublishAllowed(IAsset asset, ProblemTrackingAdminService problemTrackingAdminService, IUser user, ServletContext context){
		if (asset != null){ //when no asset selected in assets view with detailed view

			//check if there is an appropriate user role to publish artifacts
			boolean hasPublishingRights = AssetManager.getInstance().canAdministerPublishing(user, asset);

			if (hasPublishingRights == false)
				return false;

			// A missing state blocks publishing. The state id and workflow id checked below are
			// read only after this null test.
			if (asset.getState()==null)
				return false;

			//Only certain states are publishable
			//will only bother with this check if workflow is legacy
			if ((5 != asset.getState().getId() && Utilities.LEGACY_WFID.equals(asset.getState().getJazzWorkflowId()))){
				// Under the legacy workflow, only state id 5 can publish. Assets in any other
				// workflow skip the state test and go on to the configuration check.
				return false;
			}
			else {//other states also possible

				ProblemTrackingRepoConfig[] configs;

				ResourceGroup group = asset.getGroup();
				// Configurations are looked up by the asset's group, so assets in different groups
				// can get different answers.
				configs = problemTrackingAdminService.fetchAllProblemTrackingRepoConfigs(group);

				//see if there are any configs
				if (configs == null || configs.length == 0)
					return false;

				//check if any WSRR configs for publish
				boolean found = false;
				if (configs != null) {
					for (int y = 0; y < configs.length; y++) {
						if (configs[y].getType()
								.equals(ProblemSDOConstants.ConnectionType.WSRR
										.toString())) {
							// The cast relies on the type string. Only configs reporting the WSRR
							// connection type are treated as WSRRAdminTeamConfig.
							WSRRAdminTeamConfig config = (WSRRAdminTeamConfig) configs[y];
							// One WSRR config with the publish type is enough, so the loop stops
							// at the first match.
							if (config.isPublishType()){
								found = true;
								break;
							}
						}
					}
				}

				if (found == false)
					return false;
				else
					return true;
			}
		}
		else {
			return false;
		}
	}

	/**
	 * This method determines if an artifact can be published.
	 * 
	 * @param artifact The artifact to be published.
	 * @param context The servlet context.
	 * @return <code>true</code> if the artifact can be published.
	 */
	public static boolean canPublish(IArtifact artifact, ServletContext context){
		// Every artifact is accepted, and neither argument is read.
		return true;
	}

	/**
	 * This method determines if the artifact name contains an interesting extension that would
	 * warrant publication.
	 * 
	 * @param artifactName the artifact name.
	 * @return <code>true</code if can be published.
	 */
	public static boolean hasInterestedExtension(String artifactName){
		// The extension is the text after the last dot and is compared without case, so "a.b.XSD"
		// matches "xsd". A name with no dot, or one ending in a dot, matches nothing.
		int index = artifactName.lastIndexOf(".");
		if (index!=-1){
			String extension = artifactName.substring(index+1);
			for (int x=0;x<INTERESTING_EXTENSIONS.length;x++){
				if (INTERESTING_EXTENSIONS[x].equalsIgnoreCase(extension))
					return true;
			}
		}
		return false;
	}
	
	public static void doPublishAsset(IAsset asset, FacesContext facesContext, PublishAssetHandler publishAssetHandler){

		try {
			String contextPath = facesContext.getExternalContext().getRequestContextPath();
			// With no handler, nothing is initialized and no redirect is issued.
			if (publishAssetHandler!=null){
				publishAssetHandler.initialize(asset);
				StringBuilder url = new StringBuilder(contextPath); 
				url.append("/publish/index.faces");
				// guid is written as the first query parameter and v follows it.
				Utilities.appendQueryParm("guid", asset.getId(), true, url);
				Utilities.appendQueryParm("v", asset.getVersion(), false, url);
				facesContext.getExternalContext().redirect(url.toString());
			}
		} catch (IOException e1) {
			// A failed redirect is only logged, and the caller carries on.
			logger.error("Redirection failed getting to publish/index.faces");
		}
	}
	
	public static Object postWebServiceRequest(String urlParameters)
	throws UnsupportedEncodingException, MalformedURLException,
	IOException, ProtocolException {
		StringBuilder sb = new StringBuilder();
		String requestURL = getWSRRURLString();
		URL url = new URL(requestURL);
		HttpURLConnection conn = (HttpURLConnection) url.openConnection();

		conn.setRequestMethod("POST");
		conn.setAllowUserInteraction(false);

		conn.setDoOutput(true);
		conn.setDoInput(true);

		conn.setRequestProperty("Content-type",
		"application/x-www-form-urlencoded");
		// The length counts characters. It equals the bytes sent because writeBytes writes one
		// byte per character.
		conn.setRequestProperty("Content-length", Integer
		.toString(urlParameters.length()));

		conn.setUseCaches(false);
		conn.setDefaultUseCaches(false);

		OutputStream os = conn.getOutputStream();

		DataOutputStream printout = new DataOutputStream(os);
		try {
			printout.writeBytes(urlParameters);
			printout.flush();
		} catch (IOException e) {
			conn.disconnect();
			throw e;
		} finally {
			// The request body is finished and closed before the response is read.
			printout.close();
		}

		InputStream is = null;
		InputStreamReader isr = null;
		BufferedReader inputReader = null;

		try {
			is = conn.getInputStream();
			isr = new InputStreamReader(is);
			inputReader = new BufferedReader(isr);

			String temp;
			// readLine drops line breaks, so the lines are joined with no separator before XML
			// decoding.
			while ((temp = inputReader.readLine()) != null) {
				sb.append(temp);
			}
		} finally {
			if (inputReader != null) {
				inputReader.close();
			}
			if (isr != null) {
				isr.close();
			}
			if (is != null) {
				is.close();
			}
		}

		conn.disconnect();
		return XMLSerializer.decodeXML(sb.toString());

	}



	public static String getWSRRURLString() throws UnsupportedEncodingException {
		return new StringBuilder(String.valueOf(getWebServicesPath())).append("/AssetPublisher").toString();
	}

	public static String getWebServicesPath() {
	    	String webServicesPath = ConfigurationManager.getInstance().getProperty("com.ibm.ram.ws.path");
	        if(webServicesPath!=null && webServicesPath.charAt(webServicesPath.length()-1)=='/'){
	        	webServicesPath = webServicesPath.substring(0,webServicesPath.length()-1);
	        }
	        return webServicesPath;
	}
}
