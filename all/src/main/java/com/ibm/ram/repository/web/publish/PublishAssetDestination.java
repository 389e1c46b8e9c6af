/*
 * Backing bean for the publish wizard's destination page: it lets the user pick a WSRR server and
 * enter the credentials used to reach it. The server list is built once from the problem-tracking
 * repository configs of the asset's group, keeping only WSRR configs marked as publish type, and
 * is sorted by name for the request locale. The selected server defaults to the first sorted
 * entry. User name and password are loaded lazily for that server, and the fetchCredentials flag
 * decides when they are reloaded. Navigation methods work with the shared handler's hidden URL so
 * the user can jump straight to another wizard page.
 */
package com.ibm.ram.repository.web.publish;

import com.ibm.ram.problems.ProblemSDOConstants;
import com.ibm.ram.problems.admin.ProblemTrackingAdminService;
import com.ibm.ram.problems.admin.ProblemTrackingAdminServiceFactory;
import com.ibm.ram.problems.admin.ProblemTrackingRepoConfig;
import com.ibm.ram.repository.sdo.ResourceGroup;
import com.ibm.ram.repository.web.UserCredentialsHelper;
import com.ibm.ram.repository.web.bundles.WebMessages;
import com.ibm.ram.repository.wsrr.RAMWSRRUtil;
import com.ibm.ram.repository.wsrr.TestWebServiceConnection;
import com.ibm.ram.wsrr.WSRRAdminTeamConfig;

import java.io.FileNotFoundException;
import java.net.UnknownHostException;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import javax.faces.application.FacesMessage;
import javax.faces.context.FacesContext;
import javax.faces.event.ValueChangeEvent;
import javax.faces.model.SelectItem;

import org.apache.log4j.Logger;

import pagecode.UIPassword;

/**
 * Backing bean for Publish an Asset wizard, Destination page.
 */
public class PublishAssetDestination extends PublishAssetPageBase {

	/**
	 * Shared wizard state: it supplies the asset, the hidden target URL, the current user and page
	 * navigation, and owns the relationship page that is rehydrated when the server changes.
	 */
	private PublishAssetHandler handler;
	private boolean displayErrors;

	private String userName;

	private UIPassword password;

	private WSRRAdminTeamConfig wsrrServer;
	/**
	 * Messages are logged under the PublishAssetHandler category, not this class.
	 */
	private static Logger logger = Logger
			.getLogger(PublishAssetHandler.class);

	/**
	 * Both lists are built lazily and cached for the bean's lifetime; nothing here resets them to
	 * null, so a rebuild needs a new bean.
	 */
	private List wsrrServers;
	private List wsrrServersConfigurations;

	private Locale locale;

	private boolean saveCredentials;

	/**
	 * While true, the next getUserName or getPassword call reloads the credentials for the
	 * selected server; it starts true so the first read loads them.
	 */
	private boolean fetchCredentials = true;
	private static final String EMPTY_STRING = ""; //$NON-NLS-1$

	private ProblemTrackingAdminService fProblemTrackingAdminService;

	public PublishAssetDestination(PublishAssetHandler handler) {
		this.handler = handler;
	}

	public boolean isEnabled() {
		return true;
	}

	public String getHelpText() {
		return WebMessages.getString("publish_wiz_destination_help"); //$NON-NLS-1$
	}

	/**
	 * The hidden URL is cleared on every path. For example, a hidden "AssetFile" page goes through
	 * goToPage, one containing "AssetDestination" returns "" so this page is shown again, and null
	 * or empty returns "next".
	 */
	public String doNextAction() {
		processPageChanges();
		String wizardPage = handler.getHiddenURL();
		if (wizardPage != null && wizardPage.length() > 0
				&& wizardPage.indexOf("AssetDestination") == -1) { //$NON-NLS-1$
			handler.setHiddenURL(null);
			return handler.goToPage(wizardPage);
		} else {
			handler.setHiddenURL(null);
			if (wizardPage != null && wizardPage.length() > 0
					&& wizardPage.indexOf("AssetDestination") != -1) //$NON-NLS-1$
				return ""; //$NON-NLS-1$
			return "next"; //$NON-NLS-1$
		}
	}

	/**
	 * Process page changes on a back or next operation.
	 */
	private void processPageChanges() {
		displayErrors = true;
	}

	/**
	 * @return true if this page should display field validation errors.
	 */
	public boolean isDisplayErrors() {
		return displayErrors;
	}

	/**
	 * Clearing the hidden URL first makes doNextAction take its plain "next" path, whose result is
	 * discarded; the call is kept only for its side effect of turning on error display.
	 */
	public String goToAssetConfirmPage() {
		handler.setHiddenURL(null);
		this.doNextAction();
		return handler.goToAssetConfirmPage();

	}

	public String doBackAction() {
		processPageChanges();
		return "back"; //$NON-NLS-1$
	}

