/*
 * Maps each element name of the internal namespace to its Java type. Each create method wraps a
 * value in a JAXBElement tagged with its cached QName, its declared class and a null scope. JAXB
 * finds this class through @XmlRegistry and uses the @XmlElementDecl methods to map element names
 * back to types when reading. createStateHistory() is the only factory without an argument; it
 * returns a bare StateHistory rather than an element.
 */
package com.ibm.ram.internal.jaxb;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlElementDecl;
import javax.xml.bind.annotation.XmlRegistry;
import javax.xml.namespace.QName;

/**
 * The element declarations of the internal namespace. A document is written from, and read back
 * as, the JAXBElement these methods create.
 */
@XmlRegistry
public class ObjectFactory {

	public static final String NAMESPACE = "http://jazz.net/xmlns/ecalm/ram/internal/v7.2"; //$NON-NLS-1$

	/**
	 * Built once when the class loads; QName is immutable, so the same instance serves every call
	 * that creates that element.
	 */
	private final static QName _AccessToken_QNAME = new QName(NAMESPACE, "accessToken"); //$NON-NLS-1$
	private final static QName _Action_QNAME = new QName(NAMESPACE, "action"); //$NON-NLS-1$
	private final static QName _Artifact_QNAME = new QName(NAMESPACE, "artifact"); //$NON-NLS-1$
	private final static QName _Asset_QNAME = new QName(NAMESPACE, "asset"); //$NON-NLS-1$
	private final static QName _AssetAttribute_QNAME = new QName(NAMESPACE, "assetAttribute"); //$NON-NLS-1$
	private final static QName _AssetRelationType_QNAME = new QName(NAMESPACE, "assetRelationType"); //$NON-NLS-1$
	private final static QName _AssetType_QNAME = new QName(NAMESPACE, "assetType"); //$NON-NLS-1$
	private final static QName _Category_QNAME = new QName(NAMESPACE, "category"); //$NON-NLS-1$
	private final static QName _CategorySchema_QNAME = new QName(NAMESPACE, "categorySchema"); //$NON-NLS-1$
	private final static QName _Comment_QNAME = new QName(NAMESPACE, "comment"); //$NON-NLS-1$
	private final static QName _Community_QNAME = new QName(NAMESPACE, "community"); //$NON-NLS-1$
	private final static QName _CommunityAssetType_QNAME = new QName(NAMESPACE, "communityAssetType"); //$NON-NLS-1$
	private final static QName _Error_QNAME = new QName(NAMESPACE, "error"); //$NON-NLS-1$
	private final static QName _Jnlp_QNAME = new QName(NAMESPACE, "jnlp"); //$NON-NLS-1$
	private final static QName _Lifecycle_QNAME = new QName(NAMESPACE, "lifecycle"); //$NON-NLS-1$
	private final static QName _Permissions_QNAME = new QName(NAMESPACE, "permissions"); //$NON-NLS-1$
	private final static QName _Policy_QNAME = new QName(NAMESPACE, "policy"); //$NON-NLS-1$
	private final static QName _PolicyConfiguration_QNAME = new QName(NAMESPACE, "policyConfiguration"); //$NON-NLS-1$
	private final static QName _PolicyGovernor_QNAME = new QName(NAMESPACE, "policyGovernor"); //$NON-NLS-1$
	private final static QName _Repository_QNAME = new QName(NAMESPACE, "repository"); //$NON-NLS-1$
	private final static QName _SearchResult_QNAME = new QName(NAMESPACE, "searchResult"); //$NON-NLS-1$
	private final static QName _State_QNAME = new QName(NAMESPACE, "state"); //$NON-NLS-1$
	private final static QName _StateConfiguration_QNAME = new QName(NAMESPACE, "stateConfiguration"); //$NON-NLS-1$
	private final static QName _StateHistory_QNAME = new QName(NAMESPACE, "stateHistory"); //$NON-NLS-1$
	private final static QName _Subscription_QNAME = new QName(NAMESPACE, "subscription"); //$NON-NLS-1$
	private final static QName _User_QNAME = new QName(NAMESPACE, "user"); //$NON-NLS-1$
	private final static QName _UserGroup_QNAME = new QName(NAMESPACE, "userGroup"); //$NON-NLS-1$
	private final static QName _Workflow_QNAME = new QName(NAMESPACE, "workflow"); //$NON-NLS-1$

