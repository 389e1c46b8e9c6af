/*
 * Backs a JSF form that edits a ClearQuest-style admin team connection: every getter and setter
 * reads or writes the CQAdminTeamConfig working copy passed to the constructor, so the page edits
 * that object in place. Schema and database lists come from a lazily created CQAdminService and
 * are cached per bean. The schema decides which databases are fetched, so a schema change through
 * the value-change handler first wipes the database, credentials, URL and cached database list.
 * validateWebURL probes the entered URL over HTTP and returns a user-facing message, or null when
 * no problem was detected.
 */
package pagecode.admin.group;

import com.ibm.ram.problems.cq.CQAdminService;
import com.ibm.ram.problems.cq.CQAdminServiceFactory;
import com.ibm.ram.problems.cq.CQAdminTeamConfig;
import com.ibm.ram.problems.util.HttpUtil;
import com.ibm.ram.repository.web.bundles.WebMessages;

import java.net.HttpURLConnection;
import java.net.UnknownHostException;
import java.text.MessageFormat;

import javax.faces.event.ValueChangeEvent;

import org.apache.log4j.Logger;

public class CQConnection {
	private CQAdminService fAdminService;
	private boolean fValidateConnection;
	/**
	 * Filled from the admin service on the first getAllSchemas call and kept for the life of this
	 * bean.
	 */
	private String[] fAllSchemas;
	/**
	 * Databases for the current schema; clearDatabase resets it to null so the next
	 * getAllDatabases call fetches again.
	 */
	private String[] fAllDatabases;
	private boolean fDisplayingWarning;
	private static Logger logger = Logger.getLogger(CQConnection.class);
	private static String NONE = "none"; //$NON-NLS-1$
	

	public CQConnection(CQAdminTeamConfig workingConfig)
	{
		// Not copied: every later edit lands directly on the caller's config object.
		fAdminTeamConfigWorkingCopy = workingConfig;
	}

	// *** Begin JSF navigation -- getter/setter methods called from JSF ***

	public boolean isValidateConnectionVar() {
		return fValidateConnection;
	}

	public void setValidateConnectionVar(boolean validateConnection) {
		fValidateConnection = validateConnection;
	}

	public String getSelectedName() {
		String selectedName = null;
		if (getAdminTeamConfigWorkingCopy().getName() != null) {
			selectedName = getAdminTeamConfigWorkingCopy().getName();
		}
		return selectedName;
	}

	/**
	 * A null value always passes the guard, so clearing a field is never skipped.
	 */
	public void setSelectedName(String selectedName) {
		// Avoid unneeded setting
		if (selectedName == null
				|| !selectedName.equals(getAdminTeamConfigWorkingCopy().getName())) {
			getAdminTeamConfigWorkingCopy()
				.setName(selectedName);
			
		}
	}

	public String getSelectedDescription() {
		String selectedDescription = null;
		if (getAdminTeamConfigWorkingCopy().getDescription() != null) {
			selectedDescription = getAdminTeamConfigWorkingCopy().getDescription();
		}
		return selectedDescription;
	}

	public void setSelectedDescription(String selectedDescription) {
		// Avoid unneeded setting
		if (selectedDescription == null
				|| !selectedDescription.equals(getAdminTeamConfigWorkingCopy().getDescription())) {
			getAdminTeamConfigWorkingCopy()
				.setDescription(selectedDescription);
		}
	}

	/**
	 * Declared to throw, but every failure is caught and logged here, so callers get null or
	 * whatever value was found before the failure.
	 */
	public String getSelectedDatabase() throws Exception {
		String selectedDatabase = null;
		try {
			// Return the current value if there is one
			if (getAdminTeamConfigWorkingCopy().getDatabase() != null) {
				selectedDatabase = getAdminTeamConfigWorkingCopy().getDatabase();
			} else {
				// No database selected yet; fall back to the first available one
				if (getAllDatabases().length > 0) {
					// Return the first database listed
					selectedDatabase = getAllDatabases()[0];
					// Store it in the working copy as well
					setSelectedDatabase(selectedDatabase);
				}
			}
		}
		catch (Throwable e) {
			logger.error(e.getLocalizedMessage(), e);
		}
		return selectedDatabase;
	}

	public void setSelectedDatabase(String selectedDatabase) {
		// Avoid unneeded setting
		if (selectedDatabase == null
				|| !selectedDatabase.equals(getAdminTeamConfigWorkingCopy().getDatabase())) {
			getAdminTeamConfigWorkingCopy()
				.setDatabase(selectedDatabase);
		}
	}

	public String getSelectedURL() {

		return getAdminTeamConfigWorkingCopy().getURL();
	}

	public void setSelectedURL(String selectedURL) {
		// Avoid unneeded setting
		if (selectedURL == null || !selectedURL.equals(getAdminTeamConfigWorkingCopy().getURL())) {
			// massageURL ensures a trailing / and a protocol prefix
			String URL = selectedURL == null ? null : massageURL(selectedURL);
			
			getAdminTeamConfigWorkingCopy().setURL(URL);
		}
	}
	
