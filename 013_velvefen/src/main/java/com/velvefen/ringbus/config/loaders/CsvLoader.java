/*
 * Turns the CSV files of a project into configuration objects, one public load method per file,
 * each filling a list the caller passes in and giving back the row faults it found. Every method
 * hands a row-reading lambda to load, which opens the file through open, steps through the rows
 * with a Rows cursor and turns each RowException into a CsvError tagged with that row's line.
 * Later files refer to objects from earlier ones by ring name, zone id or alarm name, so rings,
 * zones and alarms must be loaded before the elements and BACnet objects that look them up. The
 * loader keeps no state between calls; each call builds its own set for name checks.
 */
package com.velvefen.ringbus.config.loaders;

import com.csvreader.CsvReader;
import com.velvefen.ringbus.config.Alarm;
import com.velvefen.ringbus.config.AlarmValuePair;
import com.velvefen.ringbus.config.AuxiliaryElement;
import com.velvefen.ringbus.config.Element;
import com.velvefen.ringbus.config.Ring;
import com.velvefen.ringbus.config.RingTypes;
import com.velvefen.ringbus.config.Zone;
import com.velvefen.ringbus.config.auxiliary.elements.BistableResetDominantAuxElement;
import com.velvefen.ringbus.config.auxiliary.elements.BistableSetDominantAuxElement;
import com.velvefen.ringbus.config.auxiliary.elements.FallingEdgeAuxElement;
import com.velvefen.ringbus.config.auxiliary.elements.RisingEdgeAuxElement;
import com.velvefen.ringbus.config.auxiliary.elements.TimerOffAuxElement;
import com.velvefen.ringbus.config.auxiliary.elements.TimerOnAuxElement;
import com.velvefen.ringbus.config.auxiliary.elements.TimerPulseAuxElement;
import com.velvefen.ringbus.config.bacnet.BACnetBinaryObject;
import com.velvefen.ringbus.config.bacnet.BACnetElement;
import com.velvefen.ringbus.config.bacnet.BACnetMultistateObject;
import com.velvefen.ringbus.config.bacnet.States;
import com.velvefen.ringbus.config.functions.Function;
import com.velvefen.ringbus.config.types.AuxiliaryElementsTypes;
import com.velvefen.ringbus.config.types.DeviceTypes;
import com.velvefen.ringbus.config.types.ElementTypes;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Properties;
import java.util.Set;

/**
 * Loads the parts of a configuration from the CSV files of a project.
 * <p>
 * Every file starts with a header row that names its columns; the columns may come in any order,
 * and a file may use ";" or "," between values (the header row decides). Columns:
 * </p>
 * <ul>
 * <li>rings.csv: id, name, host, type (RingTypes name), time_server (0/1, optional)</li>
 * <li>zones.csv: id, name, description</li>
 * <li>alarms.csv: id, name, ring (name, may be empty), function, description</li>
 * <li>elements.csv: ring, unit, address, name, type (ElementTypes name), device_type (DeviceTypes
 * name, empty for the default of the type), description, zones (zone ids separated by spaces),
 * conditional, master; optional: open_zones, bae_zone, unit_id, and one column per alarm, named
 * after the alarm, holding the control matrix value</li>
 * <li>auxilaryElements.csv: ring, name, type (BESD, BERD, EDRE, EDFE, TP, TON, TOF), set, reset,
 * time</li>
 * <li>bacnet_rings.csv: ring, name, instance</li>
 * <li>bacnet_elements.csv: ring, name, instance</li>
 * <li>bacnet_binary_objects.csv: ring, name, instance, function, description</li>
 * <li>bacnet_multistate_objects.csv: ring, name, instance, description, then one column per state
 * (state1, state2, ...) holding its function</li>
 * </ul>
 * <p>
 * A row with a fault is left out and gives a {@link CsvError} naming its line; the other rows are
 * loaded. Functions must pass their syntax check.
 * </p>
 */
public class CsvLoader {

    /**
     * The loader keeps no fields, so one shared instance serves every caller.
     */
    private static final CsvLoader INSTANCE = new CsvLoader();

    public static CsvLoader getInstance() {
        return INSTANCE;
    }

    private CsvLoader() {
    }

    /**
     * A fault found in a CSV file: the line, a message key and the message arguments.
     */
    public static class CsvError {

        private final int line;
        private final String key;
        private final Object[] arguments;

        public CsvError(int line, String key, Object... arguments) {
            this.line = line;
            this.key = key;
            this.arguments = arguments;
        }

