/*
 * Declares factory methods for the simple value types of the MX web service model. Each type has a
 * pair of methods: one with no arguments and one taking the value to wrap. There is also an
 * overload that builds a string object from an existing one, and a helper that produces a
 * BigInteger from text.
 */
package com.ibm.ram.repository.ccmdb;

import com.ibm.ram.ccmdb.ws.MXBooleanQueryType;
import com.ibm.ram.ccmdb.ws.MXBooleanType;
import com.ibm.ram.ccmdb.ws.MXDateTimeQueryType;
import com.ibm.ram.ccmdb.ws.MXDateTimeType;
import com.ibm.ram.ccmdb.ws.MXDoubleQueryType;
import com.ibm.ram.ccmdb.ws.MXDoubleType;
import com.ibm.ram.ccmdb.ws.MXLangStringType;
import com.ibm.ram.ccmdb.ws.MXLongQueryType;
import com.ibm.ram.ccmdb.ws.MXLongType;
import com.ibm.ram.ccmdb.ws.MXStringQueryType;
import com.ibm.ram.ccmdb.ws.MXStringType;

import java.math.BigInteger;
import java.util.Calendar;

/**
 * 
 * This interface defines methods to create simple types defined in MXModel
 * XSDs.
 * 
 */
public interface ISimpleTypeCreationFactory {

	public abstract MXStringType createMXStringType();

	public abstract MXStringType createMXStringType(String val);

	public abstract MXStringQueryType createMXStringQueryType();

	public abstract MXStringQueryType createMXStringQueryType(String val);

	public abstract MXBooleanQueryType createMXBooleanQueryType();

	public abstract MXBooleanQueryType createMXBooleanQueryType(boolean val);

	public abstract MXBooleanType createMXBooleanType();

	public abstract MXBooleanType createMXBooleanType(boolean val);

	public abstract MXDateTimeQueryType createMXDateTimeQueryType();

	public abstract MXDateTimeQueryType createMXDateTimeQueryType(Calendar val);

	public abstract MXDateTimeType createMXDateTimeType();

	public abstract MXDateTimeType createMXDateTimeType(Calendar val);

	public abstract MXDoubleQueryType createMXDoubleQueryType();

	public abstract MXDoubleQueryType createMXDoubleQueryType(double val);

	public abstract MXDoubleType createMXDoubleType();

	public abstract MXDoubleType createMXDoubleType(double val);

	public abstract MXLangStringType createMXLangStringType();

	public abstract MXLangStringType createMXLangStringType(String val);

	/**
	 * Unlike the double variants, the long variants take their value as a String rather than as a
	 * long.
	 */
	public abstract MXLongQueryType createMXLongQueryType();

	public abstract MXLongQueryType createMXLongQueryType(String val);

	public abstract MXLongType createMXLongType();

	public abstract MXLongType createMXLongType(String val);

	/**
	 * Takes an existing string object as the source for the new one; the interface does not say
	 * which parts are carried over.
	 */
	public abstract MXStringType createMXStringType(MXStringType sourceObj);

	/**
	 * Turns text into a BigInteger for positive-integer fields; the interface sets no rule for
	 * zero, negative or non-numeric input.
	 */
	public abstract BigInteger createPositiveInteger(String val);
}
