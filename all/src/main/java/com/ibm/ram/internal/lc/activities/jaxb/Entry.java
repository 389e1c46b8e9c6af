package com.ibm.ram.internal.lc.activities.jaxb;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAnyElement;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElements;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

import org.w3c.dom.Element;

/**
 * An Atom entry of the activities service: an activity, a to-do, a plain entry or a member.
 * Elements that have no property here (id, author, updated ...) are kept as they were read, so an
 * entry read from the server can be changed and sent back whole.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "title",
    "content",
    "category",
    "linkOrActivityOrCollection",
    "contributor",
    "role",
    "assignedto",
    "field",
    "any"
})
@XmlRootElement(name = "entry")
public class Entry {

    protected Title title;
    protected Content content;
    protected List<Category> category;
    @XmlElements({
        @XmlElement(name = "link", type = Link.class),
        @XmlElement(name = "activity", namespace = "http://www.ibm.com/xmlns/prod/sn", type = String.class)
    })
    protected List<Object> linkOrActivityOrCollection;
    protected Author contributor;
    @XmlElement(namespace = "http://www.ibm.com/xmlns/prod/sn")
    protected String role;
    @XmlElement(namespace = "http://www.ibm.com/xmlns/prod/sn")
    protected Assignedto assignedto;
    @XmlElement(namespace = "http://www.ibm.com/xmlns/prod/sn")
    protected List<Field> field;
    @XmlAnyElement
    protected List<Element> any;

    public Title getTitle() {
        return title;
    }

    public void setTitle(Title value) {
        this.title = value;
    }

    public Content getContent() {
        return content;
    }

    public void setContent(Content value) {
        this.content = value;
    }

    /**
     * The live list of the entry's categories, never null.
     */
    public List<Category> getCategory() {
        if (category == null) {
            category = new ArrayList<Category>();
        }
        return this.category;
    }

    /**
     * The live list of the entry's links ({@link Link}) and activity ids (String), never null.
     */
    public List<Object> getLinkOrActivityOrCollection() {
        if (linkOrActivityOrCollection == null) {
            linkOrActivityOrCollection = new ArrayList<Object>();
        }
        return this.linkOrActivityOrCollection;
    }

    public Author getContributor() {
        return contributor;
    }

    public void setContributor(Author value) {
        this.contributor = value;
    }

    public String getRole() {
        return role;
    }

    public void setRole(String value) {
        this.role = value;
    }

    public Assignedto getAssignedto() {
        return assignedto;
    }

    public void setAssignedto(Assignedto value) {
        this.assignedto = value;
    }

    /**
     * The live list of the entry's custom fields, never null.
     */
    public List<Field> getField() {
        if (field == null) {
            field = new ArrayList<Field>();
        }
        return this.field;
    }

}
