/*
 * Keeps the function block files (".rbfb") that belong to alarms, elements, BACnet binary objects
 * and BACnet multistate objects under <working directory>/fb/<kind folder>, and copies, creates,
 * opens, retitles, closes, prunes and validates them. Each nested class handles one kind: it
 * resolves its folder through getFbFolder, finds the file by the base name stored on the
 * configuration item, and hands the DataObject to the shared open and getOpenedTopComponent
 * helpers, which work against the NetBeans window registry. New files come from a template through
 * createNewFunctionBlock, and copies get a fresh, unused name from a per-kind prefix. A separate
 * batch path turns textual functions from a configuration into block files inside a temporary
 * directory, polling the static cancel flag between items.
 */
package com.velvefen.rbtool.project.fb.utils;

import app.moduls.iedpro.blockEditor.ViewableBlockObject;
import app.moduls.iedpro.blockEditor.ViewableConstant;
import app.moduls.iedpro.blockEditor.ViewableIn;

import com.velvefen.rbtool.core.project.RBProjectBase;
import com.velvefen.rbtool.core.utils.DialogUtils;
import com.velvefen.rbtool.funcblocks.FunctionBlock;
import com.velvefen.rbtool.funcblocks.FunctionBlockEditor;
import com.velvefen.rbtool.funcblocks.Model;
import com.velvefen.rbtool.funcblocks.blockEditor.BlockEditorContext;
import com.velvefen.rbtool.funcblocks.def.BlockDefinition;
import com.velvefen.rbtool.funcblocks.filetype.FunctionBlockDataObject;
import com.velvefen.rbtool.funcblocks.filetype.FunctionBlockTopComponent;
import com.velvefen.rbtool.funcblocks.filetype.utils.MarshallUtils;
import com.velvefen.rbtool.project.RBProject;
import com.velvefen.ringbus.config.Alarm;
import com.velvefen.ringbus.config.AuxiliaryElement;
import com.velvefen.ringbus.config.Configuration;
import com.velvefen.ringbus.config.Element;
import com.velvefen.ringbus.config.Ring;
import com.velvefen.ringbus.config.antlr4.ExprCheck;
import com.velvefen.ringbus.config.bacnet.BACnetBinaryObject;
import com.velvefen.ringbus.config.bacnet.BACnetMultistateObject;
import com.velvefen.ringbus.config.functions.Function;
import com.velvefen.ringbus.config.types.DeviceTypes;

import java.awt.Cursor;
import java.io.IOException;
import java.nio.file.Files;
import java.security.GeneralSecurityException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

import javax.swing.SwingUtilities;

import org.antlr.v4.runtime.tree.ParseTree;
import org.netbeans.api.progress.ProgressHandle;
import org.openide.awt.StatusDisplayer;
import org.openide.filesystems.FileObject;
import org.openide.filesystems.FileUtil;
import org.openide.loaders.DataFolder;
import org.openide.loaders.DataObject;
import org.openide.loaders.DataObjectNotFoundException;
import org.openide.util.Exceptions;
import org.openide.util.NbBundle;
import org.openide.windows.TopComponent;
import org.openide.windows.WindowManager;

/**
 * Static helpers that keep each configuration item's function block file (".rbfb") under <working
 * directory>/fb/<subfolder>, with one subfolder per item kind. The messages of this package feed the error
 * dialogs shown when a copy or create fails. Those methods report through a dialog and return null
 * rather than throw.
 */
public class FBUtils {

    /**
     * Top-level folder name under the project's working directory; getFbFolder creates it the
     * first time any kind folder is requested.
     */
    public static final String FB_FOLDER = "fb";
    /**
     * Kind folder names. createFunctionBlocksFromCSV and createAlarmFunctions repeat most of these
     * names as string literals, so renaming a constant without changing those literals would make
     * batch output land in a folder the other methods never read.
     */
    public static final String FB_FOLDER_ALARMS = "alarms";
    public static final String FB_FOLDER_ELEMENTS_MASTER = "master";
    public static final String FB_FOLDER_ELEMENTS_CONDITIONAL = "conditional";
    public static final String FB_FOLDER_BINARY_OBJECTS = "udbi";
    public static final String FB_FOLDER_MULTISTATE_OBJECTS = "udmsi";
    /**
     * Folder for custom blocks. validateFunctionExpression also uses this value to choose a looser
     * rule for non-physical inputs, and createAuxilaryElementFB writes here.
     */
    public static final String FB_FOLDER_CUSTOM = "custom";
    /**
     * Polled between items by the batch creation methods, which then return early. Nothing in this
     * class sets it, so whoever sets it to true must set it back to false before another run, or
     * every later run stops at its first check.
     */
    public static boolean createFromCsvCanceled = false;

    /**
     * One function block per alarm, stored in the alarms folder and named from the prefix "a".
     */
    public static class Alarms {

        /**
         * Copies an alarm's block inside the same folder. The new name is worked out before the
         * copy, so the source is never overwritten: with prefix "a" the result is "a" if no a.rbfb
         * exists yet, otherwise another name not yet in use. On failure the user sees a dialog and
         * gets null, so the caller has to check for null before storing the result.
         */
        public static String copy(RBProjectBase project, Alarm alarm) {
            try {
                FileObject fbFolder = getFbFolder(project, FB_FOLDER_ALARMS);
                return copyFunctionalBlock(fbFolder, alarm.getFbFilename(), "a");
            } catch (IOException ex) {
                DialogUtils.showErrorDialog(Bundle.COPY_ALARM_FB_ERR(ex.getMessage()));
                Exceptions.printStackTrace(ex);
            }
            return null;
        }

        /**
         * Copies/imports alarm function block from project with following
         * filename.
         *
         * @param srcProject Source project where load function block from.
         * @param dstProject Destination project where save function block to.
         * @param alarm Alarm this FB belongs to.
         * @return New filename of function block.
         */
        public static String copy(RBProjectBase srcProject, RBProjectBase dstProject, Alarm alarm) {
            // The free name is chosen in the destination folder, so the returned name can differ
            // from the source name even when that name is free in the source project.
            try {
                FileObject srcFolder = getFbFolder(srcProject, FB_FOLDER_ALARMS);
                FileObject dstFolder = getFbFolder(dstProject, FB_FOLDER_ALARMS);
                return copyFunctionalBlock(srcFolder, dstFolder, alarm.getFbFilename(), "a");
            } catch (IOException ex) {
                DialogUtils.showErrorDialog(Bundle.COPY_ALARM_FB_ERR(ex.getMessage()));
                Exceptions.printStackTrace(ex);
            }
            return null;
        }

        /**
         * Creates an empty function block and opens it in a TopComponent.
         *
         * @param project Current project object used.
         * @param alarm Alarm for which this FB belongs to.
         * @return Filename of the new FB.
         */
        public static String createAndOpen(RBProject project, Alarm alarm) {
            // getFbFolder runs outside the try block, so its RuntimeException for a missing
            // project directory reaches the caller rather than becoming a dialog. Because the
            // project passed on is non-null, createNewFunctionBlock also saves the project, and a
            // GeneralSecurityException from that save becomes a dialog and a null result.
            FileObject fbFolder = getFbFolder(project, FB_FOLDER_ALARMS);
            try {
                DataObject dataObject = createNewFunctionBlock(project, fbFolder, "a");
                // FileObject.getName gives the name without the ".rbfb" extension, which is the
                // form the configuration stores and the lookups later combine with "rbfb".
                String filename = dataObject.getPrimaryFile().getName();
                // FBUtils.open does its window work later on the event thread, so this method
                // returns the filename before the editor window is actually shown.
                open(dataObject.getPrimaryFile(), alarm);
                return filename;
            } catch (IOException | GeneralSecurityException ex) {
                DialogUtils.showErrorDialog(Bundle.CREATE_ALARM_FB_ERR(ex.getMessage()));
            }
            return null;
        }

        /**
         * Opens function block for alarm.
         *
         * @param project Current project used.
         * @param alarm Alarm that contains a function block.
         */
        public static void open(RBProject project, Alarm alarm) {
            // A stored name with no matching file leaves the method silently; nothing is opened
            // and no message is shown.
            FileObject fbFolder = getFbFolder(project, FB_FOLDER_ALARMS);
            FileObject fileObject = fbFolder.getFileObject(alarm.getFbFilename(), "rbfb");

            if (fileObject != null) {
                try {
                    DataObject dataObject = DataObject.find(fileObject);
                    // The title is written to the data object before FBUtils.open finds or creates
                    // the window for it. The cast requires the file to be loaded as a
                    // FunctionBlockDataObject.
                    Alarms.setTitle(alarm, (FunctionBlockDataObject)dataObject);
                    FBUtils.open(dataObject);
                } catch (DataObjectNotFoundException ex) {
                    Exceptions.printStackTrace(ex);
                }
            }
        }

