/*
 * Backs a page that runs one configured defect query for the main asset and shows its results in a
 * sortable table. The query configuration id comes from the "qid" request context. Results are
 * cached on the bean and in the session under a key built from that id. getAllDefects first reuses
 * the session copy, else runs the query if the request carries the "runQuery" parameter, then
 * applies the current sort. Column headers are built from the results' field definitions, and each
 * header carries the sort state read from the sort header component.
 */
package pagecode.assetDetail;

import com.ibm.faces.component.UISortHeader;
import com.ibm.ram.defects.Defect;
import com.ibm.ram.defects.DefectFieldDef;
import com.ibm.ram.defects.DefectQueryResults;
import com.ibm.ram.defects.DefectService;
import com.ibm.ram.defects.DefectServiceFactory;
import com.ibm.ram.problems.ProblemConstants;
import com.ibm.ram.problems.ProblemException;
import com.ibm.ram.problems.admin.ProblemTrackingAdminServiceFactory;
import com.ibm.ram.problems.admin.ProblemTrackingAdminServiceImpl;
import com.ibm.ram.problems.admin.ProblemTrackingQueryConfig;
import com.ibm.ram.repository.web.RAMImageRegistry;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.text.Collator;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;

public class QueryResults extends AssetDetailBase implements ProblemConstants
{

    /**
     * Created lazily by getDefectService; it stays null for submission assets.
     */
    private DefectService fDefectService;
    /**
     * Cached on the bean and also put in the session, so later requests with the same query id
     * reuse it without running the query again.
     */
    private DefectQueryResults fDefectQueryResults;
    private String fTxtSearch;
    /**
     * Column index of the last applied sort, or -1 before any sort; doSortQueryResults skips
     * sorting when the current column index equals this value.
     */
    private int fLastSortIndex = -1;
    /**
     * Built once per bean by getQueryResultColumnHeaders; entry i matches field definition i of
     * the query results.
     */
    private QueryResultColumnEntry fQueryResultColumnEntries[];          
    /**
     * Computed during field initialisation, so the key holds the "qid" context read at
     * construction, e.g. qid 7 gives "Query Results : 7".
     */
    private String QUERY_RESULTS_KEY = "Query Results : " + getSelectedQueryConfigId();
    /**
     * Only the presence of this request parameter is checked, never its value.
     */
    private static String RUN_QUERY_FLAG = "runQuery";
    
    /**
     * Pairs a result column's field definition with its sort state: "sortbiup" means ascending,
     * "sortbidown" descending, and any other value is treated as unsorted.
     */
    public static class QueryResultColumnEntry
    {
    	private static String SORT_OFF_ICON = "../theme/images/icons/elcl16/arrow_off.gif";
    	private static String SORT_UP_ICON = "../theme/images/icons/elcl16/arrow_up.gif";
    	private static String SORT_DOWN_ICON = "../theme/images/icons/elcl16/arrow_down.gif";

    	private static String SORT_OFF_TITLE = "Not sorted, click to sort ascending";
    	private static String SORT_UP_TITLE = "Sorted ascending, click to sort descending";
    	private static String SORT_DOWN_TITLE = "Sorted descending, click to sort ascending";    
   	       
 
        private DefectFieldDef fDefectFieldDef;
        private String fSortType;
        
        /**
         * @param defectFieldDef
         * @param sortType
         */
        public QueryResultColumnEntry(DefectFieldDef defectFieldDef, String sortType)
        {
            fDefectFieldDef = defectFieldDef;
            fSortType = sortType;
        }
        
        public DefectFieldDef getFieldDef()
        {
            return fDefectFieldDef;
        }
        
        public String getSortTitle()
        {
        	// Tooltip text for the column header, chosen by the same three sort states as
        	// getSortIcon.
        	if (fSortType.equals("sortbiup"))
        	{
        	    return SORT_UP_TITLE;
        	}
        	else if (fSortType.equals("sortbidown"))
        	{
        	    return SORT_DOWN_TITLE;
        	}
        	else
        	{
        		return SORT_OFF_TITLE;
        	}
        }  
        
        public String getSortIcon()
        {
        	if (fSortType.equals("sortbiup"))
        	{
        	    return SORT_UP_ICON;
        	}
        	else if (fSortType.equals("sortbidown"))
        	{
        	    return SORT_DOWN_ICON;
        	}
        	else
        	{
        		return SORT_OFF_ICON;
        	}     
        }
        
