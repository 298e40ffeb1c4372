/*
 * Stand-in for the block-editor library's ViewableBlockObject (app.moduls.iedpro.blockEditor): a
 * placed block object drawn as a box with its input pins down the left side (rows 3, 5, 7, ...)
 * and its output pin on the right (row 3). Saved with its cell, size and block object.
 */
package app.moduls.iedpro.blockEditor;

import app.components.editor.cfcEditor.CFCEditorContext;
import app.components.editor.cfcEditor.GridPoint;
import app.components.editor.cfcEditor.SizeSettings;
import app.components.editor.cfcEditor.ViewableElement;
import app.components.editor.cfcEditor.ViewableElementMemento;
import app.components.editor.cfcEditor.ViewableLinkGroup;
import app.components.editor.cfcEditor.ViewablePin;
import app.components.editor.cfcEditor.ViewablePinMemento;
import app.moduls.iedpro.model.blockEditor.Block;
import app.moduls.iedpro.model.blockEditor.BlockObject;
import app.moduls.iedpro.model.blockEditor.CommonBlockObject;
import app.moduls.iedpro.model.blockEditor.Pin;
import java.awt.Graphics2D;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import javax.swing.SwingUtilities;

public class ViewableBlockObject extends ViewableElement {

    public static final int WIDTH = 6;
    public static final int FIRST_PIN_ROW = 3;

    private BlockObject blockObject;
    private List<ViewableBlockPin> pinViews = new ArrayList<>();

    public ViewableBlockObject() {
    }

    public ViewableBlockObject(BlockObject blockObject, GridPoint gridPoint) {
        this.blockObject = blockObject;
        setGridPoint(gridPoint == null ? null : gridPoint.clone());
        setGridWidth(WIDTH);
        pins();
    }

    /**
     * A pasted copy of a use of the block, added to the parent block without notice. Its pins are
     * copies of the copied ones.
     */
    public ViewableBlockObject(CFCEditorContext context, Block parent, Block block, GridPoint startPoint,
            ViewableBlockObjectMemento memento, Map<ViewablePinMemento, ViewablePin> pins) {
        BlockObject copied = new BlockObject(parent, block);
        List<Pin> ins = new ArrayList<>();
        for (Pin pin : memento.getBlockObject().getInList()) {
            ins.add(pin.copy());
        }
        List<Pin> outs = new ArrayList<>();
        for (Pin pin : memento.getBlockObject().getOutList()) {
            outs.add(pin.copy());
        }
        copied.setInList(ins);
        copied.setOutList(outs);
        parent.addBlockObject(copied, false);
        this.blockObject = copied;
        setGridPoint(memento.placeAt(startPoint));
        setGridWidth(WIDTH);
        attach(context);
        memento.mapPins(this, pins);
    }

    public BlockObject getBlockObject() {
        return blockObject;
    }

    public void setBlockObject(BlockObject blockObject) {
        this.blockObject = blockObject;
    }

    /** The output pin's cell less the column next to the box, relative to the box. */
    public GridPoint getPinOutPosition() {
        return new GridPoint(WIDTH - 1, FIRST_PIN_ROW);
    }

    /** The cell of input pin i plus the column next to the box, relative to the box. */
    public GridPoint getPinInPosition(int index) {
        return new GridPoint(0, FIRST_PIN_ROW + 2 * index);
    }

    public void setOutPinNegated() {
        if (!blockObject.getOutList().isEmpty()) {
            blockObject.getOutList().get(0).setPinType(1);
        }
    }

    @Override
    public CommonBlockObject getCommonBlockObject() {
        return blockObject;
    }

    /** The pins of the block object; follows a change of its number of inputs. */
    @Override
    public List<ViewablePin> pins() {
        List<ViewableBlockPin> views = new ArrayList<>();
        int i = 0;
        for (Pin pin : blockObject.getInList()) {
            views.add(viewOf(pin, new GridPoint(-1, FIRST_PIN_ROW + 2 * i)));
            i++;
        }
        int j = 0;
        for (Pin pin : blockObject.getOutList()) {
            views.add(viewOf(pin, new GridPoint(WIDTH, FIRST_PIN_ROW + 2 * j)));
            j++;
        }
        for (ViewableBlockPin old : pinViews) {
            if (!views.contains(old) && context != null) {
                for (ViewableLinkGroup group : old.linkGroups()) {
                    SwingUtilities.invokeLater(() -> context.removeLinkGroup(group));
                }
            }
        }
        pinViews = views;
        setGridHeight(FIRST_PIN_ROW + 2 * Math.max(1, Math.max(i, j)));
        return new ArrayList<>(views);
    }

    private ViewableBlockPin viewOf(Pin pin, GridPoint relativePoint) {
        for (ViewableBlockPin view : pinViews) {
            if (view.getPin() == pin) {
                view.place(this, relativePoint);
                return view;
            }
        }
        return new ViewableBlockPin(this, relativePoint, pin);
    }

    @Override
    public ViewableElementMemento copy(GridPoint startPoint, Map<ViewablePin, ViewablePinMemento> pins) {
        return new ViewableBlockObjectMemento(this, startPoint, pins);
    }

    @Override
    public void paint(Graphics2D g, SizeSettings sizeSettings, boolean selected) {
        pins();
        paintBox(g, sizeSettings, selected, blockObject.getName());
    }
}
