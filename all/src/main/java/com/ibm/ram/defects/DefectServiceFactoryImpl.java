/*
 * Hands out the defect service: every asset gets the same shared CQDefectServiceImpl instance.
 */
package com.ibm.ram.defects;

import com.ibm.ram.defects.cq.CQDefectServiceImpl;
import com.ibm.ram.repository.assets.IAsset;

/**
 * Impl of DefectService factory
 */
public class DefectServiceFactoryImpl implements DefectServiceFactory
{

  DefectServiceFactoryImpl()
  {    
  }
  /* (non-Javadoc)
   * @see com.ibm.ram.defects.DefectServiceFactory#createDefectService(com.ibm.ram.repository.assets.IAsset)
   */
  @Override
  public DefectService createDefectService(IAsset assetDef)
  {
    // No per-asset state is kept here; the shared instance looks up each asset's configuration
    // when it runs a query.
    return CQDefectServiceImpl.SOLE_INSTANCE;
  }

}
