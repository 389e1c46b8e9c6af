package com.ibm.ram.repository.iwd;

import com.ibm.ram.common.data.AssetIdentification;
import com.ibm.ram.common.util.ManifestAccessor;
import com.ibm.ram.common.util.ManifestAccessor.CustomAttribute;
import com.ibm.ram.internal.json.JsonUtil;
import com.ibm.ram.problems.ProblemSDOConstants;
import com.ibm.ram.repository.assets.AssetManager;
import com.ibm.ram.repository.assets.IAsset;
import com.ibm.ram.repository.core.IRepositoryAccess;
import com.ibm.ram.repository.core.IRepositoryAccess.AssetNotFoundException;
import com.ibm.ram.repository.core.IRepositoryAccess.ProblemTrackingRepositoryNotFoundException;
import com.ibm.ram.repository.sdo.Entitlement;
import com.ibm.ram.repository.sdo.ProblemTrackingRepository;
import com.ibm.ram.repository.sdo.RAMDataRoot;
import com.ibm.ram.repository.sdo.SDOFactory;
import com.ibm.ram.repository.security.IInternalUser;
import com.ibm.ram.repository.security.IUser;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

/**
 * This class can be used to get information about servers registered with RAM,
 * or to add new servers.
 */
public class IWDConnectionManager {

	/**
	 * Holder idiom: lazy, thread-safe creation on the first getInstance call.
	 */
	private static class IWDConnectionManagerInstance {
		private static final IWDConnectionManager _instance = new IWDConnectionManager();
	}

	public static IWDConnectionManager getInstance() {
		return IWDConnectionManagerInstance._instance;
	}

	private IWDConnectionManager() {
		
	}

	/**
	 * Store IWD server information in RAM using its problem tracking repository
	 * features.
	 * Only RAM Global Administrators are allowed to perform this operation.
	 */	
	public void addIWDServer(IWDServer server, IUser user) {
		if (server != null) {
			user.assertEntitled(com.ibm.ram.repository.security.SecurityManager.getManager().getConsoleGroup(), Entitlement.ADMIN_LITERAL);
			IInternalUser iUser = (IInternalUser) user;
			
			IRepositoryAccess repo = IRepositoryAccess.FACTORY.getInstance();
			RAMDataRoot ramData = repo.createEmptyDataRoot();

			ProblemTrackingRepository ptRepository = SDOFactory.eINSTANCE.createProblemTrackingRepository();
			// The type is stored as the enum ordinal. Reordering ConnectionType would change which
			// stored rows getIWDServers treats as IWD connections.
			ptRepository.setConnection_type(ProblemSDOConstants.ConnectionType.IWD.ordinal());
			ptRepository.setDescription(server.getDescription());
			// console teamspace
			ptRepository.setGroupId(1);
			ptRepository.setOwnerId(iUser.getDBUserId());
			ptRepository.setName(server.getName());
			// The whole server is stored as JSON. convertPTRepoToIWDServer reads URL, user and
			// password back from it. Key, name and description come from the repository columns
			// instead.
			ptRepository.setMetadata(JsonUtil.getGson().toJson(server));
			
			ramData.getProblemTrackingRepositories().add(ptRepository);
			repo.applyProblemTrackingUpdates(ramData);
		}
	}

	/**
	 * Update the name and description of a problem tracking connection. 
	 * Only RAM Global Administrators are allowed to perform this operation.
	 * 
	 * Note that the server to be updated is expected to have a non-empty key value. The key value
	 * will be used as the database ID value.
	 * 
	 * @param server the server to update
	 * @param user the RAM user initiating the call
	 */
	public void updateServer(IWDServer server, IUser user) throws NumberFormatException, ProblemTrackingRepositoryNotFoundException {
		user.assertEntitled(com.ibm.ram.repository.security.SecurityManager.getManager().getConsoleGroup(), Entitlement.ADMIN_LITERAL);
		
		IRepositoryAccess repo = IRepositoryAccess.FACTORY.getInstance();
		RAMDataRoot ramData = repo.getProblemTrackingRepositoryById(Integer.parseInt(server.getKey()));

		// Only the first repository in the lookup result is updated.
		ProblemTrackingRepository ptRepository = ramData.getProblemTrackingRepositories().get(0);
		ptRepository.setDescription(server.getDescription());
		ptRepository.setName(server.getName());
		// Metadata is rewritten from the passed server, so the URL and credentials are replaced
		// too, not just the name and description.
		ptRepository.setMetadata(JsonUtil.getGson().toJson(server));		
			
		repo.applyProblemTrackingUpdates(ramData);
	}

	/**
	 * Delete a problem tracking connection.
	 * Only RAM Global Administrators are allowed to perform this operation.
	 * 
	 * @param key the database ID of the problem tracking connection to delete
	 * @param user the RAM user initiating the call
	 */	
	public void deleteIWDServer(String key, IUser user) throws ProblemTrackingRepositoryNotFoundException {		
		user.assertEntitled(com.ibm.ram.repository.security.SecurityManager.getManager().getConsoleGroup(), Entitlement.ADMIN_LITERAL);
			
		IRepositoryAccess repo = IRepositoryAccess.FACTORY.getInstance();
		// key must parse as an int, as in updateServer.
		RAMDataRoot ramData = repo.getProblemTrackingRepositoryById(Integer.parseInt(key));		
		ProblemTrackingRepository ptRepository = ramData.getProblemTrackingRepositories().get(0);
		repo.deleteProblemTrackingRepository(ptRepository);
	}
	
