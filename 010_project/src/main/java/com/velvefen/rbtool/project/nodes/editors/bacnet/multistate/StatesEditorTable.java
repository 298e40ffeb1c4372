/*
 * Table of state strings, one row per state, built on StatesEditorTableModel. getDataFlavor gives
 * the flavor used when rows are copied, pasted or dragged. setValues passes a list of states
 * straight to the model, which replaces the rows shown.
 */
package com.velvefen.rbtool.project.nodes.editors.bacnet.multistate;

import com.velvefen.rbtool.core.utils.SyntaxMessage;
import com.velvefen.rbtool.project.RBProject;
import com.velvefen.rbtool.project.nodes.editors.table.AbstractEditorTable;
import com.velvefen.rbtool.project.nodes.editors.table.ccpdnd.TableDataFlavors;

import java.awt.datatransfer.DataFlavor;
import java.util.List;

import javax.swing.Action;

public class StatesEditorTable extends AbstractEditorTable<String> {

    public StatesEditorTable(RBProject project, Action disableActionsAction) {
        super(new StatesEditorTableModel(project), disableActionsAction, project, false, false);
    }

    @Override
    protected String getNewInstanceImpl() {
        return null;
    }

    @Override
    public DataFlavor getDataFlavor() {
        return TableDataFlavors.BACNET_MULTISTATE_OBJECT_STATE;
    }

    public void setValues(List<String> values) {
        model.setValues(values);
    }

    @Override
    public SyntaxMessage syntaxCheckImpl(boolean reportErrors) {
        //TODO no check for now
        return null;
    }
}
