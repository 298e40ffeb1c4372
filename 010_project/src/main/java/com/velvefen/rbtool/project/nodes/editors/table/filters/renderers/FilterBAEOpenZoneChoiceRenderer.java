/*
 * Renders BAE open zone choices in a table filter header's dropdown, showing the zone number or,
 * for null and 0, the localized no-zone text. The same label is reused for every choice, with
 * selection colors taken from the header at construction.
 */
package com.velvefen.rbtool.project.nodes.editors.table.filters.renderers;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JLabel;

import net.coderazzi.filters.gui.ChoiceRenderer;
import net.coderazzi.filters.gui.IFilterEditor;
import net.coderazzi.filters.gui.TableFilterHeader;

/**
 * TableFilterHeader choice renderer for BAE open zone values.
 */
public class FilterBAEOpenZoneChoiceRenderer extends JLabel implements ChoiceRenderer {

    private final JLabel emptyLabel;

    private final Color selectedBackgroundColor;

    private final Color selectedForegroundColor;

    public FilterBAEOpenZoneChoiceRenderer(final TableFilterHeader filterHeader) {
        setOpaque(true);


        this.emptyLabel = new JLabel();
        this.emptyLabel.setOpaque(true);

        this.selectedBackgroundColor = filterHeader.getSelectionBackground();
        this.selectedForegroundColor = filterHeader.getSelectionForeground();
    }


    @Override
    public Component getRendererComponent(IFilterEditor editor, final Object value,
            final boolean isSelected) {
        // Values must be Integer; for example, 0 shows the no-zone text and 7 shows 7.
        setText(value == null || ((Integer)value).intValue() == 0 ? Bundle.NO_ZONE() : value.toString());

        setBackground(isSelected ? selectedBackgroundColor : Color.WHITE);
        setForeground(isSelected ? selectedForegroundColor : Color.BLACK);
        return this;
    }
}
