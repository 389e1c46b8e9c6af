package com.ibm.ram.repository.review;

import com.ibm.ram.client.RAMSession;
import com.ibm.ram.common.data.AssetIdentification;
import com.ibm.ram.common.emf.AssetRelationshipKind;
import com.ibm.ram.common.emf.util.ArtifactAdapter;
import com.ibm.ram.common.status.JobStatus;
import com.ibm.ram.common.util.ArtifactAccessor;
import com.ibm.ram.common.util.ArtifactConstraintValidationError;
import com.ibm.ram.common.util.AssetUtil;
import com.ibm.ram.common.util.ClosableIterator;
import com.ibm.ram.common.util.EMFEnumSet;
import com.ibm.ram.common.util.FieldValidationError;
import com.ibm.ram.common.util.ManifestAccessor;
import com.ibm.ram.common.util.ManifestBuilder;
import com.ibm.ram.common.util.RelatedAssetAccessor;
import com.ibm.ram.common.util.UtilitiesCommon;
import com.ibm.ram.common.util.ValidationError;
import com.ibm.ram.common.util.ValidationManager;
import com.ibm.ram.defaultprofile.Artifact;
import com.ibm.ram.defaultprofile.RelatedAsset;
import com.ibm.ram.extension.ConfigurationDetails;
import com.ibm.ram.extension.CustomReviewProcess;
import com.ibm.ram.extension.CustomReviewProcessAccessor;
import com.ibm.ram.extension.PolicyGovernorAccessor;
import com.ibm.ram.extension.RelationshipConfigurationDetails;
import com.ibm.ram.internal.common.util.ParallelWriterReader;
import com.ibm.ram.internal.jaxb.Asset;
import com.ibm.ram.internal.jaxb.util.AssetPropOptions;
import com.ibm.ram.internal.jaxb.util.JAXBLinksUtil;
import com.ibm.ram.internal.server.client.RAMRepositorySession;
import com.ibm.ram.policy.AssetPolicy;
import com.ibm.ram.policy.PendingPolicyExecutionInterval;
import com.ibm.ram.policy.Policy;
import com.ibm.ram.policy.PolicyContext;
import com.ibm.ram.policy.Result;
import com.ibm.ram.policy.ResultDetail;
import com.ibm.ram.problems.ProblemSDOConstants;
import com.ibm.ram.problems.admin.ProblemTrackingAdminService;
import com.ibm.ram.problems.admin.ProblemTrackingAdminServiceFactory;
import com.ibm.ram.problems.admin.ProblemTrackingRepoConfig;
import com.ibm.ram.problems.custom.CustomReviewAdminTeamConfig;
import com.ibm.ram.repository.assets.AssetManager;
import com.ibm.ram.repository.assets.AssetReviews;
import com.ibm.ram.repository.assets.IAsset;
import com.ibm.ram.repository.assets.IInternalAsset;
import com.ibm.ram.repository.assets.RAMAsset;
import com.ibm.ram.repository.audit.ActivityManager;
import com.ibm.ram.repository.configuration.ConfigurationManager;
import com.ibm.ram.repository.core.CoreMessages;
import com.ibm.ram.repository.core.IRepositoryAccess;
import com.ibm.ram.repository.core.JobQueueManager;
import com.ibm.ram.repository.core.RepositoryArtifactAccessor;
import com.ibm.ram.repository.core.RepositoryValidationManager;
import com.ibm.ram.repository.extension.ExtensionManager;
import com.ibm.ram.repository.policy.PendingPolicyRequest;
import com.ibm.ram.repository.policy.PolicyUtil;
import com.ibm.ram.repository.rest.RestUtils;
import com.ibm.ram.repository.review.ramdefault.ASISReviewConfiguration;
import com.ibm.ram.repository.review.ramdefault.AbstractReviewGroup;
import com.ibm.ram.repository.review.ramdefault.ClearQuestReviewConfiguration;
import com.ibm.ram.repository.review.ramdefault.CustomReviewConfiguration;
import com.ibm.ram.repository.review.ramdefault.MailUtilities;
import com.ibm.ram.repository.review.ramdefault.PolicyDrivenReviewProcess;
import com.ibm.ram.repository.review.ramdefault.PolicyReviewConfiguration;
import com.ibm.ram.repository.review.ramdefault.RAMDefaultReviewProcess;
import com.ibm.ram.repository.review.ramdefault.ReviewConfiguration;
import com.ibm.ram.repository.review.ramdefault.ReviewConfigurationFactory;
import com.ibm.ram.repository.sdo.AssetType;
import com.ibm.ram.repository.sdo.Asset_sdo;
import com.ibm.ram.repository.sdo.Entitlement;
import com.ibm.ram.repository.sdo.ExtensionPoint;
import com.ibm.ram.repository.sdo.ExtensionPointKind;
import com.ibm.ram.repository.sdo.RAMDataRoot;
import com.ibm.ram.repository.sdo.ResourceGroup;
import com.ibm.ram.repository.sdo.ReviewProcess;
import com.ibm.ram.repository.sdo.RoleTestUtility;
import com.ibm.ram.repository.sdo.SDOFactory;
import com.ibm.ram.repository.sdo.State;
import com.ibm.ram.repository.sdo.User;
import com.ibm.ram.repository.sdo.UserRelationship;
import com.ibm.ram.repository.security.IInternalUser;
import com.ibm.ram.repository.security.IUser;
import com.ibm.ram.repository.security.IUserInformation;
import com.ibm.ram.repository.util.DataUtilities;

import commonj.sdo.DataObject;

import java.io.IOException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import javax.xml.parsers.ParserConfigurationException;

import org.apache.log4j.Logger;
import org.xml.sax.SAXException;

/**
 * The ReviewManager is responsible for getting the correct review process, based
 * off of the asset in question, or changing the state of an asset.
 *
 */
public class ReviewManager {

	private static Logger logger = Logger.getLogger(ReviewManager.class);
	/**
	 * When debug is on, processStateChange builds a trace message and logs a stack trace for the
	 * configured uid.
	 */
	private static Logger reviewUserLogger = Logger.getLogger("user." + ReviewManager.class.getName());

	/**
	 * Names must match repository states exactly; getStateNamed looks them up by name.
	 */
	public static final String STATE_NAME_DRAFT = "Draft";
	public static final String STATE_NAME_APPROVED = "Approved";
	public static final String STATE_NAME_RETIRED = "Retired";
	public static final String STATE_NAME_ASIS = "As is";
	public static final String STATE_NAME_ARCHIVED = "Archived";
	public static final String STATE_NAME_ERROR = "Error";
	public static final String STATE_NAME_PLAN_REVIEW = "Plan review";
	public static final String STATE_NAME_REVIEW = "Review";
	public static final String STATE_NAME_EVALUATE_REVIEW = "Evaluate review";

	/**
	 * WHEN values select the run-policies flag in runPolicyProcesses. They are also passed to
	 * policies as WHEN_ACCESSOR_KEY and become part of the pending job key.
	 */
	public static final int WHEN_ASSET_SUBMIT = 0;
	public static final int WHEN_ASSET_PUBLISH = 1;
	public static final int WHEN_ASSET_TIMER = 2;
	public static final int WHEN_ASSET_RETIRE = 3;
	public static final int WHEN_ASSET_APPROVE = 4;
	public static final int WHEN_ASSET_ARCHIVE = 5;
	public static final int WHEN_ASSET_DELETE = 6;
	public static final int WHEN_ASSET_REVIEW = 7;

	/**
	 * Index positions in the boolean[] that runPolicyProcesses returns.
	 */
	public static final int RESULT_FIELD_OUTCOME = 0;
	public static final int RESULT_FIELD_FORCE_APPROVE = 1;

	/**
	 * Collects refusals from primGetNextState. It is read through getStateChangeMessages on the
	 * same instance.
	 */
	private List stateChangeMessages = new ArrayList();


	/**
	 * Returns a new instance of a Review Manager.
	 *
	 * @return a new instance of a Review Manager.
	 */
	public static ReviewManager getInstance() {
		// Every call returns a new instance, so messages are not shared between callers.
		return new ReviewManager();
	}

	/**
	 * Returns the review process for the given asset and user. The asset must have been previously reviewed, meaning
	 * there must be an existing asset review. If there is no existing review, then null is returned.
	 * @param asset
	 *            the asset in question.
	 * @param user
	 *            the user in question.
	 * @return the review process for an asset.
	 */
	public IReviewProcess getReviewProcess(IAsset asset, IUser user) throws IRepositoryAccess.AssetNotFoundException {
		IReviewProcess rp = null;
		AssetReviews reviews = AssetManager.getInstance().getAssetReviews(user, asset);
		rp = getReviewProcess(reviews, user);
		return rp;
	}

	/**
	 * Returns the review process for the given asset reviews and user. The asset must have been previously reviewed, meaning
	 * there must be an existing asset review. If there is no existing review, then null is returned.
	 * @param reviews
	 *            the asset reviews in question.
	 * @param user
	 *            the user in question.
	 * @return the review process for an asset.
	 * @throws AssetNotFoundException 
	 */
	public IReviewProcess getReviewProcess(AssetReviews reviews, IUser user) throws IRepositoryAccess.AssetNotFoundException {
		IReviewProcess rp = null;
		if(reviews != null) {
			AssetReviews.AssetReviewInstance reviewInstance = reviews.getCurrentReviewInstance();
			if(reviewInstance != null) {
				try {
					String reviewConfigurationXML = reviewInstance.getReviewConfiguration();
					rp = ReviewConfigurationFactory.INSTANCE.createReviewProcess(reviewConfigurationXML, reviewInstance.getOriginalProcessID());
				} catch(IRepositoryAccess.UserNotFoundException e) {
					// Returns null after logging.
					logger.error("Unable to instantiate review process", e);
				}
			}
		}
		return rp;
	}


	/**
	 * The first matching non-policy process in list order wins. A process with no condition sets
	 * matches every asset and shadows later ones. asset may be null if a manifest is given.
	 */
	IReviewProcess getReviewProcess(IAsset asset, ManifestAccessor manifestAccessor, ResourceGroup assetGroup, AssetType assetType) {
		IReviewProcess rp = null;
		RAMDataRoot rdr = IRepositoryAccess.FACTORY.getInstance().getReviewProcesses(assetGroup);
		ManifestAccessor accessor = manifestAccessor;
		if(rdr != null) {
			List rps = rdr.getReviewProcesses();
			if(rps != null && rps.size() > 0) {
				for(int rpc=0;rpc<rps.size();rpc++) {
					ReviewProcess reviewProcess = (ReviewProcess) rps.get(rpc);
					try {
						String reviewInfoXML = reviewProcess.getReviewInfoXML();
						Map reviewInfoMap = com.ibm.ram.internal.common.util.Utilities.decodeXML(reviewInfoXML);
						if(ReviewConfiguration.isReviewConfigurationXML(reviewInfoMap)) {
							ReviewConfiguration eachEntryConfiguration = ReviewConfigurationFactory.INSTANCE.createReviewConfiguration(reviewInfoMap);
							// Policy configurations are collected separately by
							// getPolicyReviewProcesses.
							if(eachEntryConfiguration instanceof PolicyReviewConfiguration) {
								continue;
							}
							// check to see if it meets the conditions.
							ReviewConfiguration.ReviewConditionSet[] conditionSets = eachEntryConfiguration.getConditionSets();
							if(conditionSets == null || conditionSets.length == 0) {
								// no conditions specified...use this.
								rp = ReviewConfigurationFactory.INSTANCE.createReviewProcess(eachEntryConfiguration, reviewProcess.getId());
							} else {
								// check to see if the asset meets any of the conditions.
								for(int i=0;i<conditionSets.length;i++) {
									// The accessor is fetched once and reused across processes.
									if(accessor == null && asset != null) {
										// need manifest accessor.
										accessor = asset.getManifestAccessor();
									}
									// Any one matching condition set is enough.
									if(conditionSets[i].matches(assetType, accessor)) {
										// matches.
										rp = ReviewConfigurationFactory.INSTANCE.createReviewProcess(eachEntryConfiguration, reviewProcess.getId());
										break;
									}
								}
							}
							if(rp != null) {
								// use this one!
								break;
							}
						}
					} catch(IRepositoryAccess.UserNotFoundException e) {
						logger.error("Unable to instantiate review process", e);
					}
				}
			}
		}
		return rp;
	}

	/**
	 * Returns every matching policy process, each at most once.
	 */
	PolicyDrivenReviewProcess[] getPolicyReviewProcesses(IAsset asset, ManifestAccessor manifestAccessor, ResourceGroup assetGroup, AssetType assetType) {

		List policyProcesses = new ArrayList();

		RAMDataRoot rdr = IRepositoryAccess.FACTORY.getInstance().getReviewProcesses(assetGroup);
		ManifestAccessor accessor = manifestAccessor;
		if(rdr != null) {
			List rps = rdr.getReviewProcesses();
			if(rps != null && rps.size() > 0) {
				for(int rpc=0;rpc<rps.size();rpc++) {
					ReviewProcess reviewProcess = (ReviewProcess) rps.get(rpc);
					try {
						String reviewInfoXML = reviewProcess.getReviewInfoXML();
						Map reviewInfoMap = com.ibm.ram.internal.common.util.Utilities.decodeXML(reviewInfoXML);
						if(ReviewConfiguration.isReviewConfigurationXML(reviewInfoMap)) {
							ReviewConfiguration eachEntryConfiguration = ReviewConfigurationFactory.INSTANCE.createReviewConfiguration(reviewInfoMap);
							if(eachEntryConfiguration instanceof PolicyReviewConfiguration) {

								// check to see if it meets the conditions.
								ReviewConfiguration.ReviewConditionSet[] conditionSets = eachEntryConfiguration.getConditionSets();
								if(conditionSets == null || conditionSets.length == 0) {
									// no conditions specified...use this.
									policyProcesses.add(ReviewConfigurationFactory.INSTANCE.createReviewProcess(eachEntryConfiguration, reviewProcess.getId()));
								} else {
									// check to see if the asset meets any of the conditions.
									for(int i=0;i<conditionSets.length;i++) {
										if(accessor == null && asset != null) {
											// need manifest accessor.
											accessor = asset.getManifestAccessor();
										}
										if(conditionSets[i].matches(assetType, accessor)) {
											// matches.
											policyProcesses.add(ReviewConfigurationFactory.INSTANCE.createReviewProcess(eachEntryConfiguration, reviewProcess.getId()));
											break;
										}
									}
								}
							}

						}
					} catch(IRepositoryAccess.UserNotFoundException e) {
						logger.error("Unable to instantiate review process", e);
					}
				}
			}
		}

		// Elements that are not PolicyDrivenReviewProcess cause an ArrayStoreException here.
		return (PolicyDrivenReviewProcess[]) policyProcesses.toArray(new PolicyDrivenReviewProcess[policyProcesses.size()]);
	}


	/**
	 * These entitlements are restricted for owners and submitters in the published and default
	 * cases.
	 */
	private static final Set<Entitlement> OWNER_RESTRICT = EMFEnumSet.of(Entitlement.REVIEW_BOARD_LITERAL);

	
	/**
	 * An empty restriction set makes handleUserRelationChanges delete an existing override instead
	 * of storing an empty one.
	 */
	private static final Set<Entitlement> DELETE_RESTRICTIONS = Collections.emptySet();
	/**
	 * Only these relationship kinds are read as overrides or changed. EMFEnumSet.of is given three
	 * kinds; the static block adds the other two.
	 */
	private static final Set<AssetRelationshipKind> OVERRIDE_KINDS = EMFEnumSet.of(AssetRelationshipKind.STANDARD_LITERAL, AssetRelationshipKind.OWNER_LITERAL,
			AssetRelationshipKind.REVIEW_BOARD_LITERAL);
	
	static{
		OVERRIDE_KINDS.add(AssetRelationshipKind.REVIEWER_LITERAL);
		OVERRIDE_KINDS.add(AssetRelationshipKind.SUBMITTER_LITERAL);
	}
	
	
	
	

