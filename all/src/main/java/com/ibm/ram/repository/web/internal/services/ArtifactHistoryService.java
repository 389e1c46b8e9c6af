/*
 * Builds the version history of one artifact inside an asset. It gathers the audit activities that
 * added, changed or removed the artifact's path, plus the asset's submission activities. It sorts
 * them newest first and trims those older than the history's start. The result is a list of
 * ArchivedArtifact rows. The first row links the current content. Each later row links the copy
 * archived by a change or removal, dated and attributed with the next older activity, the one that
 * produced that content.
 */
package com.ibm.ram.repository.web.internal.services;

import com.ibm.ram.common.util.RAMURLEncoder;
import com.ibm.ram.common.util.UtilitiesCommon;
import com.ibm.ram.internal.common.bundles.AbstractMessages;
import com.ibm.ram.internal.common.bundles.StoredMessage;
import com.ibm.ram.internal.common.util.RAMDateFormat;
import com.ibm.ram.repository.assets.AssetManager;
import com.ibm.ram.repository.assets.AssetUpdateWrapper;
import com.ibm.ram.repository.assets.IAsset;
import com.ibm.ram.repository.audit.ActivityManager;
import com.ibm.ram.repository.audit.AssetSubmitActivity;
import com.ibm.ram.repository.audit.AssetUpdateActivity;
import com.ibm.ram.repository.audit.IActivity;
import com.ibm.ram.repository.audit.IAssetActivity;
import com.ibm.ram.repository.configuration.ConfigurationManager;
import com.ibm.ram.repository.core.IRepositoryAccess;
import com.ibm.ram.repository.security.IUser;
import com.ibm.ram.repository.security.IUserInformation;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Map;

@InternalService
public class ArtifactHistoryService
{

	/**
	 * One history row; name is set to the same formatted date string as date.
	 */
	public static class ArchivedArtifact
	{
		String name;
		String date;
		String link;
		String userId;
		String userName;
		String activityId;
		String activityType;
		String path;
		String comment;

		/**
		 * The user must be non-null, since its uid and name are read here.
		 */
		public ArchivedArtifact(String date, String link, IUserInformation user, String activityId, String activityType, String path, String comment)
		{
			super();
			this.name = date;
			this.date = date;
			this.link = link;
			this.userId = user.getUid();
			this.userName = user.getName();
			this.activityId = activityId;
			this.activityType = activityType;
			this.path = path;
			this.comment = comment;
		}
	}

	/**
	 * Reads the path, guid and v parameters. A missing or blank one, an asset that cannot be
	 * found, or no relevant activity yields an empty list rather than an error.
	 */
	@InternalServiceGet
	public List<ArchivedArtifact> getHistory(IUser user, final Map parameters)
	{
		String path = (String) parameters.get("path");
		String guid = (String) parameters.get("guid");
		String version = (String) parameters.get("v");

		List<ArchivedArtifact> result = new ArrayList<ArchivedArtifact>();

		if (UtilitiesCommon.isEmptyStringTrimmed(path) || UtilitiesCommon.isEmptyStringTrimmed(guid) || UtilitiesCommon.isEmptyStringTrimmed(version))
			return result;
		// Dropping the leading slash makes /src/x and src/x match the same keys in the audit query
		// and the activity maps.
		if (path.startsWith("/"))
			path = path.substring(1);

		IAsset asset = null;
		try
		{
			asset = AssetManager.getInstance().getAsset(user, guid, version, false);
		}
		catch (IRepositoryAccess.AssetNotFoundException e)
		{
			return result;
		}

		List<IActivity> relevantActivities = getRelevantActivities(asset, path, user);
		if (relevantActivities.isEmpty())
			return result;

		// The list is sorted newest first, so index 0 is the latest activity; its date and user
		// describe the current content, and activity id -1 marks this row.
		IActivity current = relevantActivities.get(0);
		// compare with current tip/model
		result.add(new ArchivedArtifact(getDate(current), getLink(asset, path), current.getUser(), "-1", null, path, null));

		for (int i = 0; i < relevantActivities.size(); ++i)
		{
			IActivity activity = relevantActivities.get(i);
			if (isChange(activity, path) || isRemove(activity, path))
			{
				// The next older activity produced the content this one archived. With [change C2,
				// change C1, submit S], the C2 row carries C1's date and user, and the C1 row
				// carries S's.
				IActivity next = relevantActivities.get(i + 1);
				result.add(new ArchivedArtifact(getDate(next), getLink(activity, path), next.getUser(), Long.toString(activity.getActivityId()), getActivityType(activity,
						path), path, getComment(activity)));
			}
		}

		return result;
	}

