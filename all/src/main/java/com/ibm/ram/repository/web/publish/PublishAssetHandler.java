package com.ibm.ram.repository.web.publish;

import com.ibm.ram.common.util.ManifestBuilder;
import com.ibm.ram.common.util.RAMmessageException;
import com.ibm.ram.policy.ResultDetail;
import com.ibm.ram.repository.assets.AssetManager;
import com.ibm.ram.repository.assets.IArtifact;
import com.ibm.ram.repository.assets.IAsset;
import com.ibm.ram.repository.sdo.Entitlement;
import com.ibm.ram.repository.security.IUser;
import com.ibm.ram.repository.web.UserCredentialsHelper;
import com.ibm.ram.repository.web.bundles.WebMessages;
import com.ibm.ram.repository.web.security.Login;
import com.ibm.ram.repository.wsrr.ALEMappingManager;
import com.ibm.ram.repository.wsrr.condition.WSRRDocument;
import com.ibm.ram.repository.wsrr.publish.WSRRPublisher;
import com.ibm.ram.wsrr.WSRRAdminTeamConfig;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import javax.faces.application.FacesMessage;
import javax.faces.context.FacesContext;

import org.apache.log4j.Logger;
import org.eclipse.emf.common.util.URI;

import pagecode.publish.Success;

/**
 * Session bean that runs the wizard publishing an asset to a service registry: it holds the asset,
 * a manifest builder for the categories chosen and the wizard pages, and publishes when the
 * wizard finishes.
 */
public class PublishAssetHandler {

	private static final Logger logger = Logger.getLogger(PublishAssetHandler.class);

	private IAsset asset;

	private ManifestBuilder manifestBuilder;

	private PublishAssetDestination publishAssetDestination;

	private PublishAssetFile publishAssetFile;

	private PublishAssetClassify publishAssetClassify;

	private PublishAssetRelationship publishAssetRelationship;

	private PublishAssetConfirm publishAssetConfirm;

	private String hiddenURL;

	private boolean pageChanges;

	/**
	 * Starts the wizard for the asset; the pages start anew.
	 */
	public void initialize(IAsset asset) {
		assertEntitlement(asset);
		this.asset = asset;
		manifestBuilder = asset.getManifestBuilder(0);
		// the classify page reads and changes the builder's classifications
		manifestBuilder.initializeClassifications(true, Collections.<URI> emptyList(), false);
		hiddenURL = null;
		pageChanges = false;
		publishAssetDestination = null;
		publishAssetFile = null;
		publishAssetRelationship = null;
		publishAssetConfirm = null;
		publishAssetClassify = null;
		getPublishAssetClassify().rehydrate();
	}

	public IAsset getAsset() {
		return asset;
	}

	public ManifestBuilder getManifestBuilder() {
		return manifestBuilder;
	}

	/**
	 * Asserts that the user may publish the asset: publishing reads all of it.
	 */
	public void assertEntitlement(IAsset asset) {
		getUser().assertEntitled(asset, Entitlement.DOWNLOAD_ASSET_LITERAL);
	}

	public PublishAssetDestination getPublishAssetDestination() {
		if (publishAssetDestination == null) {
			publishAssetDestination = new PublishAssetDestination(this);
		}
		return publishAssetDestination;
	}

	public PublishAssetFile getPublishAssetFile() {
		if (publishAssetFile == null) {
			publishAssetFile = new PublishAssetFile(this);
		}
		return publishAssetFile;
	}

	public PublishAssetClassify getPublishAssetClassify() {
		if (publishAssetClassify == null) {
			publishAssetClassify = new PublishAssetClassify(this);
		}
		return publishAssetClassify;
	}

	public PublishAssetRelationship getPublishAssetRelationship() {
		if (publishAssetRelationship == null) {
			publishAssetRelationship = new PublishAssetRelationship(this);
		}
		return publishAssetRelationship;
	}

	public PublishAssetConfirm getPublishAssetConfirm() {
		if (publishAssetConfirm == null) {
			publishAssetConfirm = new PublishAssetConfirm(this);
		}
		return publishAssetConfirm;
	}

	public FacesContext getFacesContext() {
		return FacesContext.getCurrentInstance();
	}

	@SuppressWarnings("unchecked")
	public Map getRequestParam() {
		return getFacesContext().getExternalContext().getRequestParameterMap();
	}

	/**
	 * @return the logged-in user
	 */
	public IUser getUser() {
		FacesContext context = getFacesContext();
		Login login = (Login) context.getApplication().createValueBinding("#{loginUser}").getValue(context); //$NON-NLS-1$
		return login.getUser();
	}

	/**
	 * @return the wizard page to go to instead of the next one, or null
	 */
	public String getHiddenURL() {
		return hiddenURL;
	}

	public void setHiddenURL(String hiddenURL) {
		this.hiddenURL = hiddenURL;
	}

