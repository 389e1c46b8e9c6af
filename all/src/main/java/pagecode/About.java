package pagecode;

import com.ibm.ram.fix.PatchControl;
import com.ibm.ram.repository.configuration.ConfigurationManager;
import com.ibm.ram.repository.web.bundles.WebMessages;
import com.ibm.ram.was.ServerAccess;

import java.text.MessageFormat;
import java.util.Collection;

/**
 * Backing Java bean for the about form
 */
public class About extends PageCodeBase {

	/**
	 * Filled on the first getTestFixes() call and then kept for the life of this bean, so the
	 * server is asked only once per instance.
	 */
	private Collection<PatchControl> testFixes;
	
	/**
	 * @return the version of RAM build
	 */
	public String getBuildVersion(){
		return ConfigurationManager.getInstance().getBuildVersion();
	}
	
	/**
	 * @return the version of RAM currently installed
	 */
	public String getVersion(){
		return ConfigurationManager.getInstance().getVersion();
	}
	
	/**
	 * @return collection of the test fixes
	 */
	public Collection<PatchControl> getTestFixes(){
		if (testFixes == null) {
			testFixes = ServerAccess.INSTANCE.getInstalledTestFixes(null);
		}
		return testFixes;
	}
	
	/**
	 * @return whether a test fix is installed or not
	 */
	public boolean isTestFixInstalled(){
		//make sure the test fixes are loaded
		getTestFixes();
		// Reads the field directly, so it depends on the getTestFixes() call above having loaded
		// it first.
		return !testFixes.isEmpty();
	}
	
	/**
	 * @return whether to show network server name
	 */
	public boolean isShowNetworkClusterServerName(){
		return ServerAccess.INSTANCE.isNetworkEnvironment();
	}
	
	/**
	 * @return the name of networkdeployment server
	 */
	public String getNetworkServerName(){
		return ServerAccess.INSTANCE.getFullServerName();
	}
	
	/**
	 * @return the about text linking to the about page
	 */
	public String getFullAboutText()
	{
		return MessageFormat.format(
						WebMessages.getString("aboutTestLinkText"), 
				getFacesContext().getExternalContext().getRequestContextPath()+"/about.faces");
	}
	
	

}
