/*
 * Builds web-service query and create requests for several remote record types (authorized CIs,
 * classifications, CI templates, OMPs, PMCOMSR change records, SR records and ACTCIs), sends each
 * through a port object that a subclass supplies, and unwraps the nested response. Every query
 * method follows the same path: filter values are wrapped in one-element MXStringQueryType arrays
 * by the subclass's factory, nested inside the service's query type, passed to the port, and the
 * response is null-checked level by level. setTargetEndPoint fills the per-service endpoint fields
 * and the credentials from one base URL. Failures are handled three ways: most methods wrap them
 * in WrappedWebServiceException, some let RemoteException and ServiceException through, and
 * getCITEMPLATE and getAuthorizeClassStructureIdFromActual log them and return null.
 */
package com.ibm.ram.repository.ccmdb;

import com.ibm.ram.ccmdb.simpletype.QueryOperatorType;
import com.ibm.ram.ccmdb.ws.CLASSUSEWITH;
import com.ibm.ram.ccmdb.ws.CreateRAMOMPResponseType;
import com.ibm.ram.ccmdb.ws.CreateRAMOMPType;
import com.ibm.ram.ccmdb.ws.CreateRAMPMCOMSRResponseType;
import com.ibm.ram.ccmdb.ws.CreateRAMPMCOMSRType;
import com.ibm.ram.ccmdb.ws.CreateRAMSRResponseType;
import com.ibm.ram.ccmdb.ws.CreateRAMSRType;
import com.ibm.ram.ccmdb.ws.MXStringQueryType;
import com.ibm.ram.ccmdb.ws.MXStringType;
import com.ibm.ram.ccmdb.ws.OMPCIRLN;
import com.ibm.ram.ccmdb.ws.OMPKeyType;
import com.ibm.ram.ccmdb.ws.PMCOMSRKeyType;
import com.ibm.ram.ccmdb.ws.QueryRAMACTCIResponseType;
import com.ibm.ram.ccmdb.ws.QueryRAMACTCIType;
import com.ibm.ram.ccmdb.ws.QueryRAMAUTHCIResponseType;
import com.ibm.ram.ccmdb.ws.QueryRAMAUTHCIType;
import com.ibm.ram.ccmdb.ws.QueryRAMCITEMPLATEResponseType;
import com.ibm.ram.ccmdb.ws.QueryRAMCITEMPLATEType;
import com.ibm.ram.ccmdb.ws.QueryRAMCLASSIFICATIONResponseType;
import com.ibm.ram.ccmdb.ws.QueryRAMCLASSIFICATIONType;
import com.ibm.ram.ccmdb.ws.QueryRAMOMPResponseType;
import com.ibm.ram.ccmdb.ws.QueryRAMOMPType;
import com.ibm.ram.ccmdb.ws.QueryRAMPMCOMSRResponseType;
import com.ibm.ram.ccmdb.ws.QueryRAMPMCOMSRType;
import com.ibm.ram.ccmdb.ws.QueryRAMSRResponseType;
import com.ibm.ram.ccmdb.ws.QueryRAMSRType;
import com.ibm.ram.ccmdb.ws.RAMACTCI.RAMACTCIPortType;
import com.ibm.ram.ccmdb.ws.RAMACTCIQueryType;
import com.ibm.ram.ccmdb.ws.RAMACTCI_ACTCIType;
import com.ibm.ram.ccmdb.ws.RAMAUTHCI.RAMAUTHCIPortType;
import com.ibm.ram.ccmdb.ws.RAMAUTHCIQueryType;
import com.ibm.ram.ccmdb.ws.RAMAUTHCI_CIType;
import com.ibm.ram.ccmdb.ws.RAMCHANGE.RAMCHANGEPortType;
import com.ibm.ram.ccmdb.ws.RAMCITEMPLATE.RAMCITEMPLATEPortType;
import com.ibm.ram.ccmdb.ws.RAMCITEMPLATEQueryType;
import com.ibm.ram.ccmdb.ws.RAMCITEMPLATE_CITEMPLATEType;
import com.ibm.ram.ccmdb.ws.RAMCLASSIFICATION.RAMCLASSIFICATIONPortType;
import com.ibm.ram.ccmdb.ws.RAMCLASSIFICATIONQueryType;
import com.ibm.ram.ccmdb.ws.RAMCLASSIFICATION_CLASSSTRUCTUREType;
import com.ibm.ram.ccmdb.ws.RAMOMP.RAMOMPPortType;
import com.ibm.ram.ccmdb.ws.RAMOMPQueryType;
import com.ibm.ram.ccmdb.ws.RAMOMPSetType;
import com.ibm.ram.ccmdb.ws.RAMOMP_OMPType;
import com.ibm.ram.ccmdb.ws.RAMPMCOMSR.RAMPMCOMSRPortType;
import com.ibm.ram.ccmdb.ws.RAMPMCOMSRQueryType;
import com.ibm.ram.ccmdb.ws.RAMPMCOMSRSetType;
import com.ibm.ram.ccmdb.ws.RAMPMCOMSR_PMCOMSRType;
import com.ibm.ram.ccmdb.ws.RAMSR.RAMSRPortType;
import com.ibm.ram.ccmdb.ws.RAMSRQueryType;
import com.ibm.ram.ccmdb.ws.RAMSRSetType;
import com.ibm.ram.ccmdb.ws.RAMSR_SRType;
import com.ibm.ram.ccmdb.ws.SRKeyType;
import com.ibm.ram.ccmdb.ws._RAMACTCIQueryType_ACTCI;
import com.ibm.ram.ccmdb.ws._RAMAUTHCIQueryType_CI;
import com.ibm.ram.ccmdb.ws._RAMCITEMPLATEQueryT_1058747517_CITEMPLATE;
import com.ibm.ram.ccmdb.ws._RAMCLASSIFICATIONQu_1134337859_CLASSSTRUCTURE;
import com.ibm.ram.ccmdb.ws._RAMOMPQueryType_OMP;
import com.ibm.ram.ccmdb.ws._RAMPMCOMSRQueryType_PMCOMSR;
import com.ibm.ram.ccmdb.ws._RAMSRQueryType_SR;

