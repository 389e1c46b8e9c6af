package com.ibm.ram.repository.sdo.impl;

import com.ibm.ram.defaultprofile.Asset;
import com.ibm.ram.defaultprofile.Classification;
import com.ibm.ram.defaultprofile.Context;
import com.ibm.ram.defaultprofile.DescriptorGroup;
import com.ibm.ram.defaultprofile.NodeDescriptor;
import com.ibm.ram.defaultprofile.util.Utilities;
import com.ibm.ram.repository.sdo.Asset_sdo;
import com.ibm.ram.repository.sdo.ClassificationTest;
import com.ibm.ram.repository.sdo.RoleTestUtility;
import com.ibm.ram.repository.sdo.SDOPackage;

import java.util.Iterator;
import java.util.List;

import org.eclipse.emf.common.notify.Notification;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.impl.ENotificationImpl;
import org.eclipse.emf.ecore.util.EcoreEList;
import org.eclipse.emf.ecore.util.EcoreUtil;

/**
 * <!-- begin-user-doc -->
 * An implementation of the model object '<em><b>Classification Test</b></em>'.
 * <!-- end-user-doc -->
 * <p>
 * The following features are implemented:
 * <ul>
 *   <li>{@link com.ibm.ram.repository.sdo.impl.ClassificationTestImpl#getNodeDescriptorURI <em>Node Descriptor URI</em>}</li>
 * </ul>
 * </p>
 *
 * @generated
 */
public class ClassificationTestImpl extends AssetAttributeTestImpl implements ClassificationTest 
{
	private static final long serialVersionUID = 1L;
	/**
	 * The default value of the '{@link #getNodeDescriptorURI() <em>Node Descriptor URI</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @see #getNodeDescriptorURI()
	 * @generated
	 * @ordered
	 */
	protected static final String NODE_DESCRIPTOR_URI_EDEFAULT = null;

	/**
	 * The cached value of the '{@link #getNodeDescriptorURI() <em>Node Descriptor URI</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @see #getNodeDescriptorURI()
	 * @generated
	 * @ordered
	 */
	protected String nodeDescriptorURI = NODE_DESCRIPTOR_URI_EDEFAULT;

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	protected ClassificationTestImpl()
	{
		super();
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	protected EClass eStaticClass()
	{
		return SDOPackage.Literals.CLASSIFICATION_TEST;
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public String getNodeDescriptorURI()
	{
		return nodeDescriptorURI;
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public void setNodeDescriptorURI(String newNodeDescriptorURI)
	{
		String oldNodeDescriptorURI = nodeDescriptorURI;
		nodeDescriptorURI = newNodeDescriptorURI;
		if(eNotificationRequired())
		{
			eNotify(new ENotificationImpl(this, Notification.SET, SDOPackage.CLASSIFICATION_TEST__NODE_DESCRIPTOR_URI, oldNodeDescriptorURI,
					nodeDescriptorURI));
		}
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public Object eGet(int featureID, boolean resolve, boolean coreType)
	{
		switch(featureID)
		{
		case SDOPackage.CLASSIFICATION_TEST__NODE_DESCRIPTOR_URI:
			return getNodeDescriptorURI();
		}
		return super.eGet(featureID, resolve, coreType);
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public void eSet(int featureID, Object newValue)
	{
		switch(featureID)
		{
		case SDOPackage.CLASSIFICATION_TEST__NODE_DESCRIPTOR_URI:
			setNodeDescriptorURI((String) newValue);
			return;
		}
		super.eSet(featureID, newValue);
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public void eUnset(int featureID)
	{
		switch(featureID)
		{
		case SDOPackage.CLASSIFICATION_TEST__NODE_DESCRIPTOR_URI:
			setNodeDescriptorURI(NODE_DESCRIPTOR_URI_EDEFAULT);
			return;
		}
		super.eUnset(featureID);
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public boolean eIsSet(int featureID)
	{
		switch(featureID)
		{
		case SDOPackage.CLASSIFICATION_TEST__NODE_DESCRIPTOR_URI:
			return NODE_DESCRIPTOR_URI_EDEFAULT == null ? nodeDescriptorURI != null : !NODE_DESCRIPTOR_URI_EDEFAULT.equals(nodeDescriptorURI);
		}
		return super.eIsSet(featureID);
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public String toString()
	{
		if(eIsProxy())
			return super.toString();

		StringBuffer result = new StringBuffer(super.toString());
		result.append(" (nodeDescriptorURI: ");
		result.append(nodeDescriptorURI);
		result.append(')');
		return result.toString();
	}

	/**
	 * Tests whether the manifest's classification, directly or in any of its
	 * contexts, refers to the node descriptor of this test or a specialization of it.
	 */
	protected boolean doIsApplicable(RoleTestUtility.ManifestRetriever retriever, Asset_sdo assetSDO)
	{
		Asset manifest = retriever.getManifest();
		// Check the classification directly, then each of its contexts.
		Classification classf = manifest.getClassification();
		if(classf != null && testDescriptorGroup(classf.getDescriptorGroup(), manifest, assetSDO))
			return true;
		if(classf == null)
			return false;

		List contexts = classf.getContext();
		Iterator iter = contexts.iterator();
		while(iter.hasNext())
		{
			Context context = (Context) iter.next();
			if(testDescriptorGroup(context.getDescriptorGroup(), manifest, assetSDO))
				return true;
		}
		return false;
	}

	protected boolean testDescriptorGroup(List descriptorGroups, Asset manifest, Asset_sdo assetSDO)
	{
		URI testNodeDescURI = Utilities.createClassificationSchemaURI(getNodeDescriptorURI(), manifest);
		if(!testNodeDescURI.hasFragment())
			return false;
		URI testNodeFilePart = testNodeDescURI.trimFragment();
		NodeDescriptor testNode = null;

		Iterator iter = descriptorGroups.iterator();
		while(iter.hasNext())
		{
			DescriptorGroup dg = (DescriptorGroup) iter.next();
			EcoreEList nodes = (EcoreEList) dg.getNodeDescriptor();
			Iterator iterator = nodes.basicIterator();
			while(iterator.hasNext())
			{
				NodeDescriptor node = (NodeDescriptor) iterator.next();
				URI nodeURI = EcoreUtil.getURI(node);
				if(testNodeDescURI.equals(nodeURI))
					return true;

				// Optimization: We do not need to load from file,
				// unless the file is the exact same as our url.
				URI nodeFilePart = nodeURI.trimFragment();
				if(!nodeFilePart.equals(testNodeFilePart))
				{
					continue;
				}

				// Only load the node once.
				if(testNode == null)
				{
					try
					{
						testNode = (NodeDescriptor) Utilities.loadClassificationSchemaObjectFromURI(testNodeDescURI, manifest);
						if(testNode == null)
						{
							return false;
						}
					}
					catch(ClassCastException e)
					{
						return false;
					}
				}

				node = (NodeDescriptor) Utilities.loadClassificationSchemaObjectFromURI(nodeURI, manifest);
				if(node == null || node.eIsProxy())
				{
					continue;
				}
				// Walk up the generalization chain looking for the test node.
				while(node != null)
				{
					if(node == testNode)
						return true;
					else
						node = node.getGeneral();
				}
			}
		}
		return false;
	}

}