	/**
	 * Because getSelectedServer falls back to the first list entry, the page counts as complete
	 * whenever at least one publish-type WSRR config exists.
	 */
	public boolean isCompleted() {
		if (getSelectedServer() == null) {
			return false;
		}
		return true;
	}

	/**
	 * Every outcome is reported as a FacesMessage on the validateConnection component, and null is
	 * always returned so the same page is shown again. Reading the user name and password here may
	 * first load the saved credentials.
	 */
	public String doTestConnection() {
		String returnVal = null;
		FacesMessage msg = new FacesMessage();
		FacesContext facesContext = FacesContext.getCurrentInstance();

		try {
			String url = getURL();
			if (url == null || url.length() == 0) {
				returnVal = WebMessages
						.getString("admin_repository_configuration_bean_101"); //$NON-NLS-1$
				msg.setSummary(returnVal);
				msg.setSeverity(FacesMessage.SEVERITY_ERROR);
				facesContext.addMessage(
						"publishAsset:assetPublishForm:validateConnection", msg); //$NON-NLS-1$
				logger.error(returnVal, null);
				return null;
			}

			// Runs only after the URL check, because getURL returns null when no server could be
			// selected.
			String webServicesUrl = RAMWSRRUtil
					.getWSRRWebServicesBaseURL(this.getSelectedServer());
			TestWebServiceConnection.testConnection(webServicesUrl,
					this.getUserName(), this.getPassword().getPassword());
			returnVal = WebMessages
					.getString("admin_repository_configuration_bean_102"); //$NON-NLS-1$
			msg.setSummary(returnVal);
			msg.setSeverity(FacesMessage.SEVERITY_INFO);
			facesContext.addMessage(
					"publishAsset:assetPublishForm:validateConnection", msg); //$NON-NLS-1$

		} catch (NumberFormatException ex) {
			returnVal = WebMessages
					.getString("admin_repository_configuration_bean_103"); //$NON-NLS-1$
			msg.setSummary(returnVal);
			msg.setSeverity(FacesMessage.SEVERITY_ERROR);
			facesContext.addMessage(
					"publishAsset:assetPublishForm:validateConnection", msg); //$NON-NLS-1$
			logger.error(returnVal, ex);
		} catch (UnknownHostException e) {
			returnVal = WebMessages
					.getString("admin_repository_configuration_bean_104") //$NON-NLS-1$
					+ e.getMessage(); 
			msg.setSummary(returnVal);
			msg.setSeverity(FacesMessage.SEVERITY_ERROR);
			facesContext.addMessage(
					"publishAsset:assetPublishForm:validateConnection", msg); //$NON-NLS-1$
			logger.error(returnVal, e);
		} catch (FileNotFoundException e) {
			returnVal = WebMessages
					.getString("admin_repository_configuration_bean_105") //$NON-NLS-1$
					+ e.getMessage(); 
			msg.setSummary(returnVal);
			msg.setSeverity(FacesMessage.SEVERITY_ERROR);
			facesContext.addMessage(
					"publishAsset:assetPublishForm:validateConnection", msg); //$NON-NLS-1$
			logger.error(returnVal, e);
		} catch (Exception e) {
			// Falls back to the bundled text only when the exception carries no message.
			returnVal = e.getMessage();
			if (returnVal == null || returnVal.length() == 0) {
				returnVal = WebMessages
						.getString("admin_repository_configuration_bean_106"); //$NON-NLS-1$
			}
			msg.setSummary(returnVal);
			msg.setSeverity(FacesMessage.SEVERITY_ERROR);
			facesContext.addMessage(
					"publishAsset:assetPublishForm:validateConnection", msg); //$NON-NLS-1$
			logger.error(returnVal, e);
		}
		return null;
	}

	private String getURL() {
		if (getSelectedServer() != null)
			return getSelectedServer().getURL();
		return null;
	}

	private ProblemTrackingAdminService getProblemTrackingAdminService() {
		// Created on first use and reused for the rest of the bean's life.
		if (fProblemTrackingAdminService == null) {
			fProblemTrackingAdminService = ProblemTrackingAdminServiceFactory.soleInstance
					.createDefectTackingAdminService();
		}
		return fProblemTrackingAdminService;
	}

	/**
	 * When the handler has no asset, an empty list is cached and is not rebuilt later, even if an
	 * asset is set afterwards.
	 */
	private List getWSRRServersConfigurations() {
		if (wsrrServersConfigurations == null) {
			wsrrServersConfigurations = new ArrayList();
			if (handler.getAsset() != null) {
				ResourceGroup group = handler.getAsset()
						.getGroup();
				ProblemTrackingRepoConfig[] configs = getProblemTrackingAdminService()
						.fetchAllProblemTrackingRepoConfigs(group);

				if (configs != null) {
					for (int y = 0; y < configs.length; y++) {
						// The cast to WSRRAdminTeamConfig is done only after the type string
						// matches WSRR.
						if (configs[y].getType().equals(
								ProblemSDOConstants.ConnectionType.WSRR
										.toString())) {

							WSRRAdminTeamConfig config = (WSRRAdminTeamConfig) configs[y];
							if (config.isPublishType())
								wsrrServersConfigurations.add(configs[y]);
						}
					}
				}
			}
		}
		return wsrrServersConfigurations;
	}

