/*
 * Evaluates a mapping Rule against one RAM asset and returns a Result, where the simple checks in
 * this class use code 0 for a match and 2 for a mismatch or a thrown error. evaluate dispatches on
 * the rule's operator: OR and AND rules recurse through their child rules and merge the failing
 * children into one Result with an HTML list message, while any other rule becomes a single
 * ResultDetail. Rules aimed at RAM check an attribute, an artifact count, a relationship count or
 * a classification of the asset, the count checks going through ValidationUtil. Rules aimed at
 * WSRR compare the governance state of the asset's published object, which is fetched through the
 * service proxy and cached on the instance.
 */
package com.ibm.ram.repository.wsrr;

import com.ibm.ram.client.RAMAsset;
import com.ibm.ram.client.RAMCategorySchema;
import com.ibm.ram.client.RAMSession;
import com.ibm.ram.client.RAMSubCategory;
import com.ibm.ram.common.data.AssetAttribute;
import com.ibm.ram.common.data.Category;
import com.ibm.ram.common.data.CategorySchema;
import com.ibm.ram.common.data.SubCategory;
import com.ibm.ram.common.util.UtilitiesCommon;
import com.ibm.ram.policy.Result;
import com.ibm.ram.policy.ResultDetail;
import com.ibm.ram.repository.core.AssetTypeManager;
import com.ibm.ram.repository.core.CoreMessages;
import com.ibm.ram.repository.policy.ArtifactConstraint;
import com.ibm.ram.repository.policy.RelationshipConstraint;
import com.ibm.ram.repository.policy.ValidationUtil;
import com.ibm.ram.repository.sdo.AssetType;
import com.ibm.ram.repository.security.IUser;
import com.ibm.ram.wsrr.governance.types.GovernanceRecord;
import com.ibm.ram.wsrr.mapping.jaxb.CountType;
import com.ibm.ram.wsrr.mapping.jaxb.OperatorType;
import com.ibm.ram.wsrr.mapping.jaxb.Rule;
import com.ibm.ram.wsrr.mapping.jaxb.RuleType;
import com.ibm.ram.wsrr.mapping.jaxb.TargetType;
import com.ibm.ram.wsrr.sdo.BaseObject;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * RuleMatcher is used to check if a given RAM asset complies with a rule.
 */
public class RuleMatcher {

	public static final String OR_OPERATOR = "OR";
	public static final String AND_OPERATOR = "AND";

	private IUser user;
	/**
	 * A null proxy makes every WSRR-targeted rule pass without being checked, because isUseWSRR
	 * gates them in evaluateSimple.
	 */
	private WSRRServiceProxy service;

	/**
	 * Filled lazily by getPublishedAsset; it stays null until a lookup returns a non-null object.
	 */
	private BaseObject publishedAsset;
	private RAMAsset asset;
	/**
	 * Used only to build the link shown in the WSRR state mismatch message.
	 */
	private String wsrrWebUrl;

	/**
	 * Create a new Rule matcher, used to verify whether a given asset matches a
	 * given rule.
	 * 
	 * @param asset
	 * @param user
	 * @param serviceProxy
	 * @param wsrrWebUrl
	 */
	public RuleMatcher(RAMAsset asset, IUser user, WSRRServiceProxy serviceProxy, String wsrrWebUrl) {
		this.wsrrWebUrl = wsrrWebUrl;
		this.user = user;
		this.service = serviceProxy;
		this.asset = asset;

	}

	/**
	 * Evaluate the rule against the asset and return a result indicating if the
	 * asset matches the rule or not.
	 */
	public Result evaluate(Rule rule) {

		// A null or unrecognised operator is handled as a single simple check wrapped in a Result
		// with one detail.
		if (rule.getOperator() != null) {
			if (OperatorType.OR.equals(rule.getOperator())) {
				return evaluateOr(rule);
			} else if (OperatorType.AND.equals(rule.getOperator())) {
				return evaluateAnd(rule);
			} else {
				ResultDetail resultDetail = evaluateSimple(rule);
				Result result = new Result();
				result.addDetail(resultDetail);
				return result;
			}
		} else {
			ResultDetail resultDetail = evaluateSimple(rule);
			Result result = new Result();
			result.addDetail(resultDetail);
			return result;
		}

	}

