/*
 * Loads a profile user for a uid and decides whether it is shown in compact form. doGet stores the
 * request, looks the profile up through ProfileUserFactory on behalf of the session's logged-in
 * user or the anyuser account, and sets the compact flag from the "rendering" parameter. getUser
 * and isCompact compute the same values lazily when doGet has not run. getUserImageURL joins the
 * configured server path with the profile's image path.
 */
package com.ibm.ram.repository.web.preview;

import com.ibm.ram.repository.configuration.ConfigurationManager;
import com.ibm.ram.repository.internal.preview.user.IProfileUser;
import com.ibm.ram.repository.internal.preview.user.ProfileUserFactory;
import com.ibm.ram.repository.security.IUser;
import com.ibm.ram.repository.web.security.Login;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/**
 * Class to load and present user information
 *
 */
public class UserPreviewBean extends HttpServlet {
	HttpServletRequest request;
	/**
	 * Null until doGet or getUser loads it; after that, getUser returns this cached value without
	 * looking it up again.
	 */
	private IProfileUser user;
	private Boolean compact;

	  protected void doGet(HttpServletRequest request, HttpServletResponse response)
			    throws ServletException, IOException {
		 setRequest(request);
		 String uid = request.getParameter("uid");
		 
		 user = ProfileUserFactory.getInstance().getProfileUser(uid, getRAMUser());
		 String rendering = request.getParameter("rendering");
		 compact = "compact".equals(rendering);
	  }
	  
	  /**
	   * Uses the session's "loginUser" Login, refreshed against this request; with no login, it
	   * falls back to the "ram.anyuser" account.
	   */
	  private IUser getRAMUser(){
			IUser user = null;
			HttpSession session = getRequest().getSession();	
			Login login = (Login) session.getAttribute("loginUser");	
			if(login == null){				
				user = com.ibm.ram.repository.security.SecurityManager.getManager().getUser("ram.anyuser");
			}else{
				user = login.refreshUser(getRequest(), false);
			}	
			return user;
	  }
	  
	  /**
	    * Reads the user information for a given ID
	    * 
	    * @return IProfileUser
	    */
	  public IProfileUser getUser() {
			if(user == null){
				// A "uid" request attribute takes precedence over the "uid" query parameter.
				String uid = (String)getRequest().getAttribute("uid");
				if(uid == null){
					uid = getRequest().getParameter("uid");
				}
				
				user = ProfileUserFactory.getInstance().getProfileUser(uid, getRAMUser());			
			}				
			return user;
	  }
	

	  /**
	    * Gets the HttpServletRequest from the jsp
	    * 
	    * @return the HttpServletRequest
	    */
	  public HttpServletRequest getRequest() {
	    return request;
	  }

	  /**
	    * Sets the HttpServletRequest in the preview bean
	    * 
	    * @param request
	    */
	  public void setRequest(HttpServletRequest request) {
	    this.request = request;
	  }

	  /**
	    * Gets the complete URL of the user image
	    * 
	    * @return the user image URL
	    */
	  public String getUserImageURL() {
	    String src = getPathToWebWar();
	    String imagePath = getUser().getImageURL();
	    
	    // Joins the paths only when the server path ends in '/' and the image path is relative and
	    // starts with '/'; for example, "/ram/" plus "/img/u.png" gives "/ram/img/u.png". In every
	    // other case, including a null image path, the image path is returned unchanged.
	    if (imagePath != null && src.charAt(src.length()-1)=='/' && imagePath.charAt(0) == '/' &&
	        !(imagePath.startsWith("http:") || imagePath.startsWith("https:")))
	      imagePath = imagePath.substring(1);
	    else
	      return imagePath;
	    
	    return new StringBuilder(src).append(imagePath).toString();
	  }
	  
	  private String getPathToWebWar() {
	    return ConfigurationManager.getInstance().getProperty("ram.serverPath");
	  }
	  
	  public boolean isCompact(){
		  // A null flag means doGet has not run, so it is read once from the "rendering" parameter
		  // and cached.
		  if(compact == null){
			  String rendering = getRequest().getParameter("rendering");
			  compact = "compact".equals(rendering);			  
		  }
		  return compact;
	  }
}
