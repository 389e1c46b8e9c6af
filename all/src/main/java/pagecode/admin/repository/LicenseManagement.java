/*
 * Backing bean for the license management admin page. It builds three license tables, authorized
 * user, floating and token, each computed once and cached in a field, with rows chosen by whether
 * the server edition is enterprise. Each row reads its display name and counts from LicenseManager
 * and the repository access, then formats them as strings that are blank where a count does not
 * apply. checkRender asserts admin entitlement on the console group. doExportToCSV streams server
 * snapshots as a CSV attachment, or queues an info message when there are none.
 */
package pagecode.admin.repository;

import com.ibm.ram.license.LicenseKey;
import com.ibm.ram.license.LicenseManager;
import com.ibm.ram.repository.core.IRepositoryAccess;
import com.ibm.ram.repository.sdo.Entitlement;
import com.ibm.ram.repository.web.bundles.WebMessages;

import java.io.IOException;
import java.io.PrintWriter;
import java.text.MessageFormat;
import java.util.Collection;
import java.util.Map;

import javax.faces.application.FacesMessage;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;

import pagecode.PageCodeBase;

public class LicenseManagement extends PageCodeBase {

	private static final Logger LOGGER = Logger.getLogger(LicenseManagement.class);
	
	
	private LicenseTableEntry[] authorizedUserlicenses;
	private LicenseTableEntry[] floatingLicenses;
	private LicenseTableEntry[] tokenLicenses;
	
	public class LicenseTableEntry {
		String licenseName;
		String licenseDisplayName;
		String vendorString;
		long assignedLicenses;
		int availableLicenses;
		int inUseLicenses;
		
		public LicenseTableEntry(LicenseManager.Feature feature) {
			// The display name is found in two steps: FEATURE_IDS is keyed by server edition, and
			// the inner map is keyed by feature.
			licenseDisplayName = ((LicenseManager.FeatureId) ((Map) LicenseManager.FEATURE_IDS.get(LicenseManager.getManager().getServerEdition())).get(feature)).getFeatureDisplayName();
			licenseName = feature.name();
			assignedLicenses = IRepositoryAccess.FACTORY.getInstance().getAssignedLicenseCounts(feature);
			vendorString = "";
			// Non-token features read available and in-use counts. If either lookup throws, the
			// fields keep their default of 0, so the total shows "0" while assigned and remaining
			// show blank.
			if (!feature.isToken()) {
				try {
					availableLicenses = LicenseManager.getManager().getAvailableLicenses(feature);
					inUseLicenses = LicenseManager.getManager().getInuseLicenses(feature);
				} catch (LicenseKey.FeatureNotFoundException e) {
				} catch (LicenseManager.LicenseManagerException e) {
				}
			} else {
				LicenseManager.FeatureId featureId = (LicenseManager.FeatureId) ((Map) LicenseManager.FEATURE_IDS.get(LicenseManager.getManager().getServerEdition())).get(feature);
				try {
					// If the vendor lookup throws, vendorString stays empty and the token detail
					// column shows nothing.
					vendorString = MessageFormat.format(WebMessages.getString("column_license_detail"),LicenseManager.getManager().getVendorString(feature));
				} catch (LicenseKey.FeatureNotFoundException e) {
				} catch (LicenseManager.LicenseManagerException e) {
				}
				// -1 marks a token row, which blanks the total, assigned and remaining columns.
				// The in-use figure then comes from the checked-out count.
				availableLicenses = -1;
				inUseLicenses = LicenseManager.getManager().getCheckedOutNum(featureId);
			}
		}

		public String getLicenseName() {
			return licenseName;
		}
		
		public String getLicenseDisplayName() {
			return licenseDisplayName;
		}

		public String getTotalNumberOfLicenses() {
			// For example, 25 available gives "25", and a token row with -1 gives "".
			return (availableLicenses!=-1?(new Integer(availableLicenses).toString()):"");
		}

		public String getTotalNumberOfAssignedLicenses() {
			// Assigned and remaining show only when the available count is positive, so a failed
			// lookup that leaves 0 shows blank.
			return (availableLicenses > 0?(new Long(assignedLicenses).toString()):"");
		}
		
		public String getTotalNumberOfInUseLicenses() {
			// An available count of Integer.MAX_VALUE is shown as a localized trial message
			// instead of the in-use number.
			return (availableLicenses==Integer.MAX_VALUE) 
				? WebMessages.getString("column_trial_license_in_use") : (new Integer(inUseLicenses).toString());
		}
		
