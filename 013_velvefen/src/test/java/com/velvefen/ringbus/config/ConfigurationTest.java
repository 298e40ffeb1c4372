/*
 * Checks that a configuration built from a sample CSV folder can be cloned into an equal but fully
 * separate copy whose cross-references point at copied objects. It also checks that users, ring
 * views and saving with loading all count in equalsTo.
 */
package com.velvefen.ringbus.config;

import com.velvefen.ringbus.config.loaders.CsvLoaderTest;

import java.io.File;

import org.netbeans.junit.NbTestCase;

/**
 * Copy, comparison and saving of a configuration.
 */
public class ConfigurationTest extends NbTestCase {

    public ConfigurationTest(String name) {
        super(name);
    }

    /**
     * Each test builds a new configuration from CSV files written into its own work folder, so no
     * test sees another test's changes.
     */
    private Configuration load() throws Exception {
        return Configuration.createConfigurationFromCsvFiles(CsvLoaderTest.csvFolder(new File(getWorkDir(), "csv")));
    }

    public void testCloneIsEqualAndIndependent() throws Exception {
        Configuration configuration = load();

        Configuration clone = configuration.clone();

        assertTrue(clone.equalsTo(configuration));
        assertTrue(configuration.equalsTo(clone));
        // the zones of the copy hold the copied elements, not the originals
        Element clonedDamper = clone.getElements().get(0);
        assertNotSame(configuration.getElements().get(0), clonedDamper);
        assertSame(clonedDamper, clone.getZones().get(0).getElements().get(0));
        assertTrue(clonedDamper.getZones().contains(clone.getZones().get(0)));
        assertSame(clone.getAlarms().get(0), clonedDamper.getControlMatrix().get(0).getAlarm());

        // Renaming a zone in the clone must change the comparison and leave the original zone's
        // name untouched, which shows that zones are not shared.
        clone.getZones().get(1).setName("East");
        assertFalse(clone.equalsTo(configuration));
        assertEquals("South", configuration.getZones().get(1).getName());
    }

    public void testUsersGatewaysAndRingViewsTakePartInComparison() throws Exception {
        Configuration configuration = load();
        User user = new User();
        user.setUsername("op");
        user.setPassword("x");
        user.setCommand(true);
        user.getZones().add(configuration.getZones().get(0));
        configuration.getUsers().add(user);
        RingView ringView = new RingView();
        ringView.setIP("127.0.0.1");
        configuration.getRingViews().add(ringView);
        Configuration clone = configuration.clone();
        assertTrue(clone.equalsTo(configuration));
        // the user's zones point to the copied zones
        assertSame(clone.getZones().get(0), clone.getUsers().get(0).getZones().get(0));

        // Clearing only the clone's user zones must make the two differ, so user zones count in
        // the comparison.
        clone.getUsers().get(0).getZones().clear();
        assertFalse(clone.equalsTo(configuration));
        // A new clone is taken so that only the ring view change decides this comparison.
        clone = configuration.clone();
        clone.getRingViews().get(0).setTimeServer(true);
        assertFalse(clone.equalsTo(configuration));
    }

    /**
     * Saves, loads, saves again and loads again, then compares the last two loaded configurations,
     * and checks that element zones are rebuilt after loading.
     */
    public void testSavedConfigurationLoadsEqual() throws Exception {
        File file = new File(getWorkDir(), "test.rbproject");
        assertTrue(load().saveAs(file));
        // loading normalises some values, so a loaded configuration is compared with one saved
        // from it and loaded again
        Configuration loaded = Configuration.load(file);
        File again = new File(getWorkDir(), "again.rbproject");
        assertTrue(loaded.saveAs(again));

        Configuration loadedAgain = Configuration.load(again);

        assertNotNull(loadedAgain);
        assertTrue(loadedAgain.equalsTo(loaded));
        assertEquals("Hall", loadedAgain.getRings().get(0).getName());
        // the zones of the elements are rebuilt from the zones after loading
        assertEquals(2, loadedAgain.getElements().get(0).getZones().size());
    }
}
