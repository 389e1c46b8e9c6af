/*
 * Policy that, when tested, copies an asset's cbscript.json into its attributes and records, per
 * registered server, whether the asset may be published there manually, automatically or not at
 * all. getConfigurationDetails offers one select box per server, keyed by a prefix plus the server
 * key; test reads the chosen values back under the same keys. test first rewrites and saves the
 * script attributes, possibly as a new asset version, then writes the availability attributes,
 * saves again and publishes to every server set to automatic. A publishing failure yields return
 * code 2.
 */
package com.ibm.ram.repository.iwd;

import com.ibm.ram.client.RAMAsset;
import com.ibm.ram.client.RAMSession;
import com.ibm.ram.common.data.AssetAttribute;
import com.ibm.ram.common.util.UtilitiesCommon;
import com.ibm.ram.defaultprofile.Artifact;
import com.ibm.ram.extension.ConfigurationDetails;
import com.ibm.ram.extension.PolicyGovernor;
import com.ibm.ram.extension.SelectBoxConfigurationDetails;
import com.ibm.ram.internal.json.JsonUtil;
import com.ibm.ram.policy.AssetPolicy;
import com.ibm.ram.policy.Result;
import com.ibm.ram.repository.core.CoreMessages;
import com.ibm.ram.repository.iwd.IWDConnectionManager.IWDServer;
import com.ibm.ram.repository.security.IUser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Locale;

import org.apache.log4j.Logger;
import org.eclipse.core.runtime.NullProgressMonitor;

/**
 * This class is a policy that lets the user configure whether or not a given
 * IWD server is available for publishing to. It also updates the asset's
 * metadata to be a snapshot of the cbscript.json's contents.
 */
public class IWDPolicy extends AssetPolicy {
  
  private static Logger LOGGER = Logger.getLogger(IWDPolicy.class);
  
  public static final String POLICY_ID = "RAM_IWD_POLICY";
  
  /**
   * Values stored for each server's select box; any other value, including none at all, is treated
   * as not available.
   */
  public static final String CONNECTION_AVAILABLE_MANUAL = "connectionAvailableManual";
  public static final String CONNECTION_AVAILABLE_AUTO = "connectionAvailableAuto";
  public static final String CONNECTION_NOT_AVAILABLE = "connectionNotAvailable";
  /**
   * Paired by position with the labels built in getConfigurationDetails, so both must keep the
   * same order.
   */
  public static final String[] CONNECTION_AVILIABILITY_VALUES = { CONNECTION_AVAILABLE_MANUAL,
      CONNECTION_AVAILABLE_AUTO, CONNECTION_NOT_AVAILABLE };
  /**
   * Prefix of each select-box parameter key; getConnectionAvailabilitySelectBoxKey appends the
   * server key.
   */
  private static final String CONNECTION_AVAILABILITY_SELECT_BOX_KEY = "connectionAvailable";
  /**
   * Holds server keys, not names; IWDConnectionManager.getAvailableIWDServers reads it to decide
   * where the asset may be published.
   */
  public static final String AVAILABLE_CONNECTION_KEYS_ATTRIBUTE_NAME = "IBM Workload Deployer connection keys available for publishing";
  public static final String UNAVAILABLE_CONNECTION_KEYS_ATTRIBUTE_NAME = "IBM Workload Deployer connection keys not available for publishing";
  /**
   * These three hold server names, one attribute per availability choice, for display beside the
   * key attributes.
   */
  public static final String CONNECTION_AVAILABLE_MANUAL_ATTRIBUTE_NAME = "IBM Workload Deployer connections available for manual publishing";
  public static final String CONNECTION_AVAILABLE_AUTO_ATTRIBUTE_NAME = "IBM Workload Deployer connections available for automatic publishing";
  public static final String CONNECTION_UNAVAILABLE_ATTRIBUTE_NAME = "IBM Workload Deployer connections not available for publishing";
 
   
  private PolicyGovernor governor;  

  public IWDPolicy(PolicyGovernor governor) {
    this.governor = governor;
  }   
  
  @Override
  public String getID() {
    return POLICY_ID;
  }

  @Override
  public PolicyGovernor getPolicyGovernor() {
    return this.governor;
  }

