/*
 * Evaluates whether a repository role's test tree applies to an asset, an artifact, a user or user
 * groups, and sorts test trees by the kinds of leaf they contain. Each evaluator dispatches on the
 * test's type. A TopLevelTest is unwrapped to its standard tests. An AggregationTest is combined
 * through aggregationTester, with an anonymous AggregationTestRun that recurses into the same
 * evaluator. Leaf tests evaluate themselves. isApplicableForAsset applies override restrictions,
 * management style and the asset's user and group relationships before handing the role test to
 * the matching evaluator. Override restrictions are found by the id -2 given to OVERRIDE_USER.
 */
package com.ibm.ram.repository.sdo;

import com.ibm.ram.common.emf.AssetPendingStatus;
import com.ibm.ram.common.emf.AssetRelationshipKind;
import com.ibm.ram.common.emf.ManagementStyle;
import com.ibm.ram.common.util.EMFEnumSet;
import com.ibm.ram.defaultprofile.Artifact;
import com.ibm.ram.defaultprofile.Asset;
import com.ibm.ram.repository.core.IRepositoryAccess;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Class for utility methods related to tests on roles.
 */
public class RoleTestUtility {

  /**
   * Private constructor to prevent instantiation
   */
  private RoleTestUtility() {
  }

  /**
   * Artificial user whose relationships on an asset carry the override restrictions.
   */
  private static final User OVERRIDE_USER = SDOFactory.eINSTANCE.createUser();

  /**
   * A single shared user whose id is fixed at -3 by the static block, so any change made to it is
   * seen by every caller.
   */
  public static final User TEST_USER = SDOFactory.eINSTANCE.createUser();

  static {
    // getOverrideRestrictions matches relationships by the literal -2, so this id and that check
    // must change together.
    OVERRIDE_USER.setId(-2);
    OVERRIDE_USER.setUserid("ram.overrideuser"); //$NON-NLS-1$

    TEST_USER.setId(-3);
    TEST_USER.setUserid("ram.testuserid"); //$NON-NLS-1$
  }

  /**
   * Passed unchanged down the recursion to each AssetAttributeTest, which receives it alongside
   * the asset.
   */
  public static interface ManifestRetriever {
    public Asset getManifest();
  }

  /**
   * Callback that evaluates one child of an aggregation; each evaluator supplies an anonymous
   * subclass that recurses with its own fixed arguments.
   */
  protected static abstract class AggregationTestRun {
    protected abstract boolean isApplicable(AbstractRoleTest test);
  }

  /**
   * Combines child results as AND or OR, stopping at the first child that decides the outcome,
   * then applies the NOT flag. Example: OR over [false, true] stops at the second child with true,
   * and if isNot is set the method returns false.
   */
  protected static boolean aggregationTester(AggregationTest aggregationTest, AggregationTestRun testRunner) {
    boolean andTest = aggregationTest.isAnd();
    // Starting from the identity value means an empty AND is true and an empty OR is false, before
    // negation.
    boolean result = andTest;
    for (AbstractRoleTest test : aggregationTest.getTests()) {
      boolean testResult = testRunner.isApplicable(test);
      if (andTest) {
        if (!testResult) {
          result = false;
          break;
        }
      }
      else if (testResult) {
        result = true;
        break;
      }
    }
    // Negation is applied once, after the loop, so a short-circuited result is inverted too.
    return aggregationTest.isNot() ? !result : result;
  }

  public static User addOverrideUserToRoot(RAMDataRoot root, IRepositoryAccess repo) {
    return repo.addUserToRoot(root, OVERRIDE_USER);
  }

