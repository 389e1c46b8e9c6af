/*
 * Holds the id and allowed actions shared by every task here, and answers name and membership
 * queries from them. For subclasses, getSearchResults rebuilds the last search: it reads the
 * SearchNode kept in the session under RESULTS_KEY, turns it into a QueryBuilder for the user, and
 * runs it through the AssetManager singleton.
 */
package com.ibm.ram.repository.web.task;

import com.ibm.fsearch.InvalidQueryException;
import com.ibm.ram.repository.assets.AssetManager;
import com.ibm.ram.repository.assets.SearchResults;
import com.ibm.ram.repository.fsearch.assets.SearchNode;
import com.ibm.ram.repository.search.query.BasicQuery;
import com.ibm.ram.repository.search.query.QueryBuilder;
import com.ibm.ram.repository.security.IUser;
import com.ibm.ram.repository.web.bundles.WebMessages;

import java.util.Iterator;

import javax.servlet.http.HttpSession;

import org.apache.log4j.Logger;

/**
 * Abstract ITask
 * 
 */
public abstract class AbstractTask implements ITask {
	

	private ActionType[] actions;
	private String id;
	
	private static final Logger logger = Logger.getLogger(AbstractTask.class);
	
	/**
	 * Default Constructor
	 *
	 * @param id
	 * @param actions
	 */
	protected AbstractTask(String id, ActionType[] actions) {
		this.id = id;
		this.actions = actions;
	}
	
	/* (non-Javadoc)
	 * @see com.ibm.ram.repository.web.task.ITask#getActions()
	 */
	public ActionType[] getActions() {
		return actions;
	}
	
	/* (non-Javadoc)
	 * @see com.ibm.ram.repository.web.task.ITask#getName()
	 */
	public String getName() {
		// The id doubles as the message key, so the display name is the localized text for that
		// key.
		return WebMessages.getString(id);
	}

	/* (non-Javadoc)
	 * @see com.ibm.ram.repository.web.task.ITask#getId()
	 */
	public String getId() {
		return id;
	}

	/* (non-Javadoc)
	 * @see com.ibm.ram.repository.web.task.ITask#isTaskAction(com.ibm.ram.repository.web.task.ActionType)
	 */
	public boolean isTaskAction(ActionType action) {
		// Matches on the numeric id rather than object identity, so any reference to the same
		// constant or an equal id counts.
		for (int i = 0; i < actions.length; i++) {
			if (actions[i].getId() == action.getId()) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Get SearchResults
	 *
	 * @param session
	 * @param user
	 * @return
	 */
	protected SearchResults getSearchResults(HttpSession session, IUser user) {
		
		SearchResults results = null;
		
		SearchNode node = (SearchNode)session.getAttribute(RESULTS_KEY);
		// Null is returned when nothing was stored, or when the node has neither facet selections
		// nor text queries, so an empty search never reaches the asset manager.
		if (node != null && (!node.getFacetSelections().isEmpty() || !node.getTextQueries().isEmpty())) {
			try {
			QueryBuilder qb = new QueryBuilder(user);
				Iterator itr = node.getTextQueries().iterator();
				while(itr.hasNext()) {
					// Each stored text query must be a String; each becomes its own BasicQuery on
					// the builder.
					qb.addQuery(new BasicQuery((String) itr.next()));
				}
				qb.setFacetSelections(node.getFacetSelections());
				qb.setSearchShadowAssets(node.isSearchShadowAssets());
				qb.setCalculateFacetMatches(true);
				results = AssetManager.getInstance().searchAssets(qb);
			} catch (InvalidQueryException e) {
				// can't do anything here as theoretically the query is valid

				logger.error("Invalid query creating asset library", e);
				
				// An invalid query yields null, the same result as having no search, so callers
				// cannot tell the two apart.
				results = null;
			}
		} 
		
		return results;
	}	
}
