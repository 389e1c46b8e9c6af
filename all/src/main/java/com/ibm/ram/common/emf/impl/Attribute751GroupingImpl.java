package com.ibm.ram.common.emf.impl;

import com.ibm.ram.common.emf.Attribute751Grouping;
import com.ibm.ram.common.emf.AttributeConfig;
import com.ibm.ram.common.emf.AttributeConstraint;
import com.ibm.ram.common.emf.AttributeSection;
import com.ibm.ram.common.emf.EMFFactory;
import com.ibm.ram.common.emf.EMFPackage;
import com.ibm.ram.common.util.IterableIterator;
import com.ibm.ram.defaultprofile.util.Utilities;

import java.util.Collection;
import java.util.Iterator;
import java.util.ListIterator;
import java.util.NoSuchElementException;

import org.eclipse.emf.common.notify.NotificationChain;
import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.InternalEObject;
import org.eclipse.emf.ecore.util.EObjectContainmentEList;
import org.eclipse.emf.ecore.util.EcoreUtil;
import org.eclipse.emf.ecore.util.InternalEList;

/**
 * <!-- begin-user-doc --> An implementation of the model object '<em><b>Attribute751 Grouping</b></em>'. <!--
 * end-user-doc -->
 * <p>
 * The following features are implemented:
 * <ul>
 *   <li>{@link com.ibm.ram.common.emf.impl.Attribute751GroupingImpl#getColumn1 <em>Column1</em>}</li>
 *   <li>{@link com.ibm.ram.common.emf.impl.Attribute751GroupingImpl#getColumn2 <em>Column2</em>}</li>
 *   <li>{@link com.ibm.ram.common.emf.impl.Attribute751GroupingImpl#getHiddenColumn <em>Hidden Column</em>}</li>
 * </ul>
 * </p>
 */
public class Attribute751GroupingImpl extends ConstraintGroupingImpl implements Attribute751Grouping {
	/**
	 * The cached value of the '{@link #getColumn1() <em>Column1</em>}' containment reference list.
	 * 
	 * @see #getColumn1()
	 */
	protected EList column1;

	/**
	 * The cached value of the '{@link #getColumn2() <em>Column2</em>}' containment reference list.
	 * 
	 * @see #getColumn2()
	 */
	protected EList column2;

	/**
	 * The cached value of the '{@link #getHiddenColumn() <em>Hidden Column</em>}' containment reference list.
	 * 
	 * @see #getHiddenColumn()
	 */
	protected EList hiddenColumn;

	protected Attribute751GroupingImpl() {
		super();
	}

	protected EClass eStaticClass() {
		return EMFPackage.Literals.ATTRIBUTE751_GROUPING;
	}

	/**
	 * All three column lists are created lazily, with the owner feature IDs of the
	 * switch cases below.
	 */
	public EList getColumn1() {
		if(column1 == null) {
			column1 = new EObjectContainmentEList(AttributeConfig.class, this, EMFPackage.ATTRIBUTE751_GROUPING__COLUMN1);
		}
		return column1;
	}

	public EList getColumn2() {
		if(column2 == null) {
			column2 = new EObjectContainmentEList(AttributeConfig.class, this, EMFPackage.ATTRIBUTE751_GROUPING__COLUMN2);
		}
		return column2;
	}

	public EList getHiddenColumn() {
		if(hiddenColumn == null) {
			hiddenColumn = new EObjectContainmentEList(AttributeConfig.class, this, EMFPackage.ATTRIBUTE751_GROUPING__HIDDEN_COLUMN);
		}
		return hiddenColumn;
	}

	public NotificationChain eInverseRemove(InternalEObject otherEnd, int featureID, NotificationChain msgs) {
		switch(featureID) {
			case EMFPackage.ATTRIBUTE751_GROUPING__COLUMN1:
				return ((InternalEList)getColumn1()).basicRemove(otherEnd, msgs);
			case EMFPackage.ATTRIBUTE751_GROUPING__COLUMN2:
				return ((InternalEList)getColumn2()).basicRemove(otherEnd, msgs);
			case EMFPackage.ATTRIBUTE751_GROUPING__HIDDEN_COLUMN:
				return ((InternalEList)getHiddenColumn()).basicRemove(otherEnd, msgs);
		}
		return super.eInverseRemove(otherEnd, featureID, msgs);
	}

