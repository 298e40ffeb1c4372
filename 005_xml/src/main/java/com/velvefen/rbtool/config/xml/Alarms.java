/*
 * JAXB wrapper that writes the alarm list as an "alarms" root with one "al" element per alarm. The
 * constructor also marks each alarm for whether its expression is printed, depending on the ring
 * passed in.
 */
package com.velvefen.rbtool.config.xml;

import com.velvefen.ringbus.config.Alarm;
import com.velvefen.ringbus.config.Ring;

import java.beans.Transient;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlRootElement(name = "alarms")
@XmlAccessorType(XmlAccessType.NONE)
@XmlType(propOrder = {"alarms"})
public class Alarms {

    @XmlElement(name = "al", type = Alarm.class)
    private List<Alarm> alarms;

    private Alarms() {
    }

    public Alarms(List<Alarm> alarms, Ring ring) {
        this.alarms = new ArrayList<>();
        for (Alarm alarm : alarms) {
            // Every alarm is kept; only alarms whose ring equals the given ring get
            // setPrintExpression(true), and all the others get false.
            alarm.setPrintExpression(alarm.getRing().equals(ring));
            this.alarms.add(alarm);
        }
    }

    @Transient
    public List<Alarm> getAlarms() {
        // The field is null after unmarshalling a document with no "al" elements; the empty list
        // returned then is not stored, so anything added to it is lost.
        if (alarms != null) {
            return alarms;
        }
        return new ArrayList<>();
    }

}
