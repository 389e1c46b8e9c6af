/*
 * Holds the shared BindingFactory and the configured client for the external server, each built
 * lazily on first use. The client is created from three configuration properties and kept until
 * lcClientParamsModified discards it, so the next getLCClient call reads the settings again.
 * testLCClient checks other settings with a separate client and leaves the cached one untouched.
 */
package com.ibm.ram.repository.internal.preview.user;

import com.ibm.ram.repository.configuration.ConfigurationManager;
import com.ibm.ram.repository.configuration.RAMConfigurationException;
import com.ibm.ram.repository.core.CoreMessages;
import com.ibm.ram.repository.internal.lc.client.LCClient;
import com.ibm.ram.repository.internal.lc.client.RAMServiceException;
import com.ibm.team.jfs.app.xml.binding.BindingFactory;

import javax.xml.parsers.ParserConfigurationException;

public class LCUserFactory {

private static LCUserFactory factory = null;
	
	public static LCUserFactory getInstance(){
		if (factory == null){
			factory = new LCUserFactory();
		}
		return factory;
	}
	
	private BindingFactory bindingFactory = null; 
	
	public BindingFactory getBindingFactory() throws ParserConfigurationException{
		if (bindingFactory == null){
			bindingFactory  = new BindingFactory();
		}
		return bindingFactory;
	}
	
	private LCClient lcclient;
	
	private LCUserFactory(){
	}
	
	public LCClient getLCClient(){
		if (lcclient == null){
			lcclient = new LCClient(getLCURL(), getLCUsername(), getLCPassword(), null);
		}
		return lcclient;
	}
	
	public void lcClientParamsModified(){
		lcclient = null;
	}
	
	/**
	 * Builds a separate client from the given settings, releases its connection whether or not
	 * login succeeded, and throws a configuration exception when it did not. The returned client
	 * has already had its connection released, and any exception from openConnection reaches the
	 * caller.
	 */
	public LCClient testLCClient(String url, String user, String password) throws Exception {
		LCClient client = null;
		if (client == null){
			client = new LCClient(url, user, password, null);
		}
		try{
			client.openConnection();
			if (client.isLogin()){
				client.releaseConnection();
				return client;
			}
			else{
				client.releaseConnection();
				throw new RAMConfigurationException(CoreMessages.getString("ExternalProfilesManager.lotusConnectionsPathInvalid"));
			}
		}
		catch (RAMServiceException e){
			//rethrow
			throw e;
		}
	}
	
	private String getLCURL(){
		return ConfigurationManager.getInstance().getProperty("com.ibm.ram.lc.path");
	}
	
	private String getLCPassword(){
		return ConfigurationManager.getInstance().getProperty("com.ibm.ram.lc.password");
	}
	
	private String getLCUsername(){
		return ConfigurationManager.getInstance().getProperty("com.ibm.ram.lc.user");
	}
	
	public boolean isAdditionalProfileSupported(){
		return false;
	}	
}