	/**
	 * Returns null both when the probe is fine and for any status code not handled below; only
	 * null URL, 401/403, 404, unknown host or other failures produce text.
	 */
	public String validateWebURL() {
		String message = null;
		
		if (getSelectedURL() == null) {
			message = WebMessages.getString("form_admin_problem_connection_bean_25"); //$NON-NLS-1$
		}
		else {
			try {
				// The stored URL is massaged again so a value set directly on the working copy
				// still gets a trailing slash and protocol.
				String URL = massageURL(getSelectedURL());
				
				int code = HttpUtil.verifyURL(URL + "login"); //$NON-NLS-1$
				
				switch (code) {
				case HttpURLConnection.HTTP_UNAUTHORIZED:
				case HttpURLConnection.HTTP_FORBIDDEN:
					message = WebMessages.getString("form_admin_problem_connection_bean_27"); //$NON-NLS-1$
					break;
				case HttpURLConnection.HTTP_NOT_FOUND:
					message = WebMessages.getString("form_admin_problem_connection_bean_28") + URL + "login"; //$NON-NLS-1$
					break;
				}
				
			} catch (UnknownHostException uhe) {
				String messagePattern = WebMessages.getString("form_admin_problem_connection_bean_30"); //$NON-NLS-1$
				message = MessageFormat.format(messagePattern, uhe.getLocalizedMessage());
				
			} catch (Throwable e) {
				message = e.getLocalizedMessage();
			}
		}
		
		return message;
	}

	private String massageURL(Object value) {
		String URL	= value.toString();
		if( ! URL.endsWith("/") ) { //$NON-NLS-1$
			URL += "/"; //$NON-NLS-1$
		}
		if( URL.indexOf("://") == -1 ) { //$NON-NLS-1$
			URL = "http://" + URL; //$NON-NLS-1$
		}
		return URL;
		
	}

	public String[] getAllDatabases() throws Exception {
		if (fAllDatabases == null) {
			// A null, "none" or empty schema skips the service call and caches an empty array,
			// which also stays cached until clearDatabase runs.
			if( getSelectedSchema() != null && ! NONE.equals(getSelectedSchema()) && ! "".equals(getSelectedSchema()) ) { //$NON-NLS-1$
				fAllDatabases = getAdminService().getAllDatabases(getSelectedSchema());
			}
			else {
				fAllDatabases = new String[0];
			}
		}
		return fAllDatabases; 
	}

	public String getPassword() {
		return getAdminTeamConfigWorkingCopy().getPassword();
	}

	public void setPassword(String password) {
		if (password == null
				|| !password.equals(getAdminTeamConfigWorkingCopy().getPassword())) {
			getAdminTeamConfigWorkingCopy().setPassword(password);
		}

	}

	public String getUserName() {
		return getAdminTeamConfigWorkingCopy().getUserName();
	}

	public void setUserName(String userName) {
		// Avoid unneeded setting
		if (userName == null || !userName.equals(getAdminTeamConfigWorkingCopy().getUserName())) {
			getAdminTeamConfigWorkingCopy().setUserName(userName);
		}

	}

	public String getSelectedSchema() {
		String schema = null;
		if (getAdminTeamConfigWorkingCopy().getSchema() != null) {
			schema = getAdminTeamConfigWorkingCopy().getSchema();
		}
		return schema;
	}

	public void setSelectedSchema(String selectedSchema) {
		getAdminTeamConfigWorkingCopy().setSchema(selectedSchema);
	}

	/**
	 * Non-String values and a re-selection of the current schema are ignored, so credentials and
	 * URL survive an unchanged submit.
	 */
	public void handleSchemaComboValueChange(ValueChangeEvent valueChangedEvent) {
		Object newValue = valueChangedEvent.getNewValue();
		if (newValue instanceof String) {
			if (!newValue.equals(getAdminTeamConfigWorkingCopy().getSchema())) {
				// We are changing schemas
				// Clear the following fields as they may be obsolete now
				clearDatabase();
				
				// Set the new schema
				setSelectedSchema(newValue.toString());
			}
			
		}
	}

	/**
	 * Username, password and URL are cleared along with the database, so after a schema change the
	 * user must re-enter them.
	 */
	private void clearDatabase() {
		if (fAdminTeamConfigWorkingCopy != null) {
			getAdminTeamConfigWorkingCopy().setDatabase(null);
			fAllDatabases = null;
			getAdminTeamConfigWorkingCopy().setUserName(null);
			getAdminTeamConfigWorkingCopy().setPassword(null);
			getAdminTeamConfigWorkingCopy().setURL(null);
		}
	}

	// *** End JSF navigation action section **
	public CQAdminTeamConfig getAdminTeamConfigWorkingCopy() {
		return fAdminTeamConfigWorkingCopy;
	}

	public String[] getAllSchemas() throws Exception {
		if (fAllSchemas == null) {
			fAllSchemas = getAdminService().getAllSchemas();
		}
		return fAllSchemas;
	}

	/**
	 * Created once on first use and reused for both schema and database lookups.
	 */
	private CQAdminService getAdminService() {
		if (fAdminService == null) {
			fAdminService = CQAdminServiceFactory.SOLE_INSTANCE
			.createCQAdminService();
		}
		return fAdminService;
	}

	private CQAdminTeamConfig fAdminTeamConfigWorkingCopy = null;

	public boolean isDisplayingWarning() {
		return fDisplayingWarning;
	}

	public void setDisplayingWarning(boolean displayingWarning) {
		this.fDisplayingWarning = displayingWarning;
	}

}
