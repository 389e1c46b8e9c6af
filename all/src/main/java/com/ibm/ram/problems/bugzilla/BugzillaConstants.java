package com.ibm.ram.problems.bugzilla;

/**
 * Marks the classes that configure bug-tracker repositories.
 */
public interface BugzillaConstants {
}
