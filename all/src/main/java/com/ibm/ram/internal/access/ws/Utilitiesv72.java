/*
 * Translates values that cross the v7.2 web service boundary, in both directions. Values coming
 * back from the service need no conversion: each service bean is returned as the client type, and
 * each array is re-typed into a new client-typed array that holds the same elements. Values going
 * out are built with copyBean and copyBeans, which copy every property that the service type both
 * reads and writes into a new service bean, unless the object already is one. Service faults
 * become the matching client exception, which carries the fault string and keeps the fault as its
 * cause. Every method is static and no state is kept.
 */
package com.ibm.ram.internal.access.ws;

import com.ibm.ram.common.data.AssetFeedback;
import com.ibm.ram.common.data.AssetIdentification;
import com.ibm.ram.common.data.CommunityAssetType;
import com.ibm.ram.common.data.CommunityInformation;
import com.ibm.ram.common.data.Forum;
import com.ibm.ram.common.data.Post;
import com.ibm.ram.common.data.RelationshipType;
import com.ibm.ram.common.data.State;
import com.ibm.ram.common.data.Subscription;
import com.ibm.ram.common.data.Topic;
import com.ibm.ram.common.data.UserInformation;
import com.ibm.ram.common.data.exception.AssetLockedException;
import com.ibm.ram.common.data.exception.AssetNotFoundException;
import com.ibm.ram.common.data.exception.AssetTypeNotFoundException;
import com.ibm.ram.common.data.exception.EntitlementException;
import com.ibm.ram.common.data.exception.InvalidQueryException;
import com.ibm.ram.common.data.exception.InvalidRatingException;
import com.ibm.ram.common.data.exception.InvalidTextLengthException;
import com.ibm.ram.common.data.exception.ParseException;
import com.ibm.ram.common.data.exception.RAMException;
import com.ibm.ram.common.data.exception.ResourceGroupNotFoundException;
import com.ibm.ram.internal.common.data.ActivitySO;
import com.ibm.ram.internal.common.data.AssetAttributeSO;
import com.ibm.ram.internal.common.data.AssetEventSO;
import com.ibm.ram.internal.common.data.AssetPermissionSO;
import com.ibm.ram.internal.common.data.AssetSO;
import com.ibm.ram.internal.common.data.AssetTypeCommunityRelationshipSO;
import com.ibm.ram.internal.common.data.AssetTypeSO;
import com.ibm.ram.internal.common.data.CategorySchemaSO;
import com.ibm.ram.internal.common.data.CommunitySO;
import com.ibm.ram.internal.common.data.FacetSelectionSO;
import com.ibm.ram.internal.common.data.GroupPermissionSO;
import com.ibm.ram.internal.common.data.LibraryInformationSO;
import com.ibm.ram.internal.common.data.LibrarySO;
import com.ibm.ram.internal.common.data.MyInformationSO;
import com.ibm.ram.internal.common.data.RoleSO;
import com.ibm.ram.internal.common.data.SearchResultSO;
import com.ibm.ram.internal.common.data.TaskSO;
import com.ibm.ram.internal.common.data.UserGroupSO;
import com.ibm.ram.internal.common.data.UserSearchResultSO;

import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.lang.reflect.Array;
import java.util.Arrays;

/**
 * Converts between the beans of the v7.2 web service and the client's types. A web service bean
 * extends the type it stands for, so it is handed on as it is; the client's objects are copied
 * property by property into new web service beans; the service's faults become the client's
 * exceptions.
 */
public class Utilitiesv72 {

