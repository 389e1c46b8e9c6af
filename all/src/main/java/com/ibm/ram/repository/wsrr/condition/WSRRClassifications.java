package com.ibm.ram.repository.wsrr.condition;

import com.ibm.ram.repository.wsrr.RAMWSRRUtil;
import com.ibm.ram.repository.wsrr.WSRRServiceProxy;
import com.ibm.ram.repository.wsrr.sdos.OntologyClass;
import com.ibm.ram.repository.wsrr.sdos.OntologySystem;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import org.apache.log4j.Logger;

/**
 * Holds the WSRR classifications that match a filter text.
 * 
 */
public class WSRRClassifications
{

	private static final Logger logger = Logger.getLogger(WSRRClassifications.class);

	private List classificationList = new ArrayList();

	public WSRRClassifications()
	{
	}
    /**
     * Format the string pattern such that:<br>
     * 1. It handles only the '*' wildcard<br>
     * 2. It is case insensitive<br>
     * 3. The case folding is unicode aware. 
     * @param uniPattern String containing pattern to be searched for. The pattern supported
     * only uses the '*' wildcard.
     * @return Pattern A compiled Pattern object that is case insensitive and unicode enabled.
     */
    public static Pattern getCaseInsensitiveUnicodePattern(String uniPattern)
    {
        // Only '*' is translated, and all other characters in the filter are matched literally.
        // For example, "pay*" becomes "pay(.*)". Because callers use find(), it matches
        // anywhere in a name, such as "ePayment".
        uniPattern = Pattern.quote(uniPattern).replace("*", "\\E(.*)\\Q"); //replace with regex wildcard
        //Pattern.UNICODE_CASE  Enables Unicode-aware case folding.
        //Pattern.CASE_INSENSITIVE
        Pattern p = Pattern.compile(uniPattern, Pattern.UNICODE_CASE | Pattern.CASE_INSENSITIVE);
        return p;
    }

    private boolean isMatch(OntologyClass c, Pattern pattern)
    {
    	logger.debug("isMatch(Classificaiton,Pattern)");
        String hName = RAMWSRRUtil.getCategoryHierarchyName(c);
        // && binds tighter than ||, so a class matches on its own name or on its hierarchy name,
        // and either one may be null.
        if (c.getName() != null && pattern.matcher(c.getName()).find()
                || (hName != null && pattern.matcher(hName).find()))
        {
            return true;
        }
        return false;
    }
    
	private List filterClassification(String filterText, List classifications)
	{
		List newClassifications = new ArrayList();
		// A null input gives an empty list. filterText must be non-null, which initialize ensures.
		if (classifications != null)
		{
            Pattern p = getCaseInsensitiveUnicodePattern(filterText);			
			for (int x = 0; x < classifications.size(); x++)
			{
				OntologyClass c = (OntologyClass) classifications.get(x);
                boolean match = isMatch(c, p);			    					
				if (match)
				{
					newClassifications.add(c);
				}
			}
			return newClassifications;
		}
		return newClassifications;
	}

	
	public void initialize(String serverURL, String username, String password, String filterText)
			throws Exception
	{
		logger.debug("Fetching classifications from WSRR server url=" + serverURL + ", user=" + username);
		// A blank filter or an empty server URL leaves the current list untouched and makes no
		// remote call.
		if(filterText!=null && filterText.trim().length()>0)
		{
			if(serverURL!=null && serverURL.length()!=0)
			{
				WSRRServiceProxy wsrrSP = new WSRRServiceProxy(serverURL, username, password);
				
				String locale = "";
				
				logger.debug("\tFetching classifications ...");
				
				OntologySystem[] schemas = RAMWSRRUtil.copy(wsrrSP.getOntologySystems(locale));
				
				List orignialClassifications = new ArrayList();
				
				// get the ontology root class based upon the schema and build the classification list				
				if(schemas != null && schemas.length>0)
				{
					for (int i = 0; i < schemas.length; i++)
					{
						OntologyClass[] classes = RAMWSRRUtil.copy(wsrrSP.getRootClassesForSystem(
								schemas[i].getUri(),
									locale));
						if(classes!=null)
						{
							for (int j = 0; j < classes.length; j++)
							{
								// Parent links are set during the fetch, before
								// filterClassification reads hierarchy names.
								orignialClassifications.add(classes[j]);
								classes[j].setParent(schemas[i]);
								fetchSubClasses(wsrrSP, locale, classes[j], orignialClassifications);
							}
						}
					}
				}
				classificationList = filterClassification(filterText, orignialClassifications);
			}
		}
	}
	
	/**
	 * Load the sub classess for parent classes. 
	 * 
	 * @param wsrrSP
	 * @param locale
	 * @param parentClass
	 * @param list
	 * @throws Exception
	 */
	private void fetchSubClasses(WSRRServiceProxy wsrrSP, String locale, OntologyClass parentClass, List list) throws Exception
	{	
		// Only classes flagged as subclassed are queried, so leaves cost no remote call. The list
		// ends up in pre-order, with each class before its descendants, and recursion depth equals
		// the depth of the tree.
		if(parentClass.isSubclassed())
		{
			// Get the immediate subclasses of the class; deeper ones are fetched recursively.
			OntologyClass[] subClasses = RAMWSRRUtil.copy(wsrrSP.getImmediateSubclassesForClass(parentClass.getUri(), locale));
			if(subClasses!=null)
			{
				for(int i=0; i<subClasses.length; i++)
				{
					list.add(subClasses[i]);
					subClasses[i].setParent(parentClass);
					fetchSubClasses(wsrrSP, locale, subClasses[i], list);
				}
			}
		}
	}
	
	
	public List getClassificationList()
	{
		// Returns the held list itself, not a copy.
		return classificationList;
	}

	public void setClassificationList(List classificationList)
	{
		this.classificationList = classificationList;
	}

}
