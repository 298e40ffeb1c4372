/*
 * Adapts an Element's alarm function and control matrix to the alMatrix XML form: a func child
 * followed by al children. Its only state is the element, and every getter and setter goes
 * straight through to it. The element must therefore be set first, by the constructor, setElement
 * or beforeUnmarshal from the JAXB parent. When marshalling, pairs valued -1 and alarms disabled
 * on the element's ring are dropped, and an empty result becomes null.
 */
package com.velvefen.ringbus.config.elements;

import com.velvefen.ringbus.config.Alarm;
import com.velvefen.ringbus.config.AlarmValuePair;
import com.velvefen.ringbus.config.Element;
import com.velvefen.ringbus.config.Ring;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.Unmarshaller;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.NONE)
@XmlRootElement(name = "alMatrix")
@XmlType(propOrder = {"alarmFunction", "alarmReactions"})
public class ControlMatrixWrapper {

    private Element element;

    public ControlMatrixWrapper() {
    }

    public ControlMatrixWrapper(Element element) {
        this.element = element;
    }

    // JAXB calls this before filling the object, so capturing the parent Element here lets
    // setAlarmFunction write into it during unmarshalling; a parent of any other type leaves the
    // field unchanged.
    public void beforeUnmarshal(Unmarshaller u, Object parent) {
        if (parent instanceof Element) {
            element = (Element) parent;
        }
    }

    public void afterUnmarshal(Unmarshaller u, Object parent) {
    }

    public Element getElement() {
        return element;
    }

    public void setElement(Element element) {
        this.element = element;
    }

    @XmlElement(name = "func")
    public String getAlarmFunction() {
        return element.getAlarmFunction();
    }

    public void setAlarmFunction(String alarmFunction) {
        element.setAlarmFunction(alarmFunction);
    }

    @XmlElement(name = "al")
    public List<Al> getAlarmReactions() {
        final List<Al> alarmReactions = new ArrayList<Al>();
        // A null control matrix gives null, so no al elements are written.
        if (element.getControlMatrix() != null) {
            for (AlarmValuePair<Integer> alarmValuePair : element.getControlMatrix()) {
                // -1 indicates no reaction level for given alarm, so omit it
                if (alarmValuePair.getValue() != -1 && alarmIsEnabled(element.getRing(), alarmValuePair.getAlarm())) {
                    alarmReactions.add(new Al(alarmValuePair));
                }
            }
            // Null rather than an empty list stops JAXB from writing any al element; for example,
            // a matrix whose pairs are all -1 yields null.
            return alarmReactions.isEmpty() ? null : alarmReactions;
        }
        return null;
    }

    // A linear search of the ring's alarm flags in which the first pair whose alarm equals the
    // given one decides; an alarm with no entry counts as enabled.
    private boolean alarmIsEnabled(Ring ring, Alarm alarm) {
        for (AlarmValuePair<Boolean> pair : ring.getAlarmValuePairs()) {
            if (pair.getAlarm().equals(alarm)) {
                return pair.getValue();
            }
        }
        return true;
    }

    @XmlAccessorType(XmlAccessType.NONE)
    @XmlRootElement(name = "al")
    @XmlType(propOrder = {"on", "off", "blink", "timed"})
    public static final class Al {
        private AlarmValuePair<Integer> alarmValuePair;

        public Al() {
        }

        public Al(AlarmValuePair<Integer> alarmValuePair) {
            this.alarmValuePair = alarmValuePair;
        }

        @XmlAttribute(name = "id")
        public int getAlarmId() {
            return alarmValuePair.getAlarm().getId();
        }

        @XmlElement
        public String getOff() {
            // Values 0, 1 and 2 select off, on and blink; the empty string writes an empty tag,
            // while null omits the tag.
            return alarmValuePair.getValue() == 0 ? "" : null;
        }

        @XmlElement
        public String getOn() {
            return alarmValuePair.getValue() == 1 ? "" : null;
        }

        @XmlElement
        public String getBlink() {
            return alarmValuePair.getValue() == 2 ? "" : null;
        }

        @XmlElement
        public Integer getTimed() {
            // Values above 2 are written as a number, for example 30 gives a timed value of 30 and
            // no other child.
            return alarmValuePair.getValue() > 2 ? alarmValuePair.getValue() : null;
        }
    }
}
