/*
 * A JAXB element named Action whose seven XML attributes bind straight to its fields, because
 * access is by field. It has no child elements, as the empty propOrder shows. Three attributes are
 * enums and four are plain strings. Every attribute is optional, and its field stays null when the
 * XML omits it.
 */
package com.ibm.ram.wsrr.mapping.jaxb;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * An action of a trigger: create or update the registry object, set a relationship, or move it
 * to a state by a transition, and how a failure is reported.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {

})
@XmlRootElement(name = "Action")
public class Action {

    // Enum-typed, so its text must be one of ActionType's bound values, create or update, rather
    // than any string.
    @XmlAttribute
    protected ActionType action;
    // Enum-typed through TargetType, so it takes RAM or WSRR.
    @XmlAttribute
    protected TargetType target;
    @XmlAttribute
    protected String type;
    @XmlAttribute
    protected String relationshipName;
    @XmlAttribute
    protected String state;
    @XmlAttribute
    protected String transition;
    // Bound through FailType, so only error, warning, info or pending are valid texts.
    @XmlAttribute
    protected FailType fail;

    public ActionType getAction() {
        return action;
    }

    public void setAction(ActionType value) {
        this.action = value;
    }

    public TargetType getTarget() {
        return target;
    }

    public void setTarget(TargetType value) {
        this.target = value;
    }

    public String getType() {
        return type;
    }

    public void setType(String value) {
        this.type = value;
    }

    public String getRelationshipName() {
        return relationshipName;
    }

    public void setRelationshipName(String value) {
        this.relationshipName = value;
    }

    public String getState() {
        return state;
    }

    public void setState(String value) {
        this.state = value;
    }

    public String getTransition() {
        return transition;
    }

    public void setTransition(String value) {
        this.transition = value;
    }

    public FailType getFail() {
        return fail;
    }

    public void setFail(FailType value) {
        this.fail = value;
    }

}
