/*
 * A Swing form, shown as a modal dialog, in which the user picks a device type, a unit number and
 * a ring, and which then builds the configuration Element objects for that unit. showDialog
 * creates one shared instance on first use. On each call it runs init, which reloads the ring list
 * from the project and resets the unit number. Every change to the combos or the spinner runs
 * checkForErrors, which sets the dialog descriptor's validity and its error line. Only after the
 * user confirms does getElements build the elements, whose names are made from the element type
 * name, ring name, unit and channel. The static instance and static ringType carry state from one
 * showing to the next.
 */
package com.velvefen.rbtool.project.nodes.editors.elements;

import com.velvefen.rbtool.core.utils.DialogUtils;
import com.velvefen.rbtool.project.RBProject;
import com.velvefen.ringbus.config.Element;
import com.velvefen.ringbus.config.Ring;
import com.velvefen.ringbus.config.RingTypes;
import com.velvefen.ringbus.config.columns.CustomColumn;
import com.velvefen.ringbus.config.columns.CustomColumnsHandler;
import com.velvefen.ringbus.config.types.DeviceTypes;
import com.velvefen.ringbus.config.types.ElementTypes;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.DefaultComboBoxModel;
import javax.swing.GroupLayout;
import javax.swing.JComboBox;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.LayoutStyle;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.DefaultFormatter;

import org.openide.DialogDescriptor;
import org.openide.NotificationLineSupport;
import org.openide.awt.Mnemonics;
import org.openide.util.NbBundle;

public class AddUnitDialog extends JPanel {

    /**
     * Built by the first showDialog call and reused after that. init resets the project, ring
     * list, unit number and ring selection, but the unit type selection stays as the user last
     * left it.
     */
    private static AddUnitDialog instance;

    /**
     * Set by init. getElements reads the editable alarms and the configuration's custom columns
     * from it.
     */
    private RBProject project;
    /**
     * Replaced in each init from the current dialog descriptor. checkForErrors writes its error
     * messages here and clears them when the input is valid.
     */
    private NotificationLineSupport notificationLineSupport;

    /**
     * Static and written by showDialog when a ring is passed and by checkForErrors from the
     * selected ring, and checkForErrors bounds the unit number with it.
     */
    private static int ringType;

    /**
     * Creates new form AddUnitDialog
     */
    private AddUnitDialog() {
        // Must run first: the lines below replace the placeholder model it installs and reach into
        // the spinner editor it creates.
        initComponents();

        // device types 20 to 24 cannot be added from this dialog
        unitTypeCombo.setModel(new DefaultComboBoxModel(Arrays.stream(DeviceTypes.ALL).
            filter(m ->
                !m.equals(DeviceTypes.getDeviceTypeName(21)) &&
                !m.equals(DeviceTypes.getDeviceTypeName(20)) &&
                !m.equals(DeviceTypes.getDeviceTypeName(22)) &&
                !m.equals(DeviceTypes.getDeviceTypeName(23)) &&
                !m.equals(DeviceTypes.getDeviceTypeName(24))
            ).toArray()));

        // This is the text field inside the spinner's default editor. Listening to its document
        // runs validation on each keystroke, not only when the spinner value changes.
        JFormattedTextField unitNoSpinnerEditor = ((JSpinner.DefaultEditor) unitNoSpinner.getEditor()).getTextField();
        // setCommitsOnValidEdit(true), set after this listener, makes each parseable edit commit
        // straight to the spinner value. That also fires the change listener, so checkForErrors
        // sees the typed number without waiting for focus loss or Enter.
        unitNoSpinnerEditor.getDocument().addDocumentListener(new DocumentListener()
        {
            @Override
            public void insertUpdate(DocumentEvent e)
            {
                checkForErrors();
            }

            @Override
            public void removeUpdate(DocumentEvent e)
            {
                checkForErrors();
            }

            @Override
            public void changedUpdate(DocumentEvent e)
            {
                checkForErrors();
            }
        });
        ((DefaultFormatter)unitNoSpinnerEditor.getFormatter()).setCommitsOnValidEdit(true);
    }

