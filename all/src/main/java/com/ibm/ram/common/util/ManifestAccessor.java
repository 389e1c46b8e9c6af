/*
 * Wraps an EMF Asset manifest, and optionally its ArtifactDetails, that must already sit in a
 * resource inside a resource set, and gives simpler read access to its descriptive fields,
 * artifacts and classification data. Two indexes are built only on request:
 * initializeClassifications maps schema URIs to ClassificationInfo objects, and
 * initializeCustomAttributes groups the free-form values and node descriptors of the
 * "CustomAttributes" descriptor group into CustomAttribute objects keyed by URI string. Until
 * those calls run, the getters for the indexes return null. CustomAttribute exposes its values as
 * a list view whose writes go through overridable hooks, and its removal primitives also prune the
 * shared descriptor group and schema references from the manifest. Static helpers build resource
 * sets whose URI converter maps relative "classif/" URIs onto a server path, classify artifacts by
 * type and path, and repoint proxy URIs to the current prefix.
 */
package com.ibm.ram.common.util;

import com.ibm.ram.common.data.CommunityInformation;
import com.ibm.ram.common.emf.ArtifactDetail;
import com.ibm.ram.common.emf.ArtifactDetails;
import com.ibm.ram.common.emf.EMFPackage;
import com.ibm.ram.common.emf.util.ArtifactAdapter;
import com.ibm.ram.defaultprofile.Artifact;
import com.ibm.ram.defaultprofile.ArtifactType;
import com.ibm.ram.defaultprofile.Asset;
import com.ibm.ram.defaultprofile.Classification;
import com.ibm.ram.defaultprofile.ClassificationSchema;
import com.ibm.ram.defaultprofile.DefaultprofileFactory;
import com.ibm.ram.defaultprofile.DefaultprofilePackage;
import com.ibm.ram.defaultprofile.Description;
import com.ibm.ram.defaultprofile.Descriptor;
import com.ibm.ram.defaultprofile.DescriptorGroup;
import com.ibm.ram.defaultprofile.FreeFormDescriptor;
import com.ibm.ram.defaultprofile.FreeFormValue;
import com.ibm.ram.defaultprofile.NodeDescriptor;
import com.ibm.ram.defaultprofile.RelatedAsset;
import com.ibm.ram.defaultprofile.Solution;
import com.ibm.ram.defaultprofile.util.Utilities;
import com.ibm.ram.io.zip.ZipEntry;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.Properties;
import java.util.RandomAccess;
import java.util.Set;

import org.apache.log4j.Logger;
import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.common.util.WrappedException;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.InternalEObject;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.resource.ResourceSet;
import org.eclipse.emf.ecore.resource.URIConverter;
import org.eclipse.emf.ecore.resource.impl.URIConverterImpl;
import org.eclipse.emf.ecore.util.EcoreEList;
import org.eclipse.emf.ecore.util.EcoreUtil;
import org.eclipse.emf.ecore.util.InternalEList;
import org.eclipse.emf.ecore.xmi.XMLLoad;
import org.eclipse.emf.ecore.xmi.XMLResource;
import org.eclipse.emf.ecore.xmi.XMLSave;
import org.eclipse.emf.ecore.xmi.impl.XMIResourceImpl;
import org.eclipse.emf.ecore.xmi.impl.XMISaveImpl;

/**
 * A class that wraps the model objects from the Common model, providing
 * simplified access to these models for common use cases.
 *
 */
@SuppressWarnings({"unchecked", "unused"})
public class ManifestAccessor {

    // Prefixed to the attribute name before createSelfDefinedURIString encodes it and makes it
    // unique in the manifest resource, so a name such as "cost" starts from "ca.cost".
    public static final String SELF_DEFINED_ATTRIBUTE_ID_PREFIX = "ca.";

    // Wraps an IOException as a new IOException that carries the same message and keeps the
    // original exception as its cause.
    public static class RAMXMIDiagnosticException extends IOException
    {
        private static final long serialVersionUID = -7363297142091898951L;

        RAMXMIDiagnosticException(IOException exp)
        {
            super(exp.getMessage());
            // The String-only super constructor leaves the cause unset, so initCause may be called
            // here once; a second call would throw IllegalStateException.
            initCause(exp);
        }
    }
    // One custom attribute of the manifest, keyed by uriString. An unrestricted attribute holds
    // FreeFormValue objects in ffvSet, and a restricted one holds chosen NodeDescriptor objects in
    // nodesSet. As an inner class it reads and changes the enclosing accessor's manifest and
    // customAttributeGroup. The write hooks throw here, so editing through the value list needs a
    // subclass returned by an overriding createCustomAttribute.
    public class CustomAttribute
    {
    	
        /**
         * True when the attribute's FreeFormDescriptor lives inside the custom attribute group
         * itself; removing the last value then also removes that descriptor from the group.
         */
        protected boolean selfDefined;
		/**
		 * True when the attribute was not among the requested URI strings and was kept only
		 * because other attributes were included during initialization.
		 */
		protected boolean other;
		/**
		 * Set from the required URI strings during initialization; the accessor itself does not
		 * enforce it.
		 */
		protected boolean required;
		/**
		 * The map key for this attribute; it may be a relative "classif/..." string or a generated
		 * ID, and getDescriptor resolves it against the manifest.
		 */
		protected final String uriString;
		/**
		 * Created lazily; an empty list means any user may edit (see isEditable).
		 */
		private List<String> authorizedUserIds;
		
		/**
		 * Loaded or resolved on demand; it may remain a proxy or null when it cannot be found.
		 */
		protected Descriptor descriptor;
		/**
		 * Guards the one-time load from uriString so that later calls only retry resolving an
		 * existing proxy.
		 */
		private boolean triedDescriptor;
		
		/**
		 * The manifest's FreeFormValue objects for this attribute, in the order the group listed
		 * them; a copy of the attribute shares this same list.
		 */
		protected ArrayList<FreeFormValue> ffvSet;
		/**
		 * Cached list view over ffvSet, created on the first call to
		 * getUnrestrictedAttributeValues.
		 */
		protected ValueList values;
		/**
		 * The chosen node descriptors, grown one element at a time by addNodeDescriptorSetting;
		 * null when nothing is chosen.
		 */
		protected NodeDescriptor[] nodesSet;
		
		/**
		 * A live List of strings over ffvSet: reads return the stored FreeFormValue strings
		 * directly, and writes go to the remove, add and set hooks. ffvSet is an ArrayList, so
		 * index access is cheap, which is why RandomAccess is declared.
		 */
		class ValueList extends AbstractList<String> implements RandomAccess
		{
		    /**
		     * Walks ffvSet through its own ListIterator and records in lastRet the index of the
		     * element last returned, so remove and set know which value to change.
		     */
		    protected class Itr implements Iterator<String>
		    {
		        protected ListIterator<FreeFormValue> ffvItr;
		        
		        /**
		         * The index of the last returned element, or -2 after remove, add or set, so a
		         * second change without moving the cursor passes an invalid index to the hooks.
		         */
		        protected int lastRet;
		        
		        public Itr(int start)
		        {
		            ffvItr = ffvSet.listIterator(start);
		        }
		        
		        public boolean hasNext()
		        {
		            return ffvItr.hasNext();
		        }

		        public String next()
		        {
		            // nextIndex is read before next() advances, so it equals the index of the
		            // value being returned; at the start it is 0 and next() returns element 0.
		            lastRet = ffvItr.nextIndex();
		            return ffvItr.next().getValue();
		        }

		        public void remove()
		        {
		            // The iterator itself is passed so the hook can remove through ffvItr;
		            // primRemoveUnrestrictedSetting ignores the index in that case and uses
		            // lastRet() instead.
		            removeUnrestrictedSetting(0, this);
		            lastRet = -2;
		        }
		        
		        protected int lastRet()
		        {
		            return lastRet;
		        }
		    }
		    
		    /**
		     * Full list iterator over the values; moving backward updates lastRet the same way as
		     * moving forward, and add and set go through the hooks.
		     */
		    protected class LItr extends Itr implements ListIterator<String>
		    {
		        public LItr()
		        {
		            super(0);
		        }
		        
		        public LItr(int start)
		        {
		            super(start);
		        }

                public void add(String o)
                {
                    // The underlying FreeFormValue iterator is handed to the hook so the insertion
                    // can happen at the cursor position.
                    addUnrestrictedSetting(0, ffvItr, o);
                    lastRet = -2;
                }

                public int nextIndex()
                {
                    return ffvItr.nextIndex();
                }

                public boolean hasPrevious()
                {
                    return ffvItr.hasPrevious();
                }

                public String previous()
                {
                    // previousIndex is read before previous(), so with the cursor at 3 it records
                    // 2, which is the element previous() returns.
                    lastRet = ffvItr.previousIndex();
                    return ffvItr.previous().getValue();
                }

                public int previousIndex()
                {
                    return ffvItr.previousIndex();
                }

                public void set(String o)
                {
                    // Replaces the value last returned by next or previous; after a remove or add,
                    // lastRet is -2.
                    setUnrestrictedSetting(lastRet, o);
                    lastRet = -2;
                }
		        
		    }

			public String get(int index)
			{
				return ffvSet.get(index).getValue();
			}

			public int size()
			{
				return ffvSet.size();
			}
			
			public void add(int index, String element)
			{
			    // A null iterator tells the hook to insert by list index rather than at a cursor.
			    addUnrestrictedSetting(index, null, element);
			}
			
			public void clear()
			{
				// REMOVE_ALL makes the hook clear every value in one call instead of removing them
				// one index at a time.
				removeUnrestrictedSetting(REMOVE_ALL, null);
			}

			public boolean contains(Object o)
			{
				// Linear scan over the stored strings using UtilitiesCommon.objectsEqual; the
				// first match ends the search.
				for (int i=0; i < ffvSet.size(); i++)
				{
					if (UtilitiesCommon.objectsEqual(o, ffvSet.get(i).getValue()))
						return true;
				}
				return false;
			}

			public int indexOf(Object o)
			{
				for (int i=0; i < ffvSet.size(); i++)
				{
					if (UtilitiesCommon.objectsEqual(ffvSet.get(i).getValue(), o))
						return i;
				}
				return -1;
			}

			public boolean isEmpty()
			{
				return ffvSet.isEmpty();
			}
			
			public Iterator<String> iterator()
			{
			    return new Itr(0);
			}

			public int lastIndexOf(Object o)
			{
				// Scans from the end, so for values [a, b, a] lastIndexOf("a") is 2 while
				// indexOf("a") is 0.
				for (int i=ffvSet.size() - 1; i >= 0; i--)
				{
					if (UtilitiesCommon.objectsEqual(ffvSet.get(i).getValue(), o))
						return i;
				}
				return -1;
			}
            
            public ListIterator<String> listIterator()
            {
                return new LItr(0);
            }
            
            public ListIterator<String> listIterator(int index)
            {
                return new LItr(index);
            }

			public boolean remove(Object o)
			{
				// Only the first equal value is removed: for [a, b, a], remove("a") removes index
				// 0 and leaves [b, a].
				int ndx = indexOf(o);
				if (ndx == -1)
					return false;
				removeUnrestrictedSetting(ndx, null);
				return true;
			}
			
			public String remove(int index)
			{
			    // Returns whatever string the hook reports as removed.
			    return removeUnrestrictedSetting(index, null);
			}

			public String set(int index, String element)
			{
			    return setUnrestrictedSetting(index, element);
			}
		}
		
