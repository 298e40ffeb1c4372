/*
 * Builds the JAXB XML view of one ring: its id, device instance, network number, a hex router
 * address, three sorted zone masks and a list of devices that each carry typed objects. The
 * address and the open and BAE masks are recomputed from the wrapped Ring on every getter call.
 * The alarm mask is fixed once, when the two-argument constructor runs. Callers add objects
 * through addObjectForElement and addObjectForDevice; these find or create the ForeignDevice for a
 * device by its instance id and drop any object equal to one already held, so repeating a call
 * leaves the output unchanged.
 */
package com.velvefen.ringbus.config.rings;

import com.velvefen.ringbus.config.Alarm;
import com.velvefen.ringbus.config.Configuration;
import com.velvefen.ringbus.config.Element;
import com.velvefen.ringbus.config.Ring;
import com.velvefen.ringbus.config.devices.Device;
import com.velvefen.ringbus.config.types.AuxiliaryElementsTypes;
import com.velvefen.ringbus.config.types.ElementTypes;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * XmlAccessType.NONE binds only annotated members, so ring is never written and alarmMask reaches
 * the XML only through its annotated getter; propOrder fixes the element order.
 */
@XmlAccessorType(XmlAccessType.NONE)
@XmlRootElement(name = "foreignRing")
@XmlType(propOrder = {
    "id",
    "deviceInstance",
    "networkNumber",
    "routerAddress",
    "alarmMask",
    "openMask",
    "baeMask",
    "foreignDevices"
})
public class ForeignRing {
    // Instance value given to the object that addObjectForDevice creates for a whole device.
    private static final int INSTANCE_ID_BITSTRING_VALUE_FOR_DEVICE_OBJECT = 0;

    // Every ring-derived getter reads this, and only the two-argument constructor sets it, so an
    // instance from the no-argument constructor has no ring to read.
    private Ring ring;
    
    // Starts null and is created by the first getForeignDevice call; devices keep the order in
    // which they were first seen.
    @XmlElement(name = "device")
    private List<ForeignDevice> foreignDevices;
    
    private List<Integer> alarmMask = new ArrayList<>();
    
    public ForeignRing() {
    }

    public ForeignRing(Ring ring, Configuration configuration) {
        this.ring = ring;
        this.alarmMask = new ArrayList<>(configuration.getAlarms().size());
        
        // Keeps the ids of alarms whose ring equals this ring, in configuration order, with
        // duplicates kept and no sorting, unlike the open and BAE masks.
        for (Alarm alarm : configuration.getAlarms()) {
            if (alarm.getRing().equals(ring)) {
                alarmMask.add(alarm.getId());
            }
        }
    }

    @XmlElement(name = "id")
    public String getId() {
        return ring.getDeviceId();
    }

    @XmlElement(name = "device_instance")
    public int getDeviceInstance() {
        return ring.getInstanceId();
    }

    @XmlElement(name = "net_number")
    public int getNetworkNumber() {
        return ring.getNetworkNumber();
    }

    @XmlElement(name = "router_addr")
    public String getRouterAddress() {
        String[] octet = ring.getHost().split("\\.");
        StringBuilder builder = new StringBuilder();
        
        for (String addrByte : octet) {
            // Each part must parse as a decimal integer, or parseInt throws NumberFormatException.
            addrByte = Integer.toHexString(Integer.parseInt(addrByte));
            
            // Pads values below 16 so that each part takes two characters, e.g. 1 becomes 01.
            if (addrByte.length() == 1) {
                builder.append("0");
            }
            
            builder.append(addrByte);
        }
        
        // The port is not padded, so a port below 4096 adds fewer than four digits.
        builder.append(Integer.toHexString(ring.getInternalBacnetPort()).toLowerCase());
        
        return builder.toString();
    }
    
    // Returns the list itself, so a caller's changes show up in later marshalling.
    @XmlElementWrapper(name = "alarmMask")
    @XmlElement(name = "num")
    public List<Integer> getAlarmMask() {
        return alarmMask;
    }
            
