package com.ibm.ram.ccmdb.ws;

import com.ibm.ram.ccmdb.simpletype.ProcessingActionType;

import java.io.Serializable;

/**
 * Top-level CI record held in RAMAUTHCISetType; it holds the CIRELATION and CISPEC child arrays.
 * Every field starts null, and setters store references without copying.
 */
public class RAMAUTHCI_CIType implements Serializable {

	/**
	 * transLanguage and MAXINTERRORMSG are plain Strings, unlike the MX-typed columns below.
	 */
	private String transLanguage;
	private String MAXINTERRORMSG;
	private MXStringType ACTCINUM;
	private MXStringType CHANGEBY;
	private MXDateTimeType CHANGEDATE;
	private MXStringType CIGUID;
	private MXStringType CINAME;
	private MXStringType CINUM;
	private MXStringType CLASSSTRUCTUREID;
	private MXStringType DESCRIPTION;
	private MXStringType HIERARCHYPATH;
	private MXStringType PERSONID;
	private MXStringType RFC;
	private MXStringType STATUS;
	/**
	 * Arrays stay null until set; an empty array and a null one are distinct states, and both are
	 * kept as given.
	 */
	private RAMAUTHCI_CIRELATIONType[] CIRELATION;
	private RAMAUTHCI_CISPECType[] CISPEC;

	/**
	 * These are distinct from the action, relationship and deleteForInsert on each child row.
	 */
	private ProcessingActionType action;
	private String relationship;
	private String deleteForInsert;

	/**
	 * Get transLanguage
	 */
	public String getTransLanguage() {
		return transLanguage;
	}

	/**
	 * Set transLanguage
	 */
	public void setTransLanguage(String transLanguage) {
		this.transLanguage = transLanguage;
	}

	/**
	 * Get MAXINTERRORMSG
	 */
	public String getMAXINTERRORMSG() {
		return MAXINTERRORMSG;
	}

	/**
	 * Set MAXINTERRORMSG
	 */
	public void setMAXINTERRORMSG(String MAXINTERRORMSG) {
		this.MAXINTERRORMSG = MAXINTERRORMSG;
	}

	/**
	 * Get ACTCINUM
	 */
	public MXStringType getACTCINUM() {
		return ACTCINUM;
	}

	/**
	 * Set ACTCINUM
	 */
	public void setACTCINUM(MXStringType ACTCINUM) {
		this.ACTCINUM = ACTCINUM;
	}

	/**
	 * Get CHANGEBY
	 */
	public MXStringType getCHANGEBY() {
		return CHANGEBY;
	}

	/**
	 * Set CHANGEBY
	 */
	public void setCHANGEBY(MXStringType CHANGEBY) {
		this.CHANGEBY = CHANGEBY;
	}

	/**
	 * Get CHANGEDATE
	 */
	public MXDateTimeType getCHANGEDATE() {
		return CHANGEDATE;
	}

	/**
	 * Set CHANGEDATE
	 */
	public void setCHANGEDATE(MXDateTimeType CHANGEDATE) {
		this.CHANGEDATE = CHANGEDATE;
	}

	/**
	 * Get CIGUID
	 */
	public MXStringType getCIGUID() {
		return CIGUID;
	}

	/**
	 * Set CIGUID
	 */
	public void setCIGUID(MXStringType CIGUID) {
		this.CIGUID = CIGUID;
	}

	/**
	 * Get CINAME
	 */
	public MXStringType getCINAME() {
		return CINAME;
	}

	/**
	 * Set CINAME
	 */
	public void setCINAME(MXStringType CINAME) {
		this.CINAME = CINAME;
	}

	/**
	 * Get CINUM
	 */
	public MXStringType getCINUM() {
		return CINUM;
	}

	/**
	 * Set CINUM
	 */
	public void setCINUM(MXStringType CINUM) {
		this.CINUM = CINUM;
	}

	/**
	 * Get CLASSSTRUCTUREID
	 */
	public MXStringType getCLASSSTRUCTUREID() {
		return CLASSSTRUCTUREID;
	}

	/**
	 * Set CLASSSTRUCTUREID
	 */
	public void setCLASSSTRUCTUREID(MXStringType CLASSSTRUCTUREID) {
		this.CLASSSTRUCTUREID = CLASSSTRUCTUREID;
	}

