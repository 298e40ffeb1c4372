/*
 * Connects the Options dialog to BACnetSettingsPanel. The panel is built once, on first use, and
 * shared by all callbacks; load and store go through it. The changed flag and the property events
 * tell the dialog when an edit happened and when to recheck validity.
 */
package com.velvefen.rbtool.bacnet.options;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;

import org.netbeans.spi.options.OptionsPanelController;
import org.openide.util.HelpCtx;
import org.openide.util.Lookup;

/**
 * Controller of the BACnet communication page, found by the Options dialog at
 * "BACnet/BACnetCommunication". The panel calls changed() on every edit.
 */
@OptionsPanelController.SubRegistration(
        location = "BACnet",
        id = "BACnetCommunication",
        displayName = "#AdvancedOption_DisplayName_BACnetCommunication",
        keywords = "#AdvancedOption_Keywords_BACnetCommunication",
        keywordsCategory = "BACnet/BACnetCommunication")
public final class BACnetSettingsOptionsPanelController extends OptionsPanelController {

    private BACnetSettingsPanel panel;
    private final PropertyChangeSupport pcs = new PropertyChangeSupport(this);
    /**
     * True from the first edit after a load or store until the next load or store.
     */
    private boolean changed;

    @Override
    public void update() {
        getPanel().load();
        changed = false;
    }

    @Override
    public void applyChanges() {
        // Storing is queued to the event thread, so changed stays true until that task has run.
        SwingUtilities.invokeLater(() -> {
            getPanel().store();
            changed = false;
        });
    }

    @Override
    public void cancel() {
        // nothing is stored before applyChanges
    }

    @Override
    public boolean isValid() {
        return getPanel().valid();
    }

    @Override
    public boolean isChanged() {
        return changed;
    }

    @Override
    public HelpCtx getHelpCtx() {
        return null;
    }

    @Override
    public JComponent getComponent(Lookup masterLookup) {
        // The master lookup is not used, and the same panel instance is returned every time.
        return getPanel();
    }

    @Override
    public void addPropertyChangeListener(PropertyChangeListener l) {
        pcs.addPropertyChangeListener(l);
    }

    @Override
    public void removePropertyChangeListener(PropertyChangeListener l) {
        pcs.removePropertyChangeListener(l);
    }

    private BACnetSettingsPanel getPanel() {
        if (panel == null) {
            // The panel receives this controller so its edits can call changed().
            panel = new BACnetSettingsPanel(this);
        }
        return panel;
    }

    void changed() {
        if (!changed) {
            changed = true;
            // PROP_CHANGED fires only on the first edit since a load or store; later edits fire
            // only the validity event.
            pcs.firePropertyChange(OptionsPanelController.PROP_CHANGED, false, true);
        }
        // Fires on every edit so the dialog calls isValid again for the new field contents.
        pcs.firePropertyChange(OptionsPanelController.PROP_VALID, null, null);
    }
}