        /**
         * State a click on the header requests: ascending becomes descending, while descending and
         * unsorted both become ascending, matching the titles above.
         */
        public String getSortNext()
        {   		
        	if (fSortType.equals("sortbiup"))
        	{
        	    return "sortbidown";
        	}
        	else
        	{
        		return "sortbiup";
        	}       	
        }     
    }            
    
    public QueryResultColumnEntry [] getQueryResultColumnHeaders()
    {
        // Reads the field definitions on every call, even after the entries are cached, and
        // expects getAllDefects to have returned results.
        DefectFieldDef fields[] = getAllDefects().getDefectFieldDefs();

        if (fQueryResultColumnEntries == null) {
            fQueryResultColumnEntries = new QueryResultColumnEntry[fields.length];
            String sortid = getSortHeaderID();
            String sortType = getSortType();
            for(int i=0; i<fields.length; i++){
                // Only the column whose header name equals the current sort header id gets the
                // current sort type; every other column gets "sortbi", i.e. unsorted. For example,
                // sort header "Severity" with "sortbidown" shows the down arrow on that column
                // alone.
                if(fields[i].getHeaderName().equals(sortid))
                    fQueryResultColumnEntries[i] = new QueryResultColumnEntry(fields[i], sortType);
                else
                    fQueryResultColumnEntries[i] = new QueryResultColumnEntry(fields[i], "sortbi");
            }          
        }
        return fQueryResultColumnEntries;
    }
    
    
    protected DefectService getDefectService()
    {
        if (fDefectService == null)
        {       
            // Returns null without caching, so a submission asset repeats this check on each call.
            if (getMainAsset().isSubmissionAsset())
            {
                return null;
            }
            
            fDefectService = DefectServiceFactory.soleInstance.createDefectService(getMainAsset());
        }
        return fDefectService;
    }
    
    public boolean isQueryBeenRun()
    {
    	// Calling getAllDefects may itself run the query when the request has the runQuery flag,
    	// so this can return true on that same request.
    	return getAllDefects() != null;
    }
    
    protected String getSelectedQueryConfigId()
    {
    	return getRAMContext("qid");
    }
    
    public ProblemTrackingQueryConfig getSelectedDefectQueryConfig()
    	throws FileNotFoundException, IOException, ClassNotFoundException
    {
    	ProblemTrackingQueryConfig ret = null;
    	// The factory result is cast to the implementation class to reach the lookup by id; a
    	// non-numeric "qid" makes parseInt throw NumberFormatException.
    	ret = ((ProblemTrackingAdminServiceImpl) ProblemTrackingAdminServiceFactory.soleInstance.createDefectTackingAdminService())
    			.fetchProblemTrackingQueryConfigById(getMainAsset(), Integer.parseInt(getSelectedQueryConfigId()));
        return ret;
    }
    
	public DefectQueryResults getAllDefects()
		throws ProblemException
	{				
		if (fDefectQueryResults == null)
		{
			Object results = getSessionScope().get(QUERY_RESULTS_KEY);
			// A missing session entry (null) fails the instanceof test and falls through to the
			// runQuery check.
			if (results instanceof DefectQueryResults)
			{
			    fDefectQueryResults = (DefectQueryResults)results;			
			}
			else if (getRequestParam().containsKey(RUN_QUERY_FLAG))
			{
				runQuery();
			}
			
			// If query has been run set the default sort
			if (fDefectQueryResults != null)
			{
				// Sorting right after loading makes the first render show rows in the current sort
				// header's order.
				doSortQueryResults();
			}
		}
		
		return fDefectQueryResults;
	}

	public String runQuery()
	{
        // The id is parsed before the service check, so a non-numeric "qid" throws even for
        // submission assets.
        int id = Integer.parseInt(getSelectedQueryConfigId());
	    
	    if (getDefectService() == null)
	    {
	        // Without a defect service nothing is run or cached, and fDefectQueryResults keeps its
	        // previous value.
	        return "";
	    }
	    Object results = getDefectService().executeQuery(getMainAsset(), id );
	    fDefectQueryResults = ((DefectQueryResults)results);
	    
	    getSessionScope().put(QUERY_RESULTS_KEY, fDefectQueryResults);
	    return "";
	}