    // Gathers the distinct non-zero open zones of every element, from the DOM8 and DOM12 devices
    // when the ring has DIO devices and from the ring's units in every case, then sorts them
    // ascending; zones 3, 0, 3 and 1 give 1, 3.
    @XmlElementWrapper(name = "openMask")
    @XmlElement(name = "num")
    public List<Integer> getOpenMask() {
        List<Integer> mask = new ArrayList<>();
        
        if (ring.getDioDevices() != null) {
            for (Device device : ring.getDioDevices().getDom8Devices()) {
                for (Element element : device.getElements()) {
                    List<Integer> openZones = element.getOpenZones();

                    if (openZones != null) {
                        for (Integer openZone : openZones) {
                            // Zero means no zone; contains keeps duplicates out with a linear
                            // scan, so the cost grows with the square of the zone count.
                            if ((openZone != 0) && !mask.contains(openZone)) {
                                mask.add(openZone);
                            }
                        }
                    }
                }
            }
            
            for (Device device : ring.getDioDevices().getDom12Devices()) {
                for (Element element : device.getElements()) {
                    List<Integer> openZones = element.getOpenZones();

                    if (openZones != null) {
                        for (Integer openZone : openZones) {
                            if ((openZone != 0) && !mask.contains(openZone)) {
                                mask.add(openZone);
                            }
                        }
                    }
                }
            }
        }

        for (Device device : ring.getUnits()) {
            for (Element element : device.getElements()) {
                List<Integer> openZones = element.getOpenZones();

                if (openZones != null) {
                    for (Integer openZone : openZones) {
                        if ((openZone != 0) && !mask.contains(openZone)) {
                            mask.add(openZone);
                        }
                    }
                }
            }
        }

        Collections.sort(mask);

        return mask;
    }
    
    // Same scan as getOpenMask but over the single BAE zone of each element, so each element adds
    // at most one zone; zones 5, 2, 5, 0 give 2, 5.
    @XmlElementWrapper(name = "baeMask")
    @XmlElement(name = "num")
    public List<Integer> getBaeMask() {
        List<Integer> mask = new ArrayList<>();
        
        if (ring.getDioDevices() != null) {
            for (Device device : ring.getDioDevices().getDom8Devices()) {
                for (Element element : device.getElements()) {
                    int baeZone = element.getBaeZone();

                    if ((baeZone != 0) && !mask.contains(baeZone)) {
                        mask.add(baeZone);
                    }
                }
            }
            
            for (Device device : ring.getDioDevices().getDom12Devices()) {
                for (Element element : device.getElements()) {
                    int baeZone = element.getBaeZone();

                    if ((baeZone != 0) && !mask.contains(baeZone)) {
                        mask.add(baeZone);
                    }
                }
            }
        }
        
        for (Device device : ring.getUnits()) {
            for (Element element : device.getElements()) {
                int baeZone = element.getBaeZone();

                if ((baeZone != 0) && !mask.contains(baeZone)) {
                    mask.add(baeZone);
                }
            }
        }

        Collections.sort(mask);

        return mask;
    }

    public Ring getRing() {
        return ring;
    }
    
    // Builds an object from the element's id and instance and adds it to the device's
    // ForeignDevice. DI elements become EDRE and DO elements EDFE, both with the element's
    // polarity; any other type gets type 39 and no polarity.
    public void addObjectForElement(Device device, Element element) {
        ForeignDevice foreignDevice = getForeignDevice(device);
        ForeignDevice.Object object = new ForeignDevice.Object();
        
        object.setId(element.getId());
        object.setInstance(element.getInstanceId());
        
        switch (element.getType()) {
            case ElementTypes.ELEMENT_TYPE_DI:
                object.setType(AuxiliaryElementsTypes.ELEMENT_TYPE_EDRE);
                object.setPolarity(element.getPolarity());
                break;
            case ElementTypes.ELEMENT_TYPE_DO:
                object.setType(AuxiliaryElementsTypes.ELEMENT_TYPE_EDFE);
                object.setPolarity(element.getPolarity());
                break;
            default:
                object.setType(39);
                break;
        }
        
        foreignDevice.addObject(object);
    }
    
