package com.ibm.ram.internal.lc.activities.jaxb;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * The person a to-do is assigned to, named by the user id of the profiles service.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "")
@XmlRootElement(name = "assignedto", namespace = "http://www.ibm.com/xmlns/prod/sn")
public class Assignedto {

    @XmlAttribute
    protected String userid;

    public String getUserid() {
        return userid;
    }

    public void setUserid(String value) {
        this.userid = value;
    }

}
