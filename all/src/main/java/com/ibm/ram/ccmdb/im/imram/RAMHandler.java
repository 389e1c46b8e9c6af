/*
 * Router handler that serves one endpoint against the asset repository, choosing the operation
 * from the LMONAME entry of the metadata map. invoke first checks the metadata and the endpoint's
 * URL, USERNAME and PASSWORD properties and packs them into a RAMHelper. It then either stores a
 * connection test result, copies one asset's details onto the first target record, or adds a
 * record for each software package found by the source record's query that the source does not
 * already relate to. Repository access happens only through RAMDSL and RAMHelper; every path
 * returns null, so results travel back in the target record set.
 */
package com.ibm.ram.ccmdb.im.imram;

import com.ibm.ism.im.LMOConstants;
import com.ibm.ism.pmrel.app.dsl.PmRelDslMboRemote;
import com.ibm.ism.pmrel.app.swdist.PmRelSwDistMbo;
import com.ibm.ram.ccmdb.im.imram.util.ex.RAMConnectionException;
import com.ibm.ram.ccmdb.im.imram.util.ex.RAMException;
import com.ibm.ram.ccmdb.im.imram.util.logging.RAMIMLogHelper;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import org.apache.axis.utils.XMLUtils;

import psdi.iface.mic.MaxEndPointInfo;
import psdi.iface.router.BaseRouterHandler;
import psdi.iface.router.RouterPropsInfo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.util.MXException;

public class RAMHandler extends BaseRouterHandler implements LMOConstants, RAMConstants {

    /**
     * Attribute id that marks the spec row holding the search query; see getQuery.
     */
    private static final String A_QUERYPARAMS = "QUERYPARAMS";
  
    /**
     * Relationship name on the source record that lists its spec rows.
     */
    private static final String R_PMRELDSLSPECCLASS = "PMRELDSLSPECCLASS";
    
    /**
     * Class
     */
    private static final Class CLASS = RAMHandler.class;
    /**
     * USERNAME, PASSWORD and URL are the endpoint property names read in invoke.
     */
    public final static String USERNAME = "USERNAME";
    public final static String PASSWORD = "PASSWORD";
    public final static String URL = "URL";
    /**
     * Prefix of the CINUM given to each imported package row.
     */
    public final static String DSLCINUM = "DSLCINUM";
  
    /**
     * Property descriptors returned by getProperties. The list is built once and shared by all
     * instances, and PASSWORD is the only entry built with the extra true flag.
     */
    private static List<RouterPropsInfo> props;
    static {
        props = new ArrayList<RouterPropsInfo>(3);
        props.add(new RouterPropsInfo(USERNAME));
        props.add(new RouterPropsInfo(PASSWORD, true));
        props.add(new RouterPropsInfo(URL));      
    }

    public RAMHandler() {
		super();
	}

	public RAMHandler(MaxEndPointInfo endPointInfo) {
		super(endPointInfo);
	}

	/* (non-Javadoc)
	 * @see psdi.iface.router.BaseRouterHandler#getProperties()
	 */
	@Override
	public List<RouterPropsInfo> getProperties() {
		return props;
	}

