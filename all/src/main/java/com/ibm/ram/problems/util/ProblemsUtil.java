/*
 * Helpers for problem tracking that look up users, teamspaces and repository configs through the
 * repository access factory, decode stored XML maps, and expand ${ram...} placeholders in message
 * text. resolveParameterizedMessage scans a message and hands each placeholder to
 * resolveRAMVariable, which picks an asset, user, problem or response resolver by prefix. Each
 * resolver matches the whole placeholder exactly and returns it unchanged when nothing matches.
 * Submitter placeholders are rewritten into user placeholders and resolved against the user of the
 * topic or post. The class keeps no state beyond its logger and the URL base page.
 */
package com.ibm.ram.problems.util;

import com.ibm.ram.common.util.ManifestAccessor;
import com.ibm.ram.common.util.UtilitiesCommon;
import com.ibm.ram.defaultprofile.Classification;
import com.ibm.ram.defaultprofile.DescriptorGroup;
import com.ibm.ram.defaultprofile.NodeDescriptor;
import com.ibm.ram.internal.common.util.Utilities;
import com.ibm.ram.problems.Post;
import com.ibm.ram.problems.ProblemConstants;
import com.ibm.ram.problems.ProblemException;
import com.ibm.ram.problems.Topic;
import com.ibm.ram.problems.admin.ProblemTrackingAdminServiceFactory;
import com.ibm.ram.problems.admin.ProblemTrackingRepoConfig;
import com.ibm.ram.repository.assets.IAsset;
import com.ibm.ram.repository.configuration.ConfigurationManager;
import com.ibm.ram.repository.core.CoreUtilities;
import com.ibm.ram.repository.core.IRepositoryAccess;
import com.ibm.ram.repository.core.IRepositoryAccess.ResourceGroupNotFoundException;
import com.ibm.ram.repository.core.IRepositoryAccess.UserNotFoundException;
import com.ibm.ram.repository.sdo.RAMDataRoot;
import com.ibm.ram.repository.sdo.ResourceGroup;
import com.ibm.ram.repository.sdo.User;
import com.ibm.ram.repository.security.IUser;
import com.ibm.ram.repository.security.IUserInformation;

import java.beans.XMLDecoder;
import java.io.ByteArrayInputStream;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

public class ProblemsUtil implements ProblemConstants {

	private static Logger logger = Logger.getLogger ( ProblemsUtil.class ) ;
		
	/**
	 * Checks the level first, so the logger call is skipped when debug logging is disabled.
	 */
	private static void debug ( String message ) {
		if ( logger.isDebugEnabled() ){logger.debug ( message ) ;}		
	}

	/**
	 * Relative page that getProblemsURL appends after the configured server path.
	 */
	private static String PROBLEM_URL_BASE = "assetDetail/discussionTopic.faces"; 

	
	/**
	 * Delegates directly to the repository access instance; the debug line only records that a
	 * query runs.
	 */
	public static User lookupUser ( int userid ) throws UserNotFoundException {
		IRepositoryAccess factory = IRepositoryAccess.FACTORY.getInstance();
		debug ( "Query - getUser") ;
		return factory.getUser( userid ) ;		
		
	}
		
	/**
	 *  Users are stored by teamspace (resource group), so special logic for this
	 * @param groupid
	 */
	private static RAMDataRoot getUserRoot ( int groupid ) {
		
		// Fetches the teamspace with users included. A missing teamspace yields an empty root, so
		// callers get an empty user list instead of an exception.
		IRepositoryAccess factory = IRepositoryAccess.FACTORY.getInstance();
		RAMDataRoot userRoot = null ;
				
		
		try{
					
			debug ( "Query - getResourceGroup") ;
			userRoot = factory.getResourceGroup(groupid, true) ;
			} catch (ResourceGroupNotFoundException e) {			
			userRoot = factory.createEmptyDataRoot() ;
		}	
		
		return userRoot ;				
	}
	
	
	public static ResourceGroup lookupTeamspace ( int id ) throws ResourceGroupNotFoundException {
		IRepositoryAccess factory = IRepositoryAccess.FACTORY.getInstance();
				
		debug ( "Query - getResourceGroup") ;
		// Fetches without users and returns the first resource group in the root; a missing id
		// raises ResourceGroupNotFoundException to the caller.
		RAMDataRoot root =factory.getResourceGroup(id, false) ;
		return root.getResourceGroups().get(0) ;
	}
	
	public static User[]  lookupUsers ( ResourceGroup group ) throws UserNotFoundException {
		// Goes through getUserRoot, so an unknown teamspace gives an empty array.
		RAMDataRoot root = getUserRoot ( group.getId() ) ;
		List users = root.getUsers() ;
		return (User[])users.toArray(new User[users.size()] ) ; 
		
	}
	