		/**
		 * The copy shares the ffvSet list and the nodesSet array with the source. The ValueList is
		 * rebuilt lazily, and the authorized user ids are copied into a list of its own. As an
		 * inner class, the copy uses the manifest and group of the accessor that created it.
		 */
		CustomAttribute(CustomAttribute ca)
        {
		    descriptor = ca.descriptor;
		    authorizedUserIds = ca.authorizedUserIds == null ? null : new ArrayList<String>(ca.authorizedUserIds);
		    ffvSet = ca.ffvSet;
		    nodesSet = ca.nodesSet;
		    other = ca.other;
		    required = ca.required;
		    selfDefined = ca.selfDefined;
		    triedDescriptor = ca.triedDescriptor;
		    uriString = ca.uriString;
        }
		
		/**
		 * The descriptor is not looked up here; getDescriptor loads it from uriString on first use
		 * unless setDescriptor supplies it first.
		 */
		protected CustomAttribute(String uriString, boolean other, boolean required, boolean selfDefined)
		{
		    this.other = other;
		    this.required = required;
		    this.uriString = uriString;
		    this.selfDefined = selfDefined;
		}
		
		/**
		 * Write hook used by ValueList for removal; it always throws here, so the value list is
		 * read-only unless a subclass overrides it, typically by calling
		 * primRemoveUnrestrictedSetting.
		 */
		protected String removeUnrestrictedSetting(int ndx, ValueList.Itr vItr)
		{
		    throw new UnsupportedOperationException();
		}
		
		/**
		 * Write hook for insertion, given either a list index or the cursor iterator; it always
		 * throws here.
		 */
		protected void addUnrestrictedSetting(int index, ListIterator<FreeFormValue> ffvItr, String value)
		{
		    throw new UnsupportedOperationException();
		}
		
		/**
		 * Write hook for replacing the value at an index; it always throws here.
		 */
		protected String setUnrestrictedSetting(int index, String value)
		{
		    throw new UnsupportedOperationException();
		}
		
		public boolean isSelfDefined()
		{
		    return selfDefined;
		}
		
		/**
		 * True only when a descriptor was found and is no longer a proxy.
		 */
		public boolean isResolved()
		{
		    Descriptor desc = getDescriptor();
		    
		    return desc != null && !desc.eIsProxy();
		}
		
		/**
		 * The first call loads the descriptor from uriString through Utilities, relative to the
		 * manifest. Later calls only retry resolving it if it is still a proxy, so a first load
		 * that returned null is never repeated.
		 */
		protected Descriptor getDescriptor()
		{
		    if (!triedDescriptor)
		    {
		        triedDescriptor = true;
		        
		        descriptor = (Descriptor) Utilities.loadClassificationSchemaObjectFromURI(Utilities.createClassificationSchemaURI(uriString, manifest), manifest);
		    }
		    else if (descriptor != null && descriptor.eIsProxy())
		    {
                // resolveDescriptor returns null when the proxy still cannot be resolved or
                // resolves to the wrong type; the old proxy is then kept so a later call can try
                // again.
                Descriptor d = resolveDescriptor(descriptor);

                if (d != null)
		            descriptor = d;
		    }
		    
		    return descriptor;
		}
		
		/**
		 * Marks the load as done, so getDescriptor never replaces this descriptor with one loaded
		 * from uriString; initialization uses it for descriptors it already holds.
		 */
		void setDescriptor(Descriptor descriptor)
		{
		    triedDescriptor = true;
		    this.descriptor = descriptor;
		}
		
		/**
		 * An attribute is restricted when its resolved descriptor is a NodeDescriptor, whose
		 * specific children are the allowed choices; an unresolved descriptor counts as
		 * unrestricted.
		 */
		public boolean isRestrictedValues()
		{
		    Descriptor desc = getDescriptor();
		    
		    if (desc != null && !desc.eIsProxy())
		    {
		        return desc instanceof NodeDescriptor;
		    }
		    
		    return false;
		}
		
		/**
		 * Falls back to the URI string while the descriptor is missing or unresolved.
		 */
		public String getName()
		{
		    Descriptor desc = getDescriptor();
		    
		    return desc != null && !desc.eIsProxy() ? desc.getName() : uriString;
		}
		
		/**
		 * Returns an empty string rather than null when there is no resolved descriptor or its
		 * description is empty.
		 */
		public String getDescription()
		{
		    Descriptor desc = getDescriptor();
		    
		    if (desc != null && !desc.eIsProxy())
		    {
		        Description ds = desc.getDescription();
		        
		        if (ds != null && !UtilitiesCommon.isEmptyString(ds.getValue()))
		        {
		            return ds.getValue();
		        }
		    }
		    
		    return ""; //$NON-NLS-1$
		}

		/**
		 * Reconciles the stored settings with the kind of descriptor, which can change the
		 * manifest. Free-form values stored for what is now a restricted descriptor are all
		 * removed and false is returned; node settings whose descriptor is no longer restricted,
		 * or unresolved, are removed as well. When ffvSet is non-null, only that branch is
		 * checked.
		 */
		public boolean isAttributeSet()
		{
			if (ffvSet != null)
			{
			    if (!isRestrictedValues())
			        return !ffvSet.isEmpty();
			    else
			    {
					if (!ffvSet.isEmpty())
						primRemoveUnrestrictedSetting(REMOVE_ALL, null);
					return false;
			    }
			}
			else if (nodesSet != null)
			{
                if (isRestrictedValues())
                    return true;
                
                primRemoveRestrictedAttribute();
                
                return false;
			}
            
            return false;
		}
		
		/**
		 * Removes this attribute's node descriptors from the shared group. If any were removed and
		 * no remaining free-form value or node in the group belongs to the same schema, the schema
		 * reference is dropped too, and a group left without values or nodes is removed from the
		 * manifest's classification. The schema may be null when the descriptor cannot be found.
		 */
		protected final void primRemoveRestrictedAttribute()
		{
            ClassificationSchema schema = getClassificationSchema(getDescriptor());
            
            // removeAll reports true only if the group's node list changed, so the schema is
            // checked only when something was actually removed.
            if ( customAttributeGroup.getNodeDescriptor().removeAll(Arrays.asList(nodesSet)) )
            {
                boolean noneFound = true;
                
                for (Iterator iter = customAttributeGroup.getFreeFormValue().iterator();iter.hasNext();)
                {
                    FreeFormValue ffv = (FreeFormValue) iter.next();
                    
                    if (ffv.getFreeFormDescriptor().getClassificationSchema() == schema)
                    {
                        noneFound = false;
                        break;
                    }
                }
                
                if (noneFound)
                {
                    for (Iterator nodeIter = customAttributeGroup.getNodeDescriptor().iterator(); nodeIter.hasNext();)
                    {
                        NodeDescriptor node = (NodeDescriptor) nodeIter.next();
                            
                        // Node descriptors form a tree through getGeneral; only the root node
                        // carries the classification schema, so the walk climbs to it before
                        // comparing.
                        while (node.getGeneral() != null)
                            node = node.getGeneral();
                            
                        if (node.getClassificationSchema() == schema)
                        {
                            noneFound = false;
                            break;
                        }
                    }
                }
                
                if (noneFound)
                    customAttributeGroup.getClassificationSchema().remove(schema);
            }
            
            // customAttributeGroup is shared by every attribute of this accessor, so once the
            // empty group is removed all of them see null.
            if (customAttributeGroup.getFreeFormValue().isEmpty()
                    && customAttributeGroup.getNodeDescriptor().isEmpty() )
            {
                manifest.getClassification().getDescriptorGroup().remove(customAttributeGroup);
                customAttributeGroup = null;
            }
            
            // Clearing the array makes isAttributeSet and getRestrictedAttributeValues report
            // nothing set.
            nodesSet = null;
		}
		
		/**
		 * Sentinel index meaning remove every value; being negative, it cannot clash with a real
		 * list index.
		 */
		protected static final int REMOVE_ALL = -23;
		protected static final int ADD_AT_END = -1;
		/**
		 * Removes values in one of three ways. With an iterator, the element at its lastRet is
		 * removed through the iterator; with REMOVE_ALL, every value is removed and null is
		 * returned; otherwise index ndx is removed and its string returned. The descriptor and
		 * schema are looked up first and used to prune the group when ffvSet becomes empty.
		 */
		protected final String primRemoveUnrestrictedSetting(int ndx, ValueList.Itr vItr)
		{
	        String result = null;
            Descriptor freeFormD = getDescriptor();
            ClassificationSchema schema = getClassificationSchema(freeFormD);
            
			if (vItr == null)
		    {
	            if (ndx != REMOVE_ALL)
	            {
                    FreeFormValue ffv = ffvSet.remove(ndx);
                    result = ffv.getValue();
                    
                    customAttributeGroup.getFreeFormValue().remove(ffv);
                }
			    else
			    {
			        // The group must drop these values before the local list is cleared; clearing
			        // first would leave nothing to pass to removeAll.
			        customAttributeGroup.getFreeFormValue().removeAll(ffvSet);
	                ffvSet.clear();
	                result = null;
			    }
            }
            else
            {
                // After a previous remove, lastRet is -2, and ArrayList.get then throws
                // IndexOutOfBoundsException.
                int position = vItr.lastRet();
                FreeFormValue ffv = ffvSet.get(position);
                
                customAttributeGroup.getFreeFormValue().remove(ffv);
                // Removing through the iterator keeps its cursor valid; removing from ffvSet
                // directly would make the next use of ffvItr throw
                // ConcurrentModificationException.
                vItr.ffvItr.remove();
                
                result =  ffv.getValue();
            }
            
            // With the last value gone, a self-defined descriptor has no further use in the group,
            // and the schema is dropped unless another value or node in the group still refers to
            // it.
            if (ffvSet.isEmpty())
            {
                if (isSelfDefined())
                    customAttributeGroup.getFreeFormDescriptor().remove(freeFormD);
                
                boolean noneFound = true;
                
                for (Iterator iter = customAttributeGroup.getFreeFormValue().iterator();iter.hasNext();)
                {
                    FreeFormValue ffv = (FreeFormValue) iter.next();
                    
                    if (ffv.getFreeFormDescriptor().getClassificationSchema() == schema)
                    {
                        noneFound = false;
                        break;
                    }
                }
                
                if (noneFound)
                {
                    for (Iterator nodeIter = customAttributeGroup.getNodeDescriptor().iterator(); nodeIter.hasNext();)
                    {
                        NodeDescriptor node = (NodeDescriptor) nodeIter.next();
                        
                        while (node.getGeneral() != null)
                            node = node.getGeneral();
                        
                        if (node.getClassificationSchema() == schema)
                        {
                            noneFound = false;
                            break;
                        }
                    }
                }
                
                if (noneFound)
                    customAttributeGroup.getClassificationSchema().remove(schema);
            }
            
            // Same final step as for restricted attributes: a group with no values and no nodes is
            // removed from the manifest and the shared field cleared.
            if (customAttributeGroup.getFreeFormValue().isEmpty()
                    && customAttributeGroup.getNodeDescriptor().isEmpty() )
            {
                manifest.getClassification().getDescriptorGroup().remove(customAttributeGroup);
                customAttributeGroup = null;
            }
            
            return result;
		}

        public boolean isRequired()
        {
            return required;
        }

        public void setRequired(boolean required)
        {
            this.required = required;
        }

        public boolean isOtherAttribute()
        {
            return other;
        }

        public String getURIString()
        {
            return uriString;
        }

        ArrayList<FreeFormValue> getFreeFormValues()
        {
            // Creates the list on first use, with capacity 1, so callers such as initialization
            // can always append to the result.
            return ffvSet == null ? ffvSet = new ArrayList<FreeFormValue>(1) : ffvSet;
        }
		
		public String getUnrestrictedAttributeValue()
		{
		    // Called for its reconciling side effect; a restricted attribute ends up with an empty
		    // ffvSet, so null is returned before getUnrestrictedAttributeValues could return null.
		    isAttributeSet();
		    
		    return ffvSet != null && !ffvSet.isEmpty() ?
		            getUnrestrictedAttributeValues().get(0) :
		            null;
		}
		
