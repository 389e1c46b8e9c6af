package pagecode.admin.repository;

import com.ibm.ram.common.util.UtilitiesCommon;
import com.ibm.ram.internal.common.bundles.AbstractMessages;
import com.ibm.ram.internal.common.bundles.StoredMessage;
import com.ibm.ram.repository.configuration.ConfigurationManager;
import com.ibm.ram.repository.configuration.RAMConfigurationException;
import com.ibm.ram.repository.security.CustomUserInformationFactory;
import com.ibm.ram.repository.security.CustomUserInformationManager;
import com.ibm.ram.repository.security.UserSynchronizeWarningException;
import com.ibm.ram.repository.storage.StorageAccess;
import com.ibm.ram.repository.web.bundles.WebMessages;
import com.ibm.ram.rtc.access.JazzClient;
import com.ibm.ram.rtc.access.JazzClientException;
import com.ibm.ram.rtc.access.NotFoundException;
import java.io.File;
import java.net.URL;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.faces.application.FacesMessage;
import javax.faces.component.UIComponent;
import javax.faces.context.FacesContext;
import javax.faces.validator.ValidatorException;

import org.apache.log4j.Logger;

import pagecode.PageCodeBase;
import pagecode.UIPassword;

public class Configuration extends PageCodeBase
{
	private static Logger logger = Logger.getLogger(Configuration.class);
	private Boolean ramCustomUserSet;
	private String ramCustomUserInfoClass;
	private UserClassConfigurationUI[] classConfiguration;
	private String ramCustomAdminUserID;
	private String[] dbCredentials;
	private int fCQJREStyle;
	private String fCQJRELocation;
	private String fCQJNDIVarName;
	private Integer fRemoteProcessInitPort;
	private Integer jobServerHeapSize;
	private Integer rtcTimeout;
	private UIPassword dbPassword;
	private Boolean alreadyEvaluated;

	public static class UserClassConfigurationUI
	{
		CustomUserInformationFactory.FactoryConfigurationDetail configInfo;
		String value;
		private UIPassword uiPassword;

		public UserClassConfigurationUI(CustomUserInformationFactory.FactoryConfigurationDetail configInfo)
		{
			// Falls back to the detail's default value when no property is stored under its key.
			this.configInfo = configInfo;
			value = ConfigurationManager.getInstance().getProperty(configInfo.getKey());
			if(value==null)
				value = this.configInfo.getDefaultValue();
		}
		public CustomUserInformationFactory.FactoryConfigurationDetail getConfigInfo()
		{
			return configInfo;
		}
		public boolean isPasswordConfig()
		{
			return configInfo.isPasswd();
		}
		public UIPassword getPassword()
		{
			// Built once from the value at first call; a later setValue does not change the
			// wrapper.
			if(uiPassword==null)
			{
				uiPassword = new UIPassword(getValue());
			}
			return uiPassword;
		}
		public String getValue()
		{
			return value;
		}
		public void setValue(String value)
		{
			this.value = value;
		}
	}

	/**
	 * Setter for the RTC timeout. Values below 1 keep the stored setting.
	 * @param setRTCTimeout
	 */
	public void setRTCTimeout(Integer setRTCTimeout) {
		if (setRTCTimeout == null || setRTCTimeout < 1) {
			this.rtcTimeout = getRTCTimeout();
		} else {
			this.rtcTimeout = setRTCTimeout;
		}
	}

	/**
	 * Getter for the RTC connection timeout setting.
	 * 
	 * @return The RTC connection timeout setting.
	 */
	public Integer getRTCTimeout() {
		if (rtcTimeout == null)
			rtcTimeout = (Integer) ConfigurationManager.getInstance().getPropertyValue(
					"com.ibm.ram.rtc.timeout");

		return rtcTimeout;
	}
	

	private String suggestedRTCPath;
	private String rtcUser;
	private UIPassword rtcPassword;
	private Boolean rtcConnectionSuccessful;
	private String rtcConnectionMessage;
	private Boolean allowResetToNewRTCServer;
	private ConfigurationManager.ConfigurationStatusResult configureResult;

