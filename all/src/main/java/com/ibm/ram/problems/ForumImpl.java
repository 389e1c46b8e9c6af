/*
 * Forum backed by ForumMetadata, which holds the persisted ids and flags, while this class caches
 * the objects those ids refer to. Assets, topics and the problems configuration are loaded on
 * first request, from the repository, the problem service and the admin service respectively, and
 * kept until replaced through a setter. The setters for assets, the problems configuration and the
 * Jazz configuration write both the cache and the metadata, so the two stay aligned.
 */
package com.ibm.ram.problems;

import com.ibm.ram.problems.admin.ProblemTrackingAdminServiceFactory;
import com.ibm.ram.problems.admin.ProblemTrackingQueryConfig;
import com.ibm.ram.problems.admin.ProblemsConfig;
import com.ibm.ram.problems.util.ProblemsUtil;
import com.ibm.ram.repository.assets.IAsset;
import com.ibm.ram.repository.assets.IInternalAsset;
import com.ibm.ram.repository.assets.RAMAsset;
import com.ibm.ram.repository.core.IRepositoryAccess;
import com.ibm.ram.repository.sdo.Asset_sdo;
import com.ibm.ram.repository.sdo.RAMDataRoot;

public class ForumImpl extends DiscussionObjectImpl implements Forum {
	
	private IAsset fAssets[];
	private Topic fTopics[];
	private int fNumTopics;
	/**
	 * Held only in memory and not written to the metadata, so a forum rebuilt from XML starts open
	 * again.
	 */
	private boolean fOpenToEveryone = true;
	private ProblemsConfig fProblemsConfig;
    private JazzConfig jazzConfig;
	private ProblemTrackingQueryConfig[] fProblemTrackingQueryConfigs;
	
	public ForumImpl() {
		this(new ForumMetadata());
		
	}
	
	public int getID() {
		return getForumMetadata().getID();
	}
	
	public void setID(int id) {		
		getForumMetadata().setID(id);
	}
	
	public ForumImpl(ForumMetadata forumMetadata){
		super(forumMetadata);
	}
	
	public ForumImpl(String xmlMetadata){
		// Decodes the XML into a fresh ForumMetadata and wraps it, the reverse of toString.
		this((ForumMetadata)ProblemsUtil.decodeXML(xmlMetadata, new ForumMetadata()));
	}
	
	protected ForumMetadata getForumMetadata() {
		return (ForumMetadata)getMetadata();
	}
	
	/* (non-Javadoc)
	 * @see com.ibm.ram.problems.Forum#getAssets()
	 */
	public IAsset[] getAssets() throws IRepositoryAccess.AssetNotFoundException {
		// Resolves each stored DB id through getAsset in order, so the array follows the id order
		// kept in the metadata.
		if ( fAssets == null ) {
			int[] assetIDs = getForumMetadata().getAssetIDs();
			
			fAssets = new IAsset[assetIDs.length];
			
			for (int i = 0; i < assetIDs.length; i++) {
				fAssets[i] = getAsset(assetIDs[i]);
			}
		}
		return fAssets;
	}

	/**
	 * Loads the asset with the given database id from the repository.
	 */
	private IAsset getAsset(final int assetDBId) throws IRepositoryAccess.AssetNotFoundException {
		final RAMDataRoot dataroot = IRepositoryAccess.FACTORY.getInstance().getAssetForId( assetDBId );
		// The first asset of the returned data root is taken as the asset for that id.
		return new RAMAsset( (Asset_sdo) dataroot.getAssets().get(0));
	}
	
	public void setAssets(IAsset[] assets) {
		fAssets = assets;
		int[] assetIDs = new int[assets.length];
		for (int i = 0; i < assets.length; i++) {
			// Each asset must be an IInternalAsset, since its DB id, not its asset id, is what the
			// metadata keeps.
			assetIDs[i] = ((IInternalAsset) assets[i]).getDbId();
		}
		getForumMetadata().setAssetIDs(assetIDs);
	}
	