	/**
	 * Get DESCRIPTION
	 */
	public MXStringType getDESCRIPTION() {
		return DESCRIPTION;
	}

	/**
	 * Set DESCRIPTION
	 */
	public void setDESCRIPTION(MXStringType DESCRIPTION) {
		this.DESCRIPTION = DESCRIPTION;
	}

	/**
	 * Get HIERARCHYPATH
	 */
	public MXStringType getHIERARCHYPATH() {
		return HIERARCHYPATH;
	}

	/**
	 * Set HIERARCHYPATH
	 */
	public void setHIERARCHYPATH(MXStringType HIERARCHYPATH) {
		this.HIERARCHYPATH = HIERARCHYPATH;
	}

	/**
	 * Get PERSONID
	 */
	public MXStringType getPERSONID() {
		return PERSONID;
	}

	/**
	 * Set PERSONID
	 */
	public void setPERSONID(MXStringType PERSONID) {
		this.PERSONID = PERSONID;
	}

	/**
	 * Get RFC
	 */
	public MXStringType getRFC() {
		return RFC;
	}

	/**
	 * Set RFC
	 */
	public void setRFC(MXStringType RFC) {
		this.RFC = RFC;
	}

	/**
	 * Get STATUS
	 */
	public MXStringType getSTATUS() {
		return STATUS;
	}

	/**
	 * Set STATUS
	 */
	public void setSTATUS(MXStringType STATUS) {
		this.STATUS = STATUS;
	}

	/**
	 * Get CIRELATION
	 */
	public RAMAUTHCI_CIRELATIONType[] getCIRELATION() {
		return CIRELATION;
	}

	/**
	 * Set CIRELATION
	 */
	public void setCIRELATION(RAMAUTHCI_CIRELATIONType[] CIRELATION) {
		// Stores the caller's array itself, so later changes through either reference are visible
		// to both.
		this.CIRELATION = CIRELATION;
	}

	/**
	 * Get the ith element of CIRELATION
	 */
	public RAMAUTHCI_CIRELATIONType getCIRELATION(int i) {
		// Throws NullPointerException if CIRELATION was never set, and
		// ArrayIndexOutOfBoundsException unless 0 <= i < CIRELATION.length.
		return this.CIRELATION[i];
	}
	
	/**
	 * Set the ith element of CIRELATION
	 */
	public void setCIRELATION(int i, RAMAUTHCI_CIRELATIONType value) {
		// Replaces one slot only; the array cannot grow here, so assign a larger array through
		// setCIRELATION first.
		this.CIRELATION[i] = value;
	}
	
	/**
	 * Get CISPEC
	 */
	public RAMAUTHCI_CISPECType[] getCISPEC() {
		return CISPEC;
	}

	/**
	 * Set CISPEC
	 */
	public void setCISPEC(RAMAUTHCI_CISPECType[] CISPEC) {
		// Same sharing as setCIRELATION: the array is kept, not copied.
		this.CISPEC = CISPEC;
	}

	/**
	 * Get the ith element of CISPEC
	 */
	public RAMAUTHCI_CISPECType getCISPEC(int i) {
		return this.CISPEC[i];
	}

	/**
	 * Set the ith element of CISPEC
	 */
	public void setCISPEC(int i, RAMAUTHCI_CISPECType value) {
		// Same bounds as setCIRELATION(int, ...): CISPEC must already exist and i must be below
		// its length.
		this.CISPEC[i] = value;
	}
	
	/**
	 * Get action
	 */
	public ProcessingActionType getAction() {
		return action;
	}

	/**
	 * Set action
	 */
	public void setAction(ProcessingActionType action) {
		this.action = action;
	}

	/**
	 * Get relationship
	 */
	public String getRelationship() {
		return relationship;
	}

	/**
	 * Set relationship
	 */
	public void setRelationship(String relationship) {
		this.relationship = relationship;
	}

	/**
	 * Get deleteForInsert
	 */
	public String getDeleteForInsert() {
		return deleteForInsert;
	}

	/**
	 * Set deleteForInsert
	 */
	public void setDeleteForInsert(String deleteForInsert) {
		this.deleteForInsert = deleteForInsert;
	}

}
