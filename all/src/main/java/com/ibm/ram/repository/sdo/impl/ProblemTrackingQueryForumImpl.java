package com.ibm.ram.repository.sdo.impl;

import com.ibm.ram.repository.sdo.Forum;
import com.ibm.ram.repository.sdo.ProblemTrackingQuery;
import com.ibm.ram.repository.sdo.ProblemTrackingQueryForum;
import com.ibm.ram.repository.sdo.SDOPackage;

import org.eclipse.emf.common.notify.Notification;
import org.eclipse.emf.common.notify.NotificationChain;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.InternalEObject;
import org.eclipse.emf.ecore.impl.ENotificationImpl;
import org.eclipse.emf.ecore.sdo.impl.EDataObjectImpl;

/**
 * <!-- begin-user-doc -->
 * An implementation of the model object '<em><b>Problem Tracking Query Forum</b></em>'.
 * <!-- end-user-doc -->
 * <p>
 * The following features are implemented:
 * <ul>
 *   <li>{@link com.ibm.ram.repository.sdo.impl.ProblemTrackingQueryForumImpl#getQueryId <em>Query Id</em>}</li>
 *   <li>{@link com.ibm.ram.repository.sdo.impl.ProblemTrackingQueryForumImpl#getForumId <em>Forum Id</em>}</li>
 *   <li>{@link com.ibm.ram.repository.sdo.impl.ProblemTrackingQueryForumImpl#getOrder <em>Order</em>}</li>
 *   <li>{@link com.ibm.ram.repository.sdo.impl.ProblemTrackingQueryForumImpl#getForum <em>Forum</em>}</li>
 *   <li>{@link com.ibm.ram.repository.sdo.impl.ProblemTrackingQueryForumImpl#getQuery <em>Query</em>}</li>
 * </ul>
 * </p>
 *
 * @generated
 */
public class ProblemTrackingQueryForumImpl extends EDataObjectImpl implements ProblemTrackingQueryForum {
	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * The default value of the '{@link #getQueryId() <em>Query Id</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @see #getQueryId()
	 * @generated
	 * @ordered
	 */
	protected static final int QUERY_ID_EDEFAULT = 0;

	/**
	 * The cached value of the '{@link #getQueryId() <em>Query Id</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @see #getQueryId()
	 * @generated
	 * @ordered
	 */
	protected int queryId = QUERY_ID_EDEFAULT;

	/**
	 * The default value of the '{@link #getForumId() <em>Forum Id</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @see #getForumId()
	 * @generated
	 * @ordered
	 */
	protected static final int FORUM_ID_EDEFAULT = 0;

	/**
	 * The cached value of the '{@link #getForumId() <em>Forum Id</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @see #getForumId()
	 * @generated
	 * @ordered
	 */
	protected int forumId = FORUM_ID_EDEFAULT;

	/**
	 * The default value of the '{@link #getOrder() <em>Order</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @see #getOrder()
	 * @generated
	 * @ordered
	 */
	protected static final int ORDER_EDEFAULT = 0;

	/**
	 * The cached value of the '{@link #getOrder() <em>Order</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @see #getOrder()
	 * @generated
	 * @ordered
	 */
	protected int order = ORDER_EDEFAULT;

	/**
	 * The cached value of the '{@link #getForum() <em>Forum</em>}' reference.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @see #getForum()
	 * @generated
	 * @ordered
	 */
	protected Forum forum;

