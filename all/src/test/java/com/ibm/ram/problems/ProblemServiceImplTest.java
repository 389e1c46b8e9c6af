/*
 * Drives ProblemService end to end on the repository database. It sets up a community, an asset
 * type and an asset, then writes a forum, a topic with an attachment and a post through the
 * service. Each is read back by id and through its parents, and then the topic is deleted. Setup
 * goes through the repository access and the managers directly, and each later fetch uses the id
 * returned by a commit.
 */
package com.ibm.ram.problems;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;

import org.junit.BeforeClass;
import org.junit.Test;

import com.ibm.ram.cache.Cache;
import com.ibm.ram.cache.NotificationManager;
import com.ibm.ram.common.emf.ManagementStyle;
import com.ibm.ram.common.util.ManifestBuilder;
import com.ibm.ram.common.util.UniqueIDGenerator;
import com.ibm.ram.repository.assets.RAMAsset;
import com.ibm.ram.repository.configuration.ConfigurationManager;
import com.ibm.ram.repository.core.AssetTypeManager;
import com.ibm.ram.repository.core.IRepositoryAccess;
import com.ibm.ram.repository.core.RepositorySessionHandler;
import com.ibm.ram.repository.core.sdo.RepositoryDatabase;
import com.ibm.ram.repository.sdo.AssetType;
import com.ibm.ram.repository.sdo.AssetTypeCommunityRelationship;
import com.ibm.ram.repository.sdo.Attachment;
import com.ibm.ram.repository.sdo.RAMDataRoot;
import com.ibm.ram.repository.sdo.ResourceGroup;
import com.ibm.ram.repository.sdo.SDOFactory;
import com.ibm.ram.repository.security.IUser;
import com.ibm.ram.repository.security.SecurityManager;
import com.ibm.ram.repository.security.UserInformationWithUser;
import com.ibm.ram.repository.storage.AccessContext;
import com.ibm.ram.repository.util.DataUtilities;

/**
 * An asset's discussion on the database created from the shipped schema: a forum, a topic with
 * an attachment and a post, written and read back through the repository access the way the
 * discussion pages and REST services have them written and read.
 */
public class ProblemServiceImplTest {

	/**
	 * Runs once for the class: first the database, then the web context's cache, then the session
	 * handler for this thread. The cache is set only when none exists, so a cache left by another
	 * test class is kept.
	 */
	@BeforeClass
	public static void startDatabase() throws Exception {
		RepositoryDatabase.start();
		if (Cache.getCache(RepositorySessionHandler.WEB_WARID) == null) {
			NotificationManager.getManager().initializeForContext(RepositorySessionHandler.WEB_WARID);
			Cache.setCache(RepositorySessionHandler.WEB_WARID, new Cache());
		}
		RepositorySessionHandler.getRepositorySessionHandler(RepositorySessionHandler.WEB_WARID).startForThread();
	}

