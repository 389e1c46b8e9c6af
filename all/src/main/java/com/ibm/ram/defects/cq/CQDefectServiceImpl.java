/*
 * Serves defect queries through one shared instance. executeQuery opens a session from the query's
 * repository configuration, turns the query's field definitions into column definitions, then
 * builds one defect per result row. The session is checked back in however the call ends.
 * isConfigured only counts the query configurations of the asset's forums.
 */
package com.ibm.ram.defects.cq;

import com.ibm.ram.defects.Defect;
import com.ibm.ram.defects.DefectFieldDefImpl;
import com.ibm.ram.defects.DefectFieldImpl;
import com.ibm.ram.defects.DefectImpl;
import com.ibm.ram.defects.DefectQueryResults;
import com.ibm.ram.defects.DefectQueryResultsImpl;
import com.ibm.ram.defects.DefectService;
import com.ibm.ram.problems.Forum;
import com.ibm.ram.problems.ProblemConstants;
import com.ibm.ram.problems.ProblemException;
import com.ibm.ram.problems.ProblemService;
import com.ibm.ram.problems.ProblemServiceFactory;
import com.ibm.ram.problems.admin.ProblemTrackingAdminServiceFactory;
import com.ibm.ram.problems.admin.ProblemTrackingAdminServiceImpl;
import com.ibm.ram.problems.admin.ProblemTrackingQueryConfig;
import com.ibm.ram.problems.cq.CQAdminTeamConfig;
import com.ibm.ram.problems.cq.CQServiceBase;
import com.ibm.ram.problems.cq.CQUtil;
import com.ibm.ram.repository.assets.IAsset;
import com.bravoria.clearquest.cqjni.CQException;
import com.bravoria.clearquest.cqjni.CQQueryDef;
import com.bravoria.clearquest.cqjni.CQQueryFieldDef;
import com.bravoria.clearquest.cqjni.CQResultSet;
import com.bravoria.clearquest.cqjni.CQSession;

import java.util.ArrayList;
import java.util.List;

/**
 * Impl of DefectService
 */
public class CQDefectServiceImpl extends CQServiceBase implements DefectService, ProblemConstants 
{
  private CQDefectServiceImpl()
  {
    
  }

  public static final CQDefectServiceImpl SOLE_INSTANCE = new CQDefectServiceImpl();
  
  /**
   * Runs the workspace query of the defect tracker that the asset's query configuration names, on
   * the connection of its problems configuration: a column for each field of the query, a defect
   * for each record found, whose URL opens the record (dbid column) in the web client.
   */
  @Override
  public DefectQueryResults executeQuery(IAsset asset, int queryid) throws ProblemException
  {
    // The factory's admin service is cast to its implementation class to reach the lookup by asset
    // and query id.
    ProblemTrackingQueryConfig queryConfig = ((ProblemTrackingAdminServiceImpl) ProblemTrackingAdminServiceFactory.soleInstance
        .createDefectTackingAdminService()).fetchProblemTrackingQueryConfigById(asset, queryid);
    // The query's problems configuration must point to a CQ repository configuration, or this cast
    // fails.
    CQAdminTeamConfig config = (CQAdminTeamConfig) queryConfig.getProblemsConfig().getDefectRepoConfig();
    CQSession session = null;
    try
    {
      // The session is assigned inside the try so that finally can check it in; it stays null if
      // getCQSession throws.
      session = getCQSession(config);
      CQQueryDef query = session.GetWorkSpace().GetQueryDef(queryConfig.getName());
      CQQueryFieldDef[] fields = query.GetQueryFieldDefs();
      DefectQueryResultsImpl ret = new DefectQueryResultsImpl();
      DefectFieldDefImpl[] defs = new DefectFieldDefImpl[fields.length];
      for (int i = 0; i < fields.length; i++)
      {
        defs[i] = new DefectFieldDefImpl();
        defs[i].setHeaderName(fields[i].GetLabel());
        mapType(fields[i], defs[i]);
      }
      ret.setDefectFieldDefs(defs);
      ret.setNewDefectURL(CQUtil.createNewDefectURL(config, query.GetPrimaryEntityDefName()));
      CQResultSet results = session.BuildResultSet(query);
      results.Execute();
      List<Defect> defects = new ArrayList<Defect>();
      while (results.MoveNext())
      {
        DefectImpl defect = (DefectImpl) ret.createDefect();
        for (int i = 0; i < fields.length; i++)
        {
          // Result set columns are numbered from 1 while the arrays start at 0, so field 0 reads
          // column 1.
          String value = results.GetColumnValue(i + 1);
          ((DefectFieldImpl) defect.getFields()[i]).setValue(value);
          // The URL comes from the column labelled exactly dbid. With no such column the defect's
          // URL stays null, and with several the last one wins.
          if ("dbid".equals(defs[i].getHeaderName())) //$NON-NLS-1$
            defect.setURL(CQUtil.createRecordURL(config, value, query.GetPrimaryEntityDefName()));
        }
        defects.add(defect);
      }
      ret.setDefects(defects.toArray(new Defect[defects.size()]));
      return ret;
    }
    catch (CQException e)
    {
      // Both CQ errors and interruptions are rethrown as ProblemException, the only checked
      // exception this method declares.
      throw new ProblemException(e);
    }
    catch (InterruptedException e)
    {
      throw new ProblemException(e);
    }
    finally
    {
      checkIn(session);
    }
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
  	// The asset counts as configured only when its forums hold at least one query configuration in
  	// total. No forums, or forums with none, gives false.
  	int numQueries = 0;
  	ProblemService service = ProblemServiceFactory.soleInstance.createProblemService();
  	Forum[] forums = service.fetchAllForums(asset);
  	for (int i = 0; i < forums.length; i++)
  		numQueries += service.fetchForumById(forums[i].getID()).getProblemTrackingQueryConfigs().length;
  			
		return numQueries > 0;
  }

  
}
