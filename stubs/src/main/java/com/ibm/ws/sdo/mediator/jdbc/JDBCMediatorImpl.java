// Stand-in for the application server's JDBC data mediator for SDO data graphs: the mediator. It
// reads the rows its metadata describes into a data graph of EMF objects (one object a row, of the
// EClass named by the table's property name, held in the root's containment list of that class,
// linked through the relationships' properties) and writes the graph's logged changes back as
// INSERT, UPDATE and DELETE statements, checking and raising the collision column of each
// updated row. Values always go to the database as statement parameters.
package com.ibm.ws.sdo.mediator.jdbc;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.emf.common.util.Enumerator;
import org.eclipse.emf.ecore.EAttribute;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EClassifier;
import org.eclipse.emf.ecore.EDataType;
import org.eclipse.emf.ecore.EEnum;
import org.eclipse.emf.ecore.EEnumLiteral;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EReference;
import org.eclipse.emf.ecore.EStructuralFeature;
import org.eclipse.emf.ecore.EcoreFactory;
import org.eclipse.emf.ecore.EcorePackage;
import org.eclipse.emf.ecore.sdo.EChangeSummary;
import org.eclipse.emf.ecore.sdo.EDataGraph;
import org.eclipse.emf.ecore.sdo.impl.EDataObjectImpl;
import org.eclipse.emf.ecore.sdo.util.SDOUtil;
import org.eclipse.emf.ecore.util.EcoreUtil;

import com.ibm.websphere.sdo.mediator.JDBCMediator;
import com.ibm.websphere.sdo.mediator.exception.MediatorException;
import com.ibm.websphere.sdo.mediator.jdbc.ConnectionWrapper;
import com.ibm.websphere.sdo.mediator.jdbc.exception.InvalidMetadataException;
import com.ibm.websphere.sdo.mediator.jdbc.exception.OCCException;
import com.ibm.websphere.sdo.mediator.jdbc.metadata.Column;
import com.ibm.websphere.sdo.mediator.jdbc.metadata.Filter;
import com.ibm.websphere.sdo.mediator.jdbc.metadata.FilterArgument;
import com.ibm.websphere.sdo.mediator.jdbc.metadata.Key;
import com.ibm.websphere.sdo.mediator.jdbc.metadata.Metadata;
import com.ibm.websphere.sdo.mediator.jdbc.metadata.OrderBy;
import com.ibm.websphere.sdo.mediator.jdbc.metadata.Relationship;
import com.ibm.websphere.sdo.mediator.jdbc.metadata.Table;
import com.ibm.ws.sdo.mediator.jdbc.queryengine.QueryEngineException;

import commonj.sdo.ChangeSummary;
import commonj.sdo.DataObject;

public class JDBCMediatorImpl implements JDBCMediator {

	private final Metadata metadata;
	private final EClass rootClass;
	private final String query;
	private ConnectionWrapper connectionWrapper;
	private EClass parameterClass;
	/** Columns of each table that have a default value in the database, by qualified table name. */
	private final Map<String, Set<String>> defaultedColumns = new HashMap<String, Set<String>>();

	public JDBCMediatorImpl(Metadata metadata, EClass rootClass, String query, ConnectionWrapper connectionWrapper) throws InvalidMetadataException {
		if (metadata == null || rootClass == null) {
			throw new InvalidMetadataException("The metadata and the root class are needed."); //$NON-NLS-1$
		}
		this.metadata = metadata;
		this.rootClass = rootClass;
		this.query = query;
		this.connectionWrapper = connectionWrapper;
		for (Object o : metadata.getTables()) {
			Table table = (Table) o;
			if (table.getPrimaryKey() == null || table.getPrimaryKey().getColumns().isEmpty()) {
				throw new InvalidMetadataException("Table " + table.getName() + " has no primary key."); //$NON-NLS-1$ //$NON-NLS-2$
			}
			if (!table.isExternal()) {
				rootReference(eClass(table));
			}
		}
		if (metadata.getRootTable() != null && !metadata.getTables().contains(metadata.getRootTable())) {
			throw new InvalidMetadataException("The root table " + metadata.getRootTable().getName() + " is not one of the tables."); //$NON-NLS-1$ //$NON-NLS-2$
		}
		for (Object o : metadata.getRelationships()) {
			Relationship relationship = (Relationship) o;
			if (!metadata.getTables().contains(table(relationship.getParentKey())) || !metadata.getTables().contains(table(relationship.getChildKey()))
				|| relationship.getParentKey().getColumns().size() != relationship.getChildKey().getColumns().size()) {
				throw new InvalidMetadataException("Relationship " + relationship.getName() + " does not join two of the tables."); //$NON-NLS-1$ //$NON-NLS-2$
			}
		}
	}

	public void setConnectionWrapper(ConnectionWrapper connectionWrapper) {
		this.connectionWrapper = connectionWrapper;
	}

	// ---- the shape of the graph

	private static Table table(Key key) {
		return ((Column) key.getColumns().get(0)).getTable();
	}

	private EClass eClass(Table table) throws InvalidMetadataException {
		EClassifier classifier = table.getPropertyName() == null ? null : rootClass.getEPackage().getEClassifier(table.getPropertyName());
		if (!(classifier instanceof EClass)) {
			throw new InvalidMetadataException("No class " + table.getPropertyName() + " for table " + table.getName()); //$NON-NLS-1$ //$NON-NLS-2$
		}
		return (EClass) classifier;
	}

