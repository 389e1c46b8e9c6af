package com.ibm.ram.problems.bugzilla;

/**
 * Marks the classes that configure Bugzilla repositories.
 */
public interface BugzillaConstants {
}
