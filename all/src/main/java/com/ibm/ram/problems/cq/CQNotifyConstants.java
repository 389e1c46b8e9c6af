package com.ibm.ram.problems.cq;

/**
 * Marks the classes that build and carry out defect-tracker notification requests.
 */
public interface CQNotifyConstants {
}
