/*
 * Builds the Swing table for editing the BACnet device settings of each editable ring, wiring
 * renderers and editors onto a BACnetDevicesEditorTableModel. The network-number column gets its
 * own renderer and editor. Both are installed on the column model and also returned by the cell
 * lookup overrides. Syntax checking is delegated to SyntaxChecker for the whole project, and only
 * its first message is surfaced.
 */
package com.velvefen.rbtool.project.nodes.editors.bacnet.devices;

import com.velvefen.rbtool.core.gui.tables.renderers.CheckBoxCellRenderer;
import com.velvefen.rbtool.core.gui.tables.renderers.OddEvenEditableCellRenderer;
import com.velvefen.rbtool.core.utils.SyntaxMessage;
import com.velvefen.rbtool.project.RBProject;
import com.velvefen.rbtool.project.nodes.editors.table.AbstractEditorTable;
import com.velvefen.rbtool.project.nodes.editors.table.editors.InstanceIDCellEditor;
import com.velvefen.rbtool.project.nodes.editors.table.renderers.InstanceIDCellRenderer;
import com.velvefen.rbtool.project.syntax.SyntaxChecker;
import com.velvefen.ringbus.config.Ring;

import java.awt.datatransfer.DataFlavor;
import java.util.List;

import javax.swing.Action;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

public class BACnetDevicesEditorTable extends AbstractEditorTable<Ring> {

	private final NetworkNumberRenderer networkNumberRenderer;
	private final NetworkNumberCellEditor networkNumberCellEditor;

	public BACnetDevicesEditorTable(RBProject project, Action disableActionsAction) {

		super(new BACnetDevicesEditorTableModel(project), disableActionsAction, project);

		// One renderer instance is shared by the String and Ring columns. Integer columns use the
		// instance-ID renderer and editor, and Boolean columns render as check boxes.
		OddEvenEditableCellRenderer oddEvenCellRenderer = new OddEvenEditableCellRenderer();
		this.setDefaultRenderer(String.class, oddEvenCellRenderer);
		this.setDefaultRenderer(Ring.class, oddEvenCellRenderer);
		this.setDefaultRenderer(Integer.class, new InstanceIDCellRenderer());
		this.setDefaultRenderer(Boolean.class, new CheckBoxCellRenderer());

		this.setDefaultEditor(Integer.class, new InstanceIDCellEditor());

		// Both objects are kept in fields so that getCellEditor and getCellRenderer return the
		// same instances that are installed on the column model below.
		this.networkNumberCellEditor = new NetworkNumberCellEditor();
		this.networkNumberRenderer = new NetworkNumberRenderer();
		this.getColumnModel().getColumn(BACnetDevicesEditorTableModel.COLUMN_NETWORK_NO).setCellEditor(networkNumberCellEditor);
		this.getColumnModel().getColumn(BACnetDevicesEditorTableModel.COLUMN_NETWORK_NO).setCellRenderer(networkNumberRenderer);

	}

	@Override
	protected Ring getNewInstanceImpl() {
		throw new UnsupportedOperationException("Method not supported yet. BACnetDevicesEditorTable.getNewInstance()");
	}

	@Override
	public DataFlavor getDataFlavor() {
		return null;
	}

	@Override
	public TableCellEditor getCellEditor(int row, int column) {
		// Finds the TableColumn at this position in getColumns() and checks its model index, so
		// the network-number editor is chosen by model column. Other columns fall back to the
		// inherited lookup.
		TableColumn tableColumn = (TableColumn) getColumns().get(column);
		int modelIndex = tableColumn.getModelIndex();
		if (modelIndex == BACnetDevicesEditorTableModel.COLUMN_NETWORK_NO) {
			return networkNumberCellEditor;
		}
		return super.getCellEditor(row, column);
	}
	
	@Override
	public TableCellRenderer getCellRenderer(int row, int column) {
		// Uses the same model-index check as getCellEditor and returns the shared network-number
		// renderer.
		TableColumn tableColumn = (TableColumn) getColumns().get(column);
		int modelIndex = tableColumn.getModelIndex();
		if (modelIndex == BACnetDevicesEditorTableModel.COLUMN_NETWORK_NO) {
			return networkNumberRenderer;
		}
		return super.getCellRenderer(row, column);
	}

	@Override
	public SyntaxMessage syntaxCheckImpl(boolean reportSyntaxError) {
		// Only the first message counts. With reportSyntaxError it is returned to the caller;
		// otherwise its text is appended to syntaxErrors and null is returned. A null or empty
		// list also yields null.
		List<SyntaxMessage> syntaxMessages = SyntaxChecker.syntaxCheckBACnetDevices(project, reportSyntaxError);
		if (syntaxMessages != null && syntaxMessages.size() > 0) {
			if (reportSyntaxError) {
				return syntaxMessages.get(0);
			} else {
				syntaxErrors.append(syntaxMessages.get(0).getMessage());
			}
		}
		return null;
	}
}
