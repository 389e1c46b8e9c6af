/*
 * Typed view over CQAdminTeamConfigMetadata: every getter and setter reads or writes the metadata
 * held by AdminTeamConfig, so the config and its metadata share one state. The password is kept in
 * metadata in the form produced by a shared static helper and is converted back on read. The XML
 * constructor decodes the metadata before delegating.
 */
package com.ibm.ram.problems.cq;

import com.ibm.ram.common.util.DataAccessHelper;
import com.ibm.ram.problems.ProblemSDOConstants;
import com.ibm.ram.problems.admin.AdminTeamConfig;
import com.ibm.ram.problems.util.ProblemsUtil;

public class CQAdminTeamConfig extends AdminTeamConfig {

    /**
     * default constructor
     */
    public CQAdminTeamConfig() {
		super(new CQAdminTeamConfigMetadata());
	}

    public CQAdminTeamConfig(String xmlMetadata) {
    	// decodeXML fills a fresh metadata object from the XML, which is then cast and passed to
    	// the metadata constructor.
    	this((CQAdminTeamConfigMetadata) ProblemsUtil.decodeXML(xmlMetadata, new CQAdminTeamConfigMetadata()));
    }

	public CQAdminTeamConfig(CQAdminTeamConfigMetadata adminTeamConfigMetadata) {
		super(adminTeamConfigMetadata);
    }

	protected CQAdminTeamConfigMetadata getCQMetadata() {
		// Each constructor passes a CQAdminTeamConfigMetadata to super, so this cast holds for
		// instances built here.
		return (CQAdminTeamConfigMetadata) getMetadata();
    }
    
    public String getDatabase()
    {
      return getCQMetadata().getDatabase();
    }
    
    public void setDatabase(String database)
    {
      getCQMetadata().setDatabase(database);
    }
    
	private static String key = "REPLACE_WITH_KEY";
    /**
     * A single helper, built once from the key's characters when the class loads, is shared by
     * every instance.
     */
    private static DataAccessHelper helper = new DataAccessHelper(key.toCharArray());

    public String getPassword()
    {
    	// A null password stays null. If conversion fails, the stack trace is printed and the
    	// stored form is returned unchanged.
    	String pass = getCQMetadata().getPassword(); 
		try {
		  if (pass != null) 
			    pass = helper.recvData(pass);
		} catch (Exception e) {
			e.printStackTrace();
		}
    	return pass;
		
    }
    
    public void setPassword(String pass)
    { 
    	try {
			// If conversion throws EncryptionException, the trace is printed and the value is
			// stored as it was given.
			if (pass != null)
	    		pass = helper.sendData(pass);
		} catch (DataAccessHelper.EncryptionException e) {
			e.printStackTrace();
		}
    	getCQMetadata().setPassword(pass);
    }
    
    public String getSchema()
    {
      return getCQMetadata().getSchema();
    }
    
    public void setSchema(String schema)
    {
      getCQMetadata().setSchema(schema);
    }
    
    public String getUserName()
    {
      return getCQMetadata().getUserName();
    }
    
    public void setUserName(String userName)
    {
      getCQMetadata().setUserName(userName);
    }
    
    public String getURL()
    {
      return getCQMetadata().getURL();
    }
    
    public void setURL(String url)
    {
      getCQMetadata().setURL(url);
    }
    
    
	@Override
	public String getType() {		
		// The type string comes from the ClearQuest constant of the connection-type enum.
		return ProblemSDOConstants.ConnectionType.ClearQuest.toString();
	}
	
}
