/*
 * Checks the editable tables of an RBProject and reports each rule a row breaks as a
 * SyntaxMessage. The tables are rings, elements, alarms, zones, maps, BACnet devices, BACnet
 * elements, binary and multistate objects, ring views, gateways and users. Each public check walks
 * its table in list order and keeps lists or maps of the names, addresses, hosts and instance IDs
 * of earlier rows, so a later row can be reported against the row it clashes with. NameValidator
 * is used only through static calls (setNames, isValid, getError, getInvalidChar) read one after
 * another, so each check relies on nothing else touching it in between. The BACnet, ring-view and
 * gateway checks read one another's tables, so object names, instance IDs and the time-server flag
 * are compared across tables. The element check can also change the project, by relinking an
 * element to the editable ring that has the same name.
 */
package com.velvefen.rbtool.project.syntax;

import com.velvefen.rbtool.core.utils.DialogUtils;
import com.velvefen.rbtool.core.utils.SyntaxMessage;
import com.velvefen.rbtool.project.RBProject;
import com.velvefen.rbtool.project.fb.utils.FBUtils;
import com.velvefen.rbtool.project.nodes.editors.alarms.AlarmsEditorTableModel;
import com.velvefen.rbtool.project.nodes.editors.bacnet.binary.BACnetBinaryObjectsEditorTableModel;
import com.velvefen.rbtool.project.nodes.editors.bacnet.devices.BACnetDevicesEditorTableModel;
import com.velvefen.rbtool.project.nodes.editors.bacnet.elements.BACnetElementsEditorTableModel;
import com.velvefen.rbtool.project.nodes.editors.bacnet.multistate.BAcnetMultistateObjectsEditorTableModel;
import com.velvefen.rbtool.project.nodes.editors.elements.ElementsEditorTableModel;
import com.velvefen.rbtool.project.nodes.editors.gateways.GatewaysEditorTableModel;
import com.velvefen.rbtool.project.nodes.editors.rings.RingsEditorTableModel;
import com.velvefen.rbtool.project.nodes.editors.ringviews.RingViewsEditorTableModel;
import com.velvefen.rbtool.project.nodes.editors.users.UsersEditorTableModel;
import com.velvefen.rbtool.project.nodes.editors.zones.ZonesEditorTableModel;
import com.velvefen.ringbus.config.Alarm;
import com.velvefen.ringbus.config.AuxiliaryElement;
import com.velvefen.ringbus.config.Element;
import com.velvefen.ringbus.config.Gateway;
import com.velvefen.ringbus.config.Ring;
import com.velvefen.ringbus.config.RingTypes;
import com.velvefen.ringbus.config.RingView;
import com.velvefen.ringbus.config.User;
import com.velvefen.ringbus.config.Zone;
import com.velvefen.ringbus.config.bacnet.BACnetBinaryObject;
import com.velvefen.ringbus.config.bacnet.BACnetDevice;
import com.velvefen.ringbus.config.bacnet.BACnetElement;
import com.velvefen.ringbus.config.bacnet.BACnetMultistateObject;
import com.velvefen.ringbus.config.check.DescriptionValidator;
import com.velvefen.ringbus.config.check.NameValidator;
import com.velvefen.ringbus.config.types.DeviceTypes;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.regex.Pattern;

import org.openide.util.Exceptions;

/**
 * Static checks for each project table. Every syntaxCheck method returns null when nothing is
 * wrong, and otherwise a list of SyntaxMessage objects holding HTML text. A message that points at
 * a cell carries a 0-based row and an editor table column index. With reportErrors true a
 * method returns at its first problem; with false it collects every problem it reaches.
 */
public class SyntaxChecker {
    public static final String IP_REGEX = "^(25[0-5]|2[0-4][0-9]|[01]?[0-9][0-9]?)\\." +
            "(25[0-5]|2[0-4][0-9]|[01]?[0-9][0-9]?)\\." +
            "(25[0-5]|2[0-4][0-9]|[01]?[0-9][0-9]?)\\." +
            "(25[0-5]|2[0-4][0-9]|[01]?[0-9][0-9]?)$";
    /**
     * Holds the text for every message key used below. getBundle runs when the class initialises,
     * so a missing bundle stops the class from loading. A missing key throws
     * MissingResourceException from getString at the point of use. Checks wrapped in try turn that
     * into an Exception message; the four BACnet checks have no try and pass it to their caller.
     */
    private static final ResourceBundle BUNDLE = ResourceBundle.getBundle("com/velvefen/rbtool/project/wizards/project/csv/csv"); //NOI18N
    /**
     * Size of the block of instance IDs that each ring's BACnet device claims from its starting
     * instance ID. The device check adds start through start + 519 to its ID list, so a start of
     * 1000 holds 1000-1519. The ring-view and gateway checks treat start through start + 520
     * inclusive as held, so for them 1520 also clashes.
     */
    private static final int RESERVED_NO_OF_DEVICES_IDS = 520;

    /**
     * Validates the ring table. At least one ring must exist. Each ring needs a name that
     * NameValidator accepts and no earlier ring repeats, a CPU type of 1 or more, and a host that
     * matches IP_REGEX and no earlier ring uses. The name, CPU and host tests are separate ifs, so
     * with reportErrors false a ring whose name failed still has its CPU type and host checked.
     * Rows are counted from 1 in the message text through rowNo.
     */
    public static List<SyntaxMessage> syntaxCheckRings(RBProject project, boolean reportErrors) {
        List<SyntaxMessage> messageList = new ArrayList<>();
        // The column indexes of this project's table, which its custom columns shift.
        RingsEditorTableModel columns = new RingsEditorTableModel(project);
        try {
            int rowNo = 1;
            // An empty ring table is the only case in this method that opens an error dialog
            // itself, and only when reportErrors is true. Either way it returns at once, because
            // no later test has anything to work on.
            if (project.getEditableRings().isEmpty()) {
                StringBuilder message = new StringBuilder();
                message.append("<html>"); //NOI18N
                message.append(BUNDLE.getString("Error.NoRingsDefined")); //NOI18N
                messageList.add(new SyntaxMessage(message.toString()));
                if (reportErrors) {
                    DialogUtils.showErrorDialog(message.toString());
                }
                return messageList;
            }

            // Holds the names that passed validation, in row order. A name that failed isValid is
            // never added, so a second copy of an invalid name is reported as invalid again rather
            // than as a duplicate of the first.
            List<String> ringNames = new LinkedList<>();

            // Builds the names a ring may not take: bae_1 to bae_1024 and open_1 to open_1024,
            // which is 2048 entries. Every non-empty name from the element, auxiliary element and
            // alarm tables follows.
            List<String> takenNames = new LinkedList<>();
            for (int i = 1; i <= 1024; i++) {
                takenNames.add("bae_" + i); //NOI18N
                takenNames.add("open_" + i); //NOI18N
            }
            // Null and empty names are skipped so they never enter the taken list. Ring names
            // themselves are not added here; rings are compared with one another through
            // ringNames.
            for (Element el : project.getEditableElements()) {
                if (el != null && el.getName() != null && !el.getName().isEmpty()) {
                    takenNames.add(el.getName());
                }
            }
            for (AuxiliaryElement el : project.getEditableAuxiliaryElements()) {
                if (el != null && el.getName() != null && !el.getName().isEmpty()) {
                    takenNames.add(el.getName());
                }
            }
            for (Alarm a : project.getEditableAlarms()) {
                if (a != null && a.getName() != null && !a.getName().isEmpty()) {
                    takenNames.add(a.getName());
                }
            }
            // Hands the taken names to NameValidator just before the loop whose isValid calls can
            // report TAKEN_NAME. The list stays in place until the next check calls setNames, so
            // every check that needs taken names sets its own first.
            NameValidator.setNames(takenNames);

            // Holds the hosts that matched the pattern and were not yet listed, in row order. A
            // later ring with the same host string is reported against the position found here.
            List<String> ips = new LinkedList<>();
            for (Ring ring : project.getEditableRings()) {
                if (!NameValidator.isValid(ring.getName(), true)) {
                    StringBuilder message = new StringBuilder();
                    message.append("<html>"); //NOI18N
                    message.append(BUNDLE.getString("Error.RingIndex")).append(" "); //NOI18N
                    message.append(" <b>").append(rowNo).append("</b>.<br/>"); //NOI18N
                    message.append(BUNDLE.getString("Error.RingNameInvalid")); //NOI18N
                    message.append("<br>"); //NOI18N
                    // getError and getInvalidChar are read right after the failing isValid call.
                    // Space, tab, newline and carriage return share the blank-character text from
                    // Bundle. Any other rejected character is echoed in bold: a name containing
                    // '#' gives the cannot-contain text followed by ': <b>#</b>'.
                    switch (NameValidator.getError()) {
                        case EMPTY: {
                            message.append(BUNDLE.getString("Error.EmptyName")); //NOI18N
                            break;
                        }
                        case INVALID_CHAR: {
                            char invalidChar = NameValidator.getInvalidChar();
                            switch (invalidChar) {
                                case ' ':
                                case '\t':
                                case '\n':
                                case '\r':
                                    message.append(Bundle.NAME_ERROR_BLANK_CHAR());
                                    break;

                                default:
                                    message.append(BUNDLE.getString("Error.NameCannotContain")).append(": <b>").append(invalidChar).append("</b>"); //NOI18N
                            }
                            break;
                        }
                        case TAKEN_NAME: {
                            message.append(BUNDLE.getString("Error.TakenName")); //NOI18N
                            break;
                        }
                    }
                    messageList.add(new SyntaxMessage(rowNo - 1, columns.COLUMN_NAME, message.toString()));
                    if (reportErrors) {
                        return messageList;
                    }
                } else if (ringNames.contains(ring.getName())) {
                    int indexOfFirstOccurance = ringNames.indexOf(ring.getName());
                    StringBuilder message = new StringBuilder();
                    message.append("<html>"); //NOI18N
                    message.append(BUNDLE.getString("Error.RingIndices")).append(" "); //NOI18N
                    message.append("<b>").append(indexOfFirstOccurance + 1).append("</b>, "); //NOI18N
                    message.append("<b>").append(rowNo).append("</b>.<br/>"); //NOI18N
                    message.append(BUNDLE.getString("Error.RingNameDoubled")); //NOI18N
                    message.append("</html>"); //NOI18N
                    messageList.add(new SyntaxMessage(rowNo - 1, columns.COLUMN_NAME, message.toString(), indexOfFirstOccurance));
                    if (reportErrors) {
                        return messageList;
                    }
                } else {
                    ringNames.add(ring.getName());
                }
                // A CPU type below 1 counts as not chosen and is flagged on the type column. The
                // same value later decides the unit and element limits that the element check
                // reads from RingTypes for this ring.
                if (ring.getCpuType() < 1) {
                    StringBuilder message = new StringBuilder();
                    message.append("<html>"); //NOI18N
                    message.append(BUNDLE.getString("Error.RingIndex")).append(" <b>").append(rowNo).append("</b>.<br/>"); //NOI18N
                    message.append(BUNDLE.getString("Error.RingTypeEmpty")); //NOI18N
                    messageList.add(new SyntaxMessage(rowNo - 1, columns.COLUMN_TYPE, message.toString()));
                    if (reportErrors) {
                        return messageList;
                    }
                }
                if (ring.getHost() != null
                        && Pattern.matches(IP_REGEX, ring.getHost())) {
                    if (ips.contains(ring.getHost())) {
                        StringBuilder message = new StringBuilder();
                        message.append("<html>");  //NOI18N
                        int otherRow = ips.indexOf(ring.getHost());
                        // The text names the earlier ring as its position in ips plus 1 and the
                        // current ring as rowNo, so a clash between the first and third ring reads
                        // "1 , 3". The fourth argument carries that earlier position.
                        message.append(BUNDLE.getString("Error.RingIndices")).append(" <b>").append(otherRow + 1).append(" , ").append(rowNo).append("</b>.<br/>") //NOI18N
                                .append(BUNDLE.getString("Error.RingIPDuplicated")); //NOI18N
                        messageList.add(new SyntaxMessage(rowNo - 1, columns.COLUMN_HOST, message.toString(), otherRow));
                        if (reportErrors) {
                            return messageList;
                        }
                    } else {
                        ips.add(ring.getHost());
                    }
                } else {
                    StringBuilder message = new StringBuilder();
                    message.append("<html>"); //NOI18N
                    message.append(BUNDLE.getString("Error.RingIndex")).append(" <b>").append(rowNo).append("</b>.<br/>") //NOI18N
                            .append(BUNDLE.getString("Error.RingInvalidIP"));
                    messageList.add(new SyntaxMessage(rowNo - 1, columns.COLUMN_HOST, message.toString()));
                    if (reportErrors) {
                        return messageList;
                    }
                }
                // Advances only after every test for this ring has run, keeping the row number in
                // the text and the 0-based row in each message in step for all of them.
                rowNo++;
            }
        } catch (Exception ex) {
            Exceptions.printStackTrace(ex);
            messageList.add(new SyntaxMessage("Exception: " + ex.getMessage())); //NOI18N
            return messageList;
        }
        if (messageList.isEmpty()) {
            return null;
        } else {
            return messageList;
        }
    }

