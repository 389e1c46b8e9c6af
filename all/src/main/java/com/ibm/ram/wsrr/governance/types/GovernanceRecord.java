package com.ibm.ram.wsrr.governance.types;

/**
 * The governance record of a registry object: its current lifecycle state.
 */
public class GovernanceRecord {
    private String state;

    public GovernanceRecord() {
    }


    public String getState() {
        return state;
    }


    public void setState(String state) {
        this.state = state;
    }

}
