package pagecode.assetDetail;

import com.ibm.ram.repository.core.RepositorySessionHandler;
import com.ibm.ram.repository.web.RAMImageRegistry;

import java.text.Collator;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Page state lives in a session-scoped SubscribersTableCache, so the page and sort survive across
 * requests for the same asset.
 */
public class Subscribers extends AssetDetailBase {

	/**
	 * Constants for the ordering of subscribers in the table
	 */
	public static final int SUBSCRIBERS_PER_PAGE = 25;
	public static final String SUBSCRIBERS_TABLE_KEY = "subscribersTableCache";
	/**
	 * These sort keys are compared with equals() in the sort and image methods, so any new key
	 * needs a branch in each.
	 */
	public static final String SUBSCRIBERS_SORT_NAME_DSC = "nameDsc"; //$NON-NLS-1$
	public static final String SUBSCRIBERS_SORT_NAME_ASC = "nameAsc"; //$NON-NLS-1$
	public static final String SUBSCRIBERS_SORT_EMAIL_DSC = "emailDsc"; //$NON-NLS-1$
	public static final String SUBSCRIBERS_SORT_EMAIL_ASC = "emailAsc"; //$NON-NLS-1$
	
	
	/**
	 * Held per bean instance so the session map is read at most once while the cache stays set.
	 */
	private SubscribersTableCache subscribersTableCache = null;
	private SubscriberWrapper[] subscribersTable = null;
	
	/**
	 * Gets a subset of the subscribers table based on the filtered and sorted data
	 * 
	 * @return subscribers table
	 */
	public List<SubscriberWrapper> getSubscribersTable() {
		//get data from table if not defined
		if (subscribersTable == null) {
			SubscriberWrapper[] subscribers = getSubscribers();
			
			// Sorting works on this copy, so the array returned by getSubscribers() is not
			// reordered.
			subscribersTable = new SubscriberWrapper[subscribers.length];
			System.arraycopy(subscribers, 0, subscribersTable, 0, subscribers.length);
		}
		
		if (subscribersTable.length == 0){
			return Collections.emptyList();
		} else {
			// Re-sorted on every call because the sort key can change between calls while the
			// copied array is kept.
			sortSubscribersTable();
			int page = Math.min(getSubscribersPage(), getSubscribersMaxPage());
			// Page is 1-based. For example, page 2 gives indices 25 to 50. The max() keeps
			// fromIndex at 0 for page 0 or below.
			int fromIndex = Math.max(page*SUBSCRIBERS_PER_PAGE-SUBSCRIBERS_PER_PAGE, 0);
			// Clamped so the last page can be shorter, e.g. 30 subscribers on page 2 gives indices
			// 25 to 30.
			int toIndex = Math.min(page*SUBSCRIBERS_PER_PAGE, subscribersTable.length);
			// subList is a view over subscribersTable, so a later sort reorders what this list
			// shows.
			return Arrays.asList(subscribersTable).subList(fromIndex, toIndex);
		}
	}
	
	/**
	 * Sorts the subscribers table based on the current ordering
	 */
	private void sortSubscribersTable() {
		//to ignore case in sort order
		final Collator ignoreCaseCollator = RepositorySessionHandler.getRepositorySessionHandler().getIgnoreCaseCollator();
		
		//name descending
		if (getSubscribersSort().equals(SUBSCRIBERS_SORT_NAME_DSC)) {
			Arrays.sort(subscribersTable, new Comparator<SubscriberWrapper>() {
				@Override
				public int compare(SubscriberWrapper s1, SubscriberWrapper s2) {
					return ignoreCaseCollator.compare(s1.getName(), s2.getName());
				}
			});
		//name ascending
		} else if (getSubscribersSort().equals(SUBSCRIBERS_SORT_NAME_ASC)) {
			Arrays.sort(subscribersTable, new Comparator<SubscriberWrapper>() {
				@Override
				public int compare(SubscriberWrapper s1, SubscriberWrapper s2) {
					return ignoreCaseCollator.compare(s2.getName(), s1.getName());
				}
			});
		//email descending
		} else if (getSubscribersSort().equals(SUBSCRIBERS_SORT_EMAIL_DSC)) {
			Arrays.sort(subscribersTable, new Comparator<SubscriberWrapper>() {
				@Override
				public int compare(SubscriberWrapper s1, SubscriberWrapper s2) {
					// A null email is compared as an empty string, so the comparator never passes
					// null to the collator.
					String email1 = ""; //$NON-NLS-1$
					String email2 = ""; //$NON-NLS-1$
					if (s1.getEmail() != null) {
						email1 = s1.getEmail();
					}
					if (s2.getEmail() != null) {
						email2 = s2.getEmail();
					}
					return ignoreCaseCollator.compare(email1, email2);
				}
			});		
		//email ascending
		} else if (getSubscribersSort().equals(SUBSCRIBERS_SORT_EMAIL_ASC)) {
			Arrays.sort(subscribersTable, new Comparator<SubscriberWrapper>() {
				@Override
				public int compare(SubscriberWrapper s1, SubscriberWrapper s2) {
					// Null emails get the same empty-string treatment as in the branch above.
					String email1 = ""; //$NON-NLS-1$
					String email2 = ""; //$NON-NLS-1$
					if (s1.getEmail() != null) {
						email1 = s1.getEmail();
					}
					if (s2.getEmail() != null) {
						email2 = s2.getEmail();
					}
					return ignoreCaseCollator.compare(email2, email1);
				}
			});	
		}
	}
	
