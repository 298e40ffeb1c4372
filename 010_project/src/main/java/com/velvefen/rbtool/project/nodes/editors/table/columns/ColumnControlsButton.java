/*
 * A non-focusable icon button that opens a popup holding a ColumnControlsPanel for one table. The
 * button, popup and panel are created once and reused. Before every showing, the popup asks the
 * panel to refresh its column visibility state.
 */
package com.velvefen.rbtool.project.nodes.editors.table.columns;

import com.velvefen.rbtool.project.nodes.editors.table.AbstractEditorTable;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JComponent;

import org.jdesktop.swingx.icon.ColumnControlIcon;
import org.oxbow.swingbits.popup.PopupWindow;

public class ColumnControlsButton extends JButton {

    private final ColumnControlsPopupWindow popupWindow;

    public ColumnControlsButton(AbstractEditorTable table) {
        super(new ColumnControlIcon());

        setFocusable(false);

        popupWindow = new ColumnControlsPopupWindow(table);

        addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {

                // Right-aligns the popup with the button and places it just below: a 20-pixel
                // button and a 200-pixel panel give x = -180 and y = the button's height.
                popupWindow.show(ColumnControlsButton.this, getWidth() - popupWindow.buildContent().getPreferredSize().width, getHeight());
            }
        });
    }

    private final class ColumnControlsPopupWindow extends PopupWindow {

        /**
         * One panel per popup, returned on every buildContent call.
         */
        private final ColumnControlsPanel panel;

        public ColumnControlsPopupWindow(AbstractEditorTable table) {
            super(false);

            panel = new ColumnControlsPanel(this, table);
        }

        @Override
        protected JComponent buildContent() {
            return panel;
        }

        @Override
        protected void beforeShow() {
            panel.setColumnsVisibiltyStatus();
        }

    }
}
