package com.ibm.ram.internal.client.ant.types;

/**
 * A new version of an asset.
 */
public class Version extends RAMTextType {
}
