/*
 * Sends operator commands over BACnet to devices grouped by ring, zone or map, or to a single
 * device or element, and records each command in a log. Call init once with a properties bundle,
 * an error reporter and a command logger; getInstance then returns that single object. Every
 * command follows the same steps. It takes a timestamp and logs an entry marked "NO RESPONSE". It
 * walks the targets and sends each one through BACnetCommunicator.getDefault(). It then rewrites
 * the entry as "OK", or as "ERR" on the first BACnetException, which also goes to the error
 * reporter. Command labels come from the bundle, with built-in defaults.
 */
package com.velvefen.ringbus.monitors.commands;

import com.velvefen.ringbus.communication.bacnet.BACnetCommunicator;
import com.velvefen.ringbus.config.Element;
import com.velvefen.ringbus.config.devices.Device;
import com.velvefen.ringbus.config.types.DeviceTypes;
import com.velvefen.ringbus.monitors.beans.MonitorDevice;
import com.velvefen.ringbus.monitors.beans.MonitorElement;
import com.velvefen.ringbus.monitors.beans.MonitorMap;
import com.velvefen.ringbus.monitors.beans.MonitorRing;
import com.velvefen.ringbus.monitors.beans.MonitorZone;
import com.serotonin.bacnet4j.exception.BACnetException;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.List;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * One object holds the bundle and both callbacks. The static fields are the only state shared
 * between calls: the cached host address and the singleton.
 */
public class MonitorCommands {

	/**
	 * Resolved on first use and reused for every log entry, so each entry of one command carries
	 * the same address.
	 */
	private static String localAddress;
	
	/**
	 * Null until init runs. After that it never changes.
	 */
	private static MonitorCommands instance;
	private final Properties bundle;
	private final ErrorReporter errorReporter;
	private final CommandLogger commandLogger;
	/**
	 * Applies only to ringFreeze. It counts freeze commands actually sent, and a pause follows
	 * each group of this many.
	 */
	private static final int BATCH_SIZE = 20;
	/**
	 * Passed to Thread.sleep, so each pause lasts 1000 ms.
	 */
	private static final int BATCH_SLEEP_TIME = 1000;
	
	private static String getLocalAddress() {
		if (localAddress == null) {
			try {
				localAddress = InetAddress.getLocalHost().getHostAddress();
			}
			catch (UnknownHostException ex) {
				Logger.getLogger(MonitorCommands.class.getName()).log(Level.SEVERE, null, ex);
				localAddress = "127.0.0.1";
			}
		}
		
		return localAddress;
	}
	
	/**
	 * Throws IllegalStateException when init has not run, so init must come before any command.
	 */
	public static MonitorCommands getInstance() {
		if (instance == null) {
			throw new IllegalStateException("MonitorCommands not initialized!");
		}
		
		return instance;
	}
	
	/**
	 * Only the first call creates the instance. Later calls are ignored, even with different
	 * arguments, and the first collaborators are kept.
	 */
	public static void init(Properties bundle, ErrorReporter errorReporter, CommandLogger commandLogger) {
		if (instance == null) {
			instance = new MonitorCommands(bundle, errorReporter, commandLogger);
		}
	}
	
	/**
	 * Private, so init is the only way to build the object.
	 */
	private MonitorCommands(Properties bundle, ErrorReporter errorReporter, CommandLogger commandLogger) {
		this.bundle = bundle;
		this.errorReporter = errorReporter;
		this.commandLogger = commandLogger;
	}
	
	//---------------- Public Ring commands ---------------//
	
