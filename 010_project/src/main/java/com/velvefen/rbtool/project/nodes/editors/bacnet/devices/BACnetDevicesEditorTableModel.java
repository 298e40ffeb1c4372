/*
 * Supplies the rows and columns of the BACnet devices table, one row per ring from
 * project.getEditableRings(). Most columns read and write the ring's BACnetDevice, while the
 * time-server flag is kept on the Ring itself. Column positions are held in shared static fields
 * that setColumnIndexes recomputes from the header names. For that reason, getColumnClasses and
 * getColumnNames must list the columns in the same order.
 */
package com.velvefen.rbtool.project.nodes.editors.bacnet.devices;

import com.velvefen.rbtool.project.RBProject;
import com.velvefen.rbtool.project.nodes.editors.table.AbstractEditorTableModel;
import com.velvefen.rbtool.project.view.NodeId;
import com.velvefen.ringbus.config.Ring;
import com.velvefen.ringbus.config.bacnet.BACnetDevice;

import java.util.Arrays;
import java.util.List;

public class BACnetDevicesEditorTableModel extends AbstractEditorTableModel<Ring> {

	/**
	 * These are static and mutable, so every instance shares one set of indexes. The initial
	 * values match the array order in getColumnClasses and getColumnNames.
	 */
	public static int COLUMN_RING = 0;
	public static int COLUMN_OBJ_NAME = 1;
	public static int COLUMN_INSTANCE_ID = 2;
	public static int COLUMN_STARTING_INSTANCE_ID = 3;
	public static int COLUMN_NETWORK_NO = 4;
	public static int COLUMN_TIME_SERVER = 5;

	private static List<Class> getColumnClasses() {
		Class[] array = {
			Ring.class,
			String.class,
			Integer.class,
			Integer.class,
			Integer.class,
			Boolean.class
		};
		return Arrays.asList(array);
	}

	private static List<String> getColumnNames() {
		String array[] = {
			Bundle.COLUMN_RING(),
			Bundle.COLUMN_OBJ_NAME(),
			Bundle.COLUMN_INSTANCE_ID(),
			Bundle.COLUMN_STARTING_INSTANCE_ID(),
			Bundle.COLUMN_NETWORK_NO(),
			Bundle.COLUMN_TIME_SERVER()
		};
		return Arrays.asList(array);
	}

	BACnetDevicesEditorTableModel(RBProject project) {
		super(getColumnClasses(), getColumnNames(), project.getEditableRings(), project, NodeId.NodeType.BACNET_DEVICES, null);
	}

	@Override
	protected void setValueAtImpl(Object value, int rowIndex, int columnIndex) {
		// The value is cast to the type declared for its column in getColumnClasses, for example
		// Integer for the network number. The ring column and any unknown index are ignored.
		Ring ring = values.get(rowIndex);
		BACnetDevice device = ring.getBacnetDevice();
		if (columnIndex == COLUMN_OBJ_NAME) {
			device.setName((String) value);
		} else if (columnIndex == COLUMN_INSTANCE_ID) {
			device.setInstanceId((Integer) value);
		} else if (columnIndex == COLUMN_STARTING_INSTANCE_ID) {
			device.setStartingInstanceId((Integer) value);
		} else if (columnIndex == COLUMN_NETWORK_NO) {
			device.setNetworkNumber((Integer) value);
		} else if (columnIndex == COLUMN_TIME_SERVER) {
			ring.setTimeServer((Boolean)value);
		}
	}

	@Override
	public boolean isCellEditable(int rowIndex, int columnIndex) {
		// Only the ring column is read-only; every other column, including the time-server check
		// box, is editable.
		return (columnIndex != COLUMN_RING);

	}

    @Override
	public Object getValueAtImpl(int rowIndex, int columnIndex) {
		Ring ring = values.get(rowIndex);
		BACnetDevice device = ring.getBacnetDevice();
		if (columnIndex == COLUMN_RING) {
			// The ring column is read through the device's own ring reference rather than the
			// row's Ring object.
			return device.getRing();
		} else if (columnIndex == COLUMN_OBJ_NAME) {
			return device.getName();
		} else if (columnIndex == COLUMN_INSTANCE_ID) {
			return device.getInstanceId();
		} else if (columnIndex == COLUMN_STARTING_INSTANCE_ID) {
			return device.getStartingInstanceId();
		} else if (columnIndex == COLUMN_NETWORK_NO) {
			return device.getNetworkNumber();
		} else if (columnIndex == COLUMN_TIME_SERVER) {
			return ring.isTimeServer();
		}
		// An index that matches no column yields null.
		return null;
	}

     @Override
    public void updateTableData() {

    }

	@Override
	public String getTableName() {
		return NodeId.getDisplayNameByType(NodeId.NodeType.BACNET_DEVICES);
	}

	@Override
	public String getObjectName() {
		return Bundle.OBJ_NAME();
	}

	@Override
	protected void setColumnIndexes() {
		// Each index becomes the position of its localized header in columnNames. With the default
		// order, COLUMN_NETWORK_NO stays 4. A header missing from the list would set its index to
		// -1.
		COLUMN_RING = columnNames.indexOf(Bundle.COLUMN_RING());
		COLUMN_OBJ_NAME = columnNames.indexOf(Bundle.COLUMN_OBJ_NAME());
		COLUMN_INSTANCE_ID = columnNames.indexOf(Bundle.COLUMN_INSTANCE_ID());
		COLUMN_STARTING_INSTANCE_ID = columnNames.indexOf(Bundle.COLUMN_STARTING_INSTANCE_ID());
		COLUMN_NETWORK_NO = columnNames.indexOf(Bundle.COLUMN_NETWORK_NO());
		COLUMN_TIME_SERVER = columnNames.indexOf(Bundle.COLUMN_TIME_SERVER());
	}
}
