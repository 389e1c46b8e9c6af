package com.ibm.ram.internal.jaxb;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * The all-permissions element of a JNLP file: the application asks for all permissions.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "all-permissions")
public class AllPermission {
}
