/*
 * A recursive JAXB element: each Rule may hold a list of nested Rule elements in the ALE
 * namespace, forming a tree of any depth. Its attributes bind straight to fields. Operator,
 * target, ruleType, countType and artifactMatchType are enums, so their text must match a
 * constant's bound value; the rest are strings or the int count. This class does not enforce which
 * attributes a given rule needs. Every field is optional: each reference field may be null, and
 * count may be zero.
 */
package com.ibm.ram.wsrr.mapping.jaxb;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * A rule of a trigger: a simple check of an attribute, artifacts, a relationship, a category or
 * the registry state, or a compound rule combining its child rules.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "rule"
})
@XmlRootElement(name = "Rule")
public class Rule {

    // Holds the nested rules. Its element name matches the class's own root element name, which
    // makes the structure recursive.
    @XmlElement(name = "Rule", namespace = "http://www.ibm.com/xmlns/prod/ram/v7r2/ALE")
    protected List<Rule> rule;
    // An enum of and or or, left null on a rule whose XML has no operator attribute.
    @XmlAttribute
    protected OperatorType operator;
    @XmlAttribute
    protected TargetType target;
    // The XML attribute is named type while the field is ruleType, so getRuleType reads the type
    // attribute.
    @XmlAttribute(name = "type")
    protected RuleType ruleType;
    @XmlAttribute
    protected String attributeName;
    @XmlAttribute
    protected String attributeValue;
    @XmlAttribute
    protected String relationshipName;
    @XmlAttribute
    protected String relatedAssetType;
    @XmlAttribute
    protected String categoryValue;
    @XmlAttribute
    protected String state;
    // A primitive int, so an absent count attribute leaves 0 rather than null, and a missing count
    // cannot be told apart from an explicit 0.
    @XmlAttribute
    protected int count;
    // Enum-typed, so only exactly, atleast or atmost bind, and the field is null when the
    // attribute is absent.
    @XmlAttribute
    protected CountType countType;
    // Enum-typed, so only FORMAT_OF, LABEL_OF, FILE_EXTENSION_OF or FULL_FILE_NAME_OF bind. The
    // text to match is held separately, as a plain string, in artifactMatchTypeValue.
    @XmlAttribute
    protected ArtifactMatchType artifactMatchType;
    @XmlAttribute
    protected String artifactMatchTypeValue;

    // Lazily creates and returns the live child list, so a leaf rule returns an empty list, never
    // null. Children are added through this list, since there is no setter.
    public List<Rule> getRule() {
        if (rule == null) {
            rule = new ArrayList<Rule>();
        }
        return this.rule;
    }

    public OperatorType getOperator() {
        return operator;
    }

    public void setOperator(OperatorType value) {
        this.operator = value;
    }

    public TargetType getTarget() {
        return target;
    }

    public void setTarget(TargetType value) {
        this.target = value;
    }

    public RuleType getRuleType() {
        return ruleType;
    }

    public void setRuleType(RuleType value) {
        this.ruleType = value;
    }

    public String getAttributeName() {
        return attributeName;
    }

    public void setAttributeName(String value) {
        this.attributeName = value;
    }

    public String getAttributeValue() {
        return attributeValue;
    }

    public void setAttributeValue(String value) {
        this.attributeValue = value;
    }

    public String getRelationshipName() {
        return relationshipName;
    }

    public void setRelationshipName(String value) {
        this.relationshipName = value;
    }

    public String getRelatedAssetType() {
        return relatedAssetType;
    }

    public void setRelatedAssetType(String value) {
        this.relatedAssetType = value;
    }

    public String getCategoryValue() {
        return categoryValue;
    }

    public void setCategoryValue(String value) {
        this.categoryValue = value;
    }

    public String getState() {
        return state;
    }

    public void setState(String value) {
        this.state = value;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int value) {
        this.count = value;
    }

    public CountType getCountType() {
        return countType;
    }

    public void setCountType(CountType value) {
        this.countType = value;
    }

    public ArtifactMatchType getArtifactMatchType() {
        return artifactMatchType;
    }

    public void setArtifactMatchType(ArtifactMatchType value) {
        this.artifactMatchType = value;
    }

    public String getArtifactMatchTypeValue() {
        return artifactMatchTypeValue;
    }

    public void setArtifactMatchTypeValue(String value) {
        this.artifactMatchTypeValue = value;
    }

}
