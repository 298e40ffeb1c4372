/*
 * Renders alarm-change choices in a table filter header's dropdown, turning the Integer states -1
 * to 2 into localized texts from Bundle. One label instance is returned for every choice, so each
 * call sets its text and both colors afresh. Selected entries use the header's selection colors,
 * captured at construction, and the rest are black on white.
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
 * Table filter choice renderer for alarm change values.
 */
public class FilterAlarmChangeRenderer extends JLabel implements ChoiceRenderer {

    private final JLabel emptyLabel;

    private final Color selectedBackgroundColor;

    private final Color selectedForegroundColor;

    public FilterAlarmChangeRenderer(final TableFilterHeader filterHeader) {
        setHorizontalAlignment(SwingConstants.CENTER);
        // Opaque so that the background color set for each choice is painted.
        setOpaque(true);

        this.emptyLabel = new JLabel();
        this.emptyLabel.setOpaque(true);

        // Read once, so later changes to the header's selection colors are not picked up.
        this.selectedBackgroundColor = filterHeader.getSelectionBackground();
        this.selectedForegroundColor = filterHeader.getSelectionForeground();
    }

    @Override
    public Component getRendererComponent(IFilterEditor editor, final Object value,
            final boolean isSelected) {
        // Null is shown like -1; any other value must be an Integer.
        if (value == null) {
            setText(Bundle.ALARM_MINUS_1());
        } else {
            switch ((Integer)value) {
            case -1:
                setText(Bundle.ALARM_MINUS_1());
                break;
            case 0:
                setText(Bundle.ALARM_0());
                break;
            case 1:
                setText(Bundle.ALARM_1());
                break;
            case 2:
                setText(Bundle.ALARM_2());
                break;
            default:
                // other states are shown by their number
                setText(value.toString());
                break;

            }
        }

        setBackground(isSelected ? selectedBackgroundColor : Color.WHITE);
        setForeground(isSelected ? selectedForegroundColor : Color.BLACK);
        return this;
    }
}