	/**
	 * Builds the suggested RTC path from the suggested server path; an http
	 * server is mapped to https on port 9443.
	 * 
	 * @return The suggested RTC path
	 */
	public String getSuggestedRTCPath() {
		if (suggestedRTCPath == null) {
			try {
				URL webServerURL = new URL(getSuggestedServerPath());
				if ("https".equalsIgnoreCase(webServerURL.getProtocol())) {
					int port = webServerURL.getPort();
					// getPort returns -1 when the URL names no port.
					if (port == -1)
						port = webServerURL.getDefaultPort();
					suggestedRTCPath = new StringBuilder("https://").append(webServerURL.getHost()).append(":")
							.append(Integer.toString(port)).append("/ramccm").toString();
				} else if ("http".equalsIgnoreCase(webServerURL.getProtocol())) {
					suggestedRTCPath = new StringBuilder("https://").append(webServerURL.getHost()).append(":")
							.append("9443").append("/ramccm").toString();
				}
			} catch (Throwable e) {
				// Any exception or error, including a malformed suggested path, falls back to the
				// local default.
				suggestedRTCPath = "https://localhost:9443/ramccm";
			}
		}
		return suggestedRTCPath;
	}

	public boolean isCheckedRTC() {
		return getSuggestedRTCPath().equals(getRTCPath());
	}

	public void setCheckedRTC(boolean checked) {
	}

	public String getRTCUser() {
		if (rtcUser == null)
			rtcUser = ConfigurationManager.getInstance().getProperty("com.ibm.ram.rtc.user");

		return rtcUser;
	}

	public void setRTCUser(String rtcUser) {
		this.rtcUser = rtcUser;
	}

	public UIPassword getRTCPassword() {
		// Loaded once from the stored property; there is no setter, so edits go through the
		// UIPassword itself.
		if (rtcPassword == null)
			rtcPassword = new UIPassword(ConfigurationManager.getInstance().getProperty("com.ibm.ram.rtc.password"));

		return rtcPassword;
	}

	public Boolean getRTCOverrideEnabled() {
		if (allowResetToNewRTCServer == null)
			allowResetToNewRTCServer = ConfigurationManager.getInstance().getBooleanProperty("com.ibm.ram.rtc.allow.override");

		return allowResetToNewRTCServer;
	}

	public void setRTCOverrideEnabled(Boolean allowRTCOverride) {
		allowResetToNewRTCServer = allowRTCOverride;
	}

	public boolean isRTCValid() {
		return ConfigurationManager.getInstance().isRTCConnectionSuccesful(false);
	}

	public String getRTCVersion() {
		return ConfigurationManager.getInstance().getRTCVersion();
	}

	/**
	 * Clearing both makes the next getConfigurationResult call query the configuration status
	 * again.
	 */
	private void resetConfigurationResult() {
		configureResult = null;
		alreadyEvaluated = null;
	}

	/**
	 * Cached until resetConfigurationResult clears it.
	 */
	protected ConfigurationManager.ConfigurationStatusResult getConfigurationResult() {
		if (configureResult == null)
			configureResult = ConfigurationManager.getInstance().getRAMConfigurationStatus();

		return configureResult;
	}

