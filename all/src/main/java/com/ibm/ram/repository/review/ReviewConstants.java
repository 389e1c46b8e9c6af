package com.ibm.ram.repository.review;

/**
 * Marks the review processes driven by an outside system (a change management tool or a custom
 * extension) rather than by the repository's own reviewers.
 */
public interface ReviewConstants {
}