import java.math.BigInteger;
import java.net.MalformedURLException;
import java.net.URL;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.xml.rpc.ServiceException;

import org.apache.log4j.Logger;

/**
 * Subclasses provide the service ports, the query operator and the simple-type factory; all
 * request building and response unwrapping is shared here.
 */
public abstract class CCMDBServiceProxy {
	
	/**
	 * Used only by the two lookup methods that log errors and return null instead of throwing.
	 */
	private static final Logger logger = Logger.getLogger(CCMDBServiceProxy.class);

	/**
	 * Sent as the EXTERNALSYSTEM filter by getChangeRequest and getServiceRequest, so those
	 * lookups only match records carrying this value.
	 */
	public static final String EXTERNAL_SYSTEM = "RATIONALASSETMANAGER";
	
	/**
	 * One endpoint per service, all assigned together by setTargetEndPoint from the same base URL
	 * plus the service name.
	 */
	protected URL targetEndPointCI;
	protected URL targetEndPointClassification;
    protected URL targetEndPointOMP;
    protected URL targetEndPointChange;
    protected URL targetEndPointCITEMPLATE;
    protected URL targetEndPointPMCOMSR;
    protected URL targetEndPointSR;
    protected URL targetEndPointACTCI;
    /**
     * Stored exactly as passed to setTargetEndPoint; nothing in this class reads them.
     */
    protected String username;
	protected String password;
	
	
	/**
	 * Each call site asks for its port again on every request; nothing in this class caches the
	 * returned port.
	 */
	public abstract RAMAUTHCIPortType getCIService() throws ServiceException;
	public abstract RAMCLASSIFICATIONPortType getClassificationService() throws ServiceException;
    public abstract RAMCITEMPLATEPortType getCITemplateService() throws ServiceException;
	public abstract RAMOMPPortType getOMPService() throws ServiceException;
	public abstract RAMCHANGEPortType getChangeService() throws ServiceException;
	/**
	 * Its getValue1() is the operator set on several string filters below; filters built without
	 * it keep whatever operator the factory assigns.
	 */
	public abstract QueryOperatorType getQueryOperatorType();
	public abstract RAMPMCOMSRPortType getPMCOMSRService() throws ServiceException;
	public abstract RAMSRPortType getSRService() throws ServiceException;
	public abstract RAMACTCIPortType getACTCIService() throws ServiceException;
	/**
	 * Creates the MXStringQueryType filters and the positive-integer page sizes used in every
	 * request.
	 */
	public abstract ISimpleTypeCreationFactory getSimpleTypeCreationFactory();
	
	/**
	 * Fetches one page of CIs with an empty CI filter, so no field narrows the result; start is
	 * the record offset and max the page size, e.g. start 40 and max 20 ask for records 41 to 60.
	 * Returns an empty array, never null, when any level of the response is missing.
	 */
	public RAMAUTHCI_CIType[] getAllCIs(long start, long max) throws WrappedWebServiceException {
	    
	    try {
	        
	        _RAMAUTHCIQueryType_CI mxQueryTypeCI = new _RAMAUTHCIQueryType_CI();
	        
	        RAMAUTHCIQueryType mxQueryType = new RAMAUTHCIQueryType();
	        mxQueryType.setCI(mxQueryTypeCI);
	        
	        QueryRAMAUTHCIType type = new QueryRAMAUTHCIType();
	        // rsStart is built from the decimal text of start; maxItems goes through the factory
	        // because it needs the positive-integer type.
	        type.setRsStart(new BigInteger(String.valueOf(start)));	        
	        type.setMaxItems(getSimpleTypeCreationFactory().createPositiveInteger(String.valueOf(max)));
	        type.setRAMAUTHCIQuery(mxQueryType);
	        
	        QueryRAMAUTHCIResponseType response = getCIService().queryRAMAUTHCI(type);
	        
	        // A null response, set or CI array falls through to the empty array at the end instead
	        // of returning null.
	        if(response != null) {
	            if(response.getRAMAUTHCISet() != null && response.getRAMAUTHCISet().getCI() != null) {
	                RAMAUTHCI_CIType[] cis = response.getRAMAUTHCISet().getCI();
	                if(cis != null) {
	                    return cis;
	                }
	            }
	        }
	              
	    }
	    catch(Throwable t) {
	        throw new WrappedWebServiceException(t);
	    }
	    
	    return new RAMAUTHCI_CIType[0];
	}
    
