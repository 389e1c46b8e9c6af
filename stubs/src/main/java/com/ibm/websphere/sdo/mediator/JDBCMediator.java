// Stand-in for the application server's JDBC data mediator for SDO data graphs: reads a data graph from the tables its metadata describes and writes the graph's changes back.
package com.ibm.websphere.sdo.mediator;

import com.ibm.websphere.sdo.mediator.exception.MediatorException;
import com.ibm.websphere.sdo.mediator.jdbc.ConnectionWrapper;

import commonj.sdo.DataObject;

public interface JDBCMediator {
	/**
	 * @return a data object holding the query parameters, by name of the filter arguments
	 */
	DataObject getParameterDataObject() throws MediatorException;

	/**
	 * @return the root of the graph read with the given parameters
	 */
	DataObject getGraph(DataObject parameters) throws MediatorException;

	DataObject getGraph() throws MediatorException;

	/**
	 * @return the root of an empty graph, to which new objects are added
	 */
	DataObject getEmptyGraph() throws MediatorException;

	/**
	 * Writes the changes recorded in the graph of the given root to the database.
	 */
	void applyChanges(DataObject root) throws MediatorException;

	void setConnectionWrapper(ConnectionWrapper connectionWrapper);
}
