/*
 * Static helpers for JSF pages. They resolve managed beans from value-binding expressions, find
 * the page-code bean for the current view, find the asset the current page works on, and build
 * SelectItem lists for subscription-frequency and mobile-carrier choices. The page-code bean comes
 * from a fixed view-id table or from a name built out of the view id. getAsset relies on
 * getCurrentPageCode and getSubmitAssetHandler, and both of those resolve beans through
 * getManagedBean. The view-id table is filled once in the static initializer and only read
 * afterwards.
 */
package com.ibm.ram.repository.web.jsf;

import com.ibm.ram.common.emf.SubscriptionFrequency;
import com.ibm.ram.common.util.RAMmessageException;
import com.ibm.ram.repository.assets.IAsset;
import com.ibm.ram.repository.core.RepositorySessionHandler;
import com.ibm.ram.repository.mail.MobileCarrier;
import com.ibm.ram.repository.mail.MobileCarrierConfiguration;
import com.ibm.ram.repository.security.IUser;
import com.ibm.ram.repository.web.bundles.WebMessages;
import com.ibm.ram.repository.web.upload.SubmitAssetHandler;

import java.text.Collator;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.faces.context.FacesContext;
import javax.faces.el.ValueBinding;
import javax.faces.model.SelectItem;

import org.apache.log4j.Logger;

import pagecode.PageCodeBase;
import pagecode.assetDetail.AssetDetailBase;

/**
 * Shared class with static methods and objects
 */
public class Utilities {
	
	private final static Logger logger = Logger.getLogger(Utilities.class);
	/**
	 * Keys are view ids with the file extension removed, and values are EL expressions naming a
	 * page-code bean. Several views share one bean; for example, every submit step maps to
	 * pc_Submission.
	 */
	private static Map pageCodeMap;
	
	static {
		pageCodeMap = new HashMap();
		pageCodeMap.put( "/admin/index", "#{pc_Admin}" );
		pageCodeMap.put( "/admin/communities", "#{pc_AdminCommunities}" );
		pageCodeMap.put( "/admin/repository/index", "#{pc_AdminRepository}" );
		pageCodeMap.put( "/admin/group/index", "#{pc_AdminGroup}" );
		pageCodeMap.put( "/assetDetail/index", "#{pc_AssetDetail}" );
		pageCodeMap.put( "/assetDetail/audit", "#{pc_Metrics}" );
		pageCodeMap.put( "/assetDetail/relatedAssets", "#{pc_Metrics}" );
		pageCodeMap.put( "/assetDetail/searchHistory", "#{pc_Metrics}" );
		pageCodeMap.put( "/assetDetail/review", "#{pc_ReviewDetails}" );
		pageCodeMap.put( "/assetDetail/lifecycle", "#{pc_LifecycleDetails}" );
		pageCodeMap.put( "/assetDetail/forums", "#{pc_DiscussionTopic}" );
		pageCodeMap.put( "/help/index", "#{pc_Help}" );
		pageCodeMap.put( "/search/index", "#{pc_Search}" );
		pageCodeMap.put( "/search/devops", "#{pc_DevSearch}" );
		pageCodeMap.put( "/submit/index", "#{pc_Submission}" );
		pageCodeMap.put( "/update/index", "#{pc_Update}" );
		pageCodeMap.put( "/publish/success", "#{pc_PublishSuccess}" );
		pageCodeMap.put( "/submit/simple", "#{pc_Submission}" );
		pageCodeMap.put( "/submit/submitAssetFile", "#{pc_Submission}" );
		pageCodeMap.put( "/submit/submitAssetInfo", "#{pc_Submission}" );
		pageCodeMap.put( "/submit/submitAssetClassify", "#{pc_Submission}" );
		pageCodeMap.put( "/submit/submitAssetRelationship", "#{pc_Submission}" );
		pageCodeMap.put( "/submit/submitAssetConfirm", "#{pc_Submission}" );
		pageCodeMap.put( "/community/communityAssetTypes", "#{pc_CommunityConfiguration}" );
		pageCodeMap.put( "/community/communityModifyAssetType", "#{pc_CommunityConfiguration}" );
		pageCodeMap.put( "/community/lifecycles", "#{pc_CommunityConfiguration}" );
		pageCodeMap.put( "/community/lifecycle", "#{pc_CommunityLifecycle}" );
		pageCodeMap.put( "/community/reviewProcess", "#{pc_CommunityConfiguration}" );
		pageCodeMap.put( "/community/communitySchemas", "#{pc_CommunityConfiguration}" );
		pageCodeMap.put( "/community/communitySchema", "#{pc_CommunityConfiguration}" );
		pageCodeMap.put( "/community/forums", "#{pc_CommunityForums}" );
		pageCodeMap.put( "/community/discussionForum", "#{pc_CommunityForums}" );
		pageCodeMap.put( "/community/createTopic", "#{pc_CommunityForums}" );
		pageCodeMap.put( "/community/discussionTopic", "#{pc_CommunityForums}" );
		pageCodeMap.put( "/community/discussionPost", "#{pc_CommunityForums}" );
		pageCodeMap.put( "/admin/group/communityAssetTypes", "#{pc_Types}" );
		pageCodeMap.put( "/admin/group/communityModifyAssetType", "#{pc_ModifyAssetType}" );
		pageCodeMap.put( "/admin/group/communityCategories", "#{pc_Categories}" );
		pageCodeMap.put( "/admin/group/communityModifyCategory", "#{pc_ModifyCategory}" );
		pageCodeMap.put( "/admin/group/communityConfirmDeleteType", "#{pc_ConfirmDeleteType}" );
		pageCodeMap.put( "/myAssets/userPreferences", "#{pc_UserPreferences}" );
		pageCodeMap.put( "/secure/register", "#{pc_Preferences}" );		
		pageCodeMap.put( "/admin/group/lifecycleEditor", "#{pc_LifecycleEditor}" );
		pageCodeMap.put( "/admin/repository/lifecycleEditor", "#{pc_MasterLifecycleEditor}" );
	}