    /**
     * This method is called from within the constructor to initialize the form.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        jLabel1 = new JLabel();
        unitTypeCombo = new JComboBox<>();
        jLabel2 = new JLabel();
        unitNoSpinner = new JSpinner();
        jLabel3 = new JLabel();
        ringCombo = new JComboBox<>();

        // Mnemonics sets the label text from the bundle and uses a marked character in that text
        // as the keyboard mnemonic.
        Mnemonics.setLocalizedText(jLabel1, NbBundle.getMessage(AddUnitDialog.class, "AddUnitDialog.jLabel1.text")); // NOI18N

        // Placeholder items, replaced by the filtered device type names in the constructor.
        unitTypeCombo.setModel(new DefaultComboBoxModel<>(new String[] { "Item 1", "Item 2", "Item 3", "Item 4" }));
        unitTypeCombo.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                unitTypeComboActionPerformed(evt);
            }
        });

        Mnemonics.setLocalizedText(jLabel2, NbBundle.getMessage(AddUnitDialog.class, "AddUnitDialog.jLabel2.text")); // NOI18N

        // Starts at 1, with a minimum of 1, a maximum of 500 and a step of 1. checkForErrors
        // narrows the range further: 14 for DIO types, or the ring type's maximum otherwise.
        unitNoSpinner.setModel(new SpinnerNumberModel(1, 1, 500, 1));
        unitNoSpinner.addChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent evt) {
                unitNoSpinnerStateChanged(evt);
            }
        });

        final JFormattedTextField unitsNoSpinnerEditor = ((JSpinner.DefaultEditor) unitNoSpinner.getEditor()).getTextField();
        unitNoSpinner.addKeyListener(new KeyAdapter(){
            public void keyReleased(KeyEvent e){
                // Grouping commas are removed before parsing, so "1,024" becomes 1024. Text that
                // still isn't a number throws NumberFormatException, a subclass of
                // IllegalArgumentException, and the catch below ignores it.
                String text = unitsNoSpinnerEditor.getText().replace(",","");
                // setValue reformats the editor text and can move the caret. The caret position is
                // saved so the user keeps typing where they were.
                int oldCaretPos = unitsNoSpinnerEditor.getCaretPosition();
                try
                {
                    Integer newValue = Integer.valueOf(text);
                    unitNoSpinner.setValue(newValue);
                    // If reformatting made the text shorter than the old caret position,
                    // setCaretPosition throws IllegalArgumentException, which the empty catch also
                    // absorbs.
                    unitsNoSpinnerEditor.setCaretPosition(oldCaretPos);
                } catch (IllegalArgumentException ex) {
                }
            }
        });

        Mnemonics.setLocalizedText(jLabel3, NbBundle.getMessage(AddUnitDialog.class, "AddUnitDialog.jLabel3.text")); // NOI18N

        ringCombo.setModel(new DefaultComboBoxModel<>(new String[] { "Item 1", "Item 2", "Item 3", "Item 4" }));
        ringCombo.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                ringComboActionPerformed(evt);
            }
        });

        // Lays out two columns: labels on the left and fields on the right. The ring combo
        // stretches with the dialog, while the spinner and type combo share a preferred width of
        // 150 and leave the rest as a gap.
        GroupLayout layout = new GroupLayout(this);
        setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(jLabel1)
                    .addComponent(jLabel2)
                    .addComponent(jLabel3))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(ringCombo, 0, 322, Short.MAX_VALUE)
                    .addGroup(layout.createSequentialGroup()
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING, false)
                            .addComponent(unitNoSpinner, GroupLayout.Alignment.LEADING)
                            .addComponent(unitTypeCombo, GroupLayout.Alignment.LEADING, 0, 150, Short.MAX_VALUE))
                        .addGap(0, 0, Short.MAX_VALUE)))
                .addContainerGap())
        );

        // Gives all three labels the width of the widest one, so the fields line up whatever the
        // translated label lengths are.
        layout.linkSize(SwingConstants.HORIZONTAL, new Component[] {jLabel1, jLabel2, jLabel3});

        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel1)
                    .addComponent(unitTypeCombo, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel2)
                    .addComponent(unitNoSpinner, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel3)
                    .addComponent(ringCombo, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
    }// </editor-fold>//GEN-END:initComponents

    /**
     * This handler and the two below only re-run validation, so the dialog's valid state follows
     * each change to type, unit number or ring.
     */
    private void unitTypeComboActionPerformed(ActionEvent evt) {//GEN-FIRST:event_unitTypeComboActionPerformed
        checkForErrors();
    }//GEN-LAST:event_unitTypeComboActionPerformed

