/*
 * Carries one user's summary data between client and server as an Apache Axis bean: five arrays of
 * recent items, a tag filter and three counts. Callers fill it through the full constructor or the
 * setters and read it through the getters. The static TypeDesc, built at class load, maps each
 * property to an XML element, and getSerializer and getDeserializer pass that same descriptor to
 * Axis bean serializers and deserializers. equals and hashCode walk every property, each guarded
 * by a per-instance flag so a re-entrant call on a cyclic object graph stops instead of recursing.
 * Both methods are synchronized because those flags are shared across calls on the same instance.
 */
package com.ibm.ram.repository.web.ws.core.v71;

import javax.xml.namespace.QName;

import org.apache.axis.description.ElementDesc;
import org.apache.axis.description.TypeDesc;

/**
 * Contains an overview of the current user's recent assets, downloads, subscriptions and tasks.
 *
 */
public class MyInformationSO  implements java.io.Serializable {
    /**
     * This array and the others below may be null; equals treats a null array as equal only to
     * another null array, and hashCode skips it.
     */
    private AssetInformation[] recentAssetsToReview;

    private RecentDownloadSO[] recentDownloadedAssets;

    private Subscription[] recentSubscriptions;

    private TaskSO[] recentTasks;

    private AssetInformation[] recentUpdatedAssets;

    private SearchFilter tags;

    /**
     * The three totals are stored separately from the arrays, and nothing here ties them to an
     * array length, so a total can be larger than the number of items carried.
     */
    private int totalAssetsToReview;

    private int totalSubscriptions;

    private int totalTasks;

    /**
     * Leaves every array and tags null and every total 0; Axis bean deserialization creates the
     * object through this no-argument constructor before calling the setters.
     */
    public MyInformationSO() {
    }

    public MyInformationSO(
           AssetInformation[] recentAssetsToReview,
           RecentDownloadSO[] recentDownloadedAssets,
           Subscription[] recentSubscriptions,
           TaskSO[] recentTasks,
           AssetInformation[] recentUpdatedAssets,
           SearchFilter tags,
           int totalAssetsToReview,
           int totalSubscriptions,
           int totalTasks) {
           // Arrays are stored by reference and not copied, so later changes to the caller's
           // arrays show through the getters and change the results of equals and hashCode.
           this.recentAssetsToReview = recentAssetsToReview;
           this.recentDownloadedAssets = recentDownloadedAssets;
           this.recentSubscriptions = recentSubscriptions;
           this.recentTasks = recentTasks;
           this.recentUpdatedAssets = recentUpdatedAssets;
           this.tags = tags;
           this.totalAssetsToReview = totalAssetsToReview;
           this.totalSubscriptions = totalSubscriptions;
           this.totalTasks = totalTasks;
    }

 
    /**
     * Returns the stored array itself, so a caller that edits its elements edits this object.
     */
    public AssetInformation[] getRecentAssetsToReview() {
        return recentAssetsToReview;
    }


    public void setRecentAssetsToReview(AssetInformation[] recentAssetsToReview) {
        this.recentAssetsToReview = recentAssetsToReview;
    }

    public RecentDownloadSO[] getRecentDownloadedAssets() {
        return recentDownloadedAssets;
    }


    public void setRecentDownloadedAssets(RecentDownloadSO[] recentDownloadedAssets) {
        this.recentDownloadedAssets = recentDownloadedAssets;
    }

    public Subscription[] getRecentSubscriptions() {
        return recentSubscriptions;
    }


    public void setRecentSubscriptions(Subscription[] recentSubscriptions) {
        this.recentSubscriptions = recentSubscriptions;
    }

    public TaskSO[] getRecentTasks() {
        return recentTasks;
    }


    public void setRecentTasks(TaskSO[] recentTasks) {
        this.recentTasks = recentTasks;
    }

    public AssetInformation[] getRecentUpdatedAssets() {
        return recentUpdatedAssets;
    }


    public void setRecentUpdatedAssets(AssetInformation[] recentUpdatedAssets) {
        this.recentUpdatedAssets = recentUpdatedAssets;
    }

    public SearchFilter getTags() {
        return tags;
    }


    public void setTags(SearchFilter tags) {
        this.tags = tags;
    }

    public int getTotalAssetsToReview() {
        return totalAssetsToReview;
    }


    public void setTotalAssetsToReview(int totalAssetsToReview) {
        this.totalAssetsToReview = totalAssetsToReview;
    }

    public int getTotalSubscriptions() {
        return totalSubscriptions;
    }


    public void setTotalSubscriptions(int totalSubscriptions) {
        this.totalSubscriptions = totalSubscriptions;
    }

    public int getTotalTasks() {
        return totalTasks;
    }


    public void setTotalTasks(int totalTasks) {
        this.totalTasks = totalTasks;
    }

