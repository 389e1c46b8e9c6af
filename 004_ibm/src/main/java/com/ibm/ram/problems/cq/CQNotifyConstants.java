package com.ibm.ram.problems.cq;

/**
 * Marks the classes that build and carry out ClearQuest notification requests.
 */
public interface CQNotifyConstants {
}
