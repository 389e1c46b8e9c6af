package com.ibm.ram.repository.iwd;

/**
 * ScriptKey is meant to represent the Script Key info coming back from IWD REST API calls.
 */
public class ScriptKey {

	//script variable ID, not script ID
	private long id;
	
	//key of the variable
	private String scriptkey;
	
	//value of the variable
	private String scriptvalue;
	
	//default for the variable
	private String scriptdefaultvalue;
	
	//ID of the script
	private long scriptid;

	/**
	 * @return the id of the variable-script relationship
	 */
	public long getId() {
		// This is the variable-script relationship ID, not the script ID. Use getScriptid for the
		// script.
		return id;
	}

	/**
	 * @param id of the variable-script relationship
	 */
	public void setId(long id) {
		this.id = id;
	}

	/**
	 * @return the key of the variable
	 */
	public String getScriptkey() {
		return scriptkey;
	}

	/**
	 * @param scriptkey the key of the variable
	 */
	public void setScriptkey(String scriptkey) {
		this.scriptkey = scriptkey;
	}

	/**
	 * @return the value of the variable
	 */
	public String getScriptvalue() {
		return scriptvalue;
	}

	/**
	 * @param scriptvalue the value of the variable
	 */
	public void setScriptvalue(String scriptvalue) {
		this.scriptvalue = scriptvalue;
	}

	/**
	 * @return the default value of the variable
	 */
	public String getScriptdefaultvalue() {
		return scriptdefaultvalue;
	}

	/**
	 * @param scriptdefaultvalue the default value of the variable
	 */
	public void setScriptdefaultvalue(String scriptdefaultvalue) {
		this.scriptdefaultvalue = scriptdefaultvalue;
	}

	/**
	 * @return the ID of the script
	 */
	public long getScriptid() {
		// This is the script the variable belongs to, distinct from getId.
		return scriptid;
	}

	/**
	 * @param scriptid id of the script
	 */
	public void setScriptid(long scriptid) {
		// Setting this does not change getId. The two IDs are independent.
		this.scriptid = scriptid;
	}
	
}
