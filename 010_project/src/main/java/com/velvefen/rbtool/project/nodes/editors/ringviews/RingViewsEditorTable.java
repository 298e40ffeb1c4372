/*
 * Shows a project's ring views in an editable Swing table built on the generic editor table. The
 * constructor passes a model over the project's ring views to the base class. It then picks
 * renderers and editors by column class and widens the IP column to fit an address. New rows start
 * as empty RingView objects, and the syntax check runs the project-wide ring view checker and
 * reports only its first message.
 */
package com.velvefen.rbtool.project.nodes.editors.ringviews;

import com.velvefen.rbtool.core.gui.tables.renderers.CheckBoxCellRenderer;
import com.velvefen.rbtool.core.gui.tables.renderers.OddEvenEditableCellRenderer;
import com.velvefen.rbtool.core.utils.SyntaxMessage;
import com.velvefen.rbtool.project.RBProject;
import com.velvefen.rbtool.project.nodes.editors.table.AbstractEditorTable;
import com.velvefen.rbtool.project.nodes.editors.table.ccpdnd.TableDataFlavors;
import com.velvefen.rbtool.project.nodes.editors.table.editors.InstanceIDCellEditor;
import com.velvefen.rbtool.project.nodes.editors.table.editors.RingColumnCellEditor;
import com.velvefen.rbtool.project.nodes.editors.table.renderers.InstanceIDCellRenderer;
import com.velvefen.rbtool.project.syntax.SyntaxChecker;
import com.velvefen.ringbus.config.Ring;
import com.velvefen.ringbus.config.RingView;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.datatransfer.DataFlavor;
import java.util.List;

import javax.swing.Action;
import javax.swing.SwingUtilities;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

/**
 * Implements table for the editor pane of the RingViews node.
 */
public class RingViewsEditorTable extends AbstractEditorTable<RingView> {

	/**
	 * Class <code>RingViewsEditorTable</code> constructor.
	 * @param project
	 * @param disableActionsAction
	 */
	public RingViewsEditorTable(RBProject project, Action disableActionsAction) {
		super(new RingViewsEditorTableModel(project), disableActionsAction, project);

		OddEvenEditableCellRenderer oddEvenCellRenderer = new OddEvenEditableCellRenderer();

		// Renderers are chosen by column class: every column the model types as String gets the
		// odd/even renderer, the Boolean time-server column gets a check box, and the Integer
		// instance ID column gets its own renderer.
		this.setDefaultRenderer(String.class, oddEvenCellRenderer);
		this.setDefaultRenderer(Boolean.class, new CheckBoxCellRenderer());
		this.setDefaultRenderer(Integer.class, new InstanceIDCellRenderer());

		// Columns typed as Ring are edited by choosing among the project's editable rings, and
		// Integer cells use the instance ID editor.
		this.setDefaultEditor(Ring.class, new RingColumnCellEditor(project.getEditableRings()));
		this.setDefaultEditor(Integer.class, new InstanceIDCellEditor());

		FontMetrics metric = this.getTableHeader().getFontMetrics(getTableHeader().getFont().deriveFont(Font.BOLD));
		int width = SwingUtilities.computeStringWidth(metric, "000.000.000.000");		//NOI18N
		// The IP index is read from this table's own model, because custom columns inserted before
		// it can shift its position.
		TableColumn column = getColumnModel().getColumn(((RingViewsEditorTableModel) getModel()).COLUMN_IP);
		column.setMinWidth(width);
		column.setPreferredWidth(width);
	}

	@Override
	protected RingView getNewInstanceImpl() {
		return new RingView();
	}

	@Override
	public DataFlavor getDataFlavor() {
		return TableDataFlavors.RINGVIEW;
	}

	@Override
	public TableCellEditor getCellEditor(int row, int column) {
		return super.getCellEditor(row, column);
	}

	@Override
	public TableCellRenderer getCellRenderer(int row, int column) {
		return super.getCellRenderer(row, column);
	}

	@Override
	public SyntaxMessage syntaxCheckImpl(boolean firstError) {

		// The checker covers every ring view of the project, not a single row, and a null or empty
		// result means no error, so null is returned.
		List<SyntaxMessage> err = SyntaxChecker.syntaxCheckRingViews(project, firstError);
		if ((err != null) && (err.size() > 0)) {
			// With firstError the first message goes back to the caller; otherwise only the first
			// message's text is appended to the shared syntaxErrors buffer and null is returned,
			// so any later messages in the list are dropped.
			if (firstError) {
				return err.get(0);
			}

			syntaxErrors.append(err.get(0).getMessage());
		}

		return null;
	}

}
