/*
 * Parses a "type:id:version:query" argument and adds a relationship of that type from an asset to
 * the asset it names, reporting the outcome as an Eclipse status. The constructor fills a
 * four-slot token array indexed by the TYPE, ID, VERSION and QUERY constants. setRelated checks
 * the tokens, resolves the relationship type and the target asset through the session and
 * SearchCommand, and skips the add when an equal relationship already exists.
 */
package com.ibm.ram.internal.cli.util;

import com.ibm.ram.client.RAMAsset;
import com.ibm.ram.client.RAMRelationship;
import com.ibm.ram.client.RAMRelationshipType;
import com.ibm.ram.client.RAMSession;
import com.ibm.ram.common.data.AssetIdentification;
import com.ibm.ram.common.data.Relationship;
import com.ibm.ram.internal.cli.bundles.Messages;
import com.ibm.ram.internal.cli.command.SearchCommand;

import java.text.MessageFormat;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;

public class RelationshipHelper {
	
	public static final String SEPARATOR = ":";
	
	
	private static final int TYPE = 0;
	private static final int ID = 1;
	private static final int VERSION = 2;
	private static final int QUERY = 3;
	private static final int NUM_TOKENS = 4;
	
	private String related = null;
	/**
	 * Holds the parsed parts, and a slot stays null when its part was absent or empty.
	 */
	private String tokens[] = null;
	
	public RelationshipHelper(String relationship) {
		related = relationship;

		tokens = new String[NUM_TOKENS];

		if (relationship != null) {
			int tokensFound = 0;

			int currentIndex = 0;
			// The first three parts each end at an unescaped colon, and whatever follows the third
			// colon becomes the query, even if it holds more colons. For example,
			// "uses:123:1.0:name:x" gives type "uses", id "123", version "1.0" and query "name:x".
			// An empty part leaves its slot null but still counts, so "uses::1.0" yields a null id
			// and version "1.0".
			while (currentIndex < relationship.length()) {
				int separatorIndex = CategoryHelper.indexOfSeparator(SEPARATOR, currentIndex, relationship);
				if (tokensFound < QUERY && separatorIndex > -1) {
					if (currentIndex < separatorIndex) {
						String aToken = relationship.substring(currentIndex, separatorIndex);
						if (aToken != null) {
							aToken = aToken.replaceAll("\\\\:", SEPARATOR);
						}
						tokens[tokensFound] = aToken;
					}

					currentIndex = separatorIndex + 1;
					tokensFound++;
				} else {
					// The last token takes the rest of the string, separators included
					String aToken = relationship.substring(currentIndex);
					if (aToken != null) {
						aToken = aToken.replaceAll("\\\\:", SEPARATOR);
					}
					tokens[tokensFound] = aToken;
					currentIndex = relationship.length();
				}
			}
		}
	}
	
	public String getType() {
		return tokens[TYPE];
	}
	
	public String getId() {
		return tokens[ID];
	}
	
	public String getVersion() {
		return tokens[VERSION];
	}
	
	public String getQuery() {
		return tokens[QUERY];
	}
	
	private boolean isValid() {
		// A type is required, plus at least one of id, version or query.
		if(tokens[TYPE] != null && ((tokens[ID] != null || tokens[VERSION] != null) || tokens[QUERY] != null)) {
			return true;
		}
		return false;
	}
	
	public IStatus setRelated(RAMSession session, RAMAsset asset) {
		IStatus status = null;
		String errorMessage = null;
		
		if(isValid()) {
			try {
				RAMRelationshipType type = getRelationshipType(session, tokens[TYPE]);
				if(type == null) {
					errorMessage = MessageFormat.format(Messages.getString("RelationshipHelper.2"), tokens[TYPE]);
				}else {
					AssetIdentification assetId = SearchCommand.getAssetIdentification(session, tokens[ID], tokens[VERSION], tokens[QUERY]);
					if(assetId == null) {
						errorMessage = MessageFormat.format(Messages.getString("RelationshipHelper.3"), related);
					}else {
						boolean addRelationship = true;
						Relationship[] currentRelationships = asset.getRelationships();
						// Compares child GUID, child version and type name, the last ignoring
						// case. A match means the relationship already exists, and the method
						// returns OK without changing the asset.
						for(int i = 0; i < currentRelationships.length && addRelationship; i++ ) {
							Relationship aRelationship = currentRelationships[i];
							if(aRelationship.getChildAssetGUID().equals(assetId.getGUID()) && aRelationship.getChildAssetVersion().equals(assetId.getVersion()) && aRelationship.getRelationshipTypeName().equalsIgnoreCase(tokens[TYPE])) {
								addRelationship = false;
							}
						}
						
						if(addRelationship) {
							RAMAsset relatedAsset = session.getAsset(assetId);
							RAMRelationship relationship = asset.addRelatedAsset(relatedAsset, type);
							if(relationship == null) {
								errorMessage = MessageFormat.format(Messages.getString("RelationshipHelper.4"), assetId.getGUID(), assetId.getVersion());
							}
						}
					}
				}
			}catch(Exception ex) {
				// An exception anywhere in the lookup or the add reports the id and version
				// tokens, with the exception's text added after the message.
				errorMessage = MessageFormat.format(Messages.getString("RelationshipHelper.4"), tokens[ID], tokens[VERSION]);
				String exceptionMessage = ex.getLocalizedMessage();
				if(exceptionMessage != null) {
					errorMessage += "\n" + exceptionMessage;
				}
			}
		}else {
			errorMessage = Messages.getString("RelationshipHelper.1");
		}
		
		if(errorMessage == null) {
			status = new Status(IStatus.OK,  this.getClass().getName(), null);
		}else {
			status = new Status(IStatus.ERROR,  this.getClass().getName(), errorMessage);
		}
		
		return status;
	}
	
	/**
	 * Tries the session's direct lookup first, then falls back to the first type whose name or
	 * display name matches ignoring case. Null means nothing matched.
	 */
	private RAMRelationshipType getRelationshipType(RAMSession session, String type) throws Exception{
		RAMRelationshipType relationshipType = session.getRelationshipType(type);
		if(relationshipType == null) {
			for(RAMRelationshipType aType: session.getAllRelationshipTypes()) {
				if(type.equalsIgnoreCase(aType.getName()) || type.equalsIgnoreCase(aType.getDisplayName())) {
					relationshipType = aType;
					break;
				}
			}
		}
		return relationshipType;
	}

}
