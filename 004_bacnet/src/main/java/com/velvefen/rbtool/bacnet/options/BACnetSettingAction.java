package com.velvefen.rbtool.bacnet.options;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import org.netbeans.api.options.OptionsDisplayer;

/**
 * Opens the Options dialog at the BACnet communication page.
 */
public final class BACnetSettingAction implements ActionListener {

    @Override
    public void actionPerformed(ActionEvent e) {
        // The path must match the category and sub-panel ids the options are registered under.
        OptionsDisplayer.getDefault().open("BACnet/BACnetCommunication");
    }
}
