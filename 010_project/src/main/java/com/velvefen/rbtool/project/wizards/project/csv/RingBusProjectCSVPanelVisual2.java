/*
 * Converts a project configuration into function blocks on a background thread and shows
 * per-category progress while that runs. read() shows the load card and sets loading, then fires a
 * change so the wizard re-queries valid() and gets false. It also disables the wizard's Back
 * button and starts a worker thread. The worker builds one progress group per non-empty category
 * and passes all five handles to FBUtils.createFunctionBlocksFromCSV. It stores the returned
 * folder, then either posts a success message or switches to the error card, clears loading,
 * re-enables Back and fires another change. store() hands the folder to the wizard, and the static
 * FBUtils.createFromCsvCanceled flag links this thread to the iterator's Cancel listener.
 */
package com.velvefen.rbtool.project.wizards.project.csv;

import com.velvefen.rbtool.project.fb.utils.FBUtils;
import com.velvefen.ringbus.config.Configuration;
import com.velvefen.ringbus.config.bacnet.BACnetMultistateObject;

import java.awt.CardLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.lang.reflect.Field;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.LayoutStyle;
import javax.swing.SwingUtilities;

import org.netbeans.api.progress.ProgressHandle;
import org.netbeans.api.progress.ProgressHandleFactory;
import org.openide.WizardDescriptor;
import org.openide.WizardValidationException;
import org.openide.awt.Mnemonics;
import org.openide.filesystems.FileObject;
import org.openide.util.Exceptions;
import org.openide.util.NbBundle;

public class RingBusProjectCSVPanelVisual2 extends JPanel {

    /**
     * Wizard panel that owns this view; its fireChangeEvent() makes the wizard call valid() again,
     * which is how the loading state reaches the Next/Finish buttons.
     */
    private final RingBusProjectCSVWizardPanel2 panel;
    /**
     * True from the start of read() until the worker thread finishes; valid() refuses to proceed
     * while it is set.
     */
    private boolean loading = false;
    /**
     * Folder returned by the conversion, written by the worker thread; null before it returns or
     * when the conversion produced nothing.
     */
    private FileObject tmpFbFolder;
    /**
     * The wizard's own Back button, obtained by reflection in read() so it can be disabled during
     * conversion.
     */
    private JButton previousButton;

    /**
     * Creates new form RingBusProjectCSVPanelVisual2
     */
    public RingBusProjectCSVPanelVisual2(RingBusProjectCSVWizardPanel2 panel) {
        initComponents();
        this.panel = panel;
    }

    /**
     * This method is called from within the constructor to initialize the form.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        loadPanel = new javax.swing.JPanel();
        resultPanel = new javax.swing.JPanel();
        scrollPane = new javax.swing.JScrollPane();
        resultEditorPane = new javax.swing.JEditorPane();
        jLabel1 = new javax.swing.JLabel();

        // Two cards in add order: the load card first and the result card last, which is what
        // first() and last() in read() rely on.
        setLayout(new java.awt.CardLayout());

        // Vertical box so the fillers and progress groups appear top to bottom in the order the
        // worker thread adds them.
        loadPanel.setLayout(new javax.swing.BoxLayout(loadPanel, javax.swing.BoxLayout.PAGE_AXIS));
        add(loadPanel, "loadPanel2");

        resultEditorPane.setEditable(false);
        // HTML content so the error text, prefixed with "<html>" by the worker, renders as markup.
        resultEditorPane.setContentType("text/html"); // NOI18N
        scrollPane.setViewportView(resultEditorPane);

        org.openide.awt.Mnemonics.setLocalizedText(jLabel1, org.openide.util.NbBundle.getMessage(RingBusProjectCSVPanelVisual2.class, "RingBusProjectCSVPanelVisual2.jLabel1.text")); // NOI18N

        javax.swing.GroupLayout resultPanelLayout = new javax.swing.GroupLayout(resultPanel);
        resultPanel.setLayout(resultPanelLayout);
        resultPanelLayout.setHorizontalGroup(
            resultPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(resultPanelLayout.createSequentialGroup()
                .addGap(0, 0, 0)
                .addGroup(resultPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(scrollPane, javax.swing.GroupLayout.DEFAULT_SIZE, 259, Short.MAX_VALUE)
                    .addComponent(jLabel1, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addGap(0, 0, 0))
        );
        resultPanelLayout.setVerticalGroup(
            resultPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, resultPanelLayout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jLabel1)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(scrollPane, javax.swing.GroupLayout.DEFAULT_SIZE, 120, Short.MAX_VALUE)
                .addGap(0, 0, 0))
        );

        add(resultPanel, "card4");
    }// </editor-fold>//GEN-END:initComponents

    /**
     * Returns false and posts a please-wait message while conversion runs, otherwise true; a
     * failed conversion still yields true once loading is cleared.
     */
    boolean valid(WizardDescriptor wizardDescriptor) {
        if (loading) { // during load step - forbid straight click on Finish:
            wizardDescriptor.putProperty("WizardPanel_infoMessage", Bundle.PLEASE_WAIT_CONVERT()); // NOI18N
            return false;
        } else {
            return true;
        }

    }