	/**
	 * Starts from code 0, so a null rule, a target and rule type pair not handled below, or a WSRR
	 * rule when no service is set all pass with no message. Any Throwable from a check becomes
	 * code 2 with its localized message.
	 */
	private ResultDetail evaluateSimple(Rule rule) {

		ResultDetail status = new ResultDetail();
		status.setReturnCode(0);

		try {
			if (rule == null) {
				return status;
			}

			// check target
			if (TargetType.RAM.equals(rule.getTarget())) {

				// check if an attribute name was provided
				if (RuleType.ATTRIBUTE.equals(rule.getRuleType()) && !UtilitiesCommon.isEmptyString(rule.getAttributeName())) {
					// An ATTRIBUTE rule with an empty attribute name, or a RELATIONSHIP rule with
					// an empty relationship name, skips its branch and gets the default pass.
					return verifyAttributeName(rule.getAttributeName(), rule.getAttributeValue());

					// check artifacts
				} else if (RuleType.ARTIFACT.equals(rule.getRuleType())) {
					return verifyArtifact(rule);

					// check relationships
				} else if (RuleType.RELATIONSHIP.equals(rule.getRuleType()) && !UtilitiesCommon.isEmptyString(rule.getRelationshipName())) {
					return verifyRelationship(rule);

					// check classification
				} else if (RuleType.CATEGORIZATION.equals(rule.getRuleType())) {
					return verifyClassification(rule);
				}

			} else if (TargetType.WSRR.equals(rule.getTarget()) && isUseWSRR()) {

				// must be a wsrr policy
				if (RuleType.WSRR_STATE.equals(rule.getRuleType()) && !UtilitiesCommon.isEmptyString(rule.getState())) {

					// A WSRR_STATE rule with an empty state also falls through to the default
					// pass.
					return verifyWSRRState(rule);
				}
			}

		} catch (Throwable e) {

			status.setReturnCode(2);
			status.setMessage(e.getLocalizedMessage());
			return status;

		}
		return status;

	}

	/***********************************************************************************************
	 * WSRR specific checks
	 **********************************************************************************************/

	private boolean isUseWSRR() {
		if (service != null) {
			return true;
		}
		return false;
	}

	/***********************************************************************************************
	 * RAM specific checks
	 **********************************************************************************************/

	private ResultDetail verifyArtifact(Rule condition) {
		// Count types other than EXACTLY and ATLEAST, including null, become ATMOST. Example:
		// count 2 with no count type yields a constraint of count 2, type ATMOST.
		ResultDetail resultDetail = new ResultDetail();
		resultDetail.setReturnCode(0);

		try {

			ArtifactConstraint ac = new ArtifactConstraint();

			if (CountType.EXACTLY.equals(condition.getCountType())) {
				ac.setCount(condition.getCount());
				ac.setCountType("EXACTLY");
			} else if (CountType.ATLEAST.equals(condition.getCountType())) {
				ac.setCount(condition.getCount());
				ac.setCountType("ATLEAST");
			} else {
				ac.setCount(condition.getCount());
				ac.setCountType("ATMOST");
			}

			// A null artifact match type throws here, and the catch reports it as code 2.
			ac.setFormatType(condition.getArtifactMatchType().value());
			ac.setType(condition.getArtifactMatchTypeValue());

			ValidationUtil validationManager = new ValidationUtil(asset, user);
			Result result = validationManager.validateArtifacts(ac);

			// Only the top-level code and message of the validation result are kept; its details
			// are not copied.
			resultDetail.setReturnCode(result.getReturnCode());
			resultDetail.setMessage(result.getMessage());

		} catch (Throwable t) {
			resultDetail.setReturnCode(2);
			resultDetail.setMessage(t.getLocalizedMessage());
		}

		return resultDetail;
	}

