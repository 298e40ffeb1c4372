/*
 * Tests function block files and the block editor: creating a block from the template, pasting
 * onto the tree node, saving and reading back an edited block, the wizard's name check, turning an
 * expression into a block and back, filling in parameters, deleting a block, and custom palette
 * blocks. The project is a dynamic proxy of RBProjectBase that answers only the methods listed in
 * setUp and returns null for any other. Each test starts from an emptied work directory with a
 * project folder, and function block files go under fb/custom.
 */
package com.velvefen.rbtool.funcblocks;

import app.components.editor.cfcEditor.GridPoint;
import app.moduls.iedpro.blockEditor.ViewableBlockObject;
import app.moduls.iedpro.model.blockEditor.Block;
import app.moduls.iedpro.model.blockEditor.InMemento;
import app.moduls.iedpro.model.blockEditor.OutMemento;
import app.moduls.iedpro.model.blockEditor.Pin;
import app.moduls.iedpro.model.blockEditor.lib.LibBlockMemento;
import com.velvefen.rbtool.core.project.RBProjectBase;
import com.velvefen.rbtool.funcblocks.actions.DeleteFunctionBlockAction;
import com.velvefen.rbtool.funcblocks.blockEditor.BlockEditorContext;
import com.velvefen.rbtool.funcblocks.def.BlockDefinition;
import com.velvefen.rbtool.funcblocks.filetype.FunctionBlockDataObject;
import com.velvefen.rbtool.funcblocks.filetype.newfile.FunctionBlockWizardPanel1;
import com.velvefen.rbtool.funcblocks.filetype.utils.FunctionUtils;
import com.velvefen.rbtool.funcblocks.filetype.utils.MarshallUtils;
import com.velvefen.rbtool.funcblocks.nodes.FunctionalBlocksNode;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.io.File;
import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.netbeans.junit.NbTestCase;
import org.openide.WizardDescriptor;
import org.openide.filesystems.FileObject;
import org.openide.filesystems.FileUtil;
import org.openide.loaders.DataFolder;
import org.openide.loaders.DataObject;
import org.openide.util.datatransfer.PasteType;
import org.openide.util.lookup.Lookups;

public class FunctionBlocksTest extends NbTestCase {

    private FileObject workingDir;
    private RBProjectBase project;

    public FunctionBlocksTest(String name) {
        super(name);
    }