	public static ProblemTrackingRepoConfig lookupDefectRepoConfig ( ResourceGroup group, int repoId ) throws ProblemException {
		
		// Looks the config up by repository id alone, through the admin service factory.
		return ProblemTrackingAdminServiceFactory.soleInstance.createDefectTackingAdminService().fetchProblemTrackingRepoConfigById ( repoId ) ;
		
	}
	
	
	public static boolean isRAMVariable ( String var ) {
		// Prefix checks are case-sensitive and only look at the start of the text, so a closing
		// brace is not required here.
		return var.startsWith ( "${ram." ) ;
	}
	
	public static boolean isAssetVariable ( String var ) {
		return var.startsWith ( "${ram.asset" ) ;		
	}

	public static boolean isUserVariable ( String var ) {
		return var.startsWith ( "${ram.user" ) ;		
	}
	
	public static boolean isProbemVariable ( String var ) {
		// Response placeholders share the ${ram.problem prefix, so they are excluded here and
		// resolveRAMVariable routes them to the response resolver instead.
		if ( var.startsWith ( "${ram.problem" ) && ! var.startsWith (  "${ram.problem.response" ) ){
			return true ;
		} 
			
		return false ;
	}	
	
	public static boolean isProbemSubmitterVariable ( String var ) {
		return var.startsWith ( "${ram.problem.submitter" ) ;			
	}
		
	
	public static String convertProblemSubmitterToUserVariable ( String problemSubmitterVar ) {
		// Replaces the 23-character prefix with ${ram.user, so ${ram.problem.submitter.email}
		// becomes ${ram.user.email}.
		int index = "${ram.problem.submitter".length() ;
		return "${ram.user" + problemSubmitterVar.substring(index) ;
	}
	
	
	public static String encodeToXML ( HashMap object ) {		
		return 	Utilities.encodeToXML ( object );
	}
	
	
	public static Map decodeXML ( String xml, HashMap target ){
		// Null or empty XML leaves target untouched. Otherwise the decoded entries are merged into
		// it, overwriting duplicate keys, and target itself is returned.
		if ( xml != null && ! xml.equals ( "" )  ){
		  Map rawData = rawDecode (xml ) ;
		  target.putAll(rawData) ;
		}

		return target ;
	}		
	
	public static Map decodeXML ( Reader xml, HashMap target ){

		// A null reader leaves target untouched; otherwise the decoded entries are merged into
		// target, which is returned.
		if ( xml != null && ! xml.equals ( "" )  ){
		  Map rawData = rawDecode (xml ) ;
		  target.putAll(rawData) ;
		}

				
		return target ;
	}	
	
	
	private static Map rawDecode ( String xml ) {
		
		// The shared decoder is tried first; any runtime failure falls through to
		// java.beans.XMLDecoder below.
		try {
			return Utilities.decodeXML( xml ) ;
		} catch (RuntimeException e ) {}			
		
				
		if ( xml == null ) {return null ;}
		
		ByteArrayInputStream bytearrayIS ;
		try {
			// Encodes as UTF-8 and drops to the platform default charset only if UTF-8 is reported
			// as unsupported.
			bytearrayIS = new ByteArrayInputStream( xml.getBytes("UTF-8") );
		} catch (UnsupportedEncodingException e1) {
			bytearrayIS = new ByteArrayInputStream( xml.getBytes() );	
		
		}
		XMLDecoder decoder = new XMLDecoder(bytearrayIS);
		
		Object obj = decoder.readObject();
		decoder.close();
	
		// The decoded object must be a HashMap, or the cast throws ClassCastException.
		return (HashMap)obj ;
	}
	
	/**
	 * Reader input gets no XMLDecoder fallback, so failures from the shared decoder propagate to
	 * the caller.
	 */
	private static Map rawDecode ( Reader xml ) {
		return Utilities.decodeXML (xml );
		
	}
	
	


	
	public static boolean isProbemResponseVariable ( String var ) {
		// Also true for response submitter placeholders, which resolveProblemResponseVariable
		// handles in its last branch.
		return var.startsWith ( "${ram.problem.response" ) ;			
	}	


	public static boolean isProbemResponseSubmitterVariable ( String var ) {
		return var.startsWith ( "${ram.problem.response.submitter" ) ;			
	}	