	/**
	 * Checks the RTC connection once and caches the outcome; on failure the
	 * reason is kept for {@link #getRTCConnectionErrorMessage()}.
	 * 
	 * @return True if the connection check passed
	 */
	public boolean isRTCConnectionSuccesful() {
		// The result is cached for the life of this bean, so later calls return the first outcome
		// and keep the message it left for getRTCConnectionErrorMessage.
		if (rtcConnectionSuccessful != null)
			return rtcConnectionSuccessful;

		ConfigurationManager cmgr = ConfigurationManager.getInstance();
		// An empty or missing RTC path skips every check and falls through to the CRRAM1013E
		// message at the end.
		if (!UtilitiesCommon.isEmptyString(cmgr.getProperty("com.ibm.ram.rtc.path"))) {
			// Set to false first so each early return below leaves a cached failure.
			rtcConnectionSuccessful = false;
			// Fills the override cache from the stored property before the branches below may
			// force it to true.
			allowResetToNewRTCServer = getRTCOverrideEnabled();
			if (!isRTCLoginInfoPresent()) {
				rtcConnectionMessage = WebMessages.getString("admin_repository_configuration_CRRAM1019E");
				return false;
			}
			try {
				// A non-null result from the storage check ends here with no connection message
				// set.
				if (StorageAccess.verifyStorageSettings() != null)
					return false;

				// The argument is true when the Jazz client is not active or is reported down;
				// isRTCValid always passes false.
				rtcConnectionSuccessful = cmgr.isRTCConnectionSuccesful(!JazzClient.getInstance().isActive()
						|| JazzClient.getInstance().isJazzDown());
				if (!rtcConnectionSuccessful && cmgr.getLastConnectRTCError() != null) {
					Exception e = cmgr.getLastConnectRTCError();
					// Rethrown so the catch below logs it and reports its cause's message.
					if (e instanceof JazzClientException)
						throw (JazzClientException) e;
					if (e instanceof NotFoundException) {
						rtcConnectionMessage = WebMessages.getString("admin_repository_configuration_CRRAM1018E");
						logger.error(rtcConnectionMessage);
						return false;
					}
					// A wrong-server error also enables the override so the administrator can
					// reset to the new server.
					if ((Object) e instanceof ConfigurationManager.RAMJazzWrongServer) {
						logger.error(e.getMessage());
						rtcConnectionMessage = e.getMessage();
						allowResetToNewRTCServer = true;
						return false;
					}
					if (e instanceof RAMConfigurationException) {
						logger.error(WebMessages.getString("admin_repository_configuration_CRRAM1017E"), e);
						rtcConnectionMessage = e.getMessage();
						return false;
					}
				}
				// Reached on success or when the last error is none of the types handled above, so
				// no message is shown.
				rtcConnectionMessage = null;
				if (!rtcConnectionSuccessful || cmgr.isRTCAtCorrectVersion())
					return true;

				// A connection to a server that is not at the required version is treated as a
				// failure and allows the override.
				allowResetToNewRTCServer = true;
				rtcConnectionSuccessful = false;
				String version = cmgr.getRTCVersion();
				if (version != null)
					return true;

				rtcConnectionMessage = MessageFormat.format("",
						ConfigurationManager.getInstance().getProperty("com.ibm.ram.rtc.parea"));
				return false;
			} catch (JazzClientException e) {
				logger.error(WebMessages.getString("admin_repository_configuration_CRRAM1017E"), e);
				// The cause's message is preferred when there is one.
				rtcConnectionMessage = e.getCause() != null ? e.getCause().getMessage() : e.getMessage();
				return false;
			}
		}
		// Reached only when no RTC path is configured.
		rtcConnectionSuccessful = false;
		rtcConnectionMessage = WebMessages.getString("admin_repository_configuration_CRRAM1013E");
		return false;
	}

	public List<FacesMessage> getRTCConnectionErrorMessage() {
		// A cached connection message comes first, followed by the generic CRRAM1017E_ui message.
		// It is only set once isRTCConnectionSuccesful has run.
		if (rtcConnectionMessage != null) {
			List<FacesMessage> l = new ArrayList<FacesMessage>();
			FacesMessage fm = new FacesMessage(FacesMessage.SEVERITY_ERROR, rtcConnectionMessage, rtcConnectionMessage);
			l.add(fm);
			String message = WebMessages.getString("admin_repository_configuration_CRRAM1017E_ui");
			l.add(new FacesMessage(FacesMessage.SEVERITY_ERROR, message, message));
			return l;
		}
		// Without a connection message, only the stored rtc section messages of a
		// configuration-needed status are shown; otherwise the list is empty.
		ConfigurationManager.ConfigurationStatusResult result = getConfigurationResult();
		if (result.getStatus() == ConfigurationManager.ConfigurationStatus.configurationNeeded
				&& result.getMsgs().containsKey(ConfigurationManager.ConfigurationSection.rtc)) {
			return processStoredMessages((StoredMessage) result.getMsgs()
					.get(ConfigurationManager.ConfigurationSection.rtc), new ArrayList<FacesMessage>());
		}
		return Collections.emptyList();
	}