	public boolean isPageChanges() {
		return pageChanges;
	}

	public void setPageChanges(boolean pageChanges) {
		this.pageChanges = pageChanges;
	}

	/**
	 * @param page a page such as "/publish/publishAssetFile.jsp"
	 * @return the navigation outcome of the page: its name, e.g. "publishAssetFile"
	 */
	public String goToPage(String page) {
		int periodIndex = page.lastIndexOf('.');
		int slashIndex = page.lastIndexOf('/');
		return page.substring(slashIndex + 1, periodIndex < 0 ? page.length() : periodIndex);
	}

	public String goToAssetConfirmPage() {
		return "Confirm"; //$NON-NLS-1$
	}

	/**
	 * Leaves the wizard for the details page of the asset.
	 */
	public String doCancelAction() {
		IAsset current = asset;
		asset = null;
		if (current != null) {
			redirect(new StringBuilder("/assetDetail/index.faces"), current); //$NON-NLS-1$
		}
		return null;
	}

	/**
	 * Publishes the asset with what the pages chose: the server and credentials, the selected
	 * artifacts, the related documents and the categories. On success it goes to the success page;
	 * else the failure is shown on the page.
	 */
	public String doFinishAction() {
		PublishAssetDestination destination = getPublishAssetDestination();
		WSRRAdminTeamConfig server = destination.getSelectedServer();
		String userName = destination.getUserName();
		String password = destination.getPassword().getPassword();

		List<IArtifact> artifacts = new ArrayList<IArtifact>();
		PublishAssetFile.SelectableArtifact[] selectable = getPublishAssetFile().getSelectableArtifacts();
		if (selectable != null) {
			for (PublishAssetFile.SelectableArtifact artifact : selectable) {
				if (artifact.getSelected()) {
					artifacts.add(artifact.getArtifact());
				}
			}
		}
		List<String> relatedIds = new ArrayList<String>();
		for (Object document : getPublishAssetRelationship().getWsrrRelatedDocuments()) {
			relatedIds.add(((WSRRDocument) document).getId());
		}
		List categories = getPublishAssetClassify().getSelectedClassifications();

		ResultDetail result;
		try {
			IUser user = getUser();
			ALEMappingManager mappingManager = ALEMappingManager.getMappingManager(server, com.ibm.ram.repository.security.SecurityManager.getManager().getUser("ram.repositoryprocess")); //$NON-NLS-1$
			WSRRPublisher publisher = new WSRRPublisher(asset, categories, server, userName, password, relatedIds, artifacts.toArray(new IArtifact[artifacts.size()]),
					null, mappingManager, null, user);
			result = publisher.publishAsset();
			if (destination.getSaveCredentials()) {
				UserCredentialsHelper.INSTANCE.saveCredentials(user, server.getId(), userName, password);
			} else {
				UserCredentialsHelper.INSTANCE.removeCredentials(user, server.getId());
			}
		} catch (Exception e) {
			logger.error("Publishing " + asset.getName() + " failed", e); //$NON-NLS-1$ //$NON-NLS-2$
			result = new ResultDetail(2, e.getLocalizedMessage());
		}
		if (result.getReturnCode() != 0) {
			String message = result.getMessage() == null ? WebMessages.getString("errorMessage_publish_failed") : result.getMessage(); //$NON-NLS-1$
			getFacesContext().addMessage(null, new FacesMessage(FacesMessage.SEVERITY_ERROR, message, null));
			return ""; //$NON-NLS-1$
		}
		IAsset published = asset;
		asset = null;
		StringBuilder url = new StringBuilder("/publish/success.faces"); //$NON-NLS-1$
		com.ibm.ram.defaultprofile.util.Utilities.appendQueryParm(Success.NAME_PARAM, published.getName(), true, url);
		com.ibm.ram.defaultprofile.util.Utilities.appendQueryParm(Success.CONFIG_PARAM, String.valueOf(server.getId()), false, url);
		com.ibm.ram.defaultprofile.util.Utilities.appendQueryParm(Success.BSRURI_PARAM, result.getMessage(), false, url);
		redirect(url, published);
		return null;
	}

	/**
	 * Redirects to the page of the web application, with the asset's id and version appended.
	 */
	private void redirect(StringBuilder page, IAsset asset) {
		FacesContext context = getFacesContext();
		com.ibm.ram.defaultprofile.util.Utilities.appendQueryParm("guid", asset.getId(), page.indexOf("?") < 0, page); //$NON-NLS-1$ //$NON-NLS-2$
		com.ibm.ram.defaultprofile.util.Utilities.appendQueryParm("v", asset.getVersion(), false, page); //$NON-NLS-1$
		try {
			context.getExternalContext().redirect(context.getExternalContext().getRequestContextPath() + page);
		} catch (IOException e) {
			throw new RAMmessageException(e.getLocalizedMessage());
		}
		context.responseComplete();
	}
}