	public static String convertProblemResponseSubmitterToUserVariable ( String problemResponseSubmitterVar ) {
		// Replaces the 32-character prefix, so ${ram.problem.response.submitter.name} becomes
		// ${ram.user.name}.
		int index = "${ram.problem.response.submitter".length() ;
		return "${ram.user" + problemResponseSubmitterVar.substring(index) ;
	}
		
	public static String resolveAssetVariable ( IAsset asset, String var ) {

		// Null input returns null. A placeholder not matched below is returned unchanged, braces
		// included.
		if ( var == null || asset == null ) {return null;}
		
		if ( var.equals( "${ram.asset.name}")) {
			var = asset.getName() ;
			
		} else if ( var.equals("${ram.asset.version}")) {
			var = asset.getVersion() ;
			
		} else if ( var.equals("${ram.asset.id}")) {
			var = asset.getId() ;
			
		} else if ( var.equals("${ram.asset.url}")) {
			
			// Starts from the configured server path and lets CoreUtilities append the asset
			// details link to the same builder.
			StringBuilder urlBuf = new StringBuilder(ConfigurationManager.getInstance().getProperty("ram.serverPath")); 
			CoreUtilities.createAssetDetailsLink(asset, urlBuf);
			
			var = urlBuf.toString() ;
			
		} else if ( var.equals("${ram.asset.owner.name}")) {
			IUserInformation[] owners = asset.getOwners() ;
			var = "" ;
			
			// Joins owner names with commas and no trailing comma: owners A and B give "A,B", and
			// no owners give an empty string.
			for ( int i = 0 ; i < owners.length ; i++ ) {
				var += owners[i].getName() ;
				if ( i < owners.length - 1 ){
					var += "," ;
				}
			}			
			return var ;	
			
		} else if ( var.equals("${ram.asset.owner.email}")) {
			IUserInformation[] owners = asset.getOwners() ;
			var = "" ;
			
			for ( int i = 0 ; i < owners.length ; i++ ) {
				var += owners[i].getEmail() ;			
				if ( i < owners.length - 1 ){
					var += "," ;
				}
			}		
			
			return var ;	
			
		} else if ( var.equals("${ram.asset.owner.id}")) {
			IUserInformation[] owners = asset.getOwners() ;
			var = "" ;
			
			for ( int i = 0 ; i < owners.length ; i++ ) {
				var += owners[i].getUid() ;						
				if ( i < owners.length - 1 ){
					var += "," ;
				}
			}		
			
			return var ;				
			
		} else if ( var.equals("${ram.asset.owner.url}")) {			
			var = "TODO OWNERS URLS" ;			
		
		} else if ( var.equals("${ram.asset.community.name}")) {			
			var = asset.getGroup().getName() ;
		
		} else if ( var.equals("${ram.asset.community.id}")) {			
			// Concatenating with an empty string turns the numeric group id into text.
			var =  asset.getGroup().getId() + ""  ;
		
		} else if ( var.equals("${ram.asset.type.name}")) {			
			var =  asset.getTypeStr() ;			
			
		} else if ( var.equals("${ram.asset.categories}")) {			
			// Expands to one line per classification node, as built by getClassification.
			var = getClassification(asset);
		}
				
		
				
		return var ;
	}
		
	/**
	 * Builds one line per node descriptor in each named, non-standard descriptor group, in the
	 * form group : top > ... > node. For each node it follows getGeneral upward to collect the
	 * ancestors, then prints them from the top down. Example: group Domain with node Java, whose
	 * general is Languages, gives "Domain : Languages > Java" and a newline. If the topmost name
	 * is null or empty, the line holds only the group prefix. A null asset or an asset without
	 * classification gives an empty string.
	 */
	private static String getClassification(IAsset asset) {
		StringBuilder buffer = new StringBuilder();
		if(asset != null
				&& asset.getManifestAccessor().getManifest().getClassification() != null) {
			Classification assetClassification = asset.getManifestAccessor().getManifest()
					.getClassification();
			List dgs = assetClassification.getDescriptorGroup();
			Iterator iter = dgs.iterator();
			while (iter.hasNext()) {
				DescriptorGroup dg = (DescriptorGroup) iter.next();
				if(dg.getName() != null && !ManifestAccessor.isStandardDescriptorGroup(dg.getName())) {
					String descGroupName = dg.getName();
					List nds = dg.getNodeDescriptor();
					List nodelist = new ArrayList();
					for (int j=0; j < nds.size(); j++) {
						buffer.append(descGroupName + " : ");
						NodeDescriptor nd = (NodeDescriptor) nds.get(j);
						NodeDescriptor nextup_nd = nd.getGeneral();
						nodelist.add(nd);
						// Walks up the getGeneral chain, so nodelist ends with the topmost
						// ancestor.
						while (nextup_nd != null) {
							nodelist.add(nextup_nd);
							nextup_nd = nextup_nd.getGeneral();
						}

						String topnodeRef = "";
						if (!nodelist.isEmpty()) {
							topnodeRef = ((NodeDescriptor) nodelist.get(nodelist.size() - 1)).getName();
							if (topnodeRef != null && topnodeRef.length() > 0) {
								for (int i = nodelist.size()-1; i >= 0 ; i--) {
									String nodename = ((NodeDescriptor) nodelist.get(i)).getName();
									if (nodename != null && nodename.length() > 0) {
										buffer.append(nodename);
										if (i > 0) {
											buffer.append(" > ");
										}
									}
								}
							}
						}
						buffer.append("\n");
						// Cleared so that the next node starts its own chain.
						nodelist.clear();
					}

				}
			 
			}			
		}

		return buffer.toString();
	}
	
	
	public static String resolveUserVariable ( IUser user, String var ) {

		// Null inputs return null, and unmatched placeholders are returned as given.
		if ( var == null || user == null ) {return null;}
		
		if ( var.equals( "${ram.user.name}")) {
			var = user.getName() ;
			
		} else if ( var.equals("${ram.user.email}")) {
			var = user.getEmail() ;
			
		} else if ( var.equals("${ram.user.id}")) {
			var = user.getUid() ;
		} else if ( var.equals("${ram.user.url}")) {
			var = "TODO Users URL" ;		
					
		}
		return var ;
	}
	
