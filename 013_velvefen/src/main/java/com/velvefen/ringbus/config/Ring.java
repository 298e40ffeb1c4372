/*
 * Holds the configuration of one ring controller and maps it to and from XML through JAXB. Only
 * annotated members are mapped, and several elements are read and written through getters that
 * delegate to the shared BACnetDevice. afterUnmarshal re-binds that device and copies cached
 * values into it. initDevices must run before the unit, DIO, ring-device and foreign-ring
 * accessors return anything. It walks the Configuration's elements, groups those of this ring into
 * Device objects by unit number, and numbers them from the BACnetDevice's starting instance id.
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
import com.velvefen.ringbus.config.devices.FIODevice;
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

import javax.xml.bind.Unmarshaller;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlElements;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * With XmlAccessType.NONE only the annotated fields and getters are mapped, and propOrder lists
 * those property names in the order their elements are written.
 */
@XmlAccessorType(XmlAccessType.NONE)
@XmlRootElement(name = "ring")
@XmlType(propOrder = { "deviceId", "instanceId", "networkNumber", "BACnetPort", "timeServerXML", "bacnetDevice",
	"xiIncludes", "dioDevices", "units" })
public class Ring extends CustomColumnsHandler implements Serializable, Cloneable {

	private static final long serialVersionUID = -5674835545707805962L;
	// Stays -1 until set, so an unset ring marshals its id element as "R-1".
	private int id = -1;
	private String name;
	private String host;
	// -1 means no type chosen; RingTypes.getTypeName turns it into an empty string.
	private int cpuType = -1;
	// Marshalled as the "legacy" element; getters for the device name, instance ids and network
	// number read through this object.
	@XmlElement(name = "legacy")
	private BACnetDevice bacnetDevice;
	protected List<AlarmValuePair<Boolean>> alarmValuePairs;
	private boolean timeServer;
	// Set to true only at the end of initDevices; transient, so a Java-deserialized copy reports
	// false until initDevices runs again.
	protected transient boolean devicesInitiliazed;
	// This and the other transient device fields stay null until initDevices builds them.
	protected transient DIODevices dioDevices;
	protected transient List<Device> units;
	private transient XiInclude[] xiIncludes;
	private transient HashMap<Ring, ForeignRing> foreignRings;
	protected transient RingDevice ringDevice;
	protected transient RingLegacyDevice ringLegacyDevice;
	// Marshalled as bip_port through getBACnetPort; the internal port below has no XML mapping
	// here.
	private transient int bacnetPort;
	private transient int internalBacnetPort = 57804;
	// Caches of the last values given to setNetworkNumber and setInstanceId, which afterUnmarshal
	// applies again to whatever bacnetDevice the field then holds.
	private transient int net_number;
	private transient int device_instance;

	// The no-argument form JAXB needs: it creates a BACnetDevice bound to this ring and the three
	// fixed include entries.
	public Ring() {
		this.alarmValuePairs = new ArrayList<AlarmValuePair<Boolean>>();
		this.bacnetDevice = new BACnetDevice(this);
		this.setupXiIncludes();
	}

	// Each given alarm gets a pair whose value starts as true; a new BACnetDevice is bound to this
	// ring afterwards, replacing the one made by this().
	public Ring(String name, List<Alarm> alarms) {
		this();

		this.name = name;

		this.alarmValuePairs = new ArrayList<AlarmValuePair<Boolean>>(alarms.size());

		for (Alarm alarm : alarms) {
			alarmValuePairs.add(new AlarmValuePair<Boolean>(alarm, true));
		}

		this.bacnetDevice = new BACnetDevice(this);
	}

	// Shares the same bacnetDevice and xiIncludes instances with the source and copies only the
	// alarm pair references into a new list; no transient device state is carried over.
	protected Ring(Ring clone) {
		this.bacnetDevice = clone.bacnetDevice;
		this.name = clone.name;
		this.id = clone.id;
		this.alarmValuePairs = new ArrayList<AlarmValuePair<Boolean>>(clone.alarmValuePairs);
		this.timeServer = clone.timeServer;
		this.host = clone.host;
		this.cpuType = clone.cpuType;
		this.xiIncludes = clone.xiIncludes;
	}