        /**
         * Same steps as the public open, but starts from a file that was just created, so no
         * folder lookup by stored name is needed.
         */
        private static void open(FileObject fileObject, Alarm alarm) {
            if (fileObject != null) {
                try {
                    DataObject dataObject = DataObject.find(fileObject);

                    Alarms.setTitle(alarm, (FunctionBlockDataObject)dataObject);
                    FBUtils.open(dataObject);
                } catch (DataObjectNotFoundException ex) {
                    Exceptions.printStackTrace(ex);
                }
            }
        }

        /**
         * If function block is opened, update it's title.
         *
         * @param project Current project object used.
         * @param alarm Alarm for which this FB belongs to.
         */
        public static void updateTitle(RBProject project, Alarm alarm) {
            // Retitles only when an editor window for the block is already open. If
            // DataObject.find fails, dataObj stays null; getOpenedTopComponent then finds no match
            // because no window's DataObject equals null, so nothing changes.
            FileObject fbFolder = getFbFolder(project, FB_FOLDER_ALARMS);
            FileObject fileObject = fbFolder.getFileObject(alarm.getFbFilename(), "rbfb");

            FunctionBlockDataObject dataObj = null;
            if (fileObject != null) {
                try {
                    dataObj = (FunctionBlockDataObject) DataObject.find(fileObject);
                } catch (DataObjectNotFoundException ex) {
                    Exceptions.printStackTrace(ex);
                }

                TopComponent tc = getOpenedTopComponent(dataObj);
                if (tc != null) {
                    setTitle(alarm, dataObj);
                }
            }
        }

        /**
         * If function block is opened, save and close.
         *
         * @param project Current project object used.
         * @param alarm Alarm for which this FB belongs to.
         */
        public static void saveAndClose(RBProject project, Alarm alarm) {
            // Only closes the open window; no save call is made here, so whether edits are written
            // depends on how the window handles closing. With no file, dataObj is null and no
            // window matches, so the call does nothing.
            FileObject fbFolder = getFbFolder(project, FB_FOLDER_ALARMS);
            FileObject fileObject = fbFolder.getFileObject(alarm.getFbFilename(), "rbfb");

            FunctionBlockDataObject dataObj = null;
            try {
                dataObj = fileObject == null ? null : (FunctionBlockDataObject) DataObject.find(fileObject);
            } catch (DataObjectNotFoundException ex) {
                Exceptions.printStackTrace(ex);
            }

            TopComponent tc = getOpenedTopComponent(dataObj);
            if (tc != null) {
                tc.close();
            }
        }

        /**
         * Title text comes from the bundle message filled with the alarm's name; renaming an alarm
         * needs updateTitle to refresh an open editor.
         */
        private static void setTitle(Alarm alarm, FunctionBlockDataObject dataObject) {
            dataObject.setTitle(Bundle.TITLE_ALARM(alarm.getName()));
        }
    }

    /**
     * Two optional blocks per element: a conditional block in the conditional folder with prefix
     * "c" and a master block in the master folder with prefix "m". The boolean cond picks the pair
     * of folder and name in every method.
     */
    public static class Elements {

        /**
         * Copies/imports conditional and master function blocks from project
         * with following filenames.
         *
         * @param project Current project used.
         * @param element Element created in current project for which this FB
         * belongs to.
         * @return First string represents conditional FB filename, second
         * element represents master FB filename.
         */
        public static String[] copy(RBProject project, Element element) {
            // Index 0 holds the new conditional name and index 1 the new master name. Either entry
            // stays null when the element has no block of that kind or its copy failed; a failure
            // on one side shows its own dialog and the other side is still copied.
            String[] result = new String[2];

            if (element.getFbFilenameConditional() != null) {
                try {
                    FileObject condFbFolder = getFbFolder(project, FB_FOLDER_ELEMENTS_CONDITIONAL);
                    result[0] = copyFunctionalBlock(condFbFolder, element.getFbFilenameConditional(), "c");
                } catch (IOException ex) {
                    DialogUtils.showErrorDialog(Bundle.COPY_ELEMENT_COND_FB_ERR(ex.getMessage()));
                    Exceptions.printStackTrace(ex);
                }
            }

            if (element.getFbFilenameMaster() != null) {
                try {
                    FileObject masterFbFolder = getFbFolder(project, FB_FOLDER_ELEMENTS_MASTER);
                    result[1] = copyFunctionalBlock(masterFbFolder, element.getFbFilenameMaster(), "m");
                } catch (IOException ex) {
                    DialogUtils.showErrorDialog(Bundle.COPY_ELEMENT_MASTER_FB_ERR(ex.getMessage()));
                    Exceptions.printStackTrace(ex);
                }
            }

            return result;
        }

        /**
         * Copies/imports conditional and master function blocks from project
         * with following filenames.
         *
         * @param srcProject Source project where load function blocks from.
         * @param dstProject Destination project where save function blocks to.
         * @param element Element created in current project for which this FB
         * belongs to.
         * @return First string represents conditional FB filename, second
         * element represents master FB filename.
         */
        public static String[] copy(RBProjectBase srcProject, RBProjectBase dstProject, Element element) {
            // Same two-slot result as the single-project copy, but the free names are chosen in
            // the destination project's folders and the sources are read from the source project's
            // folders.
            String[] result = new String[2];

            if (element.getFbFilenameConditional() != null) {
                try {
                    FileObject srcCondFbFolder = getFbFolder(srcProject, FB_FOLDER_ELEMENTS_CONDITIONAL);
                    FileObject dstCondFbFolder = getFbFolder(dstProject, FB_FOLDER_ELEMENTS_CONDITIONAL);
                    result[0] = copyFunctionalBlock(srcCondFbFolder, dstCondFbFolder, element.getFbFilenameConditional(), "c");
                } catch (IOException ex) {
                    DialogUtils.showErrorDialog(Bundle.COPY_ELEMENT_COND_FB_ERR(ex.getMessage()));
                    Exceptions.printStackTrace(ex);
                }
            }

            if (element.getFbFilenameMaster() != null) {
                try {
                    FileObject srcMasterFbFolder = getFbFolder(srcProject, FB_FOLDER_ELEMENTS_MASTER);
                    FileObject dstMasterFbFolder = getFbFolder(dstProject, FB_FOLDER_ELEMENTS_MASTER);
                    result[1] = copyFunctionalBlock(srcMasterFbFolder, dstMasterFbFolder, element.getFbFilenameMaster(), "m");
                } catch (IOException ex) {
                    DialogUtils.showErrorDialog(Bundle.COPY_ELEMENT_MASTER_FB_ERR(ex.getMessage()));
                    Exceptions.printStackTrace(ex);
                }
            }

            return result;
        }

        /**
         * Creates an empty function block and opens it in a TopComponent.
         *
         * @param project Current project object used.
         * @param element Element for which this FB belongs to.
         * @param cond If true this FB belongs to element's conditional
         * expression, otherwise this FB belongs to master expression.
         * @return Filename of the new FB.
         */
        public static String createAndOpen(RBProject project, Element element, boolean cond) {
            // cond chooses folder, filename prefix and, in the catch block, which of the two error
            // messages is shown.
            FileObject fbFolder = getFbFolder(project, cond ? FB_FOLDER_ELEMENTS_CONDITIONAL : FB_FOLDER_ELEMENTS_MASTER);

            try {
                DataObject dataObject = createNewFunctionBlock(project, fbFolder, cond ? "c" : "m");
                String filename = dataObject.getPrimaryFile().getName();
                open(dataObject.getPrimaryFile(), element, cond);
                return filename;
            } catch (IOException | GeneralSecurityException ex) {
                DialogUtils.showErrorDialog(cond ? Bundle.CREATE_ELEMENT_COND_FB_ERR(ex.getMessage()) : Bundle.CREATE_ELEMENT_MASTER_FB_ERR(ex.getMessage()));
            }
            return null;
        }

