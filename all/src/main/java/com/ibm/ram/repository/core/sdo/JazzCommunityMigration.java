/*
 * JazzCommunityMigration moves old connection entries, stored as problem tracking repository rows,
 * into OAuth friend consumers. migrate loads the rows through a JDBC mediator and decodes each
 * row's metadata with JazzRepoConfig. It reads the server's rootservices document to find the
 * request, authorization and access token URLs, then stores a consumer through OAuthProvider under
 * the current session user. Two sets that live for one call stop a consumer key or normalized URL
 * from being registered twice. Each row that is registered, skipped as a repeat or rejected as
 * already existing is deleted and committed at once, so an exception from a later row does not
 * undo earlier deletions.
 */
package com.ibm.ram.repository.core.sdo;

import com.ibm.ram.problems.admin.AdminTeamConfig;
import com.ibm.ram.problems.admin.AdminTeamConfigMetadata;
import com.ibm.ram.problems.util.ProblemsUtil;
import com.ibm.ram.repository.core.IRepositoryAccess;
import com.ibm.ram.repository.core.RepositorySessionHandler;
import com.ibm.ram.repository.internal.xml.binding.XmlBindingHelper;
import com.ibm.ram.repository.internal.xml.binding.jfs.RootServices;
import com.ibm.ram.repository.oauth.OAuthProvider;
import com.ibm.ram.repository.sdo.ProblemTrackingRepository;
import com.ibm.ram.repository.sdo.RAMDataRoot;
import com.ibm.ram.repository.sdo.SDOPackage;
import com.ibm.team.jfs.app.oauth.OAuthRequestException;
import com.ibm.websphere.sdo.mediator.JDBCMediator;
import com.ibm.websphere.sdo.mediator.exception.MediatorException;
import com.ibm.websphere.sdo.mediator.jdbc.ConnectionWrapper;
import com.ibm.websphere.sdo.mediator.jdbc.JDBCMediatorFactory;
import com.ibm.websphere.sdo.mediator.jdbc.exception.InvalidMetadataException;

import java.net.MalformedURLException;
import java.net.URL;
import java.sql.SQLException;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import net.oauth.OAuthServiceProvider;

import org.apache.log4j.Logger;

@SuppressWarnings("nls")
class JazzCommunityMigration {
	
	private static final Logger LOGGER = Logger.getLogger(JazzCommunityMigration.class); 
	