	/**
	 * Get the subscribers table cache from the session
	 * 
	 * @return subscribers table cache
	 */
	@SuppressWarnings("unchecked")
	private SubscribersTableCache getSubscribersTableCache() {
		if (subscribersTableCache == null) {
			// The session holds one cache under a single key, so state is kept for only one asset
			// at a time per session.
			if (getFacesContext().getExternalContext().getSessionMap().containsKey(SUBSCRIBERS_TABLE_KEY)) {
				//set the session subscribers table
				subscribersTableCache = (SubscribersTableCache) getFacesContext().getExternalContext().getSessionMap().get(SUBSCRIBERS_TABLE_KEY);
				//reset table if guid does not match
				if (!getAsset().getId().equals(subscribersTableCache.getGuid())) {
					// A different asset id replaces the cache, resetting it to page 1 and the
					// default sort.
					setSubscribersTableCache(new SubscribersTableCache(getAsset().getId()));
				}
			//create the session subscribers table and set the default values
			} else {
				setSubscribersTableCache(new SubscribersTableCache(getAsset().getId()));
			}
		}
		return subscribersTableCache;
	}
	
	/**
	 * Sets the subscribers table cache into the session
	 * 
	 * @param subscribersTableCache to cache
	 */
	@SuppressWarnings("unchecked")
	private void setSubscribersTableCache(SubscribersTableCache subscribersTableCache) {
		// Written to the session as well as the field, so the next request's bean finds the same
		// state.
		getFacesContext().getExternalContext().getSessionMap().put(SUBSCRIBERS_TABLE_KEY, subscribersTableCache);
		this.subscribersTableCache = subscribersTableCache;
	}
	
	/**
	 * Gets the current page of the subscribers table
	 * 
	 * @return page
	 */
	public int getSubscribersPage() {
		return getSubscribersTableCache().getPage();
	}
	
	/**
	 * Sets the current page of the subscribers table
	 * 
	 * @param page the page number to set
	 */
	public void setSubscribersPage(int page) {
		getSubscribersTableCache().setPage(page);
	}

	/**
	 * Gets the maximum page of the subscribers table
	 * 
	 * @return maximum page
	 */
	public int getSubscribersMaxPage() {
		// Integer division plus one, e.g. 30 subscribers gives 29/25 + 1 = 2.
		return ((getSubscribers().length-1)/SUBSCRIBERS_PER_PAGE)+1;
	}
	
	/**
	 * Gets the subscribers table column sort
	 * 
	 * @return column sorted
	 */
	public String getSubscribersSort() {
		return getSubscribersTableCache().getSort();
	}
	
	/**
	 * Sets the subscribers table column sort
	 * 
	 * @param subscribersSort the column sort to set
	 */
	public void setSubscribersSort(String subscribersSort) {
		getSubscribersTableCache().setSort(subscribersSort);
	}
	
	/**
	 * Get the number of subscriber in the subscribers table per page
	 * 
	 * @return subscribers per page
	 */
	public int getSubscribersPerPage() {
		return SUBSCRIBERS_PER_PAGE;
	}
	
	public String getUserNameSortImage() {
		if (getSubscribersSort().equals(SUBSCRIBERS_SORT_NAME_DSC)) {
			return RAMImageRegistry.getImagePath(10);
		} else if (getSubscribersSort().equals(SUBSCRIBERS_SORT_NAME_ASC)) {
			return RAMImageRegistry.getImagePath(9);			
		} else {
			return RAMImageRegistry.getImagePath(11);
		}
	}
	
	public String getEmailSortImage() {
		if (getSubscribersSort().equals(SUBSCRIBERS_SORT_EMAIL_DSC)) {
			return RAMImageRegistry.getImagePath(10);
		} else if (getSubscribersSort().equals(SUBSCRIBERS_SORT_EMAIL_ASC)) {
			return RAMImageRegistry.getImagePath(9);			
		} else {
			return RAMImageRegistry.getImagePath(11);
		}
	}
	
	/**
	 * Cache for the subscribers table.  Contains the asset guid, the currently set page, and column sort
	 *
	 */
	private static class SubscribersTableCache {
		/**
		 * The asset id this state belongs to. It is compared against the current asset to detect a
		 * switch.
		 */
		private String guid;
		private int page;
		private String sort;
		
		public SubscribersTableCache(String guid) {
			this.guid = guid;
			// Pages start at 1, matching the index arithmetic in getSubscribersTable().
			this.page = 1;
			// Non-null default, so the equals() calls on the sort key start from a value.
			this.sort = SUBSCRIBERS_SORT_NAME_DSC;
		}

		/**
		 * @return the guid
		 */
		public String getGuid() {
			return guid;
		}

		/**
		 * @param guid the guid to set
		 */
		public void setGuid(String guid) {
			this.guid = guid;
		}

		/**
		 * @return the page
		 */
		public int getPage() {
			return page;
		}

		/**
		 * @param page the page to set
		 */
		public void setPage(int page) {
			this.page = page;
		}

		/**
		 * @return the sort
		 */
		public String getSort() {
			return sort;
		}

		/**
		 * @param sort the sort to set
		 */
		public void setSort(String sort) {
			this.sort = sort;
		}		
	}
}