        /**
         * Opens function block for element.
         *
         * @param project Current project used.
         * @param element Element that contains a function block.
         * @param cond If true this FB belongs to element's conditional
         * expression, otherwise this FB belongs to master expression.
         */
        public static void open(RBProject project, Element element, boolean cond) {
            FileObject fbFolder = getFbFolder(project, cond ? FB_FOLDER_ELEMENTS_CONDITIONAL : FB_FOLDER_ELEMENTS_MASTER);
            // cond selects which stored name is used; if that name is null the lookup finds no
            // file and nothing is opened.
            FileObject fileObject = fbFolder.getFileObject(cond ? element.getFbFilenameConditional() : element.getFbFilenameMaster(), "rbfb");

            if (fileObject != null) {
                try {
                    DataObject dataObject = DataObject.find(fileObject);
                    Elements.setTitle(element, (FunctionBlockDataObject)dataObject, cond);
                    FBUtils.open(dataObject);
                } catch (DataObjectNotFoundException ex) {
                    Exceptions.printStackTrace(ex);
                }
            }
        }

        /**
         * Opens a freshly created element block, titling it as conditional or master according to
         * cond.
         */
        private static void open(FileObject fileObject, Element element, boolean cond) {
            if (fileObject != null) {
                try {
                    DataObject dataObject = DataObject.find(fileObject);

                    Elements.setTitle(element, (FunctionBlockDataObject)dataObject, cond);
                    FBUtils.open(dataObject);
                } catch (DataObjectNotFoundException ex) {
                    Exceptions.printStackTrace(ex);
                }
            }
        }

        /**
         * If function block is opened, update it's title.
         *
         * @param project Current project object used.
         * @param element Element for which this FB belongs to.
         * @param cond If true this FB belongs to element's conditional
         * expression, otherwise this FB belongs to master expression.
         */
        public static void updateTitle(RBProject project, Element element, boolean cond) {
            FileObject fbFolder = getFbFolder(project, cond ? FB_FOLDER_ELEMENTS_CONDITIONAL : FB_FOLDER_ELEMENTS_MASTER);
            // Only the block selected by cond is retitled; the element's other block, if open,
            // keeps its old title until this is called with the other value.
            FileObject fileObject = fbFolder.getFileObject(cond ? element.getFbFilenameConditional() : element.getFbFilenameMaster(), "rbfb");

            FunctionBlockDataObject dataObj = null;
            if (fileObject != null) {
                try {
                    dataObj = (FunctionBlockDataObject) DataObject.find(fileObject);
                } catch (DataObjectNotFoundException ex) {
                    Exceptions.printStackTrace(ex);
                }

                TopComponent tc = getOpenedTopComponent(dataObj);
                if (tc != null) {
                    setTitle(element, dataObj, cond);
                }
            }
        }

        /**
         * If function block is opened, save and close.
         *
         * @param project Current project object used.
         * @param element Element for which this FB belongs to.
         * @param cond If true this FB belongs to element's conditional
         * expression, otherwise this FB belongs to master expression.
         */
        public static void saveAndClose(RBProject project, Element element, boolean cond) {
            FileObject fbFolder = getFbFolder(project, cond ? FB_FOLDER_ELEMENTS_CONDITIONAL : FB_FOLDER_ELEMENTS_MASTER);
            // Closes only the block chosen by cond; closing both blocks of an element takes two
            // calls.
            FileObject fileObject = fbFolder.getFileObject(cond ? element.getFbFilenameConditional() : element.getFbFilenameMaster(), "rbfb");

            FunctionBlockDataObject dataObj = null;
            try {
                dataObj = fileObject == null ? null : (FunctionBlockDataObject) DataObject.find(fileObject);
            } catch (DataObjectNotFoundException ex) {
                Exceptions.printStackTrace(ex);
            }

            TopComponent tc = getOpenedTopComponent(dataObj);
            if (tc != null) {
                tc.close();
            }
        }

        /**
         * The two titles differ only in the bundle message used; both are filled with the
         * element's name.
         */
        private static void setTitle(Element element, FunctionBlockDataObject dataObject, boolean cond) {
            if (cond) {
                dataObject.setTitle(Bundle.TITLE_ELEMENT_COND(element.getName()));
            } else {
                dataObject.setTitle(Bundle.TITLE_ELEMENT_MASTER(element.getName()));
            }
        }
    }

    /**
     * One block per BACnet binary object, stored in the udbi folder with prefix "b".
     */
    public static class BACnetBinaryObjects {

        /**
         * Copies/imports binary object function block from project with
         * following filename.
         *
         * @param project Current project used.
         * @param binaryObject BACnetBinaryObject object created in this project
         * for which this FB belongs to.
         * @return New filename of function block.
         */
        public static String copy(RBProjectBase project, BACnetBinaryObject binaryObject) {
            // Folder lookup sits inside the try here, but getFbFolder throws only
            // RuntimeException, which is not caught, so an invalid project still reaches the
            // caller.
            try {
                FileObject fbFolder = getFbFolder(project, FB_FOLDER_BINARY_OBJECTS);
                return copyFunctionalBlock(fbFolder, binaryObject.getFbFilename(), "b");
            } catch (IOException ex) {
                DialogUtils.showErrorDialog(Bundle.COPY_BIN_OBJ_FB_ERR(ex.getMessage()));
                Exceptions.printStackTrace(ex);
            }
            return null;
        }

        /**
         * Copies/imports binary object function block from project with
         * following filename.
         *
         * @param srcProject Source project where load function block from.
         * @param dstProject Destination project where save function block to.
         * @param binaryObject BACnetBinaryObject object created in current
         * project for which this FB belongs to.
         * @return New filename of function block.
         */
        public static String copy(RBProjectBase srcProject, RBProjectBase dstProject, BACnetBinaryObject binaryObject) {
            // Copies from the source project's udbi folder to the destination's, naming the copy
            // with the first unused "b"-based name in the destination.
            try {
                FileObject srcFolder = getFbFolder(srcProject, FB_FOLDER_BINARY_OBJECTS);
                FileObject dstFolder = getFbFolder(dstProject, FB_FOLDER_BINARY_OBJECTS);
                return copyFunctionalBlock(srcFolder, dstFolder, binaryObject.getFbFilename(), "b");
            } catch (IOException ex) {
                DialogUtils.showErrorDialog(Bundle.COPY_BIN_OBJ_FB_ERR(ex.getMessage()));
                Exceptions.printStackTrace(ex);
            }
            return null;
        }

        /**
         * Creates an empty function block and opens it in a TopComponent.
         *
         * @param project Current project object used.
         * @param binaryObject BACnetBinaryObject object which created in this
         * project for which this FB belongs to.
         * @return Filename of the new FB.
         */
        public static String createAndOpen(RBProject project, BACnetBinaryObject binaryObject) {
            // Creation also saves the project, because the non-null project is passed on to
            // createNewFunctionBlock; any failure leads to a dialog and null.
            FileObject fbFolder = getFbFolder(project, FB_FOLDER_BINARY_OBJECTS);

            try {
                DataObject dataObject = createNewFunctionBlock(project, fbFolder, "b");
                String filename = dataObject.getPrimaryFile().getName();
                open(dataObject.getPrimaryFile(), binaryObject);
                return filename;
            } catch (IOException | GeneralSecurityException ex) {
                DialogUtils.showErrorDialog(Bundle.CREATE_BIN_OBJ_FB_ERR(ex.getMessage()));
            }
            return null;
        }

        /**
         * Opens function block for binary object.
         *
         * @param project Current project used.
         * @param binaryObject BACnetBinaryObject object which contains a
         * function block.
         */
        public static void open(RBProject project, BACnetBinaryObject binaryObject) {
            FileObject fbFolder = getFbFolder(project, FB_FOLDER_BINARY_OBJECTS);
            // Nothing happens when the stored name has no file in the udbi folder.
            FileObject fileObject = fbFolder.getFileObject(binaryObject.getFbFilename(), "rbfb");

            if (fileObject != null) {
                try {
                    DataObject dataObject = DataObject.find(fileObject);
                    BACnetBinaryObjects.setTitle(binaryObject, (FunctionBlockDataObject)dataObject);
                    FBUtils.open(dataObject);
                } catch (DataObjectNotFoundException ex) {
                    Exceptions.printStackTrace(ex);
                }
            }
        }

        private static void open(FileObject fileObject, BACnetBinaryObject binaryObject) {
            if (fileObject != null) {
                try {
                    DataObject dataObject = DataObject.find(fileObject);

                    setTitle(binaryObject, (FunctionBlockDataObject)dataObject);
                    FBUtils.open(dataObject);
                } catch (DataObjectNotFoundException ex) {
                    Exceptions.printStackTrace(ex);
                }
            }
        }

