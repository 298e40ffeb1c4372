/*
 * Binds the XInclude include element: an href attribute whose whitespace is collapsed on reading,
 * and a parse attribute that both constructors set to "xml" and that has no setter. Equality and
 * hashing look only at href, so two includes that point to the same target are equal.
 */
package com.velvefen.ringbus.config.xml.xinclude;

import java.io.Serializable;
import java.util.Objects;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.adapters.CollapsedStringAdapter;
import javax.xml.bind.annotation.adapters.NormalizedStringAdapter;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "include", propOrder = {"href" , "parse"}, namespace="http://www.w3.org/2001/XInclude")
public class XiInclude implements Cloneable, Serializable {

    @XmlAttribute(name = "href")
    @XmlJavaTypeAdapter(CollapsedStringAdapter.class)
    protected String href;
    @XmlAttribute(name = "parse")
    @XmlJavaTypeAdapter(NormalizedStringAdapter.class)
    private final String parse;

    public XiInclude() {
        parse = "xml";
    }

    public XiInclude(String href) {
        parse = "xml";
        this.href = href;
    }

    public String getHref() {
        return href;
    }

    public void setHref(String href) {
        this.href = href;
    }

    public String getParse() {
        return this.parse;
    }

    // Only href feeds the hash; a null href counts as 0, giving 79 * 7 = 553.
    @Override
    public int hashCode() {
        int hash = 7;
        hash = 79 * hash + Objects.hashCode(this.href);

        return hash;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        final XiInclude other = (XiInclude) obj;
        if ((this.href == null) ? (other.href != null) : !this.href.equals(other.href)) {
            return false;
        }
        return true;
    }

    @Override
    public XiInclude clone() throws CloneNotSupportedException {
        return (XiInclude) super.clone();
    }
}