	public boolean ringOpen(MonitorRing ring) {
		// The timestamp, ring name, local address and command text together match the
		// updateCommandStatus call to the entry made by addCommand. For example, ring "R1" with no
		// "Button.Open" property gives "R1 OPEN".
		long time = System.currentTimeMillis();
		String commandString = ring.getName() + " " + bundle.getProperty("Button.Open", "OPEN");
		
		// The entry is logged before anything is sent. A failure partway through still leaves a
		// record, which is then turned into "ERR".
		commandLogger.addCommand(time, ring.getName(), getLocalAddress(), commandString, "NO RESPONSE");

		for (MonitorDevice monitorDevice : ring.getDevices()) {
			
			// Null slots and frozen devices are skipped, and nothing is sent to any of their
			// elements.
			if (monitorDevice == null || monitorDevice.isFreeze()) {
				continue;
			}

			for (Element element : monitorDevice.getElements()) {
				
				// Only element types accepted by isCloseableDevice get a damper command. Other
				// elements of the same device are passed over.
				if (!isCloseableDevice(element)) {
					continue;
				}
				
				try {
					BACnetCommunicator.getDefault().executeDamperCommandOpen(monitorDevice.getDevice(), element, monitorDevice.isWiringMode());
				}
				catch (BACnetException ex) {
					// The first failure ends the whole command. Elements already sent keep their
					// new state, and the method returns false.
					return handleException(time, ring.getName(), commandString, ex);
				}
			}
		}
		
		// Reached only when no send threw. A ring with no devices, or only skipped ones, is also
		// logged "OK" and returns true.
		commandLogger.updateCommandStatus(time, ring.getName(), getLocalAddress(), commandString, "OK");
		return true;
	}
	
	public boolean ringClose(MonitorRing ring) {
		// Same walk and skip rules as ringOpen, but each closeable element gets the close command.
		long time = System.currentTimeMillis();
		String commandString = ring.getName() + " " + bundle.getProperty("Button.Close", "CLOSE");
		
		commandLogger.addCommand(time, ring.getName(), getLocalAddress(), commandString, "NO RESPONSE");

		for (MonitorDevice monitorDevice : ring.getDevices()) {
			
			if (monitorDevice == null || monitorDevice.isFreeze()) {
				continue;
			}

			for (Element element : monitorDevice.getElements()) {
				
				if (!isCloseableDevice(element)) {
					continue;
				}
				
				try {
					BACnetCommunicator.getDefault().executeDamperCommandClose(monitorDevice.getDevice(), element, monitorDevice.isWiringMode());
				}
				catch (BACnetException ex) {
					return handleException(time, ring.getName(), commandString, ex);
				}
			}
		}
		
		commandLogger.updateCommandStatus(time, ring.getName(), getLocalAddress(), commandString, "OK");
		return true;
	}
	
	public boolean ringTest(MonitorRing ring) {
		// Same walk and skip rules as ringOpen, but each closeable element gets the test command.
		long time = System.currentTimeMillis();
		String commandString = ring.getName() + " " + bundle.getProperty("Button.Test", "TEST");
		
		commandLogger.addCommand(time, ring.getName(), getLocalAddress(), commandString, "NO RESPONSE");

		for (MonitorDevice monitorDevice : ring.getDevices()) {
			
			if (monitorDevice == null || monitorDevice.isFreeze()) {
				continue;
			}

			for (Element element : monitorDevice.getElements()) {
				
				if (!isCloseableDevice(element)) {
					continue;
				}
				
				try {
					BACnetCommunicator.getDefault().executeDamperCommandTest(monitorDevice.getDevice(), element, monitorDevice.isWiringMode());
				}
				catch (BACnetException ex) {
					return handleException(time, ring.getName(), commandString, ex);
				}
			}
		}
		
		commandLogger.updateCommandStatus(time, ring.getName(), getLocalAddress(), commandString, "OK");
		return true;
	}
	
	public boolean ringNormal(MonitorRing ring) {
		// Unlike open, close and test, this also reaches type 4 elements.
		long time = System.currentTimeMillis();
		String commandString = ring.getName() + " " + bundle.getProperty("Button.Normal", "NORMAL");
		
		commandLogger.addCommand(time, ring.getName(), getLocalAddress(), commandString, "NO RESPONSE");

		for (MonitorDevice monitorDevice : ring.getDevices()) {
			
			if (monitorDevice == null || monitorDevice.isFreeze()) {
				continue;
			}

			for (Element element : monitorDevice.getElements()) {
				try {
					// Closeable types get the damper normal command and type 4 gets the DO normal
					// command. Any other type is skipped without a send or an error.
					if (isCloseableDevice(element)) {
						BACnetCommunicator.getDefault().executeDamperCommandNormal(monitorDevice.getDevice(), element, monitorDevice.isWiringMode());
					}
					else if (element.getType() == 4) {
						BACnetCommunicator.getDefault().executeDOCommandNormal(monitorDevice.getDevice(), element, monitorDevice.isWiringMode());
					}
				}
				catch (BACnetException be) {
					return handleException(time, ring.getName(), commandString, be);
				}
			}
		}
		
		commandLogger.updateCommandStatus(time, ring.getName(), getLocalAddress(), commandString, "OK");
		return true;
	}
	
