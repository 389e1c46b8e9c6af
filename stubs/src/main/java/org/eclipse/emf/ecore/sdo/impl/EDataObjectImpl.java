// Stand-in for EMF-SDO's org.eclipse.emf.ecore.sdo.impl.EDataObjectImpl (not served by any
// registry): an EMF object that is also a commonj.sdo.DataObject. Every DataObject accessor goes
// through the EMF feature of the same name (eGet/eSet/eIsSet/eUnset), so generated subclasses need
// nothing more. Paths are property names, optionally with an index ("name[1]" counts from 1,
// "name.0" from 0), joined by '/'.
package org.eclipse.emf.ecore.sdo.impl;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EPackage;
import org.eclipse.emf.ecore.EReference;
import org.eclipse.emf.ecore.EStructuralFeature;
import org.eclipse.emf.ecore.impl.EObjectImpl;
import org.eclipse.emf.ecore.sdo.EDataGraph;
import org.eclipse.emf.ecore.sdo.EDataObject;
import org.eclipse.emf.ecore.sdo.util.SDOUtil;
import org.eclipse.emf.ecore.util.EcoreUtil;

import commonj.sdo.ChangeSummary;
import commonj.sdo.DataGraph;
import commonj.sdo.DataObject;
import commonj.sdo.Property;
import commonj.sdo.Sequence;
import commonj.sdo.Type;

public class EDataObjectImpl extends EObjectImpl implements EDataObject {

	private static final long serialVersionUID = 1L;

	protected EDataObjectImpl() {
		super();
	}

	// ---- paths and properties

	public Property getProperty(String name) {
		return SDOUtil.adaptProperty(eClass().getEStructuralFeature(name));
	}

	public Property getInstanceProperty(String name) {
		return getProperty(name);
	}

	public List getInstanceProperties() {
		return getType().getProperties();
	}

	protected Property property(int index) {
		return SDOUtil.adaptProperty(eClass().getEStructuralFeature(index));
	}

	protected static EStructuralFeature feature(Property property) {
		if (property == null) {
			throw new IllegalArgumentException("No such property"); //$NON-NLS-1$
		}
		return SDOUtil.getFeature(property);
	}

	/**
	 * The data object that holds the last step of the path, and that step.
	 */
	private Object[] resolve(String path) {
		// This stub reads only property names with "[n]" or ".n" indices joined by '/'. EMF-SDO,
		// following the SDO path syntax, also accepts "..", "@name" and "[property=value]" steps,
		// and this stub does not read those.
		EDataObjectImpl owner = this;
		int slash;
		while ((slash = path.indexOf('/')) >= 0) {
			Object step = owner.get(path.substring(0, slash));
			if (!(step instanceof EDataObjectImpl)) {
				throw new IllegalArgumentException("Path " + path + " does not lead to a data object"); //$NON-NLS-1$ //$NON-NLS-2$
			}
			owner = (EDataObjectImpl) step;
			path = path.substring(slash + 1);
		}
		return new Object[] { owner, path };
	}

	/**
	 * The property of a path step and the list index it names, or -1.
	 */
	private Object[] step(String step) {
		int index = -1;
		if (step.endsWith("]") && step.indexOf('[') > 0) { //$NON-NLS-1$
			index = Integer.parseInt(step.substring(step.indexOf('[') + 1, step.length() - 1)) - 1;
			step = step.substring(0, step.indexOf('['));
		} else if (step.indexOf('.') > 0 && isDigits(step.substring(step.lastIndexOf('.') + 1))) {
			index = Integer.parseInt(step.substring(step.lastIndexOf('.') + 1));
			step = step.substring(0, step.lastIndexOf('.'));
		}
		Property property = getProperty(step);
		if (property == null) {
			throw new IllegalArgumentException("No property " + step + " in " + eClass().getName()); //$NON-NLS-1$ //$NON-NLS-2$
		}
		return new Object[] { property, Integer.valueOf(index) };
	}

	private static boolean isDigits(String s) {
		if (s.length() == 0) {
			return false;
		}
		for (int i = 0; i < s.length(); i++) {
			if (!Character.isDigit(s.charAt(i))) {
				return false;
			}
		}
		return true;
	}