        /**
         * One HTML table row: the line and the message. The texts are looked up by key in the
         * properties ("Csv.Line" for the line label); a missing text shows the key.
         */
        public StringBuilder toLocalizedHtmlTableRowStringBuilder(Properties properties) {
            // Each call builds a fresh two-cell row, so callers can append the rows of many errors
            // into one table.
            StringBuilder sb = new StringBuilder("<tr><td>");
            if (line > 0) {
                sb.append(MessageFormat.format(properties.getProperty("Csv.Line", "Line {0}"), String.valueOf(line)));
            }
            sb.append("</td><td>");
            // The stored arguments fill the placeholders of the looked-up pattern; with no
            // property for the key, the key itself is used as the pattern.
            sb.append(MessageFormat.format(properties.getProperty(key, key), arguments));
            sb.append("</td></tr>");
            return sb;
        }

        @Override
        public String toString() {
            return line + ": " + key + " " + Arrays.toString(arguments);
        }
    }

    /** A fault of one value; the row that holds it is left out. */
    private static class RowException extends Exception {

        private static final long serialVersionUID = 1L;

        private final String key;
        private final Object[] arguments;

        RowException(String key, Object... arguments) {
            super(key);
            this.key = key;
            this.arguments = arguments;
        }
    }

    /** Reads the rows of one file. */
    private static final class Rows implements AutoCloseable {

        private final CsvReader reader;
        private final List<CsvError> errors;
        private int line = 1;

        private Rows(CsvReader reader, List<CsvError> errors) {
            this.reader = reader;
            this.errors = errors;
        }

        /**
         * The counter counts records, not physical lines, and it advances even when no record is
         * left, which does no harm because reading stops then.
         */
        boolean next() throws IOException {
            boolean read = reader.readRecord();
            line++;
            return read;
        }

        boolean has(String column) throws IOException {
            return reader.getIndex(column) >= 0;
        }

        /**
         * Values are trimmed, so a cell of only blanks counts as empty in required and in the
         * optional-number overload.
         */
        String text(String column) throws IOException {
            String value = reader.get(column);
            return value == null ? "" : value.trim();
        }

        String required(String column) throws IOException, RowException {
            String value = text(column);
            if (value.isEmpty()) {
                throw new RowException("Csv.EmptyValue", column);
            }
            return value;
        }

        int number(String column) throws IOException, RowException {
            return parse(column, required(column));
        }

        /**
         * Gives the fallback only for an empty cell; a non-empty cell that is not an integer still
         * fails the row. For example, with a fallback of -1, "" gives -1, "7" gives 7 and "x"
         * throws Csv.InvalidNumber.
         */
        int number(String column, int empty) throws IOException, RowException {
            return text(column).isEmpty() ? empty : number(column);
        }

        String[] headers() throws IOException {
            return reader.getHeaders();
        }

        void error(RowException e) {
            errors.add(new CsvError(line, e.key, e.arguments));
        }

        @Override
        public void close() {
            reader.close();
        }
    }

    /**
     * Opens a file and checks that its header row holds the columns; gives null (and an error)
     * when it cannot be read.
     */
    private static Rows open(File file, List<CsvError> errors, String... columns) {
        if (file == null || !file.isFile()) {
            errors.add(new CsvError(0, "Csv.FileNotFound", file == null ? "" : file.getName()));
            return null;
        }
        try {
            // The first raw line is read separately only to pick the delimiter: any ';' in it
            // selects ';', otherwise ','. For example, "id;name,host" gives ';'.
            String first;
            try (BufferedReader br = Files.newBufferedReader(file.toPath(), StandardCharsets.UTF_8)) {
                first = br.readLine();
            }
            char delimiter = (first != null && first.indexOf(';') >= 0) ? ';' : ',';
            // The file is opened a second time for the CsvReader, which then owns this stream and
            // closes it through Rows.close or the close calls on the failure paths below.
            Reader in = new InputStreamReader(Files.newInputStream(file.toPath()), StandardCharsets.UTF_8);
            CsvReader reader = new CsvReader(in, delimiter);
            reader.setTrimWhitespace(true);
            // An empty file has no header row; the reader is closed here because no Rows object
            // will own it.
            if (!reader.readHeaders()) {
                reader.close();
                errors.add(new CsvError(1, "Csv.NoHeader", file.getName()));
                return null;
            }
            String[] headers = reader.getHeaders();
            // A leading byte order mark would stick to the first header name and make a lookup of
            // that column fail, so it is stripped and the headers are set again.
            if (headers.length > 0 && headers[0].startsWith("\uFEFF")) {
                headers[0] = headers[0].substring(1);
                reader.setHeaders(headers);
            }
            for (String column : columns) {
                if (reader.getIndex(column) < 0) {
                    reader.close();
                    errors.add(new CsvError(1, "Csv.MissingColumn", column, file.getName()));
                    return null;
                }
            }
            return new Rows(reader, errors);
        } catch (IOException e) {
            readError(file, errors, e);
            return null;
        }
    }