	public boolean isRTCLoginInfoPresent() {
		if (!UtilitiesCommon.isEmptyString(ConfigurationManager.getInstance().getProperty("com.ibm.ram.rtc.user"))
				&& !UtilitiesCommon.isEmptyString(ConfigurationManager.getInstance().getProperty("com.ibm.ram.rtc.password")))
			return true;
		else
			return false;
	}

	/**
	 * Rejects the placeholder server address in the server and web services fields.
	 */
	public void validateSomserver(FacesContext facesContext, UIComponent component, Object value) throws ValidatorException {
		// Only this exact string is rejected, and only in the two known fields.
		if (value instanceof String && ((String) value).equals("http://somserver.ibm.com")) {
			FacesMessage facesMsg = new FacesMessage();
			facesMsg.setSeverity(FacesMessage.SEVERITY_ERROR);
			if (component.getClientId(facesContext).equals("configurationForm:serverTextBox")) {
				facesMsg.setSummary(WebMessages.getString("admin_repository_configuration_CRRAM1003E_ui"));
			} else {
				// Any other component accepts the placeholder without a message.
				if (!component.getClientId(facesContext).equals("configurationForm:webServicesTextBox"))
					return;
				facesMsg.setSummary(WebMessages.getString("admin_repository_configuration_CRRAM1009E_ui"));
			}
			throw new ValidatorException(facesMsg);
		}
	}

	public void validateWSRRServerName(FacesContext facesContext, UIComponent component, Object value) throws ValidatorException {
		// Empty or whitespace-only names are rejected; null and non-string values pass.
		if (value instanceof String && ((String) value).trim().length() == 0) {
			FacesMessage facesMsg = new FacesMessage(FacesMessage.SEVERITY_ERROR,
					WebMessages.getString("admin_repository_configuration_bean_25"),
					WebMessages.getString("admin_repository_configuration_bean_26"));
			throw new ValidatorException(facesMsg);
		}
	}

	public String getRamCustomUserInfoClass() {
		if (ramCustomUserInfoClass == null)
			ramCustomUserInfoClass = ConfigurationManager.getInstance().getProperty("com.ibm.ram.custom.user.info.class");

		return ramCustomUserInfoClass;
	}

	public UserClassConfigurationUI[] getClassConfiguration() {
		// Built once from the factory's details. A missing factory or a null detail list gives an
		// empty array, so callers never get null.
		if (classConfiguration == null) {
			CustomUserInformationFactory factory = CustomUserInformationManager.getCustomUserFactory();
			if (factory != null) {
				CustomUserInformationFactory.FactoryConfigurationDetail[] config = factory.getFactoryConfiguration();
				if (config != null) {
					classConfiguration = new UserClassConfigurationUI[config.length];
					for (int i = 0; i < config.length; i++)
						classConfiguration[i] = new UserClassConfigurationUI(config[i]);
				}
			}
		}
		if (classConfiguration == null)
			classConfiguration = new UserClassConfigurationUI[0];

		return classConfiguration;
	}

	public void setRamCustomUserInfoClass(String ramCustomUserInfoClass) {
		this.ramCustomUserInfoClass = ramCustomUserInfoClass;
	}

	public String getRamCustomAdminUserID() {
		if (ramCustomAdminUserID == null)
			ramCustomAdminUserID = ConfigurationManager.getInstance().getProperty("com.ibm.ram.custom.admin.id");

		return ramCustomAdminUserID;
	}

	public void setRamCustomAdminUserID(String ramCustomAdminUserID) {
		this.ramCustomAdminUserID = ramCustomAdminUserID;
	}

	public boolean isRamCustomUserSet() {
		if (ramCustomUserSet == null)
			ramCustomUserSet = ConfigurationManager.getInstance().getBooleanProperty("com.ibm.ram.custom.user.on");

		return ramCustomUserSet;
	}

	public void setRamCustomUserSet(boolean ramCustomUserSet) {
		this.ramCustomUserSet = ramCustomUserSet;
	}