    public void setTargetEndPoint(String url, String username, String password) throws WrappedWebServiceException{
        try {
        	targetEndPointCI = new URL(constructCCMDBUrl(url,"RAMAUTHCI"));
        	targetEndPointClassification = new URL(constructCCMDBUrl(url,"RAMCLASSIFICATION"));
            targetEndPointOMP = new URL(constructCCMDBUrl(url,"RAMOMP"));
            targetEndPointCITEMPLATE = new URL(constructCCMDBUrl(url,"RAMCITEMPLATE"));
            targetEndPointChange = new URL(constructCCMDBUrl(url,"RAMCHANGE"));
            targetEndPointPMCOMSR = new URL(constructCCMDBUrl(url, "RAMPMCOMSR")); 
            targetEndPointSR = new URL(constructCCMDBUrl(url, "RAMSR"));
            targetEndPointACTCI = new URL(constructCCMDBUrl(url, "RAMACTCI"));
            this.username = username;
        	this.password = password;
            
        }catch (MalformedURLException e) {
            // A MalformedURLException from any of the eight constructions is rethrown wrapped, and
            // no further fields are updated.
            throw new WrappedWebServiceException(e);
        }
    }
    
	private String constructCCMDBUrl(String url, String wsName){
		StringBuffer returnString = new StringBuffer();
		if(url!= null && url.trim().length()!= 0){
			returnString.append(url);
			if(!url.endsWith("/")){
				returnString.append("/");
			}
			returnString.append(wsName);						
		}else{
			return null;
		}
		
		return returnString.toString();
	}
	
	/**
	 * Two-step lookup: finds the classification whose CLASSIFICATIONID equals actualClassification
	 * among the first 50 "ACTCI" classifications filtered by that ID, then looks up the CI
	 * template whose ACTCICLASSID equals that classification's CLASSSTRUCTUREID and returns the
	 * template's CICLASSID. Returns null when nothing matches, when no template is found, or when
	 * anything throws; errors are only logged.
	 */
	public String getAuthorizeClassStructureIdFromActual(String actualClassification){
		try {
            RAMCLASSIFICATION_CLASSSTRUCTUREType[] classifications = getClassifications("ACTCI", 0, 50, actualClassification);
            
            // Returns at the first exact ID match even if its template lookup yields null; later
            // classifications are not tried.
            if(classifications != null && classifications.length > 0){
            	for (RAMCLASSIFICATION_CLASSSTRUCTUREType classification : classifications) {
            		// The comparison is exact and case-sensitive; a classification with a null
            		// CLASSIFICATIONID causes a NullPointerException, which the catch below logs
            		// before returning null.
            		if(classification.getCLASSIFICATIONID().get_value().equals(actualClassification)){
            			MXStringType classStructureID = classification.getCLASSSTRUCTUREID();
            			RAMCITEMPLATE_CITEMPLATEType ciTemplate = getCITEMPLATE(classStructureID);
            			if(ciTemplate!= null){
            				return ciTemplate.getCICLASSID().get_value();
            			}else{
            				return null;
            			}
					}
				}
            }
		} catch (Throwable t) {
			// Only the message is logged, so the stack trace and exception type are lost.
			logger.error(t.getMessage());
		}
		return null;
	}
	
    /**
     * Collects every classification for objectValue by requesting pages of 40 until a short page
     * arrives. Example: pages of 40, 40 and 15 mean three calls with start 0, 40 and 80, and 95
     * results. If the total is an exact multiple of 40, one extra call returns an empty page and
     * ends the loop.
     */
    public RAMCLASSIFICATION_CLASSSTRUCTUREType[] getClassifications(String objectValue) throws WrappedWebServiceException {        
        long start = 0;
        long max = 40;
        boolean more = true;
        List<RAMCLASSIFICATION_CLASSSTRUCTUREType> list = new ArrayList<RAMCLASSIFICATION_CLASSSTRUCTUREType>();
        // Page through the results until a page comes back short
        while(more){
            RAMCLASSIFICATION_CLASSSTRUCTUREType[] classifications = getClassifications(objectValue,start,max,null);
            if(classifications != null && classifications.length > 0){
                list.addAll(Arrays.asList(classifications));
            }
            // A full page moves start forward by max; an empty, null or short page ends the loop,
            // so the loop stops once a response is short.
            if(classifications == null || classifications.length == 0 || classifications.length < max){
                more = false;
            }else{
                start += max;
            }
        }
        return list.toArray(new RAMCLASSIFICATION_CLASSSTRUCTUREType[list.size()]);
    }
	
