/*
 * Abstract relationship test holding a unique list of relationship kinds and an onHasPending flag.
 * A kind is applicable when it is in kindsSet, an enum-set cache copied from the list. Asset
 * applicability is first gated on the pending status when onHasPending is true, then handed to the
 * subclass's doIsApplicableForAsset. setKind appends to the list and getKind reads its first
 * entry, so the single KIND feature is a view over KINDS.
 */
package com.ibm.ram.repository.sdo.impl;

import com.ibm.ram.common.emf.AssetPendingStatus;
import com.ibm.ram.common.emf.AssetRelationshipKind;
import com.ibm.ram.common.util.EMFEnumSet;
import com.ibm.ram.repository.sdo.Asset_sdo;
import com.ibm.ram.repository.sdo.FixedRelationshipTest;
import com.ibm.ram.repository.sdo.SDOPackage;

import java.util.Collection;
import java.util.Set;

import org.eclipse.emf.common.notify.Notification;
import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.impl.ENotificationImpl;
import org.eclipse.emf.ecore.util.EDataTypeUniqueEList;

public abstract class FixedRelationshipTestImpl extends
        AssetRelationshipTestImpl
        implements FixedRelationshipTest {

    private static final long serialVersionUID = 1L;

    /**
     * Because it is null, unsetting KIND calls setKind(null), which changes nothing. Only
     * unsetting KINDS empties the list.
     */
    protected static final AssetRelationshipKind KIND_EDEFAULT = null;

    protected EList kinds;

    protected static final boolean ON_HAS_PENDING_EDEFAULT = false;

    /**
     * When true, only assets whose pending status is PENDING_LITERAL can pass
     * isApplicableForAsset.
     */
    protected boolean onHasPending = ON_HAS_PENDING_EDEFAULT;

    /**
     * Lookup cache built from kinds on first use, and again after kinds is replaced or cleared.
     * Otherwise only setKind adds to it.
     */
    private Set<AssetRelationshipKind> kindsSet;

    protected FixedRelationshipTestImpl() {
        super();
    }

    @Override
    protected EClass eStaticClass() {
        return SDOPackage.Literals.FIXED_RELATIONSHIP_TEST;
    }

    public AssetRelationshipKind getKind() {
        // Returns the first kind added, or null when the list is empty, however many kinds follow
        // it.
        return (AssetRelationshipKind) (getKinds().isEmpty() ? null : getKinds().get(0));
    }

    /**
     * Adds the kind rather than replacing it, and ignores null. A duplicate leaves both the unique
     * list and the set unchanged. Both are updated so the cache keeps matching the list.
     */
    public void setKind(AssetRelationshipKind newKind) {
        if ( newKind != null ) {
            getKinds().add(newKind);
            getKindsSet().add( newKind );
        }
    }

    /**
     * Code that changes the list returned by getKinds directly must also set kindsSet to null, as
     * eSet and eUnset do; otherwise lookups keep using the old contents.
     */
    protected Set<AssetRelationshipKind> getKindsSet() {
        if ( kindsSet == null ) {
            kindsSet = EMFEnumSet.copyOf( getKinds() );
        }
        return kindsSet;
    }

    public EList getKinds() {
        if (kinds == null) {
            // The unique list ignores duplicate kinds.
            kinds = new EDataTypeUniqueEList(AssetRelationshipKind.class, this, SDOPackage.FIXED_RELATIONSHIP_TEST__KINDS);
        }
        return kinds;
    }

    public boolean isOnHasPending() {
        return onHasPending;
    }

    public void setOnHasPending(boolean newOnHasPending) {
        boolean oldOnHasPending = onHasPending;
        onHasPending = newOnHasPending;
        if (eNotificationRequired())
            eNotify(new ENotificationImpl(this, Notification.SET, SDOPackage.FIXED_RELATIONSHIP_TEST__ON_HAS_PENDING, oldOnHasPending, onHasPending));
    }

    @Override
    public Object eGet(int featureID, boolean resolve, boolean coreType) {
        switch (featureID) {
            case SDOPackage.FIXED_RELATIONSHIP_TEST__KIND:
                return getKind();
            case SDOPackage.FIXED_RELATIONSHIP_TEST__KINDS:
                return getKinds();
            case SDOPackage.FIXED_RELATIONSHIP_TEST__ON_HAS_PENDING:
                // The boolean is returned as the shared Boolean constants rather than a new
                // object.
                return isOnHasPending() ? Boolean.TRUE : Boolean.FALSE;
        }
        return super.eGet(featureID, resolve, coreType);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void eSet(int featureID, Object newValue) {
        switch (featureID) {
            case SDOPackage.FIXED_RELATIONSHIP_TEST__KIND:
                setKind((AssetRelationshipKind)newValue);
                return;
            case SDOPackage.FIXED_RELATIONSHIP_TEST__KINDS:
                // Replaces the whole list: clear, then addAll. The cache is dropped afterwards so
                // the next lookup rebuilds it from the new contents.
                getKinds().clear();
                getKinds().addAll((Collection) newValue);
                kindsSet = null;
                return;
            case SDOPackage.FIXED_RELATIONSHIP_TEST__ON_HAS_PENDING:
                setOnHasPending(((Boolean)newValue).booleanValue());
                return;
        }
        super.eSet(featureID, newValue);
    }

    @Override
    public void eUnset(int featureID) {
        switch (featureID) {
            case SDOPackage.FIXED_RELATIONSHIP_TEST__KIND:
                setKind(KIND_EDEFAULT);
                return;
            case SDOPackage.FIXED_RELATIONSHIP_TEST__KINDS:
                getKinds().clear();
                kindsSet = null;
                return;
            case SDOPackage.FIXED_RELATIONSHIP_TEST__ON_HAS_PENDING:
                setOnHasPending(ON_HAS_PENDING_EDEFAULT);
                return;
        }
        super.eUnset(featureID);
    }

    @Override
    public boolean eIsSet(int featureID) {
        switch ( featureID) {
            case SDOPackage.FIXED_RELATIONSHIP_TEST__KIND:
                return KIND_EDEFAULT == null ? getKind() != null : !KIND_EDEFAULT.equals(getKind());
            case SDOPackage.FIXED_RELATIONSHIP_TEST__KINDS:
                // Reads the field directly so that the check does not create an empty list. KIND
                // above is set exactly when this list is non-empty.
                return kinds != null && !kinds.isEmpty();
            case SDOPackage.FIXED_RELATIONSHIP_TEST__ON_HAS_PENDING:
                return onHasPending != ON_HAS_PENDING_EDEFAULT;
        }
        return super.eIsSet(featureID);
    }

    @Override
    public String toString() {
        if (eIsProxy()) return super.toString();

        StringBuffer result = new StringBuffer(super.toString());
        result.append(" (kinds: ");
        result.append(kinds);
        result.append(", onHasPending: ");
        result.append(onHasPending);
        result.append(')');
        return result.toString();
    }

    @Override
    protected boolean isKindApplicable(AssetRelationshipKind kind) {
        return getKindsSet().contains( kind );
    }

    @Override
    protected final boolean isApplicableForAsset( Asset_sdo asset ) {
        // Example: with onHasPending true, an asset whose status is not PENDING_LITERAL yields
        // false and the subclass is never called. With onHasPending false, every asset goes to
        // doIsApplicableForAsset. The method is final, so subclasses change only that hook.
        return isOnHasPending() ? ( asset.getPending() == AssetPendingStatus.PENDING_LITERAL ? doIsApplicableForAsset( asset ) : false ) : doIsApplicableForAsset( asset );
    }

    protected abstract boolean doIsApplicableForAsset( Asset_sdo asset );
}
