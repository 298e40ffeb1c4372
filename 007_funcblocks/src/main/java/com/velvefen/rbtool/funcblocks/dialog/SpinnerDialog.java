/*
 * A modal dialog asks for a whole number of seconds between 1 and 120 through a spinner. The
 * constructor parses the given string, raises values below 1 to 1 and builds the spinner model.
 * The caller then calls showDialog, which blocks because the dialog is modal, and reads getValue
 * afterwards. OK and Enter store the spinner's value before closing, while Cancel, Escape and the
 * window's close button only close it, so getValue then returns the starting value. The mouse
 * wheel steps the value inside the same range.
 */
package com.velvefen.rbtool.funcblocks.dialog;

import java.awt.event.KeyEvent;
import java.awt.event.MouseWheelEvent;

import javax.swing.GroupLayout;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

public class SpinnerDialog extends javax.swing.JDialog {

    private static final int MINIMUM = 1;
    private static final int MAXIMUM = 120;
    private static final int STEP = 1;

    /**
     * Holds the parsed starting value until OK overwrites it with the spinner's value.
     */
    private int currentValue;
    
    private javax.swing.JButton cancelButton;
    private javax.swing.JButton okButton;
    private JSpinner spinner;


    public SpinnerDialog(String currentValueString) {
        super((java.awt.Frame) null, true);

        initComponents();
        
        init( currentValueString );
    }

    /**
     * Throws NumberFormatException for non-numeric text. Only the lower bound is clamped, so the
     * input must already be at most 120, because SpinnerNumberModel throws
     * IllegalArgumentException for a value outside its range.
     */
    private void init(String currentValueString) throws NumberFormatException {

        setTitle("Enter time in seconds...");
       
        currentValue = Integer.parseInt(currentValueString);
        if (currentValue < MINIMUM) {
            currentValue = MINIMUM;
        }
        
        SpinnerNumberModel spinnerModel = 
            new SpinnerNumberModel(currentValue, MINIMUM, MAXIMUM, STEP);
        
        spinner.setModel(spinnerModel);

        initKeyListener();
        
        initMouseListener();
    }

    private void initMouseListener() {
        ((JSpinner.DefaultEditor)spinner.getEditor()).
            getTextField().addMouseWheelListener(
                (MouseWheelEvent e) -> {
                    // The rotation is negated so that scrolling up, which gives a negative
                    // rotation, raises the value; for example a rotation of -2 at 10 gives 12.
                    int clicks = e.getWheelRotation() * -1;
                    int actualValue = (int)spinner.getModel().getValue();
                    int newValue = actualValue + clicks;
                    // A step that would leave 1..120 is ignored rather than clamped, so at 119 a
                    // rotation of -2 changes nothing.
                    if( newValue >= MINIMUM && newValue <= MAXIMUM ){
                        spinner.getModel().setValue(newValue);
                    }
            }   
        );
    }

    /**
     * Also centres the dialog on screen; it runs after initComponents has packed the window, so
     * the dialog's size is already known.
     */
    private void initKeyListener() {
        // set center of the screen
        setLocationRelativeTo(null);
        
        ((JSpinner.DefaultEditor)spinner.getEditor()).
                getTextField().addKeyListener(
                        new java.awt.event.KeyAdapter() {
                            @Override
                            public void keyReleased(java.awt.event.KeyEvent e) {
                                // Enter and Escape in the spinner's text field act as the OK and
                                // Cancel buttons.
                                switch (e.getKeyCode() ) {
                                    case KeyEvent.VK_ENTER:
                                            okButtonActionPerformed( null );
                                            break;
                                    case KeyEvent.VK_ESCAPE:
                                            cancelButtonActionPerformed( null );
                                            break;
                                }
                            }
                        }
                );
    }
    

    /**
     * Blocks until the dialog is disposed, because the constructor made it modal.
     */
    public void showDialog() {
        setVisible(true);
    }
    
    /**
     * Returns the stored value as text, not the spinner's live value.
     */
    public String getValue() {
        return Integer.toString(currentValue);
    }
    
    @SuppressWarnings({"unchecked"})
    private void initComponents() {

        spinner = new javax.swing.JSpinner();
        okButton = new javax.swing.JButton();
        cancelButton = new javax.swing.JButton();

        // Closing the window disposes it like Cancel, so currentValue keeps its starting value.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);

        org.openide.awt.Mnemonics.setLocalizedText(okButton, org.openide.util.NbBundle.getMessage(SpinnerDialog.class, "SpinnerDialog.okButton.text")); // NOI18N
        okButton.setPreferredSize(new java.awt.Dimension(85, 25));
        okButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                okButtonActionPerformed(evt);
            }
        });

        org.openide.awt.Mnemonics.setLocalizedText(cancelButton, org.openide.util.NbBundle.getMessage(SpinnerDialog.class, "SpinnerDialog.cancelButton.text")); // NOI18N
        cancelButton.setPreferredSize(new java.awt.Dimension(85, 25));
        cancelButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                cancelButtonActionPerformed(evt);
            }
        });

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                .addContainerGap(60, Short.MAX_VALUE)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(okButton, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addGap(25, 25, 25)
                        .addComponent(cancelButton, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                    .addComponent(spinner, GroupLayout.PREFERRED_SIZE, 195, GroupLayout.PREFERRED_SIZE))
                .addGap(60, 60, 60))
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(spinner, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addGap(18, 18, 18)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(cancelButton, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(okButton, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        pack();
    }

    private void okButtonActionPerformed(java.awt.event.ActionEvent evt) {                                         
        // The model was built with int bounds, so its value is an Integer and the cast holds.
        currentValue = (int)(spinner.getModel().getValue());
        dispose();
    }                                        

    /**
     * Discards any change made in the spinner; currentValue is left untouched.
     */
    private void cancelButtonActionPerformed(java.awt.event.ActionEvent evt) {                                             
        dispose();
    }  
}
