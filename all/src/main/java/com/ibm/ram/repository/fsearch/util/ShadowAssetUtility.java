package com.ibm.ram.repository.fsearch.util;

import com.ibm.ram.common.util.ManifestAccessor;
import com.ibm.ram.defaultprofile.Classification;
import com.ibm.ram.defaultprofile.DescriptorGroup;
import com.ibm.ram.defaultprofile.NodeDescriptor;
import com.ibm.ram.defaultprofile.RelatedAsset;
import com.ibm.ram.repository.assets.IAsset;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ShadowAssetUtility {
	
	/**
	 * Is this a remote asset
	 * @param asset
	 * @return True if a non-standard descriptor group of the asset's classification
	 * has a node whose top-most general node is named "Server"
	 * 
	 */
	 public static boolean isRemote(IAsset asset)
	 {
					Classification classification = asset.getManifestAccessor().getManifest().getClassification();
					if(classification!=null)
					{
							List dgs = classification.getDescriptorGroup();
							Iterator iter = dgs.iterator();
							while(iter.hasNext())//each DescriptorGroup in DescriptorGroups
							{
								DescriptorGroup dg= (DescriptorGroup)iter.next();
								String dgname = dg.getName();
								if(dgname != null && !ManifestAccessor.isStandardDescriptorGroup(dgname))
								{
									List nds = dg.getNodeDescriptor();
									List nodelist = new ArrayList();
									for(int j=0;j<nds.size();j++)
									{
										String topnodeRef = "";
										NodeDescriptor nd = (NodeDescriptor)nds.get(j);
										NodeDescriptor nextup_nd=nd.getGeneral();
										nodelist.add(nd);
										while(null!=nextup_nd)
										{
											nodelist.add(nextup_nd);
											nextup_nd=nextup_nd.getGeneral();
										}
										if (!nodelist.isEmpty()){
											topnodeRef = ((NodeDescriptor)nodelist.get(nodelist.size()-1)).getName();
											if (topnodeRef != null && topnodeRef.length() > 0 && topnodeRef.equals("Server"))
											{
												return true;
											}
										}
									}
								}
							}
					}
					return false;
	 }
	 
	/**
	 * Is this is shadow assets
	 * @param asset
	 * @return True if this is asset managed by others: 
	 * the asset has attribute 'Related Asset added to match the pattern:'
	 * <ManifestRelations source="GUID1" relationship="Publish by" destination="Server"/>
	 * 
	 */
	 public static boolean isShadow(IAsset asset)
	 {
		ManifestAccessor accessor = asset.getManifestAccessor();
		List currentRelatedAssets = accessor.getRelatedAssets();
			//validate relationships in currentRelatedAssets
		for (int i=0; i<currentRelatedAssets.size(); i++){
			RelatedAsset relatedAsset = (RelatedAsset)currentRelatedAssets.get(i);
			String type = relatedAsset.getRelationshipType();
				if ( type.equals("Publish by") ) return true;
			}
		return false;
	 }
	  
	 /**
	  * A remote asset may have the information that the source asset is published from which server.
	  * For a normal asset, it shall be local default. 
	  * @param asset
	  * @return Server Name
	  */
	 public static String getServerName(IAsset asset){
		 String serverName = "local";
		Classification classification = asset.getManifestAccessor().getManifest().getClassification();
		if(classification!=null)
		{
				List dgs = classification.getDescriptorGroup();
				Iterator iter = dgs.iterator();
				while(iter.hasNext())//each DescriptorGroup in DescriptorGroups
				{
					DescriptorGroup dg= (DescriptorGroup)iter.next();
					String dgname = dg.getName();
					if(dgname != null && !ManifestAccessor.isStandardDescriptorGroup(dgname))
					{
						List nds = dg.getNodeDescriptor();
						List nodelist = new ArrayList();
						for(int j=0;j<nds.size();j++)
						{
							String topnodeRef = "";
							NodeDescriptor nd = (NodeDescriptor)nds.get(j);
							NodeDescriptor nextup_nd=nd.getGeneral();
							nodelist.add(nd);
							while(null!=nextup_nd)
							{
								nodelist.add(nextup_nd);
								nextup_nd=nextup_nd.getGeneral();
							}
							if (!nodelist.isEmpty()){
								topnodeRef = ((NodeDescriptor)nodelist.get(nodelist.size()-1)).getName();
								if (topnodeRef != null && topnodeRef.length() > 0 && topnodeRef.equals("Server"))
								{
									//find out correct server name from the node list
									for (int i=nodelist.size()-1; i>=0; i--){
										String nodename = ((NodeDescriptor)nodelist.get(i)).getName();
										if (nodename != null && nodename.length() > 0 && !nodename.equals("Server")) return nodename;
									}
								}
							}
						}
					}
				}
		}
		 return serverName;
	 }
	 
}
