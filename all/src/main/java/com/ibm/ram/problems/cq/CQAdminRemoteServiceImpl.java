package com.ibm.ram.problems.cq;

import com.ibm.ram.defects.cq.CQQueryConfig;
import com.ibm.ram.problems.admin.ClearQuestConfig;
import com.ibm.ram.problems.admin.EntityTracker;
import com.ibm.ram.problems.admin.ProblemsConfigFieldDefImpl;
import com.ibm.ram.problems.util.ProblemsUtil;

import org.apache.log4j.Logger;

/**
 * Implementation of interface CQAdminService that passes each request to
 * ClearQuest as a remote request through {@link CQNotificationManager}.
 * 
 */
public class CQAdminRemoteServiceImpl implements CQAdminService {

    /**
     * One logger serves the whole class. Each debug call below is wrapped in isDebugEnabled, so
     * nothing is logged at higher levels.
     */
    private static final Logger logger = Logger.getLogger(CQAdminRemoteServiceImpl.class);
    

    /* (non-Javadoc)
     * @see com.ibm.ram.problems.cq.CQAdminService#validateDefectRepoConfig(com.ibm.ram.problems.cq.CQAdminTeamConfig)
     */
    @Override
    public void validateDefectRepoConfig(CQAdminTeamConfig config) throws Exception {
        if (logger.isDebugEnabled()) {
            logger.debug("CQAdminRemoteServiceImpl.validateDefectRepoConfig");
        }

        // Every method follows the same two steps: build a request through the singleton manager,
        // then send it with handleRemoteRequest. Here the response is ignored, so a failure can
        // reach the caller only as an exception.
        CQNotifyRequest request = CQNotificationManager.SOLE_INSTANCE.createValidateDefectRepoConfigRequest(config);
        
        CQNotificationManager.SOLE_INSTANCE.handleRemoteRequest(request);
        
    }

    /**
     * 
     * Retrieves all schemas
     * 
     * @return an array of schemas
     */
    @Override
    public String[] getAllSchemas() throws Exception {
        if (logger.isDebugEnabled()) {
            logger.debug("CQAdminRemoteServiceImpl.getAllSchemas()");
        }

        CQNotifyRequest request = CQNotificationManager.SOLE_INSTANCE.createGetAllSchemasRequest();
        
        CQNotifyResponse response = CQNotificationManager.SOLE_INSTANCE.handleRemoteRequest(request);
                
        // The results object must be a String[] or the cast throws ClassCastException. A null
        // result is returned as null.
        return (String[])response.getResults();
    }

    /**
     * Retrieves all databases for the given schema
     * 
     * @param schema the Schema
     * @return an array of databases
     */
    @Override
    public String[] getAllDatabases(String schema) throws Exception {
        if (logger.isDebugEnabled()) {
            logger.debug("CQAdminRemoteServiceImpl.getAllDatabases()");
        }

        // The schema goes into the request unchanged. No null or empty check is done here.
        CQNotifyRequest request = CQNotificationManager.SOLE_INSTANCE.createGetAllDatabasesRequest(schema);
        
        CQNotifyResponse response = CQNotificationManager.SOLE_INSTANCE.handleRemoteRequest(request);
        
        return (String[])response.getResults();
    }
    
    /**
     * Get the choice list values for the field with the specified name.
     * 
     * @param fieldName The name of the field to retrieve choice list values for.
     * @return The possible choice list values for the field.
     */
    @Override
    public String[] getFieldChoiceValues(ClearQuestConfig clearQuestConfig, String fieldName) throws Exception {

        if (logger.isDebugEnabled()) {
            logger.debug("CQAdminRemoteServiceImpl.getFieldChoiceValues()");
        }

        CQNotifyRequest request = CQNotificationManager.SOLE_INSTANCE.createGetFieldChoiceValuesRequest(clearQuestConfig, fieldName);
            
       CQNotifyResponse response = CQNotificationManager.SOLE_INSTANCE.handleRemoteRequest(request);
           
       return (String[])response.getResults();

    }
    
