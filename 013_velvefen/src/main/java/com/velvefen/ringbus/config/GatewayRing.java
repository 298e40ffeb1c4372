/*
 * Holds one gateway ring's configuration and maps it to XML through JAXB, where only annotated
 * fields and getters are written because access type is NONE. Most BACnet settings are not stored
 * here but read from and written to the attached bacnetDevice, so that device must be set before
 * those accessors, initDevices or clone are used. initDevices turns the configuration's elements
 * for this ring into unit devices and digital I/O devices, filling units and dioDevices, which
 * stay null until it runs. getRouterAddress and the DIO wrapper read the linked ring, which only
 * the Ring-based constructor sets.
 */
package com.velvefen.ringbus.config;

import com.velvefen.ringbus.config.bacnet.BACnetDevice;
import com.velvefen.ringbus.config.columns.CustomColumn;
import com.velvefen.ringbus.config.columns.CustomColumnsHandler;
import com.velvefen.ringbus.config.devices.BKNDoubleFireDamperDevice;
import com.velvefen.ringbus.config.devices.DIN2Device;
import com.velvefen.ringbus.config.devices.DINDevice;
import com.velvefen.ringbus.config.devices.DIODevices;
import com.velvefen.ringbus.config.devices.DOM12Device;
import com.velvefen.ringbus.config.devices.DOM16Device;
import com.velvefen.ringbus.config.devices.DOM2Device;
import com.velvefen.ringbus.config.devices.DOM8Device;
import com.velvefen.ringbus.config.devices.Device;
import com.velvefen.ringbus.config.devices.DoubleFireDamperDevice;
import com.velvefen.ringbus.config.devices.DoubleFireLowCostDamperDevice;
import com.velvefen.ringbus.config.devices.DoubleMotorlessDamperDevice;
import com.velvefen.ringbus.config.devices.FIO_3_02_Device;
import com.velvefen.ringbus.config.devices.FIO_3_10_Device;
import com.velvefen.ringbus.config.devices.FIO_3_20_Device;
import com.velvefen.ringbus.config.devices.FIO_3_30_Device;
import com.velvefen.ringbus.config.devices.FireDamperDevice;
import com.velvefen.ringbus.config.devices.LocalFireDamperDevice;
import com.velvefen.ringbus.config.devices.LocalSmokeDamperDevice;
import com.velvefen.ringbus.config.devices.MotorlessDamperDevice;
import com.velvefen.ringbus.config.devices.RBMDevice;
import com.velvefen.ringbus.config.devices.RingDevice;
import com.velvefen.ringbus.config.devices.RingLegacyDevice;
import com.velvefen.ringbus.config.devices.SmokeDamperCloseDevice;
import com.velvefen.ringbus.config.devices.SmokeDamperDevice;
import com.velvefen.ringbus.config.devices.SmokeDamperOpenCloseDevice;
import com.velvefen.ringbus.config.devices.SmokeDamperOpenDevice;
import com.velvefen.ringbus.config.rings.ForeignRing;
import com.velvefen.ringbus.config.types.DeviceTypes;
import com.velvefen.ringbus.config.xml.xinclude.XiInclude;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlElements;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.NONE)
@XmlRootElement(name = "ring")
@XmlType(propOrder = {"deviceId", "instanceId", "networkNumber", "BACnetPort", "routerAddress", "timeServerXML", "bacnetDevice", "dioDevices", "units"})
public class GatewayRing extends CustomColumnsHandler implements Serializable, Cloneable {

    private static final long serialVersionUID = -5674835545707805962L;
    // Written as the "legacy" element, and also the store behind the device name, instance ids and
    // network number accessors below.
    @XmlElement(name = "legacy")
    private BACnetDevice bacnetDevice;