	public Integer getRemoteProcessInitPort() {
		if (fRemoteProcessInitPort == null)
			fRemoteProcessInitPort = (Integer)ConfigurationManager.getInstance().getPropertyValue("com.ibm.ram.remote.process.init.port");

		return fRemoteProcessInitPort;
	}

	public int getRemoteProcessEndingPort() {
		// Always ten above the init port, e.g. 5000 gives 5010. The init port must be set, since a
		// null value cannot be unboxed.
		return getRemoteProcessInitPort() + 10;
	}

	public void setRemoteProcessInitPort(Integer remoteProcessInitPort) {
		// Null keeps the cached or stored port. Unlike the heap size and timeout setters, zero and
		// negative values are accepted.
		if (remoteProcessInitPort == null)
			fRemoteProcessInitPort = getRemoteProcessInitPort();
		else
			fRemoteProcessInitPort = remoteProcessInitPort;
	}

	public Integer getJobServerHeapSize() {
		if (jobServerHeapSize == null)
			jobServerHeapSize = (Integer)ConfigurationManager.getInstance().getPropertyValue("com.ibm.ram.job.server.heap.size");

		return jobServerHeapSize;
	}

	public void setJobServerHeapSize(Integer jobServerHeapSize) {
		// Values below 1 keep the cached or stored size.
		if (jobServerHeapSize == null || jobServerHeapSize < 1)
			this.jobServerHeapSize = getJobServerHeapSize();
		else 
			this.jobServerHeapSize = jobServerHeapSize;
	}
	
	/**
	 * Indicates if the Database credentials (e.g. user id and password) are read only.
	 * 
	 * @return True if read only, false otherwise
	 */
	public boolean isDBCrendentialReadOnly() {
		return ConfigurationManager.getInstance().isPropertyReadonly("com.ibm.ram.db.credentials");
	}

	public UIPassword getDbPassword() {
		if (dbPassword == null) {
			// Called only to load dbCredentials; index 1 holds the password.
			getDbUser();
			dbPassword = new UIPassword(dbCredentials[1]);
		}
		return dbPassword;
	}

	public String getDbUser() {
		if (dbCredentials == null) {
			// Layout is user, password, optional mapping, optional user mapping.
			String[] creds = (String[])ConfigurationManager.getInstance().getPropertyValue("com.ibm.ram.db.credentials");
			if (creds != null) {
				// Copied so edits made through setDbUser stay in this bean's array.
				dbCredentials = new String[creds.length];
				System.arraycopy(creds, 0, dbCredentials, 0, dbCredentials.length);
			} else {
				// With no stored credentials, user and password are empty strings and both
				// mappings read as empty.
				dbCredentials = new String[] {"",""};
			}
		}
		return dbCredentials[0];
	}

	public void setDbUser(String dbUser) {
		// dbCredentials must already be loaded by one of the getters.
		dbCredentials[0] = dbUser;
	}

	/**
	 * Indicates if database mapping information is present.
	 * 
	 * @return True if present, false otherwise
	 */
	public boolean isMappingInfoAvailable() {
		// Mapping is only reported when the credentials are read only.
		if (isDBCrendentialReadOnly() && !UtilitiesCommon.isEmptyString(getDbMapping()))
			return true;
		else
			return false;
	}

	/**
	 * Indicates if database user mapping information is present.
	 * 
	 * @return True if present, false otherwise
	 */
	public boolean isUserMappingAvailable() {
		if (isDBCrendentialReadOnly() && !UtilitiesCommon.isEmptyString(getDbUserMapping()))
			return true;
		else
			return false;
	}

	/**
	 * Gets any storage configuration info containing mapping information.
	 * 
	 * @return The mapping data.
	 */
	public String getDbMapping() {
		getDbUser();
		// Arrays of two entries carry no mapping and give an empty string.
		return dbCredentials.length > 2 ? dbCredentials[2] : "";
	}

