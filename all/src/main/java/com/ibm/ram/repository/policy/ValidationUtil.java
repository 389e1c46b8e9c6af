/*
 * Checks one asset against relationship and artifact constraints for a given user, and returns a
 * Result with code 0 and a success message or code 2 and a localized error message.
 * validateRelationship loads each related child asset and adds matches to counters held on each
 * RelationshipConstraint. It then tests those counters in list order and stops at the first
 * constraint that fails. validateArtifacts flattens the asset's artifact tree, adds matching
 * non-folder artifacts to the ArtifactConstraint's counter and checks that counter against the
 * count type. Both methods write their tallies into the constraint objects passed in, and
 * repository access, needed only for asset type names, is fetched on first use and cached.
 */
package com.ibm.ram.repository.policy;

import com.ibm.ram.client.RAMAsset;
import com.ibm.ram.client.RAMFolderArtifact;
import com.ibm.ram.common.data.Artifact;
import com.ibm.ram.common.data.FolderArtifact;
import com.ibm.ram.common.data.Relationship;
import com.ibm.ram.defaultprofile.util.Utilities;
import com.ibm.ram.internal.common.bundles.CommonMessages;
import com.ibm.ram.policy.Result;
import com.ibm.ram.repository.assets.AssetManager;
import com.ibm.ram.repository.assets.IAsset;
import com.ibm.ram.repository.core.AssetTypeManager;
import com.ibm.ram.repository.core.IRepositoryAccess;
import com.ibm.ram.repository.security.IUser;

import java.text.MessageFormat;
import java.util.List;
import java.util.regex.Pattern;

import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.emf.ecore.resource.ResourceSet;

/**
 * Holds one asset and the user for whom related assets are loaded. Each validation call builds a
 * fresh Result, but the counting state lives on the constraint objects passed in, not in this
 * class.
 */
public class ValidationUtil {

    /**
     * Count-type values compared with getCountType() on both kinds of constraint. A count type
     * that matches none of them skips the check, so the constraint passes; ALL is handled only by
     * validateRelationship.
     */
    public static final String ATLEAST = "ATLEAST"; //$NON-NLS-1$
    public static final String ATMOST = "ATMOST"; //$NON-NLS-1$
    public static final String EXACTLY = "EXACTLY"; //$NON-NLS-1$
    public static final String ALL = "ALL"; //$NON-NLS-1$



    // Rows follow the order of ArtifactValidationPolicy.FORMAT_SELECT_BOX_VALUES; columns are exactly, atleast, upto
    private static final String[][] ARTIFACT_ERRORS =
    {
            {"validation.format.exactly", "validation.format.atleast",
                    "validation.format.upto"},
            {"validation.label.exactly", "validation.label.atleast",
                    "validation.label.upto"},
            {"validation.ext.exactly", "validation.ext.atleast",
                    "validation.ext.upto"},
            {"validation.fn.exactly", "validation.fn.atleast",
                    "validation.fn.upto"},};


    /**
     * Set on first use by getRepositoryAccess and reused afterwards; only the asset type name
     * lookup needs it.
     */
    private IRepositoryAccess reposAccess;


    /**
     * @param asset the asset that is to be validated
     * @param user the user
     */
    public ValidationUtil(RAMAsset asset, IUser user) {
        // Both values are kept as given: the user is passed on to every related-asset lookup, and
        // the asset supplies both the relationships and the artifact tree.
        this.asset = asset;
        this.user = user;
    }

    private RAMAsset asset;
    private IUser user;

    /**
     * @return the underlying asset
     */
    public RAMAsset getAsset() {
        return asset;
    }

    /**
     * @return the underlying user
     */
    public IUser getUser() {
        return user;
    }

