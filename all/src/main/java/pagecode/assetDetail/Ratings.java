/*
 * Backs the asset ratings page: it copies the asset's feedback into an array and sorts it by the
 * column chosen in the sort header component, defaulting to date descending, i.e. newest first.
 * The last sorted column and direction are kept on the bean so repeated renders do not sort again.
 * refreshAsset drops the cached entries so they are rebuilt and sorted anew. checkRender sends the
 * user to an entitlement error when the main asset is missing or its management style does not
 * allow ratings.
 */
package pagecode.assetDetail;

import com.ibm.faces.component.UISortHeader;
import com.ibm.ram.common.util.AssetUtil;
import com.ibm.ram.repository.assets.AssetRatings;
import com.ibm.ram.repository.core.CoreMessages;
import com.ibm.ram.repository.web.RAMImageRegistry;
import com.ibm.ram.repository.web.bundles.WebMessages;

import java.sql.Timestamp;
import java.text.Collator;
import java.text.MessageFormat;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Locale;

import javax.faces.application.FacesMessage;

public class Ratings extends AssetDetailBase {
    	
    // Used for sorting on any column of table.
	// sortable columns, order is important
    private AssetRatings.AssetFeedback feedbackEntries[];
    /**
     * sortIDs and sortHeader are parallel arrays, and getVal relies on this index order: 0
     * comment, 1 user, 2 rating, 3 date.
     */
    private static String[] sortIDs = {"sortComment","sortUser","sortRating","sortDate"};
    private static String[] sortHeader = {"Comments","User","Rating","Date"};
    private String lastFeedbackSortID = null;
    private String lastFeedbackSortType = null;
    
    /**
     * Falls back to "sortbidown" when the sort header component has no current order.
     */
    private String getSortType(){
    	String type = UISortHeader.getCurrentSortOrder();
    	if( type==null )
    		type = "sortbidown";
    	return type;
    }
    
    /**
     * Falls back to the date column, so with no header clicked the list is ordered by date.
     */
    private String getSortID(){
    	String ID= UISortHeader.getSortHeaderId();
    	if(ID == null)
    	    ID = sortIDs[3];
    	return ID;
    }
    
    /**
     * Maps the current sort id to its header label through the parallel arrays; an unknown id
     * gives null.
     */
    public String getHeaderSorted(){
    	String id = getSortID();
    	for(int i=0; i<sortIDs.length; i++) 
    		if(id.equals(sortIDs[i]))
    		    return sortHeader[i];
    	return null;
    }
    
    public void doSortFeedback() {
    	final String sortID = getSortID();
    	// Sorts again only when the column or direction changes; the last sorted column and direction are kept on this bean.
    	if(sortID.equals(lastFeedbackSortID) && getSortType().equals(lastFeedbackSortType))
    	    return;
    	
        String sortType = getSortType();
        final Locale locale = getLocale();
        final Collator c = Collator.getInstance(locale);
        final String sType = sortType;
    	
        // "sortbi" leaves the array unsorted, but the id and type are still recorded below.
        if (!sortType.equals("sortbi")){
        	Arrays.sort(feedbackEntries, new Comparator(){
        		
        		private Object getVal(AssetRatings.AssetFeedback fb){
        			// Null comments become "" so the collator never gets null; anonymous feedback
        			// sorts by the localized anonymous label, not the user's name; ratings are
        			// boxed as Integer; any other id falls through to the timestamp.
        			if(sortID.equals(sortIDs[0])){
        				if (fb.getComment() == null)// need to compare for null
        
        					return "";
        				return fb.getComment();
        			}
        			if(sortID.equals(sortIDs[1])){
        				if(fb.isAnonymous())// anonymous
        					return CoreMessages.getString("anonymous_user_name_single");
        				return fb.getUser().getName(locale);
        			}
        			if(sortID.equals(sortIDs[2])) 
        				return new Integer(fb.getRating());
        			return fb.getTimestamp();
        		}
        		public int compare(Object o1,Object o2) {
        			AssetRatings.AssetFeedback fb1 = (AssetRatings.AssetFeedback)o1;
        			AssetRatings.AssetFeedback fb2 = (AssetRatings.AssetFeedback)o2;	
        			
        			Object val1 = getVal(fb1);
        			Object val2 = getVal(fb2);
        			
					// The type of val1 chooses the comparison and descending swaps the operands.
					// Example: ratings 2 and 4 under "sortbidown" compare 4 to 2, which is
					// positive, so 4 comes first.
					if (sType.equals("sortbiup")) {
						if (val1 instanceof String) {
							return c.compare(val1, val2);
						}
						else if (val1 instanceof Timestamp) {
							return ((Timestamp) val1).compareTo((Timestamp) val2);
						}
						else { // otherwise the rating
							return ((Integer) val1).compareTo((Integer) val2);
						}
					}
					else {
						if (val1 instanceof String) {
							return c.compare(val2, val1);
						}
						else if (val1 instanceof Timestamp) {
							return ((Timestamp) val2).compareTo((Timestamp) val1);
						}
						else { // otherwise the rating
							return ((Integer) val2).compareTo((Integer) val1);
						}
					}
				}
        	});
        }
        lastFeedbackSortID = sortID;
        lastFeedbackSortType = sortType;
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
    
    /**
     * Gives the date column descending as its initial order only while date is the current sort
     * column.
     */
    public String getDateDefaultSortOrder(){
    	if(sortIDs[3].equals(getSortID()))
    		return "sortbidown";
    	else
    		return "sortbi";
    }
    
    public AssetRatings.AssetFeedback[] getFeedbackEntries() {
    	if (feedbackEntries == null) { //kept until refreshAsset is called
    		// Copies the feedback list into an array element by element, calling getAssetRatings
    		// for each one.
    		feedbackEntries = new AssetRatings.AssetFeedback[getAssetRatings().getFeedback().size()];
    		for (int i=0; i < feedbackEntries.length; i++) {
    			feedbackEntries[i] = getAssetRatings().getFeedback().get(i);
    		}
    		String sortID = getSortID();
    	    // Since getSortID defaults to the date id, freshly built entries are always sorted,
    	    // newest first when no header was chosen.
    	    if( sortID.equals(sortIDs[0]) || sortID.equals(sortIDs[1]) || sortID.equals(sortIDs[2]) || sortID.equals(sortIDs[3]))
    	    	doSortFeedback();
    	}
    	return feedbackEntries;
    }

    public int getFeedbackEntriesSize() {
    	return getFeedbackEntries().length;
    }
    
    
	protected void refreshAsset(){
		super.refreshAsset();
		// Clearing lastFeedbackSortID makes the next doSortFeedback sort again even if column and
		// direction are unchanged.
		this.feedbackEntries = null;	
		this.lastFeedbackSortID = null;
	}

	public String getRatingsText() {
		return MessageFormat.format(WebMessages.getString("text_num_ratings"),
				new Integer(getAssetRatings().getRatingCount()));
	}
	
	/**
	 * Ratings are only allowed for assets whose management style permits them
	 */
	public String checkRender() {
		// A null main asset and a management style without ratings both lead to the error message
		// and the "entitlementError" outcome.
		if (getMainAsset() != null && AssetUtil.allowsRatinges(getMainAsset().getManagementStyle()))
		{
			return super.checkRender();
		}			
		else
		{			
			facesContext.addMessage( null, new FacesMessage( FacesMessage.SEVERITY_ERROR, WebMessages.getString("errorMessage_entitlement_rating_for_readonly_asset"), null ) ); 
			return "entitlementError";
		}
	}
	

}//end class
