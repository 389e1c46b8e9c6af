package com.ibm.ram.internal.client.ant.types;

/**
 * A description.
 */
public class Description extends RAMTextType {
}
