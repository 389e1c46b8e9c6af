package com.ibm.ram.repository.security;

import com.ibm.ram.cache.NotificationManager;
import com.ibm.ram.repository.audit.ActivityManager;
import com.ibm.ram.repository.core.sdo.RAMSchemaAccess;
import com.ibm.ram.repository.sdo.Entitlement;

/**
 * This class contains methods having to do with the database specific operations
 */
public class DBTools {
	
	/**
	 * @param filepath a db resource file name
	 * @return the file name depending on the database being used (filepath 
	 * is returned unchanged for other database types) 
	 */
	public static String getDataBaseTypeFileName(final String filepath) {
		// Example: "/sql/x.sql" becomes "/Oracle/sql/x_Oracle.sql" on Oracle and
		// "/db2/sql/x_DB2.sql" on DB2 outside z/OS. Other database types get filepath back
		// unchanged.
		String actualFileName = filepath;
		switch (RAMSchemaAccess.getDBType()) {
		case db2: {
			// Takes the last dot anywhere in the path, so "/a.b/c" splits inside the directory
			// name. The prefix adds no separator, so filepath is expected to start with "/". For
			// these three types, filepath must not be null.
			int p = actualFileName.lastIndexOf('.');
			if (RAMSchemaAccess.getDBSubType() != RAMSchemaAccess.DbSubType.zOS) {
				if (p == -1) {
					actualFileName = "/db2" + filepath + "_DB2"; //$NON-NLS-1$ //$NON-NLS-2$
				} else {
					actualFileName = "/db2" + filepath.substring(0, p) + "_DB2" //$NON-NLS-1$ //$NON-NLS-2$
							+ filepath.substring(p);
				}
			} else {
				if (p == -1) {
					actualFileName = "/db2_zOS" + filepath + "_DB2_zOS"; //$NON-NLS-1$ //$NON-NLS-2$
				} else {
					actualFileName = "/db2_zOS" + filepath.substring(0, p) + "_DB2_zOS" //$NON-NLS-1$ //$NON-NLS-2$
							+ filepath.substring(p);
				}
			}
			break;
		}
		case oracle: {
			int p = actualFileName.lastIndexOf('.');
			if (p == -1) {
				actualFileName = "/Oracle" + filepath + "_Oracle"; //$NON-NLS-1$ //$NON-NLS-2$
			} else {
				actualFileName = "/Oracle" + filepath.substring(0, p) + "_Oracle" //$NON-NLS-1$ //$NON-NLS-2$
						+ filepath.substring(p);
			}
			break;
		}
		case sqlServer: {
			int p = actualFileName.lastIndexOf('.');
			if (p == -1) {
				actualFileName = "/SQLServer" + filepath +  "_SQLServer"; //$NON-NLS-1$ //$NON-NLS-2$
			} else {
				actualFileName = "/SQLServer" + filepath.substring(0, p) + "_SQLServer" //$NON-NLS-1$ //$NON-NLS-2$
						+ filepath.substring(p);
			}
			break;
		}
		}
		return actualFileName;
	}
	
	public static void buildIndex(IUser user)
	{
		// Throws RAMEntitlementException before any side effect, so a user who is not an admin
		// clears no cache and starts no job.
		user.assertEntitled(SecurityManager.getManager().getConsoleGroup(), Entitlement.ADMIN_LITERAL);
		
		
		SecurityManager.getManager().clearCache();
		
		NotificationManager.getManager().broadcast("com.ibm.ram.immediate.job.notification", 2, null, new String[]{"...localServer..."}); //$NON-NLS-1$ //$NON-NLS-2$
		NotificationManager.getManager().broadcast("com.ibm.ram.immediate.job.notification", 3, null, new String[]{"...localServer..."}); //$NON-NLS-1$ //$NON-NLS-2$

		ActivityManager.getInstance().recordActivity(192,null,null,user,0L, null, null); 
		ActivityManager.getInstance().recordActivity(193,null,null,user,0L, null, null); 

	}
	
}
