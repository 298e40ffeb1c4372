/*
 * Menu action placed under the BACnet menu that opens the IDE options dialog directly on the page
 * registered as BACnet/BACnetCommunication. Its menu label comes from the CTL_BACnetSettingAction
 * bundle key.
 */
package com.velvefen.rbtool.bacnet.options;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import org.netbeans.api.options.OptionsDisplayer;
import org.openide.awt.ActionID;
import org.openide.awt.ActionReference;
import org.openide.awt.ActionRegistration;

@ActionID(
        category = "BACnet",
        id = "com.velvefen.rbtool.bacnet.options.BACnetSettingAction")
@ActionRegistration(
        displayName = "#CTL_BACnetSettingAction")
@ActionReference(path = "Menu/BACnet", position = 900, separatorBefore = 850)
public final class BACnetSettingAction implements ActionListener {

    @Override
    public void actionPerformed(ActionEvent e) {
        OptionsDisplayer.getDefault().open("BACnet/BACnetCommunication");
    }
}
