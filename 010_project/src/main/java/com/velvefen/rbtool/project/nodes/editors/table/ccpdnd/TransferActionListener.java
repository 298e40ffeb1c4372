/*
 * Action listener that forwards a menu or key command to the action of the same name in the source
 * component's action map.
 */
package com.velvefen.rbtool.project.nodes.editors.table.ccpdnd;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import javax.swing.Action;
import javax.swing.JComponent;

/**
 * Runs the cut, copy or paste action of the table that is the source of the event. The action
 * command is the name of TransferHandler's action, under which the table keeps it in its action
 * map.
 */
public class TransferActionListener implements ActionListener {

    @Override
    public void actionPerformed(ActionEvent e) {
        // Events whose source is not a Swing component are ignored.
        if (!(e.getSource() instanceof JComponent)) {
            return;
        }
        JComponent component = (JComponent) e.getSource();
        Action action = component.getActionMap().get(e.getActionCommand());
        if (action != null) {
            // A new event whose source is the component is passed on, so the action works on that
            // component; an unknown command does nothing.
            action.actionPerformed(new ActionEvent(component, ActionEvent.ACTION_PERFORMED, e.getActionCommand()));
        }
    }
}
