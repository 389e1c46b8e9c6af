/*
 * Decides whether a user, a single user group, or a set of user group IDs holds a relationship to
 * an asset whose kind the subclass accepts through isKindApplicable. isApplicableForAsset is an
 * overridable filter that defaults to true. A match returns !isNot() and no match returns isNot().
 * When the asset filter rejects, the user overload returns isNot(), while both group overloads
 * return false.
 */
package com.ibm.ram.repository.sdo.impl;

import com.ibm.ram.common.emf.AssetRelationshipKind;
import com.ibm.ram.repository.sdo.AssetRelationshipTest;
import com.ibm.ram.repository.sdo.Asset_sdo;
import com.ibm.ram.repository.sdo.RoleTestUtility;
import com.ibm.ram.repository.sdo.SDOPackage;
import com.ibm.ram.repository.sdo.User;
import com.ibm.ram.repository.sdo.UserGroup;
import com.ibm.ram.repository.sdo.UserGroupRelationship;
import com.ibm.ram.repository.sdo.UserRelationship;

import java.util.Arrays;
import java.util.List;

import org.eclipse.emf.ecore.EClass;

public abstract class AssetRelationshipTestImpl extends AbstractRoleTestImpl
        implements AssetRelationshipTest {

    private static final long serialVersionUID = 1L;

    protected AssetRelationshipTestImpl() {
        super();
    }

    @Override
    protected EClass eStaticClass() {
        return SDOPackage.Literals.ASSET_RELATIONSHIP_TEST;
    }

    protected boolean isApplicableForAsset(Asset_sdo asset) {
        return true;
    }

    protected abstract boolean isKindApplicable(AssetRelationshipKind kind);

    /**
     * Relationships with user ID -2 or a kind that isKindApplicable rejects are skipped. Among the
     * rest, the first match decides the result.
     */
    public boolean isApplicable(Asset_sdo asset, User user) {
        
        if (isApplicableForAsset(asset)) {
            List<UserRelationship> userRels = asset.getUserRelationships();
            if (!userRels.isEmpty()) {
                int userid = user.getId();
                for (UserRelationship userRel : userRels) {
                    if (userRel.getUserId() == -2
                            || !isKindApplicable(userRel.getRelationship())) {
                        continue;
                    }
                    // TEST_USER is compared by identity and matches any remaining relationship.
                    if (user == RoleTestUtility.TEST_USER) {
                        return !isNot();
                    }
                    // ID 0 matches any user. ID 1 matches any user whose ID is not -1. Any other
                    // ID must equal the user's ID. For example, relationship ID 1 with user ID -1
                    // falls through, and the loop continues.
                    switch(userRel.getUserId()) {
                        case 0:
                            return !isNot();
                        case 1:
                            if (user.getId() != -1) {
                                return !isNot();
                            }
                            // This break leaves only the switch, so the scan goes on to the next
                            // relationship.
                            break;
                        default:
                            if (userRel.getUserId() == userid) {
                                return !isNot();
                            }
                    }
                }
            }
        }
        return isNot();
    }
    
    public boolean isApplicable(Asset_sdo asset, UserGroup usergroup) {
        if (!isApplicableForAsset(asset)) {
            return false;
        }
        List<UserGroupRelationship> usergroupRels = asset
                .getUserGroupRelationships();
        if (!usergroupRels.isEmpty()) {
            int usergroupId = usergroup.getId();
            for (UserGroupRelationship usergroupRel : usergroupRels) {
                // If the group matches but its kind is not applicable, the scan continues, so a
                // later relationship to the same group can still match.
                if (usergroupRel.getUserGroupId() == usergroupId) {
                    if (isKindApplicable(usergroupRel.getRelationship())) {
                        return !isNot();
                    }
                    continue;
                }
            }
        }
        return isNot();
    }
    
    /**
     * Arrays.binarySearch requires usergroups sorted ascending. For example, in {3, 7, 12} a
     * relationship to group 7 is found at index 1, which counts as a match.
     */
    public boolean isApplicable(Asset_sdo asset, int[] usergroups) {
        if (!isApplicableForAsset(asset)) {
            return false;
        }
        List<UserGroupRelationship> usergroupRels = asset
                .getUserGroupRelationships();
        if (!usergroupRels.isEmpty()) {
            for (UserGroupRelationship usergroupRel : usergroupRels) {
                if (isKindApplicable(usergroupRel.getRelationship())
                        && Arrays.binarySearch(usergroups, usergroupRel.getUserGroupId()) >= 0) {
                    return !isNot();
                }
            }
        }
        return isNot();
    }
}
