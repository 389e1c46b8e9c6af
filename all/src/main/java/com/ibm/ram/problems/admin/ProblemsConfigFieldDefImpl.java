/*
 * Adds required, read-only, choice-list and maximum-length properties to a field definition by
 * putting them into the map inherited from DefectFieldDefImpl under fixed keys and reading them
 * back with casts. When a key is absent, each getter supplies a default: an empty array, 0 or
 * false. toString encodes the whole object as XML through ProblemsUtil.
 */
package com.ibm.ram.problems.admin;

import com.ibm.ram.defects.DefectFieldDefImpl;
import com.ibm.ram.problems.util.ProblemsUtil;

/**
 * Extends DefectFieldDefImpl
 */
public class ProblemsConfigFieldDefImpl extends DefectFieldDefImpl implements ProblemsConfigFieldDef
{
	private static final long serialVersionUID = 4293005290361064192L;
	/**
	 * The key strings themselves are stored in the map, so renaming one loses access to entries
	 * already stored under the old text.
	 */
	private static String REQUIRED_KEY = "REQUIRED";
	private static String READ_ONLY_KEY = "READ_ONLY";
	private static String CHOICE_LIST_KEY = "CHOICE_LIST";
	private static String MAX_LENGTH_KEY = "MAX_LENGTH_KEY";

	public ProblemsConfigFieldDefImpl()
	{
		super();
	}

	/* (non-Javadoc)
	 * @see com.ibm.ram.problems.admin.ProblemsConfigFieldDef#getChoiceList()
	 */
	public String[] getChoiceList()
	{
		String[] choiceList = (String[])get(CHOICE_LIST_KEY);
		// The empty array is not put into the map, so elements written into it are not kept.
		if(choiceList==null)choiceList=new String[0];
		return choiceList;
	}

	public void setChoiceList(String[] choiceList)
	{
		put(CHOICE_LIST_KEY,choiceList);		
	}
	public long getMaxLength()
	{
		Long ret  = (Long)get(MAX_LENGTH_KEY);
		if(ret == null)
			return 0;
		return ((Long)get(MAX_LENGTH_KEY)).longValue();
	}

	public void setMaxLength(long maxLength)
	{
		// Stored as Long because getMaxLength casts the entry to Long; a value of any other type
		// under this key would fail that cast.
		put(MAX_LENGTH_KEY, new Long(maxLength));
	}




	/* (non-Javadoc)
	 * @see com.ibm.ram.problems.admin.ProblemsConfigFieldDef#isRequired()
	 */
	public boolean isRequired() {
		Boolean ret  = (Boolean)get(REQUIRED_KEY);
		if(ret == null)
			return false;
		return ((Boolean)get(REQUIRED_KEY)).booleanValue();
	}

	public void setRequired(boolean required)
	{
		// The boolean is autoboxed to Boolean, which is the type isRequired casts the entry to.
		put(REQUIRED_KEY, required);
	}

	/* (non-Javadoc)
	 * @see com.ibm.ram.problems.admin.ProblemsConfigFieldDef#isReadonly()
	 */
	public boolean isReadonly() {
		Boolean ret  = (Boolean)get(READ_ONLY_KEY);
		if(ret == null)
			return false;
		return ((Boolean)get(READ_ONLY_KEY)).booleanValue();
	}


	public void setReadonly(boolean readonly)
	{
		put(READ_ONLY_KEY, readonly);
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#toString()
	 */
	public String toString()
	{
		return ProblemsUtil.encodeToXML(this);
	}

}