    /**
     * Validates the element table row by row, then runs table-wide checks. Each row is checked for
     * name, type, device type, the device type shared by a unit, the ring link, address range,
     * address and unit clashes, BAE and open zones, description and two function expressions.
     * After the loop, units on each ring must be numbered from 1 without gaps. The distinct units
     * and distinct element names per ring must stay within the RingTypes limits for the ring's CPU
     * type, and no ring may hold more than 14 distinct DIO units.
     */
    public static List<SyntaxMessage> syntaxCheckElements(RBProject project, boolean reportErrors) {
        List<SyntaxMessage> messageList = new ArrayList<>();
        // The column indexes of this project's table, which its custom columns shift.
        ElementsEditorTableModel columns = new ElementsEditorTableModel(project);
        try {
            int rowNo = 1;
            // An empty element table gives one message and returns at once, whatever reportErrors
            // says. Unlike the ring check, no dialog is opened here; the caller decides how to
            // show it.
            if (project.getEditableElements().isEmpty()) {
                StringBuilder message = new StringBuilder();
                message.append("<html>"); //NOI18N
                message.append(BUNDLE.getString("Error.NoElementsDefined")); //NOI18N
                messageList.add(new SyntaxMessage(message.toString()));
                message.append("</html>"); //NOI18N
                return messageList;
            }
            // Running state, filled at the end of each row. unitNames and addressesOnRing get one
            // entry for every row that reaches the end, so without early returns their positions
            // equal 0-based row numbers. addressesOnFIO holds FIO rows only. unitIndexes maps a
            // ring-and-unit key to the latest element with that key. numOfDiosMap counts distinct
            // DIO units per Ring object.
            List<String> unitNames = new LinkedList<>();
            List<String> addressesOnRing = new LinkedList<>();
            List<String> addressesOnFIO = new LinkedList<>();
            HashMap<String, Element> unitIndexes = new HashMap<>();
            HashMap<Ring, Integer> numOfDiosMap = new HashMap<>();

            // Builds the names an element may not take: the 2048 bae_ and open_ names, then
            // non-empty alarm, ring and auxiliary element names. Element names are left out, so a
            // repeated element name is caught by the unitNames branch with both row numbers
            // instead of appearing as a taken name.
            List<String> takenNames = new LinkedList<>();
            for (int i = 1; i <= 1024; i++) {
                takenNames.add("bae_" + i); //NOI18N
                takenNames.add("open_" + i); //NOI18N
            }
            for (Alarm a : project.getEditableAlarms()) {
                if (a != null && a.getName() != null && !a.getName().isEmpty()) {
                    takenNames.add(a.getName());
                }
            }
            for (Ring ring : project.getEditableRings()) {
                if (ring != null && ring.getName() != null && !ring.getName().isEmpty()) {
                    takenNames.add(ring.getName());
                }
            }
            for (AuxiliaryElement el : project.getEditableAuxiliaryElements()) {
                if (el != null && el.getName() != null && !el.getName().isEmpty()) {
                    takenNames.add(el.getName());
                }
            }

            // One builder serves every message in this method. Each branch calls setLength(0)
            // before writing, so no text from an earlier message leaks into the next one.
            StringBuilder message = new StringBuilder();
            // Creates one map per ring position, from unit number to the first device type seen
            // for that unit. It is read with getRingId() - 1, so ring IDs are taken as 1-based
            // positions in the editable ring list. An ID past the end of the list is skipped by
            // the size test further down rather than failing.
            List<HashMap<Integer, Integer>> unitDevType = new ArrayList<>();
            List<Ring> rings = project.getEditableRings();
            for (int i = 0; i < rings.size(); i++) {
                unitDevType.add(new HashMap<Integer, Integer>());
            }
            // As in the ring check, setNames comes immediately before the loop whose isValid calls
            // consult the taken names.
            NameValidator.setNames(takenNames);
            for (Element unit : project.getEditableElements()) {
                // The three name branches form one chain, so a row gets at most one name message:
                // invalid first, then a repeat of an earlier element's name, then length.
                // unitNames receives every row's name at the end, including names that failed. A
                // second copy of an invalid name is therefore reported as invalid both times, and
                // a duplicate report names the first row that used it.
                if (!NameValidator.isValid(unit.getName(), true)) {
                    message.setLength(0);
                    message.append("<html>"); //NOI18N
                    message.append(BUNDLE.getString("Error.ElementIndex")).append(" "); //NOI18N
                    message.append(" <b>").append(rowNo).append("</b>.<br/>"); //NOI18N
                    message.append(BUNDLE.getString("Error.NameInvalid")); //NOI18N
                    message.append("<br>"); //NOI18N
                    switch (NameValidator.getError()) {
                        case EMPTY: {
                            message.append(BUNDLE.getString("Error.EmptyName")); //NOI18N
                            break;
                        }
                        case INVALID_CHAR: {
                            char invalidChar = NameValidator.getInvalidChar();
                            switch (invalidChar) {
                                case ' ':
                                case '\t':
                                case '\n':
                                case '\r':
                                    message.append(Bundle.NAME_ERROR_BLANK_CHAR());
                                    break;

                                default:
                                    message.append(BUNDLE.getString("Error.NameCannotContain")).append(": <b>").append(invalidChar).append("</b>"); //NOI18N
                            }
                            break;
                        }
                        case TAKEN_NAME: {
                            message.append(BUNDLE.getString("Error.TakenName")); //NOI18N
                            break;
                        }
                    }
                    message.append("</html>"); //NOI18N
                    messageList.add(new SyntaxMessage(rowNo - 1, columns.COLUMN_NAME, message.toString()));
                    if (reportErrors) {
                        return messageList;
                    }
                } else if (unitNames.contains(unit.getName())) {
                    int indexOfFirstOccurance = unitNames.indexOf(unit.getName());
                    message.setLength(0);
                    message.append("<html>"); //NOI18N
                    message.append(BUNDLE.getString("Error.ElementIndices")).append(" "); //NOI18N
                    message.append("<b>").append(indexOfFirstOccurance + 1).append("</b>, "); //NOI18N
                    message.append("<b>").append(rowNo).append("</b>.<br/>"); //NOI18N
                    message.append(BUNDLE.getString("Error.ElementNameDoubled")); //NOI18N
                    message.append("</html>"); //NOI18N
                    messageList.add(new SyntaxMessage(rowNo - 1, columns.COLUMN_NAME, message.toString(), indexOfFirstOccurance));
                    if (reportErrors) {
                        return messageList;
                    }
                } else if (unit.getName().length() > 80) {
                    message.setLength(0);
                    message.append("<html>"); //NOI18N
                    message.append(BUNDLE.getString("Error.ElementIndex")).append(" "); //NOI18N
                    message.append(" <b>").append(rowNo).append("</b>.<br/>"); //NOI18N
                    message.append(BUNDLE.getString("Error.NameLengthInvalid")); //NOI18N
                    message.append("<br>"); //NOI18N
                    message.append("</html>"); //NOI18N
                    messageList.add(new SyntaxMessage(rowNo - 1, columns.COLUMN_NAME, message.toString()));
                    if (reportErrors) {
                        return messageList;
                    }
                }


                // A type of 0 means not set and is reported on the type column. The device-type
                // test that follows is independent, so a row with neither value set gets two
                // messages when all problems are collected.
                if (unit.getType() == 0) {
                    message.setLength(0);
                    message.append("<html>"); //NOI18N
                    message.append(BUNDLE.getString("Error.ElementIndex")).append(" "); //NOI18N
                    message.append("<b>").append(rowNo).append("</b>.<br/>"); //NOI18N
                    message.append(BUNDLE.getString("Error.ElementTypeInvalid")); //NOI18N
                    message.append("</html>"); //NOI18N
                    messageList.add(new SyntaxMessage(rowNo - 1, columns.COLUMN_TYPE, message.toString()));
                    if (reportErrors) {
                        return messageList;
                    }
                }

                if (unit.getDeviceType() == 0) {
                    message.setLength(0);
                    message.append("<html>"); //NOI18N
                    message.append(BUNDLE.getString("Error.ElementIndex")).append(" "); //NOI18N
                    message.append("<b>").append(rowNo).append("</b>.<br/>"); //NOI18N
                    message.append(BUNDLE.getString("Error.ElementDeviceInvalid")); //NOI18N
                    message.append("</html>"); //NOI18N
                    messageList.add(new SyntaxMessage(rowNo - 1, columns.COLUMN_DEVICE, message.toString()));
                    if (reportErrors) {
                        return messageList;
                    }
                }

                // The per-unit device-type rule skips rows of type 3 or 4 whose device is a DIO,
                // and rows whose ring ID is 0 or below. For the other rows, the first row seen for
                // a ring and unit fixes the device type. Example: ring ID 2, unit 5 first seen
                // with device type 7 stores {5=7} in unitDevType.get(1). A later row on ring ID 2,
                // unit 5 with device type 3 gets the device-type message.
                if (((unit.getType() == 3 || unit.getType() == 4) && DeviceTypes.isDioDevice(unit.getDeviceType())) || unit.getRingId() <= 0) {
                    //skip DIOs, rings 0
                } else {
                    int unitIndex = unit.getUnit();
                    if (unit.getRingId() - 1 < unitDevType.size()) {
                        HashMap<Integer, Integer> unitDevTypeMap = unitDevType.get(unit.getRingId() - 1);
                        Integer allUnitsDeviceType = unitDevTypeMap.get(unitIndex);
                        if (allUnitsDeviceType != null) {
                            if (unit.getDeviceType() != allUnitsDeviceType) {
                                message.setLength(0);
                                message.append("<html>"); //NOI18N
                                message.append(BUNDLE.getString("Error.ElementIndex")).append(" "); //NOI18N
                                message.append("<b>").append(rowNo).append("</b>.<br/>"); //NOI18N
                                message.append(BUNDLE.getString("Error.ElementDeviceType")); //NOI18N
                                message.append("</html>"); //NOI18N
                                messageList.add(new SyntaxMessage(rowNo - 1, columns.COLUMN_DEVICE, message.toString()));
                                if (reportErrors) {
                                    return messageList;
                                }
                            }
                        } else {
                            unitDevTypeMap.put(unitIndex, unit.getDeviceType());
                        }
                    }
                }

                // A null ring is reported on the ring column. Later steps that use the Ring
                // object, such as the DIO count and both per-ring counts, skip elements whose ring
                // is null.
                if (unit.getRing() == null) {
                    message.setLength(0);
                    message.append("<html>"); //NOI18N
                    message.append(BUNDLE.getString("Error.ElementIndex")).append(" "); //NOI18N
                    message.append("<b>").append(rowNo).append("</b>.<br/>"); //NOI18N
                    message.append(BUNDLE.getString("Error.ElementRingInvalid")); //NOI18N
                    message.append("</html>"); //NOI18N
                    messageList.add(new SyntaxMessage(rowNo - 1, columns.COLUMN_RING, message.toString()));
                    if (reportErrors) {
                        return messageList;
                    }
                } else if (!project.getEditableRings().contains(unit.getRing())) {
                    for (Ring ring : project.getEditableRings()) {
                        if (ring.getName().equals(unit.getRing().getName())) {
                            int unitIndex = project.getConfiguration().getElements().indexOf(unit);
                            project.getConfiguration().getElements().get(unitIndex).setRing(ring);
                            unit.setRing(ring);
                            break;
                        }
                    }
                    // Tested again after the relink attempt, so only an element whose ring name
                    // matches no editable ring is still reported.
                    if (!project.getEditableRings().contains(unit.getRing())) {
                        message.setLength(0);
                        message.append("<html>"); //NOI18N
                        message.append(BUNDLE.getString("Error.ElementIndex")).append(" "); //NOI18N
                        message.append("<b>").append(rowNo).append("</b>.<br/>"); //NOI18N
                        message.append(BUNDLE.getString("Error.ElementRingInvalid")); //NOI18N
                        message.append("</html>"); //NOI18N
                        messageList.add(new SyntaxMessage(rowNo - 1, columns.COLUMN_RING, message.toString()));
                        if (reportErrors) {
                            return messageList;
                        }
                    }
                }

                // Address ranges depend on element type and device type. This is one else-if
                // chain, so the first matching rule wins and a row gets at most one address
                // message. Type 1 with device type 4, 19 or 14, and type 5 with device type 13,
                // accept only addresses 1 and 2; address 0 or 3 is reported.
                if (((unit.getType() == 1 && unit.getDeviceType() == 4)
                        || (unit.getType() == 1 && unit.getDeviceType() == 19)
                        || (unit.getType() == 5 && unit.getDeviceType() == 13)
                        || (unit.getType() == 1 && unit.getDeviceType() == 14))
                        && (unit.getAddress() < 1 || unit.getAddress() > 2)) {
                    message.setLength(0);
                    message.append("<html>"); //NOI18N
                    message.append(BUNDLE.getString("Error.ElementIndex")).append(" "); //NOI18N
                    message.append("<b>").append(rowNo).append("</b>.<br/>"); //NOI18N
                    message.append(BUNDLE.getString("Error.ElementF2MAddressInvalid")); //NOI18N
                    message.append("</html>"); //NOI18N
                    messageList.add(new SyntaxMessage(rowNo - 1, columns.COLUMN_ADDRESS, message.toString()));
                    if (reportErrors) {
                        return messageList;
                    }
                } else if (((unit.getType() == 1 && unit.getDeviceType() == 1)
                        || (unit.getType() == 5 && unit.getDeviceType() != 13)
                        || unit.getType() == 2
                        || unit.getType() == 6 || unit.getType() == 7 || unit.getType() == 8)
                        && unit.getAddress() != 1) {
                    message.setLength(0);
                    message.append("<html>"); //NOI18N
                    message.append(BUNDLE.getString("Error.ElementIndex")).append(" "); //NOI18N
                    message.append("<b>").append(rowNo).append("</b>.<br/>"); //NOI18N
                    message.append(BUNDLE.getString("Error.ElementFireSmokeAddressInvalid")); //NOI18N
                    message.append("</html>"); //NOI18N
                    messageList.add(new SyntaxMessage(rowNo - 1, columns.COLUMN_ADDRESS, message.toString()));
                    if (reportErrors) {
                        return messageList;
                    }
                } else if (unit.getDeviceType() == 3 && (unit.getAddress() < 1 || unit.getAddress() > 8)) { //FIO 3-02
                    message.setLength(0);
                    message.append("<html>"); //NOI18N
                    message.append(BUNDLE.getString("Error.ElementIndex")).append(" "); //NOI18N
                    message.append("<b>").append(rowNo).append("</b>.<br/>"); //NOI18N
                    message.append(BUNDLE.getString("Error.ElementFIO_3_02_AddressInvalid")); //NOI18N
                    message.append("</html>"); //NOI18N
                    messageList.add(new SyntaxMessage(rowNo - 1, columns.COLUMN_ADDRESS, message.toString()));
                    if (reportErrors) {
                        return messageList;
                    }
                } else if (unit.getDeviceType() == 16 && (unit.getAddress() < 1 || unit.getAddress() > 12)) { //FIO 3-10
                    message.setLength(0);
                    message.append("<html>"); //NOI18N
                    message.append(BUNDLE.getString("Error.ElementIndex")).append(" "); //NOI18N
                    message.append("<b>").append(rowNo).append("</b>.<br/>"); //NOI18N
                    message.append(BUNDLE.getString("Error.ElementFIO_3_10_AddressInvalid")); //NOI18N
                    message.append("</html>"); //NOI18N
                    messageList.add(new SyntaxMessage(rowNo - 1, columns.COLUMN_ADDRESS, message.toString()));
                    if (reportErrors) {
                        return messageList;
                    }
                } else if (unit.getDeviceType() == 17 && (unit.getType() == 3 && (unit.getAddress() < 1 || unit.getAddress() > 8))) {
                    message.setLength(0);
                    message.append("<html>"); //NOI18N
                    message.append(BUNDLE.getString("Error.ElementIndex")).append(" "); //NOI18N
                    message.append("<b>").append(rowNo).append("</b>.<br/>"); //NOI18N
                    message.append(BUNDLE.getString("Error.ElementFIO_3_20_DIAddressInvalid")); //NOI18N
                    message.append("</html>"); //NOI18N
                    messageList.add(new SyntaxMessage(rowNo - 1, columns.COLUMN_ADDRESS, message.toString()));
                    if (reportErrors) {
                        return messageList;
                    }
                } else if (unit.getDeviceType() == 17 && (unit.getType() == 4 && (unit.getAddress() < 1 || unit.getAddress() > 4))) {
                    message.setLength(0);
                    message.append("<html>"); //NOI18N
                    message.append(BUNDLE.getString("Error.ElementIndex")).append(" "); //NOI18N
                    message.append("<b>").append(rowNo).append("</b>.<br/>"); //NOI18N
                    message.append(BUNDLE.getString("Error.ElementFIO_3_20_DOAddressInvalid")); //NOI18N
                    message.append("</html>"); //NOI18N
                    messageList.add(new SyntaxMessage(rowNo - 1, columns.COLUMN_ADDRESS, message.toString()));
                    if (reportErrors) {
                        return messageList;
                    }
                } else if (unit.getDeviceType() == 18 && (unit.getAddress() < 1 || unit.getAddress() > 12)) { //FIO 3-30
                    message.setLength(0);
                    message.append("<html>"); //NOI18N
                    message.append(BUNDLE.getString("Error.ElementIndex")).append(" "); //NOI18N
                    message.append("<b>").append(rowNo).append("</b>.<br/>"); //NOI18N
                    message.append(BUNDLE.getString("Error.ElementFIO_3_30_AddressInvalid")); //NOI18N
                    message.append("</html>"); //NOI18N
                    messageList.add(new SyntaxMessage(rowNo - 1, columns.COLUMN_ADDRESS, message.toString()));
                    if (reportErrors) {
                        return messageList;
                    }
                } else if (unit.getDeviceType() == 7 && (unit.getAddress() < 1 || unit.getAddress() > 12)) { //DOM_12
                    message.setLength(0);
                    message.append("<html>"); //NOI18N
                    message.append(BUNDLE.getString("Error.ElementIndex")).append(" "); //NOI18N
                    message.append("<b>").append(rowNo).append("</b>.<br/>"); //NOI18N
                    message.append(BUNDLE.getString("Error.ElementDom12AddressInvalid")); //NOI18N
                    message.append("</html>"); //NOI18N
                    messageList.add(new SyntaxMessage(rowNo - 1, columns.COLUMN_ADDRESS, message.toString()));
                    if (reportErrors) {
                        return messageList;
                    }
                } else if (unit.getDeviceType() == 15 && (unit.getAddress() < 1 || unit.getAddress() > 8)) { //DOM_08
                    message.setLength(0);
                    message.append("<html>"); //NOI18N
                    message.append(BUNDLE.getString("Error.ElementIndex")).append(" "); //NOI18N
                    message.append("<b>").append(rowNo).append("</b>.<br/>"); //NOI18N
                    message.append(BUNDLE.getString("Error.ElementDom8AddressInvalid")); //NOI18N
                    message.append("</html>"); //NOI18N
                    messageList.add(new SyntaxMessage(rowNo - 1, columns.COLUMN_ADDRESS, message.toString()));
                    if (reportErrors) {
                        return messageList;
                    }
                } else if (unit.getDeviceType() == 6 && (unit.getAddress() < 1 || unit.getAddress() > 16)) { //DIN_16
                    message.setLength(0);
                    message.append("<html>"); //NOI18N
                    message.append(BUNDLE.getString("Error.ElementIndex")).append(" "); //NOI18N
                    message.append("<b>").append(rowNo).append("</b>.<br/>"); //NOI18N
                    message.append(BUNDLE.getString("Error.ElementDinAddressInvalid")); //NOI18N
                    message.append("</html>"); //NOI18N
                    messageList.add(new SyntaxMessage(rowNo - 1, columns.COLUMN_ADDRESS, message.toString()));
                    if (reportErrors) {
                        return messageList;
                    }
                } else if (unit.getDeviceType() == 23 && (unit.getAddress() < 1 || unit.getAddress() > 2)) {
                    message.setLength(0);
                    message.append("<html>"); //NOI18N
                    message.append(BUNDLE.getString("Error.ElementIndex")).append(" "); //NOI18N
                    message.append("<b>").append(rowNo).append("</b>.<br/>"); //NOI18N
                    message.append(BUNDLE.getString("Error.ElementDinAddressInvalid")); //NOI18N
                    message.append("</html>"); //NOI18N
                    messageList.add(new SyntaxMessage(rowNo - 1, columns.COLUMN_ADDRESS, message.toString()));
                    if (reportErrors) {
                        return messageList;
                    }
                } else if (unit.getDeviceType() == 24 && (unit.getAddress() < 1 || unit.getAddress() > 2)) {
                    message.setLength(0);
                    message.append("<html>"); //NOI18N
                    message.append(BUNDLE.getString("Error.ElementIndex")).append(" "); //NOI18N
                    message.append("<b>").append(rowNo).append("</b>.<br/>"); //NOI18N
                    message.append(BUNDLE.getString("Error.ElementDinAddressInvalid")); //NOI18N
                    message.append("</html>"); //NOI18N
                    messageList.add(new SyntaxMessage(rowNo - 1, columns.COLUMN_ADDRESS, message.toString()));
                    if (reportErrors) {
                        return messageList;
                    }
                }

                // Builds the address clash key: ring ID, then '.dio.' for DIO devices or '.'
                // otherwise, then unit and address. Ring 1, unit 3, address 2 gives 1.3.2, or
                // 1.dio.3.2 for a DIO, so a DIO and a non-DIO unit with the same number never
                // clash. A non-FIO row whose key an earlier row already used is reported against
                // that row.
                int otherRow = -1;
                if ((otherRow = addressesOnRing.indexOf(unit.getRingId() + (DeviceTypes.isDioDevice(unit.getDeviceType()) ? ".dio." : ".") + unit.getUnit() + "." + unit.getAddress())) != -1) { //NOI18N
                    if (!DeviceTypes.isFIODevice(unit.getDeviceType())) {
                        message.setLength(0);
                        message.append("<html>"); //NOI18N
                        message.append(BUNDLE.getString("Error.ElementIndices")).append(" "); //NOI18N
                        message.append("<b>").append(otherRow + 1).append("</b>, "); //NOI18N
                        message.append("<b>").append(rowNo).append("</b>.<br/>"); //NOI18N
                        message.append(BUNDLE.getString("Error.ElementAddressDoubled")); //NOI18N
                        message.append("</html>"); //NOI18N
                        messageList.add(new SyntaxMessage(rowNo - 1, columns.COLUMN_ADDRESS, message.toString(), otherRow));
                        if (reportErrors) {
                            return messageList;
                        }
                    } else if ((otherRow = addressesOnFIO.indexOf(unit.getType() + "." + unit.getRingId() + "." + unit.getUnit() + "." + unit.getAddress())) != -1) { //NOI18N
                        message.setLength(0);
                        message.append("<html>"); //NOI18N
                        message.append(BUNDLE.getString("Error.ElementIndices")).append(" "); //NOI18N
                        message.append("<b>").append(otherRow + 1).append("</b>, "); //NOI18N
                        message.append("<b>").append(rowNo).append("</b>.<br/>"); //NOI18N
                        message.append(BUNDLE.getString("Error.ElementAddressDoubled")); //NOI18N
                        message.append("</html>"); //NOI18N
                        messageList.add(new SyntaxMessage(rowNo - 1, columns.COLUMN_ADDRESS, message.toString(), otherRow));
                        if (reportErrors) {
                            return messageList;
                        }
                    }
                }

                // Unit 0 is invalid. Otherwise the ring-and-unit key is looked up, with DIO rows
                // under their own '.dio.' key. An earlier element with that key but another device
                // type is reported on the address column. The first DIO row of a key on a non-null
                // ring raises that ring's DIO count: DIO rows with units 1, 1 and 2 on one ring
                // count 2.
                if (unit.getUnit() == 0) {
                    message.setLength(0);
                    message.append("<html>"); //NOI18N
                    message.append(BUNDLE.getString("Error.ElementIndex")).append(" "); //NOI18N
                    message.append("<b>").append(rowNo).append("</b>.<br/>"); //NOI18N
                    message.append(BUNDLE.getString("Error.InvalidUnit")); //NOI18N
                    message.append("</html>"); //NOI18N
                    messageList.add(new SyntaxMessage(rowNo - 1, columns.COLUMN_UNIT, message.toString()));
                    if (reportErrors) {
                        return messageList;
                    }
                } else if (unitIndexes.containsKey(unit.getRingId() + (DeviceTypes.isDioDevice(unit.getDeviceType()) ? ".dio." : ".") + unit.getUnit())) { //NOI18N
                    // unitIndexes is overwritten at the end of each row, so this compares with the
                    // latest earlier row that used the key, not the first one.
                    Element temp = unitIndexes.get(unit.getRingId() + (DeviceTypes.isDioDevice(unit.getDeviceType()) ? ".dio." : ".") + unit.getUnit()); //NOI18N
                    if (unit.getDeviceType() != temp.getDeviceType()) {
                        message.setLength(0);
                        message.append("<html>"); //NOI18N
                        message.append(BUNDLE.getString("Error.ElementIndex")).append(" "); //NOI18N
                        message.append("<b>").append(rowNo).append("</b>.<br/>"); //NOI18N
                        message.append(BUNDLE.getString("Error.ElementAddressDoubled")); //NOI18N
                        message.append("</html>"); //NOI18N
                        messageList.add(new SyntaxMessage(rowNo - 1, columns.COLUMN_ADDRESS, message.toString()));
                        if (reportErrors) {
                            return messageList;
                        }
                    }
                } else if (DeviceTypes.isDioDevice(unit.getDeviceType()) && unit.getRing() != null) {
                    numOfDiosMap.put(unit.getRing(), numOfDiosMap.getOrDefault(unit.getRing(), 0) + 1);
                }


                // BAE zone rules by element type. Types 1 and 5 accept 0 to 1024 inclusive. Types
                // 2, 3, 6, 7 and 8 must have 0. Type 4 also accepts 0 to 1024 but uses its own
                // message key. Other types are not checked. Example: type 2 with BAE zone 4 is
                // reported, type 1 with zone 4 is not, and type 1 with zone 1025 is.
                if ((unit.getType() == 1 || unit.getType() == 5) && (unit.getBaeZone() < 0 || unit.getBaeZone() > 1024)) {
                    message.setLength(0);
                    message.append("<html>"); //NOI18N
                    message.append(BUNDLE.getString("Error.ElementIndex")).append(" "); //NOI18N
                    message.append("<b>").append(rowNo).append("</b>.<br/>"); //NOI18N
                    message.append(BUNDLE.getString("Error.InvalidBAEZone")); //NOI18N
                    message.append("</html>"); //NOI18N
                    messageList.add(new SyntaxMessage(rowNo - 1, columns.COLUMN_BAE_ZONE, message.toString()));
                    if (reportErrors) {
                        return messageList;
                    }
                }

                if ((unit.getType() == 2 || unit.getType() == 3 || unit.getType() == 6 || unit.getType() == 7 || unit.getType() == 8) && unit.getBaeZone() != 0) {
                    message.setLength(0);
                    message.append("<html>"); //NOI18N
                    message.append(BUNDLE.getString("Error.ElementIndex")).append(" "); //NOI18N
                    message.append("<b>").append(rowNo).append("</b>.<br/>"); //NOI18N
                    message.append(BUNDLE.getString("Error.InvalidBAEZone")); //NOI18N
                    message.append("</html>"); //NOI18N
                    messageList.add(new SyntaxMessage(rowNo - 1, columns.COLUMN_BAE_ZONE, message.toString()));
                    if (reportErrors) {
                        return messageList;
                    }
                }

                if (unit.getType() == 4 && (unit.getBaeZone() < 0 || unit.getBaeZone() > 1024)) {
                    message.setLength(0);
                    message.append("<html>"); //NOI18N
                    message.append(BUNDLE.getString("Error.ElementIndex")).append(" "); //NOI18N
                    message.append("<b>").append(rowNo).append("</b>.<br/>"); //NOI18N
                    message.append(BUNDLE.getString("Error.ElementDOBAEZoneInvalid")); //NOI18N
                    message.append("</html>"); //NOI18N
                    messageList.add(new SyntaxMessage(rowNo - 1, columns.COLUMN_BAE_ZONE, message.toString()));
                    if (reportErrors) {
                        return messageList;
                    }
                }

                // Each open zone outside 0 to 1024 gives its own message on the open-zone column,
                // so two bad entries give two messages when all problems are collected. A null
                // list is skipped, while an empty list simply runs no iterations.
                if (unit.getOpenZones() != null) {
                    for (Integer openZone : unit.getOpenZones()) {
                        if (openZone < 0 || openZone > 1024) {
                            message.setLength(0);
                            message.append("<html>"); //NOI18N
                            message.append(BUNDLE.getString("Error.ElementIndex")).append(" "); //NOI18N
                            message.append("<b>").append(rowNo).append("</b>.<br/>"); //NOI18N
                            message.append(BUNDLE.getString("Error.InvalidOpenZone")); //NOI18N
                            message.append("</html>"); //NOI18N
                            messageList.add(new SyntaxMessage(rowNo - 1, columns.COLUMN_OPEN_ZONE, message.toString()));
                            if (reportErrors) {
                                return messageList;
                            }
                        }
                    }
                }


                // A description may be null but may not contain a comma anywhere.
                if (unit.getDescription() != null) {
                    if (unit.getDescription().contains(",")) { //NOI18N
                        message.setLength(0);
                        message.append("<html>"); //NOI18N
                        message.append(BUNDLE.getString("Error.ElementIndex")).append(" "); //NOI18N
                        message.append("<b>").append(rowNo).append("</b>.<br/>"); //NOI18N
                        message.append(BUNDLE.getString("Error.ElementDescriptionInvalid")); //NOI18N
                        message.append("</html>"); //NOI18N
                        messageList.add(new SyntaxMessage(rowNo - 1, columns.COLUMN_DESC, message.toString()));
                        if (reportErrors) {
                            return messageList;
                        }
                    }
                }

                // Element types 3 and 5 skip both function expressions. For other types, each
                // non-null conditional or master expression goes to
                // FBUtils.validateFunctionExpression with the element's name and a context word.
                // An empty returned string means it passed; any other text is copied into the
                // message below the heading for that expression.
                if (unit.getType() != 3 && unit.getType() != 5) {
                    if (unit.getFbFilenameConditional() != null) {
                        String error = FBUtils.validateFunctionExpression(project, unit.getFbFilenameConditional(), unit.getName(), "conditional");
                        if (!error.isEmpty()) {
                            message.setLength(0);
                            message.append("<html>"); //NOI18N
                            message.append(BUNDLE.getString("Error.ControlMatrixIndex")).append(" "); //NOI18N
                            message.append(" <b>").append(rowNo).append("</b>.<br/>"); //NOI18N
                            message.append(BUNDLE.getString("Error.ConditionlExpr")); //NOI18N
                            message.append("<br>"); //NOI18N
                            message.append(error);
                            message.append("</html>"); //NOI18N
                            messageList.add(new SyntaxMessage(rowNo - 1, columns.COLUMN_COND_EXPRESSION, message.toString()));
                            if (reportErrors) {
                                return messageList;
                            }
                        }
                    }

                    if (unit.getFbFilenameMaster() != null) {
                        String error = FBUtils.validateFunctionExpression(project, unit.getFbFilenameMaster(), unit.getName(), "master");
                        if (!error.isEmpty()) {
                            message.setLength(0);
                            message.append("<html>"); //NOI18N
                            message.append(BUNDLE.getString("Error.ControlMatrixIndex")).append(" "); //NOI18N
                            message.append(" <b>").append(rowNo).append("</b>.<br/>"); //NOI18N
                            message.append(BUNDLE.getString("Error.MasterExpr")); //NOI18N
                            message.append("<br>"); //NOI18N
                            message.append(error);
                            message.append("</html>"); //NOI18N
                            messageList.add(new SyntaxMessage(rowNo - 1, columns.COLUMN_MASTER_EXPRESSION, message.toString()));
                            if (reportErrors) {
                                return messageList;
                            }
                        }
                    }
                }

                // Bookkeeping for the rows that follow runs only after every test of this row, so
                // a row is never compared with itself. When all problems are collected it also
                // runs for rows that had errors, so later rows are still checked against them.
                rowNo++;

                unitNames.add(unit.getName());
                addressesOnRing.add(unit.getRingId() + (DeviceTypes.isDioDevice(unit.getDeviceType()) ? ".dio." : ".") + unit.getUnit() + "." + unit.getAddress()); //NOI18N
                // put replaces any earlier element with the same key, so after the loop
                // unitIndexes holds one element per ring ID, DIO flag and unit number. The gap
                // check and countNumOfUnits both rely on that.
                unitIndexes.put(unit.getRingId() + (DeviceTypes.isDioDevice(unit.getDeviceType()) ? ".dio." : ".") + unit.getUnit(), unit); //NOI18N
                if (DeviceTypes.isFIODevice(unit.getDeviceType())) {
                    addressesOnFIO.add(unit.getType() + "." + unit.getRingId() + "." + unit.getUnit() + "." + unit.getAddress());
                }
            }

            // Checks the unit sequence: every unit other than 1 needs unit - 1 under the same ring
            // ID and DIO flag. Units 1, 2 and 4 on ring ID 1 report unit 4, because key 1.3 is
            // missing; units 2 and 3 with no 1 report unit 2. HashMap iteration order is not row
            // order, so with reportErrors true the gap reported first need not be the earliest
            // row.
            for (Map.Entry<String, Element> e : unitIndexes.entrySet()) {
                Element temp = e.getValue();
                if (temp.getUnit() != 1 && !unitIndexes.containsKey(temp.getRingId() + (DeviceTypes.isDioDevice(temp.getDeviceType()) ? ".dio." : ".") + (temp.getUnit() - 1))) { //NOI18N
                    message.setLength(0);
                    message.append("<html>"); //NOI18N
                    message.append(BUNDLE.getString("Error.ElementIndex")).append(" "); //NOI18N
                    // unitIndexes keeps no row positions, so the row is recovered by searching the
                    // element list for the first element with the same name. rowNo is no longer
                    // needed as a counter and is reused for the SyntaxMessage row.
                    for (int i = 0; i < project.getEditableElements().size(); i++) {
                        if (project.getEditableElements().get(i).getName() != null) {
                            if (project.getEditableElements().get(i).getName().equals(temp.getName())) {
                                rowNo = i + 1;
                                message.append("<b>").append(i + 1).append("</b>.<br/>"); //NOI18N
                                break;
                            }
                        }
                    }
                    message.append(BUNDLE.getString("Error.NoSequence")); //NOI18N
                    message.append("</html>"); //NOI18N
                    messageList.add(new SyntaxMessage(rowNo - 1, columns.COLUMN_UNIT, message.toString()));
                    if (reportErrors) {
                        return messageList;
                    }
                }
            }

            // Counts the distinct unit numbers per ring and compares them with the limit RingTypes
            // gives for the ring's CPU type. Slot i is compared with editable ring i, while the
            // helper fills slot getId() - 1, so ring IDs are taken to equal list position plus 1.
            // All overflowing rings go into one message, as list items when reportErrors is true.
            // Example: a ring R1 allowing 32 units but using units 1 to 33 adds R1 with 33 and
            // (max: 32).
            HashSet<Integer>[] numOfUnitsOnRings = countNumOfUnits(project, unitIndexes);
            StringBuilder overflowedUnitsRings = new StringBuilder();
            for (int i = 0; i < numOfUnitsOnRings.length; i++) {
                Ring editableRing = project.getEditableRings().get(i);
                int maxNumOfUnits = RingTypes.getMaxNumOfUnits(editableRing.getCpuType());
                if (numOfUnitsOnRings[i].size() > maxNumOfUnits) {
                    overflowedUnitsRings.append(reportErrors ? "<li>" : "") //NOI18N
                            .append(" <b>").append(BUNDLE.getString("ColumnRing")).append(":</b> ").append(editableRing.getName()) //NOI18N
                            .append(", <b>").append(BUNDLE.getString("Error.NoOfUnits")).append("</b> ").append(numOfUnitsOnRings[i].size()) //NOI18N
                            .append(" (max: ").append(maxNumOfUnits).append("); ") //NOI18N
                            .append(reportErrors ? "</li>" : "");
                }
            }
            if (overflowedUnitsRings.length() != 0) {
                // The heading is inserted at the front only once something overflowed, so a ring
                // set within its limits adds no message at all.
                overflowedUnitsRings.insert(0, "<html>" + BUNDLE.getString("Warning.Overflowed.Units") + (reportErrors ? "<ul>" : "")); //NOI18N
                overflowedUnitsRings.append("</html>"); //NOI18N
                messageList.add(new SyntaxMessage(overflowedUnitsRings.toString()));
                if (reportErrors) {
                    return messageList;
                }
            }

            // Applies the same pattern to elements, counted as distinct names per ring; two rows
            // with one name on the same ring count once toward the limit.
            HashSet<String>[] numOfElementsOnRings = countNumOfElements(project);
            StringBuilder overflowedElementsRings = new StringBuilder();
            for (int i = 0; i < numOfElementsOnRings.length; i++) {
                Ring editableRing = project.getEditableRings().get(i);
                int maxNumOfElements = RingTypes.getMaxNumOfElements(editableRing.getCpuType());
                if (numOfElementsOnRings[i].size() > maxNumOfElements) {
                    overflowedElementsRings.append(reportErrors ? "<li>" : "") //NOI18N
                            .append(" <b>").append(BUNDLE.getString("ColumnRing")).append(":</b> ").append(editableRing.getName()) //NOI18N
                            .append(", <b>").append(BUNDLE.getString("Error.NoOfElements")).append("</b> ").append(numOfElementsOnRings[i].size()) //NOI18N
                            .append(" (max: ").append(maxNumOfElements).append("); ") //NOI18N
                            .append(reportErrors ? "</li>" : "");
                }
            }
            if (overflowedElementsRings.length() != 0) {
                overflowedElementsRings.insert(0, "<html>" + BUNDLE.getString("Warning.Overflowed.Elements") + (reportErrors ? "<ul>" : "")); //NOI18N
                overflowedElementsRings.append("</html>"); //NOI18N
                messageList.add(new SyntaxMessage(overflowedElementsRings.toString()));
                if (reportErrors) {
                    return messageList;
                }
            }

            // More than 14 distinct DIO units on one ring is reported: 15 gives a message and 14
            // does not. Rings are visited in editable list order, so the messages follow ring
            // order. MessageFormat receives the ring name and the count as its two arguments.
            if (!numOfDiosMap.values().isEmpty()) {
                for (Ring ring : project.getEditableRings()) {
                    Integer numOfDios = numOfDiosMap.get(ring);
                    if (numOfDios != null && numOfDios > 14) {
                        message.setLength(0);
                        message.append("<html>"); //NOI18N
                        message.append(MessageFormat.format(BUNDLE.getString("Error.NumOfDios"), ring.getName(), numOfDios)); //NOI18N
                        message.append("</html>"); //NOI18N
                        messageList.add(new SyntaxMessage(message.toString()));
                        if (reportErrors) {
                            return messageList;
                        }
                    }
                }
            }

        } catch (Exception ex) {
            Exceptions.printStackTrace(ex);
            messageList.add(new SyntaxMessage("Exception" + ex.getMessage())); //NOI18N
            return messageList;
        }
        if (messageList.isEmpty()) {
            return null;
        } else {
            return messageList;
        }
    }

