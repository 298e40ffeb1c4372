/*
 * Compares a project's editable BACnet elements, binary objects and multistate objects against an
 * EDE CSV file chosen by the user. It reports the differences in one HTML list dialog and can copy
 * the file's instance numbers into the project. actionPerformed first saves all documents, then
 * parses the file: record 0 must carry the EDE header, the PROJECT_NAME row must match the project
 * (optionally naming one ring in parentheses), and rows after "#keyname" become BACnetObject
 * entries. Project items of the chosen ring, or of all rings, are matched by name and type and
 * removed from the parsed list as they match. Instance mismatches are written back only after the
 * user confirms.
 */
package com.velvefen.rbtool.project.actions;

import com.csvreader.CsvReader;
import com.velvefen.rbtool.core.utils.DialogUtils;
import com.velvefen.rbtool.project.RBProject;
import com.velvefen.ringbus.config.bacnet.BACnetBinaryObject;
import com.velvefen.ringbus.config.bacnet.BACnetElement;
import com.velvefen.ringbus.config.bacnet.BACnetMultistateObject;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.Optional;

import javax.swing.Action;
import javax.swing.JFileChooser;
import javax.swing.filechooser.FileFilter;

import org.netbeans.api.project.Project;
import org.netbeans.api.project.ProjectUtils;
import org.openide.awt.ActionID;
import org.openide.awt.ActionReference;
import org.openide.awt.ActionRegistration;
import org.openide.filesystems.FileUtil;
import org.openide.util.Exceptions;
import org.openide.util.Pair;
import org.openide.windows.WindowManager;

/**
 * Registered in the project's Actions menu at position 1500. The Project constructor parameter
 * makes it a context action that receives the selected project, and asynchronous = true runs
 * actionPerformed off the event dispatch thread.
 */
@ActionID(
        category = "Project",
        id = "com.velvefen.rbtool.project.actions.CompareEdeFilesAction"
)
@ActionRegistration(
        displayName = "#CTL_CompareEdeFilesAction",
        asynchronous = true
)
@ActionReference(path = "Projects/com-velvefen-rbtool-project/Actions", position = 1500)
public final class CompareEdeFilesAction implements ActionListener {

    /**
     * Static, so the last folder is remembered across invocations and projects; while null,
     * JFileChooser opens in the user's default directory.
     */
    private static File previousFolder;

    private final Project context;

    public CompareEdeFilesAction(Project context) {
        this.context = context;
    }

    @Override
    public void actionPerformed(ActionEvent ev) {
        // Runs the platform Save All action before comparing, so pending edits in open documents
        // are saved first.
        Action saveAllAction = FileUtil.getConfigObject("Actions/System/org-openide-actions-SaveAllAction.instance", Action.class);
        saveAllAction.actionPerformed(null);

        // The cast gives access to getConfiguration and the editable BACnet lists; projectName is
        // the display name that the PROJECT_NAME row is checked against.
        RBProject project = (RBProject)context;
        String projectName = ProjectUtils.getInformation(context).getDisplayName();

        JFileChooser fileChooser = new JFileChooser(previousFolder);
        fileChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);

        // Set dialog title.
        fileChooser.setDialogTitle(Bundle.EDE_FILE());

        // Set filter.
        fileChooser.setFileFilter(new FileFilter() {

            @Override
            public boolean accept(File f) {
                // Directories are accepted so the user can navigate; among files, only names
                // ending in .csv, in any letter case, are shown.
                return f.isDirectory() ? true : f.getName().toLowerCase().endsWith(".csv");
            }

            @Override
            public String getDescription() {
                return Bundle.CSV_FILES();
            }
        });

        // With the all-files filter removed, the CSV filter is the only choice.
        fileChooser.setAcceptAllFileFilterUsed(false);
        fileChooser.setMultiSelectionEnabled(false);

        // Exec "open" dialog.
        int returnVal = fileChooser.showOpenDialog(WindowManager.getDefault().getMainWindow());

