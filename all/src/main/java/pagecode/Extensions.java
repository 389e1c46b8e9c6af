package pagecode;

import com.ibm.ram.opensocial.container.internal.Gadget;
import com.ibm.ram.repository.configuration.ConfigurationManager;
import com.ibm.ram.repository.web.bundles.WebMessages;

import java.io.IOException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

import javax.faces.application.FacesMessage;

/**
 * Backing Java bean for the extensions form
 */
public class Extensions extends PageCodeBase {
	
	private ConfigurationManager configManager = null;
	private String searchUrl = null;
	private String zipUrl = null;
	private String ccmdbDlaURL;
	private String ccmdbImUrl;
	private String insightURL;
	private String brinoNixURL;
	private String nfsServerURL;
	private String toolsURL;
	private String uDeployURL;

	/**
	 * Default Constructor
	 * Add message to context if this install has not been properly configured
	 * @see PageCodeBase#PageCodeBase()
	 */
	public Extensions(){
		super();
		//If this RAM install has not been configured properly display
		// a warning message
		if(!isConfiguredProperly()){
			// A null client id makes this a global message, not tied to any component. The same
			// text is used for both the summary and the detail.
			getFacesContext().addMessage(null, new FacesMessage(FacesMessage.SEVERITY_WARN,
					WebMessages.getString("errorMessage_server_configuration"),
					WebMessages.getString("errorMessage_server_configuration")));

		}
	}

	/**
	 * @return a ConfigurationManager instance use to access
	 * RAM configuration information
	 * @see ConfigurationManager
	 */
	private ConfigurationManager getConfigurationManager(){
		if (configManager == null){
			configManager = ConfigurationManager.getInstance();
		}
		return configManager;
	}
	
	
	/**
	 * Check the configuration of this install
	 * @return true if the configuration of this RAM install is correct
	 * false if it is not
	 */
	public boolean isConfiguredProperly(){
		// Uses the cached configuration status. Any status other than correct counts as not
		// configured.
		if(getConfigurationManager().getRAMConfigurationStatusCached() == ConfigurationManager.ConfigurationStatus.correct)
			return true;
		else
			return false;
	}
	
	/**
	 * @return the path to the local api documentation
	 */
	public String getWebServicesHelpPath(){
		String wsPath="index.jsp?topic=/com.ibm.ram.api.doc/topics/com/ibm/ram/internal/access/ws/RAM1.html";
		String docPath = getConfigurationManager().getProperty("docPath");
		if(docPath!=null){
			if(!docPath.endsWith("/")){
				docPath=docPath+"/";
			}
			return docPath+wsPath;
		}
		return "http://localhost/c/help/"+wsPath;
	}
	
	/**
	 * @return the path to the local RAM client help
	 */
	public String getRAMClientHelpPath(){
		String wsPath="index.jsp?topic=/com.ibm.ram.doc/topics/t_using_api.html";
		// Same rule as getWebServicesHelpPath: a trailing slash is ensured, and the localhost path
		// is the fallback when docPath is not set.
		String docPath = getConfigurationManager().getProperty("docPath");
		if(docPath!=null){
			if(!docPath.endsWith("/")){
				docPath=docPath+"/";
			}
			return docPath+wsPath;
		}
		return "http://localhost/c/help/"+wsPath;
	}
	
	/**
	 * @return the path to web services urls
	 */
	public String getWebServicesPath(){
		return getConfigurationManager().getProperty("com.ibm.ram.ws.path");
	}
	
	/**
	 * @return the path to RAM
	 */
	public String getWebPath(){
		return getConfigurationManager().getProperty("ram.serverPath");
	}

	/**
	 * @return the url to the WSDL
	 */
	public String getWsdl(){
		return getWebServicesPath() + "/wsdl.jsp";
	}
	
	/**
	 * @return the url to update site
	 */
	public String getUpdateSite(){
		// Like the other download URLs, the relative path has no leading slash and is appended to
		// the server context path as is.
		return  getServerContextPath()+"RCPUpdateSite/";
	}

	/**
	 * @return the url to search engine
	 */
	public String getSearchEngineUrl(){
		// Built on the first call and cached in the field. The other package URL getters follow
		// the same lazy pattern, one field each.
		if(searchUrl == null){
			StringBuilder urlBuffer = new StringBuilder(getServerContextPath());
			urlBuffer.append("search/suggest/opensearch.jsp");
			searchUrl = urlBuffer.toString();
		}
		return searchUrl;
	}
	
	/**
	 * @return the url to the ccmdb im package
	 */
	public String getCcmdbImURL(){
		if(ccmdbImUrl == null){
			StringBuilder urlBuffer = new StringBuilder(getServerContextPath());
			urlBuffer.append("imram_751.zip");
			ccmdbImUrl = urlBuffer.toString();
		}
		return ccmdbImUrl;
	}
	
	/**
	 * @return the url to the Insight solution package url
	 */
	public String getInsightURL(){
		if(insightURL == null){
			StringBuilder urlBuffer = new StringBuilder(getServerContextPath());
			urlBuffer.append("insight/insight.zip");
			insightURL = urlBuffer.toString();
		}
		return insightURL;
	}

	/**
	 * @return the url to the Brinonix solution package url
	 */
	public String getBrinonixURL(){
		if(brinoNixURL == null){
			StringBuilder urlBuffer = new StringBuilder(getServerContextPath());
			urlBuffer.append("brinonix/brinonix.zip");
			brinoNixURL = urlBuffer.toString();
		}
		return brinoNixURL;
	}