	public static String resolveUserVariable ( User user, String var ) {

		// Same mapping as the IUser overload, except that the id comes from getUserid on the
		// repository User.
		if ( var == null || user == null ) {return null;}
		
		if ( var.equals( "${ram.user.name}")) {
			var = user.getName() ;
			
		} else if ( var.equals("${ram.user.email}")) {
			var = user.getEmail() ;
			
		} else if ( var.equals("${ram.user.id}")) {
			var = user.getUserid() ;
		} else if ( var.equals("${ram.user.url}")) {
			var = "TODO Users URL" ;		
					
		}
		return var ;
	}
	
	public static String resolveProblemVariable ( IAsset asset, Topic topic, String var ) throws ProblemException {


		// Matching is exact and case-sensitive, so only ${ram.problem.Title} with a capital T maps
		// to the title. The asset is used only for the problem URL.
		if ( var == null || topic == null ) {return null;}
		
		try {
			
			if ( var.equals( "${ram.problem.id}")) {
				var = topic.getID() + "" ;			
			} else if ( var.equals( "${ram.problem.Title}")) {
				var = topic.getTitle() ;			
			} else if ( var.equals( "${ram.problem.description}")) {
				var = topic.getDescription() ;			
			} else if ( var.equals( "${ram.problem.url}")) {		
				var = getProblemsURL(asset, topic);
			} else if ( var.equals( "${ram.problem.submitdate}")) {
				var = topic.getSubmissionDate().toString() ;
			} else if ( isProbemSubmitterVariable (  var ) ) {				
				// Submitter placeholders are rewritten to user placeholders and resolved against
				// the topic's user. A UserNotFoundException raised in this block is wrapped in
				// ProblemException.
				var = resolveUserVariable ( topic.getUser() , convertProblemSubmitterToUserVariable ( var ) ) ;			
			}   
		} catch (UserNotFoundException e) {
		   throw  new ProblemException ( e ) ;
		}
		return var ;
		
	}
	