        if (returnVal == JFileChooser.APPROVE_OPTION) {
            // Stays null unless the PROJECT_NAME value names a ring; null means items of every
            // ring are compared.
            String ringName = null;
            CsvReader reader = null;
            List<BACnetObject> bACnetObjects = new ArrayList<>();

            try {
                File file = fileChooser.getSelectedFile();
                previousFolder = file.getParentFile();

                reader = new CsvReader(new FileReader(file));
                // EDE rows are separated by semicolons.
                reader.setDelimiter(';');

                // Becomes true at the "#keyname" header row; only rows after it are parsed as
                // objects.
                boolean readObject = false;
                
                while(reader.readRecord()) {
                    // Only record 0 is checked for the header; this early return still closes the
                    // reader in the finally block.
                    if (reader.getCurrentRecord() == 0 && !reader.get(0).equals("# Proposal_Engineering-Data-Exchange - B.I.G.-EU")) {
                        // Invalid CSV file
                        DialogUtils.showErrorDialog(Bundle.INVALID_EDE_FILE());

                        return;
                    } else if (reader.get(0).equals("PROJECT_NAME")) {
                        // Validate the value (project name) or project name + ring name.
                        String projName = reader.get(1);                        

                        if (projName.contains("(")) {
                            // For example, "Plant (Ring1)" gives ringName "Ring1", and after the
                            // ring check projName becomes "Plant", the text before " (".
                            ringName = projName.substring(projName.indexOf('(') + 1, projName.indexOf(')'));

                            // ringName is reassigned inside the loop, so the lambda needs this
                            // effectively final copy.
                            String tmpRingName = ringName;

                            if (project.getConfiguration().getRings().stream().noneMatch((r) -> (r.getName().equals(tmpRingName)))) {
                                // Ring not found in the project.
                                DialogUtils.showErrorDialog(Bundle.RING_NOT_FOUND(ringName));

                                return;
                            }

                            projName = projName.substring(0, projName.indexOf(" ("));
                        }

                        if (!projName.equals(projectName)) {
                            DialogUtils.showErrorDialog(Bundle.PROJECT_NAME_INVALID());

                            return;
                        }
                    } else if (reader.get(0).equals("#keyname")) {
                        readObject = true;
                    } else {
                        if (readObject) {
                            // Columns 2, 3 and 4 hold the object name, object type and instance
                            // number.
                            bACnetObjects.add(new BACnetObject(reader.get(2), Integer.parseInt(reader.get(3)), Integer.parseInt(reader.get(4))));
                        }
                    }
                }
            } catch (IOException ex) {
                // Invalid CSV file
                DialogUtils.showErrorDialog(Bundle.INVALID_EDE_FILE());

                // After this dialog the method still goes on to compare against whatever objects
                // were read before the exception.
                Exceptions.printStackTrace(ex);
            } finally {
                if (reader != null) {
                    // Runs on every exit from the try, including the early returns after an error
                    // dialog.
                    reader.close();
                }
            }

            // Each pair holds a project item and the instance number found in the file for it.
            List<Pair<BACnetElement, Integer>> notMatchElements = new ArrayList<>();
            List<BACnetElement> notFoundElements = new ArrayList<>();

            for (BACnetElement element : project.getEditableBacnetElements()) {
                // With no ring named in the file, every element is compared.
                if (ringName == null || element.getRing().getName().equals(ringName)) {
                    // Find element in bacnet objects.
                    Optional<BACnetObject> optional = bACnetObjects.stream().filter((b) -> (b.getObjectName().equals(element.getName()) && b.getObjectType() == element.getObjectType())).findFirst();
                    
                    if (optional.isPresent()) {
                        BACnetObject bo = optional.get();
                        
                        // remove from list
                        bACnetObjects.remove(bo);
                        
                        // Removing the matched row lets each file row match at most once. Only the
                        // instance number is compared; for example, project 5 against file 7
                        // records (element, 7).
                        if (bo.getObjectInstance() != element.getInstanceID()) {
                            // Element does not match instance ID.
                            notMatchElements.add(Pair.of(element, bo.getObjectInstance()));
                        }
                    } else {
                        // Element was not found in EDE file.
                        notFoundElements.add(element);
                    }
                }
            }
            
            List<Pair<BACnetBinaryObject, Integer>> notMatchBinary = new ArrayList<>();
            List<BACnetBinaryObject> notFoundBinary = new ArrayList<>();
            
            // Uses the same matching as elements, with the type fixed to 3. It runs after the
            // element loop, so rows already consumed by elements cannot match here.
            for (BACnetBinaryObject binary : project.getEditableBacnetBinaryObjects()) {
                if (ringName == null || binary.getRing().getName().equals(ringName)) {
                    // Find binary object (object type 3) in bacnet objects.
                    Optional<BACnetObject> optional = bACnetObjects.stream().filter((b) -> (b.getObjectName().equals(binary.getName()) && b.getObjectType() == 3)).findFirst();

                    if (optional.isPresent()) {
                        BACnetObject bo = optional.get();

                        // remove from list
                        bACnetObjects.remove(bo);

                        if (bo.getObjectInstance() != binary.getInstanceID()) {
                            // Binary object does not match instance ID.
                            notMatchBinary.add(Pair.of(binary, bo.getObjectInstance()));
                        }
                    } else {
                        // Binary object was not found in EDE file.
                        notFoundBinary.add(binary);
                    }
                }
            }
            
            List<Pair<BACnetMultistateObject, Integer>> notMatchMultistate = new ArrayList<>();
            List<BACnetMultistateObject> notFoundMultistate = new ArrayList<>();
            
            // Same scheme again with type 13. Whatever remains in bACnetObjects after this loop is
            // not matched by any project item.
            for (BACnetMultistateObject multistate : project.getEditableBacnetMultistateObjects()) {
                if (ringName == null || multistate.getRing().getName().equals(ringName)) {
                    // Find multistate object (object type 13) in bacnet objects.
                    Optional<BACnetObject> optional = bACnetObjects.stream().filter((b) -> (b.getObjectName().equals(multistate.getName()) && b.getObjectType() == 13)).findFirst();

                    if (optional.isPresent()) {
                        BACnetObject bo = optional.get();

                        // remove from list
                        bACnetObjects.remove(bo);

                        if (bo.getObjectInstance() != multistate.getInstanceID()) {
                            // Multistate object does not match instance ID.
                            notMatchMultistate.add(Pair.of(multistate, bo.getObjectInstance()));
                        }
                    } else {
                        // Multistate object was not found in EDE file.
                        notFoundMultistate.add(multistate);
                    }
                }
            }
            
            // Generate strings after comparison is done.
            StringBuilder notMatchElementsS = new StringBuilder();
            // Each section gets a single NONE item when empty, so no list in the dialog is blank.
            if (notMatchElements.isEmpty()) {
                notMatchElementsS.append("<li>").append(Bundle.NONE()).append("</li>");
            } else {
                for (Pair<BACnetElement, Integer> p : notMatchElements) {
                    notMatchElementsS.append("<li>").append(Bundle.NOT_MATCH(p.first().getName(), p.first().getInstanceID(), p.second())).append("</li>");
                }
            }
            
            StringBuilder notFoundElementsS = new StringBuilder();
            if (notFoundElements.isEmpty()) {
                notFoundElementsS.append("<li>").append(Bundle.NONE()).append("</li>");
            } else {
                for (BACnetElement be : notFoundElements) {
                    notFoundElementsS.append("<li>").append(be.getName()).append("</li>");
                }
            }
            
            StringBuilder notMatchBinaryS = new StringBuilder();
            if (notMatchBinary.isEmpty()) {
                notMatchBinaryS.append("<li>").append(Bundle.NONE()).append("</li>");
            } else {
                for (Pair<BACnetBinaryObject, Integer> p : notMatchBinary) {
                    notMatchBinaryS.append("<li>").append(Bundle.NOT_MATCH(p.first().getName(), p.first().getInstanceID(), p.second())).append("</li>");
                }
            }
            
            StringBuilder notFoundBinaryS = new StringBuilder();
            if (notFoundBinary.isEmpty()) {
                notFoundBinaryS.append("<li>").append(Bundle.NONE()).append("</li>");
            } else {
                for (BACnetBinaryObject bo : notFoundBinary) {
                    notFoundBinaryS.append("<li>").append(bo.getName()).append("</li>");
                }
            }
            
            StringBuilder notMatchMultistateS = new StringBuilder();
            if (notMatchMultistate.isEmpty()) {
                notMatchMultistateS.append("<li>").append(Bundle.NONE()).append("</li>");
            } else {
                for (Pair<BACnetMultistateObject, Integer> p : notMatchMultistate) {
                    notMatchMultistateS.append("<li>").append(Bundle.NOT_MATCH(p.first().getName(), p.first().getInstanceID(), p.second())).append("</li>");
                }
            }
            
            StringBuilder notFoundMultistateS = new StringBuilder();
            if (notFoundMultistate.isEmpty()) {
                notFoundMultistateS.append("<li>").append(Bundle.NONE()).append("</li>");
            } else {
                for (BACnetMultistateObject mo : notFoundMultistate) {
                    notFoundMultistateS.append("<li>").append(mo.getName()).append("</li>");
                }
            }
            
            // Rows left unconsumed by the three loops exist in the file but matched no project
            // item.
            StringBuilder notFoundInProject = new StringBuilder();
            if (bACnetObjects.isEmpty()) {
                notFoundInProject.append("<li>").append(Bundle.NONE()).append("</li>");
            } else {
                for (BACnetObject bo : bACnetObjects) {
                    notFoundInProject.append("<li>").append(bo.getObjectName()).append("</li>");
                }
            }
            
            // Only instance mismatches choose between the plain information dialog and the yes/no
            // dialog that offers a fix; not-found entries cannot be fixed here.
            if (notMatchElements.isEmpty() && notMatchBinary.isEmpty() && notMatchMultistate.isEmpty()) {
                // Nothing to do here :D
                DialogUtils.showScrollableInformationDialog(Bundle.COMPARE_RESULT_TITLE(), Bundle.COMPARE_RESULT_MSG(ringName != null ? Bundle.WARING_EDE_ONE_RING(ringName) : "", notMatchElementsS, notFoundElementsS, notMatchBinaryS, notFoundBinaryS, notMatchMultistateS, notFoundMultistateS, notFoundInProject));
            } else {
                // Shows the same message with the Q_FIX question appended; a true result means the
                // user chose Yes.
                if (DialogUtils.showScrollableYesNoDialog(Bundle.COMPARE_RESULT_TITLE(), Bundle.COMPARE_RESULT_MSG(ringName != null ? Bundle.WARING_EDE_ONE_RING(ringName) : "", notMatchElementsS, notFoundElementsS, notMatchBinaryS, notFoundBinaryS, notMatchMultistateS, notFoundMultistateS, notFoundInProject) + Bundle.Q_FIX())) {
                    // Copies the file's instance numbers into the mismatched items. setModified
                    // then marks the project as changed so the edit can be saved; nothing changes
                    // if the user declines.
                    notMatchElements.stream().forEach(p -> p.first().setInstanceID(p.second()));
                    notMatchBinary.stream().forEach(p -> p.first().setInstanceID(p.second()));
                    notMatchMultistate.stream().forEach(p -> p.first().setInstanceID(p.second()));
                    
                    project.setModified();
                }                
            }
        }
    }
    
    /**
     * Immutable holder for one EDE row. equals compares name, type and instance, and
     * bACnetObjects.remove relies on it to drop the first row equal in all three fields.
     */
    private static class BACnetObject {
        
        private final String objectName;
        private final int objectType;
        private final int objectInstance;
        
        public BACnetObject(String objectName, int objectType, int objectInstance) {
            this.objectName = objectName;
            this.objectType = objectType;
            this.objectInstance = objectInstance;
        }

        public String getObjectName() {
            return objectName;
        }

        public int getObjectType() {
            return objectType;
        }

        public int getObjectInstance() {
            return objectInstance;
        }

        @Override
        public int hashCode() {
            // Mixes the three fields with multiplier 23, using the same fields as equals, so equal
            // objects hash alike.
            int hash = 3;
            hash = 23 * hash + Objects.hashCode(this.objectName);
            hash = 23 * hash + this.objectType;
            hash = 23 * hash + this.objectInstance;
            return hash;
        }

        @Override
        public boolean equals(Object obj) {
            if (obj == null) {
                return false;
            }
            if (getClass() != obj.getClass()) {
                return false;
            }
            final BACnetObject other = (BACnetObject) obj;
            if (!Objects.equals(this.objectName, other.objectName)) {
                return false;
            }
            if (this.objectType != other.objectType) {
                return false;
            }
            if (this.objectInstance != other.objectInstance) {
                return false;
            }
            return true;
        }        
    }
}