    /**
     * Subquery text handed to the mediator so its graph holds only PTREPO rows of this one type,
     * with the columns the migration reads.
     */
    private static final String JAZZ_CONNECTION_MIGRATION_SQL = new StringBuilder(" (SELECT PTR_ID, PTR_NAME, PTR_DESCRIPTION, PTR_TYPE, PTR_METADATA")
            .append("   FROM RAMSCHEMA.PTREPO WHERE PTR_TYPE = 6)").toString();
     
	
	/**
	 * cw must be an open connection; repos deletes and commits each handled row on that
	 * connection. An InvalidMetadataException is logged and the method returns normally. An
	 * SQLException is rethrown wrapped in RepositoryException, and a MediatorException is passed
	 * to repos.throwRepositoryException.
	 */
	@SuppressWarnings({ "unchecked" })
	static void migrate(ConnectionWrapper cw, RAMSchemaAccess repos) {
		try {
			// The metadata comes from the teamspace query, but the SQL fragment narrows the rows
			// that fill the graph.
			JDBCMediator ptrmediator = JDBCMediatorFactory.soleInstance.createMediator(JDBCMetaData.getProblemTrackingRepositoriesByTeamspaceQuery(),
	                SDOPackage.eINSTANCE.getRAMDataRoot(),
	                JAZZ_CONNECTION_MIGRATION_SQL,
	                cw);
	    
	        RAMDataRoot dataRoot = (RAMDataRoot) ptrmediator.getGraph();
	        Set<String> migratedKeys = new HashSet<String>();
	        Set<String> migratedURLS = new HashSet<String>();
	        for(Iterator<ProblemTrackingRepository> iter = dataRoot.getProblemTrackingRepositories().iterator(); iter.hasNext(); ) {
	        	ProblemTrackingRepository ptrepo = iter.next();
	        	boolean commitRepo = false;
	        	JazzRepoConfig jazzConnection = null;
	        	try {
	        		jazzConnection = new JazzRepoConfig(ptrepo);
	        		String oauthRequestUrl = null;
	        		String oauthAuthUrl = null;
	        		String oauthAccessUrl = null;
	        		String url = jazzConnection.getUrl();
	        		if(!url.endsWith("/")) {
	        			url = url + '/';
	        		}
	        		// The check uses the row's own key, but the sets are filled from the stored
	        		// info, so a later row matching either the key or the URL is skipped.
	        		if(!migratedKeys.contains(jazzConnection.getConsumerKey()) && !migratedURLS.contains(url)) {
		        		String rootServicesUrl = url + "rootservices";
		        		try {
			        		XmlBindingHelper bindingHelper = new XmlBindingHelper();
			        		RootServices rs = bindingHelper.createBinding(RootServices.class, rootServicesUrl);
			        		if(rs != null) {
			        			// Defaults to an empty string so that a missing base does not put
			        			// the text "null" in front of relative endpoints.
			        			String xmlBase = rs.getXmlBase() == null ? "" : rs.getXmlBase();
			        			
			        			// check for request, auth and access token urls and make them absolute if they aren't already
			        			try {
									new URL(rs.getOAuthRequestTokenUrl());
									oauthRequestUrl = rs.getOAuthRequestTokenUrl();
								} catch (MalformedURLException e) {
									oauthRequestUrl = xmlBase + rs.getOAuthRequestTokenUrl();
								}
			        			try {
				        			new URL(rs.getOAuthUserAuthorizationUrl());
									oauthAuthUrl = rs.getOAuthUserAuthorizationUrl();
			        			} catch (MalformedURLException e) {
			        				oauthAuthUrl = xmlBase + rs.getOAuthUserAuthorizationUrl();
			        			}
			        			try {
				        			new URL(rs.getOAuthAccessTokenUrl());
									oauthAccessUrl = rs.getOAuthAccessTokenUrl();
			        			} catch (MalformedURLException e) {
			        				oauthAccessUrl = xmlBase + rs.getOAuthAccessTokenUrl();
			        			}
			        			
			        		}
		        		} catch (OAuthRequestException e) {
		        			// ignore failure to get services; url may not be valid
		        		} catch (IllegalArgumentException iae) {
		        			// bad server type; ignore it
		        		}
		        		// When rootservices could not be read or returned null, all three
		        		// endpoints are still null here and the consumer is stored with them null.
		        		IRepositoryAccess.OAuthFriendServerInfo info = OAuthProvider.getInstance().generateFriendInfo(jazzConnection.getConsumerKey(), 
		        				jazzConnection.getName(),  
		        				jazzConnection.getDescription(), 
		        				jazzConnection.getConsumerSecret(), 
		        				false, 
		        				url, 
		        				new OAuthServiceProvider(oauthRequestUrl, 
		    							oauthAuthUrl, 
		    							oauthAccessUrl)); 
		        		info.setServerType(IRepositoryAccess.OAuthFriendServerInfo.FriendServerType.jazzServer);
		        		info.setJazzRootServicesURL(rootServicesUrl);
		        		// Throws EntryAlreadyExistsException when the key or URL is already
		        		// registered; the catch below treats that as done and deletes the row.
		        		OAuthProvider.getInstance().storeConsumer(RepositorySessionHandler.getRepositorySessionHandler().getCurrentUser(), info);
		        		// Recorded only after a successful store, so a failed store does not block
		        		// a later row with the same key or URL.
		        		migratedKeys.add(info.getConsumerKey());
		        		migratedURLS.add(info.getFriendURL());
		        		commitRepo = true;
	        		} else {
	        			// already migrated with the same key or url; just drop the old entry
	        			commitRepo = true;
	        		}
	        	} catch (IRepositoryAccess.EntryAlreadyExistsException e) {
	        		// Logs the URL as stored in the row, without the trailing slash that was
	        		// added.
	        		LOGGER.error("Can't migrate Jazz Connection because one already exists with either consumer key " 
	        				+ jazzConnection.getConsumerKey() + " or url " + jazzConnection.getUrl());
	        		commitRepo =  true;
	        	} finally {
	        		// Any other exception leaves commitRepo false, so that row stays in the table;
	        		// the exception then propagates after this block and ends the loop.
	        		if(commitRepo) {
	        			repos.deleteProblemTrackingRepository(ptrepo);
	        			repos.commitConnectionWrapper();
	        		}
	        	}
	        }
		} catch (InvalidMetadataException e) {
			LOGGER.error("Couldn't migrate Jazz Connections", e);
		} catch (SQLException se) {
			throw new IRepositoryAccess.RepositoryException(se);
		} catch (MediatorException me) {
			repos.throwRepositoryException(me);
		}		
	}
	
	/**
	 * Reads the old Jazz connection settings stored in a problem tracking repository's metadata.
	 */
	private static class JazzRepoConfig extends AdminTeamConfig {
		/**
		 * Decodes the row's XML metadata into AdminTeamConfigMetadata before the superclass
		 * constructor wraps it.
		 */
		public JazzRepoConfig(ProblemTrackingRepository ptrepo) {
			super((AdminTeamConfigMetadata) ProblemsUtil.decodeXML(ptrepo.getMetadata(), new AdminTeamConfigMetadata()));
		}

		@Override
		public String getType() {
			return "Jazz";
		}

		/**
		 * Casts whatever the metadata holds under key; a value that is not a String raises
		 * ClassCastException.
		 */
		private String get(String key) {
			return (String) getMetadata().get(key);
		}

		public String getUrl() {
			return get("URL");
		}

		public String getConsumerKey() {
			return get("CONSUMER_KEY");
		}

		public String getConsumerSecret() {
			return get("CONSUMER_SECRET");
		}
	}
	
}
