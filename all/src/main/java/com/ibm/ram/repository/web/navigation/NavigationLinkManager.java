/*
 * Builds a fixed navigation tree of page links for the repository web application and indexes it
 * by view id. The constructor first runs buildLinkModel. It creates link objects that each pair a
 * message key with a page view id, joins them with addChild, and keeps seven top-level links in
 * topLinks. buildLinkMap then walks that tree and fills linkMap, which maps each view id to its
 * link. After construction, getLinkNavigationList hands out the top-level list, and
 * getLinkByViewId resolves a requested view, turning a .jsp path into its .faces form first. The
 * last two getters pass JSLayers settings through unchanged.
 */
package com.ibm.ram.repository.web.navigation;

import com.ibm.ram.repository.sdo.Entitlement;
import com.ibm.ram.repository.web.JSLayers;
import com.ibm.ram.repository.web.task.ActionType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Holds the configuration for all of the navigation links
 */
public class NavigationLinkManager {
	/**
	 * Suffix that getLinkByViewId appends after it strips .jsp. This lets a JSP path be looked up
	 * under the same .faces key that every view id in buildLinkModel uses.
	 */
	public static final String FACES_SUFFIX = ".faces";
	/**
	 * Roots of the tree, filled once by buildLinkModel. getLinkNavigationList returns this very
	 * list object, not a copy.
	 */
	private List               topLinks;
	/**
	 * Index from view id to INavigationLink, built from topLinks by buildLinkMap. When two links
	 * share a view id, the one put last wins, because HashMap.put replaces the earlier value for
	 * an equal key.
	 */
	private Map                linkMap;

