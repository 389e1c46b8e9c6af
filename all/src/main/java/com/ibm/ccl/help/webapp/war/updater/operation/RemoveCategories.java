/*
 * Delegator operation for uninstalling categories; its request processing returns a null status,
 * and its static helper turns an encoded selection string into a map from site URI to category
 * names.
 */
package com.ibm.ccl.help.webapp.war.updater.operation;

import com.ibm.war.updater.utils.Messages;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Locale;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;

public class RemoveCategories implements IDelegatorOperation {

	@Override
	public IStatus process(HttpServletRequest request, HttpServletResponse response,
			IProgressMonitor monitor) throws IOException {
		
		return null;
	}
	
    /**
     * Splits on '#' into site segments, then splits each segment on ','; the first token is the
     * URI key and the rest are its categories. For example, "u1,c1#u2#u3,c1,c2" yields u1→[c1] and
     * u3→[c1,c2], with u2 dropped because it has no category. A null string throws
     * NullPointerException.
     */
    public static Hashtable buildCategoryTable(String categoryString){
        
        Hashtable categoryTable = new Hashtable();

        //result = Site URI#Categories
        String[] siteTokens = categoryString.split("#");
        // Site URI
        String[] categoryTokens = null;
        String currURI = "";
        ArrayList currCategories = null;
        for (int i = 0; i < siteTokens.length; i++){
            categoryTokens = siteTokens[i].split(",");
            currCategories = new ArrayList();
            // No categories selected
            if (categoryTokens.length >= 2){ //siteTokens[i]="http://site.example"; (len 1)
                currURI = categoryTokens[0];
                for (int j = 1; j < categoryTokens.length; j++){
                    currCategories.add(categoryTokens[j]);
                }
                // A URI repeated in the string keeps only its last segment's categories, since put
                // replaces the earlier list.
                categoryTable.put(currURI, currCategories);
            }
            
        }
        return categoryTable;
    }	

	@Override
	public String getTaskName(Locale locale) {
		return Messages.getString("uninstallfeatures", locale); //$NON-NLS-1$
	}
}
