package com.ibm.ram.internal.client.ant.types;

/**
 * A short description of an asset.
 */
public class ShortDescription extends RAMTextType {
}