		public String getTotalNumberOfRemainingLicenses() {
			// Uses long arithmetic because assignedLicenses is a long. For example, 10 available
			// and 4 assigned gives "6".
			return (availableLicenses > 0?(new Long(availableLicenses - assignedLicenses).toString()):"");
		}
		
		public String getTokenLicenseDetail() {
			return vendorString;
		}

	}	

	/**
	 * The entitlement assertion runs before the null return.
	 */
	public String checkRender() {
		getRAMUser().assertEntitled(com.ibm.ram.repository.security.SecurityManager.getManager().getConsoleGroup(), Entitlement.ADMIN_LITERAL);
		return null;
	}
	
	public LicenseTableEntry[] getFloatingLicenses() {
		if (floatingLicenses==null) {
			// Only the enterprise edition has floating rows, one consumer and one publisher; other
			// editions get an empty array.
			if (LicenseManager.getManager().getServerEdition()==LicenseManager.Feature.enterprise) {
				floatingLicenses = new LicenseTableEntry[] {new LicenseTableEntry(LicenseManager.Feature.eeConsumerFloatingCAL),
													new LicenseTableEntry(LicenseManager.Feature.eePublisherFloatingCAL) };
			} else 
				floatingLicenses = new LicenseTableEntry[]{};
		}
		return floatingLicenses;
	}
	
	public LicenseTableEntry[] getTokenLicenses() {
		if (tokenLicenses==null) {
			if (LicenseManager.getManager().getServerEdition()==LicenseManager.Feature.enterprise) {
				// Enterprise lists three token features; other editions get an empty array.
				tokenLicenses = new LicenseTableEntry[]{new LicenseTableEntry(LicenseManager.Feature.TLSTOK),
											new LicenseTableEntry(LicenseManager.Feature.eeConsumerToken),
											new LicenseTableEntry(LicenseManager.Feature.eePublisherToken)};
			}
			else 
				tokenLicenses = new LicenseTableEntry[]{};
		}
		return tokenLicenses;
	}
	
	public LicenseTableEntry[] getUserAuthorizedLicenses() {
		if (authorizedUserlicenses==null) {
			if (LicenseManager.getManager().getServerEdition()==LicenseManager.Feature.enterprise) {
				// Enterprise shows consumer and publisher rows; other editions show only the
				// publisher row.
				authorizedUserlicenses = new LicenseTableEntry[]{new LicenseTableEntry(LicenseManager.Feature.eeConsumerCAL),
											new LicenseTableEntry(LicenseManager.Feature.authorizedPublisherCAL)	};
			} else {
				authorizedUserlicenses = new LicenseTableEntry[]{new LicenseTableEntry(LicenseManager.Feature.authorizedPublisherCAL)};
			}
		}
		return authorizedUserlicenses;
	}

	public IRepositoryAccess getReposAccess() {
		return IRepositoryAccess.FACTORY.getInstance();
	}
	
	public String doExportToCSV() {
		Collection<LicenseManager.ServerSnapshot> snapshots = LicenseManager.getManager().getServerSnapshots();
		// An empty snapshot collection skips the download entirely and reports an info message
		// instead.
		if (!snapshots.isEmpty()) {
			HttpServletResponse response = (HttpServletResponse) getFacesContext().getExternalContext().getResponse(); 
			response.setContentType("text/csv;charset=utf-8");	//$NON-NLS-1$ 
			response.setHeader("Content-Disposition","attachment; filename=\"ram_license_report.csv\"");	//$NON-NLS-1$	//$NON-NLS-2$
			try {
				PrintWriter sos = response.getWriter();
				LicenseManager.ServerSnapshot.toCSV(sos, snapshots);
				sos.flush();
			} catch (IOException e) {
				LOGGER.error("",e);
			} finally {
				// This is in finally so JSF skips rendering the page even when writing fails,
				// because the response is already set up as a file attachment.
				getFacesContext().responseComplete();
			}
		} else {
			getFacesContext().addMessage(null, new FacesMessage(FacesMessage.SEVERITY_INFO, WebMessages.getString("licenseManagement.nothingToExport"), null));
		}
		// A null outcome keeps the user on the same view.
		return null;
	}

}