  @Override
  public String getDescription(Locale locale) {
    return CoreMessages.getString("desc_IWDPolicy", locale);   
  }

  @Override
  public String getName(Locale locale) {
    return CoreMessages.getString("name_IWDPolicy", locale);
  }

  @Override
  /**
   * This function is called by the Policy Test panel in order to render all
   * the configuration details for this policy
   * 
   * The parameters given for each SelectBoxConfigurationDetails object
   * will show up in the relevant Policy item configuration.
   * For example, you will see each value in the 
   * connectionAvailabilitySelectBoxLabels[] array.
   * If the user selects one option, then the corresponding value\key 
   * will be stored as a policy parameter under the paramKey parameter.
   */
  public ConfigurationDetails[] getConfigurationDetails(Locale locale) {
    
    // Same order as CONNECTION_AVILIABILITY_VALUES: manual, automatic, not available.
    String[] connectionAvailabilitySelectBoxLabels = {     
        CoreMessages.getString("option_connectionAvailableManual", locale),
        CoreMessages.getString("option_connectionAvailableAuto", locale),
        CoreMessages.getString("option_connectionNotAvailable", locale)
    };      

    IWDConnectionManager iwdManager = IWDConnectionManager.getInstance();
    Collection<IWDServer> servers = iwdManager.getIWDServers();
    // One entry per registered server, filled in iteration order; with no servers an empty array
    // is returned.
    ConfigurationDetails[] details = new ConfigurationDetails[servers.size()];

    int index = 0;
    for(IWDServer iwdServer : servers) {
      // Manual is the preselected value; the key is unique per server because it ends with the
      // server key.
      SelectBoxConfigurationDetails connectionDetail = new SelectBoxConfigurationDetails(
          getConnectionAvailabilitySelectBoxKey(iwdServer), 
          MessageFormat.format(CoreMessages.getString("label_IWDConnectionAvailability", locale), iwdServer.getName()), 
          CONNECTION_AVILIABILITY_VALUES, 
          connectionAvailabilitySelectBoxLabels, 
          CoreMessages.getString("desc_IWDConnectionAvailability", locale), 
          CONNECTION_AVAILABLE_MANUAL);   
            
      details[index] = connectionDetail;
      index++;
    }    
    
    return details;
}

  @Override
  /**
   * Code that determines the result of running this test. However, note that this
   * test actually updates the repository with the contents of the cbscript.json. 
   */
  public Result test() {	  
	  // Runs outside the try, so only an IWDException from the connection step becomes return code
	  // 2; anything thrown while reading the script propagates.
	  readCBScriptFile();
	  
	Result result = new Result(this);    
	try {
	  setConnectionAvailability();
	  // 0 reports success; 2 below is the code used when publishing fails.
	  result.setReturnCode(0);
	} catch (IWDException e) {
		LOGGER.error("Error configuring IWD link", e);
		result.setReturnCode(2);
	}

    return result;
  }
  
