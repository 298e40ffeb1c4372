/*
 * Builds a ring Function from a saved function block file under the project's fb folder. The block
 * is first loaded into a freshly made block editor, so its expression text can be regenerated and
 * saved back when it has changed. The text is then parsed and rewritten. Calls to custom blocks
 * found in fb/custom are expanded inline, recursively. Calls to built-in blocks such as TON, TP,
 * BERD or EDRE become auxiliary elements added to the configuration and are referred to by their
 * "<name>.out" output. The static configuration and ring fields hold the current call's context,
 * which the private helpers read, so these helpers depend on setFunctionExpression having set
 * those fields first.
 */
package com.velvefen.rbtool.project.fb.utils;

import app.components.editor.EditorManager;
import app.components.editor.cfcEditor.CFCEditorComponent;

import com.velvefen.rbtool.funcblocks.FBManager;
import com.velvefen.rbtool.funcblocks.FunctionBlock;
import com.velvefen.rbtool.funcblocks.FunctionBlockEditor;
import com.velvefen.rbtool.funcblocks.blockEditor.BlockEditor;
import com.velvefen.rbtool.funcblocks.filetype.utils.FunctionUtils;
import com.velvefen.rbtool.funcblocks.filetype.utils.MarshallUtils;
import com.velvefen.rbtool.project.RBProject;
import com.velvefen.ringbus.config.AuxiliaryElement;
import com.velvefen.ringbus.config.Configuration;
import com.velvefen.ringbus.config.Ring;
import com.velvefen.ringbus.config.antlr4.ExprCheck;
import com.velvefen.ringbus.config.auxiliary.elements.BistableResetDominantAuxElement;
import com.velvefen.ringbus.config.auxiliary.elements.BistableSetDominantAuxElement;
import com.velvefen.ringbus.config.auxiliary.elements.FallingEdgeAuxElement;
import com.velvefen.ringbus.config.auxiliary.elements.RisingEdgeAuxElement;
import com.velvefen.ringbus.config.auxiliary.elements.TimerOffAuxElement;
import com.velvefen.ringbus.config.auxiliary.elements.TimerOnAuxElement;
import com.velvefen.ringbus.config.auxiliary.elements.TimerPulseAuxElement;
import com.velvefen.ringbus.config.functions.Function;
import com.vlsolutions.swing.docking.DockingDesktop;

import java.util.ArrayList;
import java.util.List;

import org.antlr.v4.runtime.tree.ParseTree;
import org.openide.filesystems.FileObject;

public class FunctionSetter {
    /**
     * Set from the project on each setFunctionExpression call; auxiliary elements are created in
     * it and counted from it when names are generated.
     */
    private static Configuration configuration;
    /**
     * Ring of the current call; its id is part of every generated auxiliary element name.
     */
    private static Ring ring;

    /**
     * Returns null when fileName is null, when the fb folder, the subfolder or the .rbfb file is
     * missing, when the stored expression is absent or starts with "Invalid" or "Empty FB", when
     * the regenerated text contains "ERR", or when it cannot be parsed.
     */
    public static Function setFunctionExpression(RBProject project, String fileName, Ring ring, String folderName) {
        // Checked before the static fields or the editor model are touched, so a null name leaves
        // the previous state intact.
        if (fileName == null) return null;
        configuration = project.getConfiguration();
        FunctionSetter.ring = ring;
        // Runs before the folder checks, so the FBManager model is replaced even when no file is
        // found afterwards.
        FunctionBlockEditor fbEditor = initBlockEditorContext();
        FileObject folderFB = project.getWorkingDirectory().getFileObject("fb");
        if (folderFB != null && folderFB.getFileObject(folderName) != null) {
            FileObject fileObject;
            // The two-argument lookup finds "<fileName>.rbfb" inside fb/<folderName>.
            fileObject = folderFB.getFileObject(folderName).getFileObject(fileName, "rbfb");
            if (fileObject != null) {
                FunctionBlock funcBlock = MarshallUtils.xmlUnmarshall(fileObject);
                if (funcBlock != null && funcBlock.getFunctionExpressionString() != null &&
                        !funcBlock.getFunctionExpressionString().startsWith("Invalid") &&
                        !funcBlock.getFunctionExpressionString().startsWith("Empty FB")) {

                    // Clears the shared editor context so content from a previously loaded block
                    // is not mixed into the one being loaded.
                    fbEditor.getContext().clearEditor();
                    fbEditor.updateBlockEditor(funcBlock, folderName);
                    // Regenerates the expression from the blocks now shown in the editor, so the
                    // text used below reflects the graphical block rather than the possibly stale
                    // stored string.
                    String functionExpression = FunctionUtils.functionExpressionString(FBManager.getInstance().getMainBlock(),
                            funcBlock, fbEditor.getViewables());
                    // Writes the file only when the regenerated text differs from the stored one,
                    // which avoids needless rewrites.
                    if (!funcBlock.getFunctionExpressionString().equals(functionExpression)) {
                        funcBlock.setFunctionExpressionString(functionExpression);
                        MarshallUtils.xmlMarshall(funcBlock, fileObject);
                    }
                    // The file may already have been rewritten with this erroneous text before
                    // null is returned here.
                    if (functionExpression.contains("ERR")) return null;

                    ParseTree parseTree = ExprCheck.createParseTree(functionExpression);
                    if (parseTree == null) return null;
                    // The rewrite has a side effect: each built-in block call adds an auxiliary
                    // element to the configuration.
                    functionExpression = parseExpression(folderFB, parseTree);
                    Function function = new Function(functionExpression);
                    function.convertToXML(project.getConfiguration(), ring);
                    return function;
                }
            }
        }
        return null;
    }