    /**
     * @param relationshipConstraints the constraint to be validate on
     * @return the result of validating the relationships of the underlying asset
     * @throws IRepositoryAccess.AssetNotFoundException
     */
    public Result validateRelationship(List<RelationshipConstraint> relationshipConstraints) throws IRepositoryAccess.AssetNotFoundException {

        // The same Result is returned on every path: the first failing constraint sets code 2 and
        // a message, otherwise the end of the method sets code 0.
        Result result = new Result();
        // If any relationship is specified then
        if (relationshipConstraints != null && !relationshipConstraints.isEmpty()) {

            // With no relationships, every counter stays as it is and only the checks below run,
            // so ATLEAST with a count above 0 fails.
            Relationship[] relatedAssets = asset.getRelationships();
            //Calculate total matching counts
            if (relatedAssets != null && relatedAssets.length > 0) {
                // Each relationship is compared with every constraint, so one related asset can
                // add to the counters of several constraints.
                for (Relationship ra : relatedAssets) {
                    // The related asset is looked up by child GUID and version under this user,
                    // and its type URI and state drive all the matching below.
                    IAsset ira = AssetManager.getInstance().getAsset(user, ra.getChildAssetGUID(), ra.getChildAssetVersion(), false);

                    // A constraint with no relationship, the relationship's own type name, or
                    // ANY_REL_TYPE takes this branch.
                    for (RelationshipConstraint constraint : relationshipConstraints) {
                        //For correct relationship type, requiredAssetType, state
                        if (constraint.getRelationship() == null || constraint.getRelationship().equals(ra.getRelationshipTypeName()) || constraint.getRelationship().equals("ANY_REL_TYPE")) {

                            //For correct required-asset-type
                            if (constraint.getRequiredAssetType() != null && !constraint.getRequiredAssetType().equals("ANY_URI")) {
                                // A constraint naming a concrete asset type (not null, not
                                // ANY_URI) counts only children whose type URI equals it exactly.
                                if (constraint.getRequiredAssetType().equals(ira.getType().getURI())) {
                                    // totalRelatedAssetCount counts children that match on
                                    // relationship and type whatever their state; totalCount adds
                                    // only those whose state also matches, and ALL compares the
                                    // two.
                                    constraint.totalRelatedAssetCount++;
                                    if (constraint.getStates() != null && constraint.getStates().length > 0) {
                                        for (String state : constraint.getStates()) {
                                            // A listed state matches, after trimming and ignoring
                                            // case, against either the state string or the Jazz
                                            // state id. The break keeps one child from being
                                            // counted twice when two listed states both match; for
                                            // example, states "Approved" and " approved " still
                                            // add 1.
                                            if (state != null && (state.trim().equalsIgnoreCase(ira.getStateStr()) || state.trim().equalsIgnoreCase(ira.getState().getJazzStateId()))) {
                                                constraint.totalCount++;
                                                break;
                                            }
                                        }
                                    } else {
                                        // With no states listed, every type-matching child counts
                                        // as satisfying the constraint.
                                        constraint.totalCount++;
                                    }
                                }
                            } else {
                                // With no concrete asset type, every child in a matching
                                // relationship is counted, subject to the same state test.
                                constraint.totalRelatedAssetCount++;
                                if (constraint.getStates() != null && constraint.getStates().length > 0) {
                                    for (String state : constraint.getStates()) {
                                        if (state != null && (state.trim().equalsIgnoreCase(ira.getStateStr()) || state.trim().equalsIgnoreCase(ira.getState().getJazzStateId()))) {
                                            constraint.totalCount++;
                                            break;
                                        }
                                    }
                                } else {
                                    constraint.totalCount++;
                                }
                            }
                        } else {
                            // Other relationship type: only the required asset type is counted
                            if (constraint.getRequiredAssetType() != null && !constraint.getRequiredAssetType().equals("ANY_URI") && constraint.getRequiredAssetType().equals(ira.getType().getURI())) {
                                // A child of the required type under another relationship raises
                                // totalRelatedAssetCount but never totalCount. Example: required
                                // type T, relationship R, no states; one T child via R and one T
                                // child via S give totalRelatedAssetCount 2 and totalCount 1, so
                                // an ALL check fails.
                                constraint.totalRelatedAssetCount++;
                            }
                        }

                    }
                }
            }
            // Set again for each constraint below; they only choose which message key and
            // arguments are used, not whether the constraint fails.
            String rqdAssetType = null;
            String rqdRelationshipType = null;
            // Now check if any of the matches did not comply with the counts
            for (RelationshipConstraint constraint : relationshipConstraints) {
                if (constraint.getRequiredAssetType() != null && !constraint.getRequiredAssetType().equals("ANY_URI")) {
                    // The URI is turned into a display name for the message. An unknown type or an
                    // empty name leaves it null, which selects the wording that names no asset
                    // type.
                    rqdAssetType= getAssetTypeName(constraint.getRequiredAssetType());
                    if(rqdAssetType != null && rqdAssetType.length()==0 ) rqdAssetType=null;
                } else {
                	rqdAssetType = null;
                }
                
                // An empty relationship name is handled like no relationship, so the
                // any-relationship wording is used.
                if (constraint.getRelationship() != null && !constraint.getRelationship().equals("ANY_REL_TYPE")) {
                	rqdRelationshipType = constraint.getRelationship();
                	if(rqdRelationshipType.length() == 0) rqdRelationshipType = null;
                } else {
                	rqdRelationshipType = null;
                }
                
                
                // Constraints are checked in list order and the first that fails returns at once,
                // so later failing constraints produce no message. Each branch picks one of eight
                // keys from whether a relationship, an asset type and states are set. States are
                // passed as a comma-joined string followed by their count.
                if (ValidationUtil.EXACTLY.equals(constraint.getCountType())) {
                    // EXACTLY compares with totalCount, the state-matching tally; for example,
                    // count 2 with three matching children fails, and so does count 2 with one.
                    if (constraint.getCount() != constraint.totalCount) {
                    	
                    	if(rqdRelationshipType!=null){
                    		if(rqdAssetType == null){
                    			if(constraint.getStates()!=null && constraint.getStates().length > 0){
                    				// Here the count is passed as an Integer, which MessageFormat
                    				// formats as a locale number in a plain placeholder. The other
                    				// count types pass a String, which is shown as is, so 1234 may
                    				// read 1,234 here but 1234 there.
                    				setErrorMessage(result, MessageFormat.format(CommonMessages.getString("validation.related.exactly.in.state"),new Integer(constraint.getCount()), constraint.getRelationship(),getStatesString(constraint.getStates()),new Integer(constraint.getStates().length)));
                    			}
                    			else{
                    				setErrorMessage(result, MessageFormat.format(CommonMessages.getString("validation.related.exactly"),new Integer(constraint.getCount()), constraint.getRelationship()));
                    			}
                    		} else{
                    			if(constraint.getStates()!=null && constraint.getStates().length > 0){
                    				setErrorMessage(result, MessageFormat.format(CommonMessages.getString("validation.related.exactly.reqAsset.in.state"),new Integer(constraint.getCount()), constraint.getRelationship(),rqdAssetType,getStatesString(constraint.getStates()),new Integer(constraint.getStates().length)));
                    			}
                    			else{
                    				setErrorMessage(result, MessageFormat.format(CommonMessages.getString("validation.related.exactly.reqAsset"),new Integer(constraint.getCount()), constraint.getRelationship(), rqdAssetType));
                    			}
                            }
                    	}else { //rqdRelationshipType == null
                    		if(rqdAssetType == null){
                    			if(constraint.getStates()!=null && constraint.getStates().length > 0){
                    				setErrorMessage(result, MessageFormat.format(CommonMessages.getString("validation.related.exactly.in.state.any.relationship"),new Integer(constraint.getCount()),getStatesString(constraint.getStates()),new Integer(constraint.getStates().length)));
                    			}
                    			else{     
                    				setErrorMessage(result, MessageFormat.format(CommonMessages.getString("validation.related.exactly.any.relationship"),new Integer(constraint.getCount())));
                    			}
                    		} else{
                    			if(constraint.getStates()!=null && constraint.getStates().length > 0){
                    				setErrorMessage(result, MessageFormat.format(CommonMessages.getString("validation.related.exactly.reqAsset.in.state.any.relationship"),new Integer(constraint.getCount()), rqdAssetType, getStatesString(constraint.getStates()),new Integer(constraint.getStates().length)));
                    			}
                    			else{
                    				setErrorMessage(result, MessageFormat.format(CommonMessages.getString("validation.related.exactly.reqAsset.any.relationship"),new Integer(constraint.getCount()), rqdAssetType));
                    			}
                            }
                    	}
                        // Returning here leaves the counters of later constraints filled but
                        // unchecked.
                        return result;
                    }

                } else if (ValidationUtil.ATMOST.equals(constraint.getCountType())) {
                    // ATMOST fails only when more children match than allowed; for example, count
                    // 2 with totalCount 3 fails and totalCount 2 passes.
                    if (constraint.totalCount > constraint.getCount()) {
                    	if(rqdRelationshipType!=null){
                    		if(rqdAssetType == null){
                    			if(constraint.getStates()!=null && constraint.getStates().length > 0){
                    				setErrorMessage(result, MessageFormat.format(CommonMessages.getString("validation.related.upto.in.state"),String.valueOf(constraint.getCount()), constraint.getRelationship(),getStatesString(constraint.getStates()),new Integer(constraint.getStates().length)));
                    			}
                    			else{
                    				setErrorMessage(result, MessageFormat.format(CommonMessages.getString("validation.related.upto"),String.valueOf(constraint.getCount()), constraint.getRelationship()));
                    			}
                    		} else{
                    			if(constraint.getStates()!=null && constraint.getStates().length > 0){
                    				setErrorMessage(result, MessageFormat.format(CommonMessages.getString("validation.related.upto.reqAsset.in.state"), String.valueOf(constraint.getCount()), constraint.getRelationship(),rqdAssetType,getStatesString(constraint.getStates()),new Integer(constraint.getStates().length)));
                    			}
                    			else{
                    				setErrorMessage(result, MessageFormat.format(CommonMessages.getString("validation.related.upto.reqAsset"),String.valueOf(constraint.getCount()), constraint.getRelationship(),rqdAssetType));
                    			}
                    		}
                    	}else { //rqdRelationshipType == null
                    		if(rqdAssetType == null){
                    			if(constraint.getStates()!=null && constraint.getStates().length > 0){
                    				setErrorMessage(result, MessageFormat.format(CommonMessages.getString("validation.related.upto.in.state.any.relationship"),String.valueOf(constraint.getCount()), getStatesString(constraint.getStates()),new Integer(constraint.getStates().length)));
                    			}
                    			else{
                    				setErrorMessage(result, MessageFormat.format(CommonMessages.getString("validation.related.upto.any.relationship"),String.valueOf(constraint.getCount())));
                    			}
                    		} else{
                    			if(constraint.getStates()!=null && constraint.getStates().length > 0){
                    				setErrorMessage(result, MessageFormat.format(CommonMessages.getString("validation.related.upto.reqAsset.in.state.any.relationship"),String.valueOf(constraint.getCount()), rqdAssetType,getStatesString(constraint.getStates()),new Integer(constraint.getStates().length)));
                    			}
                    			else{
                    				setErrorMessage(result, MessageFormat.format(CommonMessages.getString("validation.related.upto.reqAsset.any.relationship"),String.valueOf(constraint.getCount()), rqdAssetType));
                    			}
                    		}
                    	}
                        return result;
                    }

                } else if (ValidationUtil.ATLEAST.equals(constraint.getCountType())) {
                    // ATLEAST fails when fewer children match; for example, count 1 with no
                    // related assets fails, since totalCount stays 0.
                    if (constraint.totalCount < constraint.getCount()) {     
                    	if(rqdRelationshipType!=null){
                    		if(rqdAssetType == null){
                    			if(constraint.getStates()!=null && constraint.getStates().length > 0){
                    				setErrorMessage(result, MessageFormat.format(CommonMessages.getString("validation.related.atleast.in.state"),String.valueOf(constraint.getCount()), constraint.getRelationship(),getStatesString(constraint.getStates()),new Integer(constraint.getStates().length)));
                    			}
                    			else{
                    				setErrorMessage(result, MessageFormat.format(CommonMessages.getString("validation.related.atleast"),String.valueOf(constraint.getCount()), constraint.getRelationship()));
                    			}
                    		} else{
                    			if(constraint.getStates()!=null && constraint.getStates().length > 0){
                    				setErrorMessage(result, MessageFormat.format(CommonMessages.getString("validation.related.atleast.reqAsset.in.state"),String.valueOf(constraint.getCount()), constraint.getRelationship(), rqdAssetType,getStatesString(constraint.getStates()),new Integer(constraint.getStates().length)));
                    			}
                    			else{
                    				setErrorMessage(result, MessageFormat.format(CommonMessages.getString("validation.related.atleast.reqAsset"),String.valueOf(constraint.getCount()), constraint.getRelationship(),rqdAssetType));
                    			}
                    		}
                    	}else { //rqdRelationshipType == null
                    		if(rqdAssetType == null){
                    			if(constraint.getStates()!=null && constraint.getStates().length > 0){
                    				setErrorMessage(result, MessageFormat.format(CommonMessages.getString("validation.related.atleast.in.state.any.relationship"),String.valueOf(constraint.getCount()), getStatesString(constraint.getStates()),new Integer(constraint.getStates().length)));
                    			}
                    			else{
                    				setErrorMessage(result, MessageFormat.format(CommonMessages.getString("validation.related.atleast.any.relationship"),String.valueOf(constraint.getCount())));
                    			}
                    		} else{
                    			if(constraint.getStates()!=null && constraint.getStates().length > 0){
                    				setErrorMessage(result, MessageFormat.format(CommonMessages.getString("validation.related.atleast.reqAsset.in.state.any.relationship"),String.valueOf(constraint.getCount()),rqdAssetType,getStatesString(constraint.getStates()),new Integer(constraint.getStates().length)));
                    			}
                    			else{
                    				setErrorMessage(result, MessageFormat.format(CommonMessages.getString("validation.related.atleast.reqAsset.any.relationship"),String.valueOf(constraint.getCount()), rqdAssetType));
                    			}
                    		}
                    	}
                        return result;
                    }
                } else if (ValidationUtil.ALL.equals(constraint.getCountType())) {  
                	// ALL ignores getCount(). It fails when some counted child missed the states
                	// or had the required type under another relationship. With no related assets
                	// both counters are 0 and it passes.
                	if (constraint.totalRelatedAssetCount != constraint.totalCount) {   
                		if(rqdRelationshipType!=null){
                    		if(rqdAssetType == null){
                    			if(constraint.getStates()!=null && constraint.getStates().length > 0){
                    				setErrorMessage(result, MessageFormat.format(CommonMessages.getString("validation.related.all.in.state"),constraint.getRelationship(),getStatesString(constraint.getStates()),new Integer(constraint.getStates().length)));
                    			}
                    			else{
                    				setErrorMessage(result, MessageFormat.format(CommonMessages.getString("validation.related.all"),constraint.getRelationship()));
                    			}
                    		} else{
                    			if(constraint.getStates()!=null && constraint.getStates().length > 0){
                    				setErrorMessage(result, MessageFormat.format(CommonMessages.getString("validation.related.all.reqAsset.in.state"),constraint.getRelationship(),rqdAssetType, getStatesString(constraint.getStates()),new Integer(constraint.getStates().length)));
                    			}
                    			else{
                    				setErrorMessage(result, MessageFormat.format(CommonMessages.getString("validation.related.all.reqAsset"),constraint.getRelationship(),rqdAssetType));
                    			}
                    		}
                    	}else { //rqdRelationshipType == null
                    		if(rqdAssetType == null){
                    			if(constraint.getStates()!=null && constraint.getStates().length > 0){
                    				setErrorMessage(result, MessageFormat.format(CommonMessages.getString("validation.related.all.in.state.any.relationship"),getStatesString(constraint.getStates()),new Integer(constraint.getStates().length)));
                    			}
                    			else{
                    				// This key takes no arguments, so its text is used without
                    				// MessageFormat.
                    				setErrorMessage(result, CommonMessages.getString("validation.related.all.any.relationship"));
                    			}
                    		} else{
                    			if(constraint.getStates()!=null && constraint.getStates().length > 0){
                    				setErrorMessage(result, MessageFormat.format(CommonMessages.getString("validation.related.all.reqAsset.in.state.any.relationship"),rqdAssetType,getStatesString(constraint.getStates()),new Integer(constraint.getStates().length)));
                    			}
                    			else{
                    				setErrorMessage(result, MessageFormat.format(CommonMessages.getString("validation.related.all.reqAsset.any.relationship"),rqdAssetType));
                    			}
                    		}
                    	}
                        return result;
                	}
                }
            }
        }
        // Reached when the constraint list is null or empty, or when every constraint passes.
        result.setMessage(CommonMessages.getString("ValidationUtil.3")); //$NON-NLS-1$
        result.setReturnCode(0);

        return result;
    }

