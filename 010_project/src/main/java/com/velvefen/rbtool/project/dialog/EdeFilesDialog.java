/*
 * One reused panel that asks the user to choose either one unified result or a per-ring selection,
 * listing each editable ring of an RBProject as a checkbox. showDialog creates the panel on first
 * use, refills it through init for the given project, and passes it to DialogUtils together with a
 * button listener. On OK, the listener stores a list on the shared dialog descriptor: the single
 * entry "all" for the unified choice, or the names of the checked rings. Any other button stores
 * null.
 */
package com.velvefen.rbtool.project.dialog;

import com.velvefen.rbtool.core.utils.DialogUtils;
import com.velvefen.rbtool.project.RBProject;
import com.velvefen.ringbus.config.Ring;

import java.awt.Component;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.ButtonGroup;
import javax.swing.GroupLayout;
import javax.swing.GroupLayout.Alignment;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.LayoutStyle.ComponentPlacement;

import org.netbeans.api.project.Project;
import org.openide.DialogDescriptor;
import org.openide.awt.Mnemonics;
import org.openide.util.NbBundle;

public final class EdeFilesDialog extends JPanel {

    /**
     * Created lazily and then kept, so every showDialog call reuses the same components, and init
     * must reset them each time.
     */
    private static EdeFilesDialog edeDialog = null;
    /**
     * Built in the constructor after initComponents, because it reads rbUnified, rbSeparated and
     * panelRings, which must already exist.
     */
    private final ActionListener buttonListener;
    private ButtonGroup buttonGroup;
    private JLabel edeQuestion;    
    private JPanel panelRings;
    private JRadioButton rbSeparated;
    private JRadioButton rbUnified;

    private EdeFilesDialog() {
        initComponents();
        buttonListener = new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {                
                // DialogDescriptor reports the pressed option as the event source, so an identity
                // check against OK_OPTION separates OK from every other button.
                if(e.getSource() == DialogDescriptor.OK_OPTION){
                    List<String> listOfRings = new ArrayList<String>();
                    if(rbUnified.isSelected()){
                        // The unified choice yields a one-element list holding "all" instead of
                        // ring names.
                        listOfRings.add("all");
                    } else if (rbSeparated.isSelected()){
                        // Only checked boxes count. If the separated option is chosen with nothing
                        // checked, the stored list is empty rather than null.
                        for(Component component : panelRings.getComponents()){
                            if(component instanceof JCheckBox){
                                JCheckBox checkBox = (JCheckBox) component;
                                if(checkBox.isSelected()){
                                    listOfRings.add(checkBox.getText());
                                }
                            }
                        }
                    }
                    DialogUtils.getDialogDescriptor().setValue(listOfRings);
                } else {
                    DialogUtils.getDialogDescriptor().setValue(null);
                }
            }
        };
    }

    private void initComponents() {

        buttonGroup = new ButtonGroup();
        edeQuestion = new JLabel();
        rbUnified = new JRadioButton();
        rbSeparated = new JRadioButton();        
        panelRings = new JPanel();        

        Mnemonics.setLocalizedText(edeQuestion, NbBundle.getMessage(EdeFilesDialog.class, "EdeFilesDialog.edeQuestion.text")); // NOI18N        

        buttonGroup.add(rbUnified);
        Mnemonics.setLocalizedText(rbUnified, NbBundle.getMessage(EdeFilesDialog.class, "EdeFilesDialog.rbUnified.text")); // NOI18N

        buttonGroup.add(rbSeparated);
        Mnemonics.setLocalizedText(rbSeparated, NbBundle.getMessage(EdeFilesDialog.class, "EdeFilesDialog.rbSeparated.text")); // NOI18N
        rbSeparated.addItemListener(new ItemListener() {
            @Override
            public void itemStateChanged(ItemEvent evt) {
                rbSeparatedItemStateChanged(evt);
            }
        });
        
        
        
        // Placeholder layout for the still empty ring panel. init replaces it with a GridLayout
        // before any checkbox is added.
        GroupLayout panelRingsLayout = new GroupLayout(panelRings);
        panelRings.setLayout(panelRingsLayout);
        panelRingsLayout.setHorizontalGroup(
            panelRingsLayout.createParallelGroup(Alignment.LEADING)
            .addGap(0, 0, Short.MAX_VALUE)
        );
        panelRingsLayout.setVerticalGroup(
            panelRingsLayout.createParallelGroup(Alignment.LEADING)
            .addGap(0, 56, Short.MAX_VALUE)
        );

        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(Alignment.LEADING)
                    .addGroup(layout.createSequentialGroup()
                        .addGroup(layout.createParallelGroup(Alignment.LEADING)
                            .addComponent(edeQuestion)
                            .addGroup(layout.createSequentialGroup()
                                .addGap(24, 24, 24)
                                .addGroup(layout.createParallelGroup(Alignment.LEADING)
                                    .addComponent(rbSeparated)
                                    .addComponent(rbUnified))))
                        .addGap(0, 14, Short.MAX_VALUE))
                    .addComponent(panelRings, Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(edeQuestion)
                .addPreferredGap(ComponentPlacement.UNRELATED)
                .addComponent(rbUnified)
                .addPreferredGap(ComponentPlacement.UNRELATED)
                .addComponent(rbSeparated)
                .addPreferredGap(ComponentPlacement.UNRELATED)
                
                .addComponent(panelRings, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addContainerGap())
        );
    }
    
    /**
     * Runs when rbSeparated is selected and when it is deselected, so the checkboxes follow its
     * state in both directions.
     */
    private void rbSeparatedItemStateChanged(ItemEvent evt) {                                             
        boolean enable = rbSeparated.isSelected();
        for(Component component : panelRings.getComponents()){
            if(component instanceof JCheckBox){
                JCheckBox checkBox = (JCheckBox) component;
                checkBox.setEnabled(enable);
            }
        }                     
    }
    
    private void init(Project project){        
        // Selecting rbUnified first resets the choice left from an earlier showing. The
        // ButtonGroup then clears rbSeparated, whose listener disables the old boxes just before
        // removeAll discards them.
        rbUnified.setSelected(true);
        panelRings.removeAll();
        // The cast requires the project to be an RBProject; any other Project type throws
        // ClassCastException here.
        List<Ring> rings = ((RBProject) project).getEditableRings();
        // Two columns with the row count rounded up. For example, 5 rings give (5+1)/2 = 3 rows
        // and 4 rings give 2. With no rings the row count is 0, which GridLayout accepts because
        // the column count is nonzero.
        int row = (rings.size() + 1) / 2;
        panelRings.setLayout(new GridLayout(row, 2));
        for(Ring ring : rings){
            JCheckBox checkBox = new JCheckBox(ring.getName());
            // New boxes start disabled to match the unified default selected above. The box text
            // is the ring name that the OK listener later reports.
            checkBox.setEnabled(false);
            panelRings.add(checkBox);
        }
    }

    /**
     * The caller gets whatever DialogUtils.showDialog returns, cast unchecked to a list of
     * strings. The listener sets either such a list or null on the descriptor.
     */
    public static List<String> showDialog(Project project){
        if(edeDialog == null){
            edeDialog = new EdeFilesDialog();
        }
        edeDialog.init(project);
        return (List<String>) DialogUtils.showDialog(Bundle.TITLE(), edeDialog, edeDialog.buttonListener, false);             
    }  
}