    /**
     * Replaces FBManager's model with a new one, adds a CFC editor component and appends a
     * context. It then docks the EditorManager in a new desktop and wraps the block editor of the
     * main block in a FunctionBlockEditor.
     */
    private static FunctionBlockEditor initBlockEditorContext() {
        FBManager.getInstance().setNewModel();
        FBManager.getInstance().addComponent(new CFCEditorComponent());
        FBManager.getInstance().appendContext();
        DockingDesktop desktop = new DockingDesktop("jPLCPro");

        desktop.addDockable(EditorManager.getInstance());
        BlockEditor blockEditor = FBManager.getInstance().getModel().getBlockEditorController()
                .findBlockEditor(FBManager.getInstance().getMainBlock());
        FunctionBlockEditor fbEditor = new FunctionBlockEditor(blockEditor, FBManager.getInstance().getModel());

        return fbEditor;
    }

    // Rewrites the parsed expression, expanding custom FBs and replacing built-in FB calls by auxiliary elements
    private static String parseExpression(FileObject folderFB, ParseTree tree) {
        // Returns "" for any node shape not handled below, so unsupported constructs silently
        // vanish from the result.
        String functionExpression = "";
        // Dispatches on the number of children: 0 is empty, 1 is a plain name, 2 is negation, 3 is
        // parentheses, a call with no arguments or a binary operator, and 4 or more is a call with
        // arguments.
        switch (tree.getChildCount()) {
            case 0:
                break;
            case 1:
                // Copied as text without recursion.
                String name = tree.getChild(0).getText();
                // Names ending in ".out" refer to auxiliary element outputs and are kept.
                functionExpression = name;
                break;
            case 2:
                // Only a leading "!" is handled; any other two-child node yields "".
                if (tree.getChild(0).getText().equals("!")) {
                    ParseTree child = tree.getChild(1);
                    // A one-child operand is copied directly, while a compound one is rewritten
                    // recursively; for example, "!(a&b)" recurses into the parenthesised node.
                    if (child.getChildCount() == 1) {
                        name = child.getText();
                        functionExpression = "!" + name;
                    } else
                        functionExpression = "!" + parseExpression(folderFB, child);
                }
                break;
            case 3:
                // expression enclosed in parentheses
                if (tree.getChild(0).getText().equals("(") && tree.getChild(2).getText().equals(")")) {
                    functionExpression = '(' + parseExpression(folderFB, tree.getChild(1)) + ')';
                } else if (tree.getChild(1).getText().equals("(") && tree.getChild(2).getText().equals(")")) {
                    if (isCustomFB(folderFB, tree.getChild(0).getText())) {
                        List<ParseTree> funcParameters = new ArrayList<>();
                        String functionCFB = getFunctionFromCustomFB(folderFB, tree.getChild(0).getText(), funcParameters);
                        functionExpression = "(" + functionCFB + ")";
                    }
                    break;
                } else
                    switch (tree.getChild(1).getText()) {
                        case "&":
                            functionExpression = parseExpression(folderFB, tree.getChild(0)) + "&" +
                                    parseExpression(folderFB, tree.getChild(2));
                            break;
                        case "|":
                            functionExpression = parseExpression(folderFB, tree.getChild(0)) + "|" +
                                    parseExpression(folderFB, tree.getChild(2));
                            break;
                        default:
                            break;
                    }
                break;
            default:
                // Example: TON(x,500) has six children (TON, "(", x, ",", 500, ")"), so n is 6 and
                // the loop below collects x and 500 as parameters.
                int n = tree.getChildCount();
                if (tree.getChild(1).getText().equals("(") && (tree.getChild(n - 1).getText().equals(")"))) {
                    List<ParseTree> funcParameters = new ArrayList<>();
                    int i = 2;
                    // Stops at the first direct child whose text is ")"; parentheses nested inside
                    // an argument sit within that argument's subtree and do not end the loop.
                    while (!tree.getChild(i).getText().equals(")")) {
                        if (!tree.getChild(i).getText().equals(","))
                            funcParameters.add(tree.getChild(i));
                        i++;
                    }
                    // A custom block's body is wrapped in parentheses so that operator precedence
                    // is kept once it is inlined.
                    if (isCustomFB(folderFB, tree.getChild(0).getText()))
                        functionExpression = "(" + getFunctionFromCustomFB(folderFB, tree.getChild(0).getText(), funcParameters) + ")";
                    else
                        functionExpression = addAuxilaryElement(folderFB, tree.getChild(0).getText(), funcParameters);
                }
                break;
        }
        return functionExpression;
    }