	/**
	 * Every child is evaluated even after one fails, so all failures are reported together.
	 * mergeResult adds only failing children, so when every child passes the Result has no
	 * details.
	 */
	private Result evaluateAnd(Rule rule) {

		List<Rule> rules = rule.getRule();
		Result result = new Result();

		for (Rule childRule : rules) {

			Result childResult = evaluate(childRule);
			mergeResult(result, childResult);
		}

		// With zero or one detail the merged Result is returned unchanged; with more, a summary
		// heading is set if the code is non-zero and the details are rendered as an HTML list.
		if (result.getDetails() != null && result.getDetails().length > 1) {
			if (result.getReturnCode() != 0) {
				result.setMessage(CoreMessages.getString("RuleMatcher.5")); //$NON-NLS-1$
			}
			result = formatMessage(result);
		}

		return result;

	}

	/**
	 * Returns a fresh success on the first child with code 0, dropping any failures merged so far.
	 * If no child passes, the merged failures are returned; an OR with no children returns an
	 * empty Result.
	 */
	private Result evaluateOr(Rule rule) {

		List<Rule> rules = rule.getRule();
		Result result = new Result();

		for (Rule childRule : rules) {

			Result childResult = evaluate(childRule);
			if (childResult.getReturnCode() == 0) {
				Result successResult = new Result();
				successResult.setReturnCode(0);
				return successResult;
			}

			mergeResult(result, childResult);
		}

		// Reaching here means every child failed, so the heading is set without checking the code.
		if (result.getDetails() != null && result.getDetails().length > 1) {
			result.setMessage(CoreMessages.getString("RuleMatcher.6")); //$NON-NLS-1$
			result = formatMessage(result);
		}

		return result;

	}

	/**
	 * Builds a new Result with the same code and a message made of the heading followed by one
	 * list item per detail with a non-empty message; the details themselves are not carried over.
	 * Example: heading H with detail messages A and B gives H<ul><li>A</li><li>B</li></ul>.
	 */
	private Result formatMessage(Result result) {

		Result retResult = new Result();
		retResult.setReturnCode(result.getReturnCode());

		String message = result.getMessage();
		if (result.getDetails() != null && result.getDetails().length > 0) {

			message += "<ul>"; //$NON-NLS-1$
			for (ResultDetail resultDetail : result.getDetails()) {

				if (resultDetail.getMessage() != null && resultDetail.getMessage().length() > 0) {

					String detailMessage = resultDetail.getMessage();

					// A nested formatted message loses its leading <ul><lh>, and its </lh> becomes
					// <ul>, so its heading shows as text followed by its own sub-list.
					detailMessage = detailMessage.replace("<ul><lh>", ""); //$NON-NLS-1$//$NON-NLS-2$
					detailMessage = detailMessage.replace("</lh>", "<ul>"); //$NON-NLS-1$//$NON-NLS-2$

					message += "<li>" + detailMessage + "</li>"; //$NON-NLS-1$//$NON-NLS-2$
				}
			}
			message += "</ul>"; //$NON-NLS-1$
		}

		retResult.setMessage(message);
		return retResult;
	}

	/**
	 * Only a failing child contributes. Its own message, if present, is added first as a header
	 * detail carrying the child's code, and its details follow in order, so nested AND and OR
	 * results flatten into one detail list.
	 */
	private void mergeResult(Result result, Result childResult) {
		if (childResult.getReturnCode() != 0) {
			if (childResult.getMessage() != null) {

				// create a new high level message
				ResultDetail childHeaderMessage = new ResultDetail();
				childHeaderMessage.setReturnCode(childResult.getReturnCode());
				childHeaderMessage.setMessage(childResult.getMessage());
				result.addDetail(childHeaderMessage);
			}

			// copy the child details into the parent details
			for (ResultDetail detail : childResult.getDetails()) {
				result.addDetail(detail);
			}
		}

	}

