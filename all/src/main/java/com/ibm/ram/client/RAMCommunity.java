package com.ibm.ram.client;

import com.ibm.ram.common.data.Artifact;
import com.ibm.ram.common.data.AssetInformation;
import com.ibm.ram.common.data.CommunityInformation;
import com.ibm.ram.common.data.exception.RAMRuntimeException;
import com.ibm.ram.common.util.UtilitiesCommon;
import com.ibm.ram.internal.client.bundles.ClientMessages;
import com.ibm.ram.internal.common.data.CommunitySO;
import com.ibm.ram.internal.common.util.SerializationHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.OutputStream;
import java.io.Writer;
import java.text.MessageFormat;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.Transformer;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.SubProgressMonitor;
import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 *         Community APIs
 */
public class RAMCommunity extends CommunityInformation implements
		IRAMSessionObject {

	private static String COMMUNITY_HASH_KEY = "COMMUNITY:"; //$NON-NLS-1$
	private static String NEW_COMMUNITY_HASH_KEY = "NEW_COMMUNITY:"; //$NON-NLS-1$

	private CommunityInformation fCommunity;
	private RAMUser[] fAdministrators;
	private RAMSession fSession;
	private RAMAsset homepageAsset;
	private Map viewletMap;
	private File overviewFile;

	private RAMAction fAction;

	private boolean fDirty;
	private boolean fullCommunity;
	private boolean homepageAssetDirty;

	RAMCommunity(RAMSession session, CommunityInformation webServiceGroup) {
		fSession = session;
		fAction = RAMAction.UPDATE;
		fCommunity = webServiceGroup;
	}

	RAMCommunity(RAMSession session, String name) {
		fSession = session;
		fCommunity = new CommunityInformation();
		// An id of -1 marks a community not yet saved to the server; getSessionKey and fetchGroup
		// both check for it.
		fCommunity.setId(-1);
		fCommunity.setName(name);
		fAction = RAMAction.CREATE;
		// New communities start dirty, which also places them in the session cache.
		setDirty(true);
	}

	/**
	 * Once committed, a community becomes an update target and clean again.
	 */
	void communityCommited() throws RAMRuntimeException {
		fAction = RAMAction.UPDATE;
		setDirty(false);

	}

	public int getId() throws RAMRuntimeException {
		return fCommunity.getId();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.ibm.ram.common.data.CommunityInformation#setId(int)
	 */
	public void setId(int id) {
		fCommunity.setId(id);
	}

	public String getName() throws RAMRuntimeException {
		if (fCommunity.getName() == null) {
			fetchGroup();
		}
		return fCommunity.getName();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.ibm.ram.common.data.CommunityInformation#setName(java.lang.String)
	 */
	public void setName(String name) {
		// The old name is read first so that the session key held before the rename is known;
		// setting the name first would lose it.
		String oldName = getName(); // ensure retrieved
		fCommunity.setName(name);
		getSession().rehashIfNeeded(this, oldName);
		setDirty(true);
	}

	public String getDescription() throws RAMRuntimeException {
		if (fCommunity.getDescription() == null) {
			fetchGroup();
		}
		return fCommunity.getDescription();
	}

	/**
	 * Retrieves a community's homepage viewlet
	 * 
	 * @param id id of viewlet to retrieve
	 * @return viewlet. 
	 */
	public RAMHomepageViewlet getHomepageViewlet(String id) {
		// An unknown id yields a new viewlet that is stored in the map, so a later commit can add
		// it as a new widget.
		if (this.getViewletMap().containsKey(id)) {
			return (RAMHomepageViewlet) this.getViewletMap().get(id);
		} else {
			RAMHomepageViewlet viewlet = new RAMHomepageViewlet(this);
			viewlet.setId(id);
			this.getViewletMap().put(id, viewlet);
			return viewlet;
		}
	}

	private Map getViewletMap() {
		
		if(viewletMap == null){
			fetchViewlets();
		}

		return viewletMap;
	}

	/**
	 * Returns an Xml dom <widget> node for the given viewlet
	 * 
	 * @param document
	 *            document to search
	 * @param id
	 *            viewlet to find
	 * @return Node the <widget> node whose id attribute matches the id,
	 *         or null if it was not found
	 */
	private Node findViewlet(Document document, String id) {

		// A null id never matches, so it always returns null.
		if (id == null) {
			return null;
		} else {
			NodeList viewletNodes = document.getElementsByTagName("widget"); //$NON-NLS-1$
			for (int i = 0; i < viewletNodes.getLength(); i++) {
				Node viewletNode = viewletNodes.item(i);
				NamedNodeMap viewletAttrs = viewletNode.getAttributes();

				Node idNode = viewletAttrs.getNamedItem("id"); //$NON-NLS-1$
				String viewletId = idNode == null ? null : idNode.getNodeValue();
				if (id.equals(viewletId)) {
					return viewletNode;
				}
			}

			return null;
		}
	}

	/**
	 * Retrieves the specified <column> element, or null if there is an invalid
	 * column id
	 * 
	 * @param document
	 *            document to search for
	 * @param column
	 *            column to find, 1 - 3
	 * @return Node of <column>, or null on error
	 */
	private Node findColumn(Document document, int column) {
		// Columns are numbered 1 to 3 and map to zero-based indexes 0 to 2. NodeList.item returns
		// null when the document has fewer columns.
		if (column < 1 || column > 3) {
			return null;
		} else {
			column--;
			NodeList columns = document.getElementsByTagName("column"); //$NON-NLS-1$
			return columns.item(column);
		}
	}

	/**
	 * Returns a local overview.xml file
	 * 
	 * @return File, never null
	 * @throws RAMRuntimeException
	 */
	private File getOverviewFile() {

		// The overview file is downloaded once and reused; later reads and the write in
		// commitHomepageAsset all use this same local copy.
		if (this.overviewFile == null) {
			try {
				RAMArtifact overviewArtifact = null;
				Artifact[] artifacts = ((RAMFolderArtifact) getInternalHomepageAsset()
						.getArtifactsRoot()).getChildren();

				if (artifacts != null) {
					for (int i = 0; i < artifacts.length; i++) {
						// Only a top-level overview.xml counts; an artifact of that name with a
						// non-empty path is ignored.
						if (artifacts[i].getName().equals("overview.xml") //$NON-NLS-1$
								&& artifacts[i].getPath().equals("")) { //$NON-NLS-1$
							overviewArtifact = (RAMArtifact) artifacts[i];
							break;
						}
					}
				}

				if (overviewArtifact == null) {
					throw new RAMRuntimeException(
							ClientMessages
									.getString("RAMCommunity.6"), true); //$NON-NLS-1$
				} else{
					// The temp file is replaced by a private directory holding the copy. The copy
					// is named overview.xml so the artifact added on commit keeps the name the
					// lookup above expects.
					File tempFolder = File.createTempFile("overview", "xml"); //$NON-NLS-1$ //$NON-NLS-2$
					tempFolder.delete();
					tempFolder.mkdir();
					tempFolder.deleteOnExit();
					File file = new File(tempFolder, "overview.xml"); //$NON-NLS-1$
					file.deleteOnExit();
					OutputStream out = new FileOutputStream(file);
					UtilitiesCommon.copyStreams(overviewArtifact
							.downloadContents(), out, null, true, true);
					this.overviewFile = file;
				}
			} catch (IOException e) {
				throw new RAMRuntimeException(
						ClientMessages
								.getString("RAMCommunity.10"), e); //$NON-NLS-1$
			}
		}
		return this.overviewFile;
	}

	/**
	 * Updates assets stored on disk with the user-provided viewlets
	 */
	void commitHomepageAsset(IProgressMonitor monitor) {

		Document document = getOverviewDocument();

		Collection viewletValues = getViewletMap().values();
		Iterator iter = viewletValues.iterator();

		// Total work is one unit per viewlet, one after the file is written, and one for the
		// sub-monitor given to put. For example, 4 viewlets give 6 units.
		monitor.beginTask(ClientMessages.getString("RAMCommunity.11"), viewletValues.size() + 2); //$NON-NLS-1$

		while (iter.hasNext()) {
			RAMHomepageViewlet viewlet = (RAMHomepageViewlet) iter.next();

			// Only viewlets marked dirty are written back; the rest are still counted for
			// progress.
			if (viewlet.isDirty()) {
				// find element <node>'s 'id' attribute equal to the viewletId
				Node node = findViewlet(document, viewlet.getId());
				if (node == null) {
					// if it doesn't exist create it in the viewlet's column.
					node = document.createElement("widget"); //$NON-NLS-1$

					Node idAttr = document.createAttribute("id"); //$NON-NLS-1$
					idAttr.setNodeValue(viewlet.getId());
					node.getAttributes().setNamedItem(idAttr);

					// type is always 0 (system)
					Node typeAttr = document.createAttribute("type"); //$NON-NLS-1$
					typeAttr.setNodeValue("0");//$NON-NLS-1$
					node.getAttributes().setNamedItem(typeAttr);

					Node column = findColumn(document, viewlet.getColumn());
					if (column == null) {
						throw new RAMRuntimeException("The community home page has no column " + viewlet.getColumn(), true); //$NON-NLS-1$
					}
					column.appendChild(node);
				}

				if (viewlet.getTitle() != null) {
					// lookup the title attribute
					Node titleAttr = node.getAttributes().getNamedItem("title"); //$NON-NLS-1$
					if (titleAttr == null) {
						// if it didn't exist create it and add it to the
						// element's
						// attributes
						titleAttr = document.createAttribute("title"); //$NON-NLS-1$
						node.getAttributes().setNamedItem(titleAttr);
					}

					// update the title
					titleAttr.setNodeValue(viewlet.getTitle());
				}

				if (viewlet.getColspan() != null) {
					// lookup the colspan attribute
					Node colspanAttr = node.getAttributes().getNamedItem(
							"colspan"); //$NON-NLS-1$
					if (colspanAttr == null) {
						// if it didn't exist create it and add it to the
						// element's
						// attributes
						colspanAttr = document.createAttribute("colspan"); //$NON-NLS-1$
						node.getAttributes().setNamedItem(colspanAttr);
					}

					// update the colspan
					colspanAttr.setNodeValue(viewlet.getColspan());
				}

				// Content is assumed to be the widget's first child, which is replaced in place
				// rather than appended again.
				if (node.getFirstChild() != null) {
					// just set the updated value.
					node.getFirstChild().setNodeValue(viewlet.getContent());
				} else {
					// it didn't exist, create a new text node and append it.
					node.appendChild(document.createTextNode(viewlet
							.getContent()));
				}
			}

			monitor.worked(1);
		}

		Transformer xformer = null;
		Writer writer = null;
		try {
			xformer = SerializationHelper.getTransformer(null);

			DOMSource domSource = new DOMSource(document);
			File overviewFile = this.getOverviewFile();
			writer = new FileWriter(overviewFile);

			StreamResult result = new StreamResult(writer);
			xformer.transform(domSource, result);
			writer.close();
			writer = null;

		} catch (Throwable t) {
			throw new RAMRuntimeException(
					ClientMessages.getString(
							"RAMCommunity.14"), t); //$NON-NLS-1$
		} finally {
			if (writer != null) {
				try {
					writer.close();
				} catch (IOException e) {
				}
			}

			// hand the transformer back to the helper
			SerializationHelper.returnTransformer(xformer);
		}

		monitor.worked(1);

		RAMAsset homepageAsset = getInternalHomepageAsset();

		Artifact artifact = new LocalFileArtifact(this.getOverviewFile());
		((RAMFolderArtifact) homepageAsset.getArtifactsRoot())
				.addArtifact(artifact);

		// A blank or missing short description is replaced with the community name before the
		// asset is put.
		String sd = homepageAsset.getShortDescription();
		if (sd == null || sd.trim().length() == 0) {
			homepageAsset.setShortDescription(this.getName());
		}

		// put updates the asset
		getSession().put(homepageAsset, new SubProgressMonitor(monitor, 1));
		getSession().remove(homepageAsset);
		homepageAsset.refresh();
	}

	/**
	 * Retrieves all the viewlets defined in the Homepage asset's overview.xml
	 * and stores them in the viewlet map keyed by viewlet id
	 */
	private void fetchViewlets() {
		viewletMap = new HashMap();

		Document document = getOverviewDocument();

		NodeList viewletNodes = document.getElementsByTagName("widget"); //$NON-NLS-1$
		for (int i = 0; i < viewletNodes.getLength(); i++) {
			Node viewletNode = viewletNodes.item(i);
			Node idAttr = viewletNode.getAttributes().getNamedItem("id"); //$NON-NLS-1$
			// Widgets without an id attribute are skipped. With duplicate ids the later widget
			// replaces the earlier one.
			if (idAttr != null) {
				this.viewletMap.put(idAttr.getNodeValue(),
						new RAMHomepageViewlet(viewletNode, this));
			}
		}
	}

	/**
	 * @return Document of overview.xml for homepage asset
	 */
	private Document getOverviewDocument() {
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			// do not resolve external entities or DTDs
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false); //$NON-NLS-1$
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false); //$NON-NLS-1$
			factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false); //$NON-NLS-1$
			factory.setXIncludeAware(false);
			factory.setExpandEntityReferences(false);
			return factory.newDocumentBuilder()
					.parse(this.getOverviewFile());
		} catch (SAXException e) {
			throw new RAMRuntimeException(
					ClientMessages.getString("RAMCommunity.17"), e); //$NON-NLS-1$
		} catch (IOException e) {
			throw new RAMRuntimeException(
					ClientMessages.getString("RAMCommunity.18"), e); //$NON-NLS-1$
		} catch (ParserConfigurationException e) {
			throw new RAMRuntimeException(
					ClientMessages.getString("RAMCommunity.19"), e); //$NON-NLS-1$
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.ibm.ram.common.data.CommunityInformation#setDescription(java.lang.String)
	 */
	public void setDescription(String description) {
		fCommunity.setDescription(description);
		setDirty(true);
	}

	private void clearCommunity() {
		fAdministrators = null;
		fullCommunity = false;
		fAction = RAMAction.UPDATE;
		setInternalCommunity(new CommunityInformation());
		setDirty(false);
	}

	/**
	 * Returns an array of RAMUser which are the current administrators of the community
	 * @return RAMUser[] or empty array if there are none.
	 */
	public RAMUser[] getAdministrators() {
		// Null is replaced with an empty array, so callers never receive null.
		if (fAdministrators == null) {
			fAdministrators = new RAMUser[0];
		}
		return fAdministrators;
	}

	/**
	 * Sets the administrators for a community.
	 * @param administrators array of RAMUser which are to become the new administrators.
	 */
	public void setAdministrators(RAMUser[] administrators) {
		fAdministrators = administrators;
	}

	private void setInternalCommunity(CommunityInformation webServiceCommunity) {
		fCommunity = webServiceCommunity;

	}

	/**
	 * This method exposes the internal WebService bean. - Use carefully!!
	 * 
	 * @return CommunityInformation the internal group
	 * @throws RAMRuntimeException
	 */
	CommunityInformation getInternalCommunityInformation()
			throws RAMRuntimeException {
		if (fCommunity == null) {
			fetchGroup();
		}
		return fCommunity;
	}

	/**
	 * This method returns an internal WebService Community bean.
	 * 
	 * @return CommunitySO
	 * @throws RAMRuntimeException
	 */
	CommunitySO getInternalCommunity() throws RAMRuntimeException {
		if (fullCommunity == false) {
			upgradeCommunity();
		}
		return (CommunitySO) fCommunity;
	}

	/**
	 * A clean community is reloaded wholesale. A dirty one takes the full server bean but copies
	 * over the local id, name and description, so unsaved edits survive the upgrade.
	 */
	private void upgradeCommunity() {
		if (fDirty == false) {
			refresh();
		} else {
			CommunityInformation webServiceCommunity = null;
			try {
				webServiceCommunity = getSession()
						.fetchCommunityFromServer(fCommunity.getId());
			} catch (Exception e) {
				throw new RAMRuntimeException(e.getLocalizedMessage(), e);
			}

			webServiceCommunity.setDescription(fCommunity.getDescription());
			webServiceCommunity.setName(fCommunity.getName());
			webServiceCommunity.setId(fCommunity.getId());

			synchronized (fCommunity) {
				setInternalCommunity(webServiceCommunity);
			}
		}
		// Set after either branch, because refresh runs clearCommunity, which resets this flag to
		// false.
		fullCommunity = true;
	}

	/**
	 * Refreshes this community taking the current meta-data from the server.
	 * @throws RAMRuntimeException
	 */
	public void refresh() throws RAMRuntimeException {
		// The id must be read before clearCommunity, which swaps in an empty bean and so drops the
		// id. Clearing also marks the community clean, removing it from the session cache.
		int id = getId();
		clearCommunity();
		try {
			CommunityInformation community = getSession()
					.fetchCommunityFromServer(id);
			synchronized (fCommunity) {
				setInternalCommunity(community);
			}
		} catch (Exception e) {
			throw new RAMRuntimeException(e.getLocalizedMessage(), e);
		}
	}

	RAMAsset getInternalHomepageAsset() throws RAMRuntimeException {
		if (homepageAsset == null) {
			homepageAsset = new RAMAsset(getSession(),
					getInternalCommunity()
							.getHomepageAsset());
		}
		return homepageAsset;
	}

	private void fetchGroup() throws RAMRuntimeException {
		try {
			// A community not yet on the server (id -1) gets an empty description, so
			// getDescription stops calling back here. No other ids are fetched by this method.
			if (fCommunity.getId() == -1) {
				fCommunity.setDescription(""); //$NON-NLS-1$
				return;
			}

		} catch (Throwable e) {
			throw new RAMRuntimeException(e.getLocalizedMessage(), e);
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.lang.Object#toString()
	 */
	public String toString() {
		if (fCommunity != null) {
			return fCommunity.getName();
		} else {
			return super.toString();
		}
	}

	public RAMSession getSession() {
		return fSession;
	}

	/**
	 * Dirty communities are held in the session cache; clean ones are removed from it.
	 */
	void setDirty(boolean dirtyFlag) {
		fDirty = dirtyFlag;
		if (dirtyFlag) {
			getSession().cache(this);
		} else {
			getSession().uncache(this);
		}
	}

	void setHomepageAssetDirty(boolean dirty) {
		homepageAssetDirty = dirty;
		// Only true is passed on. Clearing the homepage flag leaves the community's own dirty
		// state as it is.
		if (dirty) { // make sure community itself is dirty too
			setDirty(dirty);
		}
	}

	boolean isHomepageAssetDirty() {
		return homepageAssetDirty;
	}
	
	public boolean isDirty() {
		return fDirty;
	}

	/**
	 * Unsaved communities (id -1) are keyed by name, so renaming one changes its key; setName
	 * passes the old name to the session so the entry can be rehashed.
	 */
	String getSessionKey() {
		String ret;
		if (this.getId() != -1) {
			ret = COMMUNITY_HASH_KEY + getId();
		} else {
			ret = NEW_COMMUNITY_HASH_KEY + getName();// new communities are
			// differentiated by name
			// only
		}
		return ret;
	}

	public RAMAction getAction() {
		return fAction;
	}

	public void setAction(RAMAction action) {
		// Only CREATE, UPDATE and DELETE are accepted; any accepted action marks the community
		// dirty.
		if (action == RAMAction.CREATE || action == RAMAction.UPDATE
				|| action == RAMAction.DELETE) {
			fAction = action;
			setDirty(true);
		} else {
			String message = MessageFormat.format(
					ClientMessages.getString("ACTION_NOT_ACCEPTABLE"), //$NON-NLS-1$
					new Object[] { action.getName(),
							this.getClass().getName() });
			throw new RAMRuntimeException(message, true);
		}
	}
}
