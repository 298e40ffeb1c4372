/*
 * Swing form for the BACnet options page that lets the user pick a local network interface and a
 * port, and saves both to module preferences. The owning controller calls load() to fill the
 * interface list from NetworkUtils and restore the saved choice, valid() to check that an
 * interface is selected, and store() to write the selection's first element and the port under
 * bacnetNetworkInterface and bacnetPort. Edits in the combo box or spinner call
 * controller.changed(). The port spinner stays disabled until the user accepts a warning dialog.
 */
package com.velvefen.rbtool.bacnet.options;

import com.velvefen.rbtool.core.gui.components.WideComboBox;
import com.velvefen.rbtool.core.utils.DialogUtils;
import com.velvefen.ringbus.communication.bacnet.NetworkUtils;
import com.velvefen.ringbus.communication.bacnet.util.Pair;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListCellRenderer;
import javax.swing.GroupLayout;
import javax.swing.GroupLayout.Alignment;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.JSpinner;
import javax.swing.LayoutStyle.ComponentPlacement;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingConstants;
import javax.swing.border.LineBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.text.DefaultFormatter;

import org.openide.util.NbBundle;
import org.openide.util.NbPreferences;

final public class BACnetSettingsPanel extends JPanel {

    /**
     * Receives changed() on every edit; it is assigned only by the package constructor and is
     * still null while the private constructor runs.
     */
    private BACnetSettingsOptionsPanelController controller;
    /**
     * Unlocks the port spinner after a confirmation dialog and is disabled once that succeeds.
     */
    private JButton activatePortSpoinnerButton;
    private JButton defaultBACNet;
    private JLabel infoLabel;
    /**
     * Holds Pair<String, String> items once load() or refresh() has run; the pair's first element
     * is the value that store() saves.
     */
    private JComboBox ipCombo;
    private JLabel jLabel1;
    private JLabel jLabel12;
    private JSpinner portSpinner;
    private JButton refreshButton;
    private JSeparator separator;


    /**
     * Builds the components, then customizes rendering and spinner editing; the only caller shown
     * is the controller constructor, which sets controller after this returns.
     */
    private BACnetSettingsPanel() {
        initComponents();

        ipCombo.setRenderer(new DefaultListCellRenderer() {
            @Override
            public Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
                // Each Pair is shown as its second element followed by the first in bold
                // parentheses, e.g. a pair with first A and second B shows as B (A) with A in
                // bold; a null value keeps the default text.
                JLabel label = (JLabel) super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
                if (value != null) {
                    Pair<String, String> pair = (Pair<String, String>) value;
                    label.setText("<html>" + pair.getSecond() + " <b>(" + pair.getFirst() + ")</b>");
                }
                return label;
            }
        });

        // Commit-on-valid-edit pushes each valid keystroke into the spinner model instead of
        // waiting for focus loss or Enter, and disallowing invalid text keeps the field parseable
        // as a number.
        final JFormattedTextField portSpinnerEditor = ((JSpinner.DefaultEditor) portSpinner.getEditor()).getTextField();
        ((DefaultFormatter) portSpinnerEditor.getFormatter()).setCommitsOnValidEdit(true);
        ((DefaultFormatter) portSpinnerEditor.getFormatter()).setAllowsInvalid(false);


        // Also copies the typed text into the spinner value on key release, so the change
        // listener, and with it controller.changed(), runs while the user types; oldText skips
        // releases that did not change the text.
        portSpinnerEditor.addKeyListener(new KeyAdapter() {
            private String oldText = portSpinnerEditor.getText();

            @Override
            public void keyReleased(KeyEvent e) {
                String text = portSpinnerEditor.getText();
                if (!text.equals(oldText)) {
                    int oldCaretPos = portSpinnerEditor.getCaretPosition();
                    try {
                        // Setting the value can reformat the text and move the caret, so the caret
                        // is put back afterward. Text that is not an integer throws
                        // NumberFormatException, a subclass of IllegalArgumentException, which is
                        // ignored without updating oldText.
                        Integer newValue = Integer.valueOf(text);
                        portSpinner.setValue(newValue);
                        portSpinnerEditor.setCaretPosition(oldCaretPos);
                        oldText = text;
                    } catch (IllegalArgumentException ex) {
                    }
                }
            }
        });