    /**
     * Publishes the conversion result under "tmpFbFolder" for the iterator's instantiate(); the
     * value may be null.
     */
    void store(WizardDescriptor wizardDescriptor) {
        wizardDescriptor.putProperty("tmpFbFolder", tmpFbFolder);
    }

    void read(WizardDescriptor settings) {
        ((CardLayout) getLayout()).first(this);
        loading = true;
        // Fire after setting loading so the wizard immediately re-reads valid() as false.
        panel.fireChangeEvent();

        // Configuration placed in the wizard settings under "configuration".
        final Configuration configuration = (Configuration) settings.getProperty("configuration");

        try {
            // The button field is declared two superclasses above the settings object's runtime
            // class; if the lookup fails the stack trace is printed and previousButton keeps its
            // earlier value.
            Field f = settings.getClass().getSuperclass().getSuperclass().getDeclaredField("previousButton");
            f.setAccessible(true);
            previousButton = (JButton) f.get(settings);
            // Deferred onto the event thread rather than changed inline.
            SwingUtilities.invokeLater(new Runnable() {
                @Override
                public void run() {
                    previousButton.setEnabled(false);
                }
            });
        } catch (NoSuchFieldException | SecurityException | IllegalArgumentException | IllegalAccessException ex) {
            Exceptions.printStackTrace(ex);
        }
        // Conversion runs off the calling thread so read() returns at once and the wizard stays
        // responsive.
        new Thread() {
            @Override
            public void run() {

                // A 100x5 filler with equal minimum, preferred and maximum size, added between
                // category groups as fixed spacing.
                Dimension space = new Dimension(100, 5);
                loadPanel.add(new Box.Filler(new Dimension(100, 5), new Dimension(100, 5), space));

                ProgressHandle auxProgressHandle = null;
                // A group is built only for a non-empty category; otherwise its handle stays null
                // and is passed to FBUtils as null.
                if (!configuration.getAuxiliaryElements().isEmpty()) {
                    auxProgressHandle = ProgressHandleFactory.createHandle("Auxiliary Elements...");
                    JLabel bl = ProgressHandleFactory.createMainLabelComponent(auxProgressHandle);
                    JLabel nl = ProgressHandleFactory.createDetailLabelComponent(auxProgressHandle);
                    JComponent pc = ProgressHandleFactory.createProgressComponent(auxProgressHandle);

                    bl.setFont(bl.getFont().deriveFont(Font.BOLD));
                    nl.setAlignmentX(Component.LEFT_ALIGNMENT);

                    Box b = Box.createHorizontalBox();
                    b.add(bl);
                    b.add(Box.createHorizontalGlue());

                    Box n = Box.createHorizontalBox();
                    n.add(nl);
                    n.add(Box.createHorizontalGlue());

                    loadPanel.add(b);
                    loadPanel.add(n);
                    loadPanel.add(pc);
                    // One work unit per auxiliary element.
                    auxProgressHandle.start(configuration.getAuxiliaryElements().size());
                    auxProgressHandle.progress(Bundle.PROGRESS_PENDING());

                } // END IF
                loadPanel.add(new Box.Filler(new Dimension(100, 5), new Dimension(100, 5), space));

                ProgressHandle alarmsProgressHandle = null;
                if (!configuration.getAlarms().isEmpty()) {
                    alarmsProgressHandle = ProgressHandleFactory.createHandle("Alarms...");
                    JLabel bl = ProgressHandleFactory.createMainLabelComponent(alarmsProgressHandle);
                    JLabel nl = ProgressHandleFactory.createDetailLabelComponent(alarmsProgressHandle);
                    JComponent pc = ProgressHandleFactory.createProgressComponent(alarmsProgressHandle);

                    bl.setFont(bl.getFont().deriveFont(Font.BOLD));
                    nl.setAlignmentX(Component.LEFT_ALIGNMENT);

                    Box b = Box.createHorizontalBox();
                    b.add(bl);
                    b.add(Box.createHorizontalGlue());

                    Box n = Box.createHorizontalBox();
                    n.add(nl);
                    n.add(Box.createHorizontalGlue());

                    loadPanel.add(b);
                    loadPanel.add(n);
                    loadPanel.add(pc);
                    alarmsProgressHandle.start(configuration.getAlarms().size());
                    alarmsProgressHandle.progress(Bundle.PROGRESS_PENDING());

                } // END IF

                loadPanel.add(new Box.Filler(new Dimension(100, 5), new Dimension(100, 5), space));

                ProgressHandle elementsProgressHandle = null;
                if (!configuration.getElements().isEmpty()) {
                    elementsProgressHandle = ProgressHandleFactory.createHandle("Elements...");
                    JLabel bl = ProgressHandleFactory.createMainLabelComponent(elementsProgressHandle);
                    JLabel nl = ProgressHandleFactory.createDetailLabelComponent(elementsProgressHandle);
                    JComponent pc = ProgressHandleFactory.createProgressComponent(elementsProgressHandle);

                    bl.setFont(bl.getFont().deriveFont(Font.BOLD));
                    nl.setAlignmentX(Component.LEFT_ALIGNMENT);

                    Box b = Box.createHorizontalBox();
                    b.add(bl);
                    b.add(Box.createHorizontalGlue());

                    Box n = Box.createHorizontalBox();
                    n.add(nl);
                    n.add(Box.createHorizontalGlue());

                    loadPanel.add(b);
                    loadPanel.add(n);
                    loadPanel.add(pc);
                    // Elements get two work units each, so 10 elements give a bar of 20 units.
                    elementsProgressHandle.start(configuration.getElements().size() * 2);
                    elementsProgressHandle.progress(Bundle.PROGRESS_PENDING());

                } // END IF

                loadPanel.add(new Box.Filler(new Dimension(100, 5), new Dimension(100, 5), space));

                ProgressHandle binProgressHandle = null;
                if (!configuration.getBacnetBinaryObjects().isEmpty()) {
                    binProgressHandle = ProgressHandleFactory.createHandle("BACnet Binary Objects...");
                    JLabel bl = ProgressHandleFactory.createMainLabelComponent(binProgressHandle);
                    JLabel nl = ProgressHandleFactory.createDetailLabelComponent(binProgressHandle);
                    JComponent pc = ProgressHandleFactory.createProgressComponent(binProgressHandle);

                    bl.setFont(bl.getFont().deriveFont(Font.BOLD));
                    nl.setAlignmentX(Component.LEFT_ALIGNMENT);

                    Box b = Box.createHorizontalBox();
                    b.add(bl);
                    b.add(Box.createHorizontalGlue());

                    Box n = Box.createHorizontalBox();
                    n.add(nl);
                    n.add(Box.createHorizontalGlue());

                    loadPanel.add(b);
                    loadPanel.add(n);
                    loadPanel.add(pc);
                    binProgressHandle.start(configuration.getBacnetBinaryObjects().size());
                    binProgressHandle.progress(Bundle.PROGRESS_PENDING());
                } // END IF

                loadPanel.add(new Box.Filler(new Dimension(100, 5), new Dimension(100, 5), space));

                ProgressHandle mulProgressHandle = null;
                // Multistate work is the total number of states plus one per object: objects with
                // 3 and 4 states give 7 + 2 = 9 units, so any object makes the group appear.
                int workunits = 0;
                for (BACnetMultistateObject obj : configuration.getBacnetMultistateObjects()) {
                    workunits += obj.getStates().size();
                }
                if (workunits + configuration.getBacnetMultistateObjects().size() > 0) {
                    mulProgressHandle = ProgressHandleFactory.createHandle("BACnet Multistate Objects...");
                    JLabel bl = ProgressHandleFactory.createMainLabelComponent(mulProgressHandle);
                    JLabel nl = ProgressHandleFactory.createDetailLabelComponent(mulProgressHandle);
                    JComponent pc = ProgressHandleFactory.createProgressComponent(mulProgressHandle);

                    bl.setFont(bl.getFont().deriveFont(Font.BOLD));
                    nl.setAlignmentX(Component.LEFT_ALIGNMENT);

                    Box b = Box.createHorizontalBox();
                    b.add(bl);
                    b.add(Box.createHorizontalGlue());

                    Box n = Box.createHorizontalBox();
                    n.add(nl);
                    n.add(Box.createHorizontalGlue());

                    loadPanel.add(b);
                    loadPanel.add(n);
                    loadPanel.add(pc);

                    mulProgressHandle.start(workunits + configuration.getBacnetMultistateObjects().size());
                    mulProgressHandle.progress(Bundle.PROGRESS_PENDING());
                } // END IF

                // Reset the shared cancel flag before this run so a Cancel from an earlier run is
                // not counted.
                FBUtils.createFromCsvCanceled = false;

                // Blocks this thread until conversion ends, advancing whichever handles are
                // non-null.
                tmpFbFolder = FBUtils.createFunctionBlocksFromCSV(configuration, auxProgressHandle, alarmsProgressHandle, elementsProgressHandle, binProgressHandle, mulProgressHandle);
                // A null folder after a cancel ends the thread here. The handles are not finished,
                // loading stays true and Back stays disabled, so valid() keeps returning false.
                if (tmpFbFolder == null && FBUtils.createFromCsvCanceled) {
                    return;
                }
                try {
                    Thread.sleep(500); // keep the full progress bars visible for a moment
                } catch (InterruptedException ex) {

                }
                // Only handles that were created are finished; null ones belong to empty
                // categories.
                if (auxProgressHandle != null) {
                    auxProgressHandle.finish();
                }
                if (alarmsProgressHandle != null) {
                    alarmsProgressHandle.finish();
                }
                if (elementsProgressHandle != null) {
                    elementsProgressHandle.finish();
                }
                if (binProgressHandle != null) {
                    binProgressHandle.finish();
                }
                if (mulProgressHandle != null) {
                    mulProgressHandle.finish();
                }
                StringBuilder sbErrors = new StringBuilder();
                // The only failure checked is a null folder without a cancel, since the cancel
                // case returned above.
                if (tmpFbFolder == null) {
                    sbErrors.append(Bundle.ERROR_IN_FB());
                }
                // On success the load card stays visible and the message appears in the wizard's
                // info area.
                if (sbErrors.length() == 0) {
                    settings.putProperty("WizardPanel_infoMessage", Bundle.CONVERT_SUCCESS());
                } else {
                    // Error text gets an "<html>" prefix for the editor pane, then the result card
                    // is shown.
                    sbErrors.insert(0, "<html>");
                    resultEditorPane.setText(sbErrors.toString());
                    ((CardLayout) getLayout()).last(RingBusProjectCSVPanelVisual2.this);
                }
                // Clear loading before firing the change so the wizard's re-query of valid() sees
                // true and enables Next/Finish.
                loading = false;
                previousButton.setEnabled(true);
                panel.fireChangeEvent();

            }
        }.start(); // Let's thread out from GUI

    }

    /**
     * No extra validation; valid() alone gates progress.
     */
    void validate(WizardDescriptor wizardDescriptor) throws WizardValidationException {

    }

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JLabel jLabel1;
    /**
     * Filled by the worker thread with fillers and progress groups; this method does not remove
     * components between runs.
     */
    private javax.swing.JPanel loadPanel;
    private javax.swing.JEditorPane resultEditorPane;
    private javax.swing.JPanel resultPanel;
    private javax.swing.JScrollPane scrollPane;
    // End of variables declaration//GEN-END:variables
}
