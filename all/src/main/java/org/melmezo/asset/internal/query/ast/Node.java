package org.melmezo.asset.internal.query.ast;

/**
 * A part of a parsed query.
 */
public abstract class Node {
}
