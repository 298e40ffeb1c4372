/*
 * Singleton container that shows exactly one DetailPanel for the currently selected device or
 * element. The first call to init or initForRingBusTool creates the instance and later calls
 * return it unchanged, ignoring their arguments; getDetailViewPanel fails until one of them has
 * run. setModel deregisters and drops the old panel, picks a concrete panel class from the model's
 * class and type code, wires in the stored navigation and zones actions and the displayable group,
 * then makes the owning device fire a change so the new panel fills itself. Navigation actions and
 * the group are only read while a panel is built, so they must be set before setModel or reInit to
 * take effect.
 */
package com.velvefen.ringbus.monitors.detailview2;

import com.velvefen.ringbus.config.Element;
import com.velvefen.ringbus.config.Zone;
import com.velvefen.ringbus.config.types.DeviceTypes;
import com.velvefen.ringbus.monitors.beans.MonitorDevice;
import com.velvefen.ringbus.monitors.beans.MonitorElement;
import com.velvefen.ringbus.monitors.detailview2.devices.DINDevicePanel;
import com.velvefen.ringbus.monitors.detailview2.devices.DOMDevicePanel;
import com.velvefen.ringbus.monitors.detailview2.devices.DamperDevicePanel;
import com.velvefen.ringbus.monitors.detailview2.devices.DoubleDamperDevicePanel;
import com.velvefen.ringbus.monitors.detailview2.devices.FIODevicePanel;
import com.velvefen.ringbus.monitors.detailview2.devices.RBMDevicePanel;
import com.velvefen.ringbus.monitors.detailview2.elements.DIElementPanel;
import com.velvefen.ringbus.monitors.detailview2.elements.DOElementPanel;
import com.velvefen.ringbus.monitors.detailview2.elements.DamperElementPanel;
import com.velvefen.ringbus.monitors.devices.MonitorDINDevice;
import com.velvefen.ringbus.monitors.devices.MonitorDOMDevice;
import com.velvefen.ringbus.monitors.devices.MonitorDamperDevice;
import com.velvefen.ringbus.monitors.devices.MonitorDoubleDamperDevice;
import com.velvefen.ringbus.monitors.devices.MonitorFIODevice;
import com.velvefen.ringbus.monitors.devices.MonitorRBMDevice;
import com.velvefen.ringbus.monitors.elements.MonitorDIElement;
import com.velvefen.ringbus.monitors.elements.MonitorDOElement;
import com.velvefen.ringbus.monitors.elements.MonitorDamperElement;
import com.velvefen.ringbus.monitors.interfaces.Displayable;
import com.velvefen.ringbus.monitors.interfaces.DisplayableGroup;
import com.velvefen.util.UsersHandler;
import com.velvefen.util.gui.MessageDialog;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.MessageFormat;
import java.util.Properties;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JPanel;

public class DetailViewPanel extends JPanel {

	private static final long serialVersionUID = 122784271547212561L;
	/**
	 * Shared by every static accessor and by DetailPanel's close listener, which removes panels
	 * from it.
	 */
	private static DetailViewPanel instance = null;

	/**
	 * Kept so reInit can rebuild the panel for the same model.
	 */
	private Displayable model;
	private DisplayableGroup displayableGroup;
	private final Object listenerObject;
	private final Properties langBundle;
	private final UsersHandler usersHandler;
	/**
	 * Copied into each panel as it is built; changing them later affects only panels built
	 * afterwards.
	 */
	private ActionListener prevButtonAction;
	private ActionListener nextButtonAction;
	private ActionListener closePanelButtonAction;
	private final Action showZonesAction;

	private DetailViewPanel(Object listenerObject, Properties langBundle, UsersHandler usersHandler, final Action showZonesAction) {
		super();
		setLayout(new BorderLayout());
		this.listenerObject = listenerObject;
		this.langBundle = langBundle;
		this.usersHandler = usersHandler;
		this.showZonesAction = showZonesAction;
	}

