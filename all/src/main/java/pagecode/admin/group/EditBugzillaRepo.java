/*
 * Backs an admin page that edits one Bugzilla problem-tracking repository configuration for the
 * selected group. The config name comes from the "dtid" context value and defaults to "newRepo".
 * That default creates a fresh config for the group; any other value is read as the numeric id of
 * a stored config. Edits go to a working copy that is cached in a field and also in the session,
 * under a key built from the group id and config name, so it lasts across requests. The URL getter
 * and setter rebuild and split protocol, host and port on that copy; doUpdateRepo stores it, and
 * doCancel or a save drops the session entries.
 */
package pagecode.admin.group;

import com.ibm.ram.problems.ProblemConstants;
import com.ibm.ram.problems.ProblemException;
import com.ibm.ram.problems.admin.ProblemsAdminServiceImpl;
import com.ibm.ram.problems.bugzilla.BugzillaAdminServiceImpl;
import com.ibm.ram.problems.bugzilla.BugzillaAdminTeamConfig;
import com.ibm.ram.problems.bugzilla.BugzillaConstants;
import com.ibm.ram.problems.util.HttpConstants;
import com.ibm.ram.problems.util.HttpUtil;
import com.ibm.ram.repository.core.IRepositoryAccess;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.UnknownHostException;

import javax.faces.application.FacesMessage;
import javax.faces.component.UIComponent;
import javax.faces.context.FacesContext;
import javax.faces.validator.ValidatorException;
import javax.security.auth.login.LoginException;

public class EditBugzillaRepo extends AdminGroupBase implements BugzillaConstants, ProblemConstants, HttpConstants
{
    /**
     * Config loaded or created at most once per instance; the working copy is made from it, and it
     * is never edited directly.
     */
    private BugzillaAdminTeamConfig             fAdminTeamConfig;
    /**
     * Copy that collects the page's edits; the same object is kept in the session under
     * getSessionKey().
     */
    private BugzillaAdminTeamConfig             fAdminTeamConfigWorkingCopy;
    public static final String WORKING_COPY_ADMIN_CONFIG_KEY = "Working Copy Team Admin Config : "; //$NON-NLS-1$
    /**
     * Config name meaning a repository that is not stored yet; it is also the default when no
     * "dtid" is given.
     */
    private static String NEW_REPO_PARAM = "newRepo";
    private String fSelectedConfigName;

    public EditBugzillaRepo()
    {
        super();
    }

    /**
     * Key is the prefix, then the group id, then "/", then the selected config name. For
     * example, group 12 and dtid "5" give "Working Copy Team Admin Config : 12/5".
     */
    private String getSessionKey()
    {
        int id = getSelectedGroup().getId();
        String dtid = getSelectedConfigName();

        String key = new StringBuilder(WORKING_COPY_ADMIN_CONFIG_KEY).append(id).append('/').append(dtid).toString();
        return key;

    }

    /**
     * Same key shape as getSessionKey but always ends in "newRepo", e.g. group 12 gives "Working
     * Copy Team Admin Config : 12/newRepo", so cleanup can drop the new-repo entry while an
     * existing config is being edited.
     */
    private String getNewParamSessionKey()
    {
        int id = getSelectedGroup().getId();
        String dtid = NEW_REPO_PARAM;

        String key = new StringBuilder(WORKING_COPY_ADMIN_CONFIG_KEY).append(id).append('/').append(dtid).toString();
        return key;
    }

