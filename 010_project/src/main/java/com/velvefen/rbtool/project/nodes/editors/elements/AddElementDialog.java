/*
 * Shows a modal dialog that collects an address for a new ring bus element and builds the Element
 * on OK. showDialog creates one panel lazily and then reuses it. init stores the project, ring,
 * unit type and position in fields and fills the labels and the element-type combo. checkForErrors
 * runs after init, on every address edit and on every combo action; it checks the address against
 * a range chosen by unit type and marks the dialog valid or invalid. Only after OK does getElement
 * read those fields and the typed address to build the element. init must run before any edit,
 * because checkForErrors writes to the notification line that init creates.
 */
package com.velvefen.rbtool.project.nodes.editors.elements;

import com.velvefen.rbtool.core.utils.DialogUtils;
import com.velvefen.rbtool.project.RBProject;
import com.velvefen.ringbus.config.Element;
import com.velvefen.ringbus.config.Ring;
import com.velvefen.ringbus.config.columns.CustomColumn;
import com.velvefen.ringbus.config.columns.CustomColumnsHandler;
import com.velvefen.ringbus.config.types.DeviceTypes;
import com.velvefen.ringbus.config.types.ElementTypes;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.DecimalFormat;

import javax.swing.DefaultComboBoxModel;
import javax.swing.GroupLayout;
import javax.swing.JComboBox;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.LayoutStyle;
import javax.swing.SwingConstants;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.DefaultFormatter;
import javax.swing.text.DefaultFormatterFactory;
import javax.swing.text.NumberFormatter;

import org.openide.DialogDescriptor;
import org.openide.NotificationLineSupport;
import org.openide.awt.Mnemonics;
import org.openide.util.NbBundle;

public class AddElementDialog extends JPanel {

    /**
     * A single panel is shared by all showDialog calls. init overwrites the project, ring and unit
     * fields each time, but the address text is left over from the previous call.
     */
    private static AddElementDialog instance;
    private RBProject project;
    private NotificationLineSupport notificationLineSupport;
    private JFormattedTextField addressField;
    private JComboBox elemTypeCombo;
    private JLabel jLabel1;
    private JLabel jLabel2;
    private JLabel jLabel3;
    private JLabel jLabel4;
    private JLabel jLabel5;
    private JLabel ringLabel;
    private JLabel unitNoLabel;
    private JLabel unitTypeLabel;
    private Ring ring;
    /**
     * Device type code, used for the unit-number prefix and for the address range in
     * checkForErrors.
     */
    private int unitType;
    /**
     * Position on the ring as passed to showDialog; it appears in the label and in the element
     * name.
     */
    private int unitNo;

    private AddElementDialog() {
        initComponents();
        ((DefaultFormatter) addressField.getFormatter()).setCommitsOnValidEdit(true);
        ((DefaultFormatter) addressField.getFormatter()).setAllowsInvalid(true);
        // Every text insert, removal or attribute change reruns validation, so the OK state
        // follows the field as the user types.
        addressField.getDocument().addDocumentListener(new DocumentListener() {
            @Override
            public void insertUpdate(DocumentEvent e) {
                checkForErrors();
            }

            @Override
            public void removeUpdate(DocumentEvent e) {
                checkForErrors();
            }

            @Override
            public void changedUpdate(DocumentEvent e) {
                checkForErrors();
            }
        });
    }

