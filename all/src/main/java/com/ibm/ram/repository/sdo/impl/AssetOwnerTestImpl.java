package com.ibm.ram.repository.sdo.impl;

import com.ibm.ram.common.emf.AssetRelationshipKind;
import com.ibm.ram.repository.sdo.AssetOwnerTest;
import com.ibm.ram.repository.sdo.SDOPackage;

import org.eclipse.emf.ecore.EClass;

public class AssetOwnerTestImpl extends AssetRelationshipTestImpl implements
        AssetOwnerTest {

    private static final long serialVersionUID = 1L;

    protected AssetOwnerTestImpl() {
        super();
    }

    @Override
    protected EClass eStaticClass() {
        return SDOPackage.Literals.ASSET_OWNER_TEST;
    }

    /**
     * Only the owner and submitter relationship kinds count for this test. The loops in the base
     * class skip relationships of any other kind.
     */
    @Override
    protected boolean isKindApplicable(AssetRelationshipKind kind) {
        switch (kind.getValue()) {
            case AssetRelationshipKind.OWNER :
            case AssetRelationshipKind.SUBMITTER :
                return true;
            default :
                return false;
        }
    }
}
