package com.ibm.ram.repository.web.ws.core.v72;

import com.ibm.ram.internal.client.RAMCommonsHTTPSender;

import java.net.MalformedURLException;
import java.net.URL;

import javax.xml.rpc.ServiceException;

import org.apache.axis.SimpleTargetedChain;
import org.apache.axis.client.Service;
import org.apache.axis.configuration.SimpleProvider;

/**
 * Creates the stubs of the RAM1 web service. Its calls go out through the client's own HTTP
 * connection (RAMCommonsHTTPSender), which keeps the session and credentials of the RAMClient.
 */
public class RAM1ServiceLocator extends Service {

	private static final long serialVersionUID = 1L;

	/**
	 * The address used when none is given.
	 */
	private String RAM1_address = "http://localhost/ram.ws/services/RAM1"; //$NON-NLS-1$

	public RAM1ServiceLocator() {
		super(createConfiguration());
	}

	private static SimpleProvider createConfiguration() {
		SimpleProvider configuration = new SimpleProvider();
		configuration.deployTransport("http", new SimpleTargetedChain(new RAMCommonsHTTPSender())); //$NON-NLS-1$
		configuration.deployTransport("https", new SimpleTargetedChain(new RAMCommonsHTTPSender())); //$NON-NLS-1$
		return configuration;
	}

	public String getRAM1Address() {
		return RAM1_address;
	}

	public void setRAM1EndpointAddress(String address) {
		RAM1_address = address;
	}

	public RAM1 getRAM1() throws ServiceException {
		try {
			return getRAM1(new URL(RAM1_address));
		} catch (MalformedURLException e) {
			throw new ServiceException(e);
		}
	}

	public RAM1 getRAM1(URL portAddress) throws ServiceException {
		RAM1SoapBindingStub stub = new RAM1SoapBindingStub(portAddress, this);
		stub.setPortName("RAM1"); //$NON-NLS-1$
		return stub;
	}
}