	public boolean ringFreeze(MonitorRing ring, boolean freeze) {
		// Frozen devices are not skipped here, so an unfreeze can reach them. The filter instead
		// drops nulls, devices that DeviceTypes.isDioDevice matches, and type 3000.
		long time = System.currentTimeMillis();
		String commandString = ring.getName() + " " + (freeze ? bundle.getProperty("FREEZE", "FREEZE") : bundle.getProperty("UNFREEZE", "UNFREEZE"));

		commandLogger.addCommand(time, ring.getName(), getLocalAddress(), commandString, "NO RESPONSE");
		
		int cnt = 0;
		for (MonitorDevice monitorDevice : ring.getDevices()) {
			
			if (monitorDevice != null && !DeviceTypes.isDioDevice(monitorDevice.getType()) && monitorDevice.getType() != 3000) {
				try {
					// Freeze is only sent to devices with firmware revision 3 or newer.
					boolean supportsFreeze = false;
					// The revision is a string. Null or a value that does not parse, such as "3a",
					// leaves supportsFreeze false, "2" gives false and "3" gives true.
					if (monitorDevice.getFirmwareRev()!= null)
					{
						try{
							int firmwareRev = Integer.parseInt(monitorDevice.getFirmwareRev());
							
							supportsFreeze = (firmwareRev >= 3);
						}
						catch(NumberFormatException e){
							
							supportsFreeze = false;
						}
					}
					
					if (supportsFreeze)
					{
						BACnetCommunicator.getDefault().executeFreezeCommand(monitorDevice.getDevice(), freeze, monitorDevice.isWiringMode());
						cnt++;
					}
					
					// Pause after each batch of sent commands.
					if (cnt == BATCH_SIZE){
						cnt = 0;
						Thread.sleep(BATCH_SLEEP_TIME);
					}
					
				}
				catch (BACnetException be) {
					return handleException(time, ring.getName(), commandString, be);
				}
				catch (InterruptedException ex) {
					// An interrupted pause is logged and the loop goes on to the next device. The
					// command can still end as "OK".
					Logger.getLogger(MonitorCommands.class.getName()).log(Level.SEVERE, null, ex);
				}
			}
		}
		
		// Logged "OK" even when no device met the firmware rule and nothing was sent.
		commandLogger.updateCommandStatus(time, ring.getName(), getLocalAddress(), commandString, "OK");
		return true;
	}
	
	public boolean ringOn(MonitorRing ring) {
		long time = System.currentTimeMillis();
		// The label is fixed text, not read from the bundle. Only type 4 elements of unfrozen
		// devices are switched on.
		String commandString = ring.getName() + " ON ALL";
		
		commandLogger.addCommand(time, ring.getName(), getLocalAddress(), commandString, "NO RESPONSE");

		for (MonitorDevice monitorDevice : ring.getDevices()) {
			
			if (monitorDevice == null || monitorDevice.isFreeze()) {
				continue;
			}

			for (Element element : monitorDevice.getElements()) {
				if (element.getType() != 4) {
					continue;
				}
				try {
					BACnetCommunicator.getDefault().executeDOCommand(monitorDevice.getDevice(), element, true, monitorDevice.isWiringMode());
				}
				catch (BACnetException ex) {
					return handleException(time, ring.getName(), commandString, ex);
				}
			}
		}
		
		commandLogger.updateCommandStatus(time, ring.getName(), getLocalAddress(), commandString, "OK");
		return true;
	}
	
