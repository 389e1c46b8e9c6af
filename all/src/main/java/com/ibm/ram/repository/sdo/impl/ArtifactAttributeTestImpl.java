/*
 * Evaluates whether an artifact passes the test. The final isApplicable calls the subclass's
 * doIsApplicable and inverts the result when isNot() is true.
 */
package com.ibm.ram.repository.sdo.impl;

import com.ibm.ram.defaultprofile.Artifact;
import com.ibm.ram.repository.sdo.ArtifactAttributeTest;
import com.ibm.ram.repository.sdo.SDOPackage;

import org.eclipse.emf.ecore.EClass;

public abstract class ArtifactAttributeTestImpl extends AbstractRoleTestImpl
        implements ArtifactAttributeTest {
    private static final long serialVersionUID = 1L;

    protected ArtifactAttributeTestImpl() {
        super();
    }

    @Override
    protected EClass eStaticClass() {
        return SDOPackage.Literals.ARTIFACT_ATTRIBUTE_TEST;
    }

    /**
     * Being final, this method stops subclasses from skipping the negation. For example, if
     * doIsApplicable returns true and isNot is true, the result is false.
     */
    public final boolean isApplicable(Artifact artifact) {
        boolean testResult = doIsApplicable(artifact);
        return isNot() ? !testResult : testResult;
    }

    protected abstract boolean doIsApplicable(Artifact artifact);

}