	public static String resolveProblemResponseVariable ( Post post , String var ) throws ProblemException {


		if ( var == null || post == null ) {return null;}
		
		try {
			
			if ( var.equals( "${ram.problem.response.id}")) {
				var = post.getID() + "" ;			
			} else if ( var.equals( "${ram.problem.response.response}")) {
				var = post.getDescription() ;			
			} else if ( var.equals( "${ram.problem.response.submitdate}")) {
				var = post.getSubmissionDate().toString() ;
			} else if ( isProbemResponseSubmitterVariable (  var ) ) {				
				// Same rewrite as for topics but using the post's user; lookup failures are
				// wrapped as ProblemException.
				var = resolveUserVariable ( post.getUser() , convertProblemResponseSubmitterToUserVariable ( var ) ) ;			
			}   
		} catch (UserNotFoundException e) {
		   throw  new ProblemException ( e ) ;
		}
		return var ;
		
	}
			
	
	public static String resolveParameterizedMessage ( IAsset asset, IUser user, Topic topic, Post post, String message ) throws ProblemException{
		// Scans left to right. Text before each ${ram is copied, the placeholder up to the first
		// following } is resolved, and scanning resumes after that brace. Example: "Hi
		// ${ram.user.name}!" with a user named X gives "Hi X!". Unknown placeholders stay as
		// written, and StringBuilder appends a null resolution as the text null.
		if ( message == null ) { return message ; }
		StringBuilder buffer = new StringBuilder() ;
		int curIndex = - 1 ;
		
		while (  ( curIndex = message.indexOf ( "${ram" )) != -1 ) {  //look for ${ram
			
			
			buffer.append( message.substring(0, curIndex )) ;	// append from 0 to the index found  ( exclusive )
			message = message.substring(curIndex) ;				// shorten the message by the start index ( inclusive )
			
			
			int endIndex = -1 ;
			// Each pass consumes text through a closing brace, so the loop always ends. Because
			// the first } found closes the placeholder, nested braces end it at the inner brace.
			if (  ( endIndex = message.indexOf ( "}")) != -1 ){
				
				String var = message.substring( 0 , endIndex + 1 ) ;
				String resolved = resolveRAMVariable (asset , user , topic, post, var) ;
						 
				buffer.append(resolved) ;
				message = message.substring (endIndex+1 ) ;
			} else {
				// no closing brace: keep the rest as literal text
				break ;
			}
		}	
		
		buffer.append( message ) ;
		return buffer.toString(); 
		
	}
	
	public static String resolveParameterizedMessage ( IAsset asset, IUser user, String message ) throws ProblemException{
		// Same scanning as the five-argument overload, but only asset and user placeholders are
		// resolved; problem placeholders pass through as written.
		if ( message == null ) { return message ; }
		StringBuilder buffer = new StringBuilder() ;
		int curIndex = - 1 ;
		
		while (  message.indexOf("${ram") != -1  ) {  //look for ${ram
			
			curIndex = message.indexOf ( "${ram" )  ;
			buffer.append( message.substring(0, curIndex )) ;	// append from 0 to the index found  ( exclusive )
			message = message.substring(curIndex) ;				// shorten the message by the start index ( inclusive )
			
			int endIndex = -1 ;
			if (  ( endIndex = message.indexOf ( "}")) != -1 ){
				
				String var = message.substring( 0 , endIndex + 1 ) ;
				String resolved = resolveRAMVariable ( asset, user, var) ;
						 
				buffer.append(resolved) ;
				message = message.substring (endIndex+1 ) ;
			} else {
				// no closing brace: keep the rest as literal text
				break ;
			}
		}	
		
		buffer.append( message ) ;
		return buffer.toString(); 
		
	}
	
	public static String resolveRAMVariable ( IAsset asset, IUser user, String var ) throws ProblemException {
		// Non-RAM text and placeholders of other kinds come back unchanged.
		if ( var == null ) { return var; }
		
		
		
		if ( isRAMVariable ( var ) ) {
			
			if ( isAssetVariable ( var ) ) {            			
				var = resolveAssetVariable ( asset, var ) ;
				
			} else if ( isUserVariable ( var ) ){			
				var = resolveUserVariable ( user, var ) ;								
			}  												
		} 
		
		return var ;
	}
	
	public static String resolveRAMVariable ( IAsset asset, IUser user, Topic topic, Post post, String var ) throws ProblemException {
		if ( var == null ) { return var; }
		
		
		
		if ( isRAMVariable ( var ) ) {
			
			// Branch order matters: the problem check rejects response prefixes, so response
			// placeholders reach the final branch.
			if ( isAssetVariable ( var ) ) {            			
				var = resolveAssetVariable ( asset, var ) ;
				
			} else if ( isUserVariable ( var ) ){			
				var = resolveUserVariable ( user, var ) ;
								
				
			}  else if ( isProbemVariable( var ) ) {				
				var = resolveProblemVariable ( asset, topic, var ) ;
				
			} else if ( isProbemResponseVariable ( var ) ) {				
				var = resolveProblemResponseVariable ( post, var ) ;
				
			}  												
		} 
		
		return var ;
	}
	
	public static String getProblemsURL( IAsset asset,  Topic topic)
	{
		// Joins the configured server path, the discussion topic page, the asset query parameters
		// and a tid parameter that carries the topic id.
		StringBuilder urlBuff = new StringBuilder(ConfigurationManager.getInstance().getProperty("ram.serverPath"));  
		
        urlBuff.append(PROBLEM_URL_BASE);
        CoreUtilities.appendAssetQueryParms(asset, true, urlBuff);
        UtilitiesCommon.appendQueryParm("tid", topic.getID(), false, urlBuff);   
        return  urlBuff.toString();
        
	}

}