    private void initComponents() {

        jLabel1 = new JLabel();
        jLabel2 = new JLabel();
        jLabel3 = new JLabel();
        jLabel4 = new JLabel();
        elemTypeCombo = new JComboBox<>();
        unitTypeLabel = new JLabel();
        unitNoLabel = new JLabel();
        ringLabel = new JLabel();
        jLabel5 = new JLabel();
        addressField = new JFormattedTextField();

        Mnemonics.setLocalizedText(jLabel1, NbBundle.getMessage(AddElementDialog.class, "AddElementDialog.jLabel1.text")); // NOI18N

        Mnemonics.setLocalizedText(jLabel2, NbBundle.getMessage(AddElementDialog.class, "AddElementDialog.jLabel2.text")); // NOI18N

        Mnemonics.setLocalizedText(jLabel3, NbBundle.getMessage(AddElementDialog.class, "AddElementDialog.jLabel3.text")); // NOI18N

        Mnemonics.setLocalizedText(jLabel4, NbBundle.getMessage(AddElementDialog.class, "AddElementDialog.jLabel4.text")); // NOI18N

        // Placeholder items; init replaces this model with the element types for the unit type.
        elemTypeCombo.setModel(new DefaultComboBoxModel<>(new String[]{"Item 1", "Item 2", "Item 3", "Item 4"}));
        elemTypeCombo.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                elemTypeComboActionPerformed(evt);
            }
        });

        // Placeholder texts; init sets the ring name, unit type name and unit number.
        Mnemonics.setLocalizedText(unitTypeLabel, "jLabel5"); // NOI18N

        Mnemonics.setLocalizedText(unitNoLabel, "jLabel6"); // NOI18N

        Mnemonics.setLocalizedText(ringLabel, "jLabel7"); // NOI18N

        Mnemonics.setLocalizedText(jLabel5, NbBundle.getMessage(AddElementDialog.class, "AddElementDialog.jLabel5.text")); // NOI18N

        // The "#" pattern parses whole numbers without grouping separators.
        addressField.setFormatterFactory(new DefaultFormatterFactory(new NumberFormatter(new DecimalFormat("#"))));

        GroupLayout layout = new GroupLayout(this);
        setLayout(layout);
        layout.setHorizontalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addComponent(jLabel1)
                .addComponent(jLabel2)
                .addComponent(jLabel3)
                .addComponent(jLabel4)
                .addComponent(jLabel5))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addComponent(elemTypeCombo, 0, 214, Short.MAX_VALUE)
                .addComponent(ringLabel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addComponent(unitNoLabel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addComponent(unitTypeLabel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addComponent(addressField))
                .addContainerGap())
        );

        // Gives the five caption labels one width so the value column lines up.
        layout.linkSize(SwingConstants.HORIZONTAL, new Component[]{jLabel1, jLabel2, jLabel3, jLabel4, jLabel5});

        // Rows run from top to bottom: ring, unit type, unit number, element type, address.
        layout.setVerticalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                .addComponent(jLabel3)
                .addComponent(ringLabel))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                .addComponent(jLabel1)
                .addComponent(unitTypeLabel))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                .addComponent(jLabel2)
                .addComponent(unitNoLabel))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                .addComponent(jLabel4)
                .addComponent(elemTypeCombo, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                .addComponent(jLabel5)
                .addComponent(addressField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addContainerGap(7, Short.MAX_VALUE))
        );
    }

    private void elemTypeComboActionPerformed(ActionEvent evt) {
        // A change of element type can change the valid range for unit type 17, so the address is
        // checked again.
        checkForErrors();
    }

    private void init(RBProject project, Ring ring, int unitType, int position) {
        // Created first from the current dialog descriptor, because checkForErrors writes to it,
        // both at the end of init and from the listeners.
        notificationLineSupport = DialogUtils.getDialogDescriptor().createNotificationLineSupport();
        this.project = project;
        this.ring = ring;
        this.unitType = unitType;
        this.unitNo = position;
        ringLabel.setText(ring.getName());
        unitTypeLabel.setText(DeviceTypes.getDeviceTypeName(unitType));
        // DIO devices show the position with a leading zero, so position 5 appears as "05"; other
        // devices show "5".
        unitNoLabel.setText((DeviceTypes.isDioDevice(unitType) ? "0" : "") + position);
        // Fills the combo with the element type names for this device type, replacing the
        // placeholders.
        elemTypeCombo.setModel(new DefaultComboBoxModel<>(DeviceTypes.getElementTypesForDeviceType(unitType)));
        checkForErrors();
    }

    private Element getElement() {
        String elementTypeString = (String) elemTypeCombo.getSelectedItem();
        int elementType = ElementTypes.getTypeForString(elementTypeString);
        // Reached only after OK. The dialog allows OK only once checkForErrors has marked it
        // valid, so the text parses as an int here.
        int address = Integer.parseInt(addressField.getText());
        // The name joins the element type with spaces turned into underscores, the ring name, the
        // unit number (with the DIO leading zero) and the address. For example, type "di", ring
        // "R1", DIO unit 3 and address 4 give "di_R1_03_4".
        String name = elementTypeString.replace(" ", "_") + "_" + ring.getName() + "_" + (DeviceTypes.isDioDevice(unitType) ? "0" : "") + unitNo + "_" + address;
        // The element is built from the stored ring, unit type and unit number plus the project's
        // editable alarms.
        Element element = new Element(name, ring, unitType, elementType, unitNo, address, project.getEditableAlarms());
        // Each custom column of the project's elements table is added to the new element by name
        // and index, so it carries the same extra columns; this step is skipped when there is no
        // handler.
        CustomColumnsHandler elementsTableCustomColumns = project.getEditableConfiguration().getElementsTableCustomColumns();
        if (elementsTableCustomColumns != null) {
            for (CustomColumn customColumn : elementsTableCustomColumns.getCustomColumns().values()) {
                element.addCustomColumn(customColumn.getName(), customColumn.getIndex());
            }
        }
        return element;
    }

    public static Element showDialog(RBProject project, Ring ring, int unitType, int position) {
        // Built on first use only; later calls reuse the same panel.
        if (instance == null) {
            instance = new AddElementDialog();
        }
        instance.init(project, ring, unitType, position);
        // Returns the new element only for OK; cancelling or closing the dialog returns null.
        if (DialogUtils.showDialog(Bundle.ADD_ELEMENT_DIALOG_TITLE(), instance, true) == DialogDescriptor.OK_OPTION) {
            return instance.getElement();
        } else {
            return null;
        }
    }

    private void checkForErrors() {
        // An empty address blocks OK with its own message.
        if (addressField.getText().isEmpty()) {
            notificationLineSupport.setErrorMessage(Bundle.INVALID_ADDRESS_EMPTY());
            DialogUtils.getDialogDescriptor().setValid(false);
        } else {
            int address = 0;
            try {
                // Fails for text that is not a whole number or lies outside int range, such as
                // "12a", since the formatter lets invalid text through.
                address = Integer.parseInt(addressField.getText());
            } catch (NumberFormatException nfe) {
                notificationLineSupport.setErrorMessage(Bundle.INVALID_ADDRESS());
                DialogUtils.getDialogDescriptor().setValid(false);
                return;
            }
            // Allowed address range depends on the device type
            String range = null;
            // range stays null when the address fits or the unit type has no case here, so any
            // integer passes for other unit types. For example, unit type 6 with address 17 sets
            // "1-16".
            switch (unitType) {
                case 3:
                    if (address < 1 || address > 8) {
                        range = "1-8";
                    }
                    break;
                case 4:
                case 13:
                case 14:
                case 19:
                    // Only addresses 1 and 2 are accepted for these unit types.
                    if (address != 1 && address != 2) {
                        range = "1-2";
                    }
                    break;
                case 6:
                    if (address < 1 || address > 16) {
                        range = "1-16";
                    }
                    break;
                case 7:
                    if (address < 1 || address > 12) {
                        range = "1-12";
                    }
                    break;
                case 15:
                    if (address < 1 || address > 8) {
                        range = "1-8";
                    }
                    break;
                case 16:
                case 18:
                    if (address < 1 || address > 12) {
                        range = "1-12";
                    }
                    break;
                case 17:
                    // For this unit type the limit depends on the selected element type: "di"
                    // allows 1-8, "do" allows 1-4, and any other type has no limit.
                    String type = (String) elemTypeCombo.getSelectedItem();
                    if (type.equals("di")) {
                        if (address < 1 || address > 8) {
                            range = "1-8";
                        }
                    } else if (type.equals("do")) {
                        if (address < 1 || address > 4) {
                            range = "1-4";
                        }
                    }
                    break;
                case 21:
                    if (address < 1 || address > 16) {
                        range = "1-16";
                    }
                    break;
            }
            // An out-of-range address shows the allowed range in the error and disables OK.
            if (range != null) {
                notificationLineSupport.setErrorMessage(Bundle.INVALID_ADDRESS_RANGE(range));
                DialogUtils.getDialogDescriptor().setValid(false);
            } else {
                // Valid input re-enables OK and clears any earlier error.
                DialogUtils.getDialogDescriptor().setValid(true);
                notificationLineSupport.clearMessages();
            }
        }
    }
}
