/*
 * Swing table editor for the project's BACnet elements, built on the generic editor table over a
 * model of the project's editable elements. The constructor installs striped renderers for String
 * and Ring cells, and an instance-ID renderer and editor pair for Integer cells. Rows cannot be
 * created here: getNewInstanceImpl throws, and getDataFlavor returns null. syntaxCheckImpl
 * delegates to SyntaxChecker and uses only the first message. It returns that message when
 * reportErrors is true; otherwise it appends the message text to the inherited syntaxErrors buffer
 * and returns null.
 */
package com.velvefen.rbtool.project.nodes.editors.bacnet.elements;

import com.velvefen.rbtool.core.gui.tables.renderers.OddEvenEditableCellRenderer;
import com.velvefen.rbtool.core.utils.SyntaxMessage;
import com.velvefen.rbtool.project.RBProject;
import com.velvefen.rbtool.project.nodes.editors.table.AbstractEditorTable;
import com.velvefen.rbtool.project.nodes.editors.table.editors.InstanceIDCellEditor;
import com.velvefen.rbtool.project.nodes.editors.table.renderers.InstanceIDCellRenderer;
import com.velvefen.rbtool.project.syntax.SyntaxChecker;
import com.velvefen.ringbus.config.Ring;
import com.velvefen.ringbus.config.bacnet.BACnetElement;

import java.awt.datatransfer.DataFlavor;
import java.util.List;

import javax.swing.Action;

public class BACnetElementsEditorTable extends AbstractEditorTable<BACnetElement> {
    
    
    public BACnetElementsEditorTable(RBProject project, Action disableActionsAction) {
        super(new BACnetElementsEditorTableModel(project), disableActionsAction, project);
    
        OddEvenEditableCellRenderer oddEvenCellRenderer = new OddEvenEditableCellRenderer();
        setDefaultRenderer(String.class, oddEvenCellRenderer);
        setDefaultRenderer(Ring.class, oddEvenCellRenderer);
        // In the model only the instance ID column has class Integer, so this renderer and editor
        // pair applies to that column alone.
        setDefaultRenderer(Integer.class, new InstanceIDCellRenderer());
        setDefaultEditor(Integer.class, new InstanceIDCellEditor());
    }

    
    @Override
    protected BACnetElement getNewInstanceImpl() {
        throw new UnsupportedOperationException("Method not supported yet. BACnetElementsEditorTable.getNewInstance()");
    }

    @Override
    public DataFlavor getDataFlavor() {
        return null;
    }
    
    @Override
    public SyntaxMessage syntaxCheckImpl(boolean reportErrors) {
        List<SyntaxMessage> syntaxMessages = SyntaxChecker.syntaxCheckBACnetElements(project, reportErrors);
        // A null or empty list means the elements passed the check, and the method falls through
        // to return null.
        if (null != syntaxMessages && syntaxMessages.size() > 0) {
            if (reportErrors) {
                return syntaxMessages.get(0);
            } else {
                // In the silent mode the message goes into the shared buffer instead of being
                // returned, so callers must read syntaxErrors to see it.
                syntaxErrors.append(syntaxMessages.get(0).getMessage());
            }
        }
        return null;
    }
     
  
}