		public boolean isSingleValueSet()
        {
            // Also true when nothing is set; for example, two stored free-form values make it
            // false.
            return !isRestrictedValues() ?
                    ffvSet == null || ffvSet.size() <= 1 :
                    nodesSet == null || nodesSet.length <= 1;
        }
		
		public List<String> getUnrestrictedAttributeValues()
		{
			// Restricted attributes have no string values, so null is returned instead of a view.
			if (isRestrictedValues())
				return null;
			
			isAttributeSet();
			
			if (values == null)
			{
			    // Ensures a backing list exists; ValueList reads the ffvSet field on every call.
			    if (ffvSet == null)
			        getFreeFormValues();
			    
				values = new ValueList();
			}

			return values;
		}
		
		public List<String> getAuthorizedUpdateUserIds(){
			// Returns the live list, which initialization clears and refills in place.
			if(this.authorizedUserIds==null){
				this.authorizedUserIds = new ArrayList<String>();
			}
			return this.authorizedUserIds;
		}
		
		public boolean isEditable(String userId){
			// An empty list means no restriction; otherwise the user id must equal one entry
			// exactly, so a null user id never matches.
			if(this.getAuthorizedUpdateUserIds().isEmpty()){
			    return true;
			}
			Iterator it = this.getAuthorizedUpdateUserIds().iterator();
			while(it.hasNext()){
				String uid = (String) it.next();
				if(uid.equals(userId)){
					return true;
				}
			}
			return false;
		}
		
		public NodeDescriptor[] getRestrictedAttributeValues()
		{
			// Reconciles first; the returned array is the internal one, not a copy, and is null
			// when nothing is chosen.
			isAttributeSet();
			
			return nodesSet;
		}
		
		public NodeDescriptor[] getRestrictedValidAttributeValues()
		{
		    Descriptor parent = getDescriptor();

		    // The allowed choices are the specific children of a resolved NodeDescriptor; a
		    // free-form or unresolved descriptor gives an empty array.
		    if (parent instanceof NodeDescriptor && !parent.eIsProxy())
		    {
		        return ((NodeDescriptor)parent).getSpecific()
		                .toArray(new NodeDescriptor[((NodeDescriptor)parent).getSpecific().size()]);
		    }

			return new NodeDescriptor[0];
        }

		void addNodeDescriptorSetting(NodeDescriptor setting)
        {
		    if (this.nodesSet == null)
		    {
		        this.nodesSet = new NodeDescriptor[] {setting};
		    }
            else
            {
                // Grows the array by copying into one that is one element longer: a length of 2
                // becomes 3, with the new setting at index 2.
                NodeDescriptor[] newGuy = new NodeDescriptor[this.nodesSet.length + 1];
                
                System.arraycopy(this.nodesSet, 0, newGuy, 0, this.nodesSet.length);
                
                newGuy[this.nodesSet.length] = setting;
                
                this.nodesSet = newGuy;
            }
        }
		
		/**
		 * Several choices are allowed when the node descriptor is not exclusive; an unresolved or
		 * free-form descriptor gives false.
		 */
		public boolean isManySelect()
		{
		    Descriptor parent = getDescriptor();
		    
		    if (parent instanceof NodeDescriptor && !parent.eIsProxy())
		    {
		        return !((NodeDescriptor)parent).isExclusive();
		    }
    
		    return false;
		}
    }
    
    protected static Logger LOGGER = Logger.getLogger( ManifestAccessor.class );
	
	// Resource factory that returns a RAMXMIResource for every URI.
	static class ResFactory implements Resource.Factory
	{
		/**
		 * XMI resource with UTF-8 encoding, the class's default load and save options, and ID
		 * attributes turned off for both loading and saving.
		 */
		static class RAMXMIResource extends XMIResourceImpl
        {
            public RAMXMIResource(URI uri) 
            {
                super(uri);

                setEncoding("UTF-8");//$NON-NLS-1$

                // putAll copies the options when the resource is built, so later changes to the
                // static maps do not reach resources already created.
                getDefaultSaveOptions().putAll(ManifestAccessor.SAVE_OPTIONS);
                getDefaultLoadOptions().putAll(ManifestAccessor.LOAD_OPTIONS);
            }
            
            /**
             * ID-valued attributes of model objects are not used as object IDs in this resource.
             */
            protected boolean useIDAttributes() 
            {
                return false;
            }
            
            protected XMLLoad createXMLLoad()
            {
                return new RAMXMIResourceLoad(this, createXMLHelper());
            }

            protected XMLSave createXMLSave()
            {
                // The save side overrides the same setting, so saving and loading treat IDs alike.
                return new XMISaveImpl(createXMLHelper()) 
                {
                  protected boolean useIDAttributes()
                  {
                    return false;
                  }
                };
            }
        }

		public Resource createResource(URI uri) 
		{
			return new RAMXMIResource(uri);
		}
	}
	
	// Default save options: UTF-8, references to objects outside any resource are dropped on save
	// instead of failing, and output lines are wrapped at width 100.
	public static final Map<Object, Object> SAVE_OPTIONS = new HashMap<Object, Object>();
    public static final Map<Object, Object> LOAD_OPTIONS = new HashMap<Object, Object>();
    
    static 
    {
        SAVE_OPTIONS.put(XMLResource.OPTION_ENCODING, "UTF-8"); //$NON-NLS-1$
        SAVE_OPTIONS.put(XMLResource.OPTION_PROCESS_DANGLING_HREF, XMLResource.OPTION_PROCESS_DANGLING_HREF_DISCARD);
        SAVE_OPTIONS.put(XMLResource.OPTION_LINE_WIDTH, new Integer(100));
        
        // Lax feature processing lets loading continue when features in the XML do not match the
        // model exactly.
        LOAD_OPTIONS.put(XMLResource.OPTION_LAX_FEATURE_PROCESSING, Boolean.TRUE);
    }

	// The wrapped manifest; it is null only after manifestCleared or before setContents.
	protected Asset manifest;
	protected ArtifactDetails artifactDetails;
	// Optional per-language overrides for the name, short description and long description; an
	// empty value falls back to the manifest.
	protected Properties languageProps;
	
	// Keys looked up in the language properties.
	public static final String NAME = "name";
	public static final String SHORT_DESCRIPTION = "shortDescription";
	public static final String DESCRIPTION = "longDescription";

    // Relative schema URIs start with "classif/"; the converter prepends the server path to such
    // strings and strips it again.
    public static final String CLASSIFICATION_SCHEMA_URI_PATH_SEGMENT = "classif"; //$NON-NLS-1$
	public static final String CLASSIFICATION_SCHEMA_URI_PATH_PART = CLASSIFICATION_SCHEMA_URI_PATH_SEGMENT + '/';


    // freeformdescriptors
	public static final String REVISION_COUNT_FFD_NAME = "revisionCount";

	// classification schemas
	protected Map<URI, ClassificationInfo> schemaURIToInfo;
	// Schema object to info; an entry is rekeyed when its proxy resolves and removed when
	// resolution fails, while the URI map keeps the entry.
	protected Map<ClassificationSchema, ClassificationInfo> schemaToInfo;
	// Read-only view of schemaURIToInfo; the map is cleared and reused on re-initialization, so
	// views returned earlier stay current.
	protected Map<URI, ClassificationInfo> unmodSchemaURIToInfo;
	protected boolean includeOtherSchemas;
	
	// Shared placeholder schema assigned to infos whose schema cannot be resolved. Its proxy URI
	// never resolves, and the identity checks against it stop further resolve attempts.
	private static final ClassificationSchema DEAD_SCHEMA;
	
	static
	{
	    DEAD_SCHEMA = DefaultprofileFactory.eINSTANCE.createClassificationSchema();
	    // this is just a place holder.
	    ((InternalEObject)DEAD_SCHEMA).eSetProxyURI(URI.createURI("NO_GOOD_TO_RESOLVE")); //$NON-NLS-1$
	}
	
	// Display strings for effort scales; getNLSKey maps each one to the matching key below.
	public static final String SCALE_PERSON_HOURS = "person hours"; //$NON-NLS-1$
	public static final String SCALE_PERSON_DAYS = "person days"; //$NON-NLS-1$
	public static final String SCALE_PERSON_MONTHS = "person months"; //$NON-NLS-1$
	public static final String SCALE_PERSON_YEARS = "person years"; //$NON-NLS-1$

	public static final String SCALE_PERSON_HOURS_KEY = "person_hours"; //$NON-NLS-1$
	public static final String SCALE_PERSON_DAYS_KEY = "person_days"; //$NON-NLS-1$
	public static final String SCALE_PERSON_MONTHS_KEY = "person_months"; //$NON-NLS-1$
	public static final String SCALE_PERSON_YEARS_KEY = "person_years"; //$NON-NLS-1$
	
	// URI string to custom attribute, in insertion order, so requested attributes come first in
	// the order given.
	protected Map<String, CustomAttribute> uriStringsToCustomAttributes;
	// The manifest's "CustomAttributes" group, shared by every CustomAttribute; it becomes null
	// once removals leave it empty.
	protected DescriptorGroup customAttributeGroup;
	// Read-only view over uriStringsToCustomAttributes, returned by the initialization and
	// getCustomAttributes.
	protected Map<String, CustomAttribute> unmodUriStringToCustomAttributes;
	protected ArtifactAdapter artifactAdapter;
	protected boolean includeOtherCustomAttributes;
	
	// custom attributes
	protected Map<String, CustomAttribute> selfDefinedCustomAttributeNamesToCustomAttributes;
	
	protected CommunityInformation community;
	
	// Both set together by setAuxInfo and carried across copies.
	protected Integer assetDbid;
	protected String stateId;
	
	// Names of descriptor groups with a fixed role; classification initialization skips any group
	// with one of these names.
	public static final String STANDARD_INFO_DESCRIPTORGROUP_NAME = "StandardInfo"; //$NON-NLS-1$
	public static final String ASSETTYPE_DESCRIPTORGROUP_NAME = "AssetType"; //$NON-NLS-1$
	public static final String CREATIONTIME_DESCRIPTORGROUP_NAME = "CreationTime"; //$NON-NLS-1$
	public static final String USAGETIME_DESCRIPTORGROUP_NAME = "UsageTime"; //$NON-NLS-1$
	public static final String CUSTOMATTRIBUTES_DESCRIPTORGROUP_NAME = "CustomAttributes"; //$NON-NLS-1$
	
	// Artifact type strings checked by isFolder, isURLArtifact, isURLCacheArtifact and
	// isFileCacheArtifact.
	public static final String FOLDER_ARTIFACT_TYPE = "folder"; //$NON-NLS-1$
	public static final String URL_ARTIFACT_TYPE = "url"; //$NON-NLS-1$
	public static final String REFERENCE_KIND_URL = "url"; //$NON-NLS-1$
	public static final String URL_CACHE_ARTIFACT_TYPE = "url_cache"; //$NON-NLS-1$
	public static final String FILE_CACHE_ARTIFACT_TYPE = "com.ibm.ram.url.cache"; //$NON-NLS-1$
	
	// File and folder names that identify repository metadata inside an asset's artifacts.
	public static final String MANIFEST_NAME = "manifest.rmd"; //$NON-NLS-1$
	public static final String RAM_METADATA_FOLDER = ".com.ibm.ram.data"; //$NON-NLS-1$
	public static final String RAM_METADATA_FOLDER_FULL_PATH = "/.com.ibm.ram.data"; //$NON-NLS-1$
	public static final String RAM_METADATA_FOLDER_TRANSIENT_PATH = ".com.ibm.ram.data/.transient"; //$NON-NLS-1$
	