  /**
   * Builds a map from entitlement to the relationship kinds for which the override user's
   * relationships restrict it. The result stays the shared immutable empty map until the first
   * entry, so callers must not modify it when there are no restrictions. Example: an OWNER
   * relationship restricting UPDATE_ASSET gives UPDATE_ASSET -> {OWNER, SUBMITTER}.
   */
  public static Map<Entitlement,Set<AssetRelationshipKind>> getOverrideRestrictions(Asset_sdo asset) {
    Map<Entitlement,Set<AssetRelationshipKind>> result = Collections.emptyMap();
    for (UserRelationship ur : (List<UserRelationship>)asset.getUserRelationships()) {
      if (ur.getUserId() == -2) {
        Set<Entitlement> urRestricted = ur.getRestrictedEntitlements();
        if (!urRestricted.isEmpty()) {
          for (Entitlement e : urRestricted) {
            Set<AssetRelationshipKind> kinds = result.get(e);
            if (kinds == null) {
              // After the first put the map is never empty again, so the HashMap is created at
              // most once.
              if (result.isEmpty()) {
                result = new HashMap<Entitlement,Set<AssetRelationshipKind>>();
              }
              result.put(e, kinds = EMFEnumSet.of(ur.getRelationship()));
            }
            else {
              kinds.add(ur.getRelationship());
            }
            // Restricting OWNER also restricts SUBMITTER; kinds is non-null here because both
            // branches above set or hold it.
            if (ur.getRelationship() == AssetRelationshipKind.OWNER_LITERAL) {
              kinds.add(AssetRelationshipKind.SUBMITTER_LITERAL);
            }
          }
        }
      }
    }
    return result;
  }

  /**
   * Entitlements that are not applicable for pending assets
   */
  private static final Set<Entitlement> RESTRICTED_IN_PENDING = EMFEnumSet.of(Entitlement.UPDATE_ASSET_LITERAL, Entitlement.DELETE_ASSET_LITERAL);
  /**
   * Entitlements that are not applicable for locked assets
   */
  private static final Set<Entitlement> RESTRICTED_IN_LOCKED = RESTRICTED_IN_PENDING;

  /**
   * @param asset
   * @param entitlement
   * @return true if entitlement is active for asset, that is it is an entitlement that can be enforced.
   */
  public static boolean isEntitlementActive(Asset_sdo asset, Entitlement entitlement) {
    // The locked check returns at once, so pending status is not consulted for locked assets.
    // Because RESTRICTED_IN_LOCKED is the same set as RESTRICTED_IN_PENDING, the answer is the
    // same either way. For example, DELETE_ASSET gives false and any entitlement outside the set
    // gives true.
    if (asset.getManagementStyle() == ManagementStyle.LOCKED_LITERAL) {
      return !RESTRICTED_IN_LOCKED.contains(entitlement);
    }
    if (asset.getPending() == AssetPendingStatus.PENDING_LITERAL) {
      if (RESTRICTED_IN_PENDING.contains(entitlement)) {
        return false;
      }
    }
    return true;
  }

  public static final RepositoryRole NULL_ROLE = SDOFactory.eINSTANCE.createRepositoryRole();

  /**
   * overrides must not be null and has the shape getOverrideRestrictions builds. usergroupids must
   * be sorted ascending, because membership is found by binary search.
   */
  public static boolean isApplicableForAsset(Asset_sdo asset, ManifestRetriever retriever, RepositoryRole role, Map<Entitlement,Set<AssetRelationshipKind>> overrides, Entitlement entitlement, User user, int... usergroupids) {
    Set<AssetRelationshipKind> roleKinds = role.getKinds();
    Set<AssetRelationshipKind> eOverrideKinds = overrides.get(entitlement);
    if (eOverrideKinds == null) {
      eOverrideKinds = Collections.emptySet();
    }
    AbstractRoleTest test = role.getRoleTest();
    // STANDARD restricted for this entitlement denies the role before any other check, including
    // the community shortcut.
    if (roleKinds.contains(AssetRelationshipKind.STANDARD_LITERAL) && eOverrideKinds.contains(AssetRelationshipKind.STANDARD_LITERAL)) {
      return false;
    }
    // Regular roles never consult the relationship lists. A community asset grants outright;
    // otherwise the role test decides, first for the user and then for the groups.
    if (role.isRegular()) {
      if (asset.getManagementStyle() == ManagementStyle.COMMUNITY_LITERAL) {
        return true;
      }
      if (user != null) {
        if (isApplicableForAssetAndUser(test, retriever, asset, user)) {
          return true;
        }
      }
      if (usergroupids.length > 0) {
        if (isApplicableForAssetAndUserGroups(test, retriever, asset, usergroupids)) {
          return true;
        }
      }
      return false;
    }
    else {
      // The first relationship that matches the role's kinds and the user id, and is neither
      // overridden nor restricted for this entitlement, decides. Its test result is returned even
      // when false, so later relationships and the group path are not tried.
      if (user != null) {
        for (Iterator ugIt = ((List)asset.getUserRelationships()).iterator(); ugIt.hasNext();) {
          UserRelationship ur = (UserRelationship)ugIt.next();
          if (roleKinds.contains(ur.getRelationship()) &&
              ur.getUserId() == user.getId()) {
            if (!eOverrideKinds.contains(ur.getRelationship())) {
              if (!ur.getRestrictedEntitlements().contains(entitlement)) {
                return isApplicableForAssetAndUser(test, retriever, asset, user);
              }
            }
          }
        }
      }
      if (usergroupids.length > 0) {
        // Then by user group relationships.
        //
        for (Iterator ugIt = ((List)asset.getUserGroupRelationships()).iterator(); ugIt.hasNext();) {
          UserGroupRelationship ugr = (UserGroupRelationship)ugIt.next();
          if (roleKinds.contains(ugr.getRelationship())) {
            // Binary search over an unsorted array can miss a member and skip a matching group.
            if (Arrays.binarySearch(usergroupids, ugr.getUserGroupId()) >= 0) {
              if (!eOverrideKinds.contains(ugr.getRelationship())) {
                if (!ugr.getRestrictedEntitlements().contains(entitlement)) {
                  // The test is evaluated against the relationship's group object, not the id
                  // array.
                  return isApplicableForAssetAndUserGroup(test, retriever, asset, ugr.getUsergroup());
                }
              }
            }
          }
        }
      }
      return false;
    }
  }