    private void unitNoSpinnerStateChanged(ChangeEvent evt) {//GEN-FIRST:event_unitNoSpinnerStateChanged
        checkForErrors();
    }//GEN-LAST:event_unitNoSpinnerStateChanged

    private void ringComboActionPerformed(ActionEvent evt) {//GEN-FIRST:event_ringComboActionPerformed
        checkForErrors();
    }//GEN-LAST:event_ringComboActionPerformed

    /**
     * Readies the shared instance for one showing. It takes a notification line from the dialog
     * descriptor and lists the project's editable rings minus star bus rings. It sets the unit
     * number, selects the given ring or else the first in the list, and then validates.
     */
    private void init(RBProject project, Ring ring, int position) {
        notificationLineSupport = DialogUtils.getDialogDescriptor().createNotificationLineSupport();

        this.project = project;

        // The model holds Ring objects, shown through their toString. getElements and
        // checkForErrors cast the selection back to Ring.
        ringCombo.setModel(new DefaultComboBoxModel(
                project.getEditableRings().stream().filter(r->(!RingTypes.isStarBusRing(r.getCpuType()))).toArray()));

        // A position of -1 means none was given. For example, 5 puts 5 in the spinner, and -1 puts
        // 1.
        unitNoSpinner.setValue(position != -1 ? position : 1);

        if (ring != null)
        {
            ringCombo.setSelectedItem(ring);
        }
        else
        {
            // When no ring is passed, at least one non-star-bus ring must exist.
            // JComboBox.setSelectedIndex(0) on an empty list throws IllegalArgumentException.
            ringCombo.setSelectedIndex(0);
        }

        // Validates the starting values, so the dialog opens with its valid state and message
        // already matching them.
        checkForErrors();
    }