	/**
	 * The containment reference of the root that holds the objects of the class.
	 */
	private EReference rootReference(EClass eClass) throws InvalidMetadataException {
		EReference found = null;
		for (EReference reference : rootClass.getEAllContainments()) {
			if (reference.getEReferenceType() == eClass) {
				return reference;
			}
			if (found == null && reference.getEReferenceType().isSuperTypeOf(eClass)) {
				found = reference;
			}
		}
		if (found == null) {
			throw new InvalidMetadataException("The root " + rootClass.getName() + " holds no " + eClass.getName()); //$NON-NLS-1$ //$NON-NLS-2$
		}
		return found;
	}

	private static String qualifiedName(Table table) {
		return table.getSchemaName() == null ? table.getName() : table.getSchemaName() + '.' + table.getName();
	}

	private static EStructuralFeature feature(EClass eClass, Column column) {
		if (column.getPropertyName() == null) {
			return null;
		}
		EStructuralFeature feature = eClass.getEStructuralFeature(column.getPropertyName());
		return feature instanceof EAttribute ? feature : null;
	}

	/**
	 * The tables reached from the root through the relationships, breadth first, each with the
	 * relationship it was reached by (null for the root).
	 */
	private Map<Table, Relationship> plan() {
		Map<Table, Relationship> reached = new LinkedHashMap<Table, Relationship>();
		reached.put(metadata.getRootTable(), null);
		List<Table> queue = new ArrayList<Table>(reached.keySet());
		while (!queue.isEmpty()) {
			Table from = queue.remove(0);
			for (Object o : metadata.getRelationships()) {
				Relationship relationship = (Relationship) o;
				Table parent = table(relationship.getParentKey());
				Table child = table(relationship.getChildKey());
				Table other = parent == from ? child : child == from ? parent : null;
				if (other != null && !reached.containsKey(other)) {
					reached.put(other, relationship);
					queue.add(other);
				}
			}
		}
		return reached;
	}

	// ---- parameters

	public DataObject getParameterDataObject() throws MediatorException {
		if (parameterClass == null) {
			EcoreFactory factory = EcoreFactory.eINSTANCE;
			EClass eClass = factory.createEClass();
			eClass.setName("Parameters"); //$NON-NLS-1$
			if (query != null) {
				for (int i = 0; i < countParameters(query); i++) {
					eClass.getEStructuralFeatures().add(parameterAttribute("p" + i, -1)); //$NON-NLS-1$
				}
			} else {
				Set<String> names = new HashSet<String>();
				for (FilterArgument argument : filterArguments()) {
					if (names.add(argument.getName())) {
						eClass.getEStructuralFeatures().add(parameterAttribute(argument.getName(), argument.getType()));
					}
				}
			}
			// the class needs a package for its features to be looked up
			org.eclipse.emf.ecore.EPackage ePackage = factory.createEPackage();
			ePackage.setName("parameters"); //$NON-NLS-1$
			ePackage.getEClassifiers().add(eClass);
			parameterClass = eClass;
		}
		return new ParameterDataObject(parameterClass);
	}

	private static EAttribute parameterAttribute(String name, int type) {
		EAttribute attribute = EcoreFactory.eINSTANCE.createEAttribute();
		attribute.setName(name);
		attribute.setEType(type == 0 ? EcorePackage.Literals.EINTEGER_OBJECT : type == 4 ? EcorePackage.Literals.ESTRING
			: type == 6 ? EcorePackage.Literals.ELONG_OBJECT : EcorePackage.Literals.EJAVA_OBJECT);
		return attribute;
	}

	/**
	 * The filter arguments in the order the root table and then the other tables name them.
	 */
	private List<FilterArgument> filterArguments() {
		List<Table> tables = new ArrayList<Table>();
		if (metadata.getRootTable() != null) {
			tables.add(metadata.getRootTable());
		}
		for (Object o : metadata.getTables()) {
			if (!tables.contains(o)) {
				tables.add((Table) o);
			}
		}
		List<FilterArgument> arguments = new ArrayList<FilterArgument>();
		for (Table table : tables) {
			if (table.getFilter() != null) {
				arguments.addAll(table.getFilter().getFilterArguments());
			}
		}
		return arguments;
	}

	private static int countParameters(String sql) {
		int count = 0;
		boolean quoted = false;
		for (int i = 0; i < sql.length(); i++) {
			char c = sql.charAt(i);
			if (c == '\'') {
				quoted = !quoted;
			} else if (c == '?' && !quoted) {
				count++;
			}
		}
		return count;
	}

	/**
	 * The data object holding the values of the filter arguments.
	 */
	private static final class ParameterDataObject extends EDataObjectImpl {
		private static final long serialVersionUID = 1L;

		ParameterDataObject(EClass eClass) {
			eSetClass(eClass);
		}
	}

	// ---- reading

	public DataObject getGraph() throws MediatorException {
		return getGraph(null);
	}

	public DataObject getEmptyGraph() throws MediatorException {
		EDataGraph dataGraph = SDOUtil.createDataGraph();
		EObject root = EcoreUtil.create(rootClass);
		dataGraph.setERootObject(root);
		dataGraph.getEChangeSummary().beginLogging();
		return (DataObject) root;
	}

