/*
 * Runs one device on a loopback address for upload tests. Its BACnet side is a BACnet4J local
 * device bound to that address and to the port from BACnetOptions. Its other side is an Apache
 * SSHD server on port 22 of the same address, serving SCP with root as its file system. The
 * constructor builds every BACnet object, initializes the device and then starts SSH. value writes
 * and reads present values, file maps a name into the config folder under root, and stop releases
 * both.
 */
package com.velvefen.rbtool.config.xml;

import com.velvefen.rbtool.bacnet.utils.BACnetOptions;
import com.velvefen.ringbus.communication.bacnet.BACnetCommunicator;
import com.serotonin.bacnet4j.LocalDevice;
import com.serotonin.bacnet4j.npdu.ip.IpNetwork;
import com.serotonin.bacnet4j.obj.BACnetObject;
import com.serotonin.bacnet4j.transport.Transport;
import com.serotonin.bacnet4j.type.Encodable;
import com.serotonin.bacnet4j.type.constructed.Address;
import com.serotonin.bacnet4j.type.enumerated.BinaryPV;
import com.serotonin.bacnet4j.type.enumerated.ObjectType;
import com.serotonin.bacnet4j.type.enumerated.PropertyIdentifier;
import com.serotonin.bacnet4j.type.primitive.CharacterString;
import com.serotonin.bacnet4j.type.primitive.ObjectIdentifier;
import com.serotonin.bacnet4j.type.primitive.UnsignedInteger;

import java.io.File;

import org.apache.sshd.common.file.virtualfs.VirtualFileSystemFactory;
import org.apache.sshd.scp.server.ScpCommandFactory;
import org.apache.sshd.server.SshServer;
import org.apache.sshd.server.config.keys.AuthorizedKeysAuthenticator;
import org.apache.sshd.server.keyprovider.SimpleGeneratorHostKeyProvider;
import org.openide.modules.InstalledFileLocator;

/**
 * A ring CPU, RingView or gateway at a loopback address: its BACnet side on the stand-in network
 * (port of the BACnet options) and its SSH side, an SCP server on port 22 of the same address
 * whose files lie under {@link #root}. Like the device, it leaves configuration mode once it is
 * told to reconfigure.
 */
public final class TestDevice {

    /**
     * Its present value is 1 after construction, and a write of active to RECONFIGURE sets it to 1
     * again.
     */
    public static final ObjectIdentifier RING_MODE = new ObjectIdentifier(ObjectType.multiStateValue, 0);
    public static final ObjectIdentifier CLEAR_LOG = new ObjectIdentifier(ObjectType.binaryValue, 12);
    public static final ObjectIdentifier RECONFIGURE = new ObjectIdentifier(ObjectType.binaryValue, 13);
    public static final String CONFIG_DIR = "opt/ringbus/config";

    public final LocalDevice device;
    public final File root;
    private final SshServer ssh;

    public TestDevice(String ip, String model, File root) throws Exception {
        this.root = root;
        new File(root, CONFIG_DIR).mkdirs();
        int instance = BACnetCommunicator.HOST_DEVICE_INSTANCE;
        // Broadcasts go to the loopback broadcast address, while the device binds the given ip.
        // Several devices can therefore share one port on different loopback addresses.
        device = new LocalDevice(instance, new Transport(new IpNetwork("127.255.255.255", BACnetOptions.getPort(), ip)));
        // The address holds the instance's low three bytes, high byte first. For example, instance
        // 0x012345 gives 01 23 45; bits above the 24th are dropped.
        device.setAddress(new Address(BACnetCommunicator.HOST_DEVICE_NETWORK, new byte[]{(byte) (instance >> 16), (byte) (instance >> 8), (byte) instance}));
        device.getConfiguration().setProperty(PropertyIdentifier.modelName, new CharacterString(model));
        // Adds file objects with instances 0 through 8, nine in all.
        for (int f = 0; f <= 8; f++) {
            device.addObject(new BACnetObject(new ObjectIdentifier(ObjectType.file, f)));
        }
        value(RING_MODE, new UnsignedInteger(1));
        value(CLEAR_LOG, BinaryPV.inactive);
        // Every write is stored as usual. A write of active also sets RING_MODE's present value to
        // 1, which a test can wait on.
        BACnetObject reconfigure = new BACnetObject(RECONFIGURE) {
            @Override
            public void setProperty(PropertyIdentifier pid, Encodable value) {
                super.setProperty(pid, value);
                if (BinaryPV.active.equals(value)) {
                    TestDevice.this.value(RING_MODE, new UnsignedInteger(1));
                }
            }
        };
        device.addObject(reconfigure);
        // Runs after all objects are added, which starts the transport on the bound address.
        device.initialize();

        ssh = SshServer.setUpDefaultServer();
        ssh.setHost(ip);
        ssh.setPort(22);
        ssh.setKeyPairProvider(new SimpleGeneratorHostKeyProvider());
        // the device knows the public half of the service key that the core module ships
        ssh.setPublickeyAuthenticator(new AuthorizedKeysAuthenticator(InstalledFileLocator.getDefault()
                .locate("keys/velvefen_rb4_service.pub", "com.velvefen.rbtool.core", false).toPath()));
        // Only SCP commands are served. The virtual file system roots every path at root, so
        // CONFIG_DIR resolves under root.
        ssh.setCommandFactory(new ScpCommandFactory.Builder().build());
        ssh.setFileSystemFactory(new VirtualFileSystemFactory(root.toPath()));
        ssh.start();
    }

    /**
     * Creates the object when it is missing, so any identifier can be given a present value.
     */
    public void value(ObjectIdentifier oid, Encodable value) {
        BACnetObject obj = device.getObject(oid);
        if (obj == null) {
            obj = new BACnetObject(oid);
            device.addObject(obj);
        }
        obj.setProperty(PropertyIdentifier.presentValue, value);
    }

    /**
     * Throws NullPointerException when no object with oid exists.
     */
    public Encodable value(ObjectIdentifier oid) {
        return device.getObject(oid).getProperty(PropertyIdentifier.presentValue);
    }

    public File file(String name) {
        return new File(new File(root, CONFIG_DIR), name);
    }

    /**
     * Terminates the BACnet device first, then stops the SSH server at once, because the flag is
     * true.
     */
    public void stop() throws Exception {
        device.terminate();
        ssh.stop(true);
    }
}