	public static DetailViewPanel init(Object listenerObject, final Properties langBundle, UsersHandler usersHandler) {
		if (instance == null) {
			// Default zones action: the event source is treated as a config Element, and the
			// command string chosen by DetailPanel picks which list is shown.
			instance = new DetailViewPanel(listenerObject, langBundle, usersHandler, new AbstractAction() {
				
				@Override
				public void actionPerformed(ActionEvent e) {							
					Element element = (Element) e.getSource();
					switch (e.getActionCommand()) {
						case "ACTION_COMMAND_ZONES":
							if(element.getZonesList().isEmpty()) {
			                    MessageDialog.showInformationMessage(langBundle.getProperty("ShowZonesMsg.Empty"));
			                } else {
			                	// Each zone name is prefixed with "<li>" and the joined text fills
			                	// argument 0 of the localized pattern; two zones A and B give
			                	// "<li>A<li>B".
			                	StringBuilder zones = new StringBuilder();
			                	for (Zone zone : element.getZones()) {
			                		zones.append("<li>").append(zone.getName());			
			                	}
			                	MessageDialog.showInformationMessage(MessageFormat.format(langBundle.getProperty("ShowZonesMsg"), zones.toString()), true);
			                }
							break;
						case "ACTION_COMMAND_OPEN_ZONES":
							// A null open-zones list is treated like an empty one; open zones are
							// integers, so [2, 5] yields "<li>2<li>5".
							if(element.getOpenZones() == null || element.getOpenZones().isEmpty()) {
			                    MessageDialog.showInformationMessage(langBundle.getProperty("ShowOpenZonesMsg.Empty"));
			                } else {
			                	StringBuilder zones = new StringBuilder();
			                	for (Integer openZone : element.getOpenZones()) {
			                		zones.append("<li>").append(openZone);			
			                	}
			                	MessageDialog.showInformationMessage(MessageFormat.format(langBundle.getProperty("ShowOpenZonesMsg"), zones.toString()), true);
			                }						
						break;						
						default:
						break;
					}
				}
			});
		}
		return instance;
	}

	public static DetailViewPanel initForRingBusTool(Properties langBundle, final Action showZonesAction) {
		if (instance == null) {
			// Stand-alone user handler that reports a logged-in system user with every permission
			// and no zone limits; listenerObject is null, so panels register no extra listener.
			instance = new DetailViewPanel(null, langBundle, new UsersHandler() {
				@Override
				public boolean isLogged() {					
					return true;
				}

				public String getUsername() {
					return "RingBusTool";
				}

				@Override
				public boolean isSystem() {
					return true;
				}

				public boolean isReset() {
					return true;
				}

				@Override
				public boolean isCommands() {
					return true;
				}

				public boolean isReports() {
					return true;
				}

				@Override
				public boolean isZoneLimited() {
					return false;
				}

				@Override
				public boolean isAllowedInZone(Object zone) {
					return true;
				}
			}, showZonesAction);
		}
		return instance;
	}

	public static DetailViewPanel getDetailViewPanel() {
		if (instance == null) {
			// Thrown when neither init nor initForRingBusTool has run yet.
			throw new IllegalStateException("DetailView panel not initialized!");
		}
		return instance;
	}	
	
	public void setModel(Displayable model) {
		this.model = model;
		init(model);
	}

