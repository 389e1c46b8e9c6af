package com.ibm.ram.internal.client.ant.types;

/**
 * A comment, as on a review vote.
 */
public class Comment extends RAMTextType {
}
