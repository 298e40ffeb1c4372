package com.velvefen.rbtool.tools.autotest.bacnet;

import com.velvefen.rbtool.bacnet.utils.BACnetOptions;
import com.velvefen.rbtool.core.utils.DialogUtils;
import com.serotonin.bacnet4j.RemoteDevice;
import com.serotonin.bacnet4j.event.DeviceEventAdapter;
import com.serotonin.bacnet4j.type.constructed.PropertyValue;
import com.serotonin.bacnet4j.type.constructed.SequenceOf;
import com.serotonin.bacnet4j.type.enumerated.BinaryPV;
import com.serotonin.bacnet4j.type.enumerated.ObjectType;
import com.serotonin.bacnet4j.type.enumerated.PropertyIdentifier;
import com.serotonin.bacnet4j.type.primitive.ObjectIdentifier;
import com.serotonin.bacnet4j.type.primitive.OctetString;
import com.serotonin.bacnet4j.type.primitive.SignedInteger;
import com.serotonin.bacnet4j.type.primitive.UnsignedInteger;

import java.util.Arrays;

/**
 * {@link DeviceEventAdapter} implementation to handle {@link RemoteDevice} and {@link  PropertyValue} events
 * during automatic test.
 *
 */
public class AutoTestDeviceEventListener extends DeviceEventAdapter {

    /**
     * Number of units on the test ring. A reported index equal to TEST_UNITS_NUM - 1 (here 2) is
     * the last unit, so the "after" messages are used for it.
     */
    private static final int TEST_UNITS_NUM = 3;
    /**
     * Compared with the network number of the remote address, not with a vendor id property read
     * from the device.
     */
    private static final int VELVEFEN_VENDOR_ID = 536;

    /**
     * A COV notification for binary input 0 carries whether saving unit ids is allowed on the
     * controller.
     */
    private static final ObjectIdentifier SAVE_UNIT_IDS_ALLOWED_OBJECT_IDENTIFIER = new ObjectIdentifier(ObjectType.binaryInput, 0);

    private final OctetString hostOctetString;
    private final AutoTestBACNetObserver observer;

    public AutoTestDeviceEventListener(String ipAddress, AutoTestBACNetObserver observer) {
        // Only devices whose link service equals this host address and the configured BACnet port
        // pass the filters below.
        this.hostOctetString = new OctetString(ipAddress, BACnetOptions.getPort());
        this.observer = observer;
    }

    /**
     * This method is invoked when an I-am message from remote device is received.
     * <p>
     * If the device is on the expected network number, it is read in a new thread and passed to the observer.
     *
     * @param remoteDevice {@link RemoteDevice} that sent new I am message
     */
    @Override
    public void iAmReceived(RemoteDevice remoteDevice) {
        OctetString linkService = remoteDevice.getLinkService();
        // The link service can be null, so it is checked before equals.
        if (linkService != null && linkService.equals(hostOctetString)) {
            int netNo = remoteDevice.getAddress().getNetworkNumber().intValue();
            if (netNo == VELVEFEN_VENDOR_ID) {
                // The device is read on its own thread so the remote reads do not run on the
                // thread delivering the I-Am.
                new Thread(() -> {
                    RingBusDevice device = observer.readDevice(remoteDevice, null);
                    // The index is fixed at 4 for every device found through I-Am.
                    observer.setDevice(device, 4);
                }).start();
            }
        }
    }