	/**
	 * Sets the state of this review for an asset.
	 *
	 * @param asset
	 *            the asset in question.
	 * @param newState
	 *            the new state of the asset.
	 * @return the new asset with the new state. Note: some state changes are not allowed and will be ignored.
	 * @throws AssetNotFoundException
	 * @throws AssetLockedException 
	 */
	private IAsset primChangeState(IAsset asset, IUser user, IReviewProcess rp, AssetReviews assetReviews, State newState, boolean reviewProcessesChanged) throws IRepositoryAccess.AssetNotFoundException, IRepositoryAccess.AssetLockedException {
		State oldState = asset.getState();

		boolean different;
		if(oldState == null) {
			if(newState == null) {
				different = false;
			} else {
				different = true;
			}
		} else {
			if(newState == null) {
				throw new IllegalStateException("Cannot set null state on Asset[id="+asset.getId()+", version="+asset.getVersion()+"]");
			}
			// States are compared by id, not by name or reference.
			different = oldState.getId() != newState.getId();
		}
		IRepositoryAccess repAccess = IRepositoryAccess.FACTORY.getInstance();
		boolean deleteExpirationMetric = true;
		Asset_sdo assetSDO = ((IInternalAsset)asset).getAssetSDO();

		// A changed review process forces restrictions, notification and expiration handling even
		// when the state id is the same.
		if(different || reviewProcessesChanged) {

			try {

				boolean goingToPublished;
				// Without a review process, the state ids listed here count as published. They
				// must match the ids the switch below leaves unrestricted.
				if(rp != null) {
					goingToPublished = rp.isApprovedState(newState.getName());
				} else {
					// legacy
					switch(newState.getId()) {
					case 5:
					case 7:
					case 9:
					case 10:
						goingToPublished = true;
						break;
					default:
						goingToPublished = false;
					}
				}

				// Later steps use the RAMAsset built from the SDO that changeAssetState returns,
				// so notification and the return value carry the new state.
				if(different) {
					asset.resetAsset();
					assetSDO = repAccess.changeAssetState(assetSDO, newState, user);
					asset = new RAMAsset(assetSDO);
				}

				// A published asset keeps its expiration date, such as the one an expiration policy
				// gave it; a review process with an expiration date of its own sets it below.
				deleteExpirationMetric = !goingToPublished;

				if(goingToPublished) {
					restrictionsToPublished(assetSDO);
				} else {
					Map<AssetRelationshipKind, UserRelationship> overrides = new HashMap<AssetRelationshipKind, UserRelationship>();
					for(Iterator<UserRelationship> itrur = assetSDO.getUserRelationships().iterator(); itrur.hasNext();) {
						UserRelationship ur = itrur.next();
						// Only relationships with user id -2 and a kind in OVERRIDE_KINDS are
						// collected. A later relationship of the same kind replaces an earlier one
						// in the map.
						if(ur.getUserId() == -2 && OVERRIDE_KINDS.contains(ur.getRelationship())) {
							overrides.put(ur.getRelationship(), ur);
						}
					}
					Map<AssetRelationshipKind, Set<Entitlement>> restrictions = new HashMap<AssetRelationshipKind, Set<Entitlement>>();

					switch(newState.getId()) {
					case 5:
					case 7:
					case 9:
					case 10:
						break;

					// Standard users are restricted only from download. Review board and reviewer
					// overrides are removed.
					case 6:
						restrictions.put(AssetRelationshipKind.STANDARD_LITERAL, EMFEnumSet.of(Entitlement.DOWNLOAD_ASSET_LITERAL));
						restrictions.put(AssetRelationshipKind.REVIEW_BOARD_LITERAL, DELETE_RESTRICTIONS);
						restrictions.put(AssetRelationshipKind.REVIEWER_LITERAL, DELETE_RESTRICTIONS);
						restrictions.put(AssetRelationshipKind.OWNER_LITERAL, OWNER_RESTRICT);
						restrictions.put(AssetRelationshipKind.SUBMITTER_LITERAL, OWNER_RESTRICT);
						break;

					// Every kind is restricted from all asset entitlements.
					case 8:
						restrictions.put(AssetRelationshipKind.REVIEW_BOARD_LITERAL, Entitlement.getAssetEntitlements());
						restrictions.put(AssetRelationshipKind.REVIEWER_LITERAL, Entitlement.getAssetEntitlements());
						restrictions.put(AssetRelationshipKind.OWNER_LITERAL, Entitlement.getAssetEntitlements());
						restrictions.put(AssetRelationshipKind.SUBMITTER_LITERAL, Entitlement.getAssetEntitlements());
						restrictions.put(AssetRelationshipKind.STANDARD_LITERAL, Entitlement.getAssetEntitlements());
						break;

					// Standard users lose all asset entitlements. Review board and reviewer
					// overrides are removed, and owners and submitters get OWNER_RESTRICT.
					default:
						restrictions.put(AssetRelationshipKind.STANDARD_LITERAL, Entitlement.getAssetEntitlements());
						restrictions.put(AssetRelationshipKind.REVIEW_BOARD_LITERAL, DELETE_RESTRICTIONS);
						restrictions.put(AssetRelationshipKind.REVIEWER_LITERAL, DELETE_RESTRICTIONS);
						restrictions.put(AssetRelationshipKind.OWNER_LITERAL, OWNER_RESTRICT);
						restrictions.put(AssetRelationshipKind.SUBMITTER_LITERAL, OWNER_RESTRICT);
						break;
					}

					handleUserRelationChanges(repAccess, assetSDO, overrides, restrictions);

					// For a submission asset, the main asset is also restricted. Standard users,
					// owners and submitters lose update and delete. Review board and reviewer
					// kinds are absent from the map, so their existing overrides on the main asset
					// are left as they are.
					if(asset.isSubmissionAsset()) {
						restrictions.clear();
						restrictions.put(AssetRelationshipKind.STANDARD_LITERAL, EMFEnumSet.of(Entitlement.UPDATE_ASSET_LITERAL, Entitlement.DELETE_ASSET_LITERAL));
						Set<Entitlement> ownerRestrict = EMFEnumSet.of(Entitlement.UPDATE_ASSET_LITERAL, Entitlement.DELETE_ASSET_LITERAL);
						ownerRestrict.addAll(OWNER_RESTRICT);
						restrictions.put(AssetRelationshipKind.OWNER_LITERAL, ownerRestrict);
						restrictions.put(AssetRelationshipKind.SUBMITTER_LITERAL, ownerRestrict);
						AssetIdentification mainAssetIdentification = asset.getMainAssetIdentification();
						RAMDataRoot mroot = repAccess.getAsset(mainAssetIdentification);
						// The main asset root must hold at least one asset, or get(0) throws.
						Asset_sdo masset = (Asset_sdo) mroot.getAssets().get(0);
						overrides.clear();
						for(Iterator<UserRelationship> itrur = masset.getUserRelationships().iterator(); itrur.hasNext();) {
							UserRelationship ur = itrur.next();
							if(ur.getUserId() == -2 && OVERRIDE_KINDS.contains(ur.getRelationship())) {
								overrides.put(ur.getRelationship(), ur);
							}
						}
						handleUserRelationChanges(repAccess, masset, overrides, restrictions);
					}
				}

				// Notification follows the state and restriction writes, so the review process
				// sees the new state.
				notifyStateChange(asset, rp, assetReviews, user, oldState, newState);

				if(rp != null && rp.isApprovedState(newState.getName())) {

					// apply expiration date
					String configAsXML = rp.getConfiguration();

					ReviewConfiguration config = ReviewConfigurationFactory.INSTANCE.createReviewConfiguration(configAsXML);

					if(config.getHasExpirationDate()) {

						int field = config.getExpirationCalendarField();
						int amount = config.getExpirationCalendarAmount();

						// The expiration is based on repository time. For example, field
						// Calendar.MONTH with amount 6 puts it six months after approval. Number
						// data keeps the approval time in milliseconds.
						long now = repAccess.getCurrentRepositoryTime().getTime();
						Calendar cal = Calendar.getInstance();
						cal.setTimeInMillis(now);
						cal.add(field, amount);

						Timestamp expirationDate = new Timestamp(cal.getTimeInMillis());
						// 150 is the expiration date metric
						ClosableIterator<IRepositoryAccess.MetricsQueryResult> itr = repAccess.getMetricsQueryIterator(null, null, assetSDO.getId(), false, new int[]{150});
						try {
							// An asset keeps at most one expiration metric: the existing one is
							// updated, otherwise one is created.
							if(itr.hasNext()) {
								// update the existing metric

								long metricId = itr.next().getMetricId();
								ActivityManager.UpdateMetricFields upm = new ActivityManager.UpdateMetricFields(metricId);
								upm.setTimestamp(expirationDate);
								upm.setNumberData(now);
								upm.setUser(user);
								ActivityManager.getInstance().updateActivity(upm);
							} else {
								// this is the only expiration metric so create it
								ActivityManager.getInstance().recordActivitySDO(150, expirationDate, assetSDO, ((IInternalUser)user).getDBUser(), now, null, null);
							}
						} finally {
							itr.close();
						}
					}
				}

			} catch(IRepositoryAccess.UserNotFoundException e) {
				// Both exceptions are logged and swallowed, so metric cleanup still runs and the
				// method returns normally.
				logger.info("User not found", e);
			} catch(IRepositoryAccess.CollisionDetectedException e) {
				logger.info("Collision detected", e);
			}
		} else {
			if(logger.isDebugEnabled()) logger.debug("Ignoring state change request for Asset[id="+asset.getId()+", version="+asset.getVersion()+"] from "+oldState+" to "+newState);
		}

		// This runs whenever the asset did not go to a published state above. That includes a
		// request ignored because the state did not change, and a caught exception in the state
		// change. In those cases an existing expiration metric is removed. Only the first metric
		// returned is deleted.
		if(!asset.isSubmissionAsset() && deleteExpirationMetric) {
			// delete the expiration date metric - should only one
			ClosableIterator<IRepositoryAccess.MetricsQueryResult> itr = repAccess.getMetricsQueryIterator(null, null, assetSDO.getId(), false, new int[]{150});
			try {
				if(itr.hasNext()) {
					repAccess.deleteMetric(itr.next().getMetricId());
				}
			} finally {
				itr.close();
			}
		}

		return asset;
	}

	/**
	 * For each kind in restrictions: an existing override with an empty set is deleted; one with a
	 * different set is replaced; a missing one with a non-empty set is created for the override
	 * user. Kinds not in restrictions are left untouched. The repository is written only if
	 * something changed.
	 */
	private void handleUserRelationChanges(IRepositoryAccess repAccess, Asset_sdo assetSDO, Map<AssetRelationshipKind, UserRelationship> overrides,
			Map<AssetRelationshipKind, Set<Entitlement>> restrictions) {
		boolean changed = false;
		RAMDataRoot sroot = repAccess.getRAMDataRoot(assetSDO);

		User ovuser = null;
		/*
		 * Before we modify anything, we'll retrieve the override user for this root or create one if they don't exist.
		 */
		ovuser = RoleTestUtility.addOverrideUserToRoot(sroot, repAccess);
		/*
		 * Loop through all the restrictions and match against the overrides
		 */
		for(Map.Entry<AssetRelationshipKind, Set<Entitlement>> restriction : restrictions.entrySet()) {
			// Removing the entry consumes each override once.
			UserRelationship ur = overrides.remove(restriction.getKey());
			if(ur != null) {
				if(restriction.getValue().isEmpty()) {
					ur.delete();
					changed = true;
				} else {
					Set<Entitlement> rs = ur.getRestrictedEntitlements();
					// Set.equals compares contents, so an identical restriction causes no write.
					if(!rs.equals(restriction.getValue())) {
						ur.setRestrictedEntitlements(restriction.getValue());
						changed = true;
					}
				}
			} else {
				if(!restriction.getValue().isEmpty()) {
					ur = SDOFactory.eINSTANCE.createUserRelationship(null, ovuser, restriction.getKey(), restriction.getValue());
					// The new relationship is added to both the asset and the root that
					// applyAssetRelationshipChanges receives.
					assetSDO.getUserRelationships().add(ur);
					sroot.getUserRelationships().add(ur);
					changed = true;
				}
			}
		}
		if(changed) {
			repAccess.applyAssetRelationshipChanges(sroot);
		}
    }

	/**
	 * On publication, standard, review board and reviewer overrides are removed. Owners and
	 * submitters keep OWNER_RESTRICT.
	 */
	public void restrictionsToPublished(Asset_sdo assetSDO) {
	    IRepositoryAccess repAccess = IRepositoryAccess.FACTORY.getInstance();
	    Map<AssetRelationshipKind, UserRelationship> overrides = new HashMap<AssetRelationshipKind, UserRelationship>();
	    for(Iterator<UserRelationship> itrur = assetSDO.getUserRelationships().iterator(); itrur.hasNext();) {
	    	UserRelationship ur = itrur.next();
	    	if(ur.getUserId() == -2 && OVERRIDE_KINDS.contains(ur.getRelationship())) {
	    		overrides.put(ur.getRelationship(), ur);
	    	}
	    }

	    Map<AssetRelationshipKind, Set<Entitlement>> restrictions = new HashMap<AssetRelationshipKind, Set<Entitlement>>();

	    restrictions.put(AssetRelationshipKind.STANDARD_LITERAL, DELETE_RESTRICTIONS);
	    restrictions.put(AssetRelationshipKind.REVIEW_BOARD_LITERAL, DELETE_RESTRICTIONS);
	    restrictions.put(AssetRelationshipKind.REVIEWER_LITERAL, DELETE_RESTRICTIONS);
	    restrictions.put(AssetRelationshipKind.OWNER_LITERAL, OWNER_RESTRICT);
	    restrictions.put(AssetRelationshipKind.SUBMITTER_LITERAL, OWNER_RESTRICT);

	    handleUserRelationChanges(repAccess, assetSDO, overrides, restrictions);
    }

	private void notifyStateChange(IAsset asset, IReviewProcess rp, AssetReviews assetReviews, IUser user, State oldState, State newState) throws IRepositoryAccess.AssetNotFoundException, IRepositoryAccess.UserNotFoundException {
		if(logger.isDebugEnabled()) logger.debug("ASSET [id="+asset.getId()+", version="+asset.getVersion()+"] STATE CHANGE ["+oldState+" > "+newState+"]");

		if(rp != null) {
			// The review process is always given a non-null AssetReviews.
			if(assetReviews == null) {
				assetReviews = new AssetReviews(asset);
			}
			if(rp.isApprovedState(newState.getName())) {
				long currentReviewID = assetReviews.getCurrentReviewInstanceID();
				// -1 means there is no current review instance to end. On approval the instance is
				// ended before the process is notified.
				if(currentReviewID > -1) {
					Utilities.endReview(asset, rp, currentReviewID);
				}
			}
		}

		// notify the current review process.
		if(rp != null) {
			rp.notifyStateChange(asset, assetReviews, oldState, newState, user);
		}
	}



	public ASISReviewConfiguration getASISReviewConfiguration(ResourceGroup resourceGroup) {
		RAMDataRoot rdr = IRepositoryAccess.FACTORY.getInstance().getReviewProcesses(resourceGroup);
		List rps = rdr.getReviewProcesses();
		ASISReviewConfiguration config = new ASISReviewConfiguration();
		if(rps != null && rps.size() > 0) {
			for(int c=0;c<rps.size();c++) {
				ReviewProcess rp = (ReviewProcess) rps.get(c);
				String reviewInfoXML = rp.getReviewInfoXML();
				HashMap map = (HashMap) com.ibm.ram.internal.common.util.Utilities.decodeXML(reviewInfoXML);
				// The first ASIS configuration wins. A default one is returned when there is none.
				if(ASISReviewConfiguration.isASISReviewConfigurationXML(map)) {
					config = new ASISReviewConfiguration(map);
					break;
				}
			}
		}
		return config;
	}

	/**
	 * Returns the correct state for the asset given the current users permissions.
	 *
	 * @param asset
	 *            the asset to get the state for.
	 * @param user
	 *            the current user.
	 * @return the correct state for the asset given the current users permissions.
	 * @throws AssetNotFoundException 
	 * @throws AssetLockedException 
	 */
	public IAsset processStateChange(IAsset asset, IUser user) throws IRepositoryAccess.AssetNotFoundException, IRepositoryAccess.AssetLockedException {
		// StateNotFoundException is logged and the original asset returned.
		IAsset returnAsset = asset;
		try {
			returnAsset = processStateChange(asset, user, false);
		} catch (IRepositoryAccess.StateNotFoundException e) {
			logger.error(e.getLocalizedMessage(), e);
		}
		return returnAsset;
	}

	public IAsset processInitialState(IAsset asset, IUser user) throws IRepositoryAccess.AssetNotFoundException, IRepositoryAccess.AssetLockedException {
		IAsset returnAsset = asset;
		try {
			returnAsset = processStateChange(asset, user, true);
		} catch (IRepositoryAccess.StateNotFoundException e) {
			logger.error(e.getLocalizedMessage(), e);
		}
		return returnAsset;
	}

	/**
	 * Returns the correct state for the asset given the current users permissions.
	 *
	 * @param asset
	 *            the asset to get the state for.
	 * @param user
	 *            the current user.
	 * @param initialStateChecks
	 *            indicates if checks for a state change should be made or not.
	 * @return the correct state for the asset given the current users permissions.
	 * @throws AssetNotFoundException 
	 * @throws AssetLockedException 
	 */
	private IAsset processStateChange(IAsset asset, IUser user, boolean initialStateChecks) throws IRepositoryAccess.AssetNotFoundException, IRepositoryAccess.StateNotFoundException, IRepositoryAccess.AssetLockedException {
		return processStateChange(asset, user, initialStateChecks, true);
	}

	/**
	 * Short data that marks pending-policy jobs.
	 */
	public static final String PENDING_POLICY_LEGACY = "com.ibm.ram.policy.cache";