	/**
	 * Get the IWD servers for which RAM has a problem tracking repository.
	 */		
	public Collection<IWDServer> getIWDServers() {
		// Never returns null. The list is empty when no IWD connection exists, and other
		// connection types in the same teamspace are skipped.
		List<IWDServer> serverList = new ArrayList<IWDServer>();
		
		IRepositoryAccess repo = IRepositoryAccess.FACTORY.getInstance();
		// console teamspace
		RAMDataRoot ramData = repo.getProblemTrackingRepositoriesByTeamspace(1);
		for (ProblemTrackingRepository ptRepo : ramData.getProblemTrackingRepositories()) {
			if (ptRepo.getConnection_type() == ProblemSDOConstants.ConnectionType.IWD.ordinal()) {
				IWDServer server = convertPTRepoToIWDServer(ptRepo);
				serverList.add(server);
			}			
		}
		
		return serverList;		
	}
	
	/**
	 * Retrieve a list of problem tracking connections that the current asset is valid for.  We do this by 
	 * looking at the manifest of the asset (not the problem tracking repository).
	 * 
	 * @param assetId the asset to check
	 * @param user the RAM user initiating the call
	 * @return the servers the asset may be published to
	 * @throws AssetNotFoundException
	 */
	public List<IWDServer> getAvailableIWDServers(AssetIdentification assetId, IUser user) throws AssetNotFoundException {
		List<IWDServer> target = null;
		
		IAsset asset = AssetManager.getInstance().getAsset(user, assetId);

		
		ManifestAccessor ma = asset.getManifestAccessor();
		ma.initializeCustomAttributes(true, Collections.EMPTY_LIST);
		CustomAttribute availableConnectionsCA = null;
		Collection<CustomAttribute> customAttributes = ma.getCustomAttributes().values();
		for(CustomAttribute ca : customAttributes) {
			// This is the attribute written by IWDPolicy.setConnectionAvailability. Only the first
			// attribute with this name is used.
			if (IWDPolicy.AVAILABLE_CONNECTION_KEYS_ATTRIBUTE_NAME.equals(ca.getName())) {
				availableConnectionsCA= ca;
				break;
			}
		}
		
		if (availableConnectionsCA != null) {			
			List<String> availableConnections = availableConnectionsCA.getUnrestrictedAttributeValues();
			target = new ArrayList<IWDServer>();
			Collection<IWDServer> availableServers = getIWDServers();			
			for (IWDServer server : availableServers) {
				// Keys are compared as strings, so stored values must equal String.valueOf of the
				// repository id exactly, e.g. "12", not "012".
				if (availableConnections.contains(server.getKey())) {
					target.add(server);
				}
			}
		} else {
			// no list of servers was found -> no target servers
			target = Collections.emptyList();			
		}
		
		// The result is empty when the attribute is missing or lists no registered key. In the
		// missing case the list is immutable.
		return target;
	}
	
		
	/**
	 * key must parse as an int. The first repository for that id is converted whatever its
	 * connection type.
	 */
	public IWDServer getIWDServer(String key) throws ProblemTrackingRepositoryNotFoundException {
		IRepositoryAccess repo = IRepositoryAccess.FACTORY.getInstance();
		RAMDataRoot ramData = repo.getProblemTrackingRepositoryById(Integer.parseInt(key));
		ProblemTrackingRepository ptRepo = ramData.getProblemTrackingRepositories().get(0);
		return convertPTRepoToIWDServer(ptRepo);
	}
	

	/**
	 * Returns null for a null repository. The constructor trims name, description and URL, so a
	 * null in any of them throws NullPointerException.
	 */
	private IWDServer convertPTRepoToIWDServer(ProblemTrackingRepository ptRepo) {
		IWDServer server = null;
		if (ptRepo != null) {
			IWDServer tempServer = JsonUtil.getGson().fromJson(ptRepo.getMetadata(), IWDServer.class);
			server = new IWDServer(ptRepo.getId(), ptRepo.getName(), ptRepo.getDescription(), tempServer.getUrl(), tempServer.getUser(), tempServer.getPassword());			
		}	
		return server;
	}
	
	/**
	 * This is also the JSON shape stored as repository metadata. The name, description and URL
	 * setters trim and throw on null, while user and password are kept as given. key has no
	 * setter: only the full constructor or Gson sets it.
	 */
	public static class IWDServer {
		private String key;
		private String name;
		private String description;
		private String url;
		private String user;
		private String password;
		
		/**
		 * Needed by Gson when reading stored metadata.
		 */
		public IWDServer() {
		}		

		public IWDServer(int key, String name, String description, String url, String user, String password) {
			// The int repository id is kept as its decimal string, e.g. 12 becomes "12".
			this.key = String.valueOf(key);
			this.name = name.trim();
			// the description is optional: an empty one is stored as null
			this.description = description == null ? null : description.trim();
			this.url = url.trim();
			this.user = user;
			this.password = password;
		}

		public String getKey() {
			return key;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name.trim();
		}

		public String getDescription() {
			return description;
		}

		public void setDescription(String description) {
			this.description = description.trim();
		}

		public String getUrl() {
			return url;
		}

		public void setUrl(String url) {
			this.url = url.trim();
		}

		public String getUser() {
			return user;
		}

		public void setUser(String user) {
			this.user = user;
		}

		public String getPassword() {
			return password;
		}

		public void setPassword(String password) {
			this.password = password;
		}
	}

}