    /**
     * Retrieves names of all entity definitions for the clear quest configuration.
     * 
     * @param config details of the connection to the repository
     * @return array of all entity definition names
     * @throws Exception threw whenever an error occurs while retrieving names of all entity
     *             definitions
     */
    @Override
    public String[] getAllEnityDefNames(CQAdminTeamConfig config) throws Exception {

        if (logger.isDebugEnabled()) {
            logger.debug("CQAdminRemoteServiceImpl.getAllEnityDefNames()");
        }

        CQNotifyRequest request = CQNotificationManager.SOLE_INSTANCE.createGetAllEnityDefNamesRequest(config);
            
        CQNotifyResponse response = CQNotificationManager.SOLE_INSTANCE.handleRemoteRequest(request);
           
        return (String[])response.getResults();
        
    }

    /**
     * Validates the given {@link ClearQuestConfig configuration}
     * 
     * @param cqConfig specifies connection details to a repository
     * @return the result of the validation
     * @throws Exception threw whenever error occurs while validating the configuration
     */
    @Override
    public String validateConfig(ClearQuestConfig cqConfig) throws Exception {

        if (logger.isDebugEnabled()) {
            logger.debug("CQAdminRemoteServiceImpl.validateConfig");
        }

        CQNotifyRequest request = CQNotificationManager.SOLE_INSTANCE.createValidateConfigRequest(cqConfig);
            
        CQNotifyResponse response = CQNotificationManager.SOLE_INSTANCE.handleRemoteRequest(request);
           
        // Unlike the list methods, this result is cast to a single String.
        return (String)response.getResults();

    }       

    /**
     * Retrieves all field definitions of the given entity
     * 
     * @param config specifies how to connect to the repository
     * @param entityName name of the entity whose fields are retrieved
     * @return field definition instances
     * @throws Exception threw whenever error occurs while retrieving all field definitions
     */
    @Override
    public ProblemsConfigFieldDefImpl[] getAllFieldDefs(CQAdminTeamConfig config, String entityName) throws Exception {

        if (logger.isDebugEnabled()) {
            logger.debug("CQAdminRemoteServiceImpl.getAllFieldDefs");
        }

        CQNotifyRequest request = CQNotificationManager.SOLE_INSTANCE.createGetAllFieldDefsRequest(config, entityName);
          
        CQNotifyResponse response = CQNotificationManager.SOLE_INSTANCE.handleRemoteRequest(request);
           
        // Field definitions come back as XML strings and are decoded locally. If the results are
        // null, reading length below throws NullPointerException.
        String[] fieldsAsXML = (String[])response.getResults();
        
        // The output keeps the input order, with one ProblemsConfigFieldDefImpl per string. Each
        // string is decoded into its own new instance, and an empty array gives an empty result.
        ProblemsConfigFieldDefImpl[] ret = new ProblemsConfigFieldDefImpl[fieldsAsXML.length];
        for (int i = 0; i < fieldsAsXML.length; i++) {
            ret[i] = (ProblemsConfigFieldDefImpl)ProblemsUtil.decodeXML(fieldsAsXML[i],
                            new ProblemsConfigFieldDefImpl());
        }
        return ret;

    }

    /**
     * Retrieves all state names for the specified clear quest settings
     * 
     * @param clearQuestConfig specifies connection details to a repository
     * @return a list of all state names for the repository
     * @throws Exception threw whenever an error occurs while retrieving names of all supported
     *             states
     */
    @Override
    public String[] getStateList(ClearQuestConfig clearQuestConfig) throws Exception {
        if (logger.isDebugEnabled()) {
            logger.debug("CQAdminRemoteServiceImpl.getStateList()");
        }

        CQNotifyRequest request = CQNotificationManager.SOLE_INSTANCE.createGetStateListRequest(clearQuestConfig);
        
        CQNotifyResponse response = CQNotificationManager.SOLE_INSTANCE.handleRemoteRequest(request);
           
        return (String[])response.getResults();
    }

         
    /**
     * Fetch the list of available charts.
     * @param config settings for to connect to a repository
     * @return array of all available charts
     * @throws Exception threw whenever an error occurs while retrieving all available charts
     */
    @Override
    public String[] fetchChartList(CQAdminTeamConfig config) throws Exception {
        
        CQNotifyRequest request = CQNotificationManager.SOLE_INSTANCE.createFetchChartListRequest(config);
            
        CQNotifyResponse response = CQNotificationManager.SOLE_INSTANCE.handleRemoteRequest(request);
           
       return (String[])response.getResults();
    }

