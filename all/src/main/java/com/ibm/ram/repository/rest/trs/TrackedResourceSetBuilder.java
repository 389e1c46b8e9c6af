/*
 * Builds the documents of a tracked resource set (TRS): the top-level set, change logs that page
 * backward through the repository's metric records, and base pages that list current resources.
 * Metrics are read in one-hour windows from newest to oldest, and `createChangeEvents` turns each
 * one into zero or more change events. Both `createChangeLog` and `createBase` also build an etag
 * by summing the timestamps and ids they use. All three document builders share the server base
 * URI, taken from the response, and a repository handle that is fetched on first use.
 */
package com.ibm.ram.repository.rest.trs;

import com.ibm.ram.common.data.AssetIdentification;
import com.ibm.ram.common.util.ClosableIterator;
import com.ibm.ram.defaultprofile.ClassificationSchema;
import com.ibm.ram.internal.jaxb.AssetID;
import com.ibm.ram.internal.jaxb.Category;
import com.ibm.ram.internal.jaxb.CategorySchema;
import com.ibm.ram.internal.jaxb.util.JAXBLinksUtil;
import com.ibm.ram.internal.rest.Response;
import com.ibm.ram.internal.rest.trs.Base;
import com.ibm.ram.internal.rest.trs.ChangeEvent;
import com.ibm.ram.internal.rest.trs.ChangeLog;
import com.ibm.ram.internal.rest.trs.TrackedResourceSet;
import com.ibm.ram.repository.audit.ActivityFactory;
import com.ibm.ram.repository.audit.AssetDeleteActivity;
import com.ibm.ram.repository.audit.AssetTypeActivity;
import com.ibm.ram.repository.audit.AssetUpdateActivity;
import com.ibm.ram.repository.audit.CommunityActivity;
import com.ibm.ram.repository.core.AssetTypeManager;
import com.ibm.ram.repository.core.ClassificationSchemaManager;
import com.ibm.ram.repository.core.IRepositoryAccess;
import com.ibm.ram.repository.rest.RestUtils;
import com.ibm.ram.repository.sdo.AssetType;
import com.ibm.ram.repository.sdo.ClassificationSchema_sdo;
import com.ibm.ram.repository.sdo.ResourceGroup;

import java.io.FileNotFoundException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;
import org.melmezo.asset.internal.ResourceRef;

/**
* Aids in the construction of a TrackedResourceSet.
*/
public class TrackedResourceSetBuilder {
	
	private static final Logger logger = Logger.getLogger(TrackedResourceSetBuilder.class);
	/**
	 * Limit on events per change log. It is checked before each metric, so a log can go past 20: a
	 * metric that yields two events at 19 gives 21, and later metrics with the same timestamp are
	 * still added.
	 */
	private static final int EVENTS_PER_CHANGELOG = 20;
	/**
	 * Most assets listed on one base page; when the limit is hit, the next asset id becomes the
	 * start of the next page.
	 */
	private static final int ASSETS_PER_BASE = 1000;
	/**
	 * Metric types that are queried for change events; each has a branch in the switch of
	 * `createChangeEvents`, and any other type yields no event there.
	 */
	private static final int[] CHANGEEVENT_METRIC_TYPES = {
		690, 
		680, 
		675, 
		110, 
		112, 
		111,
		120,
		122,
		121,
		123,
		124
		};
	/**
	 * Width of each query window in milliseconds: 60 × 60 × 1000 = 3,600,000.
	 */
	private static final long METRIC_TIMESTAMP_DELTA = 60l * 60l * 1000l; // 1 hour
	
	private final Response response;
	/**
	 * Base URI of the request context, written as the base of every set, log and base page built
	 * here.
	 */
	private final String serverBase;
	/**
	 * Filled in lazily by `getRepository`; use that method rather than reading the field directly.
	 */
	private IRepositoryAccess repository;
	
	/**
	 * Reads the base URI once here, so the response's context must already be set when the builder
	 * is constructed.
	 */
	public TrackedResourceSetBuilder(final Response response) {
		this.response = response;
		this.serverBase = response.getContext().getBaseURI().toString();
	}	