	/**
	 * Gets any storage configuration info containing user mapping information.
	 * 
	 * @return The user mapping data.
	 */
	public String getDbUserMapping() {
		getDbUser();
		return dbCredentials.length > 3 ? dbCredentials[3] : "";
	}
	
	/**
	 * Returns the name of the JNDI variable that may store the CQ 
	 * JRE location
	 * 
	 * @return The JNDI variable name
	 */
	public String getCQJNDIVarName() {
		if (fCQJNDIVarName == null)
			fCQJNDIVarName = ConfigurationManager.getInstance().getProperty("com.ibm.ram.cq.jre.jndi.variable.name");		
	
		return fCQJNDIVarName;
	}
	
	/**
	 * Sets the JRE JNDI variable name
	 * 
	 * @param varName The JNDI variable name
	 * 
	 */
	public void setCQJNDIVarName(String varName) {
		fCQJNDIVarName = varName;
	}
	
	/**
	 * Returns messages indicating the status of the JNDI 
	 * variable name.
	 * 
	 * @return List of {@link FacesMessage}s
	 */
	public List<FacesMessage> getJNDIVariableMessage() {
		String jndiVarValue = getCQJNDIVarName();
		// Null and empty count as not set. Otherwise the value is checked as a file system path.
		boolean set = (jndiVarValue != null && !jndiVarValue.equals(""));
		List<FacesMessage> ret = new ArrayList<FacesMessage>();
		
		if (!set) {
			FacesMessage newMessage = new FacesMessage();
			newMessage.setSeverity(FacesMessage.SEVERITY_ERROR);
			newMessage.setSummary(WebMessages.getString("option_jndi_jre_variable_not_set"));
			ret.add(newMessage);
		} else {
			
			File file = new File(jndiVarValue);
			if (!file.exists()) {
				FacesMessage newMessage = new FacesMessage();
				newMessage.setSeverity(FacesMessage.SEVERITY_ERROR);
				newMessage.setSummary(MessageFormat.format(WebMessages.getString("option_jndi_jre_variable_not_found"), jndiVarValue));
				ret.add(newMessage);				
			} else {
				FacesMessage newMessage = new FacesMessage();
				newMessage.setSeverity(FacesMessage.SEVERITY_INFO);
				newMessage.setSummary(MessageFormat.format(WebMessages.getString("option_jndi_jre_variable_set"), jndiVarValue));
				ret.add(newMessage);				
			}
			
		}
		
		return ret;
	}

	/**
	 * Returns messages indicating the status of the path to the
	 * CQ JRE.
	 * 
	 * @return List of {@link FacesMessage}s
	 */
	public List<FacesMessage> getLocalPathMessages() {
		String jreLocationValue = getCQJRELocation();
		// Same rule as the JNDI variable: null or empty is not set, otherwise the path must exist.
		boolean set = (jreLocationValue != null && !jreLocationValue.equals(""));
		List<FacesMessage> ret = new ArrayList<FacesMessage>();
		
		if (!set) {
			FacesMessage newMessage = new FacesMessage();
			newMessage.setSeverity(FacesMessage.SEVERITY_ERROR);
			newMessage.setSummary(WebMessages.getString("option_jre_exe_not_set"));
			ret.add(newMessage);
		} else {
			
			File file = new File(jreLocationValue);
			if (!file.exists()) {
				FacesMessage newMessage = new FacesMessage();
				newMessage.setSeverity(FacesMessage.SEVERITY_ERROR);
				newMessage.setSummary(MessageFormat.format(WebMessages.getString("option_jre_exe_set_invalid"), jreLocationValue));
				ret.add(newMessage);
			} else {
				FacesMessage newMessage = new FacesMessage();
				newMessage.setSeverity(FacesMessage.SEVERITY_INFO);
				newMessage.setSummary(WebMessages.getString("option_jre_exe_set"));
				ret.add(newMessage);				
			}
			
		}
		
		return ret;
	}

	/**
	 * Returns the location of the CQ JRE path to the executable. 
	 * 
	 * @return The JRE location
	 */
	public String getCQJRELocation() {
		if (fCQJRELocation == null)
			fCQJRELocation = ConfigurationManager.getInstance().getProperty("com.ibm.ram.cq.jre.node.path.value");
		
		return fCQJRELocation;
	}
	