	/**
	 * Returns the correct state for the asset given the current users permissions.
	 *
	 * @param asset
	 *            the asset to get the state for.
	 * @param user
	 *            the current user.
	 * @param initialStateChecks
	 *            indicates if checks for a state change should be made or not.
	 * @param runPolicies indicates if we should check for failed policies or run policies immediately
	 * @return the correct state for the asset given the current users permissions.
	 * @throws AssetNotFoundException 
	 * @throws AssetLockedException 
	 */
	private IAsset processStateChange(IAsset asset, IUser user, boolean initialStateChecks, boolean runPolicies) throws IRepositoryAccess.AssetNotFoundException, IRepositoryAccess.StateNotFoundException, IRepositoryAccess.AssetLockedException {
		String uid = null;
		StringBuilder userReviewMsg = null;
		String assetInfo = null;

		if (reviewUserLogger.isDebugEnabled()) {
			uid = ConfigurationManager.getInstance().getProperty("com.ibm.ram.repository.user.review.id");
			assetInfo = (new StringBuilder(String.valueOf(asset.getName())).append(" : ").append(asset.getId()).append(
			"[").append(asset.getVersion()).append("]")).toString();
			userReviewMsg = (new StringBuilder("Review Process, state change for "
					+ "asset ").append(assetInfo));
		}

		// Assets whose management style is not reviewable go straight to Approved. No policies
		// run, and stateChangeMessages is not reset on this path.
		if (!AssetUtil.isReviewableAsset(asset.getManagementStyle())) {		
			if (reviewUserLogger.isDebugEnabled())
				userReviewMsg.append(assetInfo).append(" is not reviewable. It is not a asset resource.");
			return primChangeState(asset, user, getReviewProcess(asset, user), null, getStateNamed(STATE_NAME_APPROVED), false);
		} else {
			if (reviewUserLogger.isDebugEnabled())
				userReviewMsg.append(assetInfo).append(" start review process:\n");
		}

		// Messages are collected per call, so each call starts with an empty list.
		stateChangeMessages = new ArrayList();

		AssetManager am = AssetManager.getInstance();
		AssetReviews assetReviews = am.getAssetReviews(user, asset);
		State currentState = asset.getState();

		//Check to see if we have a review Process pending if so run LE policies and if they pass review the asset
		boolean reviewProcessesChanged = false;
		//start by assuming success
		boolean policiesFailed = false;
		boolean policyForceApprove = false;
		
		//only check if policiesFailed if we dont' plan to run the policies.
		if(!runPolicies) {
			// When policies are not run again, as in a pending-policy resume, stored results
			// decide. Any return code of 2 or more counts as failed.
			policiesFailed = hasPoliciesFailed(asset, user);
		}
		
		if (reviewUserLogger.isDebugEnabled())
			userReviewMsg.append("policiesFailed = ").append(policiesFailed).append("\n");
		
		//Check if ASIS
		boolean asisRequestMade = false;
		// Index 0 is the user's open ASIS request and index 1 the admin's. Only a user request
		// blocks starting a review.
		AssetReviews.OpenCloseReviewEntry[] openUserAndAdminASISMetrics = assetReviews.getOpenUserAndAdminASISMetrics();
		if(openUserAndAdminASISMetrics[0] != null) {
			asisRequestMade = true;
		}
		
		//Check to see if we have any pending review changes
		if(initialStateChecks){
			IReviewProcess currentReviewProcess = getReviewProcess(asset, user);
			IReviewProcess newReviewProcess = getReviewProcess(asset, null, asset.getGroup(), asset.getType());
			
			if (reviewUserLogger.isDebugEnabled()) {
				userReviewMsg.append("currentReviewProcess = ").append(currentReviewProcess == null ? "null" : currentReviewProcess.getName()).append("\n");
				userReviewMsg.append("newReviewProcess = ").append(newReviewProcess == null ? "null" : newReviewProcess.getName()).append("\n");
			}
			
			if(currentReviewProcess == null){
				//check if policies exist and if so run them
				if(runPolicies) {
					boolean[] result = runPolicyProcesses(asset, user, WHEN_ASSET_SUBMIT);
					policiesFailed = result[0];
					policyForceApprove = result[1];
				}
				
				// A review starts only if the group has a process and policies neither failed nor
				// forced approval, and no ASIS request is open.
				if(newReviewProcess != null && !policyForceApprove && !policiesFailed && !asisRequestMade){
					reviewProcessesChanged = true;
					Utilities.startReview(asset, newReviewProcess);
					currentState = getStateNamed(STATE_NAME_DRAFT);
				}
			}else{
				//there is a current review process		
				// check to see if this review process is the same as the current review process.
				if(newReviewProcess != null){
					// The comparison is IReviewProcess.equals. A different process ends the
					// current instance before policies run.
					if(!areReviewProcessesSame(newReviewProcess, currentReviewProcess)){
						//new process so start set the current to Draft
						Utilities.endReview(asset, currentReviewProcess, assetReviews.getCurrentReviewInstanceID());
						reviewProcessesChanged = true;
						//submitting new review process for asset
						//check if policies exist and if so run them before starting the review
						if(runPolicies) {
							boolean[] result = runPolicyProcesses(asset, user, WHEN_ASSET_SUBMIT);
							policiesFailed = result[0];
							policyForceApprove = result[1];
						}
						if(!policyForceApprove && !policiesFailed && !asisRequestMade){
							Utilities.startReview(asset, newReviewProcess);	
							currentState = getStateNamed(STATE_NAME_DRAFT);
						}
						//the reset will trigger status to process to correct state as new review is started
					}//else same review process so no need to end reviews.
				}
				else{
					// With no process configured any more, the review ends and the asset is
					// treated as Draft.
					Utilities.endReview(asset, currentReviewProcess, assetReviews.getCurrentReviewInstanceID());
					currentState = getStateNamed(STATE_NAME_DRAFT);
					reviewProcessesChanged = true;
					//removing review process, check if policies exist and if so run them
					if(runPolicies) {
						boolean[] result = runPolicyProcesses(asset, user, WHEN_ASSET_SUBMIT);
						policiesFailed = result[0];
						policyForceApprove = result[1];
					}
				}
			}
		}
		// Reviews are reloaded because starting or ending a review above recorded new metrics.
		assetReviews = am.getAssetReviews(user, asset);

		IReviewProcess rp = null;
		// When policies force approval, rp stays null. primGetNextState then takes its no-process
		// paths: from Draft the asset becomes Approved only with an open submit-for-approval
		// request, and from other states it becomes Approved if valid and Draft otherwise.
		if(!policyForceApprove) {
			// Only get the review process if policy no force approve is enabled
			rp = getReviewProcess(asset, user);
		}

		// determine if we should force cancel the review process
		AssetReviews.OpenCloseReviewEntry[] deleteRequests = assetReviews.getDeleteReviewProcessMetrics();
		for(int i=0;i<deleteRequests.length;i++) {
			// A delete request applies only when its number data equals the current review
			// instance id. rp may be null here.
			if(deleteRequests[i].isOpen() && deleteRequests[i].getNumberData() == assetReviews.getCurrentReviewInstanceID()) {
				Utilities.endReview(asset, rp, assetReviews.getCurrentReviewInstanceID());
			}
		}

		if(logger.isDebugEnabled()) {
			logger.debug("processStateChange(): Asset=[id="+asset.getId()+", version="+asset.getVersion()+", state="+currentState+"], User="+user);
		}

		// we need to determine if we are in the draft state - meaning it has not yet been reviewed.
		boolean draftRequestMade = false;
		// mark in this if the asset is force changed.
		AssetReviews.OpenCloseReviewEntry[] draftMetrics = AssetReviews.getOpenEntries(assetReviews.getDraftStateMetrics());
		if(draftMetrics != null && draftMetrics.length > 0) {
			draftRequestMade = true;
		}

		// An open draft request resets the current state to Draft. The requests are closed here so
		// they are consumed once.
		if(draftRequestMade) {
			// we need to switch our current state to draft so that we can go to a new other state
			currentState = getStateNamed(STATE_NAME_DRAFT);
			// close the draft open requests
			AssetReviews.closeOpenEntries(draftMetrics);
		}

		State newState = null;			// determine if an admin has force changed the state of the asset
		// mark in this if the asset is force changed or not.
		AssetReviews.OpenCloseReviewEntry[] forceRequests = assetReviews.getForceStateChangeMetrics();
		// -1 means no open force request.
		long forceChangeStateId = -1;
		Calendar latestRequest = null;
		for(int i=0;i<forceRequests.length;i++) {
			if(forceRequests[i].isOpen()) {
				Timestamp submitted = forceRequests[i].getTimestamp();
				// The latest open force request by timestamp wins. All open ones are closed below,
				// older ones included.
				if(latestRequest == null || latestRequest.before(submitted)) {
					if(latestRequest == null) {
						latestRequest = Calendar.getInstance();
					}
					latestRequest.setTimeInMillis(submitted.getTime());
					forceChangeStateId = forceRequests[i].getNumberData();
				}
			}
		}
		if(forceChangeStateId != -1) {
			// close the requests (adjust the force latest)
			
			//End review if process is not null
			if(rp != null){
				Utilities.endReview(asset, rp, assetReviews.getCurrentReviewInstanceID());				        
			}
			// A force change ends the review first and takes precedence over failed policies.
			AssetReviews.closeOpenEntries(forceRequests);

			// the ID is the stateworkflowId
			newState = (State) (IRepositoryAccess.FACTORY.getInstance().getAssetState((int)forceChangeStateId).getStates().get(0));
		} else if (policiesFailed && !asisRequestMade) {
			// Failed policies send the asset to Draft without consulting the review process,
			// unless an ASIS request is open.
			newState = getStateNamed(STATE_NAME_DRAFT);
		} else {
			// determine and assign the next state for the asset
			if(currentState == null) {
				currentState = getStateNamed(STATE_NAME_DRAFT);
			}

			newState = primGetNextState(currentState, asset, user, rp, assetReviews);
			if(newState != null && newState.getName().equals(STATE_NAME_DRAFT) && !currentState.getName().equals(STATE_NAME_DRAFT)) {
				// we ended up with a new state being draft, we should end the review process in case we can't get out of draft again (no entitlements, etc)
				Utilities.endReview(asset, rp, assetReviews.getCurrentReviewInstanceID());
			}
		}

		// determine if we should run policies
		if(newState != null && (STATE_NAME_APPROVED.equals(newState.getName()) || STATE_NAME_ASIS.equals(newState.getName())) && runPolicies) {
			// Entering Approved or As is runs the approval policies. A failure reverts only
			// Approved to Draft; As is is kept.
			boolean[] result = runPolicyProcesses(asset, user, WHEN_ASSET_APPROVE);
			policiesFailed = result[0];
			policyForceApprove = result[1];
			if(policiesFailed && STATE_NAME_APPROVED.equals(newState.getName()))  {
				newState = getStateNamed(STATE_NAME_DRAFT);
				if(rp != null) {
					//we may be in draft while we have a review process
					//we should end this review instance so that policy review gets restarted and TOC can be called again.
					long currentReviewID = assetReviews.getCurrentReviewInstanceID();
					if(currentReviewID > -1) {
						Utilities.endReview(asset, rp, currentReviewID);
					}
				}
			}
		}

		if (reviewUserLogger.isDebugEnabled()) {
			if (uid == null || uid.isEmpty()) {
				reviewUserLogger.debug("User id is not specified for tracking asset state change.");
			} else if (uid.equalsIgnoreCase(user.getUid())) {				
				reviewUserLogger.debug("User:" + user.getName() + " id:" + user.getUid() 
						+ " matches uid in configurtion, print stack trace to trace origination.\n", new Throwable());
			}
			
		}
		
		IAsset retVal = primChangeState(asset, user, rp, assetReviews, newState, reviewProcessesChanged);

		//Call any Legacy policies
		try {
			// The legacy policies of the current review instance run after every state change,
			// with WHEN_ASSET_REVIEW.
			if(retVal != null && assetReviews != null) {
				runAssetPolicies(retVal,user,assetReviews,WHEN_ASSET_REVIEW);
			}
		} catch (IRepositoryAccess.UserNotFoundException e) {
			logger.warn("Error running policies, user not found",e);
		}

		//Check to see if there is a pending legacy policy that can be removed.
		deleteOldPolicyTimerMetics(retVal, user);

		//run timed policies if we are now in aprpoved or re-approved
		if(STATE_NAME_APPROVED.equals(retVal.getStateStr()) && runPolicies) {
			// deleteOldPolicyTimerMetics has just removed every 281 timer metric for the asset.
			// The timer runs below then recreate them from the current time, so timer metrics
			// exist only while the asset is Approved, and each state change pushes their due time
			// back a full interval.
			runPolicyProcesses(retVal, user, WHEN_ASSET_TIMER);
		}

		return retVal;
	}

	private boolean hasPoliciesFailed(IAsset asset, IUser user) {    
		boolean policiesFailed = false;
    	AssetReviews assetReviews = AssetManager.getInstance().getAssetReviews(user, asset);    	
    	AssetReviews.AssetPolicyComplianceResult[] results = assetReviews.getAssetPolicyComplianceResultMetrics();
		// All stored compliance results are checked, not only those of the current instance.
		if(results != null && results.length >0) {
			for(int x=0;x<results.length;x++) {
				// return codes of 2 and above are failures
				if(results[x].getResult() != null && results[x].getResult().getReturnCode() >= 2) {
					policiesFailed = true;
					break;
				}
			}
		}
    	
	    return policiesFailed;
    }
	
	private void deleteOldPolicyTimerMetics(IAsset asset, IUser user){
		IRepositoryAccess repAccess = IRepositoryAccess.FACTORY.getInstance();
		// 281 is the policy timer metric
		ClosableIterator<IRepositoryAccess.MetricsQueryResult> itr = repAccess.getMetricsQueryIterator(null, null, ((IInternalAsset)asset).getDbId(), false, new int[]{281});
		List<Long> metricsToDelete = new ArrayList<Long>();
		try {
			while(itr.hasNext()) {
				IRepositoryAccess.MetricsQueryResult qresult = itr.next();
				metricsToDelete.add(Long.valueOf(qresult.getMetricId()));
			}
		} finally {
			itr.close();
		}

		// Ids are collected first, so deletion happens only after the query iterator is closed.
		for(int i=0;i<metricsToDelete.size();i++){
			ActivityManager.getInstance().deleteActivity(metricsToDelete.get(i).longValue());
		}
	}
	
	/**
	 * Every matching policy-driven process whose run flag for the given event is set takes part.
	 * The result is {failed, forceApprove}, indexed by RESULT_FIELD_OUTCOME and
	 * RESULT_FIELD_FORCE_APPROVE.
	 */
	public boolean[] runPolicyProcesses(IAsset asset, IUser user, int when)
			throws IRepositoryAccess.AssetNotFoundException {
		
		AssetManager am = AssetManager.getInstance();
		boolean policiesFailed = false;
		boolean forceApproveFound = false;
		
		// No manifest accessor is passed; the asset's own accessor is fetched only if a condition
		// needs it.
		PolicyDrivenReviewProcess[] policyReviewProcesses = getPolicyReviewProcesses(asset, null, asset.getGroup(), asset.getType());
		
		for(int i = 0;i < policyReviewProcesses.length;i++){
			PolicyDrivenReviewProcess curProcess = policyReviewProcesses[i];
			//Check to make sure that A review process exists for this type in this repository
			if( curProcess != null &&
					curProcess.getReviewConfiguration() != null &&
					(when != WHEN_ASSET_SUBMIT        || curProcess.getReviewConfiguration().getRunPoliciesSubmit()) &&
					(when != WHEN_ASSET_APPROVE       || curProcess.getReviewConfiguration().getRunPoliciesApprove()) &&
					(when != WHEN_ASSET_PUBLISH       || curProcess.getReviewConfiguration().getRunPoliciesPublish()) &&
					(when != WHEN_ASSET_TIMER         || curProcess.getReviewConfiguration().getRunPoliciesTimer()) &&
					(when != WHEN_ASSET_RETIRE        || curProcess.getReviewConfiguration().getRunPoliciesRetire()) &&
					(when != WHEN_ASSET_ARCHIVE       || curProcess.getReviewConfiguration().getRunPoliciesArchive()) &&
					(when != WHEN_ASSET_DELETE		|| curProcess.getReviewConfiguration().getRunPoliciesDelete())
					){
				// A timer event only schedules a 281 metric. It does not run any policy now.
				if(when == WHEN_ASSET_TIMER){

					Calendar cal = Calendar.getInstance();
					cal.add(curProcess.getReviewConfiguration().getPolicyTimerCalendarField(), curProcess.getReviewConfiguration().getPolicyTimerCalendarAmount());

					Timestamp expirationDate = new Timestamp(cal.getTimeInMillis());

					// The number data of the timer metric is the policy process's original id.
					// runTimerPolicies reads it back as the process to run. The due time uses the
					// JVM clock, not repository time.
					ActivityManager.getInstance().recordActivitySDO(281, expirationDate, ((IInternalAsset)asset).getAssetSDO(), ((IInternalUser)user).getDBUser(), curProcess.getOriginalProcessID(), null, null);
				}
				else{
					Utilities.startReview(asset, curProcess);
					AssetReviews assetReviews = am.getAssetReviews(user, asset);
					try{
						runAssetPolicies(asset, user, assetReviews, when);
					}catch(IRepositoryAccess.UserNotFoundException e){
						logger.warn("User not found while running policies: "+user.getUid());
					}
					assetReviews = am.getAssetReviews(user, asset);
					
					// Force approve is looked for only in the current review instance's results,
					// and once found it is not checked again for later processes.
					if (!forceApproveFound) {
						// Force approve should skip all other policy process
						AssetReviews.AssetPolicyComplianceResult[] results = assetReviews.getAssetPolicyComplianceResultMetrics(assetReviews.getCurrentReviewInstanceID());
						for (int j = 0; j < results.length; j++) {
							Result curResult = results[j].getResult();
							// -1 is the force approve return code
							if (curResult.getReturnCode() == -1) {
								forceApproveFound = true;
								break;
							}
						}
					}
					
					// The outcome is read before the review instance is ended. Only the outcome
					// "rejected" counts as a failure.
					String outcome = curProcess.getOutcome(curProcess.getReviewConfiguration(), assetReviews, assetReviews.getCurrentReviewInstanceID());
					Utilities.endReview(asset, curProcess, assetReviews.getCurrentReviewInstanceID());	
					if ("rejected".equals(outcome)){
						policiesFailed |= true;
					}
				}
			}
		}

		boolean forceApprove = false;
		// Force approve is reported only when no process was rejected. For example, a first
		// process returning -1 and a second one rejected gives {true, false}.
		if (!policiesFailed && forceApproveFound) {
			forceApprove = true;
		}
		return new boolean[] { policiesFailed, forceApprove };
	}

