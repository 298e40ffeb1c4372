/*
 * Renders Boolean choices in a table filter header's dropdown as one of two texts. The texts are
 * either supplied by the caller or, with the one-argument constructor, the localized true and
 * false texts from Bundle. One label is reused for every choice, so each call resets the text and
 * colors: selected entries use the header's selection colors captured at construction, and others
 * are black on white.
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
 * Table filter choice renderer for boolean values. It displays component specific text for {@code true}
 * or {@code false} value
 */
public class FilterBooleanChoiceRenderer extends JLabel implements ChoiceRenderer {

    private final JLabel emptyLabel;

    private final Color selectedBackgroundColor;

    private final Color selectedForegroundColor;

    private final String trueText;

    private final String falseText;

    public FilterBooleanChoiceRenderer(final TableFilterHeader filterHeader) {
        // Delegates with the default bundle texts.
        this(filterHeader, Bundle.TEXT_TRUE(), Bundle.TEXT_FALSE());
    }

    public FilterBooleanChoiceRenderer(final TableFilterHeader filterHeader,
            final String trueText, final String falseText) {
        setHorizontalAlignment(SwingConstants.CENTER);
        setOpaque(true);

        this.emptyLabel = new JLabel();
        this.emptyLabel.setOpaque(true);

        this.selectedBackgroundColor = filterHeader.getSelectionBackground();
        this.selectedForegroundColor = filterHeader.getSelectionForeground();
        this.trueText = trueText;
        this.falseText = falseText;
    }

    @Override
    public Component getRendererComponent(final IFilterEditor editor, final Object value,
            final boolean isSelected) {
        // The value must be a non-null Boolean; anything else throws before the text is set.
        setText(((Boolean)value).booleanValue() ? trueText : falseText);
        setBackground(isSelected ? selectedBackgroundColor : Color.WHITE);
        setForeground(isSelected ? selectedForegroundColor : Color.BLACK);
        return this;
    }
}
