/*
 * Sends periodic reminder mail for asset reviews that are still open. notifyAllReviewProcesses
 * first scans metrics rows into a list of open review instances plus a map from metric ID to asset
 * ID, and closes the row iterator before any mail work. For each instance it then decodes the
 * review configuration and decides from the check interval and last-checked time whether a
 * reminder is due. It saves the updated time through ActivityManager and picks reviewers or review
 * board members to remind from the asset's state. One refresh counter spans both passes and calls
 * markProgressing on the optional job, so a long run keeps the job alive.
 */
package com.ibm.ram.repository.review;

import com.ibm.ram.common.util.ClosableIterator;
import com.ibm.ram.internal.common.bundles.StoredMessage;
import com.ibm.ram.internal.common.util.Utilities;
import com.ibm.ram.repository.assets.AssetReviews;
import com.ibm.ram.repository.assets.IAsset;
import com.ibm.ram.repository.assets.RAMAsset;
import com.ibm.ram.repository.audit.ActivityManager;
import com.ibm.ram.repository.core.CoreMessages;
import com.ibm.ram.repository.core.IRepositoryAccess;
import com.ibm.ram.repository.review.ramdefault.ClearQuestReviewConfiguration;
import com.ibm.ram.repository.review.ramdefault.CustomReviewConfiguration;
import com.ibm.ram.repository.review.ramdefault.MailUtilities;
import com.ibm.ram.repository.review.ramdefault.ReviewConfiguration;
import com.ibm.ram.repository.review.ramdefault.ReviewConfigurationFactory;
import com.ibm.ram.repository.sdo.Asset_sdo;
import com.ibm.ram.repository.sdo.RAMDataRoot;
import com.ibm.ram.repository.sdo.User;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * Contains methods for review processes to access the cron job.
 */
public class ReviewCronHandler {
	private static Logger logger = Logger.getLogger(ReviewCronHandler.class);	