	public boolean ringOff(MonitorRing ring) {
		long time = System.currentTimeMillis();
		// Mirror of ringOn: fixed " OFF ALL" label, with false sent to each type 4 element.
		String commandString = ring.getName() + " OFF ALL";
		
		commandLogger.addCommand(time, ring.getName(), getLocalAddress(), commandString, "NO RESPONSE");

		for (MonitorDevice monitorDevice : ring.getDevices()) {
			
			if (monitorDevice == null || monitorDevice.isFreeze()) {
				continue;
			}

			for (Element element : monitorDevice.getElements()) {
				
				if (element.getType() != 4) {
					continue;
				}

				try {
					BACnetCommunicator.getDefault().executeDOCommand(monitorDevice.getDevice(), element, false, monitorDevice.isWiringMode());
				}
				catch (BACnetException ex) {
					return handleException(time, ring.getName(), commandString, ex);
				}
			}
		}
		
		commandLogger.updateCommandStatus(time, ring.getName(), getLocalAddress(), commandString, "OK");
		return true;
	}
	
	public boolean ringManualTest(MonitorRing ring, boolean enable) {
		// One test command goes to each device whose type DeviceTypes.hasTest accepts, not to each
		// element. Frozen devices are not skipped.
		long time = System.currentTimeMillis();
		String commandString = ring.getName() + " " + (enable ? bundle.getProperty("MANUALTEST.ALL.ON", "MANUAL TEST ENABLE ALL") : bundle.getProperty("MANUALTEST.ALL.OFF", "MANUAL TEST DISABLE ALL"));

		commandLogger.addCommand(time, ring.getName(), getLocalAddress(), commandString, "NO RESPONSE");
		
		for (MonitorDevice monitorDevice : ring.getDevices()) {
			if (monitorDevice != null && DeviceTypes.hasTest(monitorDevice.getType())) {
				try {
					BACnetCommunicator.getDefault().executeTestCommand(monitorDevice.getDevice(), enable, monitorDevice.isWiringMode());
				}
				catch (BACnetException be) {
					return handleException(time, ring.getName(), commandString, be);
				}
			}
		}

		commandLogger.updateCommandStatus(time, ring.getName(), getLocalAddress(), commandString, "OK");
		return true;
	}
	
	//---------------- Public Zone commands -------------//
	
	public boolean zoneOpen(MonitorZone zone) {
		// Zone and map commands share the element helpers below. Only the container's name, used
		// as the log name, differs.
		return openElements(zone.getName(), zone.getMonitorElements());
	}
	
	public boolean zoneClose(MonitorZone zone) {
		return closeElements(zone.getName(), zone.getMonitorElements());
	}
	
	public boolean zoneTest(MonitorZone zone) {
		return testElements(zone.getName(), zone.getMonitorElements());
	}
	
	public boolean zoneNormal(MonitorZone zone) {
		return normalElements(zone.getName(), zone.getMonitorElements());
	}
	
	public boolean zoneOn(MonitorZone zone) {
		return onElements(zone.getName(), zone.getMonitorElements());
	}
	
	public boolean zoneOff(MonitorZone zone) {
		return offElements(zone.getName(), zone.getMonitorElements());
	}
	
	//------------ Public Map command ------------------//
	
	public boolean mapOpen(MonitorMap map) {
		// Same helper as zoneOpen, fed with the map's elements and the map's name.
		return openElements(map.getName(), map.getMonitorElements());
	}
	
	public boolean mapClose(MonitorMap map) {
		return closeElements(map.getName(), map.getMonitorElements());
	}
	
	public boolean mapTest(MonitorMap map) {
		return testElements(map.getName(), map.getMonitorElements());
	}
	
	public boolean mapNormal(MonitorMap map) {
		return normalElements(map.getName(), map.getMonitorElements());
	}
	
	public boolean mapOn(MonitorMap map) {
		return onElements(map.getName(), map.getMonitorElements());
	}
	
	public boolean mapOff(MonitorMap map) {
		return offElements(map.getName(), map.getMonitorElements());
	}
	