	// Lets the static setServerPath and getServerPath work on any URI converter that exposes a
	// server path.
	public static interface SetServerPath
	{
	    void setServerPath(String serverPath);
	    
	    String getServerPath();
	}
	
	// URI converter that only holds a server path; it returns null for every delegated resource
	// request and caches the classification prefix derived from the path.
	protected static class ManifestBuilderRAMURIConverter extends BaseRAMURIConverterImpl implements SetServerPath
	{
	    private String serverPath;
	    
	    private String classificationPrefix;
	    
	    public ManifestBuilderRAMURIConverter(String serverPath)
	    {
	        this.serverPath = serverPath;
	    }
	    
	    public String getServerPath()
	    {
	        return serverPath;
	    }
	    
	    public void setServerPath(String serverPath)
	    {
	        this.serverPath = serverPath;
	        // The cached prefix depends on the server path, so it is reset and rebuilt on next
	        // use.
	        this.classificationPrefix = null;
	    }
	    
	    public Resource delegatedGetResource(URI schemaURI, boolean loadOnDemand)
	    {
	        return null;
	    }
	    
	    public String getClassificationPrefix()
	    {
	        // The prefix is the server path followed by "classif/", computed once; a server path
	        // "srv/" gives "srv/classif/".
	        return classificationPrefix == null ?
	                classificationPrefix = getServerPath() + CLASSIFICATION_SCHEMA_URI_PATH_PART :
	                classificationPrefix;
	    }
	}
	
	public static ResourceSet createResourceSet(String serverPath)
	{
	    return createResourceSet(new ManifestBuilderRAMURIConverter(serverPath));
	}
	
	// Returns true only when the converter implements SetServerPath; otherwise nothing changes.
	public static boolean setServerPath(ResourceSet rset, String newServerPath)
	{
	    URIConverter converter = rset.getURIConverter();
	    
	    if (converter instanceof SetServerPath)
	    {
	        ((SetServerPath) converter).setServerPath(newServerPath);
	        
	        return true;
	    }
	    
	    return false;
	}

	public static String getServerPath(ResourceSet rset)
	{
	    URIConverter converter = rset.getURIConverter();
	    
	    if (converter instanceof SetServerPath)
	        return ((SetServerPath) converter).getServerPath();
	    
	    return null;
	}

	// Converts schema URI strings between relative "classif/..." form and absolute form by adding
	// or stripping the server path supplied by subclasses.
	public abstract static class BaseRAMURIConverterImpl extends URIConverterImpl implements RAMURIConverter
	{
        protected abstract String getServerPath();

        protected static URI createClassificationSchemaURI(String uriString, String serverPath)
        {
            return URI.createURI(createClassificationSchemaURIString(uriString, serverPath));
        }

	    protected static String createClassificationSchemaURIString(String uriString, String serverPath)
        {
            // Only relative strings get the prefix: with server path "srv/", "classif/a" becomes
            // "srv/classif/a", while any other string is returned unchanged. String.valueOf turns
            // a null server path into "null".
            if (uriString.startsWith(CLASSIFICATION_SCHEMA_URI_PATH_PART))
                return new StringBuilder(String.valueOf(serverPath)).append(uriString).toString();
            
            return uriString;
        }
	    
	    protected static String getClassificationSchemaURIString(URI uri, String serverPath)
	    {
	        return getClassificationSchemaURIString(uri.toString(), serverPath);
	    }
	    
	    /**
	     * Strips the server path only when it is directly followed by "classif/": with "srv/",
	     * "srv/classif/a" gives "classif/a", but "srv/other" is returned unchanged.
	     */
	    protected static String getClassificationSchemaURIString(String uriString, String serverPath)
	    {
	        if (uriString.startsWith(serverPath))
	        {
	            // regionMatches compares "classif/" against uriString at the offset just past the
	            // server path, and returns false instead of throwing when uriString is too short.
	            if (CLASSIFICATION_SCHEMA_URI_PATH_PART.regionMatches(0, uriString, serverPath.length(),
                        CLASSIFICATION_SCHEMA_URI_PATH_PART.length()))
                    return uriString.substring(serverPath.length());
	        }
	        
	        return uriString;
	    }

	    public String createClassificationSchemaURIString(String uriString)
        {
	        return createClassificationSchemaURIString(uriString, getServerPath());
        }
	    
        public String getClassificationSchemaURIString(URI uri)
        {
            return getClassificationSchemaURIString(uri, getServerPath());
        }

        public String getClassificationSchemaURIString(String uriString)
        {
            return getClassificationSchemaURIString(uriString, getServerPath());
        }
	}
	
	protected static final Set<String> STANDARD_GROUP_NAMES = new HashSet<String>();

	static
    {
        STANDARD_GROUP_NAMES.add(STANDARD_INFO_DESCRIPTORGROUP_NAME);
        STANDARD_GROUP_NAMES.add(CREATIONTIME_DESCRIPTORGROUP_NAME);
        STANDARD_GROUP_NAMES.add(USAGETIME_DESCRIPTORGROUP_NAME);
        STANDARD_GROUP_NAMES.add(CUSTOMATTRIBUTES_DESCRIPTORGROUP_NAME);
        STANDARD_GROUP_NAMES.add(ASSETTYPE_DESCRIPTORGROUP_NAME);
    }

    // True only for the five fixed group names.
    public static boolean isStandardDescriptorGroup(String descriptorGroupName)
    {
        return STANDARD_GROUP_NAMES.contains(descriptorGroupName);
    }
    
    public static boolean isFolder(Artifact artifact)
    {
        // A folder must have a name and either child artifacts or type "folder"; an unnamed
        // artifact is never a folder, and a null artifact throws here.
        if (artifact.getName() != null
                && (artifact.getArtifact().size() > 0 || FOLDER_ARTIFACT_TYPE.equals(artifact.getType())))
            return true;
        
        return false;
    }

    
    public static boolean isURLArtifact(Artifact artifact)
    {
        return artifact == null ?
                false :
                URL_ARTIFACT_TYPE.equals(artifact.getType());
    }

    public static boolean isFileArtifact(Artifact artifact)
    {
        // A file is any artifact that is neither a folder, a URL nor a URL cache; a null artifact
        // throws inside isFolder.
        if ( !isFolder(artifact) && !isURLArtifact(artifact) && !isURLCacheArtifact(artifact))
            return true;
        
        return false;
    }

    
    public static boolean isURLCacheArtifact(Artifact artifact)
    {
        return artifact == null ?
                false :
                URL_CACHE_ARTIFACT_TYPE.equals(artifact.getType());
    }

    public static boolean isFileCacheArtifact(Artifact artifact)
    {
        return artifact == null ?
                false :
                FILE_CACHE_ARTIFACT_TYPE.equals(ArtifactCacheUtil.getArtifactTypeFromDescription(artifact));
    }

    public static boolean isRAMMetadataArtifactFolder(Artifact artifact)
    {
        // Prefix match on the name, so ".com.ibm.ram.data/.transient" and any other name starting
        // with the metadata folder name also match.
        return artifact == null ? 
                false :
                artifact.getName() != null 
                    && artifact.getName().startsWith(RAM_METADATA_FOLDER);
    }
    
    public static boolean isRAMMetadataArtifact(Artifact artifact)
    {
        // Judged by the path of the containing artifact; an artifact whose container is not an
        // Artifact always gives false.
        if (artifact != null)
        {
            EObject container = artifact.eContainer();
            
            if (container instanceof Artifact)
                return isRAMMetadataArtifact(((Artifact) container).computePathInSolution("/")); //$NON-NLS-1$
        }

        return false;
    }
    
    public static boolean isRAMMetadataArtifact(String path)
    {
        // The full path must start with the slash-prefixed folder name: "/.com.ibm.ram.data/x"
        // matches, ".com.ibm.ram.data/x" does not.
        return path == null ?
                false :
                path.startsWith(RAM_METADATA_FOLDER_FULL_PATH);
    }
    
    // Repoints schema proxies to the resource set's current classification prefix. Only the first
    // descriptor group is checked: if it is "AssetType" and has a node, the stored URI of that
    // node up to and including "classif/" is the old prefix. If the converter's prefix differs,
    // each proxy whose URI starts with the old prefix gets the new one, so "old/classif/t#x"
    // becomes "new/classif/t#x". Returns the old prefix, or null when no prefix was found.
    public static String localizeManifest(Asset manifest)
	{
		String oldPrefix = null;
		
		Classification cl = manifest.getClassification();
		if (cl != null)
		{
			EList dgs = cl.getDescriptorGroup();
			if (!dgs.isEmpty())
			{
				Iterator iterator = dgs.iterator();
				if (iterator.hasNext())
				{
					DescriptorGroup dg = (DescriptorGroup)iterator.next();
					if (ManifestAccessor.ASSETTYPE_DESCRIPTORGROUP_NAME.equals(dg.getName())
							&& !dg.getNodeDescriptor().isEmpty())
					{
						// basicGet returns the stored proxy without resolving it, so its URI is
						// the one written in the manifest.
						NodeDescriptor typeProxy = (NodeDescriptor)((InternalEList)dg.getNodeDescriptor()).basicGet(0);
						String uri = EcoreUtil.getURI(typeProxy).toString();
						int typepart = uri.indexOf(CLASSIFICATION_SCHEMA_URI_PATH_PART);
						if (typepart != -1)
						{
							URIConverter uriCvtr = manifest.eResource().getResourceSet().getURIConverter();
							if (uriCvtr instanceof RAMURIConverter)
							{
								RAMURIConverter converter = (RAMURIConverter)uriCvtr;
								String newPrefix = converter.getClassificationPrefix();
								oldPrefix = uri.substring(0, typepart + ManifestAccessor.CLASSIFICATION_SCHEMA_URI_PATH_PART.length());
								
								if (!newPrefix.equals(oldPrefix))
								{
									// Collects the proxy objects the manifest still refers to.
									Set<EObject> proxies = EcoreUtil.ProxyCrossReferencer.find(manifest).keySet();
									Iterator<EObject> pi = proxies.iterator();
									while (pi.hasNext())
									{
										InternalEObject proxy = (InternalEObject)pi.next();
										
										String uriString = EcoreUtil.getURI(proxy).toString();
										if (uriString.startsWith(oldPrefix))
										{
											int splitPoint = oldPrefix.length();
											String localURI = uriString.substring(splitPoint);
											String newURI = newPrefix + localURI;
											if (proxy.eIsProxy())
												proxy.eSetProxyURI(URI.createURI(newURI));
											else
											{
												// Unloading the resource turns its contents into
												// proxies, so the object can then be given the new
												// proxy URI like the others.
												proxy.eResource().unload();
												proxy.eSetProxyURI(URI.createURI(newURI));
											}
										}
									}
								}
								
							}
						}
					}
				}
			}
		}
		
		return oldPrefix;
	}
	
	public static ResourceSet createResourceSet(RAMURIConverter uriConverter)
	{
	    return new RAMResourceSet(uriConverter);
	}
	
	public ManifestAccessor(Asset manifest, ArtifactDetails artifactDetails, CommunityInformation community)
	{
	    // Both the manifest and any artifact details must already be in a resource that belongs to
	    // a resource set, because later lookups resolve through that set.
	    if (manifest == null)
            throw new IllegalArgumentException("Manifest cannot be null."); //$NON-NLS-1$
        
        XMLResource m = (XMLResource) manifest.eResource();
	       
        if (m == null || m.getResourceSet() == null)
            throw new IllegalArgumentException("Manifest must be contained in a resource and the resource must be in a resource set."); //$NON-NLS-1$
        
        if (artifactDetails != null)
        {
    	    m = (XMLResource) artifactDetails.eResource();
    	       
            if (m == null || m.getResourceSet() == null)
                throw new IllegalArgumentException("ArtifactDetails must be contained in a resource " //$NON-NLS-1$
                        + "and the resource must be in a resource set."); //$NON-NLS-1$
        }

        this.community = community;
        
	    // Contents are stored only after every check has passed.
	    setContents(manifest, artifactDetails);
	}
	
