/*
 * Tests that loading a project's CSV files fills the configuration model and that bad input comes
 * back as CsvError entries grouped by file name. Each test copies the bundled CSV files into the
 * work folder with csvFolder, then rewrites or deletes single files to provoke one kind of error.
 * Rows that load cleanly are kept even when other rows fail. An error is checked through its
 * localized HTML table row, which is built from message patterns held in a Properties object.
 */
package com.velvefen.ringbus.config.loaders;

import com.velvefen.ringbus.config.Alarm;
import com.velvefen.ringbus.config.Configuration;
import com.velvefen.ringbus.config.Element;
import com.velvefen.ringbus.config.Ring;
import com.velvefen.ringbus.config.Zone;
import com.velvefen.ringbus.config.loaders.CsvLoader.CsvError;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.HashMap;
import java.util.List;
import java.util.Properties;

import org.netbeans.junit.NbTestCase;

/**
 * Loading a configuration from the CSV files of a project.
 */
public class CsvLoaderTest extends NbTestCase {

    public CsvLoaderTest(String name) {
        super(name);
    }

    /** Copies the test CSV files into a fresh folder. */
    public static File csvFolder(File dir) throws IOException {
        // mkdirs leaves an existing folder as it is, and REPLACE_EXISTING overwrites files, so
        // repeated calls on the same work folder always restore the original content.
        dir.mkdirs();
        for (String name : Configuration.CSV_FILES) {
            // Every name in Configuration.CSV_FILES must exist as a classpath resource under this
            // package path.
            try (InputStream in = CsvLoaderTest.class.getResourceAsStream("/com/velvefen/ringbus/config/csv/" + name)) {
                Files.copy(in, new File(dir, name).toPath(), StandardCopyOption.REPLACE_EXISTING);
            }
        }
        return dir;
    }

    public void testGoodFilesFillTheModel() throws Exception {
        Configuration configuration = new Configuration(null);
        // The returned map is keyed by CSV file name; each list holds the errors of that file.
        HashMap<String, List<CsvError>> errors = Configuration.initFromCsvFiles(csvFolder(getWorkDir()), configuration);

        for (String file : Configuration.CSV_FILES) {
            // Every CSV file has an entry in the map, even when it has no errors, because the test
            // calls size() on each one.
            assertEquals(file + ": " + errors.get(file), 0, errors.get(file).size());
        }
        assertEquals(2, configuration.getRings().size());
        Ring hall = configuration.getRings().get(0);
        assertEquals("Hall", hall.getName());
        assertEquals(4 + 1, hall.getCpuType());
        assertTrue(hall.isTimeServer());
        assertEquals("HallCPU", hall.getBacnetDevice().getName());
        // every ring gets one enabled pair per alarm
        assertEquals(2, hall.getAlarmValuePairs().size());

        Element damper = configuration.getElements().get(0);
        assertEquals("D1", damper.getName());
        assertSame(hall, damper.getRing());
        assertEquals(1, damper.getType());
        assertEquals("A1.val", damper.getConditionalExpression().getFunction());
        // The first two cells of the damper's control matrix are read as 1 and -1 from the test
        // data.
        assertEquals(Integer.valueOf(1), damper.getControlMatrix().get(0).getValue());
        assertEquals(Integer.valueOf(-1), damper.getControlMatrix().get(1).getValue());

        Zone north = configuration.getZones().get(0);
        assertEquals(2, north.getElements().size());
        // Zone membership holds in both directions: the zone lists the element, and the element
        // lists the zone.
        assertTrue(damper.getZones().contains(north));

        Alarm a2 = configuration.getAlarms().get(1);
        assertEquals("Garage", a2.getRing().getName());
        assertEquals(2, configuration.getAuxiliaryElements().size());
        assertEquals(1, configuration.getBacnetBinaryObjects().size());
        assertEquals(2, configuration.getBacnetMultistateObjects().get(0).getStates().size());
        // instance numbers of the BACnet objects come from bacnet_elements.csv by name
        assertEquals(7, instanceOf(configuration, "X1"));
        assertEquals(5, instanceOf(configuration, "Hall-OK"));
    }