	/* (non-Javadoc)
	 * @see com.ibm.ram.problems.Forum#getTopics()
	 */
	public Topic[] getTopics() {
		if ( fTopics == null ) {
			fTopics = ProblemServiceFactory.soleInstance.createProblemService().fetchAllTopics(this);
		}
		return fTopics;
	}
	
	public void setTopics(Topic[] topics) {
		fTopics = topics;
	}
	
	/* (non-Javadoc)
	 * @see com.ibm.ram.problems.Forum#getNumTopics()
	 */
	public int getNumTopics() {
		// Once topics are loaded, their count wins over the value given to setNumTopics; before
		// that the stored count is returned unchanged.
		if ( fTopics != null )
			fNumTopics = fTopics.length;
		return fNumTopics;
	}
	
	public void setNumTopics(int numTopics) {
		fNumTopics = numTopics;
	}
	
	/* (non-Javadoc)
	 * @see com.ibm.ram.problems.Forum#isOpenToEveryone()
	 */
	public boolean isOpenToEveryone() {
		return fOpenToEveryone;
	}
	
	public void setOpenToEveryone(boolean openToEveryone){
		fOpenToEveryone = openToEveryone;
	}
	
	/* (non-Javadoc)
	 * @see com.ibm.ram.problems.Forum#isTrackingEnabled()
	 */
	public boolean isTrackingEnabled() {
		return getForumMetadata().getTrackingEnabled();
	}
	
	public void setTrackingEnabled(boolean trackingEnabled) {
		getForumMetadata().setTrackingEnabled(trackingEnabled);
	}
	
	/* (non-Javadoc)
	 * @see com.ibm.ram.problems.Forum#getProblemsConfig()
	 */
	public ProblemsConfig getProblemsConfig() {
		// An id of -1 in the metadata means no configuration, and then null is returned without
		// asking the admin service. Example: after setProblemsConfig(null) the id is -1 and this
		// returns null.
		if ( fProblemsConfig == null && getForumMetadata().getProblemsConfigId() != -1) {
			fProblemsConfig = ProblemTrackingAdminServiceFactory.soleInstance
					.createDefectTackingAdminService()
					.fetchProblemsConfigById(getForumMetadata().getProblemsConfigId());
		}
		return fProblemsConfig;
	}
	
	public void setProblemsConfig(ProblemsConfig problemsConfig) {
		if (problemsConfig != null) {
			fProblemsConfig = problemsConfig;
			getForumMetadata().setProblemsConfigId(problemsConfig.getId());
		} else {
			fProblemsConfig = null;
			getForumMetadata().setProblemsConfigId(-1);
		}
	}
	
	/* (non-Javadoc)
	 * @see com.ibm.ram.problems.Forum#getProblemTrackingQueryConfigs()
	 */
	public ProblemTrackingQueryConfig[] getProblemTrackingQueryConfigs() {
		// Never returns null; an unset list reads as an empty array.
		if (fProblemTrackingQueryConfigs == null)
			fProblemTrackingQueryConfigs = new ProblemTrackingQueryConfig[0];
		return fProblemTrackingQueryConfigs;
	}
	
	public void setProblemTrackingQueryConfigs(
			ProblemTrackingQueryConfig[] problemTrackingQueryConfigs) {
		fProblemTrackingQueryConfigs = problemTrackingQueryConfigs;
	}
	
	public JazzConfig getJazzConfig() {
        if (jazzConfig == null) {
            jazzConfig = getForumMetadata().getJazzConfig();
        }
        return jazzConfig;
    }
	
	public void setJazzConfig(JazzConfig config) {
        getForumMetadata().setJazzConfig(config);
        // The cache is re-read from the metadata, so it holds a JazzConfig rebuilt from the stored
        // map rather than the object passed in.
        jazzConfig = getForumMetadata().getJazzConfig();
    }

    /* (non-Javadoc)
     * @see com.ibm.ram.problems.Forum#isQuickDiscussionForum()
     */
    public boolean isQuickDiscussionForum() {
        // Calling equals on the constant keeps a null title from throwing.
        return QUICK_DISCUSSION_FORUM_TITLE.equals(getTitle());
    }
	
}
