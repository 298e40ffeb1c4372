/*
 * Adds and removes the fixed DIN2 and DOM2 digital I/O elements of a ring, recording every change
 * in a TableCompoundEdit so it can be undone as one step. Creation appends two DIN2 elements, with
 * indexes 1 and 2 in the ring, and two DOM2 elements, with indexes 3 and 4. Each new element gets
 * a BACnet object and an insert edit for its final list position. Removal picks elements by device
 * type and records a delete edit first. It then removes them from the element list, their matching
 * BACnet elements and every zone, in that order.
 */
package com.velvefen.rbtool.project.nodes.editors.rings.helper;

import com.velvefen.rbtool.project.RBProject;
import com.velvefen.rbtool.project.nodes.editors.table.undoredo.TableCompoundEdit;
import com.velvefen.rbtool.project.nodes.editors.table.undoredo.TableUndoableEdit;
import com.velvefen.ringbus.config.Element;
import com.velvefen.ringbus.config.Ring;
import com.velvefen.ringbus.config.Zone;
import com.velvefen.ringbus.config.bacnet.BACnetElement;
import com.velvefen.ringbus.config.types.DeviceTypes;
import com.velvefen.ringbus.config.types.ElementTypes;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.openide.util.Pair;

public class Ring410Utils {

    /**
     * Creates two DIN2 and two DOM2 elements for the ring.
     */
    public static void createDIN2DOM2Ring410(RBProject project, Ring ring, TableCompoundEdit tableCompoundEdit) {
        // DIN2 runs first, so its elements come before the DOM2 ones in the project's element
        // list.
        createDIN2Elements(project, ring, tableCompoundEdit);

        createDOM2Elements(project, ring, tableCompoundEdit);
    }

    private static void createDIN2Elements(RBProject project, Ring ring, TableCompoundEdit tableCompoundEdit) {
        List<Element> elements = project.getEditableElements();
        for (int i = 0; i < 2; i++) {
            String nameByType = ElementTypes.elementTypes[ElementTypes.ELEMENT_TYPE_DI];
            nameByType = nameByType.replace(" ", "_");
            // Example: for ring R1 the second element is named from the DI type name with spaces
            // turned into underscores, followed by _R1_01_2.
            nameByType += ("_" + ring.getName() + "_01_" + (i + 1));

            Element element = new Element(nameByType, ring, DeviceTypes.DEVICE_TYPE_DIN2, ElementTypes.ELEMENT_TYPE_DI, 1, i + 1, project.getEditableAlarms());
            element.setIndexInRing(i +1);
            // The BACnet object is created before the element joins the list, and its edits go
            // into the same compound edit.
            project.createBACNetObjectForElement(element, tableCompoundEdit);
            elements.add(element);
            // The element was just appended, so size() - 1 is its position for undo.
            TableUndoableEdit undoableEditElement = TableUndoableEdit.Factory.createUndoableEditForInsertOtherTables(project, elements.size() - 1, element, project.getEditableElements());
            tableCompoundEdit.addEdit(undoableEditElement);
        }
    }

    private static void createDOM2Elements(RBProject project, Ring ring, TableCompoundEdit tableCompoundEdit) {
        List<Element> elements = project.getEditableElements();

        for (int i = 0; i < 2; i++) {
            String nameByType = ElementTypes.elementTypes[ElementTypes.ELEMENT_TYPE_DO];
            nameByType = nameByType.replace(" ", "_");
            // Named like the DIN2 elements but with _02_, so the first one ends in _R1_02_1 for
            // ring R1.
            nameByType += ("_" + ring.getName() + "_02_" + (i + 1));

            Element element = new Element(nameByType, ring, DeviceTypes.DEVICE_TYPE_DOM2, ElementTypes.ELEMENT_TYPE_DO, 2, i + 1, project.getEditableAlarms());
            // DOM2 elements take indexes 3 and 4 in the ring, after the two DIN2 ones.
            element.setIndexInRing(i + 3);
            project.createBACNetObjectForElement(element, tableCompoundEdit);
            elements.add(element);
            TableUndoableEdit undoableEditElement = TableUndoableEdit.Factory.createUndoableEditForInsertOtherTables(project, elements.size() - 1, element, project.getEditableElements());
            tableCompoundEdit.addEdit(undoableEditElement);
        }
    }

    public static void removeDIN2DOM2(RBProject project, Ring ring, TableCompoundEdit tableCompoundEdit) {
        // Both passes share one element list, so the DOM2 pass works on what is left after the
        // DIN2 removal.
        List<Element> elements = project.getEditableElements();
        removeDIN2Elements(project, ring, elements, tableCompoundEdit);

        removeDOM2Elements(project, ring, elements, tableCompoundEdit);
    }

