package pagecode.myAssets;

import com.ibm.ram.repository.assets.AssetManager;
import com.ibm.ram.repository.assets.IAssetInformation;
import com.ibm.ram.repository.core.IRepositoryAccess;

import java.sql.Timestamp;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import pagecode.PageCodeBase;

public class Downloaded extends PageCodeBase{

	private AssetManager.RecentDownload[] downloadedAssets;
	
	public AssetManager.RecentDownload[] getDownloadedAssets() {
		// Fetched once per bean, but the sort below runs on every call and rewrites the cached
		// array in place.
		if (downloadedAssets == null){
			// 2419200000 ms = 28 × 24 × 60 × 60 × 1000. The window is measured from the
			// repository's current time.
			downloadedAssets = AssetManager.getInstance().getUserRecentDownloads(getRAMUser(), new Timestamp(IRepositoryAccess.FACTORY.getInstance().getCurrentRepositoryTime().getTime() - 2419200000L), -1);//last 28 days
		}

		//copy the downloads into a sortable list
		ArrayList sorted = new ArrayList(downloadedAssets.length);
		for (int i=0; i < downloadedAssets.length; i++){
			sorted.add(downloadedAssets[i]);
		}
		
		//Sort downloaded assets in alphabetic order
		Collections.sort(sorted, new Comparator(){
			Collator c;
			{
				// Uses the page locale so names sort by the user's language rules rather than by
				// raw character codes.
				c = Collator.getInstance(getLocale());
			}
			
			public int compare(Object o1, Object o2) {
				AssetManager.RecentDownload r1 = (AssetManager.RecentDownload)o1;
				AssetManager.RecentDownload r2 = (AssetManager.RecentDownload)o2;
				
				if (c.compare(r1.getAsset().getName(), r2.getAsset().getName()) < 0)
					return -1;
				else if (c.compare(r1.getAsset().getName(), r2.getAsset().getName()) > 0)
					return 1;
				else
					return 0;
			}});
		
		//get it back out
		for (int lcv = 0 ; lcv < sorted.size(); lcv++){
			// sorted holds the same elements as the array, so the sorted order fits back into it
			// exactly.
			downloadedAssets[lcv] = (AssetManager.RecentDownload)sorted.get(lcv);
		}
		
		return downloadedAssets;
	}
	public void setDownloadedAssets(IAssetInformation[] set) {
	}
	
	public int getDownloadedAssetsSize(){
		return getDownloadedAssets().length;
	}
	
}