        // Clears the titled border set in initComponents, so the panel shows without a frame.
        setBorder(null);
    }

    /**
     * The handlers dereference controller, but none fire during construction, because
     * initComponents attaches each listener only after that component's model is set.
     */
    BACnetSettingsPanel(BACnetSettingsOptionsPanelController controller) {
        this();

        this.controller = controller;
    }

    /**
     * This method is called from within the constructor to initialize the form.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        jLabel12 = new JLabel();
        portSpinner = new JSpinner();
        infoLabel = new JLabel();
        separator = new JSeparator();
        jLabel1 = new JLabel();
        ipCombo = new WideComboBox();
        refreshButton = new JButton();
        defaultBACNet = new JButton();
        activatePortSpoinnerButton = new JButton();

        setBorder(BorderFactory.createTitledBorder(new LineBorder(new Color(153, 153, 153), 1, true), NbBundle.getMessage(BACnetSettingsPanel.class, "BACnetSettingsPanel.border.title"))); // NOI18N

        org.openide.awt.Mnemonics.setLocalizedText(jLabel12, NbBundle.getMessage(BACnetSettingsPanel.class, "BACnetSettingsPanel.jLabel12.text")); // NOI18N

        // Default 57804, minimum 1, no upper bound, step 1; the same default is reused by the
        // default button and by load() when no port is saved.
        portSpinner.setModel(new SpinnerNumberModel(Integer.valueOf(57804), Integer.valueOf(1), null, Integer.valueOf(1)));
        portSpinner.setToolTipText(NbBundle.getMessage(BACnetSettingsPanel.class, "BACnetSettingsPanel.portSpinner.toolTipText")); // NOI18N
        // The pattern # has no grouping, so 57804 shows as 57804 and not 57,804, which keeps the
        // text parseable by Integer.valueOf in the key listener.
        portSpinner.setEditor(new JSpinner.NumberEditor(portSpinner, "#"));
        // Port editing stays locked until the warning dialog is confirmed.
        portSpinner.setEnabled(false);
        portSpinner.addChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent evt) {
                portSpinnerStateChanged(evt);
            }
        });

        infoLabel.setHorizontalAlignment(SwingConstants.LEFT);
        org.openide.awt.Mnemonics.setLocalizedText(infoLabel, NbBundle.getMessage(BACnetSettingsPanel.class, "BACnetSettingsPanel.infoLabel.text")); // NOI18N
        infoLabel.setVerticalAlignment(SwingConstants.TOP);

        // Opaque with a 1-pixel preferred height, so the separator draws as a thin line in its
        // background color.
        separator.setBackground(new Color(153, 153, 153));
        separator.setOpaque(true);
        separator.setPreferredSize(new Dimension(0, 1));

        org.openide.awt.Mnemonics.setLocalizedText(jLabel1, NbBundle.getMessage(BACnetSettingsPanel.class, "BACnetSettingsPanel.jLabel1.text")); // NOI18N

        ipCombo.setModel(new DefaultComboBoxModel<String>(new String[] { "Item 1", "Item 2", "Item 3", "Item 4" }));
        ipCombo.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                ipComboActionPerformed(evt);
            }
        });

        org.openide.awt.Mnemonics.setLocalizedText(refreshButton, NbBundle.getMessage(BACnetSettingsPanel.class, "BACnetSettingsPanel.refreshButton.text")); // NOI18N
        refreshButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                refreshButtonActionPerformed(evt);
            }
        });

        org.openide.awt.Mnemonics.setLocalizedText(defaultBACNet, NbBundle.getMessage(BACnetSettingsPanel.class, "BACnetSettingsPanel.defaultBACNet.text")); // NOI18N
        defaultBACNet.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                defaultBACNetActionPerformed(evt);
            }
        });

        org.openide.awt.Mnemonics.setLocalizedText(activatePortSpoinnerButton, NbBundle.getMessage(BACnetSettingsPanel.class, "BACnetSettingsPanel.activatePortSpoinnerButton.text")); // NOI18N
        activatePortSpoinnerButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                activatePortSpoinnerButtonActionPerformed(evt);
            }
        });

        GroupLayout layout = new GroupLayout(this);
        setLayout(layout);
        // infoLabel gets a minimum width of 0, so long text does not widen the panel.
        layout.setHorizontalGroup(
            layout.createParallelGroup(Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(Alignment.LEADING)
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(jLabel12)
                        .addPreferredGap(ComponentPlacement.RELATED)
                        .addComponent(portSpinner, GroupLayout.PREFERRED_SIZE, 80, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(ComponentPlacement.RELATED)
                        .addComponent(activatePortSpoinnerButton)
                        .addPreferredGap(ComponentPlacement.RELATED)
                        .addComponent(defaultBACNet)
                        .addGap(0, 3, Short.MAX_VALUE))
                    .addComponent(separator, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(jLabel1)
                        .addPreferredGap(ComponentPlacement.RELATED)
                        .addComponent(ipCombo, 0, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .addPreferredGap(ComponentPlacement.RELATED)
                        .addComponent(refreshButton))
                    .addComponent(infoLabel, Alignment.TRAILING, GroupLayout.PREFERRED_SIZE, 0, Short.MAX_VALUE))
                .addContainerGap())
        );

        // Both labels get equal width, so the combo box and the port spinner start at the same
        // horizontal position.
        layout.linkSize(SwingConstants.HORIZONTAL, new Component[] {jLabel1, jLabel12});

        // infoLabel is fixed at 100 pixels high below the separator.
        layout.setVerticalGroup(
            layout.createParallelGroup(Alignment.LEADING)
            .addGroup(Alignment.TRAILING, layout.createSequentialGroup()
                .addGap(6, 6, 6)
                .addGroup(layout.createParallelGroup(Alignment.BASELINE)
                    .addComponent(jLabel1)
                    .addComponent(ipCombo, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(refreshButton))
                .addPreferredGap(ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(Alignment.BASELINE)
                    .addComponent(jLabel12)
                    .addComponent(portSpinner, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                             .addComponent(defaultBACNet)
                             .addComponent(activatePortSpoinnerButton))
                .addGap(10, 10, 10)
                .addComponent(separator, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(ComponentPlacement.RELATED)
                .addComponent(infoLabel, GroupLayout.PREFERRED_SIZE, 100, GroupLayout.PREFERRED_SIZE)
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        // Combo box and spinner share one height so the two rows line up.
        layout.linkSize(SwingConstants.VERTICAL, new Component[] {ipCombo, portSpinner});

        infoLabel.getAccessibleContext().setAccessibleName("infoLabelA"); // NOI18N
    }// </editor-fold>//GEN-END:initComponents

    private void refreshButtonActionPerformed(ActionEvent evt) {//GEN-FIRST:event_refreshButtonActionPerformed
        refresh();
    }//GEN-LAST:event_refreshButtonActionPerformed

    /**
     * Also runs when code sets the selection, such as in load(), since JComboBox fires an action
     * event on setSelectedItem.
     */
    private void ipComboActionPerformed(ActionEvent evt) {//GEN-FIRST:event_ipComboActionPerformed
        controller.changed();
    }//GEN-LAST:event_ipComboActionPerformed

    /**
     * Fires on each change of value, whether it comes from load(), the default button, the key
     * listener or the arrows.
     */
    private void portSpinnerStateChanged(ChangeEvent evt) {//GEN-FIRST:event_portSpinnerStateChanged
        controller.changed();
    }//GEN-LAST:event_portSpinnerStateChanged

    private void defaultBACNetActionPerformed(ActionEvent evt) {//GEN-FIRST:event_defaultBACNetActionPerformed
        // Resets to the same default port as the spinner model and load(); the change listener
        // reports it only if the value actually differs.
        portSpinner.setValue(57804);
    }//GEN-LAST:event_defaultBACNetActionPerformed

    private void activatePortSpoinnerButtonActionPerformed(ActionEvent evt) {//GEN-FIRST:event_activatePortSpoinnerButtonActionPerformed
        // Only an OK answer unlocks the spinner; the button is then disabled, and nothing in this
        // panel locks the spinner or enables the button again.
        boolean ok = DialogUtils.showOkCancelDialog(Bundle.WARNING_TITLE(), Bundle.WARNING_MESSAGE(), JOptionPane.WARNING_MESSAGE);
        if (ok) {
            activatePortSpoinnerButton.setEnabled(false);
            portSpinner.setEnabled(true);
        }
    }//GEN-LAST:event_activatePortSpoinnerButtonActionPerformed

    /**
     * Re-reads the host addresses and replaces the whole model; a DefaultComboBoxModel built from
     * a non-empty array selects its first item, so any earlier selection is dropped, and an empty
     * list leaves nothing selected, which hasNoErrors() rejects.
     */
    private void refresh() {
        List<Pair<String, String>> myHostAddresses = NetworkUtils.getMyHostAddresses();
        DefaultComboBoxModel<Pair> ipComboModel = new DefaultComboBoxModel<>(myHostAddresses.toArray(new Pair[myHostAddresses.size()]));
        ipCombo.setModel(ipComboModel);

        controller.changed();
    }

    /**
     * Checks the interface selection and marks the dialog valid or invalid.
     *
     * @return true if no error
     */
    public boolean hasNoErrors() {

        //noInterface
        if (ipCombo.getItemCount() == 0) {
            // Both failure cases mark the shared dialog descriptor invalid, so every call also
            // changes dialog state, not just returns a result.
            DialogUtils.getDialogDescriptor().setValid(false);
            return false;

            //no selected interface
        } else if (ipCombo.getSelectedIndex() == -1) {
            // Items exist but none is selected.
            DialogUtils.getDialogDescriptor().setValid(false);
            return false;
        }

        //no error: clear invalid
        DialogUtils.getDialogDescriptor().setValid(true);
        // The descriptor was set valid just above, so a dialog marked invalid by an earlier call
        // can now be confirmed.
        return true;
    }

    void load() {
        List<Pair<String, String>> myHostAddresses = NetworkUtils.getMyHostAddresses();
        DefaultComboBoxModel<Pair> ipComboModel = new DefaultComboBoxModel<>(myHostAddresses.toArray(new Pair[myHostAddresses.size()]));
        ipCombo.setModel(ipComboModel);

        // Null until something has been stored; otherwise the first element of the pair chosen at
        // the last store().
        String netInterface = NbPreferences.forModule(BACnetSettingsPanel.class).get("bacnetNetworkInterface", null);

        if (!myHostAddresses.isEmpty()) {
            if (netInterface != null) {
                for (int i = 0; i < ipCombo.getItemCount(); ++i) {
                    Pair<String, String> pair = (Pair<String, String>) ipCombo.getItemAt(i);
                    // Matching uses the pair's first element only; on a match the saved port is
                    // applied and the method returns early, skipping the fallback below.
                    if (pair.getFirst().equals(netInterface)) {
                        ipCombo.setSelectedIndex(i);
                        portSpinner.setValue(NbPreferences.forModule(BACnetSettingsPanel.class).getInt("bacnetPort", 57804));
                        return;
                    }
                }
            } else {
                // Without a saved interface the first entry is chosen explicitly; if a saved
                // interface is no longer listed, the loop finds nothing and the model's own
                // first-item selection stays.
                ipCombo.setSelectedIndex(0); //first interface as default
            }
        }

        // Reached for an empty list, no saved interface, or a saved one that is no longer listed;
        // the port falls back to 57804 when none is stored.
        portSpinner.setValue(NbPreferences.forModule(BACnetSettingsPanel.class).getInt("bacnetPort", 57804));
    }

    /**
     * The selected item must be a Pair, as it is after load() or refresh(); valid() returns false
     * when nothing is selected, and the (int) cast unboxes the spinner's Integer.
     */
    void store() {
        //save to preferences
        NbPreferences.forModule(BACnetSettingsPanel.class).put("bacnetNetworkInterface", (String) ((Pair) ipCombo.getSelectedItem()).getFirst());
        NbPreferences.forModule(BACnetSettingsPanel.class).putInt("bacnetPort", (int) portSpinner.getValue());
    }

    /**
     * Delegates to hasNoErrors(), so checking validity also updates the dialog descriptor's valid
     * flag.
     */
    boolean valid() {
        return hasNoErrors();
    }
}