	/**
	 * Queries one page of classifications whose CLASSUSEWITH OBJECTVALUE matches objectValue under
	 * the getValue1 operator, optionally narrowed by classificationId. Returns an empty array
	 * rather than null when the response has no classifications.
	 */
	public RAMCLASSIFICATION_CLASSSTRUCTUREType[] getClassifications(String objectValue, long start, long max, String classificationId) throws WrappedWebServiceException {
        try {
            MXStringQueryType domainQueryType = getSimpleTypeCreationFactory().createMXStringQueryType();
            domainQueryType.set_value(objectValue);
            // The object-value filter uses the getValue1 operator explicitly; the classificationId
            // filter below keeps the factory's operator.
            domainQueryType.setOperator(getQueryOperatorType().getValue1());
            
            CLASSUSEWITH claussesWith = new CLASSUSEWITH();
            claussesWith.setOBJECTVALUE(new MXStringQueryType[]{domainQueryType});
            
            _RAMCLASSIFICATIONQu_1134337859_CLASSSTRUCTURE classStructure = new _RAMCLASSIFICATIONQu_1134337859_CLASSSTRUCTURE();
            classStructure.setCLASSUSEWITH(claussesWith);
            RAMCLASSIFICATIONQueryType query = new RAMCLASSIFICATIONQueryType();
            query.setCLASSSTRUCTURE(classStructure);
            
            // A null classificationId leaves CLASSIFICATIONID unset, so only the object value
            // filters the query.
            if(classificationId != null){
            	MXStringQueryType stringQT = getSimpleTypeCreationFactory().createMXStringQueryType(classificationId);
                classStructure.setCLASSIFICATIONID(new MXStringQueryType[]{stringQT});
            }
            
            QueryRAMCLASSIFICATIONType type = new QueryRAMCLASSIFICATIONType();
            type.setRAMCLASSIFICATIONQuery(query);
            type.setRsStart(new BigInteger(String.valueOf(start)));
            type.setMaxItems(getSimpleTypeCreationFactory().createPositiveInteger(String.valueOf(max)));
            
            QueryRAMCLASSIFICATIONResponseType response = getClassificationService().queryRAMCLASSIFICATION(type);
            
            if(response != null) {
                if(response.getRAMCLASSIFICATIONSet() != null && response.getRAMCLASSIFICATIONSet().getCLASSSTRUCTURE() != null) {
                	RAMCLASSIFICATION_CLASSSTRUCTUREType[] classifications = response.getRAMCLASSIFICATIONSet().getCLASSSTRUCTURE();
                    if(classifications != null) {
                        return classifications;
                    }
                }
            }
                  
        }
        catch(Throwable t) {
            throw new WrappedWebServiceException(t);
        }
        
		return new RAMCLASSIFICATION_CLASSSTRUCTUREType[0];
	}
	
	/**
	 * Queries CI templates filtered on ACTCICLASSID and returns the first one whose ACTCICLASSID
	 * equals classStructureID exactly, or null. No start or page size is set, so the service's
	 * defaults apply. A null classStructureID fails before the try block, and only RemoteException
	 * and ServiceException are caught and logged.
	 */
	public RAMCITEMPLATE_CITEMPLATEType getCITEMPLATE( MXStringType classStructureID){
		_RAMCITEMPLATEQueryT_1058747517_CITEMPLATE ciTemplateQTCIT = new _RAMCITEMPLATEQueryT_1058747517_CITEMPLATE();
		ciTemplateQTCIT.setACTCICLASSID(new MXStringQueryType[]{getSimpleTypeCreationFactory().createMXStringQueryType(classStructureID.get_value())});
		
		RAMCITEMPLATEQueryType mxQuery = new RAMCITEMPLATEQueryType();
		mxQuery.setCITEMPLATE(ciTemplateQTCIT);
		
		QueryRAMCITEMPLATEType query = new QueryRAMCITEMPLATEType();
		query.setRAMCITEMPLATEQuery(mxQuery);
		
		try {
		    QueryRAMCITEMPLATEResponseType responseType = getCITemplateService().queryRAMCITEMPLATE(query);
		    // A null response, set or template array, or an empty array, leads to the null return.
		    if(responseType != null && responseType.getRAMCITEMPLATESet()!= null && responseType.getRAMCITEMPLATESet().getCITEMPLATE() != null && responseType.getRAMCITEMPLATESet().getCITEMPLATE().length > 0){
		    	RAMCITEMPLATE_CITEMPLATEType[] ciTemplateTypes = responseType.getRAMCITEMPLATESet().getCITEMPLATE();
		    	for (RAMCITEMPLATE_CITEMPLATEType ciTemplate : ciTemplateTypes) {
		    		// A template whose ACTCICLASSID is null causes a NullPointerException here,
		    		// which the two catch clauses below do not handle.
		    		if(classStructureID.get_value().equals(ciTemplate.getACTCICLASSID().get_value())){
		    			return ciTemplate;
					}
				}
		    }
		} catch (RemoteException e) {
			logger.error(e.getMessage());
		} catch (ServiceException e) {
			logger.error(e.getMessage());
		}
		return null;
	}
	
