package com.ibm.ram.internal.client.ant.types;

/**
 * A new name.
 */
public class Name extends RAMTextType {
}