	/**
	 * Acts on one element and gives no result to the caller. A failure is logged as "ERR" and
	 * passed to the error reporter. The freeze flag is not checked here.
	 */
	public void executeDOCommand(Device device, MonitorElement element, boolean value) {
		String commandString;
		if (value) {
			commandString = bundle.getProperty("Button.On", "ON");
		}
		else {
			commandString = bundle.getProperty("Button.Off", "OFF");
		}
		
		long time = System.currentTimeMillis();
		// The log name is the element's ring, while the text joins the element name and the label,
		// for example "E5 ON".
		commandLogger.addCommand(time, element.getRing().getName(), getLocalAddress(), element.getName() + " " + commandString, "NO RESPONSE");

		try {
			// The device is passed in by the caller, but the wiring mode is read from the
			// element's parent.
			BACnetCommunicator.getDefault().executeDOCommand(device, element, value, element.getParent().isWiringMode());
			commandLogger.updateCommandStatus(time, element.getRing().getName(), getLocalAddress(), element.getName() + " " + commandString, "OK");
		}
		catch (BACnetException be) {
			commandLogger.updateCommandStatus(time, element.getRing().getName(), getLocalAddress(), element.getName() + " " + commandString, "ERR");
			errorReporter.exceptionOccurred(be);
		}
	}
	
	/**
	 * No type check: the open command goes to whatever element is given. handleException's false
	 * result is discarded because the method returns void.
	 */
	public void damperOpen(Device device, MonitorElement element) {
		long time = System.currentTimeMillis();
		String commandString = element.getName() + " " + bundle.getProperty("Button.Open", "OPEN");
		
		commandLogger.addCommand(time, element.getRing().getName(), getLocalAddress(), commandString, "NO RESPONSE");
		try {
			BACnetCommunicator.getDefault().executeDamperCommandOpen(device, element, element.getParent().isWiringMode());
			commandLogger.updateCommandStatus(time, element.getRing().getName(), getLocalAddress(), commandString, "OK");
		}
		catch (BACnetException be) {
			handleException(time, element.getRing().getName(), commandString, be);
		}
	}
	
	/**
	 * Same flow as damperOpen, with the close command and the "Button.Close" label.
	 */
	public void damperClose(Device device, MonitorElement element) {
		long time = System.currentTimeMillis();
		String commandString = element.getName() + " " + bundle.getProperty("Button.Close", "CLOSE");
		
		commandLogger.addCommand(time, element.getRing().getName(), getLocalAddress(), commandString, "NO RESPONSE");
		try {
			BACnetCommunicator.getDefault().executeDamperCommandClose(device, element, element.getParent().isWiringMode());
			commandLogger.updateCommandStatus(time, element.getRing().getName(), getLocalAddress(), commandString, "OK");
		}
		catch (BACnetException be) {
			handleException(time, element.getRing().getName(), commandString, be);
		}
	}
	
	/**
	 * Same flow as damperOpen, with the test command and the "Button.Test" label.
	 */
	public void damperTest(Device device, MonitorElement element) {
		long time = System.currentTimeMillis();
		String commandString = element.getName() + " " + bundle.getProperty("Button.Test", "TEST");
		
		commandLogger.addCommand(time, element.getRing().getName(), getLocalAddress(), commandString, "NO RESPONSE");
		try {
			BACnetCommunicator.getDefault().executeDamperCommandTest(device, element, element.getParent().isWiringMode());
			commandLogger.updateCommandStatus(time, element.getRing().getName(), getLocalAddress(), commandString, "OK");
		}
		catch (BACnetException be) {
			handleException(time, element.getRing().getName(), commandString, be);
		}
	}
	
	/**
	 * Works on a flat element list, so freeze is checked per element. Each element's parent
	 * supplies both the device and the wiring mode.
	 */
	private boolean openElements(String name, List<MonitorElement> elements) {
		long time = System.currentTimeMillis();
		String commandString = name + " " + bundle.getProperty("Button.Open", "OPEN");
		
		commandLogger.addCommand(time, name, getLocalAddress(), commandString, "NO RESPONSE");

		for (MonitorElement element : elements) {
		
			if (element.isFreeze() || !isCloseableDevice(element)) {
				continue;
			}

			try {
				Device device = element.getParent().getDevice();
				BACnetCommunicator.getDefault().executeDamperCommandOpen(device, element, element.getParent().isWiringMode());
			}
			catch (BACnetException ex) {
				// These three steps do the same as handleException: mark "ERR", report, return
				// false.
				commandLogger.updateCommandStatus(time, name, getLocalAddress(), commandString, "ERR");
				errorReporter.exceptionOccurred(ex);
				return false;
			}
		}
		
		commandLogger.updateCommandStatus(time, name, getLocalAddress(), commandString, "OK");
		return true;
	}
	