    /**
     * Returns the OMPs related to the CI through OMPCIRLN by matching the CI's GUID. A null ci
     * fails on the guard below outside the try block and is not wrapped.
     */
    public RAMOMP_OMPType[] getOMPs(RAMAUTHCI_CIType ci) throws WrappedWebServiceException {
        
        // A CI with no GUID, a null GUID value or an empty GUID value gets an empty array without
        // any remote call.
        if(ci.getCIGUID() == null || ci.getCIGUID().get_value() == null || ci.getCIGUID().get_value().length() <= 0) {
            return new RAMOMP_OMPType[0];
        }
        
        try {
            
            MXStringQueryType[] guids = new MXStringQueryType[] { getSimpleTypeCreationFactory().createMXStringQueryType(getStringValue(ci.getCIGUID())) };
            
            OMPCIRLN cirln = new OMPCIRLN();
            cirln.setCIGUID(guids);
            
            _RAMOMPQueryType_OMP mxQueryTypeOMP = new _RAMOMPQueryType_OMP();
            mxQueryTypeOMP.setOMPCIRLN(cirln);
            
            RAMOMPQueryType mxQueryType = new RAMOMPQueryType();
            mxQueryType.setOMP( mxQueryTypeOMP);
            
            QueryRAMOMPType type = new QueryRAMOMPType();
            type.setRAMOMPQuery(mxQueryType);
            
            QueryRAMOMPResponseType response = getOMPService().queryRAMOMP(type);
            
            if(response != null) {
                if(response.getRAMOMPSet() != null && response.getRAMOMPSet().getOMP() != null) {
                    RAMOMP_OMPType[] omps = response.getRAMOMPSet().getOMP();
                    if(omps != null) {
                        return omps;
                    }
                }
            }
            
        }
        catch(Throwable t) {
            throw new WrappedWebServiceException(t);
        }
        
        
        return new RAMOMP_OMPType[0];
    }
    
    /**
     * Unwraps an MXStringType and maps a null wrapper to null, so missing fields become null
     * filter values instead of throwing.
     */
    private String getStringValue(MXStringType value) {
        if(value != null) {
            return value.get_value();
        }
        return null;
    }
    
    /**
     * Returns the CI whose CINUM equals cinum, or null when none matches; every failure is
     * wrapped.
     */
    public RAMAUTHCI_CIType getCI(String cinum) throws WrappedWebServiceException {
        
        try {
            return getCIType(cinum);
        }
        catch(Throwable t) {
            throw new WrappedWebServiceException(t);
        }
        
    }
    
    /**
     * Queries CIs filtered on CINUM and scans the result for one whose CINUM equals cinum exactly;
     * other returned CIs are skipped. A returned CI with a null CINUM causes a
     * NullPointerException, which getCI wraps.
     */
    private RAMAUTHCI_CIType getCIType(String cinum) throws RemoteException, ServiceException{
    	
    	MXStringQueryType[] cinums = new MXStringQueryType[] { getSimpleTypeCreationFactory().createMXStringQueryType(cinum) };
        
        _RAMAUTHCIQueryType_CI mxQueryTypeCI = new _RAMAUTHCIQueryType_CI();
        mxQueryTypeCI.setCINUM(cinums);
        
        RAMAUTHCIQueryType mxQueryType = new RAMAUTHCIQueryType();
        mxQueryType.setCI(mxQueryTypeCI);
        
        QueryRAMAUTHCIType type = new QueryRAMAUTHCIType();
        type.setRAMAUTHCIQuery(mxQueryType);
        
        QueryRAMAUTHCIResponseType response = getCIService().queryRAMAUTHCI(type);
        
        if(response != null) {
            if(response.getRAMAUTHCISet() != null && response.getRAMAUTHCISet().getCI() != null) {
                RAMAUTHCI_CIType[] cis = response.getRAMAUTHCISet().getCI();
                if(cis != null) {
                	for (RAMAUTHCI_CIType ci : cis) {
                      if(cinum.equals(ci.getCINUM().get_value())){
                      	return ci;
                      }
					}
                }
            }
        }
        
        return null;
    }
    
    /**
     * Same paging as the two-argument getAllCIs, but the page holds only CIs whose
     * CLASSSTRUCTUREID matches classStructureId.
     */
    public RAMAUTHCI_CIType[] getAllCIs(long start, long max, String classStructureId) throws WrappedWebServiceException {
        try {
            
        	MXStringQueryType[] clasStructureIds = new MXStringQueryType[] { getSimpleTypeCreationFactory().createMXStringQueryType(classStructureId) };
            
            _RAMAUTHCIQueryType_CI mxQueryTypeCI = new _RAMAUTHCIQueryType_CI();
            mxQueryTypeCI.setCLASSSTRUCTUREID(clasStructureIds);            
            
            RAMAUTHCIQueryType mxQueryType = new RAMAUTHCIQueryType();
            mxQueryType.setCI(mxQueryTypeCI);
            
            QueryRAMAUTHCIType type = new QueryRAMAUTHCIType();
            type.setRsStart(new BigInteger(String.valueOf(start)));         
            type.setMaxItems(getSimpleTypeCreationFactory().createPositiveInteger(String.valueOf(max)));
            type.setRAMAUTHCIQuery(mxQueryType);
            
            QueryRAMAUTHCIResponseType response = getCIService().queryRAMAUTHCI(type);
            
            if(response != null) {
                if(response.getRAMAUTHCISet() != null && response.getRAMAUTHCISet().getCI() != null) {
                    RAMAUTHCI_CIType[] cis = response.getRAMAUTHCISet().getCI();
                    if(cis != null) {
                        return cis;
                    }
                }
            }
                  
        }
        catch(Throwable t) {
            throw new WrappedWebServiceException(t);
        }
        
        return new RAMAUTHCI_CIType[0];
    }

