/*
 * Returns asset types as a JSON array sorted by name in the session locale. doGet reads the
 * optional "gid" parameter. Without it, the list is every type from AssetTypeManager except the
 * system types. With it, the list is the types of the resource group that the number resolves to.
 * The chosen AssetType list is copied into AssetTypeSO objects, sorted with a Collator from
 * getLocale, serialized with JsonUtil's Gson and written as the whole response body.
 */
package com.ibm.ram.repository.web;

import com.ibm.ram.common.util.RAMmessageException;
import com.ibm.ram.common.util.UtilitiesCommon;
import com.ibm.ram.internal.common.data.AssetTypeSO;
import com.ibm.ram.internal.common.util.SessionHandler;
import com.ibm.ram.internal.json.JsonUtil;
import com.ibm.ram.repository.core.AssetTypeManager;
import com.ibm.ram.repository.core.IRepositoryAccess;
import com.ibm.ram.repository.core.RepositorySessionHandler;
import com.ibm.ram.repository.sdo.AssetType;
import com.ibm.ram.repository.sdo.ResourceGroup;
import com.ibm.ram.repository.util.DataUtilities;

import java.io.IOException;
import java.io.PrintWriter;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;

public class AssetTypeServlet extends HttpServlet {
	
	private static Logger logger = Logger.getLogger(AssetTypeServlet.class);

	private static final long serialVersionUID = 1L;

	protected void doGet(HttpServletRequest request, HttpServletResponse response)
			throws ServletException, IOException {
		response.setContentType("text/html;charset=UTF-8;");
		response.setHeader("Cache-Control", "no-cache");
		response.setCharacterEncoding("UTF-8");

		String groupId = request.getParameter("gid");
		List<AssetType> iAssetTypes = null;
		// A missing or empty gid means no community filter, so only the system-type check limits
		// the result.
		if (UtilitiesCommon.isEmptyString(groupId)) {
			List<AssetType> allAssetTypes = AssetTypeManager.getInstance().getAssetTypes();
			iAssetTypes = new ArrayList<AssetType>();
			for (AssetType assetType : allAssetTypes) {
				if (!AssetTypeManager.isSystemType(assetType)) {
					iAssetTypes.add(assetType);
				}
			}
		} else {
			ResourceGroup community = null;
			try {
				// A non-numeric gid ends the request with RAMmessageException "Invalid group". An
				// id of -1 skips the lookup, so community stays null and null is what reaches
				// getAssetTypes.
				int id = Integer.parseInt(groupId);
				if (id != -1) {
					// The group fetched by id is not used directly: the first entry of its nested
					// resource groups is the community whose types are listed.
					community = IRepositoryAccess.FACTORY.getInstance().getResourceGroup(id).getResourceGroups().get(0);
				}

			} catch (NumberFormatException e) {
				throw new RAMmessageException("Invalid group");
			} catch (IRepositoryAccess.ResourceGroupNotFoundException e) {
				throw new RAMmessageException("Invalid group - not exist");
			}

			iAssetTypes = AssetTypeManager.getInstance().getAssetTypes(community);
		}
		
		// The sort and the JSON below act on the copied AssetTypeSO array.
		AssetTypeSO [] assetTypes  = DataUtilities.copy(iAssetTypes.toArray(new AssetType [iAssetTypes.size()]),null);
		
		// sort by name using the session locale
		Arrays.sort(assetTypes, new Comparator() {
				// One Collator per request, built from the session locale, so names order by that
				// language's rules rather than by raw character codes.
				private Collator collator = Collator.getInstance(getLocale());
				public int compare(Object o1, Object o2) {
					return collator.compare(((AssetTypeSO) o1).getName(), ((AssetTypeSO) o2).getName());
				}
			});
		
		String result = JsonUtil.getGson().toJson(assetTypes);
		if (logger.isDebugEnabled()) {
			logger.debug(result);
		}
	    PrintWriter out = response.getWriter();
	    if (result != null)
	    	out.write(result);
	    out.close();
	}
	
	 /**
	  * The locale comes from the repository session handler for the current request, not from the
	  * HTTP request headers.
	  */
	 private Locale getLocale(){
	    	SessionHandler sh = RepositorySessionHandler.getSessionHandler(); 
	    	return sh.getLocale();
	    }
	
}