        /**
         * If function block is opened, update it's title.
         *
         * @param project Current project object used.
         * @param binaryObject BACnetBinaryObject object for which this FB
         * belongs to.
         */
        public static void updateTitle(RBProject project, BACnetBinaryObject binaryObject) {
            FileObject fbFolder = getFbFolder(project, FB_FOLDER_BINARY_OBJECTS);
            // Retitles only an already open editor; a closed block is titled when it is next
            // opened.
            FileObject fileObject = fbFolder.getFileObject(binaryObject.getFbFilename(), "rbfb");

            FunctionBlockDataObject dataObj = null;
            if (fileObject != null) {
                try {
                    dataObj = (FunctionBlockDataObject) DataObject.find(fileObject);
                } catch (DataObjectNotFoundException ex) {
                    Exceptions.printStackTrace(ex);
                }

                TopComponent tc = getOpenedTopComponent(dataObj);
                if (tc != null) {
                    setTitle(binaryObject, dataObj);
                }
            }
        }

        /**
         * If function block is opened, save and close.
         *
         * @param project Current project object used.
         * @param binaryObject BACnetBinaryObject object for which this FB
         * belongs to.
         */
        public static void saveAndClose(RBProject project, BACnetBinaryObject binaryObject) {
            FileObject fbFolder = getFbFolder(project, FB_FOLDER_BINARY_OBJECTS);
            // A null or missing file leaves dataObj null, which matches no open window, so nothing
            // is closed.
            FileObject fileObject = fbFolder.getFileObject(binaryObject.getFbFilename(), "rbfb");

            FunctionBlockDataObject dataObj = null;
            try {
                dataObj = fileObject == null ? null : (FunctionBlockDataObject) DataObject.find(fileObject);
            } catch (DataObjectNotFoundException ex) {
                Exceptions.printStackTrace(ex);
            }

            TopComponent tc = getOpenedTopComponent(dataObj);
            if (tc != null) {
                tc.close();
            }
        }

        /**
         * The bundle title is filled with the binary object's name.
         */
        private static void setTitle(BACnetBinaryObject binaryObject, FunctionBlockDataObject dataObject) {
            dataObject.setTitle(Bundle.TITLE_BIN_OBJ(binaryObject.getName()));
        }
    }

    /**
     * A multistate object stores a list of block names, one slot per state, in the udmsi folder
     * with prefix "ms".
     */
    public static class BACnetMultistateObjects {

        /**
         * Copies/imports multistate object function block from project with
         * following filename.
         *
         * @param project Current project object used.
         * @param multistateObject BACnetMultistateObject object created in this
         * project for which this FB belongs to.
         * @return New filenames of function blocks for every state. Index of
         * list represents index of state.
         */
        public static List<String> copy(RBProjectBase project, BACnetMultistateObject multistateObject) {
            // The returned list always has the same length as the input list: a null name stays
            // null, and a failed copy adds null after its dialog, so positions still line up with
            // states. For input [x, null, y] the result is [new x, null, new y]. The dialog
            // receives the zero-based position i. getFbFolder is outside the try, so a bad project
            // throws.
            List<String> states = new ArrayList<>(multistateObject.getFbFilenames().size());
            FileObject fbFolder = getFbFolder(project, FB_FOLDER_MULTISTATE_OBJECTS);
            for (int i = 0; i < multistateObject.getFbFilenames().size(); i++) {
                String filename = multistateObject.getFbFilenames().get(i);
                if (filename != null) {
                    try {
                        states.add(copyFunctionalBlock(fbFolder, filename, "ms"));
                    } catch (IOException ex) {
                        DialogUtils.showErrorDialog(Bundle.COPY_MS_OBJ_FB_ERR(i, ex.getMessage()));
                        states.add(null);
                        Exceptions.printStackTrace(ex);
                    }
                } else {
                    states.add(null);
                }
            }

            return states;
        }

        /**
         * Copies multistate object function block from project with following
         * filename.
         *
         * @param srcProject Source project where function block load from.
         * @param dstProject Destination project where function block save to.
         * @param multistateObject BACnetMultistateObject object created in this
         * project for which this FB belongs to.
         * @return New filenames of function blocks for every state. Index of
         * list represents index of state.
         */
        public static List<String> copy(RBProjectBase srcProject, RBProjectBase dstProject,
                BACnetMultistateObject multistateObject) {

            // Same position-preserving rule as the single-project copy; the source and destination
            // folders are both resolved once, before the loop.
            List<String> states = new ArrayList<>(multistateObject.getFbFilenames().size());
            FileObject srcFolder = getFbFolder(srcProject, FB_FOLDER_MULTISTATE_OBJECTS);
            FileObject dstFolder = getFbFolder(dstProject, FB_FOLDER_MULTISTATE_OBJECTS);
            for (int i = 0; i < multistateObject.getFbFilenames().size(); i++) {
                String filename = multistateObject.getFbFilenames().get(i);
                if (filename != null) {
                    try {
                        states.add(copyFunctionalBlock(srcFolder, dstFolder, filename, "ms"));
                    } catch (IOException ex) {
                        DialogUtils.showErrorDialog(Bundle.COPY_MS_OBJ_FB_ERR(i, ex.getMessage()));
                        states.add(null);
                        Exceptions.printStackTrace(ex);
                    }
                } else {
                    states.add(null);
                }
            }

            return states;
        }

        /**
         * Creates an empty function block for multistate object and opens it in
         * a TopComponent.
         *
         * @param project Current project object used.
         * @param multistateObject BACnetMultistateObject object which created
         * in this project for which this FB belongs to.
         * @param stateIndex Index of state, which this FB represents.
         * @return Filename of the new FB.
         */
        public static String createAndOpen(RBProject project, BACnetMultistateObject multistateObject, int stateIndex) {
            // stateIndex is used only for the window title; storing the returned name at the right
            // slot of the object's list is left to the caller.
            FileObject fbFolder = getFbFolder(project, FB_FOLDER_MULTISTATE_OBJECTS);

            try {
                DataObject dataObject = createNewFunctionBlock(project, fbFolder, "ms");
                String filename = dataObject.getPrimaryFile().getName();
                open(dataObject.getPrimaryFile(), multistateObject, stateIndex);
                return filename;
            } catch (IOException | GeneralSecurityException ex) {
                DialogUtils.showErrorDialog(Bundle.CREATE_MS_OBJ_FB_ERR(ex.getMessage()));
            }
            return null;
        }

        /**
         * Opens function block for multistate object.
         *
         * @param project Current project used.
         * @param multistateObject BACnetMultistateObject object which contains
         * function blocks.
         * @param stateIndex Index of state, which must be opened.
         * @param filename Filename of the function block which must be opened.
         */
        public static void open(RBProject project, BACnetMultistateObject multistateObject,
                int stateIndex, String filename) {

            // The file is looked up by the filename argument, not by stateIndex, so the caller
            // must pass the name stored for that state; stateIndex only shapes the title.
            FileObject fbFolder = getFbFolder(project, FB_FOLDER_MULTISTATE_OBJECTS);
            FileObject fileObject = fbFolder.getFileObject(filename, "rbfb");

            if (fileObject != null) {
                try {
                    DataObject dataObject = DataObject.find(fileObject);
                    BACnetMultistateObjects.setTitle(multistateObject, (FunctionBlockDataObject)dataObject, stateIndex);
                    FBUtils.open(dataObject);
                } catch (DataObjectNotFoundException ex) {
                    Exceptions.printStackTrace(ex);
                }
            }
        }

        /**
         * Used right after creation so the new block opens already titled with its state number.
         */
        private static void open(FileObject fileObject, BACnetMultistateObject multistateObject, int stateIndex) {
            if (fileObject != null) {
                try {
                    DataObject dataObject = DataObject.find(fileObject);

                    BACnetMultistateObjects.setTitle(multistateObject, (FunctionBlockDataObject)dataObject, stateIndex);
                    FBUtils.open(dataObject);
                } catch (DataObjectNotFoundException ex) {
                    Exceptions.printStackTrace(ex);
                }
            }
        }

        /**
         * If function block is opened, update it's title.
         *
         * @param project Current project object used.
         * @param multistateObject BACnetMultistateObject object for which this
         * FB belongs to.
         */
        public static void updateTitle(RBProject project, BACnetMultistateObject multistateObject) {
            // Each non-null slot is checked on its own, and any open window gets the title built
            // from its position i, so every open state editor shows the object's current name.
            FileObject fbFolder = getFbFolder(project, FB_FOLDER_MULTISTATE_OBJECTS);
            for (int i = 0; i < multistateObject.getFbFilenames().size(); i++) {
                String filename = multistateObject.getFbFilenames().get(i);
                if (filename != null) {
                    FileObject fileObject = fbFolder.getFileObject(filename, "rbfb");
                    FunctionBlockDataObject dataObj = null;
                    if (fileObject != null) {
                        try {
                            dataObj = (FunctionBlockDataObject) DataObject.find(fileObject);
                        } catch (DataObjectNotFoundException ex) {
                            Exceptions.printStackTrace(ex);
                        }

                        TopComponent tc = getOpenedTopComponent(dataObj);
                        if (tc != null) {
                            setTitle(multistateObject, dataObj, i);
                        }
                    }
                }
            }
        }