	/**
	 * @return the url to the ccmdb dla solution package url
	 */
	public String getCcmdbDlaURL(){
		if(ccmdbDlaURL == null){
			StringBuilder urlBuffer = new StringBuilder(getServerContextPath());
			urlBuffer.append("RAMv751_DLA.zip");
			ccmdbDlaURL = urlBuffer.toString();
		}
		return ccmdbDlaURL;
	}

	/**
	 *@return the url to the RAM Zip tool
	 */
	public String getZipToolURL(){
		if(zipUrl == null){
			StringBuilder urlBuffer = new StringBuilder(getServerContextPath());
			urlBuffer.append("RAMZip.jar");
			zipUrl = urlBuffer.toString();
		}
		return zipUrl;
	}
	
	/**
	 * @return all iWidgets available to be downloaded
	 */
	public Widget[] getIWidgets() {
		// Always exactly one iWidget. Its display name comes from the message bundle, not from the
		// widget file.
		Widget[] array = new Widget[1];
		array[0] = new Widget(
				WebMessages.getString("iwidget_assets"),
				getServerContextPath() + "iwidget/AssetWidget.xml");
		return array;
	}
	
	/**
	 * @return all gadgets available to be downloaded
	 */
	public Widget[] getGadgets() {
		// Holds one entry per gadget enum value whose descriptor loads, in values() order. Gadgets
		// that fail to load are left out, so the array can be shorter than values().
		List<Widget> widgets = new ArrayList<Widget>();
		
		for (com.ibm.ram.repository.web.gadgets.Widget widget : com.ibm.ram.repository.web.gadgets.Widget.values()) {				
			StringBuilder urlBuilder = new StringBuilder();
			urlBuilder.append(getServerContextPath());
			urlBuilder.append(widget.getUrl());
			String url = urlBuilder.toString();
			
			Gadget gadget = getGadget(url);
			
			if (gadget != null) {
				widgets.add(new Widget(gadget.getTitle(), gadget.getDescription(), url));
			}
		}
		
		return widgets.toArray(new Widget[widgets.size()]);
	}
	
	private Gadget getGadget(String url) {
		try {
			// Any IOException yields null, so one bad gadget drops out of the list instead of
			// failing the whole page.
			return Gadget.at(url, getLocale(), getServletContext());
		} catch (IOException e) {
			return null; // gadget URL or contents are invalid
		}
	}
	
	/**
	 * A model object storing widget information.
	 */
	public static class Widget {
		
		/**
		 * Plain model for one downloadable widget. The description stays null when the
		 * two-argument constructor is used.
		 */
		private String name;
		private String jsEscapedName;
		private String description;
		private String url;
		
		/**
		 * Constructs a new widget.
		 * @param name the widget name
		 * @param url the widget URL
		 */
		public Widget(String name, String url) {
			this.name = name;
			this.url = url;
			// Only single quotes are escaped, with a backslash, for use inside a single-quoted
			// JavaScript string. For example, "Bob's" becomes "Bob\'s". name must be non-null
			// here, or replace throws.
			this.jsEscapedName = name.replace("'", "\\'");
		}
		
		/**
		 * Constructs a new widget.
		 * @param name the widget name
		 * @param desc the widget description
		 * @param url the widget URL
		 */
		public Widget(String name, String desc, String url) {
			// Delegates so that the escaped name is computed in one place.
			this(name, url);
			this.description = desc;
		}

		/**
		 * @return the JavaScript escaped name
		 */
		public String getJSEscapedName() {
			return jsEscapedName;
		}
		
		/**
		 * @return the translated widget name
		 */
		public String getTranslatedName() {
			// The name is passed as argument {0} of the common label-with-colon pattern.
			return MessageFormat.format(WebMessages.getString("common_label_colon"), getName());
		}

		/**
		 * @return the name
		 */
		public String getName() {
			return name;
		}

		/**
		 * @param name the name to set
		 */
		public void setName(String name) {
			// jsEscapedName is not recomputed here, so it keeps the value from construction.
			this.name = name;
		}

		/**
		 * @return the description
		 */
		public String getDescription() {
			return description;
		}
		
		/**
		 * @param desc the description to set
		 */
		public void setDescription(String desc) {
			this.description = desc;
		}

		/**
		 * @return the url
		 */
		public String getUrl() {
			return url;
		}

		/**
		 * @param url the url to set
		 */
		public void setUrl(String url) {
			this.url = url;
		}
		
	}
	
	/**
	 * @return the url to the NFS server package
	 */
	public String getNfsServerURL(){
		if(nfsServerURL == null){
			StringBuilder urlBuffer = new StringBuilder(getServerContextPath());
			urlBuffer.append("nfsRAMserver.zip");
			nfsServerURL = urlBuffer.toString();
		}
		return nfsServerURL;
	}

	/**
	 * @return the url to the repository tools page
	 */
	public String getToolsURL(){
		if(toolsURL == null){
			StringBuilder urlBuffer = new StringBuilder(getServerContextPath());
			urlBuffer.append("admin/repository/tools.faces?nfspp=true");
			toolsURL = urlBuffer.toString();
		}
		return toolsURL;
	}

	/**
	 * @return the url to the uDeploy package
	 */
	public String getuDeployURL(){
		if(uDeployURL == null){
			StringBuilder urlBuffer = new StringBuilder(getServerContextPath());
			urlBuffer.append("com.ibm.udeploy.plugin.ram.zip");
			uDeployURL = urlBuffer.toString();
		}
		return uDeployURL;
	}
}