    // A second call for the same device adds nothing, because its object equals the first one by
    // id, type and instance.
    public void addObjectForDevice(Device device) {
        ForeignDevice foreignDevice = getForeignDevice(device);
        ForeignDevice.Object object = new ForeignDevice.Object();
        
        object.setId(device.getId());
        object.setType(39);
        object.setInstance(INSTANCE_ID_BITSTRING_VALUE_FOR_DEVICE_OBJECT);
        
        foreignDevice.addObject(object);
    }
    
    // Returns the ForeignDevice whose instance equals this device's instance id and appends a new
    // one when none matches, so two Device objects with the same instance id share one entry.
    private ForeignDevice getForeignDevice(Device device) {
        if (this.foreignDevices == null) {
            this.foreignDevices = new ArrayList<>();
            
            ForeignDevice foreignDevice = new ForeignDevice(device);
            
            this.foreignDevices.add(foreignDevice);
            
            return foreignDevice;
        } else {
            ForeignDevice foreignDevice = null;
            
            for (ForeignDevice fd : this.foreignDevices) {
                if (fd.getDeviceInstance() == device.getInstanceId()) {
                    foreignDevice = fd;
                    break;
                }
            }
            
            if (foreignDevice == null) {
                foreignDevice = new ForeignDevice(device);
                this.foreignDevices.add(foreignDevice);
            }
            
            return foreignDevice;
        }
    }
    
    // One device in the XML output: its instance number followed by the objects added for it, in
    // insertion order.
    @XmlAccessorType(XmlAccessType.NONE)
    @XmlRootElement(name = "device")
    @XmlType(propOrder = {
        "deviceInstance",
        "objects"
    })
    public static class ForeignDevice {
        private Device device;
        
        @XmlElement(name = "object")
        private List<Object> objects;
        
        public ForeignDevice() {
        }

        public ForeignDevice(Device device) {
            this.device = device;
        }

        @XmlElement(name = "device_instance")
        public int getDeviceInstance() {
            return device.getInstanceId();
        }
        
        // Creates the list on first use and skips an object equal to one already present; equality
        // ignores polarity, so a later object that differs only in polarity is dropped and the
        // first polarity stays.
        protected void addObject(Object object) {
            if (this.objects == null) {
                this.objects = new ArrayList<>();
            }
            
            if (!objects.contains(object)) {
                this.objects.add(object);
            }
        }
        
        // The unnamed XmlElement annotations take the field names as element names.
        @XmlAccessorType(XmlAccessType.NONE)
        @XmlRootElement(name = "object")
        @XmlType(propOrder = {
            "id",
            "type",
            "instance",
            "polarity"
        })
        public static class Object {
            @XmlElement
            private String id;
            @XmlElement
            private int type;
            @XmlElement
            private int instance;
            @XmlElement
            private String polarity;

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }

            public int getType() {
                return type;
            }

            public void setType(int type) {
                this.type = type;
            }

            public int getInstance() {
                return instance;
            }

            public void setInstance(int instance) {
                this.instance = instance;
            }

            public String getPolarity() {
                return polarity;
            }

            public void setPolarity(String polarity) {
                this.polarity = polarity;
            }

            // Combines the same three fields that equals compares, so equal objects hash alike;
            // polarity is left out of both.
            @Override
            public int hashCode() {
                int hash = 7;
                hash = 37 * hash + Objects.hashCode(this.id);
                hash = 37 * hash + this.type;
                hash = 37 * hash + this.instance;
                return hash;
            }

            @Override
            public boolean equals(java.lang.Object obj) {
                if (obj == null) {
                    return false;
                }
                
                if (getClass() != obj.getClass()) {
                    return false;
                }
                
                final Object other = (Object) obj;
                
                if (!Objects.equals(this.id, other.id)) {
                    return false;
                }
                
                if (this.type != other.type) {
                    return false;
                }
                
                if (this.instance != other.instance) {
                    return false;
                }
                
                return true;
            }
        }
    }
}
