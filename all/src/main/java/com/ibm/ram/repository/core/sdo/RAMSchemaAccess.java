/*
 * RAMSchemaAccess is the final class in the schema-access chain and is built only within this
 * package. It adds the database type and subtype enums with fixed display names, plus a converter
 * factory; all other behavior is inherited from RAMSchemaAccess751.
 */
package com.ibm.ram.repository.core.sdo;

import com.ibm.ram.common.util.RAMURIConverter;

public final class RAMSchemaAccess extends RAMSchemaAccess751 { // Do not put code here put it in 
                                 // RAMSchemaAccess751
	
	public enum DbSubType {
		derby ("Derby"), //$NON-NLS-1$
		zOS("z/OS"), //$NON-NLS-1$
		luw("Linux, Unix, Windows (LUW)"), //$NON-NLS-1$
		none ("No subtype"); //$NON-NLS-1$
		
		private final String displayName;
		private DbSubType(String displayName)
		{
			this.displayName = displayName;			
		}
		public String getDisplayName() {
			return displayName;
		}
	}
	
	/**
	 * Each constant's display name is fixed at declaration and returned unchanged by
	 * getDisplayName.
	 */
	public enum DbType {
		db2 ("DB2"), //$NON-NLS-1$
		oracle ("Oracle"), //$NON-NLS-1$
		sqlServer ("SQLServer"), //$NON-NLS-1$
		unknown ("Unknown"), //$NON-NLS-1$
		errorconnect ("Error connecting"); //$NON-NLS-1$

		private final String displayName;
		private DbType(String displayName)
		{
			this.displayName = displayName;			
		}
		public String getDisplayName() {
			return displayName;
		}
	}

	/*default*/ RAMSchemaAccess() {
		super();
	}
	
	/**
	 * Builds a new converter bound to this instance on every call.
	 */
	@Override
	public RAMURIConverter getRAMURIConverter() {
		return new RAMURIConverterImpl(this);
	}	
	
}