  /**
   * Null tests and entitlement tests count as passing, and unknown test types fail. A TopLevelTest
   * contributes only its standard tests here, so its user-class test plays no part.
   */
  public static boolean isApplicableForAssetAndUser(AbstractRoleTest test, ManifestRetriever retriever, Asset_sdo assetSDO, User user) {
    if (test instanceof AssetRelationshipTest) {
      return ((AssetRelationshipTest)test).isApplicable(assetSDO, user);
    }
    else if (test instanceof AssetAttributeTest) {
      return ((AssetAttributeTest)test).isApplicable(retriever, assetSDO);
    }
    else if (test instanceof AggregationTest) {
      AggregationTest aggregationTest = (AggregationTest)test;
      return aggregationTester(aggregationTest, new AggregationTestRun(){
        protected boolean isApplicable(AbstractRoleTest test) {
          return isApplicableForAssetAndUser(test, retriever, assetSDO, user);
        }});
    }
    else if (test instanceof TopLevelTest) {
      // An unset standard test reaches isEntitlementTest as null and therefore passes.
      return isApplicableForAssetAndUser(((TopLevelTest)test).getStandardTests(), retriever, assetSDO, user);
    }
    else if (isEntitlementTest(test)) {
      return true;
    }
    else {
      return false;
    }
  }

  public static boolean isApplicableForAssetAndUserGroup(AbstractRoleTest test, ManifestRetriever retriever, Asset_sdo assetSDO, UserGroup userGroup) {
    if (test instanceof AssetRelationshipTest) {
      return ((AssetRelationshipTest)test).isApplicable(assetSDO, userGroup);
    }
    else if (test instanceof AssetAttributeTest) {
      return ((AssetAttributeTest)test).isApplicable(retriever, assetSDO);
    }
    else if (test instanceof AggregationTest) {
      AggregationTest aggregationTest = (AggregationTest)test;
      return aggregationTester(aggregationTest, new AggregationTestRun(){
        protected boolean isApplicable(AbstractRoleTest test) {
          return isApplicableForAssetAndUserGroup(test, retriever, assetSDO, userGroup);
        }});
    }
    else if (test instanceof TopLevelTest) {
      return isApplicableForAssetAndUserGroup(((TopLevelTest)test).getStandardTests(), retriever, assetSDO, userGroup);
    }
    else if (isEntitlementTest(test)) {
      return true;
    }
    else {
      return false;
    }
  }

  /**
   * Same dispatch as the single-group variant, but relationship tests receive the whole id array.
   */
  public static boolean isApplicableForAssetAndUserGroups(AbstractRoleTest test, ManifestRetriever retriever, Asset_sdo assetSDO, int... usergroups) {
    if (test instanceof AssetRelationshipTest) {
      return ((AssetRelationshipTest)test).isApplicable(assetSDO, usergroups);
    }
    else if (test instanceof AssetAttributeTest) {
      return ((AssetAttributeTest)test).isApplicable(retriever, assetSDO);
    }
    else if (test instanceof AggregationTest) {
      AggregationTest aggregationTest = (AggregationTest)test;
      return aggregationTester(aggregationTest, new AggregationTestRun(){
        protected boolean isApplicable(AbstractRoleTest test) {
          return isApplicableForAssetAndUserGroups(test, retriever, assetSDO, usergroups);
        }});
    }
    else if (test instanceof TopLevelTest) {
      return isApplicableForAssetAndUserGroups(((TopLevelTest)test).getStandardTests(), retriever, assetSDO, usergroups);
    }
    else if (isEntitlementTest(test)) {
      return true;
    }
    else {
      return false;
    }
  }

