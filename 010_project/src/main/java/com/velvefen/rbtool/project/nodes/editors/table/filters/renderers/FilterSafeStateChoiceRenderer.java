/*
 * Renders safe state choices in a table filter header's dropdown as centered upper-case text. The
 * same label is reused for every choice; selected entries take the header's selection colors, read
 * at construction, and others are black on white.
 */
package com.velvefen.rbtool.project.nodes.editors.table.filters.renderers;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.SwingConstants;

import net.coderazzi.filters.gui.ChoiceRenderer;
import net.coderazzi.filters.gui.IFilterEditor;
import net.coderazzi.filters.gui.TableFilterHeader;

/**
 * Table filter choice renderer for safe state values, shown in upper case.
 */
public class FilterSafeStateChoiceRenderer extends JLabel implements ChoiceRenderer {

    private final JLabel emptyLabel;

    private final Color selectedBackgroundColor;

    private final Color selectedForegroundColor;

    public FilterSafeStateChoiceRenderer(final TableFilterHeader filterHeader) {
        setHorizontalAlignment(SwingConstants.CENTER);
        setOpaque(true);

        this.emptyLabel = new JLabel();
        this.emptyLabel.setOpaque(true);

        this.selectedBackgroundColor = filterHeader.getSelectionBackground();
        this.selectedForegroundColor = filterHeader.getSelectionForeground();
    }

    @Override
    public Component getRendererComponent(IFilterEditor editor, final Object value,
            final boolean isSelected) {
        // Values must be non-null Strings. toUpperCase uses the default locale, so "safe" shows as
        // SAFE.
        setText(((String)value).toUpperCase());

        setBackground(isSelected ? selectedBackgroundColor : Color.WHITE);
        setForeground(isSelected ? selectedForegroundColor : Color.BLACK);
        return this;
    }
}
