/*
 * A Swing panel lets the user pick an input reference of the form "name.operand" from the
 * project's elements, alarms and rings, and shows it as a modal dialog through DialogUtils.
 * showDialog builds one shared instance on first use and re-runs init on later calls. init refills
 * the name list and splits the current value at its first dot into a name and an operand. Typing
 * filters the list, while clicks and arrow keys pick a name; each path sets validText and refills
 * the operand combo through findInputType and findOperands. On OK the static listener joins the
 * name and the chosen operand and stores the result as the dialog descriptor's value, or null when
 * they don't form a valid pair.
 */
package com.velvefen.rbtool.funcblocks.dialog;

import com.velvefen.rbtool.core.project.RBProjectBase;
import com.velvefen.rbtool.core.utils.DialogUtils;
import com.velvefen.rbtool.funcblocks.FBManager;
import com.velvefen.ringbus.config.Alarm;
import com.velvefen.ringbus.config.Element;
import com.velvefen.ringbus.config.Ring;
import com.velvefen.ringbus.config.RingTypes;
import com.velvefen.ringbus.config.types.DeviceTypes;
import com.velvefen.ringbus.config.types.ElementTypes;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListModel;
import javax.swing.GroupLayout;
import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;

import org.openide.DialogDescriptor;

public class SelectInputDialog extends javax.swing.JPanel {

    /**
     * One instance is reused by every showDialog call; init replaces its project, list model and
     * combo model each time.
     */
    private static SelectInputDialog dialog = null;

    private RBProjectBase project = null;
    /**
     * The list model is replaced on each filtering keystroke, so listNamesKeyPressed checks its
     * bounds against whichever model is current.
     */
    private DefaultListModel listModel;
    private DefaultComboBoxModel comboBoxModel;

    /**
     * Created in the private constructor, so it exists only after the first showDialog; it reads
     * the fields of that shared instance.
     */
    private static ActionListener buttonActionListener;
    /**
     * Becomes true when the field holds a name picked from the list, an exact match, or an
     * accepted "bae"/"open" prefix; OK only yields a result while it is true.
     */
    private boolean validText;
    
    private JComboBox comboOperand;
    private JScrollPane jScrollPane1;
    private JList listNames;
    private JTextField textName;

    /**
     * Builds the components only: project and both models stay unset, so init must run before the
     * list or the combo is used.
     */
    public SelectInputDialog() {
        this.project = null;
        initComponents();
    }
    