	public DataObject getGraph(DataObject parameters) throws MediatorException {
		if (query == null && metadata.getRootTable() == null) {
			throw new InvalidMetadataException("The metadata has no root table."); //$NON-NLS-1$
		}
		EDataGraph dataGraph = SDOUtil.createDataGraph();
		EObject root = EcoreUtil.create(rootClass);
		dataGraph.setERootObject(root);
		Graph graph = new Graph(root);
		try {
			Connection connection = connection();
			if (query != null) {
				List<Object> values = new ArrayList<Object>();
				if (parameters != null) {
					for (int i = 0; i < countParameters(query); i++) {
						values.add(parameters.get(i));
					}
				}
				readQuery(connection, query, values, new ArrayList<Table>(tablesRead()), graph);
			} else {
				Map<Table, Relationship> plan = plan();
				for (Table table : plan.keySet()) {
					if (table.isExternal()) {
						continue;
					}
					StringBuilder sql = new StringBuilder("SELECT "); //$NON-NLS-1$
					for (int i = 0; i < table.getColumns().size(); i++) {
						sql.append(i == 0 ? "" : ", ").append("t0.").append(((Column) table.getColumns().get(i)).getName()); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
					}
					sql.append(" FROM ").append(qualifiedName(table)).append(" t0"); //$NON-NLS-1$ //$NON-NLS-2$
					List<Object> values = new ArrayList<Object>();
					StringBuilder where = new StringBuilder();
					restrict(table, "t0", plan, parameters, where, values, new int[] { 0 }); //$NON-NLS-1$
					if (where.length() > 0) {
						sql.append(" WHERE ").append(where); //$NON-NLS-1$
					}
					String separator = " ORDER BY "; //$NON-NLS-1$
					for (Object o : metadata.getOrderBys()) {
						OrderBy orderBy = (OrderBy) o;
						if (orderBy.getColumn() != null && orderBy.getColumn().getTable() == table) {
							sql.append(separator).append("t0.").append(orderBy.getColumn().getName()).append(orderBy.isAscending() ? " ASC" : " DESC"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
							separator = ", "; //$NON-NLS-1$
						}
					}
					readQuery(connection, sql.toString(), values, java.util.Collections.singletonList(table), graph);
				}
			}
		} catch (SQLException e) {
			throw new MediatorException(e.getMessage(), e);
		}
		graph.link();
		dataGraph.getEChangeSummary().beginLogging();
		return (DataObject) root;
	}

	private Collection<Table> tablesRead() {
		List<Table> tables = new ArrayList<Table>();
		for (Object o : metadata.getTables()) {
			if (!((Table) o).isExternal()) {
				tables.add((Table) o);
			}
		}
		return tables;
	}

	/**
	 * Appends the condition selecting the rows of the table (its filter, and for a table other
	 * than the root that a row of the table it was reached from, itself selected, joins it) and
	 * collects the values of its parameters in order.
	 */
	private void restrict(Table table, String alias, Map<Table, Relationship> plan, DataObject parameters, StringBuilder where, List<Object> values, int[] aliases) {
		Filter filter = table.getFilter();
		if (filter != null && filter.getPredicate() != null) {
			where.append('(').append(filter.getPredicate()).append(')');
			for (Object o : filter.getFilterArguments()) {
				FilterArgument argument = (FilterArgument) o;
				values.add(parameters != null && parameters.getType().getProperty(argument.getName()) != null ? parameters.get(argument.getName()) : null);
			}
		}
		Relationship relationship = plan.get(table);
		if (relationship == null) {
			return;
		}
		Key own;
		Key other;
		if (table(relationship.getChildKey()) == table) {
			own = relationship.getChildKey();
			other = relationship.getParentKey();
		} else {
			own = relationship.getParentKey();
			other = relationship.getChildKey();
		}
		Table from = table(other);
		String fromAlias = "t" + ++aliases[0]; //$NON-NLS-1$
		if (where.length() > 0) {
			where.append(" AND "); //$NON-NLS-1$
		}
		where.append("EXISTS (SELECT 1 FROM ").append(qualifiedName(from)).append(' ').append(fromAlias).append(" WHERE "); //$NON-NLS-1$ //$NON-NLS-2$
		for (int i = 0; i < own.getColumns().size(); i++) {
			where.append(i == 0 ? "" : " AND ").append(fromAlias).append('.').append(((Column) other.getColumns().get(i)).getName()) //$NON-NLS-1$ //$NON-NLS-2$
				.append(" = ").append(alias).append('.').append(((Column) own.getColumns().get(i)).getName()); //$NON-NLS-1$
		}
		StringBuilder inner = new StringBuilder();
		restrict(from, fromAlias, plan, parameters, inner, values, aliases);
		if (inner.length() > 0) {
			where.append(" AND ").append(inner); //$NON-NLS-1$
		}
		where.append(')');
	}

	private void readQuery(Connection connection, String sql, List<Object> values, List<Table> tables, Graph graph) throws SQLException, MediatorException {
		PreparedStatement statement = connection.prepareStatement(sql);
		try {
			for (int i = 0; i < values.size(); i++) {
				bind(statement, i + 1, values.get(i), Types.VARCHAR);
			}
			ResultSet resultSet = statement.executeQuery();
			try {
				// A column of the rows read is found by its name; where several columns have the
				// same name, the tables take them in the order of the tables.
				ResultSetMetaData resultMetaData = resultSet.getMetaData();
				Map<String, List<Integer>> labels = new HashMap<String, List<Integer>>();
				for (int i = 1; i <= resultMetaData.getColumnCount(); i++) {
					String label = resultMetaData.getColumnLabel(i).toUpperCase();
					if (!labels.containsKey(label)) {
						labels.put(label, new ArrayList<Integer>());
					}
					labels.get(label).add(Integer.valueOf(i));
				}
				Map<String, Integer> taken = new HashMap<String, Integer>();
				Map<Table, Map<Column, Integer>> indexes = new LinkedHashMap<Table, Map<Column, Integer>>();
				for (Table table : tables) {
					Map<Column, Integer> tableIndexes = new HashMap<Column, Integer>();
					for (Object o : table.getColumns()) {
						String name = ((Column) o).getName().toUpperCase();
						List<Integer> occurrences = labels.get(name);
						int next = taken.containsKey(name) ? taken.get(name).intValue() : 0;
						if (occurrences != null && next < occurrences.size()) {
							tableIndexes.put((Column) o, occurrences.get(next));
							taken.put(name, Integer.valueOf(next + 1));
						}
					}
					indexes.put(table, tableIndexes);
				}
				while (resultSet.next()) {
					for (Table table : tables) {
						graph.read(table, resultSet, indexes.get(table));
					}
				}
			} finally {
				resultSet.close();
			}
		} finally {
			statement.close();
		}
	}

	/**
	 * The objects read, by table and key, and the relationships to link them by.
	 */
	private final class Graph {
		private final EObject root;
		private final Map<Table, Map<List<Object>, EObject>> rows = new HashMap<Table, Map<List<Object>, EObject>>();
		private final Map<EClass, Map<List<Object>, EObject>> objects = new HashMap<EClass, Map<List<Object>, EObject>>();
		/** The column values of the row each object was read from, by table. */
		private final Map<Table, Map<EObject, Map<Column, Object>>> values = new HashMap<Table, Map<EObject, Map<Column, Object>>>();

		Graph(EObject root) {
			this.root = root;
		}

		void read(Table table, ResultSet resultSet, Map<Column, Integer> indexes) throws SQLException, MediatorException {
			EClass eClass = eClass(table);
			Map<Column, Object> row = new HashMap<Column, Object>();
			for (Object o : table.getColumns()) {
				Column column = (Column) o;
				Integer index = indexes.get(column);
				if (index == null && column.getType() == Types.CLOB) {
					continue; // a large column the query leaves to be read when asked for
				} else if (index == null) {
					return; // the rows read hold no rows of this table
				}
				row.put(column, readColumn(resultSet, index.intValue(), column));
			}
			List<Object> key = new ArrayList<Object>();
			for (Object o : table.getPrimaryKey().getColumns()) {
				Object value = row.get(o);
				if (value == null) {
					return; // no row of this table in this result row
				}
				key.add(normalize(value));
			}
			Map<List<Object>, EObject> tableRows = rows.get(table);
			if (tableRows == null) {
				rows.put(table, tableRows = new LinkedHashMap<List<Object>, EObject>());
				values.put(table, new HashMap<EObject, Map<Column, Object>>());
			}
			if (tableRows.containsKey(key)) {
				return;
			}
			Map<List<Object>, EObject> classObjects = objects.get(eClass);
			if (classObjects == null) {
				objects.put(eClass, classObjects = new HashMap<List<Object>, EObject>());
			}
			EObject object = classObjects.get(key);
			if (object == null) {
				object = EcoreUtil.create(eClass);
				for (Map.Entry<Column, Object> entry : row.entrySet()) {
					EStructuralFeature feature = feature(eClass, entry.getKey());
					if (feature != null && entry.getValue() != null && feature.isChangeable() && !feature.isDerived()) {
						object.eSet(feature, toFeatureValue(entry.getValue(), feature));
					}
				}
				classObjects.put(key, object);
				((List) root.eGet(rootReference(eClass))).add(object);
			}
			tableRows.put(key, object);
			values.get(table).put(object, row);
		}

		/**
		 * Links the parents and children that the rows read join.
		 */
		void link() {
			for (Object o : metadata.getRelationships()) {
				Relationship relationship = (Relationship) o;
				Table parentTable = table(relationship.getParentKey());
				Table childTable = table(relationship.getChildKey());
				Map<List<Object>, EObject> parents = rows.get(parentTable);
				Map<EObject, Map<Column, Object>> children = values.get(childTable);
				if (parents == null || children == null) {
					continue;
				}
				for (Map.Entry<EObject, Map<Column, Object>> child : children.entrySet()) {
					List<Object> key = new ArrayList<Object>();
					for (Object c : relationship.getChildKey().getColumns()) {
						key.add(normalize(child.getValue().get(c)));
					}
					EObject parent = parents.get(key);
					if (parent != null) {
						JDBCMediatorImpl.link(relationship, parent, child.getKey());
					}
				}
			}
		}
	}

	private static void link(Relationship relationship, EObject parent, EObject child) {
		EStructuralFeature toParent = reference(child.eClass(), relationship.getOppositeName());
		EStructuralFeature toChildren = reference(parent.eClass(), relationship.getName());
		if (toParent != null) {
			add(child, toParent, parent);
		}
		if (toChildren != null) {
			add(parent, toChildren, child);
		}
	}

	private static EReference reference(EClass eClass, String name) {
		EStructuralFeature feature = name == null ? null : eClass.getEStructuralFeature(name);
		if (feature instanceof EReference && !((EReference) feature).isContainment() && !((EReference) feature).isContainer() && feature.isChangeable()) {
			return (EReference) feature;
		}
		return null;
	}

	private static void add(EObject owner, EStructuralFeature feature, EObject value) {
		if (feature.isMany()) {
			List list = (List) owner.eGet(feature);
			if (!list.contains(value)) {
				list.add(value);
			}
		} else if (owner.eGet(feature) != value) {
			owner.eSet(feature, value);
		}
	}

	/**
	 * Makes key values of different numeric types compare equal.
	 */
	private static Object normalize(Object value) {
		if (value instanceof Integer || value instanceof Short || value instanceof Long || value instanceof Byte) {
			return Long.valueOf(((Number) value).longValue());
		}
		if (value instanceof String) {
			return ((String) value).trim();
		}
		return value;
	}

	private static Object readColumn(ResultSet resultSet, int index, Column column) throws SQLException {
		Object value;
		switch (column.getType()) {
		case Types.CLOB:
		case Types.LONGVARCHAR:
		case Types.VARCHAR:
		case Types.CHAR:
			value = resultSet.getString(index);
			break;
		case Types.BLOB:
			value = resultSet.getBytes(index);
			break;
		case Types.TIMESTAMP:
			value = resultSet.getTimestamp(index);
			break;
		default:
			value = resultSet.getObject(index);
		}
		return resultSet.wasNull() ? null : value;
	}

	/**
	 * Converts a value read from the database to the type of the property.
	 */
	private static Object toFeatureValue(Object value, EStructuralFeature feature) {
		EClassifier type = feature.getEType();
		if (type instanceof EEnum) {
			EEnumLiteral literal = value instanceof Number ? ((EEnum) type).getEEnumLiteral(((Number) value).intValue())
				: ((EEnum) type).getEEnumLiteralByLiteral(value.toString().trim());
			return literal == null ? null : literal.getInstance();
		}
		Class instanceClass = type.getInstanceClass();
		if (instanceClass == null || instanceClass.isInstance(value)) {
			return value;
		}
		if (instanceClass == int.class || instanceClass == Integer.class) {
			return Integer.valueOf(number(value).intValue());
		}
		if (instanceClass == long.class || instanceClass == Long.class) {
			return Long.valueOf(number(value).longValue());
		}
		if (instanceClass == short.class || instanceClass == Short.class) {
			return Short.valueOf(number(value).shortValue());
		}
		if (instanceClass == byte.class || instanceClass == Byte.class) {
			return Byte.valueOf(number(value).byteValue());
		}
		if (instanceClass == double.class || instanceClass == Double.class) {
			return Double.valueOf(number(value).doubleValue());
		}
		if (instanceClass == float.class || instanceClass == Float.class) {
			return Float.valueOf(number(value).floatValue());
		}
		if (instanceClass == boolean.class || instanceClass == Boolean.class) {
			return Boolean.valueOf(value instanceof Number ? ((Number) value).intValue() != 0 : "true".equalsIgnoreCase(value.toString().trim()) || "1".equals(value.toString().trim())); //$NON-NLS-1$ //$NON-NLS-2$
		}
		if (instanceClass == char.class || instanceClass == Character.class) {
			String s = value.toString();
			return Character.valueOf(s.length() > 0 ? s.charAt(0) : ' ');
		}
		if (instanceClass == String.class) {
			return value.toString();
		}
		if (instanceClass == BigDecimal.class) {
			return new BigDecimal(value.toString());
		}
		if (instanceClass == BigInteger.class) {
			return new BigInteger(value.toString());
		}
		if (instanceClass == Timestamp.class && value instanceof java.util.Date) {
			return new Timestamp(((java.util.Date) value).getTime());
		}
		if (type instanceof EDataType) {
			return EcoreUtil.createFromString((EDataType) type, value.toString());
		}
		return value;
	}

	private static Number number(Object value) {
		return value instanceof Number ? (Number) value : new BigDecimal(value.toString().trim());
	}

	// ---- writing

	public void applyChanges(DataObject rootObject) throws MediatorException {
		EDataGraph dataGraph = SDOUtil.getEDataGraph((EObject) rootObject);
		if (dataGraph == null) {
			throw new MediatorException("The object is not in a data graph."); //$NON-NLS-1$
		}
		EChangeSummary changeSummary = dataGraph.getEChangeSummary();
		boolean logging = changeSummary.isLogging();
		List<EObject> created = new ArrayList<EObject>();
		List<EObject> deleted = new ArrayList<EObject>();
		List<EObject> modified = new ArrayList<EObject>();
		for (Object o : changeSummary.getChangedDataObjects()) {
			DataObject dataObject = (DataObject) o;
			boolean isCreated = changeSummary.isCreated(dataObject);
			boolean isDeleted = changeSummary.isDeleted(dataObject);
			if (isCreated && !isDeleted) {
				created.add((EObject) o);
			} else if (isDeleted && !isCreated) {
				deleted.add((EObject) o);
			} else if (!isCreated) {
				modified.add((EObject) o);
			}
		}
		List<Table> order = writeOrder();
		try {
			Connection connection = connection();
			// a row deleted and one of the same key created: the old one goes first
			Set<EObject> deletedFirst = new HashSet<EObject>();
			for (EObject object : deleted) {
				Table table = tableOf(object.eClass());
				if (table != null) {
					for (EObject newObject : created) {
						if (tableOf(newObject.eClass()) == table && key(table, object, changeSummary, true).equals(key(table, newObject, changeSummary, false))) {
							delete(connection, table, object, changeSummary);
							deletedFirst.add(object);
						}
					}
				}
			}
			for (Table table : order) {
				for (EObject object : created) {
					if (tableOf(object.eClass()) == table) {
						insert(connection, table, object);
					}
				}
			}
			for (EObject object : modified) {
				Table table = tableOf(object.eClass());
				if (table != null) {
					update(connection, table, object, changeSummary);
				}
			}
			for (int i = order.size() - 1; i >= 0; i--) {
				for (EObject object : deleted) {
					if (tableOf(object.eClass()) == order.get(i) && !deletedFirst.contains(object)) {
						delete(connection, order.get(i), object, changeSummary);
					}
				}
			}
		} catch (SQLException e) {
			throw new MediatorException(e.getMessage(), new QueryEngineException(e));
		}
		// the graph now is what the database holds
		changeSummary.beginLogging();
		if (!logging) {
			changeSummary.endLogging();
		}
	}

	/**
	 * The tables written, parents before their children.
	 */
	private List<Table> writeOrder() {
		List<Table> remaining = new ArrayList<Table>(tablesRead());
		List<Table> order = new ArrayList<Table>();
		while (!remaining.isEmpty()) {
			Table next = null;
			for (Table table : remaining) {
				boolean parentsPlaced = true;
				for (Object o : metadata.getRelationships()) {
					Relationship relationship = (Relationship) o;
					Table parent = table(relationship.getParentKey());
					if (table(relationship.getChildKey()) == table && parent != table && remaining.contains(parent)) {
						parentsPlaced = false;
					}
				}
				if (parentsPlaced) {
					next = table;
					break;
				}
			}
			if (next == null) {
				next = remaining.get(0); // a cycle: take the tables in the order given
			}
			remaining.remove(next);
			order.add(next);
		}
		return order;
	}

	/**
	 * The table the objects of the class are written to, or null.
	 */
	private Table tableOf(EClass eClass) {
		for (Object o : metadata.getTables()) {
			Table table = (Table) o;
			if (!table.isExternal() && eClass.getName().equals(table.getPropertyName()) && eClass.getEPackage() == rootClass.getEPackage()) {
				return table;
			}
		}
		return null;
	}

	/**
	 * The value of the column of the object: for a column of a foreign key, the key value of the
	 * parent the object refers to, if it refers to one; else the value of the column's property.
	 */
	private Object columnValue(Table table, Column column, EObject object, ChangeSummary changeSummary, boolean old) {
		if (!old) {
			Object[] parentValue = parentKeyValue(table, column, object);
			if (parentValue != null) {
				return parentValue[0];
			}
		}
		EStructuralFeature feature = feature(object.eClass(), column);
		if (feature == null) {
			return null;
		}
		if (old) {
			ChangeSummary.Setting setting = changeSummary.getOldValue((DataObject) object, SDOUtil.adaptProperty(feature));
			if (setting != null) {
				return setting.getValue();
			}
		}
		return object.eGet(feature);
	}

	/**
	 * The key value of the parent the object refers to, for a column of a foreign key, in an array
	 * of one (holding null for a nullable column whose property is unset and no parent); null if
	 * the column is of no foreign key or the value is the column's property's.
	 */
	private Object[] parentKeyValue(Table table, Column column, EObject object) {
		for (Object o : metadata.getRelationships()) {
			Relationship relationship = (Relationship) o;
			int index = relationship.getChildKey().getColumns().indexOf(column);
			if (index >= 0 && table(relationship.getChildKey()) == table) {
				EObject parent = parent(relationship, object);
				if (parent != null) {
					Column parentColumn = (Column) relationship.getParentKey().getColumns().get(index);
					EStructuralFeature parentFeature = feature(parent.eClass(), parentColumn);
					if (parentFeature != null) {
						return new Object[] { parent.eGet(parentFeature) };
					}
				}
				EStructuralFeature own = feature(object.eClass(), column);
				if (parent == null && column.isNullable() && own != null && !object.eIsSet(own)) {
					return new Object[] { null }; // it refers to no parent
				}
			}
		}
		return null;
	}

	/**
	 * The parent the object refers to through the relationship, or null.
	 */
	private EObject parent(Relationship relationship, EObject child) {
		EReference toParent = reference(child.eClass(), relationship.getOppositeName());
		if (toParent != null && !toParent.isMany()) {
			return (EObject) child.eGet(toParent);
		}
		try {
			EClass parentClass = eClass(table(relationship.getParentKey()));
			EReference toChildren = reference(parentClass, relationship.getName());
			EObject root = EcoreUtil.getRootContainer(child);
			if (toChildren != null && root.eClass() == rootClass) {
				for (Object candidate : (List) root.eGet(rootReference(parentClass))) {
					Object children = ((EObject) candidate).eGet(toChildren);
					if (children == child || children instanceof List && ((List) children).contains(child)) {
						return (EObject) candidate;
					}
				}
			}
		} catch (InvalidMetadataException e) {
			// checked when the mediator was made
		}
		return null;
	}

	private List<Object> key(Table table, EObject object, ChangeSummary changeSummary, boolean old) {
		List<Object> key = new ArrayList<Object>();
		for (Object o : table.getPrimaryKey().getColumns()) {
			key.add(normalize(toColumnValue(columnValue(table, (Column) o, object, changeSummary, old))));
		}
		return key;
	}

	private void insert(Connection connection, Table table, EObject object) throws SQLException {
		Set<String> defaulted = defaultedColumns(connection, table);
		List<Column> columns = new ArrayList<Column>();
		List<Object> values = new ArrayList<Object>();
		for (Object o : table.getColumns()) {
			Column column = (Column) o;
			EStructuralFeature feature = feature(object.eClass(), column);
			Object[] parentValue = parentKeyValue(table, column, object);
			if (parentValue == null && (feature == null || !object.eIsSet(feature) && defaulted.contains(column.getName().toUpperCase()))) {
				continue; // the database gives its default value
			}
			columns.add(column);
			values.add(parentValue != null ? parentValue[0] : object.eGet(feature));
		}
		StringBuilder sql = new StringBuilder("INSERT INTO ").append(qualifiedName(table)).append(" ("); //$NON-NLS-1$ //$NON-NLS-2$
		StringBuilder marks = new StringBuilder();
		for (int i = 0; i < columns.size(); i++) {
			sql.append(i == 0 ? "" : ", ").append(columns.get(i).getName()); //$NON-NLS-1$ //$NON-NLS-2$
			marks.append(i == 0 ? "?" : ", ?"); //$NON-NLS-1$ //$NON-NLS-2$
		}
		sql.append(") VALUES (").append(marks).append(')'); //$NON-NLS-1$
		PreparedStatement statement = connection.prepareStatement(sql.toString());
		try {
			for (int i = 0; i < columns.size(); i++) {
				bind(statement, i + 1, values.get(i), columns.get(i).getType());
			}
			statement.executeUpdate();
		} finally {
			statement.close();
		}
	}

	private void update(Connection connection, Table table, EObject object, ChangeSummary changeSummary) throws SQLException, MediatorException {
		Set<EStructuralFeature> changed = new HashSet<EStructuralFeature>();
		for (Object o : changeSummary.getOldValues((DataObject) object)) {
			changed.add(SDOUtil.getFeature(((ChangeSummary.Setting) o).getProperty()));
		}
		Column collision = table.getCollisionColumn();
		List<Column> columns = new ArrayList<Column>();
		for (Object o : table.getColumns()) {
			Column column = (Column) o;
			if (column == collision) {
				continue;
			}
			if (changed.contains(feature(object.eClass(), column))) {
				columns.add(column);
				continue;
			}
			for (Object r : metadata.getRelationships()) {
				Relationship relationship = (Relationship) r;
				EStructuralFeature toParent = reference(object.eClass(), relationship.getOppositeName());
				if (table(relationship.getChildKey()) == table && relationship.getChildKey().getColumns().contains(column) && toParent != null
					&& changed.contains(toParent) && parent(relationship, object) != null) {
					columns.add(column);
					break;
				}
			}
		}
		if (columns.isEmpty()) {
			return;
		}
		StringBuilder sql = new StringBuilder("UPDATE ").append(qualifiedName(table)).append(" SET "); //$NON-NLS-1$ //$NON-NLS-2$
		List<Object> values = new ArrayList<Object>();
		List<Integer> types = new ArrayList<Integer>();
		for (int i = 0; i < columns.size(); i++) {
			sql.append(i == 0 ? "" : ", ").append(columns.get(i).getName()).append(" = ?"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			values.add(columnValue(table, columns.get(i), object, changeSummary, false));
			types.add(Integer.valueOf(columns.get(i).getType()));
		}
		Object oldCollision = null;
		if (collision != null) {
			oldCollision = columnValue(table, collision, object, changeSummary, true);
			sql.append(", ").append(collision.getName()).append(" = ?"); //$NON-NLS-1$ //$NON-NLS-2$
			values.add(Integer.valueOf(oldCollision == null ? 1 : number(oldCollision).intValue() + 1));
			types.add(Integer.valueOf(collision.getType()));
		}
		sql.append(" WHERE "); //$NON-NLS-1$
		appendKeyCondition(sql, table, object, changeSummary, values, types);
		if (collision != null) {
			sql.append(" AND ").append(collision.getName()).append(oldCollision == null ? " IS NULL" : " = ?"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			if (oldCollision != null) {
				values.add(oldCollision);
				types.add(Integer.valueOf(collision.getType()));
			}
		}
		if (execute(connection, sql.toString(), values, types) == 0 && collision != null) {
			throw new OCCException("The row of " + table.getName() + " with key " + key(table, object, changeSummary, true) + " was changed or deleted since it was read."); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		}
		if (collision != null) {
			EStructuralFeature feature = feature(object.eClass(), collision);
			if (feature != null) {
				object.eSet(feature, toFeatureValue(values.get(columns.size()), feature));
			}
		}
	}

	private void delete(Connection connection, Table table, EObject object, ChangeSummary changeSummary) throws SQLException, MediatorException {
		StringBuilder sql = new StringBuilder("DELETE FROM ").append(qualifiedName(table)).append(" WHERE "); //$NON-NLS-1$ //$NON-NLS-2$
		List<Object> values = new ArrayList<Object>();
		List<Integer> types = new ArrayList<Integer>();
		appendKeyCondition(sql, table, object, changeSummary, values, types);
		int keyValues = values.size();
		Column collision = table.getCollisionColumn();
		// a row deleted through a stub whose collision property was never set is not checked
		EStructuralFeature collisionFeature = collision == null ? null : feature(object.eClass(), collision);
		ChangeSummary.Setting oldSetting = collisionFeature == null ? null : changeSummary.getOldValue((DataObject) object, SDOUtil.adaptProperty(collisionFeature));
		boolean collisionSet = oldSetting != null ? oldSetting.isSet() : collisionFeature != null && object.eIsSet(collisionFeature);
		Object oldCollision = !collisionSet ? null : columnValue(table, collision, object, changeSummary, true);
		if (oldCollision != null) {
			sql.append(" AND ").append(collision.getName()).append(" = ?"); //$NON-NLS-1$ //$NON-NLS-2$
			values.add(oldCollision);
			types.add(Integer.valueOf(collision.getType()));
		}
		if (execute(connection, sql.toString(), values, types) == 0 && oldCollision != null) {
			// a row that is gone already is fine; one changed since it was read is not
			StringBuilder exists = new StringBuilder("SELECT 1 FROM ").append(qualifiedName(table)).append(" WHERE "); //$NON-NLS-1$ //$NON-NLS-2$
			appendKeyCondition(exists, table, object, changeSummary, new ArrayList<Object>(), new ArrayList<Integer>());
			PreparedStatement statement = connection.prepareStatement(exists.toString());
			try {
				for (int i = 0; i < keyValues; i++) {
					bind(statement, i + 1, values.get(i), types.get(i).intValue());
				}
				ResultSet resultSet = statement.executeQuery();
				try {
					if (resultSet.next()) {
						throw new OCCException("The row of " + table.getName() + " with key " + key(table, object, changeSummary, true) + " was changed since it was read."); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
					}
				} finally {
					resultSet.close();
				}
			} finally {
				statement.close();
			}
		}
	}

	/**
	 * Appends the condition on the key the row had when it was read.
	 */
	private void appendKeyCondition(StringBuilder sql, Table table, EObject object, ChangeSummary changeSummary, List<Object> values, List<Integer> types) {
		List keyColumns = table.getPrimaryKey().getColumns();
		for (int i = 0; i < keyColumns.size(); i++) {
			Column column = (Column) keyColumns.get(i);
			sql.append(i == 0 ? "" : " AND ").append(column.getName()).append(" = ?"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			values.add(columnValue(table, column, object, changeSummary, true));
			types.add(Integer.valueOf(column.getType()));
		}
	}

	private static int execute(Connection connection, String sql, List<Object> values, List<Integer> types) throws SQLException {
		PreparedStatement statement = connection.prepareStatement(sql);
		try {
			for (int i = 0; i < values.size(); i++) {
				bind(statement, i + 1, values.get(i), types.get(i).intValue());
			}
			return statement.executeUpdate();
		} finally {
			statement.close();
		}
	}

	/**
	 * Converts the value of a property to what JDBC takes.
	 */
	private static Object toColumnValue(Object value) {
		if (value instanceof Enumerator) {
			return Integer.valueOf(((Enumerator) value).getValue());
		}
		if (value instanceof Character) {
			return value.toString();
		}
		if (value instanceof java.util.Date && !(value instanceof Timestamp)) {
			return new Timestamp(((java.util.Date) value).getTime());
		}
		return value;
	}

	private static void bind(PreparedStatement statement, int index, Object value, int type) throws SQLException {
		value = toColumnValue(value);
		if (value == null) {
			// the type of the parameter, which the database checks against
			statement.setNull(index, statement.getParameterMetaData().getParameterType(index));
		} else if (value instanceof String) {
			statement.setString(index, (String) value);
		} else if (value instanceof Boolean && type != Types.BOOLEAN) {
			statement.setInt(index, ((Boolean) value).booleanValue() ? 1 : 0);
		} else if (value instanceof byte[]) {
			statement.setBytes(index, (byte[]) value);
		} else if (value instanceof Timestamp) {
			statement.setTimestamp(index, (Timestamp) value);
		} else {
			statement.setObject(index, value);
		}
	}

	private Set<String> defaultedColumns(Connection connection, Table table) throws SQLException {
		String name = qualifiedName(table);
		Set<String> columns = defaultedColumns.get(name);
		if (columns == null) {
			columns = new HashSet<String>();
			DatabaseMetaData databaseMetaData = connection.getMetaData();
			ResultSet resultSet = databaseMetaData.getColumns(null, table.getSchemaName(), table.getName(), null);
			try {
				while (resultSet.next()) {
					if (resultSet.getString("COLUMN_DEF") != null || "YES".equals(resultSet.getString("IS_AUTOINCREMENT"))) { //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
						columns.add(resultSet.getString("COLUMN_NAME").toUpperCase()); //$NON-NLS-1$
					}
				}
			} finally {
				resultSet.close();
			}
			defaultedColumns.put(name, columns);
		}
		return columns;
	}

	private Connection connection() throws MediatorException {
		if (connectionWrapper == null || connectionWrapper.getConnection() == null) {
			throw new MediatorException("The mediator has no connection."); //$NON-NLS-1$
		}
		return connectionWrapper.getConnection();
	}
}