    /**
     * Validates the alarm table. Each alarm needs a valid name not used by an earlier alarm, a
     * ring that is in the editable ring list, and a function file that FBUtils accepts in the
     * alarms context. Any description must pass DescriptionValidator. A ring missing from the list
     * is reported without the by-name relink that the element check performs.
     */
    public static List<SyntaxMessage> syntaxCheckAlarms(RBProject project, boolean reportErrors) {
        List<SyntaxMessage> messageList = new ArrayList<>();
        // The column indexes of this project's table, which its custom columns shift.
        AlarmsEditorTableModel columns = new AlarmsEditorTableModel(project);
        try {
            List<String> alarmNames = new LinkedList<>();
            int rowNo = 1;
            // Alarm names may not take the reserved bae_ and open_ names or any non-empty element,
            // ring or auxiliary element name. Repeats among alarms are found through alarmNames
            // instead.
            List<String> takenNames = new LinkedList<>();
            for (int i = 1; i <= 1024; i++) {
                takenNames.add("bae_" + i); //NOI18N
                takenNames.add("open_" + i); //NOI18N
            }
            for (Element el : project.getEditableElements()) {
                if (el != null && el.getName() != null && !el.getName().isEmpty()) {
                    takenNames.add(el.getName());
                }
            }
            for (Ring ring : project.getEditableRings()) {
                if (ring != null && ring.getName() != null && !ring.getName().isEmpty()) {
                    takenNames.add(ring.getName());
                }
            }
            for (AuxiliaryElement el : project.getEditableAuxiliaryElements()) {
                if (el != null && el.getName() != null && el.getName() != null && !el.getName().isEmpty()) {
                    takenNames.add(el.getName());
                }
            }
            NameValidator.setNames(takenNames);
            for (Alarm alarm : project.getEditableAlarms()) {
                if (!NameValidator.isValid(alarm.getName(), true)) {
                    StringBuilder message = new StringBuilder();
                    message.append("<html>"); //NOI18N
                    message.append(BUNDLE.getString("Error.AlarmIndex")).append(" "); //NOI18N
                    message.append(" <b>").append(rowNo).append("</b>.<br/>"); //NOI18N
                    message.append(BUNDLE.getString("Error.AlarmNameInvalid")); //NOI18N
                    message.append("<br>"); //NOI18N
                    switch (NameValidator.getError()) {
                        case EMPTY: {
                            message.append(BUNDLE.getString("Error.EmptyName")); //NOI18N
                            break;
                        }
                        case INVALID_CHAR: {
                            char invalidChar = NameValidator.getInvalidChar();
                            switch (invalidChar) {
                                case ' ':
                                case '\t':
                                case '\n':
                                case '\r':
                                    message.append(Bundle.NAME_ERROR_BLANK_CHAR());
                                    break;

                                default:
                                    message.append(BUNDLE.getString("Error.NameCannotContain")).append(": <b>").append(invalidChar).append("</b>"); //NOI18N
                            }
                            break;
                        }
                        case TAKEN_NAME: {
                            message.append(BUNDLE.getString("Error.TakenName")); //NOI18N
                            break;
                        }
                    }
                    message.append("</html>"); //NOI18N
                    messageList.add(new SyntaxMessage(rowNo - 1, columns.COLUMN_NAME, message.toString()));
                    if (reportErrors) {
                        return messageList;
                    }
                } else if (alarmNames.contains(alarm.getName())) {
                    int indexOfFirstOccurance = alarmNames.indexOf(alarm.getName());
                    StringBuilder message = new StringBuilder();
                    message.append("<html>"); //NOI18N
                    message.append(BUNDLE.getString("Error.AlarmIndices")).append(" "); //NOI18N
                    message.append("<b>").append(indexOfFirstOccurance + 1).append("</b>, "); //NOI18N
                    message.append("<b>").append(rowNo).append("</b>.<br/>"); //NOI18N
                    message.append(BUNDLE.getString("Error.NameDuplicated")); //NOI18N
                    message.append("</html>"); //NOI18N
                    messageList.add(new SyntaxMessage(rowNo - 1, columns.COLUMN_NAME, message.toString(), indexOfFirstOccurance));
                    if (reportErrors) {
                        return messageList;
                    }
                }

                // A null ring and a ring absent from the editable list get the same message on the
                // ring column.
                if (alarm.getRing() == null || !project.getEditableRings().contains(alarm.getRing())) {
                    StringBuilder message = new StringBuilder();
                    message.append("<html>"); //NOI18N
                    message.append(BUNDLE.getString("Error.AlarmIndex")).append(" "); //NOI18N
                    message.append("<b>").append(rowNo).append("</b>.<br/>"); //NOI18N
                    message.append(BUNDLE.getString("Error.RingInvalid")); //NOI18N
                    message.append("</html>"); //NOI18N
                    messageList.add(new SyntaxMessage(rowNo - 1, columns.COLUMN_RING, message.toString()));
                    if (reportErrors) {
                        return messageList;
                    }
                }

                // A missing function file is its own error. Only a present one is parsed, together
                // with the alarm's name and the alarms context word; any text FBUtils returns is
                // placed under the function-error heading.
                if (alarm.getFbFilename() == null) {
                    StringBuilder message = new StringBuilder();
                    message.append("<html>"); //NOI18N
                    message.append(BUNDLE.getString("Error.AlarmIndex")).append(" "); //NOI18N
                    message.append(" <b>").append(rowNo).append("</b>.<br/>"); //NOI18N
                    message.append(BUNDLE.getString("Error.FunctionMissing")); //NOI18N
                    message.append("</html>"); //NOI18N
                    messageList.add(new SyntaxMessage(rowNo - 1, columns.COLUMN_FUNCTION, message.toString()));
                    if (reportErrors) {
                        return messageList;
                    }
                } else {
                    String error = FBUtils.validateFunctionExpression(project, alarm.getFbFilename(), alarm.getName(), "alarms");
                    if (!error.isEmpty()) {
                        StringBuilder message = new StringBuilder();
                        message.append("<html>"); //NOI18N
                        message.append(BUNDLE.getString("Error.AlarmIndex")).append(" "); //NOI18N
                        message.append(" <b>").append(rowNo).append("</b>.<br/>"); //NOI18N
                        message.append(BUNDLE.getString("Error.FunctionError")); //NOI18N
                        message.append("<br>"); //NOI18N
                        message.append(error);
                        message.append("</html>"); //NOI18N
                        messageList.add(new SyntaxMessage(rowNo - 1, columns.COLUMN_FUNCTION, message.toString()));
                        if (reportErrors) {
                            return messageList;
                        }
                    }
                }

                // A null description passes. Otherwise the message shows what
                // DescriptionValidator.getInvalidString reports after the failing isValid call.
                if (alarm.getDescription() != null && !DescriptionValidator.isValid(alarm.getDescription())) {
                    StringBuilder message = new StringBuilder();
                    message.append("<html>"); //NOI18N
                    message.append(BUNDLE.getString("Error.AlarmIndex")).append(" "); //NOI18N
                    message.append(" <b>").append(rowNo).append("</b>.<br/>"); //NOI18N
                    message.append(BUNDLE.getString("Error.AlarmDescriptionInvalid")); //NOI18N
                    message.append("<br/>"); //NOI18N
                    message.append(BUNDLE.getString("Error.DescCannotContain")).append(" ") //NOI18N
                            .append(DescriptionValidator.getInvalidString());
                    message.append("</html>"); //NOI18N
                    messageList.add(new SyntaxMessage(rowNo - 1, columns.COLUMN_DESCRIPTION, message.toString()));
                    if (reportErrors) {
                        return messageList;
                    }
                }

                rowNo++;
                alarmNames.add(alarm.getName());
            }
        } catch (Exception ex) {
            Exceptions.printStackTrace(ex);
            messageList.add(new SyntaxMessage("Exception: " + ex.getMessage())); //NOI18N
            return messageList;
        }
        if (messageList.isEmpty()) {
            return null;
        } else {
            return messageList;
        }
    }