	@Test
	public void forumTopicAndPostOfAnAssetAreWrittenReadAndDeleted() throws Exception {
		IRepositoryAccess repo = IRepositoryAccess.FACTORY.getInstance();
		IUser user = SecurityManager.getManager().getUser("ram.repositoryprocess"); //$NON-NLS-1$
		ProblemService service = ProblemServiceFactory.soleInstance.createProblemService();
		// the server's address, as the administrator's configuration page sets it
		ConfigurationManager.getInstance().setProperty(user, "ram.serverPath", "http://localhost/ram/"); //$NON-NLS-1$ //$NON-NLS-2$

		RAMDataRoot root = repo.createEmptyDataRoot();
		ResourceGroup community = SDOFactory.eINSTANCE.createResourceGroup();
		root.getResourceGroups().add(community);
		community.setName("Discussion community"); //$NON-NLS-1$
		// The community has its id once written, and the re-read replaces the local object with
		// the stored copy that the type relationship and the manifest then refer to.
		repo.applyResourceGroupChanges(root);
		community = repo.getResourceGroup(community.getId()).getResourceGroups().get(0);
		AssetType type = SDOFactory.eINSTANCE.createAssetType();
		type.setName("Discussion type"); //$NON-NLS-1$
		AssetTypeCommunityRelationship relationship = SDOFactory.eINSTANCE.createAssetTypeCommunityRelationship();
		relationship.setCommunity(community);
		type.getCommunityRelationships().add(relationship);
		// addAssetType returns the stored type, whose URI the manifest below names.
		type = AssetTypeManager.getInstance().addAssetType(type, user);
		ManifestBuilder bldr = new ManifestBuilder(repo.getResourceSet(), true, DataUtilities.copy(community));
		bldr.setId(UniqueIDGenerator.getUniqueID());
		bldr.setName("Discussed asset"); //$NON-NLS-1$
		bldr.setVersion("1.0"); //$NON-NLS-1$
		bldr.setShortDescription("An asset with a forum"); //$NON-NLS-1$
		bldr.setAssetTypeLocalized(type.getURI());
		// No artifact is added to the manifest and no delta stream is passed. RAMAsset wraps the
		// uploaded asset in the form the problem service takes.
		RAMAsset asset = new RAMAsset(repo.uploadAsset(bldr, ManagementStyle.STANDARD_LITERAL, null,
			new AccessContext(new UserInformationWithUser(repo.getUser("ram.repositoryprocess"))))); //$NON-NLS-1$

		ForumImpl forum = new ForumImpl();
		forum.setTitle("Questions"); //$NON-NLS-1$
		forum.setDescription("About the asset"); //$NON-NLS-1$
		forum.setOpenToEveryone(true);
		// Each commit returns the stored object. Only its id is kept, and later steps fetch the
		// object again by that id.
		int forumId = service.commitNewForum(asset, user, forum).getID();

		TopicImpl topic = new TopicImpl();
		topic.setTitle("How to start"); //$NON-NLS-1$
		topic.setDescription("Where does it begin?"); //$NON-NLS-1$
		// The topic is tied to the forum as the service reads it back, not to the local ForumImpl.
		topic.setForum(service.fetchForumById(forumId, false));
		Attachment attachment = SDOFactory.eINSTANCE.createAttachment();
		attachment.setName("notes.txt"); //$NON-NLS-1$
		// The attachment travels with the topic and is committed along with it.
		attachment.setFileInputStream(new ByteArrayInputStream("notes".getBytes("UTF-8"))); //$NON-NLS-1$ //$NON-NLS-2$
		topic.setAttachment(attachment);
		int topicId = service.commitNewTopic(asset, user, topic).getID();

		PostImpl post = new PostImpl();
		post.setDescription("At the top."); //$NON-NLS-1$
		post.setTopic(service.fetchTopicById(topicId, true));
		long postId = service.commitNewPost(asset, user, post).getID();

		Forum readForum = service.fetchForumById(forumId, true);
		assertEquals("Questions", readForum.getTitle()); //$NON-NLS-1$
		// The forum read here lists the asset it belongs to and its topic, and fetchAllForums
		// finds it from the asset.
		assertEquals(asset, readForum.getAssets()[0]);
		assertEquals(topicId, readForum.getTopics()[0].getID());
		assertEquals(forumId, service.fetchAllForums(asset)[0].getID());
		Topic readTopic = service.fetchTopicById(topicId, true);
		assertEquals("How to start", readTopic.getTitle()); //$NON-NLS-1$
		assertEquals(forumId, readTopic.getForum().getID());
		assertEquals(postId, readTopic.getPosts()[0].getID());
		// The attachment's id is known only from the stored topic, so it is read here, before the
		// topic is deleted.
		long attachmentId = readTopic.getAttachment().getId();
		assertEquals("notes.txt", service.fetchAttachmentById(attachmentId).getName()); //$NON-NLS-1$
		Post readPost = service.fetchPostById(postId);
		assertEquals("At the top.", readPost.getDescription()); //$NON-NLS-1$
		assertEquals(topicId, readPost.getTopic().getID());
		assertEquals(forumId, readPost.getTopic().getForum().getID());

		// deleting the topic takes its post and its attachment with it
		service.deleteTopic(asset, readTopic, user);
		try {
			// A lookup of a missing post or attachment throws ProblemNotFoundException rather than
			// returning null.
			service.fetchPostById(postId);
			fail("The post of the deleted topic was found"); //$NON-NLS-1$
		} catch (ProblemNotFoundException expected) {
			// gone
		}
		try {
			service.fetchAttachmentById(attachmentId);
			fail("The attachment of the deleted topic was found"); //$NON-NLS-1$
		} catch (ProblemNotFoundException expected) {
			// gone
		}
		// The forum outlives its topic and is still found, now with no topics.
		assertEquals(0, service.fetchForumById(forumId, true).getTopics().length);
	}
}