	/**
	 * A public no-argument constructor, so the registry can be instantiated reflectively.
	 */
	public ObjectFactory() {
	}

	/**
	 * Returns an unwrapped StateHistory; the overload that takes a StateHistory returns the
	 * element that names it.
	 */
	public StateHistory createStateHistory() {
		return new StateHistory();
	}

	/**
	 * Each declaration's name must equal the local part of the QName its method uses, here
	 * accessToken in both places; if they differ, the element written by the method is not the one
	 * declared for reading.
	 */
	@XmlElementDecl(namespace = NAMESPACE, name = "accessToken")
	public JAXBElement<AccessToken> createAccessToken(AccessToken value) {
		// The third constructor argument is the scope. null makes this a global declaration, so a
		// document may start with an accessToken element, not only contain one inside another
		// type.
		return new JAXBElement<AccessToken>(_AccessToken_QNAME, AccessToken.class, null, value);
	}

	@XmlElementDecl(namespace = NAMESPACE, name = "action")
	public JAXBElement<Action> createAction(Action value) {
		return new JAXBElement<Action>(_Action_QNAME, Action.class, null, value);
	}

	@XmlElementDecl(namespace = NAMESPACE, name = "artifact")
	public JAXBElement<Artifact> createArtifact(Artifact value) {
		return new JAXBElement<Artifact>(_Artifact_QNAME, Artifact.class, null, value);
	}

	@XmlElementDecl(namespace = NAMESPACE, name = "asset")
	public JAXBElement<Asset> createAsset(Asset value) {
		return new JAXBElement<Asset>(_Asset_QNAME, Asset.class, null, value);
	}

	@XmlElementDecl(namespace = NAMESPACE, name = "assetAttribute")
	public JAXBElement<AssetAttribute> createAssetAttribute(AssetAttribute value) {
		return new JAXBElement<AssetAttribute>(_AssetAttribute_QNAME, AssetAttribute.class, null, value);
	}

	@XmlElementDecl(namespace = NAMESPACE, name = "assetRelationType")
	public JAXBElement<AssetRelationType> createAssetRelationType(AssetRelationType value) {
		return new JAXBElement<AssetRelationType>(_AssetRelationType_QNAME, AssetRelationType.class, null, value);
	}

	@XmlElementDecl(namespace = NAMESPACE, name = "assetType")
	public JAXBElement<AssetType> createAssetType(AssetType value) {
		return new JAXBElement<AssetType>(_AssetType_QNAME, AssetType.class, null, value);
	}

	@XmlElementDecl(namespace = NAMESPACE, name = "category")
	public JAXBElement<Category> createCategory(Category value) {
		return new JAXBElement<Category>(_Category_QNAME, Category.class, null, value);
	}

	@XmlElementDecl(namespace = NAMESPACE, name = "categorySchema")
	public JAXBElement<CategorySchema> createCategorySchema(CategorySchema value) {
		return new JAXBElement<CategorySchema>(_CategorySchema_QNAME, CategorySchema.class, null, value);
	}

	@XmlElementDecl(namespace = NAMESPACE, name = "comment")
	public JAXBElement<Comment> createComment(Comment value) {
		return new JAXBElement<Comment>(_Comment_QNAME, Comment.class, null, value);
	}

	@XmlElementDecl(namespace = NAMESPACE, name = "community")
	public JAXBElement<Community> createCommunity(Community value) {
		return new JAXBElement<Community>(_Community_QNAME, Community.class, null, value);
	}

	@XmlElementDecl(namespace = NAMESPACE, name = "communityAssetType")
	public JAXBElement<CommunityAssetType> createCommunityAssetType(CommunityAssetType value) {
		return new JAXBElement<CommunityAssetType>(_CommunityAssetType_QNAME, CommunityAssetType.class, null, value);
	}

	/**
	 * Error resolves to this package's Error class, not java.lang.Error, because a type in the
	 * same package takes precedence over the implicit java.lang import.
	 */
	@XmlElementDecl(namespace = NAMESPACE, name = "error")
	public JAXBElement<Error> createError(Error value) {
		return new JAXBElement<Error>(_Error_QNAME, Error.class, null, value);
	}