    /**
     * Fetch the list of available queries.
     * @param config settings for to connect to a repository
     * @return array of all available queries
     * @throws Exception threw whenever an error occurs while retrieving all available queries
     */
    @Override
    public String[] fetchQueryList(CQAdminTeamConfig config) throws Exception {
        
        CQNotifyRequest request = CQNotificationManager.SOLE_INSTANCE.createFetchQueryListRequest(config);
            
        CQNotifyResponse response = CQNotificationManager.SOLE_INSTANCE.handleRemoteRequest(request);
           
        return (String[])response.getResults();
    }

    /**
     * Fetch the list of available reports.
     * @param config settings for to connect to a repository
     * @return array of all available reports
     * @throws Exception threw whenever an error occurs while retrieving all available reports
     */
    @Override
    public String[] fetchReportList(CQAdminTeamConfig config) throws Exception {
        
        CQNotifyRequest request = CQNotificationManager.SOLE_INSTANCE.createFetchReportListRequest(config);
            
        CQNotifyResponse response = CQNotificationManager.SOLE_INSTANCE.handleRemoteRequest(request);
           
        return (String[])response.getResults();
    }

    /**
     * Fetch the id of the query described by the given configuration.
     * @param config the query configuration
     * @return the query id
     * @throws Exception threw whenever an error occurs while retrieving the query id
     */
    @Override
    public String fetchCQQueryId(CQQueryConfig config) throws Exception {
        
        CQNotifyRequest request = CQNotificationManager.SOLE_INSTANCE.createFetchCQQueryIdRequest(config);
            
        CQNotifyResponse response = CQNotificationManager.SOLE_INSTANCE.handleRemoteRequest(request);
           
        // The query id comes back as a single String. Any other result type throws
        // ClassCastException.
        return (String)response.getResults();
    }



    /* (non-Javadoc)
     * @see com.ibm.ram.problems.cq.CQAdminService#getCurrentEntityState(com.ibm.ram.problems.admin.ClearQuestConfig, com.ibm.ram.problems.admin.EntityTracker)
     */
    @Override
    public String getCurrentEntityState(ClearQuestConfig clearQuestConfig, EntityTracker entityTracker) throws Exception {
        // Both the connection settings and the entity tracker go into one request. The state is
        // returned as a single String.
        CQNotifyRequest request = CQNotificationManager.SOLE_INSTANCE.createGetCurrentEntityStateRequest(clearQuestConfig, entityTracker);
            
        CQNotifyResponse response = CQNotificationManager.SOLE_INSTANCE.handleRemoteRequest(request);
           
        return (String)response.getResults();
    }

    /* (non-Javadoc)
     * @see com.ibm.ram.problems.cq.CQAdminService#validateCQInstall()
     */
    @Override
    public void validateCQInstall() throws CQInstallException {
        // any other failure is wrapped in a CQInstallException
        try {
            // Install validation goes straight to the manager instead of through a request and
            // response pair.
            CQNotificationManager.SOLE_INSTANCE.validateRemoteCQInstall();
        } catch(CQInstallException cqie) {
            // It is rethrown unchanged so an existing CQInstallException is not wrapped a second
            // time.
            throw cqie;
        } catch(Throwable t) {
            // Catching Throwable also turns Errors and unchecked exceptions into a
            // CQInstallException, so callers only ever see that one type.
            throw new CQInstallException(t);
        }
    }

}