  private void readCBScriptFile() {
	  // May be replaced by a new version further down; that replacement is what gets saved.
	  RAMAsset asset = this.getPolicyContext().getRAMAsset();
		
	  // Get the cbscript.json arifact	  
	  Artifact theArtifact = getManifestAccessor().getArtifact("/", "cbscript.json");
	  // Without a cbscript.json at the asset root this step changes nothing.
	  if (theArtifact != null) {
	    InputStream is = null;
	    Reader reader = null;
	    
	    try {
	      is = getArtifactAccessor().getArtifactContent(theArtifact);
	      reader = new InputStreamReader(is);
	      CBScript cbScript = JsonUtil.getGson().fromJson(reader, CBScript.class);
	      
	      		      
	      RAMSession session = this.getPolicyContext().getRAMSession();	      
          // The short description is only overwritten by a non-empty value, while the Description
          // attribute below is always written, with null stored as an empty string.
          if (!UtilitiesCommon.isEmptyString(cbScript.getDescription())) {
          	asset.setShortDescription(cbScript.getDescription());
          }
	      
	      updateAssetAttribute(asset, "Description", cbScript.getDescription());	
	      
	      if (cbScript.getKeys()!=null) {
	    	  // One value per script key, e.g. key port with default 80 gives "port = 80", and a
	    	  // null or empty default gives "port = (no default value)".
	    	  String[] environmentValues = new String[cbScript.getKeys().length];
	    	  for (int i=0; i < environmentValues.length; i++) {
	    		  ScriptKey key = cbScript.getKeys()[i];
	    		  StringBuilder value = new StringBuilder();
	    		  value.append(key.getScriptkey());
	    		  value.append(" = ");
	    		  if ((key.getScriptdefaultvalue() != null) && (key.getScriptdefaultvalue().length() > 0)) {
	    			  value.append(key.getScriptdefaultvalue());
	    		  } else {
	    			  value.append("(no default value)");
	    		  }
	    		  environmentValues[i] = value.toString();
	    	  }	    	  
	    	  updateAssetAttribute(asset, "Environment", environmentValues);	    	  
	      } else {
	    	  // A script with no keys leaves Environment as a single empty value.
	    	  updateAssetAttribute(asset, "Environment", "");	
	      }	      
	      updateAssetAttribute(asset, "Working directory", cbScript.getLocation());		      
	      updateAssetAttribute(asset, "Logging directory", cbScript.getLog());		      
	      updateAssetAttribute(asset, "Executable", cbScript.getCommand());
	      updateAssetAttribute(asset, "Arguments", cbScript.getCommandargs());
	      // Stored as text through String.valueOf.
	      updateAssetAttribute(asset, "Timeout", String.valueOf(cbScript.getTimeout()));		      
	      	 
	      // Only a non-empty version creates a new version; otherwise the current asset is saved
	      // in place.
	      if (!UtilitiesCommon.isEmptyString(cbScript.getVersion())) {
	    	  asset = session.replaceAssetNewVersion(asset, cbScript.getVersion());
	      } 
	      
	      session.put(asset, new NullProgressMonitor());
	      
	    } finally {	      
	      // Reader and stream are closed separately so the stream is still closed when the reader
	      // was never created; close errors are only logged so they do not hide an exception from
	      // the try body.
	      if (reader != null) {
	        try {
				reader.close();
			} catch (IOException e) {
				LOGGER.error("Error closing reader", e);
			}
	      }
	      if (is != null) {
	        try {
	          is.close();
	        } catch (IOException e) {
	          LOGGER.error("Error closing input stream", e);
	        }
	      }
	    }
	  }
  }
    