        /**
         * If function block is opened, save and close.
         *
         * @param project Current project object used.
         * @param multistateObject BACnetMultistateObject object for which this
         * FB belongs to.
         */
        public static void saveAndClose(RBProject project, BACnetMultistateObject multistateObject) {
            // Closes every open editor among the object's state blocks; null slots and names
            // without files are skipped.
            FileObject fbFolder = getFbFolder(project, FB_FOLDER_MULTISTATE_OBJECTS);
            for (int i = 0; i < multistateObject.getFbFilenames().size(); i++) {
                String filename = multistateObject.getFbFilenames().get(i);
                if (filename != null) {
                    FileObject fileObject = fbFolder.getFileObject(filename, "rbfb");
                    FunctionBlockDataObject dataObj = null;
                    try {
                        dataObj = fileObject == null ? null : (FunctionBlockDataObject) DataObject.find(fileObject);
                    } catch (DataObjectNotFoundException ex) {
                        Exceptions.printStackTrace(ex);
                    }

                    TopComponent tc = getOpenedTopComponent(dataObj);
                    if (tc != null) {
                        tc.close();
                    }
                }
            }

        }

        /**
         * If function block is opened, save and close.
         *
         * @param project Current project object used.
         * @param filename FB filename for which this FB must be saved and
         * closed.
         */
        public static void saveAndClose(RBProject project, String filename) {
            // Closes one state block by name, for when a single state is dropped rather than the
            // whole object. A null filename does nothing, though the folder is still resolved
            // first.
            FileObject fbFolder = getFbFolder(project, FB_FOLDER_MULTISTATE_OBJECTS);
            if (filename != null) {
                FileObject fileObject = fbFolder.getFileObject(filename, "rbfb");
                FunctionBlockDataObject dataObj = null;
                try {
                    dataObj = fileObject == null ? null : (FunctionBlockDataObject) DataObject.find(fileObject);
                } catch (DataObjectNotFoundException ex) {
                    Exceptions.printStackTrace(ex);
                }

                TopComponent tc = getOpenedTopComponent(dataObj);
                if (tc != null) {
                    tc.close();
                }
            }
        }

        private static void setTitle(BACnetMultistateObject multistateObject, FunctionBlockDataObject dataObject, int stateIndex) {
            // The state number shown is one-based: position 0 appears as state 1.
            dataObject.setTitle(Bundle.TITLE_MS_STATE(multistateObject.getName(), stateIndex + 1));
        }
    }

    /**
     * Deletes every file sitting directly in a kind folder whose base name is not referenced by
     * that kind of configuration item. getData(false) lists data files only, without recursing, so
     * subfolders are left alone. Because only base names are compared, a file with any extension
     * is removed when its base name is unreferenced. A block file created but not yet recorded on
     * its item counts as unused and is removed, so the configuration must hold the new name before
     * this runs.
     */
    public static void deleteUnusedFiles(RBProject project) {
        // An invalid working directory ends the method before any folder is resolved or created.
        if (!project.getWorkingDirectory().isValid()) {
            return;
        }

        Configuration configuration = project.getConfiguration();
        List<String> fbFiles;
        FileObject fbFolder;
        Enumeration<? extends FileObject> files;
        FileObject fo;

        boolean changed = false;

        List<Alarm> alarms = configuration.getAlarms();
        fbFiles = new ArrayList<>(alarms.size());
        for (Alarm alarm : alarms) {
            String filename = alarm.getFbFilename();
            if (filename != null) {
                fbFiles.add(filename);
            }
        }
        fbFolder = getFbFolder(project, FB_FOLDER_ALARMS);
        files = fbFolder.getData(false);
        while (files.hasMoreElements()) {
            fo = files.nextElement();
            // List.contains compares exact strings, so a difference in case between the stored
            // name and the file's name causes the file to be deleted.
            if (!fbFiles.contains(fo.getName())) {
                try {
                    // A file that cannot be deleted is left in place silently and does not set
                    // changed, so it alone never triggers a save.
                    fo.delete();
                    changed = true;
                } catch (IOException e) {
                }
            }
        }

        List<Element> elements = configuration.getElements();
        // Conditional and master names go into separate lists because each folder is checked only
        // against its own kind; a name used as conditional does not protect a file of the same
        // name in the master folder.
        List<String> condFbFiles = new ArrayList<>(elements.size());
        List<String> masterFbFiles = new ArrayList<>(elements.size());
        for (Element element : elements) {
            String filename = element.getFbFilenameConditional();
            if (filename != null) {
                condFbFiles.add(filename);
            }

            filename = element.getFbFilenameMaster();
            if (filename != null) {
                masterFbFiles.add(filename);
            }
        }
        fbFolder = getFbFolder(project, FB_FOLDER_ELEMENTS_CONDITIONAL);
        files = fbFolder.getData(false);
        while (files.hasMoreElements()) {
            fo = files.nextElement();
            if (!condFbFiles.contains(fo.getName())) {
                try {
                    fo.delete();
                    changed = true;
                } catch (IOException e) {
                }
            }
        }
        fbFolder = getFbFolder(project, FB_FOLDER_ELEMENTS_MASTER);
        files = fbFolder.getData(false);
        while (files.hasMoreElements()) {
            fo = files.nextElement();
            if (!masterFbFiles.contains(fo.getName())) {
                try {
                    fo.delete();
                    changed = true;
                } catch (IOException e) {
                }
            }
        }

        List<BACnetBinaryObject> binaryObjects = configuration.getBacnetBinaryObjects();
        fbFiles = new ArrayList<>(binaryObjects.size());
        for (BACnetBinaryObject bo : binaryObjects) {
            String filename = bo.getFbFilename();
            if (filename != null) {
                fbFiles.add(filename);
            }
        }
        // Binary object blocks are kept only when some object's single stored name matches them.
        fbFolder = getFbFolder(project, FB_FOLDER_BINARY_OBJECTS);
        files = fbFolder.getData(false);
        while (files.hasMoreElements()) {
            fo = files.nextElement();
            if (!fbFiles.contains(fo.getName())) {
                try {
                    fo.delete();
                    changed = true;
                } catch (IOException e) {
                }
            }
        }

        List<BACnetMultistateObject> multistateObjects = configuration.getBacnetMultistateObjects();
        fbFiles = new ArrayList<>(multistateObjects.size());
        for (BACnetMultistateObject mso : multistateObjects) {
            List<String> filenames = mso.getFbFilenames();
            // The whole list is added, null slots included; a null entry never equals a file's
            // name, so it protects nothing.
            if (filenames != null && !filenames.isEmpty()) {
                fbFiles.addAll(filenames);
            }
        }
        fbFolder = getFbFolder(project, FB_FOLDER_MULTISTATE_OBJECTS);
        files = fbFolder.getData(false);
        while (files.hasMoreElements()) {
            fo = files.nextElement();
            if (!fbFiles.contains(fo.getName())) {
                try {
                    fo.delete();
                    changed = true;
                } catch (IOException e) {
                }
            }
        }

        // save changes in project
        if (changed) {
            // The project is saved only when at least one file was actually deleted; a failed save
            // is printed and not reported to the user.
            try {
                project.saveEncrypted();
            } catch (GeneralSecurityException | IOException ex) {
                Exceptions.printStackTrace(ex);
            }
        }
    }

    /**
     * Resolves <working directory>/fb/<folderName>, creating either level when it is missing; for
     * example folderName "udbi" gives fb/udbi. A null project or working directory throws
     * RuntimeException, which none of the callers in this class catch. A failed folder creation is
     * only printed.
     */
    private static FileObject getFbFolder(RBProjectBase project, String folderName) {
        if (project == null || project.getWorkingDirectory() == null) {
            throw new RuntimeException("Invalid project directory!");
        }

        FileObject mainFbFolder = project.getWorkingDirectory().getFileObject(FB_FOLDER);
        if (mainFbFolder == null) {
            try {
                mainFbFolder = project.getWorkingDirectory().createFolder(FB_FOLDER);
            } catch (IOException ex) {
                Exceptions.printStackTrace(ex);
            }
        }

        FileObject fbFolder = mainFbFolder.getFileObject(folderName);
        if (fbFolder == null) {
            try {
                fbFolder = mainFbFolder.createFolder(folderName);
            } catch (IOException ex) {
                Exceptions.printStackTrace(ex);
            }
        }

        return fbFolder;
    }

