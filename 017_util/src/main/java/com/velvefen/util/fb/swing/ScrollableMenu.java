/*
 * Keeps every added item in its own list but puts only a window of MAX_VISIBLE consecutive items,
 * starting at index first, into the real popup. Wheel rotation, caught on the popup and on each
 * item, moves that window, and refresh rebuilds the popup from the list.
 */
package com.velvefen.util.fb.swing;

import java.awt.Component;
import java.awt.event.MouseWheelEvent;
import java.util.ArrayList;
import java.util.List;
import javax.swing.JMenu;
import javax.swing.JMenuItem;

/**
 * A menu that shows at most {@link #MAX_VISIBLE} items at a time; the mouse wheel scrolls
 * through the rest.
 */
public class ScrollableMenu extends JMenu {

    private static final long serialVersionUID = 1L;

    public static final int MAX_VISIBLE = 20;

    private final List<JMenuItem> items = new ArrayList<>();
    private int first = 0;

    public ScrollableMenu(String text) {
        super(text);
        getPopupMenu().addMouseWheelListener((MouseWheelEvent e) -> {
            scroll(e.getWheelRotation());
            e.consume();
        });
    }

    @Override
    public JMenuItem add(JMenuItem item) {
        items.add(item);
        // The wheel event goes to the item under the cursor, so each item needs the listener as
        // well as the popup.
        item.addMouseWheelListener((MouseWheelEvent e) -> {
            scroll(e.getWheelRotation());
            e.consume();
        });
        refresh();
        return item;
    }

    private void scroll(int rows) {
        int max = Math.max(0, items.size() - MAX_VISIBLE);
        // The new first is clamped to 0..size-MAX_VISIBLE: with 25 items max is 5, so first 3 plus
        // 4 rows gives 5.
        int newFirst = Math.max(0, Math.min(max, first + rows));
        if (newFirst != first) {
            first = newFirst;
            refresh();
        }
    }

    private void refresh() {
        for (Component c : getMenuComponents()) {
            super.remove(c);
        }
        int last = Math.min(items.size(), first + MAX_VISIBLE);
        for (int i = first; i < last; i++) {
            super.add(items.get(i));
        }
        getPopupMenu().pack();
    }
}
