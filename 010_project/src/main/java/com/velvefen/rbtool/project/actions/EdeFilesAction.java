/*
 * Exports the project's BACnet objects as semicolon-separated EDE files into a folder the user
 * picks. actionPerformed saves all open documents, asks which rings to export, and copies every
 * file of the module's installed edefiles folder into the chosen folder. It then calls
 * generateFileEDE either once for all rings or once per selected ring. generateFileEDE builds
 * every row in memory from three object collections of the project configuration. It takes
 * state-text references from the StateTexts.csv found in that same target folder, and writes each
 * field through quoteField.
 */
package com.velvefen.rbtool.project.actions;

import com.csvreader.CsvReader;
import com.velvefen.rbtool.core.utils.DialogUtils;
import com.velvefen.rbtool.project.RBProject;
import com.velvefen.rbtool.project.dialog.EdeFilesDialog;
import com.velvefen.util.StringUtils;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.swing.Action;
import javax.swing.JFileChooser;

import org.netbeans.api.project.Project;
import org.netbeans.api.project.ProjectUtils;
import org.openide.awt.ActionID;
import org.openide.awt.ActionReference;
import org.openide.awt.ActionRegistration;
import org.openide.filesystems.FileObject;
import org.openide.filesystems.FileUtil;
import org.openide.modules.InstalledFileLocator;
import org.openide.util.Exceptions;

@ActionID(
        category = "Project",
        id = "com.velvefen.rbtool.project.actions.EdeFilesAction"
)
@ActionRegistration(
        iconBase = "com/velvefen/rbtool/project/icons/portable2_16.svg",
        displayName = "#EDE",
        asynchronous = true
)
@ActionReference(path = "Projects/com-velvefen-rbtool-project/Actions", position = 1400)
public final class EdeFilesAction implements ActionListener {

    /**
     * The project this action was invoked on; actionPerformed casts it to RBProject, so
     * registration must only hand in projects of that type.
     */
    private final Project context;

    public EdeFilesAction(Project context) {
        this.context = context;
    }

    @Override
    public void actionPerformed(ActionEvent ev) {
        // Runs the platform's Save All action, looked up by its system configuration path, before
        // anything is read, so pending edits in open documents are saved before the export.
        Action saveAllAction = FileUtil.getConfigObject("Actions/System/org-openide-actions-SaveAllAction.instance", Action.class);
        saveAllAction.actionPerformed(null);

        RBProject project = (RBProject) context;
        String projectName = ProjectUtils.getInformation(context).getDisplayName();
        // A null or empty selection ends the action here, without asking for a folder or writing
        // anything.
        List<String> rings = EdeFilesDialog.showDialog(project);

        if (rings != null && !rings.isEmpty()) {

            JFileChooser fileChooser = new JFileChooser();
            fileChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
            fileChooser.setDialogTitle(Bundle.SAVE_EDE());
            int returnVal = fileChooser.showSaveDialog(null);

            if (returnVal == JFileChooser.APPROVE_OPTION) {

                // Resolves the edefiles directory installed with this module; if it cannot be
                // turned into a valid FileObject the action returns silently, before any CSV is
                // written.
                File file = InstalledFileLocator.getDefault().locate("edefiles", "com.velvefen.rbtool.project", false);
                FileObject edeFolder = FileUtil.toFileObject(file);

                if (edeFolder == null || !edeFolder.isValid()) {
                    return;
                }
                for (FileObject edeFileObject : edeFolder.getChildren()) {
                    try {
                        FileObject selectedFolder = FileUtil.createFolder(fileChooser.getSelectedFile());
                        // A file of the same name in the target folder is deleted first, so that
                        // exporting again into the same folder replaces it with a fresh copy. An
                        // IOException only skips this one file, and the loop goes on with the next
                        // one.
                        if (selectedFolder.getFileObject(edeFileObject.getNameExt()) != null) {
                            selectedFolder.getFileObject(edeFileObject.getNameExt()).delete();
                        }
                        FileUtil.copyFile(edeFileObject, selectedFolder, edeFileObject.getName());
                    } catch (IOException ex) {
                        Exceptions.printStackTrace(ex);
                    }
                }
                // The dialog marks a whole-project export by putting "all" first. For example,
                // "all" yields one EDE.csv covering every ring, while ["R1","R2"] yields
                // EDE_R1.csv and EDE_R2.csv.
                if (rings.get(0).equals("all")) {
                    generateFileEDE(project, projectName, fileChooser.getSelectedFile().getAbsolutePath(), null);
                } else {
                    for (String ring : rings) {
                        generateFileEDE(project, projectName, fileChooser.getSelectedFile().getAbsolutePath(), ring);
                    }
                }

                // Reached even if some copies or CSV writes failed, because those errors are only
                // printed.
                DialogUtils.showInformationDialog(Bundle.EDE_OK_MSG(fileChooser.getSelectedFile().getPath()));
            }
        }
    }