  /**
   * Adds ArtifactAttributeTest to the asset-and-user dispatch; relationship tests are still
   * evaluated against the user alone.
   */
  public static boolean isApplicableForArtifact(AbstractRoleTest test, Artifact artifact, ManifestRetriever retriever, Asset_sdo assetSDO, User user) {
    if (test instanceof AssetAttributeTest) {
      return ((AssetAttributeTest)test).isApplicable(retriever, assetSDO);
    }
    else if (test instanceof AssetRelationshipTest) {
      return ((AssetRelationshipTest)test).isApplicable(assetSDO, user);
    }
    else if (test instanceof ArtifactAttributeTest) {
      return ((ArtifactAttributeTest)test).isApplicable(artifact);
    }
    else if (test instanceof AggregationTest) {
      AggregationTest aggregationTest = (AggregationTest)test;
      return aggregationTester(aggregationTest, new AggregationTestRun(){
        protected boolean isApplicable(AbstractRoleTest test) {
          return isApplicableForArtifact(test, artifact, retriever, assetSDO, user);
        }});
    }
    else if (test instanceof TopLevelTest) {
      return isApplicableForArtifact(((TopLevelTest)test).getStandardTests(), artifact, retriever, assetSDO, user);
    }
    else if (isEntitlementTest(test)) {
      return true;
    }
    else {
      return false;
    }
  }

  /**
   * Null counts as an entitlement test, so a role with no test behaves like a pure entitlement
   * role in every evaluator.
   */
  public static boolean isEntitlementTest(AbstractRoleTest test) {
    if (test == null || test instanceof EntitlementTest) {
      return true;
    }
    else if (test instanceof TopLevelTest) {
      return isEntitlementTest(((TopLevelTest)test).getStandardTests());
    }
    else {
      return false;
    }
  }

  /**
   * True only when every leaf is an AssetAttributeTest. An empty aggregation passes and NOT flags
   * are ignored.
   */
  public static boolean isAssetTest(AbstractRoleTest test) {
    if (test instanceof AssetAttributeTest) {
      return true;
    }
    else if (test instanceof AggregationTest) {
      for (AbstractRoleTest atest : ((AggregationTest)test).getTests()) {
        if (!isAssetTest(atest)) {
          return false;
        }
      }
      return true;
    }
    else if (test instanceof TopLevelTest) {
      return isAssetTest(((TopLevelTest)test).getStandardTests());
    }
    else {
      return false;
    }
  }

  /**
   * Like isAssetTest but also accepts AssetRelationshipTest leaves. Any tree isAssetTest accepts
   * passes here too.
   */
  public static boolean isAssetRelationshipTest(AbstractRoleTest test) {
    if (test instanceof AssetAttributeTest ||
        test instanceof AssetRelationshipTest) {
      return true;
    }
    else if (test instanceof AggregationTest) {
      for (AbstractRoleTest atest : ((AggregationTest)test).getTests()) {
        if (!isAssetRelationshipTest(atest)) {
          return false;
        }
      }
      return true;
    }
    else if (test instanceof TopLevelTest) {
      return isAssetRelationshipTest(((TopLevelTest)test).getStandardTests());
    }
    else {
      return false;
    }
  }

  /**
   * Widens isAssetRelationshipTest further by accepting ArtifactAttributeTest leaves.
   */
  public static boolean isArtifactTest(AbstractRoleTest test) {
    if (test instanceof AssetAttributeTest ||
        test instanceof AssetRelationshipTest ||
        test instanceof ArtifactAttributeTest) {
      return true;
    }
    else if (test instanceof AggregationTest) {
      for (AbstractRoleTest atest : ((AggregationTest)test).getTests()) {
        if (!isArtifactTest(atest)) {
          return false;
        }
      }
      return true;
    }
    else if (test instanceof TopLevelTest) {
      return isArtifactTest(((TopLevelTest)test).getStandardTests());
    }
    else {
      return false;
    }
  }

