package com.ibm.ram.internal.scm;

/**
 * Where an artifact is kept in a source control system; each system has its own kind of
 * reference.
 */
public abstract class SCMReference {
}