	public Object get(String path) {
		Object[] r = resolve(path);
		EDataObjectImpl owner = (EDataObjectImpl) r[0];
		Object[] s = owner.step((String) r[1]);
		int index = ((Integer) s[1]).intValue();
		Object value = owner.get((Property) s[0]);
		return index >= 0 ? ((List) value).get(index) : value;
	}

	public void set(String path, Object value) {
		Object[] r = resolve(path);
		EDataObjectImpl owner = (EDataObjectImpl) r[0];
		Object[] s = owner.step((String) r[1]);
		int index = ((Integer) s[1]).intValue();
		if (index >= 0) {
			((List) owner.get((Property) s[0])).set(index, value);
		} else {
			owner.set((Property) s[0], value);
		}
	}

	public boolean isSet(String path) {
		Object[] r = resolve(path);
		EDataObjectImpl owner = (EDataObjectImpl) r[0];
		return owner.isSet((Property) owner.step((String) r[1])[0]);
	}

	public void unset(String path) {
		Object[] r = resolve(path);
		EDataObjectImpl owner = (EDataObjectImpl) r[0];
		owner.unset((Property) owner.step((String) r[1])[0]);
	}

	// ---- the reflective core

	public Object get(Property property) {
		return eGet(feature(property), true);
	}

	public void set(Property property, Object value) {
		EStructuralFeature feature = feature(property);
		eSet(feature, feature.isMany() ? value : convert(value, feature.getEType().getInstanceClass()));
	}

	public boolean isSet(Property property) {
		return eIsSet(feature(property));
	}

	public void unset(Property property) {
		eUnset(feature(property));
	}

	public Object get(int index) {
		return get(property(index));
	}

	public void set(int index, Object value) {
		set(property(index), value);
	}

	public boolean isSet(int index) {
		return isSet(property(index));
	}

	public void unset(int index) {
		unset(property(index));
	}

	/**
	 * Converts a value to the instance class of a property, as the typed setters need.
	 */
	protected static Object convert(Object value, Class type) {
		if (value == null || type == null || type.isInstance(value)) {
			return value;
		}
		if (type == int.class || type == Integer.class) {
			return Integer.valueOf(toNumber(value).intValue());
		}
		if (type == long.class || type == Long.class) {
			return Long.valueOf(toNumber(value).longValue());
		}
		if (type == short.class || type == Short.class) {
			return Short.valueOf(toNumber(value).shortValue());
		}
		if (type == byte.class || type == Byte.class) {
			return Byte.valueOf(toNumber(value).byteValue());
		}
		if (type == double.class || type == Double.class) {
			return Double.valueOf(toNumber(value).doubleValue());
		}
		if (type == float.class || type == Float.class) {
			return Float.valueOf(toNumber(value).floatValue());
		}
		if (type == boolean.class || type == Boolean.class) {
			return Boolean.valueOf(toBoolean(value));
		}
		if (type == char.class || type == Character.class) {
			return Character.valueOf(toChar(value));
		}
		if (type == String.class) {
			return value.toString();
		}
		if (type == BigDecimal.class) {
			return new BigDecimal(value.toString());
		}
		if (type == BigInteger.class) {
			return new BigInteger(value.toString());
		}
		if (type == java.sql.Timestamp.class && value instanceof Date) {
			return new java.sql.Timestamp(((Date) value).getTime());
		}
		return value;
	}

	private static Number toNumber(Object value) {
		if (value instanceof Number) {
			return (Number) value;
		}
		if (value instanceof Boolean) {
			return Integer.valueOf(((Boolean) value).booleanValue() ? 1 : 0);
		}
		if (value instanceof Character) {
			return Integer.valueOf(((Character) value).charValue());
		}
		return new BigDecimal(value.toString().trim());
	}

	private static boolean toBoolean(Object value) {
		if (value instanceof Boolean) {
			return ((Boolean) value).booleanValue();
		}
		if (value instanceof Number) {
			return ((Number) value).intValue() != 0;
		}
		return value != null && Boolean.valueOf(value.toString().trim()).booleanValue();
	}

	private static char toChar(Object value) {
		if (value instanceof Character) {
			return ((Character) value).charValue();
		}
		if (value instanceof Number) {
			return (char) ((Number) value).intValue();
		}
		String s = value.toString();
		return s.length() > 0 ? s.charAt(0) : 0;
	}

	// ---- typed access by property

	public boolean getBoolean(Property property) {
		Object value = get(property);
		return value != null && toBoolean(value);
	}