    /**
     * Validates zone names only. An empty zone table is allowed and returns null before anything
     * else runs. Names must pass NameValidator, except that failures for which isSpaceInvalidChar
     * returns true are not reported. The blank-character case below accordingly lists only tab,
     * newline and carriage return.
     */
    public static List<SyntaxMessage> syntaxCheckZones(RBProject project, boolean reportErrors) {
        List<SyntaxMessage> messageList = new ArrayList<>();
        // The column indexes of this project's table, which its custom columns shift.
        ZonesEditorTableModel columns = new ZonesEditorTableModel(project);
        try {
            if (project.getEditableZones().isEmpty()) {// zones can be empty
                return null;
            }
            List<String> zoneNames = new LinkedList<>();
            int rowNo = 1;
            // zoneNames is both the list handed to setNames and the list of accepted names; each
            // new valid name is appended to it inside the loop. There is no separate duplicate
            // branch, and a name already listed is not added a second time.
            NameValidator.setNames(zoneNames);
            for (Zone zone : project.getEditableZones()) {
                if (!NameValidator.isValid(zone.getName(), true) && !NameValidator.isSpaceInvalidChar()) {
                    StringBuilder message = new StringBuilder();
                    message.append("<html>"); //NOI18N
                    message.append(BUNDLE.getString("Error.ZoneIndex")).append(" "); //NOI18N
                    message.append(" <b>").append(rowNo).append("</b>.<br/>"); //NOI18N
                    message.append(BUNDLE.getString("Error.ZoneNameInvalid")); //NOI18N
                    message.append("<br>"); //NOI18N
                    // Gives -1 unless an earlier row added the same name; the value is passed as
                    // the other-row argument of the message.
                    int indexOfFirstOccurance = zoneNames.indexOf(zone.getName());
                    switch (NameValidator.getError()) {
                        case EMPTY: {
                            message.append(BUNDLE.getString("Error.EmptyName")); //NOI18N
                            break;
                        }
                        case INVALID_CHAR: {
                            char invalidChar = NameValidator.getInvalidChar();
                            switch (invalidChar) {
                                case '\t':
                                case '\n':
                                case '\r':
                                    message.append(Bundle.NAME_ERROR_BLANK_CHAR());
                                    break;

                                default:
                                    message.append(BUNDLE.getString("Error.NameCannotContain")).append(": <b>").append(invalidChar).append("</b>"); //NOI18N
                            }
                            break;
                        }
                        case TAKEN_NAME: {
                            message.append(BUNDLE.getString("Error.TakenName")); //NOI18N
                            break;
                        }
                    }
                    messageList.add(new SyntaxMessage(rowNo - 1, columns.COLUMN_NAME, message.toString(), indexOfFirstOccurance));
                    if (reportErrors) {
                        return messageList;
                    }
                } else if (!zoneNames.contains(zone.getName())) {
                    zoneNames.add(zone.getName());
                }
                rowNo++;
            }
        } catch (Exception ex) {
            Exceptions.printStackTrace(ex);
            messageList.add(new SyntaxMessage("Exception: " + ex.getMessage())); //NOI18N
            return messageList;
        }
        if (messageList.isEmpty()) {
            return null;
        } else {
            return messageList;
        }
    }

    /**
     * Checks the name of each map with the same rule as zones, including the isSpaceInvalidChar
     * exception. A failing map adds a message with no row or column, and the loop continues with
     * the next map.
     */
    public static List<SyntaxMessage> syntaxCheckMaps(RBProject project, boolean reportErros) {
        List<SyntaxMessage> messageList = new ArrayList<>();
        try {
            if (project.getMaps().isEmpty()) {
                return null;
            }
            List<String> mapNames = new LinkedList<>();
            int rowNo = 1;
            NameValidator.setNames(mapNames);
            for (com.velvefen.ringbus.config.maps.Map map : project.getMaps()) {
                if (!NameValidator.isValid(map.getName(), true) && !NameValidator.isSpaceInvalidChar()) {
                    StringBuilder message = new StringBuilder();
                    message.append("<html>"); //NOI18N
                    message.append(BUNDLE.getString("Error.MapNameInvalid")); //NOI18N
                    messageList.add(new SyntaxMessage(message.toString()));
                }
            }
        } catch (Exception ex) {
            Exceptions.printStackTrace(ex);
            messageList.add(new SyntaxMessage("Exception: " + ex.getMessage())); //NOI18N
            return messageList;
        }
        if (messageList.isEmpty()) {
            return null;
        } else {
            return messageList;
        }
    }

