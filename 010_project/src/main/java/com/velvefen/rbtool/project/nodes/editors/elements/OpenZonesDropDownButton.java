/*
 * A button that opens a popup just below itself holding an OpenZonesPanel, and passes the panel's
 * result to a listener when the popup hides. init must be called with the list to show and the
 * listener before the popup hides, because beforeHide calls the listener without checking it. A
 * null result tells the listener the edit was cancelled.
 */
package com.velvefen.rbtool.project.nodes.editors.elements;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;
import java.util.logging.Logger;

import javax.swing.JButton;
import javax.swing.JComponent;

import org.oxbow.swingbits.popup.PopupWindow;

class OpenZonesDropDownButton extends JButton {

    private static final Logger LOG = Logger.getLogger(OpenZonesDropDownButton.class.getName());
    private final OpenZonesPopupWindow popupWindow;

    public OpenZonesDropDownButton() {
        super(Bundle.BUTTON_TEXT());
        // Not focusable, so clicking it inside a table cell does not take focus away from the
        // table.
        setFocusable(false);
        popupWindow = new OpenZonesPopupWindow();
        addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                // The popup's top-left corner is placed at x 0 and y equal to the button's height,
                // so it opens directly under the button.
                popupWindow.show(OpenZonesDropDownButton.this, 0, getHeight());
            }
        });
    }
    
    public void init(List<Integer> openZones, PopupResultListner popupResultListner) {
        popupWindow.init(openZones, popupResultListner);
    }
    
    public static interface PopupResultListner {
        void applyResult(List<Integer> openZones);
    }
    
    private final class OpenZonesPopupWindow extends PopupWindow {

        private final OpenZonesPanel panel;
        private PopupResultListner listner;

        public OpenZonesPopupWindow() {
            super(false);
            panel = new OpenZonesPanel(this);
        }

        @Override
        protected JComponent buildContent() {
            return panel;
        }
        
        protected void init(List<Integer> openZones, PopupResultListner listner) {
            this.listner = listner;
            this.panel.init(openZones);
        }

        @Override
        protected void beforeHide() {
            // The panel's result is the list stored by OK, or null after Cancel or when OK has not
            // been pressed since the last init.
            listner.applyResult(panel.getResult());
        }
    }
}