  public static boolean isAssetEntitlement(Entitlement entitlement) {
    return Entitlement.getAssetEntitlements().contains(entitlement);
  }

  public static boolean isCommunityEntitlement(Entitlement entitlement) {
    return Entitlement.getCommunityEntitlements().contains(entitlement);
  }

  public static boolean isEntitlementInRole(Entitlement entitlement, RepositoryRole role) {
    return role.getEntitlements().contains(entitlement);
  }

  /**
   * A role grants asset creation only with the CREATE_ASSET entitlement, no asset-relationship
   * flag, and a test made of asset attributes that isTypeTest also accepts.
   */
  public static boolean isCreateAssetForRole(RepositoryRole role) {
    if (!isEntitlementInRole(Entitlement.CREATE_ASSET_LITERAL, role)) {
      return false;
    }
    if (role.isAssetRelationship()) {
      return false;
    }
    AbstractRoleTest roleTest = role.getRoleTest();
    // Only an asset test.
    //
    if (!isAssetTest(roleTest)) {
      return false;
    }
    // Must have an asset type specified.
    //
    return isTypeTest(roleTest);
  }

  /**
   * Accepts a non-negated AssetTypeTest, or a non-negated, non-empty OR whose children all pass
   * recursively. Example: OR(type A, type B) is true, while AND(type A, type B), NOT(type A) and
   * an empty OR are false.
   */
  public static boolean isTypeTest(AbstractRoleTest test) {
    if (test instanceof AssetTypeTest) {
      return !test.isNot();
    }
    else if (test instanceof TopLevelTest) {
      return isTypeTest(((TopLevelTest)test).getStandardTests());
    }
    else if (test instanceof AggregationTest) {
      if (test.isNot()) {
        return false;
      }
      AggregationTest ag = (AggregationTest)test;
      if (ag.isAnd() || ag.getTests().isEmpty()) {
        return false;
      }
      for (AbstractRoleTest rtest : (Collection<AbstractRoleTest>)ag.getTests()) {
        if (!isTypeTest(rtest)) {
          return false;
        }
      }
      return true;
    }
    else {
      return false;
    }
  }

  /**
   * Adds every type URI in the tree to types and ignores NOT flags. Any node that is neither
   * AssetTypeTest nor TopLevelTest is cast to AggregationTest, so the tree should be one that
   * isTypeTest accepts; other leaf kinds throw ClassCastException.
   */
  public static void getAssetTypeAllowed(AbstractRoleTest test, Set<String> types) {
    if (test instanceof AssetTypeTest) {
      types.add(((AssetTypeTest)test).getTypeURI());
    }
    else if (test instanceof TopLevelTest) {
      getAssetTypeAllowed(((TopLevelTest)test).getStandardTests(), types);
    }
    else {
      AggregationTest ag = (AggregationTest)test;
      for (AbstractRoleTest atest : (Collection<AbstractRoleTest>)ag.getTests()) {
        getAssetTypeAllowed(atest, types);
      }
    }
  }

  /**
   * A TopLevelTest counts only when its user-class feature has been set, as reported by eIsSet.
   */
  public static boolean isUserClassTest(AbstractRoleTest test) {
    return test instanceof UserClassTest
        || (test instanceof TopLevelTest && test.eIsSet(SDOPackage.eINSTANCE.getTopLevelTest_UserClassTest()));
  }

  /**
   * A null collection means no user-class filtering, so every test passes.
   */
  public static boolean isApplicableForUserClass(AbstractRoleTest test, final Collection<String> userClasses) {
    if (userClasses == null) {
      return true;
    }
    if (test instanceof TopLevelTest) {
      return isApplicableForUserClass(((TopLevelTest)test).getUserClassTest(), userClasses);
    }
    // Reached only by a real UserClassTest, because TopLevelTests were unwrapped above, so the
    // cast holds.
    if (isUserClassTest(test)) {
      return ((UserClassTest)test).isApplicable(userClasses);
    }
    if (test instanceof AggregationTest) {
      AggregationTest ag = (AggregationTest)test;
      return aggregationTester(ag, new AggregationTestRun(){
        protected boolean isApplicable(AbstractRoleTest test) {
          return isApplicableForUserClass(test, userClasses);
        }});
    }
    // Any other test, including the null returned by an unset user-class feature, passes.
    return true;
  }
}