	/**
	 * Verify the relationship condition is met, using v2 policy specifications.
	 * 
	 * @param condition
	 * @return
	 */
	private ResultDetail verifyRelationship(Rule condition) {

		ResultDetail resultDetail = new ResultDetail();
		resultDetail.setReturnCode(0);

		List<RelationshipConstraint> relationshipConstraints = new ArrayList<RelationshipConstraint>();
		RelationshipConstraint rc = new RelationshipConstraint();

		// Same count type mapping as verifyArtifact: anything other than EXACTLY or ATLEAST
		// becomes ATMOST.
		if (CountType.EXACTLY.equals(condition.getCountType())) {
			rc.setCount(condition.getCount());
			rc.setCountType("EXACTLY");
		} else if (CountType.ATLEAST.equals(condition.getCountType())) {
			rc.setCount(condition.getCount());
			rc.setCountType("ATLEAST");
		} else {
			rc.setCount(condition.getCount());
			rc.setCountType("ATMOST");
		}

		rc.setRelationship(condition.getRelationshipName());

		// to get the real asset type URI, look up the asset type by name

		String assetTypeName = condition.getRelatedAssetType();
		// A related asset type given by name is replaced by the URI of the first asset type with
		// exactly that name; if none matches, the name is passed on unchanged.
		if (assetTypeName != null && assetTypeName.length() > 0) {
			List<AssetType> assetTypes = AssetTypeManager.getInstance().getAssetTypes();
			for (AssetType assetType : assetTypes) {
				if (assetType.getName().equals(assetTypeName)) {
					assetTypeName = assetType.getURI();
					break;
				}
			}
		}

		rc.setRequiredAssetType(assetTypeName);
		if (condition.getState() != null) {
			// A set state is passed as a one-element state list on the constraint.
			rc.setStates(new String[] { condition.getState() });
		}

		relationshipConstraints.add(rc);

		// Building the constraint happens outside this try, so an exception there reaches the
		// catch in evaluateSimple, which also reports code 2.
		try {

			ValidationUtil validationManager = new ValidationUtil(asset, user);
			Result result = validationManager.validateRelationship(relationshipConstraints);

			resultDetail.setReturnCode(result.getReturnCode());
			resultDetail.setMessage(result.getMessage());

		} catch (Throwable t) {
			resultDetail.setReturnCode(2);
			resultDetail.setMessage(t.getLocalizedMessage());
		}

		return resultDetail;
	}

	/**
	 * Check to see if the governance state of the published WSRR object
	 * matches the rule.
	 * 
	 * @param rule
	 * @return
	 */
	private ResultDetail verifyWSRRState(Rule rule) throws Exception {
		ResultDetail resultDetail = new ResultDetail();
		resultDetail.setReturnCode(0);

		if (service != null) {
			BaseObject baseObject = getPublishedAsset();

			// An asset with no published WSRR object fails the rule.
			if (baseObject == null) {
				resultDetail.setReturnCode(2);
				resultDetail.setMessage(CoreMessages.getString("WSRRStatePolicy.1")); //$NON-NLS-1$
			} else {
				GovernanceRecord governanceRecord = service.getGovernanceService().getGovernanceRecord(baseObject.getBsrURI());
				// The rule matches only when the governance record's state equals the rule's
				// state; on a mismatch the message includes a link to the object in WSRR.
				if (!UtilitiesCommon.objectsEqual(governanceRecord.getState(), rule.getState())) {
					resultDetail.setReturnCode(2);
					String link = RAMWSRRUtil.getLinkToWSRR(wsrrWebUrl, baseObject.getName(), baseObject.getBsrURI());
					resultDetail.setMessage(MessageFormat.format(CoreMessages.getString("RuleMatcher.11"), link, rule.getState())); //$NON-NLS-1$
				}
			}
		}

		return resultDetail;
	}

