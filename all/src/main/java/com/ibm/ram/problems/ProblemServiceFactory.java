package com.ibm.ram.problems;

import com.ibm.ram.repository.assets.IAsset;

/**
 * A factory for problem services.
 */
public interface ProblemServiceFactory {

	/**
	 * The sole instance of this factory.
	 */
	public static ProblemServiceFactory soleInstance = new ProblemServiceFactoryImpl();

	public ProblemService createProblemService(IAsset aDef);

	public ProblemService createProblemService();
}