    /** Reads one row; a RowException leaves the row out. */
    private interface RowReader {

        void read(Rows rows) throws IOException, RowException;
    }

    /**
     * Opens the file with the columns and reads its rows one by one; gives the faults found.
     */
    private static List<CsvError> load(File file, RowReader reader, String... columns) {
        List<CsvError> errors = new ArrayList<>();
        // When open gives null, try-with-resources skips the close, so returning early here is
        // fine; open has already recorded why.
        try (Rows rows = open(file, errors, columns)) {
            if (rows == null) {
                return errors;
            }
            while (rows.next()) {
                try {
                    reader.read(rows);
                } catch (RowException e) {
                    rows.error(e);
                }
            }
        } catch (IOException e) {
            readError(file, errors, e);
        }
        return errors;
    }

    private static void readError(File file, List<CsvError> errors, IOException e) {
        errors.add(new CsvError(0, "Csv.FileUnreadable", file.getName(), e.getMessage()));
    }

    /**
     * Matches ring names exactly and case-sensitively; the first ring with the name wins.
     */
    private static Ring findRing(List<Ring> rings, String name) throws RowException {
        for (Ring ring : rings) {
            if (name.equals(ring.getName())) {
                return ring;
            }
        }
        throw new RowException("Csv.UnknownRing", name);
    }

    /**
     * Any text that fails the syntax check rejects the row, naming both the column and the text.
     */
    private static Function function(String column, String text) throws RowException {
        Function function = new Function(text);
        if (!function.syntaxCheck()) {
            throw new RowException("Csv.InvalidFunction", column, text);
        }
        return function;
    }

    /**
     * Set.add returns false for a name already seen, so the second row with a name is rejected and
     * the first is kept.
     */
    private static void checkUnique(Set<String> names, String name) throws RowException {
        if (!names.add(name)) {
            throw new RowException("Csv.DuplicateName", name);
        }
    }

    /**
     * rings.csv: id, name, host, type, time_server.
     */
    public List<CsvError> loadRings(File file, List<Ring> rings) {
        // Uniqueness is checked by ring name only; rows with the same id are both accepted.
        Set<String> names = new HashSet<>();
        return load(file, rows -> {
            int id = rows.number("id");
            String name = rows.required("name");
            String type = rows.text("type");
            // An empty type gives -1 and passes; a non-empty name for which RingTypes.getType
            // returns 0 is treated as unknown and rejects the row.
            int cpuType = type.isEmpty() ? -1 : RingTypes.getType(type);
            if (cpuType == 0) {
                throw new RowException("Csv.UnknownRingType", type);
            }
            // The name is reserved only after every other check of the row has passed, so a
            // rejected row does not block a later row with the same name; the same order is kept
            // in the other loaders.
            checkUnique(names, name);
            Ring ring = new Ring();
            ring.setId(id);
            ring.setName(name);
            ring.setHost(rows.text("host"));
            ring.setCpuType(cpuType);
            // The time_server column is optional: if it is missing or empty the flag is false,
            // otherwise any non-zero integer sets it.
            ring.setTimeServer(rows.has("time_server") && rows.number("time_server", 0) != 0);
            rings.add(ring);
        }, "id", "name", "host", "type");
    }

    /**
     * zones.csv: id, name, description.
     */
    public List<CsvError> loadZones(File file, List<Zone> zones) {
        // Zones must be unique by id, not by name, because elements refer to zones by id.
        Set<String> ids = new HashSet<>();
        return load(file, rows -> {
            int id = rows.number("id");
            String name = rows.required("name");
            // The id is compared as its parsed value turned back into text, so "07" and "7" both
            // become "7" and count as the same id.
            checkUnique(ids, String.valueOf(id));
            zones.add(new Zone(id, name, rows.text("description")));
        }, "id", "name", "description");
    }

