/*
 * Exports an RB project as documentation into a new folder: one spreadsheet, tables.xlsx, plus PNG
 * drawings of the project's function blocks under an images subfolder. actionPerformed asks for a
 * target directory, posts the whole export to a background RequestProcessor, and then shows this
 * modal dialog. The dialog's table lists each step as it starts and marks it finished.
 * createExcelFile fills one sheet per configuration list. The sheet's hyperlink cells point at the
 * same images/<kind>/<name>.png paths that createImageFromFB writes. createImageFromFB rebuilds
 * each stored function block in the shared BlockEditorContext through updateBlockEditor and paints
 * it into an image.
 */
package com.velvefen.rbtool.project.dialog;

import app.components.editor.cfcEditor.GridPoint;
import app.components.editor.cfcEditor.Viewable;
import app.components.editor.cfcEditor.ViewableLink;
import app.moduls.iedpro.blockEditor.ViewableBlockObject;
import app.moduls.iedpro.blockEditor.ViewableComment;
import app.moduls.iedpro.blockEditor.ViewableConstant;
import app.moduls.iedpro.blockEditor.ViewableIn;
import app.moduls.iedpro.blockEditor.ViewableOut;
import app.moduls.iedpro.model.blockEditor.Block;
import app.moduls.iedpro.model.blockEditor.BlockObject;
import app.moduls.iedpro.model.blockEditor.Comment;
import app.moduls.iedpro.model.blockEditor.Constant;
import app.moduls.iedpro.model.blockEditor.In;
import app.moduls.iedpro.model.blockEditor.InMemento;
import app.moduls.iedpro.model.blockEditor.Out;
import app.moduls.iedpro.model.blockEditor.OutMemento;
import app.moduls.iedpro.model.blockEditor.lib.LibBlockMemento;

import com.velvefen.rbtool.core.utils.DialogUtils;
import com.velvefen.rbtool.funcblocks.FBManager;
import com.velvefen.rbtool.funcblocks.FunctionBlock;
import com.velvefen.rbtool.funcblocks.Model;
import com.velvefen.rbtool.funcblocks.blockEditor.BlockEditorContext;
import com.velvefen.rbtool.funcblocks.def.BlockDefinition;
import com.velvefen.rbtool.funcblocks.filetype.utils.MarshallUtils;
import com.velvefen.rbtool.project.RBProject;
import com.velvefen.ringbus.config.Alarm;
import com.velvefen.ringbus.config.AlarmValuePair;
import com.velvefen.ringbus.config.Element;
import com.velvefen.ringbus.config.Gateway;
import com.velvefen.ringbus.config.Ring;
import com.velvefen.ringbus.config.RingView;
import com.velvefen.ringbus.config.User;
import com.velvefen.ringbus.config.Zone;
import com.velvefen.ringbus.config.bacnet.BACnetBinaryObject;
import com.velvefen.ringbus.config.bacnet.BACnetDevice;
import com.velvefen.ringbus.config.bacnet.BACnetElement;
import com.velvefen.ringbus.config.bacnet.BACnetMultistateObject;
import com.velvefen.ringbus.config.columns.CustomColumn;
import com.velvefen.ringbus.config.types.DeviceTypes;
import com.velvefen.util.StringUtils;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import javax.imageio.ImageIO;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.LayoutStyle;
import javax.swing.WindowConstants;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.Hyperlink;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.xssf.usermodel.XSSFCellStyle;
import org.apache.poi.xssf.usermodel.XSSFColor;
import org.apache.poi.xssf.usermodel.XSSFCreationHelper;
import org.apache.poi.xssf.usermodel.XSSFFont;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.netbeans.api.project.Project;
import org.openide.awt.ActionID;
import org.openide.awt.ActionReference;
import org.openide.awt.ActionRegistration;
import org.openide.awt.Mnemonics;
import org.openide.filesystems.FileObject;
import org.openide.filesystems.FileUtil;
import org.openide.util.Exceptions;
import org.openide.util.NbBundle;
import org.openide.util.RequestProcessor;
import org.openide.windows.WindowManager;

/**
 * Registered as a NetBeans project action, so the platform builds one instance per invocation with
 * the selected project as context and calls actionPerformed. The same object is also the progress
 * dialog shown while the export runs.
 */
@ActionID(
        category = "Project",
        id = "com.velvefen.rbtool.project.dialog.ExportDocumentationDialog"
)
@ActionRegistration(
        displayName = "#CTL_ExportToDocumentation"
)
@ActionReference(path = "Projects/com-velvefen-rbtool-project/Actions", position = 1600)
public final class ExportDocumentationDialog extends JDialog implements ActionListener {

    /**
     * Export work runs on this processor rather than the calling thread, because setVisible on the
     * modal dialog blocks that thread until OK is pressed.
     */
    private static final RequestProcessor REQUEST_PROCESSOR = new RequestProcessor(ExportDocumentationDialog.class);

    /**
     * Created freshly for each export inside the chosen directory; tables.xlsx and the images
     * folder both live directly under it.
     */
    private FileObject folderToExport;
    /**
     * Names both the folder the images are written to and the prefix of the text shown in link
     * cells; the link addresses themselves hard-code "images/", so the two must stay equal.
     */
    private static final String imagesFolderName = "images";

    private final Project context;
    /**
     * Recreated for every export around the new model's main block and reused for every image;
     * updateBlockEditor clears it before each function block, and createImageFromFB needs it set
     * before being called.
     */
    BlockEditorContext blockEditorContext;
    /**
     * Owns the CFC model whose main block is the parent of every object that updateBlockEditor
     * recreates.
     */
    Model model;

    /**
     * Progress model behind the table; every export step reports through it.
     */
    private ExportTabelModel tableModel;

    private JButton buttonOk;
    private JScrollPane jScrollPane1;
    private JPanel panelTable;
    private JTable table;

    /**
     * The context must be an RBProject, since actionPerformed casts it. The dialog is modal to the
     * main window, and init runs after initComponents because it replaces the table model and
     * renderers built there.
     */
    public ExportDocumentationDialog(Project context) {
        super(WindowManager.getDefault().getMainWindow(), true);
        this.context = context;
        initComponents();
        setLocationRelativeTo(WindowManager.getDefault().getMainWindow());
        init();
    }

    /**
     * Builds the fixed 400x420 layout: a scrolling table filling the panel and an OK button below
     * it.
     */
    private void initComponents() {
        panelTable = new JPanel();
        jScrollPane1 = new JScrollPane();
        table = new JTable();
        buttonOk = new JButton();

        setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        setMinimumSize(new Dimension(400, 420));
        setPreferredSize(new Dimension(400, 420));

        // Placeholder ten-row, two-column model; init swaps in ExportTabelModel before the dialog
        // is ever shown.
        table.setModel(new DefaultTableModel(
                new Object[][]{
                    {null, null},
                    {null, null},
                    {null, null},
                    {null, null},
                    {null, null},
                    {null, null},
                    {null, null},
                    {null, null},
                    {null, null},
                    {null, null}
                },
                new String[]{
                    "Title 1", "Title 2"
                }
        ) {
            boolean[] canEdit = new boolean[]{
                false, false
            };

            @Override
            public boolean isCellEditable(int rowIndex, int columnIndex) {
                return canEdit[columnIndex];
            }
        });
        jScrollPane1.setViewportView(table);

        Mnemonics.setLocalizedText(buttonOk, NbBundle.getMessage(ExportDocumentationDialog.class, "ExportDocumentationDialog.buttonOk.text")); // NOI18N

        GroupLayout panelTableLayout = new GroupLayout(panelTable);
        panelTable.setLayout(panelTableLayout);
        // Horizontally the scroll pane stretches across the panel, while a zero-minimum gap pushes
        // the 80-pixel OK button to the right edge.
        panelTableLayout.setHorizontalGroup(
                panelTableLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(panelTableLayout.createSequentialGroup()
                        .addContainerGap()
                        .addGroup(panelTableLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                .addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 362, Short.MAX_VALUE)
                                .addGroup(GroupLayout.Alignment.TRAILING, panelTableLayout.createSequentialGroup()
                                        .addGap(0, 0, Short.MAX_VALUE)
                                        .addComponent(buttonOk, GroupLayout.PREFERRED_SIZE, 80, GroupLayout.PREFERRED_SIZE)))
                        .addContainerGap())
        );
        // Vertically the scroll pane takes all spare height and the button sits one related gap
        // beneath it.
        panelTableLayout.setVerticalGroup(
                panelTableLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(panelTableLayout.createSequentialGroup()
                        .addContainerGap()
                        .addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 336, Short.MAX_VALUE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(buttonOk)
                        .addContainerGap())
        );

