package com.ibm.ram.defects.cq;

import com.ibm.ram.defects.DefectFieldDefImpl;
import com.ibm.ram.defects.DefectQueryResults;
import com.ibm.ram.defects.DefectService;
import com.ibm.ram.problems.ProblemConstants;
import com.ibm.ram.problems.ProblemException;
import com.ibm.ram.problems.cq.CQServiceBase;
import com.ibm.ram.problems.cq.CQUtil;
import com.ibm.ram.repository.assets.IAsset;
import com.bravoria.clearquest.cqjni.CQException;
import com.bravoria.clearquest.cqjni.CQQueryFieldDef;

/**
 * Impl of DefectService
 */
public class CQDefectServiceImpl extends CQServiceBase implements DefectService, ProblemConstants 
{
  /**
   * Private so that SOLE_INSTANCE is the only instance.
   */
  private CQDefectServiceImpl()
  {
    
  }

  /**
   * One instance serves every caller and asset, so any state added to this class is shared across
   * all of them.
   */
  public static final CQDefectServiceImpl SOLE_INSTANCE = new CQDefectServiceImpl();
  
  @Override
  public DefectQueryResults executeQuery(IAsset asset, int queryid) throws ProblemException
  {
  	return null;
  }

  
  
  /**  
   * Maps the query field to the defect field def
   * @param fieldDef the query field
   * @param defectFieldDef the defect field def
   */
  private void mapType(CQQueryFieldDef fieldDef, DefectFieldDefImpl defectFieldDef) throws CQException
  {
    defectFieldDef.setType(CQUtil.cqToRAMTypeMap(fieldDef.GetFieldType()));
  }
  
  /* (non-Javadoc)
   * @see com.ibm.ram.defects.DefectService#isConfigured(com.ibm.ram.repository.assets.IAsset)
   */
  @Override
  public boolean isConfigured(IAsset asset) throws ProblemException
  {
    boolean ret = false;
  	int numQueries = 0;
  			
  	ret = (numQueries > 0);
		return ret;
  }

  
}
