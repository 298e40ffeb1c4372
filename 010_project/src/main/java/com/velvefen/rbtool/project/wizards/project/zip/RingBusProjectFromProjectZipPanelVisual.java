/*
 * Collects the host address for the download step in a single labelled text field. Each edit calls
 * the owning wizard panel's fireChangeEvent. The wizard's follow-up isValid call lands in valid,
 * which puts an error message, or null, into the descriptor. read and store move the text through
 * the "host" property.
 */
package com.velvefen.rbtool.project.wizards.project.zip;

import com.velvefen.rbtool.core.utils.Utils;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import org.openide.WizardDescriptor;
import org.openide.WizardValidationException;
import org.openide.awt.Mnemonics;
import org.openide.util.NbBundle;

/**
 * First step of the download wizards: the IP address of the CPU or RingView the project (or the
 * XML files) is downloaded from.
 */
public class RingBusProjectFromProjectZipPanelVisual extends JPanel implements DocumentListener {

    /**
     * Set after initComponents, which never uses it.
     */
    private final RingBusProjectFromProjectZipWizardPanel panel;
    private final JTextField hostTextField = new JTextField();

    public RingBusProjectFromProjectZipPanelVisual(RingBusProjectFromProjectZipWizardPanel panel) {
        initComponents();
        this.panel = panel;
        // Added after initComponents, so building the panel fires no event; the setText in read
        // does fire one.
        hostTextField.getDocument().addDocumentListener(this);
    }

    private void initComponents() {
        setLayout(new GridBagLayout());
        JLabel hostLabel = new JLabel();
        Mnemonics.setLocalizedText(hostLabel, NbBundle.getMessage(RingBusProjectFromProjectZipPanelVisual.class, "RingBusProjectFromProjectZipPanelVisual.hostLabel.text"));
        hostLabel.setLabelFor(hostTextField);
        // One constraints object is reused. GridBagLayout keeps its own copy on add, so the later
        // changes to c affect only the text field. The field's vertical weight takes the spare
        // height, while the top-left anchor keeps both cells at the top.
        GridBagConstraints c = new GridBagConstraints();
        c.anchor = GridBagConstraints.NORTHWEST;
        c.insets = new Insets(0, 0, 6, 6);
        add(hostLabel, c);
        c.gridx = 1;
        c.weightx = 1;
        c.weighty = 1;
        c.fill = GridBagConstraints.HORIZONTAL;
        add(hostTextField, c);
    }

    boolean valid(WizardDescriptor wizardDescriptor) {
        String host = hostTextField.getText();
        String error = null;
        if (host.trim().isEmpty()) {
            error = Bundle.ERR_IP_EMPTY();
        } else if (host.contains(" ")) {
            error = Bundle.ERR_IP_SPACES();
        } else if (!Utils.isValidIPAddress(host)) {
            error = Bundle.ERR_IP_FORMAT();
        }
        wizardDescriptor.putProperty("WizardPanel_errorMessage", error);
        return error == null;
    }

    void store(WizardDescriptor d) {
        d.putProperty("host", hostTextField.getText());
    }

    void read(WizardDescriptor settings) {
        String host = (String) settings.getProperty("host");
        hostTextField.setText(host == null ? "" : host);
    }

    /**
     * Has no body, so moving on adds no check beyond what valid applies.
     */
    void validate(WizardDescriptor d) throws WizardValidationException {
    }

    /**
     * Every document change prompts the wizard to re-run valid.
     */
    @Override
    public void changedUpdate(DocumentEvent e) {
        panel.fireChangeEvent();
    }

    @Override
    public void insertUpdate(DocumentEvent e) {
        panel.fireChangeEvent();
    }

    @Override
    public void removeUpdate(DocumentEvent e) {
        panel.fireChangeEvent();
    }
}
