/*
 * Loads a ring bus configuration from a folder of CSV files inside a wizard step, then reports
 * either success or the parse errors per file. The wizard calls read when the step opens. It shows
 * a loading card, locks the step, and starts a background thread. That thread takes the folder
 * either from the local setting or by downloading it over SCP into a temporary directory, then
 * parses it. The loading flag, the parsed configuration and the Back button reference are shared
 * between read, the thread's final update on the Swing event thread, valid and store.
 */
package com.velvefen.rbtool.project.wizards.project.csv;

import com.velvefen.rbtool.core.utils.DialogUtils;
import com.velvefen.rbtool.core.utils.SCPUtils;
import com.velvefen.ringbus.config.Configuration;
import com.velvefen.ringbus.config.loaders.CsvLoader;
import com.velvefen.util.FileUtils;

import java.awt.CardLayout;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.List;
import java.util.Properties;

import javax.swing.BoxLayout;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.LayoutStyle;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

import org.openide.WizardDescriptor;
import org.openide.WizardValidationException;
import org.openide.awt.Mnemonics;
import org.openide.filesystems.FileObject;
import org.openide.util.Exceptions;
import org.openide.util.NbBundle;

public class RingBusProjectCSVPanelVisual1 extends JPanel {
    private final RingBusProjectCSVWizardPanel1 panel;
    private Configuration configuration;
    /**
     * Set to true at the start of read and back to false only in the final event-thread update, so
     * valid reports the step incomplete for the whole load.
     */
    private boolean loading = false;
    private FileObject tmpFbFolder;
    private JButton previousButton;
    private JLabel jLabel1;
    private JPanel loadPanel;
    private JPanel loadPanel2;
    private JProgressBar progressBar;
    private JEditorPane resultEditorPane;
    private JPanel resultPanel;
    private JScrollPane scrollPane;
    private JLabel statusLabel;

    /**
     * The panel reference is kept so that read can fire change events, which makes the wizard
     * check valid again.
     */
    public RingBusProjectCSVPanelVisual1(RingBusProjectCSVWizardPanel1 panel) {
        initComponents();
        this.panel = panel;
    }