	/**
	 * Assembles the top-level set, linking to the first base page and embedding the newest change
	 * log.
	 */
	public TrackedResourceSet createTrackedResourceSet() {
		final TrackedResourceSet trs = new TrackedResourceSet();
		// Passing -1 selects the first base page, the one `createBase` fills with the cut-off
		// event, the access list, communities, types and categories.
		final ResourceRef resourceRef = JAXBLinksUtil.getResourceRef(JAXBLinksUtil.getTRSBaseURL(-1),null);
		trs.setBaseResource(resourceRef);
		
		// A negative starting timestamp makes the change log begin at the newest matching metric.
		final ChangeLog changeLog = createChangeLog(-1);
		trs.setChangeLog(changeLog);
		trs.setAbout(JAXBLinksUtil.getTRSURL());
		trs.setBase(serverBase);
		// The set shares the etag of its embedded change log, so the set's etag changes whenever
		// that log's metrics change.
		trs.setEtag(changeLog.getEtag());
		
		return trs;
	}
	
	/**
	 * Creates a ChangeLog.
	 */
	public ChangeLog createChangeLog(long startingTimestamp) {
		// Builds one change-log page, starting at `startingTimestamp` (or at the newest metric if
		// it is negative) and walking older metrics until about `EVENTS_PER_CHANGELOG` events are
		// collected.
		final ChangeLog cl = new ChangeLog();
		
		// The etag is derived from the starting timestamp plus the ids of the metrics used
		final IRepositoryAccess repos = getRepository();
		// A negative start adds nothing to the etag; otherwise the start time is the base to which
		// each read metric id is added.
		long etagCount = (startingTimestamp < 0) ? 0 : startingTimestamp;
		
		// A null timestamp is passed when no start is given; otherwise the start is used as the
		// upper bound for finding the next older matching metric.
		Timestamp toTimestamp = (startingTimestamp < 0) ? null : new Timestamp(startingTimestamp);		
		// move toTimestamp to the next metric with events we care about
		toTimestamp = repos.getNextOlderMetricTS(toTimestamp, CHANGEEVENT_METRIC_TYPES);
		
		// while we haven't yet filled up the changelog and there are more events, 
		// keep going; however, we want to make sure that we do not break in the middle 
		// of a set of changes to a changelog
		boolean metricTSChanged = false;
		// Counts change events rather than metrics, since one metric can yield several events.
		int metricCount = 0;
		Timestamp lastMetricTimestamp = null;
		
		// The label lets the inner loop stop the whole walk once the log is full.
		outermost:
		while (metricCount < EVENTS_PER_CHANGELOG && toTimestamp != null) {
			// Each pass queries the one-hour window ending at `toTimestamp`.
			Timestamp fromTimestamp = new Timestamp(toTimestamp.getTime() - METRIC_TIMESTAMP_DELTA);
			ClosableIterator<IRepositoryAccess.MetricsQueryResult> mItr = 
							repos.getMetricsQueryIterator(fromTimestamp, toTimestamp, false, true, CHANGEEVENT_METRIC_TYPES);
			try {
				while (mItr.hasNext()) { 
					IRepositoryAccess.MetricsQueryResult metric = mItr.next();

					// `metricTSChanged` is true only when this metric's timestamp differs from the
					// previous one. The first metric read leaves it false, so the walk never stops
					// on the first metric.
					if (lastMetricTimestamp != null) {
						metricTSChanged = !lastMetricTimestamp.equals(metric.getTimestamp());
					}
					lastMetricTimestamp = metric.getTimestamp();
					
					// Stops only at a timestamp boundary, so metrics that share a timestamp are
					// never split between two change logs.
					if (metricCount >= EVENTS_PER_CHANGELOG && metricTSChanged) break outermost;			
					
					// Events are appended straight into the log's change list, newest metric
					// first.
					metricCount += createChangeEvents(metric, cl.getChanges());
					// Every metric processed adds its id to the etag, including metrics that yield
					// no events.
					etagCount += metric.getMetricId();
				}
			} finally {			
				// The iterator is closed even if converting a metric throws.
				mItr.close();			
			}

			// Steps to the next older metric before `fromTimestamp`, skipping empty hours instead
			// of walking them one by one. A null result ends the walk.
			toTimestamp = repos.getNextOlderMetricTS(fromTimestamp, CHANGEEVENT_METRIC_TYPES);
		}
			
		if (metricCount > 0) {
			// The previous link uses the timestamp of the last metric read. When the loop broke,
			// that is the metric that was left out, so the older page starts there.
			cl.setPrevious(JAXBLinksUtil.getResourceRef(JAXBLinksUtil.getTRSChangelogURL(lastMetricTimestamp.getTime()),null));
		} else {
			cl.setPrevious(null);
		}
		// The log's own URL is keyed by the start it was asked for, so -1 addresses the newest
		// log.
		cl.setAbout(JAXBLinksUtil.getTRSChangelogURL(startingTimestamp));
		cl.setBase(serverBase);
		cl.setEtag(Long.toString(etagCount));
		
		return cl;
	}
	