	/**
	 * @param context the current faces context
	 * @param valueBinding the value binding expression of the managed bean
	 * @return the value of the binding, or null if it cannot be resolved
	 */
	public static Object getManagedBean(FacesContext context, String valueBinding){
		ValueBinding vb = null;
		Object retObj = null;
		try{
			// Any exception from creating or evaluating the binding, such as an unknown bean name,
			// is logged at debug level and returned as null instead of being thrown to the caller.
			vb = context.getApplication().createValueBinding(valueBinding);
			if(vb == null){
				return null;
			}
			retObj = vb.getValue(context);
		}catch( Exception e ){
			logger.debug("Error invoking value binding in PhaseListener, the pageCode may not exist: "+valueBinding);
			return null;
		}
		return retObj;
	}


	/**
	 * @return pageCode object for the current page based on FacesContext
	 */
	public static PageCodeBase getCurrentPageCode(){
		PageCodeBase pageCode = null;
		FacesContext context = FacesContext.getCurrentInstance();
		String viewId = context.getViewRoot().getViewId();
		
		// A view id with no '.' skips the lookup entirely and falls through to a plain
		// PageCodeBase.
		if( viewId.indexOf( '.' ) != -1 ){
			// The id is cut at the first dot, so "/search/index.jsp" becomes "/search/index",
			// which matches the table's key form.
			viewId = viewId.substring(0, viewId.indexOf("."));
			String pageCodeBinding = (String)pageCodeMap.get( viewId );

			if( pageCodeBinding==null ){
				int lastSlash = viewId.lastIndexOf( "/" );
				
				// Views missing from the table get a binding built from the last path segment with
				// its first letter capitalised. For example, "/myAssets/favorites" has lastSlash 9
				// and length 19, and 19 >= 11 gives "#{pc_Favorites}". A trailing slash such as
				// "/foo/" fails the check (5 >= 6 is false), so no binding is made.
				if( viewId.length() >= lastSlash+2 ){
					pageCodeBinding = "#{pc_" + viewId.substring( lastSlash + 1, lastSlash + 2 ).toUpperCase() + viewId.substring(lastSlash + 2) + "}";
				}
			}
			
			pageCode = (pageCodeBinding!=null) ? (PageCodeBase)getManagedBean(context, pageCodeBinding) : null;
		}
		
		// Falling back to a new PageCodeBase means callers never receive null; getAsset depends on
		// this when it calls getRAMAsset.
		if( pageCode==null ){
			pageCode = new PageCodeBase();
		}
		
		return pageCode;
	}

