/*
 * Renders Integer choices in a table filter header's dropdown, replacing null, zero and negative
 * values with a caller-supplied text. The same label is reused for every choice, with selection
 * colors read from the header at construction.
 */
package com.velvefen.rbtool.project.nodes.editors.table.filters.renderers;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JLabel;

import net.coderazzi.filters.gui.ChoiceRenderer;
import net.coderazzi.filters.gui.IFilterEditor;
import net.coderazzi.filters.gui.TableFilterHeader;

public class FilterZeroOrLessChoiceRenderer extends JLabel implements ChoiceRenderer {

    private final JLabel emptyLabel;

    private final Color selectedBackgroundColor;

    private final Color selectedForegroundColor;

    private final String noValueText;

    public FilterZeroOrLessChoiceRenderer(final TableFilterHeader filterHeader, final String noValueText) {
        setOpaque(true);


        this.emptyLabel = new JLabel();
        this.emptyLabel.setOpaque(true);

        this.selectedBackgroundColor = filterHeader.getSelectionBackground();
        this.selectedForegroundColor = filterHeader.getSelectionForeground();
        this.noValueText = noValueText;
    }

    @Override
    public Component getRendererComponent(IFilterEditor editor, final Object value,
            final boolean isSelected) {
        // For example, -1 and 0 both show noValueText, while 3 shows 3; non-null values must be
        // Integer.
        setText(value == null || ((Integer)value).intValue() <= 0 ? noValueText : value.toString());

        setBackground(isSelected ? selectedBackgroundColor : Color.WHITE);
        setForeground(isSelected ? selectedForegroundColor : Color.BLACK);
        return this;
    }

}
