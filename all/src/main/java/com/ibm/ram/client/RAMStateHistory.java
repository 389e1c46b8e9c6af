/*
 * Wraps one JAXB state history of an asset and lets callers read and add its votes and comments.
 * Writes go through the REST client of the asset's session, addressed by the asset's REST link
 * plus the history's identifier. Comments and votes are built lazily into arrays and kept until a
 * write clears them, so the getters called after castVote or comment rebuild from fresh data.
 */
package com.ibm.ram.client;

import com.ibm.ram.common.data.exception.RAMRuntimeException;
import com.ibm.ram.internal.client.AbstractRESTClient;
import com.ibm.ram.internal.jaxb.Asset;
import com.ibm.ram.internal.jaxb.Comment;
import com.ibm.ram.internal.jaxb.Link;
import com.ibm.ram.internal.jaxb.StateHistory;
import com.ibm.ram.internal.jaxb.Vote;
import com.ibm.ram.internal.jaxb.util.FeedIterator;
import com.ibm.ram.internal.jaxb.util.JAXBLinksUtil;

import java.util.List;

public class RAMStateHistory {

	private RAMAsset fAsset;
	private StateHistory fStateHistory;

	/**
	 * Lazily filled caches; null means not yet built or cleared by a write.
	 */
	private RAMComment[] fComments;
	private RAMVote[] fVotes;

	RAMStateHistory(RAMAsset asset, StateHistory jaxbStateHistory) {
		fAsset = asset;
		fStateHistory = jaxbStateHistory;
	}

	/**
	 * Cast a vote to associate with this state history
	 * 
	 * @param vote
	 *            The vote object to save on this state history
	 */
	public void castVote(RAMVote vote) throws RAMRuntimeException {
		// Any failure in the steps below, including the REST calls, surfaces as
		// RAMRuntimeException with the cause attached.
		try {
			AbstractRESTClient client = fAsset.getSession().getRESTClient();
			Link<Asset> restAssetRef = fAsset.getRestAssetRef();
			String stateHistoryId = fStateHistory.getIdentifier();
			Vote internalVote = vote.getInternalVote();
			// The vote's comment is posted first, so the vote can then point at the stored comment
			// through a link built from the returned comment rather than the unsent one.
			if (vote.getComment() != null) {
				Link<StateHistory> stateHistoryRef = JAXBLinksUtil.getStateHistoryLink(restAssetRef, stateHistoryId);
				Link<Comment> commentRef = internalVote.getComment();
				Comment iCom = client.postComment(stateHistoryRef, commentRef.getValue());
				internalVote.setComment(JAXBLinksUtil.getLink(stateHistoryRef, iCom));
			}
			client.putVote(restAssetRef, stateHistoryId, internalVote);
			// Re-reading the history from the server is what makes the new vote visible, since
			// getVotes builds from the local history and not from a server call.
			StateHistory history = client.getStateHistory(restAssetRef, fStateHistory.getIdentifier()).getValue();
			fStateHistory =  history;
			fVotes = null;
			fComments = null;
		} catch (Exception e) {
			throw new RAMRuntimeException("Failed to cast vote on state history : " + fStateHistory, e);
		}
	}

	/**
	 * Attach a comment to this state history
	 * 
	 * @param comment
	 *            the comment to attach to the state history
	 */
	public void comment(RAMComment comment) {
		try {
			AbstractRESTClient client = fAsset.getSession().getRESTClient();
			Link<Asset> restAssetRef = fAsset.getRestAssetRef();
			String stateHistoryId = fStateHistory.getIdentifier();
			Link<StateHistory> stateHistoryRef = JAXBLinksUtil.getStateHistoryLink(restAssetRef, stateHistoryId);
			Comment iCom = client.postComment(stateHistoryRef, comment.getInternalComment());
			// The caller's object now holds the server's copy of the comment.
			comment.setInternalComment(iCom);
			fComments = null;
		} catch (Exception e) {
			throw new RAMRuntimeException("Failed to cast vote on state history : " + fStateHistory, e);
		}
	}

	/**
	 * Gets the comments attached to this state history
	 * 
	 * @return the list of comments that exist on this state history
	 */
	public RAMComment[] getComments() {
		if (fComments == null) {
			try {
				AbstractRESTClient client = fAsset.getSession().getRESTClient();
				Link<Asset> restAssetRef = fAsset.getRestAssetRef();
				String stateHistoryId = fStateHistory.getIdentifier();
				Link<StateHistory> stateHistoryRef = JAXBLinksUtil.getStateHistoryLink(restAssetRef, stateHistoryId);
				FeedIterator<Comment> comments = client.getComments(stateHistoryRef);
				// The array is sized from the feed's reported size before the feed is iterated.
				RAMComment[] tmpComments = new RAMComment[comments.getSize()];
				int i = 0;
				for (Comment comment : comments) {
					tmpComments[i++] = new RAMComment(this, comment);
				}
				fComments = tmpComments;
			} catch (Exception e) {
				throw new RAMRuntimeException("Failed to cast vote on state history : " + fStateHistory);
			}
		}
		return fComments;
	}

	/**
	 * Gets the votes attached to this state history
	 * 
	 * @return the list of votes that exist on this state history
	 */
	public RAMVote[] getVotes() {
		if (fVotes == null) {
			try {
				// Votes come from the local history object, so they reflect only the last
				// construction or castVote refresh.
				List<Vote> votes = fStateHistory.getVotes();
				RAMVote[] tmpVotes = new RAMVote[votes.size()];
				int i = 0;
				for (Vote vote : votes) {
					tmpVotes[i++] = new RAMVote(this, vote);
				}
				fVotes = tmpVotes;
			} catch (Exception e) {
				throw new RAMRuntimeException("Failed to cast vote on state history : " + fStateHistory);
			}
		}
		return fVotes;
	}

	public RAMAsset getAsset() {
		return fAsset;
	}

	StateHistory getInternalStateHistory() {
		return fStateHistory;
	}

}