    /**
     * Holds the object being compared while equals runs; a nested equals call on this instance
     * returns true at once for that same object and false for any other, instead of recursing.
     */
    private java.lang.Object __equalsCalc = null;
    public synchronized boolean equals(java.lang.Object obj) {
        // A null argument fails this instanceof test, so false is returned here before the later
        // null check is reached.
        if (!(obj instanceof MyInformationSO)) return false;
        MyInformationSO other = (MyInformationSO) obj;
        if (obj == null) return false;
        if (this == obj) return true;
        if (__equalsCalc != null) {
            return (__equalsCalc == obj);
        }
        __equalsCalc = obj;
        boolean _equals;
        // An array pair matches only if both are null or Arrays.equals finds the same length and
        // pairwise-equal elements in the same order; tags uses its own equals, and the three
        // totals must be exactly equal.
        _equals = true && 
            ((this.recentAssetsToReview==null && other.getRecentAssetsToReview()==null) || 
             (this.recentAssetsToReview!=null &&
              java.util.Arrays.equals(this.recentAssetsToReview, other.getRecentAssetsToReview()))) &&
            ((this.recentDownloadedAssets==null && other.getRecentDownloadedAssets()==null) || 
             (this.recentDownloadedAssets!=null &&
              java.util.Arrays.equals(this.recentDownloadedAssets, other.getRecentDownloadedAssets()))) &&
            ((this.recentSubscriptions==null && other.getRecentSubscriptions()==null) || 
             (this.recentSubscriptions!=null &&
              java.util.Arrays.equals(this.recentSubscriptions, other.getRecentSubscriptions()))) &&
            ((this.recentTasks==null && other.getRecentTasks()==null) || 
             (this.recentTasks!=null &&
              java.util.Arrays.equals(this.recentTasks, other.getRecentTasks()))) &&
            ((this.recentUpdatedAssets==null && other.getRecentUpdatedAssets()==null) || 
             (this.recentUpdatedAssets!=null &&
              java.util.Arrays.equals(this.recentUpdatedAssets, other.getRecentUpdatedAssets()))) &&
            ((this.tags==null && other.getTags()==null) || 
             (this.tags!=null &&
              this.tags.equals(other.getTags()))) &&
            this.totalAssetsToReview == other.getTotalAssetsToReview() &&
            this.totalSubscriptions == other.getTotalSubscriptions() &&
            this.totalTasks == other.getTotalTasks();
        // Cleared after the comparison so the next top-level equals call on this instance compares
        // the fields again.
        __equalsCalc = null;
        return _equals;
    }

    /**
     * Set while hashCode runs; a re-entrant call on this instance returns 0, so a cycle through
     * the arrays cannot recurse forever.
     */
    private boolean __hashCodeCalc = false;
    public synchronized int hashCode() {
        if (__hashCodeCalc) {
            return 0;
        }
        __hashCodeCalc = true;
        // The hash is a plain sum starting at 1, so element order does not change it. For example,
        // with only recentTasks set, holding two tasks hashing to 5 and 7, and totals 1, 2 and 3,
        // the result is 1 + 5 + 7 + 1 + 2 + 3 = 19; large sums wrap around under int arithmetic.
        int _hashCode = 1;
        if (getRecentAssetsToReview() != null) {
            for (int i=0;
                 i<java.lang.reflect.Array.getLength(getRecentAssetsToReview());
                 i++) {
                java.lang.Object obj = java.lang.reflect.Array.get(getRecentAssetsToReview(), i);
                // Null elements and elements that are themselves arrays add nothing to the sum.
                if (obj != null &&
                    !obj.getClass().isArray()) {
                    _hashCode += obj.hashCode();
                }
            }
        }
        if (getRecentDownloadedAssets() != null) {
            for (int i=0;
                 i<java.lang.reflect.Array.getLength(getRecentDownloadedAssets());
                 i++) {
                java.lang.Object obj = java.lang.reflect.Array.get(getRecentDownloadedAssets(), i);
                if (obj != null &&
                    !obj.getClass().isArray()) {
                    _hashCode += obj.hashCode();
                }
            }
        }
        if (getRecentSubscriptions() != null) {
            for (int i=0;
                 i<java.lang.reflect.Array.getLength(getRecentSubscriptions());
                 i++) {
                java.lang.Object obj = java.lang.reflect.Array.get(getRecentSubscriptions(), i);
                if (obj != null &&
                    !obj.getClass().isArray()) {
                    _hashCode += obj.hashCode();
                }
            }
        }
        if (getRecentTasks() != null) {
            for (int i=0;
                 i<java.lang.reflect.Array.getLength(getRecentTasks());
                 i++) {
                java.lang.Object obj = java.lang.reflect.Array.get(getRecentTasks(), i);
                if (obj != null &&
                    !obj.getClass().isArray()) {
                    _hashCode += obj.hashCode();
                }
            }
        }
        if (getRecentUpdatedAssets() != null) {
            for (int i=0;
                 i<java.lang.reflect.Array.getLength(getRecentUpdatedAssets());
                 i++) {
                java.lang.Object obj = java.lang.reflect.Array.get(getRecentUpdatedAssets(), i);
                if (obj != null &&
                    !obj.getClass().isArray()) {
                    _hashCode += obj.hashCode();
                }
            }
        }
        if (getTags() != null) {
            _hashCode += getTags().hashCode();
        }
        _hashCode += getTotalAssetsToReview();
        _hashCode += getTotalSubscriptions();
        _hashCode += getTotalTasks();
        // Reset before returning so later calls compute the hash again instead of hitting the
        // re-entry guard.
        __hashCodeCalc = false;
        return _hashCode;
    }