    @XmlElement(name = "router_addr")
    public String getRouterAddress() {
        String[] ss = ring.getHost().split("\\.");
        StringBuilder sb = new StringBuilder();
        for (String s : ss) {
            s = Integer.toHexString(Integer.parseInt(s));
            // Pads single-digit parts such as 1 to 01 so every octet takes two characters.
            if (s.length() == 1) {
                sb.append("0");
            }
            sb.append(s);
        }
        sb.append(Integer.toHexString(ring.getInternalBacnetPort()).toLowerCase());
        return sb.toString();
    }
    private int id = -1;
    private String name;
    private String host;
    private int cpuType = -1;
    // Compared in equals and hashCode, so changing its contents changes both results.
    protected List<AlarmValuePair<Boolean>> alarmValuePairs;
    private boolean timeServer;
    // Marked transient like the fields below, so Java serialization skips them and a deserialized
    // copy starts with them null, false or zero.
    private transient Ring ring;
    protected transient boolean devicesInitiliazed;
    protected transient DIODevices dioDevices;
    protected transient List<Device> units;
    private transient XiInclude[] xiIncludes;
    private transient HashMap<GatewayRing, ForeignRing> foreignRings;
    protected transient RingDevice ringDevice;
    protected transient RingLegacyDevice ringLegacyDevice;
    // Written as bip_port and kept apart from internalBacnetPort, which only feeds the router
    // address.
    private transient int bacnetPort;
    /**
     * Default BACnet port
     */
    private transient int internalBacnetPort = 0xE1CC;//57804

    // Starts with an empty alarm list and the three fixed XInclude entries.
    public GatewayRing() {
        alarmValuePairs = new ArrayList<>();
        setupXiIncludes();
    }

    // Runs the default setup first, then replaces the alarm list with one pair per given alarm,
    // each starting with the value true.
    public GatewayRing(String name, List<Alarm> alarms) {
        this();
        this.name = name;
        alarmValuePairs = new ArrayList<>(alarms.size());
        for (Alarm alarm : alarms) {
            alarmValuePairs.add(new AlarmValuePair<>(alarm, true));
        }
    }

    protected final void setupXiIncludes() {
        xiIncludes = new XiInclude[3];
        xiIncludes[0] = new XiInclude("sysstatus.xml");
        xiIncludes[1] = new XiInclude("udbi.xml");
        xiIncludes[2] = new XiInclude("udmsi.xml");
    }

    // Copies a Ring's settings without calling the default constructor, so the XInclude array is
    // the Ring's own array, not a new one. The alarm list is a new list holding the same pair
    // objects, while bacnetDevice is shared with the Ring, so edits through either object reach
    // the other.
    public GatewayRing(Ring clone) {
        name = clone.getName();
        id = clone.getId();
        alarmValuePairs = new ArrayList<>(clone.alarmValuePairs);
        // The time server flag is derived from whether the Ring currently produces a timeserver
        // element.
        timeServer = clone.getTimeServerXML() != null;
        host = clone.getHost();
        cpuType = clone.getCpuType();
        xiIncludes = clone.getXiIncludes();
        bacnetDevice = clone.getBacnetDevice();
        bacnetPort = clone.getBACnetPort();

        ring = clone;
    }