    /**
     * See interface for details.
     *
     * @see psdi.iface.router.BaseRouterHandler#invoke(java.util.Map,
     *      byte[])
     */
	public byte[] invoke(Map<String, ?> metaData, byte[] data)
			throws MXException {

		final String METHOD = "invoke";

		RAMIMLogHelper.debugEntry(CLASS, METHOD, "");

		String lmo = null;
		MboRemote sourceMbo = null;
		MboSetRemote targetMboSet = null;

		// Checks run in a fixed order, and each one throws RAMException with its own key: metadata
		// present, target set present (except for TESTCONNECTION), then non-empty URL, USERNAME
		// and PASSWORD.
		if (metaData == null) {
			RAMIMLogHelper.debugNote(CLASS, METHOD, "metaData is null");
			RAMIMLogHelper.errorNote(CLASS, METHOD, "imram", "unexpected");
			throw new RAMException("imram","unexpected");
		}

		lmo = (String) metaData.get("LMONAME");

		RAMIMLogHelper.debugNote(CLASS, METHOD, "lmo=" + lmo);

		// SOURCEMBO is not checked here; only the GETASSETDETAILS and IMPORTSOFTWAREIMAGE branches
		// read it.
		sourceMbo = (MboRemote) metaData.get("SOURCEMBO");
		targetMboSet = (MboSetRemote) metaData.get("TARGETMBOSET");

		if ((!"TESTCONNECTION".equals(lmo)) && (targetMboSet == null)) {
			RAMIMLogHelper.debugNote(CLASS, METHOD, "targetMboSet is null");
			RAMIMLogHelper.errorNote(CLASS, METHOD, "imram", "unexpected");
			throw new RAMException("imram","unexpected");
		}

		final RAMHandler instance = this;

		String userid = null;
		String password = null;

		final String url = (String) instance.getPropertyValue(URL);

		if ((url == null) || "".equals(url)) {
			RAMIMLogHelper.errorNote(CLASS, METHOD, "imram", "undefinedurl");
			throw new RAMException("imram","undefinedurl");
		}

        userid = (String) instance.getPropertyValue(USERNAME);

        if ((userid == null) || "".equals(userid)) {
            RAMIMLogHelper.errorNote(CLASS, METHOD, "imram",
                "undefinedusername");
            throw new RAMException("imram","undefinedusername");
        }

        RAMIMLogHelper.debugNote(CLASS, METHOD, "userid=" + userid);

        password = (String) instance.getPropertyValue(PASSWORD);

        if ((password == null) || "".equals(password)) {
            RAMIMLogHelper.errorNote(CLASS, METHOD, "imram",
                "undefinedpassword");
            throw new RAMException("imram","undefinedpassword");
        }
        
        // RAMDSL opens a fresh session from this helper for each request.
        RAMHelper ramHelper = new RAMHelper();
        ramHelper.setUrl(url);
        ramHelper.setUsername(userid);
        ramHelper.setPassword(password);
        
		// initialise the SAX parser factory
		XMLUtils.initSAXFactory(null, true, true);

	// The outcome is written to TESTCONNECTION on the first target row, if a target set is given. This branch returns before
	// the general connection check below, so a failed test is stored rather than thrown.
	if ("TESTCONNECTION".equals(lmo)) {
		boolean isConnected = false;

		PmRelSwDistMbo pmRelSwDistMboTarget = null;
		RAMIMLogHelper.debugNote(CLASS, METHOD, "Enter Test Connection...");
		try {
			isConnected = ramHelper.testConnection();

			RAMIMLogHelper.debugNote(CLASS, METHOD, " Test Connection isConnetd = " + isConnected);

			if (targetMboSet != null) {
			// The first target row must be a PmRelSwDistMbo for this cast to succeed.
			pmRelSwDistMboTarget = (PmRelSwDistMbo) targetMboSet.getMbo(0);

			if (isConnected) {
				pmRelSwDistMboTarget.setValue("TESTCONNECTION", true);
			} else {
				pmRelSwDistMboTarget.setValue("TESTCONNECTION", false);
			}
			}

		} catch (RemoteException re) {
			RAMIMLogHelper.debugNote(CLASS, METHOD, " Test Connection  Remote Exception : "
					+ re.getMessage());
			// Only a RemoteException from setting the value is wrapped; testConnection reports
			// failure as false rather than throwing.
			throw new RAMException("imram", "unexpected", re);
		}
		RAMIMLogHelper.debugNote(CLASS, METHOD, "Exit Test Connection...");
		return null;
	}
	// Every operation other than TESTCONNECTION needs a live connection first; a failure raises
	// RAMConnectionException with the key couldnotconnect.
	if (!ramHelper.testConnection()) {
			RAMIMLogHelper.debugNote(CLASS, METHOD,
					"could not connect to OMP , Check Endpoint details and make sure OMP is not down");
			throw new RAMConnectionException("imram", "couldnotconnect");
	}
	if ("GETASSETDETAILS".equals(lmo)) {
			try {
			

			// CISOURCETOKEN holds the "GUID,version" id stored by the import branch below, which
			// getAssetDetails splits again.
			String sourceToken = sourceMbo.getString("CISOURCETOKEN");
			// Details go onto the first target row, and six attributes are copied, each under its
			// RAMConstants name.
			MboRemote ramAssetDetailMbo = targetMboSet.getMbo(0);
			RAMAssetProxy ramAsset = RAMDSL.getAssetDetails(ramHelper,sourceToken);
			ramAssetDetailMbo.setValue(A_ASSET_DATE, ramAsset
					.getAssetDate());
			ramAssetDetailMbo.setValue(A_ASSET_DESCRIPTION, ramAsset
					.getAssetDescription());
			ramAssetDetailMbo.setValue(A_ASSET_NAME, ramAsset
					.getAssetName());
			ramAssetDetailMbo.setValue(A_ASSET_OWNER, ramAsset
					.getAssetOwner());
			ramAssetDetailMbo.setValue(A_ASSET_URL, ramAsset
					.getAssetUrl());
			ramAssetDetailMbo.setValue(A_ASSET_VERSION, ramAsset
					.getAssetVersion());
		} catch (RemoteException re) {
			RAMIMLogHelper.debugNote(CLASS, METHOD, " Test Connection  Remote Exception : "
					+ re.getMessage());
			throw new RAMException("imram", "unabletogetassetdetails", re);
			}
			return null;
		}
	if ("IMPORTSOFTWAREIMAGE".equals(lmo)) {
		try {

			RAMIMLogHelper.debugNote(CLASS, METHOD, "Enter Import Software Image...");
			// When the source has no QUERYPARAMS row, the query is null and is still sent to the
			// search.
			String query = getQuery(sourceMbo);
			Vector<SoftwarePackageProxy> swProductsVector = RAMDSL.getSoftwarePackages(ramHelper,query);

			// i counts every package returned, including skipped ones, so CINUM values can have
			// gaps. If package 1 already exists, the new rows get DSLCINUM0 and DSLCINUM2.
			for (int i = 0; i < swProductsVector.size(); i++) {
				SoftwarePackageProxy swPackage = swProductsVector.get(i);
				// Validating if the SW package is not added already
				if (!swPackageExists(swPackage.getId(), sourceMbo)) {
				// Adding the SW package to the Asset Datasheet OMPCIs tab
				MboRemote ompci = targetMboSet.add();
				ompci.setValue("CINUM", DSLCINUM + i);
				// The stored token is the full "GUID,version" id, which swPackageExists compares
				// against on later imports.
				ompci.setValue("CISOURCETOKEN", swPackage.getId());
				ompci.setValue("DESCRIPTION", swPackage.getName());
				ompci.setValue("VERSION", swPackage.getVersion());
	
				}
			}

		} catch (RemoteException re) {
			// The RemoteException is logged but not attached to the RAMException thrown below.
			RAMIMLogHelper.debugNote(CLASS, METHOD, "RemoteException: "
					+ re.getLocalizedMessage());
			RAMIMLogHelper.errorNote(CLASS, METHOD, "imram", "unabletogetsw");
			throw new RAMException("imram", "unabletogetsw");
		}
		RAMIMLogHelper.debugNote(CLASS, METHOD, "Exit Import Software Image...");
	}
	// LMO names other than the three handled ones reach this point after the connection check and
	// change nothing.
	RAMIMLogHelper.debugExit(CLASS, METHOD, "EXIT");
	return null;
}

