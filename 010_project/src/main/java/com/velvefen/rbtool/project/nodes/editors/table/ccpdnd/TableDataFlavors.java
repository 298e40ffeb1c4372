/*
 * Holds one drag-and-drop and clipboard flavor per kind of editor table row, so a table accepts
 * only rows carried under its own flavor. Each TableTransferHandler is built with one of these
 * constants and wraps the rows it transfers in a TableRowTransferable under it.
 */
package com.velvefen.rbtool.project.nodes.editors.table.ccpdnd;

import java.awt.datatransfer.DataFlavor;
import java.util.List;

public interface TableDataFlavors {

    /**
     * The two-argument constructor gives every flavor here the same serialized-object MIME type
     * for List, and the string is only a presentable name. DataFlavor.equals cannot tell these
     * flavors apart, so they are told apart by identity.
     */
    public static final DataFlavor ALARM = new DataFlavor(List.class, "AlarmDataFlavor");
    public static final DataFlavor AUX_ELEMENT = new DataFlavor(List.class, "AuxElementDataFlavor");
    public static final DataFlavor ELEMENT = new DataFlavor(List.class, "ElementDataFlavor");
    public static final DataFlavor RING = new DataFlavor(List.class, "RingDataFlavor");
    public static final DataFlavor ZONE = new DataFlavor(List.class, "ZoneDataFlavor");
    public static final DataFlavor BACNET_DEVICE = new DataFlavor(List.class, "BACnetDeviceDataFlavor");
    public static final DataFlavor BACNET_ELEMENT = new DataFlavor(List.class, "BACnetElementDataFlavor");
    public static final DataFlavor BACNET_BINARY_OBJECT = new DataFlavor(List.class, "BACnetBinaryDataFlavor");
    public static final DataFlavor BACNET_MULTISTATE_OBJECT = new DataFlavor(List.class, "BACnetMultistateDataFlavor");
    public static final DataFlavor BACNET_MULTISTATE_OBJECT_STATE = new DataFlavor(List.class, "BACnetMultistateStateDataFlavor");
    public static final DataFlavor RINGVIEW = new DataFlavor(List.class, "RingViewDataFlavor");
    public static final DataFlavor GATEWAY = new DataFlavor(List.class, "GatewayDataFlavor");
    public static final DataFlavor USER = new DataFlavor(List.class, "UserDataFlavor");
    
    
}