	public List getWsrrServers() {
		if (wsrrServers == null) {
			List list = getWSRRServersConfigurations();
			wsrrServers = new ArrayList();

			for (int i = 0; i < list.size(); i++) {
				// Each item's value is the config object itself, so the selection binding receives
				// a WSRRAdminTeamConfig, and its label is the config name.
				wsrrServers.add(new SelectItem(list.get(i),
						((WSRRAdminTeamConfig) list.get(i)).getName()));
			}
			sortItems(wsrrServers);
		}
		return wsrrServers;
	}

	protected void sortItems(List list) {
		Collections.sort(list, new Comparator() {
			Collator c;
			{
				// The collator follows the request locale, so the names are sorted in that
				// language's order, not by raw character codes.
				c = Collator.getInstance(getLocale());
			}

			public int compare(Object o1, Object o2) {
				return c.compare(((SelectItem) o1).getLabel(),
						((SelectItem) o2).getLabel());
			}
		});
	}

	protected Locale getLocale() {
		// The locale is taken from the first request that needs it and kept after that.
		if (locale == null) {
			locale = FacesContext.getCurrentInstance().getExternalContext()
					.getRequestLocale();
		}
		return locale;
	}

	/**
	 * The argument is ignored, so a form update cannot replace the cached list.
	 */
	public void setWsrrServers(List l) {
	}

	public WSRRAdminTeamConfig getSelectedServer() {
		// No explicit choice yet: take the first sorted item's config and store it, so later calls
		// return the same server.
		if(getWsrrServer()==null)
		{
			List l = getWsrrServers();
			if(l.size()>0)
			{
				this.setWsrrServer((WSRRAdminTeamConfig)((SelectItem)l.get(0)).getValue());
			}
		}
		return getWsrrServer();
	}

	public void setSelectedServer(WSRRAdminTeamConfig config) {
			// The stored server is replaced, and the relationship page rehydrated, only when the
			// incoming id differs from the current selection's id.
			if (config.getId() != this.getSelectedServer().getId()) {
				this.setWsrrServer(config);
				this.handler.getPublishAssetRelationship().rehydrateAll();
			}
	}

	public boolean getSaveCredentials() {
		return this.saveCredentials;
	}

	public void setSaveCredentials(boolean saveCredentials) {
		this.saveCredentials = saveCredentials;
	}

	public void handleWsrrServerListValueChange(
			ValueChangeEvent valueChangedEvent) {
		// Only raises the flag; the credentials are actually reloaded on the next getUserName or
		// getPassword call.
		this.fetchCredentials = true;
	}

	public String getUserName() {
		// Fetching credentials overwrites any user name typed earlier with the saved or default
		// value.
		if (this.fetchCredentials) {
			WSRRAdminTeamConfig config = this.getSelectedServer();
			this.populateCredentialsInformation(config);
			fetchCredentials = false;
		}
		return this.userName;
	}

	public void setUserName(String newUserName) {
		this.userName = newUserName;
	}

	public UIPassword getPassword() {
		if (this.fetchCredentials) {
			WSRRAdminTeamConfig config = this.getSelectedServer();
			this.populateCredentialsInformation(config);
			fetchCredentials = false;
		}
		return this.password;
	}

	/**
	 * A saved credential for this server and user supplies the name and password and sets
	 * saveCredentials; otherwise the user's login id and an empty password are used and
	 * saveCredentials is cleared. A null config leaves the earlier values but still clears the
	 * flag.
	 */
	private void populateCredentialsInformation(WSRRAdminTeamConfig config) {
		if (this.fetchCredentials) {
			if (config != null) {
				UserCredentialsHelper.UserCredential userCredential = UserCredentialsHelper.INSTANCE
						.getUserCredential(config.getId(), handler.getUser());
				if (userCredential != null) {
					setUserName(userCredential.getUserName());
					this.password = new UIPassword(userCredential.getPassword());
					this.saveCredentials = true;
				} else {
					this.saveCredentials = false;
					setUserName(this.handler.getUser().getLoginid());
					this.password = new UIPassword(EMPTY_STRING);
				}
			}
			this.fetchCredentials = false;
		}
	}

	/**
	 * Forces an immediate reload of the credentials for the currently selected server.
	 */
	public void rehydradeAll() {
		this.fetchCredentials = true;
		WSRRAdminTeamConfig config = this.getSelectedServer();
		this.populateCredentialsInformation(config);
	}
	
	public void setWsrrServer(WSRRAdminTeamConfig wsrrServer) {
		this.wsrrServer = wsrrServer;
	}

	public WSRRAdminTeamConfig getWsrrServer() {
		return wsrrServer;
	}
}
