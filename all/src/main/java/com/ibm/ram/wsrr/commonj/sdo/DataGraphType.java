package com.ibm.ram.wsrr.commonj.sdo;

/**
 * A data graph exchanged with the service registry: the graph of registry objects, the changes
 * made to it, or the result of a property query.
 */
public class DataGraphType {
    private com.ibm.ram.wsrr.sdo.WSRR WSRR;
    private ChangeSummaryType changeSummary;
    private com.ibm.ram.wsrr.sdo.PropertyQueryResult propertyQueryResult;

    public DataGraphType() {
    }


    public com.ibm.ram.wsrr.sdo.WSRR getWSRR() {
        return WSRR;
    }


    public void setWSRR(com.ibm.ram.wsrr.sdo.WSRR WSRR) {
        this.WSRR = WSRR;
    }


    public ChangeSummaryType getChangeSummary() {
        return changeSummary;
    }


    public void setChangeSummary(ChangeSummaryType changeSummary) {
        this.changeSummary = changeSummary;
    }


    public com.ibm.ram.wsrr.sdo.PropertyQueryResult getPropertyQueryResult() {
        return propertyQueryResult;
    }


    public void setPropertyQueryResult(com.ibm.ram.wsrr.sdo.PropertyQueryResult propertyQueryResult) {
        this.propertyQueryResult = propertyQueryResult;
    }

}