	/**
	 * Scans the spec rows in order and returns the ALNVALUE of the first row whose ASSETATTRID is
	 * QUERYPARAMS, ignoring later matches. Returns null if the relationship set is null or no row
	 * matches.
	 */
	private String getQuery(MboRemote sourceMbo) throws RemoteException, MXException {
		final String METHOD = "getQuery";
		RAMIMLogHelper.debugEntry(CLASS, METHOD, "getting the query params for the dsl");
		// get the mboset for the asset attributes
		MboSetRemote mboSet = sourceMbo.getMboSet(R_PMRELDSLSPECCLASS);
		if (mboSet != null) {
			for (int i = 0; i < mboSet.count(); i++) {
				MboRemote remote = mboSet.getMbo(i);
				String id = remote.getString("ASSETATTRID");
				if (A_QUERYPARAMS.equals(id)) {
					RAMIMLogHelper.debugNote(CLASS, METHOD, "Query Parameter =" + remote.getString("ALNVALUE") );
					return remote.getString("ALNVALUE");
				}
			}
		}
		RAMIMLogHelper.debugNote(CLASS, METHOD, "No query parameter specified" );
		return null;								
	}
	
	/**
	 * swPackageGuid receives the whole "GUID,version" id from invoke and is matched exactly
	 * against the CISOURCETOKEN of each CI already related through PMRELDSLCIRLN. Another version
	 * of the same GUID therefore counts as new. The source record must be a PmRelDslMboRemote for
	 * the cast to succeed.
	 */
	private boolean swPackageExists(String swPackageGuid, MboRemote sourceMbo) throws RemoteException, MXException {
		final String METHOD = "swPackageExists";
		RAMIMLogHelper.debugEntry(CLASS, METHOD, "validating existence of swPackage" + swPackageGuid);
		PmRelDslMboRemote pmRelDslMbo = (PmRelDslMboRemote) sourceMbo;
		// get the CIs already related to the DSL
		MboSetRemote pmRelDslCiRln = pmRelDslMbo.getMboSet("PMRELDSLCIRLN");
		for (int i = 0; i < pmRelDslCiRln.count(); i++) {
			MboRemote remote = pmRelDslCiRln.getMbo(i);
			String id = remote.getString("CISOURCETOKEN");
			if (swPackageGuid.equals(id)) {
				return true;
			}
		}
		return false;		
	}
}