	public byte getByte(Property property) {
		Object value = get(property);
		return value == null ? 0 : toNumber(value).byteValue();
	}

	public char getChar(Property property) {
		Object value = get(property);
		return value == null ? 0 : toChar(value);
	}

	public double getDouble(Property property) {
		Object value = get(property);
		return value == null ? 0 : toNumber(value).doubleValue();
	}

	public float getFloat(Property property) {
		Object value = get(property);
		return value == null ? 0 : toNumber(value).floatValue();
	}

	public int getInt(Property property) {
		Object value = get(property);
		return value == null ? 0 : toNumber(value).intValue();
	}

	public long getLong(Property property) {
		Object value = get(property);
		return value == null ? 0 : toNumber(value).longValue();
	}

	public short getShort(Property property) {
		Object value = get(property);
		return value == null ? 0 : toNumber(value).shortValue();
	}

	public byte[] getBytes(Property property) {
		Object value = get(property);
		return value instanceof String ? ((String) value).getBytes() : (byte[]) value;
	}

	public BigDecimal getBigDecimal(Property property) {
		Object value = get(property);
		return value == null || value instanceof BigDecimal ? (BigDecimal) value : new BigDecimal(value.toString());
	}

	public BigInteger getBigInteger(Property property) {
		Object value = get(property);
		return value == null || value instanceof BigInteger ? (BigInteger) value : new BigInteger(value.toString());
	}

	public DataObject getDataObject(Property property) {
		return (DataObject) get(property);
	}

	public Date getDate(Property property) {
		Object value = get(property);
		return value instanceof Long ? new Date(((Long) value).longValue()) : (Date) value;
	}

	public String getString(Property property) {
		Object value = get(property);
		return value == null ? null : value.toString();
	}

	public List getList(Property property) {
		return (List) get(property);
	}

	public Sequence getSequence(Property property) {
		// This stub always returns null. EMF-SDO instead returns the value of a sequence (feature
		// map) property as a Sequence.
		return null;
	}

	public void setBoolean(Property property, boolean value) {
		set(property, Boolean.valueOf(value));
	}

	public void setByte(Property property, byte value) {
		set(property, Byte.valueOf(value));
	}

	public void setChar(Property property, char value) {
		set(property, Character.valueOf(value));
	}

	public void setDouble(Property property, double value) {
		set(property, Double.valueOf(value));
	}

	public void setFloat(Property property, float value) {
		set(property, Float.valueOf(value));
	}

	public void setInt(Property property, int value) {
		set(property, Integer.valueOf(value));
	}

	public void setLong(Property property, long value) {
		set(property, Long.valueOf(value));
	}

	public void setShort(Property property, short value) {
		set(property, Short.valueOf(value));
	}

	public void setBytes(Property property, byte[] value) {
		set(property, value);
	}

	public void setBigDecimal(Property property, BigDecimal value) {
		set(property, value);
	}

	public void setBigInteger(Property property, BigInteger value) {
		set(property, value);
	}

	public void setDataObject(Property property, DataObject value) {
		set(property, value);
	}

	public void setDate(Property property, Date value) {
		set(property, value);
	}

	public void setString(Property property, String value) {
		set(property, value);
	}

	public void setList(Property property, List value) {
		set(property, value);
	}

	// ---- typed access by path

	private EDataObjectImpl owner(String path) {
		return (EDataObjectImpl) resolve(path)[0];
	}

	private Property last(String path) {
		Object[] r = resolve(path);
		return (Property) ((EDataObjectImpl) r[0]).step((String) r[1])[0];
	}

	public boolean getBoolean(String path) {
		Object value = get(path);
		return value != null && toBoolean(value);
	}

	public byte getByte(String path) {
		Object value = get(path);
		return value == null ? 0 : toNumber(value).byteValue();
	}

	public char getChar(String path) {
		Object value = get(path);
		return value == null ? 0 : toChar(value);
	}

	public double getDouble(String path) {
		Object value = get(path);
		return value == null ? 0 : toNumber(value).doubleValue();
	}

	public float getFloat(String path) {
		Object value = get(path);
		return value == null ? 0 : toNumber(value).floatValue();
	}

	public int getInt(String path) {
		Object value = get(path);
		return value == null ? 0 : toNumber(value).intValue();
	}

