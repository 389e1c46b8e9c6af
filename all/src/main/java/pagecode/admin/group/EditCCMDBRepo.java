package pagecode.admin.group;

import com.ibm.ram.ccmdb.CCMDBConfigMetaData;
import com.ibm.ram.ccmdb.CCMDBTeamConfig;
import com.ibm.ram.problems.admin.AdminTeamConfig;

import pagecode.UIPassword;

/**
 * Page bean for one configuration database connection of the community, opened and saved as
 * EditWSRRRepo does; the connection also names the FTP server that its discovery output goes to.
 */
public class EditCCMDBRepo extends EditWSRRRepo {

	private UIPassword ftpPassword;

	protected AdminTeamConfig createConfig() {
		return new CCMDBTeamConfig(new CCMDBConfigMetaData());
	}

	protected String getStoredPassword() throws Exception {
		return ((CCMDBTeamConfig) getConfig()).getPassword();
	}

	protected String getURL() throws Exception {
		return ((CCMDBTeamConfig) getConfig()).getURL();
	}

	protected void storePassword(String value) throws Exception {
		((CCMDBTeamConfig) getConfig()).setPassword(value);
		((CCMDBTeamConfig) getConfig()).setFtpPassword(getFtpPassword().getPassword());
	}

	public UIPassword getFtpPassword() throws Exception {
		if (ftpPassword == null) {
			ftpPassword = new UIPassword(((CCMDBTeamConfig) getConfig()).getFtpPassword());
		}
		return ftpPassword;
	}
}