	// JAXB callback run after this ring is filled from XML; it binds the device back to this ring
	// and takes the ring name from the device's name.
	public void afterUnmarshal(Unmarshaller u, Object parent) {
		this.bacnetDevice.setRing(this);
		this.bacnetDevice.setNetworkNumber(net_number);
		this.bacnetDevice.setStartingInstanceId(device_instance);
		this.name = this.bacnetDevice.getName();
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

	// These four accessors store nothing in Ring; they read and write the BACnetDevice directly.
	public String getDeviceObjectName() {
		return this.bacnetDevice.getName();
	}

	public void setDeviceObjectName(String name) {
		this.bacnetDevice.setName(name);
	}

	public int getLegacyInstanceId() {
		return this.bacnetDevice.getInstanceId();
	}

	public void setLegacyInstanceId(int instanceId) {
		this.bacnetDevice.setInstanceId(instanceId);
	}

	// Written as the id element, for example id 12 gives "R12"; there is no setter, so reading XML
	// does not restore id.
	@XmlElement(name = "id")
	public String getDeviceId() {
		return "R" + id;
	}

	@XmlElement(name = "device_instance")
	public int getInstanceId() {
		return this.bacnetDevice.getStartingInstanceId();
	}

	// Updates both the cache and the device so the value survives afterUnmarshal.
	public void setInstanceId(int startingInstanceId) {
		this.device_instance = startingInstanceId;
		this.bacnetDevice.setStartingInstanceId(startingInstanceId);
	}

	@XmlElement(name = "net_number")
	public int getNetworkNumber() {
		return this.bacnetDevice.getNetworkNumber();
	}

	public void setNetworkNumber(int networkNumber) {
		this.net_number = networkNumber;
		this.bacnetDevice.setNetworkNumber(networkNumber);
	}

	// Written as three include elements in the XInclude namespace, one per entry set up below.
	@XmlElement(type = XiInclude.class, namespace = "http://www.w3.org/2001/XInclude", name = "include", required = true)
	public XiInclude[] getXiIncludes() {
		return xiIncludes;
	}

	// Final so the constructor call cannot reach an overriding subclass method; the file names are
	// fixed.
	protected final void setupXiIncludes() {
		this.xiIncludes = new XiInclude[3];
		this.xiIncludes[0] = new XiInclude("sysstatus.xml");
		this.xiIncludes[1] = new XiInclude("udbi.xml");
		this.xiIncludes[2] = new XiInclude("udmsi.xml");

	}

	@XmlElement(name = "dio")
	public DIODevices getDioDevices() {
		return dioDevices;
	}

	public void setDioDevices(DIODevices dioDevices) {
		this.dioDevices = dioDevices;
	}

	// Each element name maps to one Device subclass, so on output JAXB picks the name from the
	// runtime class of each unit; DIO devices are not listed and go under the dio element.
	@XmlElementWrapper(name = "units")
	@XmlElements({ @XmlElement(name = "rbm", type = RBMDevice.class),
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
		@XmlElement(name = "localSmokeDamper", type = LocalSmokeDamperDevice.class) })
	public List<Device> getUnits() {
		return units;
	}

	public void setUnits(List<Device> units) {
		this.units = units;
	}

	// Counts distinct unit numbers among this ring's non-DIO elements; units 1, 1 and 2 give 2.
	// Rings are matched with equals, which compares field values, not identity.
	public int getUnitsNo(Configuration configuration) {
		Set<Integer> unitIds = new HashSet<Integer>();

		for (Element element : configuration.getElements()) {
			if (!element.getRing().equals(this)) {
				continue;
			}

			if (DeviceTypes.isDioDevice(element.getDeviceType())) {
				continue;
			}

			unitIds.add(element.getUnit());
		}

		return unitIds.size();
	}

	// Same filter as getUnitsNo but counts distinct element instance ids, so two elements on one
	// unit count twice.
	public int getElementsNo(Configuration configuration) {
		Set<Integer> elementsIds = new HashSet<Integer>();

		for (Element element : configuration.getElements()) {
			if (!element.getRing().equals(this)) {
				continue;
			}

			if (DeviceTypes.isDioDevice(element.getDeviceType())) {
				continue;
			}

			elementsIds.add(element.getInstanceId());
		}

		return elementsIds.size();
	}

	public HashMap<Ring, ForeignRing> getForeignRings() {
		return foreignRings;
	}

	public void setForeignRings(HashMap<Ring, ForeignRing> foreignRings) {
		this.foreignRings = foreignRings;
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

	@XmlElement(name = "timeserver")
	public TimeServer getTimeServerXML() {
		// Null when the flag is off, so no timeserver element is written; when on, a TimeServer
		// with fixed attributes is written.
		return this.timeServer ? new TimeServer() : null;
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

	// Rebuilds units, DIO devices, the ring devices and the foreign ring map from scratch each
	// call, so earlier results are replaced rather than merged.
	public void initDevices(Configuration configuration) {
		List<Element> elements = configuration.getElements();
		HashMap<String, Device> createdDevices = new HashMap<String, Device>();
		this.ringDevice = new RingDevice(this);
		this.ringLegacyDevice = new RingLegacyDevice(this);

		// Device instance ids start one above the ring's starting id on star bus rings and three
		// above on others; with a starting id of 1000, the first device gets 1001 or 1003.
		int deviceInstanceId = RingTypes.isStarBusRing(this.getCpuType()) ? this.bacnetDevice.getStartingInstanceId() + 1
			: this.bacnetDevice.getStartingInstanceId() + 3;

		List<DINDevice> dinDevices = new ArrayList<DINDevice>();
		List<DIN2Device> din2Devices = new ArrayList<DIN2Device>();
		List<DOM2Device> dom2Devices = new ArrayList<DOM2Device>();
		List<DOM12Device> dom12Devices = new ArrayList<DOM12Device>();
		List<DOM8Device> dom8Devices = new ArrayList<DOM8Device>();
		List<DOM16Device> dom16Devices = new ArrayList<DOM16Device>();
		this.units = new ArrayList<Device>();
		// Sized for every other ring; configuration.getRings() must not be empty, because a
		// capacity of -1 makes HashMap throw.
		this.foreignRings = new HashMap<Ring, ForeignRing>(configuration.getRings().size() - 1);

		// initialize foreign rings
		for (Ring ring : configuration.getRings()) {
			// Identity test, so another ring that is equal by value still gets its own ForeignRing
			// entry.
			if (!(ring == this)) {
				this.foreignRings.put(ring, new ForeignRing(ring, configuration));
			}
		}

		for (Element element : elements) {

			// Elements are matched by ring id here, not by Ring.equals as in the counting methods.
			if (!(element.getRingId() == this.getId())) {
				continue;
			}

			element.setLegacyBacnetElements(configuration.getLegacyBACnetElements(element));
			int unit = element.getUnit();
			Device device;

			if (DeviceTypes.isDioDevice(element.getDeviceType())) {
				// DIO devices are keyed as "ringId.dio.unit" and other devices as "ringId.unit",
				// so a DIO module and a damper with the same unit number stay separate.
				String deviceName = element.getRingId() + ".dio." + unit;
				device = createdDevices.get(deviceName);
				if (device == null) {
					int dioUnit = unit;
					// On ring bus CPUs the DIO unit number is shifted by two, so element unit 1
					// becomes module 3.
					if (!RingTypes.isStarBusRing(this.getCpuType())) {
						dioUnit += 2;
					}
					// Unlisted DIO type codes leave device null; the null is still stored, so a
					// later element with the same key tries creation again.
					switch (element.getDeviceType()) {

					case 6:
						device = new DINDevice(dioUnit, deviceInstanceId++, this.getId());
						dinDevices.add((DINDevice) device);
						break;
					case 7:
						device = new DOM12Device(dioUnit, deviceInstanceId++, this.getId());
						dom12Devices.add((DOM12Device) device);
						break;
					case 15:
						device = new DOM8Device(dioUnit, deviceInstanceId++, this.getId());
						dom8Devices.add((DOM8Device) device);
						break;
					case 21:
						device = new DOM16Device(dioUnit, deviceInstanceId++, this.getId());
						dom16Devices.add((DOM16Device) device);
						break;
					case 23:
						device = new DIN2Device(dioUnit, deviceInstanceId++, this.getId());
						din2Devices.add((DIN2Device) device);
						break;
					case 24:
						device = new DOM2Device(dioUnit, deviceInstanceId++, this.getId());
						dom2Devices.add((DOM2Device) device);
						break;

					default:
						break;
					}

					// DIO devices go only to their typed lists and the created map, never to
					// units.
					createdDevices.put(deviceName, device);

				}
			} else {
				String deviceName = element.getRingId() + "." + unit;
				device = createdDevices.get(deviceName);
				if (device == null) {

					// An instance id is used only when a unit's device is first created, so ids
					// follow first appearance. With starting id 1000 on a ring bus, elements on
					// units 5, 5 and 2 give unit 5 id 1003 and unit 2 id 1004.
					switch (element.getDeviceType()) {
					case 1:
						device = new FireDamperDevice(unit, deviceInstanceId++, this.getId());
						break;
					case 2:
						device = new SmokeDamperDevice(unit, deviceInstanceId++, this.getId());
						break;

					case 3:
						// FIO modules also get the legacy BACnet element looked up for this ring
						// and unit.
						device = new FIO_3_02_Device(unit, deviceInstanceId++, this.getId());
						((FIODevice) device).setLegacyBacnetElement(configuration.getLegacyBACnetElementForFIO(this, unit));
						break;

					case 4:
						device = new DoubleFireDamperDevice(unit, deviceInstanceId++, this.getId());
						break;

					case 5:
						device = new MotorlessDamperDevice(unit, deviceInstanceId++, this.getId());
						break;

					case 10:
						device = new SmokeDamperOpenDevice(unit, deviceInstanceId++, this.getId());
						break;

					case 11:
						device = new SmokeDamperCloseDevice(unit, deviceInstanceId++, this.getId());
						break;

					case 12:
						device = new SmokeDamperOpenCloseDevice(unit, deviceInstanceId++, this.getId());
						break;

					case 13:
						device = new DoubleMotorlessDamperDevice(unit, deviceInstanceId++, this.getId());
						break;

					case 14:
						device = new DoubleFireLowCostDamperDevice(unit, deviceInstanceId++, this.getId());
						break;

					case 16:
						device = new FIO_3_10_Device(unit, deviceInstanceId++, this.getId());
						((FIODevice) device).setLegacyBacnetElement(configuration.getLegacyBACnetElementForFIO(this, unit));
						break;

					case 17:
						device = new FIO_3_20_Device(unit, deviceInstanceId++, this.getId());
						((FIODevice) device).setLegacyBacnetElement(configuration.getLegacyBACnetElementForFIO(this, unit));
						break;

					case 18:
						device = new FIO_3_30_Device(unit, deviceInstanceId++, this.getId());
						((FIODevice) device).setLegacyBacnetElement(configuration.getLegacyBACnetElementForFIO(this, unit));
						break;

					case 19:
						device = new BKNDoubleFireDamperDevice(unit, deviceInstanceId++, this.getId());
						break;

					// Local fire and smoke dampers get a device only when the element is enabled;
					// otherwise device stays null, nothing is registered and the element is not
					// attached.
					case 20:
						if (element.isEnabled()) {
							device = new LocalFireDamperDevice(unit, deviceInstanceId++, this.getId());
						} else {
							// disabled units still reserve an instance id
							deviceInstanceId++;
						}
						break;

					case 22:
						if (element.isEnabled()) {
							device = new LocalSmokeDamperDevice(unit, deviceInstanceId++, this.getId());
						} else {
							deviceInstanceId++;
						}
						break;

					default:
						// Unknown type codes skip the element entirely: no instance id is used and
						// addElement is not reached.
						continue;
					}

					if (device != null) {
						units.add(device);
						createdDevices.put(deviceName, device);
					}
				}
			}

			// Every later element on the same unit finds the cached device here, so one device
			// collects all elements of its unit.
			if (device != null) {
				device.addElement(element);
			}
		}

		// Built after the loop so each typed list holds all modules of this ring.
		this.dioDevices = new DIODevices(this, dom16Devices, dom12Devices, dom8Devices, dom2Devices, din2Devices, dinDevices);
		// Set only after every structure above is built; an exception part way leaves the flag
		// unchanged.
		devicesInitiliazed = true;
	}

	public boolean areDevicesInitiliazed() {
		return devicesInitiliazed;
	}

	@Override
	public String toString() {
		return name;
	}

	// Uses the same fields as equals. All of them are mutable, so changing one while a ring is a
	// key in a foreignRings map hides it from lookups.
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

		if (!(obj instanceof Ring)) {
			return false;
		}

		final Ring other = (Ring) obj;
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

	// Same field checks as equals, but objects of different runtime classes are never equal here.
	public boolean equalsTo(Object obj) {
		if (obj == null) {
			return false;
		}
		if (getClass() != obj.getClass()) {
			return false;
		}
		final Ring other = (Ring) obj;
		if (this.id != other.id) {
			return false;
		}
		if (((this.name == null) ? (other.name != null) : !this.name.equals(other.name))) {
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

		// TODO compare custom columns

		return true;
	}

	@Override
	public Ring clone() throws CloneNotSupportedException {
		Ring ring = (Ring) super.clone();

		if (this.alarmValuePairs != null) {
			List<AlarmValuePair<Boolean>> cloned = new ArrayList<AlarmValuePair<Boolean>>(alarmValuePairs.size());
			ring.alarmValuePairs = cloned;
		}

		// The device is cloned and pointed at the new ring, so the copy does not share or rebind
		// the original's device; bacnetDevice must not be null.
		ring.bacnetDevice = this.bacnetDevice.clone();
		ring.bacnetDevice.setRing(ring);
		// Custom columns are rebuilt as new CustomColumn objects in a fresh map, so editing the
		// copy's columns leaves the source untouched.
		if (this.customColumns != null) {
			ring.customColumns = new HashMap<String, CustomColumn>(this.customColumns.size());
			for (CustomColumn cc : this.customColumns.values()) {
				CustomColumn customColumn = new CustomColumn(cc.getName(), cc.getIndex(), cc.getValue());
				ring.addCustomColumn(customColumn);
			}
		}


		return ring;
	}

	// Written only through getTimeServerXML; its three attributes are constants and cannot be
	// configured.
	@XmlAccessorType(XmlAccessType.NONE)
	@XmlRootElement(name = "timeserver")
	protected static final class TimeServer {

		@XmlAttribute
		private final int interval = 60;
		@XmlAttribute
		private final boolean align = true;
		@XmlAttribute
		private final int offset = 7;
	}
}
