/*
 * Menu action that does nothing when invoked. Instead it presents a submenu labelled with its own
 * text and icon, holding every action registered under the Actions/UploadToRingView folder. Both
 * the main menu and the popup menu get this same submenu.
 */
package com.velvefen.rbtool.project.actions;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JMenu;
import javax.swing.JMenuItem;

import org.openide.util.ImageUtilities;
import org.openide.util.Utilities;
import org.openide.util.actions.Presenter;

@Deprecated
public class UploadToRingViewSubMenu extends AbstractAction implements Presenter.Menu, Presenter.Popup {
    
    private final String UPLOAD_TO_RINGVIEW_ACTIONS_FOLDER = "Actions/UploadToRingView";
    
    public UploadToRingViewSubMenu() {
        super(Bundle.CTL_UploadToRingViewAction(), ImageUtilities.loadImageIcon("com/velvefen/rbtool/project/icons/screenblue.png", false));
    }
    
    @Override
    public void actionPerformed(ActionEvent e) {
    }
    
    @Override
    public JMenuItem getMenuPresenter() {        
        JMenu menu = new JMenu(this);
        // The folder is read again on each call, so actions registered there later appear the next
        // time the menu is built.
        for(Action action : Utilities.actionsForPath(UPLOAD_TO_RINGVIEW_ACTIONS_FOLDER)){
            menu.add(action);
        }        
        return menu;
    }

    /**
     * The same submenu in the project node's context menu.
     */
    @Override
    public JMenuItem getPopupPresenter() {
        return getMenuPresenter();
    }
}