	public long getLong(String path) {
		Object value = get(path);
		return value == null ? 0 : toNumber(value).longValue();
	}

	public short getShort(String path) {
		Object value = get(path);
		return value == null ? 0 : toNumber(value).shortValue();
	}

	public byte[] getBytes(String path) {
		return owner(path).getBytes(last(path));
	}

	public BigDecimal getBigDecimal(String path) {
		return owner(path).getBigDecimal(last(path));
	}

	public BigInteger getBigInteger(String path) {
		return owner(path).getBigInteger(last(path));
	}

	public DataObject getDataObject(String path) {
		return (DataObject) get(path);
	}

	public Date getDate(String path) {
		return owner(path).getDate(last(path));
	}

	public String getString(String path) {
		Object value = get(path);
		return value == null ? null : value.toString();
	}

	public List getList(String path) {
		return (List) get(path);
	}

	public Sequence getSequence(String path) {
		// This stub always returns null, ignoring the path. EMF-SDO returns the Sequence the
		// path's property holds.
		return null;
	}

	public void setBoolean(String path, boolean value) {
		set(path, convert(Boolean.valueOf(value), instanceClass(path)));
	}

	private Class instanceClass(String path) {
		return feature(last(path)).getEType().getInstanceClass();
	}

	public void setByte(String path, byte value) {
		set(path, convert(Byte.valueOf(value), instanceClass(path)));
	}

	public void setChar(String path, char value) {
		set(path, convert(Character.valueOf(value), instanceClass(path)));
	}

	public void setDouble(String path, double value) {
		set(path, convert(Double.valueOf(value), instanceClass(path)));
	}

	public void setFloat(String path, float value) {
		set(path, convert(Float.valueOf(value), instanceClass(path)));
	}

	public void setInt(String path, int value) {
		set(path, convert(Integer.valueOf(value), instanceClass(path)));
	}

	public void setLong(String path, long value) {
		set(path, convert(Long.valueOf(value), instanceClass(path)));
	}

	public void setShort(String path, short value) {
		set(path, convert(Short.valueOf(value), instanceClass(path)));
	}

	public void setBytes(String path, byte[] value) {
		set(path, value);
	}

	public void setBigDecimal(String path, BigDecimal value) {
		set(path, convert(value, instanceClass(path)));
	}

	public void setBigInteger(String path, BigInteger value) {
		set(path, convert(value, instanceClass(path)));
	}

	public void setDataObject(String path, DataObject value) {
		set(path, value);
	}

	public void setDate(String path, Date value) {
		set(path, convert(value, instanceClass(path)));
	}

	public void setString(String path, String value) {
		set(path, convert(value, instanceClass(path)));
	}

	public void setList(String path, List value) {
		set(path, value);
	}

	// ---- typed access by property index

	public boolean getBoolean(int index) {
		return getBoolean(property(index));
	}

	public byte getByte(int index) {
		return getByte(property(index));
	}

	public char getChar(int index) {
		return getChar(property(index));
	}

	public double getDouble(int index) {
		return getDouble(property(index));
	}

	public float getFloat(int index) {
		return getFloat(property(index));
	}

	public int getInt(int index) {
		return getInt(property(index));
	}

	public long getLong(int index) {
		return getLong(property(index));
	}

	public short getShort(int index) {
		return getShort(property(index));
	}

	public byte[] getBytes(int index) {
		return getBytes(property(index));
	}

	public BigDecimal getBigDecimal(int index) {
		return getBigDecimal(property(index));
	}

	public BigInteger getBigInteger(int index) {
		return getBigInteger(property(index));
	}

	public DataObject getDataObject(int index) {
		return getDataObject(property(index));
	}

	public Date getDate(int index) {
		return getDate(property(index));
	}

	public String getString(int index) {
		return getString(property(index));
	}

	public List getList(int index) {
		return getList(property(index));
	}

	public Sequence getSequence(int index) {
		// This stub always returns null, ignoring the index. EMF-SDO returns the Sequence of the
		// indexed property.
		return null;
	}

	public void setBoolean(int index, boolean value) {
		setBoolean(property(index), value);
	}

	public void setByte(int index, byte value) {
		setByte(property(index), value);
	}

	public void setChar(int index, char value) {
		setChar(property(index), value);
	}

	public void setDouble(int index, double value) {
		setDouble(property(index), value);
	}