	/**
	 * Notify all in-process review instances
	 * @param job process job; can be null
	 */
	public static void notifyAllReviewProcesses(IRepositoryAccess.Job job) throws IRepositoryAccess.JobCollisionDetectedException, IRepositoryAccess.JobNotFoundException
	{
		logger.debug("ReviewCronHandler.notifyAllReviewProcesses() called");

		// Get current time
		IRepositoryAccess ram = IRepositoryAccess.FACTORY.getInstance();
		// One repository time is taken for the whole run, so every instance is compared against,
		// and stamped with, the same instant.
		long currentTimeMillis = ram.getCurrentRepositoryTime().getTime();

		// Get all review process instances that are currently open. Cache the list
		// of open review instances.
		// Also keep a map of metric ID->asset ID.
		List openReviewInstanceList = new ArrayList();
		// Keys are the boxed long metric IDs and values the boxed int asset IDs; the second pass
		// uses it to find each instance's asset.
		HashMap metricIDToAssetIDMap = new HashMap();

		ClosableIterator<IRepositoryAccess.MetricsQueryResult> itr = ram.getMetricsQueryIterator(null, null, false, true, new int[] {240});

		// This keeps the job alive.
		int refreshLimit = 250;
		// Counts down by one per row in the first loop and per instance in the second, with no
		// reset between them; at zero it calls markProgressing and starts again at 250. With 600
		// rows it fires after rows 250 and 500, and the remaining 150 are used up in the second
		// pass.
		int refreshCounter = refreshLimit;

		try {
			for (IRepositoryAccess.MetricsQueryResult queryResult : itr) {

				// A row that fails to read or parse is logged and dropped, and the scan
				// continues.
				try {
					long metricID = queryResult.getMetricId();
					long numberData = queryResult.getNumberData();
					User user = queryResult.getUser();
					Timestamp ts = queryResult.getTimestamp();
					String stringData = queryResult.getStringData();
					int assetID = queryResult.getAssetID();
					int collision = queryResult.getCollisionCount();
					
					AssetReviews.AssetReviewInstance assetReviewInstance = 
						new AssetReviews.AssetReviewInstance(metricID, ts, user, numberData, stringData, ram.readLongStringData(ram.getMetricLongStringData(queryResult)), collision);
					
					// Only open instances are kept; closed ones are read in full and then dropped.
					if (assetReviewInstance.isOpen())
					{
						openReviewInstanceList.add(assetReviewInstance);
						metricIDToAssetIDMap.put(metricID, assetID);
					}

					// Keep the job alive
					if (job!=null) {
						// This refresh sits inside the per-row try, so anything markProgressing
						// throws in this loop is caught and logged as a row failure instead of
						// ending the scan.
						refreshCounter--;
						if (refreshCounter<=0) {
							job.markProgressing();
							refreshCounter = refreshLimit;
						}
					}
				}
				catch(Exception e){
					logger.warn("Unable to read open review instance from metrics row", e);
				}
			}
		}
		finally {
			// The iterator is released before the second pass, which loads assets, updates metrics
			// and sends mail.
			itr.close();
		}
		
		if (logger.isDebugEnabled())
		{
			logger.debug("There are "+openReviewInstanceList.size()+" open review instances.");
		}

		// Go through the list of outstanding review instances and:
		// 1. Determine the review notification settings
		// 2. Determine if action needs to be performed
		Iterator instanceItr = openReviewInstanceList.iterator();
		while (instanceItr.hasNext())
		{
			AssetReviews.AssetReviewInstance reviewInstanceEntry = (AssetReviews.AssetReviewInstance)instanceItr.next();
			int assetID = (Integer)metricIDToAssetIDMap.get(reviewInstanceEntry.getMetricID()) ;
			try {
				// The stored configuration text is XML-decoded before the factory builds a
				// ReviewConfiguration from it.
				ReviewConfiguration reviewConfiguration = 
					ReviewConfigurationFactory.INSTANCE.createReviewConfiguration(
							Utilities.decodeXML(reviewInstanceEntry.getReviewConfiguration()));
				long checkInterval = reviewConfiguration.getCheckInterval();

				logger.debug("The review notification check interval is: " + checkInterval);


				// An interval of zero or less turns reminders off for this instance, and nothing
				// is saved for it.
				if ( checkInterval > 0 )
				{

					// Check to see if it is time to notify again.
					boolean reminderDue = false;
					boolean configurationChanged = false;
					long lastChecked = reviewConfiguration.getLastChecked();
					// A lastChecked of -1 marks an instance that has never been checked. It is
					// stamped with the current time and saved without a reminder, so its first
					// reminder waits a full interval.
					if (lastChecked == -1)
					{
						logger.debug("This review has not been checked for notifications, mark time: " + currentTimeMillis);

						reviewConfiguration.setLastChecked(currentTimeMillis);
						configurationChanged = true;
					}
					else
					{
						// Subtract 1 second as a tolerance for timer granularity.
						long nextCheck = lastChecked + checkInterval - 1000;

						if (logger.isDebugEnabled() == true)
							logger.debug("Review last checked at: " + lastChecked + ". Next check will be: " + nextCheck + ". Current time is: " + currentTimeMillis);

						// Example: a lastChecked of 10000 and an interval of 60000 give a
						// nextCheck of 69000, so a run at 69000 or later sends reminders and moves
						// lastChecked to that run's time.
						if (nextCheck <= currentTimeMillis)
						{
							logger.debug("Need to send out reminders");

							reminderDue = true;
							reviewConfiguration.setLastChecked(currentTimeMillis);
							configurationChanged = true;
						}
					}

					if (configurationChanged)
					{
						logger.debug("Need to save review configuration");

						// Saving happens before the asset is loaded and mail is sent, so the new
						// lastChecked is kept even if the asset lookup below throws
						// AssetNotFoundException.
						Map<?, ?> configMap = reviewConfiguration.serialize();
						// write review configuration to the activity manager manually
						ActivityManager.UpdateMetricFields umf = new ActivityManager.UpdateMetricFields(reviewInstanceEntry.getMetricID());
						umf.setLongStringData(new Utilities.EncodeWriterRunnable("Writing CRON", configMap));

						ActivityManager.getInstance().updateActivity(umf);
					}

					if (reminderDue)
					{
						logger.debug("Reminder is due");

						// Pull the asset to get the state
						RAMDataRoot rdr = ram.getAssetForId(assetID);
						// The first asset of the returned data root is taken as the review's
						// asset.
						Asset_sdo asset = (Asset_sdo)rdr.getAssets().get(0);
						
						// A null state is logged and skipped; lastChecked has already moved
						// forward, so no reminder goes out until the next interval.
						if(asset.getState() == null) {
							logger.warn("Asset has a null state.");
						} else {
						
							String assetState = asset.getState().getName();

							logger.debug("Asset in state: " + assetState);

							// State names are matched exactly. Plan review and Evaluate review go
							// to the board, and Review goes to the reviewers, for any
							// configuration type. Other states send mail only for the two
							// configuration classes tested below, and never in Draft, Error or
							// Approved.
							if ("Plan review".equals(assetState))
							{
								// Remind review board members to vote on the plan
								remindReviewBoardMembers(asset, reviewConfiguration, true);
							}
							else if ("Review".equals(assetState))
							{
								remindReviewers(asset, reviewConfiguration);
							}
							else if ("Evaluate review".equals(assetState))
							{
								remindReviewBoardMembers(asset, reviewConfiguration, false);
							}						
							else if ((reviewConfiguration instanceof ClearQuestReviewConfiguration) ||
									 (reviewConfiguration instanceof CustomReviewConfiguration))
							{
								// For ClearQuest and custom reviews, remind reviewers in any other state.
								// For Draft, Error, and Approved, nothing is sent
								if (!("Draft".equals(assetState) ||
									"Error".equals(assetState) ||
									"Approved".equals(assetState)))
								{
									remindReviewers(asset, reviewConfiguration);
								}
							}
						}
					}
				}
				else
				{
					logger.debug("Check interval is negative, no notifications.");
				}		

				// Update job
				if (job!=null) {
					// Only user-not-found and asset-not-found errors are caught in this pass, so
					// any other exception, including one from markProgressing here, leaves the
					// method.
					refreshCounter--;
					if (refreshCounter<=0) {
						job.markProgressing();
						refreshCounter = refreshLimit;
					}
				}
			}
			catch (IRepositoryAccess.UserNotFoundException ufe)
			{
				// A failed instance is logged and the loop moves on to the next one.
				logger.warn("Unable to determine configuration for open review instance " + 
						reviewInstanceEntry.getMetricID(), ufe);
			}
			catch (IRepositoryAccess.AssetNotFoundException afe)
			{
				logger.warn("Unable to find asset to send reminders on: " + assetID, afe);
			}
		}

		logger.debug("ReviewCronHandler.notifyAllReviewProcesses() returned normally");
	}