	public Object eGet(int featureID, boolean resolve, boolean coreType) {
		switch(featureID) {
			case EMFPackage.ATTRIBUTE751_GROUPING__COLUMN1:
				return getColumn1();
			case EMFPackage.ATTRIBUTE751_GROUPING__COLUMN2:
				return getColumn2();
			case EMFPackage.ATTRIBUTE751_GROUPING__HIDDEN_COLUMN:
				return getHiddenColumn();
		}
		return super.eGet(featureID, resolve, coreType);
	}

	public void eSet(int featureID, Object newValue) {
		switch(featureID) {
			case EMFPackage.ATTRIBUTE751_GROUPING__COLUMN1:
				// The column is replaced by clear-then-add, and newValue must be a Collection. An
				// empty collection leaves the column unset.
				getColumn1().clear();
				getColumn1().addAll((Collection)newValue);
				return;
			case EMFPackage.ATTRIBUTE751_GROUPING__COLUMN2:
				getColumn2().clear();
				getColumn2().addAll((Collection)newValue);
				return;
			case EMFPackage.ATTRIBUTE751_GROUPING__HIDDEN_COLUMN:
				getHiddenColumn().clear();
				getHiddenColumn().addAll((Collection)newValue);
				return;
		}
		super.eSet(featureID, newValue);
	}

	public void eUnset(int featureID) {
		switch(featureID) {
			case EMFPackage.ATTRIBUTE751_GROUPING__COLUMN1:
				getColumn1().clear();
				return;
			case EMFPackage.ATTRIBUTE751_GROUPING__COLUMN2:
				getColumn2().clear();
				return;
			case EMFPackage.ATTRIBUTE751_GROUPING__HIDDEN_COLUMN:
				getHiddenColumn().clear();
				return;
		}
		super.eUnset(featureID);
	}

	public boolean eIsSet(int featureID) {
		switch(featureID) {
			case EMFPackage.ATTRIBUTE751_GROUPING__COLUMN1:
				return column1 != null && !column1.isEmpty();
			case EMFPackage.ATTRIBUTE751_GROUPING__COLUMN2:
				return column2 != null && !column2.isEmpty();
			case EMFPackage.ATTRIBUTE751_GROUPING__HIDDEN_COLUMN:
				return hiddenColumn != null && !hiddenColumn.isEmpty();
		}
		return super.eIsSet(featureID);
	}

	/**
	 * Iterator interface for iterating through constraints. This can be quite ugly to implement because
	 * of the underlying data structure.
	 */
	private class ConstraintsIterator implements IterableIterator<AttributeConstraint> {
		// The column we are working on. 0=not started, 1=column1, 2=column2, 3=hiddenColumn, 4=done
		private int onCol = 0;
		
		// The Column iterator
		private ListIterator<AttributeConfig> colItr;
		
		// The Section iterator.
		private ListIterator<AttributeConstraint> sectionItr;
		
		// whether to include defined constraints in the enumeration 
		private final boolean includeDefinedConstraints;
		
		// whether the last next() returned a defined constraint. used to disallow deletion.
		private boolean lastNextWasDefinedConstraint;
		
		// The iterator that returned the last element, and that element's index in its list.
		private ListIterator<?> lastItr;
		private int lastIndex;
		
		/**
		 * The constructor positions the iterator on the first column whose list exists before
		 * hasNext() is ever called.
		 */
		private ConstraintsIterator(boolean includeDefinedConstraints) {
			this.includeDefinedConstraints = includeDefinedConstraints;
			setupCol();
		}
		
		private void setupCol() {
			// The case fall-through is deliberate. Each case moves onCol forward and falls into
			// the next case when that column's list was never created. For example, if column1 is
			// null and column2 exists, onCol goes 0 to 1 to 2 and iterates column2. The fields are
			// tested directly so that iterating never creates empty lists. Once the columns run
			// out, onCol is 4 and colItr is null.
			switch(onCol) {
            case 0:
                onCol = 1;
                if (column1 != null) {
                    colItr = getColumn1().listIterator();
                    break;
                }
            case 1:
                onCol = 2;
                if (column2 != null) {
                    colItr = getColumn2().listIterator();
                    break;
                }
            case 2:
                onCol = 3;
                if (hiddenColumn != null) {
                    colItr = getHiddenColumn().listIterator();
                    break;
                }
            default:
                onCol = 4;
                colItr = null;
                break;
            }

            // Starting a new column always discards any section that was being walked.
            sectionItr = null;
		}