	private void init(Displayable model) {
		// The container only ever holds one child, the current DetailPanel at index 0, so
		// deregistering that one is enough before removeAll.
		if (getComponentCount() > 0) {
			((DetailPanel) getComponent(0)).deregister();
		}
		removeAll();

		if (model != null) {
			DetailPanel detailPanel = null;
			
			if(model instanceof MonitorDevice) {
				int type = ((MonitorDevice) model).getType();
				
				// Checks run in order and the first match wins; any device type not matched falls
				// through to the RBM panel. Each cast relies on the model's class matching its
				// type code.
				if(DeviceTypes.isSingleDamperDevice(type)){
					detailPanel = new DamperDevicePanel((MonitorDamperDevice) model, listenerObject, langBundle, usersHandler);
				} else if(DeviceTypes.isDoubleDamperDevice(type)){
					detailPanel = new DoubleDamperDevicePanel((MonitorDoubleDamperDevice) model, listenerObject, langBundle, usersHandler);
				} else if(type == 6 || type == 23) { //DIN device types
					detailPanel = new DINDevicePanel((MonitorDINDevice) model, listenerObject, langBundle);
				} else if(DeviceTypes.isDOMDevice(type)) {
					detailPanel = new DOMDevicePanel((MonitorDOMDevice) model, listenerObject, langBundle);
				} else if(DeviceTypes.isFIODevice(type)) {
					detailPanel = new FIODevicePanel((MonitorFIODevice) model, listenerObject, langBundle, usersHandler);
				} else {		
					detailPanel = new RBMDevicePanel((MonitorRBMDevice) model, listenerObject, langBundle);
				}					
				
				// Device panels get only navigation actions; the zones action and displayable
				// group are wired for element panels alone. The fireChange that follows reaches
				// the new panel, which is already registered on the device, so it fills itself
				// immediately.
				detailPanel.setNavigationButtonsActions(prevButtonAction, nextButtonAction, closePanelButtonAction);
				add(detailPanel, BorderLayout.CENTER);
				((MonitorDevice) model).fireChange();	
			} else if(model instanceof MonitorElement) {
			    int type = ((MonitorElement) model).getType();
			    // Type 3 selects the DI panel, 4 the DO panel and any other element type the
			    // damper panel.
			    if(type == 3) {
			        detailPanel = new DIElementPanel((MonitorDIElement) model, listenerObject, langBundle);
			    } else if(type == 4) {
			        detailPanel = new DOElementPanel((MonitorDOElement) model, listenerObject, langBundle, usersHandler);
				} else {
					detailPanel = new DamperElementPanel((MonitorDamperElement) model, listenerObject, langBundle, usersHandler);
			    }
			    
				detailPanel.setNavigationButtonsActions(prevButtonAction, nextButtonAction, closePanelButtonAction);
				detailPanel.setShowZonesAction(showZonesAction);	
				// This call runs the panel's userChange immediately with the stored group; the
				// following fireChange on the parent device then triggers valueUpdate.
				detailPanel.setDisplayableGroup(displayableGroup);
			    add(detailPanel, BorderLayout.CENTER);
				((MonitorElement) model).getParent().fireChange(); //trigger monitor change
			}
			
			if(detailPanel != null) {
				// The container's preferred height follows the new panel's preferred height, 170
				// unless a subclass overrides it.
				setPreferredSize(new Dimension(detailPanel.getWidth(), detailPanel.getPreferredSize().height));
			}
			setVisible(true);
		} else {
			// With a null model the old panel has already been deregistered and removed, so the
			// container simply hides.
			setVisible(false);
		}

		// Needed after removeAll and add so Swing lays out and redraws the replaced child.
		revalidate();
		repaint();
	}


	/**
	 * Rebuilds the panel from scratch for the current model, picking up navigation actions or a
	 * group set since the last build.
	 */
	public void reInit() {
		init(model);
	}

	public void setNavigationActions(ActionListener prevButtonAction, ActionListener nextButtonAction, ActionListener closePanelButtonAction) {
		this.prevButtonAction = prevButtonAction;
		this.nextButtonAction = nextButtonAction;
		this.closePanelButtonAction = closePanelButtonAction;		
	}

	/**
	 * Only stored here; the current panel keeps its old group until the next setModel or reInit.
	 */
	public void setDisplayableGroup(DisplayableGroup displayableGroup) {
		this.displayableGroup = displayableGroup;		
	}

}