	/**
	 * Sets the JRE location
	 * 
	 * @param location The JRE location
	 * 
	 */
	public void setCQJRELocation(String location) {
		fCQJRELocation = location;
	}

	/**
	 * The style of JRE configuration
	 * 
	 * @return The JRE configuration style
	 */
	public int getCQJREStyle() {
		if(fCQJREStyle == -1)
			fCQJREStyle = ((Integer)ConfigurationManager.getInstance().getPropertyValue("com.ibm.ram.cq.jre.style")).intValue();
		
		return fCQJREStyle;
	}
	
	/**
	 * Sets the JRE choice style
	 * 
	 * @param style The JRE choice style
	 * 
	 */
	public void setCQJREStyle(int style) {
		fCQJREStyle = style;
	}

	/**
	 * Returns the jre style in a javascript expression that can be embedded
	 * into the html page to call setJREChoice.
	 */
	public String getJREStyleJavaScript() {
		// The style is an int, so nothing needs escaping. Style 2 gives <script
		// type="text/javascript">setJREChoice('2');</script>.
		StringBuffer sb = new StringBuffer();
		sb.append("<script type=\"text/javascript\">");
		sb.append("setJREChoice('");
		sb.append(getCQJREStyle());
		sb.append("');");
		sb.append("</script>");
		return sb.toString();
	}

	public String doUpdateCustomUserClassConfiguration()
	{
		ConfigurationManager mgr = ConfigurationManager.getInstance();
		for (UserClassConfigurationUI configUI : getClassConfiguration())
		{
			try
			{
				// Password entries save the text held in the UIPassword wrapper rather than value.
				// A failing property adds its own error and the loop goes on with the next one.
				mgr.setProperty(getRAMUser(), configUI.getConfigInfo().getKey(), !configUI.isPasswordConfig() ? configUI.getValue() : configUI.getPassword().getPassword());
			}
			catch(RAMConfigurationException e)
			{
				logger.error(WebMessages.getString("admin_repository_configuration_CRRAM1028E"), e); //$NON-NLS-1$
				FacesMessage msg = new FacesMessage();
				msg.setSummary(WebMessages.getString("admin_repository_configuration_CRRAM1028E_ui"));
				msg.setSeverity(FacesMessage.SEVERITY_ERROR);
				getFacesContext().addMessage(null, msg);
			}
		}
		try
		{
			// The registry is notified after all properties are written, even if some of them
			// failed.
			CustomUserInformationManager.customUserRegistryInfoChanged();
		}
		catch(RAMConfigurationException e)
		{
			logger.error(WebMessages.getString("admin_repository_configuration_CRRAM1028E"), e); //$NON-NLS-1$
			FacesMessage msg = new FacesMessage();
			msg.setSummary(WebMessages.getString("admin_repository_configuration_CRRAM1028E_ui"));
			msg.setSeverity(FacesMessage.SEVERITY_ERROR);
			facesContext.addMessage(null, msg);
		}
		catch (UserSynchronizeWarningException e)
		{
			logger.error(WebMessages.getString("admin_repository_configuration_CRRAM1028E"), e); //$NON-NLS-1$
			FacesMessage msg = new FacesMessage();
			msg.setSummary(e.getMessage());
			msg.setSeverity(FacesMessage.SEVERITY_ERROR);
			facesContext.addMessage(null, msg);
		}
		// Dropped so the next render rebuilds the entries from the stored properties.
		classConfiguration = null;
		return null;
	}

	private List<FacesMessage> processStoredMessages(StoredMessage sm, List<FacesMessage> fmsgs) {

		// Each formatted string becomes an error message appended to the given list, which is
		// returned.
		String[] msgs = AbstractMessages.formatStoredMessage(sm);

		for (String emsg : msgs) {
			FacesMessage msg = new FacesMessage();
			msg.setSeverity(FacesMessage.SEVERITY_ERROR);
			msg.setSummary(emsg);
			fmsgs.add(msg);
		}
		return fmsgs;

	}

}
