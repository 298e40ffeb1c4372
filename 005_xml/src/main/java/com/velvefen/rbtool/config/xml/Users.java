/*
 * JAXB root "users" with one "user" element per entry. The constructor keeps the caller's list,
 * and the getter substitutes an empty list when none was read.
 */
package com.velvefen.rbtool.config.xml;

import com.velvefen.ringbus.config.User;

import java.beans.Transient;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlRootElement(name = "users")
@XmlAccessorType(XmlAccessType.NONE)
@XmlType(propOrder = {"users"})
public class Users {

    @XmlElement(name = "user", type = User.class)
    private List<User> users;

    private Users() {
    }

    public Users(List<User> users) {
        // The list is stored without copying, so later changes by the caller appear in the
        // marshalled output.
        this.users = users;
    }

    @Transient
    public List<User> getUsers() {
        // The field is null when the document has no "user" elements; the empty list returned then
        // is not kept.
        if (users != null) {
            return users;
        }
        return new ArrayList<>();
    }
}