    /**
     * Creates one change record by wrapping it in a one-element set, and returns the first key
     * from the response, or null when the key set is missing or empty. RemoteException and
     * ServiceException reach the caller unwrapped.
     */
    public PMCOMSRKeyType createChangeRequest(RAMPMCOMSR_PMCOMSRType changeType) throws RemoteException, ServiceException {
    	CreateRAMPMCOMSRType createChangeType = new CreateRAMPMCOMSRType();
    	RAMPMCOMSRSetType setType = new RAMPMCOMSRSetType();    	
		setType.setPMCOMSR(new RAMPMCOMSR_PMCOMSRType[]{changeType});  		
		createChangeType.setRAMPMCOMSRSet(setType);
		CreateRAMPMCOMSRResponseType responseType = null;
		responseType = getPMCOMSRService().createRAMPMCOMSR(createChangeType);			
		if(responseType != null && responseType.getPMCOMSRMboKeySet() != null){
			PMCOMSRKeyType[] response = responseType.getPMCOMSRMboKeySet().getPMCOMSR();
			if(response != null && response.length> 0){
				return response[0];
			}
		}
		return null;
	}
	
	/**
	 * Creates the OMP only when a query on its HOSTNAME, MANUFACTURER and PRODUCTNAME returns no
	 * match. Returns true only when the create call returns at least one key, and false both when
	 * a match already exists and when the create returns no keys. Null fields on omp are passed to
	 * the factory as null filter values.
	 */
	public boolean createOMP(RAMOMP_OMPType omp) throws WrappedWebServiceException{
		boolean createOmp = false;
		boolean created = false;
		try{
			MXStringQueryType[] hostNames = new MXStringQueryType[] { getSimpleTypeCreationFactory().createMXStringQueryType(getStringValue(omp.getHOSTNAME())) };
			MXStringQueryType[] manufacturer = new MXStringQueryType[] { getSimpleTypeCreationFactory().createMXStringQueryType(getStringValue(omp.getMANUFACTURER())) };
			MXStringQueryType[] product = new MXStringQueryType[] { getSimpleTypeCreationFactory().createMXStringQueryType(getStringValue(omp.getPRODUCTNAME())) };
	
			_RAMOMPQueryType_OMP mxQueryTypeOMP = new _RAMOMPQueryType_OMP();
			mxQueryTypeOMP.setHOSTNAME(hostNames);
			mxQueryTypeOMP.setMANUFACTURER(manufacturer);
			mxQueryTypeOMP.setPRODUCTNAME(product);
	
			RAMOMPQueryType mxQueryType = new RAMOMPQueryType();
			mxQueryType.setOMP(mxQueryTypeOMP);
	
			QueryRAMOMPType type = new QueryRAMOMPType();
			type.setRAMOMPQuery(mxQueryType);
	
			// Only create the OMP when no matching one exists yet
			QueryRAMOMPResponseType response = getOMPService()
					.queryRAMOMP(type);
			// Three cases lead to creation: no response, no set or OMP array in the response, or
			// an empty OMP array.
			if (response != null) {
				if (response.getRAMOMPSet() != null && response.getRAMOMPSet().getOMP() != null) {
					RAMOMP_OMPType[] omps = response.getRAMOMPSet().getOMP();
					// A non-empty OMP array means a matching OMP already exists, so createOmp
					// stays false and the method returns false.
					if(omps == null || omps.length == 0 ){
						createOmp = true;
					}
				}
				else {
					createOmp = true;
				}
	
			}
			else {
				createOmp = true;
			}
			if (createOmp){
				CreateRAMOMPType createOMPType = new CreateRAMOMPType();
		    	RAMOMPSetType setType = new RAMOMPSetType();    	
				setType.setOMP(new RAMOMP_OMPType[]{omp});  		
				createOMPType.setRAMOMPSet(setType);
				CreateRAMOMPResponseType responseType = null;
				responseType = getOMPService().createRAMOMP(createOMPType);			
				if(responseType != null && responseType.getOMPMboKeySet() != null){
					OMPKeyType[] keyTypes = responseType.getOMPMboKeySet().getOMP();
					if(keyTypes!= null && keyTypes.length> 0){
						created = true;
					}
				}
			}
		}catch(Throwable t){
			throw new WrappedWebServiceException(t);
		}
		return created;
	}
	