    private SelectInputDialog( RBProjectBase project , String currentInName ) {
        initComponents();
        init(project , currentInName);
        
        // On OK a result is built only when validText is set, an operand is selected and the name
        // contains no dot; for example "Pump1" with "open" gives "Pump1.open", otherwise the value
        // is null. Events from other sources leave the descriptor's value untouched.
        buttonActionListener = new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                if (e.getSource() == DialogDescriptor.OK_OPTION) {
                    String result = null;
                    String operand = (String) comboBoxModel.getSelectedItem();
                    if (validText && operand != null &&
                            !textName.getText().contains(".")) {
                        result = textName.getText() + "." + operand;
                    }

                    DialogUtils.getDialogDescriptor().setValue(result);
                }
            }
        };

    }

    @SuppressWarnings({"unchecked"})
    private void initComponents() {

        textName = new JTextField();
        comboOperand = new JComboBox();
        jScrollPane1 = new JScrollPane();
        listNames = new JList();

        textName.setText(org.openide.util.NbBundle.getMessage(SelectInputDialog.class, "SelectInputDialog.textName.text")); // NOI18N
        // Listens on key release, so the field's text already includes the character just typed.
        textName.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyReleased(java.awt.event.KeyEvent evt) {
                textNameKeyReleased(evt);
            }
        });

        listNames.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                listNamesMouseClicked(evt);
            }
        });
        listNames.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyPressed(java.awt.event.KeyEvent evt) {
                listNamesKeyPressed(evt);
                // Consuming Up/Down stops the JList key bindings from moving the selection a
                // second time after listNamesKeyPressed has already moved it.
                if ((evt.getKeyCode() == java.awt.event.KeyEvent.VK_UP) ||
                        (evt.getKeyCode() == java.awt.event.KeyEvent.VK_DOWN)) {
                    evt.consume();
                }
            }
        });
        jScrollPane1.setViewportView(listNames);

        GroupLayout layout = new GroupLayout(this);
        setLayout(layout);
        layout.setHorizontalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGroup(layout.createSequentialGroup()
                                .addContainerGap()
                                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                        .addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 349, Short.MAX_VALUE)
                                        .addGroup(layout.createSequentialGroup()
                                                .addComponent(textName, GroupLayout.PREFERRED_SIZE, 230, GroupLayout.PREFERRED_SIZE)
                                                .addGap(18, 18, 18)
                                                .addComponent(comboOperand, 0, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)))
                                .addContainerGap())
        );
        layout.setVerticalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGroup(layout.createSequentialGroup()
                                .addContainerGap()
                                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                        .addComponent(textName, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE)
                                        .addComponent(comboOperand, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE))
                                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                                .addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 240, Short.MAX_VALUE)
                                .addContainerGap())
        );
    }

    private void textNameKeyReleased(java.awt.event.KeyEvent evt) {
        // Up/Down in the text field drive the list, so the user can walk the matches without
        // leaving the field.
        if ((evt.getKeyCode() == java.awt.event.KeyEvent.VK_UP) || 
                (evt.getKeyCode() == java.awt.event.KeyEvent.VK_DOWN)) {
            listNamesKeyPressed(evt);
            return;
        }
        if (textName != null) {
            String text = textName.getText();
            if (text != null) {
                // Text longer than four characters that starts with "bae", or longer than five
                // that starts with "open", is taken as is with "val" as its only operand, and the
                // list filter is skipped. For example "bae12" qualifies but "bae1" does not.
                if ((text.length() > 4 && text.substring(0, 3).equalsIgnoreCase("bae")) ||
                        (text.length() > 5 && text.substring(0, 4).equalsIgnoreCase("open"))) {
                    comboBoxModel = new DefaultComboBoxModel();
                    comboBoxModel.addElement("val");
                    comboOperand.setModel(comboBoxModel);
                    validText = true;
                }
                else {
                    updateListOfNames(textName.getText());
                }
            }
        }
        
    }             

    /**
     * Copies the clicked name into the field, marks it valid and loads the operands for whatever
     * input FBManager holds under that name.
     */
    private void listNamesMouseClicked(java.awt.event.MouseEvent evt) {                                         
        String selectedValue = (String)listNames.getSelectedValue();
        if (selectedValue != null) {
            textName.setText(selectedValue);
            validText = true;
            findOperands(selectedValue , findInputType(selectedValue));
        }
    }                                        

    /**
     * With nothing selected, the first visible row is taken. Otherwise Up/Down move one row, kept
     * within 0 and size minus 1. Any other key keeps the current row but still copies it into the
     * field and refreshes the operands.
     */
    private void listNamesKeyPressed(java.awt.event.KeyEvent evt) {                                                                           
        int selectedIndex = listNames.getSelectedIndex();
        if (selectedIndex == -1) {
            selectedIndex = listNames.getFirstVisibleIndex();
        }
        else {
            if (evt.getKeyCode() == java.awt.event.KeyEvent.VK_UP && selectedIndex > 0) {
                selectedIndex--;
            }
            if (evt.getKeyCode() == java.awt.event.KeyEvent.VK_DOWN && selectedIndex < listModel.getSize() - 1) {
                selectedIndex++;
            }
        }
        listNames.setSelectedIndex(selectedIndex);
        listNames.ensureIndexIsVisible(selectedIndex);
        textName.setText((String)listNames.getSelectedValue());
        validText = true;
        findOperands((String)listNames.getSelectedValue() , findInputType((String)listNames.getSelectedValue()));
    }                                                          


    /**
     * Fills the list with elements, then named alarms, then every ring, clears the operands and
     * syncs the field, combo and list with currentInName.
     */
    private void init(RBProjectBase project , String currentInName) {
        
        this.project = project;
        
        listModel = new DefaultListModel();
        for (Element element : project.getEditableElements()) {
            // An element of a local device type is listed only when enabled; elements of any other
            // device type are always listed.
            if ((DeviceTypes.isLocalDevice(element.getDeviceType()) && element.isEnabled()) || (!DeviceTypes.isLocalDevice(element.getDeviceType()))) {
                listModel.addElement(element.getName());
            }
        }
        for (Alarm alarm : project.getEditableAlarms()) {
            if (alarm.getName() != null) {
                listModel.addElement(alarm.getName());
            }
        }
        for (Ring ring : project.getEditableRings()) {
            listModel.addElement(ring.getName());
        }
        listNames.setModel(listModel);
        
        comboBoxModel = new DefaultComboBoxModel();
        comboOperand.setModel(comboBoxModel);
        
        // Reset here and set nowhere else in init, so pressing OK right after reopening, without
        // touching anything, yields null.
        validText = false;
        String inName;
        String inOperand = null;
        
        // Splits at the first dot: "Pump1.open" gives name "Pump1" and operand "open", while
        // "Pump1" gives a null operand.
        int indexOfDot = currentInName.indexOf(".");
        
        if (indexOfDot != -1) {
            inName = currentInName.substring(0 , indexOfDot);
            inOperand = currentInName.substring(indexOfDot + 1);
        } else {
            inName = currentInName;
        }
        
        // The combo is refilled for this name's input type before the saved operand is selected
        // into it.
        findOperands( inName , findInputType(inName));
        
        textName.setText(inName);
        textName.setFocusable(true);
        comboBoxModel.setSelectedItem(inOperand);
        listNames.setSelectedValue(inName, true);
        
        // Clears notices left over from a previous showing and marks the descriptor valid before
        // it is displayed.
        if (DialogUtils.getDialogDescriptor().getNotificationLineSupport() != null) {
            DialogUtils.getDialogDescriptor().getNotificationLineSupport().clearMessages();
        }
        
        DialogUtils.getDialogDescriptor().setValid(true);
    }
 
    /**
     * Returns null on Cancel or window close; otherwise it returns whatever the OK listener
     * stored, which can itself be null.
     */
    public static String showDialog(RBProjectBase project , String currentInName) {

        if (dialog == null) {
            dialog = new SelectInputDialog(project , currentInName);
        }
        else {
            dialog.init(project, currentInName);
        }

        Object result =
                DialogUtils.showDialog(Bundle.DIALOG_TITLE(), dialog, buttonActionListener, true);

        if (result == DialogDescriptor.CANCEL_OPTION || result == DialogDescriptor.CLOSED_OPTION) {
            return null;
        }
        else {
            return (String)result;
        }
    }

    /**
     * Rebuilds the list from the typed text, matching without regard to case. The first exact
     * match, searched across elements, then alarms, then rings, is listed and selected. It also
     * replaces the field's text with its stored spelling, sets validText and loads its operands.
     * Later exact matches are dropped, and names that contain the text anywhere are listed. For
     * example "pump" with elements "Pump" and "Pump2" lists both, selects row 0 and sets the field
     * to "Pump". Unlike init, elements are not filtered by device type or enabled state here.
     */
    private void updateListOfNames(String text) {
        boolean firstFound = true;
        int selectedIndex = 0;
        // A null object yields an empty combo, so the operands stay cleared unless an exact match
        // reloads them.
        findOperands( text , null );
        
        listModel = new DefaultListModel();
        // Stays false unless an exact match is found below.
        validText = false;
        for (Element element : project.getEditableElements()) {
            if (element.getName().equalsIgnoreCase(text)) {
                if (firstFound) {
                    listModel.addElement(element.getName());
                    selectedIndex = listModel.getSize() - 1;
                    textName.setText(element.getName());
                    validText = true;
                    findOperands(textName.getText() , element);
                    firstFound = false;
                }
            }
            else if (element.getName().toLowerCase().startsWith(text.toLowerCase()) || element.getName().toLowerCase().contains(text.toLowerCase())) {
                listModel.addElement(element.getName());
            }
        }
        for (Alarm alarm : project.getEditableAlarms()) {
            if (alarm.getName() != null) {
                if (alarm.getName().equalsIgnoreCase(text)) {
                    if (firstFound) {
                        listModel.addElement(alarm.getName());
                        selectedIndex = listModel.getSize() - 1;
                        textName.setText(alarm.getName());
                        validText = true;
                        findOperands(textName.getText(), alarm);
                        firstFound = false;
                    }
                }
                else if (alarm.getName().toLowerCase().startsWith(text.toLowerCase()) || alarm.getName().toLowerCase().contains(text.toLowerCase())) {
                    listModel.addElement(alarm.getName());
                }
            }
        }
        for (Ring ring : project.getEditableRings()) {
            if (ring.getName().equalsIgnoreCase(text)) {
                if (firstFound) {
                    listModel.addElement(ring.getName());
                    selectedIndex = listModel.getSize() - 1;
                    textName.setText(ring.getName());
                    validText = true;
                    findOperands(textName.getText(), ring);
                    firstFound = false;
                }
            }
            else if (ring.getName().toLowerCase().startsWith(text.toLowerCase()) || ring.getName().toLowerCase().contains(text.toLowerCase())) {
                listModel.addElement(ring.getName());
            }
        }
        listNames.setModel(listModel);
        listNames.setSelectedIndex(selectedIndex);
    }

    /**
     * Chooses the operand list by the object's runtime type: alarms get only "val", elements are
     * looked up by name, and rings use their CPU type. A null or other object gives an empty
     * combo. A fresh model is installed every time, so any earlier operand selection is lost.
     */
    private void findOperands(String text, Object object) {
        comboBoxModel = new DefaultComboBoxModel();
        List<String> listValidOperands = new ArrayList<>();
        if (object instanceof Alarm) {
            listValidOperands.add("val");
        }
        else if (object instanceof Element) {
            listValidOperands = findElementOperands(text);
        }
        else if (object instanceof Ring) {
            listValidOperands = findRingOperands((Ring)object);
        }
        for (String operand : listValidOperands) {
            comboBoxModel.addElement(operand);
        }
        comboOperand.setModel(comboBoxModel);
    }

    /**
     * Looks up the element by exact, case-sensitive name among the project's editable elements.
     * Type 3 offers "i" and type 4 offers "o". Other types get the default set, with "bae" left
     * out for smoke types. "bus", "ext" and "pushb" are added in every branch unless the element's
     * ring has a star-bus CPU type.
     */
    private List<String> findElementOperands(String elementName) {
        List<String> listValidOperands = new ArrayList<>();
        
        
        int elementType = 0;
        Element selectedElement = null;
        for (Element element : project.getEditableElements()) {
            if (element.getName() != null && element.getName().equals(elementName)) {
                // found the selected element
                selectedElement = element;
                break;
            }
        }
        if(selectedElement != null){
            elementType = selectedElement.getType();
        }
        switch (elementType) {    
            case 3:
                listValidOperands.add("i");
                if (!RingTypes.isStarBusRing(selectedElement.getRing().getCpuType())) {
                    listValidOperands.add("bus");
                    listValidOperands.add("ext");
                    listValidOperands.add("pushb");
                }
                break;
            case 4:
                listValidOperands.add("o");
                if (!RingTypes.isStarBusRing(selectedElement.getRing().getCpuType())) {
                    listValidOperands.add("bus");
                    listValidOperands.add("ext");
                    listValidOperands.add("pushb");
                }
                break;
            default:
                listValidOperands.add("open");
                listValidOperands.add("close");
                listValidOperands.add("m_on");
                listValidOperands.add("m_off");
                listValidOperands.add("timeout");
                listValidOperands.add("es_err");
                if (!ElementTypes.isSmoke(elementType)) {
                    listValidOperands.add("bae");
                }
                if (!RingTypes.isStarBusRing(selectedElement.getRing().getCpuType())) {
                    listValidOperands.add("bus");
                    listValidOperands.add("ext");
                    listValidOperands.add("pushb");
                }
                break;
        }
        return listValidOperands;
    }

    /**
     * Returns a fixed list in which the five bus and short-circuit operands appear only for rings
     * whose CPU type is not star bus. For example, a star-bus ring yields ok, no_timeout,
     * no_eserr, ext_all, cfg_ok.
     */
    private List<String> findRingOperands(Ring ring) {
        List<String> listValidOperands = new ArrayList<>();
        listValidOperands.add("ok");
        listValidOperands.add("no_timeout");
        listValidOperands.add("no_eserr");
        listValidOperands.add("ext_all");
        if (!RingTypes.isStarBusRing(ring.getCpuType())) {
            listValidOperands.add("bus_all");
            listValidOperands.add("bus_br_l");
            listValidOperands.add("bus_br_r");
            listValidOperands.add("sh_crt_l");
            listValidOperands.add("sh_crt_r");
        }
        listValidOperands.add("cfg_ok");
        return listValidOperands;
    }

    /**
     * Searches FBManager's input lists by exact, case-sensitive name: elements first, then alarms,
     * then rings. The first hit wins, and null is returned when nothing matches, which
     * findOperands turns into an empty combo.
     */
    private Object findInputType(String inputName) {
        for (Element element : FBManager.getInstance().getInputElements()) {
            if (element.getName() != null && element.getName().equals(inputName)) {
                return element;
            }
        }
        for (Alarm alarm : FBManager.getInstance().getInputAlarms()) {
            if (alarm.getName() != null && alarm.getName().equals(inputName)) {
                return alarm;
            }
        }
        for (Ring ring : FBManager.getInstance().getInputRings()) {
            if (ring.getName() != null && ring.getName().equals(inputName)) {
                return ring;
            }
        }
        return null;
    }
}
