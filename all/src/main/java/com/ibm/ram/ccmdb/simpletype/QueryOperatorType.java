package com.ibm.ram.ccmdb.simpletype;

/**
 * corresponds for simple type QueryOperatorType, one accessor per
 * enumeration value.
 */
public interface QueryOperatorType {
    /**
     * The accessors are numbered, not named after operators, so the number alone tells the values
     * apart.
     */
    public QueryOperatorType getValue1();
    public QueryOperatorType getValue2();
    public QueryOperatorType getValue3();
    public QueryOperatorType getValue4();
    public QueryOperatorType getValue5();
    public QueryOperatorType getValue6();
    public QueryOperatorType getValue7();
    public QueryOperatorType getValue8();
}