	@XmlElementDecl(namespace = NAMESPACE, name = "jnlp")
	public JAXBElement<Jnlp> createJnlp(Jnlp value) {
		return new JAXBElement<Jnlp>(_Jnlp_QNAME, Jnlp.class, null, value);
	}

	@XmlElementDecl(namespace = NAMESPACE, name = "lifecycle")
	public JAXBElement<Lifecycle> createLifecyle(Lifecycle value) {
		return new JAXBElement<Lifecycle>(_Lifecycle_QNAME, Lifecycle.class, null, value);
	}

	@XmlElementDecl(namespace = NAMESPACE, name = "permissions")
	public JAXBElement<Permissions> createPermissions(Permissions value) {
		return new JAXBElement<Permissions>(_Permissions_QNAME, Permissions.class, null, value);
	}

	@XmlElementDecl(namespace = NAMESPACE, name = "policy")
	public JAXBElement<Policy> createPolicy(Policy value) {
		return new JAXBElement<Policy>(_Policy_QNAME, Policy.class, null, value);
	}

	@XmlElementDecl(namespace = NAMESPACE, name = "policyConfiguration")
	public JAXBElement<PolicyConfiguration> createPolicyConfiguration(PolicyConfiguration value) {
		return new JAXBElement<PolicyConfiguration>(_PolicyConfiguration_QNAME, PolicyConfiguration.class, null, value);
	}

	@XmlElementDecl(namespace = NAMESPACE, name = "policyGovernor")
	public JAXBElement<PolicyGovernor> createPolicyGovernor(PolicyGovernor value) {
		return new JAXBElement<PolicyGovernor>(_PolicyGovernor_QNAME, PolicyGovernor.class, null, value);
	}

	@XmlElementDecl(namespace = NAMESPACE, name = "repository")
	public JAXBElement<Repository> createRepository(Repository value) {
		return new JAXBElement<Repository>(_Repository_QNAME, Repository.class, null, value);
	}

	@XmlElementDecl(namespace = NAMESPACE, name = "searchResult")
	public JAXBElement<SearchResult> createSearchResult(SearchResult value) {
		return new JAXBElement<SearchResult>(_SearchResult_QNAME, SearchResult.class, null, value);
	}

	@XmlElementDecl(namespace = NAMESPACE, name = "state")
	public JAXBElement<State> createState(State value) {
		return new JAXBElement<State>(_State_QNAME, State.class, null, value);
	}

	@XmlElementDecl(namespace = NAMESPACE, name = "stateConfiguration")
	public JAXBElement<StateConfiguration> createStateConfiguration(StateConfiguration value) {
		return new JAXBElement<StateConfiguration>(_StateConfiguration_QNAME, StateConfiguration.class, null, value);
	}

	/**
	 * Overloads createStateHistory(): passing a StateHistory gets the wrapped element, while
	 * passing nothing gets a new bare object.
	 */
	@XmlElementDecl(namespace = NAMESPACE, name = "stateHistory")
	public JAXBElement<StateHistory> createStateHistory(StateHistory value) {
		return new JAXBElement<StateHistory>(_StateHistory_QNAME, StateHistory.class, null, value);
	}

	@XmlElementDecl(namespace = NAMESPACE, name = "subscription")
	public JAXBElement<Subscription> createSubscription(Subscription value) {
		return new JAXBElement<Subscription>(_Subscription_QNAME, Subscription.class, null, value);
	}

	@XmlElementDecl(namespace = NAMESPACE, name = "user")
	public JAXBElement<User> createUser(User value) {
		return new JAXBElement<User>(_User_QNAME, User.class, null, value);
	}

	@XmlElementDecl(namespace = NAMESPACE, name = "userGroup")
	public JAXBElement<UserGroup> createUserGroup(UserGroup value) {
		return new JAXBElement<UserGroup>(_UserGroup_QNAME, UserGroup.class, null, value);
	}

	@XmlElementDecl(namespace = NAMESPACE, name = "workflow")
	public JAXBElement<Workflow> createWorkflow(Workflow value) {
		return new JAXBElement<Workflow>(_Workflow_QNAME, Workflow.class, null, value);
	}
}