	public void setFloat(int index, float value) {
		setFloat(property(index), value);
	}

	public void setInt(int index, int value) {
		setInt(property(index), value);
	}

	public void setLong(int index, long value) {
		setLong(property(index), value);
	}

	public void setShort(int index, short value) {
		setShort(property(index), value);
	}

	public void setBytes(int index, byte[] value) {
		setBytes(property(index), value);
	}

	public void setBigDecimal(int index, BigDecimal value) {
		setBigDecimal(property(index), value);
	}

	public void setBigInteger(int index, BigInteger value) {
		setBigInteger(property(index), value);
	}

	public void setDataObject(int index, DataObject value) {
		setDataObject(property(index), value);
	}

	public void setDate(int index, Date value) {
		setDate(property(index), value);
	}

	public void setString(int index, String value) {
		setString(property(index), value);
	}

	public void setList(int index, List value) {
		setList(property(index), value);
	}

	// ---- creating, deleting, the graph

	public DataObject createDataObject(String path) {
		return createDataObject(last(path));
	}

	public DataObject createDataObject(int index) {
		return createDataObject(property(index));
	}

	public DataObject createDataObject(Property property) {
		EStructuralFeature feature = feature(property);
		return createDataObject(property, SDOUtil.adaptType(feature.getEType()));
	}

	public DataObject createDataObject(String path, String namespaceURI, String typeName) {
		return createDataObject(last(path), type(namespaceURI, typeName));
	}

	public DataObject createDataObject(int index, String namespaceURI, String typeName) {
		return createDataObject(property(index), type(namespaceURI, typeName));
	}

	private static Type type(String namespaceURI, String typeName) {
		EPackage ePackage = EPackage.Registry.INSTANCE.getEPackage(namespaceURI);
		return SDOUtil.adaptType(ePackage != null ? ePackage.getEClassifier(typeName) : null);
	}

	/**
	 * Creates an object of the type and puts it into the containment property.
	 */
	public DataObject createDataObject(Property property, Type type) {
		EStructuralFeature feature = feature(property);
		if (type == null || !(feature instanceof EReference) || !((EReference) feature).isContainment()) {
			throw new IllegalArgumentException("Not a containment property: " + property); //$NON-NLS-1$
		}
		EObject created = EcoreUtil.create((EClass) SDOUtil.getClassifier(type));
		if (feature.isMany()) {
			((List) eGet(feature)).add(created);
		} else {
			eSet(feature, created);
		}
		return (DataObject) created;
	}

	/**
	 * Takes the object out of its container and out of the references of the objects it refers
	 * to (the other ends drop it too), and does the same with the objects it contains. Its
	 * attribute values stay, so the change summary still knows which object was deleted.
	 */
	public void delete() {
		for (EObject child : new ArrayList<EObject>(eContents())) {
			if (child instanceof DataObject) {
				((DataObject) child).delete();
			}
		}
		for (EReference reference : eClass().getEAllReferences()) {
			if (reference.isContainment() || reference.isContainer() || !reference.isChangeable() || reference.isDerived()) {
				continue;
			}
			if (reference.isMany()) {
				((List) eGet(reference)).clear();
			} else if (eGet(reference) != null) {
				eSet(reference, null);
			}
		}
		EcoreUtil.remove(this);
	}

	public void detach() {
		EcoreUtil.remove(this);
	}

	public DataObject getContainer() {
		EObject container = eContainer();
		return container instanceof DataObject ? (DataObject) container : null;
	}

	public Property getContainmentProperty() {
		return SDOUtil.adaptProperty(eContainmentFeature());
	}

	public DataGraph getDataGraph() {
		return SDOUtil.getEDataGraph(this);
	}

	public Type getType() {
		return SDOUtil.adaptType(eClass());
	}

	public Sequence getSequence() {
		// This stub always returns null. EMF-SDO returns the sequence of a sequenced (mixed) type.
		return null;
	}

	public DataObject getRootObject() {
		EObject root = EcoreUtil.getRootContainer(this);
		return root instanceof DataObject ? (DataObject) root : null;
	}

	public ChangeSummary getChangeSummary() {
		EDataGraph dataGraph = SDOUtil.getEDataGraph(this);
		return dataGraph != null ? dataGraph.getChangeSummary() : null;
	}
}