	/**
	 * This reruns one timer metric. It acts only if the process id still names a policy review
	 * configuration that matches the asset. Otherwise it returns false and the metric keeps its
	 * past due time, so it is picked up again on the next run.
	 */
	private boolean runTimedPolicyProcess(IAsset asset, IUser user, long metricId, int policyProcessId) throws IRepositoryAccess.AssetNotFoundException{
		boolean policiesFailed = false;
		AssetManager am = AssetManager.getInstance();

		PolicyDrivenReviewProcess policyProcess = null;
		try {

			RAMDataRoot rdr = IRepositoryAccess.FACTORY.getInstance().getReviewProcess(policyProcessId);
			// The process id must resolve to at least one review process, or get(0) throws.
			ReviewProcess reviewProcess = rdr.getReviewProcesses().get(0);

			String reviewInfoXML = reviewProcess.getReviewInfoXML();
			HashMap reviewInfoMap = (HashMap) com.ibm.ram.internal.common.util.Utilities.decodeXML(reviewInfoXML);

			if(ReviewConfiguration.isReviewConfigurationXML(reviewInfoMap)) {
				ReviewConfiguration eachEntryConfiguration = ReviewConfigurationFactory.INSTANCE.createReviewConfiguration(reviewInfoMap);

				if(eachEntryConfiguration instanceof PolicyReviewConfiguration) {
					// check to see if it meets the conditions.
					ReviewConfiguration.ReviewConditionSet[] conditionSets = eachEntryConfiguration.getConditionSets();
					if(conditionSets == null || conditionSets.length == 0) {
						// no conditions specified...use this.
						policyProcess = (PolicyDrivenReviewProcess)ReviewConfigurationFactory.INSTANCE.createReviewProcess(eachEntryConfiguration, reviewProcess.getId());
					} else {
						for(int i=0;i<conditionSets.length;i++) {
							// check to see if the asset meets any of the conditions.
							if(conditionSets[i].matches(asset.getType(), asset.getManifestAccessor())) {
								// matches.
								policyProcess = (PolicyDrivenReviewProcess)ReviewConfigurationFactory.INSTANCE.createReviewProcess(eachEntryConfiguration, reviewProcess.getId());
								break;
							}
						}
					}
				}
			}
		} catch(IRepositoryAccess.UserNotFoundException e) {
			logger.error("Unable to instantiate review process", e);
		} catch (IRepositoryAccess.ReviewProcessNotFoundException e) {
			logger.error("Review process not found", e);
		}

		//Check to make sure that A review process exists for this type in this repository
		if(policyProcess != null && policyProcess.getReviewConfiguration() != null){
			// Running a timer process starts and ends its own review instance.
			Utilities.startReview(asset, policyProcess);
			AssetReviews assetReviews = am.getAssetReviews(user, asset);
			try{
				runAssetPolicies(asset, user, assetReviews, WHEN_ASSET_TIMER);
			}catch(IRepositoryAccess.UserNotFoundException e){
				logger.warn("User not found while running policies: "+user.getUid());
			}
			assetReviews = am.getAssetReviews(user, asset);

			String outcome = policyProcess.getOutcome(policyProcess.getReviewConfiguration(), assetReviews, assetReviews.getCurrentReviewInstanceID());
			Utilities.endReview(asset, policyProcess, assetReviews.getCurrentReviewInstanceID());	

			// On rejection the metric is not rescheduled. runTimerPolicies deletes it after moving
			// the asset to Draft.
			if("rejected".equals(outcome)){
				policiesFailed = true;
			}
			else{
				Calendar cal = Calendar.getInstance();
				cal.add(policyProcess.getReviewConfiguration().getPolicyTimerCalendarField(), policyProcess.getReviewConfiguration().getPolicyTimerCalendarAmount());

				Timestamp expirationDate = new Timestamp(cal.getTimeInMillis());

				//reset the timer so we don't run again until time period.
				ActivityManager.UpdateMetricFields upm = new ActivityManager.UpdateMetricFields(metricId);
				// A passing run moves the due time one interval ahead of the JVM clock, so the
				// process does not run again until then.
				upm.setTimestamp(expirationDate);
				ActivityManager.getInstance().updateActivity(upm);
				policiesFailed = false;
			}
		}
		return policiesFailed;
	}

	private void runAssetPolicies(IAsset asset, IUser user, AssetReviews assetReviews, int when) throws IRepositoryAccess.UserNotFoundException{
		// Without a current review instance there is no configuration to read policies from, so
		// nothing runs and no stored result is removed.
		if(assetReviews.getCurrentReviewInstance() == null){
			return;
		}

		// The policies come from the configuration stored on the current review instance.
		ReviewConfiguration config = ReviewConfigurationFactory.INSTANCE.createReviewConfiguration(assetReviews.getCurrentReviewInstance().getReviewConfiguration());
		Policy[] policies = config.getPolicies();

		if(policies != null && policies.length >0){
			// get accessors
			ManifestBuilder builder = asset.getManifestBuilder(0);

			if( builder != null){
				// The artifact adapter is fetched before manageDetails and initArtifactDetails,
				// which rely on it.
				builder.getArtifactAdapter();
				// have artifact accessor handle artifact levels
				builder.manageDetails();
				if( builder.getSolution() != null){
					initArtifactDetails(builder, builder.getSolution().getArtifact());
				}
			}

			ManifestAccessor manifestAccessor = new ManifestAccessor(builder);
			// Accessors and the policy session act as the "ram.repositoryprocess" user, not the
			// caller. The caller is passed only as USER_KEY.
			IUser consoleAdmin = com.ibm.ram.repository.security.SecurityManager.getManager().getUser("ram.repositoryprocess");
			ArtifactAccessor artifactAccessor = new RepositoryArtifactAccessor(manifestAccessor, consoleAdmin, asset, null);

			// One flag per stored result; every flag starts false and is set when a policy run
			// matches its result.
			AssetReviews.AssetPolicyComplianceResult[] policyResults = assetReviews.getAssetPolicyComplianceResultMetrics();
			boolean[] stillActive = new boolean[policyResults.length];
			for(int i=0;i<stillActive.length;i++){
				stillActive[i]=false;
			}

			String currentStateName;
			if(asset.getState() == null) {
				currentStateName = STATE_NAME_DRAFT;
			} else {
				currentStateName = asset.getState().getName();
			}

			PolicyContext policyContext = null;

			RAMSession session = null;
			try {
				com.ibm.ram.internal.jaxb.User pojoUser = RestUtils.getUser(consoleAdmin, RestUtils.getServerBaseURL());
				Asset pojoAsset = RestUtils.getAsset(asset, pojoUser, AssetPropOptions.FULL, RestUtils.getServerBaseURL());
				// If the asset has no state, the state it is treated as having (Draft when none)
				// is set on the copy given to policies.
				if(pojoAsset.getState() == null) {
					State newState = getStateNamed(currentStateName);
					if(newState != null) {
						pojoAsset.setState(JAXBLinksUtil.getLink(RestUtils.getState(newState)));
					}
				}
				policyContext = new PolicyContext(pojoAsset, asset.isSubmissionAsset());
				session = getRAMSession();
				policyContext.setRAMSession(session);
				for (int i = 0; i < policies.length; i++) {
					try {
						Policy policy = policies[i];
						if (policy instanceof AssetPolicy) {
							AssetPolicy assetPolicy = (AssetPolicy) policy;

							//Check whether it is restricted in this state
							Map policyRestrictions = null;
							// Only ClearQuest and custom configurations carry per-state policy
							// restrictions. Any other configuration runs every policy.
							if(config instanceof ClearQuestReviewConfiguration) {

								ClearQuestReviewConfiguration clearQuestConfig = (ClearQuestReviewConfiguration) config;
								policyRestrictions = clearQuestConfig.getPolicyStateRestricted();

							} else if (config instanceof CustomReviewConfiguration) {
								
								CustomReviewConfiguration customConfig = (CustomReviewConfiguration) config;
								policyRestrictions = customConfig.getPolicyStateRestricted();
								
							}else {
								policyRestrictions = Collections.emptyMap();
							}

							// The restricted list holds state names. A policy listed for the
							// current state is not run and its stored result is removed at the
							// end.
							Object restrictedListObject = policyRestrictions.get(assetPolicy.getID());
							List restrictedList;
							if (restrictedListObject instanceof List) {
								restrictedList = (List) restrictedListObject;
							} else {
								restrictedList = new ArrayList();
							}
							if (restrictedList.contains(currentStateName)) {
								//Skip this policy
								continue;
							}

							Map configurationValues = (Map) config.getPolicyConfigs().get(assetPolicy.getID());
							if (configurationValues == null) {
								configurationValues = new HashMap();
							}
							configurationValues.put("POLICY_CONTEXT_KEY", policyContext);
							configurationValues.put("MANIFEST_ACCESSOR_KEY", manifestAccessor);
							configurationValues.put("ARTIFACT_ACCESSOR_KEY", artifactAccessor);
							configurationValues.put("WHEN_ACCESSOR_KEY", new Integer(when));
							configurationValues.put("USER_KEY", DataUtilities.copy(user));
							configurationValues.put("RUN_PENDING_KEY", Boolean.FALSE);

							//							add related assets
							addRelatedAssetAccessors(manifestAccessor, consoleAdmin, assetPolicy, configurationValues);
							Result testResult = null;
							// Policy code runs with its extension's class loader as the context
							// loader. The previous loader is restored in finally so the thread is
							// not left holding the extension loader.
							ClassLoader before = Thread.currentThread().getContextClassLoader();
							try {
								ClassLoader policyLoader = ExtensionManager.getInstance().getClassloader(PolicyGovernorAccessor.getExtensionID(assetPolicy.getPolicyGovernor()));
								Thread.currentThread().setContextClassLoader(policyLoader);
								assetPolicy.initialize(configurationValues);
								testResult = assetPolicy.test();
							} catch(Throwable t) {
								// Any Throwable from the policy becomes return code 2, counted as
								// a failure by hasPoliciesFailed, with the stack trace added as a
								// detail.
								testResult = new Result(assetPolicy);
								testResult.setMessage(CoreMessages.getString("error_policy_exception"));
								testResult.setReturnCode(2);
								String stacktrace = UtilitiesCommon.getStacktrace(t);
								if(stacktrace != null) {
									testResult.addDetail(new ResultDetail(2, stacktrace));
								}
							} finally {
								Thread.currentThread().setContextClassLoader(before);
							}

							if(testResult != null ){
								// 3 is the pending return code
								if(testResult.getReturnCode() == 3){
									//Add to a pending request queue
									PendingPolicyRequest request = new PendingPolicyRequest();
									// Pending policies are both queued and stored below, so the
									// pending code 3 also appears in the compliance results.
									request.setAssetID(((IInternalAsset)asset).getDbId());
									request.setUserID(user.getUid());
									request.setEvent(when);
									request.setPolicyKey(PolicyUtil.constructPolicyKey(policy));

									if(testResult.getPendingExecutionInterval() != null) {
										request.setPendingExecutionInterval( testResult.getPendingExecutionInterval().getInterval()  );
									}

									addToPendingPolicyQueue(request, asset.getDbId());
								}

								//Store the results
								ParallelWriterReader.WriterRunnable resultXML = new com.ibm.ram.internal.common.util.Utilities.EncodeWriterRunnable("Writing legacy results",PolicyUtil.serializeToMap(testResult));

								// Stored result metrics are updated in place: new data, number
								// data set to the current instance id, and a reset timestamp.
								boolean updated = false;
								for(int k=0;k<policyResults.length;k++){
									String policyKey = policyResults[k].getTextData();
									String govClass = PolicyUtil.getPolicyGovernorClassName(policyKey);
									String policyID = PolicyUtil.getPolicyID(policyKey);

									// A stored result belongs to this policy when both the
									// governor class name and the policy id parsed from its key
									// match. The key is written by PolicyUtil.constructPolicyKey
									// below, so the two formats must stay in step.
									if(policy.getPolicyGovernor().getClass().getName().equals(govClass) && policy.getID().equals(policyID)){
										//if already have data here update instead of create
										ActivityManager.UpdateMetricFields fields = new ActivityManager.UpdateMetricFields(policyResults[k].getMetricID());
										fields.setLongStringData(resultXML);
										fields.setNumberData(assetReviews.getCurrentReviewInstanceID());
										fields.resetTimestamp();
										ActivityManager.getInstance().updateActivity(fields);
										updated = true;
										stillActive[k] = true;
										break;
									}
								}

								// With no matching result, a new 279 metric is recorded under the
								// current review instance.
								if(!updated){										
									ActivityManager.getInstance()
									.recordActivity(279, null, asset, null, assetReviews.getCurrentReviewInstanceID(), PolicyUtil.constructPolicyKey(policy), resultXML);
								}

							} else {
								logger.warn("Policy: "+policy.getID() + " returned a null result.");
							}
						}
					} catch(Throwable e) {
						// Each policy is caught separately, so one failure does not stop the rest.
						logger.error(e.getLocalizedMessage(), e);
					}
				}
			} catch(Exception e) {
				logger.error("Error creating pojo asset for legacy policy: ", e);
			} finally {
				releaseRAMSession();
			}

			// Any stored compliance result that no policy matched in this run is deleted. That
			// covers policies no longer configured, policies skipped because they are restricted
			// in the current state, and policies that failed before their result was stored. If
			// building the policy context throws, no policy runs and every stored result is
			// removed.
			for(int i=0;i<stillActive.length;i++){
				if(stillActive[i] == false){
					//No longer relavent so delete!
					ActivityManager.getInstance().deleteActivity(policyResults[i].getMetricID());
				}
			}
		}
	}

	/**
	 * Each thread holds at most one session with a use count, so nested policy runs on the same
	 * thread share it. For example, two getRAMSession calls give count 2; the second release then
	 * calls session.release() and clears the thread local.
	 */
	private static ThreadLocal<Map<RAMSession, Integer>> ramSessionLocal = new ThreadLocal<Map<RAMSession, Integer>>();
	private RAMSession getRAMSession() {
		RAMSession session = null;

		/*
		 * The session is shared per thread and reference counted.
		 */
		Map<RAMSession, Integer> sessionData = ramSessionLocal.get();
		if (sessionData == null) {
			sessionData = new HashMap<RAMSession, Integer>();
			ramSessionLocal.set(sessionData);
		}
		Set<RAMSession> entry = sessionData.keySet();
		if (entry.isEmpty()) {
			session = new RAMRepositorySession("ram.repositoryprocess");
			sessionData.put(session, 1);
		} else {
			session = entry.iterator().next();
			Integer i = sessionData.get(session);
			sessionData.put(session, i.intValue() + 1);
		}

		return session;
	}

	private void releaseRAMSession() {
		try{
			RAMSession session = null;
			Map<RAMSession, Integer> sessionData = ramSessionLocal.get();
			if (sessionData != null) {
				Set<RAMSession> entry = sessionData.keySet();
				if (!entry.isEmpty()) {
					session = entry.iterator().next();

					Integer i = sessionData.get(session);
					// A count of 1 or less means this is the last holder, so the session is
					// released and the thread local removed.
					if (i.intValue() <= 1) {
						session.release();
						ramSessionLocal.remove();
					} else {
						sessionData.put(session, i.intValue() - 1);
						ramSessionLocal.set(sessionData);
					}
				}
			}
		} catch (Throwable t) {
			// Errors are logged and swallowed, because this runs in a finally block.
			logger.error(t.getMessage(), t);
		}
	}