	public ManifestAccessor(Asset manifest, ArtifactDetails artifactDetails, CommunityInformation community, Integer assetDbid, String stateId)
	{
	    this(manifest, artifactDetails, community);
	    setAuxInfo(assetDbid, stateId);
	}
	
	protected void setAuxInfo(Integer assetDbid, String stateId)
	{
	    this.assetDbid = assetDbid;
	    this.stateId = stateId;
	}
	
	protected void setContents(Asset manifest, ArtifactDetails artifactDetails)
	{
	    this.manifest = manifest;
	    this.artifactDetails = artifactDetails;
        // Links the details back to this manifest.
        if ( this.artifactDetails != null )
            this.artifactDetails.setManifest(this.manifest);
	}
    
	/**
	 * Creates an accessor using XMI resources.
	 * 
	 * @param res
	 *            the XMI resource holding the manifest
	 * @param detailsResource
	 *            the XMI resource holding the artifact details, may be null
	 * @param community
	 *            the community information
	 */
	public ManifestAccessor(XMLResource res, XMLResource detailsResource, CommunityInformation community)
	{
	    // getObjectByType takes the first Asset in the resource; if there is none, null reaches
	    // the main constructor and it throws IllegalArgumentException.
	    this((Asset)EcoreUtil.getObjectByType(res.getContents(), DefaultprofilePackage.eINSTANCE.getAsset()),
	         detailsResource != null ? (ArtifactDetails)EcoreUtil.getObjectByType(detailsResource.getContents(), EMFPackage.eINSTANCE.getArtifactDetails())
	                 : null,
	         community);
	}

    public ManifestAccessor(XMLResource res, XMLResource detailsResource, CommunityInformation community,
            Integer assetDbid, String stateId)
    {
        this(res, detailsResource, community);
        setAuxInfo(assetDbid, stateId);
    }

	// Leaves every field unset; a subclass must supply contents, for example through setContents.
	protected ManifestAccessor()
    {}
    
    public XMLResource getManifestResource()
    {
        return (XMLResource)manifest.eResource();
    }
    
    public ResourceSet getManifestResourceSet()
    {
        return getManifestResource().getResourceSet();
    }
    
    public Integer getAssetDBID()
    {
        return assetDbid;
    }

    public XMLResource getArtifactDetailsResource()
    {
        // Null when no artifact details were given.
        return (XMLResource)(artifactDetails != null ? artifactDetails.eResource() : null);
    }

    public ResourceSet getArtifactDetailsResourceSet()
    {
        Resource res = getArtifactDetailsResource();
        
        return res != null ? res.getResourceSet() : null;
    }
    
	public Asset getManifest()
	{
		return manifest;
	}
	

	public int getRevisionCount()
	{
		return getRevisionCount(manifest);
	}
	
	// Reads the value named "revisionCount" from the first "StandardInfo" group only, and returns
	// 0 when the classification, the group or the value is missing. A value "7" gives 7; "seven"
	// or a null value makes parseInt throw NumberFormatException, and the method then returns 0.
	public static int getRevisionCount(Asset manifest)
    {
        Classification cl = manifest.getClassification();
        
        if (cl != null)
        {
            for (Iterator iter = cl.getDescriptorGroup().iterator(); iter.hasNext();)
            {
            	DescriptorGroup group = (DescriptorGroup) iter.next();
                
                if (STANDARD_INFO_DESCRIPTORGROUP_NAME.equals(group.getName()))
                {
                	for (Iterator iterator = group.getFreeFormValue().iterator(); iterator.hasNext();)
                    {
                		FreeFormValue ffv = (FreeFormValue) iterator.next();
                    	
                    	if (ffv.getFreeFormDescriptor() != null
                                && ManifestAccessor.REVISION_COUNT_FFD_NAME.equals(ffv.getFreeFormDescriptor()
                                		.getName()))
                    	{
                    		try
                            {
    							return Integer.parseInt(ffv.getValue());
                            }
                            catch (NumberFormatException e)
                            {
                            	return 0;
                            }
                    	}
                    }
                	
                	return 0;
                }
            }
        }

        return 0;
    }	
	
    public String getName()
    {
        // A non-empty localized name takes precedence over the manifest's own name; the same rule
        // applies to both descriptions.
        if (languageProps != null)
        {
            String shortDesc = (String) languageProps.get(NAME);

            if (shortDesc != null && shortDesc.length() > 0)
                return shortDesc;
        }

        return manifest.getName();
    }
	
	public String getDate()
	{
		return manifest.getDate();
	}
	
	public Date getDateAsDate()
    {
        return manifest.getDataAsDate();
    }	
	
	public String getDescription()
	{
        if (languageProps != null)
        {
            String description = (String) languageProps.get(DESCRIPTION);

            if (description != null && description.length() > 0)
                return description;
        }

		Description d = manifest.getDescription();
		return d != null ? d.getValue() : null;
	}
	
	public String getId()
	{
		return manifest.getId();
	}
	
	public String getVersion()
	{
		return manifest.getVersion();
	}
	
	public String getState()
	{
		return manifest.getState();
	}
	
	public String getStateId()
	{
	    return stateId;
	}
	
	public List<RelatedAsset> getRelatedAssets()
	{
		return manifest.getRelatedAsset();
	}
	
	public String getShortDescription()
	{
        if (languageProps != null)
        {
            String shortDesc = (String) languageProps.get(SHORT_DESCRIPTION);

            if (shortDesc != null && shortDesc.length() > 0)
                return shortDesc;
        }

		return manifest.getShortDescription();
	}
	
	public String getAssetTypeLocalized()
	{
		// Converts the asset type URI to its relative "classif/..." form through the manifest's
		// resource set.
		return Utilities.getClassificationSchemaURIString(getAssetTypeURI(), getManifestResourceSet());
	}

	public URI getAssetTypeURI()
	{
		Classification cl = manifest.getClassification();
		if (cl != null)
		{
		  List descriptorGroups = cl.getDescriptorGroup();

		  Iterator iter = descriptorGroups.iterator();
		  while (iter.hasNext())
		  {
			DescriptorGroup group = (DescriptorGroup)iter.next();

			if (ASSETTYPE_DESCRIPTORGROUP_NAME.equals(group.getName()))
			{
				// basicList reads the node list without resolving proxies, so the stored URI is
				// returned even when the type schema cannot be loaded. An AssetType group with no
				// nodes does not end the search.
				List nodes = ((EcoreEList)group.getNodeDescriptor()).basicList();

				if (!nodes.isEmpty())
				{
					return EcoreUtil.getURI((EObject)nodes.get(0));
				}
			}
		  }
		}

		return null;
	}
	
	// One classification schema tracked by the accessor: the schema object, possibly still a
	// proxy, its URI, the manifest descriptor group that classifies by it, and snapshots of that
	// group's node descriptors and free-form values. The snapshots are refreshed only by
	// setDescriptorGroup.
	public class ClassificationInfo
	{
	    private ClassificationSchema schema;
	    /**
	     * Fixed at creation; it stays the same when the schema object is replaced after
	     * resolution.
	     */
	    private final URI uri;
	    private String localizedURIString;
	    
	    protected DescriptorGroup group;
	    /**
	     * Snapshot sets, exposed only through the read-only views created in the constructor.
	     */
	    protected final Set<NodeDescriptor> nodeDescriptors;
	    protected final Set<FreeFormValue> freeformValues;
	    
	    private Set<NodeDescriptor> unmodNodeDescriptors;
	    private Set<FreeFormValue> unmodFreeformValues;
	    private boolean other;
	    
	    /**
	     * The copy shares both snapshot sets and their views with the source, so
	     * setDescriptorGroup on either one refills the sets both of them see; the schema and group
	     * fields are separate.
	     */
	    ClassificationInfo(ClassificationInfo ci)
        {
	        schema = ci.schema;
	        uri = ci.uri;
	        localizedURIString = ci.localizedURIString;
	        group = ci.group;
	        nodeDescriptors = ci.nodeDescriptors;
	        freeformValues = ci.freeformValues;
	        unmodNodeDescriptors = ci.unmodNodeDescriptors;
	        unmodFreeformValues = ci.unmodFreeformValues;
	        other = ci.other;
        }
	    
	    protected ClassificationInfo(ClassificationSchema schema, URI uri, boolean other)
	    {
	        this.schema = schema;
	        this.uri = uri;
	        this.other = other;
	        
	        this.nodeDescriptors = new HashSet<NodeDescriptor>();
	        unmodNodeDescriptors = Collections.unmodifiableSet(nodeDescriptors);
	        
	        this.freeformValues = new HashSet<FreeFormValue>();
	        unmodFreeformValues = Collections.unmodifiableSet(freeformValues);
	    }
	    
	    /**
	     * Refills the snapshots from the group; a null group leaves both sets empty.
	     */
	    protected void setDescriptorGroup(DescriptorGroup group)
	    {
	        this.group = group;
	        
	        nodeDescriptors.clear();
	        freeformValues.clear();
	        
	        if (group != null)
	        {
		        nodeDescriptors.addAll(group.getNodeDescriptor());
		        freeformValues.addAll(group.getFreeFormValue());
	        }
	    }
	    
	    /**
	     * Acts only on a proxy other than DEAD_SCHEMA. A successful resolve swaps in the real
	     * schema, rereads the group and rekeys schemaToInfo; a schema that stays a proxy or
	     * resolves to another type is marked dead, which stops later attempts while the URI map
	     * keeps the entry.
	     */
	    public void reloadSchema()
        {
	        if (schema.eIsProxy() && schema != DEAD_SCHEMA)
	        {
	        	try
                {
                	ClassificationSchema newSchema = (ClassificationSchema)EcoreUtil.resolve(schema, getManifestResourceSet());
                	if (!newSchema.eIsProxy())
                    {
                		ClassificationSchema oldSchema = schema;
	    	    		schema = newSchema;
	    	    		// Rereading the group refreshes the snapshots now that the schema is
	    	    		// resolved.
	    	    		setDescriptorGroup(group);
	    	    		
	    	    		replaceInfo(this, oldSchema, schema);
                    }
                	else
                		removeInfo(this);
                }
	    	    catch (ClassCastException e)
                {
	    	    	removeInfo(this);
                }
    	    }
	    }
	    
	    /**
	     * False once the schema is DEAD_SCHEMA, because that proxy never resolves and reloadSchema
	     * leaves it alone.
	     */
	    public boolean isValid()
	    {
	    	if (schema.eIsProxy())
	    	{
	    		reloadSchema();
	    		
	    		return !schema.eIsProxy();
	    	}
	    	
	    	return true;
	    }
	    
	    public Set<FreeFormValue> getFreeformValues()
	    {
	        // getSchema runs first so a pending resolution can refresh or empty the sets before
	        // they are returned; the same holds for getNodeDescriptors.
	        getSchema();
	        
	        return unmodFreeformValues;
	    }
	    
	    public Set<NodeDescriptor> getNodeDescriptors()
	    {
	        getSchema();
	        
	        return unmodNodeDescriptors;
	    }
	    
	    public URI getURI()
	    {
	        return uri;
	    }
	    
        public String getURILocalized()
        {
            // Computed once from the URI relative to the manifest and then cached.
            return (localizedURIString != null ? 
                            localizedURIString :
                            (localizedURIString = Utilities.getClassificationSchemaURIString(uri, manifest)));
        }
	    
	    /**
	     * True when a manifest descriptor group was attached, meaning the manifest classifies by
	     * this schema; it says nothing about whether the schema resolved.
	     */
	    public boolean isSchemaSet()
        {
	        if (group != null)
	            return true;
	        else
	            return false;
        }
	    