		/**
		 * {@inheritDoc}
		 */
		public Iterator<AttributeConstraint> iterator() {
			return this;
		}

		/**
		 * {@inheritDoc}
		 */
		public boolean hasNext() {
			// The loop advances past skipped entries and past exhausted sections and columns. It
			// leaves the cursor just before the next result, so repeated calls return the same
			// answer and next() can read it directly.
			while(true) {
				// If we have a section iterator, use it.
				if(sectionItr != null) {
					if(sectionItr.hasNext()) {
						
						// Skip defined constraints if necessary.
						if( !includeDefinedConstraints ) {
							// This peeks by calling next() and then previous(), so the cursor is
							// restored when the constraint is to be returned.
							AttributeConstraint next = sectionItr.next();
							if( Utilities.isDefinedAttributeURI(next.getAttributeName()) ) {
								continue;
							}
							sectionItr.previous();
							// fine to drop through. "next()" will cause it to be moved off.
						}
						
						return true;
					}
					// Once a section is exhausted, iteration resumes with the entry after it in
					// the column.
					sectionItr = null;
				}
				
				// If we don't have a column iterator
				if(colItr == null)
					return false;
				
				// Move onto the next item.
				if(colItr.hasNext()) {
					AttributeConfig next = colItr.next();
					// A section is expanded into its constraints and is never returned itself.
					if(next instanceof AttributeSection) {
						// create a section iterator.
						sectionItr = ((AttributeSection)next).getConstraints().listIterator();
						continue;
					}
					
					// Skip defined constraints if necessary.
					if( !includeDefinedConstraints && Utilities.isDefinedAttributeURI(((AttributeConstraint)next).getAttributeName()) )
						continue;
					
					// The cursor steps back so that next() returns this same entry.
					colItr.previous();
					return true;
				}
				// The current column is exhausted, so the iterator moves to the next existing
				// column, or finishes.
				setupCol();
			}
		}

		/**
		 * {@inheritDoc}
		 */
		public AttributeConstraint next() {
			// hasNext() has positioned the cursor. A non-null sectionItr means the element comes
			// from inside a section; otherwise it comes straight from the column.
			if(hasNext()) {
				final AttributeConstraint result;
				if(sectionItr != null) {
					result = sectionItr.next();
					lastItr = sectionItr;
				} else {
					result = (AttributeConstraint)colItr.next();
					lastItr = colItr;
				}
				lastIndex = lastItr.previousIndex();
				
				// This can only be true when defined constraints are included, since they are
				// otherwise never returned.
				lastNextWasDefinedConstraint = includeDefinedConstraints && Utilities.isDefinedAttributeURI(result.getAttributeName());
				
				return result;
			}
			throw new NoSuchElementException();
		}

		/**
		 * {@inheritDoc}
		 */
		public void remove() {
			// A defined (system) constraint cannot be removed through this iterator.
			if(lastNextWasDefinedConstraint)
				throw new IllegalStateException("Cannot remove a system constraint."); //$NON-NLS-1$
			
			// The removal goes through the underlying iterator that returned the element, rewound
			// to it, so the element leaves its owning section or column.
			if(lastItr == null)
				throw new IllegalStateException();
			while(lastItr.nextIndex() > lastIndex)
				lastItr.previous();
			lastItr.next();
			lastItr.remove();
			if(lastItr == colItr)
				sectionItr = null;
			lastItr = null;
		}
	}
	
	/**
	 * {@inheritDoc}
	 */
	public IterableIterator<AttributeConstraint> getConstraintsIterator(final boolean includeDefinedConstraints) {
		return new ConstraintsIterator(includeDefinedConstraints);
	}

	/**
	 * {@inheritDoc}
	 */
	public boolean isEmpty() {
		// This is a structural deep comparison against the factory's shared empty grouping. It
		// requires the factory instance to be an EMFFactoryImpl.
		return EcoreUtil.equals(((EMFFactoryImpl)EMFFactory.eINSTANCE).empty751Grouping, this);
	}
} // Attribute751GroupingImpl