    /**
     * Validates the BACnet device of each ring, row i being ring i. The name must be set, valid,
     * clear of BACnet object names and unique among devices. The instance ID and a block of 520
     * IDs from the starting ID may not clash with ring views or earlier devices. The network
     * number must be in range, unique and different from project.getEditableBACnetNet(), and the
     * time-server rule must hold. No try surrounds this method, so a null device or ring reaches
     * the caller as an exception.
     */
    public static List<SyntaxMessage> syntaxCheckBACnetDevices(RBProject project, boolean reportErrors) {
        List<SyntaxMessage> messageList = new ArrayList<>();
        // ids starts with every ring view's instance ID. Each device then adds its own ID and its
        // 520 reserved IDs, so ring views and earlier devices both block later devices.
        List<Integer> ids = new LinkedList<>();
        List<Integer> netNos = new LinkedList<>();
        // Holds the row of the first ring marked as time server, or -1. It is used only when the
        // project has no ring views.
        int timeServer = -1;

        // Sets an empty taken-name list, so isValid is not checking against other tables here.
        // Clashes between BACnet names are tested by the explicit loops further down.
        NameValidator.setNames(Collections.EMPTY_LIST);
        for (RingView rv : project.getEditableRingViews()) {
            ids.add(rv.getInstanceId());
        }

        List<Ring> rings = project.getEditableRings();
        for (int i = 0; i < rings.size(); i++) {
            BACnetDevice device = rings.get(i).getBacnetDevice();
            // The comparisons below use the ring the device itself reports, not the list entry it
            // was read from.
            Ring ring = device.getRing();

            String name = device.getName();
            if (name == null || name.isEmpty()) {
                StringBuilder message = new StringBuilder();
                message.append("<html>"); //NOI18N
                message.append(BUNDLE.getString("Error.DeviceIndex")).append(" "); //NOI18N
                message.append(" <b>").append(i + 1).append("</b>.<br/>"); //NOI18N
                message.append(BUNDLE.getString("Error.EmptyObjName")); //NOI18N
                message.append("</html>"); //NOI18N
                messageList.add(new SyntaxMessage(i, BACnetDevicesEditorTableModel.COLUMN_OBJ_NAME, message.toString()));
                if (reportErrors) {
                    return messageList;
                }
            } else if (!NameValidator.isValid(name, true)) {
                StringBuilder message = new StringBuilder();
                message.append("<html>"); //NOI18N
                message.append(BUNDLE.getString("Error.DeviceIndex")).append(" "); //NOI18N
                message.append(" <b>").append(i + 1).append("</b>.<br/>"); //NOI18N
                message.append(BUNDLE.getString("Error.InvalidObjName")); //NOI18N
                message.append("<br/>"); //NOI18N
                // The reason is appended only when getInvalidChar is not null; unboxing a null
                // Character into char would throw.
                if (NameValidator.getInvalidChar() != null) {
                    char invalidChar = NameValidator.getInvalidChar();
                    switch (invalidChar) {
                        case ' ':
                        case '\t':
                        case '\n':
                        case '\r':
                            message.append(Bundle.NAME_ERROR_BLANK_CHAR());
                            break;

                        default:
                            message.append(BUNDLE.getString("Error.NameCannotContain")).append(": <b>").append(invalidChar).append("</b>"); //NOI18N
                    }
                }
                message.append("</html>"); //NOI18N
                messageList.add(new SyntaxMessage(i, BACnetDevicesEditorTableModel.COLUMN_OBJ_NAME, message.toString()));
                if (reportErrors) {
                    return messageList;
                }
            } else {
                // A device name may not equal the name of a binary, element or multistate object
                // on the same ring. Each BACnet element must have a ring, since getRing().equals
                // is called on it.
                List<BACnetBinaryObject> binaryObjects = project.getEditableBacnetBinaryObjects();
                for (int j = 0; j < binaryObjects.size(); j++) {
                    BACnetBinaryObject binaryObject = binaryObjects.get(j);
                    if (ring.equals(binaryObject.getRing()) && name.equals(binaryObject.getName())) {
                        StringBuilder message = new StringBuilder();
                        message.append("<html>"); //NOI18N
                        message.append(BUNDLE.getString("Error.DeviceIndex")).append(" "); //NOI18N
                        message.append(" <b>").append(i + 1).append("</b>.<br/>"); //NOI18N
                        message.append(BUNDLE.getString("Error.InvalidObjName")); //NOI18N
                        message.append("<br/>"); //NOI18N
                        message.append(MessageFormat.format(BUNDLE.getString("Error.ObjNameEqualBin"), binaryObject.getName(), j + 1)); //NOI18N
                        message.append("</html>"); //NOI18N
                        messageList.add(new SyntaxMessage(i, BACnetDevicesEditorTableModel.COLUMN_OBJ_NAME, message.toString()));
                        if (reportErrors) {
                            return messageList;
                        }
                    }
                }

                for (int j = 0; j < project.getEditableBacnetElements().size(); j++) {
                    BACnetElement element = project.getEditableBacnetElements().get(j);
                    if (element.getRing().equals(ring) && name.equals(element.getName())) {
                        StringBuilder message = new StringBuilder();
                        message.append("<html>"); //NOI18N
                        message.append(BUNDLE.getString("Error.DeviceIndex")).append(" "); //NOI18N
                        message.append(" <b>").append(i + 1).append("</b>.<br/>"); //NOI18N
                        message.append(BUNDLE.getString("Error.InvalidObjName")); //NOI18N
                        message.append("<br/>"); //NOI18N
                        message.append(MessageFormat.format(BUNDLE.getString("Error.ObjNameEqualElem"), element.getName(), j + 1)); //NOI18N
                        message.append("</html>"); //NOI18N
                        messageList.add(new SyntaxMessage(i, BACnetDevicesEditorTableModel.COLUMN_OBJ_NAME, message.toString()));
                        if (reportErrors) {
                            return messageList;
                        }
                    }
                }


                for (int j = 0; j < project.getEditableBacnetMultistateObjects().size(); j++) {
                    BACnetMultistateObject mulObj = project.getEditableBacnetMultistateObjects().get(j);
                    if (ring.equals(mulObj.getRing()) && name.equals(mulObj.getName())) {
                        StringBuilder message = new StringBuilder();
                        message.append("<html>"); //NOI18N
                        message.append(BUNDLE.getString("Error.DeviceIndex")).append(" "); //NOI18N
                        message.append(" <b>").append(i + 1).append("</b>.<br/>"); //NOI18N
                        message.append(BUNDLE.getString("Error.InvalidObjName")); //NOI18N
                        message.append("<br/>"); //NOI18N
                        message.append(MessageFormat.format(BUNDLE.getString("Error.ObjNameEqualMul"), mulObj.getName(), j + 1)); //NOI18N
                        message.append("</html>"); //NOI18N
                        messageList.add(new SyntaxMessage(i, BACnetDevicesEditorTableModel.COLUMN_OBJ_NAME, message.toString()));
                        if (reportErrors) {
                            return messageList;
                        }
                    }
                }


                // Device names must differ across all rings, not only within one. Rows 0 to i - 1
                // are scanned, and the first match is reported with both row numbers.
                int otherRow = -1;
                for (int j = 0; j < i; j++) {
                    if (name.equals(rings.get(j).getBacnetDevice().getName())) {
                        otherRow = j;
                        break;
                    }
                }

                if (otherRow != -1) {
                    StringBuilder message = new StringBuilder();
                    message.append("<html>"); //NOI18N
                    message.append(BUNDLE.getString("Error.DeviceIndices")).append(" "); //NOI18N
                    message.append("<b>").append(otherRow + 1).append("</b>, "); //NOI18N
                    message.append("<b>").append(i + 1).append("</b>.<br/>"); //NOI18N
                    message.append(BUNDLE.getString("Error.DuplicateObjNames")); //NOI18N
                    message.append("</html>"); //NOI18N
                    messageList.add(new SyntaxMessage(i, BACnetDevicesEditorTableModel.COLUMN_OBJ_NAME, message.toString(), otherRow));
                    if (reportErrors) {
                        return messageList;
                    }
                }
            }

            //ID
            int instanceID = device.getInstanceId();
            // Instance IDs run from 1 to 4194303 (2^22 - 1) inclusive; 0 and 4194304 fail. The
            // range message does not stop the duplicate test below, and the ID is added to ids
            // either way.
            if (instanceID < 1 || instanceID > 4194303) {
                StringBuilder message = new StringBuilder();
                message.append("<html>"); //NOI18N
                message.append(BUNDLE.getString("Error.DeviceIndex")).append(" "); //NOI18N
                message.append(" <b>").append(i + 1).append("</b>.<br/>"); //NOI18N
                message.append(BUNDLE.getString("Error.InstanceID")); //NOI18N
                message.append("</html>"); //NOI18N
                messageList.add(new SyntaxMessage(i, BACnetDevicesEditorTableModel.COLUMN_INSTANCE_ID, message.toString()));
                if (reportErrors) {
                    return messageList;
                }
            }
            // Matches a ring-view ID, an earlier device's ID, or any ID inside an earlier device's
            // reserved block. Example: device 1 starts its block at 1000, so ids holds 1000 to
            // 1519, and device 2 with instance ID 1200 is reported.
            int indexOf = ids.indexOf(instanceID);
            if (indexOf != -1) {
                StringBuilder message = new StringBuilder();
                message.append("<html>"); //NOI18N
                message.append(BUNDLE.getString("Error.DeviceIndex")).append(" "); //NOI18N
                message.append(" <b>").append(i + 1).append("</b>.<br/>"); //NOI18N
                message.append(BUNDLE.getString("Error.DuplicateIDsDevices")); //NOI18N
                message.append("</html>"); //NOI18N
                messageList.add(new SyntaxMessage(i, BACnetDevicesEditorTableModel.COLUMN_INSTANCE_ID, message.toString()));
                if (reportErrors) {
                    return messageList;
                }
            }
            ids.add(instanceID);

            //Starting ID
            int startingInstanceID = device.getStartingInstanceId();
            // The starting ID runs from 1 to 4193279. Each of the 520 IDs from the start is tested
            // against ids and then added, giving one message per clashing value. The device's own
            // ID was added first, so ID 1000 with start 1000 clashes. Blocks starting at 1000 and
            // 1500 overlap on 1500 to 1519, giving 20 messages when all problems are collected.
            if (startingInstanceID < 1 || startingInstanceID > 4193279) {
                StringBuilder message = new StringBuilder();
                message.append("<html>"); //NOI18N
                message.append(BUNDLE.getString("Error.DeviceIndex")).append(" "); //NOI18N
                message.append(" <b>").append(i + 1).append("</b>.<br/>"); //NOI18N
                message.append(BUNDLE.getString("Error.StartingInstanceID")); //NOI18N
                message.append("</html>"); //NOI18N
                messageList.add(new SyntaxMessage(i, BACnetDevicesEditorTableModel.COLUMN_STARTING_INSTANCE_ID, message.toString()));
                if (reportErrors) {
                    return messageList;
                }
            }
            for (int j = startingInstanceID; j < startingInstanceID + RESERVED_NO_OF_DEVICES_IDS; j++) {
                indexOf = ids.indexOf(j);
                if (indexOf != -1) {
                    StringBuilder message = new StringBuilder();
                    message.append("<html>"); //NOI18N
                    message.append(BUNDLE.getString("Error.DeviceIndex")).append(" "); //NOI18N
                    message.append(" <b>").append(i + 1).append("</b>.<br/>"); //NOI18N
                    message.append(BUNDLE.getString("Error.DuplicateStartingIDs")); //NOI18N
                    message.append("</html>"); //NOI18N
                    messageList.add(new SyntaxMessage(i, BACnetDevicesEditorTableModel.COLUMN_STARTING_INSTANCE_ID, message.toString()));
                    if (reportErrors) {
                        return messageList;
                    }
                }
                ids.add(j);
            }

            //NET
            int netNo = device.getNetworkNumber();
            // Network numbers run from 1 to 65534 inclusive. Each must differ from every earlier
            // device's number and from project.getEditableBACnetNet().
            if (netNo < 1 || netNo > 65534) {
                StringBuilder message = new StringBuilder();
                message.append("<html>"); //NOI18N
                message.append(BUNDLE.getString("Error.DeviceIndex")).append(" "); //NOI18N
                message.append(" <b>").append(i + 1).append("</b>.<br/>"); //NOI18N
                message.append(BUNDLE.getString("Error.InvalidNetNo")); //NOI18N
                message.append("</html>"); //NOI18N
                messageList.add(new SyntaxMessage(i, BACnetDevicesEditorTableModel.COLUMN_NETWORK_NO, message.toString()));
                if (reportErrors) {
                    return messageList;
                }
            }

            // netNos gets one entry for each device that reaches this point, so without early
            // returns the position found is the earlier device's row and both rows are named.
            indexOf = netNos.indexOf(netNo);
            if (indexOf != -1) {
                StringBuilder message = new StringBuilder();
                message.append("<html>"); //NOI18N
                message.append(BUNDLE.getString("Error.DeviceIndices")).append(" "); //NOI18N
                message.append("<b>").append(indexOf + 1).append("</b>, "); //NOI18N
                message.append("<b>").append(i + 1).append("</b>.<br/>"); //NOI18N
                message.append(BUNDLE.getString("Error.DuplicateNetNo")); //NOI18N
                message.append("</html>"); //NOI18N
                messageList.add(new SyntaxMessage(i, BACnetDevicesEditorTableModel.COLUMN_NETWORK_NO, message.toString(), indexOf));
                if (reportErrors) {
                    return messageList;
                }
            }

            if (netNo == project.getEditableBACnetNet()) {
                StringBuilder message = new StringBuilder();
                message.append("<html>"); //NOI18N
                message.append(BUNDLE.getString("Error.DeviceIndex")).append(" "); //NOI18N
                message.append(" <b>").append(i + 1).append("</b>.<br/>"); //NOI18N
                message.append(BUNDLE.getString("Error.DuplicateNetNo")); //NOI18N
                message.append("</html>"); //NOI18N
                messageList.add(new SyntaxMessage(i, BACnetDevicesEditorTableModel.COLUMN_NETWORK_NO, message.toString()));
                if (reportErrors) {
                    return messageList;
                }

            }
            netNos.add(netNo);

            // Time-server rule. With any ring view present, no ring may be the time server, and
            // the ring-view check then requires exactly one ring view to be. Without ring views,
            // exactly one ring must be marked: a second is reported against the first, and none at
            // all is reported after the loop.
            if (!project.getEditableRingViews().isEmpty()) {
                if (ring.isTimeServer()) {
                    StringBuilder message = new StringBuilder();
                    message.append("<html>"); //NOI18N
                    message.append(BUNDLE.getString("Error.DeviceIndex")).append(" "); //NOI18N
                    message.append(" <b>").append(i + 1).append("</b>.<br/>"); //NOI18N
                    message.append(BUNDLE.getString("Error.TimeServerRing")); //NOI18N
                    message.append("</html>"); //NOI18N
                    messageList.add(new SyntaxMessage(i, BACnetDevicesEditorTableModel.COLUMN_TIME_SERVER, message.toString()));
                    if (reportErrors) {
                        return messageList;
                    }
                }
            } else {
                if (ring.isTimeServer()) {
                    if (timeServer == -1) {
                        timeServer = i;
                    } else {
                        StringBuilder message = new StringBuilder();
                        message.append("<html>"); //NOI18N
                        message.append(BUNDLE.getString("Error.DeviceIndices")).append(" "); //NOI18N
                        message.append("<b>").append(timeServer + 1).append("</b>, "); //NOI18N
                        message.append("<b>").append(i + 1).append("</b>.<br/>"); //NOI18N
                        message.append(BUNDLE.getString("Error.TimeServerRingDuplicate")); //NOI18N
                        message.append("</html>"); //NOI18N
                        messageList.add(new SyntaxMessage(i, BACnetDevicesEditorTableModel.COLUMN_TIME_SERVER, message.toString(), timeServer));
                        if (reportErrors) {
                            return messageList;
                        }
                    }
                }
            }
        }
        if (project.getEditableRingViews().isEmpty() && timeServer == -1) {
            StringBuilder message = new StringBuilder();
            message.append("<html>"); //NOI18N
            message.append(BUNDLE.getString("Error.TimeServerRingNotDefinied")); //NOI18N
            message.append("</html>"); //NOI18N
            messageList.add(new SyntaxMessage(message.toString()));
            if (reportErrors) {
                return messageList;
            }
        }
        if (messageList.isEmpty()) {
            return null;
        } else {
            return messageList;
        }
    }

    /**
     * Validates the BACnet element table. Object names are checked only for FIO elements: set,
     * valid, different from every ring's device name, from binary and multistate objects on the
     * same ring, and from any other element on that ring. For every element, the instance ID must
     * be in range and unique among earlier elements of the same object type on the same ring.
     * Elements of type 3 or 13 also may not share an ID with a binary or multistate object on
     * their ring.
     */
    public static List<SyntaxMessage> syntaxCheckBACnetElements(RBProject project, boolean reportErrors) {
        List<SyntaxMessage> messageList = new ArrayList<>();

        NameValidator.setNames(Collections.EMPTY_LIST);
        List<BACnetElement> elements = project.getEditableBacnetElements();
        for (int i = 0; i < elements.size(); i++) {
            BACnetElement element = elements.get(i);
            String name = element.getName();
            Ring ring = element.getRing();
            if (element.isFio()) {
                if (name == null || name.isEmpty()) {
                    StringBuilder message = new StringBuilder();
                    message.append("<html>"); //NOI18N
                    message.append(BUNDLE.getString("Error.ElementIndex")).append(" "); //NOI18N
                    message.append(" <b>").append(i + 1).append("</b>.<br/>"); //NOI18N
                    message.append(BUNDLE.getString("Error.EmptyObjName")); //NOI18N
                    message.append("</html>"); //NOI18N
                    messageList.add(new SyntaxMessage(i, BACnetElementsEditorTableModel.COLUMN_OBJ_NAME, message.toString()));
                    if (reportErrors) {
                        return messageList;
                    }
                } else {
                    // isValid is called with false here, whereas the device, binary and multistate
                    // checks pass true.
                    if (!NameValidator.isValid(name, false)) {
                        StringBuilder message = new StringBuilder();
                        message.append("<html>"); //NOI18N
                        message.append(BUNDLE.getString("Error.ElementIndex")).append(" "); //NOI18N
                        message.append(" <b>").append(i + 1).append("</b>.<br/>"); //NOI18N
                        message.append(BUNDLE.getString("Error.InvalidObjName")); //NOI18N
                        message.append("<br/>"); //NOI18N
                        if (NameValidator.getInvalidChar() != null) {
                            char invalidChar = NameValidator.getInvalidChar();
                            switch (invalidChar) {
                                case ' ':
                                case '\t':
                                case '\n':
                                case '\r':
                                    message.append(Bundle.NAME_ERROR_BLANK_CHAR());
                                    break;

                                default:
                                    message.append(BUNDLE.getString("Error.NameCannotContain")).append(": <b>").append(invalidChar).append("</b>"); //NOI18N
                            }
                        }
                        message.append("</html>"); //NOI18N
                        messageList.add(new SyntaxMessage(i, BACnetElementsEditorTableModel.COLUMN_OBJ_NAME, message.toString()));
                        if (reportErrors) {
                            return messageList;
                        }
                    }

                    // Element names must differ from the device name of every ring, whichever ring
                    // the element belongs to.
                    for (int j = 0; j < project.getEditableRings().size(); j++) {
                        BACnetDevice device = project.getEditableRings().get(j).getBacnetDevice();
                        if (name.equals(device.getName())) {
                            StringBuilder message = new StringBuilder();
                            message.append("<html>"); //NOI18N
                            message.append(BUNDLE.getString("Error.ElementIndex")).append(" "); //NOI18N
                            message.append(" <b>").append(i + 1).append("</b>.<br/>"); //NOI18N
                            message.append(BUNDLE.getString("Error.InvalidObjName")); //NOI18N
                            message.append("<br/>"); //NOI18N
                            message.append(MessageFormat.format(BUNDLE.getString("Error.ObjNameEqualDevice"), device.getName(), j + 1)); //NOI18N
                            message.append("</html>"); //NOI18N
                            messageList.add(new SyntaxMessage(i, BACnetElementsEditorTableModel.COLUMN_OBJ_NAME, message.toString()));
                            if (reportErrors) {
                                return messageList;
                            }
                        }
                    }

                    for (int j = 0; j < project.getEditableBacnetBinaryObjects().size(); j++) {
                        BACnetBinaryObject binObj = project.getEditableBacnetBinaryObjects().get(j);
                        if (ring.equals(binObj.getRing()) && name.equals(binObj.getName())) {
                            StringBuilder message = new StringBuilder();
                            message.append("<html>"); //NOI18N
                            message.append(BUNDLE.getString("Error.BinObjIndex")).append(" "); //NOI18N
                            message.append(" <b>").append(i + 1).append("</b>.<br/>"); //NOI18N
                            message.append(BUNDLE.getString("Error.InvalidObjName")); //NOI18N
                            message.append("<br/>"); //NOI18N
                            message.append(MessageFormat.format(BUNDLE.getString("Error.ObjNameEqualBin"), binObj.getName(), j + 1)); //NOI18N
                            message.append("</html>"); //NOI18N
                            messageList.add(new SyntaxMessage(i, BACnetElementsEditorTableModel.COLUMN_OBJ_NAME, message.toString()));
                            if (reportErrors) {
                                return messageList;
                            }
                        }
                    }

                    for (int j = 0; j < project.getEditableBacnetMultistateObjects().size(); j++) {
                        BACnetMultistateObject mulObj = project.getEditableBacnetMultistateObjects().get(j);
                        if (ring.equals(mulObj.getRing()) && name.equals(mulObj.getName())) {
                            StringBuilder message = new StringBuilder();
                            message.append("<html>"); //NOI18N
                            message.append(BUNDLE.getString("Error.BinObjIndex")).append(" "); //NOI18N
                            message.append(" <b>").append(i + 1).append("</b>.<br/>"); //NOI18N
                            message.append(BUNDLE.getString("Error.InvalidObjName")); //NOI18N
                            message.append("<br/>"); //NOI18N
                            message.append(MessageFormat.format(BUNDLE.getString("Error.ObjNameEqualMul"), mulObj.getName(), j + 1)); //NOI18N
                            message.append("</html>"); //NOI18N
                            messageList.add(new SyntaxMessage(i, BACnetElementsEditorTableModel.COLUMN_OBJ_NAME, message.toString()));
                            if (reportErrors) {
                                return messageList;
                            }
                        }
                    }

                    // Scans all other rows, earlier and later, so both rows of a same-ring pair
                    // are reported, each pointing at the first other match. If rows 2 and 5 share
                    // name and ring, row 2 points at row 5 and row 5 at row 2. Every element's
                    // name must be non-null here, since getName().equals is called on each.
                    int otherRow = -1;
                    for (int j = 0; j < elements.size(); j++) {
                        if (j != i && elements.get(j).getRing().equals(ring) && elements.get(j).getName().equals(name)) {
                            otherRow = j;
                            break;
                        }
                    }

                    if (otherRow != -1) {
                        StringBuilder message = new StringBuilder();
                        message.append("<html>"); //NOI18N
                        message.append(BUNDLE.getString("Error.ElementIndices")).append(" "); //NOI18N
                        message.append("<b>").append(otherRow + 1).append("</b>, "); //NOI18N
                        message.append("<b>").append(i + 1).append("</b>.<br/>"); //NOI18N
                        message.append(BUNDLE.getString("Error.DuplicateObjNames")); //NOI18N
                        message.append("</html>"); //NOI18N
                        messageList.add(new SyntaxMessage(i, BACnetElementsEditorTableModel.COLUMN_OBJ_NAME, message.toString(), otherRow));
                        if (reportErrors) {
                            return messageList;
                        }
                    }
                }
            }

            //ID
            int instanceID = element.getInstanceID();
            // Range test shared with devices and the other object tables: 1 to 4194303 inclusive,
            // applied to FIO and non-FIO elements alike.
            if (instanceID < 1 || instanceID > 4194303) {
                StringBuilder message = new StringBuilder();
                message.append("<html>"); //NOI18N
                message.append(BUNDLE.getString("Error.ElementIndex")).append(" "); //NOI18N
                message.append(" <b>").append(i + 1).append("</b>.<br/>"); //NOI18N
                message.append(BUNDLE.getString("Error.InstanceID")); //NOI18N
                message.append("</html>"); //NOI18N
                messageList.add(new SyntaxMessage(i, BACnetElementsEditorTableModel.COLUMN_INSTANCE_ID, message.toString()));
                if (reportErrors) {
                    return messageList;
                }
            }

            // Instance IDs clash only with earlier rows of the same object type on the same ring.
            // Equal IDs of different types, or on different rings, pass.
            int type = elements.get(i).getObjectType();
            int otherRow = -1;
            for (int j = 0; j < i; j++) {
                if (elements.get(j).getObjectType() == type && elements.get(j).getInstanceID() == instanceID && elements.get(j).getRing().equals(ring)) {
                    otherRow = j;
                    break;
                }
            }

            if (otherRow != -1) {
                StringBuilder message = new StringBuilder();
                message.append("<html>"); //NOI18N
                message.append(BUNDLE.getString("Error.ElementIndices")).append(" "); //NOI18N
                message.append("<b>").append(otherRow + 1).append("</b>, "); //NOI18N
                message.append("<b>").append(i + 1).append("</b>.<br/>"); //NOI18N
                message.append(BUNDLE.getString("Error.DuplicateIDs")); //NOI18N
                message.append("</html>"); //NOI18N
                messageList.add(new SyntaxMessage(i, BACnetElementsEditorTableModel.COLUMN_INSTANCE_ID, message.toString(), otherRow));
                if (reportErrors) {
                    return messageList;
                }
            }

            // Type 3 is the object type the binary-object check uses for itself, and 13 the one
            // the multistate check uses. These loops catch the same ID clash from the element
            // side.
            if (type == 3) {
                for (int j = 0; j < project.getEditableBacnetBinaryObjects().size(); j++) {
                    BACnetBinaryObject binObj = project.getEditableBacnetBinaryObjects().get(j);
                    if (instanceID == binObj.getInstanceID() && ring.equals(binObj.getRing())) {
                        StringBuilder message = new StringBuilder();
                        message.append("<html>"); //NOI18N
                        message.append(BUNDLE.getString("Error.ElementIndex")).append(" "); //NOI18N
                        message.append(" <b>").append(i + 1).append("</b>.<br/>"); //NOI18N
                        message.append(BUNDLE.getString("Error.InvalidInstanceID")); //NOI18N
                        message.append("<br/>"); //NOI18N
                        message.append(MessageFormat.format(BUNDLE.getString("Error.IdOfElemEqualBin"), binObj.getName(), j + 1)); //NOI18N
                        message.append("</html>"); //NOI18N
                        messageList.add(new SyntaxMessage(i, BACnetElementsEditorTableModel.COLUMN_INSTANCE_ID, message.toString()));
                        if (reportErrors) {
                            return messageList;
                        }
                    }
                }
            } else if (type == 13) {
                for (int j = 0; j < project.getEditableBacnetMultistateObjects().size(); j++) {
                    BACnetMultistateObject mulObj = project.getEditableBacnetMultistateObjects().get(j);
                    if (instanceID == mulObj.getInstanceID() && ring.equals(mulObj.getRing())) {
                        StringBuilder message = new StringBuilder();
                        message.append("<html>"); //NOI18N
                        message.append(BUNDLE.getString("Error.ElementIndex")).append(" "); //NOI18N
                        message.append(" <b>").append(i + 1).append("</b>.<br/>"); //NOI18N
                        message.append(BUNDLE.getString("Error.InvalidInstanceID")); //NOI18N
                        message.append("<br/>"); //NOI18N
                        message.append(MessageFormat.format(BUNDLE.getString("Error.IdOfElemEqualMul"), mulObj.getName(), j + 1)); //NOI18N
                        message.append("</html>"); //NOI18N
                        messageList.add(new SyntaxMessage(i, BACnetElementsEditorTableModel.COLUMN_INSTANCE_ID, message.toString()));
                        if (reportErrors) {
                            return messageList;
                        }
                    }
                }
            }
        }
        if (messageList.isEmpty()) {
            return null;
        } else {
            return messageList;
        }
    }