        public DescriptorGroup getGroup()
        {
            return group;
        }
	    
	    /**
	     * May return DEAD_SCHEMA after a failed resolution, which callers can detect with
	     * eIsProxy.
	     */
	    public ClassificationSchema getSchema()
	    {
	        if (schema.eIsProxy() && schema != DEAD_SCHEMA)
	        {
	            reloadSchema();
	        }
	        
	        return schema;
	    }
	    
	    public boolean isOtherSchema()
	    {
	    	return other;
	    }
	}
	
	// Rebuilds the classification index and returns a live read-only view keyed by URI.
	public Map<URI, ClassificationInfo> initializeClassifications(boolean keepOtherSchemas, Collection<URI> classificationSchemaURIs)
	        throws IllegalStateException
    {
	    return internalInitializeClassifications(keepOtherSchemas, classificationSchemaURIs);
    }
	
	protected Map<URI, ClassificationInfo> internalInitializeClassifications(boolean keepOtherSchemas, Collection<URI> classificationSchemaURIs)
	{
	    // Requested schemas are loaded first and then matched to descriptor groups; with
	    // keepOtherSchemas, groups for schemas that were not requested are added with the other
	    // flag. Repeat calls clear and reuse the same maps.
	    this.includeOtherSchemas = keepOtherSchemas;
	    
	    if (schemaURIToInfo != null)
	    {
	        schemaURIToInfo.clear();
	        schemaToInfo.clear();
	    }
	    else
	    {
	        // Maps are created on the first call only, sized for the requested URIs.
	        unmodSchemaURIToInfo = Collections.unmodifiableMap(schemaURIToInfo = new LinkedHashMap<URI, ClassificationInfo>(classificationSchemaURIs.size()));
	        schemaToInfo = new HashMap<ClassificationSchema, ClassificationInfo>(classificationSchemaURIs.size());
	    }

        // With nothing requested and no other schemas kept, both maps are left empty.
        if (!classificationSchemaURIs.isEmpty() || keepOtherSchemas)
        {
	        for (Iterator iterator = classificationSchemaURIs.iterator(); iterator.hasNext();)
	        {
                URI uri = (URI) iterator.next();
                
                try
                {
                    ResourceSet rs = getManifestResourceSet();
    
                    ClassificationSchema schema;
                    // Loading can add resources to the shared resource set, so the load holds the
                    // set's lock against other code that locks on the same set.
                    synchronized (rs)
                    {
                        // Loads the schema resource on demand; a null result means the URI did not
                        // lead to an object, and the schema is skipped.
                        schema = (ClassificationSchema)getManifestResourceSet().getEObject(uri, true);
                    }
                    
                    if (schema != null)
                    {
                        ClassificationInfo cinfo = createClassificationInfo(schema, uri, false);
                        schemaToInfo.put(schema, cinfo);
                        schemaURIToInfo.put(uri, cinfo);
                    }
                }
                catch (WrappedException e)
                {
                    // A missing schema file is skipped; any other load failure is rethrown.
                    if (e.exception() instanceof FileNotFoundException)
                    {
                        // a schema file that cannot be found is skipped
                        continue;
                    }
                    
                    throw e;
                }
	        }
            
            Classification clsf = manifest.getClassification();
            if (clsf != null)
	        {
                for (Iterator<DescriptorGroup> dgIter = clsf.getDescriptorGroup().iterator(); dgIter.hasNext();)
                {
                    DescriptorGroup group = dgIter.next();
	                                        
                    // Only non-standard groups that contain no subgroups and reference exactly one
                    // schema qualify, and that schema must be requested unless others are kept.
                    // basicGet reads the schema URI without resolving the proxy.
                    if (!STANDARD_GROUP_NAMES.contains(group.getName())
                            && group.getContains().isEmpty()
                            && group.getClassificationSchema().size() == 1
                            && ( keepOtherSchemas
                                    || schemaURIToInfo
                                            .containsKey(EcoreUtil.getURI( ((InternalEList.Unsettable<ClassificationSchema>)group.getClassificationSchema() ).basicGet( 0 ) )) ) )
                    {
                        ClassificationSchema schema = (ClassificationSchema) group.getClassificationSchema().get(0);
            
                        ClassificationInfo cinfo = schemaToInfo.get(schema);
                        
                        // A schema that was not requested is added under its own URI with the
                        // other flag set.
                        if (cinfo == null && keepOtherSchemas)
                        {
                        	// schema of a group that was not among the requested schemas
                            URI uri = EcoreUtil.getURI(schema);
                            cinfo = createClassificationInfo(schema, uri, true);
                            schemaURIToInfo.put(uri, cinfo);
                            schemaToInfo.put(schema, cinfo);
                        }
                            
	                    // Only the first qualifying group for a schema is attached; later groups
	                    // using the same schema are ignored.
	                    if (cinfo != null && !cinfo.isSchemaSet())
	                    {
	                        cinfo.setDescriptorGroup(group);
	                    }
	                }
	            }
	        }
        }
        
		return unmodSchemaURIToInfo;
	}
	
	// Factory hook for subclasses that extend ClassificationInfo.
	protected ClassificationInfo createClassificationInfo(ClassificationSchema schema, URI uri, boolean other)
	{
	    return new ClassificationInfo(schema, uri, other);
	}
	
	public Map<URI, ClassificationInfo> getClassificationInfos()
	{
		return unmodSchemaURIToInfo;
	}
	
	private void replaceInfo(ClassificationInfo ci, ClassificationSchema oldSchema, ClassificationSchema newSchema)
	{
        // Only the object-keyed map changes; the URI map is keyed by the unchanging URI and
        // already points to this info.
        schemaToInfo.remove(oldSchema);
        schemaToInfo.put(newSchema, ci);
	}
	
	private void removeInfo(ClassificationInfo ci)
    {
        schemaToInfo.remove(ci.schema);

        // setting to blank keeps any further resolve attempts
        // from happening.
        ci.setDescriptorGroup(null);
        ci.schema = DEAD_SCHEMA;
    }
	
	// Returns the descriptor itself when it is not a proxy, the resolved object when resolution
	// succeeds, and null when it stays a proxy or resolves to an object of another type, which the
	// cast turns into ClassCastException.
	protected Descriptor resolveDescriptor(Descriptor descriptor)
    {
        if (descriptor.eIsProxy())
        {
            try
            {
                descriptor = (Descriptor)EcoreUtil.resolve(descriptor, getManifestResourceSet());
                
                if (!descriptor.eIsProxy())
                    return descriptor;
            }
            catch (ClassCastException e)
            {}

            return null;
        }

        return descriptor;
    }
	
	protected NodeDescriptor resolveDescriptor(NodeDescriptor descriptor)
	{
		if (descriptor.eIsProxy())
		{
			try
            {
				descriptor = (NodeDescriptor)EcoreUtil.resolve(descriptor, getManifestResourceSet());
                
				if (!descriptor.eIsProxy())
                    return descriptor;
            }
            catch (ClassCastException e)
            {}

			return null;
		}
		
		return descriptor;
	}
	
	// Same as the other overloads, but a null descriptor is passed back as null instead of
	// throwing.
	protected FreeFormDescriptor resolveDescriptor(FreeFormDescriptor descriptor)
    {
        if (descriptor != null && descriptor.eIsProxy())
        {
            try
            {
                descriptor = (FreeFormDescriptor)EcoreUtil.resolve(descriptor, getManifestResourceSet());

                if (!descriptor.eIsProxy())
                    return descriptor;
            }
            catch (ClassCastException e)
            {}
            
            return null;
        }

        return descriptor;
    }
	
	// Resolves the descriptor, then climbs the general chain to the root node, which carries the
	// schema; null when resolution fails.
	protected ClassificationSchema getClassificationSchema(NodeDescriptor descriptor)
	{
	    descriptor = resolveDescriptor(descriptor);
	    
	    if (descriptor == null)
	        return null;
	    
		NodeDescriptor parent = descriptor;
		
		while (parent.getGeneral() != null)
			parent = parent.getGeneral();
		
		return parent.getClassificationSchema();
	}
	
	protected ClassificationSchema getClassificationSchema(Descriptor descriptor)
	{
	    // Null for a null descriptor or one that is neither free-form nor a node.
	    return descriptor instanceof FreeFormDescriptor ?
	            getClassificationSchema((FreeFormDescriptor)descriptor) :
	            (descriptor instanceof NodeDescriptor ?
	                    getClassificationSchema((NodeDescriptor)descriptor) :
	                    null);
	}
	
	protected ClassificationSchema getClassificationSchema(FreeFormDescriptor ffd)
	{
		ffd = resolveDescriptor(ffd);
	    
	    return ffd != null ? ffd.getClassificationSchema() : null;
	}

	// A resolved descriptor is looked up by schema object only. For a proxy, a throwaway proxy
	// schema is built from the descriptor's resource URI with fragment "/", so "s.xmi#//a" gives
	// "s.xmi#/", and the lookup falls back to the URI map because that schema is a proxy.
	public ClassificationInfo getClassificationInfo(NodeDescriptor desc)
    {
        if (!desc.eIsProxy())
        	return getClassificationInfo(getClassificationSchema(desc), false);

        ClassificationSchema cs = DefaultprofileFactory.eINSTANCE.createClassificationSchema();
        URI csuri = EcoreUtil.getURI(desc);
        if (csuri != null)
        {
            csuri = csuri.trimFragment().appendFragment("/"); //$NON-NLS-1$
            ((InternalEObject)cs).eSetProxyURI(csuri);
            return getClassificationInfo(cs);
        }
        
    	return null;
    }

	// Same as the single-argument form, except that for a resolved descriptor the caller chooses
	// whether the URI fallback and reload happen.
	public ClassificationInfo getClassificationInfo(NodeDescriptor desc, boolean checkURI)
    {
        if (!desc.eIsProxy())
        	return getClassificationInfo(getClassificationSchema(desc), checkURI);

        ClassificationSchema cs = DefaultprofileFactory.eINSTANCE.createClassificationSchema();
        URI csuri = EcoreUtil.getURI(desc);
        if (csuri != null)
        {
            csuri = csuri.trimFragment().appendFragment("/"); //$NON-NLS-1$
            ((InternalEObject)cs).eSetProxyURI(csuri);
            return getClassificationInfo(cs);
        }
        
    	return null;
    }
	
	// Looks up by schema object, and with checkURI falls back to the schema's URI; a found info
	// then gets reloadSchema, which resolves or marks dead a schema that was still a proxy.
	protected ClassificationInfo getClassificationInfo(ClassificationSchema schema, boolean checkURI)
	{
        if (schema != null)
        {
        	ClassificationInfo info = schemaToInfo.get(schema);

        	// fall back to a lookup by the schema URI
            if (info == null && checkURI)
            	info = this.schemaURIToInfo.get(EcoreUtil.getURI(schema)); 

    	    // this recovers or fails proxy objects after resolution.
    	    if (info != null && checkURI) info.reloadSchema();
            
            return info;
        }
        
        return null;
	}
	
	public ClassificationInfo getClassificationInfo(ClassificationSchema schema)
    {
        // The URI fallback is used only for a proxy schema, because a proxy object is not the key
        // stored in schemaToInfo.
        return getClassificationInfo(schema, schema.eIsProxy());
    }
	
	public ClassificationInfo getClassificationInfo(FreeFormValue ffv)
	{
		// The descriptor is a proxy, the schema lookup resolves it first, and the URI fallback
		// applies only when it was a proxy.
		FreeFormDescriptor ffd = ffv.getFreeFormDescriptor();
        
		// a value without a descriptor has no classification info
        return ffd != null ? getClassificationInfo(getClassificationSchema(ffd), ffd.eIsProxy()) : null;
	}
	
