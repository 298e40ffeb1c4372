/*
 * Mirrors the input states of a digital-input device and turns them into a monitor colour and a
 * bus-power alarm. Input change events write into the inputs array, isIN reads it back with a
 * 1-based number, and updateMonitor and manageAlarmsCustom use the inherited alive and bus-power
 * state.
 */
package com.velvefen.ringbus.monitors.devices;

import com.velvefen.ringbus.config.Element;
import com.velvefen.ringbus.config.devices.Device;
import com.velvefen.ringbus.monitors.beans.MonitorDevice;
import com.velvefen.ringbus.monitors.beans.alarms.AlarmType;
import com.velvefen.ringbus.monitors.beans.alarms.listeners.AlarmEvent;
import com.velvefen.ringbus.monitors.elements.MonitorDIElement;

import java.beans.PropertyChangeEvent;
import java.util.List;

public class MonitorDINDevice extends MonitorDevice {
	
	/**
	 * Indexed from 0. An entry stays null until its first change event, and isIN reads null as
	 * false.
	 */
	private final Boolean[] inputs;

	protected MonitorDINDevice(Device device, int numOfInputs) {
		super(device);
		inputs = new Boolean[numOfInputs];
		
		List<? extends Element> elements = device.getElements();
		for (Element element : elements) {
			MonitorDIElement monitorElement = new MonitorDIElement(this, element);
			monitorElements.add(monitorElement);
		}
	}

	public MonitorDINDevice(Device device) {
		super(device);
		inputs = new Boolean[16];
		
		List<? extends Element> elements = device.getElements();
		for (Element element : elements) {
			MonitorDIElement monitorElement = new MonitorDIElement(this, element);
			monitorElements.add(monitorElement);
		}
	}
	
	
	@Override
	protected void propertyChangeCustom(PropertyChangeEvent evt) {
		if (evt.getPropertyName().equals("input")) {
			// The propagation id must be an Integer holding the 0-based input index.
			int index = (int) evt.getPropagationId();
			Boolean newValue = (Boolean) evt.getNewValue();
			inputs[index] = newValue;
		}
	}

	@Override
	protected void updateMonitor() {
		// Colour 4 for a device that is not alive takes priority over colour 3 for missing bus
		// power.
		if (!isAlive())
			monitor.setCurrentColor(4);
		else if (!isBusPow() && isShowBusPowError())
			monitor.setCurrentColor(3);
		else
			monitor.setCurrentColor(0);
		
		monitor.repaint();
	}
	
	public boolean isIN(int number) {
		// The number is 1-based: isIN(1) reads inputs[0].
		Boolean value = inputs[number-1];
		return (value == null) ? false : value.booleanValue();
	}

	@Override
	protected void manageAlarmsCustom(long time) {
		AlarmEvent alarmEvent = new AlarmEvent(this, getRing(),
				!isBusPow(), AlarmType.BUS_POWER, time);
		alarmEvent.setUnitId(getUnit());
		alarmEvent.setDin(true);
		fireAlarmStateChanged(alarmEvent);
	}

}
