/*
 * Evaluates whether an asset passes the test. The final isApplicable passes the manifest retriever
 * and the asset unchanged to the subclass's doIsApplicable, then inverts the result when isNot()
 * is true.
 */
package com.ibm.ram.repository.sdo.impl;

import com.ibm.ram.repository.sdo.AssetAttributeTest;
import com.ibm.ram.repository.sdo.Asset_sdo;
import com.ibm.ram.repository.sdo.RoleTestUtility;
import com.ibm.ram.repository.sdo.SDOPackage;

import org.eclipse.emf.ecore.EClass;

public abstract class AssetAttributeTestImpl extends AbstractRoleTestImpl
        implements AssetAttributeTest {

    private static final long serialVersionUID = 1L;

    protected AssetAttributeTestImpl() {
        super();
    }

    @Override
    protected EClass eStaticClass() {
        return SDOPackage.Literals.ASSET_ATTRIBUTE_TEST;
    }

    /**
     * Subclasses only supply the raw check. For example, a raw false with isNot true yields true.
     */
    public final boolean isApplicable(
            RoleTestUtility.ManifestRetriever manifestRetriever, Asset_sdo asset) {
        boolean testResult = doIsApplicable(manifestRetriever, asset);
        return isNot() ? !testResult : testResult;
    }

    protected abstract boolean doIsApplicable(
            RoleTestUtility.ManifestRetriever manifestRetriever, Asset_sdo asset);

}
