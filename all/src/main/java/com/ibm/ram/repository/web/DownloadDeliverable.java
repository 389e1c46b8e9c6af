/*
 * Serves a zip download for one asset named by the "guid/version" tail of the request URL, merged
 * with the archives of related assets. doGet parses the URL, looks up the asset, sets zip headers
 * and hands a response-backed ZipOutputStream to downLoadAll. downLoadAll copies the asset's own
 * archive, then, by asset type, walks a relationship tree and copies the archives of matching
 * related assets. Two lists travel through the recursion: visitedFiles holds entry names already
 * written, so the first entry with a name wins, and assetIds holds "guid/version" keys already
 * handled. Failures become HTTP 500 responses through respondError, and the whole request is
 * bracketed as a long-running operation on the session.
 */
package com.ibm.ram.repository.web;

import com.ibm.fsearch.InvalidQueryException;
import com.ibm.fsearch.search.FacetSelection;
import com.ibm.ram.common.data.AssetIdentification;
import com.ibm.ram.common.util.InputStreamInformation;
import com.ibm.ram.common.util.UtilitiesCommon;
import com.ibm.ram.devops.DevOpsManager;
import com.ibm.ram.internal.common.util.DownloadArtifactUtil;
import com.ibm.ram.internal.common.util.FacetConverter;
import com.ibm.ram.internal.rest.RAMRestException;
import com.ibm.ram.internal.rest.RequestStatus;
import com.ibm.ram.io.zip.ZipEntry;
import com.ibm.ram.io.zip.ZipInputStream;
import com.ibm.ram.io.zip.ZipOutputStream;
import com.ibm.ram.repository.assets.AssetManager;
import com.ibm.ram.repository.assets.AssetRelationshipTree;
import com.ibm.ram.repository.assets.AssetRelationshipTree.AssetNode;
import com.ibm.ram.repository.assets.IAsset;
import com.ibm.ram.repository.core.IRepositoryAccess.AssetNotFoundException;
import com.ibm.ram.repository.security.IUser;
import com.ibm.ram.repository.web.security.Login;
import com.ibm.ram.repository.web.security.RAMServletFilter;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.servlet.Servlet;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.log4j.Logger;

/**
 * Servlet implementation class DownloadDeliverable
 */
public class DownloadDeliverable extends HttpServlet  implements Servlet{
  private static Logger logger = Logger.getLogger(DownloadDeliverable.class);
  private static final long serialVersionUID = 1L;
  /**
   * Marker searched for in the request URL; everything after its first occurrence is read as
   * "guid/version".
   */
  public static String downloadDeliverableURI = "/deliverable/";   //$NON-NLS-1$
	/**
	 * Created on first use by getDevOpsManager and then reused by this servlet instance for later
	 * requests.
	 */
	private DevOpsManager devOpsManager;

  

