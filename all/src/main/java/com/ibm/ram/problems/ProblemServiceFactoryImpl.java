package com.ibm.ram.problems;

import com.ibm.ram.repository.assets.IAsset;

/**
 * Service factory that provides us access to the service implementation.
 */

public class ProblemServiceFactoryImpl implements ProblemServiceFactory
{
    /**
     * Package-private: only this package creates the factory.
     */
    ProblemServiceFactoryImpl(){}
    /* (non-Javadoc)
     * @see com.ibm.ram.problems.ProblemServiceFactory#createProblemService(com.ibm.ram.repository.assets.IAsset)
     */
    public ProblemService createProblemService(IAsset aDef)
    {
        // The asset is not used; every call returns a new service.
        return new ProblemServiceImpl();
    }

    public ProblemService createProblemService()
    {
        return new ProblemServiceImpl();
    }

}