    @Override
    protected void setUp() throws Exception {
        clearWorkDir();
        // The project folder below the emptied work directory. Both directory getters of the proxy
        // return it.
        workingDir = FileUtil.toFileObject(getWorkDir()).createFolder("project");
        // Any other method returns null. A method with a primitive return type other than isOpened
        // would therefore throw when called through this proxy.
        project = (RBProjectBase) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[]{RBProjectBase.class},
                (proxy, method, args) -> {
                    switch (method.getName()) {
                        case "getWorkingDirectory":
                        case "getProjectDirectory":
                            return workingDir;
                        case "getLookup":
                            return Lookups.fixed();
                        case "isOpened":
                            return true;
                        case "getProjectName":
                            return "project";
                        default:
                            return null;
                    }
                });
    }

    /** A new block from the template, then a .rbfb pasted on the tree node lands in fb/custom. */
    public void testNewFunctionBlockAndPasteOnTreeNode() throws Exception {
        FileObject custom = FileUtil.createFolder(workingDir, "fb/custom");
        DataObject template = DataObject.find(FileUtil.getConfigFile("Templates/FunctionBlocks/FunctionBlock.rbfb"));
        Map<String, String> params = new HashMap<>();
        params.put("filename", "Stairwell");
        // The quotes and the ampersand in the description must survive being written into the XML
        // and read back unchanged.
        params.put("desc", "The \"stairwell\" fan & more");
        DataObject created = template.createFromTemplate(DataFolder.findFolder(custom), "Stairwell", params);
        assertTrue(created instanceof FunctionBlockDataObject);
        FunctionBlock fb = MarshallUtils.xmlUnmarshall(created.getPrimaryFile());
        assertNotNull(fb);
        assertEquals("Stairwell", fb.getName());
        assertEquals("The \"stairwell\" fan & more", fb.getDescription());
        // A block made from the template starts with no inputs.
        assertTrue(fb.getFuncParameters().getFunctionIns().isEmpty());

        FunctionalBlocksNode node = new FunctionalBlocksNode(project);
        // The node lists the one file in fb/custom. Passing true asks getNodes for the fully
        // computed children.
        assertEquals(1, node.getChildren().getNodes(true).length);
        File outside = new File(getWorkDir(), "Stairwell.rbfb");
        // Copies the block into the work directory, outside the project, as Stairwell.rbfb. The
        // pasted file's name is then already taken in fb/custom.
        FileUtil.copyFile(created.getPrimaryFile(), FileUtil.toFileObject(getWorkDir()), "Stairwell");
        // A minimal Transferable that offers only a file list holding that outside file.
        Transferable files = new Transferable() {
            public DataFlavor[] getTransferDataFlavors() {
                return new DataFlavor[]{DataFlavor.javaFileListFlavor};
            }

            public boolean isDataFlavorSupported(DataFlavor flavor) {
                return DataFlavor.javaFileListFlavor.equals(flavor);
            }

            public Object getTransferData(DataFlavor flavor) {
                return Arrays.asList(outside);
            }
        };
        PasteType[] pasteTypes = node.getPasteTypes(files);
        assertEquals(1, pasteTypes.length);
        pasteTypes[0].paste();
        // Stairwell exists already, so the pasted copy is named Stairwell_1 and the node shows two
        // children.
        assertNotNull("a taken name gets a free one", custom.getFileObject("Stairwell_1", "rbfb"));
        assertEquals(2, node.getChildren().getNodes(true).length);
    }

    /** Blocks, inputs, output, comment and links are saved and read back as the same block. */
    public void testEditSaveAndReopenGivesTheSameBlock() throws Exception {
        Model model = new Model();
        Block main = model.getCfcModel().getMainBlock();
        FunctionBlockEditor editor = new FunctionBlockEditor(model.getBlockEditorController().findBlockEditor(main), model);
        // The last argument of importIn marks fan.on as negated, and it shows up as !fan.on in the
        // expression below.
        GridPoint a = editor.importIn("pump.on", null, new GridPoint(3, 5), false);
        GridPoint b = editor.importIn("fan.on", null, new GridPoint(3, 9), true);
        // An AND block with two inputs, placed at grid point 20,4.
        ViewableBlockObject and = editor.importBlockObject("AND", 2, new GridPoint(20, 4), false, null, null);
        GridPoint out = editor.importOut("OUT", new GridPoint(40, 6));
        editor.importComment("both", new GridPoint(3, 14));
        // Link ends are pin positions turned absolute by pin: dx -1 goes one cell left of an input
        // pin, +1 one cell right of the output pin.
        link(editor, a, pin(and.getPinInPosition(0), -1, and));
        link(editor, b, pin(and.getPinInPosition(1), -1, and));
        link(editor, pin(and.getPinOutPosition(), 1, and), out);

        FunctionBlock fb = new FunctionBlock("f", "F");
        // The viewables are handed to the block before its expression is built from them.
        fb.updateViewables(editor.getViewables());
        String expression = FunctionUtils.functionExpressionString(main, fb, editor.getViewables());
        // pump.on feeds input 0 and the negated fan.on feeds input 1, so AND yields both joined by
        // & in brackets.
        assertEquals("(pump.on &  !fan.on)", expression);
        fb.setFunctionExpressionString(expression);
        FileObject file = FileUtil.createData(workingDir, "fb/custom/f.rbfb");
        MarshallUtils.xmlMarshall(fb, file);

        // Reading the file back must give the same inputs and the same number of links.
        FunctionBlock read = MarshallUtils.xmlUnmarshall(file);
        assertEquals(2, read.getIns().size());
        assertEquals(fb.getLinks().size(), read.getLinks().size());
        Model model2 = new Model();
        Block main2 = model2.getCfcModel().getMainBlock();
        FunctionBlockEditor editor2 = new FunctionBlockEditor(model2.getBlockEditorController().findBlockEditor(main2), model2);
        // The read block is placed into a second, fresh editor. Rebuilding the expression there
        // checks that the saved layout still forms the same logic.
        editor2.updateBlockEditor(read, "custom");
        read.updateViewables(editor2.getViewables());
        assertEquals(expression, FunctionUtils.functionExpressionString(main2, read, editor2.getViewables()));
        assertEquals(editor.getViewables().size(), editor2.getViewables().size());
        assertEquals("both", read.getComments().get(0).getComment().getComment());
    }

    /** The wizard refuses the name of a function block that exists already. */
    public void testDuplicateNameIsRefused() throws Exception {
        FileUtil.createData(workingDir, "fb/custom/delay.rbfb");
        FunctionBlockWizardPanel1 panel = new FunctionBlockWizardPanel1();
        WizardDescriptor wizard = new WizardDescriptor(new WizardDescriptor.Panel[]{panel});
        wizard.putProperty("project", project);
        wizard.putProperty("filename", "delay");
        // readSettings checks the name from the wizard's filename property against the project's
        // fb/custom. A taken name makes the panel invalid and sets the wizard's error message.
        panel.readSettings(wizard);
        assertFalse(panel.isValid());
        assertNotNull(wizard.getProperty(WizardDescriptor.PROP_ERROR_MESSAGE));
        wizard.putProperty("filename", "delay2");
        panel.readSettings(wizard);
        assertTrue(panel.isValid());
    }

    /** An element's expression is drawn as a block, which turns back into that expression. */
    public void testExpressionBecomesBlockAndBack() throws Exception {
        Model model = new Model();
        BlockEditorContext context = new BlockEditorContext(model.getCfcModel().getMainBlock());
        // Builds the block from an expression: three inputs a.x, b.y and c.z, and two block
        // objects. The negation of b.y does not count as a third block object.
        FunctionBlockEditor editor = new FunctionBlockEditor("a.x & !b.y | c.z", "c", "Conditional Expression: E1", model, context);
        FunctionBlock fb = editor.getFunctionBlock();
        assertNotNull(fb);
        assertEquals(3, fb.getIns().size());
        assertEquals(2, fb.getBlockObjects().size());
        String back = FunctionUtils.functionExpressionString(model.getCfcModel().getMainBlock(), fb, context.getViewables());
        // A failed conversion gives text starting with Invalid. This check comes first so that the
        // failure message shows that text.
        assertFalse(back, back.startsWith("Invalid"));
        // & binds before |, so the AND part gets its own brackets inside the outer pair.
        assertEquals("((a.x &  !b.y) | c.z)", back);
    }

    /** A block's inputs are put into its expression wherever they stand. */
    public void testParametersReplaceEveryInputOfTheExpression() {
        FunctionBlock fb = new FunctionBlock("f", "f");
        FunctionParameters parameters = new FunctionParameters();
        parameters.addFunctionIn(0, "a");
        parameters.addFunctionIn(1, "b");
        fb.setFuncParameters(parameters);
        fb.setFunctionExpressionString("SR( !a, b)");
        // Each input name is replaced by the parameter at its index, also inside a call: a becomes
        // X1.i and b becomes X2.i.
        assertEquals("SR( !X1.i, X2.i)", fb.getExpressionForParameters(Arrays.asList("X1.i", "X2.i")));
        fb.setFunctionExpressionString("a & !b");
        assertEquals("X1.i & !X2.i", fb.getExpressionForParameters(Arrays.asList("X1.i", "X2.i")));
    }

    /** Deleting a function block removes its file. */
    public void testDeleteFunctionBlock() throws Exception {
        FileObject file = FileUtil.createData(workingDir, "fb/custom/gone.rbfb");
        DataObject dataObject = DataObject.find(file);
        assertTrue(dataObject instanceof FunctionBlockDataObject);
        // Runs the delete action directly, with no event.
        new DeleteFunctionBlockAction(dataObject).actionPerformed(null);
        assertNull(workingDir.getFileObject("fb/custom/gone.rbfb"));
    }

    /** A custom block read with a negated input leaves the palette's block of that name plain. */
    public void testPlacedCustomBlockPinsStayOffThePaletteBlock() {
        BlockDefinition definitions = new BlockDefinition();
        LibBlockMemento delay = new LibBlockMemento();
        delay.setName("Delay");
        InMemento in = new InMemento();
        in.setName("in1");
        delay.add(in);
        OutMemento out = new OutMemento();
        out.setName("out");
        delay.add(out);
        // Registers a custom Delay block with one input and one output. true means it was added.
        assertTrue(definitions.addCustomLibBlock(delay));

        // Looks up Delay with a negated input pin. The stored custom block must not take over that
        // negation.
        definitions.getLibBlock("Delay", 1, Arrays.asList(new Pin(null, true, 1)), Arrays.asList(new Pin(null, false, 0)));
        Block fromPalette = new Block(null, definitions.getCustomLibBlocks().get(0));
        // A new block made from the stored custom block still has a plain input, pin type 0.
        assertEquals(0, fromPalette.getIns().get(0).getPin().getPinType());
    }

    /**
     * Turns a pin position relative to its block into a grid point. Relative 0,1 on a block at
     * 20,4 with dx -1 gives 19,5.
     */
    private static GridPoint pin(GridPoint relative, int dx, ViewableBlockObject block) {
        return new GridPoint(relative.getX() + block.getGridPoint().getX() + dx, relative.getY() + block.getGridPoint().getY());
    }

    private static void link(FunctionBlockEditor editor, GridPoint from, GridPoint to) {
        // A link of four points with two corners at the middle x. Integer division rounds down, so
        // from x 3 to x 20 the corners sit at x 11.
        List<GridPoint> points = Arrays.asList(from, new GridPoint((from.getX() + to.getX()) / 2, from.getY()),
                new GridPoint((from.getX() + to.getX()) / 2, to.getY()), to);
        for (GridPoint p : points) {
            // The points are added one by one in the same way as when a link is read from XML.
            editor.getContext().addLinkFromXml(p);
        }
    }
}