	/**
	 * The cached value of the '{@link #getQuery() <em>Query</em>}' reference.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @see #getQuery()
	 * @generated
	 * @ordered
	 */
	protected ProblemTrackingQuery query;

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	protected ProblemTrackingQueryForumImpl() {
		super();
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	protected EClass eStaticClass() {
		return SDOPackage.Literals.PROBLEM_TRACKING_QUERY_FORUM;
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public int getQueryId() {
		return queryId;
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public void setQueryId(int newQueryId) {
		int oldQueryId = queryId;
		queryId = newQueryId;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, SDOPackage.PROBLEM_TRACKING_QUERY_FORUM__QUERY_ID, oldQueryId, queryId));
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public int getForumId() {
		return forumId;
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public void setForumId(int newForumId) {
		int oldForumId = forumId;
		forumId = newForumId;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, SDOPackage.PROBLEM_TRACKING_QUERY_FORUM__FORUM_ID, oldForumId, forumId));
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public int getOrder() {
		return order;
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public void setOrder(int newOrder) {
		int oldOrder = order;
		order = newOrder;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, SDOPackage.PROBLEM_TRACKING_QUERY_FORUM__ORDER, oldOrder, order));
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public Forum getForum() {
		if (forum != null && forum.eIsProxy()) {
			InternalEObject oldForum = (InternalEObject)forum;
			forum = (Forum)eResolveProxy(oldForum);
			if (forum != oldForum) {
				if (eNotificationRequired())
					eNotify(new ENotificationImpl(this, Notification.RESOLVE, SDOPackage.PROBLEM_TRACKING_QUERY_FORUM__FORUM, oldForum, forum));
			}
		}
		return forum;
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public Forum basicGetForum() {
		return forum;
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public NotificationChain basicSetForum(Forum newForum, NotificationChain msgs) {
		Forum oldForum = forum;
		forum = newForum;
		if (eNotificationRequired()) {
			ENotificationImpl notification = new ENotificationImpl(this, Notification.SET, SDOPackage.PROBLEM_TRACKING_QUERY_FORUM__FORUM, oldForum, newForum);
			if (msgs == null) msgs = notification; else msgs.add(notification);
		}
		return msgs;
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public void setForum(Forum newForum) {
		if (newForum != forum) {
			NotificationChain msgs = null;
			if (forum != null)
				msgs = ((InternalEObject)forum).eInverseRemove(this, SDOPackage.FORUM__PROBLEM_TRACKING_QUERIES, Forum.class, msgs);
			if (newForum != null)
				msgs = ((InternalEObject)newForum).eInverseAdd(this, SDOPackage.FORUM__PROBLEM_TRACKING_QUERIES, Forum.class, msgs);
			msgs = basicSetForum(newForum, msgs);
			if (msgs != null) msgs.dispatch();
		}
		else if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, SDOPackage.PROBLEM_TRACKING_QUERY_FORUM__FORUM, newForum, newForum));
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public ProblemTrackingQuery getQuery() {
		if (query != null && query.eIsProxy()) {
			InternalEObject oldQuery = (InternalEObject)query;
			query = (ProblemTrackingQuery)eResolveProxy(oldQuery);
			if (query != oldQuery) {
				if (eNotificationRequired())
					eNotify(new ENotificationImpl(this, Notification.RESOLVE, SDOPackage.PROBLEM_TRACKING_QUERY_FORUM__QUERY, oldQuery, query));
			}
		}
		return query;
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public ProblemTrackingQuery basicGetQuery() {
		return query;
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public NotificationChain basicSetQuery(ProblemTrackingQuery newQuery, NotificationChain msgs) {
		ProblemTrackingQuery oldQuery = query;
		query = newQuery;
		if (eNotificationRequired()) {
			ENotificationImpl notification = new ENotificationImpl(this, Notification.SET, SDOPackage.PROBLEM_TRACKING_QUERY_FORUM__QUERY, oldQuery, newQuery);
			if (msgs == null) msgs = notification; else msgs.add(notification);
		}
		return msgs;
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public void setQuery(ProblemTrackingQuery newQuery) {
		if (newQuery != query) {
			NotificationChain msgs = null;
			if (query != null)
				msgs = ((InternalEObject)query).eInverseRemove(this, SDOPackage.PROBLEM_TRACKING_QUERY__FORUM_QUERIES, ProblemTrackingQuery.class, msgs);
			if (newQuery != null)
				msgs = ((InternalEObject)newQuery).eInverseAdd(this, SDOPackage.PROBLEM_TRACKING_QUERY__FORUM_QUERIES, ProblemTrackingQuery.class, msgs);
			msgs = basicSetQuery(newQuery, msgs);
			if (msgs != null) msgs.dispatch();
		}
		else if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, SDOPackage.PROBLEM_TRACKING_QUERY_FORUM__QUERY, newQuery, newQuery));
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public NotificationChain eInverseAdd(InternalEObject otherEnd, int featureID, NotificationChain msgs) {
		switch (featureID) {
			case SDOPackage.PROBLEM_TRACKING_QUERY_FORUM__FORUM:
				if (forum != null)
					msgs = ((InternalEObject)forum).eInverseRemove(this, SDOPackage.FORUM__PROBLEM_TRACKING_QUERIES, Forum.class, msgs);
				return basicSetForum((Forum)otherEnd, msgs);
			case SDOPackage.PROBLEM_TRACKING_QUERY_FORUM__QUERY:
				if (query != null)
					msgs = ((InternalEObject)query).eInverseRemove(this, SDOPackage.PROBLEM_TRACKING_QUERY__FORUM_QUERIES, ProblemTrackingQuery.class, msgs);
				return basicSetQuery((ProblemTrackingQuery)otherEnd, msgs);
		}
		return super.eInverseAdd(otherEnd, featureID, msgs);
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public NotificationChain eInverseRemove(InternalEObject otherEnd, int featureID, NotificationChain msgs) {
		switch (featureID) {
			case SDOPackage.PROBLEM_TRACKING_QUERY_FORUM__FORUM:
				return basicSetForum(null, msgs);
			case SDOPackage.PROBLEM_TRACKING_QUERY_FORUM__QUERY:
				return basicSetQuery(null, msgs);
		}
		return super.eInverseRemove(otherEnd, featureID, msgs);
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public Object eGet(int featureID, boolean resolve, boolean coreType) {
		switch (featureID) {
			case SDOPackage.PROBLEM_TRACKING_QUERY_FORUM__QUERY_ID:
				return Integer.valueOf(getQueryId());
			case SDOPackage.PROBLEM_TRACKING_QUERY_FORUM__FORUM_ID:
				return Integer.valueOf(getForumId());
			case SDOPackage.PROBLEM_TRACKING_QUERY_FORUM__ORDER:
				return Integer.valueOf(getOrder());
			case SDOPackage.PROBLEM_TRACKING_QUERY_FORUM__FORUM:
				if (resolve) return getForum();
				return basicGetForum();
			case SDOPackage.PROBLEM_TRACKING_QUERY_FORUM__QUERY:
				if (resolve) return getQuery();
				return basicGetQuery();
		}
		return super.eGet(featureID, resolve, coreType);
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public void eSet(int featureID, Object newValue) {
		switch (featureID) {
			case SDOPackage.PROBLEM_TRACKING_QUERY_FORUM__QUERY_ID:
				setQueryId(((Integer)newValue).intValue());
				return;
			case SDOPackage.PROBLEM_TRACKING_QUERY_FORUM__FORUM_ID:
				setForumId(((Integer)newValue).intValue());
				return;
			case SDOPackage.PROBLEM_TRACKING_QUERY_FORUM__ORDER:
				setOrder(((Integer)newValue).intValue());
				return;
			case SDOPackage.PROBLEM_TRACKING_QUERY_FORUM__FORUM:
				setForum((Forum)newValue);
				return;
			case SDOPackage.PROBLEM_TRACKING_QUERY_FORUM__QUERY:
				setQuery((ProblemTrackingQuery)newValue);
				return;
		}
		super.eSet(featureID, newValue);
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public void eUnset(int featureID) {
		switch (featureID) {
			case SDOPackage.PROBLEM_TRACKING_QUERY_FORUM__QUERY_ID:
				setQueryId(QUERY_ID_EDEFAULT);
				return;
			case SDOPackage.PROBLEM_TRACKING_QUERY_FORUM__FORUM_ID:
				setForumId(FORUM_ID_EDEFAULT);
				return;
			case SDOPackage.PROBLEM_TRACKING_QUERY_FORUM__ORDER:
				setOrder(ORDER_EDEFAULT);
				return;
			case SDOPackage.PROBLEM_TRACKING_QUERY_FORUM__FORUM:
				setForum((Forum)null);
				return;
			case SDOPackage.PROBLEM_TRACKING_QUERY_FORUM__QUERY:
				setQuery((ProblemTrackingQuery)null);
				return;
		}
		super.eUnset(featureID);
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public boolean eIsSet(int featureID) {
		switch (featureID) {
			case SDOPackage.PROBLEM_TRACKING_QUERY_FORUM__QUERY_ID:
				return queryId != QUERY_ID_EDEFAULT;
			case SDOPackage.PROBLEM_TRACKING_QUERY_FORUM__FORUM_ID:
				return forumId != FORUM_ID_EDEFAULT;
			case SDOPackage.PROBLEM_TRACKING_QUERY_FORUM__ORDER:
				return order != ORDER_EDEFAULT;
			case SDOPackage.PROBLEM_TRACKING_QUERY_FORUM__FORUM:
				return forum != null;
			case SDOPackage.PROBLEM_TRACKING_QUERY_FORUM__QUERY:
				return query != null;
		}
		return super.eIsSet(featureID);
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public String toString() {
		if (eIsProxy()) return super.toString();

		StringBuffer result = new StringBuffer(super.toString());
		result.append(" (queryId: "); //$NON-NLS-1$
		result.append(queryId);
		result.append(", forumId: "); //$NON-NLS-1$
		result.append(forumId);
		result.append(", order: "); //$NON-NLS-1$
		result.append(order);
		result.append(')');
		return result.toString();
	}

} //ProblemTrackingQueryForumImpl