    /**
     * Returns the instance id of the first BACnet element with that name; get() throws when none
     * matches, which fails the calling test.
     */
    private static int instanceOf(Configuration configuration, String name) {
        return configuration.getBacnetElements().stream()
                .filter(e -> name.equals(e.getName())).findFirst().get().getInstanceID();
    }

    public void testBadRowGivesErrorNamingIt() throws Exception {
        File dir = csvFolder(getWorkDir());
        Files.write(new File(dir, Configuration.CSV_FILE_ELEMENTS).toPath(), (
                "ring;unit;address;name;type;device_type;description;zones;conditional;master\n"
                + "Hall;1;1;D1;fire;;;1;;\n"
                + "Hall;x;2;D2;fire;;;;;\n"
                + "Nowhere;1;3;D3;fire;;;;;\n").getBytes(StandardCharsets.UTF_8));
        Configuration configuration = new Configuration(null);

        List<CsvError> errors = Configuration.initFromCsvFiles(dir, configuration).get(Configuration.CSV_FILE_ELEMENTS);

        // There is one error for each of the two bad rows, in file order; the good row gives none.
        assertEquals(errors.toString(), 2, errors.size());
        Properties texts = new Properties();
        // The patterns fill {0} and {1} from the error's own values: the column name and bad text
        // for an invalid number, and the ring name for an unknown ring.
        texts.setProperty("Csv.Line", "line {0}");
        texts.setProperty("Csv.InvalidNumber", "{0} is not a number: {1}");
        texts.setProperty("Csv.UnknownRing", "no ring {0}");
        assertEquals("<tr><td>line 3</td><td>unit is not a number: x</td></tr>",
                errors.get(0).toLocalizedHtmlTableRowStringBuilder(texts).toString());
        assertEquals("<tr><td>line 4</td><td>no ring Nowhere</td></tr>",
                errors.get(1).toLocalizedHtmlTableRowStringBuilder(texts).toString());
        // the good row is still loaded
        assertEquals(1, configuration.getElements().size());
    }

    public void testFunctionWithSyntaxErrorIsRefused() throws Exception {
        File dir = csvFolder(getWorkDir());
        Files.write(new File(dir, Configuration.CSV_FILE_ALARMS).toPath(), (
                "id;name;ring;function;description\n"
                + "1;A1;Hall;X1.i & | X2.i;\n").getBytes(StandardCharsets.UTF_8));

        // Calls the alarm loader directly, with an empty alarm list and the rings of a model
        // loaded without BACnet, so only the alarm file is parsed.
        List<CsvError> errors = CsvLoader.getInstance().loadAlarms(new File(dir, Configuration.CSV_FILE_ALARMS),
                new java.util.ArrayList<>(), Configuration.createConfigurationFromCsvFilesWithoutBACnet(dir).getRings());

        assertEquals(1, errors.size());
        // With an empty Properties object the message key itself appears in the row, which lets
        // the test find Csv.InvalidFunction.
        assertTrue(errors.get(0).toLocalizedHtmlTableRowStringBuilder(new Properties()).toString().contains("Csv.InvalidFunction"));
    }

    public void testMissingFileAndColumnAreReported() throws Exception {
        File dir = csvFolder(getWorkDir());
        // The zones file is deleted and the rings file is reduced to a header that lacks the other
        // required columns, so each of the two files reports its own error kind.
        new File(dir, Configuration.CSV_FILE_ZONES).delete();
        Files.write(new File(dir, Configuration.CSV_FILE_RINGS).toPath(), "id;name;type\n1;Hall;\n".getBytes(StandardCharsets.UTF_8));

        HashMap<String, List<CsvError>> errors = Configuration.initFromCsvFiles(dir, new Configuration(null));

        assertTrue(errors.get(Configuration.CSV_FILE_ZONES).get(0).toLocalizedHtmlTableRowStringBuilder(new Properties()).toString().contains("Csv.FileNotFound"));
        assertTrue(errors.get(Configuration.CSV_FILE_RINGS).get(0).toLocalizedHtmlTableRowStringBuilder(new Properties()).toString().contains("Csv.MissingColumn"));
    }
}