	public boolean isDefectsConfigured()
	{
		boolean ret = false;
		try
		{
			// The null check short-circuits so isConfigured is never called on a missing service;
			// a ProblemException leaves the result false.
			ret = getDefectService() != null && getDefectService().isConfigured(getMainAsset());
		}
		catch (ProblemException e)
		{
			e.printStackTrace();
		}
		return ret;
	}
	
    
	/**
	 * @return Returns the txtSearch.
	 */
	public String getTxtSearch()
	{
	    return fTxtSearch;
	}
	
	/**
	 * @return Returns the sort type.
	 */
	private String getSortType()
	{
	    String type = UISortHeader.getCurrentSortOrder();
		return type;
	}
	
	/**
	 * @return Returns the Header ID.
	 */
	private String getSortHeaderID()
	{
	    // Uses an empty string in place of null so the header-name equals checks elsewhere never
	    // receive null.
	    String ID = UISortHeader.getSortHeaderId()!=null? UISortHeader.getSortHeaderId() : "";
		return ID;
	}	
	
	/**
	 * @return column Index of the sort.
	 */
	private int getSortColumnIndex()
	{
		int index = -1;
		// The loop ends early by setting i to the array length, so the first matching header wins;
		// each call to getQueryResultColumnHeaders returns the cached array after the first.
		for (int i=0; i < getQueryResultColumnHeaders().length; i++){
			if (getSortHeaderID().equals(getQueryResultColumnHeaders()[i].getFieldDef().getHeaderName())){
				index = i;
				i = getQueryResultColumnHeaders().length;
			}			
		}
		return index;
	}
	
	public void doSortQueryResults()
	{
		final int colIndex = getSortColumnIndex();
	    // Sorts only when some column matches the sort header and it differs from the last sorted
	    // column.
	    if ((colIndex != -1) && (colIndex != fLastSortIndex)) {	    	
	    	String sortType = getSortType();
	    	final String sType = sortType;
	    	// A Collator gives locale-aware ordering for string values.
	    	final Collator c = Collator.getInstance(getLocale());
	    	// "sortbi" means unsorted, so the array keeps its order, yet fLastSortIndex is still
	    	// updated below.
	    	if (!sortType.equals("sortbi"))
	    	{
	    		Arrays.sort(fDefectQueryResults.getDefects(), new Comparator(){
	    			
	    			private Object getVal(Defect defect){
	    				// Reads the field at the column index, relying on each defect's fields
	    				// being in the same order as the field definitions.
	    				return defect.getFields()[colIndex].getValue();
	    			}

					public int compare(Object o1, Object o2) {
						Defect prob1 = (Defect)o1;
						Defect prob2 = (Defect)o2;	 
						Object val1 = getVal(prob1);
						Object val2 = getVal(prob2);

						// The type of val1 picks the comparison and val2 is cast to that type;
						// descending just swaps the operands. Example: Integer values 3 and 5
						// ascending give a negative result so 3 comes first; descending compares 5
						// to 3, so 5 comes first.
						if (sType.equals("sortbiup")) {
							if (val1 instanceof String) {
								return c.compare(val1, val2);
							}
							else if (val1 instanceof Date) {
								return ((Date) val1).compareTo((Date) val2);
							}
							else if (val1 instanceof Integer) {
								return ((Integer) val1).compareTo(((Integer) val2));
							}
							else { // Unknown type, fall back to a string comparison
								return c.compare(val1.toString(), val2.toString());
							}
						}
						else {
							if (val1 instanceof String) {
								return c.compare(val2, val1);
							}
							else if (val1 instanceof Date) {
								return ((Date) val2).compareTo((Date) val1);
							}
							else if (val1 instanceof Integer) {
								return ((Integer) val2).compareTo(((Integer) val1));
							}
							else { // Unknown type, fall back to a string comparison
								return c.compare(val2.toString(), val1.toString());
							}
						}
					}		    			
		    			
	    		});
	    	}
			// Recorded even when the sort type was "sortbi" and nothing was sorted.
			fLastSortIndex = colIndex;		
		}
	}	
	
	/**
	 * @param txtSearch The txtSearch to set.
	 */
	public void setTxtSearch(String txtSearch)
	{
	    this.fTxtSearch = txtSearch;
	}
	
    /**
     * @return SortBi image
     */
    public String getSortBiImage()
    {
        return RAMImageRegistry.getAbsoluteImagePath(11);
    }
    
    public String getSortBiUpImage()
    {
    	return RAMImageRegistry.getAbsoluteImagePath(9);
    }
    
    public String getSortBiDownImage()
    {
    	return RAMImageRegistry.getAbsoluteImagePath(10);
    }	
    
}//end class