    /**
     * Runs in two phases: the status text and wait cursor are set at once on the calling thread,
     * then the window work is queued on the event thread with invokeLater. That queued task reuses
     * an open editor for the same DataObject or builds a FunctionBlockTopComponent, activates it,
     * restores the cursor and swaps the status text. The argument must be a
     * FunctionBlockDataObject, or the cast fails.
     */
    private static void open(DataObject dataObject) {
        String title = ((FunctionBlockDataObject)dataObject).getName();
        // The returned Message handle is kept so the queued task can clear this "opening" text
        // (clear(0) removes it at once) before showing the "opened" text.
        StatusDisplayer.Message statusMessage = StatusDisplayer.getDefault().setStatusText(Bundle.STATUS_OPPENING(title), 1);
        WindowManager.getDefault().getMainWindow().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                // The registry check happens inside the queued task, so two quick opens of the
                // same block still share a window when the first has already opened it by the time
                // the second runs.
                TopComponent tc = getOpenedTopComponent(dataObject);
                if (tc == null) {
                    tc = new FunctionBlockTopComponent((FunctionBlockDataObject) dataObject);
                    tc.open();
                }
                tc.requestActive();
                WindowManager.getDefault().getMainWindow().setCursor(Cursor.getDefaultCursor());
                statusMessage.clear(0);
                StatusDisplayer.getDefault().setStatusText(Bundle.STATUS_OPPENED(title));
            }
        });
    }

    /**
     * Scans every opened window and returns the first whose lookup holds a DataObject equal to the
     * argument. A null argument never matches and yields null, which the callers rely on when a
     * file could not be found.
     */
    public static TopComponent getOpenedTopComponent(DataObject dataObject) {
        Set<TopComponent> openTopComponents = WindowManager.getDefault().getRegistry().getOpened();
        for (TopComponent tc : openTopComponents) {
            DataObject tempDataObject = tc.getLookup().lookup(DataObject.class);
            if (tempDataObject != null) {
                if (tempDataObject.equals(dataObject)) {
                    return tc;
                }
            }
        }

        return null;
    }

    /**
     * Creates new function block in the project's working directory.
     *
     * @param project Current project.
     * @param folder Destination folder of function block.
     * @param filenamePrefix Prefix that filename will be contain.
     * @return Function block DataObject instance.
     * @throws IOException If function block could not be created.
     * @throws java.security.GeneralSecurityException
     */
    public static DataObject createNewFunctionBlock(RBProject project, FileObject folder, String filenamePrefix) throws IOException, GeneralSecurityException {
        // Picks an unused name from the prefix, then instantiates the template from the NetBeans
        // system filesystem into the folder, passing that name as both the "filename" and "desc"
        // template parameters. Any non-IO exception from the template step is wrapped in
        // IOException. A null project skips the save, which is how the batch methods write into
        // temporary folders. IOExceptions are printed and then rethrown; a
        // GeneralSecurityException from the save passes through unprinted.
        try {
            String freeFileName = FileUtil.findFreeFileName(folder, filenamePrefix, "rbfb");
            FileObject template = FileUtil.getConfigFile("Templates/FunctionBlocks/FunctionBlock.rbfb");
            DataObject templateDataObject = DataObject.find(template);
            DataFolder folderDataObject = DataFolder.findFolder(folder);
            HashMap<String, String> map = new HashMap<>(1);
            map.put("filename", freeFileName);
            map.put("desc", freeFileName);
            DataObject dataObject = null;
            try {
                dataObject = templateDataObject.createFromTemplate(folderDataObject, freeFileName, map);
            } catch (Exception e) {
                // Wrapping keeps the method's checked exceptions to IOException and
                // GeneralSecurityException, so callers need only those two catch clauses.
                throw e instanceof IOException ? (IOException) e : new IOException(e);
            }

            if (project != null) {
                project.saveEncrypted();
            }
            return dataObject;
        } catch (IOException ex) {
            Exceptions.printStackTrace(ex);

            throw ex;
        }
    }

    /**
     * Copies/imports function block from project with following filename.
     *
     * @param folder FileObject containing fb folder.
     * @param srcFilename Source Function block filename.
     * @param filenamePrefix Destination Function block filename prefix.
     * @return New filename of function block.
     */
    private static String copyFunctionalBlock(FileObject folder, String srcFilename, String filenamePrefix)
            throws IOException {
        // The source and the copy share one folder, so the free name is computed before the copy;
        // with prefix "a" and a.rbfb already present the copy receives some other unused name.
        String freeFileName = FileUtil.findFreeFileName(folder, filenamePrefix, "rbfb");
        FileObject src = folder.getFileObject(srcFilename, "rbfb");
        FileUtil.copyFile(src, folder, freeFileName, "rbfb");
        return freeFileName;
    }

    /**
     * Copies/imports function block.
     *
     * @param srcFolder Source FileObject containing fb folder.
     * @param dstFolder Destination FileObject containing fb folder.
     * @param srcFilename Source Function block filename.
     * @param filenamePrefix Destination Function block filename prefix.
     * @return New filename of function block.
     */
    private static String copyFunctionalBlock(FileObject srcFolder, FileObject dstFolder, String srcFilename, String filenamePrefix)
            throws IOException {
        // Only the destination folder decides the free name; the source name plays no part in it.
        String freeFileName = FileUtil.findFreeFileName(dstFolder, filenamePrefix, "rbfb");
        FileObject src = srcFolder.getFileObject(srcFilename, "rbfb");
        FileUtil.copyFile(src, dstFolder, freeFileName, "rbfb");

        return freeFileName;
    }

    /**
     * Checks whether the function block has no function expression. Returns
     * true also if the file does not exist or cannot be read.
     *
     * @param project project where the function block is
     * @param fbFileName name of the function block file
     * @param folder name of the folder where the function block is
     */
    public static boolean isFBFileEmpty(RBProject project, String fbFileName, String folder) {
        // Counts a block as empty when the file is missing, when unmarshalling gives null, or when
        // the stored expression is null, empty or the literal "Empty FB". Resolving the folder may
        // create it as a side effect.
        FileObject fbFolder = getFbFolder(project, folder);
        FileObject fileObject = fbFolder.getFileObject(fbFileName, "rbfb");
        if (fileObject != null) {
            FunctionBlock funcBlock = MarshallUtils.xmlUnmarshall(fileObject);
            if (funcBlock != null) {
                return funcBlock.getFunctionExpressionString() == null
                        || funcBlock.getFunctionExpressionString().isEmpty()
                        || funcBlock.getFunctionExpressionString().equals("Empty FB");
            }
        }
        return true;
    }

    /**
     * Validates the function expression of a function block. Returns the
     * error messages found, or an empty string if the expression is correct.
     */
    public static String validateFunctionExpression(RBProject project, String fbFileName, String name, String folder) {
        // Collects every problem into one string, and an empty result means valid. Some messages
        // end with "<br/>" for HTML display while others carry no separator and run straight into
        // the next. Checks apply in a fixed order: file present, file readable, expression
        // non-empty, expression not already an "Invalid" message, expression parses; only a parsed
        // expression has its inputs, times and blocks checked.
        StringBuilder errorBuilder = new StringBuilder();
        FileObject fbFolder = getFbFolder(project, folder);
        FileObject fileObject = fbFolder.getFileObject(fbFileName, "rbfb");

        if (fileObject != null) {
            FunctionBlock funcBlock = MarshallUtils.xmlUnmarshall(fileObject);
            if (funcBlock != null) {
                if (funcBlock.getFunctionExpressionString() != null
                        && !funcBlock.getFunctionExpressionString().isEmpty()
                        && !funcBlock.getFunctionExpressionString().equals("Empty FB")) {
                    // An expression starting with "Invalid" is taken as error text already stored
                    // in the block and is returned as the message, followed by "<br/>".
                    if (!funcBlock.getFunctionExpressionString().startsWith("Invalid")) {

                        ParseTree parseTree = ExprCheck.createParseTree(funcBlock.getFunctionExpressionString());

                        // A null parse tree means the expression did not parse. An expression
                        // containing "?" is reported as an undefined input or time; any other
                        // failure takes the message ExprCheck keeps from its last parse.
                        if (parseTree != null) {

                            for (ViewableIn viewableIn : funcBlock.getIns()) {
                                String input = viewableIn.getIn().getName();
                                // A physical input name must contain a dot, and the part before
                                // the first dot must name something inputExists accepts:
                                // "E12.state" is checked as "E12". A name with no dot adds "Input
                                // not defined!" and moves on to the next input.
                                if (viewableIn.getIn().isPhysicalIn()) {
                                    int indexOfDot = input.indexOf(".");
                                    if (indexOfDot == -1) {
                                        errorBuilder.append("Input not defined!");
                                        continue;
                                    }

                                    String inputName = input.substring(0, indexOfDot);
                                    if (!inputExists(inputName, project)) {
                                        errorBuilder.append(MessageFormat.format("Input {0} does not exists in configuration.<br/>", inputName));
                                    }
                                } else {
                                    // Outside the custom folder, every non-physical input adds an
                                    // error; inside it, only an empty or null input name does.
                                    if (!folder.equals(FB_FOLDER_CUSTOM)) {
                                        errorBuilder.append("One input is erroneous");
                                    } else {
                                        if (input == null || input.isEmpty()) {
                                            errorBuilder.append("Input not defined!");
                                        } else {
                                            continue;
                                        }
                                    }
                                }
                            }

                            // Adds "Time not defined!" once for each time constant whose value is
                            // null or empty.
                            for (ViewableConstant viewableTime : funcBlock.getTimes()) {
                                String value = viewableTime.getConstant().getValue();
                                if (value == null || value.isEmpty()) {
                                    errorBuilder.append("Time not defined!");
                                }
                            }

                            for (ViewableBlockObject vbo : funcBlock.getBlockObjects()) {
                                String blockName = vbo.getBlockObject().getBlockName();
                                // A block name starting with "ERR" holds a file name between its
                                // first "(" and first ")": "ERR(sub)" reports sub.rbfb as missing.
                                if (blockName.startsWith("ERR")) {
                                    String blockName2 = blockName.substring(blockName.indexOf("(") + 1, blockName.indexOf(")"));
                                    errorBuilder.append(MessageFormat.format("In this function file \"{0}.rbfb\" does not exist!!!", blockName2));
                                    continue;
                                }

                                // A custom block is checked by running this method again on the
                                // file of that name in the custom folder. Its errors are wrapped
                                // with the block's name, and the first erroneous custom block ends
                                // the loop.
                                if (BlockDefinition.isCustomFunctionBlock(blockName)) {
                                    String errorsFromCustomBlock = validateFunctionExpression(project, blockName, name, FB_FOLDER_CUSTOM);
                                    if (errorsFromCustomBlock != null && !errorsFromCustomBlock.isEmpty()) {
                                        errorBuilder.append(MessageFormat.format("The block \"{0}\" is erroneous:<br/> {1}", blockName, errorsFromCustomBlock));
                                        break;
                                    }
                                }
                            }

                            // A second pass over the same times: the first value that is null, "0"
                            // or empty adds the range message and ends the loop. So "0" passes the
                            // earlier check but fails here, and an empty value gets both messages.
                            for (ViewableConstant viewableTime : funcBlock.getTimes()) {
                                if (viewableTime.getConstant().getValue() != null && !viewableTime.getConstant().getValue().equals("0") && !viewableTime.getConstant().getValue().equals("")) {
                                    continue;
                                } else {
                                    errorBuilder.append("Check the value of time, has to be between 0 and 120.");
                                    break;
                                }
                            }
                        } else if (funcBlock.getFunctionExpressionString().contains("?")) {
                            errorBuilder.append("Input/time is not defined");
                        } else {
                            errorBuilder.append(ExprCheck.getErrorMessage());
                        }
                    } else {
                        errorBuilder.append(MessageFormat.format("{0}<br/>", funcBlock.getFunctionExpressionString()));
                    }
                } else {
                    errorBuilder.append("The function is created, but it's empty!");
                }
            } else {
                // A null result from unmarshalling is reported with the file's name rather than
                // treated as an empty block.
                errorBuilder.append("There is something wrong with the file '").append(fbFileName).append("'.");
            }
        } else {
            errorBuilder.append(MessageFormat.format("File \"{0}.rbfb\" does not exist!!!", fbFileName));
        }

        return errorBuilder.toString();
    }

    /*
     * check if the input exist
     * return type: boolean
     */
    public static boolean inputExists(String inputName, RBProject project) {
        // Checks run in order and the first match decides: an element of that name, then an alarm,
        // then the name patterns, then a ring. A matching element answers alone, giving false only
        // when its device type is local and it is disabled, so the later checks never run for that
        // name.
        for (Element element : project.getConfiguration().getElements()) {
            if (element.getName() != null && element.getName().equals(inputName)) {
                if (DeviceTypes.isLocalDevice(element.getDeviceType()) && !element.isEnabled()) {
                    return false;
                }
                return true;
            }
        }

        for (Alarm alarm : project.getConfiguration().getAlarms()) {
            if (alarm.getName().equals(inputName)) {
                return true;
            }
        }

        // Both patterns allow zero digits after the underscore, so "bae_" and "open_" pass as well
        // as "bae_12"; "bae_x" does not.
        if (inputName.matches("bae_[0-9]*") || inputName.matches("open_[0-9]*")) {
            return true;
        }

        for (Ring ring : project.getConfiguration().getRings()) {
            if (ring.getName().equals(inputName)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Turns the textual functions of a configuration into block files inside a new temporary
     * directory and stores each new name back on its item. A kind is processed only when its
     * progress handle is non-null. Auxiliary elements run first, registering each created file
     * with BlockDefinition before any other kind is handled, and one Model and BlockEditorContext
     * are shared by every block built. Returns the temporary folder, or null on cancel or
     * IOException; items handled before a cancel keep their new names.
     */
    public static FileObject createFunctionBlocksFromCSV(Configuration configuration, ProgressHandle auxProgressHandle, ProgressHandle alarmsProgressHandle, ProgressHandle elementsProgressHandle, ProgressHandle binProgressHandle, ProgressHandle mulProgressHandle) {

        try {
            // The temporary directory's name starts with "fb_"; kind subfolders are created inside
            // it as each section begins.
            FileObject tempFbFolder = FileUtil.createData(FileUtil.normalizeFile(Files.createTempDirectory("fb_").toFile()));
            Model model = new Model();
            BlockEditorContext blockEditorContext = new BlockEditorContext(model.getCfcModel().getMainBlock());

            if (auxProgressHandle != null) {
                createAuxilaryElementFB(model, blockEditorContext, configuration.getAuxiliaryElements(), tempFbFolder, auxProgressHandle);
                if (createFromCsvCanceled) {
                    return null;
                }
                auxProgressHandle.progress(Bundle.PROGRESS_DONE());
            }

            if (alarmsProgressHandle != null) {
                FileObject subFolder = tempFbFolder.createFolder("alarms");
                // Cancellation is checked before each alarm. Progress advances to i+1 even when
                // the alarm has no function and no file is written.
                for (int i = 0; i < configuration.getAlarms().size(); i++) {
                    if (createFromCsvCanceled) {
                        return null;
                    }
                    Alarm alarm = configuration.getAlarms().get(i);
                    alarmsProgressHandle.progress("\u25b6 " + alarm.getName());
                    if (alarm.getFunction() != null && alarm.getFunction().getFunction() != null && !alarm.getFunction().getFunction().isEmpty()) {
                        FunctionBlock functionBlock = designingFunctionalBlocks(model, blockEditorContext, subFolder, alarm.getFunction().getFunction(), "a", "Alarm: " + alarm.getName());
                        if (functionBlock != null) {
                            alarm.setFbFilename(functionBlock.getName());
                            functionBlock = null;
                            // The indexes that trigger this are 0, 5, 10 and so on, and only when
                            // a block was produced for that alarm.
                            if (i % 5 == 0) {
                                System.gc();
                            }
                        }
                    }
                    alarmsProgressHandle.progress(i + 1);
                }
                alarmsProgressHandle.progress(Bundle.PROGRESS_DONE());
            }

            if (elementsProgressHandle != null) {
                // Each element reports two progress units, one after its conditional step and one
                // after its master step, so the handle has to be sized at twice the element count:
                // the first element reports 1 and then 2.
                int done = 1;
                FileObject subFolder = tempFbFolder.createFolder("conditional");
                FileObject subFolder2 = tempFbFolder.createFolder("master");
                for (Element element : configuration.getElements()) {
                    elementsProgressHandle.progress("\u25b6 " + element.getName() + " (Conditional expression)");
                    // Cancellation is checked before each of the two expressions, so a stop can
                    // leave an element with only its conditional block named.
                    if (createFromCsvCanceled) {
                        return null;
                    }
                    if (element.getConditionalExpression() != null && element.getConditionalExpression().getFunction() != null && !element.getConditionalExpression().getFunction().isEmpty()) {
                        FunctionBlock functionBlock = designingFunctionalBlocks(model, blockEditorContext, subFolder, element.getConditionalExpression().getFunction(), "c", "Conditional Expression: " + element.getName());
                        if (functionBlock != null) {
                            element.setFbFilenameConditional(functionBlock.getName());
                        }
                    }
                    elementsProgressHandle.progress("\u25b6 " + element.getName() + " (Master expression)", done++);
                    if (createFromCsvCanceled) {
                        return null;
                    }
                    if (element.getMasterExpression() != null && element.getMasterExpression().getFunction() != null && !element.getMasterExpression().getFunction().isEmpty()) {
                        FunctionBlock functionBlock = designingFunctionalBlocks(model, blockEditorContext, subFolder2, element.getMasterExpression().getFunction(), "m", "Master Expression: " + element.getName());
                        if (functionBlock != null) {
                            element.setFbFilenameMaster(functionBlock.getName());
                        }
                    }
                    elementsProgressHandle.progress(done++);
                }
                elementsProgressHandle.progress(Bundle.PROGRESS_DONE());
            }

            if (binProgressHandle != null) {
                FileObject subFolder = tempFbFolder.createFolder("udbi");
                // One progress unit per binary object, counted whether or not its function
                // produced a block.
                for (int i = 0; i < configuration.getBacnetBinaryObjects().size(); i++) {
                    if (createFromCsvCanceled) {
                        return null;
                    }
                    BACnetBinaryObject bacnetBinaryObject = configuration.getBacnetBinaryObjects().get(i);
                    binProgressHandle.progress("\u25b6 " + bacnetBinaryObject.getName());
                    if (bacnetBinaryObject.getFunction() != null && bacnetBinaryObject.getFunction().getFunction() != null && !bacnetBinaryObject.getFunction().getFunction().isEmpty()) {
                        FunctionBlock functionBlock = designingFunctionalBlocks(model, blockEditorContext, subFolder, bacnetBinaryObject.getFunction().getFunction(), "b", "BACnet Binary Object: " + bacnetBinaryObject.getName());
                        if (functionBlock != null) {
                            bacnetBinaryObject.setFbFilename(functionBlock.getName());
                        }
                    }
                    binProgressHandle.progress(i + 1);
                }
                binProgressHandle.progress(Bundle.PROGRESS_DONE());
            }

            if (mulProgressHandle != null) {
                FileObject subFolder = tempFbFolder.createFolder("udmsi");
                int done = 1;

                for (BACnetMultistateObject bacnetMultistateObject : configuration.getBacnetMultistateObjects()) {
                    if (createFromCsvCanceled) {
                        return null;
                    }
                    // each object keeps only the function blocks of its own states
                    List<String> fileNames = new ArrayList<>();
                    mulProgressHandle.progress("\u25b6 " + bacnetMultistateObject.getName());
                    // Names are added only for states with a non-empty function that produced a
                    // block, so list positions can differ from state numbers: states [f0, "", f2]
                    // give two names, with f2's block at position 1.
                    for (Function function : bacnetMultistateObject.getStates()) {
                        if (function.getFunction() != null && !function.getFunction().isEmpty()) {
                            if (createFromCsvCanceled) {
                                return null;
                            }
                            FunctionBlock functionBlock = designingFunctionalBlocks(model, blockEditorContext, subFolder, function.getFunction(), "ms", "BACnet Multistate Object: " + bacnetMultistateObject.getName());
                            if (functionBlock != null) {
                                fileNames.add(functionBlock.getName());
                            }
                        }
                        bacnetMultistateObject.setFbFilenames(fileNames);
                    }
                    bacnetMultistateObject.setFbFilenames(fileNames);

                    mulProgressHandle.progress(done++);
                }
                mulProgressHandle.progress(Bundle.PROGRESS_DONE());

                return tempFbFolder;
            }
            return tempFbFolder;

        } catch (IOException ex) {
            Exceptions.printStackTrace(ex);
        }
        return null;
    }

    /**
     * Writes alarm blocks into tempFbFolder/fb/alarms with no progress reporting and no cancel
     * checks. If fb already exists under tempFbFolder, createFolder fails, no alarm is processed,
     * and the error is only printed.
     */
    public static void createAlarmFunctions(List<Alarm> alarms, FileObject tempFbFolder) {
        try {
            FileObject fbFolder = tempFbFolder.createFolder("fb");
            FileObject subFolder = fbFolder.createFolder("alarms");
            Model model = new Model();
            BlockEditorContext blockEditorContext = new BlockEditorContext(model.getCfcModel().getMainBlock());

            for (int i = 0; i < alarms.size(); i++) {

                Alarm alarm = alarms.get(i);
                if (alarm.getFunction() != null && alarm.getFunction().getFunction() != null && !alarm.getFunction().getFunction().isEmpty()) {
                    FunctionBlock functionBlock = designingFunctionalBlocks(model, blockEditorContext, subFolder, alarm.getFunction().getFunction(), "a", "Alarm: " + alarm.getName());
                    if (functionBlock != null) {
                        alarm.setFbFilename(functionBlock.getName());
                        // Same collection cadence as the batch alarm loop: indexes 0, 5, 10 and so
                        // on, only when a block was produced.
                        if (i % 5 == 0) {
                            System.gc();
                        }
                    }
                }

            }
        } catch (IOException ex) {
            Exceptions.printStackTrace(ex);
        }
    }

    /**
     * Builds one custom block per auxiliary element, using the element's name as the filename
     * prefix. The expression is the type text followed by its arguments: type X with set "a" and
     * reset "b" gives "X(a,b)"; with no reset and time 5 it gives "X(a,5)"; with no reset and time
     * 0 it gives "X(a)". Any exception ends the loop, so later elements are skipped.
     */
    private static void createAuxilaryElementFB(Model model, BlockEditorContext blockEditorContext, List<AuxiliaryElement> auxiliaryElements, FileObject tempFbFolder, ProgressHandle progressHandle) {

        try {
            FileObject subFolder = tempFbFolder.createFolder(FB_FOLDER_CUSTOM);
            int done = 1;
            for (AuxiliaryElement auxElement : auxiliaryElements) {
                if (createFromCsvCanceled) {
                    return;
                }
                progressHandle.progress("\u25b6 " + auxElement.getName());
                // The null project skips the project save, since the file lands in the temporary
                // folder.
                DataObject dataObject = createNewFunctionBlock(null, subFolder, auxElement.getName());
                String filename = dataObject.getPrimaryFile().getName();
                String auxName = auxElement.getTypeAsString();
                String function = auxName + "(" + auxElement.getSetFunction();
                if (auxElement.getResetFunction() != null) {
                    function += ("," + auxElement.getResetFunction());
                } else if (auxElement.getTime() != 0) {
                    function += ("," + auxElement.getTime());
                }
                function += ")";
                FunctionBlockEditor fbEditor = new FunctionBlockEditor(function, filename, "Custom: " + auxElement.getName(), model, blockEditorContext);
                FunctionBlock functionBlock = fbEditor.getFunctionBlock();
                if (functionBlock != null) {
                    MarshallUtils.xmlMarshall(functionBlock, dataObject.getPrimaryFile());
                }

                // Registration happens even when the editor produced no block, in which case the
                // file keeps its template content.
                BlockDefinition.getInstance().addCustomBlock(dataObject.getPrimaryFile());
                progressHandle.progress(done++);
            }
        } catch (IOException | GeneralSecurityException ex) {
            Exceptions.printStackTrace(ex);
        }
    }

    /**
     * Creates a template file, builds a block from the function text with the shared model and
     * context, and writes it over that file. When the editor returns null the template file stays
     * in the folder but null is returned, so the caller records no name for it. Errors are printed
     * and also give null.
     */
    private static FunctionBlock designingFunctionalBlocks(Model model, BlockEditorContext blockEditorContext, FileObject subFolder, String function, String fileNamePrefix, String fullName) {
        try {
            DataObject dataObject = createNewFunctionBlock(null, subFolder, fileNamePrefix);
            if (dataObject == null || dataObject.getPrimaryFile() == null) {
                System.out.println("NULL POINTER EXCEPTION");
            }
            // The returned name is the template file's base name, which the editor receives as the
            // block's filename.
            String filename = dataObject.getPrimaryFile().getName();
            FunctionBlockEditor fbEditor = new FunctionBlockEditor(function, filename, fullName, model, blockEditorContext);
            FunctionBlock functionBlock = fbEditor.getFunctionBlock();
            if (functionBlock != null) {
                MarshallUtils.xmlMarshall(functionBlock, dataObject.getPrimaryFile());
            }

            return functionBlock;
        } catch (IOException | GeneralSecurityException ex) {
            Exceptions.printStackTrace(ex);
        }

        return null;
    }

}