	/**
	 * Only update activities that stored an update comment yield text; all others give null.
	 */
	private String getComment(IActivity activity)
	{
		if (activity instanceof AssetUpdateActivity)
		{
			AssetUpdateActivity updateActivity = (AssetUpdateActivity) activity;
			StoredMessage message = updateActivity.getChanges().getUpdateComment();
			if (message != null)
			{
				return AbstractMessages.formSingleString(AbstractMessages.formatStoredMessage(message));
			}
		}
		return null;
	}

	/**
	 * Checks run in the order change, remove, add, so an activity matching several is reported by
	 * the first that applies.
	 */
	private String getActivityType(IActivity activity, String path)
	{
		if (isChange(activity, path))
			return "artifact_changed";
		if (isRemove(activity, path))
			return "artifact_removed";
		if (isAdd(activity, path))
			return "artifact_added";

		// this should never happen as we already checked all possible activity types before
		return null;
	}

	private String getDate(IActivity activity)
	{
		return RAMDateFormat.getDateTimeInstance().format(activity.getTimestamp());
	}

	private String getLink(IAsset asset, String path)
	{
		StringBuilder sb = new StringBuilder(ConfigurationManager.getInstance().getProperty("ram.serverPath"));
		if (sb.charAt(sb.length() - 1) == '/')
			sb.setLength(sb.length()-1);
		sb.append("/artifact/");
		sb.append(RAMURLEncoder.encode(asset.getId()));
		sb.append('/');
		sb.append(RAMURLEncoder.encode(asset.getVersion()));
		sb.append('/');
		sb.append(RAMURLEncoder.encode(path, new char[] { '/' }));
		return sb.toString();
	}

	/**
	 * Called only for activities that isChange or isRemove accepted, so getSolutionChanged is
	 * non-null here. A removed entry overrides a changed one for the same path. Null results when
	 * the artifact cannot write its download link onto the server path.
	 */
	private String getLink(IActivity activity, String pathAndNameInAsset)
	{
		if (activity instanceof AssetUpdateActivity)
		{
			AssetUpdateActivity updateActivity = (AssetUpdateActivity) activity;
			AssetUpdateWrapper.SolutionChanged.Artifact artifact = null;

			Map<String, AssetUpdateWrapper.SolutionChanged.Artifact> changed = updateActivity.getChanges().getSolutionChanged().getChangedArtifacts();
			if (changed.containsKey(pathAndNameInAsset))
			{
				artifact = changed.get(pathAndNameInAsset);
			}

			Map<String, AssetUpdateWrapper.SolutionChanged.Artifact> removed = updateActivity.getChanges().getSolutionChanged().getRemovedArtifacts();
			if (removed.containsKey(pathAndNameInAsset))
			{
				artifact = removed.get(pathAndNameInAsset);
			}

			if (artifact != null)
			{
				StringBuilder sb = new StringBuilder(ConfigurationManager.getInstance().getProperty("ram.serverPath"));
				if (artifact.getDownloadLink(sb, updateActivity))
				{
					return sb.toString();
				}
			}
			//We can not handle this activity - nothing changed for this path in this activity
			return null;
		}
		return null;
	}

