/*
 * Builds and tears down the elements of star bus rings, recording each creation as an undoable
 * edit in a TableCompoundEdit. createStarBusRing appends 16 alarm inputs with ring indexes 1 to 16
 * and 16 digital outputs with indexes 17 to 32. It then adds 16 local damper elements with indexes
 * 33 to 48, fire ones for CPU type 3 and smoke ones otherwise, and finally strips the star bus
 * system BACnet elements. The damper add and remove helpers find the project through the global
 * action context. checkRingExistsInProject throws when exactly one other ring already has the same
 * CPU type, 3 or 4.
 */
package com.velvefen.rbtool.project.nodes.editors.rings.helper;

import com.velvefen.rbtool.funcblocks.FBManager;
import com.velvefen.rbtool.project.RBProject;
import com.velvefen.rbtool.project.nodes.editors.table.undoredo.TableCompoundEdit;
import com.velvefen.rbtool.project.nodes.editors.table.undoredo.TableUndoableEdit;
import com.velvefen.rbtool.project.view.NodeId;
import com.velvefen.ringbus.config.Element;
import com.velvefen.ringbus.config.Ring;
import com.velvefen.ringbus.config.RingTypes;
import com.velvefen.ringbus.config.Zone;
import com.velvefen.ringbus.config.bacnet.BACnetElement;
import com.velvefen.ringbus.config.types.ElementTypes;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.openide.util.Pair;
import org.openide.util.Utilities;

public class StarBusUtils {

    /**
     * Serves as the loop count of the alarm input and digital output loops; the damper loops use a
     * literal 16.
     */
    private static final int LOCAL_FIRE_DAMPERS = 16;
    private static final int LOCAL_SMOKE_DAMPERS = 16;

    /**
     * Creates 16 alarm inputs, 16 outputs and 16 local fire or smoke damper elements,
     * then removes the star bus system BACnet elements.
     */
    public static void createStarBusRing(RBProject project, Ring ring, TableCompoundEdit compoundEdit) {
        createAlarmInputElements(project, ring, compoundEdit);
        createDOElements(project, ring, compoundEdit);
        // CPU type 3 gets fire dampers; any other type, including 4, gets smoke dampers.
        if(ring.getCpuType() == 3) {
            createLocalFireElements(project, ring, compoundEdit);
        } else {
            createLocalSmokeElements(project, ring, compoundEdit);
        }
        // This removal runs last and covers the system BACnet elements of every star bus ring, not
        // only this ring's.
        removeBACNetElements(project, ring, compoundEdit);
    }

    public static void createAlarmInputElements(RBProject project, Ring ring, TableCompoundEdit compoundEdit) {
        List<Element> elements = project.getEditableElements();
        for(int i = 0; i < LOCAL_FIRE_DAMPERS; i++) {
            String nameByType = ElementTypes.elementTypes[3];
            nameByType = nameByType.replace(" ", "_");
            // Example: ring R1 and i = 0 give alarm_, then the type name with underscores, then
            // _R1_01_1.
            nameByType = "alarm_" + nameByType + "_" + ring.getName() + "_01_" + (i + 1);

            Element element = new Element(nameByType,  ring, 6, 3, 1, i + 1,project.getEditableAlarms());
            element.setIndexInRing(i + 1);
            project.createBACNetObjectForElement(element, compoundEdit);
            elements.add(element);
            // Here the element is added before the edit, so size() - 1 is its position;
            // createDOElements records first and uses size(), which gives the same position.
            TableUndoableEdit undoableEditElement = TableUndoableEdit.Factory.createUndoableEditForInsertOtherTables(project, elements.size() - 1, element, project.getEditableElements());
            compoundEdit.addEdit(undoableEditElement);
        }
    }

