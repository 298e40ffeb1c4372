/*
 * Sets up the zones table on top of AbstractEditorTable, backed by a ZonesEditorTableModel built
 * from the project. String columns get the odd/even renderer, and List columns get the button
 * renderer and editor, which open the element editor. New rows start as an empty Zone. The syntax
 * check delegates to SyntaxChecker for the project's zones.
 */
package com.velvefen.rbtool.project.nodes.editors.zones;

import com.velvefen.rbtool.core.gui.tables.renderers.OddEvenEditableCellRenderer;
import com.velvefen.rbtool.core.utils.SyntaxMessage;
import com.velvefen.rbtool.project.RBProject;
import com.velvefen.rbtool.project.nodes.editors.table.AbstractEditorTable;
import com.velvefen.rbtool.project.nodes.editors.table.ccpdnd.TableDataFlavors;
import com.velvefen.rbtool.project.syntax.SyntaxChecker;
import com.velvefen.ringbus.config.Zone;

import java.awt.datatransfer.DataFlavor;
import java.util.List;

import javax.swing.Action;
import javax.swing.table.TableColumn;

/**
 * Editor table for the project's zones.
 */
public class ZonesEditorTable extends AbstractEditorTable<Zone> {

    public ZonesEditorTable(final RBProject project, Action disableActionsAction) {
        super(new ZonesEditorTableModel(project), disableActionsAction, project);
        setDefaultRenderer(String.class, new OddEvenEditableCellRenderer());
        setDefaultRenderer(List.class, new ElementsCellRenderer());
        setDefaultEditor(List.class, new ElementsCellEditor(project));
        // Fixes view column 1 at 120 pixels, where the model's fixed columns place Elements.
        TableColumn columnElements = getColumnModel().getColumn(1);
        columnElements.setResizable(false);
        columnElements.setMinWidth(120);
        columnElements.setMaxWidth(120);
        columnElements.setPreferredWidth(120);
    }

    @Override
    protected Zone getNewInstanceImpl() {
        return new Zone();
    }

    @Override
    public DataFlavor getDataFlavor() {
        return TableDataFlavors.ZONE;
    }

    @Override
    public SyntaxMessage syntaxCheckImpl(boolean reportErrors) {
        // The project's zones are checked as a whole, not only this table's rows.
        List<SyntaxMessage> syntaxMessages = SyntaxChecker.syntaxCheckZones(project, reportErrors);
        // Only the first message is used. With reportErrors it is returned to the caller,
        // otherwise its text is appended to syntaxErrors and null is returned.
        if (syntaxMessages != null && syntaxMessages.size() > 0) {
            if (reportErrors) {
                return syntaxMessages.get(0);
            } else {
                syntaxErrors.append(syntaxMessages.get(0).getMessage());
            }
        }
        return null;
    }
}
