package com.ibm.ram.internal.client.ant.types;

/**
 * A tag of an asset.
 */
public class Tag extends RAMTextType {
}