    /**
     * Builds the elements of the chosen unit. Each switch case fixes which element kind is created
     * and how many channels, numbered from 1. Each name is the kind's type name with spaces turned
     * into underscores, then the ring name, the unit and the channel, joined by underscores.
     * Device types with no case give null.
     */
    private List<Element> getElements() {
        List<Element> elements = null;

        // Turns the display name back into the type number that the switch cases below test.
        int deviceType = DeviceTypes.getDeviceTypeForString((String)unitTypeCombo.getSelectedItem());
        int unit = (int)unitNoSpinner.getValue();
        String nameByType;
        Ring ring = (Ring)ringCombo.getSelectedItem();
        // The kind index passed as Element's fourth argument is the same index used to pick the
        // name from ElementTypes.elementTypes. It is not the device type: type 10 yields kind 6,
        // for example.
        switch (deviceType) {
            case 1:
            {
                elements = new ArrayList<>(1);
                nameByType = ElementTypes.elementTypes[1];
                nameByType = nameByType.replace(" ", "_");
                // Worked example: if the type name is "A B", the ring is named "R1" and the unit
                // is 7, the name is "A_B_R1_7_1". For a DIO device type it is "A_B_R1_07_1". The
                // "0" is prefixed whatever the unit, so unit 12 gives "012".
                nameByType = nameByType+"_"+ring.getName()+"_"+(DeviceTypes.isDioDevice(deviceType)?"0":"")+unit+"_"+1;
                elements.add(new Element(nameByType, ring, deviceType, 1, unit, 1, project.getEditableAlarms()));
                break;
            }

            case 2:
            {
                elements = new ArrayList<>(1);
                nameByType = ElementTypes.elementTypes[2];
                nameByType = nameByType.replace(" ", "_");
                nameByType = nameByType+"_"+ring.getName()+"_"+(DeviceTypes.isDioDevice(deviceType)?"0":"")+unit+"_"+1;
                elements.add(new Element(nameByType, ring, deviceType, 2, unit, 1, project.getEditableAlarms()));
                break;
            }

            // Sixteen elements: eight of kind 3, then eight of kind 4. Channels restart at 1 in
            // the second loop, so the two groups differ in name only by the type name part.
            case 3:
            {
                elements = new ArrayList<>(16);
                for (int i=0;i<8;i++) {
                    nameByType = ElementTypes.elementTypes[3];
                    nameByType = nameByType.replace(" ", "_");
                    nameByType = nameByType+"_"+ring.getName()+"_"+(DeviceTypes.isDioDevice(deviceType)?"0":"")+unit+"_"+(i+1);
                    elements.add(new Element(nameByType, ring, deviceType, 3, unit, i+1, project.getEditableAlarms()));
                }
                for (int i=0;i<8;i++) {
                    nameByType = ElementTypes.elementTypes[4];
                    nameByType = nameByType.replace(" ", "_");
                    nameByType = nameByType+"_"+ring.getName()+"_"+(DeviceTypes.isDioDevice(deviceType)?"0":"")+unit+"_"+(i+1);
                    elements.add(new Element(nameByType, ring, deviceType, 4, unit, i + 1, project.getEditableAlarms()));
                }
                break;
            }

            // Two elements of kind 1, channels 1 and 2. Cases 14 and 19 build the same pair.
            case 4:
            {
                elements = new ArrayList<>(2);
                for (int i=0;i<2;i++) {
                    nameByType = ElementTypes.elementTypes[1];
                    nameByType = nameByType.replace(" ", "_");
                    nameByType = nameByType+"_"+ring.getName()+"_"+(DeviceTypes.isDioDevice(deviceType)?"0":"")+unit+"_"+(i+1);
                    elements.add(new Element(nameByType, ring, deviceType, 1, unit, i+1, project.getEditableAlarms()));
                }
                break;
            }

            case 5:
            {
                elements = new ArrayList<>(1);
                nameByType = ElementTypes.elementTypes[5];
                nameByType = nameByType.replace(" ", "_");
                nameByType = nameByType+"_"+ring.getName()+"_"+(DeviceTypes.isDioDevice(deviceType)?"0":"")+unit+"_"+1;
                elements.add(new Element(nameByType, ring, deviceType, 5, unit, 1, project.getEditableAlarms()));
                break;
            }

            // Sixteen elements of kind 3, channels 1 to 16.
            case 6:
            {
                elements = new ArrayList<>(16);
                for (int i=0;i<16;i++) {
                    nameByType = ElementTypes.elementTypes[3];
                    nameByType = nameByType.replace(" ", "_");
                    nameByType = nameByType+"_"+ring.getName()+"_"+(DeviceTypes.isDioDevice(deviceType)?"0":"")+unit+"_"+(i+1);
                    elements.add(new Element(nameByType, ring, deviceType, 3, unit, i + 1, project.getEditableAlarms()));
                }
                break;
            }

            // Twelve elements of kind 4. Case 18 builds the same set.
            case 7:
            {
                elements = new ArrayList<>(12);
                for (int i=0;i<12;i++) {
                    nameByType = ElementTypes.elementTypes[4];
                    nameByType = nameByType.replace(" ", "_");
                    nameByType = nameByType+"_"+ring.getName()+"_"+(DeviceTypes.isDioDevice(deviceType)?"0":"")+unit+"_"+(i+1);
                    elements.add(new Element(nameByType, ring, deviceType, 4, unit, i + 1, project.getEditableAlarms()));
                }
                break;
            }

            // Single element of kind 6. Cases 11 and 12 likewise give one element of kind 7 and
            // kind 8.
            case 10:
            {
                elements = new ArrayList<>(1);
                nameByType = ElementTypes.elementTypes[6];
                nameByType = nameByType.replace(" ", "_");
                nameByType = nameByType+"_"+ring.getName()+"_"+(DeviceTypes.isDioDevice(deviceType)?"0":"")+unit+"_"+1;
                elements.add(new Element(nameByType, ring, deviceType, 6, unit, 1, project.getEditableAlarms()));
                break;
            }

            case 11:
            {
                elements = new ArrayList<>(1);
                nameByType = ElementTypes.elementTypes[7];
                nameByType = nameByType.replace(" ", "_");
                nameByType = nameByType + "_" + ring.getName() + "_" + (DeviceTypes.isDioDevice(deviceType) ? "0" : "") +
                        unit + "_" + 1;
                elements.add(new Element(nameByType, ring, deviceType, 7, unit, 1, project.getEditableAlarms()));
                break;
            }

            case 12:
            {
                elements = new ArrayList<>(1);
                nameByType = ElementTypes.elementTypes[8];
                nameByType = nameByType.replace(" ", "_");
                nameByType = nameByType + "_" + ring.getName() + "_" + (DeviceTypes.isDioDevice(deviceType) ? "0" : "") +
                        unit + "_" + 1;
                elements.add(new Element(nameByType, ring, deviceType, 8, unit, 1, project.getEditableAlarms()));
                break;
            }

            // Two elements of kind 5, channels 1 and 2.
            case 13:
            {
                elements = new ArrayList<>(2);
                for (int i=0;i<2;i++) {
                    nameByType = ElementTypes.elementTypes[5];
                    nameByType = nameByType.replace(" ", "_");
                    nameByType = nameByType + "_" + ring.getName() + "_" + (DeviceTypes.isDioDevice(deviceType) ? "0" : "") +
                            unit + "_" + (i + 1);
                    elements.add(new Element(nameByType, ring, deviceType, 5, unit, i + 1, project.getEditableAlarms()));
                }
                break;
            }

            case 14:
            {
                elements = new ArrayList<>(2);
                for (int i=0;i<2;i++) {
                    nameByType = ElementTypes.elementTypes[1];
                    nameByType = nameByType.replace(" ", "_");
                    nameByType = nameByType + "_" + ring.getName() + "_" + (DeviceTypes.isDioDevice(deviceType) ? "0" : "") +
                            unit + "_" + (i + 1);
                    elements.add(new Element(nameByType, ring, deviceType, 1, unit, i + 1, project.getEditableAlarms()));
                }
                break;
            }

            // Eight elements of kind 4, channels 1 to 8.
            case 15:
            {
                elements = new ArrayList<>(8);
                for (int i=0;i<8;i++) {
                    nameByType = ElementTypes.elementTypes[4];
                    nameByType = nameByType.replace(" ", "_");
                    nameByType = nameByType + "_" + ring.getName() + "_" + (DeviceTypes.isDioDevice(deviceType) ? "0" : "") +
                            unit + "_" + (i + 1);
                    elements.add(new Element(nameByType, ring, deviceType, 4, unit, i + 1, project.getEditableAlarms()));
                }
                break;
            }

            // Twelve elements of kind 3, channels 1 to 12.
            case 16:
            {
                elements = new ArrayList<>(12);
                for (int i=0;i<12;i++) {
                    nameByType = ElementTypes.elementTypes[3];
                    nameByType = nameByType.replace(" ", "_");
                    nameByType = nameByType + "_" + ring.getName() + "_" + (DeviceTypes.isDioDevice(deviceType) ? "0" : "") +
                            unit + "_" + (i + 1);
                    elements.add(new Element(nameByType, ring, deviceType, 3, unit, i + 1, project.getEditableAlarms()));
                }
                break;
            }

            // Eight elements of kind 3 plus four of kind 4, twelve in all, which matches the
            // list's initial capacity.
            case 17:
            {
                elements = new ArrayList<>(12);
                for (int i=0;i<8;i++) {
                    nameByType = ElementTypes.elementTypes[3];
                    nameByType = nameByType.replace(" ", "_");
                    nameByType = nameByType+"_"+ring.getName()+"_"+(DeviceTypes.isDioDevice(deviceType)?"0":"")+unit+"_"+(i+1);
                    elements.add(new Element(nameByType, ring, deviceType, 3, unit, i+1, project.getEditableAlarms()));
                }
                for (int i=0;i<4;i++) {
                    nameByType = ElementTypes.elementTypes[4];
                    nameByType = nameByType.replace(" ", "_");
                    nameByType = nameByType+"_"+ring.getName()+"_"+(DeviceTypes.isDioDevice(deviceType)?"0":"")+unit+"_"+(i+1);
                    elements.add(new Element(nameByType, ring, deviceType, 4, unit, i + 1, project.getEditableAlarms()));
                }
                break;
            }

            case 18:
            {
                elements = new ArrayList<>(12);
                for (int i=0;i<12;i++) {
                    nameByType = ElementTypes.elementTypes[4];
                    nameByType = nameByType.replace(" ", "_");
                    nameByType = nameByType + "_" + ring.getName() + "_" + (DeviceTypes.isDioDevice(deviceType) ? "0" : "") +
                            unit + "_" + (i + 1);
                    elements.add(new Element(nameByType, ring, deviceType, 4, unit, i + 1, project.getEditableAlarms()));
                }
                break;
            }

            case 19:
            {
                elements = new ArrayList<>(2);
                for (int i=0;i<2;i++) {
                    nameByType = ElementTypes.elementTypes[1];
                    nameByType = nameByType.replace(" ", "_");
                    nameByType = nameByType + "_" + ring.getName() + "_" + (DeviceTypes.isDioDevice(deviceType) ? "0" : "") +
                            unit + "_" + (i + 1);
                    elements.add(new Element(nameByType, ring, deviceType, 1, unit, i + 1, project.getEditableAlarms()));
                }
                break;
            }

            // Device types without a case, such as 8 or 9, leave the list null. showDialog then
            // returns null just as it does for a cancelled dialog.
            default:
                break;
        }

        // Registers the name and index of every custom column defined for the configuration's
        // elements table on each new element. Nothing is added when no handler exists.
        if (elements != null) {
            CustomColumnsHandler elementsTableCustomColumns =
                    project.getEditableConfiguration().getElementsTableCustomColumns();
            if (elementsTableCustomColumns != null) {
                for (Element element : elements) {
                    for (CustomColumn customColumn : elementsTableCustomColumns.getCustomColumns().values()) {
                        element.addCustomColumn(customColumn.getName(), customColumn.getIndex());
                    }
                }
            }
        }

        return elements;
    }

