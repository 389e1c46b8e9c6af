/*
 * Wraps an array of DataGraphType values, read and replaced whole through its getter and setter;
 * it is null until set.
 */
package com.ibm.ram.wsrr.ws.sdo;

/**
 * The data graphs a registry query returned.
 */
public class QueryResult {
    private com.ibm.ram.wsrr.commonj.sdo.DataGraphType[] datagraph;

    public QueryResult() {
    }


    public com.ibm.ram.wsrr.commonj.sdo.DataGraphType[] getDatagraph() {
        return datagraph;
    }


    public void setDatagraph(com.ibm.ram.wsrr.commonj.sdo.DataGraphType[] datagraph) {
        this.datagraph = datagraph;
    }

}
