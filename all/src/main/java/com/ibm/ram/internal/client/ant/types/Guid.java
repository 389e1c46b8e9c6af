package com.ibm.ram.internal.client.ant.types;

/**
 * A new ID (GUID) of an asset.
 */
public class Guid extends RAMTextType {
}
