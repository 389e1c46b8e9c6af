package com.ibm.ram.wsrr.businessmodelling.schema;

/**
 * The details of a business model: the properties its objects must have.
 */
public class ModelDetail {
    private ModelProperty[] constrainedModelProperties;

    public ModelDetail() {
    }


    public ModelProperty[] getConstrainedModelProperties() {
        return constrainedModelProperties;
    }


    public void setConstrainedModelProperties(ModelProperty[] constrainedModelProperties) {
        this.constrainedModelProperties = constrainedModelProperties;
    }

}
