package com.ibm.ram.defects;

import com.ibm.ram.repository.assets.IAsset;

/**
 * A factory for defect services.
 */
public interface DefectServiceFactory {

	/**
	 * The sole instance of this factory.
	 */
	public static DefectServiceFactory soleInstance = new DefectServiceFactoryImpl();

	public DefectService createDefectService(IAsset assetDef);
}
