/*
 * Non-focusable button that opens a popup of zone choices directly below itself when clicked. init
 * has to run before the popup closes, since hiding it passes the panel's result to the listener
 * that init stored; ZonesCellEditor calls init each time editing starts, replacing the previous
 * listener and panel content.
 */
package com.velvefen.rbtool.project.nodes.editors.users;

import com.velvefen.rbtool.project.RBProject;
import com.velvefen.ringbus.config.Zone;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;
import java.util.logging.Logger;

import javax.swing.JButton;
import javax.swing.JComponent;

import org.oxbow.swingbits.popup.PopupWindow;

class ZonesDropDownButton extends JButton {
    private static final Logger LOG = Logger.getLogger(ZonesDropDownButton.class.getName());
    
    private final ZonesPopupWindow popupWindow;

    public ZonesDropDownButton() {
        super(Bundle.BUTTON_TEXT());
        this.setFocusable(false);

        popupWindow = new ZonesPopupWindow(); 

        addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // Anchored at x 0 and y equal to the button height, so the popup's top edge meets
                // the button's bottom edge.
                popupWindow.show(ZonesDropDownButton.this, 0, getHeight());
            }
        });
    }

    public void init(RBProject project, List<Zone> userZones, PopupResultListner popupResultListner) {
        popupWindow.init(project, userZones, popupResultListner);
    }

    interface PopupResultListner {       
        public void applyResult(Object result);
    }


    private final class ZonesPopupWindow extends PopupWindow {

        private final ZonesPanel panel;
        private PopupResultListner listner;

        public ZonesPopupWindow() {
            super(false);
            panel = new ZonesPanel(this);
        }

        @Override
        protected JComponent buildContent() {
            return panel;
        }

        protected void init(RBProject project, List<Zone> userZones, PopupResultListner listner) {
            this.listner = listner;
            panel.init(project, userZones);
        }

        @Override
        protected void beforeHide() {
            // Runs on every hide; a null result makes ZonesCellEditor cancel editing, any list
            // ends it with that list.
            listner.applyResult(panel.getResult());
        }
    }
}
