/*
 * Renders instance id choices in a table filter header's dropdown, showing the number or, for null
 * and -1, the localized no-instance-id text. The same label is reused for every choice, with
 * selection colors read from the header at construction.
 */
package com.velvefen.rbtool.project.nodes.editors.table.filters.renderers;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JLabel;

import net.coderazzi.filters.gui.ChoiceRenderer;
import net.coderazzi.filters.gui.IFilterEditor;
import net.coderazzi.filters.gui.TableFilterHeader;

/**
 * TableFilterHeader choice renderer for instance id values.
 */
public class FilterInstanceIdChoiceRenderer extends JLabel implements ChoiceRenderer {

    private final JLabel emptyLabel;

    private final Color selectedBackgroundColor;

    private final Color selectedForegroundColor;

    public FilterInstanceIdChoiceRenderer(final TableFilterHeader filterHeader) {
        setOpaque(true);


        this.emptyLabel = new JLabel();
        this.emptyLabel.setOpaque(true);

        this.selectedBackgroundColor = filterHeader.getSelectionBackground();
        this.selectedForegroundColor = filterHeader.getSelectionForeground();
    }

    @Override
    public Component getRendererComponent(IFilterEditor editor, final Object value,
            final boolean isSelected) {
        // Values must be Integer. Only -1 maps to the placeholder, so 0 is shown as 0 and 5 as 5.
        setText(value == null || ((Integer)value).intValue() == -1 ? Bundle.NO_INSTANCE_ID() : value.toString());

        setBackground(isSelected ? selectedBackgroundColor : Color.WHITE);
        setForeground(isSelected ? selectedForegroundColor : Color.BLACK);
        return this;
    }
}