	/**
	 * Verifies that the given attribute exists, and has the given value.
	 * 
	 * @param attributeName
	 *            Qualified attribute name
	 * @param attributeValue
	 *            The value expected.
	 * @return
	 */
	private ResultDetail verifyAttributeName(String attributeName, String attributeValue) {

		// Unlike the other checks, the code is not set to 0 here; a match keeps the ResultDetail
		// default, and only a mismatch or a missing attribute sets 2.
		ResultDetail resultDetail = new ResultDetail();

		boolean found = false;

		AssetAttribute[] attributes = asset.getAssetAttributes();
		if (attributes != null) {
			for (AssetAttribute attribute : attributes) {

				// The first attribute whose URI ends with the given name is used. Only its first
				// value is compared, and an attribute with no values compares as null, which
				// matches a null expected value.
				if (attribute.getURI().endsWith(attributeName)) {
					found = true;

					String[] values = attribute.getValues();
					String value = null;
					if (values != null && values.length > 0) {
						value = values[0];
					}

					// Do the values match
					if (UtilitiesCommon.objectsEqual(value, attributeValue)) {
						resultDetail.setMessage(MessageFormat.format(CoreMessages.getString("RuleMatcher.1"), attributeName, attributeValue)); //$NON-NLS-1$

					} else {
						resultDetail.setReturnCode(2);
						resultDetail.setMessage(MessageFormat.format(CoreMessages.getString("RuleMatcher.0"), attributeName, attributeValue)); //$NON-NLS-1$
					}
					break;
				}
			}
		}

		if (!found) {
			resultDetail.setReturnCode(2);
			resultDetail.setMessage(MessageFormat.format(CoreMessages.getString("RuleMatcher.2"), attributeName)); //$NON-NLS-1$
		}

		return resultDetail;

	}

	/**
	 * Get the BaseObject for the asset.
	 * 
	 * @return
	 * @throws Exception
	 */
	protected BaseObject getPublishedAsset() throws Exception {
		// A non-null result is cached, so later WSRR rules on this matcher skip the service; a
		// null result leads to another lookup next time.
		if (publishedAsset == null) {
			publishedAsset = service.getPublishedAsset(asset);
		}

		return publishedAsset;
	}

	/**
	 * Verify the given classification exists on the asset
	 * 
	 * @param condition
	 * @return
	 */
	private ResultDetail verifyClassification(Rule condition) {

		// Two forms of category value are accepted: schema id and subcategory id joined by one
		// '#', resolved by id against the asset's schemas, or a slash-separated full path starting
		// with a schema name. An empty value is never found and fails.
		boolean found = false;
		ResultDetail resultDetail = new ResultDetail();
		resultDetail.setReturnCode(0);

		CategorySchema[] schems = asset.getCategorySchemas();

		String categoryValue = condition.getCategoryValue();

		String fullPath = condition.getCategoryValue();

		if (UtilitiesCommon.isEmptyString(categoryValue)) {
			// Category condition not specified
		} else {

			// Try relative path
			String[] catIds = categoryValue.split("#"); //$NON-NLS-1$

			// The first part must equal a schema URI from its classif/ segment on, and only the
			// first schema with that id is checked. Example: value classif/s1#c7 checks
			// subcategory c7 of the schema whose URI ends in /classif/s1. A value with more than
			// one '#' uses the full-path branch.
			if (schems != null && catIds.length == 2) {

				for (CategorySchema schem : schems) {
					String categoryId = getRelativeSchemaUri(schem.getURI());

					if (!categoryId.equals(catIds[0])) {
						continue;
					}
					RAMSubCategory cat = ((RAMCategorySchema) schem).getSubCategoryById(catIds[1]);
					if (cat != null) {
						found = true;
					}

					break;
				}

				// The message path is resolved across all schemas in the session by URI suffix,
				// not only the asset's schemas.
				fullPath = getFullPath(asset.getSession(), condition.getCategoryValue());

				// Try full path
			} else if (schems != null) {

				for (CategorySchema schem : schems) {

					// A schema applies when the value starts with its name; the bare name matches
					// the schema itself. Otherwise each top category is tried as a schema/category
					// prefix, and deeper levels need an exact full path. Example: Schema/Cat/Sub
					// matches schema Schema, then category Schema/Cat, then the subcategory with
					// full path Schema/Cat/Sub.
					if (categoryValue.indexOf(schem.getName()) == 0) {
						// right schem, now check categories
						if (schem.getName().length() == categoryValue.length()) {
							found = true;
						} else {
							Category[] cats = schem.getCategories();
							if (cats != null) {
								for (Category cat : cats) {

									String catFullPath = schem.getName() + "/" + cat.getName(); //$NON-NLS-1$

									if (categoryValue.indexOf(catFullPath) == 0) {
										// right cat, now check subcats ...
										if (catFullPath.length() == categoryValue.length()) {
											found = true;
										} else {
											found = compareSubCategory(cat.getSubCategories(), catFullPath, categoryValue);
										}
										if (found) {
											break;
										}
									}
								}
							}
						}
					}
					// Stops at the first schema that yields a match; a schema whose prefix matches
					// without a category match lets the search go on.
					if (found) {
						break;
					}
				}
			}
		}

		// The message shows the raw value for a full path, and for the id form the resolved path
		// when the session knows the subcategory.
		if (!found) {
			resultDetail.setReturnCode(2);
			resultDetail.setMessage(MessageFormat.format(CoreMessages.getString("RuleMatcher.20"), fullPath)); //$NON-NLS-1$
		} else {
			resultDetail.setReturnCode(0);
			resultDetail.setMessage(MessageFormat.format(CoreMessages.getString("RuleMatcher.21"), fullPath)); //$NON-NLS-1$
		}
		return resultDetail;
	}