	public static void resumePendingAssetPolicy(IAsset asset, IUser user, Policy policy, int when) throws IRepositoryAccess.UserNotFoundException, IRepositoryAccess.AssetLockedException {

		IUser consoleAdmin = com.ibm.ram.repository.security.SecurityManager.getManager().getUser("ram.repositoryprocess");
		AssetReviews assetReviews = AssetManager.getInstance().getAssetReviews(consoleAdmin, asset);

		AssetReviews.AssetReviewInstance reviewInstance = null;
		List reviewInstances = assetReviews.getReviewInstances();
		if(reviewInstances != null && !reviewInstances.isEmpty()) {
			// Only the first review instance in the list is used. Its metric id becomes the number
			// data of the stored result.
			reviewInstance = (AssetReviews.AssetReviewInstance) reviewInstances.get(0);
		} else {
			//No review instances -- no longer necessary to run
			return;
		}

		ReviewConfiguration config = ReviewConfigurationFactory.INSTANCE.createReviewConfiguration(reviewInstance.getReviewConfiguration());

		if(policy != null) {

			ManifestBuilder builder = asset.getManifestBuilder(0);

			if( builder != null) {
				builder.getArtifactAdapter();
				// have artifact accessor handle artifact levels
				builder.manageDetails();
				if( builder.getSolution() != null) {
					initArtifactDetails(builder, builder.getSolution().getArtifact());
				}
			}

			ManifestAccessor manifestAccessor = new ManifestAccessor(builder);
			ArtifactAccessor artifactAccessor = new RepositoryArtifactAccessor(manifestAccessor, consoleAdmin, asset, null);

			AssetReviews.AssetPolicyComplianceResult[] policyResults = assetReviews.getAssetPolicyComplianceResultMetrics();
			boolean[] stillActive = new boolean[policyResults.length];
			for(int i=0;i<stillActive.length;i++) {
				stillActive[i]=false;
			}

			String currentStateName;
			if(asset.getState() == null) {
				currentStateName = STATE_NAME_DRAFT;
			} else {
				currentStateName = asset.getState().getName();
			}

			PolicyContext policyContext = null;
			RAMRepositorySession session = null;

			try {
				//Check whether it is restricted in this state
				Map policyRestrictions = null;
				if(config instanceof ClearQuestReviewConfiguration) {

					ClearQuestReviewConfiguration clearQuestConfig = (ClearQuestReviewConfiguration) config;
					policyRestrictions = clearQuestConfig.getPolicyStateRestricted();

				} else if (config instanceof CustomReviewConfiguration) {

					CustomReviewConfiguration customConfig = (CustomReviewConfiguration) config;
					policyRestrictions = customConfig.getPolicyStateRestricted();

				} else {
					policyRestrictions = Collections.emptyMap();
				}

				if (policy instanceof AssetPolicy) {
					AssetPolicy assetPolicy = (AssetPolicy) policy;

					Object restrictedListObject = policyRestrictions.get(assetPolicy.getID());
					List restrictedList;
					if (restrictedListObject instanceof List) {
						restrictedList = (List) restrictedListObject;
					} else {
						restrictedList = new ArrayList();
					}
					// A policy restricted in the current state returns without a state change, and
					// so does a null result below.
					if (restrictedList.contains(currentStateName)) {
						//Skip this policy
						return;
					}

					Map configurationValues = (Map) config.getPolicyConfigs().get(assetPolicy.getID());
					if (configurationValues == null) {
						configurationValues = new HashMap();
					}
					try {
						Asset pojoAsset = RestUtils.getAsset(manifestAccessor, AssetPropOptions.FULL, RestUtils.getServerBaseURL());
						policyContext = new PolicyContext(pojoAsset, asset.isSubmissionAsset());
						
						session = new RAMRepositorySession("ram.repositoryprocess");
						policyContext.setRAMSession(session);
						
						configurationValues.put("POLICY_CONTEXT_KEY", policyContext);
					} catch(Exception e) {
						logger.error("Error creating pojo asset for legacy policy: ", e);
					}
					// Unlike runAssetPolicies, which passes FALSE, this run is marked with
					// RUN_PENDING_KEY set to TRUE.
					configurationValues.put("RUN_PENDING_KEY", Boolean.TRUE);
					configurationValues.put("MANIFEST_ACCESSOR_KEY", manifestAccessor);
					configurationValues.put("ARTIFACT_ACCESSOR_KEY", artifactAccessor);
					configurationValues.put("WHEN_ACCESSOR_KEY", new Integer(when));
					configurationValues.put("USER_KEY", DataUtilities.copy(user));

					//							add related assets
					addRelatedAssetAccessors(manifestAccessor, consoleAdmin, assetPolicy, configurationValues);
					Result testResult = null;
					ClassLoader before = Thread.currentThread().getContextClassLoader();
					try {
						ClassLoader policyLoader = ExtensionManager.getInstance().getClassloader(PolicyGovernorAccessor.getExtensionID(assetPolicy.getPolicyGovernor()));
						Thread.currentThread().setContextClassLoader(policyLoader);
						assetPolicy.initialize(configurationValues);
						testResult = assetPolicy.test();
					} catch(Throwable t) {
						testResult = new Result(policy);
						testResult.setMessage(CoreMessages.getString("error_policy_exception"));
						testResult.setReturnCode(2);
						String stacktrace = UtilitiesCommon.getStacktrace(t);
						if(stacktrace != null) {
							testResult.addDetail(new ResultDetail(2, stacktrace));
						}
					} finally {
						Thread.currentThread().setContextClassLoader(before);
					}

					if (testResult != null ) {
						// 3 is the pending return code
						if(testResult.getReturnCode() == 3) {

							//Add to a pending request queue
							PendingPolicyRequest request = new PendingPolicyRequest();
							request.setAssetID(((IInternalAsset)asset).getDbId());
							request.setUserID(user.getUid());
							request.setEvent(when);
							request.setPolicyKey(PolicyUtil.constructPolicyKey(policy));

							if(testResult.getPendingExecutionInterval() != null) {
								request.setPendingExecutionInterval(testResult.getPendingExecutionInterval().getInterval());
							}

							addToPendingPolicyQueue(request, asset.getDbId());

						}

						//Store the results
						ParallelWriterReader.WriterRunnable resultXML = new com.ibm.ram.internal.common.util.Utilities.EncodeWriterRunnable("Writing legacy test results",PolicyUtil.serializeToMap(testResult));

						boolean updated = false;
						for(int k=0;k<policyResults.length;k++) {
							String policyKey = policyResults[k].getTextData();
							String govClass = PolicyUtil.getPolicyGovernorClassName(policyKey);
							String policyID = PolicyUtil.getPolicyID(policyKey);

							if(policy.getPolicyGovernor().getClass().getName().equals(govClass) && policy.getID().equals(policyID)) {
								//if already have data here update instead of create
								ActivityManager.UpdateMetricFields fields = new ActivityManager.UpdateMetricFields(policyResults[k].getMetricID());
								fields.setLongStringData(resultXML);
								fields.setNumberData(reviewInstance.getMetricID());
								fields.resetTimestamp();
								ActivityManager.getInstance().updateActivity(fields);
								updated = true;
								stillActive[k] = true;
								break;
							}
						}

						if(!updated) {										
							ActivityManager.getInstance()
							.recordActivity(279, null, asset, null, reviewInstance.getMetricID(), PolicyUtil.constructPolicyKey(policy), resultXML);
						}
					} else {
						logger.warn("Policy: "+policy.getID() + " returned a null result.");
						return;
					}
				}
			} catch(Throwable e) {
				logger.error(e.getLocalizedMessage(), e);
			} finally {
				if(session != null) {
					session.release();
				}
			}
		}

		assetReviews = AssetManager.getInstance().getAssetReviews(consoleAdmin, asset);
		AssetReviews.AssetPolicyComplianceResult[] results = assetReviews.getAssetPolicyComplianceResultMetrics();
		// Only return codes 0, -1 and 1 let the state change continue. A failure (2), a policy
		// still pending (3) or any other code stops it here, including codes stored by other
		// policies.
		boolean error = false;
		if(results != null && results.length > 0) {
			for(int x=0;x<results.length;x++) {
				// only return codes 0, -1 and 1 allow the state change to continue
				if(results[x].getResult() != null && results[x].getResult().getReturnCode() != 0 && results[x].getResult().getReturnCode() != -1 && results[x].getResult().getReturnCode() != 1) {
					error = true;
					break;
				}
			}
		}

		// This is the int overload, run as the console admin rather than the requesting user, with
		// policies not run again.
		if(!error) {
			// we don't want to continue on with state change if we encounter any potential problems
			// such as this policy still requires to run, another pending policy is running, a policy failed, etc.
			getInstance().processStateChange(asset, consoleAdmin, when);
		}

	}

	private void processStateChange(IAsset asset, IUser user, int when) throws IRepositoryAccess.AssetLockedException {
		try {

			// Archive and retire open a request only if none is open, then change state with
			// policies not run again. Delete removes the asset without policy validation. Submit
			// and approve only change state; other events do nothing.
			if(when == WHEN_ASSET_ARCHIVE){
				AssetReviews assetReviews = AssetManager.getInstance().getAssetReviews(user, asset);
				// we only want to open if we don't have already in which case, we do nothing
				AssetReviews.OpenCloseReviewEntry[] openArchiveEntries = AssetReviews.getOpenEntries(assetReviews.getArchivedStateMetrics());
				if( openArchiveEntries == null || openArchiveEntries.length <= 0 ){
					ActivityManager.getInstance().recordActivity(276, null, asset, user, assetReviews.getCurrentReviewInstanceID(), "open", null );
				}
				processStateChange(asset, user, false, false);	
			}
			else if(when == WHEN_ASSET_RETIRE){
				AssetReviews assetReviews = AssetManager.getInstance().getAssetReviews(user, asset);
				// we only want to open if we don't have already in which case, we do nothing
				AssetReviews.OpenCloseReviewEntry[] openRetireEntries = AssetReviews.getOpenEntries(assetReviews.getRetireMetrics());
				if( openRetireEntries == null || openRetireEntries.length <= 0 ){
					ActivityManager.getInstance().recordActivity(275, null, asset, user, assetReviews.getCurrentReviewInstanceID(), "open", null );
				}
				processStateChange(asset, user, false, false);			
			}
			else if(when == WHEN_ASSET_DELETE){
				//Remove from enterprise
				AssetManager.getInstance().deleteWOPolicyValidation(user, asset);
			}
			else if(WHEN_ASSET_SUBMIT == when || WHEN_ASSET_APPROVE == when){
				processStateChange(asset, user, false, false);
			}
		}catch(IRepositoryAccess.AssetNotFoundException e) {
			logger.error(e.getMessage(), e);
		}catch(IRepositoryAccess.StateNotFoundException e){
			logger.error(e.getMessage(), e);
		}catch(IRepositoryAccess.AssetBusyException e){
			logger.error(e.getMessage(), e);
		}
	}

	public static void addToPendingPolicyQueue(PendingPolicyRequest request, int assetDBID) {
		JobQueueManager manager = JobQueueManager.getManager();
		
		JobQueueManager.SegmentedJobQ segmentJobQ = null;
		// Each asset has its own job segment, keyed by its database id.
		segmentJobQ = manager.getSegmentJobQ("status_pending_policy", Integer.toString(assetDBID), JobQueueManager.EMPTY_INITIALIZE);
		
		if (logger.isDebugEnabled())
			logger.debug("Adding request - "+request.getPolicyKey()+" to asset "+assetDBID);
		
		IRepositoryAccess.JobTime  run;
		// An empty interval defaults to 30 seconds.
		if(UtilitiesCommon.isEmptyString(request.getPendingExecutionInterval())){
			// if it's empty string, then give it default logic of 30 seconds
			run = new IRepositoryAccess.JobTime(30, IRepositoryAccess.JobTimeUnit.seconds);			
		} else {			
			PendingPolicyExecutionInterval pi = new PendingPolicyExecutionInterval(request.getPendingExecutionInterval());  

			long current = IRepositoryAccess.FACTORY.getInstance().getCurrentRepositoryTime().getTime();
			// The job never runs sooner than 30 seconds from now. For example, an interval whose
			// next run is now plus 5 seconds is scheduled at now plus 30 seconds, while now plus
			// 10 minutes is kept as is.
			run = new IRepositoryAccess.JobTime(new Timestamp(Math.max(pi.getNextRunAfter(current), current + 30*1000)));  
		}

		// The event is appended to the key, so the same policy pending for two events gets two
		// singleton jobs. A repeat for the same event overwrites the existing job's data.
		String policyKey = request.getPolicyKey()+"-"+request.getEvent();
		
		// A collision or a vanished job is retried by fetching or creating the job again. The loop
		// ends only once queueing succeeds.
		while(true) {
			IRepositoryAccess.Job policyJob;
			try {
				policyJob = segmentJobQ.getSingletonJob(policyKey);
			} catch(IRepositoryAccess.JobNotFoundException e) {
				policyJob = segmentJobQ.createEmptyJob(policyKey);
			}
	
			policyJob.setShortData(PENDING_POLICY_LEGACY);
			policyJob.setLongData(new com.ibm.ram.internal.common.util.Utilities.EncodeWriterRunnable("Write policy request", request));
	
			// A new job is queued as a singleton; an existing one is requeued with the new run
			// time.
			if(policyJob.isNew()) {
				policyJob.queueSingletonJob(run);
				break;
			} else {
				try{
					policyJob.queueJob(run);
					break;
				}catch(IRepositoryAccess.JobCollisionDetectedException | IRepositoryAccess.JobNotFoundException e){
					// retry
				}
			}
		}

		// The segment is synchronised once the job is queued.
		segmentJobQ.syncForce(JobQueueManager.EMPTY_INITIALIZE);
	}


	// applies the related asset types filter in the policy process
	private static void addRelatedAssetAccessors(ManifestAccessor manifestAccessor, IUser consoleAdmin, AssetPolicy policy, Map configurationValues) {
		//get all the configuration details
		ConfigurationDetails[] details = policy.getConfigurationDetails(Locale.getDefault());
		// For each relationship-type detail, the semicolon-separated string value is replaced by
		// an array of RelatedAssetAccessor. If there are no details or no related assets, the
		// method returns early and the string values stay as they are.
		if (details == null)
			//nothing to configure
			return;

		//get the relationships of the current asset
		List relatedAssets = manifestAccessor.getRelatedAssets();
		if (relatedAssets == null)
			//no relationship at all
			return;

		//find all the configure details which are relationship type
		for (int detailsCount = 0; detailsCount < details.length; detailsCount++) {
			if (!(details[detailsCount] instanceof RelationshipConfigurationDetails)) {
				//not relationship type
				continue;
			}

			//set the configuration value(String) to a string array
			Set relationshipTypes = new HashSet();
			String currentRelatedTypes = (String) configurationValues.get(details[detailsCount].getKey());
			if (currentRelatedTypes != null && currentRelatedTypes.length() > 0) {			        
				// For example, "a;b" gives the types a and b. Duplicates collapse in the set.
				String[] relationships = currentRelatedTypes.split(";");
				for (int relCount = 0; relCount < relationships.length; relCount++) {
					relationshipTypes.add(relationships[relCount]);
				}
			}

			List relationshipAccessors = new ArrayList();

			// do/while(false) is a block that break can leave when no types are configured. An
			// empty array is still stored below.
			do {		        	
				if (relationshipTypes.isEmpty()) {
					break;
				}
				//detect if the currnet configuration detail in related assets
				for (Iterator itr = relatedAssets.iterator(); itr.hasNext();) {
					RelatedAsset relatedAssetObj = (RelatedAsset) itr.next();
					//check each relationship type in the configuration
					if (relationshipTypes.contains(relatedAssetObj.getRelationshipType())) {			        					
						String relatedGuid = relatedAssetObj.getAssetId();
						String relatedVersion = relatedAssetObj.getAssetVersion();

						IAsset relatedAsset;
						try {
							// Related assets are fetched as the console admin. A missing one is
							// logged and skipped.
							relatedAsset = AssetManager.getInstance().getAsset(consoleAdmin, relatedGuid, relatedVersion, false);
						} catch (IRepositoryAccess.AssetNotFoundException e) {
							logger.error("Cannot fetch related asset for policy process: ", e);
							continue;
						}
						ManifestAccessor relatedManifestAccessor = relatedAsset.getManifestAccessor();
						ArtifactAccessor relatedArtifactAccessor = new RepositoryArtifactAccessor(relatedManifestAccessor, consoleAdmin, relatedAsset, null);

						relationshipAccessors.add(new RelatedAssetAccessor(relatedAssetObj.getRelationshipType(), relatedManifestAccessor, relatedArtifactAccessor) );
					}
				}

			} while (false);

			//if nothing found, we put an empty array for this relationship to configurationValues
			configurationValues.put(details[detailsCount].getKey(), relationshipAccessors.toArray(new RelatedAssetAccessor[relationshipAccessors.size()]));		        
		}
	}