	/**
	 * Returns source viewed as type, and builds a new instance of type only when source is not
	 * already one. The new instance is filled by JavaBean introspection of type. The copy is
	 * shallow: each property value is handed over as it is, and nested beans or arrays are not
	 * converted. type needs an accessible no-argument constructor for newInstance to succeed.
	 */
	private static <T> T copyBean(Object source, Class<T> type) {
		// A null source yields null, and an object that already is a service bean is passed on
		// without copying, so the caller may get back the very object it passed in. Example: a v72
		// AssetIdentification handed to copy(AssetIdentification) comes back unchanged.
		if (source == null || type.isInstance(source)) {
			return type.cast(source);
		}
		try {
			T target = type.newInstance();
			// Using Object as the stop class leaves Object's own class property out. Only
			// properties that type both reads and writes are copied, so read-only or write-only
			// ones keep whatever value the constructor gave them.
			for (PropertyDescriptor property : Introspector.getBeanInfo(type, Object.class).getPropertyDescriptors()) {
				if (property.getReadMethod() != null && property.getWriteMethod() != null) {
					// The getter found on type is invoked on source, not on target. Each copied
					// property's getter must therefore be declared in a class that source is an
					// instance of, such as the client type that the service bean extends.
					property.getWriteMethod().invoke(target, property.getReadMethod().invoke(source));
				}
			}
			return target;
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Converts element by element through copyBean, so each element follows copyBean's rules on
	 * its own: null elements stay null, elements that already are of type are reused, and the rest
	 * are copied. A null array yields null, and an empty array yields an empty array of type.
	 */
	private static <T> T[] copyBeans(Object[] source, Class<T> type) {
		if (source == null) {
			return null;
		}
		// Array.newInstance creates a real type[] at runtime, so the unchecked cast to T[] matches
		// the object's actual class and the result can be passed where the service expects its own
		// array type.
		T[] target = (T[]) Array.newInstance(type, source.length);
		for (int i = 0; i < source.length; i++) {
			target[i] = copyBean(source[i], type);
		}
		return target;
	}

	/**
	 * Returns the service bean itself. This return compiles only because the v72 class is a
	 * subtype of the client type, so no copy is made and the caller shares the object that the
	 * service layer produced.
	 */
	public static ActivitySO copy(com.ibm.ram.repository.web.ws.core.v72.ActivitySO o) {
		return o;
	}

	/**
	 * Arrays.copyOf with a target class builds a new array whose runtime component type is the
	 * client type, holding the same element references. A plain upcast would keep a v72-typed
	 * array, which throws ArrayStoreException when a client object that is not a v72 bean is
	 * stored into it. Null stays null, and an empty array gives an empty client array. Every array
	 * overload down to UserSearchResultSO works this way.
	 */
	public static ActivitySO[] copy(com.ibm.ram.repository.web.ws.core.v72.ActivitySO[] o) {
		return o == null ? null : Arrays.copyOf(o, o.length, ActivitySO[].class);
	}

	public static AssetAttributeSO copy(com.ibm.ram.repository.web.ws.core.v72.AssetAttributeSO o) {
		return o;
	}

	public static AssetAttributeSO[] copy(com.ibm.ram.repository.web.ws.core.v72.AssetAttributeSO[] o) {
		return o == null ? null : Arrays.copyOf(o, o.length, AssetAttributeSO[].class);
	}

	public static AssetEventSO copy(com.ibm.ram.repository.web.ws.core.v72.AssetEventSO o) {
		return o;
	}

	public static AssetEventSO[] copy(com.ibm.ram.repository.web.ws.core.v72.AssetEventSO[] o) {
		return o == null ? null : Arrays.copyOf(o, o.length, AssetEventSO[].class);
	}

	public static AssetFeedback copy(com.ibm.ram.repository.web.ws.core.v72.AssetFeedback o) {
		return o;
	}

	public static AssetFeedback[] copy(com.ibm.ram.repository.web.ws.core.v72.AssetFeedback[] o) {
		return o == null ? null : Arrays.copyOf(o, o.length, AssetFeedback[].class);
	}

	public static AssetIdentification copy(com.ibm.ram.repository.web.ws.core.v72.AssetIdentification o) {
		return o;
	}

	public static AssetIdentification[] copy(com.ibm.ram.repository.web.ws.core.v72.AssetIdentification[] o) {
		return o == null ? null : Arrays.copyOf(o, o.length, AssetIdentification[].class);
	}

	public static AssetPermissionSO copy(com.ibm.ram.repository.web.ws.core.v72.AssetPermissionSO o) {
		return o;
	}

	public static AssetPermissionSO[] copy(com.ibm.ram.repository.web.ws.core.v72.AssetPermissionSO[] o) {
		return o == null ? null : Arrays.copyOf(o, o.length, AssetPermissionSO[].class);
	}

	public static AssetSO copy(com.ibm.ram.repository.web.ws.core.v72.AssetSO o) {
		return o;
	}

	public static AssetSO[] copy(com.ibm.ram.repository.web.ws.core.v72.AssetSO[] o) {
		return o == null ? null : Arrays.copyOf(o, o.length, AssetSO[].class);
	}

	public static AssetTypeCommunityRelationshipSO copy(com.ibm.ram.repository.web.ws.core.v72.AssetTypeCommunityRelationshipSO o) {
		return o;
	}

	public static AssetTypeCommunityRelationshipSO[] copy(com.ibm.ram.repository.web.ws.core.v72.AssetTypeCommunityRelationshipSO[] o) {
		return o == null ? null : Arrays.copyOf(o, o.length, AssetTypeCommunityRelationshipSO[].class);
	}

	public static AssetTypeSO copy(com.ibm.ram.repository.web.ws.core.v72.AssetTypeSO o) {
		return o;
	}

	public static AssetTypeSO[] copy(com.ibm.ram.repository.web.ws.core.v72.AssetTypeSO[] o) {
		return o == null ? null : Arrays.copyOf(o, o.length, AssetTypeSO[].class);
	}

	public static CategorySchemaSO copy(com.ibm.ram.repository.web.ws.core.v72.CategorySchemaSO o) {
		return o;
	}

	public static CategorySchemaSO[] copy(com.ibm.ram.repository.web.ws.core.v72.CategorySchemaSO[] o) {
		return o == null ? null : Arrays.copyOf(o, o.length, CategorySchemaSO[].class);
	}

	public static CommunityAssetType copy(com.ibm.ram.repository.web.ws.core.v72.CommunityAssetType o) {
		return o;
	}

	public static CommunityAssetType[] copy(com.ibm.ram.repository.web.ws.core.v72.CommunityAssetType[] o) {
		return o == null ? null : Arrays.copyOf(o, o.length, CommunityAssetType[].class);
	}

	public static CommunityInformation copy(com.ibm.ram.repository.web.ws.core.v72.CommunityInformation o) {
		return o;
	}

	public static CommunityInformation[] copy(com.ibm.ram.repository.web.ws.core.v72.CommunityInformation[] o) {
		return o == null ? null : Arrays.copyOf(o, o.length, CommunityInformation[].class);
	}

	public static CommunitySO copy(com.ibm.ram.repository.web.ws.core.v72.CommunitySO o) {
		return o;
	}

	public static CommunitySO[] copy(com.ibm.ram.repository.web.ws.core.v72.CommunitySO[] o) {
		return o == null ? null : Arrays.copyOf(o, o.length, CommunitySO[].class);
	}

	public static FacetSelectionSO copy(com.ibm.ram.repository.web.ws.core.v72.FacetSelectionSO o) {
		return o;
	}

	public static FacetSelectionSO[] copy(com.ibm.ram.repository.web.ws.core.v72.FacetSelectionSO[] o) {
		return o == null ? null : Arrays.copyOf(o, o.length, FacetSelectionSO[].class);
	}

	public static Forum copy(com.ibm.ram.repository.web.ws.core.v72.Forum o) {
		return o;
	}

	public static Forum[] copy(com.ibm.ram.repository.web.ws.core.v72.Forum[] o) {
		return o == null ? null : Arrays.copyOf(o, o.length, Forum[].class);
	}

	public static GroupPermissionSO copy(com.ibm.ram.repository.web.ws.core.v72.GroupPermissionSO o) {
		return o;
	}

	public static GroupPermissionSO[] copy(com.ibm.ram.repository.web.ws.core.v72.GroupPermissionSO[] o) {
		return o == null ? null : Arrays.copyOf(o, o.length, GroupPermissionSO[].class);
	}

	public static LibraryInformationSO copy(com.ibm.ram.repository.web.ws.core.v72.LibraryInformationSO o) {
		return o;
	}

	public static LibraryInformationSO[] copy(com.ibm.ram.repository.web.ws.core.v72.LibraryInformationSO[] o) {
		return o == null ? null : Arrays.copyOf(o, o.length, LibraryInformationSO[].class);
	}

	public static LibrarySO copy(com.ibm.ram.repository.web.ws.core.v72.LibrarySO o) {
		return o;
	}

	public static LibrarySO[] copy(com.ibm.ram.repository.web.ws.core.v72.LibrarySO[] o) {
		return o == null ? null : Arrays.copyOf(o, o.length, LibrarySO[].class);
	}

	public static MyInformationSO copy(com.ibm.ram.repository.web.ws.core.v72.MyInformationSO o) {
		return o;
	}

	public static MyInformationSO[] copy(com.ibm.ram.repository.web.ws.core.v72.MyInformationSO[] o) {
		return o == null ? null : Arrays.copyOf(o, o.length, MyInformationSO[].class);
	}

	public static Post copy(com.ibm.ram.repository.web.ws.core.v72.Post o) {
		return o;
	}

	public static Post[] copy(com.ibm.ram.repository.web.ws.core.v72.Post[] o) {
		return o == null ? null : Arrays.copyOf(o, o.length, Post[].class);
	}

	public static RelationshipType copy(com.ibm.ram.repository.web.ws.core.v72.RelationshipType o) {
		return o;
	}

	public static RelationshipType[] copy(com.ibm.ram.repository.web.ws.core.v72.RelationshipType[] o) {
		return o == null ? null : Arrays.copyOf(o, o.length, RelationshipType[].class);
	}

	public static RoleSO copy(com.ibm.ram.repository.web.ws.core.v72.RoleSO o) {
		return o;
	}

	public static RoleSO[] copy(com.ibm.ram.repository.web.ws.core.v72.RoleSO[] o) {
		return o == null ? null : Arrays.copyOf(o, o.length, RoleSO[].class);
	}

	public static SearchResultSO copy(com.ibm.ram.repository.web.ws.core.v72.SearchResultSO o) {
		return o;
	}

	public static SearchResultSO[] copy(com.ibm.ram.repository.web.ws.core.v72.SearchResultSO[] o) {
		return o == null ? null : Arrays.copyOf(o, o.length, SearchResultSO[].class);
	}

	public static State copy(com.ibm.ram.repository.web.ws.core.v72.State o) {
		return o;
	}

	public static State[] copy(com.ibm.ram.repository.web.ws.core.v72.State[] o) {
		return o == null ? null : Arrays.copyOf(o, o.length, State[].class);
	}

	public static Subscription copy(com.ibm.ram.repository.web.ws.core.v72.Subscription o) {
		return o;
	}

	public static Subscription[] copy(com.ibm.ram.repository.web.ws.core.v72.Subscription[] o) {
		return o == null ? null : Arrays.copyOf(o, o.length, Subscription[].class);
	}

	public static TaskSO copy(com.ibm.ram.repository.web.ws.core.v72.TaskSO o) {
		return o;
	}

	public static TaskSO[] copy(com.ibm.ram.repository.web.ws.core.v72.TaskSO[] o) {
		return o == null ? null : Arrays.copyOf(o, o.length, TaskSO[].class);
	}

	public static Topic copy(com.ibm.ram.repository.web.ws.core.v72.Topic o) {
		return o;
	}

	public static Topic[] copy(com.ibm.ram.repository.web.ws.core.v72.Topic[] o) {
		return o == null ? null : Arrays.copyOf(o, o.length, Topic[].class);
	}

	public static UserGroupSO copy(com.ibm.ram.repository.web.ws.core.v72.UserGroupSO o) {
		return o;
	}

	public static UserGroupSO[] copy(com.ibm.ram.repository.web.ws.core.v72.UserGroupSO[] o) {
		return o == null ? null : Arrays.copyOf(o, o.length, UserGroupSO[].class);
	}

	public static UserInformation copy(com.ibm.ram.repository.web.ws.core.v72.UserInformation o) {
		return o;
	}

	public static UserInformation[] copy(com.ibm.ram.repository.web.ws.core.v72.UserInformation[] o) {
		return o == null ? null : Arrays.copyOf(o, o.length, UserInformation[].class);
	}

	public static UserSearchResultSO copy(com.ibm.ram.repository.web.ws.core.v72.UserSearchResultSO o) {
		return o;
	}

	public static UserSearchResultSO[] copy(com.ibm.ram.repository.web.ws.core.v72.UserSearchResultSO[] o) {
		return o == null ? null : Arrays.copyOf(o, o.length, UserSearchResultSO[].class);
	}

	/**
	 * Constants is not imported, so it resolves to the type of that name in this package. The
	 * service's Constants is returned as it is, and unlike the other types it has no array
	 * overload.
	 */
	public static Constants copy(com.ibm.ram.repository.web.ws.core.v72.Constants o) {
		return o;
	}

	/**
	 * From here on, client objects bound for the service go through copyBean or copyBeans: a value
	 * that already is a v72 bean is reused, and any other value is copied property by property.
	 */
	public static com.ibm.ram.repository.web.ws.core.v72.AssetIdentification copy(AssetIdentification o) {
		return copyBean(o, com.ibm.ram.repository.web.ws.core.v72.AssetIdentification.class);
	}

	public static com.ibm.ram.repository.web.ws.core.v72.AssetIdentification[] copy(AssetIdentification[] o) {
		return copyBeans(o, com.ibm.ram.repository.web.ws.core.v72.AssetIdentification.class);
	}

	/**
	 * CommunityAssetType and Subscription convert outward only as single objects; neither has an
	 * array form in this direction.
	 */
	public static com.ibm.ram.repository.web.ws.core.v72.CommunityAssetType copy(CommunityAssetType o) {
		return copyBean(o, com.ibm.ram.repository.web.ws.core.v72.CommunityAssetType.class);
	}

	public static com.ibm.ram.repository.web.ws.core.v72.AssetTypeCommunityRelationshipSO copy(AssetTypeCommunityRelationshipSO o) {
		return copyBean(o, com.ibm.ram.repository.web.ws.core.v72.AssetTypeCommunityRelationshipSO.class);
	}

	public static com.ibm.ram.repository.web.ws.core.v72.AssetTypeCommunityRelationshipSO[] copy(AssetTypeCommunityRelationshipSO[] o) {
		return copyBeans(o, com.ibm.ram.repository.web.ws.core.v72.AssetTypeCommunityRelationshipSO.class);
	}

	public static com.ibm.ram.repository.web.ws.core.v72.FacetSelectionSO copy(FacetSelectionSO o) {
		return copyBean(o, com.ibm.ram.repository.web.ws.core.v72.FacetSelectionSO.class);
	}

	public static com.ibm.ram.repository.web.ws.core.v72.FacetSelectionSO[] copy(FacetSelectionSO[] o) {
		return copyBeans(o, com.ibm.ram.repository.web.ws.core.v72.FacetSelectionSO.class);
	}

	public static com.ibm.ram.repository.web.ws.core.v72.UserInformation copy(UserInformation o) {
		return copyBean(o, com.ibm.ram.repository.web.ws.core.v72.UserInformation.class);
	}

	public static com.ibm.ram.repository.web.ws.core.v72.UserInformation[] copy(UserInformation[] o) {
		return copyBeans(o, com.ibm.ram.repository.web.ws.core.v72.UserInformation.class);
	}

	public static com.ibm.ram.repository.web.ws.core.v72.Subscription copy(Subscription o) {
		return copyBean(o, com.ibm.ram.repository.web.ws.core.v72.Subscription.class);
	}

	/**
	 * Each fault conversion builds a new client exception whose message text comes from the fault
	 * string, and the other constructor arguments are given null or -1. e must not be null,
	 * because getFaultString is called on it unconditionally.
	 */
	public static AssetLockedException copy(com.ibm.ram.repository.web.ws.core.v72.AssetLockedException e) {
		AssetLockedException ret = new AssetLockedException(null, null, e.getFaultString());
		// initCause links the service fault, so its stack trace and any fields of its own stay
		// reachable through getCause.
		ret.initCause(e);
		return ret;
	}

	public static AssetNotFoundException copy(com.ibm.ram.repository.web.ws.core.v72.AssetNotFoundException e) {
		AssetNotFoundException ret = new AssetNotFoundException(null, null, e.getFaultString());
		ret.initCause(e);
		return ret;
	}

	public static AssetTypeNotFoundException copy(com.ibm.ram.repository.web.ws.core.v72.AssetTypeNotFoundException e) {
		AssetTypeNotFoundException ret = new AssetTypeNotFoundException(null, e.getFaultString());
		ret.initCause(e);
		return ret;
	}

	/**
	 * The numeric argument is passed as -1, as in the InvalidRatingException and
	 * ResourceGroupNotFoundException conversions.
	 */
	public static EntitlementException copy(com.ibm.ram.repository.web.ws.core.v72.EntitlementException e) {
		EntitlementException ret = new EntitlementException(null, -1, e.getFaultString());
		ret.initCause(e);
		return ret;
	}

	public static InvalidQueryException copy(com.ibm.ram.repository.web.ws.core.v72.InvalidQueryException e) {
		InvalidQueryException ret = new InvalidQueryException(null, e.getFaultString());
		ret.initCause(e);
		return ret;
	}

	public static InvalidRatingException copy(com.ibm.ram.repository.web.ws.core.v72.InvalidRatingException e) {
		InvalidRatingException ret = new InvalidRatingException(-1, e.getFaultString());
		ret.initCause(e);
		return ret;
	}

	/**
	 * InvalidTextLengthException, ParseException and RAMException take the fault string as their
	 * only argument.
	 */
	public static InvalidTextLengthException copy(com.ibm.ram.repository.web.ws.core.v72.InvalidTextLengthException e) {
		InvalidTextLengthException ret = new InvalidTextLengthException(e.getFaultString());
		ret.initCause(e);
		return ret;
	}

	public static ParseException copy(com.ibm.ram.repository.web.ws.core.v72.ParseException e) {
		ParseException ret = new ParseException(e.getFaultString());
		ret.initCause(e);
		return ret;
	}

	/**
	 * Which copy overload runs is chosen at compile time from the argument's declared type, so a
	 * fault held in a variable declared as the v72 RAMException comes through this method.
	 */
	public static RAMException copy(com.ibm.ram.repository.web.ws.core.v72.RAMException e) {
		RAMException ret = new RAMException(e.getFaultString());
		ret.initCause(e);
		return ret;
	}

	public static ResourceGroupNotFoundException copy(com.ibm.ram.repository.web.ws.core.v72.ResourceGroupNotFoundException e) {
		ResourceGroupNotFoundException ret = new ResourceGroupNotFoundException(-1, e.getFaultString());
		ret.initCause(e);
		return ret;
	}
}
