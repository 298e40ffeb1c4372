/**
 * Puts this package's classes in the XInclude namespace with qualified elements, written with the
 * "xi" prefix.
 */
@XmlSchema(namespace = "http://www.w3.org/2001/XInclude", elementFormDefault = XmlNsForm.QUALIFIED, xmlns = @XmlNs(prefix = "xi", namespaceURI = "http://www.w3.org/2001/XInclude"))
package com.velvefen.ringbus.config.xml.xinclude;

import javax.xml.bind.annotation.XmlNs;
import javax.xml.bind.annotation.XmlNsForm;
import javax.xml.bind.annotation.XmlSchema;