	/**
	 * Folders are walked recursively. Leaf artifacts with no detail get a placeholder detail of -1
	 * and Timestamp(0); existing details are kept.
	 */
	private static void initArtifactDetails(ManifestBuilder builder, List artifactLevel){
		ArtifactAdapter artifactAdapter = builder.getArtifactAdapter();

		for(int i=0; i <artifactLevel.size(); i++) {
			Artifact artifact = (Artifact)artifactLevel.get(i);
			if(ManifestAccessor.isFolder(artifact)) {
				List children = artifact.getArtifact();
				initArtifactDetails(builder, children);
			} else {
				if(artifactAdapter.getArtifactDetail(artifact) == null){					
					//add artifact
					builder.addArtifactDetail(artifact, -1, new Timestamp(0));
				}
			}
		}
	}

	/**
	 * Sameness is IReviewProcess.equals.
	 */
	private boolean areReviewProcessesSame(IReviewProcess newReviewProcess, IReviewProcess currentReviewProcess){
		return newReviewProcess.equals(currentReviewProcess);
	}

	/**
	 * Returns if the state of this review is valid. There are several levels of being "valid". Right now,
	 * if the state is invalid a message is added to the message list received. An update could be made to
	 * prevent change of state.
	 *
	 * @param asset
	 *            the asset in question.
	 * @return any messages regarding the review process.
	 */
	public Message[] getValidationMessages(IAsset asset) {
		// Returns null, not an empty array, when there are no errors.
		Message[] messages = null;

		// check state to see if all the required fields are filled out for approval.
		ManifestBuilder bldr = asset.getManifestBuilder(0);
		ValidationManager validator;
		// The validator is built without a user, unlike the two-argument overload.
		bldr.setValidationManager(validator = new RepositoryValidationManager(null));
		// An empty map means the asset is valid.
		Map<String, Object> validatorMap = validator.validate();
		if (validatorMap.isEmpty()) {
			return messages;
		}

		List<Message> messagesList = new ArrayList<Message>();
		for (Object value : validatorMap.values()) {
			// Only array values are errors; Boolean and other entries are skipped. Each error
			// becomes a type 4 message.
			if (value == null || (value instanceof Boolean) || !value.getClass().isArray()) {
				continue;
			}

			ValidationError[] errors = (ValidationError[]) value;
			for (ValidationError error : errors) {
                messagesList.add(new Message(4, error.getErrorMessage()));
            }
		}

		if (messagesList.size() > 0) {
			messages = messagesList.toArray(new Message[messagesList.size()]);
		}
		return messages;
	}

	/**
	 * Returns the validation messages of the asset, validated in the context of the given user.
	 *
	 * @param asset
	 *            the asset in question.
	 * @param user
	 *            the user in question.
	 * @return any messages regarding the review process, or null if there are none.
	 */
	public Message[] getValidationMessages(IAsset asset, IUser user) {
		Message[] messages = null;

		ManifestBuilder bldr = asset.getManifestBuilder(0);
		ValidationManager validator;
		bldr.setValidationManager(validator = new RepositoryValidationManager(user, asset, null));
		Map validatorMap = validator.validate();
		// A null map is also treated as no errors.
		if (validatorMap == null || validatorMap.size() == 0) {
			return messages;
		}

		List messagesList = new ArrayList();
		for (Iterator itrErrors = validatorMap.values().iterator(); itrErrors.hasNext();) {
			Object value = itrErrors.next();
			if (value == null || (value instanceof Boolean) || !value.getClass().isArray()) {
				continue;
			}

			ValidationError[] errors = (ValidationError[]) value;
			for (int ecnt = 0; ecnt < errors.length; ecnt++) {
				messagesList.add(new Message(4, errors[ecnt].getErrorMessage()));
			}
		}

		if (messagesList.size() > 0) {
			messages = (Message[]) messagesList.toArray(new Message[messagesList.size()]);
		}
		return messages;
	}
	

	/**
	 * Returns if the asset's state is valid. These are the three possible elements:
	 * Required artifact constraints have not been met, Required fields in the meta data
	 * have not been met, or if a bad asset has been imported.
	 *
	 * @param asset
	 *            the asset in question.
     * @return true if the asset is valid, false otherwise.
	 */
	public boolean isValidForReview(IAsset asset) {
    	// check state to see if all the required fields are filled out for approval.
	    boolean retVal = true;

	    // Only artifact constraint errors and field errors make the asset invalid; other
	    // validation keys are ignored.
	    ManifestBuilder bldr = asset.getManifestBuilder(0);
		ValidationManager validator;
		bldr.setValidationManager(validator = new RepositoryValidationManager(null));

	    Map<String, Object> validatorMap = validator.validate();
	    if(!validatorMap.isEmpty()){
	        //Checks For Artifact Constraints

	        ArtifactConstraintValidationError[] artifactErrors = (ArtifactConstraintValidationError[]) validatorMap.get("artifact_constraints_errors");
	        FieldValidationError[] fieldErrors = (FieldValidationError[]) validatorMap.get("field_errors");

	        if(artifactErrors != null && retVal){
	            retVal = false;
	        }
	        if(fieldErrors != null && retVal){
	            retVal = false;
	        }

	    }

	    return retVal;
    }

	private State primGetNextState(State currentState, IAsset assetInfo, IUser user, IReviewProcess rp, AssetReviews assetReviews) throws IRepositoryAccess.AssetNotFoundException {
		State nextState = currentState;
		String currentStateName = currentState.getName();
		boolean validAsset = true;
		// Validity is judged in the user's context. An asset is still only sent to Draft below
		// when isValidForReview also fails.
		Message messages[] = getInstance().getValidationMessages(assetInfo, user);
		if(messages != null) {
			for(int mc=0;mc<messages.length;mc++) {
				// 4 is the error message type
				if(4 == messages[mc].getType()) {
					validAsset = false;
					break;
				}
			}
		}

		// Each branch handles the open requests for one state. A state with no request stays as it
		// is.
		if(STATE_NAME_DRAFT.equals(currentStateName)) {
			// check to see if we have any draft requests.
			AssetReviews.OpenCloseReviewEntry[] openDraftEntries = AssetReviews.getOpenEntries(assetReviews.getDraftStateMetrics());
			if(openDraftEntries != null && openDraftEntries.length > 0) {
				nextState = getStateNamed(STATE_NAME_DRAFT);
				// mark all existing requests so we don't use them later
				AssetReviews.closeOpenEntries(openDraftEntries);
				//We have canceled out of review process, end this review.
				long currentReviewInstance = assetReviews.getCurrentReviewInstanceID();
				// Cancelling out of Draft ends the review and deletes the current review instance
				// activity.
				if(currentReviewInstance != -1) {
					Utilities.endReview(assetInfo, rp, currentReviewInstance);
					ActivityManager.getInstance().deleteActivity(currentReviewInstance);
				}
			} else {

				//check if ASIS was requested

				boolean asisSatisfied = false;

				boolean asisRequestMade = false;
				AssetReviews.OpenCloseReviewEntry[] openUserAndAdminASISMetrics = assetReviews.getOpenUserAndAdminASISMetrics();
				if(openUserAndAdminASISMetrics[0] != null) {
					asisRequestMade = true;
				}
				if(openUserAndAdminASISMetrics[0] != null || openUserAndAdminASISMetrics[1] != null) {
					// the current user didn't request an ASIS or the admin did so check the ASIS configuration
					ASISReviewConfiguration asisConfig = getASISReviewConfiguration(assetInfo.getGroup());
					// If admin approval is required, only the admin entry satisfies ASIS;
					// otherwise either entry does.
					if(asisConfig.isAdminApprovalRequired()) {
						if(openUserAndAdminASISMetrics[1] != null) {
							// if there is an admin approved metric, then we are good to go.
							asisSatisfied = true;
						}
					} else {
						if(openUserAndAdminASISMetrics[0] != null || openUserAndAdminASISMetrics[1] != null) {
							// if there is either a user or admin metric then we are good to go
							asisSatisfied = true;
						}
					}
				}


				// With no review process and no ASIS, the asset stays Draft unless it is valid and
				// has an open submit-for-approval request. All open requests are closed.
				if( rp == null && !asisRequestMade && !asisSatisfied) {

					nextState = getStateNamed(STATE_NAME_DRAFT);

					if(validAsset) {
						AssetReviews.OpenCloseReviewEntry[] entries = assetReviews.getSubmitForApprovalMetrics();
						//Check to see if we have any approval request.
						if(entries != null) {
							for(int ec=0;ec<entries.length;ec++) {
								if(entries[ec].isOpen()) {
									nextState = getStateNamed(STATE_NAME_APPROVED);
									// lets close
									AssetReviews.closeReviewMetric(entries[ec]);
								}
							}
						}
					}
				} else if(asisSatisfied) {
					// asis satisfied (for either user or admin)

					nextState = getStateNamed(STATE_NAME_ASIS);
					// mark all existing requests so we don't use them later
					AssetReviews.closeOpenEntries(assetReviews.getASISStateMetrics());
					//Remove log entries (not needed now)
					long currentReviewInstance = assetReviews.getCurrentReviewInstanceID();
					if(currentReviewInstance != -1) {
						//Delete ASIS activities, no need to keep those for now.
						ActivityManager.getInstance().deleteActivity(currentReviewInstance);
					}
				} else if(!asisRequestMade) {
					if(!validAsset && !isValidForReview(assetInfo)) {
						nextState = getStateNamed(STATE_NAME_DRAFT);
					} else {
						nextState = rp.getNextState(currentState, assetInfo, assetReviews);
					}
				} else if(asisRequestMade) {

					// An ASIS request still waiting for approval emails the group admins and
					// deletes the review instance activity. The state is unchanged.
					IUserInformation[] groupAdmins = com.ibm.ram.repository.security.SecurityManager.getManager().getGroupAdminUsers(assetInfo.getGroup());
					if(groupAdmins != null) {
						MailUtilities.sendAdminsASISEmail(user, assetInfo, groupAdmins);
					}
					//Remove log entries (not needed now)
					long currentReviewInstance = assetReviews.getCurrentReviewInstanceID();
					if(currentReviewInstance != -1) {
						//Delete ASIS activities, no need to keep those for now.
						ActivityManager.getInstance().deleteActivity(currentReviewInstance);
					}					
				}
			}

		} else if(STATE_NAME_APPROVED.equals(currentStateName)) {

			// we are approved. we could have the options to go to a "pending retirement", "pending archival" state or get into a "force draft" change
			AssetReviews.OpenCloseReviewEntry[] openRetireEntries = AssetReviews.getOpenEntries(assetReviews.getRetireMetrics());
			if(openRetireEntries != null && openRetireEntries.length > 0) {
				if(Utilities.isAssetRetireable(assetInfo)) {
					nextState = getStateNamed(STATE_NAME_RETIRED);
				}else{
					stateChangeMessages.add(new Message(4,CoreMessages.getString("errorMessage_unable_retire_asset_dependency")));
				}
				// Requests are closed whether or not the asset could be retired, so a refused
				// retire must be requested again.
				AssetReviews.closeOpenEntries(openRetireEntries);
			}

		} else if(STATE_NAME_RETIRED.equals(currentStateName)) {

			// we are retired. we couold have the need to move into a pending archival state
			AssetReviews.OpenCloseReviewEntry[] archiveRequests = AssetReviews.getOpenEntries(assetReviews.getArchivedStateMetrics());
			// An archive request is checked before a draft request.
			if(archiveRequests != null && archiveRequests.length > 0) {
				if(Utilities.isAssetArchiveable(assetInfo)){
					nextState = getStateNamed(STATE_NAME_ARCHIVED);
				}else{
					stateChangeMessages.add(new Message(4,CoreMessages.getString("errorMessage_unable_archive_asset_dependency")));
				}
				AssetReviews.closeOpenEntries(archiveRequests);
			} else {
				// there is a chance that we have a request that will move this back to draft
				AssetReviews.OpenCloseReviewEntry[] saveDraftRequests = AssetReviews.getOpenEntries(assetReviews.getDraftStateMetrics());
				if(saveDraftRequests != null && saveDraftRequests.length > 0) {
					nextState = getStateNamed(STATE_NAME_DRAFT);
					AssetReviews.closeOpenEntries(saveDraftRequests);
				}
			}

		} else if(STATE_NAME_ASIS.equals(currentStateName)) {

			// we are as is; we could have the option to go to a retired state

			// let's make sure that we don't have a "save as draft" request which will invalidate the other operations
			AssetReviews.OpenCloseReviewEntry[] saveDraftRequests = AssetReviews.getOpenEntries(assetReviews.getDraftStateMetrics());
			// A draft request takes precedence over a retire request.
			if(saveDraftRequests != null && saveDraftRequests.length > 0) {
				nextState = getStateNamed(STATE_NAME_DRAFT);
				AssetReviews.closeOpenEntries(saveDraftRequests);
			} else {

				AssetReviews.OpenCloseReviewEntry[] openRetireEntries = AssetReviews.getOpenEntries(assetReviews.getRetireMetrics());
				if(openRetireEntries != null && openRetireEntries.length > 0) {
					if(Utilities.isAssetRetireable(assetInfo)){
						nextState = getStateNamed(STATE_NAME_RETIRED);
					}else{
						stateChangeMessages.add(new Message(4,CoreMessages.getString("errorMessage_unable_retire_asset_dependency")));
					}
					AssetReviews.closeOpenEntries(openRetireEntries);
				}

			}

		} else if(STATE_NAME_ARCHIVED.equals(currentStateName)) {
			// we are archived. the only thing we can do right now is move to unarchive...ie...retired
			AssetReviews.OpenCloseReviewEntry[] openRetireEntries = AssetReviews.getOpenEntries(assetReviews.getRetireMetrics());
			// An archived asset goes to Retired without the retireable check.
			if(openRetireEntries != null && openRetireEntries.length > 0) {
				nextState = getStateNamed(STATE_NAME_RETIRED);
				AssetReviews.closeOpenEntries(openRetireEntries);
			}

		} else if(rp != null) {
			if(!validAsset && !isValidForReview(assetInfo)) {
				nextState = getStateNamed(STATE_NAME_DRAFT);
			} else {
				nextState = rp.getNextState(currentState, assetInfo, assetReviews);
			}
		} else {
			// With no review process outside Draft, the asset becomes Approved if valid and Draft
			// otherwise.
			logger.warn("The asset: " + assetInfo.getName() + " was in a non draft state and had a null review process.");
			if(validAsset){
				nextState = getStateNamed(STATE_NAME_APPROVED);
			}else{
				nextState = getStateNamed(STATE_NAME_DRAFT);
			}
		}
		return nextState;
	}

	/**
	 * Returns the single state associated with the given state name.
	 *
	 * @param stateName
	 *            the name of the state to get.
	 * @return the single state associated with the given state name.
	 */
	public static State getStateNamed(String stateName) {
		if(stateName != null) {
			try {
				// States are looked up under the legacy workflow id. A null or unknown name
				// returns null without logging.
				RAMDataRoot stateRoot = IRepositoryAccess.FACTORY.getInstance().getAssetState(com.ibm.ram.defaultprofile.util.Utilities.formStateWorkflowId(com.ibm.ram.defaultprofile.util.Utilities.LEGACY_WFID, stateName));
				return (State) stateRoot.getStates().get(0);
			} catch(IRepositoryAccess.StateNotFoundException e) {
				//do not log when not found
			}
		}

		return null;
	}

	/**
	 * Starts a review for a given user and asset.
	 *
	 * @param user
	 *            the user wishing to start the review.
	 * @param asset
	 *            the asset to review.
	 * @param review
	 *            the review for the asset.
	 * @return true
	 */
	public static boolean reviewBoarderStartReview(IUser user, IAsset asset, String review) throws IRepositoryAccess.AssetNotFoundException {
		boolean done = false;
		// Returns false when the user may not review. Metric 270 here and 271 in the evaluate
		// method select the branch in reviewBoarderReviewAsset.
		if(Utilities.canReviewBoarderReview(user, asset)) {
			done = reviewBoarderReviewAsset(user, asset, review, null, 270);
		}
		return done;
	}

	/**
	 * Evaluates a review for a given user and asset.
	 *
	 * @param user
	 *            the user wishing to evaluate the review.
	 * @param asset
	 *            the asset to review.
	 * @param review
	 *            the review for the asset.
	 * @return true
	 */
	public static boolean reviewBoarderEvaluateReview(IUser user, IAsset asset, String review, String comment) throws IRepositoryAccess.AssetNotFoundException {
		boolean done = false;
		if(Utilities.canReviewBoarderReview(user, asset)) {
			done = reviewBoarderReviewAsset(user, asset, review, new ParallelWriterReader.StringWriterRunnable("Writing review comment", comment), 271);
		}
		return done;
	}

