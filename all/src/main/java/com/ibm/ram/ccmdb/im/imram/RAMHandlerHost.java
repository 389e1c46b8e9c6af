package com.ibm.ram.ccmdb.im.imram;

import com.ibm.ism.pmrel.app.swdist.PmRelSwDistMbo;

import java.util.HashMap;
import java.util.Map;

import psdi.iface.mic.MaxEndPointInfo;
import psdi.iface.mic.ServiceInvoker;
import psdi.iface.router.Router;
import psdi.imram.en.V710_03;
import psdi.mbo.Mbo;
import psdi.mbo.MboSet;

/**
 * Does the service-management host's part for the repository end point: runs the upgrade script
 * that adds it, sets its URL and credentials, then sends a TESTCONNECTION and a GETASSETDETAILS
 * request through the service invoker and prints what the handler wrote onto the target rows.
 * <p>
 * Arguments: repository URL, user, password, asset token "GUID,version".
 */
public class RAMHandlerHost {

	public static void main(String[] args) throws Exception {
		if (args.length < 4) {
			System.err.println("Arguments: url user password GUID,version"); //$NON-NLS-1$
			System.exit(2);
		}
		// the host's update tool runs the script; its database is not here
		new V710_03(null, System.out).process();
		MaxEndPointInfo endPoint = Router.getEndPoint("RAM"); //$NON-NLS-1$
		endPoint.setPropertyValue(RAMHandler.URL, args[0]);
		endPoint.setPropertyValue(RAMHandler.USERNAME, args[1]);
		endPoint.setPropertyValue(RAMHandler.PASSWORD, args[2]);

		ServiceInvoker invoker = new RAMIMServiceInvoker();
		Mbo source = new Mbo();
		MboSet endPoints = new MboSet(PmRelSwDistMbo.class);
		Mbo endPointRow = (Mbo) endPoints.add();
		Map<String, Object> metaData = new HashMap<String, Object>();
		metaData.put("LMONAME", "TESTCONNECTION"); //$NON-NLS-1$ //$NON-NLS-2$
		invoker.invoke(metaData, source, endPoints, 0, "RAM"); //$NON-NLS-1$
		System.out.println("TESTCONNECTION=" + endPointRow.getBoolean("TESTCONNECTION")); //$NON-NLS-1$ //$NON-NLS-2$

		source.setValue("CISOURCETOKEN", args[3]); //$NON-NLS-1$
		MboSet details = new MboSet(Mbo.class);
		Mbo detail = (Mbo) details.add();
		metaData.put("LMONAME", RAMConstants.GETASSETDETAILS); //$NON-NLS-1$
		invoker.invoke(metaData, source, details, 0, "RAM"); //$NON-NLS-1$
		String[] attributes = { RAMConstants.A_ASSET_NAME, RAMConstants.A_ASSET_VERSION, RAMConstants.A_ASSET_DESCRIPTION,
				RAMConstants.A_ASSET_OWNER, RAMConstants.A_ASSET_DATE, RAMConstants.A_ASSET_URL };
		for (String attribute : attributes) {
			System.out.println(attribute + "=" + detail.getString(attribute)); //$NON-NLS-1$
		}
	}
}