	// Exact, case-sensitive match against the four scale strings; an unknown value gives null and
	// a null value throws.
	public static String getNLSKey(String value)
	{
		if (value.equals(SCALE_PERSON_HOURS))
			return SCALE_PERSON_HOURS_KEY;
		else if (value.equals(SCALE_PERSON_DAYS))
			return SCALE_PERSON_DAYS_KEY;
		else if (value.equals(SCALE_PERSON_MONTHS))
			return SCALE_PERSON_MONTHS_KEY;
		else if (value.equals(SCALE_PERSON_YEARS))
			return SCALE_PERSON_YEARS_KEY;
		else
			return null;
	}
	
	public String[] getCreationTime()
    {
        Classification cl = manifest.getClassification();
        
        if (cl != null)
        {
            for (Iterator iter = cl.getDescriptorGroup().iterator(); iter.hasNext();)
            {
            	DescriptorGroup group = (DescriptorGroup) iter.next();
                
                if (CREATIONTIME_DESCRIPTORGROUP_NAME.equals(group.getName()))
                {
                	// Only the first CreationTime group counts, and it must hold exactly two
                	// values; getUsageTime below accepts two or more and uses the first two.
                	if (group.getFreeFormValue().size() == 2)
                    {
                        return new String[] { ((FreeFormValue) group.getFreeFormValue().get(0)).getValue() ,
                                ((FreeFormValue) group.getFreeFormValue().get(1)).getValue() };
                    }
                	
                	return null;
                }
            }
        }

        return null;
    }

	public String[] getUsageTime()
    {
        Classification cl = manifest.getClassification();

        if (cl != null)
        {
            for (Iterator iter = cl.getDescriptorGroup().iterator(); iter.hasNext();)
            {
            	DescriptorGroup group = (DescriptorGroup) iter.next();

            	if (USAGETIME_DESCRIPTORGROUP_NAME.equals(group.getName()))
                {

            		if (group.getFreeFormValue().size() > 1)
                    {
                        return new String[] { ((FreeFormValue) group.getFreeFormValue().get(0)).getValue() ,
                                ((FreeFormValue) group.getFreeFormValue().get(1)).getValue() };
                    }
            		
            		return null;
                }
            }
        }

        return null;
    }
	
	// Builds the index with no required attributes and no per-attribute editors.
	public Map<String, CustomAttribute> initializeCustomAttributes(boolean keepOtherCustomAttributes, Collection<String> customAttributeURIStrings)
    throws IllegalStateException
    {
	    Collection<String> e = Collections.emptyList();
	    
	    return internalInitializeCustomAttributes(keepOtherCustomAttributes, customAttributeURIStrings, e, Collections.<String, List<String>>emptyMap());
    }
	
    // Requested URI strings become entries first, in the order given, and are then flagged as
    // required or given editors. Only the first "CustomAttributes" group of the manifest is
    // scanned: self-defined descriptors when others are kept, then free-form values grouped by
    // descriptor key, then node choices grouped by their parent node. Repeat calls clear and reuse
    // the maps.
    protected Map<String, CustomAttribute> internalInitializeCustomAttributes(boolean keepOtherCustomAttributes,
            Collection<String> customAttributeURIStrings, Collection<String> requiredURIStrings,
            Map<String, List<String>> authorizedUsersMap)
    {
        includeOtherCustomAttributes = keepOtherCustomAttributes;
        
        if (uriStringsToCustomAttributes != null)
        {
            uriStringsToCustomAttributes.clear();
        }
        else
        {
            unmodUriStringToCustomAttributes = Collections
                    .unmodifiableMap(uriStringsToCustomAttributes = new LinkedHashMap<String, CustomAttribute>(
                            customAttributeURIStrings.size()));
        }
            
        if (selfDefinedCustomAttributeNamesToCustomAttributes != null)
        {
            selfDefinedCustomAttributeNamesToCustomAttributes.clear();
        }
        else
        {
            selfDefinedCustomAttributeNamesToCustomAttributes = new HashMap<String, CustomAttribute>();
        }
        
        if (!customAttributeURIStrings.isEmpty() || keepOtherCustomAttributes)
        {
            for (String uriString : customAttributeURIStrings)
            {
                // A URI string given twice ends up as one entry, the later one replacing the
                // earlier.
                uriStringsToCustomAttributes.put(uriString, createCustomAttribute(uriString, false, false, false));
            }
            
            for (String uriString : requiredURIStrings)
            {
                // Required URI strings that were not requested are ignored.
                CustomAttribute ca = uriStringsToCustomAttributes.get(uriString);
                
                if (ca != null)
                    ca.setRequired(true);
            }
            
            for (String uriString : authorizedUsersMap.keySet())
            {
                CustomAttribute ca = uriStringsToCustomAttributes.get(uriString);
                
                if (ca != null)
                {
                    List<String> authorizedUsers = authorizedUsersMap.get(uriString);
                    
                    if (authorizedUsers != null)
                    {
                        // Replaces the editor list in place; a null list leaves the current one
                        // unchanged.
                        ca.getAuthorizedUpdateUserIds().clear();
                        ca.getAuthorizedUpdateUserIds().addAll(authorizedUsers);
                    }
                }
            }

            Classification clsf = manifest.getClassification();
            XMLResource mres = getManifestResource();
            
            if (clsf != null)
            {
                for (Iterator iterator = clsf.getDescriptorGroup().iterator(); iterator.hasNext();)
                {
                    DescriptorGroup group = (DescriptorGroup) iterator.next();

                    if (CUSTOMATTRIBUTES_DESCRIPTORGROUP_NAME.equals(group.getName()))
                    {
                        // Set only when the group is found, so a manifest without it keeps
                        // whatever group a previous call stored.
                        customAttributeGroup = group;
                        
                        if (keepOtherCustomAttributes && !group.getFreeFormDescriptor().isEmpty())
                        {
                            for (Iterator iter = ((EList<FreeFormDescriptor>)group.getFreeFormDescriptor()).iterator(); iter.hasNext();)
                            {
                            	FreeFormDescriptor ffd = (FreeFormDescriptor) iter.next();
                                
                                // The descriptor's XML ID in the manifest resource is its key. A
                                // descriptor without one gets a generated unique ID that is stored
                                // in the resource, so later initializations find the same key.
                                String uriString = mres.getID(ffd);
                                if (uriString == null)
                                {
                                    uriString = createSelfDefinedURIString(ffd.getName(), mres);
                                    mres.setID(ffd, uriString);
                                }
                                
                                CustomAttribute ca = createCustomAttribute(uriString, true, false, true);
                                
                                ca.setDescriptor(ffd);
                                uriStringsToCustomAttributes.put(uriString, ca);
                                selfDefinedCustomAttributeNamesToCustomAttributes.put(ffd.getName(), ca);
                            }
                        }

                        for (Iterator iter = group.getFreeFormValue().iterator(); iter.hasNext();)
                        {
                        	FreeFormValue ffv = (FreeFormValue) iter.next();

                            // eGet with resolve set to false returns the stored proxy without
                            // loading the schema.
                            FreeFormDescriptor ffdProxy = (FreeFormDescriptor) ffv.eGet(
                                    DefaultprofilePackage.eINSTANCE.getFreeFormValue_FreeFormDescriptor(), false);
                            
                            String uriString = null;
                            
                            if (ffdProxy != null)
                            {
                                
                                // A descriptor contained in this same group is keyed by its XML
                                // ID, matching the keys given to self-defined descriptors; any
                                // other descriptor is keyed by its full URI string.
                                if (!ffdProxy.eIsProxy() && ffdProxy.eContainer() == ffv.eContainer()) 
                                    uriString = ((XMLResource)ffdProxy.eResource()).getID(ffdProxy);
                                
                                if (uriString == null)
                                    uriString = EcoreUtil.getURI(ffdProxy).toString();
                                
                                CustomAttribute ca = uriStringsToCustomAttributes.get(uriString);
                                
                                // A value for an attribute that was not requested is tracked only
                                // when others are kept; otherwise it is skipped.
                                if (ca == null && keepOtherCustomAttributes)
                                {
                                    ca = createCustomAttribute(uriString, true, false, false);
                                    
                                    ca.setDescriptor(ffdProxy);
                                    uriStringsToCustomAttributes.put(uriString, ca);
                                }
                                
                                if (ca != null)
                                    ca.getFreeFormValues().add(ffv);
                            }
                            else
                            {
                                // A value with no descriptor gets a new self-defined descriptor in
                                // the group, named by a generated ID, and is bound to it. This
                                // edits the manifest even when others are not kept.
                                uriString = createSelfDefinedURIString("unknown attribute", mres);
                                
                                ffdProxy = DefaultprofileFactory.eINSTANCE.createFreeFormDescriptor();
                                ffdProxy.setName(uriString);
                                
                                group.getFreeFormDescriptor().add(ffdProxy);
                                mres.setID(ffdProxy, uriString);
                                
                                ffv.setFreeFormDescriptor(ffdProxy);

                                CustomAttribute ca = createCustomAttribute(uriString, true, false, true);
                                
                                ca.setDescriptor(ffdProxy);
                                ca.getFreeFormValues().add(ffv);
                                uriStringsToCustomAttributes.put(uriString, ca);
                                selfDefinedCustomAttributeNamesToCustomAttributes.put(ffdProxy.getName(), ca);
                            }
                        }
                        
                        for (Iterator iter = group.getNodeDescriptor().iterator(); iter.hasNext();)
                        {
                            NodeDescriptor node = (NodeDescriptor) iter.next();
                            
                            // Iterating the list resolves proxies, so a node that is still a proxy
                            // could not be loaded and is not tracked.
                            if (node.eIsProxy())
                            {
                                continue;
                            }
                            
                            // Choices are grouped under the URI of their parent node, which is the
                            // restricted attribute's own descriptor.
                            String uriString = EcoreUtil.getURI(node.getGeneral()).toString();
                            CustomAttribute ca = uriStringsToCustomAttributes.get(uriString);
                            
                            if (ca == null && keepOtherCustomAttributes)
                            {
                                ca = createCustomAttribute(uriString, true, false, false);
                                uriStringsToCustomAttributes.put(uriString, ca);
                            }
                            
                            if (ca != null)
                                ca.addNodeDescriptorSetting(node);
                        }
                        
                        // Only the first group with this name is used.
                        break;
                    }
                }
            }
        }
            
        return unmodUriStringToCustomAttributes;
    }

    protected String createSelfDefinedURIString(String name, XMLResource xmlres)
    {
        // The encoded "ca."-prefixed name is made unique among the resource's IDs, so two
        // attributes with the same name get distinct keys.
        return Utilities.makeUniqueID(Utilities.encoded(SELF_DEFINED_ATTRIBUTE_ID_PREFIX + name), xmlres);
    }

    protected <C extends CustomAttribute> C createCustomAttribute(String uriString, boolean other, boolean required,
            boolean selfDefined)
    {
        // Factory hook for subclasses; the cast to the caller's type is unchecked, and this class
        // always returns the base type.
        return (C) new CustomAttribute(uriString, other, required, selfDefined);
    }
    
    public Map<String, CustomAttribute> getCustomAttributes()
    {
        // Null until initializeCustomAttributes has run.
        return unmodUriStringToCustomAttributes;
    }
	
    public CustomAttribute getSelfDefinedCustomAttribute(String name)
    {
        // Requires initializeCustomAttributes to have run, because the name map does not exist
        // before that.
        return selfDefinedCustomAttributeNamesToCustomAttributes.get(name);
    }
	