    /**
     * Return code 2 marks a failed validation; the success paths set 0 themselves.
     */
    private void setErrorMessage(Result result, String message) {
        result.setMessage(message);
        result.setReturnCode(2);
    }

    /**
     * Joins states for messages; for example, Approved and Retired give "Approved, Retired". Null
     * or empty input gives an empty string.
     */
    private String getStatesString(String[] states) {
        if (states == null || states.length == 0) {
            return "";
        }
        StringBuffer retVal = new StringBuffer(states[0]);
        for (int i = 1; i < states.length; i++) {
            retVal.append(", ");
            retVal.append(states[i]);
        }
        return retVal.toString();
    }

    // Get the name of the asset type
    private String getAssetTypeName(String assetTypeURI) {
        // The resource set is needed to resolve the URI into a classification schema URI before
        // the asset type is looked up.
        ResourceSet rset = getRepositoryAccess().getResourceSet();
        try {
            return AssetTypeManager.getInstance().getAssetType(Utilities.getClassificationSchemaURIString(assetTypeURI, rset)).getName();
        } catch (IRepositoryAccess.AssetTypeNotFoundException e) {
            // A missing type gives null rather than an exception, so validation goes on and the
            // message leaves the type out.
            return null;
        }
    }

    private IRepositoryAccess getRepositoryAccess() {
        // The factory instance is fetched once per ValidationUtil and cached in the field; nothing
        // here guards against concurrent first calls.
        if (reposAccess == null) {
            reposAccess = IRepositoryAccess.FACTORY.getInstance();
        }
        return reposAccess;
    }