	/**
	 * Finds the change record whose EXTERNALSYSTEM_TICKETID is assetID and whose EXTERNALSYSTEM is
	 * EXTERNAL_SYSTEM, with both filters using the getValue1 operator. The result is then scanned
	 * for an exact ticket-ID match, and null is returned when none is found.
	 */
	public RAMPMCOMSR_PMCOMSRType getChangeRequest(String assetID) throws RemoteException, ServiceException {		
		_RAMPMCOMSRQueryType_PMCOMSR rampmcomsrQyeryTypePMCOMSR = new _RAMPMCOMSRQueryType_PMCOMSR();
		
		MXStringQueryType sqtExternalId = getSimpleTypeCreationFactory().createMXStringQueryType(assetID);
		sqtExternalId.setOperator(getQueryOperatorType().getValue1());
		
		MXStringQueryType[] externalSystem_ticketIDs = new MXStringQueryType[] { sqtExternalId };
		MXStringQueryType sqtExternalSystem = getSimpleTypeCreationFactory().createMXStringQueryType(EXTERNAL_SYSTEM);		
		sqtExternalSystem.setOperator(getQueryOperatorType().getValue1());
		MXStringQueryType[] externalSystem = new MXStringQueryType[] { sqtExternalSystem };
		
		rampmcomsrQyeryTypePMCOMSR.setEXTERNALSYSTEM_TICKETID(externalSystem_ticketIDs);
		rampmcomsrQyeryTypePMCOMSR.setEXTERNALSYSTEM(externalSystem);
		
		RAMPMCOMSRQueryType pmcomsrQueryType = new RAMPMCOMSRQueryType();
		pmcomsrQueryType.setPMCOMSR(rampmcomsrQyeryTypePMCOMSR);
		
		QueryRAMPMCOMSRType query = new QueryRAMPMCOMSRType();
		query.setRAMPMCOMSRQuery(pmcomsrQueryType);
		
		QueryRAMPMCOMSRResponseType response = getPMCOMSRService().queryRAMPMCOMSR(query);	
		if(response != null){
			if(response.getRAMPMCOMSRSet() != null && response.getRAMPMCOMSRSet().getPMCOMSR() != null){
				RAMPMCOMSR_PMCOMSRType[] prTypes = response.getRAMPMCOMSRSet().getPMCOMSR();
				if(prTypes != null){					
					for (RAMPMCOMSR_PMCOMSRType prType : prTypes) {
						// Records with a missing ticket ID are skipped instead of causing a
						// NullPointerException.
						if(prType.getEXTERNALSYSTEM_TICKETID()!= null && prType.getEXTERNALSYSTEM_TICKETID().get_value() !=null){
							if(prType.getEXTERNALSYSTEM_TICKETID().get_value().equals(assetID)){
								return prType;
							}
						}
					}
				}
			}
		}
		return null;
	}
	