    /**
     * This method is invoked when a COV notification for
     * PresentValue occurs. It is used to detect state of ring units, or
     * whether saving unit ids is allowed on the controller.
     *
     * @param subscriberProcessIdentifier {@link UnsignedInteger}
     * @param initiatingDevice The initiating device.
     * @param monitoredObjectIdentifier {@link ObjectIdentifier} of changed object
     * @param timeRemaining The time remaining.
     * @param listOfValues {@link PropertyValue} of changed object
     */
    @Override
    public void covNotificationReceived(UnsignedInteger subscriberProcessIdentifier, RemoteDevice initiatingDevice, ObjectIdentifier monitoredObjectIdentifier,
            UnsignedInteger timeRemaining, SequenceOf<PropertyValue> listOfValues) {

        OctetString linkService = initiatingDevice.getLinkService();
        // Only the test device passes: reached through this host, instance 0, network number 536
        // and a 3-byte all-zero MAC address.
        if (linkService != null && hostOctetString.equals(linkService)
                && initiatingDevice.getInstanceNumber() == 0 //default test device instance number is 0
                //The network number must match the vendor id.
                && initiatingDevice.getAddress().getNetworkNumber().intValue() == VELVEFEN_VENDOR_ID
                //The MAC address must be all zeros.
                && Arrays.equals(initiatingDevice.getAddress().getMacAddress().getBytes(), new byte[]{0, 0, 0})) {

            if (monitoredObjectIdentifier.getObjectType().equals(ObjectType.integerValue)) {
                // -1 means no presentValue was in the list; every case below then leaves msg null.
                int value = -1;
                for (PropertyValue pv : listOfValues.getValues()) {
                    if (pv.getPropertyIdentifier().equals(PropertyIdentifier.presentValue)) {
                        // Assumes an integerValue present value arrives as SignedInteger; any
                        // other type throws ClassCastException.
                        value = ((SignedInteger) pv.getValue()).intValue();
                        break;
                    }
                }

                String msg = null;

                // Instances come in pairs: 0-1 bus, 2-3 short circuit, 4-5 GND, 6-7 COM+. Even
                // instances report the fault before the zero-based unit in value, odd ones after
                // it. Messages use 1-based unit numbers: instance 0 with value 2 gives units 2 and
                // 3, with value 0 "before unit 1". Instance 1 with value 1 gives units 2 and 3,
                // with value 2 "after unit 3". Other instances give no message.
                switch (monitoredObjectIdentifier.getInstanceNumber()) {
                    case 0:
                        if (value != -1) {
                            if (value == 0) {
                                msg = Bundle.BROKEN_BEFORE("Bus", value + 1, ""); //NOI18N
                            } else {
                                msg = Bundle.BROKEN("Bus", value, value + 1, "");  //NOI18N
                            }
                        }
                        break;
                    case 1:
                        if (value != -1) {
                            if (value == TEST_UNITS_NUM - 1) {
                                msg = Bundle.BROKEN_AFTER("Bus", value + 1, "");  //NOI18N
                            } else {
                                msg = Bundle.BROKEN("Bus", value + 1, value + 2, "");  //NOI18N
                            }
                        }
                        break;
                    case 2:
                        if (value != -1) {
                            if (value == 0) {
                                msg = Bundle.SHORT_CIRCUIT_BEFORE(value + 1);
                            } else {
                                msg = Bundle.SHORT_CIRCUIT(value, value + 1);
                            }
                        }
                        break;
                    case 3:
                        if (value != -1) {
                            if (value == TEST_UNITS_NUM - 1) {
                                msg = Bundle.SHORT_CIRCUIT_AFTER(value + 1);
                            } else {
                                msg = Bundle.SHORT_CIRCUIT(value + 1, value + 2);
                            }
                        }
                        break;
                    case 4:
                        if (value != -1) {
                            if (value == 0) {
                                msg = Bundle.BROKEN_BEFORE("GND", value + 1, Bundle.TERMINAL_BLACK());  //NOI18N
                            } else {
                                msg = Bundle.BROKEN("GND", value, value + 1, Bundle.TERMINAL_BLACK());  //NOI18N
                            }
                        }
                        break;
                    case 5:
                        if (value != -1) {
                            if (value == TEST_UNITS_NUM - 1) {
                                msg = Bundle.BROKEN_AFTER("GND", value + 1, Bundle.TERMINAL_BLACK());  //NOI18N
                            } else {
                                msg = Bundle.BROKEN("GND", value + 1, value + 2, Bundle.TERMINAL_BLACK());  //NOI18N
                            }
                        }
                        break;
                    case 6:
                        if (value != -1) {
                            if (value == 0) {
                                msg = Bundle.BROKEN_BEFORE("COM+", value + 1, Bundle.TERMINAL_YELLOW());  //NOI18N
                            } else {
                                msg = Bundle.BROKEN("COM+", value, value + 1, Bundle.TERMINAL_YELLOW());  //NOI18N
                            }
                        }
                        break;
                    case 7:
                        if (value != -1) {
                            if (value == TEST_UNITS_NUM - 1) {
                                msg = Bundle.BROKEN_AFTER("COM+", value + 1, Bundle.TERMINAL_YELLOW());  //NOI18N
                            } else {
                                msg = Bundle.BROKEN("COM+", value + 1, value + 2, Bundle.TERMINAL_YELLOW());  //NOI18N
                            }
                        }
                        break;
                }

                // The message goes to the observer's table first, then to an error dialog shown
                // from the notification thread.
                if (msg != null) {
                    observer.handleErrorMessage(msg);
                    DialogUtils.showErrorDialog(msg);
                }

            } else if (monitoredObjectIdentifier.equals(SAVE_UNIT_IDS_ALLOWED_OBJECT_IDENTIFIER)) {
                boolean enabled = false;
                for (PropertyValue pv : listOfValues.getValues()) {
                    if (pv.getPropertyIdentifier().equals(PropertyIdentifier.presentValue)) {
                        // BinaryPV value 1 is active; any other value counts as not enabled.
                        enabled = (((BinaryPV) pv.getValue()).intValue() == 1);
                        break;
                    }
                }
            }
        }
    }

    public static interface AutoTestBACNetObserver {

        /**
         * Method is invoked from this class, when new readable remote device is detected on network.
         *
         * @param remoteDevice {@link RemoteDevice}
         * @param property {@link UnsignedInteger}, may be {@code null}
         *
         * @return new {@link RingBusDevice}
         */
        RingBusDevice readDevice(RemoteDevice remoteDevice, UnsignedInteger property);

        /**
         * Method is invoked when new controller is detected.
         * <p>
         * @param device {@link RingBusDevice} that was found
         * @param index index of the device event
         */
        void setDevice(RingBusDevice device, int index);

        /**
         * The method displays an error message and adds it to the table of messages that appears
         * at the end of the automatic test.
         *
         * @param msg Localized text of the error message.
         */
        void handleErrorMessage(String msg);
    }
}