    /**
     * @param constraint the constraint to validate on
     * @return the result of validating the artifacts of the underlying asset
     */
    public Result validateArtifacts(ArtifactConstraint constraint) {
        Result result = new Result();
        // The root is cast to RAMFolderArtifact. The flat list also holds folders, which are
        // skipped while counting.
        RAMFolderArtifact currentFolderArtifact = (RAMFolderArtifact) asset.getArtifactsRoot();
        // NullProgressMonitor means no progress is reported and the walk cannot be cancelled.
        Artifact[] artifacts = currentFolderArtifact.computeArtifactsAsFlatList(new NullProgressMonitor());

        // A null list leaves totalCount as it is, so the checks below still run.
        if (artifacts != null) {
            validateArtifactConstraints(constraint, artifacts);
        }

        // Same pass rules as for relationships: EXACTLY needs equality, ATMOST needs no more and
        // ATLEAST needs no fewer; ALL or any other value passes. Failure messages take the count
        // and the constraint type.
        if (EXACTLY.equals(constraint.getCountType())) {
            if (constraint.getCount() != constraint.totalCount) {
                // The row comes from the format type and the column from the count type: 0 for
                // exactly, 1 for at least, 2 for up to. That is why ATMOST below uses column 2.
                setErrorMessage(result, MessageFormat.format(CommonMessages.getString(ARTIFACT_ERRORS[getMatchType(constraint.getFormatType())][0]), new Integer(constraint.getCount()), constraint.getType()));
                return result;
            }

        } else if (ATMOST.equals(constraint.getCountType())) {
            if (constraint.totalCount > constraint.getCount()) {
                setErrorMessage(result, MessageFormat.format(CommonMessages.getString(ARTIFACT_ERRORS[getMatchType(constraint.getFormatType())][2]), new Integer(constraint.getCount()), constraint.getType()));
                return result;
            }

        } else if (ATLEAST.equals(constraint.getCountType())) {
            if (constraint.totalCount < constraint.getCount()) {
                setErrorMessage(result, MessageFormat.format(CommonMessages.getString(ARTIFACT_ERRORS[getMatchType(constraint.getFormatType())][1]), new Integer(constraint.getCount()), constraint.getType()));
                return result;
            }
        }
        // Reached when the count check passes or the count type is not one of the three handled
        // here.
        result.setMessage(CommonMessages.getString("ValidationUtil.7")); //$NON-NLS-1$
        result.setReturnCode(0);

        return result;
    }



