/*
 * Base Swing panel that shows the live details of one monitored device or element, sized to a
 * fixed height of 170 and any width. The constructor subscribes the panel to state changes, from
 * the device itself or from an element's parent device and from an optional extra listener object,
 * and onStateChanged turns those events into calls to the subclass hooks valueUpdate and
 * userChange. Subclasses must hand over their buttons through setNavigationButtons and
 * setZonesButtons before the container calls the public wiring methods, which add listeners to
 * those stored buttons. deregister undoes both subscriptions and must run before the panel is
 * discarded.
 */
package com.velvefen.ringbus.monitors.detailview2;

import com.velvefen.ringbus.monitors.beans.MonitorDevice;
import com.velvefen.ringbus.monitors.beans.MonitorElement;
import com.velvefen.ringbus.monitors.interfaces.Displayable;
import com.velvefen.ringbus.monitors.interfaces.DisplayableGroup;
import com.velvefen.util.UsersHandler;
import com.velvefen.util.core.notification.ListenerUtils;
import com.velvefen.util.core.notification.StateEvent;
import com.velvefen.util.core.notification.StateListener;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Properties;

import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.Border;

public abstract class DetailPanel extends JPanel implements StateListener {
	
	/**
	 * Captured once at construction; hideStatusLabel paints labels in this colour so they stay in
	 * the layout, keeping their space, but show nothing.
	 */
	protected final Color invisibleColor = getBackground();	
	protected final Border invisibleBorder = BorderFactory.createLineBorder(invisibleColor);

	/**
	 * Extra notification source handed to ListenerUtils; when null, neither the constructor nor
	 * deregister touches it.
	 */
	private final Object listenerObject;
	protected final Displayable model;
	protected final Properties langBundle;
	protected final UsersHandler usersHandler;

	private JButton prevButton;
	private JButton nextButton;
	private JButton closePanelButton;
	
    private JButton openZonesButton;
    private JButton zonesButton;	

	protected DisplayableGroup displayableGroup;
	
	/**
	 * A null model is allowed and simply registers nothing; an element registers on its parent
	 * device, so element updates arrive as device events.
	 */
	protected DetailPanel(Displayable model, Object listenerObject, Properties langBundle, UsersHandler usersHandler) {
		this.model = model;
		this.listenerObject = listenerObject;
		this.langBundle = langBundle;
		this.usersHandler = usersHandler;

		if (model != null) {
			if(model instanceof MonitorDevice) {
				((MonitorDevice) model).addStateListener(this);
			} else if(model instanceof MonitorElement) {
				((MonitorElement) model).getParent().addStateListener(this);
			}
		}
		
		if(listenerObject != null) {
			ListenerUtils.addListener(listenerObject, this);
		}
		
		setMaximumSize(new Dimension(Integer.MAX_VALUE, 170));
		setMinimumSize(new Dimension(400, 170));
		setPreferredSize(new Dimension(Integer.MAX_VALUE, 170));
	}

	/**
	 * Event info is an array whose first entry names the event; a null array skips both name
	 * checks. A "UserChange" event whose source is a MonitorDevice matches both tests, so
	 * userChange runs twice.
	 */
	@Override
	public void onStateChanged(StateEvent e) {	
		if(e.getEventInfo() != null && e.getEventInfo()[0].equals("UserChange")){
			userChange();
		}
		
		if(e.getSource() instanceof MonitorDevice || (e.getEventInfo() != null && e.getEventInfo()[0].equals("RingViewCoreChange"))) { //monitor or core details change
			valueUpdate();
			userChange();
		}
	}
	
	protected abstract void valueUpdate();
	protected abstract void userChange();

	/**
	 * Mirrors the constructor's registration exactly; without it the device and listener object
	 * keep notifying a panel that is no longer shown.
	 */
	public final void deregister() {
		if (model instanceof MonitorDevice) {
			((MonitorDevice) model).removeStateListener(this);
		} else if(model instanceof MonitorElement) {
			((MonitorElement) model).getParent().removeStateListener(this);
		}
		
		if(listenerObject != null) {
			ListenerUtils.removeListener(listenerObject, this);
		}
	}
	
	/**
	 * Unlike hideInfoLabel, the label stays visible and keeps its size, so neighbouring components
	 * do not shift.
	 */
	protected final void hideStatusLabel(JLabel label) {
			label.setBackground(invisibleColor);
			label.setForeground(invisibleColor);
			label.setBorder(invisibleBorder);
	}
	
	/**
	 * Both labels are taken out of the layout entirely, so the remaining components close the gap.
	 */
	protected final void hideInfoLabel(JLabel labelText, JLabel label) {
			labelText.setVisible(Boolean.FALSE);
			label.setVisible(Boolean.FALSE);
	}
	
	/**
	 * Must be called by the subclass before setNavigationButtonsActions, which adds listeners
	 * directly to these fields.
	 */
	protected final void setNavigationButtons(JButton prevButton, JButton nextButton, JButton closePanelButton) {
		this.prevButton = prevButton;
		this.nextButton = nextButton;
		this.closePanelButton = closePanelButton;
	}
	
	public final void setNavigationButtonsActions(final ActionListener prevButtonAction, final ActionListener nextButtonAction, final ActionListener closePanelButtonAction) {
		
		// Every navigation button, including close, also hides this panel and removes it from the
		// singleton container, so a new panel can take its place.
		ActionListener actionListener = new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                 setVisible(false);
                 DetailViewPanel.getDetailViewPanel().remove(DetailPanel.this);
            }			
		};
		
		prevButton.addActionListener(actionListener);
		nextButton.addActionListener(actionListener);
		closePanelButton.addActionListener(actionListener);
		
		// Prev and next are shown only as a pair; if either action is missing, both buttons are
		// hidden.
		if(prevButtonAction != null && nextButtonAction != null) {
			prevButton.addActionListener(prevButtonAction);
			nextButton.addActionListener(nextButtonAction);
		} else {
			prevButton.setVisible(false);
			nextButton.setVisible(false);
		}
		
		closePanelButton.addActionListener(closePanelButtonAction);
	}
	
	  /**
	   * zonesButton is required by setShowZonesAction; openZonesButton may be null and is then
	   * skipped.
	   */
	  protected final void setZonesButtons(JButton zonesButton, JButton openZonesButton) {
		this.zonesButton = zonesButton;
		this.openZonesButton = openZonesButton;
	}
	  
	public final void setShowZonesAction(final Action showZonesAction) {
		
		zonesButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // The model becomes the event source and the command string selects the branch in
                // the container's zones action; the id is always 1.
                showZonesAction.actionPerformed(new ActionEvent(model, 1, "ACTION_COMMAND_ZONES"));
            }			
		});
		if(openZonesButton!=null) {
			openZonesButton.addActionListener(new ActionListener() {
	            @Override
	            public void actionPerformed(ActionEvent e) {
	                showZonesAction.actionPerformed(new ActionEvent(model, 1, "ACTION_COMMAND_OPEN_ZONES"));
	            }			
			});	
		}
	}	
	
	/**
	 * Calls userChange at once so permission-dependent controls are refreshed against the new
	 * group.
	 */
	public void setDisplayableGroup(DisplayableGroup displayableGroup) {
		this.displayableGroup = displayableGroup;		
		userChange();
	}
}
