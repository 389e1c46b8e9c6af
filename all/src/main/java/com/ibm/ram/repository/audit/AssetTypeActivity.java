/*
 * Represents an asset-type audit activity. The constructor takes the target name from the metric's
 * string data, the number data is the type's database ID, and a stored URI is read lazily from the
 * long string data. Description and title are null.
 */
package com.ibm.ram.repository.audit;

import com.ibm.ram.repository.core.IRepositoryAccess;

import java.util.Locale;
import java.util.TimeZone;

public class AssetTypeActivity extends AbstractActivity {

	private String deletedTypeURI;
	private boolean initialized;

	public AssetTypeActivity(IRepositoryAccess.MetricsQueryResult result) {
		super(result);
		this.targetName = result.getStringData();
	}
	public int getAssetTypeDBId(){
		return (int)this.getNumberData();
	}
	public String getDeletedTypeURI() {
		// The flag is set before reading, so a failed read is not retried and the URI stays null.
		if(!initialized){
			initialized =true;
			// only deletion activities carry the deleted type's URI
			if(activityTypeId == 112) {
				try {
					deletedTypeURI = IRepositoryAccess.FACTORY.getInstance().readLongStringData(getLongStringData());
				} catch (IRepositoryAccess.CollisionDetectedException e) {				
				} catch (IRepositoryAccess.MetricNotFoundException e) {
				}
			}
		}
		return deletedTypeURI;
	}
	public String getDescription(Locale locale, TimeZone tz) {
		
		return null;
	}

	public String getTitle(Locale locale, TimeZone tz) {
		return null;
	}

}
