package com.ibm.ram.wsrr.options;

/**
 * Options of a retrieval: how deep to follow relationships and whether to leave out the
 * content of documents.
 */
public class Options {
    private int depth;
    private boolean noContent;

    public Options() {
    }


    public int getDepth() {
        return depth;
    }


    public void setDepth(int depth) {
        this.depth = depth;
    }


    public boolean getNoContent() {
        return noContent;
    }


    public void setNoContent(boolean noContent) {
        this.noContent = noContent;
    }

}