	/**
	 * Review an asset with the given user.
	 *
	 * @param user
	 *            the user wishing to review the asset.
	 * @param asset
	 *            the asset to review.
	 * @param review
	 *            the review for the asset.
	 * @param rg
	 *            the review group.
	 * @return true
	 */
	public static boolean reviewerReviewAsset(IUser user, IAsset asset, ParallelWriterReader.WriterRunnable review, AbstractReviewGroup rg) throws IRepositoryAccess.AssetNotFoundException {
		boolean done = false;
		if(Utilities.canReviewerReview(user, asset)) {
			// check for an existing review.
			AssetReviews assetReviews = AssetManager.getInstance().getAssetReviews(user, asset);
			AssetReviews.AssetReview[] userAssetReviews = assetReviews.getUserReview(user);

			// now let's see if we have a matching review in this group.
			RAMDefaultReviewProcess.Review[] userReviews = RAMDefaultReviewProcess.getReview(assetReviews, user);

			AssetReviews.AssetReview existingReview = null;
			// Reviews are paired by index, so an existing review is looked for only when both
			// lists have the same length.
			if(userReviews != null && userReviews.length == userAssetReviews.length) {
				RAMDefaultReviewProcess.Review r = Utilities.getReviewInGroup(userReviews, rg, asset.getStateStr());
				if(r != null) {
					for(int irc=0;irc<userReviews.length;irc++) {
						// The match is by identity against the review returned for the group.
						if(r == userReviews[irc]) {
							// matches!
							existingReview = userAssetReviews[irc];
							break;
						}
					}
				}
			}
			// Metric 280 is recorded under the current instance. reviewAsset throws
			// IllegalStateException if there is none.
			done = reviewAsset(existingReview, user, asset, null, review, 280, assetReviews.getCurrentReviewInstanceID());


			//Put all assets into an index queue for processing
			IRepositoryAccess.FACTORY.getInstance().markAssetDirty(((IInternalAsset) asset).getDbId());
		}
		return done;
	}

	/**
	 * Saves an asset as a draft.
	 *
	 * @param user
	 *            the user wishing to re-save an asset.
	 * @param asset
	 *            the asset to save.
	 * @return true
	 */
	public static boolean reviewSaveAsDraft(IUser user, IAsset asset) throws IRepositoryAccess.AssetNotFoundException {
		boolean done = false;
		if(AssetManager.getInstance().canUpdate(user, asset)) {
			AssetReviews assetReviews = AssetManager.getInstance().getAssetReviews(user, asset);

			// check to see if we have a metric
			boolean openSaveAsDraftMetric = false;
			AssetReviews.OpenCloseReviewEntry[] metricEntries = assetReviews.getDraftStateMetrics();
			if(metricEntries != null) {
				for(int mec=0;mec<metricEntries.length;mec++) {
					if(metricEntries[mec].isOpen()) {
						openSaveAsDraftMetric = true;
						break;
					}
				}
			}

			// An open draft request is reused, so repeated calls record at most one.
			if(openSaveAsDraftMetric) {
				done = true;
			} else {
				ActivityManager.getInstance().recordActivity(273, null, asset, user, assetReviews.getCurrentReviewInstanceID(), "open", null);
				done = true;
			}
		}
		return done;
	}

	/**
	 * Requests that the given asset be made available as is.
	 *
	 * @param user
	 *            the user making the request.
	 * @param asset
	 *            the asset in question.
	 * @return true or false.
	 */
	public static boolean reviewProvideASIS(IUser user, IAsset asset) throws IRepositoryAccess.AssetNotFoundException {
		boolean done = false;
		if(user.isEntitled(asset, Entitlement.UPDATE_ASSET_LITERAL)) {
			AssetReviews assetReviews = AssetManager.getInstance().getAssetReviews(user, asset);

			// check to see if we have a metric
			boolean asisRequestFromUserFound = false;
			AssetReviews.OpenCloseReviewEntry[] openUserAndAdminASISMetrics = assetReviews.getOpenUserAndAdminASISMetrics();
			if(openUserAndAdminASISMetrics != null) {
				for(int oec=0;oec<openUserAndAdminASISMetrics.length;oec++) {
					// Only the caller's own open request is reused; another user's request does
					// not stop a new one.
					if(openUserAndAdminASISMetrics[oec] != null && openUserAndAdminASISMetrics[oec].getUser().getUid().equals(user.getUid())) {
						asisRequestFromUserFound = true;
						break;
					}
				}
			}

			if(asisRequestFromUserFound) {
				done = true;
			} else {
				// Metric 272 equals SUBMIT_REVIEW_OPTION_ASIS.
				ActivityManager.getInstance().recordActivity(272, null, asset, user, assetReviews.getCurrentReviewInstanceID(), "open", null);
				done = true;
			}

			if(done) {
				IRepositoryAccess.FACTORY.getInstance().markAssetDirty(((IInternalAsset) asset).getDbId());
			}
		}

		return done;
	}

	/**
	 * Submits a review for approval.
	 *
	 * @param user
	 *            the user wishing to submit the review for approval.
	 * @param asset
	 *            the asset in question.
	 * @return true or false.
	 */
	public static boolean reviewSubmitForApproval(IUser user, IAsset asset) throws IRepositoryAccess.AssetNotFoundException {
		boolean done = false;
		if(user.isEntitled(asset, Entitlement.UPDATE_ASSET_LITERAL)) {
			// Open ASIS requests are closed first, so submitting supersedes them.
			AssetReviews assetReviews = AssetManager.getInstance().getAssetReviews(user, asset);

			// lets close all asis requests first.
			AssetReviews.closeOpenEntries(assetReviews.getASISStateMetrics());
			// check to see if we have a metric
			AssetReviews.OpenCloseReviewEntry[] openSubmitEntries = AssetReviews.getOpenEntries(assetReviews.getSubmitForApprovalMetrics());
			if(openSubmitEntries != null && openSubmitEntries.length > 0) {
				done = true;
			} else {
				// Metric 274 equals SUBMIT_REVIEW_OPTION_REVIEW_PROCESS.
				ActivityManager.getInstance().recordActivity(274, null, asset, user, assetReviews.getCurrentReviewInstanceID(), "open", null);
				done = true;
			}
		}
		return done;
	}

	/**
	 * Archives an asset
	 *
	 * @param user
	 *            the user wishing to archive this asset.
	 * @param asset
	 *            the asset in question.
	 * @return true or false.
	 */
	private boolean reviewArchiveAsset(IUser user, IAsset asset) throws IRepositoryAccess.AssetNotFoundException {
		boolean archiveProcessStarted = false;

		AssetManager assetManager = AssetManager.getInstance();
		assetManager.assertArchive(user, asset);

		// Archive policies run before the request is recorded; if they fail, no request is opened.
		boolean[] result = runPolicyProcesses(asset, user, WHEN_ASSET_ARCHIVE);
		boolean policiesFailed = result[0];
		if(!policiesFailed){
			AssetReviews assetReviews = assetManager.getAssetReviews(user, asset);

			// we only want to open if we don't have already in which case, we do nothing
			AssetReviews.OpenCloseReviewEntry[] openArchiveEntries = AssetReviews.getOpenEntries(assetReviews.getArchivedStateMetrics());
			if( openArchiveEntries == null || openArchiveEntries.length <= 0 ){
				ActivityManager.getInstance().recordActivity(276, null, asset, user, assetReviews.getCurrentReviewInstanceID(), "open", null );
			}
			archiveProcessStarted = true;
		}else{
			archiveProcessStarted = false;
		}

		return archiveProcessStarted;
	}

	/**
	 * Retires an asset
	 *
	 * @param user
	 *            the user wishing to retire this asset.
	 * @param asset
	 *            the asset in question.
	 * @return true or false.
	 */
	private boolean reviewRetireAsset(IUser user, IAsset asset) throws IRepositoryAccess.AssetNotFoundException {
		boolean retireProcessStarted = false;

		AssetManager assetManager = AssetManager.getInstance();
		assetManager.assertRetire(user, asset);

		boolean[] result = runPolicyProcesses(asset, user, WHEN_ASSET_RETIRE);
		boolean policiesFailed = result[0];
		if(!policiesFailed){
			AssetReviews assetReviews = assetManager.getAssetReviews(user, asset);

			// we only want to open if we don't have already in which case, we do nothing
			AssetReviews.OpenCloseReviewEntry[] openRetireEntries = AssetReviews.getOpenEntries(assetReviews.getRetireMetrics());
			if( openRetireEntries == null || openRetireEntries.length <= 0 ){
				ActivityManager.getInstance().recordActivity(275, null, asset, user, assetReviews.getCurrentReviewInstanceID(), "open", null );
			}
			retireProcessStarted = true;
		}else{
			retireProcessStarted = false;
		}

		return retireProcessStarted;
	}


	public Message[] retireAsset(IUser user, IAsset asset) throws IRepositoryAccess.AssetNotFoundException, IRepositoryAccess.AssetLockedException{
		if( reviewRetireAsset(user, asset) ){
			// A fresh instance is used so the returned messages come only from this state change.
			ReviewManager reviewManager = ReviewManager.getInstance();
			reviewManager.processStateChange(asset, user);

			return reviewManager.getStateChangeMessages();
		}else{
			return new Message[]{new Message(4, CoreMessages.getString("errorMessage_unable_retire_asset_policy"))};
		}
	}

	public boolean reviewPublishAsset(IAsset asset, IUser user) throws IRepositoryAccess.AssetNotFoundException {
		// Returns true when policies failed.
		boolean[] result = runPolicyProcesses(asset, user, WHEN_ASSET_PUBLISH);
		boolean policiesFailed = result[0];
		return policiesFailed;
	}


	public Message[] archiveAsset(IUser user, IAsset asset) throws IRepositoryAccess.AssetNotFoundException ,IRepositoryAccess.AssetLockedException {
		if( reviewArchiveAsset(user, asset) ){
			ReviewManager reviewManager = ReviewManager.getInstance();
			reviewManager.processStateChange(asset, user);

			return reviewManager.getStateChangeMessages();
		} else {
			return new Message[]{new Message(4, CoreMessages.getString("errorMessage_unable_archive_asset_policy"))};
		}
	}
	
	public Message[] deleteAsset(IUser user, IAsset asset) throws IRepositoryAccess.AssetNotFoundException ,IRepositoryAccess.AssetBusyException {
		// A message is returned when delete policies failed. This method does not delete the
		// asset.
		if( reviewDeleteAsset(user, asset) ){
			return new Message[]{new Message(4, CoreMessages.getString("errorMessage_unable_delete_asset_policy"))};
		}else{
			return new Message[0];
		}
	}


	private boolean reviewDeleteAsset(IUser user, IAsset asset) throws IRepositoryAccess.AssetNotFoundException {
		AssetManager assetManager = AssetManager.getInstance();
		assetManager.assertDelete(user, asset);
		boolean[] result = runPolicyProcesses(asset, user, WHEN_ASSET_DELETE);
		boolean policiesFailed = result[0];
		return policiesFailed;
	}

	private static boolean reviewBoarderReviewAsset(IUser user, IAsset asset, String review, ParallelWriterReader.WriterRunnable comment, int metricType) throws IRepositoryAccess.AssetNotFoundException {
		AssetReviews reviews = AssetManager.getInstance().getAssetReviews(user, asset);
		AssetReviews.AssetReview existingReview = null;
		// An evaluation is matched per user within the current instance. A start review is a
		// single entry per instance for any user.
		if(metricType == 271) {
			List rbEvalsList = reviews.getReviewBoardEvaluations(reviews.getCurrentReviewInstanceID());
			if(rbEvalsList != null && rbEvalsList.size() > 0) {
				for(int ec=0;ec<rbEvalsList.size();ec++) {
					AssetReviews.AssetReview r = (AssetReviews.AssetReview) rbEvalsList.get(ec);
					if(user.getUid().equals(r.getUser().getUid())) {
						existingReview = r;
						break;
					}
				}
			}
		} else if (metricType == 270) {
			existingReview = reviews.getReviewBoardStartReview(reviews.getCurrentReviewInstanceID());
		}
		long instance = reviews.getCurrentReviewInstanceID();
		return reviewAsset(existingReview, user, asset, review, comment, metricType, instance);
	}

	/**
	 * Reads reminder metrics and sends out email to owners, reviewers, or review board members
	 * @throws JobCollisionDetectedException 
	 * @throws JobNotFoundException 
	 */
	public static void processReminders(IRepositoryAccess.Job job) throws IRepositoryAccess.JobCollisionDetectedException, IRepositoryAccess.JobNotFoundException{
		ReviewCronHandler.notifyAllReviewProcesses(job);
	}


	private static boolean reviewAsset(AssetReviews.AssetReview existingReview, IUser user, IAsset asset, String review, ParallelWriterReader.WriterRunnable longReview, int metricType, long instance) throws IRepositoryAccess.AssetNotFoundException {

		// -1 means no review instance has been started.
		if(instance == -1) {
			// shouldn't happen
			throw new IllegalStateException("Cannot submit review without review process being started");
		}

		// An existing review is updated in place with a reset timestamp instead of recording a new
		// one.
		if(existingReview != null) {
			// update existing review
			ActivityManager.UpdateMetricFields upm = new ActivityManager.UpdateMetricFields(existingReview.getMetricID());
			upm.resetTimestamp();
			upm.setStringData(review);
			upm.setLongStringData(longReview);
			ActivityManager.getInstance().updateActivity(upm);
		} else {
			// submit new review with the given instance id
			ActivityManager.getInstance().recordActivity(metricType, null, asset, user, instance, review, longReview);
		}

		return true;
	}

	/**
	 * The negative values and 9999 cannot collide with the metric-type values 272 and 274.
	 */
	public static final int SUBMIT_REVIEW_FORCE_APPROVED = -2;
	public static final int SUBMIT_REVIEW_FORCE_AS_IS = -3;
	public static final int SUBMIT_REVIEW_OPTION_NOOP = -1;
	public static final int SUBMIT_REVIEW_OPTION_ASIS = 272;
	public static final int SUBMIT_REVIEW_OPTION_REVIEW_PROCESS = 274;

	public static final int SUBMIT_REVIEW_OPTION_SELECT_OPTION = 9999;

	public static String getSubmitReviewOptionDescription(int option) {
		switch(option) {
		case SUBMIT_REVIEW_OPTION_ASIS:
			return CoreMessages.getString("dialog_submit_review_asis");
		case SUBMIT_REVIEW_OPTION_REVIEW_PROCESS:
			return CoreMessages.getString("dialog_submit_review_reviewProcess");
		case SUBMIT_REVIEW_OPTION_SELECT_OPTION:
			return CoreMessages.getString("dialog_submit_review_selectOption");
		}
		// Options without a description, including the force and no-op values, return null.
		return null;
	}

	public int[] getSubmitReviewOptions(ManifestAccessor manifest, ResourceGroup group, AssetType at, IUser user, IAsset originalAsset) {
		// null means no choice is offered.
		int[] options = null;

		IReviewProcess currentReviewProcess = null;
		if(originalAsset != null) {
			try {
				currentReviewProcess = getReviewProcess(originalAsset, user);
			} catch (IRepositoryAccess.AssetNotFoundException e) {
				currentReviewProcess = null;
			}
		}
		IReviewProcess newReviewProcess = getReviewProcess(null, manifest, group, at);

		if(currentReviewProcess == null){
			if(newReviewProcess != null){
				options = new int[]{SUBMIT_REVIEW_OPTION_ASIS, SUBMIT_REVIEW_OPTION_REVIEW_PROCESS};
			}
		}else{
//			there is a current review process
//	 		check to see if this review process is the same as the current review process.
			if(newReviewProcess != null){
				if(areReviewProcessesSame(newReviewProcess, currentReviewProcess)){
					// With the same process, the choice is offered only for a manifest in Draft or
					// a builder that needs a new version.
					if(getStateNamed(STATE_NAME_DRAFT).getName().equals(manifest.getState())){
						options = new int[]{SUBMIT_REVIEW_OPTION_ASIS, SUBMIT_REVIEW_OPTION_REVIEW_PROCESS};
					}else{
						if(manifest instanceof ManifestBuilder) {
							if(((ManifestBuilder)manifest).getNewVersionRequired()) {
								options = new int[]{SUBMIT_REVIEW_OPTION_ASIS, SUBMIT_REVIEW_OPTION_REVIEW_PROCESS};
							}
						}
					}
				}else{
					options = new int[]{SUBMIT_REVIEW_OPTION_ASIS, SUBMIT_REVIEW_OPTION_REVIEW_PROCESS};
				}
			}
		}

		return options;
	}

	public Message[] getStateChangeMessages(){
		if(stateChangeMessages != null){
			return (Message[])stateChangeMessages.toArray(new Message[stateChangeMessages.size()]);
		}else{
			return null;
		}
	}

