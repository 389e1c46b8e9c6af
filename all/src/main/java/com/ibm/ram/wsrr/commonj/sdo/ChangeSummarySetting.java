/*
 * A bean extending ObjectChangeValueType that pairs a feature name with an untyped Object value.
 * Both fields start null, and the getters return exactly what the setters stored.
 */
package com.ibm.ram.wsrr.commonj.sdo;

/**
 * The old value of a changed feature of an object.
 */
public class ChangeSummarySetting extends ObjectChangeValueType {
    private String featureName;
    private Object dataValue;

    public ChangeSummarySetting() {
    }


    public String getFeatureName() {
        return featureName;
    }


    public void setFeatureName(String featureName) {
        this.featureName = featureName;
    }


    public Object getDataValue() {
        return dataValue;
    }


    public void setDataValue(Object dataValue) {
        this.dataValue = dataValue;
    }

}