        getContentPane().add(panelTable, BorderLayout.CENTER);
    }

    /**
     * Sets up the progress table: column 0 holds step names, column 1 a fixed 80-pixel status
     * column, with no header, grid or selection.
     */
    public void init() {
        // The dialog cannot be closed from the window frame. Only OK disposes it, and OK is
        // enabled after the last export step or when the export stops on an I/O error.
        setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
        setTitle(Bundle.EXPORT_DIALOG_TITLE());
        setResizable(false);
        // OK only disposes the dialog; it is enabled only after the background task has finished
        // or failed, so disposing cannot interrupt an export.
        buttonOk.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                dispose();
            }
        });
        // Stays disabled so the user cannot dismiss the dialog while the export is still writing.
        buttonOk.setEnabled(false);

        tableModel = new ExportTabelModel();
        table.setModel(tableModel);
        // Column 0 shows two kinds of rows in bold: section headings and the last row. Section
        // headings are steps added with addAction that never receive a status, so column 1 is null
        // for them.
        table.getColumnModel().getColumn(0).setCellRenderer(new DefaultTableCellRenderer() {

            @Override
            public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
                JLabel l = (JLabel) super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);

                // The last row is always the not-yet-revealed step; the model renders it blank, so
                // bolding it has no visible text. Example: after "create sheets" and "rings" are
                // added, "create sheets" has no message and shows in bold.
                if (row == table.getRowCount() - 1 || table.getValueAt(row, 1) == null) {
                    l.setFont(l.getFont().deriveFont(Font.BOLD));
                } else {
                    l.setFont(l.getFont().deriveFont(Font.PLAIN));
                }
                return l;
            }
        });
        // Status column uses the default label rendering; only its width is fixed below.
        table.getColumnModel().getColumn(1).setCellRenderer(new DefaultTableCellRenderer() {

            @Override
            public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
                JLabel l = (JLabel) super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);

                return l;
            }
        });
        // Min, max and preferred are all 80, so the status column keeps that width when the table
        // is resized.
        table.getColumnModel().getColumn(1).setMinWidth(80);
        table.getColumnModel().getColumn(1).setMaxWidth(80);
        table.getColumnModel().getColumn(1).setPreferredWidth(80);
        // Removing the header from both the table and the scroll pane's column header view leaves
        // a plain list look.
        table.setTableHeader(null);
        table.setBackground(Color.WHITE);
        table.setShowGrid(false);
        table.setIntercellSpacing(new Dimension(0, 0));
        // Disabling the table blocks selection and clicks; the rows are only a progress log.
        table.setEnabled(false);
        table.setRowHeight(20);
        jScrollPane1.setColumnHeaderView(null);
    }

    /**
     * Runs the export: it picks the target directory, posts the work to the background processor,
     * and then opens the modal dialog, which blocks here until OK. Steps are announced through
     * tableModel in a fixed order that the table's hidden-last-row display depends on.
     */
    @Override
    public void actionPerformed(ActionEvent ev) {
        // The context given to the constructor must be an RBProject, otherwise this cast throws.
        RBProject project = (RBProject) context;
        // obtain FB_FOLDER
        FileObject folderFBCustom = project.getWorkingDirectory().getFileObject("fb").getFileObject("custom");
        // The global function-block folder is switched to this project's fb/custom folder only
        // when that folder exists; otherwise the previous value stays.
        if (folderFBCustom != null) {
            FBManager.FB_FOLDER = folderFBCustom;
        }

        // Only directories can be picked; the export creates its own subfolder inside the chosen
        // one.
        JFileChooser fileChooser = new JFileChooser();
        fileChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);

        fileChooser.setDialogTitle(Bundle.FILECHOSER_TITLE());
        int returnVal = fileChooser.showSaveDialog(null);

        if (returnVal == JFileChooser.APPROVE_OPTION) {
            File selectedFolderToExport = fileChooser.getSelectedFile();
            // An approved chooser may still yield no file; then nothing is exported and the dialog
            // is not shown.
            if (selectedFolderToExport == null) {
                return;
            }
            // FileUtil.toFileObject returns null when the directory has no file object. The posted
            // task then does nothing, and the check further down also keeps the dialog hidden.
            FileObject selectedFolder = FileUtil.toFileObject(selectedFolderToExport);
            // Posted before setVisible so the work has started by the time the modal dialog blocks
            // this thread.
            REQUEST_PROCESSOR.post(new Runnable() {

                @Override
                public void run() {
                    try {
                        if (selectedFolder != null) {
                            // A new model and editor context per export, so block-editor state
                            // never carries over between runs of the action.
                            model = new Model();
                            blockEditorContext = new BlockEditorContext(model.getCfcModel().getMainBlock());
                            // findFreeFolderName picks a name based on "<project>_doc" that does
                            // not yet exist in the chosen folder, so an earlier export is never
                            // overwritten.
                            String folderName = FileUtil.findFreeFolderName(selectedFolder, project.getProjectName() + "_doc");
                            folderToExport = selectedFolder.createFolder(folderName);
                            // This step becomes a bold heading once createExcelFile appends its
                            // first sheet step below it.
                            tableModel.addAction(Bundle.CREATE_XLS());
                            // Forces the table, panel and dialog to lay out and repaint after the
                            // first row is added.
                            table.validate();
                            panelTable.validate();
                            repaint();
                            createExcelFile(project, folderToExport);
                            // The images folder is reused if present; in the freshly created
                            // export folder it will normally be absent.
                            FileObject folderImages = folderToExport.getFileObject(ExportDocumentationDialog.imagesFolderName);
                            if (folderImages == null) {
                                folderImages = folderToExport.createFolder(ExportDocumentationDialog.imagesFolderName);
                            }
                            // Function blocks are read from fb/<kind>/<name>.rbfb; the kind string
                            // passed below is also the image subfolder and the link path segment.
                            FileObject fbFolder = project.getWorkingDirectory().getFileObject("fb");
                            FileObject customFolder = fbFolder.getFileObject("custom");
                            // With a custom folder, a custom-images step is inserted before the
                            // alarm step. Without one, the alarm step is appended directly, so the
                            // rows still follow the pattern of append, then set status, then
                            // append the next step.
                            if (customFolder != null) {
                                tableModel.addAction(Bundle.CREATE_IMAGE_CUSTOM());
                                tableModel.addActionMessage(Bundle.CREATE_IMAGE_CUSTOM(), Bundle.EXPORT_WAIT(), Bundle.CREATE_IMAGE_ALARM());
                                // create images for custom function blocks
                                for (FileObject funcBlocks : customFolder.getChildren()) {
                                    // FileObject.getName drops the extension, so createImageFromFB
                                    // finds the same file again as custom/<name>.rbfb.
                                    String fbFilename = funcBlocks.getName();
                                    createImageFromFB(fbFolder, fbFilename, folderImages, "custom", Bundle.FB_IMAGE_CUSTOM() + funcBlocks.getName(), funcBlocks.getName());
                                }
                                // Marks the custom step done; the next step was already appended
                                // by addActionMessage.
                                tableModel.setActionMessage(Bundle.CREATE_IMAGE_CUSTOM(), Bundle.EXPORT_OK());
                            } else {
                                tableModel.addAction(Bundle.CREATE_IMAGE_ALARM());
                            }
                            // create images for alarms
                            tableModel.addActionMessage(Bundle.CREATE_IMAGE_ALARM(), Bundle.EXPORT_WAIT(), Bundle.CREATE_IMAGE_ELEM());
                            // Each alarm's block image is named after the alarm, matching the link
                            // that the Alarms sheet builds from the same name.
                            for (Alarm alarm : project.getConfiguration().getAlarms()) {
                                String fbFilename = alarm.getFbFilename();
                                createImageFromFB(fbFolder, fbFilename, folderImages, "alarms", Bundle.FB_IMAGE_ALARM() + alarm.getName(), alarm.getName());
                            }
                            tableModel.setActionMessage(Bundle.CREATE_IMAGE_ALARM(), Bundle.EXPORT_OK());
                            // create images for elements
                            tableModel.addActionMessage(Bundle.CREATE_IMAGE_ELEM(), Bundle.EXPORT_WAIT(), Bundle.CREATE_IMAGE_UDBI());
                            // An element can have a conditional and a master block; each is drawn
                            // only when its filename is set and is stored under its own subfolder
                            // with the element's name.
                            for (Element element : project.getConfiguration().getElements()) {
                                String fbFilename = element.getFbFilenameConditional();
                                if (fbFilename != null) {
                                    createImageFromFB(fbFolder, fbFilename, folderImages, "conditional", Bundle.FB_IMAGE_COND_EXP() + element.getName(), element.getName());
                                }
                                fbFilename = element.getFbFilenameMaster();
                                if (fbFilename != null) {
                                    createImageFromFB(fbFolder, fbFilename, folderImages, "master", Bundle.FB_IMAGE_MASTER_EXP() + element.getName(), element.getName());
                                }
                            }
                            tableModel.setActionMessage(Bundle.CREATE_IMAGE_ELEM(), Bundle.EXPORT_OK());
                            // create images for BACnet Binary objects
                            tableModel.addActionMessage(Bundle.CREATE_IMAGE_UDBI(), Bundle.EXPORT_WAIT(), Bundle.CREATE_IMAGE_UDMSI());
                            // Binary object images go to udbi/<name>.png, the path the binary
                            // objects sheet links to.
                            for (BACnetBinaryObject binaryObject : project.getConfiguration().getBacnetBinaryObjects()) {
                                String fbFilename = binaryObject.getFbFilename();
                                createImageFromFB(fbFolder, fbFilename, folderImages, "udbi", Bundle.FB_IMAGE_BB_OBJ() + binaryObject.getName(), binaryObject.getName());
                            }
                            tableModel.setActionMessage(Bundle.CREATE_IMAGE_UDBI(), Bundle.EXPORT_OK());
                            // create images for BACnet Multistate objects
                            tableModel.addActionMessage(Bundle.CREATE_IMAGE_UDMSI(), Bundle.EXPORT_WAIT(), "");
                            // One image per filename of a multistate object, numbered from 1 in
                            // list order. Null filenames still advance the counter, so numbering
                            // matches the links written in the multistate sheet.
                            for (BACnetMultistateObject multistateObject : project.getConfiguration().getBacnetMultistateObjects()) {
                                List<String> fbFilenames = multistateObject.getFbFilenames();
                                int i = 1;
                                for (String fbFilename : fbFilenames) {
                                    createImageFromFB(fbFolder, fbFilename, folderImages, "udmsi", Bundle.FB_IMAGE_BM_OBJ() + multistateObject.getName(), multistateObject.getName() + "_" + i);
                                    i++;
                                }
                            }
                            tableModel.setActionMessage(Bundle.CREATE_IMAGE_UDMSI(), Bundle.EXPORT_OK());
                            // Appending a blank row pushes the last real step, the multistate
                            // images, out of the hidden last position so its finished status
                            // becomes visible.
                            tableModel.addAction("");
                            buttonOk.setEnabled(true);
                            // The success message includes the path of the created export folder.
                            DialogUtils.showInformationDialog(Bundle.EXPORT_TO_DOC_OK_MSG(folderToExport.getPath()));
                        }
                    } catch (IOException ex) {
                        // On an I/O error the trace is reported and OK is enabled so the dialog
                        // can be closed; later steps are skipped and the partly written folder
                        // stays.
                        Exceptions.printStackTrace(ex);
                        buttonOk.setEnabled(true);
                    }
                }
            });
            // Shown only for a resolvable folder. Being modal, this call returns only after OK
            // disposes the dialog.
            if (selectedFolder != null) {
                setVisible(true);
            }

        }
    }

    /**
     * Builds the whole workbook in memory, with one sheet per configuration list in a fixed order,
     * then writes it once as tables.xlsx in the export folder. Each sheet step is announced with a
     * wait status and marked OK when done, and the last step announces the image phase that
     * actionPerformed continues. Column cursor i and row cursor r are reused across sheets and
     * reset before each.
     */
    private void createExcelFile(RBProject project, FileObject folderToExport) throws IOException {
        XSSFWorkbook wb = new XSSFWorkbook();
        // to set style for colum name : 
        XSSFCellStyle columnNameCellStyle = wb.createCellStyle();
        XSSFFont fontBold = wb.createFont();
        fontBold.setBold(true);
        columnNameCellStyle.setFont(fontBold);
        columnNameCellStyle.setAlignment(CellStyle.ALIGN_CENTER);

        // to create a style for link
        XSSFCellStyle hyperlinkCellStyle = wb.createCellStyle();
        XSSFFont font = wb.createFont();
        font.setUnderline((byte) 1);
        font.setColor(new XSSFColor(Color.BLUE));
        hyperlinkCellStyle.setFont(font);
        // The creation helper makes the file hyperlinks that point from cells to exported images.
        XSSFCreationHelper creationHelper = wb.getCreationHelper();
        
        // RINGS
        tableModel.addAction(Bundle.CREATE_SHEET_RING());
        tableModel.addActionMessage(Bundle.CREATE_SHEET_RING(), Bundle.EXPORT_WAIT(), Bundle.CREATE_SHEET_ELEM());

        List<Ring> rings = project.getEditableRings();
        Sheet sheet = wb.createSheet("Rings");
        Row rowHeader = sheet.createRow(0);
        rowHeader.createCell(0).setCellValue("Index");
        rowHeader.createCell(1).setCellValue("Name");
        rowHeader.createCell(2).setCellValue("IP Address");

        // i is the running column cursor: after the alarm loop it equals numOfAlarms, and custom
        // columns continue from there.
        int i = 0;
        int numOfAlarms = project.getEditableAlarms().size();
        // One alarm column per project alarm, named A_1 to A_n, starting at column 3.
        for (i = 0; i < numOfAlarms; i++) {
            rowHeader.createCell(3 + i).setCellValue("A_" + (i + 1));
        }

        // Custom column headers only when there are rings. Example: with 2 alarms, the alarm
        // columns are 3 and 4 and the custom columns start at 5.
        if (!rings.isEmpty()) {
            for (CustomColumn column : project.getEditableConfiguration().getRingsTableCustomColumns().getCustomColumns().values()) {
                rowHeader.createCell(3 + i).setCellValue(CustomColumn.getColumnDisplayName(column.getName()));
                i++;
            }
        }

        // r is both the sheet row and the value of the Index column, starting at 1 below the
        // header.
        int r = 1;
        for (Ring ring : rings) {
            Row row = sheet.createRow(r);
            row.createCell(0).setCellValue(r);
            if (ring.getName() != null) {
                row.createCell(1).setCellValue(ring.getName());
            }
            if (ring.getHost() != null) {
                row.createCell(2).setCellValue(ring.getHost());
            }
            // alarm
            for (i = 0; i < numOfAlarms; i++) {
                // Each ring must hold at least numOfAlarms alarm value pairs whose values are
                // Booleans; true is written as 1 and false as 0.
                row.createCell(3 + i).setCellValue(((Boolean) ((AlarmValuePair) ring.getAlarmValuePairs().get(i)).getValue()) ? 1 : 0);
            }
            // After the alarm loop i equals numOfAlarms, so values land under the matching
            // headers. The same map is read for header and rows, so the column order agrees within
            // one export.
            for (CustomColumn column : project.getEditableConfiguration().getRingsTableCustomColumns().getCustomColumns().values()) {
                String valueForColumn = ring.getValueForColumn(column.getName());
                if (valueForColumn != null) {
                    row.createCell(3 + i).setCellValue(valueForColumn);
                }
                i++;
            }
            r++;
        }
        tableModel.setActionMessage(Bundle.CREATE_SHEET_RING(), Bundle.EXPORT_OK());

        // ELEMENTS
        tableModel.addActionMessage(Bundle.CREATE_SHEET_ELEM(), Bundle.EXPORT_WAIT(), Bundle.CREATE_SHEET_ALARM());
        List<Element> elements = project.getEditableElements();
        sheet = wb.createSheet("Elements");

        rowHeader = sheet.createRow(0);

        rowHeader.createCell(0).setCellValue("Index");
        rowHeader.createCell(1).setCellValue("Name");
        rowHeader.createCell(2).setCellValue("Type");
        rowHeader.createCell(3).setCellValue("Device");
        rowHeader.createCell(4).setCellValue("Unit_ID");
        rowHeader.createCell(5).setCellValue("Ring");
        rowHeader.createCell(6).setCellValue("Unit");
        rowHeader.createCell(7).setCellValue("Address");
        rowHeader.createCell(8).setCellValue("BAE_Zone");
        rowHeader.createCell(9).setCellValue("Open_Zone");
        rowHeader.createCell(10).setCellValue("Zones");
        rowHeader.createCell(11).setCellValue("Reverse_Polarity");
        rowHeader.createCell(12).setCellValue("Description");
        rowHeader.createCell(13).setCellValue("Conditional_Expression");
        rowHeader.createCell(14).setCellValue("Master_Expression");
        rowHeader.createCell(15).setCellValue("Alarm_Function");
        rowHeader.createCell(16).setCellValue("Normal");
        rowHeader.createCell(17).setCellValue("Safe");
        // alarm
        for (i = 0; i < numOfAlarms; i++) {
            rowHeader.createCell(18 + i).setCellValue("A_" + (i + 1));
        }
        // As for rings, custom headers continue from 18 + numOfAlarms and only when elements
        // exist.
        if (!elements.isEmpty()) {
            for (CustomColumn column : project.getEditableConfiguration().getElementsTableCustomColumns().getCustomColumns().values()) {
                rowHeader.createCell(18 + i).setCellValue(CustomColumn.getColumnDisplayName(column.getName()));
                i++;
            }
        }
        r = 1;
        for (Element element : elements) {
            Row row = sheet.createRow(r);
            row.createCell(0).setCellValue(r);
            row.createCell(1).setCellValue(element.getName());
            if (element.getTypeAsString() != null) {
                row.createCell(2).setCellValue(element.getTypeAsString());
            }
            if (element.getDeviceTypeAsString() != null) {
                row.createCell(3).setCellValue(element.getDeviceTypeAsString());
            }
            if (element.getUnitId() != null) {
                row.createCell(4).setCellValue(element.getUnitId());
            }
            if (element.getRing() != null) {
                row.createCell(5).setCellValue(element.getRing().toString());
            }
            // DIO devices get a leading "0" before the unit; for example, a unit of 5 shows as 05.
            // Other devices show the unit as is.
            row.createCell(6).setCellValue((DeviceTypes.isDioDevice(element.getDeviceType()) ? "0" : "") + element.getUnit());
            row.createCell(7).setCellValue(element.getAddress());
            // A BAE zone of 0 leaves the cell empty.
            if (element.getBaeZone() != 0
                    ) {
                row.createCell(8).setCellValue(element.getBaeZone());
            }

            // Null or empty leaves the cell out. Otherwise the first and last characters of
            // toString are cut off, which for a standard collection are the brackets, so [2, 7]
            // becomes 2, 7.
            String openZones = element.getOpenZones() == null || element.getOpenZones().isEmpty() ? "" : element.getOpenZones().toString();
            int length = openZones.length();
            if (!openZones.equals("")) {
                openZones = openZones.substring(1, length - 1);
                row.createCell(9
                ).setCellValue(openZones);
            }
            // Only null is tested here; an empty collection prints as [], which trims to an empty
            // string and still gets a cell.
            String zones = element.getZones() == null ? "" : element.getZones().toString();
            length = zones.length();
            if (!zones.equals("")) {
                zones = zones.substring(1, length - 1);
                row.createCell(10
                ).setCellValue(zones);
            }
            // Reverse polarity is written as 1 when isInvert is true, else 0.
            row.createCell(11
            ).setCellValue(element.isInvert()
                            ? 1 : 0);
            if (element.getDescription() != null) {
                row.createCell(12
                ).setCellValue(element.getDescription());
            }
            // The cell shows the relative path with the platform separator, while the hyperlink
            // uses forward slashes. Spaces become %20, so "Pump A" links to
            // images/conditional/Pump%20A.png.
            if (element.getFbFilenameConditional() != null) {
                Hyperlink link = creationHelper.createHyperlink(Hyperlink.LINK_FILE);
                Cell c = row.createCell(13);
                c.setCellValue(imagesFolderName + File.separator + "conditional" + File.separator + element.getName() + ".png");
                link.setAddress(("images/conditional/" + element.getName() + ".png").replaceAll(" ", "%20"));
                c.setHyperlink(link);
                c.setCellStyle(hyperlinkCellStyle);
            }
            // Same link scheme as the conditional column, pointing into the master image
            // subfolder.
            if (element.getFbFilenameMaster() != null) {
                Hyperlink link = creationHelper.createHyperlink(Hyperlink.LINK_FILE);
                Cell c = row.createCell(14);
                c.setCellValue(imagesFolderName + File.separator + "master" + File.separator + element.getName() + ".png");
                link.setAddress(("images/master/" + element.getName() + ".png").replaceAll(" ", "%20"));
                c.setHyperlink(link);
                c.setCellStyle(hyperlinkCellStyle);
            }
            // Element types 0, 3 and 5 get no alarm function cell.
            if (element.getType() != 0 && element.getType() != 3 && element.getType() != 5) {
                if (element.getAlarmFunction() != null) {
                    row.createCell(15
                    ).setCellValue(element.getAlarmFunction());
                }
            }
            String normal = "";
            // Types 0, 3 and 5 leave Normal as an empty string. Type 4 uses ON and OFF; every
            // other type uses OPEN and CLOSE, chosen by isNormalOpen.
            if (element.getType() != 0 && element.getType() != 3 && element.getType() != 5) {
                if (!element.isNormalOpen()) {
                    if (element.getType() == 4) {
                        normal = "OFF";
                    } else {
                        normal = "CLOSE";
                    }
                } else {
                    if (element.getType() == 4) {
                        normal = "ON";
                    } else {
                        normal = "OPEN";
                    }
                }
            }
            row.createCell(16
            ).setCellValue(normal);
            if (element.getSafe() != null) {
                row.createCell(17
                ).setCellValue(element.getSafe());
            }

            // A missing control matrix is created on the element itself from the current alarms,
            // so the export can change the project's element.
            if (element.getControlMatrix() == null) {
                element.createControlMatrix(project.getEditableAlarms());
            }
            // A matrix whose size differs from the alarm count is still written, after this
            // warning; its cells then no longer line up with the A_n headers.
            if (numOfAlarms != element.getMatrixSize()) {
                JOptionPane.showMessageDialog(null, "Element: " + element.getName() + " - control matrix.", "Warning", JOptionPane.WARNING_MESSAGE);
            }
            // Matrix entries equal to -1 leave their cell empty. Afterwards i equals the matrix
            // size, which is where custom values begin.
            for (i = 0; i < element.getMatrixSize(); i++) {
                if (element.getMatrixValue(i) != -1) {
                    row.createCell(18 + i).setCellValue(element.getMatrixValue(i));
                }
            }
            // Custom values start at 18 + matrix size, which matches the headers only when the
            // matrix size equals numOfAlarms.
            for (CustomColumn column : project.getEditableConfiguration().getElementsTableCustomColumns().getCustomColumns().values()) {
                String valueForColumn = element.getValueForColumn(column.getName());
                if (valueForColumn != null) {
                    row.createCell(18 + i).setCellValue(valueForColumn);
                }
                i++;
            }
            r++;
        }
        tableModel.setActionMessage(Bundle.CREATE_SHEET_ELEM(), Bundle.EXPORT_OK());

        // ALARMS
        tableModel.addActionMessage(Bundle.CREATE_SHEET_ALARM(), Bundle.EXPORT_WAIT(), Bundle.CREATE_SHEET_ZONE());
        List<Alarm> alarms = project.getEditableAlarms();
        sheet = wb.createSheet("Alarms");

        rowHeader = sheet.createRow(0
        );

        rowHeader.createCell(0).setCellValue("Index");
        rowHeader.createCell(1
        ).setCellValue("Name");
        rowHeader.createCell(2
        ).setCellValue("Ring");
        rowHeader.createCell(3
        ).setCellValue("Function");
        rowHeader.createCell(4
        ).setCellValue("Description");

        // Alarms have five fixed columns, 0 to 4, so custom columns begin at 5.
        i = 5;
        if (!alarms.isEmpty()) {
            for (CustomColumn column : project.getEditableConfiguration().getAlarmsTableCustomColumns().getCustomColumns().values()) {
                rowHeader.createCell(i).setCellValue(CustomColumn.getColumnDisplayName(column.getName()));
                i++;
            }
        }

        r = 1;
        for (Alarm alarm : alarms) {
            Row row = sheet.createRow(r);
            row.createCell(0
            ).setCellValue(r);
            if (alarm.getName() != null) {
                row.createCell(1
                ).setCellValue(alarm.getName());
            }
            if (alarm.getRing() != null) {
                row.createCell(2
                ).setCellValue(alarm.getRing().toString());
            }
            // The Function column links to images/alarms/<alarm name>.png, the file
            // actionPerformed writes for this alarm.
            if (alarm.getFbFilename() != null) {
                Hyperlink link = creationHelper.createHyperlink(Hyperlink.LINK_FILE);
                Cell c = row.createCell(3);
                c.setCellValue(imagesFolderName + File.separator + "alarms" + File.separator + alarm.getName() + ".png");
                link.setAddress(("images/alarms/" + alarm.getName() + ".png").replaceAll(" ", "%20"));

                c.setHyperlink(link);
                c.setCellStyle(hyperlinkCellStyle);
            }
            if (alarm.getDescription() != null) {
                row.createCell(4
                ).setCellValue(alarm.getDescription());
            }
            // Reset per row so each alarm's custom values start under the first custom header.
            i
                    = 5;
            for (CustomColumn column : project.getEditableConfiguration().getAlarmsTableCustomColumns().getCustomColumns().values()) {
                String valueForColumn = alarm.getValueForColumn(column.getName());
                if (valueForColumn != null) {
                    row.createCell(i).setCellValue(valueForColumn);
                }
                i++;
            }
            r++;
        }
        tableModel.setActionMessage(Bundle.CREATE_SHEET_ALARM(), Bundle.EXPORT_OK());

        // ZONES
        tableModel.addActionMessage(Bundle.CREATE_SHEET_ZONE(), Bundle.EXPORT_WAIT(), Bundle.CREATE_SHEET_B_DEV());
        List<Zone> zones = project.getEditableZones();
        sheet = wb.createSheet("Zones");

        rowHeader = sheet.createRow(0
        );

        rowHeader.createCell(0).setCellValue("Index");
        rowHeader.createCell(1
        ).setCellValue("Name");
        rowHeader.createCell(2
        ).setCellValue("Description");
        rowHeader.createCell(3
        ).setCellValue("Elements");

        // Zones have four fixed columns, so custom columns begin at 4.
        i = 4;
        if (!zones.isEmpty()) {
            for (CustomColumn column : project.getEditableConfiguration().getZonesTableCustomColumns().getCustomColumns().values()) {
                rowHeader.createCell(i).setCellValue(CustomColumn.getColumnDisplayName(column.getName()));
                i++;
            }
        }

        r = 1;
        for (Zone zone : zones) {
            Row row = sheet.createRow(r);
            row.createCell(0
            ).setCellValue(r);
            if (zone.getName() != null) {
                row.createCell(1
                ).setCellValue(zone.getName());
            }
            if (zone.getDescription() != null) {
                row.createCell(2
                ).setCellValue(zone.getDescription());
            }
            // The element list is shown without brackets, using the same trimming of toString as
            // the element zone columns; an empty or null list leaves the cell out.
            String elementsList = zone.getElements() == null || zone.getElements().isEmpty() ? "" : zone.getElements().toString();
            int length = elementsList.length();
            if (!elementsList.equals("")) {
                elementsList = elementsList.substring(1, length - 1);
                row.createCell(3
                ).setCellValue(elementsList);
            }
            i
                    = 4;
            for (CustomColumn column : project.getEditableConfiguration().getZonesTableCustomColumns().getCustomColumns().values()) {
                String valueForColumn = zone.getValueForColumn(column.getName());
                if (valueForColumn != null) {
                    row.createCell(i).setCellValue(valueForColumn);
                }
                i++;
            }
            r++;
        }
        tableModel.setActionMessage(Bundle.CREATE_SHEET_ZONE(), Bundle.EXPORT_OK());

        // BACNet DEVICES
        tableModel.addActionMessage(Bundle.CREATE_SHEET_B_DEV(), Bundle.EXPORT_WAIT(), Bundle.CREATE_SHEET_B_ELEM());
        // There is one row per ring, taken from the ring's BACnet device, so each ring must have a
        // non-null device.
        sheet = wb.createSheet("BACnet Devices");

        rowHeader = sheet.createRow(0
        );

        rowHeader.createCell(0).setCellValue("Index");
        rowHeader.createCell(1
        ).setCellValue("Ring");
        rowHeader.createCell(2
        ).setCellValue("Object_name");
        rowHeader.createCell(3
        ).setCellValue("Instance_ID");
        rowHeader.createCell(4
        ).setCellValue("Starting_Instance_ID_for_units");
        rowHeader.createCell(5
        ).setCellValue("Network_number");
        rowHeader.createCell(6
        ).setCellValue("TimeServer");

        r = 1;
        for (Ring ring : rings) {
            BACnetDevice device = ring.getBacnetDevice();
            Row row = sheet.createRow(r);
            row.createCell(0).setCellValue(r);
            if (device.getRing() != null) {
                row.createCell(1).setCellValue(device.getRing().toString());
            }
            if (device.getName() != null) {
                row.createCell(2
                ).setCellValue(device.getName());
            }
            // Zero instance IDs leave their cells empty; the network number is left out only when
            // it is -1.
            if (device.getInstanceId() != 0) {
                row.createCell(3).setCellValue(device.getInstanceId());
            }
            if (device.getStartingInstanceId() != 0) {
                row.createCell(4).setCellValue(device.getStartingInstanceId());
            }
            if (device.getNetworkNumber() != -1) {
                row.createCell(5).setCellValue(device.getNetworkNumber());
            }
            // Time server flag per ring, as 1 or 0.
            row.createCell(6).setCellValue(ring.isTimeServer() ? 1 : 0);
            r++;
        }
        tableModel.setActionMessage(Bundle.CREATE_SHEET_B_DEV(), Bundle.EXPORT_OK());

        // BACNet ELEMENTS
        tableModel.addActionMessage(Bundle.CREATE_SHEET_B_ELEM(), Bundle.EXPORT_WAIT(), Bundle.CREATE_SHEET_BBO());
        List<BACnetElement> bacnetElements = project.getEditableBacnetElements();
        sheet = wb.createSheet("BACnet Elements");

        rowHeader = sheet.createRow(0
        );

        rowHeader.createCell(0).setCellValue("Index");
        rowHeader.createCell(1
        ).setCellValue("Ring");
        rowHeader.createCell(2
        ).setCellValue("Element_name");
        rowHeader.createCell(3
        ).setCellValue("Object_name");
        rowHeader.createCell(4
        ).setCellValue("Type");
        rowHeader.createCell(5
        ).setCellValue("Instance_ID");
        rowHeader.createCell(6
        ).setCellValue("Description");

        r = 1;
        for (BACnetElement bacnetElement : bacnetElements) {
            Row row = sheet.createRow(r);
            row.createCell(0).setCellValue(r);
            if (bacnetElement.getRing() != null) {
                row.createCell(1).setCellValue(bacnetElement.getRing().toString());
            }
            if (bacnetElement.getElementName() != null) {
                row.createCell(2
                ).setCellValue(bacnetElement.getElementName());
            }
            if (bacnetElement.getName() != null) {
                // The object name passes through StringUtils.convertToASCII before being written;
                // other name columns are written as stored.
                row.createCell(3
                ).setCellValue(StringUtils.convertToASCII(bacnetElement.getName(), true));
            }
            // The numeric object type is written as a text label from getTypeAsString.
            row.createCell(4).setCellValue(getTypeAsString(bacnetElement.getObjectType()));
            if (bacnetElement.getInstanceID() != 0) {
                row.createCell(5
                ).setCellValue(bacnetElement.getInstanceID());
            }
            if (bacnetElement.getDescription() != null) {
                row.createCell(6
                ).setCellValue(bacnetElement.getDescription());
            }
            r++;
        }
        tableModel.setActionMessage(Bundle.CREATE_SHEET_B_ELEM(), Bundle.EXPORT_OK());

        // BACNet BINARY OBJECTS
        tableModel.addActionMessage(Bundle.CREATE_SHEET_BBO(), Bundle.EXPORT_WAIT(), Bundle.CREATE_SHEET_BMO());
        List<BACnetBinaryObject> bacnetBinaryObjects = project.getEditableBacnetBinaryObjects();
        sheet = wb.createSheet("BACnet Binary Objects");

        rowHeader = sheet.createRow(0
        );

        rowHeader.createCell(0).setCellValue("Index");
        rowHeader.createCell(1
        ).setCellValue("Object_name");
        rowHeader.createCell(2
        ).setCellValue("Ring");
        rowHeader.createCell(3
        ).setCellValue("Instance_ID");
        rowHeader.createCell(4
        ).setCellValue("Function");
        rowHeader.createCell(5
        ).setCellValue("Description");

        // Binary objects have six fixed columns, so custom columns begin at 6.
        i = 6;
        if (!bacnetBinaryObjects.isEmpty()) {
            for (CustomColumn column : project.getEditableConfiguration().getBacnetBinaryObjectsTableCustomColumns().getCustomColumns().values()) {
                rowHeader.createCell(i).setCellValue(CustomColumn.getColumnDisplayName(column.getName()));
                i++;
            }
        }

        r = 1;
        for (BACnetBinaryObject binaryObject : bacnetBinaryObjects) {
            Row row = sheet.createRow(r);
            row.createCell(0
            ).setCellValue(r);
            if (binaryObject.getName() != null) {
                row.createCell(1
                ).setCellValue(binaryObject.getName());
            }
            if (binaryObject.getRing() != null) {
                row.createCell(2
                ).setCellValue(binaryObject.getRing().toString());
            }
            if (binaryObject.getInstanceID() != 0) {
                row.createCell(3).setCellValue(binaryObject.getInstanceID());
            }
            // Links to images/udbi/<name>.png, the file written in the binary object image step.
            if (binaryObject.getFbFilename() != null) {
                Hyperlink link = creationHelper.createHyperlink(Hyperlink.LINK_FILE);
                Cell c = row.createCell(4);
                c.setCellValue(imagesFolderName + File.separator + "udbi" + File.separator + binaryObject.getName() + ".png");
                link.setAddress(("images/udbi/" + binaryObject.getName() + ".png").replaceAll(" ", "%20"));
                c.setHyperlink(link);
                c.setCellStyle(hyperlinkCellStyle);
            }
            if (binaryObject.getDescription() != null) {
                row.createCell(5
                ).setCellValue(binaryObject.getDescription());
            }
            i
                    = 6;
            for (CustomColumn column : project.getEditableConfiguration().getBacnetBinaryObjectsTableCustomColumns().getCustomColumns().values()) {
                String valueForColumn = binaryObject.getValueForColumn(column.getName());
                if (valueForColumn != null) {
                    row.createCell(i).setCellValue(valueForColumn);
                }
                i++;
            }
            r++;
        }
        tableModel.setActionMessage(Bundle.CREATE_SHEET_BBO(), Bundle.EXPORT_OK());

        // BACNet MULTYSTATE OBJECTS
        tableModel.addActionMessage(Bundle.CREATE_SHEET_BMO(), Bundle.EXPORT_WAIT(), Bundle.CREATE_SHEET_RW());
        List<BACnetMultistateObject> bacnetMultistateObjects = project.getEditableBacnetMultistateObjects();
        sheet = wb.createSheet("BACnet Multistate Objects");

        rowHeader = sheet.createRow(0
        );

        rowHeader.createCell(0).setCellValue("Index");
        rowHeader.createCell(1
        ).setCellValue("Object_name");
        rowHeader.createCell(2
        ).setCellValue("Ring");
        rowHeader.createCell(3
        ).setCellValue("Instance_ID");
        rowHeader.createCell(4
        ).setCellValue("Description");

        // Multistate objects have five fixed columns, so custom columns begin at 5, followed by a
        // single States heading.
        i = 5;
        if (!bacnetMultistateObjects.isEmpty()) {
            for (CustomColumn column : project.getEditableConfiguration().getBacnetMultistateObjectsTableCustomColumns().getCustomColumns().values()) {
                rowHeader.createCell(i).setCellValue(CustomColumn.getColumnDisplayName(column.getName()));
                i++;
            }
        }
        // The States heading sits in the first column after the custom columns; each object's
        // state links fill that column and the ones to its right.
        rowHeader.createCell(i).setCellValue("States");

        r = 1;
        for (BACnetMultistateObject multistateObject : bacnetMultistateObjects) {
            Row row = sheet.createRow(r);
            row.createCell(0
            ).setCellValue(r);
            if (multistateObject.getName() != null) {
                row.createCell(1
                ).setCellValue(multistateObject.getName());
            }
            if (multistateObject.getRing() != null) {
                row.createCell(2
                ).setCellValue(multistateObject.getRing().toString());
            }
            if (multistateObject.getInstanceID() != 0) {
                row.createCell(3).setCellValue(multistateObject.getInstanceID());
            }
            if (multistateObject.getDescription() != null) {
                row.createCell(4
                ).setCellValue(multistateObject.getDescription());
            }

            i
                    = 5;
            for (CustomColumn column : project.getEditableConfiguration().getBacnetMultistateObjectsTableCustomColumns().getCustomColumns().values()) {
                String valueForColumn = multistateObject.getValueForColumn(column.getName());
                if (valueForColumn != null) {
                    row.createCell(i).setCellValue(valueForColumn);
                }
                i++;
            }

            // One link per non-null filename in consecutive columns from States onward. n counts
            // every entry, null included. With filenames [a, null, c], links to <name>_1.png and
            // <name>_3.png land in two adjacent columns.
            if (multistateObject.getFbFilenames() != null && !multistateObject.getFbFilenames().isEmpty()) {
                int n = 1;
                for (String fbFilename : multistateObject.getFbFilenames()) {
                    if (fbFilename != null) {
                        Hyperlink link = creationHelper.createHyperlink(Hyperlink.LINK_FILE);
                        Cell c = row.createCell(i);
                        c.setCellValue(imagesFolderName + File.separator + "udmsi" + File.separator + multistateObject.getName() + "_" + n + ".png");
                        link.setAddress(("images/udmsi/" + multistateObject.getName() + "_" + n + ".png").replaceAll(" ", "%20"));
                        c.setHyperlink(link);
                        c.setCellStyle(hyperlinkCellStyle);
                        i++;
                    }
                    n++;
                }
            }
            r++;
        }
        tableModel.setActionMessage(Bundle.CREATE_SHEET_BMO(), Bundle.EXPORT_OK());

        // RING VIEWS
        tableModel.addActionMessage(Bundle.CREATE_SHEET_RW(), Bundle.EXPORT_WAIT(), Bundle.CREATE_SHEET_GW());
        List<RingView> ringViews = project.getEditableRingViews();
        sheet = wb.createSheet("RingView Servers");

        rowHeader = sheet.createRow(0
        );

        rowHeader.createCell(0).setCellValue("Index");
        rowHeader.createCell(1
        ).setCellValue("Name");
        rowHeader.createCell(2
        ).setCellValue("IP_Address");
        rowHeader.createCell(3
        ).setCellValue("Instance_ID");
        rowHeader.createCell(4
        ).setCellValue("Time_Server");
        rowHeader.createCell(5
        ).setCellValue("Description");

        // RingView servers have six fixed columns, so custom columns begin at 6.
        i = 6;
        if (!ringViews.isEmpty()) {
            for (CustomColumn column : project.getEditableConfiguration().getRingViewsTableCustomColumns().getCustomColumns().values()) {
                rowHeader.createCell(i).setCellValue(CustomColumn.getColumnDisplayName(column.getName()));
                i++;
            }
        }

        r = 1;
        for (RingView ringView : ringViews) {
            Row row = sheet.createRow(r);
            row.createCell(0
            ).setCellValue(r);
            if (ringView.getName() != null) {
                row.createCell(1
                ).setCellValue(ringView.getName());
            }
            if (ringView.getIP() != null) {
                row.createCell(2
                ).setCellValue(ringView.getIP());
            }
            if (ringView.getInstanceId() != 0) {
                row.createCell(3).setCellValue(ringView.getInstanceId());
            }
            row.createCell(4
            ).setCellValue(ringView.isTimeServer() ? 1 : 0);
            if (ringView.getDescription() != null) {
                row.createCell(5
                ).setCellValue(ringView.getDescription());
            }

            i
                    = 6;
            for (CustomColumn column : project.getEditableConfiguration().getRingViewsTableCustomColumns().getCustomColumns().values()) {
                String valueForColumn = ringView.getValueForColumn(column.getName());
                if (valueForColumn != null) {
                    row.createCell(i).setCellValue(valueForColumn);
                }
                i++;
            }
            r++;
        }
        tableModel.setActionMessage(Bundle.CREATE_SHEET_RW(), Bundle.EXPORT_OK());

        // GATEWAYS
        tableModel.addActionMessage(Bundle.CREATE_SHEET_GW(), Bundle.EXPORT_WAIT(), Bundle.CREATE_SHEET_USER());
        List<Gateway> gateways = project.getEditableGateways();
        sheet = wb.createSheet("Gateways");

        rowHeader = sheet.createRow(0
        );

        rowHeader.createCell(0).setCellValue("Index");
        rowHeader.createCell(1
        ).setCellValue("Name");
        rowHeader.createCell(2
        ).setCellValue("IP_Address");
        rowHeader.createCell(3
        ).setCellValue("Instance_ID");
        rowHeader.createCell(4
        ).setCellValue("Description");
        // Gateways have five fixed columns, so custom columns begin at 5.
        i
                = 5;
        if (!gateways.isEmpty()) {
            for (CustomColumn column : project.getEditableConfiguration().getGatewaysTableCustomColumns().getCustomColumns().values()) {
                rowHeader.createCell(i).setCellValue(CustomColumn.getColumnDisplayName(column.getName()));
                i
                        ++;
            }
        }

        r
                = 1;
        for (Gateway gateway : gateways) {
            Row row = sheet.createRow(r);
            row.createCell(0
            ).setCellValue(r);
            if (gateway.getName() != null) {
                row.createCell(1
                ).setCellValue(gateway.getName());
            }
            if (gateway.getIP() != null) {
                row.createCell(2
                ).setCellValue(gateway.getIP());
            }
            if (gateway.getInstanceId() != 0) {
                row.createCell(
                        3).setCellValue(gateway.getInstanceId());
            }
            if (gateway.getDescription() != null) {
                row.createCell(4
                ).setCellValue(gateway.getDescription());
            }

            i
                    = 5;
            for (CustomColumn column : project.getEditableConfiguration().getGatewaysTableCustomColumns().getCustomColumns().values()) {
                String valueForColumn = gateway.getValueForColumn(column.getName());
                if (valueForColumn != null) {
                    row.createCell(i

                    ).setCellValue(valueForColumn);
                }
                i
                        ++;
            }
            r++;
        }
        tableModel.setActionMessage(Bundle.CREATE_SHEET_GW(), Bundle.EXPORT_OK());

        // USERS
        tableModel.addActionMessage(Bundle.CREATE_SHEET_USER(), Bundle.EXPORT_WAIT(), Bundle.CREATE_IMAGES());
        List<User> users = project.getEditableUsers();
        sheet = wb.createSheet("Users");
        rowHeader = sheet.createRow(0
        );
        rowHeader.createCell(0).setCellValue("Index");
        rowHeader.createCell(1
        ).setCellValue("Username");
        rowHeader.createCell(2
        ).setCellValue("Password");
        rowHeader.createCell(3
        ).setCellValue("System_Permission");
        rowHeader.createCell(4
        ).setCellValue("Reset_Permission");
        rowHeader.createCell(5
        ).setCellValue("Command_Permission");
        rowHeader.createCell(6
        ).setCellValue("Report_Permission");
        rowHeader.createCell(7
        ).setCellValue("Zones");
        // Users have eight fixed columns, so custom columns begin at 8.
        i
                = 8;
        if (!users.isEmpty()) {
            for (CustomColumn column : project.getEditableConfiguration().getUsersViewsTableCustomColumns().getCustomColumns().values()) {
                rowHeader.createCell(i).setCellValue(CustomColumn.getColumnDisplayName(column.getName()));
                i
                        ++;
            }
        }

        r
                = 1;
        for (User user : users) {
            Row row = sheet.createRow(r);
            row.createCell(0
            ).setCellValue(r);
            if (user.getUsername() != null) {
                row.createCell(1
                ).setCellValue(user.getUsername());
            }
            // Each permission flag is written as 1 or 0.
            row.createCell(3
            ).setCellValue(user.isSystem() ? 1 : 0);
            row.createCell(4
            ).setCellValue(user.isReset() ? 1 : 0);
            row.createCell(5
            ).setCellValue(user.isCommand() ? 1 : 0);
            row.createCell(6
            ).setCellValue(user.isReport() ? 1 : 0);

            // System or reset permission means all zones. Command permission means the listed
            // zones, or all zones when none are listed. Any other user gets the none label. A
            // listed set such as [1, 3] is written as 1, 3.
            String userZones;
            if (user.isSystem() || user.isReset()) {
                userZones = Bundle.ALL_ZONES();
            } else if (user.isCommand()) {
                if (user.getZones() == null || user.getZones().isEmpty()) {
                    userZones = Bundle.ALL_ZONES();
                } else {
                    userZones = user.getZones().toString();
                    int length = userZones.length();
                    userZones = userZones.substring(1, length - 1);
                }
            } else {
                userZones = Bundle.NONE_ZONES();
            }

            row.createCell(7
            ).setCellValue(userZones);

            i
                    = 8;
            for (CustomColumn column : project.getEditableConfiguration().getUsersViewsTableCustomColumns().getCustomColumns().values()) {
                String valueForColumn = user.getValueForColumn(column.getName());
                if (valueForColumn != null) {
                    row.createCell(i).setCellValue(valueForColumn);
                }
                i
                        ++;
            }
            r++;
        }
        tableModel.setActionMessage(Bundle.CREATE_SHEET_USER(), Bundle.EXPORT_OK());

        // Written directly into the export folder. Try-with-resources closes the stream even if
        // write fails, and the IOException goes up to the caller.
        try ( FileOutputStream fileOut = new FileOutputStream(FileUtil.toFile(folderToExport).getPath() + File.separator + "tables.xlsx")) {
            wb.write(fileOut);
        }
    }

    /**
     * Maps the object type codes 0, 3, 8, 13 and 45 to their localized labels; any other code gets
     * the unknown label.
     */
    protected String getTypeAsString(int type) {
        switch (type) {
            case 0:
                return Bundle.BACnet_ObjType_Ana_Excel();
            case 3:
                return Bundle.BACnet_ObjType_Bin_Excel();
            case 8:
                return Bundle.BACnet_ObjType_Device_Excel();
            case 13:
                return Bundle.BACnet_ObjType_Mul_Excel();
            case 45:
                return Bundle.BACnet_ObjType_IntValue_Excel();
        }
        return Bundle.BACnet_ObjType_Unknown_Excel();
    }

    /**
     * Renders the function block stored at <fromFolder>/<subFolderName>/<fbFileName>.rbfb into
     * <toFolder>/<subFolderName>/<imageName>.png, with fullName as the title. It returns false
     * when the source file is missing or an I/O error occurs, and true once the PNG is written.
     * The block is rebuilt into the shared blockEditorContext, so calls must not overlap.
     */
    private boolean createImageFromFB(FileObject fromFolder, String fbFileName, FileObject toFolder, String subFolderName, String fullName, String imageName) {
        try {
            FileObject fileFb = fromFolder.getFileObject(subFolderName).getFileObject(fbFileName + ".rbfb");

            // A missing source file produces no image and no error; the matching sheet link then
            // points to a file that does not exist.
            if (fileFb == null) {
                return false;
            }

            // The per-kind image subfolder is created on first use and reused for later images of
            // the same kind.
            FileObject subfolderImages = toFolder.getFileObject(subFolderName);

            if (subfolderImages == null) {
                subfolderImages = toFolder.createFolder(subFolderName);
            }
            // The block is read from its XML file and replayed into the editor context, which is
            // then what gets painted.
            FunctionBlock functionBlock = MarshallUtils.xmlUnmarshall(fileFb);
            updateBlockEditor(functionBlock);
            // The image is at least 500x500 and is enlarged to fit the content.
            int imageWidth = 500;
            int imageHeight = 500;

            // grow the image so every viewable fits (grid cell size 7, zoom 2.0)
            for (Viewable viewable : blockEditorContext.getViewables()) {
                // A viewable's far edge in pixels is (grid position + grid size) * 7 * 2.0.
                // Example: x 40 and width 10 give 700, beyond 500, so the width becomes 800,
                // keeping a 100-pixel margin.
                if ((viewable.getGridPoint().getX() + viewable.getGridWidth()) * 7 * 2.0 > imageWidth) {
                    imageWidth = (int) ((viewable.getGridPoint().getX() + viewable.getGridWidth()) * 7 * 2.0) + 100;
                }
                if ((viewable.getGridPoint().getY() + viewable.getGridHeight()) * 7 * 2.0 > imageHeight) {
                    imageHeight = (int) ((viewable.getGridPoint().getY() + viewable.getGridHeight()) * 7 * 2.0) + 100;
                }
            }
            // The width also grows to 10 pixels per title character, without a margin; a
            // 60-character title forces at least 600.
            if (fullName != null) {
                int nameLength = fullName.length() * 10;
                if (nameLength > imageWidth) {
                    imageWidth = fullName.length() * 10;
                }
            }

            BufferedImage image = new BufferedImage(imageWidth, imageHeight, BufferedImage.TYPE_INT_RGB);

            Graphics2D g = image.createGraphics();
            // The editor context paints itself and the title into the image graphics, which are
            // disposed before encoding.
            blockEditorContext.printComponentForImage(g, imageWidth, imageHeight, fullName);
            g.dispose();
            // The path images/<kind>/<imageName>.png is the one the sheet hyperlinks point to.
            String filePath = FileUtil.toFile(subfolderImages).getPath() + File.separator + imageName + ".png";
            ImageIO.write(image, "png", new File(filePath));
        } catch (IOException ex) {
            Exceptions.printStackTrace(ex);
            return false;
        }
        return true;
    }

    /**
     * Replays a stored function block into the shared editor context: the context is first
     * cleared, then block objects, inputs, the output, time constants, comments and finally links
     * are added. Each object is added while the context's start grid point holds that object's
     * saved position, and the point is cleared right after. Objects are recreated under the
     * model's main block.
     */
    public BlockEditorContext updateBlockEditor(FunctionBlock functionBlock) {
        // Clearing first keeps objects from the previously drawn function block out of this image.
        blockEditorContext.clearEditor(); // clear file - create a new one

        // create block objects
        for (ViewableBlockObject vBlockObject : functionBlock.getBlockObjects()) {
            blockEditorContext.setStartGridPoint(vBlockObject.getGridPoint());
            BlockObject blockObject = vBlockObject.getBlockObject();
            // The library block is looked up by name, input count and pin lists; when none
            // matches, this block object is left out of the drawing.
            LibBlockMemento libBlockMemento = BlockDefinition.getInstance().getLibBlock(blockObject.getBlockName(), blockObject.getInList().size(), blockObject.getInList(), blockObject.getOutList());
            if (libBlockMemento != null) {
                Block block = new Block(model.getCfcModel(), libBlockMemento);
                BlockObject blockObjectNEW = new BlockObject(model.getCfcModel().getMainBlock(), block);
                blockEditorContext.addBlockObjectFromXml(blockObjectNEW);
            }
            blockEditorContext.setStartGridPoint(null);
        }

        // create in block objects
        for (ViewableIn vIn : functionBlock.getIns()) {
            blockEditorContext.setStartGridPoint(vIn.getGridPoint());
            // A new input is built from the stored name, signal type and a copy of the stored pin,
            // keeping the physical-input flag.
            InMemento inMemento = new InMemento();
            inMemento.setName(vIn.getIn().getName());
            inMemento.setPin(vIn.getViewablePin().getPin().copy());
            inMemento.setSignalType(vIn.getIn().getSignalType());

            In in = new In(model.getCfcModel().getMainBlock(), inMemento, vIn.getIn().isPhysicalIn(), false);
            blockEditorContext.getBlock().addIn(in);
            blockEditorContext.setStartGridPoint(null);
        }

        // create out block object
        ViewableOut vOut = functionBlock.getOut();
        // The output is optional; without one, no output is added.
        if (vOut != null) {
            blockEditorContext.setStartGridPoint(vOut.getGridPoint());
            OutMemento outMemento = new OutMemento();
            outMemento.setName(vOut.getOut().getName());
            outMemento.setPin(vOut.getViewablePin().getPin().copy());
            // The recreated output always gets signal type 0, whatever was stored.
            outMemento.setSignalType(0);
            Out out = new Out(false, model.getCfcModel().getMainBlock(), outMemento);
            blockEditorContext.getBlock().addOut(out);
            blockEditorContext.setStartGridPoint(null);
        }

        // create time block objects
        for (ViewableConstant vTime : functionBlock.getTimes()) {
            // Time constants keep their name, physical-time flag and value, with signal type fixed
            // at 1.
            blockEditorContext.setStartGridPoint(vTime.getGridPoint());
            Constant constant = new Constant(model.getCfcModel().getMainBlock(), vTime.getConstant().getName());
            constant.setPhysicalTime(vTime.getConstant().isPhysicalTime());
            constant.setValue(vTime.getConstant().getValue());
            constant.setSignalType(1);
            blockEditorContext.getBlock().addConstant(constant);
            blockEditorContext.setStartGridPoint(null);
        }

        // create all comments
        for (ViewableComment vComment : functionBlock.getComments()) {
            // Comments keep their text and their stored grid width and height.
            blockEditorContext.setStartGridPoint(vComment.getGridPoint());
            Comment comment = new Comment(model.getCfcModel().getMainBlock());
            comment.setComment(vComment.getComment().getComment());
            blockEditorContext.getBlock().addComment(comment, vComment.getGridWidth(), vComment.getGridHeight());
            blockEditorContext.setStartGridPoint(null);
        }

        // find all link groups
        List<String> linkGroups = findAllLinkGroups(functionBlock.getLinks());

        // set links - use groups
        for (String group : linkGroups) {
            // Each group is rebuilt as one chain of points. currentEnd is where the next segment
            // must start for the chain to be extended.
            GridPoint currentStart = null;
            GridPoint currentEnd = null;

            // Links of the group that come before the chain's head in list order are kept here
            // until the group's closing link is reached.
            List<ViewableLink> nonUseLinks = new ArrayList<>();

            for (ViewableLink vLink : functionBlock.getLinks()) {
                // Links of other groups and links without a group are skipped, so a null group
                // contributes no points.
                if (vLink.getGroupName() == null || !vLink.getGroupName().equals(group)) {
                    continue;
                }
                // A link with no predecessor opens the chain: its start point is added and its end
                // becomes the point to continue from.
                if (!vLink.isPreviousLinkExists()) {
                    currentStart = vLink.getStart();
                    currentEnd = vLink.getEnd();
                    blockEditorContext.addLinkFromXml(currentStart);
                } else if (vLink.isNextLinkExists() && currentStart != null) {
                    if (vLink.getStart().equals(currentEnd)) {
                        blockEditorContext.addLinkFromXml(currentEnd);
                        currentEnd = vLink.getEnd();
                    }
                } else if (vLink.isNextLinkExists() && currentStart == null) {
                    //not usable link - remember for later
                    nonUseLinks.add(vLink);
                }
                // The first link without a successor closes the group. Later links of the same
                // group in the list are not examined because of the break.
                if (!vLink.isNextLinkExists()) {

                    // Held-back middle links are tried once, in list order, and each one that
                    // continues from currentEnd adds its start point.
                    for (ViewableLink nonUseLink : nonUseLinks) {
                        if (nonUseLink.getStart().equals(currentEnd)) {
                            blockEditorContext.addLinkFromXml(currentEnd);
                            currentEnd = nonUseLink.getEnd();
                        }
                    }

                    // The closing link's end point ends the chain.
                    blockEditorContext.addLinkFromXml(vLink.getEnd());
                    break;
                }
            }
        }

        return blockEditorContext;
    }

    /**
     * Collects group names in order of first appearance, without duplicates, from links whose
     * viewable type is 1; links of other types never start a group.
     */
    private List<String> findAllLinkGroups(List<ViewableLink> viewables) {
        List<String> groups = new LinkedList<>();
        for (ViewableLink viewableLink : viewables) {
            if (viewableLink.getViewableType() == 1) {
                if (!groups.contains(viewableLink.getGroupName())) {
                    groups.add(viewableLink.getGroupName());
                }
            }
        }
        return groups;
    }

    /**
     * Progress log behind the dialog's table. Each row is a step name, column 1 shows that step's
     * status, and the last row stays blank until another row is added below it. A step is appended
     * before its work starts, given a wait status by addActionMessage, and switched to its final
     * status by setActionMessage.
     */
    private final class ExportTabelModel extends AbstractTableModel {

        /**
         * Step names in display order; the last entry is the announced but not yet shown step.
         */
        List<String> actionList = new ArrayList<>();
        /**
         * Status per step name; two steps with the same name would share one status.
         */
        HashMap<String, String> messages = new HashMap<>();

        @Override
        public int getRowCount() {
            // Row count includes the hidden last row, which the renderer bolds.
            return actionList.size();
        }

        @Override
        public int getColumnCount() {
            return 2;
        }

        @Override
        public Object getValueAt(int rowIndex, int columnIndex) {
            // Rows below the last show their name and status; the last row returns "" in both
            // columns. Example: with [sheets, rings], row 0 shows sheets and row 1 is blank.
            if (columnIndex == 0) {
                return (actionList.size() - 1 > rowIndex) ? actionList.get(rowIndex) : "";
            } else {
                return (actionList.size() - 1 > rowIndex) ? messages.get(actionList.get(rowIndex)) : "";
            }
        }

        /**
         * Appends a step as the new hidden last row, which reveals the row above it.
         */
        public void addAction(String action) {
            actionList.add(action);
            fireTableRowsInserted(actionList.size() - 1, actionList.size() - 1);
        }

        /**
         * Gives the step its status, then appends nextAction as the new hidden last row, so the
         * step receiving the status becomes visible.
         */
        public void addActionMessage(String action, String message, String nextAction) {
            messages.put(action, message);
            fireTableRowsUpdated(actionList.size() - 1, actionList.size() - 1);
            actionList.add(nextAction);
            fireTableRowsInserted(actionList.size() - 1, actionList.size() - 1);
        }

        /**
         * Replaces a step's status and asks the table to redraw its last row.
         */
        public void setActionMessage(String action, String message) {
            if (messages.containsKey(action)) {
                messages.remove(action);
            }
            messages.put(action, message);
            fireTableRowsUpdated(actionList.size() - 1, actionList.size() - 1);
        }
    }
}
