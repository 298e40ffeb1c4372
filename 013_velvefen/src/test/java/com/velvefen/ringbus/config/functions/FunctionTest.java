/*
 * Tests how Function parses expressions of element fields joined by !, & and | with parentheses,
 * and how it reports a failed parse as the error key Error.Syntax with an empty item list. It also
 * checks field names against a model and converts an expression to XML. The configuration tests
 * rebuild that model from the test CSV files, which CsvLoaderTest.csvFolder copies into the work
 * folder, so every test starts from the same data.
 */
package com.velvefen.ringbus.config.functions;

import com.velvefen.ringbus.config.Configuration;
import com.velvefen.ringbus.config.Element;
import com.velvefen.ringbus.config.Ring;
import com.velvefen.ringbus.config.loaders.CsvLoaderTest;

import java.util.Arrays;
import java.util.Collections;

import org.netbeans.junit.NbTestCase;

/**
 * Syntax check of element, alarm and BACnet object functions.
 */
public class FunctionTest extends NbTestCase {

    public FunctionTest(String name) {
        super(name);
    }

    public void testValidFunctionYieldsItemsAndExpression() {
        Function function = new Function("!(X1.i | X2.bus) & A1.val");

        assertTrue(function.syntaxCheck());

        assertNull(function.getError());
        // Items come back in the order they first appear in the text, as names only with the field
        // part dropped.
        assertEquals(Arrays.asList("X1", "X2", "A1"), function.getItems());
        // the names can be renamed in the expression, the fields and operators stay
        assertEquals("!(E_1_2.i|X2.bus)&A1.val", function.renameItems(
                Collections.emptyList(), Collections.singletonList(element("X1")), Collections.emptyList()));
    }

    /**
     * Gives the element a ring with id 1 and index 2 in that ring, the two values renameItems
     * needs to build a new name; for these values the test expects E_1_2.
     */
    private static Element element(String name) {
        Ring ring = new Ring();
        ring.setId(1);
        Element element = new Element(name, 3);
        element.setRing(ring);
        element.setIndexInRing(2);
        return element;
    }

    public void testInvalidFunctionYieldsErrorKey() {
        // Each text fails in its own way: an operator with no operand, a trailing operator, a name
        // with no field, a field the syntax does not accept, an unclosed parenthesis, & and |
        // mixed without parentheses, and a double negation.
        for (String text : new String[]{"X1.i & | X2.i", "X1.i &", "X1", "X1.nofield", "(X1.i", "X1.i & X2.i | X3.i", "!!X1.i"}) {
            Function function = new Function(text);

            assertFalse(text, function.syntaxCheck());

            assertEquals(text, "Error.Syntax", function.getError().getKey());
            // After a failed check the item list is empty rather than holding the names read
            // before the error.
            assertTrue(text, function.getItems().isEmpty());
        }
    }

    public void testEmptyFunctionIsValid() {
        // Empty or blank text passes the syntax check.
        assertTrue(new Function("").syntaxCheck());
        assertTrue(new Function("  ").syntaxCheck());
    }

    public void testNameCheckFindsFieldNotAllowed() throws Exception {
        Configuration configuration = Configuration.createConfigurationFromCsvFiles(CsvLoaderTest.csvFolder(getWorkDir()));
        Function good = new Function("X1.i & D1.open & A1.val & Hall.ok & T1.out");
        assertTrue(good.syntaxCheck());
        assertTrue(good.nameCheck(1, configuration));

        // X1.open passes the syntax check, because open is a field the syntax accepts, but it
        // fails nameCheck because X1 in this model has no such field.
        Function bad = new Function("X1.open");
        assertTrue(bad.syntaxCheck());
        assertFalse(bad.nameCheck(1, configuration));
        assertEquals("Error.InvalidFieldFor", bad.getError().getKey());
        // The error values give the field first and the element name second.
        assertEquals(Arrays.asList("open", "X1"), Arrays.asList(bad.getError().getValue()));
    }

    public void testConvertToXML() throws Exception {
        Configuration configuration = Configuration.createConfigurationFromCsvFiles(CsvLoaderTest.csvFolder(getWorkDir()));
        Function function = new Function("!(bae_3.val | A2.val) & Hall.ok");

        // The first ring of the model is the ring the expression is converted for.
        function.convertToXML(configuration, configuration.getRings().get(0));

        // bae_3 and A2 both become alarmValue entries, with type bae and number 3 for the first
        // and type alarm and number 2 for the second, while the ring name Hall becomes a value
        // with idVal R1 and field ok.
        assertEquals("<and><not><or><alarmValue><alarmType>bae</alarmType><num>3</num></alarmValue>"
                + "<alarmValue><alarmType>alarm</alarmType><num>2</num></alarmValue></or></not>"
                + "<value><idVal>R1</idVal><field>ok</field></value></and>", function.getAsXML());
    }

    public void testAlarmNamedLikeAnOpenAlarmIsWrittenAsThatAlarm() throws Exception {
        Configuration configuration = Configuration.createConfigurationFromCsvFiles(CsvLoaderTest.csvFolder(getWorkDir()));
        // Renames the second alarm. The expected XML shows that the name is resolved to that
        // configured alarm, number 2, and is not read as a typed alarm name.
        configuration.getAlarms().get(1).setName("openGate");
        Function function = new Function("openGate.val");

        function.convertToXML(configuration, configuration.getRings().get(0));

        assertEquals("<alarmValue><alarmType>alarm</alarmType><num>2</num></alarmValue>", function.getAsXML());
    }
}
