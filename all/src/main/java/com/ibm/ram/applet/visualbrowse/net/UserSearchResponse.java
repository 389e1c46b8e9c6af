/*
 * Looks up user details by id. The caller sets ids on the object from getSearchUserRequest, and
 * getSearchResult sends it as JSON through the inherited getResponse and parses the reply into
 * UserInformation records.
 */
package com.ibm.ram.applet.visualbrowse.net;

import com.ibm.ram.applet.common.net.ServerAccess;
import com.ibm.ram.client.RAMCredentials;
import com.ibm.ram.common.data.UserInformation;
import com.ibm.ram.internal.common.util.VisualBrowseServletAccessor;
import com.ibm.ram.internal.json.JsonUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;

public class UserSearchResponse extends ServerAccess {
	
	private UserInformation[] searchResult;
	private UserSearchRequest searchUserRequest = null;
	
	public UserSearchResponse(URL url, RAMCredentials creds) {
		super(url, creds);
	}

	public UserSearchResponse(VisualBrowseServletAccessor accessor) {
		super(accessor, "/findAssets/user"); //$NON-NLS-1$
	}

	/**
	 * Gson writes uid as a JSON array of the ids to look up.
	 */
	public static class UserSearchRequest {
		private String[] uid;
		public String[] getUid() {
			return uid;
		}
		public void setUid(String[] uid) {
			this.uid = uid;
		}
	}
	
	public UserSearchRequest getSearchUserRequest() {
		if (searchUserRequest == null) {
			searchUserRequest = new UserSearchRequest();
		}
		return searchUserRequest;
	}

	/**
	 * Sends nothing and returns null until getSearchUserRequest has been called. After that, each
	 * call queries the server again and overwrites searchResult, so changed ids take effect on the
	 * next call.
	 */
	public UserInformation[] getSearchResult() throws IOException{
		if (searchUserRequest != null) {
			InputStreamReader in = new InputStreamReader (getResponse(getRequestInput()), "UTF-8"); //$NON-NLS-1$
            BufferedReader br = new BufferedReader(in);
            StringBuffer buf = new StringBuffer();
            try {
                String input;
                while ((input = br.readLine()) != null) {
                	buf.append(input);
                }
            } finally {
                br.close();
            }
	        // The lines are joined without breaks before Gson parses the array.
	        searchResult = JsonUtil.getGson().fromJson(buf.toString(), UserInformation[].class);
		}
		return searchResult;
	}
	
	private String getRequestInput() {
		if ( searchUserRequest != null)
			return JsonUtil.getGson().toJson(searchUserRequest);
		return null;
	}
}