	/**
	 * Builds a subject from the asset's name and version, and a body with reminder text, an asset
	 * details link and a review link. It then passes both, with the asset and configuration, to
	 * MailUtilities.sendReviewerEmails.
	 */
	private static void remindReviewers(Asset_sdo assetSDO, ReviewConfiguration reviewConfiguration)
	{
		logger.debug("ReviewCronHandler.remindReviewers() called");

		IAsset asset = new RAMAsset(assetSDO);
		
		// Each StoredMessage records CoreMessages keys with their arguments; nested Message values
		// are attached through addValue.
		StoredMessage subject = new StoredMessage(CoreMessages.class);
		subject.addMessage("email.reminder.subject", new Object[0]).addValue(
				subject.new Message("email_subject_review", new Object[]{asset.getName(), asset.getVersion()}));
		
		StoredMessage body = new StoredMessage(CoreMessages.class);
		body.addMessage("task.reminder", new Object[0]);
		body.addMessage("task.body", new Object[0]).addValue(
				body.new Message("task.body.review", new Object[]{ MailUtilities.createAssetDetailsLink(asset)}));
		body.addMessage("task.complete.link", new Object[0]).addValue(
				MailUtilities.createAssetReviewLink(asset, body.new Message("task.complete.link.review", new Object[0])));

		MailUtilities.sendReviewerEmails(null, asset, reviewConfiguration, subject, body);

		logger.debug("ReviewCronHandler.remindReviewers() returned normally");
	}


	/**
	 * Builds the same message shape as remindReviewers. planReview chooses the plan-review keys
	 * when true and the evaluate-review keys when false, and the mail goes out through
	 * sendReviewBoarderEmails.
	 */
	private static void remindReviewBoardMembers(Asset_sdo assetSDO, ReviewConfiguration reviewConfiguration, boolean planReview)
	{
		logger.debug("ReviewCronHandler.remindReviewBoardMembers() called");
		IAsset asset = new RAMAsset(assetSDO);

		StoredMessage subject = new StoredMessage(CoreMessages.class);
		subject.addMessage("email.reminder.subject", new Object[0]).addValue(
				planReview ? subject.new Message("email_subject_plan_review",
						new Object[]{asset.getName(), asset.getVersion()}) : subject.new Message("email_subject_evaluate_review",
								new Object[]{asset.getName(), asset.getVersion()}));
		
		StoredMessage body = new StoredMessage(CoreMessages.class);
		body.addMessage("task.reminder", new Object[0]);
		body.addMessage("task.body", new Object[0]).addValue(
				planReview ? body.new Message("task.body.plan.review", new Object[]{MailUtilities.createAssetDetailsLink(asset)}) :
								body.new Message("task.body.evaluate.review", new Object[]{MailUtilities.createAssetDetailsLink(asset)}));
		body.addMessage("task.complete.link", new Object[0]).addValue(
				planReview ? MailUtilities.createAssetReviewLink(asset, body.new Message("task.complete.link.plan.review", new Object[0])) :
							 MailUtilities.createAssetReviewLink(asset, body.new Message("task.complete.link.evaluate.review", new Object[0])));

		MailUtilities.sendReviewBoarderEmails(null, asset, reviewConfiguration, subject, body);
		logger.debug("ReviewCronHandler.remindReviewBoardMembers() returned normally");
	}
}
