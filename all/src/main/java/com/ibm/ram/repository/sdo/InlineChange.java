/*
 * Kinds of inline change recorded in an asset's inline-change set.
 */
package com.ibm.ram.repository.sdo;

public enum InlineChange {
    relations,
	entitlements
};
