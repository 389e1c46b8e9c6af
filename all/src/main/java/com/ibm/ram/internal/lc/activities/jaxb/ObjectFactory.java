package com.ibm.ram.internal.lc.activities.jaxb;

import javax.xml.bind.annotation.XmlRegistry;

/**
 * Creates the beans of the activities feeds; the JAXB context of this package is built from it.
 */
@XmlRegistry
public class ObjectFactory {

    public Feed createFeed() {
        return new Feed();
    }

    public Entry createEntry() {
        return new Entry();
    }

    public Title createTitle() {
        return new Title();
    }

    public Content createContent() {
        return new Content();
    }

    public Summary createSummary() {
        return new Summary();
    }

    public Category createCategory() {
        return new Category();
    }

    public Link createLink() {
        return new Link();
    }

    public Field createField() {
        return new Field();
    }

    public Assignedto createAssignedto() {
        return new Assignedto();
    }

    public Author createAuthor() {
        return new Author();
    }

}