  @Override
  protected void doHead(HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException {
	  
	  // HEAD runs the same work as GET, including fetching every asset archive.
	  doGet(req,resp);
  }

  
  


  @Override
  protected void doGet(HttpServletRequest req, HttpServletResponse resp) throws ServletException {
	 
	    ZipOutputStream zipOutputStream = null;
	    // Runs before the try block, so anything thrown here is not turned into an error response
	    // by the handlers below.
	    final IUser user = getUser(req);
	    //get the request parameters
	    int reqBaseLength = downloadDeliverableURI.length();
	    // For example, ".../deliverable/abc/1.0" gives assetURI "abc/1.0".
	    int reqBase = req.getRequestURL().toString().indexOf(downloadDeliverableURI);
	    String assetURI = req.getRequestURL().toString().substring(reqBase+reqBaseLength);
	    HttpSession session = req.getSession();
	    // Paired with endLongRunningOperation in the finally block, which runs on success, on
	    // every caught error and on the early returns.
	    RAMServletFilter.startLongRunningOperation(session);
	    try {
	    	if (UtilitiesCommon.isEmptyString(assetURI))
	    		throw new RAMRestException("Invalid asset deliverable URL."); //$NON-NLS-1$

	    	// split drops trailing empty strings, so "abc/1.0/" still gives two parts, while
	    	// "abc", "/abc/1.0" or "abc/1.0/x" are rejected.
	    	String[] paths = assetURI.split("/");  //$NON-NLS-1$
	    	if (paths.length !=2)
	    		throw new RAMRestException("Invalid asset deliverable URL."); //$NON-NLS-1$
	    	
	    	String packageGuid = paths[0];
	    	String packageVersion = paths[1];
               
	    	//get package
	    	IAsset asset = getAsset(user, packageGuid, packageVersion);

	    	//set Header
	    	setHeader(req, resp, asset);
	    	
	    	// Created only after setHeader, because headers must be in place before any body bytes
	    	// commit the response.
	    	zipOutputStream = new ZipOutputStream(resp.getOutputStream()); 
	    	
	    	//write all downloaded content to the zip output stream
	    	downLoadAll(user, asset, zipOutputStream);
	    	

      }
      catch (RAMRestException e)
      {
        // A lookup failure in getAsset also lands here, since getAsset rethrows it as
        // RAMRestException. If zip bytes have already been flushed, respondError can only log, and
        // the client receives a truncated archive.
        respondError(resp, user.getName(), HttpServletResponse.SC_INTERNAL_SERVER_ERROR, e.getMessage(), e);
        return;
      }
      catch (AssetNotFoundException e)
      {
        respondError(resp, user.getName(), HttpServletResponse.SC_INTERNAL_SERVER_ERROR, e.getMessage(), e);
        return;
      }
      catch (IOException e)
      {
        respondError(resp, user.getName(), HttpServletResponse.SC_INTERNAL_SERVER_ERROR, e.getMessage(), e);
        return;
      }
      finally {
    	  // Closing writes the end of the zip archive to the response.
    	  if (zipOutputStream != null){
    		  try {
    			  zipOutputStream.close();
			} catch (IOException e) {
				respondError(resp, user.getName(), HttpServletResponse.SC_INTERNAL_SERVER_ERROR, e.getMessage(), e);
			}
    	  }
    	  try {
			RAMServletFilter.endLongRunningOperation(session);
    	  }
    	  catch (Exception e){
    		  respondError(resp, user.getName(), HttpServletResponse.SC_INTERNAL_SERVER_ERROR, e.getMessage(), e);
    	  }
      }
  }




  /**
   * Builds "name-version" from the trimmed name and version, with whitespace runs replaced by
   * underscores. For example, name "My App" and version " 1.0 " become "My_App-1.0". The
   * Content-Disposition value comes from DownloadArtifactUtil with a ".zip" extension, chosen per
   * User-Agent.
   */
  private void setHeader(HttpServletRequest req, HttpServletResponse resp, IAsset asset) {
	resp.setContentType("application/zip");
  resp.setCharacterEncoding("UTF-8"); //$NON-NLS-1$
    
    // Set the content header based on the browser agent.
    String ua = req.getHeader("User-Agent"); //$NON-NLS-1$
    String suggestedFileName = new StringBuilder(asset.getName().trim()).append("-").append(asset.getVersion().trim()).toString(); //$NON-NLS-1$ //$NON-NLS-2$
    suggestedFileName = suggestedFileName.replaceAll("\\s+", "_"); //$NON-NLS-1$  //$NON-NLS-2$
    // The object only carries the suggested file name and content type here; no stream is
    // attached.
    InputStreamInformation isInfo = new InputStreamInformation(null, -1L, false, suggestedFileName, Long.MIN_VALUE, null, "application/zip"); //$NON-NLS-1$
    String cd = DownloadArtifactUtil.getContentDisposition(isInfo.getFilename(), ".zip", ua, isInfo, 0L, true); //$NON-NLS-1$
    resp.setHeader("Content-Disposition", cd); //$NON-NLS-1$

  }

	/**
	 * The root asset is copied first, so its entries win over same-named entries from related
	 * assets. Its id is seeded into assetIds so the tree walk does not add it again. Deliverable
	 * or package types walk deliverable relationships, environment types walk environment
	 * relationships, and any other type gets only its own archive.
	 */
	private void downLoadAll(IUser user, IAsset asset, ZipOutputStream zipOutputStream) throws RAMRestException, AssetNotFoundException, NullPointerException, IOException {
		List<String> visitedFiles = new ArrayList<String>();
		List<String> assetIds = new ArrayList<String>();
	

		//download current package
		downloadAsset(zipOutputStream, asset, user, visitedFiles);
		assetIds.add(new StringBuilder(asset.getAssetIdentification().getGUID()).append("/").append(asset.getAssetIdentification().getVersion()).toString()); //$NON-NLS-1$
		
		if (DevOpsManager.isDeliverableType(asset.getTypeStr()) || getDevOpsManager().isPackageType(asset.getTypeStr(),asset.getGroupStr())){
			downloadDeliverable(asset, user, zipOutputStream, visitedFiles, assetIds);
		}
		else if (DevOpsManager.isEnvironmentType(asset.getTypeStr())){
			downloadEnvironment(asset, user, zipOutputStream, visitedFiles, assetIds);
		}
	}

	/**
	 * Filters the relationship tree with one OR'd "fType" facet per deliverable or package type.
	 * It follows "Environment For" as well as the three relationships used for deliverables. Only
	 * nodes whose type is in the same combined list are downloaded.
	 */
	private void downloadEnvironment(IAsset asset, IUser user, ZipOutputStream zipOutputStream, List<String> visitedFiles, List<String> assetIds) throws AssetNotFoundException, IOException, RAMRestException  {
		List<FacetSelection> facetSelections = new ArrayList<FacetSelection>();
		List<String> types = new ArrayList<String>();
		types.addAll(Arrays.asList(DevOpsManager.DELIVERABLE_TYPE_LIST));
		types.addAll(getDevOpsManager().getPackageTypeList());
		for (String type:types){
			FacetSelection facet = new FacetSelection(
					"fType", FacetConverter //$NON-NLS-1$
							.convertFacetName(type));
			facet.setOrQuery(true);
			facetSelections.add(facet);
		}
		AssetRelationshipTree relationshipTree;
		try {
			String[] relationships = {"Environment For" , "Depends on", "Artifact" , "Infrastructure"}; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			// -1 and null are passed exactly as given.
			relationshipTree = new AssetRelationshipTree(user, asset.getAssetIdentification().getGUID(), asset.getAssetIdentification().getVersion(), -1, null, facetSelections, Arrays.asList(relationships));
			AssetNode[] nodes = relationshipTree.getChildren();
			for (AssetNode node : nodes) {
				downloadNode(user, node, zipOutputStream, visitedFiles, assetIds, types);
			}
		} catch (InvalidQueryException e) {
			// A query error is only logged; the archive is finished with whatever entries were
			// already written.
			logger.error(e.getMessage(),e);
		}		
	}

	/**
	 * Uses only the package type list, both as the tree facet filter and as the set of types to
	 * download. Unlike downloadEnvironment, it does not follow "Environment For".
	 */
	private void downloadDeliverable(IAsset asset, IUser user, ZipOutputStream zipOutputStream, List<String> visitedFiles, List<String> assetIds) throws AssetNotFoundException, IOException, RAMRestException  {
		List<FacetSelection> facetSelections = new ArrayList<FacetSelection>();
		List<String> types = new ArrayList<String>();
		types.addAll(getDevOpsManager().getPackageTypeList());
		List<String> downloadTypes = new ArrayList<String>();
		downloadTypes.addAll(getDevOpsManager().getPackageTypeList());
		String[] downloadTypesArray = downloadTypes.toArray(new String[downloadTypes.size()]);
		for (String type:types){
			FacetSelection facet = new FacetSelection(
					"fType", FacetConverter //$NON-NLS-1$
							.convertFacetName(type));
			facet.setOrQuery(true);
			facetSelections.add(facet);
		}
		AssetRelationshipTree relationshipTree;
		try {
			String[] relationships = {"Depends on", "Artifact" , "Infrastructure"}; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			relationshipTree = new AssetRelationshipTree(user, asset.getAssetIdentification().getGUID(), asset.getAssetIdentification().getVersion(), -1, null, facetSelections, Arrays.asList(relationships));
			AssetNode[] nodes = relationshipTree.getChildren();
			for (AssetNode node : nodes) {
				downloadNode(user, node, zipOutputStream, visitedFiles, assetIds, Arrays.asList(downloadTypesArray));
			}
		} catch (InvalidQueryException e) {
			logger.error(e.getMessage(),e);
		}		
	}

	/**
	 * Recursive depth-first walk. A node whose "guid/version" is already in assetIds is not
	 * downloaded again, but its children are still visited. A node is downloaded only when its
	 * type string exactly equals one of downloadTypes. Its full asset is then fetched again by id
	 * before copying.
	 */
	private void downloadNode(IUser user, AssetNode node, ZipOutputStream zipOutputStream, List<String> visitedFiles, List<String> assetIds, List<String> downloadTypes) throws AssetNotFoundException, IOException, RAMRestException {
		String guid = node.getAsset().getAssetIdentification().getGUID();
		String version = node.getAsset().getAssetIdentification().getVersion();
		String id = new StringBuilder(guid).append("/").append(version).toString(); //$NON-NLS-1$

		// download each asset only once
		if (!assetIds.contains(id)) {
			assetIds.add(id);
			
			
			for (String type : downloadTypes) {
				if (type.equals(node.getAsset().getTypeStr())) {
					IAsset childAsset = getAsset(user, node.getAsset()
							.getAssetIdentification().getGUID(), node.getAsset()
							.getAssetIdentification().getVersion());
					downloadAsset(zipOutputStream, childAsset, user, visitedFiles);
				}
			}
		}

		AssetNode[] childNodes = node.getChildren();
		if (childNodes != null) {
			// A child of type "Component" is neither downloaded nor descended into. Nodes passed
			// in directly from the tree roots are not filtered this way.
			for (AssetNode childNode : childNodes) {
				//do not download children of components
				if (!"Component".equals(childNode.getAsset().getTypeStr())){ //$NON-NLS-1$
					downloadNode(user, childNode, zipOutputStream, visitedFiles, assetIds, downloadTypes);
				}
			}
		}
	}

	/**
	 * Streams the asset's archive and re-emits each entry whose name is not yet in visitedFiles.
	 * Skipped entries are never read; getNextEntry moves past them. The 100000-byte buffer is
	 * reused for every copied entry.
	 */
	private void downloadAsset(ZipOutputStream zipOutputStream, IAsset asset, IUser user, List<String> visitedFiles)
			throws AssetNotFoundException, IOException {
		ZipInputStream zipInputStream = null;
		byte[] bytes = new byte[100000];
		InputStreamInformation isInfo = null;
		try{
			isInfo = AssetManager.getInstance().downloadAsset(user, asset, RequestStatus.ALWAYS_RETURN_STATUS, true);
			if (isInfo != null){
				InputStream is = isInfo.getIs();
				if (is != null){
					zipInputStream = new ZipInputStream(is);
					ZipEntry newEntry = null;
					while((newEntry = zipInputStream.getNextEntry()) != null){
						//copy entries from downloaded zip					
						if (!visitedFiles.contains(newEntry.getName())){
							visitedFiles.add(newEntry.getName());
							ZipEntry tmpEntry = ZipEntry.createZipEntry(newEntry);
							zipOutputStream.putNextEntry(tmpEntry);
							// The two false flags are passed as given; closing the streams is left
							// to the finally block below.
							UtilitiesCommon.copyStreams(zipInputStream, zipOutputStream, bytes, false, false, null);
							zipOutputStream.closeEntry();
							zipInputStream.closeEntry();
						}
					}
				}
			}
		}
		finally {
			// Both the zip wrapper and the underlying stream are closed. Close failures are only
			// logged, so an error thrown in the try block is not replaced by one from closing.
			if (zipInputStream != null){
				try{
					zipInputStream.close();
				}
				catch (IOException e){
					logger.error(e.getMessage(), e);
				}
			}

			if (isInfo != null && isInfo.getIs() != null){
				try{
					isInfo.getIs().close();
				}
				catch (IOException e){
					logger.error(e.getMessage(), e);
				}
			}		
			
		}
	}

	/**
	 * Converts AssetNotFoundException into RAMRestException with the same message, so callers
	 * report a missing asset the same way as a bad URL.
	 */
	private IAsset getAsset(IUser user, String packageGuid,
			String packageVersion) throws RAMRestException {
		AssetIdentification identification = new AssetIdentification(packageGuid, packageVersion);
		IAsset asset;
		try {
			asset = AssetManager.getInstance().getAsset(user, identification);
			return asset;
		} catch (AssetNotFoundException e) {
			throw new RAMRestException(e.getMessage());
		}
	}

  /**
   * Get user from the session.
   * 
   * @param request - the HTTP request
   * @return the associated IUser
   */
  private IUser getUser(HttpServletRequest request)
  {
    HttpSession session = request.getSession();
    // Reads the Login stored under "loginUser" and refreshes it from this request.
    Login login = (Login)session.getAttribute("loginUser"); //$NON-NLS-1$
    // Refresh the user using the request.
    return login.refreshUser(request, false);
  }
  
  /**
   * Error message is created as follows:<br>
   * <br>
   * errorMessage = message + "\r\n";<br>
   * errorMessage.append(e.getMessage());<br>
   * An error message is also logged with a prefix of "User="<br>
   * followed by the user name, the message passed in and the exception.<br>
   * The error is only sent if the response is not yet committed.
   * @param resp - The HTTP response.
   * @param userName - The name of the user, used for logging.
   * @param httpErrorCode - The HTTP error code to use.
   * @param message - The error message created based on the exception.
   * @param e - The exception that occurred, can be null. e.getMessage() will be appended to the error message.
   */
  private void respondError(HttpServletResponse resp,
                            String        userName,
                            int           httpErrorCode, 
                            String        message, 
                            Throwable     e)
  {
    // 404 and 403 are logged only at debug level; every other code is logged as an error with the
    // stack trace.
    if (httpErrorCode != HttpServletResponse.SC_NOT_FOUND && httpErrorCode != HttpServletResponse.SC_FORBIDDEN)
    {
      logger.error("User=" + userName + ":" + message, e);  //$NON-NLS-1$  //$NON-NLS-2$
    }
    else
    {
      if (logger.isDebugEnabled())
        logger.debug("User=" + userName + ":" + message, e);  //$NON-NLS-1$  //$NON-NLS-2$
    }
    
    StringBuffer errorMessage = new StringBuffer();
    // doGet passes e.getMessage() as message, so the text appears twice. For example, "Invalid
    // asset deliverable URL." becomes "Invalid asset deliverable URL.\r\nInvalid asset deliverable
    // URL.".
    errorMessage.append(message + "\r\n");  //$NON-NLS-1$
    if (e != null)
      errorMessage.append(e.getMessage());
    
    try
    {
      // Once the response is committed, for instance after zip data was flushed, no error status
      // can be sent, and the failure exists only in the log.
      if (!resp.isCommitted())
        resp.sendError(httpErrorCode, errorMessage.toString());
    }
    catch (IOException e1)
    {
      logger.error("Error sending error response to client. Response code:" + //$NON-NLS-1$
                   httpErrorCode + " message=" + errorMessage);  //$NON-NLS-1$
    }
  }
  
	/**
	 * Lazy instantiation of the DevOpsManager
	 * 
	 * @return DevOpsManager
	 */
	private DevOpsManager getDevOpsManager() {
		if (devOpsManager == null) {
			devOpsManager = new DevOpsManager();
		}
		return devOpsManager;
	}


}
