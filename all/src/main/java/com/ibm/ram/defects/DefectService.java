package com.ibm.ram.defects;

import com.ibm.ram.problems.ProblemException;
import com.ibm.ram.repository.assets.IAsset;

/**
 * Runs the defect queries configured for an asset.
 */
public interface DefectService {

	public DefectQueryResults executeQuery(IAsset asset, int queryid) throws ProblemException;

	public boolean isConfigured(IAsset asset) throws ProblemException;
}