	// Actions that determine behavior on view and cancel
	private final ActionType[]         ACTIONS_VIEW_CANCEL    = { ActionType.ACTION_LIBRARY_VIEW, 
																  ActionType.ACTION_BULK_OP_VIEW, 
																  ActionType.ACTION_BULK_OP_CLOSE };
	/**
	 * Action set for the search entry links. It holds all three view/cancel actions plus the
	 * library and bulk-operation add-all-search actions. Like the other arrays it is an instance
	 * field initializer, which Java runs before the constructor body, so it is already set when
	 * buildLinkModel uses it.
	 */
	private final ActionType[]         ACTIONS_SEARCH         = { ActionType.ACTION_LIBRARY_ADD_ALL_SEARCH, 
																  ActionType.ACTION_LIBRARY_VIEW, 
																  ActionType.ACTION_BULK_OP_ADD_ALL_SEARCH, 
																  ActionType.ACTION_BULK_OP_VIEW, 
																  ActionType.ACTION_BULK_OP_CLOSE  };
	/**
	 * Action set shared by the asset detail page and its sub pages. It holds the view/cancel
	 * actions plus the library and bulk-operation add-asset actions.
	 */
	private final ActionType[]         ACTIONS_ASSET_DETAILS  = { ActionType.ACTION_LIBRARY_ADD_ASSET, 
																  ActionType.ACTION_LIBRARY_VIEW, 
																  ActionType.ACTION_BULK_OP_ADD_ASSET, 
																  ActionType.ACTION_BULK_OP_CLOSE,
																  ActionType.ACTION_BULK_OP_VIEW };

	
	/**
	 * Same string as the view id given to the tasks link in buildLinkModel, and no other link uses
	 * it. So getLinkByViewId(TASKS_VIEW_ID) returns that tasks link.
	 */
	public static final String TASKS_VIEW_ID         = "/secure/tasks/index.faces";
	
	
	// Builds the navigation model and the view id lookup map
	public NavigationLinkManager() {
		// buildLinkModel must run first. buildLinkMap iterates topLinks, which stays null until
		// buildLinkModel assigns it, so the reverse order would throw a NullPointerException.
		buildLinkModel();
		// Runs only here, so linkMap reflects the tree as it stands at the end of construction,
		// and links attached later are not indexed.
		buildLinkMap();
	}
	/**
	 * Generates the navigation model
	 */
	private void buildLinkModel() {
		// A fresh list on each call. Since buildLinkModel is only called from the constructor,
		// each manager holds its own separate set of link objects.
		topLinks = new ArrayList();

		// Each link pairs a message key with a view id. The view id is what buildLinkMap indexes,
		// so it must match the path getLinkByViewId will be asked for, after any .jsp to .faces
		// rewrite.
		INavigationLink home            = new DefaultNavigationLink("navigation_home",            "/home.faces",                              ACTIONS_VIEW_CANCEL);
		INavigationLink myAssets        = new DefaultNavigationLink("navigation_mam",             "/myAssets/summary.faces",                  ACTIONS_VIEW_CANCEL );
		// A top-level link built with the view/cancel actions and three explicit flags.
		// communityProfile and the whole community branch are hung under it further down.
		INavigationLink communities     = new DefaultNavigationLink("navigation_communities",     "/communities/index.faces",                 ACTIONS_VIEW_CANCEL , true, false, true);
		INavigationLink search          = new SearchNavigationLink("navigation_search",           "/search/index.faces",                      ACTIONS_SEARCH      );
		// Shares the navigation_search key and ACTIONS_SEARCH with the search link above but has
		// its own view id, so both get separate entries in linkMap. Unlike search, it is built
		// with three explicit false flags, and nothing is added under it.
		INavigationLink devOpsSearch    = new SearchNavigationLink("navigation_search",           "/search/devops.faces",                     ACTIONS_SEARCH , false, false, false     );
		
		// Not put in topLinks. It enters linkMap only because it is added as a child of search
		// further down, where it parents both the publish flow and the submit wizard pages.
		INavigationLink submit          = new DefaultNavigationLink("navigation_submit",          "/submit/simple.faces",                     false, true	, false);
		// The render test is built from two literals, Entitlement.ADMIN_LITERAL and
		// Entitlement.FORUM_ADMIN_LITERAL. How they are combined is decided inside
		// EntitlementsRenderTest.
		INavigationLink admin           = new DefaultNavigationLink("navigation_administration",  "/admin/index.faces",                       new EntitlementsRenderTest(Entitlement.ADMIN_LITERAL, Entitlement.FORUM_ADMIN_LITERAL), ACTIONS_VIEW_CANCEL, true, false, false);
		// Its view id equals TASKS_VIEW_ID. Its render test is TaskTabRenderTest rather than an
		// entitlement test.
		INavigationLink tasks           = new DefaultNavigationLink("menu_tasks",                 "/secure/tasks/index.faces",                new TaskTabRenderTest(),                                                                                                              ACTIONS_VIEW_CANCEL     , true, false, false);
		
		// The order of these adds is the order in which buildLinkMap walks the roots, and the
		// order of the list getLinkNavigationList returns. It decides which link wins if a view id
		// ever repeats across different root subtrees.
		topLinks.add(home);
		topLinks.add(myAssets);
		topLinks.add(communities);
		topLinks.add(search);
		topLinks.add(devOpsSearch);
		topLinks.add(admin);
		topLinks.add(tasks);
		
		// The rest of this method just builds the navigation model for each page
		
		INavigationLink submitDescribe  = new UploadAssetNavigationLink("submit_wiz_describe",    "/submit/submitAssetInfo.faces",            true, false);
		// The six submit wizard pages become children of submit near the end of the method. Only
		// the success page is built with false as its first flag.
		INavigationLink submitAttach    = new UploadAssetNavigationLink("submit_wiz_attach", 	    "/submit/submitAssetFile.faces", 			true, false);
		INavigationLink submitCategorize= new UploadAssetNavigationLink("submit_wiz_categorize",  "/submit/submitAssetClassify.faces",        true, false);
		INavigationLink submitAssociate = new UploadAssetNavigationLink("submit_wiz_associate", 	"/submit/submitAssetRelationship.faces",    true, false);
		INavigationLink submitConfirm   = new UploadAssetNavigationLink("submit_wiz_confirm", 	    "/submit/submitAssetConfirm.faces",         true, false);
		INavigationLink submitSuccess   = new UploadAssetNavigationLink("submit_wiz_success", 	  "/submit/success.faces",                    false, false);

		// Uses the same view id as updateDescribe below. updateDescribe is added as a child of
		// update, and buildLinkMap puts a parent before walking its children. So once the walk
		// reaches updateDescribe, it overwrites update's entry, and a lookup of
		// /update/updateAssetInfo.faces returns updateDescribe.
		INavigationLink update          = new DefaultNavigationLink("navigation_update",   "/update/updateAssetInfo.faces",             false, true, false);
		INavigationLink updateDescribe  = new UploadAssetNavigationLink("submit_wiz_describe",    "/update/updateAssetInfo.faces",            true, false);
		INavigationLink updateAttach    = new UploadAssetNavigationLink("submit_wiz_attach", 	    "/update/updateAssetFile.faces", 			true, false);
		INavigationLink updateCategorize= new UploadAssetNavigationLink("submit_wiz_categorize",  "/update/updateAssetClassify.faces",        true, false);
		INavigationLink updateAssociate = new UploadAssetNavigationLink("submit_wiz_associate", 	"/update/updateAssetRelationship.faces",    true, false);
		INavigationLink updateConfirm   = new UploadAssetNavigationLink("submit_wiz_confirm", 	    "/update/updateAssetConfirm.faces",         true, false);
		INavigationLink updateSuccess   = new UploadAssetNavigationLink("submit_wiz_success", 	    "/update/success.faces",                    false, false);
		
		// Root of the publish wizard. It sits under submit, which sits under search, so its pages
		// are indexed only through that chain.
		INavigationLink publish            = new DefaultNavigationLink("navigation_publish_asset",  "/publish/index.faces",               false, true, false);
		INavigationLink publishAttach      = new PublishAssetNavigationLink("publish_wiz_attach",   "/publish/publishAssetFile.faces",    true, false);
		INavigationLink publishDestination = new PublishAssetNavigationLink("publish_wiz_destination",  "/publish/publishAssetDestination.faces",     true, false);
		INavigationLink publishCategorize  = new PublishAssetNavigationLink("publish_wiz_categorize",    "/publish/publishAssetClassify.faces",        true, false);
		INavigationLink publishAssociate   = new UploadAssetNavigationLink("publish_wiz_associate",   "/publish/publishAssetRelationship.faces",    true, false);
		INavigationLink publishConfirm     = new PublishAssetNavigationLink("publish_wiz_confirm",    "/publish/publishAssetConfirm.faces",         true, false);
		INavigationLink publishSuccess     = new PublishAssetNavigationLink("publish_wiz_success",	 "/publish/success.faces",                    false, false);
		
		
		// These pages are indexed like any other link once attached. home takes four of them, and
		// help takes rcpHelp.
		INavigationLink feedback        = new HistoryOnlyNavigationLink( "navigation_feedback",   "/feedback.faces"           );
		INavigationLink about           = new HistoryOnlyNavigationLink( "navigation_about",      "/about.faces"              );
		INavigationLink help            = new HistoryOnlyNavigationLink( "navigation_help"   ,    "/help/index.faces"         );
		INavigationLink rcpHelp         = new HistoryOnlyNavigationLink( "navigation_help_rich",  "/help/rcpInstallation.faces");
		INavigationLink feeds           = new HistoryOnlyNavigationLink( "navigation_feeds",      "/feeds.faces"              );
		
		// Same view id as myAssets, and added as a child of myAssets. When buildLinkMap reaches
		// it, it replaces myAssets in linkMap, so lookups of /myAssets/summary.faces return this
		// crumb link. myAssets itself stays reachable through topLinks.
		INavigationLink myAssetsSummary =  new CrumbOnlyNavigationLink( "navigation_mam",               "/myAssets/summary.faces",    ACTIONS_VIEW_CANCEL);
		INavigationLink myDownloadedAssets= new CrumbOnlyNavigationLink( "navigation_mam_downloads",     "/myAssets/downloaded.faces");
		INavigationLink mySubscriptions = new CrumbOnlyNavigationLink( "navigation_mam_subscriptions",   "/myAssets/subscriptions.faces");
		INavigationLink myTags          = new CrumbOnlyNavigationLink( "navigation_mam_tags",            "/myAssets/tags.faces");
		INavigationLink taggedAssets    = new CrumbOnlyNavigationLink( "navigation_mam_tagged",          "/myAssets/tagged.faces");
		INavigationLink toDos           = new HistoryOnlyNavigationLink( "navigation_mam_tasks",         "/myAssets/todo.faces");
		
		// preferences is attached under both myAssetsSummary and myFeed, so buildLinkMap visits
		// it, and its child requestAccess, twice. The second put stores the same object under the
		// same key and leaves the map unchanged.
		INavigationLink preferences     = new DefaultNavigationLink( "navigation_mam_preferences",      "/myAssets/userPreferences.faces", false, false, true );
		INavigationLink requestAccess   = new DefaultNavigationLink( "navigation_mam_request_access",   "/myAssets/repositoryTeamSpaces.faces", false, false, true );
		INavigationLink myFeed          = new DefaultNavigationLink( "navigation_mam_myfeed",           "/myAssets/myfeed.faces", false, false, true );

		
		// Reuses the communities message key but has a distinct view id, so it gets its own map
		// entry.
		INavigationLink communityProfile     	  = new DefaultNavigationLink( "navigation_communities", "/community/index.faces",   false, true	, false);
		// Given communities as default parent, and a few lines down also added as a child of that
		// same communities link.
		communityProfile.setDefaultParent(communities);
		INavigationLink communityOverview         = new CommunityNavigationLink("navigation_community_overview",   "/community/overview.faces", true, false, true );
		INavigationLink editCommunitySection          = new DefaultNavigationLink( "navigation_community_overview",   "/community/editSection.faces");
		INavigationLink communityConfiguration     = new CommunityNavigationLink( "navigation_admin_repos_config", "/community/communityConfiguration.faces");
		INavigationLink communityLifecycles        = new DefaultNavigationLink( "navigation_admin_teamspace_review", "/community/lifecycles.faces", false, false, true  );
		INavigationLink communityLifecycle         = new DefaultNavigationLink( "navigation_lifecycle", "/community/lifecycle.faces", false, false, true  );
		INavigationLink communityReviewProcess     = new DefaultNavigationLink( "navigation_review_process", "/community/reviewProcess.faces", false, false, true  );
		INavigationLink communityTypes             = new DefaultNavigationLink( "navigation_admin_repos_types", "/community/communityAssetTypes.faces", false, false, true  );
		INavigationLink communityAssetType         = new DefaultNavigationLink( "navigation_admin_repos_type", "/community/communityModifyAssetType.faces", false, false, true  );
		INavigationLink communityUserGroups        = new DefaultNavigationLink( "navigation_admin_teamspace_users_group", "/community/userGroups.faces", false, false, true  );
		INavigationLink communityUserGroup         = new DefaultNavigationLink( "navigation_admin_teamspace_users_group", "/community/userGroup.faces", false, false, true  );
		INavigationLink communitySchemas           = new DefaultNavigationLink( "navigation_admin_repos_category_schemas", "/community/communitySchemas.faces", false, false, true  );
		INavigationLink communitySchema            = new DefaultNavigationLink( "navigation_admin_repos_category_schema", "/community/communitySchema.faces", false, false, true  );
		INavigationLink communityForums            = new CommunityNavigationLink( "navigation_asset_details_forums", "/community/forums.faces" );
		INavigationLink communityForum             = new CommunityForumNavigationLink("navigation_asset_details_topics", "/community/discussionForum.faces", false, false, true  );
		INavigationLink createCommunityTopic       = new DefaultNavigationLink( "navigation_asset_details_discussion", "/community/createTopic.faces", false, false, true  );
		INavigationLink communityTopic             = new DefaultNavigationLink( "navigation_asset_details_discussion", "/community/discussionTopic.faces", false, false, true  );
		INavigationLink communityPost              = new DefaultNavigationLink( "navigation_asset_details_post", "/community/discussionPost.faces", false, false, true  );
		INavigationLink communityStatistics        = new CommunityNavigationLink( "navigation_community_statistics", "/community/communityStatistics.faces" );
		// Unlike the top-level admin link, this render test is built from ADMIN_LITERAL alone.
		INavigationLink communityAudit             = new CommunityNavigationLink( "navigation_community_audit", "/community/communityAudit.faces", 
				                                                                  new EntitlementsRenderTest(Entitlement.ADMIN_LITERAL), 
		                                                                          ACTIONS_VIEW_CANCEL, true, false, false);
		

		// Central asset page. Its subtree holds the detail tabs, the update wizard, the forum
		// chain and the metrics pages, and it is attached under the root search link, not under
		// devOpsSearch.
		INavigationLink assetDetails            = new AssetDetailNavigationLink( "navigation_asset_details",            "/assetDetail/index.faces",               ACTIONS_ASSET_DETAILS);		
		// The default parent is the same search link that adds it as a child further down.
		assetDetails.setDefaultParent(search);
		
        INavigationLink generalDetails          = new DefaultNavigationLink( "navigation_asset_details_general",        "/assetDetail/generalDetails.faces",      ACTIONS_ASSET_DETAILS);
		INavigationLink content                 = new DefaultNavigationLink( "navigation_asset_details_content",        "/assetDetail/content.faces",             ACTIONS_ASSET_DETAILS);

		INavigationLink ratings                 = new DefaultNavigationLink( "navigation_asset_details_ratings",        "/assetDetail/ratings.faces",             new RatingEntitlementRenderTest(),           ACTIONS_ASSET_DETAILS, true, false, false);
		
		INavigationLink forums                  = new DefaultNavigationLink( "navigation_asset_details_discuss",        "/assetDetail/forums.faces",              new ForumEntitlementRenderTest(),              ACTIONS_ASSET_DETAILS, true, false, true);
		INavigationLink lifecycleReview         = new DefaultNavigationLink( "navigation_asset_details_lifecycle_review", "/assetDetail/review.faces",              new LifecycleReviewRenderTest(),  ACTIONS_ASSET_DETAILS, true, false, false);
		
		
		INavigationLink assetPermissions         = new DefaultNavigationLink( "navigation_asset_details_permissions",   "/assetDetail/permissions.faces", ACTIONS_ASSET_DETAILS, false, true, true);
		INavigationLink assetTranslation         = new DefaultNavigationLink( "navigation_asset_details_translations",   "/assetDetail/translation.faces", ACTIONS_ASSET_DETAILS, false, true, true);
		INavigationLink review                   = new DefaultNavigationLink( "navigation_asset_details_review",         "/assetDetail/assetReview.faces", 
				                                                              new ReviewEntitlementRenderTest(),              
				                                                               ACTIONS_ASSET_DETAILS, true, false, false);
		INavigationLink metrics          = new DefaultNavigationLink( "navigation_asset_details_statistics",            "/assetDetail/metrics.faces",             ACTIONS_ASSET_DETAILS , true, true , false);
		INavigationLink downloads        = new DefaultNavigationLink( "navigation_asset_details_statistics_downloads", "/assetDetail/downloads.faces",           ACTIONS_ASSET_DETAILS );
		INavigationLink relatedAssets    = new DefaultNavigationLink( "section_related_assets",                         "/assetDetail/relatedAssets.faces",       ACTIONS_ASSET_DETAILS );
		INavigationLink assetHistory     = new DefaultNavigationLink( "navigation_asset_history",                       "/assetDetail/audit.faces",               ACTIONS_ASSET_DETAILS );
		INavigationLink searchTerms      = new DefaultNavigationLink( "navigation_asset_details_statistics_search",     "/assetDetail/searchHistory.faces",       ACTIONS_ASSET_DETAILS );
		INavigationLink subscribers      = new DefaultNavigationLink( "navigation_asset_details_statistics_subscribers","/assetDetail/subscribers.faces",         ACTIONS_ASSET_DETAILS );
		
		
		// Gets its own render test and is hung under metrics rather than directly under
		// assetDetails.
		INavigationLink lifecyclePermissionsSummary = new DefaultNavigationLink( "navigation_asset_details_lifecycle_permissions_summary", "/assetDetail/permissionsSummary.faces", 
				                                                                 new PermissionsSummaryEntitlementRenderTest(), ACTIONS_ASSET_DETAILS, true, false, false);

		INavigationLink createTopic              = new DefaultNavigationLink( "navigation_asset_details_discussion",      "/assetDetail/createTopic.faces", false, false, true   );
		INavigationLink discussionTopic          = new DefaultNavigationLink( "navigation_asset_details_discussion",      "/assetDetail/discussionTopic.faces", false, false, true  );
		INavigationLink discussionPost           = new DefaultNavigationLink( "navigation_asset_details_post",            "/assetDetail/discussionPost.faces", false, false, true  );
	
		// Forum listing page under the forums tab. createTopic and discussionTopic hang from it,
		// and discussionPost from discussionTopic, mirroring the chain communityForum,
		// communityTopic, communityPost.
		INavigationLink discussionCategory       = new ForumNavigationLink( "navigation_asset_details_topics",            "/assetDetail/discussionForum.faces", false, false, true  );
	
		// Attached directly under search, whereas the download page below goes under assetDetails.
		INavigationLink delete                  = new HistoryOnlyNavigationLink( "navigation_asset_details_delete",           "/assetDetail/deleteAssetSuccess.faces" );
		INavigationLink download                = new HistoryOnlyNavigationLink( "navigation_asset_details_download_releate", "/assetDetail/downloadRelated.faces" );


		// construct the hierarchy
		home.addChild(feedback);
		home.addChild(about);
		home.addChild(help);
		// rcpHelp hangs one level below help rather than directly under home.
		help.addChild(rcpHelp);
		home.addChild(feeds);
		myAssets.addChild(myAssetsSummary);
		
		// add navigation links accessible from the myAssets Summary parent
		myAssetsSummary.addChild(toDos);
		myAssetsSummary.addChild(myDownloadedAssets);
		myAssetsSummary.addChild(mySubscriptions);
		myAssetsSummary.addChild(myTags);
		myAssetsSummary.addChild(preferences);
		myAssetsSummary.addChild(myFeed);
		
		myTags.addChild(taggedAssets);
		preferences.addChild(requestAccess);
		// Second parent for preferences, so the structure is a graph where a link can have several
		// parents. buildLinkMap keeps no visited set, so the links must never form a cycle, or its
		// recursion would not end.
		myFeed.addChild(preferences);

		// The community pages form the deepest branch: profile, then overview and configuration,
		// with types, user groups, schemas and lifecycles under configuration.
		communities.addChild(communityProfile);
		communityProfile.addChild(communityOverview);
		communityOverview.addChild(editCommunitySection);
		
		
		communityProfile.addChild(communityConfiguration);
		communityConfiguration.addChild(communityTypes);
		communityTypes.addChild(communityAssetType);
		communityConfiguration.addChild(communityUserGroups);
		communityUserGroups.addChild(communityUserGroup);
		communityConfiguration.addChild(communitySchemas);
		communitySchemas.addChild(communitySchema);
		
		communityConfiguration.addChild(communityLifecycles);
		communityLifecycles.addChild(communityLifecycle);
		communityLifecycles.addChild(communityReviewProcess);
		communityProfile.addChild(communityForums);
		communityForums.addChild(communityForum);
		communityForum.addChild(createCommunityTopic);
		communityForum.addChild(communityTopic);
		communityTopic.addChild(communityPost);
		communityProfile.addChild(communityStatistics);
		communityProfile.addChild(communityAudit);

		
		// Admin pages are created here and linked under admin further down. The order in which
		// links are created has no effect on linkMap; only the addChild calls reaching them from a
		// root do.
		INavigationLink adminRepositoryGroups       = new DefaultNavigationLink( "navigation_admin_repos_teamspaces",            "/admin/communities.faces",                     false, false, true );
		INavigationLink adminAssetTypes             = new DefaultNavigationLink( "section_asset_types",                             "/admin/repository/types.faces",                false, false, true );
		INavigationLink adminLibraries              = new DefaultNavigationLink( "section_libraries",                               "/admin/repository/libraries.faces",            false, false, true );
		INavigationLink adminAssetCategories        = new DefaultNavigationLink( "navigation_admin_repos_category_schemas",         "/admin/repository/categories.faces",           false, false, true );
		INavigationLink adminAssetRelationships     = new DefaultNavigationLink( "navigation_admin_repos_relationships",            "/admin/repository/relationships.faces",        false, false, true );
		INavigationLink adminAssetAttributes        = new DefaultNavigationLink( "navigation_admin_repos_attributes",               "/admin/repository/attributes.faces",           false, false, true );
		INavigationLink adminCustomExtensions       = new DefaultNavigationLink( "navigation_admin_repos_custom_extensions",        "/admin/repository/customExtensions.faces",     false, false, true );
		INavigationLink adminLicenseManagement      = new DefaultNavigationLink( "navigation_admin_license_management",             "/admin/repository/licenseManagement.faces",    false, false, true );
		INavigationLink adminUserLicenseAssignment  = new DefaultNavigationLink( "navigation_admin_user_assignment",                "/admin/repository/userLicenseAssignment.faces",false, false, true );
		INavigationLink adminRepositoryTools        = new DefaultNavigationLink( "navigation_admin_repos_tools",                    "/admin/repository/tools.faces",                false, false, true );
		INavigationLink adminConfiguration          = new DefaultNavigationLink( "navigation_admin_repos_config",                   "/admin/repository/configuration.faces",        false, false, true );
		INavigationLink adminRepositoryAdministrators= new DefaultNavigationLink( "navigation_admin_repos_administrators",           "/admin/repository/administrators.faces",        false, false, true );
		INavigationLink adminMetrics                = new DefaultNavigationLink( "navigation_admin_metrics",                        "/admin/metrics/dashboard.faces",               false, false, false);
		INavigationLink adminSearchRules            = new DefaultNavigationLink( "navigation_admin_index_rules",                    "/admin/repository/search/rules.faces",         false, false, true );
		INavigationLink crossServerCommunication    = new DefaultNavigationLink( "navigation_admin_repos_cross_server_communication","/admin/repository/crossServerCommunication.faces", false, false, true );
		// Three status pages share one message key. Each has its own view id, so each gets its own
		// map entry.
		INavigationLink adminStatus                 = new DefaultNavigationLink( "navigation_admin_repos_status",					"/admin/repository/status.faces");
		INavigationLink sessionStatus               = new DefaultNavigationLink( "navigation_admin_repos_status",					"/admin/repository/sessionStatus.faces");
		INavigationLink wsSessionStatus             = new DefaultNavigationLink( "navigation_admin_repos_status",					"/admin/repository/wsSessionStatus.faces");
		INavigationLink adminCategoryEditor         = new DefaultNavigationLink( "navigation_admin_repos_category_schema",          "/admin/repository/modifyCategory.faces" );
		INavigationLink adminAssetType              = new DefaultNavigationLink( "navigation_admin_repos_types_definition",         "/admin/repository/modifyAssetType.faces", false, false, true );
		INavigationLink adminRepositoryImportLibrary= new DefaultNavigationLink( "navigation_admin_repos_tools",                    "/admin/repository/importLibrary.faces", false, false, true );
		INavigationLink adminRepositoryImportLibrarySuccess= new DefaultNavigationLink( "navigation_admin_repos_tools",                    "/admin/repository/importLibrarySuccess.faces", false, false, true );		
		INavigationLink adminDeleteAssetType        = new DefaultNavigationLink( "navigation_admin_delete_asset_type",              "/admin/repository/confirmDeleteType.faces", false, false, true );
		// Hung under adminRepositoryGroups. In turn it parents the user, role, schema, review,
		// problem and connection pages.
		INavigationLink adminGroups                 = new DefaultNavigationLink( "navigation_admin_teamspace",                      "/admin/group/index.faces",              false, true	, false );
		// Uses the single-literal EntitlementRenderTest, unlike the EntitlementsRenderTest used
		// for the top admin link.
		INavigationLink adminUsers                  = new DefaultNavigationLink( "navigation_admin_teamspace_users",                "/admin/group/users.faces",              new EntitlementRenderTest(Entitlement.ADMIN_LITERAL) );
		INavigationLink adminUserGroupDetail        = new DefaultNavigationLink( "navigation_admin_teamspace_users_group",          "/admin/group/userGroupDetail.faces",    new EntitlementRenderTest(Entitlement.ADMIN_LITERAL) );
		INavigationLink adminUserGroupSearch        = new DefaultNavigationLink( "navigation_admin_teamspace_users_group_search",   "/admin/group/userGroupSearch.faces",    new EntitlementRenderTest(Entitlement.ADMIN_LITERAL) );
		INavigationLink adminGroupRoles             = new DefaultNavigationLink( "navigation_admin_teamspace_roles",                "/admin/group/groupRoles.faces",         new EntitlementRenderTest(Entitlement.ADMIN_LITERAL) , true, false, true);
		INavigationLink adminRoleEntitlments        = new DefaultNavigationLink( "navigation_admin_teamspace_roles_permissions",    "/admin/group/roleEntitlements.faces",   new EntitlementRenderTest(Entitlement.ADMIN_LITERAL) );
		INavigationLink adminGroupSchemasAssetTypes = new DefaultNavigationLink( "navigation_admin_teamspace_schemas_assettypes",    "/admin/group/communityAssetTypes.faces",   new EntitlementRenderTest(Entitlement.ADMIN_LITERAL) ,true, false, true);
		INavigationLink adminGroupSchemasAssetType = new DefaultNavigationLink( "navigation_admin_teamspace_schemas_assettype",    "/admin/group/communityModifyAssetType.faces",   new EntitlementRenderTest(Entitlement.ADMIN_LITERAL) );
		INavigationLink adminGroupSchemasCategories = new DefaultNavigationLink( "navigation_admin_teamspace_schemas_categories",    "/admin/group/communityCategories.faces",   new EntitlementRenderTest(Entitlement.ADMIN_LITERAL) ,true, false, true);
		INavigationLink adminGroupSchemasCategory = new DefaultNavigationLink( "navigation_admin_teamspace_schemas_catagory",    "/admin/group/communityModifyCategory.faces",   new EntitlementRenderTest(Entitlement.ADMIN_LITERAL) );
		INavigationLink adminGroupReview            = new DefaultNavigationLink( "navigation_admin_teamspace_review",               "/admin/group/review.faces",             new EntitlementRenderTest(Entitlement.ADMIN_LITERAL) , true, false, true );
		INavigationLink adminGroupLifecyclePermissions = new DefaultNavigationLink( "navigation_admin_teamspace_lifecycle_permissions",  "/admin/group/lifecyclePermissionsSummary.faces"  );
		INavigationLink adminGroupCreateReview      = new DefaultNavigationLink( "navigation_admin_teamspace_review_create",        "/admin/group/createReview.faces" );
		INavigationLink adminCommunityWorkflows 	= new DefaultNavigationLink( "navigation_admin_teamspace_review_create",        "/admin/group/workflows.faces" );
		INavigationLink adminCommunityLifecycle 	= new DefaultNavigationLink( "navigation_admin_teamspace_review_create",        "/admin/group/lifecycleEditor.faces" );
		INavigationLink adminCommunitySelectLifecycle 	= new DefaultNavigationLink( "navigation_admin_teamspace_review_create",        "/admin/group/selectLifecycle.faces" );
		INavigationLink adminCommunityDeleteLifecycle 	= new DefaultNavigationLink( "navigation_admin_teamspace_review_create",        "/admin/group/confirmDeleteCommunityLifecycle.faces" );
		INavigationLink configureSOALifeCycle       = new DefaultNavigationLink( "navigation_admin_teamspace_review_create",        "/admin/group/configureLifecycle.faces" );
		INavigationLink adminGroupRepos             = new DefaultNavigationLink( "navigation_admin_teamspace_problems",    "/admin/group/forumMapping.faces" , true, false, true );
		INavigationLink adminGroupConfigureProblems = new DefaultNavigationLink( "navigation_admin_teamspace_problems_config",   "/admin/group/configureProblems.faces" );
		INavigationLink adminGroupConfigureProblemsQuery = new DefaultNavigationLink( "navigation_admin_teamspace_cq_query",   "/admin/group/editProblemsQuery.faces" );
		INavigationLink adminGroupCreateBugzillaRepo = new DefaultNavigationLink( "navigation_admin_teamspace_cq_connection",   "/admin/group/editBugzillaRepo.faces" );
		
		INavigationLink adminGroupWSRRRepo          = new DefaultNavigationLink( "navigation_admin_teamspace_connections",                 "/admin/group/connections.faces" , true, false, true );
		INavigationLink adminGroupCreateCQRepo          = new DefaultNavigationLink( "navigation_admin_teamspace_cq_repos",       "/admin/group/editCQRepo.faces" );
		INavigationLink adminGroupCreateCustomReviewRepo = new DefaultNavigationLink( "navigation_admin_teamspace_custom_review_repos",       "/admin/group/editCustomReviewRepo.faces" );
		INavigationLink adminGroupCreateWSRRRepo          = new DefaultNavigationLink( "navigation_admin_teamspace_wsrr_connection",            "/admin/group/editWSRRRepo.faces" );
		INavigationLink adminGroupCreateCCMDBRepo          = new DefaultNavigationLink( "navigation_admin_teamspace_ccmdb_connection",            "/admin/group/editCCMDBRepo.faces" );
		// Shares its message key with adminGroupCreateWSRRRepo but has a separate view id.
		INavigationLink adminGroupCreateJazzRepo          = new DefaultNavigationLink( "navigation_admin_teamspace_wsrr_connection",            "/admin/group/editJazzRepo.faces" );
		INavigationLink adminEditUser               = new DefaultNavigationLink( "navigation_admin_teamspace_user",                 "/admin/group/userRoles.faces");
		INavigationLink adminSearchRuleXML          = new DefaultNavigationLink( "navigation_admin_index_rules_XML",                "/admin/repository/search/xml.faces");
		INavigationLink adminLifecycles             = new DefaultNavigationLink( "navigation_admin_master_lifecycles",              "/admin/repository/lifecycles.faces", false, false, true  );
		INavigationLink adminWorkflows              = new DefaultNavigationLink( "navigation_admin_master_lifecycles",              "/admin/repository/workflows.faces" );
		INavigationLink adminLifecycleEditor        = new DefaultNavigationLink( "navigation_admin_master_lifecycles",              "/admin/repository/lifecycleEditor.faces" );

		// The only link given an inline action array, holding just ACTION_BULK_OP_CLOSE.
		INavigationLink bulkOperation           = new DefaultNavigationLink( "navigation_bulk_operation",                    "/secure/bulkOperation.faces",                new ActionType[]{ActionType.ACTION_BULK_OP_CLOSE}, false, false, true);
		// Added under both tasks and adminLibraries below. Either path indexes the same object
		// under the same view id.
		INavigationLink adminLibrary            = new DefaultNavigationLink( "navigation_admin_repos_library",                    "/admin/repository/modifyLibrary.faces", false, false, true  );
	
		// add submenus
		assetDetails.addChild(generalDetails);
		assetDetails.addChild(content);
		assetDetails.addChild(lifecycleReview);
		assetDetails.addChild(review);
		assetDetails.addChild(forums);
		assetDetails.addChild(ratings);
		assetDetails.addChild(assetHistory);
		assetDetails.addChild(metrics);
			// These five statistics pages hang one level below metrics, not directly under
			// assetDetails.
			metrics.addChild(downloads);
			metrics.addChild(searchTerms);
			metrics.addChild(lifecyclePermissionsSummary);
			metrics.addChild(relatedAssets);
			metrics.addChild(subscribers);
			
		assetDetails.addChild(download);
		assetDetails.addChild(update);
		assetDetails.addChild(assetPermissions);
		assetDetails.addChild(assetTranslation);
				
		// publish becomes a child of submit. Its wizard pages were attached just above, so the
		// whole publish chain is indexed once search is walked.
		submit.addChild(publish);
		
		publish.addChild(publishAttach);
		publish.addChild(publishDestination);
		publish.addChild(publishCategorize);
		publish.addChild(publishAssociate);
		publish.addChild(publishConfirm);
		publish.addChild(publishSuccess);
		
		forums.addChild(discussionCategory);
		discussionCategory.addChild(createTopic);
		discussionCategory.addChild(discussionTopic);
		discussionTopic.addChild(discussionPost);

		
		// Attaches assetDetails, delete and submit to search. Without these calls none of those
		// links or their descendants would reach linkMap, because search is the only root leading
		// to them.
		search.addChild(assetDetails);
		search.addChild(delete);
		search.addChild(submit);
		
		// tasks carries bulkOperation and adminLibrary; adminLibrary is also reached through
		// admin.
		tasks.addChild(bulkOperation);
		
		tasks.addChild(adminLibrary);
		
		// admin is a root, so every page chained below these calls is indexed.
		admin.addChild(adminMetrics);
		admin.addChild(adminRepositoryGroups);
		admin.addChild(adminAssetTypes);
		admin.addChild(adminLibraries);
		admin.addChild(crossServerCommunication);
		admin.addChild(adminAssetCategories);
		admin.addChild(adminAssetRelationships);
		admin.addChild(adminAssetAttributes);
		admin.addChild(adminCustomExtensions);
		admin.addChild(adminLicenseManagement);
		admin.addChild(adminRepositoryTools);
		admin.addChild(adminConfiguration);
		admin.addChild(adminRepositoryAdministrators);
		admin.addChild(adminSearchRules);
		admin.addChild(adminLifecycles);
		
		// Chain of community administration pages under admin: repository groups, then groups,
		// then users, roles, schemas, review and connections.
		adminRepositoryGroups.addChild(adminGroups);
		adminGroups.addChild(adminUsers);
		
		adminGroups.addChild(adminGroupRoles);
		adminGroups.addChild(adminGroupSchemasCategories);
		
		adminGroups.addChild(adminGroupSchemasAssetTypes);
		
		adminGroups.addChild(adminGroupReview);
		adminGroups.addChild(adminGroupRepos);
		adminGroups.addChild(adminGroupWSRRRepo);
		adminUsers.addChild(adminUserGroupDetail);
		adminUsers.addChild(adminUserGroupSearch);
		adminGroupSchemasAssetTypes.addChild(adminGroupSchemasAssetType);
		adminGroupSchemasCategories.addChild(adminGroupSchemasCategory);
		adminUsers.addChild(adminEditUser);

		adminGroupRoles.addChild(adminRoleEntitlments);
		
		adminGroupReview.addChild(adminGroupCreateReview);
		adminGroupReview.addChild(adminCommunityWorkflows);
				
		adminGroupReview.addChild(adminCommunityLifecycle);
		adminGroupReview.addChild(adminCommunitySelectLifecycle);
		adminGroupReview.addChild(adminCommunityDeleteLifecycle);
		adminGroupReview.addChild(configureSOALifeCycle);
		adminGroupReview.addChild(adminGroupLifecyclePermissions );
		
		adminGroupRepos.addChild(adminGroupConfigureProblems);
		adminGroupRepos.addChild(adminGroupCreateBugzillaRepo);
		adminGroupRepos.addChild(adminGroupConfigureProblemsQuery);
		
		adminGroupWSRRRepo.addChild(adminGroupCreateWSRRRepo);
		
		adminGroupWSRRRepo.addChild(adminGroupCreateCCMDBRepo);
		adminGroupWSRRRepo.addChild(adminGroupCreateCQRepo);
		adminGroupWSRRRepo.addChild(adminGroupCreateCustomReviewRepo);
		adminGroupWSRRRepo.addChild(adminGroupCreateJazzRepo);
		// adminGroupCreateCQRepo and adminGroupCreateCustomReviewRepo gain a second parent here,
		// since they were already added under adminGroupWSRRRepo.
		adminGroupCreateReview.addChild(adminGroupCreateCQRepo);
		adminGroupCreateReview.addChild(adminGroupCreateCustomReviewRepo);
		submit.addChild(submitDescribe);
		submit.addChild(submitAttach);
		submit.addChild(submitCategorize);
		submit.addChild(submitAssociate);
		submit.addChild(submitConfirm);
		submit.addChild(submitSuccess);
		
		update.addChild(updateDescribe);
		update.addChild(updateAttach);
		update.addChild(updateCategorize);
		update.addChild(updateAssociate);
		update.addChild(updateConfirm);
		update.addChild(updateSuccess);

		adminAssetCategories.addChild( adminCategoryEditor );
		adminAssetTypes.addChild( adminAssetType );
		adminAssetTypes.addChild( adminDeleteAssetType );
		adminAssetType.addChild( adminSearchRuleXML );
		adminRepositoryTools.addChild( adminStatus );
		adminRepositoryTools.addChild( sessionStatus );
		adminRepositoryTools.addChild( wsSessionStatus );
		adminRepositoryTools.addChild( adminRepositoryImportLibrary );
		adminRepositoryTools.addChild( adminRepositoryImportLibrarySuccess );
		// Second parent for adminLibrary, alongside tasks.
		adminLibraries.addChild(adminLibrary);
		adminLicenseManagement.addChild(adminUserLicenseAssignment);
		adminLifecycles.addChild(adminWorkflows);
		adminWorkflows.addChild(adminLifecycleEditor);

	}
	/**
	 * Generates a map of viewIds to link objects for fast lookup
	 */
	private void buildLinkMap() {
		// A new HashMap on each call, so running it again would discard the old index rather than
		// merge into it.
		linkMap = new HashMap();
		
		// Walks every root in list order. A link that no root reaches through getChildren never
		// enters the map.
		Iterator iter = topLinks.iterator();
		while (iter.hasNext() ) {
			INavigationLink link = (INavigationLink)iter.next();
			buildLinkMap(link);
		}
	}
	/**
	 * Adds a node and all of its children to the viewId map
	 * @param link the link to add
	 */
	private void buildLinkMap(INavigationLink link) {
		// The parent is put before its children are walked (pre-order). So a descendant with the
		// same view id overwrites the ancestor's entry, as happens with myAssets and
		// myAssetsSummary.
		linkMap.put(link.getViewId(), link);
		
		// Recurses through getChildren with no depth limit and no visited set. A link reached
		// through several parents is walked once per path.
		Iterator iterator = link.getChildren().iterator();
		while ( iterator.hasNext() ) {
			INavigationLink child = (INavigationLink)iterator.next();
			buildLinkMap(child);
		}
	}
	/**
	 * Returns topLinks itself. Changes a caller makes to it are not mirrored in linkMap, which was
	 * built once in the constructor.
	 */
	public List getLinkNavigationList() {
		return topLinks;
	}
	/**
	 * Looks up the link for a viewId; a ".jsp" suffix is treated as ".faces"
	 */
	public INavigationLink getLinkByViewId(String viewId) {
		// A null viewId throws NullPointerException here. The check is case sensitive, so only a
		// lowercase .jsp suffix is rewritten.
		if ( viewId.endsWith(".jsp") ) {
			// Drops the four characters of .jsp and appends .faces. For example, /search/index.jsp
			// has 17 characters; its first 13 are /search/index, which becomes
			// /search/index.faces, the search link's view id.
			viewId = viewId.substring(0,viewId.length() - 4) + FACES_SUFFIX;
		}
		// Returns null when no entry exists. Since every view id built here ends in .faces, any
		// other suffix besides .jsp also yields null.
		return (INavigationLink)linkMap.get(viewId);
	}	
    /**
     * Delegates to the JSLayers singleton on each call; nothing is cached in this manager.
     */
    public Map getJSLayers() {
        return com.ibm.ram.repository.web.JSLayers.getInstance().getJSLayers();
    }
    
    /**
     * Static delegate to JSLayers that uses no state of this manager.
     */
    public String getDojoDirectory() {
    	return com.ibm.ram.repository.web.JSLayers.getDojoDirectory();
    }
}