	/**
	 * Two hops: finds ACTCIs linked through OMPCIRLN to sourceToken, takes the first one's
	 * ACTCINUM, then queries authorized CIs by that ACTCINUM and returns the first. A null
	 * sourceToken returns null without any remote call, and any hop that yields nothing also ends
	 * in null.
	 */
	public RAMAUTHCI_CIType getCIBySourceToken(String sourceToken) throws WrappedWebServiceException {
        try {
            
        	if(sourceToken!= null ){
        		MXStringQueryType stringQueryType = getSimpleTypeCreationFactory().createMXStringQueryType(sourceToken);
        		stringQueryType.setOperator(getQueryOperatorType().getValue1());        		
        		MXStringQueryType[] sourceTokens = new MXStringQueryType[] { stringQueryType };
                
                OMPCIRLN cirln = new OMPCIRLN();
                cirln.setCISOURCETOKEN(sourceTokens);
                
                _RAMACTCIQueryType_ACTCI mxQueryTypeACTCI = new _RAMACTCIQueryType_ACTCI();
                mxQueryTypeACTCI.setOMPCIRLN(cirln);
                
                RAMACTCIQueryType mxQueryType = new RAMACTCIQueryType();
                mxQueryType.setACTCI(mxQueryTypeACTCI);
                
                QueryRAMACTCIType type = new QueryRAMACTCIType();
                type.setRAMACTCIQuery(mxQueryType);
                
                QueryRAMACTCIResponseType response = getACTCIService().queryRAMACTCI(type);
                
                if(response != null) {
                    if(response.getRAMACTCISet() != null && response.getRAMACTCISet().getACTCI() != null) {
                        RAMACTCI_ACTCIType[] actCis = response.getRAMACTCISet().getACTCI();
                        if(actCis != null && actCis.length > 0) {
                        	// Only the first ACTCI is used even when several share the source
                        	// token; a null ACTCINUM on it causes a NullPointerException, which is
                        	// wrapped below.
                        	RAMACTCI_ACTCIType actci = actCis[0];                      	
                        	MXStringType actcinnum = actci.getACTCINUM();
                        	
                        	MXStringQueryType actCiQueryType = getSimpleTypeCreationFactory().createMXStringQueryType(actcinnum.get_value());
                    		actCiQueryType.setOperator(getQueryOperatorType().getValue1());        		
                    		MXStringQueryType[] actcinums = new MXStringQueryType[] { actCiQueryType };
                            
                    		_RAMAUTHCIQueryType_CI mxQueryTypeCI = new _RAMAUTHCIQueryType_CI();
                            mxQueryTypeCI.setACTCINUM(actcinums);
                            RAMAUTHCIQueryType mxAuthQueryType = new RAMAUTHCIQueryType();
                            mxAuthQueryType.setCI(mxQueryTypeCI);
                            QueryRAMAUTHCIType typeRAMAUTHCI = new QueryRAMAUTHCIType();
                            typeRAMAUTHCI.setRAMAUTHCIQuery(mxAuthQueryType);
                            
                            // The second query goes to the CI service, not the ACTCI service, and
                            // also keeps only its first result.
                            QueryRAMAUTHCIResponseType responseAuth = getCIService().queryRAMAUTHCI(typeRAMAUTHCI);
                            if(responseAuth != null){
                                if(responseAuth.getRAMAUTHCISet() != null && responseAuth.getRAMAUTHCISet().getCI() != null) {
                                    RAMAUTHCI_CIType[] cis = responseAuth.getRAMAUTHCISet().getCI();
                                    if(cis != null && cis.length > 0){
                                    	return cis[0];
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        catch(Throwable t) {
            throw new WrappedWebServiceException(t);
        }
        
        
        return null;
    }
	
	/**
	 * Mirrors getChangeRequest for service records: filters on EXTERNALSYSTEM_TICKETID and
	 * EXTERNALSYSTEM with the getValue1 operator, then requires an exact ticket-ID match,
	 * returning null when there is none.
	 */
	public RAMSR_SRType getServiceRequest(String assetID) throws RemoteException, ServiceException {		
		_RAMSRQueryType_SR ramsrQyeryTypeSR = new _RAMSRQueryType_SR();
		
		MXStringQueryType sqtExternalId = getSimpleTypeCreationFactory().createMXStringQueryType(assetID);
		sqtExternalId.setOperator(getQueryOperatorType().getValue1());
		
		MXStringQueryType[] externalSystem_ticketIDs = new MXStringQueryType[] { sqtExternalId };
		MXStringQueryType sqtExternalSystem = getSimpleTypeCreationFactory().createMXStringQueryType(EXTERNAL_SYSTEM);		
		sqtExternalSystem.setOperator(getQueryOperatorType().getValue1());
		MXStringQueryType[] externalSystem = new MXStringQueryType[] { sqtExternalSystem };
		
		ramsrQyeryTypeSR.setEXTERNALSYSTEM_TICKETID(externalSystem_ticketIDs);
		ramsrQyeryTypeSR.setEXTERNALSYSTEM(externalSystem);
		
		RAMSRQueryType srQueryType = new RAMSRQueryType();
		srQueryType.setSR(ramsrQyeryTypeSR);
		
		QueryRAMSRType query = new QueryRAMSRType();
		query.setRAMSRQuery(srQueryType);
		
		QueryRAMSRResponseType response = getSRService().queryRAMSR(query);	
		if(response != null){
			if(response.getRAMSRSet() != null && response.getRAMSRSet().getSR() != null){
				RAMSR_SRType[] srTypes = response.getRAMSRSet().getSR();
				if(srTypes != null){					
					for (RAMSR_SRType srType : srTypes) {
						if(srType.getEXTERNALSYSTEM_TICKETID()!= null && srType.getEXTERNALSYSTEM_TICKETID().get_value() !=null){
							if(srType.getEXTERNALSYSTEM_TICKETID().get_value().equals(assetID)){
								return srType;
							}
						}
					}
				}
			}
		}
		return null;
	}
	
	/**
	 * Mirrors createChangeRequest for service records: one record in a one-element set, the first
	 * returned key or null, and unwrapped remote exceptions.
	 */
	public SRKeyType createServiceRequest(RAMSR_SRType changeType) throws RemoteException, ServiceException {
    	CreateRAMSRType createChangeType = new CreateRAMSRType();
    	RAMSRSetType setType = new RAMSRSetType();    	
		setType.setSR(new RAMSR_SRType[]{changeType});  		
		createChangeType.setRAMSRSet(setType);
		CreateRAMSRResponseType responseType = null;
		responseType = getSRService().createRAMSR(createChangeType);			
		if(responseType != null && responseType.getSRMboKeySet() != null){
			SRKeyType[] response = responseType.getSRMboKeySet().getSR();
			if(response != null && response.length> 0){
				return response[0];
			}
		}
		return null;
	}

	/**
	 * Queries ACTCIs by ACTCINUM with the factory's operator and returns the first result without
	 * checking its ACTCINUM, or null when the response is empty. A null actcinum causes a
	 * NullPointerException before any request is sent.
	 */
	public RAMACTCI_ACTCIType getACTCI(MXStringType actcinum) throws RemoteException, ServiceException {      
        
		MXStringQueryType stringQueryType = getSimpleTypeCreationFactory().createMXStringQueryType(actcinum.get_value());
		MXStringQueryType[] actcinums = new MXStringQueryType[] { stringQueryType };
        _RAMACTCIQueryType_ACTCI mxQueryTypeACTCI = new _RAMACTCIQueryType_ACTCI();
        mxQueryTypeACTCI.setACTCINUM(actcinums);
        
        RAMACTCIQueryType mxQueryType = new RAMACTCIQueryType();
        mxQueryType.setACTCI(mxQueryTypeACTCI);
        
        QueryRAMACTCIType type = new QueryRAMACTCIType();
        type.setRAMACTCIQuery(mxQueryType);
        
        QueryRAMACTCIResponseType response = getACTCIService().queryRAMACTCI(type);
        
        if(response != null) {
            if(response.getRAMACTCISet() != null && response.getRAMACTCISet().getACTCI() != null) {
                RAMACTCI_ACTCIType[] actCis = response.getRAMACTCISet().getACTCI();
                if(actCis != null && actCis.length > 0) {
                	return actCis[0];
                
                }
            }
        }
      
        return null;
    }
	
}