    // A fresh element with fixed attributes is made each call; returning null when the flag is off
    // leaves the element out of the XML.
    @XmlElement(name = "timeserver")
    public TimeServer getTimeServerXML() {
        return timeServer ? new TimeServer() : null;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<AlarmValuePair<Boolean>> getAlarmValuePairs() {
        return alarmValuePairs;
    }

    public String getHost() {
        return host;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public int getCpuType() {
        return cpuType;
    }

    public void setCpuType(int cpuType) {
        this.cpuType = cpuType;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public BACnetDevice getBacnetDevice() {
        return bacnetDevice;
    }

    public void setBacnetDevice(BACnetDevice bacnetDevice) {
        this.bacnetDevice = bacnetDevice;
    }

    // This and the following delegating accessors throw if bacnetDevice is null.
    public String getDeviceObjectName() {
        return bacnetDevice.getName();
    }

    public void setDeviceObjectName(String name) {
        bacnetDevice.setName(name);
    }

    public int getLegacyInstanceId() {
        return bacnetDevice.getInstanceId();
    }

    public void setLegacyInstanceId(int instanceId) {
        bacnetDevice.setInstanceId(instanceId);
    }

    // Prefixes the numeric id with R, e.g. id 5 gives R5 and the unset id -1 gives R-1.
    @XmlElement(name = "id")
    public String getDeviceId() {
        return "R" + id;
    }

    @XmlElement(name = "device_instance")
    public int getInstanceId() {
        return bacnetDevice.getStartingInstanceId();
    }

    public void setInstanceId(int startingInstanceId) {
        bacnetDevice.setStartingInstanceId(startingInstanceId);
    }

    @XmlElement(name = "net_number")
    public int getNetworkNumber() {
        return bacnetDevice.getNetworkNumber();
    }

    public void setNetworkNumber(int networkNumber) {
        bacnetDevice.setNetworkNumber(networkNumber);
    }

    public XiInclude[] getXiIncludes() {
        return xiIncludes;
    }

    @XmlElement(name = "dio")
    public DIODevices getDioDevices() {
        return dioDevices;
    }

    public void setDioDevices(DIODevices dioDevices) {
        this.dioDevices = dioDevices;
    }

    @XmlElementWrapper(name = "units")
    @XmlElements({
        @XmlElement(name = "rbm", type = RBMDevice.class),
        @XmlElement(name = "fio_3.02", type = FIO_3_02_Device.class),
        @XmlElement(name = "fio_3.10", type = FIO_3_10_Device.class),
        @XmlElement(name = "fio_3.20", type = FIO_3_20_Device.class),
        @XmlElement(name = "fio_3.30", type = FIO_3_30_Device.class),
        @XmlElement(name = "fireDamper", type = FireDamperDevice.class),
        @XmlElement(name = "doubleFireDamper", type = DoubleFireDamperDevice.class),
        @XmlElement(name = "bknDoubleFireDamper", type = BKNDoubleFireDamperDevice.class),
        @XmlElement(name = "lowCostDoubleFireDamper", type = DoubleFireLowCostDamperDevice.class),
        @XmlElement(name = "smokeDamper", type = SmokeDamperDevice.class),
        @XmlElement(name = "smokeDamperOpen", type = SmokeDamperOpenDevice.class),
        @XmlElement(name = "smokeDamperClose", type = SmokeDamperCloseDevice.class),
        @XmlElement(name = "smokeDamperOpenClose", type = SmokeDamperOpenCloseDevice.class),
        @XmlElement(name = "motorlessDamper", type = MotorlessDamperDevice.class),
        @XmlElement(name = "doubleMotorlessDamper", type = DoubleMotorlessDamperDevice.class),
        @XmlElement(name = "localFireDamper", type = LocalFireDamperDevice.class),
        @XmlElement(name = "localSmokeDamper", type = LocalSmokeDamperDevice.class)})
    public List<Device> getUnits() {
        return units;
    }

    public void setUnits(List<Device> units) {
        this.units = units;
    }

    // Counts distinct unit numbers among this ring's non-DIO elements. Rings are matched with
    // equals, so any ring with the same id, name, host, alarms, BACnet device and time server flag
    // counts. Example: units 1, 1 and 2 give 2.
    public int getUnitsNo(Configuration configuration) {
        Set<Integer> unitIds = new HashSet<>();
        for (Element element : configuration.getElements()) {
            if (element.getRing().equals(this)
                    && !DeviceTypes.isDioDevice(element.getDeviceType())) {
                unitIds.add(element.getUnit());
            }
        }
        return unitIds.size();
    }

    // Same filter as getUnitsNo but counts distinct element instance ids, so two elements on one
    // unit count twice unless they share an id.
    public int getElementsNo(Configuration configuration) {
        Set<Integer> elementsIds = new HashSet<>();
        for (Element element : configuration.getElements()) {
            if (element.getRing().equals(this)
                    && !DeviceTypes.isDioDevice(element.getDeviceType())) {
                elementsIds.add(element.getInstanceId());
            }
        }
        return elementsIds.size();
    }

    public RingDevice getRingDevice() {
        return ringDevice;
    }

    public RingLegacyDevice getRingLegacyDevice() {
        return ringLegacyDevice;
    }

    public boolean isTimeServer() {
        return timeServer;
    }

    public void setTimeServer(boolean timeServer) {
        this.timeServer = timeServer;
    }

    @XmlElement(name = "bip_port")
    public int getBACnetPort() {
        return bacnetPort;
    }

    public void setBACnetPort(int bacnetPort) {
        this.bacnetPort = bacnetPort;
    }

    public int getInternalBacnetPort() {
        return internalBacnetPort;
    }

    public void setInternalBacnetPort(int interalBacnetPort) {
        this.internalBacnetPort = interalBacnetPort;
    }

    // Rebuilds this ring's devices from the configuration, replacing any earlier units and
    // dioDevices. Elements are matched by ring id and visited in list order; the first element
    // seen for a unit creates that unit's device, and later elements on the same unit are added to
    // it. Device instance ids are handed out in that same order, so reordering elements changes
    // which device gets which id.
    public void initDevices(Configuration configuration) {
        List<Element> elements = configuration.getElements();

        HashMap<String, Device> createdDevices = new HashMap<>();

        // Star-bus rings start numbering one above the starting instance id, other rings three
        // above. Example: starting id 1000 on a non-star-bus ring gives the first created device
        // 1003, the next 1004.
        int deviceInstanceId = (RingTypes.isStarBusRing(getCpuType())) ? bacnetDevice.getStartingInstanceId() + 1 : bacnetDevice.getStartingInstanceId() + 3;

        List<DINDevice> dinDevices = new ArrayList<>();
        List<DIN2Device> din2Devices = new ArrayList<>();
        List<DOM2Device> dom2Devices = new ArrayList<>();
        List<DOM12Device> dom12Devices = new ArrayList<>();
        List<DOM8Device> dom8Devices = new ArrayList<>();
        List<DOM16Device> dom16Devices = new ArrayList<>();

        units = new ArrayList<>();

        Device device;
        String deviceName;
        for (Element element : elements) {
            if (element.getRingId() == getId()) {

                // Legacy BACnet elements are attached to every element of this ring, including
                // ones the switches below skip.
                element.setLegacyBacnetElements(configuration.getLegacyBACnetElements(element));

                device = null;
                int unit = element.getUnit();

                if (DeviceTypes.isDioDevice(element.getDeviceType())) {
                    // DIO and ordinary units use different key shapes, so a DIO unit 3 and a
                    // damper unit 3 on the same ring get separate devices.
                    deviceName = element.getRingId() + ".dio." + unit;
                    if ((device = createdDevices.get(deviceName)) == null) {
                        int dioUnit = unit;
                        // On non-star-bus rings the DIO device is built with its unit raised by
                        // two, e.g. unit 1 becomes 3, while the map key keeps the original unit.
                        if (!RingTypes.isStarBusRing(getCpuType())) {
                            dioUnit += 2;
                        }

                        // A DIO type not listed here leaves device null and takes no instance id;
                        // the null is still stored in the map, so the lookup misses again and the
                        // next element on that unit tries once more.
                        switch (element.getDeviceType()) {
                            case 6:
                                device = new DINDevice(dioUnit, deviceInstanceId++, getId());
                                dinDevices.add((DINDevice) device);
                                break;
                            case 7:
                                device = new DOM12Device(dioUnit, deviceInstanceId++, getId());
                                dom12Devices.add((DOM12Device) device);
                                break;
                            case 15:
                                device = new DOM8Device(dioUnit, deviceInstanceId++, getId());
                                dom8Devices.add((DOM8Device) device);
                                break;
                            case 21:
                                device = new DOM16Device(dioUnit, deviceInstanceId++, getId());
                                dom16Devices.add((DOM16Device) device);
                                break;
                            case 23:
                                device = new DIN2Device(dioUnit, deviceInstanceId++, getId());
                                din2Devices.add((DIN2Device) device);
                                break;
                            case 24:
                                device = new DOM2Device(dioUnit, deviceInstanceId++, getId());
                                dom2Devices.add((DOM2Device) device);
                                break;
                        }

                        // DIO devices go only into the per-type lists, never into units.
                        createdDevices.put(deviceName, device);
                    }
                } else {
                    deviceName = element.getRingId() + "." + unit;
                    if ((device = createdDevices.get(deviceName)) == null) {
                        switch (element.getDeviceType()) {
                            case 1:
                                device = new FireDamperDevice(unit, deviceInstanceId++, getId());
                                break;
                            case 2:
                                device = new SmokeDamperDevice(unit, deviceInstanceId++, getId());
                                break;
                            case 4:
                                device = new DoubleFireDamperDevice(unit, deviceInstanceId++, getId());
                                break;
                            case 14:
                                device = new DoubleFireLowCostDamperDevice(unit, deviceInstanceId++, getId());
                                break;
                            case 19:
                                device = new BKNDoubleFireDamperDevice(unit, deviceInstanceId++, getId());
                                break;
                            case 5:
                                device = new MotorlessDamperDevice(unit, deviceInstanceId++, getId());
                                break;
                            case 13:
                                device = new DoubleMotorlessDamperDevice(unit, deviceInstanceId++, getId());
                                break;
                            case 3:
                                device = new FIO_3_02_Device(unit, deviceInstanceId++, getId());
                                break;
                            case 16:
                                device = new FIO_3_10_Device(unit, deviceInstanceId++, getId());
                                break;
                            case 17:
                                device = new FIO_3_20_Device(unit, deviceInstanceId++, getId());
                                break;
                            case 18:
                                device = new FIO_3_30_Device(unit, deviceInstanceId++, getId());
                                break;
                            case 12:
                                device = new SmokeDamperOpenCloseDevice(unit, deviceInstanceId++, getId());
                                break;
                            case 10:
                                device = new SmokeDamperOpenDevice(unit, deviceInstanceId++, getId());
                                break;
                            case 11:
                                device = new SmokeDamperCloseDevice(unit, deviceInstanceId++, getId());
                                break;
                            // A disabled local fire damper still takes an instance id without
                            // creating a device, so devices created after it get the same ids
                            // whether it is enabled or not.
                            case 20:
                                if (element.isEnabled()) {
                                    device = new LocalFireDamperDevice(unit, deviceInstanceId++, getId());
                                } else {
                                    deviceInstanceId++;
                                }
                                break;
                            // Same id reservation as the local fire damper case above, applied to
                            // local smoke dampers.
                            case 22:
                                if (element.isEnabled()) {
                                    device = new LocalSmokeDamperDevice(unit, deviceInstanceId++, getId());
                                } else {
                                    deviceInstanceId++;
                                }
                                break;
                            default:
                                // Any other type skips the rest of this element: it takes no
                                // instance id, creates no device and is not attached to anything.
                                continue;
                        }

                        if (device != null) {
                            units.add(device);
                            createdDevices.put(deviceName, device);
                        }
                    }
                }

                // Attaches the element to the new or existing device for its unit; an element
                // whose device was not created is dropped here.
                if (device != null) {
                    device.addElement(element);
                }
            }
        }

        // Passes the linked ring, which is null unless this object was built from a Ring.
        dioDevices = new DIODevices(ring, dom16Devices, dom12Devices, dom8Devices, dom2Devices, din2Devices, dinDevices);

        // Set only after every element has been processed, so an exception partway leaves the flag
        // false.
        devicesInitiliazed = true;
    }

    public boolean areDevicesInitiliazed() {
        return devicesInitiliazed;
    }

    @Override
    public String toString() {
        return name;
    }

    // Uses exactly the fields that equals compares, so equal rings hash alike; cpuType, ports and
    // devices play no part.
    @Override
    public int hashCode() {
        int hash = 7;
        hash = 43 * hash + this.id;
        hash = 43 * hash + (this.name != null ? this.name.hashCode() : 0);
        hash = 43 * hash + (this.host != null ? this.host.hashCode() : 0);
        hash = 43 * hash + (this.alarmValuePairs != null ? this.alarmValuePairs.hashCode() : 0);
        hash = 43 * hash + (this.bacnetDevice != null ? this.bacnetDevice.hashCode() : 0);
        hash = 43 * hash + (this.timeServer ? 1 : 0);
        return hash;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        if (!(obj instanceof GatewayRing)) {
            return false;
        }
        final GatewayRing other = (GatewayRing) obj;
        if (this.id != other.id) {
            return false;
        }
        if ((this.name == null) ? (other.name != null) : !this.name.equals(other.name)) {
            return false;
        }
        if ((this.host == null) ? (other.host != null) : !this.host.equals(other.host)) {
            return false;
        }
        // Reference equality first, so two null lists count as equal, and a null list never equals
        // a non-null one.
        if (this.alarmValuePairs != other.alarmValuePairs && (this.alarmValuePairs == null || !this.alarmValuePairs.equals(other.alarmValuePairs))) {
            return false;
        }
        if (this.bacnetDevice != other.bacnetDevice && (this.bacnetDevice == null || !this.bacnetDevice.equals(other.bacnetDevice))) {
            return false;
        }
        if (this.timeServer != other.timeServer) {
            return false;
        }
        return true;
    }

    // Same field checks as equals, but both objects must be of exactly the same class.
    public boolean equalsTo(Object obj) {
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        final GatewayRing other = (GatewayRing) obj;
        if (this.id != other.id) {
            return false;
        }
        if ((this.name == null) ? (other.name != null) : !this.name.equals(other.name)) {
            return false;
        }
        if ((this.host == null) ? (other.host != null) : !this.host.equals(other.host)) {
            return false;
        }
        if (this.alarmValuePairs != other.alarmValuePairs && (this.alarmValuePairs == null || !this.alarmValuePairs.equals(other.alarmValuePairs))) {
            return false;
        }
        if (this.bacnetDevice != other.bacnetDevice && (this.bacnetDevice == null || !this.bacnetDevice.equals(other.bacnetDevice))) {
            return false;
        }
        if (this.timeServer != other.timeServer) {
            return false;
        }
        return true;
    }

    @Override
    public GatewayRing clone() throws CloneNotSupportedException {
        GatewayRing ring = (GatewayRing) super.clone();

        if (alarmValuePairs != null) {
            List<AlarmValuePair<Boolean>> cloned = new ArrayList<>(alarmValuePairs.size());
            cloned.addAll(alarmValuePairs);

            ring.alarmValuePairs = cloned;
        }

        // Throws if bacnetDevice is null. The copy's device is linked to this object's ring, not
        // to the clone.
        ring.bacnetDevice = bacnetDevice.clone();
        ring.bacnetDevice.setRing(this.ring);

        // Builds a new column map and adds a new column for each existing one with its name, index
        // and value, so the copy and the original do not share the map or the columns.
        if (customColumns != null) {
            ring.customColumns = new HashMap<>(customColumns.size());

            for (CustomColumn cc : customColumns.values()) {
                CustomColumn customColumn = new CustomColumn(cc.getName(),
                        cc.getIndex(),
                        cc.getValue());

                ring.addCustomColumn(customColumn);
            }
        }

        return ring;
    }

    // Fixed timeserver attributes: interval 60, align true, offset 7. There are no setters, so
    // every ring that writes this element writes the same values.
    @XmlAccessorType(XmlAccessType.NONE)
    @XmlRootElement(name = "timeserver")
    protected final static class TimeServer {

        @XmlAttribute
        private final int interval = 60;
        @XmlAttribute
        private final boolean align = true;
        @XmlAttribute
        private final int offset = 7;
    }
}