	/**
	 * Same as openElements but sends the close command.
	 */
	private boolean closeElements(String name, List<MonitorElement> elements) {
		long time = System.currentTimeMillis();
		String commandString = name + " " + bundle.getProperty("Button.Close", "CLOSE");
		
		commandLogger.addCommand(time, name, getLocalAddress(), commandString, "NO RESPONSE");

		for (MonitorElement element : elements) {
		
			if (element.isFreeze() || !isCloseableDevice(element)) {
				continue;
			}

			try {
				Device device = element.getParent().getDevice();
				BACnetCommunicator.getDefault().executeDamperCommandClose(device, element, element.getParent().isWiringMode());
			}
			catch (BACnetException ex) {
				return handleException(time, name, commandString, ex);
			}
		}
		
		commandLogger.updateCommandStatus(time, name, getLocalAddress(), commandString, "OK");
		return true;
	}
	
	/**
	 * Same as openElements but sends the test command.
	 */
	private boolean testElements(String name, List<MonitorElement> elements) {
		long time = System.currentTimeMillis();
		String commandString = name + " " + bundle.getProperty("Button.Test", "TEST");
		
		commandLogger.addCommand(time, name, getLocalAddress(), commandString, "NO RESPONSE");

		for (MonitorElement element : elements) {
		
			if (element.isFreeze() || !isCloseableDevice(element)) {
				continue;
			}

			try {
				Device device = element.getParent().getDevice();
				BACnetCommunicator.getDefault().executeDamperCommandTest(device, element, element.getParent().isWiringMode());
			}
			catch (BACnetException ex) {
				return handleException(time, name, commandString, ex);
			}
		}
		
		commandLogger.updateCommandStatus(time, name, getLocalAddress(), commandString, "OK");
		return true;
	}
	
	/**
	 * Only the element's freeze flag filters here. The element type then picks damper normal, DO
	 * normal, or nothing.
	 */
	private boolean normalElements(String name, List<MonitorElement> elements) {
		long time = System.currentTimeMillis();
		String commandString = name + " " + bundle.getProperty("Button.Normal", "NORMAL");
		
		commandLogger.addCommand(time, name, getLocalAddress(), commandString, "NO RESPONSE");

		for (MonitorElement element : elements) {
		
			if (element.isFreeze()) {
				continue;
			}

			// The device is fetched before the try, since only the sends can throw
			// BACnetException.
			Device device = element.getParent().getDevice();
			try {
				if (isCloseableDevice(element)) {
					BACnetCommunicator.getDefault().executeDamperCommandNormal(device, element, element.getParent().isWiringMode());
				}
				else if (element.getType() == 4) {
					BACnetCommunicator.getDefault().executeDOCommandNormal(device, element, element.getParent().isWiringMode());
				}
			}
			catch (BACnetException be) {
				return handleException(time, name, commandString, be);
			}
		}
		
		commandLogger.updateCommandStatus(time, name, getLocalAddress(), commandString, "OK");
		return true;
	}
	
	/**
	 * Switches on every unfrozen type 4 element, using the fixed " ON ALL" label.
	 */
	private boolean onElements(String name, List<MonitorElement> elements) {
		long time = System.currentTimeMillis();
		String commandString = name + " ON ALL";

		commandLogger.addCommand(time, name, getLocalAddress(), commandString, "NO RESPONSE");

		for (MonitorElement element : elements) {
		
			if (element.isFreeze() || element.getType() != 4) {
				continue;
			}

			try {
				Device device = element.getParent().getDevice();
				BACnetCommunicator.getDefault().executeDOCommand(device, element, true, element.getParent().isWiringMode());
			}
			catch (BACnetException ex) {
				return handleException(time, name, commandString, ex);
			}
		}
		
		commandLogger.updateCommandStatus(time, name, getLocalAddress(), commandString, "OK");
		return true;
	}
	
	/**
	 * Switches off every unfrozen type 4 element, using the fixed " OFF ALL" label.
	 */
	private boolean offElements(String name, List<MonitorElement> elements) {
		long time = System.currentTimeMillis();
		String commandString = name + " OFF ALL";
		
		commandLogger.addCommand(time, name, getLocalAddress(), commandString, "NO RESPONSE");

		for (MonitorElement element : elements) {
		
			if (element.isFreeze() || element.getType() != 4) {
				continue;
			}

			try {
				Device device = element.getParent().getDevice();
				BACnetCommunicator.getDefault().executeDOCommand(device, element, false, element.getParent().isWiringMode());
			}
			catch (BACnetException ex) {
				return handleException(time, name, commandString, ex);
			}
		}
		
		commandLogger.updateCommandStatus(time, name, getLocalAddress(), commandString, "OK");
		return true;
	}
	