    /**
     * Validates BACnet binary objects. A ring must be set. The name must be set, valid, and not
     * equal to the device name or to an element, multistate object or earlier binary object on the
     * same ring. The instance ID must be in range, unique on the ring and unused by a type-3
     * element there. A function file must be present and accepted by FBUtils in the udbi context,
     * and any description must pass DescriptionValidator.
     */
    public static List<SyntaxMessage> syntaxCheckBACnetBinaryObjects(RBProject project, boolean reportErrors) {
        List<SyntaxMessage> messageList = new ArrayList<>();
        // The column indexes of this project's table, which its custom columns shift.
        BACnetBinaryObjectsEditorTableModel columns = new BACnetBinaryObjectsEditorTableModel(project);

        // Object type of binary objects, matched against BACnetElement.getObjectType() below.
        int type = 3;
        List<BACnetBinaryObject> binaryObjects = project.getEditableBacnetBinaryObjects();

        NameValidator.setNames(Collections.EMPTY_LIST);
        for (int i = 0; i < binaryObjects.size(); i++) {
            BACnetBinaryObject binaryObject = binaryObjects.get(i);
            Ring ring = binaryObject.getRing();
            // A missing ring is reported but the row goes on. The same-ring comparisons below then
            // find nothing, either through ring != null guards or because equals on another object
            // returns false for null.
            if (ring == null) {
                StringBuilder message = new StringBuilder();
                message.append("<html>"); //NOI18N
                message.append(BUNDLE.getString("Error.BinObjIndex")).append(" "); //NOI18N
                message.append(" <b>").append(i + 1).append("</b>.<br/>"); //NOI18N
                message.append(BUNDLE.getString("Error.InvalidRing")); //NOI18N
                message.append("</html>"); //NOI18N
                messageList.add(new SyntaxMessage(i, columns.COLUMN_RING, message.toString()));
                if (reportErrors) {
                    return messageList;
                }
            }

            String name = binaryObject.getName();
            if (name == null || name.isEmpty()) {
                StringBuilder message = new StringBuilder();
                message.append("<html>"); //NOI18N
                message.append(BUNDLE.getString("Error.BinObjIndex")).append(" "); //NOI18N
                message.append(" <b>").append(i + 1).append("</b>.<br/>"); //NOI18N
                message.append(BUNDLE.getString("Error.EmptyObjName")); //NOI18N
                message.append("</html>"); //NOI18N
                messageList.add(new SyntaxMessage(i, columns.COLUMN_OBJ_NAME, message.toString()));
                if (reportErrors) {
                    return messageList;
                }
            } else {
                if (!NameValidator.isValid(name, true)) {
                    StringBuilder message = new StringBuilder();
                    message.append("<html>"); //NOI18N
                    message.append(BUNDLE.getString("Error.BinObjIndex")).append(" "); //NOI18N
                    message.append(" <b>").append(i + 1).append("</b>.<br/>"); //NOI18N
                    message.append(BUNDLE.getString("Error.InvalidObjName")); //NOI18N
                    message.append("<br/>"); //NOI18N
                    if (NameValidator.getInvalidChar() != null) {
                        char invalidChar = NameValidator.getInvalidChar();
                        switch (invalidChar) {
                            case ' ':
                            case '\t':
                            case '\n':
                            case '\r':
                                message.append(Bundle.NAME_ERROR_BLANK_CHAR());
                                break;

                            default:
                                message.append(BUNDLE.getString("Error.NameCannotContain")).append(": <b>").append(invalidChar).append("</b>"); //NOI18N
                        }
                    }
                    message.append("</html>"); //NOI18N
                    messageList.add(new SyntaxMessage(i, columns.COLUMN_OBJ_NAME, message.toString()));
                    if (reportErrors) {
                        return messageList;
                    }
                }

                // A clash needs the device's ring to equal this object's ring, so only the device
                // of the object's own ring counts.
                for (int j = 0; j < project.getEditableRings().size(); j++) {
                    BACnetDevice device = project.getEditableRings().get(j).getBacnetDevice();
                    if (device.getRing().equals(binaryObject.getRing()) && name.equals(device.getName())) {
                        StringBuilder message = new StringBuilder();
                        message.append("<html>"); //NOI18N
                        message.append(BUNDLE.getString("Error.BinObjIndex")).append(" "); //NOI18N
                        message.append(" <b>").append(i + 1).append("</b>.<br/>"); //NOI18N
                        message.append(BUNDLE.getString("Error.InvalidObjName")); //NOI18N
                        message.append("<br/>"); //NOI18N
                        message.append(MessageFormat.format(BUNDLE.getString("Error.ObjNameEqualDevice"), device.getName(), j + 1)); //NOI18N
                        message.append("</html>"); //NOI18N
                        messageList.add(new SyntaxMessage(i, columns.COLUMN_OBJ_NAME, message.toString()));
                        if (reportErrors) {
                            return messageList;
                        }
                    }
                }

                for (int j = 0; j < project.getEditableBacnetElements().size(); j++) {
                    BACnetElement element = project.getEditableBacnetElements().get(j);
                    if (element.getRing().equals(ring) && name.equals(element.getName())) {
                        StringBuilder message = new StringBuilder();
                        message.append("<html>"); //NOI18N
                        message.append(BUNDLE.getString("Error.BinObjIndex")).append(" "); //NOI18N
                        message.append(" <b>").append(i + 1).append("</b>.<br/>"); //NOI18N
                        message.append(BUNDLE.getString("Error.InvalidObjName")); //NOI18N
                        message.append("<br/>"); //NOI18N
                        message.append(MessageFormat.format(BUNDLE.getString("Error.ObjNameEqualElem"), element.getName(), j + 1)); //NOI18N
                        message.append("</html>"); //NOI18N
                        messageList.add(new SyntaxMessage(i, columns.COLUMN_OBJ_NAME, message.toString()));
                        if (reportErrors) {
                            return messageList;
                        }
                    }
                }

                for (int j = 0; j < project.getEditableBacnetMultistateObjects().size(); j++) {
                    BACnetMultistateObject mulObj = project.getEditableBacnetMultistateObjects().get(j);
                    if (ring != null && ring.equals(mulObj.getRing()) && name.equals(mulObj.getName())) {
                        StringBuilder message = new StringBuilder();
                        message.append("<html>"); //NOI18N
                        message.append(BUNDLE.getString("Error.BinObjIndex")).append(" "); //NOI18N
                        message.append(" <b>").append(i + 1).append("</b>.<br/>"); //NOI18N
                        message.append(BUNDLE.getString("Error.InvalidObjName")); //NOI18N
                        message.append("<br/>"); //NOI18N
                        message.append(MessageFormat.format(BUNDLE.getString("Error.ObjNameEqualMul"), mulObj.getName(), j + 1)); //NOI18N
                        message.append("</html>"); //NOI18N
                        messageList.add(new SyntaxMessage(i, columns.COLUMN_OBJ_NAME, message.toString()));
                        if (reportErrors) {
                            return messageList;
                        }
                    }
                }

                // Only earlier rows are scanned, so of a pair only the later row is reported,
                // pointing at the first.
                int otherRow = -1;
                for (int j = 0; j < i; j++) {
                    if (ring != null && ring.equals(binaryObjects.get(j).getRing()) && name.equals(binaryObjects.get(j).getName())) {
                        otherRow = j;
                        break;
                    }
                }

                if (otherRow != -1) {
                    StringBuilder message = new StringBuilder();
                    message.append("<html>"); //NOI18N
                    message.append(BUNDLE.getString("Error.BinObjIndices")).append(" "); //NOI18N
                    message.append("<b>").append(otherRow + 1).append("</b>, "); //NOI18N
                    message.append("<b>").append(i + 1).append("</b>.<br/>"); //NOI18N
                    message.append(BUNDLE.getString("Error.DuplicateObjNames")); //NOI18N
                    message.append("</html>"); //NOI18N
                    messageList.add(new SyntaxMessage(i, columns.COLUMN_OBJ_NAME, message.toString(), otherRow));
                    if (reportErrors) {
                        return messageList;
                    }
                }
            }

            //ID
            int instanceID = binaryObject.getInstanceID();
            if (instanceID < 1 || instanceID > 4194303) {
                StringBuilder message = new StringBuilder();
                message.append("<html>"); //NOI18N
                message.append(BUNDLE.getString("Error.BinObjIndex")).append(" "); //NOI18N
                message.append(" <b>").append(i + 1).append("</b>.<br/>"); //NOI18N
                message.append(BUNDLE.getString("Error.InstanceID")); //NOI18N
                message.append("</html>"); //NOI18N
                messageList.add(new SyntaxMessage(i, columns.COLUMN_INSTANCE_ID, message.toString()));
                if (reportErrors) {
                    return messageList;
                }
            }

            // The same applies to instance IDs: the first earlier object on the same ring with
            // this ID is named, and a row with a null ring never matches.
            int otherRow = -1;
            for (int j = 0; j < i; j++) {
                if (binaryObjects.get(j).getInstanceID() == instanceID && ring != null && ring.equals(binaryObjects.get(j).getRing())) {
                    otherRow = j;
                    break;
                }
            }

            if (otherRow != -1) {
                StringBuilder message = new StringBuilder();
                message.append("<html>"); //NOI18N
                message.append(BUNDLE.getString("Error.BinObjIndices")).append(" "); //NOI18N
                message.append("<b>").append(otherRow + 1).append("</b>, "); //NOI18N
                message.append("<b>").append(i + 1).append("</b>.<br/>"); //NOI18N
                message.append(BUNDLE.getString("Error.DuplicateIDs")); //NOI18N
                message.append("</html>"); //NOI18N
                messageList.add(new SyntaxMessage(i, columns.COLUMN_INSTANCE_ID, message.toString(), otherRow));
                if (reportErrors) {
                    return messageList;
                }
            }

            // Type-3 BACnet elements share the ID space with binary objects on a ring. Each
            // clashing element gives a message naming it and its 1-based row.
            for (int j = 0; j < project.getEditableBacnetElements().size(); j++) {
                BACnetElement element = project.getEditableBacnetElements().get(j);
                if (element.getObjectType() == type && instanceID == element.getInstanceID() && element.getRing().equals(ring)) {
                    StringBuilder message = new StringBuilder();
                    message.append("<html>"); //NOI18N
                    message.append(BUNDLE.getString("Error.BinObjIndex")).append(" "); //NOI18N
                    message.append(" <b>").append(i + 1).append("</b>.<br/>"); //NOI18N
                    message.append(BUNDLE.getString("Error.InvalidInstanceID")); //NOI18N
                    message.append("<br/>"); //NOI18N
                    message.append(MessageFormat.format(BUNDLE.getString("Error.IdEqualElem"), element.getName(), j + 1)); //NOI18N
                    message.append("</html>"); //NOI18N
                    messageList.add(new SyntaxMessage(i, columns.COLUMN_INSTANCE_ID, message.toString()));
                    if (reportErrors) {
                        return messageList;
                    }
                }
            }

            // The function file must be set. A set file is validated under the udbi context
            // together with the object's name, and the returned error text, if any, is shown.
            if (binaryObject.getFbFilename() == null) {
                StringBuilder message = new StringBuilder();
                message.append("<html>"); //NOI18N
                message.append(BUNDLE.getString("Error.BinObjIndex")).append(" "); //NOI18N
                message.append("<b>").append(i + 1).append("</b>.<br/>"); //NOI18N
                message.append(BUNDLE.getString("Error.FunctionMissing")); //NOI18N
                message.append("</html>"); //NOI18N
                messageList.add(new SyntaxMessage(i, columns.COLUMN_FUNCTION, message.toString()));
                if (reportErrors) {
                    return messageList;
                }
            } else {
                String error = FBUtils.validateFunctionExpression(project, binaryObject.getFbFilename(), binaryObject.getName(), "udbi");
                if (!error.isEmpty()) {
                    StringBuilder message = new StringBuilder();
                    message.append("<html>"); //NOI18N
                    message.append(BUNDLE.getString("Error.BinObjIndex")).append(" "); //NOI18N
                    message.append("<b>").append(i + 1).append("</b>.<br/>"); //NOI18N
                    message.append(BUNDLE.getString("Error.FunctionError")); //NOI18N
                    message.append("<br>"); //NOI18N
                    message.append(error);
                    message.append("</html>"); //NOI18N
                    messageList.add(new SyntaxMessage(i, columns.COLUMN_FUNCTION, message.toString()));
                    if (reportErrors) {
                        return messageList;
                    }
                }
            }
            // A null description passes; otherwise the offending text from
            // DescriptionValidator.getInvalidString is shown after the cannot-contain text.
            if (binaryObject.getDescription() != null && !DescriptionValidator.isValid(binaryObject.getDescription())) {
                StringBuilder message = new StringBuilder();
                message.append("<html>"); //NOI18N
                message.append(BUNDLE.getString("Error.BinObjIndex")).append(" "); //NOI18N
                message.append(" <b>").append(i + 1).append("</b>.<br/>"); //NOI18N
                message.append(BUNDLE.getString("Error.DescriptionInvalid")); //NOI18N
                message.append("<br/>"); //NOI18N
                message.append(BUNDLE.getString("Error.DescCannotContain")).append(" ") //NOI18N
                        .append(DescriptionValidator.getInvalidString());
                message.append("</html>"); //NOI18N
                messageList.add(new SyntaxMessage(i, columns.COLUMN_DESCRIPTION, message.toString()));
                if (reportErrors) {
                    return messageList;
                }
            }
        }
        if (messageList.isEmpty()) {
            return null;
        } else {
            return messageList;
        }
    }