    /**
     * Shows the dialog for adding a unit.
     * @return the elements of the new unit, or null if the dialog was not confirmed
     */
    public static List<Element> showDialog(RBProject project, Ring ring, int position) {
        // Lazy creation of the single shared form. Later calls reuse it and rely on init to
        // refresh it.
        if (instance == null) {
            instance = new AddUnitDialog();
        }

        // checkForErrors overwrites ringType from the ring combo's selection. This value only
        // decides the unit limit while that selection is null.
        if (ring != null) {
            ringType = ring.getCpuType();
        }

        // Runs before the modal show, so the ring list, unit number and validity reflect this
        // call's project, ring and position.
        instance.init(project, ring, position);

        // getElements is reached only on OK. Cancelling or closing returns null without building
        // anything.
        if (DialogUtils.showDialog(Bundle.ADD_UNIT_DIALOG_TITLE(), instance, true) == DialogDescriptor.OK_OPTION) {
            return instance.getElements();
        }

        return null;
    }

    /**
     * Sets the dialog descriptor valid or invalid and shows the matching error. DIO types need a
     * unit from 1 to 14 whatever the ring. Other types need a unit from 1 to the ring type's
     * maximum, and also a selected ring. The unit range is checked before the ring selection, so
     * an out-of-range unit is reported first. For example, if the ring type allows 30 units, unit
     * 31 is rejected.
     */
    private void checkForErrors() {
        int unitNo = (int)unitNoSpinner.getValue();
        Ring selectedRing = (Ring)ringCombo.getSelectedItem();
        // The selection is null when nothing is chosen. ringType then keeps its previous value,
        // taken from showDialog's ring or the last selection.
        if (selectedRing != null) {
            ringType = selectedRing.getCpuType();
        }
        int maxUnitNo = RingTypes.getMaxNumOfUnits(ringType);

        int deviceTypeIndex = DeviceTypes.getDeviceTypeForString((String)unitTypeCombo.getSelectedItem());
        // On the DIO path the ring selection is not checked, only the 1 to 14 range.
        if (DeviceTypes.isDioDevice(deviceTypeIndex)) {
            if (unitNo < 1 || unitNo > 14) {
                DialogUtils.getDialogDescriptor().setValid(false);
                notificationLineSupport.setErrorMessage(Bundle.ERR_INVALID_DIO_UNIT());
                return;
            }
        }
        else
        {
            if (unitNo < 1 || unitNo > maxUnitNo) {
                DialogUtils.getDialogDescriptor().setValid(false);
                notificationLineSupport.setErrorMessage(Bundle.ERR_INVALID_UNIT(maxUnitNo));
                return;
            } else if (ringCombo.getSelectedIndex()==-1) {
                DialogUtils.getDialogDescriptor().setValid(false);
                notificationLineSupport.setErrorMessage(Bundle.ERR_INVALID_RING());
                return;
            }
        }

        // Every check passed: the descriptor is marked valid and any earlier error message is
        // cleared.
        DialogUtils.getDialogDescriptor().setValid(true);
        notificationLineSupport.clearMessages();
    }

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private JLabel jLabel1;
    private JLabel jLabel2;
    private JLabel jLabel3;
    /**
     * After init it holds Ring objects, not strings, despite the placeholder items set in
     * initComponents.
     */
    private JComboBox ringCombo;
    /**
     * Its model holds Integer values, which is why getElements and checkForErrors cast getValue to
     * int.
     */
    private JSpinner unitNoSpinner;
    /**
     * After construction it holds device type display names, excluding types 20 to 24.
     */
    private JComboBox unitTypeCombo;
    // End of variables declaration//GEN-END:variables
}