	/**
	 * Unlike ringFreeze, this checks neither the device type nor the firmware revision. The
	 * command is always sent, and the log name is the device's own name.
	 */
	public boolean deviceFreeze(MonitorDevice monitorDevice, boolean freeze) {
		long time = System.currentTimeMillis();
		String commandString = monitorDevice.getName() + " " + (freeze ? bundle.getProperty("FREEZE", "FREEZE") : bundle.getProperty("UNFREEZE", "UNFREEZE"));
		
		commandLogger.addCommand(time, monitorDevice.getName(), getLocalAddress(), commandString, "NO RESPONSE");
		try {
			BACnetCommunicator.getDefault().executeFreezeCommand(monitorDevice.getDevice(), freeze, monitorDevice.isWiringMode());
		}
		catch (BACnetException be) {

			commandLogger.updateCommandStatus(time, monitorDevice.getName(), getLocalAddress(), commandString, "ERR");
			errorReporter.exceptionOccurred(be);
			return false;
		}
		commandLogger.updateCommandStatus(time, monitorDevice.getName(), getLocalAddress(), commandString, "OK");
		
		return true;
	}
	
	/**
	 * Uses the bundle keys "ENABLE_TEST" and "DISABLE_TEST", while ringManualTest uses
	 * "MANUALTEST.ALL.ON" and "MANUALTEST.ALL.OFF". The same state therefore gets different log
	 * text depending on its scope.
	 */
	public boolean deviceTest(MonitorDevice monitorDevice, boolean enable) {
		long time = System.currentTimeMillis();
		String commandString = monitorDevice.getName() + " " + (enable ? bundle.getProperty("ENABLE_TEST", "ENABLE TEST") : bundle.getProperty("DISABLE_TEST", "DISABLE TEST"));
		commandLogger.addCommand(time, monitorDevice.getName(), getLocalAddress(), commandString, "NO RESPONSE");
		
		try {
			BACnetCommunicator.getDefault().executeTestCommand(monitorDevice.getDevice(), enable, monitorDevice.isWiringMode());
		}
		catch (BACnetException be) {
			commandLogger.updateCommandStatus(time, monitorDevice.getName(), getLocalAddress(), commandString, "ERR");
			errorReporter.exceptionOccurred(be);
			return false;
		}
		commandLogger.updateCommandStatus(time, monitorDevice.getName(), getLocalAddress(), commandString, "OK");
		return true;
	}
	
	// Element types that accept damper commands (open, close, test, normal).
	private static boolean isCloseableDevice(Element element) {
		// Any type other than these five returns false. Type 4, for instance, fails here, so the
		// normal commands send it to the DO branch instead.
		return (element.getType() == 1) || 
				(element.getType() == 2) || 
				(element.getType() == 7) || 
				(element.getType() == 6) || 
				(element.getType() == 8);
	}
	
	/**
	 * Returns false so callers can end a loop with a single return statement, reporting the
	 * failure and closing the log entry at once.
	 */
	private boolean handleException(long time, String name, String commandString, BACnetException ex) {
		commandLogger.updateCommandStatus(time, name, getLocalAddress(), commandString, "ERR");
		errorReporter.exceptionOccurred(ex);
		return false;
	}
	
	/**
	 * Receives each BACnetException that ends a command, once per failed command.
	 */
	public interface ErrorReporter {
		
		void exceptionOccurred(Exception ex);
	}
	
	/**
	 * A command's log entry is created with addCommand and later closed with updateCommandStatus,
	 * using the same first four values. The status strings used are "NO RESPONSE", "OK" and "ERR".
	 */
	public interface CommandLogger {
		
		void addCommand(long time, String ringName, String localAddress, String commandStr, String status);
		void updateCommandStatus(long time, String ringName, String localAddress, String commandStr, String status);
	}
}