    private static void removeDIN2Elements(RBProject project, Ring ring, List<Element> elements, TableCompoundEdit tableCompoundEdit) {
        // Selection uses the device type only; the ring argument plays no part in it.
        List<Element> din2Elements = elements.stream().filter(el -> el.getDeviceType() == DeviceTypes.DEVICE_TYPE_DIN2).collect(Collectors.toList());
        // The undo edit has to be recorded before removeAll, while the elements are still found in
        // the list.
        removableToUndo(elements, project, tableCompoundEdit, DeviceTypes.DEVICE_TYPE_DIN2);
        elements.removeAll(din2Elements);
        // BACnet and zone cleanup receive the removed elements as a separate list, so they still
        // know which elements were dropped after removeAll.
        removeBACnetDIO2Elements(project, din2Elements, tableCompoundEdit);
        removeDIO2Zones(project, din2Elements, tableCompoundEdit);
    }

    /**
     * Records an (index, element) pair for every element of the given device type. Each index
     * counts the earlier pairs as already removed, the form undo re-adds from.
     */
    private static void removableToUndo(List<Element> elements, RBProject project, TableCompoundEdit tableCompoundEdit, int type) {
        List<Pair<Integer, ? extends Object>> undoableElements = new ArrayList<>();
        for (int i = 0; i < elements.size(); i++) {
            if (elements.get(i).getDeviceType() == type) {
                // Example: DIN2 elements at positions 1, 2 and 4 give the pairs (1, e1), (1, e2),
                // (2, e4).
                undoableElements.add(Pair.of(i - undoableElements.size(), elements.get(i)));
            }
        }
        TableUndoableEdit undoableEdit = TableUndoableEdit.Factory.createUndoableEditForDeleteOtherTables(project, undoableElements, elements);
        tableCompoundEdit.addEdit(undoableEdit);
    }

    private static void removeDIO2Zones(RBProject project, List<Element> dio2Elements, TableCompoundEdit tableCompoundEdit) {
        List<Zone> zones = project.getEditableZones();

        for(Zone zone : zones) {
            // Recorded before removeAll. Each index counts the earlier pairs as already removed,
            // the form undo re-adds from.
            List<Pair<Integer, ? extends Object>> undoableElements = new ArrayList<>();
            for (int i = 0; i < zone.getElements().size(); i++) {
                if (dio2Elements.contains(zone.getElements().get(i))) {
                    undoableElements.add(Pair.of(i - undoableElements.size(), zone.getElements().get(i)));
                }
            }
            // An edit is added for every zone, even when the zone held none of the elements and
            // the pair list is empty.
            tableCompoundEdit.addEdit(TableUndoableEdit.Factory.createUndoableEditForDeleteOtherTables(project, undoableElements, zone.getElements()));
            zone.getElements().removeAll(dio2Elements);
        }
    }

    private static void removeBACnetDIO2Elements(RBProject project, List<Element> dio2Elements, TableCompoundEdit tableCompoundEdit) {
        List<Pair<Integer, ? extends Object>> undoableElements = new ArrayList<>();
        List<BACnetElement> removeElements = new ArrayList<>();

        for(int i = 0; i< project.getEditableBacnetElements().size(); i++) {
            BACnetElement bacnetElement = project.getEditableBacnetElements().get(i);
            for(Element dio2Element : dio2Elements) {
                // BACnet elements are matched to removed elements by name, and BACnet elements
                // with no linked element are skipped.
                if(bacnetElement.getElement() != null && dio2Element.getName().equals(bacnetElement.getElement().getName())) {
                    removeElements.add(bacnetElement);
                    undoableElements.add(Pair.of(i - undoableElements.size(), bacnetElement));
                }
            }
        }
        // Created before removeAll at the next step; each stored index counts the earlier pairs as
        // already removed.
        TableUndoableEdit undoableEdit = TableUndoableEdit.Factory.createUndoableEditForDeleteOtherTables(project, undoableElements, project.getEditableBacnetElements());
        tableCompoundEdit.addEdit(undoableEdit);
        project.getEditableBacnetElements().removeAll(removeElements);
    }

    private static void removeDOM2Elements(RBProject project, Ring ring, List<Element> elements, TableCompoundEdit tableCompoundEdit) {
        List<Element> dom2Elements = elements.stream().filter(el -> el.getDeviceType() == DeviceTypes.DEVICE_TYPE_DOM2).collect(Collectors.toList());
        // Same sequence as for DIN2: undo edit first, then removal from the elements, the BACnet
        // elements and the zones.
        removableToUndo(elements, project, tableCompoundEdit, DeviceTypes.DEVICE_TYPE_DOM2);
        elements.removeAll(dom2Elements);
        removeBACnetDIO2Elements(project, dom2Elements, tableCompoundEdit);
        removeDIO2Zones(project, dom2Elements, tableCompoundEdit);
    }
}