    /**
     * Writes one EDE file into path; a null ring means every object of every ring, otherwise only
     * objects whose ring name equals ring. Rows are collected first and written at the end, with
     * data rows in the order elements, binary objects, multistate objects.
     */
    private void generateFileEDE(RBProject project, String projectName, String path, String ring) {
        try {
            String nameEde;
            if (ring == null) {
                nameEde = "/EDE.csv";
            } else {
                nameEde = "/EDE_" + ring + ".csv";
            }
            try (FileWriter writer = new FileWriter(path + nameEde)) {
                List<String[]> rows = new ArrayList<>();
                //populate and write content to the EDE file
                rows.add(new String[]{"# Proposal_Engineering-Data-Exchange - B.I.G.-EU"});
                // The ring is appended to the name in parentheses, so project "Plant" with ring
                // "R1" becomes "Plant (R1)".
                rows.add(new String[]{"PROJECT_NAME", projectName + (ring != null ? " (" + ring + ")" : "")});
                // Without a project version, String.valueOf(1.0) writes "1.0".
                rows.add(new String[]{"VERSION_OF_REFERENCEFILE", project.getVersion() == null ? String.valueOf(1.0) : project.getVersion()});
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                rows.add(new String[]{"TIMESTAMP_OF_LAST_CHANGE", sdf.format(new Date())});
                rows.add(new String[]{"AUTHOR_OF_LAST_CHANGE", "RingBusTool"});
                rows.add(new String[]{"VERSION_OF_LAYOUT", "2"});
                // These two header rows define the nine columns that every data row below fills:
                // key name, device instance, object name, type, instance, description, settable,
                // COV support and state-text reference.
                rows.add(new String[]{"#mandatory", "mandatory", "mandatory", "mandatory", "mandatory", "optional", "optional", "optional", "optional"});
                rows.add(new String[]{"#keyname", "device obj.-instance", "object-name", "object-type", "object-instance", "description", "settable", "supports COV", "state-text-reference"});

                List<String> definedRoles = new ArrayList<>();
                // StateTexts.csv is read from the target folder, not from the module. The first
                // field of each record becomes a known role, and if the file cannot be opened the
                // IOException ends this file's generation.
                CsvReader stateTexts = new CsvReader(path + "/StateTexts.csv");
                while (stateTexts.readRecord()) {
                    definedRoles.add(stateTexts.get(0));
                }
                stateTexts.close();

                // Each row takes the device instance from the BACnet device of the element's own
                // ring.
                project.getConfiguration().getBacnetElements().stream()
                        .filter(bacnetElement -> ring == null || bacnetElement.getRing().getName().equals(ring))
                        .forEach(bacnetElement -> {
                            String[] row = new String[9];
                            // Both the key name and the object name are the ASCII-converted object
                            // name.
                            row[0] = StringUtils.convertToASCII(bacnetElement.getName(), true);
                            row[1] = String.valueOf(bacnetElement.getRing().getBacnetDevice().getInstanceId());
                            row[2] = StringUtils.convertToASCII(bacnetElement.getName(), true);
                            row[3] = String.valueOf(bacnetElement.getObjectType());
                            row[4] = String.valueOf(bacnetElement.getInstanceID());
                            row[5] = bacnetElement.getDescription();
                            row[6] = "N";
                            row[7] = "Y";
                            String role = String.valueOf(bacnetElement.getRole());
                            // The state-text column is filled only when the role's string form is
                            // one of the roles read from StateTexts.csv; otherwise it stays null
                            // and is written as an empty field.
                            if (definedRoles.contains(role)) {
                                row[8] = role;
                            }
                            rows.add(row);
                        });

                project.getConfiguration().getBacnetBinaryObjects().stream()
                        .filter(binaryObject -> ring == null || binaryObject.getRing().getName().equals(ring))
                        .forEach(binaryObject -> {
                            String[] row = new String[9];
                            row[0] = StringUtils.convertToASCII(binaryObject.getName(), true);
                            row[1] = String.valueOf(binaryObject.getRing().getBacnetDevice().getInstanceId());
                            row[2] = StringUtils.convertToASCII(binaryObject.getName(), true);
                            // Every binary object is written with the fixed object type 3 rather
                            // than a per-object type.
                            row[3] = String.valueOf(3);
                            row[4] = String.valueOf(binaryObject.getInstanceID());
                            row[5] = binaryObject.getDescription();
                            row[6] = "N";
                            row[7] = "Y";
                            String role = String.valueOf(binaryObject.getRole());
                            if (definedRoles.contains(role)) {
                                row[8] = role;
                            }
                            rows.add(row);
                        });

                project.getConfiguration().getBacnetMultistateObjects().stream()
                        .filter(multistateObject -> ring == null || multistateObject.getRing().getName().equals(ring))
                        .forEach(multistateObject -> {
                            String[] row = new String[9];
                            row[0] = StringUtils.convertToASCII(multistateObject.getName(), true);
                            row[1] = String.valueOf(multistateObject.getRing().getBacnetDevice().getInstanceId());
                            row[2] = StringUtils.convertToASCII(multistateObject.getName(), true);
                            // Every multistate object is written with the fixed object type 13.
                            row[3] = String.valueOf(13);
                            row[4] = String.valueOf(multistateObject.getInstanceID());
                            row[5] = multistateObject.getDescription();
                            row[6] = "N";
                            row[7] = "Y";
                            String role = String.valueOf(multistateObject.getRole());
                            if (definedRoles.contains(role)) {
                                row[8] = role;
                            }
                            rows.add(row);
                        });

                // Rows have different lengths (1, 2 or 9 fields), and i counts the current column,
                // so the separator goes after every field except the last. For example, the
                // two-field row gives "VERSION_OF_LAYOUT;2" followed by a newline.
                for (String[] strings : rows) {
                    int i = 1;
                    for (String string : strings) {
                        if (string == null) {
                            writer.append("");
                        } else {
                            writer.append(quoteField(string));
                        }
                        if (i < strings.length) {
                            writer.append(";");
                        }
                        i++;
                    }
                    writer.append("\n");
                }
                writer.flush();
            }

        } catch (IOException ex) {
            // The error is only printed, so when exporting several rings the remaining rings are
            // still processed.
            Exceptions.printStackTrace(ex);
        }

    }

    /**
     * Quotes a field only when it contains a semicolon, a double quote, CR or LF, doubling any
     * inner quotes. For example, a;b becomes "a;b" and say "hi" becomes "say ""hi""", while plain
     * text is returned unchanged.
     */
    private static String quoteField(String s) {
        if (s.indexOf(';') < 0 && s.indexOf('"') < 0 && s.indexOf('\n') < 0 && s.indexOf('\r') < 0) {
            return s;
        }
        return "\"" + s.replace("\"", "\"\"") + "\"";
    }
}