	/**
	 * Creates ChangeEvents for a metric and adds them to a list of ChangeEvents.
	 * @param metric
	 * @param ces
	 * @return Number of change events added
	 */
	private int createChangeEvents(final IRepositoryAccess.MetricsQueryResult metric, final List<? super ChangeEvent> ces) {
		// Counts the events this metric produces. Branches that emit a second event raise it to 2.
		int metricCount = 1;
		ChangeEvent ce = new ChangeEvent();
		// This is string concatenation, not arithmetic: metric id 10 gives "…:40" followed by "5",
		// so the id ends in "405".
		ce.setId("urn:com.ibm.ram:trs.changevent:" + (metric.getMetricId() * 4) + 5);
		ce.setTimestamp(metric.getTimestamp().getTime());
		// The order number for metric id 10 is 10 × 5 + 16 = 66. Branches that add extra events
		// use nearby values.
		long order = (metric.getMetricId() * 5) + 16;
		ce.setOrder(order);
		
		// Convert the metric to one or more ChangeEvents
		switch(metric.getMetricType()) {
		
			// Asset create metric
			case 675:
				ce.setResource(JAXBLinksUtil.getResourceRef(JAXBLinksUtil.getOSLCAssetURL(new AssetID(metric.getAssetGUID(),metric.getAssetVersion())),null));
				ce.setType(ChangeEvent.Type.CREATION);
				break;
			
			// Asset update metric
			case 680:
				// This one may give us a metric that is really a named version creation event or
				// a version delete event instead an asset update
				final AssetUpdateActivity aua = (AssetUpdateActivity)ActivityFactory.createActivity(metric);				
				// Without a version change, the update is reported as a modification of the asset
				// version that the metric names.
				if (aua.getChanges() == null || aua.getChanges().getVersionChanged() == null) {
					ce.setResource(JAXBLinksUtil.getResourceRef(JAXBLinksUtil.getOSLCAssetURL(new AssetID(metric.getAssetGUID(),metric.getAssetVersion())),null));
					ce.setType(ChangeEvent.Type.MODIFICATION);
					break;
				} 
								
				// Create named version
				ce.setId("urn:com.ibm.ram:trs.changevent:" + (metric.getMetricId()) + ".1");
				// A version change becomes two events: creation of the new version, added now, and
				// deletion of the old one, added after the switch.
				ce.setResource(JAXBLinksUtil.getResourceRef(JAXBLinksUtil.getOSLCAssetURL(new AssetID(aua.getAssetGuid(),aua.getChanges().getVersionChanged().getNewVersion())),null));
				ce.setType(ChangeEvent.Type.CREATION);
				ces.add(ce);
				
				// Delete previous version
				ce = new ChangeEvent();
				// The deletion event's id has no suffix (metric 10 gives "…:10"), while the
				// creation's id ends in ".1", so the two ids do not collide.
				ce.setId("urn:com.ibm.ram:trs.changevent:" + (metric.getMetricId()));
				ce.setResource(JAXBLinksUtil.getResourceRef(JAXBLinksUtil.getOSLCAssetURL(new AssetID(aua.getAssetGuid(),aua.getChanges().getVersionChanged().getOldVersion())),null));
				ce.setType(ChangeEvent.Type.DELETION);
				ce.setTimestamp(metric.getTimestamp().getTime());
				// The deletion gets order 65 for metric 10, one below the creation's 66, even
				// though the creation is added to the list first.
				ce.setOrder(--order);
				metricCount++;
				break;
			
			// Asset delete metric	
			case 690: 
				final AssetDeleteActivity ada = (AssetDeleteActivity)ActivityFactory.createActivity(metric);
				ce.setResource(JAXBLinksUtil.getResourceRef(JAXBLinksUtil.getOSLCAssetURL(new AssetID(ada.getAssetGuid(),ada.getAssetVersion())),null));
				ce.setType(ChangeEvent.Type.DELETION);
				break;
				
			// Community Create metric	
			case 120: 
				// Each community branch adds the community event, then an access-list modification
				// one millisecond later with order +1. For metric 10 the second event's id ends in
				// "4051" (string concatenation) and its order is 67.
				final CommunityActivity ca0 = (CommunityActivity)ActivityFactory.createActivity(metric);
				ce.setResource(JAXBLinksUtil.getResourceRef(JAXBLinksUtil.getCommunityAbout(ca0.getCommunityId()),null));
				ce.setType(ChangeEvent.Type.CREATION);
				
				// Add event to modify the acclist
				ces.add(ce);				
				ce = new ChangeEvent();
				ce.setId("urn:com.ibm.ram:trs.changevent:" + (metric.getMetricId() * 4) + 5 + 1); 
				ce.setTimestamp(metric.getTimestamp().getTime() + 1);
				order = ((metric.getMetricId() * 5) + 16) + 1;
				ce.setOrder(order);
				ce.setResource(JAXBLinksUtil.getResourceRef(JAXBLinksUtil.getLink("acclist")));
				ce.setType(ChangeEvent.Type.MODIFICATION);
				metricCount++;
				break;
				
			// Community Modify metric	
			case 121: 
				final CommunityActivity ca1 = (CommunityActivity)ActivityFactory.createActivity(metric);
				ce.setResource(JAXBLinksUtil.getResourceRef(JAXBLinksUtil.getCommunityAbout(ca1.getCommunityId()),null));
				ce.setType(ChangeEvent.Type.MODIFICATION);
				
				// Add event to modify the acclist
				ces.add(ce);				
				ce = new ChangeEvent();
				ce.setId("urn:com.ibm.ram:trs.changevent:" + (metric.getMetricId() * 4) + 5 + 1); 
				ce.setTimestamp(metric.getTimestamp().getTime() + 1);
				order = ((metric.getMetricId() * 5) + 16) + 1;
				ce.setOrder(order);
				ce.setResource(JAXBLinksUtil.getResourceRef(JAXBLinksUtil.getLink("acclist")));
				ce.setType(ChangeEvent.Type.MODIFICATION);
				metricCount++;
				break;
				
			// Community Delete metric	
			case 122: 
				final CommunityActivity ca2 = (CommunityActivity)ActivityFactory.createActivity(metric);
				ce.setResource(JAXBLinksUtil.getResourceRef(JAXBLinksUtil.getCommunityAbout(ca2.getCommunityId()),null));
				ce.setType(ChangeEvent.Type.DELETION);
				
				// Add event to modify the acclist
				ces.add(ce);				
				ce = new ChangeEvent();
				ce.setId("urn:com.ibm.ram:trs.changevent:" + (metric.getMetricId() * 4) + 5 + 1); 
				ce.setTimestamp(metric.getTimestamp().getTime() + 1);
				order = ((metric.getMetricId() * 5) + 16) + 1;
				ce.setOrder(order);
				ce.setResource(JAXBLinksUtil.getResourceRef(JAXBLinksUtil.getLink("acclist")));
				ce.setType(ChangeEvent.Type.MODIFICATION);
				metricCount++;
				break;

			// AssetType Create metric
			case 110: 
				// The type is set before the lookup, so the event is still added if the asset type
				// cannot be resolved.
				ce.setType(ChangeEvent.Type.CREATION);
				final AssetTypeActivity ata0 = (AssetTypeActivity)ActivityFactory.createActivity(metric);					
				try {
					// If the type no longer exists, the `catch` block searches type-delete records
					// instead, to recover the URI it had.
					final AssetType assetType = AssetTypeManager.getInstance().getAssetType(ata0.getAssetTypeDBId());
					ce.setResource(JAXBLinksUtil.getResourceRef(JAXBLinksUtil.getAssetTypeAbout(assetType.getURI()),null));	
				} catch (IRepositoryAccess.AssetTypeNotFoundException e) {
					// Find corresponding delete event
					ClosableIterator<IRepositoryAccess.MetricsQueryResult> mItr = null;
					try {
						// Reads delete-type metrics from this metric's timestamp, with a null
						// upper bound, and takes the first whose DB id matches. If none matches,
						// the event has no resource.
						mItr = getRepository().getMetricsQueryIterator(metric.getTimestamp(), null, false, false, new int[]{112});
						for(IRepositoryAccess.MetricsQueryResult deleteMetric : mItr) {
							AssetTypeActivity deleteActivity = (AssetTypeActivity) ActivityFactory.createActivity(deleteMetric);
							// Matches the delete record by the same database id that the create or
							// modify record carries.
							if (deleteActivity.getAssetTypeDBId() == ata0.getAssetTypeDBId()) {
								ce.setResource(JAXBLinksUtil.getResourceRef(JAXBLinksUtil.getAssetTypeAbout(deleteActivity.getDeletedTypeURI()),null));
								break;
							}
						}
					} finally {
						if (mItr != null) mItr.close();
					}				
				} 
				break;
			// AssetType Modify metric
			case 111: 
				ce.setType(ChangeEvent.Type.MODIFICATION);
				// Resolves the resource the same way as the create branch, including the fallback
				// to a later delete record when the type is gone.
				final AssetTypeActivity ata1 = (AssetTypeActivity)ActivityFactory.createActivity(metric);
				try {
					final AssetType assetType = AssetTypeManager.getInstance().getAssetType(ata1.getAssetTypeDBId());
					ce.setResource(JAXBLinksUtil.getResourceRef(JAXBLinksUtil.getAssetTypeAbout(assetType.getURI()),null));	
				} catch (IRepositoryAccess.AssetTypeNotFoundException e) {
					// Find corresponding delete event
					ClosableIterator<IRepositoryAccess.MetricsQueryResult> mItr = null;
					try {
						mItr = getRepository().getMetricsQueryIterator(metric.getTimestamp(), null, false, false, new int[]{112});
						for(IRepositoryAccess.MetricsQueryResult deleteMetric : mItr) {
							AssetTypeActivity deleteActivity = (AssetTypeActivity) ActivityFactory.createActivity(deleteMetric);
							if (deleteActivity.getAssetTypeDBId() == ata1.getAssetTypeDBId()) {
								ce.setResource(JAXBLinksUtil.getResourceRef(JAXBLinksUtil.getAssetTypeAbout(deleteActivity.getDeletedTypeURI()),null));
								break;
							}
						}
					} finally {
						if (mItr != null) mItr.close();
					}								
				} 
				break;
			// AssetType Delete metric
			case 112: 
				final AssetTypeActivity ata2 = (AssetTypeActivity)ActivityFactory.createActivity(metric);
				ce.setResource(JAXBLinksUtil.getResourceRef(JAXBLinksUtil.getAssetTypeAbout(ata2.getDeletedTypeURI()),null));
				ce.setType(ChangeEvent.Type.DELETION);
				break;
			// Classification schema create metric
			case 123:
				// Offset for each category event of the matching schema. It shifts the id suffix,
				// the timestamp and the order.
				int newCMetricCount = 0;
				
				IRepositoryAccess repos = getRepository();
				final ClassificationSchemaManager csManager = ClassificationSchemaManager.getInstance(repos);
				final List<ClassificationSchema_sdo> allCSSDOs = csManager.getAllClassificationSchemas();
				if (allCSSDOs != null) {
					for(final ClassificationSchema_sdo csSDO : allCSSDOs) {
						try {
							// Only schemas whose URI equals the metric's string data are expanded.
							// Every selectable node in the matching schema gets its own creation
							// event.
							if(metric.getStringData().equals(csSDO.getURI())) {
								final ClassificationSchema cs = csManager.getSchema(csSDO);
								CategorySchema categorySchema = RestUtils.getCategorySchema(csSDO, cs, serverBase);
								
								if (categorySchema != null) {
									// Flattens the category tree so nested categories get events
									// too.
									List<Category> categories = getSelectableNodes(categorySchema.getCategories());
									
									for (Category category : categories) {
										// Here `metric.getMetricId() * 5` is evaluated first and
										// the rest is concatenated as text: metric 10 with offset
										// 0 gives "5040", and offset 1 gives "5041".
										ce.setId("urn:com.ibm.ram:trs.changevent:" + metric.getMetricId() * 5 + 4 + newCMetricCount);
										// Timestamps and orders rise by one per category, so
										// metric 10's categories get orders 66, 67, 68, and so on.
										ce.setTimestamp(metric.getTimestamp().getTime() + newCMetricCount); 
										order = (metric.getMetricId() * 5) + 16 + newCMetricCount;
										ce.setOrder(order);
										
										// Add event to create category
										ce.setResource(JAXBLinksUtil.getResourceRef(JAXBLinksUtil.getLink(category)));
										ce.setType(ChangeEvent.Type.CREATION);
										
										ces.add(ce);
										
										newCMetricCount++;
										metricCount++;
										// A fresh event replaces the one just added, so later
										// categories do not overwrite it.
										ce = new ChangeEvent();
									}
								}
							}					
						} catch (FileNotFoundException e) {
							// A schema that fails to load is logged and skipped; the other schemas
							// are still processed.
							logger.warn("Unable to add schema to TRS Base", e);
						} catch (IRepositoryAccess.CollisionDetectedException e) {
							logger.warn("Unable to add schema to TRS Base", e);
						}
					}
				}								
				break;
			// Classification schema modify metric
			case 124:
				// Works like the schema-create branch, but emits modification events and builds
				// its id differently.
				int mCMetricCount = 0;
				
				repos = getRepository();
				final ClassificationSchemaManager mCSManager = ClassificationSchemaManager.getInstance(repos);
				final List<ClassificationSchema_sdo> mAllCSSDOs = mCSManager.getAllClassificationSchemas();
				if (mAllCSSDOs != null) {
					for(final ClassificationSchema_sdo csSDO : mAllCSSDOs) {
						try {
							if(metric.getStringData().equals(csSDO.getURI())) {
								final ClassificationSchema cs = mCSManager.getSchema(csSDO);
								CategorySchema categorySchema = RestUtils.getCategorySchema(csSDO, cs, serverBase);
								
								if (categorySchema != null) {
									List<Category> categories = getSelectableNodes(categorySchema.getCategories());
									for (Category category : categories) {
										
										// The id is built as (id × 4), then "5", then the offset,
										// all as text: metric 10 with offset 0 gives "4050".
										ce.setId("urn:com.ibm.ram:trs.changevent:" + (metric.getMetricId() * 4) + 5 + mCMetricCount);
										ce.setTimestamp(metric.getTimestamp().getTime() + mCMetricCount); 
										order = (metric.getMetricId() * 5) + 16 + mCMetricCount;
										ce.setOrder(order);
										
										// Add event to modify the category
										ce.setResource(JAXBLinksUtil.getResourceRef(JAXBLinksUtil.getLink(category)));
										ce.setType(ChangeEvent.Type.MODIFICATION);
										
										ces.add(ce);
										
										mCMetricCount++;
										metricCount++;
										ce = new ChangeEvent();
									}
								}
							}					
						} catch (FileNotFoundException e) {
							logger.warn("Unable to add schema to TRS Base", e);
						} catch (IRepositoryAccess.CollisionDetectedException e) {
							logger.warn("Unable to add schema to TRS Base", e);
						}
					}
				}								
				break;
			default:
				// Metric types without a branch produce no events and count as 0.
				return 0;
		}		
		// A pending event is added only if a branch gave it a type. The schema branches end with a
		// fresh, untyped event, so nothing more is added and 0 is returned, even when category
		// events were already added.
		if (ce.getType() != null) {
			ces.add(ce);
			return metricCount;
		}
		return 0;
	}
	