    @SuppressWarnings("restriction")
    public BugzillaAdminTeamConfig getAdminTeamConfigWorkingCopy()
    {
        // Lookup order is field, then session entry, then a fresh working copy of the loaded
        // config, which is put in the session so later requests see the same edits.
        if (fAdminTeamConfigWorkingCopy == null)
        {
        	String key = getSessionKey();
        	Object config = getSessionScope().get(key);
        	if (config instanceof BugzillaAdminTeamConfig)
        	{
        		fAdminTeamConfigWorkingCopy = ((BugzillaAdminTeamConfig) config);
        	}
        	else
        	{
        		try 
        		{
            		fAdminTeamConfigWorkingCopy = (BugzillaAdminTeamConfig) getAdminTeamConfig().createWorkingCopy();
        		} catch (Exception e) {e.printStackTrace();}
        		getSessionScope().put(key, fAdminTeamConfigWorkingCopy);	
        	}
        }

        return fAdminTeamConfigWorkingCopy;
    }

    private String getSelectedGroupIdAsString()
    {
        return String.valueOf(getSelectedGroup().getId());
    }

    /**
     * The group id is passed as a string and parsed back to an int when a new config is created.
     */
    private BugzillaAdminTeamConfig getAdminTeamConfig() throws ProblemException, IOException, ClassNotFoundException,
            IRepositoryAccess.ProblemTrackingRepositoryNotFoundException
    {
        if (fAdminTeamConfig == null)
        {
            fAdminTeamConfig = loadAdminTeamConfig(getSelectedGroupIdAsString());
        }

        return fAdminTeamConfig;
    }

    @Override
    protected void clearContext()
    {

        getSessionScope().remove(getNewParamSessionKey());
        getSessionScope().remove(getSessionKey());
    	fAdminTeamConfig = null;
    	fAdminTeamConfigWorkingCopy = null;

    }

    private BugzillaAdminTeamConfig loadAdminTeamConfig(String groupid) throws IOException, ClassNotFoundException,
            ProblemException, IRepositoryAccess.ProblemTrackingRepositoryNotFoundException
    {
        if (getSelectedConfigName() == null) throw new IOException("What the ???");
        
        BugzillaAdminTeamConfig ret = null;
        // "newRepo" asks the service for a new config for the team; any other name must parse as
        // an int, e.g. "5" loads config 5, and a non-numeric name throws NumberFormatException.
        if (NEW_REPO_PARAM.equals(getSelectedConfigName()))
        {
        	
            int teamid = Integer.parseInt(groupid);
            ret = BugzillaAdminServiceImpl.createAdminTeamConfig(teamid);
        }
        else 
        {

            int id = Integer.parseInt(getSelectedConfigName());
            ret = (BugzillaAdminTeamConfig) ProblemsAdminServiceImpl.loadDefectRepoConfig(id);
        }
        return ret;
    }

    public String getSelectedConfigName()
    {
        // Read once from "dtid", then cached; falls back to "newRepo", so the result is never
        // null.
        if (fSelectedConfigName == null)
        {
            fSelectedConfigName = getRAMContext("dtid");
            if (fSelectedConfigName == null)
            {
                fSelectedConfigName = NEW_REPO_PARAM;
            }
        }
        return fSelectedConfigName;
    }

    public String getSelectedURL()
    {
    	String url = null;
    	if((getAdminTeamConfigWorkingCopy().getProtocal() != null) &&
    			(getAdminTeamConfigWorkingCopy().getHost() != null) &&
    			(getAdminTeamConfigWorkingCopy().getPort()!= null))
    	{
    		url = new StringBuilder(getAdminTeamConfigWorkingCopy().getProtocal()).append("://").
    					append(getAdminTeamConfigWorkingCopy().getHost()).append(":").
    					append(getAdminTeamConfigWorkingCopy().getPort()).append("/").toString();
    	}
    	
    	return url;
    }

