package com.ibm.ram.internal.client.util;

import com.ibm.ram.client.RAMSession;
import com.ibm.ram.common.data.AssetAttribute;
import com.ibm.ram.common.data.CommunityInformation;
import com.ibm.ram.common.data.RelationshipType;
import com.ibm.ram.common.data.RepositoryIdentification;
import com.ibm.ram.common.data.exception.RAMException;
import com.ibm.ram.common.data.exception.RAMRuntimeException;
import com.ibm.ram.internal.client.AbstractRAMClient;
import com.ibm.ram.internal.client.RAMServiceException;
import com.ibm.ram.internal.common.data.AssetTypeSO;

import java.io.File;
import java.io.IOException;
import java.rmi.RemoteException;
import java.util.HashMap;
import java.util.Map;

import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.resource.ResourceSet;

/**
 * Keeps the data that the sessions of one repository and user share (asset types, communities,
 * relationship types, attributes, category schemas), read from the server on first use and read
 * again after a session changed them.
 */
public class SessionManager {

	private static final SessionManager INSTANCE = new SessionManager();

	private final Map<String, SessionStore> stores = new HashMap<String, SessionStore>();

	public static SessionManager getSessionManager() {
		return INSTANCE;
	}

	private static String key(AbstractRAMClient client) {
		return client.getWebServerPath() + '\n' + client.getUserName();
	}

	/**
	 * The same key as that of the session's client.
	 */
	private static String key(RAMSession session) {
		return session.getWebServerURL() + '\n' + session.getRAMServerLoginid();
	}

	private SessionStore getStore(AbstractRAMClient client) {
		return getStore(key(client));
	}

	private synchronized SessionStore getStore(String key) {
		SessionStore store = stores.get(key);
		if (store == null) {
			store = new SessionStore();
			stores.put(key, store);
		}
		return store;
	}

	/**
	 * @return the store of the session's repository, which the session is then counted in
	 */
	public synchronized SessionStore getSessionStore(RAMSession session) {
		SessionStore store = getStore(key(session));
		store.sessions.add(session);
		return store;
	}

	public ResourceSet createCachedResourceSet(AbstractRAMClient client, Map<URI, URI> serverToLocalURIs, File localStorageFolder) {
		return client.createCachedResourceSet(serverToLocalURIs, localStorageFolder);
	}

	public String[] copySchemasToLocalOS(AbstractRAMClient client, String[] schemaURIs, File localStorageFolder) throws IOException, RAMRuntimeException {
		return client.copySchemasToLocalOS(schemaURIs, localStorageFolder);
	}

	public AssetTypeSO[] getAssetTypeCache(AbstractRAMClient client) throws RemoteException, RAMException, RAMServiceException {
		SessionStore store = getStore(client);
		synchronized (store) {
			if (store.assetTypes == null) {
				store.assetTypes = client.getRAM1Webservice().getAllAssetTypes();
			}
			return store.assetTypes;
		}
	}

	public CommunityInformation[] getCommunitiesCache(AbstractRAMClient client) throws RemoteException, RAMException, RAMServiceException {
		SessionStore store = getStore(client);
		synchronized (store) {
			if (store.communities == null) {
				store.communities = client.getRAM1Webservice().getMemberGroups();
			}
			return store.communities;
		}
	}

	public RelationshipType[] getRelationshipTypeCache(AbstractRAMClient client) throws RemoteException, RAMException, RAMServiceException {
		SessionStore store = getStore(client);
		synchronized (store) {
			if (store.relationshipTypes == null) {
				store.relationshipTypes = client.getRAM1Webservice().getAllAssetRelationTypes();
			}
			return store.relationshipTypes;
		}
	}

	public AssetAttribute[] getAssetAttributeCache(AbstractRAMClient client) throws RemoteException, RAMException, RAMServiceException {
		SessionStore store = getStore(client);
		synchronized (store) {
			if (store.attributes == null) {
				store.attributes = client.getRAM1Webservice().getAllAttributes();
			}
			return store.attributes;
		}
	}

	public String[] getAllCatgeorySchemaURIs(AbstractRAMClient client) throws RemoteException, RAMException, RAMServiceException {
		SessionStore store = getStore(client);
		synchronized (store) {
			if (store.categorySchemaURIs == null) {
				store.categorySchemaURIs = client.getRAM1Webservice().getAllClassificationSchemaURI();
			}
			return store.categorySchemaURIs;
		}
	}

	/**
	 * @return the repository's unique ID, its web server path and the user logged in
	 */
	public RepositoryIdentification getIdentification(AbstractRAMClient client) {
		SessionStore store = getStore(client);
		synchronized (store) {
			if (store.identification == null) {
				String id;
				try {
					id = client.getRAM1Webservice().getUniqueID();
				} catch (Exception e) {
					throw new RAMRuntimeException(e.getLocalizedMessage(), e);
				}
				store.identification = new RepositoryIdentification(id, client.getWebServerPath(), client.getUserName());
			}
			return store.identification;
		}
	}

	/**
	 * Drops the shared data that the event says changed, so it is read again.
	 */
	public void handleSessionModificationEvent(RAMSessionModificationEvent event) {
		SessionStore store = getStore(key(event.getSession()));
		synchronized (store) {
			if (event.isAssetTypesModified()) {
				store.assetTypes = null;
			}
			if (event.isCommunitiesModified()) {
				store.communities = null;
			}
			if (event.isRelationshipTypesModified()) {
				store.relationshipTypes = null;
			}
			if (event.isAttributesModified()) {
				store.attributes = null;
			}
			if (event.isCategorizationsModified()) {
				store.categorySchemaURIs = null;
			}
		}
	}

	/**
	 * Forgets the session; the data of its repository goes with the last session using it.
	 */
	public synchronized void releaseSession(RAMSession session) {
		String key = key(session);
		SessionStore store = stores.get(key);
		if (store != null) {
			store.sessions.remove(session);
			if (store.sessions.isEmpty()) {
				stores.remove(key);
			}
		}
	}
}
