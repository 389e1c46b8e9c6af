/*
 * Maps an author record to and from an "author" XML element through JAXB field access. The name
 * and email elements belong to the Atom namespace, while userid and ldapid belong to a separate
 * product namespace, and they are written in the propOrder sequence. The accessors only read and
 * write the fields, with no checks.
 */
package com.ibm.ram.internal.lc.activities.jaxb;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "name",
    "email",
    "userid",
    "ldapid"
})
@XmlRootElement(name = "author")
public class Author {

    // Name and email are marked required in the Atom namespace, so a schema built from these
    // annotations demands both elements.
    @XmlElement(namespace = "http://www.w3.org/2005/Atom", required = true)
    protected String name;
    @XmlElement(namespace = "http://www.w3.org/2005/Atom", required = true)
    protected String email;
    // Userid is required but sits in the product namespace rather than the Atom one.
    @XmlElement(namespace = "http://www.ibm.com/xmlns/prod/sn", required = true)
    protected String userid;
    // Ldapid is optional, so after unmarshalling it stays null when the element is absent.
    @XmlElement(namespace = "http://www.ibm.com/xmlns/prod/sn")    
    protected String ldapid;

    /**
     * Gets the value of the name property.
     * 
     */
    public String getName() {
        return name;
    }

    /**
     * Sets the value of the name property.
     * 
     */
    public void setName(String value) {
        this.name = value;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getLdapid() {
        return ldapid;
    }

    public void setLdapid(String ldapid) {
        this.ldapid = ldapid;
    }

}