    /**
     * Creates 16 digital output elements for the ring.
     */
    public static List<Element> createDOElements(RBProject project, Ring ring, TableCompoundEdit compoundEdit) {
        List<Element> elements = project.getEditableElements();
        for(int i = 0; i < LOCAL_FIRE_DAMPERS ; i++) {
            String nameByType = ElementTypes.elementTypes[4];
            nameByType = nameByType.replace(" ", "_");
            nameByType += ("_" + ring.getName() + "_02_" + (i + 1));
            Element element = new Element(nameByType, ring, 21, 4, 2, i + 1, project.getEditableAlarms());
            // Outputs follow the 16 alarm inputs, taking indexes 17 to 32.
            element.setIndexInRing(i + 17);
            // The undo position is the end of the element list, where the element is added below.
            TableUndoableEdit undoableEditElement = TableUndoableEdit.Factory.createUndoableEditForInsertOtherTables(project, elements.size(), element, project.getEditableElements());
            compoundEdit.addEdit(undoableEditElement);
            project.createBACNetObjectForElement(element, compoundEdit);
            elements.add(element);
        }
        // Returns the project's whole element list, not only the new outputs.
        return elements;
    }

    public static List<Element> createLocalFireElements(RBProject project, Ring ring, TableCompoundEdit compoundEdit) {
        List<Element> elements = project.getEditableElements();
        // This loop runs from 1, so the index in the ring is 33..48.
        for (int i = 1; i <= 16 ; i++) {
            String nameByType = ElementTypes.elementTypes[1];
            // Unlike the other helpers, spaces in the type name are kept, and the name carries
            // _local_, for example ending in _local_R1_1.
            nameByType += ("_local_" + ring.getName() + "_" + i);
            Element element = new Element(nameByType, ring, 20, 1, i, 1, project.getEditableAlarms());
            element.setEnabled(true);
            element.setIndexInRing(i + 32);
            TableUndoableEdit undoableEditElement = TableUndoableEdit.Factory.createUndoableEditForInsertOtherTables(project, elements.size(), element, project.getEditableElements());
            compoundEdit.addEdit(undoableEditElement);
            project.createBACNetObjectForElement(element, compoundEdit);
            elements.add(element);
        }
        return elements;
    }

    public static List<Element> createLocalSmokeElements(RBProject project, Ring ring, TableCompoundEdit compoundEdit) {
        List<Element> elements = project.getEditableElements();
        for (int i = 1; i <= 16 ; i++) {
            String nameByType = ElementTypes.elementTypes[2];
            // Smoke dampers are named like the fire ones but without _local_, for example ending
            // in _R1_1.
            nameByType += ("_" + ring.getName() + "_" + i);
            Element element = new Element(nameByType, ring, 22, 2, i, 1, project.getEditableAlarms());
            element.setEnabled(true);
            element.setIndexInRing(i + 32);
            TableUndoableEdit undoableEditElement = TableUndoableEdit.Factory.createUndoableEditForInsertOtherTables(project, elements.size(), element, project.getEditableElements());
            compoundEdit.addEdit(undoableEditElement);
            project.createBACNetObjectForElement(element, compoundEdit);
            elements.add(element);
        }
        return elements;
    }

    /**
     * Removes the star bus system BACnet elements and records the removal for undo.
     */
    public static void removeBACNetElements(RBProject project, Ring ring, TableCompoundEdit compoundEdit) {
        List<BACnetElement> elements = project.getEditableBacnetElements();
        // The removed pairs come back already indexed for undo, so they go straight into the
        // delete edit.
        List<Pair<Integer, ? extends Object>> removed =  removeBACNetElementsImpl(elements);

        TableUndoableEdit undoableEdit =  TableUndoableEdit.Factory.createUndoableEditForDeleteOtherTables(project, removed, elements);
        compoundEdit.addEdit(undoableEdit);
        project.refreshOtherTables(NodeId.NodeType.BACNET_ELEMENTS, -1);
    }

