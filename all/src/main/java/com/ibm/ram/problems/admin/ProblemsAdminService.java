package com.ibm.ram.problems.admin;

/**
 * The problems administration service. Its implementation offers its operations as statics.
 */
public interface ProblemsAdminService {
}
