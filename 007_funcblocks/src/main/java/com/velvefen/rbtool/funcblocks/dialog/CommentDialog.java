/*
 * A reusable panel for editing a comment inside a modal dialog. showDialog keeps one static
 * instance. The first call builds it with the given text and installs the OK handler, and later
 * calls only replace the text. On OK, the handler flattens newlines and stores the text as the
 * value of DialogUtils' current descriptor, and showDialog returns that value. Cancel or close
 * returns null.
 */
package com.velvefen.rbtool.funcblocks.dialog;

import com.velvefen.rbtool.core.utils.DialogUtils;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import org.openide.DialogDescriptor;

public class CommentDialog extends javax.swing.JPanel {

    /**
     * Creates new form CommentDialog
     */
    public CommentDialog() {
        initComponents();
    }

    /**
     * Creates new form CommentDialog
     */
    public CommentDialog(String comment) {
        initComponents();
        
        this.textComment.setText(comment);
        this.textComment.setLineWrap(true);
        // The static listener is replaced each time this constructor runs, and it reads the text
        // area of the instance that created it.
        buttonActionListener = new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                if (e.getSource() == DialogDescriptor.OK_OPTION) {
                    String text = textComment.getText();
                    // Only "\n" is replaced, so "a\nb" becomes "a b". A "\r" from "\r\n" stays in
                    // the text.
                    text = text.replace("\n", " ");
                    DialogUtils.getDialogDescriptor().setValue(text);
                }
            }
        };
    }


    /**
     * Initializes the form components and layout.
     */
    @SuppressWarnings("unchecked")
    private void initComponents() {

        jScrollPane1 = new javax.swing.JScrollPane();
        textComment = new javax.swing.JTextArea();

        textComment.setColumns(20);
        textComment.setRows(5);
        jScrollPane1.setViewportView(textComment);

        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(this);
        this.setLayout(layout);
        // The scroll pane fills the panel inside the default container gaps. It prefers a size of
        // 376 by 108 and stretches up to Short.MAX_VALUE in both directions.
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jScrollPane1, javax.swing.GroupLayout.DEFAULT_SIZE, 376, Short.MAX_VALUE)
                .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jScrollPane1, javax.swing.GroupLayout.DEFAULT_SIZE, 108, Short.MAX_VALUE)
                .addContainerGap())
        );
    }


    

    private javax.swing.JScrollPane jScrollPane1;
    private javax.swing.JTextArea textComment;

    private static CommentDialog dialog;
    private static ActionListener buttonActionListener;
    
     /**
      * Returns the edited comment, with newlines turned to spaces, or null if the dialog is
      * cancelled or closed.
      */
     public static String showDialog(String comment) {
        if (dialog == null) {
            dialog = new CommentDialog(comment);
        }else{
            dialog.textComment.setText(comment);
        }
        // Modal call; the cast below relies on the OK handler having already replaced the
        // descriptor's value with the edited string.
        Object result = DialogUtils.showDialog("Comment", dialog, buttonActionListener, true);
        if(result == DialogDescriptor.CANCEL_OPTION || result == DialogDescriptor.CLOSED_OPTION){
            return null;
        }
        return (String) result;
    }
}