    /**
     * Compares against each file name without its extension, so a file of any extension in
     * fb/custom makes the name count as custom.
     */
    private static boolean isCustomFB(FileObject folderFB, String name) {
        FileObject folder = folderFB.getFileObject("custom");
        if (folder != null)
            for (FileObject fileObject : folder.getChildren()) {
                if (name.equals(fileObject.getName()))
                    return true;
            }
        return false;
    }

    /**
     * Rewrites the arguments first and substitutes them into the block's expression. It then
     * parses and rewrites the result, so custom or built-in calls inside the body are expanded
     * too. Returns "" when the file cannot be found or read, or when the body cannot be parsed.
     */
    private static String getFunctionFromCustomFB(FileObject folderFB, String fbName, List<ParseTree> funcParamTree) {
        FileObject fileFb;
        // Relies on isCustomFB having already confirmed that the custom folder exists.
        fileFb = folderFB.getFileObject("custom").getFileObject( fbName + ".rbfb");
        String newFunctionExpression = "";
        if (fileFb != null) {
            FunctionBlock funcBlock = MarshallUtils.xmlUnmarshall(fileFb);
            if (funcBlock != null) {
                List<String> funcParameters = new ArrayList<>();
                for (ParseTree funcParam : funcParamTree) {
                    funcParameters.add(parseExpression(folderFB, funcParam));
                }
                newFunctionExpression = funcBlock.getExpressionForParameters(funcParameters);
                ParseTree bodyTree = ExprCheck.createParseTree(newFunctionExpression);
                // An unparseable body becomes "" here, and the caller turns that into "()".
                if (bodyTree == null) return "";
                return parseExpression(folderFB, bodyTree);
            }
        }
        return newFunctionExpression;
    }

    /**
     * The first parameter always becomes the input Function. The second is a millisecond-style
     * integer for TON, TOF, TOFF and TP, or a second Function for BERD and BESD. For a name
     * matching no case nothing is added, but "<name>.out" is still returned.
     */
    private static String addAuxilaryElement(FileObject folderFB, String funcName, List<ParseTree> paramList) {
        String param1 = parseExpression(folderFB, paramList.get(0));
        String param2 = "";
        if (paramList.size() > 1)
            param2 = parseExpression(folderFB, paramList.get(1));
        // Computed before the new element is added, so the count covers only elements that already
        // exist.
        String uniqueName = uniqueAuxilaryName(funcName);
        Function function1;

        function1 = new Function(param1);
        function1.convertToXML(configuration, ring);
        switch (funcName) {
            case "TON":
                // The rewritten second parameter must be integer text; otherwise, including when
                // it is absent and left as "", parseInt throws NumberFormatException.
                TimerOnAuxElement timerOn = new TimerOnAuxElement(uniqueName, ring, function1, Integer.parseInt(param2));
                configuration.getAuxiliaryElements().add(timerOn);
                break;
            case "TOFF":
            case "TOF":
                TimerOffAuxElement timerOff = new TimerOffAuxElement(uniqueName, ring, function1, Integer.parseInt(param2));
                configuration.getAuxiliaryElements().add(timerOff);
                break;
            case "TP":
                TimerPulseAuxElement timerPulse = new TimerPulseAuxElement(uniqueName, ring, function1, Integer.parseInt(param2));
                configuration.getAuxiliaryElements().add(timerPulse);
                break;
            case "BERD":
                Function function2 = new Function(param2);
                function2.convertToXML(configuration, ring);
                BistableResetDominantAuxElement bistableReset =
                        new BistableResetDominantAuxElement(uniqueName, ring, function1, function2);
                configuration.getAuxiliaryElements().add(bistableReset);
                break;
            case "BESD":
                function2 = new Function(param2);
                function2.convertToXML(configuration, ring);
                BistableSetDominantAuxElement bistableSet =
                        new BistableSetDominantAuxElement(uniqueName, ring, function1, function2);
                configuration.getAuxiliaryElements().add(bistableSet);
                break;
            case "EDRE":
                RisingEdgeAuxElement risingEdge = new RisingEdgeAuxElement(uniqueName, ring, function1);
                configuration.getAuxiliaryElements().add(risingEdge);
                break;
            case "EDFE":
                FallingEdgeAuxElement fallingEdge = new FallingEdgeAuxElement(uniqueName, ring, function1);
                configuration.getAuxiliaryElements().add(fallingEdge);
                break;
            default:
                break;
        }
        return uniqueName + ".out";
    }

    /**
     * Counts existing auxiliary elements of every ring whose name starts with funcName, then adds
     * one. With ring id 3 and two such elements, the result is "TON_R3_3". Because this is a
     * prefix match, TOF also counts elements named TOFF_....
     */
    private static String uniqueAuxilaryName(String funcName) {
        int countAux = 1;
        List<AuxiliaryElement> auxiliaryElements = configuration.getAuxiliaryElements();
        for (AuxiliaryElement auxiliaryElement : auxiliaryElements) {
            if (auxiliaryElement.getName().startsWith(funcName))
                countAux++;
        }
        return funcName + "_R" + ring.getId() + "_" + countAux;
    }


}