	public void expireOldAssets(IUserInformation requestingUser) throws IRepositoryAccess.AssetNotFoundException, IRepositoryAccess.DeadlockException, IRepositoryAccess.CollisionDetectedException, IRepositoryAccess.UserNotFoundException {
		IUser consoleAdmin = requestingUser instanceof IUser ? (IUser)requestingUser : com.ibm.ram.repository.security.SecurityManager.getManager().getUser(requestingUser.getUid());
		// Expiring assets requires the admin entitlement on the console group.
		consoleAdmin.assertEntitled(com.ibm.ram.repository.security.SecurityManager.getManager().getConsoleGroup(),Entitlement.ADMIN_LITERAL);

		IRepositoryAccess repAccess = IRepositoryAccess.FACTORY.getInstance();
		long now = repAccess.getCurrentRepositoryTime().getTime();
		// 150 is the expiration date metric
		ClosableIterator<IRepositoryAccess.MetricsQueryResult> itr = repAccess.getMetricsQueryIterator(null, new Timestamp(now), false, true, new int[]{150});
		// Asset ids and metric ids are kept at matching indexes.
		List<Integer> assetsToExpire = new ArrayList<Integer>();
		List<Long> assetsToExpireMetricIds = new ArrayList<Long>();
		try {
			while(itr.hasNext()) {
				IRepositoryAccess.MetricsQueryResult qresult = itr.next();
				int id = qresult.getAssetID();
				assetsToExpire.add(Integer.valueOf(id));
				assetsToExpireMetricIds.add(Long.valueOf(qresult.getMetricId()));
			}
		} finally {
			itr.close();
		}
		for(int i=0;i<assetsToExpire.size();i++) {
			int id = assetsToExpire.get(i).intValue();
			long metricId = assetsToExpireMetricIds.get(i).longValue();
			RAMDataRoot root = repAccess.getAssetForId(id);
			RAMAsset asset = new RAMAsset((Asset_sdo)root.getAssets().get(0));

			// An expired asset gets a save-as-draft request and a state change. Its metric is
			// deleted only after that succeeds, so a locked asset is retried on the next run.
			if(ReviewManager.reviewSaveAsDraft(consoleAdmin, asset)){
				try {
					ReviewManager.getInstance().processStateChange(asset, consoleAdmin);
					ActivityManager.getInstance().deleteActivity(metricId);
				} catch(IRepositoryAccess.AssetLockedException e) {
					logger.warn("Could not expire asset because: "+e.getMessage());
				}
			}
		}



		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(now);
		// Assets that expire within the next two weeks are notified. For example, at day 0 a
		// metric due at day 10 is included and one due at day 20 is not.
		cal.add(Calendar.WEEK_OF_MONTH, 2);

		itr = repAccess.getMetricsQueryIterator(new Timestamp(now), new Timestamp(cal.getTimeInMillis()), false, true, new int[]{150});
		assetsToExpire.clear();
		assetsToExpireMetricIds.clear();
		List<Integer> assetsToExpireOCCCounts = new ArrayList<Integer>();
		try {
			while(itr.hasNext()) {
				IRepositoryAccess.MetricsQueryResult qresult = itr.next();
				int id = qresult.getAssetID();
				String hasNotified = qresult.getStringData();
				// A non-empty string data marks an asset already notified, so each expiration is
				// announced once.
				if(hasNotified == null || hasNotified.equals("")) { // haven't notified yet
					assetsToExpire.add(Integer.valueOf(id));
					assetsToExpireMetricIds.add(Long.valueOf(qresult.getMetricId()));
					assetsToExpireOCCCounts.add(Integer.valueOf(qresult.getCollisionCount()));
				}
			}
		} finally {
			itr.close();
		}
		for(int i=0;i<assetsToExpire.size();i++) {

			// notify
			int id = assetsToExpire.get(i).intValue();
			int occCount = assetsToExpireOCCCounts.get(i).intValue();
			long metricId = assetsToExpireMetricIds.get(i).longValue();
			RAMDataRoot root = repAccess.getAssetForId(id);
			RAMAsset asset = new RAMAsset((Asset_sdo)root.getAssets().get(0));

			// The update carries the collision count read above. If another run marked the metric
			// first, the update fails and no second notification is recorded.
			ActivityManager.UpdateMetricFields upm = new ActivityManager.UpdateMetricFields(metricId, occCount);
			upm.setStringData("NOTIFIED");
			try {
				repAccess.updateMetricWithCollision(upm);
				IUser user = null;
				if(requestingUser != null && requestingUser instanceof IUser) {
					user = (IUser)requestingUser;
				}
				ActivityManager.getInstance().recordActivity(151, null, asset, user, -1, null, null);

			} catch(IRepositoryAccess.CollisionDetectedException e) {
				logger.debug("Failed to update expiration metric for assset "+asset.getName()+"["+ asset.getVersion()+ "]");
			}
		}
	}

	public void runTimerPolicies(JobStatus jobStatus, int policyCnt, Logger loggerTimer) throws IRepositoryAccess.AssetNotFoundException, IRepositoryAccess.DeadlockException, IRepositoryAccess.CollisionDetectedException, IRepositoryAccess.UserNotFoundException, IRepositoryAccess.AssetLockedException {
		IRepositoryAccess repAccess = IRepositoryAccess.FACTORY.getInstance();
		// 281 is the policy timer metric
		ClosableIterator<IRepositoryAccess.MetricsQueryResult> itr = repAccess.getMetricsQueryIterator(null, new Timestamp(repAccess.getCurrentRepositoryTime().getTime()), false, true, new int[]{281});

		IUser consoleAdmin = com.ibm.ram.repository.security.SecurityManager.getManager().getUser("ram.repositoryprocess");
		Map<Integer, List<long[]>> assetsToValidate = new HashMap<Integer, List<long[]>>();
		//Get Metrics for all assets with a timer
		try {
			while(itr.hasNext()) {
				IRepositoryAccess.MetricsQueryResult qresult = itr.next();
				Integer id =qresult.getAssetID();
				List<long[]> assetsToValidateMetrics = assetsToValidate.get(id);
				if(assetsToValidateMetrics == null){
					assetsToValidateMetrics = new ArrayList<long[]>();
					assetsToValidate.put(id, assetsToValidateMetrics);
				}
				// Each entry is {metric id, policy process id}, the id recorded by
				// runPolicyProcesses as number data.
				assetsToValidateMetrics.add(new long[]{qresult.getMetricId(), qresult.getNumberData()});
			}
		} finally {
			itr.close();
		}

		for(Map.Entry<Integer, List<long[]>> entry : assetsToValidate.entrySet()){
			Integer assetID = entry.getKey();

			RAMDataRoot root = repAccess.getAssetForId(assetID.intValue());
			RAMAsset asset = new RAMAsset((Asset_sdo)root.getAssets().get(0));

			// Assets not in Approved are skipped, and their due metrics are left in place.
			if(!STATE_NAME_APPROVED.equals(asset.getStateStr())){
				//Validate the asset if it is in an appropriate state
				continue;
			}

			boolean policiesFailed = false;
			List<long[]> metricList = entry.getValue();
			for(int i=0; i<metricList.size(); i++){
				long[] metric = metricList.get(i);
				long metricId = metric[0];
				int reviewProcessId = (int)metric[1];

				if (loggerTimer.isDebugEnabled()) loggerTimer.debug("Running legacy timer policy " + reviewProcessId +" for asset " + asset.getDbId());
				policiesFailed |=  runTimedPolicyProcess( asset,consoleAdmin,metricId,reviewProcessId);
				// policyCnt is a local copy, so the count reported in jobStatus does not reach the
				// caller.
				policyCnt++;
				jobStatus.setCurrentStatus(Integer.toString(policyCnt));
			}


			// A single failing timer process sends the asset to Draft, and only then are all of
			// its due timer metrics deleted. If the asset is locked, the metrics stay and are
			// retried on the next run.
			if(policiesFailed && ReviewManager.reviewSaveAsDraft(consoleAdmin, asset)){

				try {
					ReviewManager.getInstance().processStateChange(asset, consoleAdmin);
					for(int i=0; i<metricList.size(); i++){
						long[] metric = metricList.get(i);
						long metricId = metric[0];
						ActivityManager.getInstance().deleteActivity(metricId);
					}
				} catch(IRepositoryAccess.AssetLockedException e) {
					loggerTimer.warn("Could not move asset to draft in timer policies because: "+e.getMessage());
				}
			}
		}

	}

	public CustomReviewProcess[] createCustomReviewProcesses(){
		List reviewProcesses = new ArrayList();
		IRepositoryAccess repos = IRepositoryAccess.FACTORY.getInstance();
		RAMDataRoot root = repos.getExtensionPoints(ExtensionPointKind.CUSTOM_REVIEW_LITERAL);
		List extensionPoints = root.getExtensionPoints();

		for(int i=0;i<extensionPoints.size();i++){
			ExtensionPoint ep = (ExtensionPoint) extensionPoints.get(i);
			try {
				// createExternalReviewProcess returns null on failure, so the array can contain
				// nulls.
				reviewProcesses.add(createExternalReviewProcess(ep.getId(), ExtensionManager.getClassName(ep)));
			} catch (ParserConfigurationException e) {
				logger.error("Failed to create the custom review process : " + e.getMessage(), e);
			} catch (SAXException e) {
				logger.error("Failed to create the custom review process : " + e.getMessage(), e);
			} catch (IOException e) {
				logger.error("Failed to create the custom review process : " + e.getMessage(), e);
			}
		}
		return (CustomReviewProcess[])reviewProcesses.toArray(new CustomReviewProcess[reviewProcesses.size()]);
	}

	/**
	 * Creates a custom review process for the given class name.
	 * @param className the name of the class that contains the custom review process
	 */
	public CustomReviewProcess createExternalReviewProcess(String className) {
		CustomReviewProcess reviewProcess = null;
		if(className != null && className.trim().length() > 0) {
			try {
				// Loaded with Class.forName. Extension id -1 marks a process that does not come
				// from an extension.
				reviewProcess = Class.forName(className).asSubclass(CustomReviewProcess.class).newInstance();
				CustomReviewProcessAccessor.setExtensionID(reviewProcess, -1);				
			} catch(Throwable t) {
				logger.error("Failed to create the custom review process : " + className, t);
			}
		}

		return reviewProcess;
	}

	/**
	 * Creates a custom review process from the given extension repository id and class name.
	 * @param extensionId the repository id of the extension
	 * @param className the name of the class that contains the custom review process
	 */
	public CustomReviewProcess createExternalReviewProcess(int extensionId, String className) {
		CustomReviewProcess reviewProcess = null;

		// -1 means no extension, and loading falls back to Class.forName.
		if(extensionId == -1){
			return createExternalReviewProcess(className);
		}

		if(className != null && className.trim().length() > 0) {
			try {
				Class<? extends CustomReviewProcess> rpCL =  (Class<? extends CustomReviewProcess>) ExtensionManager.getInstance().getClassloader(extensionId).loadClass(className);
				reviewProcess = rpCL.newInstance();
				CustomReviewProcessAccessor.setExtensionID(reviewProcess,extensionId);
			} catch(IRepositoryAccess.ExtensionPointNotFoundException e){
				logger.warn("The custom review process was not found : " + className + " for extension "+extensionId + e.getMessage());
			} catch(ClassCastException e){
				// A class not extending CustomReviewProcess fails at the assignment above with
				// ClassCastException, which is logged as a warning.
				logger.warn("The custom review process " + className  + " for extension "+extensionId+ " was not extended from "+CustomReviewProcess.class.getName());
			} catch(Throwable t) {
				logger.error("Failed to create the custom review process : " + className, t);
			}
		}

		return reviewProcess;
	}	

	public void deleteCustomReviewProcesses(int[] repoId, IUser user){
		deleteCustomReviewProcesses(null, repoId, user);
	}

	public void deleteCustomReviewProcessesByExtension(int[] extensionIds, IUser user){
		deleteCustomReviewProcesses(extensionIds, null, user);
	}

	/**
	 * For each group, custom processes matching an extension id, or else a repository id, are
	 * deleted. Each asset under review first gets a 277 request and a state change, and is
	 * resubmitted after deletion.
	 */
	private void deleteCustomReviewProcesses(int[] extensionIds, int[] repoId, IUser user){
		IRepositoryAccess ram = IRepositoryAccess.FACTORY.getInstance();
		List resourceGroups = ram.getResourceGroups();
		Iterator iter = resourceGroups.iterator();
		while(iter.hasNext()){
			ResourceGroup resourceGroup = (ResourceGroup)iter.next();
			RAMDataRoot rdr = ram.getReviewProcesses(resourceGroup);
			List groupProcesses = rdr.getReviewProcesses();
			List assets = new ArrayList();
			List processesToDelete = new ArrayList();
			Iterator iter2 = groupProcesses.iterator();
			while(iter2.hasNext()){
				boolean deleted = false;
				ReviewProcess reviewProcess = (ReviewProcess)iter2.next();
				Map attr = com.ibm.ram.internal.common.util.Utilities.decodeXML(reviewProcess.getReviewInfoXML());
				// Only custom review configurations are considered.
				if(CustomReviewConfiguration.class.getName().equals(attr.get("KEY_XML_TYPE"))) {
					try {
						CustomReviewConfiguration config = new CustomReviewConfiguration(attr);
						if(extensionIds != null && extensionIds.length > 0){
							for(int i = 0; i < extensionIds.length; i++){
								if(config.getExtensionID().intValue() == extensionIds[i]){
									//If the extension is undeployed, remove the custom review process and any reviews
									deleted = true;
									IAsset[] assetsUnderReview = Utilities.getAssetsUnderReview(reviewProcess.getId(), user);
									for(int j = 0; j < assetsUnderReview.length; j++){
										AssetReviews assetReviews = AssetManager.getInstance().getAssetReviews(user, assetsUnderReview[j]);
										ActivityManager.getInstance().recordActivity(277, null, assetsUnderReview[j], user, assetReviews.getCurrentReviewInstanceID(), "open", null);
										assets.add(processStateChange(assetsUnderReview[j], user));
									}
									processesToDelete.add(reviewProcess);
									break;
								}
							}
						}
						// The deleted flag keeps a process matched by extension from being handled
						// twice.
						if(repoId != null && repoId.length > 0 && !deleted){
							//If the repository has been deleted, remove the review process with that repo id and any reviews
							for(int i = 0; i < repoId.length; i++){
								if(config.getRepoId() != null && config.getRepoId().intValue() == repoId[i]){
									IAsset[] assetsUnderReview = Utilities.getAssetsUnderReview(reviewProcess.getId(), user);
									for(int j = 0; j < assetsUnderReview.length; j++){
										AssetReviews assetReviews = AssetManager.getInstance().getAssetReviews(user, assetsUnderReview[j]);
										ActivityManager.getInstance().recordActivity(277, null, assetsUnderReview[j], user, assetReviews.getCurrentReviewInstanceID(), "open", null);
										assets.add(processStateChange(assetsUnderReview[j], user));
									}
									processesToDelete.add(reviewProcess);
									break;
								}
							}
						}
					} catch(Exception e) {
						// A failure leaves this process in place; the other processes are still
						// handled.
						logger.warn("Error deleting reviews", e);
					}
				}
			}
			if(!processesToDelete.isEmpty()){
				Iterator processes = processesToDelete.iterator();
				while(processes.hasNext()){
					((DataObject)processes.next()).delete();
				}
				// Deletion is applied before resubmitting, so processInitialState no longer finds
				// the removed process.
				ram.applyReviewProcessChanges(rdr);
				for(int i = 0; i < assets.size(); i++){
					IAsset asset = (IAsset)assets.get(i);
					try {
						if(reviewSubmitForApproval(user, asset)){
							getInstance().processInitialState(asset, user);
						}else{
							logger.error("Insufficient privledges to submit review for asset " + asset.getName());
						}
					} catch (IRepositoryAccess.AssetNotFoundException e) {
						logger.error("Unable to find asset while deleting review", e);
					} catch (IRepositoryAccess.AssetLockedException e) {
						logger.error("Asset locked while deleting review", e);
					}
				}
			}
			// Team configs are removed only when extension ids are given.
			if(extensionIds != null){
				//If an extension has been uninstalled, remove any custom review team configs associated with that extension.
				ProblemTrackingAdminService problemTracking = ProblemTrackingAdminServiceFactory.soleInstance.createDefectTackingAdminService();
				ProblemTrackingRepoConfig[] problemsConfig = problemTracking.fetchAllProblemTrackingRepoConfigs(resourceGroup);
				for(int i = 0; i < problemsConfig.length; i++){
					if(problemsConfig[i].getType().equals(ProblemSDOConstants.ConnectionType.CUSTOM_REVIEW.toString())){
						for(int j = 0; j < extensionIds.length; j++){
							if(((CustomReviewAdminTeamConfig)problemsConfig[i]).getExtensionID() == extensionIds[j]){
								problemTracking.deleteRepo(resourceGroup, problemsConfig[i]);
								break;
							}
						}
					}
				}
			}
		}
	}
}