    /**
     * alarms.csv: id, name, ring, function, description.
     */
    public List<CsvError> loadAlarms(File file, List<Alarm> alarms, List<Ring> rings) {
        Set<String> names = new HashSet<>();
        return load(file, rows -> {
            int id = rows.number("id");
            String name = rows.required("name");
            String ringName = rows.text("ring");
            // An empty ring cell leaves the alarm without a ring; a non-empty name must match a
            // ring that has already been loaded.
            Ring ring = ringName.isEmpty() ? null : findRing(rings, ringName);
            Function function = function("function", rows.text("function"));
            checkUnique(names, name);
            Alarm alarm = new Alarm();
            alarm.setId(id);
            alarm.setName(name);
            alarm.setRing(ring);
            alarm.setFunction(function);
            alarm.setDescription(rows.text("description"));
            alarms.add(alarm);
        }, "id", "name", "ring", "function", "description");
    }

    /**
     * elements.csv: ring, unit, address, name, type, device_type, description, zones, conditional,
     * master; optional open_zones, bae_zone, unit_id and a control matrix column per alarm.
     */
    public List<CsvError> loadElements(File file, List<Element> elements, List<Ring> rings, List<Zone> zones, List<Alarm> alarms) {
        Set<String> names = new HashSet<>();
        return load(file, rows -> {
            // The element is built before its type is set, with the alarm list passed in; its
            // control matrix entries are read further down by alarm name.
            Ring ring = findRing(rings, rows.required("ring"));
            int unit = rows.number("unit");
            int address = rows.number("address");
            String name = rows.required("name");
            Element element = new Element(name, ring, 0, 0, unit, address, alarms);
            String type = rows.required("type");
            if (!element.setTypeAsString(type)) {
                throw new RowException("Csv.UnknownElementType", type);
            }
            String deviceType = rows.text("device_type");
            if (!deviceType.isEmpty()) {
                // The device type must be known on its own and must also belong to the list
                // allowed for the element's type; an empty cell keeps whatever the element already
                // holds.
                if (!element.setDeviceTypeAsString(deviceType)
                        || !Arrays.asList(ElementTypes.getDeviceTypesForElementType(element.getType())).contains(deviceType)) {
                    throw new RowException("Csv.UnknownDeviceType", deviceType, type);
                }
            }
            element.setDescription(rows.text("description"));
            element.setConditionalExpression(function("conditional", rows.text("conditional")));
            element.setMasterExpression(function("master", rows.text("master")));
            // Zone ids are resolved into a temporary list first, so an unknown zone rejects the
            // row before any zone is changed.
            List<Zone> elementZones = new ArrayList<>();
            for (String id : split(rows.text("zones"))) {
                elementZones.add(findZone(zones, id));
            }
            // An open_zones column that is present but empty sets an empty list, while a missing
            // column leaves the element's list as it is.
            if (rows.has("open_zones")) {
                List<Integer> openZones = new ArrayList<>();
                for (String id : split(rows.text("open_zones"))) {
                    openZones.add(parse("open_zones", id));
                }
                element.setOpenZones(openZones);
            }
            if (rows.has("bae_zone")) {
                element.setBaeZone(rows.number("bae_zone", 0));
            }
            // unit_id is set only when non-empty, so a blank cell keeps the element's own value.
            if (rows.has("unit_id") && !rows.text("unit_id").isEmpty()) {
                element.setUnitId(rows.text("unit_id"));
            }
            // Each alarm's value is read from a column named exactly like the alarm; an empty cell
            // stores -1, and an alarm without a column keeps its current value.
            for (AlarmValuePair<Integer> pair : element.getControlMatrix()) {
                String column = pair.getAlarm().getName();
                if (column != null && rows.has(column)) {
                    pair.setValue(rows.number(column, -1));
                }
            }
            // The zone links are made only after the name check, so a rejected row never leaves an
            // element inside a zone.
            checkUnique(names, name);
            // The link is made in both directions: the zone lists the element and the element
            // lists the zone.
            for (Zone zone : elementZones) {
                zone.getElements().add(element);
                element.addZone(zone);
            }
            elements.add(element);
        }, "ring", "unit", "address", "name", "type", "device_type",
                "description", "zones", "conditional", "master");
    }

    /**
     * Splits on any run of whitespace and commas and drops empty parts, so "1, 2  3" gives ["1",
     * "2", "3"], and a leading separator or an empty string gives no parts.
     */
    private static List<String> split(String text) {
        List<String> parts = new ArrayList<>();
        for (String part : text.split("[\\s,]+")) {
            if (!part.isEmpty()) {
                parts.add(part);
            }
        }
        return parts;
    }