    /**
     * Only "*" is a wildcard; any other character in name matches itself. matches() needs the
     * whole fileName to match, ignoring case including Unicode case. For example, "j*" matches
     * both "java" and "JAR".
     */
    public boolean matchName(String fileName, String name) {
        // Pattern.quote wraps name in \Q...\E, and each * is replaced so that it closes the
        // literal, inserts (.*) and opens a new literal. For example, j* becomes \Qj\E(.*)\Q\E.
        // Name must not be null.
        name = Pattern.quote(name).replace("*", "\\E(.*)\\Q");
        // A new pattern is compiled on every call, once per artifact.
        Pattern pattern = Pattern.compile(name, Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE);
        boolean found = pattern.matcher(fileName).matches();
        return found;
    }

    private void validateArtifactConstraints(ArtifactConstraint constraint, Artifact[] artifacts) {
        if (artifacts != null) {

            for (Artifact artifact : artifacts) {
                // Null entries and folders are skipped, so only file artifacts add to totalCount.
                if (artifact != null && !(artifact instanceof FolderArtifact)) {

                    String constraintType = constraint.getType();
                    // An empty constraint type counts nothing, so EXACTLY 0 and ATMOST pass and
                    // ATLEAST with a count above 0 fails. The type must not be null.
                    if (constraintType.length() != 0) {
                        // FORMAT_OF compares the MIME type, LABEL_OF the label and
                        // FULL_FILE_NAME_OF the whole name, each exactly and ignoring case. Only
                        // FILE_EXTENSION_OF accepts * wildcards, and an unknown format type counts
                        // nothing.
                        if ("FORMAT_OF".equals(constraint.getFormatType())) {
                            if (constraintType.equalsIgnoreCase(artifact.getMimeType())) {
                                constraint.totalCount++;
                            }

                        } else if ("LABEL_OF".equals(constraint.getFormatType())) {
                            if (constraintType.equalsIgnoreCase(artifact.getLabel())) {
                                constraint.totalCount++;
                            }
                        }

                        else if ("FILE_EXTENSION_OF".equals(constraint.getFormatType())) {
                            String extName = artifact.getName();
                            // The extension is the text after the last period; for example,
                            // lib.tar.gz gives gz. A name with no period, or ending in one, gives
                            // an empty extension, which only patterns made of asterisks match.
                            int periodIndex = extName.lastIndexOf('.');
                            if (periodIndex != -1) {
                                extName = extName.substring(periodIndex + 1);
                            }
                            else {
                                extName = "";
                            }

                            // Extension patterns may hold *; for example, j* counts both .java and
                            // .JAR files.
                            if (matchName(extName, constraintType)) {
                                constraint.totalCount++;
                            }
                        } else if ("FULL_FILE_NAME_OF".equals(constraint.getFormatType())) {
                            String fname = artifact.getName();
                            // The full name is compared whole, with no wildcard, ignoring case.
                            if (constraintType.equalsIgnoreCase(fname)) {
                                constraint.totalCount++;
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Returns the ARTIFACT_ERRORS row for a format type, which is its position in
     * FORMAT_SELECT_BOX_VALUES.
     */
    private int getMatchType(String formatType) {
        for (int x = 0; x < ArtifactValidationPolicy.FORMAT_SELECT_BOX_VALUES.length; x++) {
            if (ArtifactValidationPolicy.FORMAT_SELECT_BOX_VALUES[x].equals(formatType)) {
                return x;
            }
        }
        // An unknown or null format type falls back to row 0, so the format wording is used.
        return 0;
    }
}
