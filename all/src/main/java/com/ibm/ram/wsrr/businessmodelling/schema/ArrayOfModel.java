/*
 * A bean wrapping a Model array, which is stored and returned by reference and is null until
 * setModel is called.
 */
package com.ibm.ram.wsrr.businessmodelling.schema;

/**
 * The business models the registry defines.
 */
public class ArrayOfModel {
    private Model[] model;

    public ArrayOfModel() {
    }


    public Model[] getModel() {
        return model;
    }


    public void setModel(Model[] model) {
        this.model = model;
    }

}
