// Stand-in for the application server's JDBC data mediator for SDO data graphs: creates mediators from metadata.
package com.ibm.websphere.sdo.mediator.jdbc;

import com.ibm.websphere.sdo.mediator.JDBCMediator;
import com.ibm.websphere.sdo.mediator.jdbc.exception.InvalidMetadataException;
import com.ibm.websphere.sdo.mediator.jdbc.metadata.Metadata;
import com.ibm.ws.sdo.mediator.jdbc.JDBCMediatorImpl;

import org.eclipse.emf.ecore.EClass;

public class JDBCMediatorFactory {
	public static final JDBCMediatorFactory soleInstance = new JDBCMediatorFactory();

	protected JDBCMediatorFactory() {
	}

	public JDBCMediator createMediator(Metadata metadata, EClass rootClass, ConnectionWrapper connectionWrapper) throws InvalidMetadataException {
		return createMediator(metadata, rootClass, null, connectionWrapper);
	}

	/**
	 * @param query the select statement to read the graph with instead of the one built from the metadata, or null
	 */
	public JDBCMediator createMediator(Metadata metadata, EClass rootClass, String query, ConnectionWrapper connectionWrapper) throws InvalidMetadataException {
		return new JDBCMediatorImpl(metadata, rootClass, query, connectionWrapper);
	}
}