  /**
   * Sets the asset attribute with all IWDServerDetails for which the 
   * connection availability attribute has been selected.  This is the automation
   * bit where the policy actually performs the task, rather than just 
   * confirming that it can be performed.
   * @throws IWDException if publishing to a server fails
   *
   */
  private void setConnectionAvailability() throws IWDException {
    IWDConnectionManager iwdManager = IWDConnectionManager.getInstance();
    // Get list of available servers
    Collection<IWDServer> servers = iwdManager.getIWDServers();
    // With no registered servers no attribute is written and nothing is published.
    if(servers.size() > 0) {      
      RAMSession session = this.getPolicyContext().getRAMSession();
      RAMAsset asset = this.getPolicyContext().getRAMAsset();      
      List<String> availableConnectionsList = new ArrayList<String>();
      List<String> unavailableConnectionsList = new ArrayList<String>();
      List<String> availableConnectionsManualList = new ArrayList<String>();
      List<String> availableConnectionsAutoList = new ArrayList<String>();
      List<String> availableConnectionsNoneList = new ArrayList<String>();
      List<IWDServer> availableToAutoPublish = new ArrayList<IWDServer>();
      
      // The three name attributes are reset to a single empty value; the calls after the loop set
      // them again with the computed lists.
      updateAssetAttribute(asset,CONNECTION_AVAILABLE_MANUAL_ATTRIBUTE_NAME, "");
      updateAssetAttribute(asset,CONNECTION_AVAILABLE_AUTO_ATTRIBUTE_NAME, "");
      updateAssetAttribute(asset,CONNECTION_UNAVAILABLE_ATTRIBUTE_NAME, "");

      for(IWDServer iwdServer : servers) {        
        // Must build the same key as getConfigurationDetails so the stored choice is found.
        String value = (String)getParameters().get(getConnectionAvailabilitySelectBoxKey(iwdServer));
        if(CONNECTION_AVAILABLE_MANUAL.equals(value)) {          
          availableConnectionsList.add(iwdServer.getKey());
          availableConnectionsManualList.add(iwdServer.getName());
        } else if(CONNECTION_AVAILABLE_AUTO.equals(value)) {
          // Automatic servers also count as available, so their keys go into the available-keys
          // list.
          availableToAutoPublish.add(iwdServer);
          availableConnectionsList.add(iwdServer.getKey());
          availableConnectionsAutoList.add(iwdServer.getName());
        } else {
          unavailableConnectionsList.add(iwdServer.getKey());
          availableConnectionsNoneList.add(iwdServer.getName());
        }       
      }      

      // Arrays are sized exactly; an empty list gives an empty array, not a null.
      updateAssetAttribute(asset, CONNECTION_AVAILABLE_MANUAL_ATTRIBUTE_NAME, 
    		  availableConnectionsManualList.toArray(new String[availableConnectionsManualList.size()]));
      
      updateAssetAttribute(asset, CONNECTION_AVAILABLE_AUTO_ATTRIBUTE_NAME, 
    		  availableConnectionsAutoList.toArray(new String[availableConnectionsAutoList.size()]));
      
      updateAssetAttribute(asset, CONNECTION_UNAVAILABLE_ATTRIBUTE_NAME, 
    		  availableConnectionsNoneList.toArray(new String[availableConnectionsNoneList.size()]));
      
      String availableAttributeName = AVAILABLE_CONNECTION_KEYS_ATTRIBUTE_NAME;
      String unavailableAttributeName = UNAVAILABLE_CONNECTION_KEYS_ATTRIBUTE_NAME;
      updateAssetAttribute(asset, availableAttributeName,
          availableConnectionsList.toArray(new String[availableConnectionsList.size()]));    
  
      updateAssetAttribute(asset, unavailableAttributeName,
          unavailableConnectionsList.toArray(new String[unavailableConnectionsList.size()]));

      // Saved before any automatic publishing starts.
      session.put(asset, new NullProgressMonitor());
      
      if (availableToAutoPublish.size() > 0) {
    	  // Publishing runs as the fixed repository-process user, not as the user who triggered
    	  // the policy.
    	  IUser repoUser = com.ibm.ram.repository.security.SecurityManager.getManager().getUser("ram.repositoryprocess");
    	  IWDScriptAssetManager iwdScriptAssetManager = IWDScriptAssetManager.getInstance();
	      for(IWDServer iwdServer : availableToAutoPublish) {
	    	  // The first failure throws IWDException and skips the remaining servers; the
	    	  // attributes were already saved above.
	    	  iwdScriptAssetManager.publishScriptAssetToIWD(asset.getIdentification(), iwdServer, repoUser);    	  
	      }
      }
      
    }
  }
  
  /**
   * A null value becomes "", so the attribute always gets exactly one value.
   */
  private void updateAssetAttribute(RAMAsset asset, String name, String value) { 
	  
	  if (value == null) {
		  value="";
	  }
	  
	  AssetAttribute attr = new AssetAttribute();
	  attr.setName(name);
	  attr.setValues(new String[]{value});	      
	  // Each call hands the asset a one-element array holding only this attribute.
	  asset.setAssetAttributes(new AssetAttribute[]{attr}); 
	  
  }
  
  /**
   * For example, server key 12 gives "connectionAvailable12".
   */
  private String getConnectionAvailabilitySelectBoxKey(IWDServer iwdServer) {
    StringBuilder builder = new StringBuilder();
    builder.append(CONNECTION_AVAILABILITY_SELECT_BOX_KEY);
    builder.append(iwdServer.getKey());
    return builder.toString();
  }  
  
  /**
   * Values are passed as given, so an empty array sets the attribute with no values.
   */
  private void updateAssetAttribute(RAMAsset asset, String name, String[] values) {  
	  AssetAttribute attr = new AssetAttribute();
	  attr.setName(name);
	  attr.setValues(values);	      
	  asset.setAssetAttributes(new AssetAttribute[]{attr});  
  }  
}