    // Type metadata
    private static TypeDesc typeDesc =
        new TypeDesc(MyInformationSO.class, true);

    static {
        // Registered once at class load; every serializer and deserializer built below reads this
        // same descriptor.
        typeDesc.setXmlType(new QName("http://data.common.internal.ram.ibm.com", "MyInformationSO"));
        // setFieldName ties each descriptor to the bean property of that name, so renaming a
        // getter/setter pair means renaming it here too; the XML element names carry no namespace.
        ElementDesc elemField = new ElementDesc();
        elemField.setFieldName("recentAssetsToReview");
        elemField.setXmlName(new QName("", "recentAssetsToReview"));
        elemField.setXmlType(new QName("http://data.common.ram.ibm.com", "AssetInformation"));
        elemField.setNillable(true);
        // Array properties also name the child element written for each item, here
        // AssetInformation.
        elemField.setItemQName(new QName("", "AssetInformation"));
        typeDesc.addFieldDesc(elemField);
        elemField = new ElementDesc();
        elemField.setFieldName("recentDownloadedAssets");
        elemField.setXmlName(new QName("", "recentDownloadedAssets"));
        elemField.setXmlType(new QName("http://data.common.internal.ram.ibm.com", "RecentDownloadSO"));
        elemField.setNillable(true);
        elemField.setItemQName(new QName("", "RecentDownloadSO"));
        typeDesc.addFieldDesc(elemField);
        elemField = new ElementDesc();
        elemField.setFieldName("recentSubscriptions");
        elemField.setXmlName(new QName("", "recentSubscriptions"));
        elemField.setXmlType(new QName("http://data.common.ram.ibm.com", "Subscription"));
        elemField.setNillable(true);
        elemField.setItemQName(new QName("", "Subscription"));
        typeDesc.addFieldDesc(elemField);
        elemField = new ElementDesc();
        elemField.setFieldName("recentTasks");
        elemField.setXmlName(new QName("", "recentTasks"));
        elemField.setXmlType(new QName("http://data.common.internal.ram.ibm.com", "TaskSO"));
        elemField.setNillable(true);
        elemField.setItemQName(new QName("", "TaskSO"));
        typeDesc.addFieldDesc(elemField);
        elemField = new ElementDesc();
        elemField.setFieldName("recentUpdatedAssets");
        elemField.setXmlName(new QName("", "recentUpdatedAssets"));
        elemField.setXmlType(new QName("http://data.common.ram.ibm.com", "AssetInformation"));
        elemField.setNillable(true);
        elemField.setItemQName(new QName("", "AssetInformation"));
        typeDesc.addFieldDesc(elemField);
        elemField = new ElementDesc();
        elemField.setFieldName("tags");
        elemField.setXmlName(new QName("", "tags"));
        elemField.setXmlType(new QName("http://data.common.ram.ibm.com", "SearchFilter"));
        elemField.setNillable(true);
        typeDesc.addFieldDesc(elemField);
        elemField = new ElementDesc();
        elemField.setFieldName("totalAssetsToReview");
        elemField.setXmlName(new QName("", "totalAssetsToReview"));
        // The three counts are xsd:int and not nillable, in line with the primitive int fields,
        // which cannot hold null.
        elemField.setXmlType(new QName("http://www.w3.org/2001/XMLSchema", "int"));
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        elemField = new ElementDesc();
        elemField.setFieldName("totalSubscriptions");
        elemField.setXmlName(new QName("", "totalSubscriptions"));
        elemField.setXmlType(new QName("http://www.w3.org/2001/XMLSchema", "int"));
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        elemField = new ElementDesc();
        elemField.setFieldName("totalTasks");
        elemField.setXmlName(new QName("", "totalTasks"));
        elemField.setXmlType(new QName("http://www.w3.org/2001/XMLSchema", "int"));
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
    }

    /**
     * Return type metadata object
     */
    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        // Returns the shared static descriptor, so any change made to it affects every later
        // serializer and deserializer of this type.
        return typeDesc;
    }

    /**
     * Get Custom Serializer
     */
    public static org.apache.axis.encoding.Serializer getSerializer(
           java.lang.String mechType, 
           java.lang.Class _javaType,  
           javax.xml.namespace.QName _xmlType) {
        // Builds a new bean serializer on each call from the shared descriptor; mechType is not
        // used.
        return 
          new  org.apache.axis.encoding.ser.BeanSerializer(
            _javaType, _xmlType, typeDesc);
    }

    /**
     * Get Custom Deserializer
     */
    public static org.apache.axis.encoding.Deserializer getDeserializer(
           java.lang.String mechType, 
           java.lang.Class _javaType,  
           javax.xml.namespace.QName _xmlType) {
        // Builds a new bean deserializer on each call from the same shared descriptor; mechType is
        // not used.
        return 
          new  org.apache.axis.encoding.ser.BeanDeserializer(
            _javaType, _xmlType, typeDesc);
    }

}