	/**
	 * Get the full path of a category given as <Schema>#<subcategory Id>. This
	 * is used in messages.
	 * 
	 * @param session
	 * @param categoryValue
	 * @return
	 */
	private String getFullPath(RAMSession session, String categoryValue) {

		// Falls back to the input when it is empty, not exactly two '#'-separated parts, or names
		// no known schema. The first schema whose URI ends with the schema id decides the result,
		// even when its subcategory is not found.
		String fullPath = categoryValue;

		if (!UtilitiesCommon.isEmptyString(categoryValue)) {
			String[] catIds = categoryValue.split("#"); //$NON-NLS-1$

			if (catIds.length == 2) {
				RAMCategorySchema[] schems = session.getAllCategorySchemas();
				if (schems != null) {

					for (CategorySchema schem : schems) {
						if (schem.getURI().endsWith(catIds[0])) {
							RAMSubCategory subcat = ((RAMCategorySchema) schem).getSubCategoryById(catIds[1]);
							if (subcat != null) {
								fullPath = subcat.getFullPath();
							}
							return fullPath;
						}
					}
				}
			}
		}
		return fullPath;

	}

	/**
	 * Compare all the subcategories of a parent.
	 * 
	 * @param subcats
	 * @param catFullPath
	 * @param value
	 * @return
	 */
	private boolean compareSubCategory(SubCategory[] subcats, String catFullPath, String value) {

		// Depth-first: each subcategory's full path is compared before its children are searched,
		// and the first exact match ends the search.
		for (SubCategory subcat : subcats) {
			if (subcat.getFullPath().equals(value)) {
				return true;
			} else {
				// check children
				if (compareSubCategory(subcat.getSubCategories(), catFullPath, value)) {
					return true;
				}

			}
		}

		return false;
	}

	/**
	 * Get the part of a classification schema URI starting at its "classif/"
	 * segment.
	 * 
	 * @param uri
	 *            the schema URI
	 * @return the relative schema URI, or the given URI if it has no
	 *         "/classif/" segment
	 */
	private String getRelativeSchemaUri(String uri) {
		// Example: a URI ending in /x/classif/abc gives classif/abc, the form compared with the
		// part before '#'.
		int i = uri.indexOf("/classif/"); //$NON-NLS-1$
		if (i != -1) {
			uri = uri.substring(i + 1);
		}
		return uri;
	}
}