	public void setSelectedURL(String selectedURL) {
		String remainingPath = selectedURL;
		int index = remainingPath.indexOf("://");
    	if (index > -1) {
    		getAdminTeamConfigWorkingCopy().setProtocal(remainingPath.substring(0, index));
    		remainingPath = remainingPath.substring((index + "://".length()));
    	}
    	else {
    		// Without "://" the protocol defaults to http and the whole string is treated as host
    		// and port.
    		getAdminTeamConfigWorkingCopy().setProtocal("http");
    	}
    	
    	int colonIndex = remainingPath.indexOf(":");
    	int slashIndex = remainingPath.indexOf("/");
    	// Neither colon nor slash: the rest is the host, and the port defaults to 443 for https or
    	// 80 otherwise.
    	if (colonIndex == -1 && slashIndex == -1) {
    		getAdminTeamConfigWorkingCopy().setHost(remainingPath);
    		getAdminTeamConfigWorkingCopy().setPort("https".equalsIgnoreCase(getAdminTeamConfigWorkingCopy().getProtocal()) ? "443" : "80");
    	}
    	else if (colonIndex == -1) {
    		getAdminTeamConfigWorkingCopy().setHost(remainingPath.substring(0, slashIndex));
    		getAdminTeamConfigWorkingCopy().setPort("https".equalsIgnoreCase(getAdminTeamConfigWorkingCopy().getProtocal()) ? "443" : "80");
    	}
    	else {
    		getAdminTeamConfigWorkingCopy().setHost(remainingPath.substring(0, colonIndex));
    		// the port runs to the first slash, or to the end when there is none
    		getAdminTeamConfigWorkingCopy().setPort(slashIndex == -1 ? remainingPath.substring(colonIndex + 1)
    				: remainingPath.substring(colonIndex + 1, slashIndex));
    	}
    }

    private void save() throws ProblemException, IRepositoryAccess.UserNotFoundException,
            IRepositoryAccess.ProblemTrackingRepositoryNotFoundException
    {
    	ProblemsAdminServiceImpl.storeDefectRepoConfig(getAdminTeamConfigWorkingCopy());
    }

    public String doUpdateRepo() throws ProblemException, IRepositoryAccess.UserNotFoundException,
            IRepositoryAccess.ProblemTrackingRepositoryNotFoundException
    {
    	// A new repo's copy is stored with id -1; an existing config keeps the id it was loaded
    	// with.
    	if (NEW_REPO_PARAM.equals(getSelectedConfigName())) {
    		getAdminTeamConfigWorkingCopy().setId(-1);
    	}
    	
        
    	save();
    	// Both keys are removed after storing so the next edit starts from stored data; unlike
    	// clearContext, the fields are not reset.
    	getSessionScope().remove(getNewParamSessionKey());
        getSessionScope().remove(getSessionKey());
        return "BACK_TO_REPOS";
    }

	public String doCancel()
	{
		clearContext();
		return "BACK_TO_REPOS";
	}

    public void validateWebURL(FacesContext facesContext, UIComponent component, Object value) throws ValidatorException
    {
    	if (value == null) {
    		throw new ValidatorException(new FacesMessage("*required"));
    	}
    	
    	try 
    	{
    		int code = HttpUtil.verifyURL(value.toString()+"enter_bug.cgi");
    		
    		if (code == HttpURLConnection.HTTP_UNAUTHORIZED || code == HttpURLConnection.HTTP_FORBIDDEN) {
    			throw new LoginException("HTTP authentication failed. Invalid username or password.");
    		}
    		else if (code == HttpURLConnection.HTTP_NOT_FOUND) {
    			throw new FileNotFoundException("Page not found : " + value.toString() + "login");
    		}
    	} catch (UnknownHostException e) {
    		FacesMessage facesMsg = new FacesMessage(FacesMessage.SEVERITY_ERROR, "Host not found : " + e.getLocalizedMessage(), "Host not found : " + e.getLocalizedMessage());
    		throw new ValidatorException(facesMsg);
    	} catch (Throwable e) {
    		FacesMessage facesMsg = new FacesMessage(FacesMessage.SEVERITY_ERROR, e.getLocalizedMessage(), e.getLocalizedMessage());
			throw new ValidatorException(facesMsg);
    	}
    	
    	
    	
    }

}
