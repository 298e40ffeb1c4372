// Stand-in for the BACnet4J library (com.serotonin.bacnet4j): only the members the program calls.
package com.serotonin.bacnet4j;

import com.serotonin.bacnet4j.event.DeviceEventHandler;
import com.serotonin.bacnet4j.exception.BACnetException;
import com.serotonin.bacnet4j.exception.BACnetTimeoutException;
import com.serotonin.bacnet4j.obj.BACnetObject;
import com.serotonin.bacnet4j.service.acknowledgement.AcknowledgementService;
import com.serotonin.bacnet4j.service.confirmed.ConfirmedRequestService;
import com.serotonin.bacnet4j.service.unconfirmed.UnconfirmedRequestService;
import com.serotonin.bacnet4j.type.Encodable;
import com.serotonin.bacnet4j.type.constructed.Address;
import com.serotonin.bacnet4j.type.constructed.PropertyValue;
import com.serotonin.bacnet4j.type.constructed.SequenceOf;
import com.serotonin.bacnet4j.type.enumerated.ObjectType;
import com.serotonin.bacnet4j.type.enumerated.PropertyIdentifier;
import com.serotonin.bacnet4j.type.primitive.CharacterString;
import com.serotonin.bacnet4j.type.primitive.ObjectIdentifier;
import com.serotonin.bacnet4j.type.primitive.OctetString;
import com.serotonin.bacnet4j.type.primitive.UnsignedInteger;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A BACnet device in this JVM. It serves its objects (reads, writes, file access, COV
 * subscriptions) and sends requests to the other devices bound on the same port. A device reached
 * through a router (for example a unit behind a ring CPU) shares the router's link and has its own
 * BACnet address ({@link #setAddress}).
 */
public class LocalDevice {

    /** Initialized devices by UDP port. */
    private static final Map<Integer, List<LocalDevice>> NETWORKS = new HashMap<>();

    private final int instanceNumber;
    private final Transport transport;
    private final OctetString linkService;
    private Address address;
    private final BACnetObject configuration;
    private final Map<ObjectIdentifier, BACnetObject> objects = new ConcurrentHashMap<>();
    private final DeviceEventHandler eventHandler = new DeviceEventHandler();
    private final List<Subscription> subscriptions = new CopyOnWriteArrayList<>();
    private volatile boolean initialized;

    public LocalDevice(int deviceNumber, com.serotonin.bacnet4j.transport.Transport transport) {
        this.instanceNumber = deviceNumber;
        // Only the port of the given transport is kept. BACnet4J sends and receives through the
        // transport itself, while here the port only selects which devices in this JVM can reach
        // each other.
        this.transport = new Transport(transport);
        this.linkService = new OctetString(transport.getNetwork().getLocalBindAddress(), transport.getNetwork().getPort());
        this.address = new Address(0, linkService.getBytes());
        this.configuration = new BACnetObject(new ObjectIdentifier(ObjectType.device, deviceNumber));
        addObject(configuration);
    }

    public int getInstanceNumber() {
        return instanceNumber;
    }

    public BACnetObject getConfiguration() {
        return configuration;
    }

    public DeviceEventHandler getEventHandler() {
        return eventHandler;
    }

    public OctetString getLinkService() {
        return linkService;
    }

    public Address getAddress() {
        return address;
    }

    /** The BACnet address of a device reached through a router on this link. */
    public void setAddress(Address address) {
        this.address = address;
    }

    public void addObject(BACnetObject obj) {
        obj.setLocalDevice(this);
        objects.put(obj.getId(), obj);
    }

    public BACnetObject getObject(ObjectIdentifier oid) {
        return objects.get(oid);
    }

    public void initialize() throws Exception {
        // Registering in NETWORKS is all the start-up there is: BACnet4J opens its transport when
        // initialized, but here no socket is opened.
        synchronized (NETWORKS) {
            NETWORKS.computeIfAbsent(transport.port, p -> new CopyOnWriteArrayList<>()).add(this);
        }
        initialized = true;
        // a device announces itself when it starts
        for (LocalDevice peer : peers()) {
            if (peer != this) {
                peer.eventHandler.fireIAmReceived(asRemoteDevice());
            }
        }
    }

    public void terminate() {
        initialized = false;
        synchronized (NETWORKS) {
            List<LocalDevice> list = NETWORKS.get(transport.port);
            if (list != null) {
                list.remove(this);
            }
        }
    }

    public boolean isInitialized() {
        return initialized;
    }

    /**
     * Sends a confirmed request and returns the answer.
     *
     * @throws BACnetTimeoutException when no device answers at the remote address
     */
    public AcknowledgementService send(RemoteDevice d, ConfirmedRequestService request) throws BACnetException {
        if (!initialized) {
            throw new BACnetException("Local device is not initialized");
        }
        LocalDevice target = find(d);
        if (target == null) {
            // An absent device fails at once here, instead of after the timeout and retries that
            // BACnet4J waits through.
            throw new BACnetTimeoutException("Timeout while waiting for response from " + d);
        }
        // The target handles the request directly on the caller's thread, with nothing encoded or
        // sent over UDP as in BACnet4J.
        return request.handle(target, asRemoteDevice());
    }

    public void send(RemoteDevice d, UnconfirmedRequestService request) {
        LocalDevice target = find(d);
        if (initialized && target != null) {
            request.handle(target, asRemoteDevice());
        }
    }

    public void sendGlobalBroadcast(UnconfirmedRequestService request) {
        if (!initialized) {
            return;
        }
        for (LocalDevice peer : peers()) {
            if (peer != this) {
                request.handle(peer, asRemoteDevice());
            }
        }
    }

    /** Answers a Who-Is of the given device. */
    public void sendIAm(RemoteDevice to) {
        LocalDevice target = find(to);
        if (target != null) {
            target.eventHandler.fireIAmReceived(asRemoteDevice());
        }
    }

    public void addCovSubscription(RemoteDevice subscriber, UnsignedInteger processId, ObjectIdentifier oid,
            UnsignedInteger lifetime) {
        removeCovSubscription(subscriber, processId, oid);
        Subscription s = new Subscription(subscriber, processId, oid, lifetime);
        subscriptions.add(s);
        // the current value goes out at once
        BACnetObject obj = objects.get(oid);
        Encodable pv = obj.getProperty(PropertyIdentifier.presentValue);
        if (pv != null) {
            notify(s, PropertyIdentifier.presentValue, pv);
        }
    }

    public void removeCovSubscription(RemoteDevice subscriber, UnsignedInteger processId, ObjectIdentifier oid) {
        subscriptions.removeIf(s -> s.subscriber.equals(subscriber) && s.processId.equals(processId) && s.oid.equals(oid));
    }

    /** Reports a changed property of one of this device's objects to its subscribers. */
    public void objectChanged(BACnetObject obj, PropertyIdentifier pid, Encodable value) {
        for (Subscription s : subscriptions) {
            if (s.oid.equals(obj.getId())) {
                notify(s, pid, value);
            }
        }
    }

    private void notify(Subscription s, PropertyIdentifier pid, Encodable value) {
        LocalDevice subscriber = find(s.subscriber);
        if (subscriber == null) {
            subscriptions.remove(s);
            return;
        }
        List<PropertyValue> values = new ArrayList<>();
        values.add(new PropertyValue(pid, value));
        subscriber.eventHandler.fireCovNotification(s.processId, asRemoteDevice(), s.oid,
                s.lifetime == null ? new UnsignedInteger(0) : s.lifetime, new SequenceOf<>(values));
    }

    private RemoteDevice asRemoteDevice() {
        RemoteDevice d = new RemoteDevice(instanceNumber, address, linkService);
        Encodable model = configuration.getProperty(PropertyIdentifier.modelName);
        if (model instanceof CharacterString) {
            d.setModelName(((CharacterString) model).getValue());
        }
        return d;
    }

    private List<LocalDevice> peers() {
        synchronized (NETWORKS) {
            List<LocalDevice> list = NETWORKS.get(transport.port);
            return list == null ? Collections.<LocalDevice>emptyList() : new ArrayList<>(list);
        }
    }

    private LocalDevice find(RemoteDevice d) {
        for (LocalDevice peer : peers()) {
            if (peer.initialized && peer.instanceNumber == d.getInstanceNumber()
                    && peer.linkService.equals(d.getLinkService())
                    && (d.getAddress() == null || peer.address.equals(d.getAddress()))) {
                return peer;
            }
        }
        return null;
    }

    private static final class Transport {

        final int port;

        Transport(com.serotonin.bacnet4j.transport.Transport transport) {
            this.port = transport.getNetwork().getPort();
        }
    }

    private static final class Subscription {

        final RemoteDevice subscriber;
        final UnsignedInteger processId;
        final ObjectIdentifier oid;
        final UnsignedInteger lifetime;

        Subscription(RemoteDevice subscriber, UnsignedInteger processId, ObjectIdentifier oid, UnsignedInteger lifetime) {
            this.subscriber = subscriber;
            this.processId = Objects.requireNonNull(processId);
            this.oid = oid;
            this.lifetime = lifetime;
        }
    }
}
