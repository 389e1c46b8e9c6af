package com.ibm.ram.problems.util;

/**
 * Marks the classes that check the web addresses of problem-tracking servers with
 * {@link HttpUtil}.
 */
public interface HttpConstants {
}