	/**
     * Returns the ArtifactAdapter for the manifest.
     * <p>
     * 
     * @return the artifactAdapter.
     */
    public ArtifactAdapter getArtifactAdapter()
    {
        // Created on first use; at that moment the artifact details, if any, are also hooked to
        // the manifest.
        if (artifactAdapter == null)
        {
            artifactAdapter = ArtifactAdapter.getAdapter(getManifest());
            
            if ( this.artifactDetails != null )
                ArtifactAdapter.setupArtifactDetails(this.artifactDetails, getManifest());
        }

        return artifactAdapter;
    }
    
    public Artifact getArtifact(String path, String name)
    {
        return getArtifactAdapter().getArtifact(path, name);
    }
    
    public Artifact getArtifact(ZipEntry ze)
    {
        return getArtifact(ze, null);
    }
    
    public Artifact getArtifact(ZipEntry ze, String path)
    {
        // With entry "a/b.txt" and path "base/", normalizing gives "/a/b.txt", split into "/a" and
        // "b.txt"; the path is trimmed to "/base", and the lookup uses "/base/a" and "b.txt".
        String[] pathName = getPathName(normalize(ze.getName()));
        
        if (path != null && path.length() > 0)
        {
            if (!path.startsWith("/")) //$NON-NLS-1$
                path = '/' + path;
            if (path.endsWith("/")) //$NON-NLS-1$
                path = path.substring(0, path.length() - 1);
            pathName[0] = path + pathName[0];
        }
        
        return getArtifact(( pathName[0] != null ? pathName[0] : "/" ), pathName[1]); //$NON-NLS-1$
    }
    
    public Artifact getArtifact(String fullPathName)
    {
        // Backslashes are normalized first, so "\dir\f" is looked up as path "/dir" and name "f".
        String[] pathName = getPathName(normalize(fullPathName));
        
        return getArtifact(pathName[0], pathName[1]);
    }
    
    public Solution getSolution()
    {
        // Creating the adapter first attaches it to the manifest before the solution is returned.
        getArtifactAdapter();
        
        return manifest.getSolution();
    }
    
    public boolean isArtifactsEmpty()
    {
        if (manifest.getSolution() == null)
            return true;

        return manifest.getSolution().getArtifact().isEmpty();
    }
    
    public ArtifactDetails getArtifactDetails()
    {
        return this.artifactDetails;
    }
    
    // Removes the manifest's resource from its resource set, closes the adapter, and empties both
    // maps, so read-only views returned earlier become empty, before manifestCleared drops the
    // references.
    public void destroyManifest()
    {
        Resource r = manifest.eResource();
        r.getResourceSet().getResources().remove(r);

        if (artifactAdapter != null)
        {
            artifactAdapter.closeArtifactAdapter();
            artifactAdapter = null;
        }
        
        if (schemaURIToInfo != null)
            schemaURIToInfo.clear();
        
        if (uriStringsToCustomAttributes != null)
            uriStringsToCustomAttributes.clear();
        
        manifestCleared();
    }
    
    // Takes over the builder's state and then clears the builder, so its contents pass to the new
    // accessor.
    public ManifestAccessor(ManifestBuilder builder)
    {
        copyOver(builder);
        
        builder.manifestCleared();
    }

    public ManifestAccessor(ManifestAccessor accessor)
    {
        // The exact class is compared, so subclasses of ManifestAccessor are rejected here.
        if (accessor.getClass() != ManifestAccessor.class)
            throw new IllegalArgumentException("It must be a ManifestAccessor. ManifestBuilder is invalid."); //$NON-NLS-1$
                
        copyOver(accessor);
    }
    
    // Model objects, the artifact adapter and the custom attribute group are shared with the
    // source. Classification infos and custom attributes are cloned once each, and every map is
    // rebuilt to point at the clones, so both maps of an index keep referring to the same object,
    // just as in the source.
    private void copyOver(ManifestAccessor accessor)
    {
        artifactAdapter = accessor.artifactAdapter;

        manifest = accessor.manifest;
        artifactDetails = accessor.artifactDetails;
        
        if (accessor.schemaToInfo != null)
        {
            // Clones are made from the URI map's values and then used to fill both the URI map and
            // the schema map.
            Map<ClassificationInfo, ClassificationInfo> cloneCI = clonedClassificationInfo(accessor.schemaURIToInfo.values());
            
            schemaURIToInfo = new LinkedHashMap<URI, ClassificationInfo>( accessor.schemaURIToInfo.size() );
            for (Map.Entry<URI, ClassificationInfo> entry : accessor.schemaURIToInfo.entrySet())
            {
                schemaURIToInfo.put(entry.getKey(), cloneCI.get(entry.getValue()));
            }
            
            unmodSchemaURIToInfo = Collections.unmodifiableMap(schemaURIToInfo);
            
            schemaToInfo = new HashMap<ClassificationSchema, ClassificationInfo>( accessor.schemaToInfo.size() );
            for (Map.Entry<ClassificationSchema, ClassificationInfo> entry : accessor.schemaToInfo.entrySet())
            {
                schemaToInfo.put(entry.getKey(), cloneCI.get(entry.getValue()));
            }
        }

        customAttributeGroup = accessor.customAttributeGroup;
        
        if (accessor.uriStringsToCustomAttributes != null)
        {
            Map<CustomAttribute, CustomAttribute> cloneCA = clonedCustomAttributes(accessor.uriStringsToCustomAttributes.values());
            
            uriStringsToCustomAttributes = new LinkedHashMap<String, CustomAttribute>( accessor.uriStringsToCustomAttributes.size() );
            // Iterates the source's read-only view, which wraps the same map as the line above.
            for (Map.Entry<String, CustomAttribute> entry : accessor.unmodUriStringToCustomAttributes.entrySet())
            {
                uriStringsToCustomAttributes.put(entry.getKey(), cloneCA.get(entry.getValue()));
            }
            
            unmodUriStringToCustomAttributes = Collections.unmodifiableMap(uriStringsToCustomAttributes);
            
            // The name map is created together with the URI map during initialization, so it
            // exists whenever the URI map does.
            selfDefinedCustomAttributeNamesToCustomAttributes = new HashMap<String, CustomAttribute>( accessor.selfDefinedCustomAttributeNamesToCustomAttributes.size() );
            for (Map.Entry<String, CustomAttribute> entry : accessor.selfDefinedCustomAttributeNamesToCustomAttributes.entrySet())
            {
                selfDefinedCustomAttributeNamesToCustomAttributes.put(entry.getKey(), cloneCA.get(entry.getValue()));
            }
        }            
        
        includeOtherCustomAttributes = accessor.includeOtherCustomAttributes;
        includeOtherSchemas = accessor.includeOtherSchemas;
        community = accessor.getCommunity();
        assetDbid = accessor.getAssetDBID();
        stateId = accessor.getStateId();
    }

    private Map<CustomAttribute, CustomAttribute> clonedCustomAttributes(Collection<? extends CustomAttribute> customAttributes)
    {
        // Keys are the original objects, and each clone is created by this accessor, so it is
        // always the base CustomAttribute type even when the original came from an overriding
        // factory.
        Map<CustomAttribute, CustomAttribute> clone = new HashMap<ManifestAccessor.CustomAttribute, ManifestAccessor.CustomAttribute>(customAttributes.size());
        
        for (CustomAttribute customAttribute : customAttributes)
        {
            clone.put(customAttribute, new CustomAttribute(customAttribute));
        }
        
        return clone;
    }
    
    private Map<ClassificationInfo, ClassificationInfo> clonedClassificationInfo(Collection<? extends ClassificationInfo> classificationInfos)
    {
        Map<ClassificationInfo, ClassificationInfo> clone = new HashMap<ManifestAccessor.ClassificationInfo, ManifestAccessor.ClassificationInfo>(classificationInfos.size());
        
        // Each clone shares its snapshot sets with the original, as the copy constructor does.
        for (ClassificationInfo ci : classificationInfos)
        {
            clone.put(ci, new ClassificationInfo(ci));
        }
        
        return clone;
    }
    
    // Only drops references; afterwards any method that reads the manifest or the indexes fails
    // until new contents are set.
    protected void manifestCleared()
    {
        artifactAdapter = null;
        artifactDetails = null;
        manifest = null;
        schemaURIToInfo = null;
        schemaToInfo = null;
        customAttributeGroup = null;
        uriStringsToCustomAttributes = null;
        unmodSchemaURIToInfo = null;
        unmodUriStringToCustomAttributes = null;
        selfDefinedCustomAttributeNamesToCustomAttributes = null;
    }
    
    // Splits at the last slash: "/a/b" gives "/a" and "b", "/b" gives "/" and "b", and "b" with no
    // slash gives "/" and "b".
    protected String[] getPathName(String name)
    {
        int pathSep = name.lastIndexOf('/');
        String path;
        if (pathSep > 0)
            path = name.substring(0, pathSep);
        else
            path = "/";
        if (pathSep != -1)
            name = name.substring(pathSep + 1);
        return new String[] { path, name };
    }
    
    public String getPrimaryType(Artifact artifact)
    {
        return getFormat(artifact);
    }
    
    public String getFormat(Artifact artifact)
    {
        // An artifact without a type, or a null artifact, gives an empty string rather than null.
        if (artifact != null)
        {
            String type = artifact.getType();
            return type != null ? type : "";
        }
        
        return "";
    }
    
    public String getPrimaryType(ArtifactDetail detail)
    {
        return getFormat(detail);
    }
    
    public String getFormat(ArtifactDetail detail)
    {
        return getFormat(detail.getArtifact());
    }

    
    public String getSecondaryType(Artifact artifact)
    {
        return getLabel(artifact);
    }

    public static String getArtifactLabel(Artifact artifact)
    {
        // Uses only the first secondary type; none, or a null artifact, gives an empty string.
        if (artifact != null)
        {
            List secTypes = artifact.getArtifactType();
            if (!secTypes.isEmpty())
            {
                String type = ((ArtifactType) secTypes.get(0)).getType();
                return type != null ? type : "";
            }
        }
        
        return "";
    }
    
    public String getLabel(Artifact artifact)
    {
        return getArtifactLabel(artifact);
    }
    
    public String getSecondaryType(ArtifactDetail detail)
    {
        return getLabel(detail);
    }
    
    public String getLabel(ArtifactDetail detail)
    {
        return getLabel(detail.getArtifact());
    }
    
    /**
     * The zip entry name, with a starting slash and without a trailing slash.
     */
    protected String getZipEntryName(ZipEntry artifactZipEntry)
    {
        String zipname = artifactZipEntry.getName();
        
        // An empty entry name makes charAt throw; "dir/" becomes "/dir", and "/" becomes an empty
        // string.
        if (zipname.charAt(0) != '/')
        {
            zipname = '/' + zipname;
        }
        
        if (zipname.charAt(zipname.length() - 1) == '/')
        {
            zipname = zipname.substring(0, zipname.length() - 1);
        }
        
        return zipname;
    }
    
    /**
     * The normalized name has all forward slashes '/', starts with a
     * forward slash and doesn't end with a forward slash. Empty input
     * and the root give an empty string.
     */
    protected String normalize(String path)
    {
        if (UtilitiesCommon.isEmptyString(path))
            return "";
        
        // Backslashes are converted before the slash checks, so "a\b\" becomes "/a/b"; only one
        // trailing slash is removed, so "a//" becomes "/a/".
        path = path.replace('\\', '/');

        if (path.length() == 0 || path.charAt(0) != '/')
        {
            path = '/' + path;
        }
        
        if (path.charAt(path.length() - 1) == '/')
        {
            path = path.substring(0, path.length() - 1);
        }
        
        return path;
    }	

    public CommunityInformation getCommunity()
    {
        return community;
    }
    
    // Affects getName, getDescription and getShortDescription; null turns the overrides off.
    public void setLanguageProperties(Properties props)
    {
        languageProps = props;
    }
    
    public Properties getLanguageProperties()
    {
        return languageProps;
    }
}
