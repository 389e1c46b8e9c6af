/*
 * Query object type that adds no state of its own. All fifteen constructor values, ending with the
 * query expression, are passed unchanged to QueryObject's constructor.
 */
package com.ibm.ram.wsrr.sdo;

/**
 * A query whose result is the graph of matching objects.
 */
public class GraphQuery extends QueryObject implements java.io.Serializable {

    /**
     * Runs QueryObject's no-argument constructor implicitly and sets nothing more.
     */
    public GraphQuery() {
    }

    /**
     * The query expression is the last argument, after template. Nothing here checks it.
     */
    public GraphQuery(
           String bsrURI,
           String name,
           String namespace,
           String version,
           String description,
           String owner,
           String lastModified,
           String creationTimestamp,
           String lastModifiedBy,
           String[] classificationURIs,
           UserDefinedRelationship[] userDefinedRelationships,
           UserDefinedProperty[] userDefinedProperties,
           String[] predecessors,
           String template,
           String queryExpression) {
        super(
            bsrURI,
            name,
            namespace,
            version,
            description,
            owner,
            lastModified,
            creationTimestamp,
            lastModifiedBy,
            classificationURIs,
            userDefinedRelationships,
            userDefinedProperties,
            predecessors,
            template,
            queryExpression);
    }

}