    /**
     * Validates BACnet multistate objects the way binary ones are validated, with object type 13
     * and a list of states instead of a single function file. Unlike the binary check, the name
     * clash with device names covers the device of every ring, not just the object's own.
     */
    public static List<SyntaxMessage> syntaxCheckBACnetMultistateObject(RBProject project, boolean reportErrors) {
        List<SyntaxMessage> messageList = new ArrayList<>();
        // The column indexes of this project's table, which its custom columns shift.
        BAcnetMultistateObjectsEditorTableModel columns = new BAcnetMultistateObjectsEditorTableModel(project);

        NameValidator.setNames(Collections.EMPTY_LIST);
        // Object type of multistate objects, matched against BACnet element types below.
        int type = 13;
        List<BACnetMultistateObject> multistateObjects = project.getEditableBacnetMultistateObjects();
        for (int i = 0; i < multistateObjects.size(); i++) {
            BACnetMultistateObject multistateObject = multistateObjects.get(i);
            Ring ring = multistateObject.getRing();
            if (ring == null) {
                StringBuilder message = new StringBuilder();
                message.append("<html>"); //NOI18N
                message.append(BUNDLE.getString("Error.MulObjIndex")).append(" "); //NOI18N
                message.append(" <b>").append(i + 1).append("</b>.<br/>"); //NOI18N
                message.append(BUNDLE.getString("Error.InvalidRing")); //NOI18N
                message.append("</html>"); //NOI18N
                messageList.add(new SyntaxMessage(i, columns.COLUMN_RING, message.toString()));
                if (reportErrors) {
                    return messageList;
                }
            }

            String name = multistateObject.getName();
            if (name == null || name.isEmpty()) {
                StringBuilder message = new StringBuilder();
                message.append("<html>"); //NOI18N
                message.append(BUNDLE.getString("Error.MulObjIndex")).append(" "); //NOI18N
                message.append(" <b>").append(i + 1).append("</b>.<br/>"); //NOI18N
                message.append(BUNDLE.getString("Error.EmptyObjName")); //NOI18N
                message.append("</html>"); //NOI18N
                messageList.add(new SyntaxMessage(i, columns.COLUMN_OBJ_NAME, message.toString()));
                if (reportErrors) {
                    return messageList;
                }
            } else {
                if (!NameValidator.isValid(name, true)) {
                    StringBuilder message = new StringBuilder();
                    message.append("<html>"); //NOI18N
                    message.append(BUNDLE.getString("Error.MulObjIndex")).append(" "); //NOI18N
                    message.append(" <b>").append(i + 1).append("</b>.<br/>"); //NOI18N
                    message.append(BUNDLE.getString("Error.InvalidObjName")); //NOI18N
                    message.append("<br/>"); //NOI18N
                    if (NameValidator.getInvalidChar() != null) {
                        char invalidChar = NameValidator.getInvalidChar();
                        switch (invalidChar) {
                            case ' ':
                            case '\t':
                            case '\n':
                            case '\r':
                                message.append(Bundle.NAME_ERROR_BLANK_CHAR());
                                break;

                            default:
                                message.append(BUNDLE.getString("Error.NameCannotContain")).append(": <b>").append(invalidChar).append("</b>"); //NOI18N
                        }
                    }
                    message.append("</html>"); //NOI18N
                    messageList.add(new SyntaxMessage(i, columns.COLUMN_OBJ_NAME, message.toString()));
                    if (reportErrors) {
                        return messageList;
                    }
                }

                for (int j = 0; j < project.getEditableRings().size(); j++) {
                    BACnetDevice device = project.getEditableRings().get(j).getBacnetDevice();
                    if (name.equals(device.getName())) {
                        StringBuilder message = new StringBuilder();
                        message.append("<html>"); //NOI18N
                        message.append(BUNDLE.getString("Error.MulObjIndex")).append(" "); //NOI18N
                        message.append(" <b>").append(i + 1).append("</b>.<br/>"); //NOI18N
                        message.append(BUNDLE.getString("Error.InvalidObjName")); //NOI18N
                        message.append("<br/>"); //NOI18N
                        message.append(MessageFormat.format(BUNDLE.getString("Error.ObjNameEqualDevice"), device.getName(), j + 1)); //NOI18N
                        message.append("</html>"); //NOI18N
                        messageList.add(new SyntaxMessage(i, columns.COLUMN_OBJ_NAME, message.toString()));
                        if (reportErrors) {
                            return messageList;
                        }
                    }
                }

                for (int j = 0; j < project.getEditableBacnetElements().size(); j++) {
                    BACnetElement element = project.getEditableBacnetElements().get(j);
                    if (element.getRing().equals(ring) && name.equals(element.getName())) {
                        StringBuilder message = new StringBuilder();
                        message.append("<html>"); //NOI18N
                        message.append(BUNDLE.getString("Error.MulObjIndex")).append(" "); //NOI18N
                        message.append(" <b>").append(i + 1).append("</b>.<br/>"); //NOI18N
                        message.append(BUNDLE.getString("Error.InvalidObjName")); //NOI18N
                        message.append("<br/>"); //NOI18N
                        message.append(MessageFormat.format(BUNDLE.getString("Error.ObjNameEqualElem"), element.getName(), j + 1)); //NOI18N
                        message.append("</html>"); //NOI18N
                        messageList.add(new SyntaxMessage(i, columns.COLUMN_OBJ_NAME, message.toString()));
                        if (reportErrors) {
                            return messageList;
                        }
                    }
                }

                for (int j = 0; j < project.getEditableBacnetBinaryObjects().size(); j++) {
                    BACnetBinaryObject binObj = project.getEditableBacnetBinaryObjects().get(j);
                    if (ring != null && ring.equals(binObj.getRing()) && name.equals(binObj.getName())) {
                        StringBuilder message = new StringBuilder();
                        message.append("<html>"); //NOI18N
                        message.append(BUNDLE.getString("Error.MulObjIndex")).append(" "); //NOI18N
                        message.append(" <b>").append(i + 1).append("</b>.<br/>"); //NOI18N
                        message.append(BUNDLE.getString("Error.InvalidObjName")); //NOI18N
                        message.append("<br/>"); //NOI18N
                        message.append(MessageFormat.format(BUNDLE.getString("Error.ObjNameEqualBin"), binObj.getName(), j + 1)); //NOI18N
                        message.append("</html>"); //NOI18N
                        messageList.add(new SyntaxMessage(i, columns.COLUMN_OBJ_NAME, message.toString()));
                        if (reportErrors) {
                            return messageList;
                        }
                    }
                }

                // Earlier rows only, on the same non-null ring, so the later row of a name pair is
                // the one reported.
                int otherRow = -1;
                for (int j = 0; j < i; j++) {
                    if (ring != null && ring.equals(multistateObjects.get(j).getRing()) && name.equals(multistateObjects.get(j).getName())) {
                        otherRow = j;
                        break;
                    }
                }

                if (otherRow != -1) {
                    StringBuilder message = new StringBuilder();
                    message.append("<html>"); //NOI18N
                    message.append(BUNDLE.getString("Error.MulObjIndex")).append(" "); //NOI18N
                    message.append("<b>").append(otherRow + 1).append("</b>, "); //NOI18N
                    message.append("<b>").append(i + 1).append("</b>.<br/>"); //NOI18N
                    message.append(BUNDLE.getString("Error.DuplicateObjNames")); //NOI18N
                    message.append("</html>"); //NOI18N
                    messageList.add(new SyntaxMessage(i, columns.COLUMN_OBJ_NAME, message.toString(), otherRow));
                    if (reportErrors) {
                        return messageList;
                    }
                }
            }

            //ID
            int instanceID = multistateObject.getInstanceID();
            if (instanceID < 1 || instanceID > 4194303) {
                StringBuilder message = new StringBuilder();
                message.append("<html>"); //NOI18N
                message.append(BUNDLE.getString("Error.MulObjIndex")).append(" "); //NOI18N
                message.append(" <b>").append(i + 1).append("</b>.<br/>"); //NOI18N
                message.append(BUNDLE.getString("Error.InstanceID")); //NOI18N
                message.append("</html>"); //NOI18N
                messageList.add(new SyntaxMessage(i, columns.COLUMN_INSTANCE_ID, message.toString()));
                if (reportErrors) {
                    return messageList;
                }
            }

            // The first earlier multistate object with the same ID on the same ring is named; rows
            // with a null ring are skipped.
            int otherRow = -1;
            for (int j = 0; j < i; j++) {
                if (multistateObjects.get(j).getInstanceID() == instanceID && ring != null && ring.equals(multistateObjects.get(j).getRing())) {
                    otherRow = j;
                    break;
                }
            }

            if (otherRow != -1) {
                StringBuilder message = new StringBuilder();
                message.append("<html>"); //NOI18N
                message.append(BUNDLE.getString("Error.MulObjIndices")).append(" "); //NOI18N
                message.append("<b>").append(otherRow + 1).append("</b>, "); //NOI18N
                message.append("<b>").append(i + 1).append("</b>.<br/>"); //NOI18N
                message.append(BUNDLE.getString("Error.DuplicateIDs")); //NOI18N
                message.append("</html>"); //NOI18N
                messageList.add(new SyntaxMessage(i, columns.COLUMN_INSTANCE_ID, message.toString(), otherRow));
                if (reportErrors) {
                    return messageList;
                }
            }

            // A type-13 element with this ID on the same ring clashes; each one found adds a
            // message naming it.
            for (int j = 0; j < project.getEditableBacnetElements().size(); j++) {
                BACnetElement element = project.getEditableBacnetElements().get(j);
                if (element.getObjectType() == type && instanceID == element.getInstanceID() && element.getRing().equals(ring)) {
                    StringBuilder message = new StringBuilder();
                    message.append("<html>"); //NOI18N
                    message.append(BUNDLE.getString("Error.MulObjIndex")).append(" "); //NOI18N
                    message.append(" <b>").append(i + 1).append("</b>.<br/>"); //NOI18N
                    message.append(BUNDLE.getString("Error.InvalidInstanceID")); //NOI18N
                    message.append("<br/>"); //NOI18N
                    message.append(MessageFormat.format(BUNDLE.getString("Error.IdEqualElem"), element.getName(), j + 1)); //NOI18N
                    message.append("</html>"); //NOI18N
                    messageList.add(new SyntaxMessage(i, columns.COLUMN_INSTANCE_ID, message.toString()));
                    if (reportErrors) {
                        return messageList;
                    }
                }
            }

            // At least one state is required. Each state's function file is validated in order
            // under the udmsi context, and a null entry gets its own message. Each message carries
            // the 1-based state number, so a null third state reports state 3.
            if (multistateObject.getFbFilenames() == null || multistateObject.getFbFilenames().isEmpty()){
                StringBuilder message = new StringBuilder();
                message.append("<html>"); //NOI18N
                message.append(BUNDLE.getString("Error.MulObjIndex")).append(" "); //NOI18N
                message.append(" <b>").append(i + 1).append("</b>.<br/>"); //NOI18N
                message.append(BUNDLE.getString("Error.0States")); //NOI18N
                message.append("</html>"); //NOI18N
                messageList.add(new SyntaxMessage(i, columns.COLUMN_STATES, message.toString()));
                if (reportErrors) {
                    return messageList;
                }
            } else {
                for (int j = 0; j < multistateObject.getFbFilenames().size(); j++) {
                    String fbFileName = multistateObject.getFbFilenames().get(j);
                    if (fbFileName != null) {
                        String error = FBUtils.validateFunctionExpression(project, fbFileName, multistateObject.getName(), "udmsi");
                        if (!error.isEmpty()) {
                            StringBuilder message = new StringBuilder();
                            message.append("<html>"); //NOI18N
                            message.append(BUNDLE.getString("Error.MulObjIndex")).append(" "); //NOI18N
                            message.append(" <b>").append(i + 1).append("</b>.<br/>"); //NOI18N
                            message.append(BUNDLE.getString("Error.LogExpInStates")).append(" <b>").append(j + 1).append("</b>.<br/>"); //NOI18N
                            message.append("<br/>");
                            message.append(error);
                            message.append("</html>"); //NOI18N
                            messageList.add(new SyntaxMessage(i, columns.COLUMN_STATES, message.toString()));
                            if (reportErrors) {
                                return messageList;
                            }
                        }
                    } else {
                        StringBuilder message = new StringBuilder();
                        message.append("<html>"); //NOI18N
                        message.append(BUNDLE.getString("Error.MulObjIndex")).append(" "); //NOI18N
                        message.append(" <b>").append(i + 1).append("</b>.<br/>"); //NOI18N
                        message.append(BUNDLE.getString("Error.NoLogExpInStates")).append(" <b>").append(j + 1).append("</b>.<br/>"); //NOI18N
                        message.append("</html>"); //NOI18N
                        messageList.add(new SyntaxMessage(i, columns.COLUMN_STATES, message.toString()));
                        if (reportErrors) {
                            return messageList;
                        }
                    }
                }
            }


            if (multistateObject.getDescription() != null && !DescriptionValidator.isValid(multistateObject.getDescription())) {
                StringBuilder message = new StringBuilder();
                message.append("<html>"); //NOI18N
                message.append(BUNDLE.getString("Error.MulObjIndex")).append(" "); //NOI18N
                message.append(" <b>").append(i + 1).append("</b>.<br/>"); //NOI18N
                message.append(BUNDLE.getString("Error.DescriptionInvalid")); //NOI18N
                message.append("<br/>"); //NOI18N
                message.append(BUNDLE.getString("Error.DescCannotContain")).append(" ") //NOI18N
                        .append(DescriptionValidator.getInvalidString());
                message.append("</html>"); //NOI18N
                messageList.add(new SyntaxMessage(i, columns.COLUMN_DESCRIPTION, message.toString()));
                if (reportErrors) {
                    return messageList;
                }
            }
        }
        if (messageList.isEmpty()) {
            return null;
        } else {
            return messageList;
        }
    }

    /**
     * Validates the ring-view table. Each name must be non-blank, without inner spaces, and
     * unique. Each IP must be well formed and unique. Each instance ID must be in range, unique
     * among ring views, and outside every ring device's ID and reserved block. Whenever ring views
     * exist, exactly one must be the time server; together with the device check, this puts the
     * time server on a ring view.
     */
    public static List<SyntaxMessage> syntaxCheckRingViews(RBProject project, boolean reportErrors) {
        List<SyntaxMessage> messageList = new ArrayList<>();
        // The column indexes of this project's table, which its custom columns shift.
        RingViewsEditorTableModel columns = new RingViewsEditorTableModel(project);

        // Holds the 0-based row of the first ring view marked as time server, or -1.
        int timeServer = -1;
        List<Integer> ids = new LinkedList<>();

        try {
            int rowNo = 1;
            List<String> ringNames = new LinkedList<>();
            List<String> ips = new LinkedList<>();
            for (RingView ringView : project.getEditableRingViews()) {
                // Names are trimmed only for testing, so leading or trailing spaces pass and the
                // name is stored and compared untrimmed: ' rv1' and 'rv1' count as different. A
                // space left inside the trimmed name is its own error.
                if (ringView.getName() == null || ringView.getName().trim().isEmpty()) {
                    StringBuilder message = new StringBuilder();
                    message.append("<html>"); //NOI18N
                    message.append(BUNDLE.getString("Error.RingViewIndex")).append(" "); //NOI18N
                    message.append(" <b>").append(rowNo).append("</b>.<br/>"); //NOI18N
                    message.append(BUNDLE.getString("Error.RingViewNameInvalid")); //NOI18N
                    message.append("<br/>"); //NOI18N
                    message.append(BUNDLE.getString("Error.EmptyName")); //NOI18N
                    messageList.add(new SyntaxMessage(rowNo - 1, columns.COLUMN_NAME, message.toString()));
                    if (reportErrors) {
                        return messageList;
                    }
                } else if (ringView.getName().trim().contains(" ")) {
                    StringBuilder message = new StringBuilder();
                    message.append("<html>"); //NOI18N
                    message.append(BUNDLE.getString("Error.RingViewIndex")).append(" "); //NOI18N
                    message.append(" <b>").append(rowNo).append("</b>.<br/>"); //NOI18N
                    message.append(BUNDLE.getString("Error.RingViewNameInvalid")); //NOI18N
                    message.append("<br/>"); //NOI18N
                    message.append(BUNDLE.getString("Error.RingViewBlankCharacter")); //NOI18N
                    messageList.add(new SyntaxMessage(rowNo - 1, columns.COLUMN_NAME, message.toString()));
                    if (reportErrors) {
                        return messageList;
                    }
                } else if (ringNames.contains(ringView.getName())) {
                    int indexOfFirstOccurance = ringNames.indexOf(ringView.getName());
                    StringBuilder message = new StringBuilder();
                    message.append("<html>"); //NOI18N
                    message.append(BUNDLE.getString("Error.RingViewIndices")).append(" "); //NOI18N
                    message.append("<b>").append(indexOfFirstOccurance + 1).append("</b>, "); //NOI18N
                    message.append("<b>").append(rowNo).append("</b>.<br/>"); //NOI18N
                    message.append(BUNDLE.getString("Error.RingViewNameDoubled")); //NOI18N
                    message.append("</html>"); //NOI18N
                    messageList.add(new SyntaxMessage(rowNo - 1, columns.COLUMN_NAME, message.toString(), indexOfFirstOccurance));
                    if (reportErrors) {
                        return messageList;
                    }
                } else {
                    ringNames.add(ringView.getName());
                }

                // IP handling matches the ring host check. A null or malformed IP is reported as
                // invalid, and only well-formed ones are compared for duplicates, by exact string.
                if (ringView.getIP() != null
                        && Pattern.matches(IP_REGEX, ringView.getIP())) {
                    if (ips.contains(ringView.getIP())) {
                        StringBuilder message = new StringBuilder();
                        message.append("<html>");  //NOI18N
                        int otherRow = ips.indexOf(ringView.getIP());
                        message.append(BUNDLE.getString("Error.RingViewIndices")).append(" <b>").append(otherRow + 1).append(" , ").append(rowNo).append("</b>.<br/>") //NOI18N
                                .append(BUNDLE.getString("Error.RingViewIPDuplicated")); //NOI18N
                        messageList.add(new SyntaxMessage(rowNo - 1, columns.COLUMN_IP, message.toString(), otherRow));
                        if (reportErrors) {
                            return messageList;
                        }
                    } else {
                        ips.add(ringView.getIP());
                    }
                } else {
                    StringBuilder message = new StringBuilder();
                    message.append("<html>"); //NOI18N
                    message.append(BUNDLE.getString("Error.RingViewIndex")).append(" <b>").append(rowNo).append("</b>.<br/>") //NOI18N
                            .append(BUNDLE.getString("Error.RingViewInvalidIP"));
                    messageList.add(new SyntaxMessage(rowNo - 1, columns.COLUMN_IP, message.toString()));
                    if (reportErrors) {
                        return messageList;
                    }
                }

                //ID
                int instanceID = ringView.getInstanceId();
                // Uses the same 1 to 4194303 range as devices.
                if (instanceID < 1 || instanceID > 4194303) {
                    StringBuilder message = new StringBuilder();
                    message.append("<html>"); //NOI18N
                    message.append(BUNDLE.getString("Error.RingViewIndex")).append(" "); //NOI18N
                    message.append(" <b>").append(rowNo).append("</b>.<br/>"); //NOI18N
                    message.append(BUNDLE.getString("Error.InstanceID")); //NOI18N
                    message.append("</html>"); //NOI18N
                    messageList.add(new SyntaxMessage(rowNo - 1, BACnetDevicesEditorTableModel.COLUMN_INSTANCE_ID, message.toString()));
                    if (reportErrors) {
                        return messageList;
                    }
                }
                // ids holds ring-view IDs only and gets one per row, so without early returns the
                // position found is the earlier ring view's row.
                int indexOf = ids.indexOf(instanceID);
                if (indexOf != -1) {
                    StringBuilder message = new StringBuilder();
                    message.append("<html>"); //NOI18N
                    message.append(BUNDLE.getString("Error.RingViewIndices")).append(" "); //NOI18N
                    message.append("<b>").append(indexOf + 1).append("</b>, "); //NOI18N
                    message.append("<b>").append(rowNo).append("</b>.<br/>"); //NOI18N
                    message.append(BUNDLE.getString("Error.DuplicateIDsDevices")); //NOI18N
                    message.append("</html>"); //NOI18N
                    messageList.add(new SyntaxMessage(rowNo - 1, BACnetDevicesEditorTableModel.COLUMN_INSTANCE_ID, message.toString(), indexOf));
                    if (reportErrors) {
                        return messageList;
                    }
                }
                ids.add(instanceID);

                // A ring-view ID may not equal a ring device's ID or fall anywhere from its start
                // to start + 520 inclusive; a device starting at 1000 blocks 1000 to 1520. Each
                // clashing ring gives its own message. The other-row argument is indexOf from the
                // test above, -1 when no earlier ring view had the ID.
                List<Ring> rings = project.getEditableRings();
                for (Ring ring : rings) {
                    BACnetDevice device = ring.getBacnetDevice();
                    if (device.getInstanceId() == instanceID || (instanceID >= device.getStartingInstanceId() && instanceID <= device.getStartingInstanceId() + RESERVED_NO_OF_DEVICES_IDS)) {
                        StringBuilder message = new StringBuilder();
                        message.append("<html>"); //NOI18N
                        message.append(BUNDLE.getString("Error.RingViewIndex")).append(" "); //NOI18N
                        message.append(" <b>").append(rowNo).append("</b>.<br/>"); //NOI18N
                        message.append(BUNDLE.getString("Error.DuplicateIDsDevices")); //NOI18N
                        message.append("</html>"); //NOI18N
                        messageList.add(new SyntaxMessage(rowNo - 1, BACnetDevicesEditorTableModel.COLUMN_INSTANCE_ID, message.toString(), indexOf));
                        if (reportErrors) {
                            return messageList;
                        }
                    }
                }

                //Time server
                if (ringView.isTimeServer()) {
                    // The first time server found is remembered, and each later one is reported
                    // against it.
                    if (timeServer == -1) {
                        timeServer = rowNo - 1;
                    } else {
                        StringBuilder message = new StringBuilder();
                        message.append("<html>"); //NOI18N
                        message.append(BUNDLE.getString("Error.RingViewIndices")).append(" "); //NOI18N
                        message.append("<b>").append(timeServer + 1).append("</b>, "); //NOI18N
                        message.append("<b>").append(rowNo).append("</b>.<br/>"); //NOI18N
                        message.append(BUNDLE.getString("Error.TimeServerRVDuplicate")); //NOI18N
                        message.append("</html>"); //NOI18N
                        messageList.add(new SyntaxMessage(rowNo - 1, columns.COLUMN_TIME_SERVER, message.toString(), timeServer));
                        if (reportErrors) {
                            return messageList;
                        }
                    }
                }

                rowNo++;
            }

            // With ring views present but none marked, one message without a cell position is
            // added.
            if (!project.getEditableRingViews().isEmpty() && timeServer == -1) {
                StringBuilder message = new StringBuilder();
                message.append("<html>"); //NOI18N
                message.append(BUNDLE.getString("Error.TimeServerRVNotDefinied")); //NOI18N
                message.append("</html>"); //NOI18N
                messageList.add(new SyntaxMessage(message.toString()));
                if (reportErrors) {
                    return messageList;
                }
            }
        } catch (Exception ex) {
            Exceptions.printStackTrace(ex);
            messageList.add(new SyntaxMessage("Exception: " + ex.getMessage())); //NOI18N
            return messageList;
        }
        if (messageList.isEmpty()) {
            return null;
        } else {
            return messageList;
        }
    }