	/**
	 * Fetches the repository from the factory on first use and reuses it for the builder's
	 * lifetime.
	 */
	private IRepositoryAccess getRepository() {
		if (repository == null)
		{
			repository = IRepositoryAccess.FACTORY.getInstance();
		}
		return repository;
	}
	
    /**
     * Create Base of TRS at the specified offset.
     */
	public Base createBase(final long fromAssetDBId) {
		// Builds one base page starting at asset DB id `fromAssetDBId`. A negative value means the
		// first page, which alone carries the cut-off event and the non-asset resources.
		final Base base = new Base();		
		base.setAbout(JAXBLinksUtil.getTRSBaseURL(-1)); // The "about" for this call is always the one for the top of the set
		base.setStartAssetDBID((int)(fromAssetDBId < 0 ? 1 : fromAssetDBId)); // Set to 1 if the fromAssetDBId is bad
		base.setBase(serverBase);
		
		// The etag is derived from the cutoff event timestamp plus the ids of the listed resources
		long etagCount = 0;
		
		// The same repository instance serves the cut-off query, resource lookups and the asset
		// baseline.
		final IRepositoryAccess repos = getRepository();
		
		// Only the first page records a cut-off event: the newest metric that yields an event,
		// taken from the newest one-hour window.
		if (fromAssetDBId < 0) {
			// Create cutoff change event
			final Timestamp toTimestamp = repos.getNextOlderMetricTS(null, CHANGEEVENT_METRIC_TYPES);
			if (toTimestamp != null) {
				// Only this one window is searched; if none of its metrics yields an event, the
				// base has no cut-off event.
				final Timestamp fromTimestamp = new Timestamp(toTimestamp.getTime() - METRIC_TIMESTAMP_DELTA);
				final ClosableIterator<IRepositoryAccess.MetricsQueryResult> mItr = 
								repos.getMetricsQueryIterator(fromTimestamp, toTimestamp, false, true, CHANGEEVENT_METRIC_TYPES);
				
				try {
					// Create cutOffEvent for the most recent metric
					boolean done = false;
					// Metrics that produce no events are skipped until one does.
					while (!done && mItr.hasNext()) {
						final IRepositoryAccess.MetricsQueryResult result = mItr.next();
						final List<ChangeEvent> ces = new ArrayList<ChangeEvent>(1);
						// Uses a throwaway list, keeping only the first event. For a version
						// change that is the new-version creation; for a community change it is
						// the community event.
						if (createChangeEvents(result, ces) > 0) {
							base.setCutOffEvent(ces.get(0));
							done = true;
							// The cut-off timestamp seeds the base's etag, matching the comment
							// above about etag derivation.
							etagCount += base.getCutOffEvent().getTimestamp();
						}
					}		
				} finally {			
					mItr.close();			
				}
			}
		}
		
		// Create base changeEvent list
		base.setNextBaseAssetDBID(-1);
		
		// Resources are appended straight into the base's own list.
		final List<ResourceRef> resourcesList = base.getResources();
		
		// Always add the ACCesslist and communities out on the zeroeth base
		if (fromAssetDBId < 0) {
			// The access list is listed only on the first page, before the communities, asset
			// types and categories.
			final ResourceRef acclistRef = JAXBLinksUtil.getResourceRef("acclist","AccessContextList");
			resourcesList.add(acclistRef);
			
			// Each community id is added to the etag, so adding or removing a community changes
			// the first page's etag.
			final List<ResourceGroup> resourceGroups = repos.getResourceGroups();
			if (resourceGroups != null) {
				for (final ResourceGroup resourceGroup : resourceGroups) {
					final int rgid = resourceGroup.getId();
					// Ids are summed, so the etag changes when the set changes but does not
					// identify which item changed.
					etagCount += rgid;
					final ResourceRef rgRef = JAXBLinksUtil.getResourceRef(JAXBLinksUtil.getCommunityAbout(rgid),resourceGroup.getName());
					resourcesList.add(rgRef);
				}
			}
			
			// Add this base offset's AssetTypes to resources
			final List<AssetType> assetTypes = AssetTypeManager.getInstance().getAssetTypes();
			if (assetTypes != null) {
				for (final AssetType assetType : assetTypes) {
					etagCount += assetType.getId();
					final ResourceRef atdRef = JAXBLinksUtil.getResourceRef(JAXBLinksUtil.getAssetTypeAbout(assetType.getURI()),assetType.getName());
					resourcesList.add(atdRef);
				}
			}
			
			// Add this base offset's Category Schemas to resources
			final ClassificationSchemaManager csManager = ClassificationSchemaManager.getInstance(repos);
			// Categories of every schema are listed, flattened by `getSelectableNodes`, but they
			// do not change the etag.
			final List<ClassificationSchema_sdo> allCSSDOs = csManager.getAllClassificationSchemas();
			if (allCSSDOs != null) {
				for(final ClassificationSchema_sdo csSDO : allCSSDOs) {
					try {
						ClassificationSchema cs = csManager.getSchema(csSDO);
						CategorySchema categorySchema = RestUtils.getCategorySchema(csSDO, cs, serverBase);
						
						if (categorySchema != null) {
							// A schema that fails to load is logged and skipped, just as in
							// `createChangeEvents`.
							List<Category> categories = getSelectableNodes(categorySchema.getCategories());
							for (Category category : categories) {
								// Add category to resources
								final ResourceRef catRef = JAXBLinksUtil.getResourceRef(JAXBLinksUtil.getLink(category));
								resourcesList.add(catRef);
							}
						}
					} catch (FileNotFoundException e) {
						logger.warn("Unable to add schema to TRS Base", e);
					} catch (IRepositoryAccess.CollisionDetectedException e) {
						logger.warn("Unable to add schema to TRS Base", e);
					}
				}
			}
		}
			
		// The baseline is read from the requested DB id; the first page passes its negative id
		// through the `int` cast unchanged.
		final ClosableIterator<Integer> assetsItr = repos.getTRSBaseLine((int)fromAssetDBId);
		if (assetsItr != null) {
			try {
			int assetCount = 0;
			while (assetsItr.hasNext()) {
				final Integer dbid = assetsItr.next();
								
				// An asset that cannot be identified is logged and skipped. It neither adds to the
				// etag nor counts toward the page limit.
				try {
					final AssetIdentification aid = repos.getAssetIdentification(dbid);
					
					etagCount += dbid;
					final ResourceRef assetRef = JAXBLinksUtil.getResourceRef(JAXBLinksUtil.getOSLCAssetURL(new AssetID(aid.getGUID(),aid.getVersion())),null);
					resourcesList.add(assetRef);
					// When the 1000th listed asset is reached, the page ends.
					if (++assetCount >= ASSETS_PER_BASE) {
						// set next base to next assetDBID or -1 if there are no assets left
						if (assetsItr.hasNext()) {
							// The next id is consumed from the iterator but not listed here, so
							// the next page starts with it. If no assets remain, the next id stays
							// -1.
							base.setNextBaseAssetDBID(assetsItr.next()); 
						}
						break;
					}
				} catch (IRepositoryAccess.AssetNotFoundException e) {
					logger.warn("Unable to find asset for dbid:"+dbid,e);
				}
			}			
			} finally {
				assetsItr.close();
			}
		}
		
		// The etag is the sum of the cut-off timestamp and the ids gathered above; a later page
		// with no assets gets "0".
		base.setEtag(Long.toString(etagCount));
		return base;
	}
	
	private List<Category> getSelectableNodes(List<Category> list) {
		// Depth-first, pre-order flattening: A with children B (whose child is D) and C yields A,
		// B, D, C. A null list yields an empty list.
		List<Category> nodes  = new ArrayList<Category>();
		if(list != null) {
			for(Category category : list) {
				// Add the Category/Node to the result Array List
				nodes.add(category);
				
				// Add its children to the array list as well.
				List<Category> subCategories = category.getSubCategories();
				if((subCategories!=null ) && (subCategories.size() > 0)) {
					// Recursion depth follows the depth of the category tree.
					nodes.addAll(getSelectableNodes(subCategories));				
				}				
			}
		}
		return nodes;
	}
}