    /**
     * Removes the star bus system BACnet elements without recording an undo edit.
     */
    public static void removeBACNetElements(RBProject project, Ring ring) {
        List<BACnetElement> elements = project.getEditableBacnetElements();
        removeBACNetElementsImpl(elements);
        project.refreshOtherTables(NodeId.NodeType.BACNET_ELEMENTS, -1);
    }

    private static List<Pair<Integer, ? extends Object>> removeBACNetElementsImpl(List<BACnetElement> elements) {

        List<Pair<Integer, ? extends Object>> removed = new ArrayList<>();
        for (int i=0; i < elements.size(); i++ ) {
            // A BACnet element is a candidate only when it has a system element type and its ring
            // is a star bus ring; a null type is skipped before getRing is called.
            if (elements.get(i).getSystemElementType() == null || !RingTypes.isStarBusRing(elements.get(i).getRing().getCpuType()))
                continue;
            switch (elements.get(i).getSystemElementType()) {
                case "BUS-BROKEN-LEFT":
                case "BUS-BROKEN-RIGHT":
                case "SHORT-CIRCUIT-LEFT":
                case "SHORT-CIRCUIT-RIGHT":
                case "BUS-ALL":
                case "EXT-ALL":
                case "BROKEN-LEFT":
                case "BROKEN-RIGHT":
                    // After a removal i steps back, so the element that shifted into slot i is
                    // checked next, and the stored index is the position at removal time. Example:
                    // [a, S1, S2, b] gives (1, S1), (1, S2).
                    BACnetElement remove = elements.remove(i);
                    removed.add(Pair.of(i,remove));
                    i--;
                    break;
            }
        }
        return removed;
    }

    public static void addStarBusLocalDamperData(Element element){
        RBProject project = (RBProject) Utilities.actionsGlobalContext().lookup(RBProject.class);
        // The TableCompoundEdit created here is not kept after the call.
        project.createBACNetObjectForElement(element, new TableCompoundEdit(NodeId.NodeType.BACNET_ELEMENTS, project));
    }

    public static void removeStarBusLocalDamperData(Element element) {
        RBProject project = (RBProject) Utilities.actionsGlobalContext().lookup(RBProject.class);
        List<Zone> zones = project.getEditableZones();
        List<BACnetElement> bacnetElements = project.getEditableBacnetElements();
        // The element is taken out of every zone, the function block input list and the BACnet
        // elements linked to it.
        project.getEditableZones().forEach(zone -> zone.getElements().remove(element));
        FBManager.getInstance().getInputElements().remove(element);
        // instanceof also excludes a null linked element before equals is called.
        List<BACnetElement> bnetElementsForDelete = bacnetElements.stream().filter(el -> el.getElement() instanceof Element && el.getElement().equals(element)).collect(Collectors.toList());
        bacnetElements.removeAll(bnetElementsForDelete);
        zones.forEach(z -> z.getElements().remove(element));
        // The element's own zone list is cleared only when it exists.
        if (element.getZones() != null)
            element.getZones().clear();


    }

    /**
     * Counts the other rings, those not equal to ring, with CPU type 3, and throws when exactly
     * one exists and ring itself has type 3; the same check then runs for type 4. Example: with
     * rings A of type 3 and B of type 4 present, a new ring of type 4 passes the first check,
     * fails the second and gets the Smoke message.
     */
    public static void checkRingExistsInProject(RBProject project, Ring ring) throws ExceededStarBusRingsPerProjectException {
        int count = 0;
        List<Ring> rings = project.getEditableRings();
        for (Ring r: rings) {
            if (r.equals(ring))
                continue;
            if (r.getCpuType() == 3)
                count++;
        }

        if (count == 1 && ring.getCpuType() == 3) {
            throw new ExceededStarBusRingsPerProjectException(3);
        }

        count = 0;
        for (Ring r: rings) {
            if (r.equals(ring))
                continue;
            if (r.getCpuType() == 4)
                count++;
        }

        if (count == 1 && ring.getCpuType() == 4)
            throw new ExceededStarBusRingsPerProjectException(4);
    }
}