	private List<IActivity> getRelevantActivities(IAsset asset, String path, IUser user)
	{
		IAssetActivity[] activityAuditWithArtifactPath =
				ActivityManager.getInstance().getActivityAuditWithArtifactPath(user, asset, null, null, path, new int[] {
						680, 675 });

		List<IActivity> relevantActivities = new ArrayList<IActivity>();

		for (IAssetActivity assetActivity : activityAuditWithArtifactPath)
		{
			IActivity activity = (IActivity) assetActivity;
			if (isRelevant(activity, path))
				relevantActivities.add(activity);
		}
		// the submission, whose data names no artifact path, produced the content the first change archived
		for (IAssetActivity assetActivity : ActivityManager.getInstance().getActivityAudit(user, asset, null, null, 675))
		{
			// The path-filtered query may already have returned a submission, so contains keeps it
			// from being listed twice.
			if (!relevantActivities.contains(assetActivity))
				relevantActivities.add((IActivity) assetActivity);
		}
		// Sorts by timestamp, newest first.
		Collections.sort(relevantActivities, new Comparator<IActivity>()
		{

			@Override
			public int compare(IActivity a1, IActivity a2)
			{
				Date d1 = a1.getTimestamp();
				Date d2 = a2.getTimestamp();
				return d2.compareTo(d1);
			}

		});

		// remove all activities after the artifact was added. The artifact has never been present before...
		for (int i = relevantActivities.size() - 2; i >= 0; --i)
		{
			IActivity activity = relevantActivities.get(i);
			// Scanning from the second-oldest entry toward the newest finds the oldest change or
			// removal at i. The entry at i+1 is kept, because it produced the archived content,
			// and everything older is dropped. For [C2, C1, A, S], i is 1 and only S is removed.
			if (isChange(activity, path) || isRemove(activity, path))
			{
				for (int j = relevantActivities.size() - 1; j >= i + 2; --j)
				{
					relevantActivities.remove(j);
				}
				break;
			}
		}

		return relevantActivities;
	}

	/**
	 * Submissions count whatever the path, because their data names no artifact.
	 */
	private boolean isRelevant(IActivity activity, String path)
	{
		return isAdd(activity, path) || isChange(activity, path) || isRemove(activity, path) || isSubmit(activity);
	}

	/**
	 * Added artifacts are a list matched on the exact, slash-stripped path.
	 */
	private boolean isAdd(IActivity activity, String path)
	{
		if (activity instanceof AssetUpdateActivity)
		{
			AssetUpdateActivity updateActivity = (AssetUpdateActivity) activity;
			if (updateActivity.getChanges().getSolutionChanged() != null)
			{
				List<String> added = updateActivity.getChanges().getSolutionChanged().getAddedArtifacts();
				return added.contains(path);
			}
		}
		return false;
	}

	private boolean isChange(IActivity activity, String path)
	{
		if (activity instanceof AssetUpdateActivity)
		{
			AssetUpdateActivity updateActivity = (AssetUpdateActivity) activity;
			if (updateActivity.getChanges().getSolutionChanged() != null)
			{
				Map<String, AssetUpdateWrapper.SolutionChanged.Artifact> changed = updateActivity.getChanges().getSolutionChanged().getChangedArtifacts();
				// A change without an archived copy is not treated as a change, so it neither gets
				// a history row nor triggers trimming.
				if (changed.containsKey(path) && changed.get(path).getArchive() != null)
				{
					return true;
				}
			}
		}
		return false;
	}

	private boolean isRemove(IActivity activity, String path)
	{
		if (activity instanceof AssetUpdateActivity)
		{
			AssetUpdateActivity updateActivity = (AssetUpdateActivity) activity;
			if (updateActivity.getChanges().getSolutionChanged() != null)
			{
				Map<String, AssetUpdateWrapper.SolutionChanged.Artifact> removed = updateActivity.getChanges().getSolutionChanged().getRemovedArtifacts();
				// Any removal entry for the path counts, whether or not it holds an archive.
				return removed.containsKey(path);
			}
		}
		return false;
	}

	private boolean isSubmit(IActivity activity)
	{
		return (activity instanceof AssetSubmitActivity);
	}
}
