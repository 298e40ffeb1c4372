/*
 * Talks BACnet/IP through a single LocalDevice, which maybeReInit builds and terminate stops;
 * every BACnet request goes out through local(), which throws while no device is running. Host
 * settings are present values of objects on the host device. Files travel over BACnet in 1400-byte
 * parts, or are copied by a small scp client that opens one SSH session per file. Configuration
 * uploads combine the two: the ring mode is written over BACnet, the files are copied with SCP,
 * and then the reconfigure command is written. Monitoring keeps a map from subscriber process id
 * to a configured device and its remote device; MonitoringListener looks each COV notification up
 * in that map, and deliver() turns it into property changes.
 */
package com.velvefen.ringbus.communication.bacnet;

import com.velvefen.rbtool.core.utils.SCPUtils;
import com.velvefen.ringbus.communication.bacnet.exceptions.BACnetInitializationException;
import com.velvefen.ringbus.communication.bacnet.exceptions.CommunicationTimeoutException;
import com.velvefen.ringbus.communication.bacnet.exceptions.ConfigurationInProgressException;
import com.velvefen.ringbus.communication.bacnet.exceptions.ConfigurationInProgressGatewayException;
import com.velvefen.ringbus.communication.bacnet.exceptions.ReconfigureFailedException;
import com.velvefen.ringbus.communication.bacnet.exceptions.ReconfigureFailedGatewaysException;
import com.velvefen.ringbus.communication.bacnet.exceptions.WaitAbortedException;
import com.velvefen.ringbus.communication.bacnet.exceptions.WhoIsFailedException;
import com.velvefen.ringbus.communication.bacnet.exceptions.WhoIsFailedGatewayException;
import com.velvefen.ringbus.communication.bacnet.util.DevicePair;
import com.velvefen.ringbus.config.Configuration;
import com.velvefen.ringbus.config.Element;
import com.velvefen.ringbus.config.Gateway;
import com.velvefen.ringbus.config.Ring;
import com.velvefen.ringbus.config.devices.DIODevices;
import com.velvefen.ringbus.config.devices.Device;
import com.velvefen.ringbus.config.devices.RingDevice;
import com.velvefen.util.ProgressAdapter;
import com.velvefen.util.ProgressListener;
import com.velvefen.util.ProgressListener.ProgressStatus;
import com.jcraft.jsch.ChannelExec;
import com.jcraft.jsch.JSch;
import com.jcraft.jsch.JSchException;
import com.jcraft.jsch.Session;
import com.jcraft.jsch.SocketFactory;
import com.serotonin.bacnet4j.LocalDevice;
import com.serotonin.bacnet4j.RemoteDevice;
import com.serotonin.bacnet4j.event.DeviceEventAdapter;
import com.serotonin.bacnet4j.event.DeviceEventListener;
import com.serotonin.bacnet4j.exception.BACnetException;
import com.serotonin.bacnet4j.exception.BACnetTimeoutException;
import com.serotonin.bacnet4j.npdu.ip.IpNetwork;
import com.serotonin.bacnet4j.service.acknowledgement.AtomicReadFileAck;
import com.serotonin.bacnet4j.service.acknowledgement.ReadPropertyAck;
import com.serotonin.bacnet4j.service.confirmed.AtomicReadFileRequest;
import com.serotonin.bacnet4j.service.confirmed.AtomicWriteFileRequest;
import com.serotonin.bacnet4j.service.confirmed.ReadPropertyRequest;
import com.serotonin.bacnet4j.service.confirmed.SubscribeCOVRequest;
import com.serotonin.bacnet4j.service.confirmed.WritePropertyRequest;
import com.serotonin.bacnet4j.service.unconfirmed.UTCTimeSynchronizationRequest;
import com.serotonin.bacnet4j.transport.Transport;
import com.serotonin.bacnet4j.type.Encodable;
import com.serotonin.bacnet4j.type.constructed.Address;
import com.serotonin.bacnet4j.type.constructed.DateTime;
import com.serotonin.bacnet4j.type.constructed.PropertyValue;
import com.serotonin.bacnet4j.type.constructed.SequenceOf;
import com.serotonin.bacnet4j.type.enumerated.BinaryPV;
import com.serotonin.bacnet4j.type.enumerated.ObjectType;
import com.serotonin.bacnet4j.type.enumerated.PropertyIdentifier;
import com.serotonin.bacnet4j.type.enumerated.Segmentation;
import com.serotonin.bacnet4j.type.primitive.CharacterString;
import com.serotonin.bacnet4j.type.primitive.Date;
import com.serotonin.bacnet4j.type.primitive.ObjectIdentifier;
import com.serotonin.bacnet4j.type.primitive.OctetString;
import com.serotonin.bacnet4j.type.primitive.SignedInteger;
import com.serotonin.bacnet4j.type.primitive.Time;
import com.serotonin.bacnet4j.type.primitive.UnsignedInteger;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringReader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Properties;
import java.util.TimeZone;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * The program's one BACnet client. It runs a local BACnet/IP device on the configured interface
 * and port and talks to the ring CPUs, RingViews and gateways.
 * <p>
 * Every CPU, RingView and gateway answers as device {@value #HOST_DEVICE_INSTANCE} on network
 * {@value #HOST_DEVICE_NETWORK} for its settings, commands and files. The ring itself (alarms and
 * bus states) and its units and DIO devices are routed devices behind the CPU, on the ring's
 * network (the internal network {@value #INTERNAL_NETWORK} in wiring mode), each with the MAC
 * address made of its instance number. Files too large for BACnet and the configuration go over
 * SCP with the service key.
 */
public class BACnetCommunicator {

    private static final Logger LOG = Logger.getLogger(BACnetCommunicator.class.getName());

    /**
     * The instance of the program's own local device, which differs from the host instance that
     * every device it talks to answers as.
     */
    public static final int LOCAL_DEVICE_INSTANCE = 1234;
    public static final int HOST_DEVICE_INSTANCE = 1000;
    public static final int HOST_DEVICE_NETWORK = 1;
    /**
     * Used as the network number whenever wiringMode is set, instead of the ring's own network
     * number.
     */
    public static final int INTERNAL_NETWORK = 536;
    /**
     * The largest APDU of BACnet/IP, and the largest that each remote device is told it accepts,
     * because no segmentation is set.
     */
    private static final int MAX_APDU = 1476;
    /**
     * Leaves 76 of the 1476 bytes for the file request or answer around each part's data.
     */
    private static final int FILE_PART = 1400;

    // ---- objects of the host (CPU, RingView, gateway) device ----
    /** Working mode: 1 normal, 2 RBT (wiring test), 3 configuration. */
    static final ObjectIdentifier RING_MODE = new ObjectIdentifier(ObjectType.multiStateValue, 0);
    /** Update command: 1 unsigned, 2 signed firmware in the update file. */
    static final ObjectIdentifier UPDATE_COMMAND = new ObjectIdentifier(ObjectType.multiStateValue, 10);
    /**
     * Counts, and the log size, are unsigned present values, while the two limits below are
     * signed; the read and send methods cast to match.
     */
    static final ObjectIdentifier DIO_NO = new ObjectIdentifier(ObjectType.positiveIntegerValue, 10);
    static final ObjectIdentifier UNITS_NO = new ObjectIdentifier(ObjectType.positiveIntegerValue, 11);
    static final ObjectIdentifier LOG_SIZE = new ObjectIdentifier(ObjectType.positiveIntegerValue, 12);
    static final ObjectIdentifier LEFT_LIMIT = new ObjectIdentifier(ObjectType.integerValue, 10);
    static final ObjectIdentifier RIGHT_LIMIT = new ObjectIdentifier(ObjectType.integerValue, 11);
    /**
     * Binary values the tool writes as active to trigger an action; only WT_STARTED is also read
     * back.
     */
    static final ObjectIdentifier WT_STARTED = new ObjectIdentifier(ObjectType.binaryValue, 10);
    static final ObjectIdentifier SAVE_UNIT_IDS = new ObjectIdentifier(ObjectType.binaryValue, 11);
    static final ObjectIdentifier CLEAR_LOG = new ObjectIdentifier(ObjectType.binaryValue, 12);
    static final ObjectIdentifier RECONFIGURE = new ObjectIdentifier(ObjectType.binaryValue, 13);
    static final ObjectIdentifier MODBUS_ENABLED = new ObjectIdentifier(ObjectType.binaryValue, 14);

    /**
     * Instance numbers of file objects on the host device; readFile and writeFile wrap them into
     * file object identifiers.
     */
    static final int FILE_INTERFACES = 0;
    static final int FILE_DNS = 1;
    static final int FILE_NTP = 2;
    static final int FILE_MYSQL = 3;
    static final int FILE_MODBUS = 4;
    static final int FILE_UPDATE = 5;
    static final int FILE_PROJECT = 6;
    static final int FILE_CONFIGURATION = 7;
    /**
     * Chosen over FILE_PROJECT when a download asks for the signed project.
     */
    static final int FILE_PROJECT_SIGNED = 8;

    /**
     * Values of RING_MODE; readRingMode reports -1 when the mode cannot be read.
     */
    static final int MODE_NORMAL = 1;
    static final int MODE_RBT = 2;
    static final int MODE_CONFIGURATION = 3;

    // ---- objects of the units, DIO devices and the ring device ----
    /** Element commands, one per element address on the unit. */
    static final int COMMAND_NORMAL = 1;
    static final int COMMAND_OPEN = 2;
    static final int COMMAND_CLOSE = 3;
    static final int COMMAND_TEST = 4;
    /**
     * ON and OFF reuse 2 and 3, the values of OPEN and CLOSE: executeDOCommand sends them, while
     * the damper methods send OPEN and CLOSE.
     */
    static final int COMMAND_ON = 2;
    static final int COMMAND_OFF = 3;
    /**
     * These two are written by the freeze and test commands and are also in unitObjects, so their
     * new state comes back through deliver().
     */
    static final ObjectIdentifier FREEZE = new ObjectIdentifier(ObjectType.binaryValue, 2);
    static final ObjectIdentifier TEST_ENABLED = new ObjectIdentifier(ObjectType.binaryValue, 3);
    /**
     * Number of binary inputs, and separately of binary outputs, that each unit is subscribed for.
     */
    private static final int IO_COUNT = 16;

    // ---- SCP ----
    static final String SSH_USER = "root";
    static final int SSH_PORT = 22;
    /**
     * Both end in a slash, because the remote file name is appended directly.
     */
    static final String REMOTE_CONFIG_DIR = "/opt/ringbus/config/";
    static final String REMOTE_UPDATE_DIR = "/opt/ringbus/update/";
    /**
     * A single deadline in milliseconds (two minutes), shared by all rings, within which each of
     * them must be back in normal mode.
     */
    private static final long RECONFIGURE_TIMEOUT = 120000;

    /**
     * Created on the first call to getDefault and kept for the rest of the run.
     */
    private static BACnetCommunicator instance;

    /**
     * Null before the first maybeReInit and after terminate; replaced whenever the interface or
     * port changes.
     */
    private LocalDevice localDevice;
    /**
     * The interface of the running device; the SCP methods that take no bindAddress parameter bind
     * their sockets to it.
     */
    private String bindAddress;
    private int port = IpNetwork.DEFAULT_PORT;
    /**
     * Kept apart from any one device so that maybeReInit can register them again on each new local
     * device.
     */
    private final List<DeviceEventListener> listeners = new CopyOnWriteArrayList<>();
    private final DeviceEventListener monitoringListener = new MonitoringListener();

    /**
     * Non-null exactly while monitoring runs; reinitDeviceObjects does nothing without it.
     */
    private Configuration monitoredConfiguration;
    private boolean legacyObjects;
    private boolean wiringMode;
    /**
     * Only grows: stopMonitoring clears the map but not this counter, so a process id is never
     * given out twice in a run.
     */
    private int nextProcessId = 1;
    /** Subscriptions of the monitoring, by subscriber process id. */
    private final Map<Integer, DevicePair> monitoredDevices = new ConcurrentHashMap<>();

    /**
     * Synchronized so that two threads calling it at once still share one instance.
     */
    public static synchronized BACnetCommunicator getDefault() {
        if (instance == null) {
            instance = new BACnetCommunicator();
        }
        return instance;
    }

    private BACnetCommunicator() {
    }

    // ------------------------------------------------------------ init

    /**
     * Starts the local device on the given interface and port, unless it already runs there. The
     * interface is null on a host that reports no address but loopback.
     */
    public synchronized void maybeReInit(String bindAddress, int port) throws BACnetException {
        // A running device on the same interface and port is kept, together with its
        // subscriptions; Objects.equals also matches two null interfaces.
        if (localDevice != null && localDevice.isInitialized() && Objects.equals(bindAddress, this.bindAddress) && port == this.port) {
            return;
        }
        // The old device is stopped before the new one is built.
        terminate();
        String broadcast;
        // The broadcast address of the interface is used when one is found; otherwise the limited
        // broadcast address is used.
        try {
            broadcast = NetworkUtils.getBroadcast(bindAddress);
        } catch (RuntimeException e) {
            // no interface with this address has a broadcast address (e.g. the wildcard address)
            broadcast = "255.255.255.255";
        }
        LocalDevice device = new LocalDevice(LOCAL_DEVICE_INSTANCE, new Transport(new IpNetwork(broadcast, port, bindAddress)));
        // Listeners are added before initialize, so they are already in place when the device
        // starts taking messages.
        device.getEventHandler().addListener(monitoringListener);
        for (DeviceEventListener l : listeners) {
            device.getEventHandler().addListener(l);
        }
        // On failure the fields keep the old interface and port, but localDevice stays null after
        // terminate, so isInitialized reports false and the next call rebuilds.
        try {
            device.initialize();
        } catch (Exception e) {
            throw new BACnetInitializationException(e);
        }
        this.localDevice = device;
        this.bindAddress = bindAddress;
        this.port = port;
    }

    public synchronized boolean isInitialized() {
        return localDevice != null && localDevice.isInitialized();
    }

    public synchronized void terminate() {
        if (localDevice != null) {
            localDevice.terminate();
            localDevice = null;
        }
    }

    /**
     * Every BACnet request goes through here, so all of them fail with the same BACnetException
     * while no device is running.
     */
    private synchronized LocalDevice local() throws BACnetException {
        if (localDevice == null) {
            throw new BACnetException("BACnet communication is not initialized");
        }
        return localDevice;
    }

    public void addDeviceEventListener(DeviceEventListener listener) {
        // Stored first, so a local device built later by maybeReInit gets this listener too.
        listeners.add(listener);
        synchronized (this) {
            if (localDevice != null) {
                localDevice.getEventHandler().addListener(listener);
            }
        }
    }

    public void removeDeviceEventListener(DeviceEventListener listener) {
        listeners.remove(listener);
        synchronized (this) {
            if (localDevice != null) {
                localDevice.getEventHandler().removeListener(listener);
            }
        }
    }

    // ------------------------------------------------------------ devices and properties

    /**
     * The device with the given instance number on the given network behind host.
     */
    public RemoteDevice createRemoteDevice(String host, int instanceNumber, int network) {
        // The address is the network number plus a 3-byte MAC from the instance, and the host's IP
        // and the communicator's port tell BACnet which router to send through.
        RemoteDevice d = new RemoteDevice(instanceNumber, new Address(network, mac(instanceNumber)), new OctetString(host, port));
        // Requests and answers have to fit into one APDU, which is why files are split into
        // FILE_PART pieces.
        d.setSegmentationSupported(Segmentation.noSegmentation);
        d.setMaxAPDULengthAccepted(MAX_APDU);
        return d;
    }

    /**
     * A unit or DIO device on the internal network of the CPU at host.
     */
    public RemoteDevice createRemoteDeviceInternal(String host, int instanceNumber) {
        return createRemoteDevice(host, instanceNumber, INTERNAL_NETWORK);
    }

    /**
     * Big-endian, using the low three bytes of the instance: 1000 gives 0, 3, 232, and anything
     * above 0xFFFFFF loses its high byte.
     */
    private static byte[] mac(int instanceNumber) {
        return new byte[]{(byte) (instanceNumber >> 16), (byte) (instanceNumber >> 8), (byte) instanceNumber};
    }

    private RemoteDevice hostDevice(String host) {
        return createRemoteDevice(host, HOST_DEVICE_INSTANCE, HOST_DEVICE_NETWORK);
    }

    /**
     * Reads a property of the device object; the model name is kept on the remote device.
     */
    public ReadPropertyAck readProperty(RemoteDevice remoteDevice, PropertyIdentifier propertyIdentifier) throws BACnetException {
        // Reads from the device object whose instance equals the remote device's instance.
        ReadPropertyAck ack = (ReadPropertyAck) local().send(remoteDevice, new ReadPropertyRequest(
                new ObjectIdentifier(ObjectType.device, remoteDevice.getInstanceNumber()), propertyIdentifier));
        // Keeps the model name on the remote device as a side effect, so callers that asked for it
        // can look it up there afterwards.
        if (PropertyIdentifier.modelName.equals(propertyIdentifier)) {
            remoteDevice.setModelName(((CharacterString) ack.getValue()).getValue());
        }
        return ack;
    }

    /**
     * Reads the present value of an object.
     */
    public ReadPropertyAck readProperty(RemoteDevice remoteDevice, ObjectIdentifier objectIdentifier) throws BACnetException {
        // Only the present value is read; the caller casts it according to the object type.
        return (ReadPropertyAck) local().send(remoteDevice, new ReadPropertyRequest(objectIdentifier, PropertyIdentifier.presentValue));
    }

    private Encodable read(String host, ObjectIdentifier oid) throws BACnetException {
        return readProperty(hostDevice(host), oid).getValue();
    }

    /**
     * Every command and setting goes out as a write to the present value, without a priority.
     */
    private void write(RemoteDevice d, ObjectIdentifier oid, Encodable value) throws BACnetException {
        local().send(d, new WritePropertyRequest(oid, PropertyIdentifier.presentValue, value));
    }

    private String readDeviceString(String host, PropertyIdentifier pid) throws BACnetException {
        return ((CharacterString) readProperty(hostDevice(host), pid).getValue()).getValue();
    }

    /**
     * Passing false asks for unconfirmed notifications, and a lifetime of 0 asks BACnet for a
     * subscription with no end.
     */
    public void subscribe(RemoteDevice remoteDevice, ObjectIdentifier objectIdentifier, UnsignedInteger subscriberProcessIdentifier) throws BACnetException {
        local().send(remoteDevice, new SubscribeCOVRequest(subscriberProcessIdentifier, objectIdentifier, false, new UnsignedInteger(0)));
    }

    public void unsubscribe(RemoteDevice remoteDevice, ObjectIdentifier objectIdentifier) throws BACnetException {
        unsubscribe(remoteDevice, objectIdentifier, new UnsignedInteger(0));
    }

    private void unsubscribe(RemoteDevice remoteDevice, ObjectIdentifier objectIdentifier, UnsignedInteger subscriberProcessIdentifier) throws BACnetException {
        // Leaving both the confirmation flag and the lifetime null makes this SubscribeCOV a
        // cancellation under BACnet; the public overload cancels with process id 0.
        local().send(remoteDevice, new SubscribeCOVRequest(subscriberProcessIdentifier, objectIdentifier, null, null));
    }

    // ------------------------------------------------------------ CPU information and settings

    public String readCPUId(String host) throws BACnetException {
        return readDeviceString(host, PropertyIdentifier.modelName);
    }

    public String readCurrentVersion(String host) throws BACnetException {
        return readDeviceString(host, PropertyIdentifier.firmwareRevision);
    }

    /**
     * @return the working mode of the CPU, or -1 when it cannot be read
     */
    public int readRingMode(String host) {
        // Unlike the other reads, this one does not throw, so the reconfiguration wait can keep
        // polling a CPU that is not answering yet.
        try {
            return ((UnsignedInteger) read(host, RING_MODE)).intValue();
        } catch (BACnetException e) {
            LOG.log(Level.INFO, "Ring mode of {0} not read: {1}", new Object[]{host, e.getMessage()});
            return -1;
        }
    }

    public boolean isRBTModeActive(String host) throws BACnetException {
        return ((UnsignedInteger) read(host, RING_MODE)).intValue() == MODE_RBT;
    }

    /**
     * Switches the CPU at host:port into RBT (wiring test) mode or back to normal mode.
     *
     * @return 0 when the mode was changed, 2 when the CPU already was in that mode, 1 when the
     *         mode could not be set
     */
    public int setRingMode(String host, boolean rbtMode, int port) {
        int mode = rbtMode ? MODE_RBT : MODE_NORMAL;
        RemoteDevice d = hostDevice(host);
        // Rebuilt with the given port instead of the communicator's own, while keeping the host
        // device's instance and address.
        d = new RemoteDevice(d.getInstanceNumber(), d.getAddress(), new OctetString(host, port));
        try {
            // An equal mode returns 2 without writing; any BACnet failure, during the read or the
            // write, returns 1.
            if (((UnsignedInteger) readProperty(d, RING_MODE).getValue()).intValue() == mode) {
                return 2;
            }
            write(d, RING_MODE, new UnsignedInteger(mode));
            return 0;
        } catch (BACnetException e) {
            LOG.log(Level.WARNING, "Ring mode of " + host + " not set", e);
            return 1;
        }
    }

    public int readDIONo(String host) throws BACnetException {
        return ((UnsignedInteger) read(host, DIO_NO)).intValue();
    }

    public int readUnitsNo(String host) throws BACnetException {
        return ((UnsignedInteger) read(host, UNITS_NO)).intValue();
    }

    /**
     * Returns true whenever the write went through; a failure arrives as an exception and never as
     * false.
     */
    public boolean sendUnitsNo(String host, int unitsNo) throws BACnetException {
        write(hostDevice(host), UNITS_NO, new UnsignedInteger(unitsNo));
        return true;
    }

    public int readLeftLimit(String host) throws BACnetException {
        return ((SignedInteger) read(host, LEFT_LIMIT)).intValue();
    }

    public int readRightLimit(String host) throws BACnetException {
        return ((SignedInteger) read(host, RIGHT_LIMIT)).intValue();
    }

    public boolean sendLeftLimit(String host, int limit) throws BACnetException {
        write(hostDevice(host), LEFT_LIMIT, new SignedInteger(limit));
        return true;
    }

    public boolean sendRightLimit(String host, int limit) throws BACnetException {
        write(hostDevice(host), RIGHT_LIMIT, new SignedInteger(limit));
        return true;
    }

    public boolean sendStartWT(String host) throws BACnetException {
        write(hostDevice(host), WT_STARTED, BinaryPV.active);
        return true;
    }

    public boolean sendStopWT(String host) throws BACnetException {
        write(hostDevice(host), WT_STARTED, BinaryPV.inactive);
        return true;
    }

    public boolean isStartedWT(String host) throws BACnetException {
        // The binary present value is compared by its numeric value, where 1 means active.
        return ((BinaryPV) read(host, WT_STARTED)).intValue() == 1;
    }

    public boolean saveUnitIDsOnCPU(String host) throws BACnetException {
        write(hostDevice(host), SAVE_UNIT_IDS, BinaryPV.active);
        return true;
    }

    public String readLogSize(String host) throws BACnetException {
        // Returns the present value in the text form its BACnet type gives it.
        return read(host, LOG_SIZE).toString();
    }

    public boolean clearLog(String host) throws BACnetException {
        write(hostDevice(host), CLEAR_LOG, BinaryPV.active);
        return true;
    }

    public Date readDate(String host) throws BACnetException {
        return (Date) readProperty(hostDevice(host), PropertyIdentifier.localDate).getValue();
    }

    public Time readTime(String host) throws BACnetException {
        return (Time) readProperty(hostDevice(host), PropertyIdentifier.localTime).getValue();
    }

    /**
     * Sends the current UTC date and time to the device at host.
     */
    public void sendUTCTimeSync(String host) throws BACnetException {
        // The calendar is set to UTC, so the date and time sent do not depend on the local time
        // zone.
        GregorianCalendar now = new GregorianCalendar(TimeZone.getTimeZone("UTC"));
        local().send(hostDevice(host), new UTCTimeSynchronizationRequest(new DateTime(new Date(now), new Time(now))));
    }

    /**
     * Reads the interface, DNS and NTP files of the device: keys address, netmask, broadcast,
     * gateway (String), dns and ntp (List of String).
     */
    public HashMap<String, Object> readCurrentNetworkSettings(String host) throws BACnetException {
        RemoteDevice d = hostDevice(host);
        HashMap<String, Object> settings = new HashMap<>();
        // Each line of the interface file with exactly two words becomes one entry, word one as
        // key and word two as value; lines with one or three words are dropped.
        for (String line : lines(readFile(d, FILE_INTERFACES))) {
            String[] s = line.split("\\s+");
            if (s.length == 2) {
                settings.put(s[0], s[1]);
            }
        }
        // Every nameserver line and every server line contributes its second word, in file order;
        // a file without such lines gives an empty list.
        settings.put("dns", secondWords(readFile(d, FILE_DNS), "nameserver"));
        settings.put("ntp", secondWords(readFile(d, FILE_NTP), "server"));
        return settings;
    }

    /**
     * Sends the interface, DNS and NTP files and, for a RingView, the database configuration.
     */
    public void sendNewNetworkSettings(String host, File ipFile, File dnsFile, File ntpFile, File mysqlFile) throws BACnetException {
        RemoteDevice d = hostDevice(host);
        if (mysqlFile != null) {
            writeFile(d, FILE_MYSQL, fileBytes(mysqlFile), null);
        }
        writeFile(d, FILE_DNS, fileBytes(dnsFile), null);
        writeFile(d, FILE_NTP, fileBytes(ntpFile), null);
        writeFile(d, FILE_INTERFACES, fileBytes(ipFile), null);
    }

    /**
     * The address the database of a RingView is bound to.
     */
    public String readCurrentDBAddress(String host) throws BACnetException {
        // Returns the value of the first bind-address line, or null when there is none; a line
        // holding a second '=' does not count.
        for (String line : lines(readFile(hostDevice(host), FILE_MYSQL))) {
            String[] s = line.split("=");
            // The key is matched after trimming, so "bind-address = x" and "bind-address=x" both
            // count.
            if (s.length == 2 && s[0].trim().equals("bind-address")) {
                return s[1].trim();
            }
        }
        return null;
    }

    public void sendNewDBAddress(String host, String address) throws BACnetException {
        RemoteDevice d = hostDevice(host);
        StringBuilder sb = new StringBuilder();
        boolean found = false;
        // Every bind-address line is replaced. Because lines() trims lines and drops the blank
        // ones, the file is written back without blank lines and without indentation.
        for (String line : lines(readFile(d, FILE_MYSQL))) {
            if (line.split("=")[0].trim().equals("bind-address")) {
                line = "bind-address    = " + address;
                found = true;
            }
            sb.append(line).append('\n');
        }
        // When the file has no bind-address line, a new mysqld section carrying the address is
        // appended at the end.
        if (!found) {
            sb.append("[mysqld]\nbind-address    = ").append(address).append('\n');
        }
        writeFile(d, FILE_MYSQL, sb.toString().getBytes(StandardCharsets.UTF_8), null);
    }

    public Properties readCurrentModbusSettings(String host) throws BACnetException {
        Properties settings = new Properties();
        try {
            // The Modbus file is parsed in Java properties syntax, after being decoded as UTF-8.
            settings.load(new StringReader(new String(readFile(hostDevice(host), FILE_MODBUS), StandardCharsets.UTF_8)));
        } catch (IOException e) {
            throw new BACnetException(e);
        }
        return settings;
    }

    public void sendNewModbusSettings(String host, File modbusFile, boolean enabled) throws BACnetException {
        RemoteDevice d = hostDevice(host);
        // The settings file is written before the enable flag, so the device gets its settings
        // before it is switched on.
        writeFile(d, FILE_MODBUS, fileBytes(modbusFile), null);
        write(d, MODBUS_ENABLED, enabled ? BinaryPV.active : BinaryPV.inactive);
    }

    private static List<String> lines(byte[] data) {
        List<String> lines = new ArrayList<>();
        // Splitting on the line feed and then trimming also removes a trailing carriage return, so
        // files with CRLF line ends give the same lines.
        for (String line : new String(data, StandardCharsets.UTF_8).split("\n")) {
            if (!line.trim().isEmpty()) {
                lines.add(line.trim());
            }
        }
        return lines;
    }

    private static List<String> secondWords(byte[] data, String keyword) {
        List<String> values = new ArrayList<>();
        for (String line : lines(data)) {
            String[] s = line.split("\\s+");
            // For example "nameserver a b" gives a; lines that start with any other word are
            // skipped.
            if (s.length >= 2 && s[0].equals(keyword)) {
                values.add(s[1]);
            }
        }
        return values;
    }

    private static byte[] fileBytes(File file) throws BACnetException {
        try {
            return Files.readAllBytes(file.toPath());
        } catch (IOException e) {
            throw new BACnetException(e);
        }
    }

    // ------------------------------------------------------------ files over BACnet

    /**
     * Files go in parts of {@value #FILE_PART} bytes, so that each request and answer fits into
     * one APDU: the devices take and send no segments.
     */
    private byte[] readFile(RemoteDevice d, int file) throws BACnetException {
        // The file is requested in stream mode, with the offset equal to the bytes received so
        // far, one FILE_PART at a time: a 3000-byte file is asked for at 0, 1400 and 2800.
        ByteArrayOutputStream data = new ByteArrayOutputStream();
        AtomicReadFileAck ack;
        do {
            ack = (AtomicReadFileAck) local().send(d, new AtomicReadFileRequest(new ObjectIdentifier(ObjectType.file, file), true, data.size(), FILE_PART));
            // The loop stops only when the device reports end of file; an answer with no data and
            // no end of file makes it ask for the same offset again.
            data.writeBytes(ack.getFileData().getBytes());
        } while (!ack.getEndOfFile());
        return data.toByteArray();
    }

    private void writeFile(RemoteDevice d, int file, byte[] data, ProgressListener progressListener) throws BACnetException {
        // Because the loop is do-while, an empty file is still sent as one write of zero bytes at
        // offset 0, and it reports 100.
        int start = 0;
        do {
            // Each part ends at the file's end or FILE_PART later: 3000 bytes go out as 0–1400,
            // 1400–2800 and 2800–3000.
            int end = Math.min(data.length, start + FILE_PART);
            local().send(d, new AtomicWriteFileRequest(new ObjectIdentifier(ObjectType.file, file), new SignedInteger(start),
                    new OctetString(Arrays.copyOfRange(data, start, end))));
            if (progressListener != null) {
                // Progress uses long arithmetic, because end*100 overflows an int once the file is
                // larger than about 21 MB. For 3000 bytes it reports 46, 93 and then 100.
                progressListener.progress(end == data.length ? 100 : (int) (end * 100L / data.length));
            }
            start = end;
        } while (start < data.length);
    }

    private void readFileTo(RemoteDevice d, int file, File destFile) throws BACnetException, IOException {
        // The whole file is read into memory first, so destFile is written only when the whole
        // read has succeeded.
        Files.write(destFile.toPath(), readFile(d, file));
    }

    public void downloadProjectFromCPU(String host, File destFile, boolean signed) throws BACnetException, IOException {
        // signed picks file 8 instead of file 6, and the same applies in
        // downloadProjectFromRingView.
        readFileTo(hostDevice(host), signed ? FILE_PROJECT_SIGNED : FILE_PROJECT, destFile);
    }

    public void downloadProjectFromRingView(String host, File destFile, boolean signed) throws BACnetException, IOException {
        readFileTo(hostDevice(host), signed ? FILE_PROJECT_SIGNED : FILE_PROJECT, destFile);
    }

    public void downloadConfigurationFromRingView(String host, File destFile) throws BACnetException, IOException {
        readFileTo(hostDevice(host), FILE_CONFIGURATION, destFile);
    }

    /**
     * Sends a firmware update file to the CPU over BACnet and starts the update.
     */
    public void updateCPU(String host, File updateFile, boolean signed, ProgressListener progressListener, String keyFilePath) throws BACnetException {
        RemoteDevice d = hostDevice(host);
        writeFile(d, FILE_UPDATE, fileBytes(updateFile), progressListener);
        // The update is started only after the last part has been written; the command value is 2
        // for signed firmware and 1 for unsigned.
        write(d, UPDATE_COMMAND, new UnsignedInteger(signed ? 2 : 1));
    }

    /**
     * Copies a firmware update file to the CPU with SCP and starts the update.
     */
    public void updateCPU_SCP(String host, File updateFile, boolean signed, ProgressListener progressListener, String keyFilePath)
            throws BACnetException, JSchException, IOException {
        // The file keeps its local name in the update folder, and the session binds to the
        // interface the local device runs on.
        scpTo(host, bindAddress, keyFilePath, updateFile, REMOTE_UPDATE_DIR + updateFile.getName(), progressListener);
        write(hostDevice(host), UPDATE_COMMAND, new UnsignedInteger(signed ? 2 : 1));
    }

    public void updateRingView(String host, File updateFile, boolean signed, ProgressListener progressListener) throws BACnetException {
        RemoteDevice d = hostDevice(host);
        writeFile(d, FILE_UPDATE, fileBytes(updateFile), progressListener);
        write(d, UPDATE_COMMAND, new UnsignedInteger(signed ? 2 : 1));
    }

    // ------------------------------------------------------------ configuration upload / download

    /**
     * Copies the configuration archive of the CPU at host into destFile.
     */
    public void downloadConfigurationFromCPU(String host, String bindAddress, File destFile, String keyFilePath) throws JSchException, IOException {
        // Unlike the upload methods, this one takes the interface to bind to as a parameter
        // instead of using the running device's.
        scpFrom(host, bindAddress, keyFilePath, REMOTE_CONFIG_DIR + "configuration.zip", destFile);
    }

    /**
     * Copies each file (value) of the CPU's configuration folder, where the upload puts them, into
     * its local file (key).
     */
    public void downloadXMLFileFromCPU(String host, String bindAddress, Map<File, String> filesToDownload, String keyFilePath) throws JSchException, IOException {
        // Each entry opens its own SSH session; a failure stops the loop, leaving the earlier
        // files downloaded and the later ones not.
        for (Map.Entry<File, String> e : filesToDownload.entrySet()) {
            scpFrom(host, bindAddress, keyFilePath, REMOTE_CONFIG_DIR + e.getValue(), e.getKey());
        }
    }

    /**
     * Uploads the configuration to every ring CPU: checks that all answer, puts them into
     * configuration mode, copies the files of the upload folder (users.xml, zones.xml,
     * project.zip, configuration.zip) and those of the ring's own folder, orders the
     * reconfiguration and, when connect is set, waits until each ring is back in normal mode.
     */
    public void uploadConfigurationToCPUs(Configuration configuration, File configurationFolder, ProgressListener progressListener,
            boolean connect, String keyFilePath) throws BACnetException, JSchException, IOException, WaitAbortedException {
        // progressListener is used without a null check here, unlike in the gateway and RingView
        // uploads.
        List<Ring> rings = configuration.getRings();
        progressListener.setRunningAction("STATUS_CHECK_COMM");
        List<Ring> failed = new ArrayList<>();
        for (Ring ring : rings) {
            try {
                // Only timeouts are collected, so every silent ring can be named; any other
                // BACnetException ends the upload straight away.
                readCPUId(ring.getHost());
            } catch (BACnetTimeoutException e) {
                failed.add(ring);
            }
        }
        // Nothing has been changed on any ring yet when this exception is thrown.
        if (!failed.isEmpty()) {
            progressListener.setPreviousActionStatus(ProgressStatus.ERROR);
            throw new WhoIsFailedException(failed);
        }
        progressListener.setPreviousActionStatus(ProgressStatus.OK);

        // rings put into configuration mode and not yet told to reconfigure; a failure puts them
        // back into normal mode
        List<Ring> inConfiguration = new ArrayList<>();
        // From here on, any exception runs the finally below, which puts back into normal mode
        // every ring still in configuration mode.
        try {
            for (Ring ring : rings) {
                progressListener.setRunningAction("STATUS_CONF_MODE_TO_CPU", ring.getHost());
                RemoteDevice d = hostDevice(ring.getHost());
                try {
                    // A ring already in configuration mode ends the upload. Rings switched earlier
                    // in this loop are still in inConfiguration, so they get reset.
                    if (((UnsignedInteger) readProperty(d, RING_MODE).getValue()).intValue() == MODE_CONFIGURATION) {
                        progressListener.setPreviousActionStatus(ProgressStatus.ERROR);
                        throw new ConfigurationInProgressException(ring);
                    }
                    write(d, RING_MODE, new UnsignedInteger(MODE_CONFIGURATION));
                    // Recorded only after the write succeeded, so a ring whose mode write failed
                    // is not written again by the finally.
                    inConfiguration.add(ring);
                } catch (BACnetTimeoutException e) {
                    progressListener.setPreviousActionStatus(ProgressStatus.ERROR);
                    // A timeout is reported against this ring; any other BACnet failure propagates
                    // unchanged.
                    throw new CommunicationTimeoutException(ring);
                }
                progressListener.setPreviousActionStatus(ProgressStatus.OK);
            }

            for (Ring ring : rings) {
                progressListener.setRunningAction("STATUS_SENDING_TO", ring.getHost());
                // The shared files are sent first, followed by the files in the subfolder named
                // after the ring; a ring without such a subfolder gets only the shared files.
                for (File file : uploadFiles(configurationFolder, new File(configurationFolder, ring.getName()))) {
                    scpTo(ring.getHost(), bindAddress, keyFilePath, file, REMOTE_CONFIG_DIR + file.getName(), progressListener);
                }
                progressListener.setPreviousActionStatus(ProgressStatus.OK);
                progressListener.setRunningAction("STATUS_SEND_RECONF_TO", ring.getHost());
                // Writing RECONFIGURE hands the ring over to its own reconfiguration, which is
                // expected to end in normal mode.
                write(hostDevice(ring.getHost()), RECONFIGURE, BinaryPV.active);
                // Removed only after RECONFIGURE was written, so a ring that has been told to
                // reconfigure is never forced back to normal mode.
                inConfiguration.remove(ring);
                progressListener.setPreviousActionStatus(ProgressStatus.OK);
            }
        } finally {
            // After a successful run the list is empty. Failures are only logged, so the exception
            // that brought us here is the one the caller sees.
            for (Ring ring : inConfiguration) {
                try {
                    // Mode 1 is written even if the ring has received only part of its files.
                    write(hostDevice(ring.getHost()), RING_MODE, new UnsignedInteger(MODE_NORMAL));
                } catch (BACnetException e) {
                    LOG.log(Level.WARNING, ring.getHost(), e);
                }
            }
        }

        if (connect) {
            progressListener.setRunningAction("STATUS_RECONF_WAIT");
            List<Ring> succeeded = new ArrayList<>();
            failed = new ArrayList<>();
            // The deadline is computed once, so a ring that reports back late has less time left.
            long end = System.currentTimeMillis() + RECONFIGURE_TIMEOUT;
            List<Ring> waiting = new ArrayList<>(rings);
            while (!waiting.isEmpty()) {
                for (Ring ring : new ArrayList<>(waiting)) {
                    // A ring that does not answer reads as -1 and keeps waiting, so it counts as
                    // failed only once the deadline has passed.
                    if (readRingMode(ring.getHost()) == MODE_NORMAL) {
                        waiting.remove(ring);
                        succeeded.add(ring);
                        progressListener.setActionStatus("STATUS_RECONF_WAIT", ProgressStatus.OK, ring);
                    } else if (System.currentTimeMillis() > end) {
                        // Once the deadline has passed, each ring still not in normal mode is
                        // moved to failed during this same round, which empties the list.
                        waiting.remove(ring);
                        failed.add(ring);
                        progressListener.setActionStatus("STATUS_RECONF_WAIT", ProgressStatus.ERROR, ring);
                    }
                }
                // After each round with rings still waiting, the loop sleeps for one second.
                if (!waiting.isEmpty()) {
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        // An interrupt ends the wait with WaitAbortedException; by then the rings
                        // have already been told to reconfigure.
                        throw new WaitAbortedException();
                    }
                }
            }
            // The overall status is an error if even one ring failed, and the exception names
            // which rings succeeded and which failed.
            progressListener.setPreviousActionStatus(failed.isEmpty() ? ProgressStatus.OK : ProgressStatus.ERROR);
            if (!failed.isEmpty()) {
                throw new ReconfigureFailedException(succeeded, failed);
            }
        }
    }

    /**
     * Uploads the files of the gateway folder (elements.xml, users.xml) to every gateway of the
     * configuration and orders its reconfiguration.
     */
    public void uploadConfigurationToGateway(Configuration configuration, File configurationFolder, ProgressListener progressListener,
            boolean connect, String keyFilePath) throws BACnetException, JSchException, IOException {
        // A null listener is replaced by one that does nothing, so the steps below can report
        // without checks.
        if (progressListener == null) {
            progressListener = new ProgressAdapter() { };
        }
        List<Gateway> failed = new ArrayList<>();
        for (Gateway gateway : configuration.getGateways()) {
            try {
                // Each gateway is asked for its model name, which serves as a reachability check;
                // as for rings, only timeouts are collected.
                readCPUId(gateway.getIP());
            } catch (BACnetTimeoutException e) {
                failed.add(gateway);
            }
        }
        if (!failed.isEmpty()) {
            throw new WhoIsFailedGatewayException(failed);
        }
        List<Gateway> succeeded = new ArrayList<>();
        for (Gateway gateway : configuration.getGateways()) {
            progressListener.setRunningAction("STATUS_SENDING_TO", gateway.getIP());
            RemoteDevice d = hostDevice(gateway.getIP());
            // A gateway found in configuration mode ends the upload at once, and gateways handled
            // before it stay reconfigured.
            if (((UnsignedInteger) readProperty(d, RING_MODE).getValue()).intValue() == MODE_CONFIGURATION) {
                progressListener.setPreviousActionStatus(ProgressStatus.ERROR);
                throw new ConfigurationInProgressGatewayException(gateway);
            }
            // Gateways get only the files directly in configurationFolder, with no per-gateway
            // subfolder.
            for (File file : uploadFiles(configurationFolder)) {
                scpTo(gateway.getIP(), bindAddress, keyFilePath, file, REMOTE_CONFIG_DIR + file.getName(), progressListener);
            }
            try {
                // A failed reconfigure is recorded and the loop moves on to the next gateway; a
                // failed SCP copy, by contrast, ends the whole upload.
                write(d, RECONFIGURE, BinaryPV.active);
                succeeded.add(gateway);
                progressListener.setPreviousActionStatus(ProgressStatus.OK);
            } catch (BACnetException e) {
                failed.add(gateway);
                progressListener.setPreviousActionStatus(ProgressStatus.ERROR);
            }
        }
        // Throws after every gateway has been tried, naming those that succeeded and those that
        // failed.
        if (!failed.isEmpty()) {
            throw new ReconfigureFailedGatewaysException(succeeded, failed);
        }
    }

    /**
     * Uploads the RingView files: with all set the configuration, project and configuration
     * archives and the users, otherwise the users only.
     */
    public void uploadConfigurationToRingView(String host, File configFile, File userFile, File projectZip, File configurationZip,
            boolean all, ProgressListener progressListener, String keyFilePath) throws BACnetException, JSchException, IOException {
        if (progressListener == null) {
            progressListener = new ProgressAdapter() { };
        }
        progressListener.setRunningAction("STATUS_CONF_MODE_TO_RV", host);
        // The RingView is switched into configuration mode before anything is copied; if this
        // write fails, nothing is copied.
        write(hostDevice(host), RING_MODE, new UnsignedInteger(MODE_CONFIGURATION));
        progressListener.setPreviousActionStatus(ProgressStatus.OK);
        progressListener.setRunningAction("STATUS_SENDING_TO", host);
        // Only SCP and I/O failures are caught here, so that the RingView can be put back into
        // normal mode before the exception is rethrown.
        try {
            if (all) {
                scpTo(host, bindAddress, keyFilePath, configFile, REMOTE_CONFIG_DIR + "configuration.rbproject", progressListener);
                scpTo(host, bindAddress, keyFilePath, projectZip, REMOTE_CONFIG_DIR + "project.zip", progressListener);
                scpTo(host, bindAddress, keyFilePath, configurationZip, REMOTE_CONFIG_DIR + "configuration.zip", progressListener);
            }
            // The users file is sent in both cases, and as the last file.
            scpTo(host, bindAddress, keyFilePath, userFile, REMOTE_CONFIG_DIR + "users.rbproject", progressListener);
        } catch (JSchException | IOException e) {
            // the RingView goes back to normal mode with the configuration it has
            write(hostDevice(host), RING_MODE, new UnsignedInteger(MODE_NORMAL));
            throw e;
        }
        progressListener.setPreviousActionStatus(ProgressStatus.OK);
        progressListener.setRunningAction("STATUS_COMPLETE_CONF_TO", host);
        // The RingView is switched back to normal mode by the tool itself, whereas the CPUs
        // receive RECONFIGURE instead.
        write(hostDevice(host), RING_MODE, new UnsignedInteger(MODE_NORMAL));
        progressListener.setPreviousActionStatus(ProgressStatus.OK);
    }

    /**
     * The XML files and archives lying directly in the given folders; logs and subfolders stay.
     */
    private static List<File> uploadFiles(File... folders) {
        List<File> files = new ArrayList<>();
        for (File folder : folders) {
            // Only regular files ending in .xml or .zip count, and the order within a folder is
            // whatever listFiles gives.
            File[] found = folder.listFiles(f -> f.isFile() && (f.getName().endsWith(".xml") || f.getName().endsWith(".zip")));
            // listFiles returns null when the folder is missing or is not a folder, and such a
            // folder adds nothing.
            if (found != null) {
                files.addAll(Arrays.asList(found));
            }
        }
        return files;
    }

    // ------------------------------------------------------------ SCP

    private static Session openSession(String host, String bindAddress, String keyFilePath) throws JSchException {
        JSch jsch = new JSch();
        // Logs in as SSH_USER with the key from keyFilePath; no password is set.
        jsch.addIdentity(keyFilePath);
        Session session = jsch.getSession(SSH_USER, host, SSH_PORT);
        // The host key of the session is handled by SCPUtils before the connection is made.
        SCPUtils.checkHostKey(jsch, session);
        // The socket is bound only to a specific interface; a null interface or the wildcard
        // interface leaves the choice to the system.
        if (bindAddress != null && !bindAddress.equals("0.0.0.0")) {
            session.setSocketFactory(new BoundSocketFactory(bindAddress));
        }
        // The connect timeout is 30 seconds.
        session.connect(30000);
        return session;
    }

    /**
     * Copies a local file to the remote path (scp -t).
     */
    private static void scpTo(String host, String bindAddress, String keyFilePath, File file, String remotePath,
            ProgressListener progressListener) throws JSchException, IOException {
        Session session = openSession(host, bindAddress, keyFilePath);
        try {
            ChannelExec channel = (ChannelExec) session.openChannel("exec");
            // Runs the remote scp in sink mode. The steps are: wait for a 0 byte, send a C header
            // line, wait for 0, send the data, send a single 0 byte, and wait for the final 0.
            channel.setCommand("scp -t " + remotePath);
            OutputStream out = channel.getOutputStream();
            InputStream in = channel.getInputStream();
            channel.connect();
            // The remote scp sends a 0 byte once it is ready; any other byte carries an error text
            // up to the line end.
            checkAck(in);
            long size = file.length();
            // The header gives the mode 0644, the exact byte length and the local name; the remote
            // scp takes exactly that many bytes.
            out.write(("C0644 " + size + " " + file.getName() + "\n").getBytes(StandardCharsets.UTF_8));
            out.flush();
            checkAck(in);
            byte[] buf = new byte[8192];
            long sent = 0;
            try (InputStream fis = Files.newInputStream(file.toPath())) {
                int n;
                while ((n = fis.read(buf)) > 0) {
                    out.write(buf, 0, n);
                    sent += n;
                    // The size check avoids a division by zero when the file is empty; an empty
                    // file reports no progress.
                    if (progressListener != null && size > 0) {
                        progressListener.progress((int) (sent * 100 / size));
                    }
                }
            }
            // The single 0 byte marks the end of the data, and the ack that follows confirms the
            // remote file was written.
            out.write(0);
            out.flush();
            checkAck(in);
            channel.disconnect();
        } finally {
            session.disconnect();
        }
    }

    /**
     * Copies the remote path into a local file (scp -f).
     */
    private static void scpFrom(String host, String bindAddress, String keyFilePath, String remotePath, File destFile) throws JSchException, IOException {
        Session session = openSession(host, bindAddress, keyFilePath);
        try {
            ChannelExec channel = (ChannelExec) session.openChannel("exec");
            // Runs the remote scp in source mode for a single file: it waits for our 0 byte before
            // it sends the header.
            channel.setCommand("scp -f " + remotePath);
            OutputStream out = channel.getOutputStream();
            InputStream in = channel.getInputStream();
            channel.connect();
            out.write(0);
            out.flush();
            // header: C<mode> <size> <name>\n
            StringBuilder header = new StringBuilder();
            // A header that does not begin with 'C' is taken as an error, and the rest of its line
            // becomes the message.
            int c = in.read();
            if (c != 'C') {
                throw new IOException("scp: " + readLine(in));
            }
            while ((c = in.read()) != '\n' && c != -1) {
                header.append((char) c);
            }
            // The size is the second word of the header: "C0644 2048 users.xml" gives 2048. The
            // name sent by the remote side is not used; destFile is written instead.
            long size = Long.parseLong(header.toString().split(" ")[1]);
            // This 0 byte asks the remote side to start sending the data.
            out.write(0);
            out.flush();
            try (OutputStream fos = new FileOutputStream(destFile)) {
                byte[] buf = new byte[8192];
                while (size > 0) {
                    // Reads at most the bytes still owed, so the status byte that follows the data
                    // is not consumed as file content.
                    int n = in.read(buf, 0, (int) Math.min(buf.length, size));
                    if (n < 0) {
                        throw new IOException("scp: unexpected end of " + remotePath);
                    }
                    fos.write(buf, 0, n);
                    size -= n;
                }
            }
            // After the data the remote side sends its own status byte, and the final 0 confirms
            // the transfer to it.
            checkAck(in);
            out.write(0);
            out.flush();
            channel.disconnect();
        } finally {
            session.disconnect();
        }
    }

    private static void checkAck(InputStream in) throws IOException {
        // A 0 byte is success, and -1 means the stream ended without an answer; any other byte is
        // followed by an error text up to the line end.
        int b = in.read();
        if (b != 0) {
            throw new IOException("scp: " + (b == -1 ? "no answer" : readLine(in)));
        }
    }

    private static String readLine(InputStream in) throws IOException {
        StringBuilder sb = new StringBuilder();
        int c;
        while ((c = in.read()) != '\n' && c != -1) {
            sb.append((char) c);
        }
        return sb.toString();
    }

    /**
     * Opens the SSH connection from the configured interface.
     */
    private static final class BoundSocketFactory implements SocketFactory {

        private final String bindAddress;

        BoundSocketFactory(String bindAddress) {
            this.bindAddress = bindAddress;
        }

        @Override
        public Socket createSocket(String host, int port) throws IOException {
            Socket socket = new Socket();
            // Binding to port 0 lets the system pick a free local port on the given interface
            // before the connection is made.
            socket.bind(new InetSocketAddress(InetAddress.getByName(bindAddress), 0));
            socket.connect(new InetSocketAddress(host, port));
            return socket;
        }

        @Override
        public InputStream getInputStream(Socket socket) throws IOException {
            return socket.getInputStream();
        }

        @Override
        public OutputStream getOutputStream(Socket socket) throws IOException {
            return socket.getOutputStream();
        }
    }

    // ------------------------------------------------------------ commands

    private RemoteDevice remoteDevice(Device device, boolean wiringMode) {
        Ring ring = device.getRing();
        // In wiring mode every device is addressed on the internal network; otherwise it is
        // addressed on the ring's own network, in both cases at the CPU's address.
        return wiringMode ? createRemoteDeviceInternal(ring.getHost(), device.getInstanceId())
                : createRemoteDevice(ring.getHost(), device.getInstanceId(), ring.getNetworkNumber());
    }

    private boolean elementCommand(Device device, Element element, int command, boolean wiringMode) throws BACnetException {
        // The command goes to the multi-state value whose instance is the element's address on the
        // unit.
        write(remoteDevice(device, wiringMode), new ObjectIdentifier(ObjectType.multiStateValue, element.getAddressOnUnit()),
                new UnsignedInteger(command));
        return true;
    }

    public boolean executeDamperCommandOpen(Device device, Element element, boolean wiringMode) throws BACnetException {
        return elementCommand(device, element, COMMAND_OPEN, wiringMode);
    }

    public boolean executeDamperCommandClose(Device device, Element element, boolean wiringMode) throws BACnetException {
        return elementCommand(device, element, COMMAND_CLOSE, wiringMode);
    }

    public boolean executeDamperCommandTest(Device device, Element element, boolean wiringMode) throws BACnetException {
        return elementCommand(device, element, COMMAND_TEST, wiringMode);
    }

    public boolean executeDamperCommandNormal(Device device, Element element, boolean wiringMode) throws BACnetException {
        return elementCommand(device, element, COMMAND_NORMAL, wiringMode);
    }

    public boolean executeDOCommand(Device device, Element element, boolean value, boolean wiringMode) throws BACnetException {
        // true sends ON (2) and false sends OFF (3).
        return elementCommand(device, element, value ? COMMAND_ON : COMMAND_OFF, wiringMode);
    }

    public boolean executeDOCommandNormal(Device device, Element element, boolean wiringMode) throws BACnetException {
        return elementCommand(device, element, COMMAND_NORMAL, wiringMode);
    }

    public boolean executeFreezeCommand(Device device, boolean freeze, boolean wiringMode) throws BACnetException {
        // The write goes to the device object itself, not to an element, and the same applies to
        // the test command below.
        write(remoteDevice(device, wiringMode), FREEZE, freeze ? BinaryPV.active : BinaryPV.inactive);
        return true;
    }

    public boolean executeTestCommand(Device device, boolean enable, boolean wiringMode) throws BACnetException {
        write(remoteDevice(device, wiringMode), TEST_ENABLED, enable ? BinaryPV.active : BinaryPV.inactive);
        return true;
    }

    // ------------------------------------------------------------ monitoring

    /**
     * Starts monitoring a configuration: each ring device, unit and DIO device is subscribed for
     * its state, and the states that come back are handed to the configured devices as property
     * changes.
     *
     * @param legacyObjects also subscribe the legacy device of each ring
     * @param whoIs first check that every ring CPU answers
     * @param wiringMode the devices are on the internal network of the CPU
     */
    public synchronized void startMonitoring(Configuration configuration, boolean legacyObjects, boolean whoIs, boolean wiringMode) throws BACnetException {
        // Cancels earlier subscriptions but keeps the local device running, so that the check
        // below can reach the rings.
        stopMonitoring(false);
        // Every ring is asked for its model name; if any times out, monitoring does not start, and
        // the earlier monitoring has already been stopped.
        if (whoIs) {
            List<Ring> failed = new ArrayList<>();
            for (Ring ring : configuration.getRings()) {
                try {
                    readCPUId(ring.getHost());
                } catch (BACnetTimeoutException e) {
                    failed.add(ring);
                }
            }
            if (!failed.isEmpty()) {
                throw new WhoIsFailedException(failed);
            }
        }
        // The configuration, mode and wiring flag are set before subscribing, because
        // subscribeDevice builds its addresses from wiringMode.
        this.monitoredConfiguration = configuration;
        this.legacyObjects = legacyObjects;
        this.wiringMode = wiringMode;
        reinitDeviceObjects();
    }

    public synchronized boolean isMonitoring() {
        return monitoredConfiguration != null;
    }

    /**
     * Subscribes the devices of the monitored configuration that are not subscribed yet, e.g. a
     * device added to a ring after the start.
     */
    public synchronized void reinitDeviceObjects() {
        // Without a started monitoring there is nothing to subscribe to.
        if (monitoredConfiguration == null) {
            return;
        }
        // subscribeDevice skips devices already in the map, so calling this again subscribes only
        // devices added since the last call.
        for (Ring ring : monitoredConfiguration.getRings()) {
            if (ring.getRingDevice() != null) {
                subscribeDevice(ring.getRingDevice(), ringObjects());
            }
            // Legacy devices get the same object list as ring devices, but their values are passed
            // on raw by deliver().
            if (legacyObjects && ring.getRingLegacyDevice() != null) {
                subscribeDevice(ring.getRingLegacyDevice(), ringObjects());
            }
            for (Device device : devices(ring)) {
                subscribeDevice(device, unitObjects());
            }
        }
    }

    /**
     * Cancels the subscriptions of the monitoring.
     *
     * @param terminate also stop the local device
     */
    public synchronized void stopMonitoring(boolean terminate) {
        for (Map.Entry<Integer, DevicePair> e : monitoredDevices.entrySet()) {
            RemoteDevice d = e.getValue().getSecond();
            // The objects to cancel are chosen by the stored device's type, the same way they were
            // chosen at subscription.
            for (ObjectIdentifier oid : e.getValue().getFirst() instanceof RingDevice ? ringObjects() : unitObjects()) {
                try {
                    // Each cancellation uses the process id the subscription was made with; a
                    // failure on one object does not stop the rest.
                    unsubscribe(d, oid, new UnsignedInteger(e.getKey()));
                } catch (BACnetException ex) {
                    // the device has no such object or is gone
                }
            }
        }
        // Clearing the map makes later notifications for the old process ids get dropped by
        // MonitoringListener.
        monitoredDevices.clear();
        monitoredConfiguration = null;
        if (terminate) {
            terminate();
        }
    }

    private static List<Device> devices(Ring ring) {
        List<Device> devices = new ArrayList<>();
        DIODevices dio = ring.getDioDevices();
        if (dio != null) {
            devices.addAll(dio.getRbms());
            devices.addAll(dio.getDinDevices());
            devices.addAll(dio.getDin2Devices());
            devices.addAll(dio.getDom2Devices());
            devices.addAll(dio.getDom8Devices());
            devices.addAll(dio.getDom12Devices());
            devices.addAll(dio.getDom16Devices());
        }
        if (ring.getUnits() != null) {
            devices.addAll(ring.getUnits());
        }
        // Null entries in any of the lists are removed, so subscribeDevice never sees a null
        // device.
        devices.removeIf(d -> d == null);
        return devices;
    }

    private static List<ObjectIdentifier> ringObjects() {
        List<ObjectIdentifier> oids = new ArrayList<>();
        // One integer value per ring status name; deliver maps instance n to
        // PROP_RING_STATUSES[n].
        for (int i = 0; i < RingDevice.PROP_RING_STATUSES.length; i++) {
            oids.add(new ObjectIdentifier(ObjectType.integerValue, i));
        }
        // Bitstring value 0 carries the alarms and binary value 0 the log alarm, as deliver
        // expects for a ring device.
        oids.add(new ObjectIdentifier(ObjectType.bitstringValue, 0));
        oids.add(new ObjectIdentifier(ObjectType.binaryValue, 0));
        return oids;
    }

    private static List<ObjectIdentifier> unitObjects() {
        // Nine fixed objects plus IO_COUNT inputs and IO_COUNT outputs make 41 subscriptions per
        // unit.
        List<ObjectIdentifier> oids = new ArrayList<>(Arrays.asList(
                new ObjectIdentifier(ObjectType.bitstringValue, 0),
                new ObjectIdentifier(ObjectType.bitstringValue, 1),
                new ObjectIdentifier(ObjectType.bitstringValue, 2),
                new ObjectIdentifier(ObjectType.multiStateInput, 0),
                new ObjectIdentifier(ObjectType.multiStateInput, 1),
                new ObjectIdentifier(ObjectType.multiStateInput, 2),
                new ObjectIdentifier(ObjectType.positiveIntegerValue, 0),
                FREEZE,
                TEST_ENABLED));
        for (int i = 0; i < IO_COUNT; i++) {
            oids.add(new ObjectIdentifier(ObjectType.binaryInput, i));
            oids.add(new ObjectIdentifier(ObjectType.binaryOutput, i));
        }
        return oids;
    }

    private void subscribeDevice(Device device, List<ObjectIdentifier> oids) {
        // Devices are compared by identity, so an equal but distinct device object is subscribed
        // anew.
        for (DevicePair p : monitoredDevices.values()) {
            if (p.getFirst() == device) {
                return;
            }
        }
        RemoteDevice d = remoteDevice(device, wiringMode);
        // Each device gets a fresh process id, which MonitoringListener uses to find it again.
        int processId = nextProcessId++;
        // registered first: the current values come back while subscribing
        monitoredDevices.put(processId, new DevicePair(device, d));
        // Ring devices are not asked for a firmware revision; other devices keep their old one if
        // the read fails.
        if (!(device instanceof RingDevice)) {
            try {
                // A ClassCastException is caught alongside BACnet failures, because the answer may
                // not be a character string.
                device.setFirmwareRev(((CharacterString) readProperty(d, PropertyIdentifier.firmwareRevision).getValue()).getValue());
            } catch (BACnetException | ClassCastException e) {
                // the device does not answer (yet); its state stays unknown
            }
        }
        // Objects a device does not have are skipped one by one.
        for (ObjectIdentifier oid : oids) {
            try {
                subscribe(d, oid, new UnsignedInteger(processId));
            } catch (BACnetTimeoutException e) {
                LOG.log(Level.FINE, "{0} does not answer", d);
                // The first timeout stops subscribing this device, but the device stays in the
                // map, so reinitDeviceObjects will not try it again.
                break;
            } catch (BACnetException e) {
                // this kind of device has no such object
            }
        }
    }

    /**
     * Hands a new value of an object of a monitored device to the configured device.
     */
    static void deliver(Device device, ObjectIdentifier oid, Encodable value) {
        ObjectType type = oid.getObjectType();
        int n = oid.getInstanceNumber();
        if (device instanceof RingDevice) {
            // Instances beyond the status names are ignored for ring devices, as are all other
            // object types.
            if (type.equals(ObjectType.integerValue) && n < RingDevice.PROP_RING_STATUSES.length) {
                device.firePropertyChange(RingDevice.PROP_RING_STATUSES[n], value);
            } else if (type.equals(ObjectType.bitstringValue) && n == 0) {
                device.firePropertyChange(RingDevice.PROP_ALARMS, value);
            } else if (type.equals(ObjectType.binaryValue) && n == 0) {
                device.firePropertyChange(RingDevice.PROP_LOG_ALARM, isActive(value));
            }
        } else if (device instanceof com.velvefen.ringbus.config.devices.RingLegacyDevice) {
            // A legacy device receives the raw value, keyed as the numeric object type, a colon
            // and the instance.
            device.fireLegacyObjectChange(value, type.intValue() + ":" + n);
        } else if (type.equals(ObjectType.bitstringValue) && n <= 2) {
            // Bitstring values 0, 1 and 2 map to the three status properties; higher instances
            // fall through to the later branches.
            device.firePropertyChange(n == 0 ? Device.PROP_STATUS : n == 1 ? Device.PROP_STATUS1 : Device.PROP_STATUS2, value);
        } else if (type.equals(ObjectType.multiStateInput)) {
            // Multi-state input 0 is the communication side, and every other instance is a test
            // status passed along with its number.
            if (n == 0) {
                device.firePropertyChange(Device.PROP_COMM_SIDE, value);
            } else {
                device.fireTestStatusChange(value, n);
            }
        } else if (type.equals(ObjectType.positiveIntegerValue) && n == 0) {
            device.firePropertyChange(Device.PROP_COMM_ERR_COUNT, value);
        } else if (oid.equals(FREEZE)) {
            device.firePropertyChange(Device.PROP_FREEZE, isActive(value));
        } else if (oid.equals(TEST_ENABLED)) {
            device.firePropertyChange(Device.PROP_TEST, isActive(value));
        } else if (type.equals(ObjectType.binaryInput)) {
            // For binary inputs and outputs the instance is the channel, from 0 to IO_COUNT - 1.
            device.fireInOutChange(Device.PROP_INPUT, isActive(value), n);
        } else if (type.equals(ObjectType.binaryOutput)) {
            device.fireInOutChange(Device.PROP_OUTPUT, isActive(value), n);
        }
    }

    private static Boolean isActive(Encodable value) {
        // Throws ClassCastException for a value that is not a binary PV; MonitoringListener
        // catches it and logs it.
        return ((BinaryPV) value).intValue() == 1;
    }

    /**
     * Passes the COV notifications of the monitoring subscriptions on to the devices.
     */
    private final class MonitoringListener extends DeviceEventAdapter {

        @Override
        public void covNotificationReceived(UnsignedInteger subscriberProcessIdentifier, RemoteDevice initiatingDevice,
                ObjectIdentifier monitoredObjectIdentifier, UnsignedInteger timeRemaining, SequenceOf<PropertyValue> listOfValues) {
            // The process id is looked up in the map; ids from a cancelled monitoring are no
            // longer there and get dropped.
            DevicePair pair = monitoredDevices.get(subscriberProcessIdentifier.intValue());
            // The sender must also equal the remote device registered under that id, so a
            // notification carrying the right id from another device is ignored.
            if (pair == null || !pair.getSecond().equals(initiatingDevice)) {
                return;
            }
            for (PropertyValue pv : listOfValues.getValues()) {
                // Only present values are passed on; other properties in the same notification are
                // skipped.
                if (pv.getPropertyIdentifier().equals(PropertyIdentifier.presentValue)) {
                    try {
                        deliver(pair.getFirst(), monitoredObjectIdentifier, pv.getValue());
                    } catch (RuntimeException e) {
                        // A value of an unexpected type is logged for that device, and the
                        // remaining values are still delivered.
                        LOG.log(Level.WARNING, "State of " + pair.getFirst().getId() + " not handled", e);
                    }
                }
            }
        }
    }
}