    /**
     * This method is called from within the constructor to initialize the form.
     */
    private void initComponents() {
        loadPanel = new JPanel();
        statusLabel = new JLabel();
        progressBar = new JProgressBar();
        loadPanel2 = new JPanel();
        resultPanel = new JPanel();
        scrollPane = new JScrollPane();
        resultEditorPane = new JEditorPane();
        jLabel1 = new JLabel();

        // The step relies on the order of the cards: read shows the first card with first() and
        // the error card with last(), so the order of the add calls below decides what each call
        // displays.
        setLayout(new CardLayout());

        statusLabel.setHorizontalAlignment(SwingConstants.CENTER);
        org.openide.awt.Mnemonics.setLocalizedText(statusLabel, NbBundle.getMessage(RingBusProjectCSVPanelVisual1.class, "RingBusProjectCSVPanelVisual1.statusLabel.text")); // NOI18N

        // The bar stays indeterminate during the load; the success branch in read makes it
        // determinate and fills it to its maximum.
        progressBar.setIndeterminate(true);

        GroupLayout loadPanelLayout = new GroupLayout(loadPanel);
        loadPanel.setLayout(loadPanelLayout);
        loadPanelLayout.setHorizontalGroup(
            loadPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(loadPanelLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(loadPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(statusLabel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addGroup(loadPanelLayout.createSequentialGroup()
                        .addGap(0, 26, Short.MAX_VALUE)
                        .addComponent(progressBar, GroupLayout.PREFERRED_SIZE, 195, GroupLayout.PREFERRED_SIZE)
                        .addGap(0, 26, Short.MAX_VALUE)))
                .addContainerGap())
        );
        loadPanelLayout.setVerticalGroup(
            loadPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(loadPanelLayout.createSequentialGroup()
                .addGap(80, 80, 80)
                .addComponent(statusLabel)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(progressBar, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        // Card names are given to add, but read never looks cards up by name; it moves by position
        // only.
        add(loadPanel, "CARD_LOADING");

        loadPanel2.setLayout(new BoxLayout(loadPanel2, BoxLayout.Y_AXIS));
        // This empty middle card is never shown by read, which only uses the first and last cards.
        add(loadPanel2, "loadPanel2");

        // Parse errors arrive as HTML headings and tables, so the pane renders HTML and is
        // read-only.
        resultEditorPane.setEditable(false);
        resultEditorPane.setContentType("text/html"); // NOI18N
        scrollPane.setViewportView(resultEditorPane);

        org.openide.awt.Mnemonics.setLocalizedText(jLabel1, NbBundle.getMessage(RingBusProjectCSVPanelVisual1.class, "RingBusProjectCSVPanelVisual1.jLabel1.text")); // NOI18N

        GroupLayout resultPanelLayout = new GroupLayout(resultPanel);
        resultPanel.setLayout(resultPanelLayout);
        resultPanelLayout.setHorizontalGroup(
            resultPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(resultPanelLayout.createSequentialGroup()
                .addGap(0, 0, 0)
                .addGroup(resultPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(scrollPane, GroupLayout.DEFAULT_SIZE, 259, Short.MAX_VALUE)
                    .addComponent(jLabel1, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addGap(0, 0, 0))
        );
        resultPanelLayout.setVerticalGroup(
            resultPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(GroupLayout.Alignment.TRAILING, resultPanelLayout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jLabel1)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(scrollPane, GroupLayout.DEFAULT_SIZE, 226, Short.MAX_VALUE)
                .addGap(0, 0, 0))
        );

        // Added last, so the error branch in read reaches it with last().
        add(resultPanel, "card4");
    }


    /**
     * Returns false while a load is running and puts a "please wait" message on the descriptor;
     * otherwise it returns true and leaves the message as it is.
     */
    boolean valid(WizardDescriptor wizardDescriptor) {
        if (loading) {
            wizardDescriptor.putProperty("WizardPanel_infoMessage", Bundle.PLEASE_WAIT());
            return false;
        }
        return true;
    }

    /**
     * Copies the current fields into the descriptor as they are, so a call made before a load
     * finishes stores whatever configuration held before.
     */
    void store(WizardDescriptor d) {
        d.putProperty("configuration", configuration);
        d.putProperty("tmpFbFolder", tmpFbFolder);
    }

    /**
     * Shows the loading card and sets loading before firing a change, so the wizard sees the step
     * as invalid for the whole background load.
     */
    void read(final WizardDescriptor settings) {
        ((CardLayout)getLayout()).first(this);
        loading = true;
        panel.fireChangeEvent();
        final Boolean local = (Boolean) settings.getProperty("local");

        try {
            // The wizard's Back button is private; reach it so it can be disabled while loading.
            Class frameClass = settings.getClass().getSuperclass().getSuperclass();
            Field previousButtonField = frameClass.getDeclaredField("previousButton");
            previousButtonField.setAccessible(true);
            previousButton = (JButton) previousButtonField.get(settings);
            // The button is disabled on the event thread, after read returns.
            SwingUtilities.invokeLater(new Runnable() {
                @Override
                public void run() {
                    previousButton.setEnabled(false);
                }
            });
        }
        catch (NoSuchFieldException | SecurityException | IllegalArgumentException | IllegalAccessException ex) {
            Exceptions.printStackTrace(ex);
        }

        // Downloading, parsing and the pauses run on a separate thread so the wizard stays
        // responsive; all changes to wizard state happen in the invokeLater block at the end.
        new Thread() {
            @Override
            public void run() {
                statusLabel.setText(Bundle.STATUS_LOADING());
                File csvFolder;

                // A local folder is used in place, while a remote source gets a fresh temporary
                // directory that is deleted after parsing.
                if (local) {
                    csvFolder = (File) settings.getProperty("csvFolder");
                } else {
                    try {
                        String host = (String) settings.getProperty("host");
                        String username = (String) settings.getProperty("username");
                        String password = (String) settings.getProperty("password");
                        csvFolder = Files.createTempDirectory("rbtool-csv").toFile();

                        statusLabel.setText(Bundle.STATUS_DOWNLOADING());
                        SCPUtils.downloadCSVFiles(host, username, password, csvFolder);
                    } catch (Exception ex) {
                        DialogUtils.showErrorDialog(Bundle.STATUS_DOWNLOAD_FAILED(ex.getMessage()));
                        SwingUtilities.invokeLater(new Runnable() {
                            @Override
                            public void run() {
                                previousButton.setEnabled(true);
                                settings.doPreviousClick();
                            }
                        });
                        return;
                    }
                }
                // Two half-second pauses keep each status text on screen before parsing starts;
                // the second text replaces the "downloading" message.
                try {
                    Thread.sleep(500);
                } catch (InterruptedException ex) {
                }
                statusLabel.setText(Bundle.STATUS_LOADING());
                try {
                    Thread.sleep(500);
                } catch (InterruptedException ex) {
                }
                final Configuration loadedConfiguration = new Configuration(null);
                
                // The empty configuration is filled in place, and the returned map holds a list of
                // errors for each CSV file name.
                HashMap<String, List<CsvLoader.CsvError>> errors = Configuration.initFromCsvFiles(csvFolder, loadedConfiguration);
                // Only the temporary download folder is deleted; a local folder chosen by the user
                // is left alone.
                if(!local) {
                    FileUtils.deleteDirectory(csvFolder);
                }
                Properties properties = new Properties();
                // The properties localise the error rows; if reading them throws an IOException,
                // it is printed and the rows are built from empty properties.
                try {
                    properties.load(RingBusProjectCSVPanelVisual1.class.getResourceAsStream("csv.properties"));
                } catch (IOException ex) {
                    Exceptions.printStackTrace(ex);
                }
                final StringBuilder sbErrors = new StringBuilder();
                // The files are walked in the fixed CSV_FILES order, and only files with errors
                // add a heading and a table. For example, two errors in one file and none in the
                // rest give one heading and a two-row table.
                for (String file : Configuration.CSV_FILES) {
                    List<CsvLoader.CsvError> value = errors.get(file);
                    if(value.size() > 0) {
                        sbErrors.append("<h3>").append(Bundle.ERRORS_IN_FILE(file)).append("</h3><table border=\"1\" width=\"100%\">");
                        for (CsvLoader.CsvError error : value) {
                            sbErrors.append(error.toLocalizedHtmlTableRowStringBuilder(properties));
                        }
                        sbErrors.append("</table>");
                    }
                }
                SwingUtilities.invokeLater(new Runnable() {
                    @Override
                    public void run() {
                // The configuration is kept even when there are errors, so store passes on a
                // partly loaded configuration in that case.
                configuration = loadedConfiguration;
                // With errors, the info message is cleared and the last card shows the tables;
                // with none, the bar and status label switch to success on the loading card.
                if(sbErrors.length() != 0) {
                    settings.putProperty("WizardPanel_infoMessage", null);
                    resultEditorPane.setText(sbErrors.toString());
                    ((CardLayout)getLayout()).last(RingBusProjectCSVPanelVisual1.this);
                } else {
                    progressBar.setIndeterminate(false);
                    progressBar.setValue(progressBar.getMaximum());
                    statusLabel.setText(Bundle.LOADING_SUCCESS());
                    settings.putProperty("WizardPanel_infoMessage", Bundle.LOADING_SUCCESS());
                }
                // Clearing loading and firing a change lets the wizard call valid again, which now
                // returns true and allows the user to go on.
                loading = false;
                previousButton.setEnabled(true);
                panel.fireChangeEvent();
                    }
                });
            }
        }.start();
    }

    /**
     * Does nothing and never throws, so finishing the step is gated only by valid.
     */
    void validate(WizardDescriptor d) throws WizardValidationException {
    }
}