	/**
	 * @return Either the asset from the asset detail page code, the asset being updated
	 * by the SubmitAssetHandler, or the current page code's asset; null on error
	 */
	public static IAsset getAsset(){
		try{
			PageCodeBase pageCode = getCurrentPageCode();
			
			// An asset detail page takes precedence over any submit handler in the session.
			if( pageCode instanceof AssetDetailBase ){
				return ((AssetDetailBase)pageCode).getAsset();
			}
			
			SubmitAssetHandler submitAssetHandler = getSubmitAssetHandler();
			
			// The handler's asset is used only when the handler is both active and in update mode;
			// otherwise the current page code supplies the asset.
			if( submitAssetHandler != null && submitAssetHandler.isActive() && submitAssetHandler.isUpdateMode()){
				//Update mode
				return submitAssetHandler.getAssetForUpdate();
			}else{
				return pageCode.getRAMAsset();
			}
		}catch( RAMmessageException e ){
			return null;
		}
	}

	/**
	 * @return null or SubmitAssetHandler that exists in current session
	 */
	public static SubmitAssetHandler getSubmitAssetHandler(){
		try{
			// The handler is looked up through the same EL resolution, so a missing or
			// unresolvable bean gives null.
			return (SubmitAssetHandler)Utilities.getManagedBean(FacesContext.getCurrentInstance(), "#{submitAssetHandler}");
		}catch( RAMmessageException e ){
			return null;
		}
	}

	/**
	 * Builds options in SubscriptionFrequency.VALUES order, and the flags drop the DEFAULT or
	 * IMMEDIATE entry when false. The user is read only when the DEFAULT entry is kept, to label
	 * it with the user's own frequency.
	 */
	public static List<SelectItem> getSubscriptionFrequencies( IUser user, boolean includeDefault, boolean includeImmediate ) {
		List<SelectItem> subscriptionFrequencies = new ArrayList<SelectItem>( SubscriptionFrequency.VALUES.size() );
		
		for(SubscriptionFrequency subf : SubscriptionFrequency.VALUES) {
			if((!includeDefault && subf==SubscriptionFrequency.DEFAULT_LITERAL) ||
			   (!includeImmediate && subf==SubscriptionFrequency.IMMEDIATE_LITERAL)) {
				continue;
			}
			
			if( subf == SubscriptionFrequency.DEFAULT_LITERAL ){
				// The DEFAULT label is a message pattern whose argument is the localized name of
				// the user's current frequency. The user's setting is therefore shown inside the
				// default option's text.
				subscriptionFrequencies.add(new SelectItem(subf, MessageFormat.format(WebMessages.getString(SubscriptionFrequency.DEFAULT_LITERAL.getName()), WebMessages.getString(user.getSubscriptionFrequency().getName()))));
			}else{
				subscriptionFrequencies.add(new SelectItem(subf, WebMessages.getString(subf.getName())));
			}
		}
		
		return subscriptionFrequencies;
	}

	/**
	 * Returns carrier options with a leading "none" entry, sorted by carrier name in the session
	 * locale. When the configuration yields no list, the result is empty and has no "none" entry.
	 */
	public static List<SelectItem> getMobileCarriers() {
		MobileCarrierConfiguration mobileCarrierConfig = new MobileCarrierConfiguration();
		List<MobileCarrier> mobileCarriersList = mobileCarrierConfig.getMobileCarriers();
		final List<SelectItem> mobileCarriers = new ArrayList<SelectItem>();
		
		if( mobileCarriersList != null ) {
			// The configuration's list is sorted in place before being copied into options.
			Collections.sort( mobileCarriersList, new Comparator<MobileCarrier>(){
				final Collator collator = Collator.getInstance( RepositorySessionHandler.getSessionHandler().getLocale() );
				
				{
					// PRIMARY strength treats letters that differ only in case or accent as equal.
					// For example, "abc" and "Abc" tie on name, and the tie is broken by the email
					// extension.
					collator.setStrength( Collator.PRIMARY );
				}
				
				public int compare(MobileCarrier carrier1, MobileCarrier carrier2) {
					int retVal = collator.compare( carrier1.getCarrierName(), carrier2.getCarrierName() );
					
					if( retVal == 0 ){
						retVal = collator.compare( carrier1.getEmailExtension(), carrier2.getEmailExtension() );
					}
					
					return retVal;
				}
			});
			
			// The value -1 marks the "none" choice; real carriers use their own getValue number.
			mobileCarriers.add(new SelectItem(new Integer(-1), MobileCarrier.NONE_LITERAL.getCarrierName()));
			
			for(MobileCarrier carrier : mobileCarriersList) {
				mobileCarriers.add(new SelectItem(new Integer(carrier.getValue()), carrier.getCarrierName()));
			}
			
			return mobileCarriers;
		}
		else {
			// This branch returns the empty list created above.
			return mobileCarriers;
		}
	}
}