    /**
     * Integer.parseInt takes an optional sign but no blanks or decimal point, so "+4" gives 4,
     * while "4.0" and values beyond the int range reject the row.
     */
    private static int parse(String column, String value) throws RowException {
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            throw new RowException("Csv.InvalidNumber", column, value);
        }
    }

    /**
     * The id text is parsed first, so "x" fails as an invalid number rather than as an unknown
     * zone.
     */
    private static Zone findZone(List<Zone> zones, String id) throws RowException {
        int zoneId = parse("zones", id);
        for (Zone zone : zones) {
            if (zone.getId() == zoneId) {
                return zone;
            }
        }
        throw new RowException("Csv.UnknownZone", id);
    }

    /**
     * auxilaryElements.csv: ring, name, type, set, reset, time.
     */
    public List<CsvError> loadAuxiliaryElements(File file, List<AuxiliaryElement> auxiliaryElements, List<Ring> rings) {
        // Names must be unique across all auxiliary elements of the file, not just within one
        // ring.
        Set<String> names = new HashSet<>();
        return load(file, rows -> {
            Ring ring = findRing(rings, rows.required("ring"));
            String name = rows.required("name");
            String type = rows.required("type");
            // The set function is checked for every type, but the reset function only for the two
            // bistable types and the time only for the three timers; those columns are ignored for
            // the other types.
            Function set = function("set", rows.text("set"));
            AuxiliaryElement element;
            // An unknown type name falls through to the default case and rejects the row.
            switch (AuxiliaryElementsTypes.getType(type)) {
                case AuxiliaryElementsTypes.ELEMENT_TYPE_BESD:
                    element = new BistableSetDominantAuxElement(name, ring, set, function("reset", rows.text("reset")));
                    break;
                case AuxiliaryElementsTypes.ELEMENT_TYPE_BERD:
                    element = new BistableResetDominantAuxElement(name, ring, set, function("reset", rows.text("reset")));
                    break;
                case AuxiliaryElementsTypes.ELEMENT_TYPE_EDRE:
                    element = new RisingEdgeAuxElement(name, ring, set);
                    break;
                case AuxiliaryElementsTypes.ELEMENT_TYPE_EDFE:
                    element = new FallingEdgeAuxElement(name, ring, set);
                    break;
                case AuxiliaryElementsTypes.ELEMENT_TYPE_TP:
                    // A timer row with an empty or non-integer time is rejected.
                    element = new TimerPulseAuxElement(name, ring, set, rows.number("time"));
                    break;
                case AuxiliaryElementsTypes.ELEMENT_TYPE_TON:
                    element = new TimerOnAuxElement(name, ring, set, rows.number("time"));
                    break;
                case AuxiliaryElementsTypes.ELEMENT_TYPE_TOF:
                    element = new TimerOffAuxElement(name, ring, set, rows.number("time"));
                    break;
                default:
                    throw new RowException("Csv.UnknownAuxType", type);
            }
            checkUnique(names, name);
            auxiliaryElements.add(element);
        }, "ring", "name", "type", "set", "reset", "time");
    }

    /**
     * bacnet_rings.csv: ring, name, instance. Names and instance numbers of the rings' BACnet
     * devices.
     */
    public List<CsvError> loadBACnetDevices(File file, List<Ring> rings) {
        // Each row changes the ring's existing BACnet device and adds nothing; a later row for the
        // same ring overwrites the instance of an earlier one.
        return load(file, rows -> {
            Ring ring = findRing(rings, rows.required("ring"));
            int instance = rows.number("instance");
            String name = rows.text("name");
            // An empty name keeps the device's current name, while the instance is always set.
            if (!name.isEmpty()) {
                ring.getBacnetDevice().setName(name);
            }
            ring.getBacnetDevice().setInstanceId(instance);
        }, "ring", "name", "instance");
    }

    /**
     * bacnet_elements.csv: ring, name, instance. The name is that of a BACnet object of the ring:
     * "&lt;ring&gt;-&lt;system status&gt;", "&lt;ring&gt;-FIO-&lt;unit&gt;", an element name, or
     * a damper element name with "_A" or "_B".
     */
    public List<CsvError> loadBACnetElements(File file, List<BACnetElement> bacnetElements, List<Ring> rings, List<Element> elements) {
        return load(file, rows -> {
            Ring ring = findRing(rings, rows.required("ring"));
            String name = rows.required("name");
            int instance = rows.number("instance");
            bacnetElements.add(bacnetElement(ring, name, instance, elements));
        }, "ring", "name", "instance");
    }

    /**
     * Element names are tried first, within the given ring only; only if no element matches is the
     * name read as "<ring>-FIO-<unit>" or "<ring>-<system status>".
     */
    private static BACnetElement bacnetElement(Ring ring, String name, int instance, List<Element> elements) throws RowException {
        for (Element element : elements) {
            if (!ring.equals(element.getRing())) {
                continue;
            }
            if (name.equals(element.getName())) {
                // An exact name match picks the object kind from the element's type number: 3
                // gives "di", 4 gives "do", and any other type gives "damper_A".
                String type = element.getType() == 3 ? "di" : element.getType() == 4 ? "do" : "damper_A";
                return BACnetElement.Factory.createBACnetElement(element, type, instance);
            }
            if (name.equals(element.getName() + "_A")) {
                return BACnetElement.Factory.createBACnetElement(element, "damper_A", instance);
            }
            if (name.equals(element.getName() + "_B")) {
                return BACnetElement.Factory.createBACnetElement(element, "damper_B", instance);
            }
        }
        // For ring "Hall", "Hall-FIO-2" looks for an FIO element of that ring with unit 2, and
        // "Hall-Alarm" makes a system object named "Alarm".
        String prefix = ring.getName() + "-";
        // An FIO name with no matching unit does not fall back to a system object; it ends in
        // Csv.UnknownObject.
        if (name.startsWith(prefix + "FIO-")) {
            String unit = name.substring((prefix + "FIO-").length());
            for (Element element : elements) {
                if (ring.equals(element.getRing()) && DeviceTypes.isFIODevice(element.getDeviceType())
                        && String.valueOf(element.getUnit()).equals(unit)) {
                    return BACnetElement.Factory.createFIOBACnetElement(ring, element, instance);
                }
            }
        } else if (name.startsWith(prefix) && name.length() > prefix.length()) {
            // The length check rules out a name that is only the prefix, which would leave an
            // empty system status.
            return BACnetElement.Factory.createSystemBACnetElement(ring, name.substring(prefix.length()), instance, 3);
        }
        throw new RowException("Csv.UnknownObject", name);
    }

    /**
     * bacnet_binary_objects.csv: ring, name, instance, function, description.
     */
    public List<CsvError> loadBACnetBinaryObjects(File file, List<BACnetBinaryObject> bacnetBinaryObjects, List<Ring> rings) {
        // Names must be unique within this file only; rings do not separate them.
        Set<String> names = new HashSet<>();
        return load(file, rows -> {
            Ring ring = findRing(rings, rows.required("ring"));
            String name = rows.required("name");
            int instance = rows.number("instance");
            Function function = function("function", rows.text("function"));
            checkUnique(names, name);
            BACnetBinaryObject object = new BACnetBinaryObject(ring, name, function, instance, rows.text("description"));
            // Ids follow the list size, so the first object added to an empty list gets 1 and each
            // later one the next number.
            object.setId(bacnetBinaryObjects.size() + 1);
            bacnetBinaryObjects.add(object);
        }, "ring", "name", "instance", "function", "description");
    }

    /**
     * bacnet_multistate_objects.csv: ring, name, instance, description, state1, state2, ... The
     * states end at the first empty or missing state column.
     */
    public List<CsvError> loadBACnetMultistateObjects(File file, List<BACnetMultistateObject> bacnetMultistateObjects, List<Ring> rings) {
        // Object names are checked for duplicates across the whole file, not per ring.
        Set<String> names = new HashSet<>();
        return load(file, rows -> {
            Ring ring = findRing(rings, rows.required("ring"));
            String name = rows.required("name");
            int instance = rows.number("instance");
            States states = new States();
            // Reading stops at the first missing or empty stateN column, so with state1 and state3
            // filled but state2 empty only state1 is kept; every state that is read must pass the
            // syntax check.
            for (int i = 1; rows.has("state" + i) && !rows.text("state" + i).isEmpty(); i++) {
                states.add(function("state" + i, rows.text("state" + i)));
            }
            checkUnique(names, name);
            BACnetMultistateObject object = new BACnetMultistateObject(ring, name, states, instance, rows.text("description"));
            object.setId(bacnetMultistateObjects.size() + 1);
            bacnetMultistateObjects.add(object);
        }, "ring", "name", "instance", "description");
    }
}