    /**
     * Validates the gateway table with the ring-view rules for name, IP and instance ID, but
     * without a time-server rule. Gateway IDs are compared with other gateways and with ring
     * devices and their reserved blocks, not with ring-view IDs.
     */
    public static List<SyntaxMessage> syntaxCheckGateways(RBProject project, boolean reportErrors) {
        List<SyntaxMessage> messageList = new ArrayList<>();
        // The column indexes of this project's table, which its custom columns shift.
        GatewaysEditorTableModel columns = new GatewaysEditorTableModel(project);

        // Holds the instance IDs of earlier gateways, one per row, so a position found is the
        // earlier gateway's row when no early return happened.
        List<Integer> ids = new LinkedList<>();
        try {
            int rowNo = 1;
            List<String> gatewayNames = new LinkedList<>();
            List<String> ips = new LinkedList<>();
            for (Gateway gateway : project.getEditableGateways()) {
                // A null or all-blank name is empty. Trimming is only for the test, so surrounding
                // spaces pass and the untrimmed name is what gatewayNames stores and compares.
                if (gateway.getName() == null || gateway.getName().trim().isEmpty()) {
                    StringBuilder message = new StringBuilder();
                    message.append("<html>"); //NOI18N
                    message.append(BUNDLE.getString("Error.GatewayIndex")).append(" "); //NOI18N
                    message.append(" <b>").append(rowNo).append("</b>.<br/>"); //NOI18N
                    message.append(BUNDLE.getString("Error.GatewayNameInvalid")); //NOI18N
                    message.append("<br/>"); //NOI18N
                    message.append(BUNDLE.getString("Error.EmptyName")); //NOI18N
                    messageList.add(new SyntaxMessage(rowNo - 1, columns.COLUMN_NAME, message.toString()));
                    if (reportErrors) {
                        return messageList;
                    }
                } else if (gateway.getName().trim().contains(" ")) {
                    StringBuilder message = new StringBuilder();
                    message.append("<html>"); //NOI18N
                    message.append(BUNDLE.getString("Error.GatewayIndex")).append(" "); //NOI18N
                    message.append(" <b>").append(rowNo).append("</b>.<br/>"); //NOI18N
                    message.append(BUNDLE.getString("Error.GatewayNameInvalid")); //NOI18N
                    message.append("<br/>"); //NOI18N
                    message.append(BUNDLE.getString("Error.GatewayBlankCharacter")); //NOI18N
                    messageList.add(new SyntaxMessage(rowNo - 1, columns.COLUMN_NAME, message.toString()));
                    if (reportErrors) {
                        return messageList;
                    }
                } else if (gatewayNames.contains(gateway.getName())) {
                    int indexOfFirstOccurance = gatewayNames.indexOf(gateway.getName());
                    StringBuilder message = new StringBuilder();
                    message.append("<html>"); //NOI18N
                    message.append(BUNDLE.getString("Error.GatewayIndices")).append(" "); //NOI18N
                    message.append("<b>").append(indexOfFirstOccurance + 1).append("</b>, "); //NOI18N
                    message.append("<b>").append(rowNo).append("</b>.<br/>"); //NOI18N
                    message.append(BUNDLE.getString("Error.GatewayNameDoubled")); //NOI18N
                    message.append("</html>"); //NOI18N
                    messageList.add(new SyntaxMessage(rowNo - 1, columns.COLUMN_NAME, message.toString(), indexOfFirstOccurance));
                    if (reportErrors) {
                        return messageList;
                    }
                } else {
                    gatewayNames.add(gateway.getName());
                }

                // Gateways follow the same IP rule as rings and ring views: a null or malformed IP
                // is reported as invalid, and only well-formed IPs are compared for duplicates.
                if (gateway.getIP() != null
                        && Pattern.matches(IP_REGEX, gateway.getIP())) {
                    if (ips.contains(gateway.getIP())) {
                        StringBuilder message = new StringBuilder();
                        message.append("<html>");  //NOI18N
                        int otherRow = ips.indexOf(gateway.getIP());
                        message.append(BUNDLE.getString("Error.GatewayIndices")).append(" <b>").append(otherRow + 1).append(" , ").append(rowNo).append("</b>.<br/>") //NOI18N
                                .append(BUNDLE.getString("Error.GatewayIPDuplicated")); //NOI18N
                        messageList.add(new SyntaxMessage(rowNo - 1, columns.COLUMN_IP, message.toString(), otherRow));
                        if (reportErrors) {
                            return messageList;
                        }
                    } else {
                        ips.add(gateway.getIP());
                    }
                } else {
                    StringBuilder message = new StringBuilder();
                    message.append("<html>"); //NOI18N
                    message.append(BUNDLE.getString("Error.GatewayIndex")).append(" <b>").append(rowNo).append("</b>.<br/>") //NOI18N
                            .append(BUNDLE.getString("Error.GatewayInvalidIP"));
                    messageList.add(new SyntaxMessage(rowNo - 1, columns.COLUMN_IP, message.toString()));
                    if (reportErrors) {
                        return messageList;
                    }
                }

                //ID
                int instanceID = gateway.getInstanceId();
                if (instanceID < 1 || instanceID > 4194303) {
                    StringBuilder message = new StringBuilder();
                    message.append("<html>"); //NOI18N
                    message.append(BUNDLE.getString("Error.GatewayIndex")).append(" "); //NOI18N
                    message.append(" <b>").append(rowNo).append("</b>.<br/>"); //NOI18N
                    message.append(BUNDLE.getString("Error.InstanceID")); //NOI18N
                    message.append("</html>"); //NOI18N
                    messageList.add(new SyntaxMessage(rowNo - 1, BACnetDevicesEditorTableModel.COLUMN_INSTANCE_ID, message.toString()));
                    if (reportErrors) {
                        return messageList;
                    }
                }
                int indexOf = ids.indexOf(instanceID);
                if (indexOf != -1) {
                    StringBuilder message = new StringBuilder();
                    message.append("<html>"); //NOI18N
                    message.append(BUNDLE.getString("Error.GatewayIndices")).append(" "); //NOI18N
                    message.append("<b>").append(indexOf + 1).append("</b>, "); //NOI18N
                    message.append("<b>").append(rowNo).append("</b>.<br/>"); //NOI18N
                    message.append(BUNDLE.getString("Error.DuplicateIDsDevices")); //NOI18N
                    message.append("</html>"); //NOI18N
                    messageList.add(new SyntaxMessage(rowNo - 1, BACnetDevicesEditorTableModel.COLUMN_INSTANCE_ID, message.toString(), indexOf));
                    if (reportErrors) {
                        return messageList;
                    }
                }
                ids.add(instanceID);

                // The same reserved-block rule as ring views: a device starting at 1000 blocks
                // gateway IDs 1000 to 1520.
                List<Ring> rings = project.getEditableRings();
                for (Ring ring : rings) {
                    BACnetDevice device = ring.getBacnetDevice();
                    if (device.getInstanceId() == instanceID || (instanceID >= device.getStartingInstanceId() && instanceID <= device.getStartingInstanceId() + RESERVED_NO_OF_DEVICES_IDS)) {
                        StringBuilder message = new StringBuilder();
                        message.append("<html>"); //NOI18N
                        message.append(BUNDLE.getString("Error.GatewayIndex")).append(" "); //NOI18N
                        message.append(" <b>").append(rowNo).append("</b>.<br/>"); //NOI18N
                        message.append(BUNDLE.getString("Error.DuplicateIDsDevices")); //NOI18N
                        message.append("</html>"); //NOI18N
                        messageList.add(new SyntaxMessage(rowNo - 1, BACnetDevicesEditorTableModel.COLUMN_INSTANCE_ID, message.toString(), indexOf));
                        if (reportErrors) {
                            return messageList;
                        }
                    }
                }

                rowNo++;
            }
        } catch (Exception ex) {
            Exceptions.printStackTrace(ex);
            messageList.add(new SyntaxMessage("Exception: " + ex.getMessage())); //NOI18N
            return messageList;
        }
        if (messageList.isEmpty()) {
            return null;
        } else {
            return messageList;
        }
    }

    /**
     * Validates users. A username must not be blank, must have no space inside once trimmed, and
     * must not repeat an earlier username. A password must be set and not empty. Leading or
     * trailing spaces pass the username tests, and usernames are compared untrimmed.
     */
    public static List<SyntaxMessage> syntaxCheckUsers(RBProject project, boolean reportErrors) {
        List<SyntaxMessage> messageList = new ArrayList<>();
        // The column indexes of this project's table, which its custom columns shift.
        UsersEditorTableModel columns = new UsersEditorTableModel(project);
        try {
            int rowNo = 1;
            List<String> usernames = new LinkedList<>();
            for (User user : project.getEditableUsers()) {
                if (user.getUsername() == null || user.getUsername().trim().isEmpty()) {
                    StringBuilder message = new StringBuilder();
                    message.append("<html>"); //NOI18N
                    message.append(BUNDLE.getString("Error.UserViewIndex")).append(" "); //NOI18N
                    message.append(" <b>").append(rowNo).append("</b>.<br/>"); //NOI18N
                    message.append(BUNDLE.getString("Error.UsernameInvalid")); //NOI18N
                    message.append("<br>"); //NOI18N
                    message.append(BUNDLE.getString("Error.UsernameEmpty")); //NOI18N
                    messageList.add(new SyntaxMessage(rowNo - 1, columns.COLUMN_USERNAME, message.toString()));
                    if (reportErrors) {
                        return messageList;
                    }
                } else if (user.getUsername().trim().contains(" ")) {
                    StringBuilder message = new StringBuilder();
                    message.append("<html>"); //NOI18N
                    message.append(BUNDLE.getString("Error.UserViewIndex")).append(" "); //NOI18N
                    message.append(" <b>").append(rowNo).append("</b>.<br/>"); //NOI18N
                    message.append(BUNDLE.getString("Error.UsernameInvalid")); //NOI18N
                    message.append("<br/>"); //NOI18N
                    message.append(BUNDLE.getString("Error.UsernameBlankCharacter")); //NOI18N
                    messageList.add(new SyntaxMessage(rowNo - 1, columns.COLUMN_USERNAME, message.toString()));
                    if (reportErrors) {
                        return messageList;
                    }
                } else if (usernames.contains(user.getUsername())) {
                    int indexOfFirstOccurance = usernames.indexOf(user.getUsername());
                    StringBuilder message = new StringBuilder();
                    message.append("<html>"); //NOI18N
                    message.append(BUNDLE.getString("Error.UserViewIndices")).append(" "); //NOI18N
                    message.append("<b>").append(indexOfFirstOccurance + 1).append("</b>, "); //NOI18N
                    message.append("<b>").append(rowNo).append("</b>.<br/>"); //NOI18N
                    message.append(BUNDLE.getString("Error.UsernameDoubled")); //NOI18N
                    message.append("</html>"); //NOI18N
                    messageList.add(new SyntaxMessage(rowNo - 1, columns.COLUMN_USERNAME, message.toString(), indexOfFirstOccurance));
                    if (reportErrors) {
                        return messageList;
                    }
                } else {
                    usernames.add(user.getUsername());
                }

                // The password is tested only for presence; its content is not checked.
                if (user.getPassword() == null || user.getPassword().isEmpty()) {
                    StringBuilder message = new StringBuilder();
                    message.append("<html>"); //NOI18N
                    message.append(BUNDLE.getString("Error.UserViewIndex")).append(" "); //NOI18N
                    message.append(" <b>").append(rowNo).append("</b>.<br/>"); //NOI18N
                    message.append(BUNDLE.getString("Error.PasswordInvalid")); //NOI18N
                    messageList.add(new SyntaxMessage(rowNo - 1, columns.COLUMN_PASSWORD, message.toString()));
                    if (reportErrors) {
                        return messageList;
                    }
                }
                rowNo++;
            }
        } catch (Exception ex) {
            Exceptions.printStackTrace(ex);
            messageList.add(new SyntaxMessage("Exception: " + ex.getMessage())); //NOI18N
            return messageList;
        }
        if (messageList.isEmpty()) {
            return null;
        } else {
            return messageList;
        }
    }

    /**
     * Counts distinct unit numbers per ring from unitIndexes, which already holds one element per
     * ring ID, DIO flag and unit, so a unit shared by many elements counts once. DIO units and
     * elements without a ring are left out. The slot is getRing().getId() - 1, so ring IDs must
     * run from 1 to the ring count; any other ID throws ArrayIndexOutOfBoundsException, which the
     * element check's catch turns into a message.
     */
    private static HashSet<Integer>[] countNumOfUnits(RBProject project, HashMap<String, Element> unitIndexes) {
        List<Ring> rings = project.getEditableRings();
        HashSet<Integer>[] num = new HashSet[rings.size()];
        for (int i = 0; i < rings.size(); i++) {
            num[i] = new HashSet<>();
        }

        for (Map.Entry<String, Element> entry : unitIndexes.entrySet()) {
            Element element = entry.getValue();
            if (element != null && element.getName() != null) {
                int unitIndex = element.getUnit();
                if (!DeviceTypes.isDioDevice(element.getDeviceType()) && element.getRing() != null) {
                    num[element.getRing().getId() - 1].add(unitIndex);
                }
            }
        }
        return num;
    }

    /**
     * Counts distinct element names per ring over the whole element list, using the same getId() -
     * 1 slot as countNumOfUnits. Elements with a null name or ring are skipped, and two elements
     * with one name on one ring count once.
     */
    private static HashSet<String>[] countNumOfElements(RBProject project) {
        List<Ring> rings = project.getEditableRings();
        HashSet<String>[] num = new HashSet[rings.size()];
        for (int i = 0; i < rings.size(); i++) {
            num[i] = new HashSet<>();
        }

        for (Element element : project.getEditableElements()) {
            String elementId = element.getName();
            if (element.getName() != null && element.getRing() != null) {
                num[element.getRing().getId() - 1].add(elementId);
            }
        }
        return num;
    }
}
