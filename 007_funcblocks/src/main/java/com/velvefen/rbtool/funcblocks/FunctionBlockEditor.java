package com.velvefen.rbtool.funcblocks;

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
import app.moduls.iedpro.model.blockEditor.Pin;
import app.moduls.iedpro.model.blockEditor.lib.LibBlockMemento;

import com.velvefen.rbtool.funcblocks.blockEditor.BlockEditor;
import com.velvefen.rbtool.funcblocks.blockEditor.BlockEditorContext;
import com.velvefen.rbtool.funcblocks.def.BlockDefinition;
import com.velvefen.rbtool.funcblocks.filetype.FunctionBlockTopComponent;
import com.velvefen.ringbus.config.antlr4.ExprCheck;
import com.velvefen.ringbus.config.types.AuxiliaryElementsTypes;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import javax.swing.JOptionPane;

import org.antlr.v4.runtime.tree.ParseTree;

/**
 * Builds and updates the function block diagram in the block editor from a function expression.
 */
public class FunctionBlockEditor {

    /**
     * For drawing a link.
     * Horizontal distance between nodes
     */
    private static final int H_DISTANCE_LINK = 5;
    /**
     * For drawing a link.
     * Vertical distance between input blocks
     */
    private static final int V_DISTANCE_INPUT = 2;
    /**
     * For drawing a link.
     * Vertical distance between nodes
     */
    private static final int V_DISTANCE_BLOCK = 4;
    /**
     * For drawing a btm.
     * Vertical distance between BlockObject
     */
    private static final int V_DISTANCE_BL = 2;
    /**
     * For drawing a btm.
     * Vertical distance between btm
     */
    private static final int V_DISTANCE_CUSTOM_BLOCK = 7;
    /**
     * For drawing a link.
     * Starting grid point for drawing
     */
    private static final int START_X = 3, START_Y = 5;
    /**
     * For drawing a link.
     * Drawing coordinates
     */
    private int last_X = START_X, last_Y = START_Y;
    /**
     * Current function.
     */
    private String function;
    /**
     * Function block built from the parsed function.
     */
    private FunctionBlock functionBlock;
    /**
     * cfc editor context.
     */
    private BlockEditorContext blockEditorContext;
    /**
     * Cfc Editor model
     */
    private Model model;

    /**
     * Creates an editor without context and model.
     */
    public FunctionBlockEditor() {
    }

    /**
     * @param blockEditor A reference to the cfc block editor
     * @param model       Cfc Editor model
     */
    public FunctionBlockEditor(BlockEditor blockEditor, Model model) {

        // The block editor's context must be a BlockEditorContext, or this cast throws.
        this.blockEditorContext = (BlockEditorContext) blockEditor.context;
        this.model = model;
    }

    /**
     *
     * @param functionBlockExpression
     * @param funcBlockName
     * @param packageName
     * @param model
     * @param blockEditorContext
     */
    public FunctionBlockEditor(String functionBlockExpression, String funcBlockName, String packageName, Model model, BlockEditorContext blockEditorContext) {

        // With unbalanced brackets nothing is set or parsed, so the context, model and function
        // block stay null.
        if (isNumBracketValid(functionBlockExpression)) {

            this.blockEditorContext = blockEditorContext;
            this.model = model;

            // The editor is cleared first because the import methods take the last viewable as the
            // new one and importOut refuses a second output.
            this.blockEditorContext.clearEditor();

            this.function = functionBlockExpression;
            parse(funcBlockName, packageName);
        }
    }

    /**
     * Validates if function has a valid number of brackets.
     *
     * @param function
     * @return true if opening and closing brackets are balanced in number
     */
    private boolean isNumBracketValid(String function) {
        // Only the counts of "(" and ")" are compared, not their order. A null expression throws
        // here.
        char[] exprChars = function.toCharArray();

        int numBrackets = 0;

        for (char exprChar : exprChars) {
            if (exprChar == '(') {
                numBrackets++;
                continue;
            } else if (exprChar == ')') {
                numBrackets--;
            }
        }

        return numBrackets == 0;
    }

    /**
     * Parses string function input and generates an FBD tree.
     */
    private void parse(String funcBlockName, String packageName) {
        System.out.println("Funkcija: " + this.function);

        ParseTree tree = ExprCheck.createParseTree(function);
        /* Error while check in antler */
        if (tree == null) {
            return;
        }

        GridPoint inputStart = new GridPoint(START_X, START_Y);
        /* filling up editor with tree (input, output) goes recursive - left, right */
        GridPoint outputPin = addExpressionToEditor(inputStart, tree, false);
        /* if expression has one output -> connect with ML_OUT */
        if (outputPin != null) {
            /* forming start position -> x + position and same y */
            GridPoint outputStart = new GridPoint(outputPin.getX() + H_DISTANCE_LINK, outputPin.getY());
            /* import ML_OUT */
            GridPoint inputPin = importOut(FunctionBlock.DEFAULT_NAME_OUT, outputStart);
            /* if ML_OUT is imported -> connect expression tree output with ML_OUT input */
            if (inputPin != null) {
                // The link runs from the expression output to the output block input.
                blockEditorContext.addLinkFromXml(outputPin);
                blockEditorContext.addLinkFromXml(inputPin);
            }

            // The function block is only created when the expression produced an output pin. On
            // any failure before this it stays null.
            functionBlock = new FunctionBlock(funcBlockName, packageName);
            functionBlock.updateViewables(getViewables());
            // The editor was built with the ".out" names. Only the stored expression uses "()", so
            // "T1.out & a" is saved as "T1() & a".
            function = function.replace(".out", "()");
            functionBlock.setFunctionExpressionString(function);
        }
    }

    /**
     * @param gridPoint
     * @param tree
     * @param isNegated
     */
    private GridPoint addExpressionToEditor(GridPoint gridPoint, ParseTree tree, boolean isNegated) {
        // The number of children selects the node shape: 1 a leaf, 2 a negation, 3 brackets or a
        // binary operator, 4 a one-argument element, 6 a two-argument element. Any other shape
        // yields null.
        int childCount = tree.getChildCount();
        GridPoint pinGridPoint = null;
        boolean inputAdded = false;
        boolean customBlockAdded = false;

        switch (childCount) {
            case 1:
                /* leaf: input, constant or auxiliary element */
                String name = tree.getChild(0).getText();
                /* check if function is auxilary function */
                if (name.endsWith(".out")) {
                    pinGridPoint = addAuxiliaryElementsToEditor(name, gridPoint, isNegated);
                    customBlockAdded = true;
                    break;
                }
                // Leaf inputs and constants always go to the leftmost column. This changes the
                // caller's point as well as the copy passed on.
                gridPoint.setX(START_X);
                /* input is constant (only integer values) */
                if (isInteger(name)) {
                    pinGridPoint = importConstant(name, true, null, gridPoint.clone());
                } else {
                    /* else import ML_IN */
                    pinGridPoint = importIn(name, null, gridPoint.clone(), isNegated);
                }
                inputAdded = true;
                break;
            /*
            NOT operand
             */
            case 2:
                /* if operator is NOT - "!" negate first child */
                if (tree.getChild(0).getText().equals("!")) {
                    ParseTree child = tree.getChild(1);
                    /* if first child is leaf -> import ML_IN input negated */
                    if (child.getChildCount() == 1) {
                        String name1 = child.getText();
                        /* check if function is auxilary function */
                        if (name1.endsWith(".out")) {
                            pinGridPoint = addAuxiliaryElementsToEditor(name1, gridPoint, !isNegated);
                            customBlockAdded = true;
                            break;
                        }
                        gridPoint.setX(START_X);
                        pinGridPoint = importIn(name1, null, gridPoint.clone(), !isNegated);
                        inputAdded = true;
                        break;
                    } else if (child.getChild(0).getText().equals("(")) {
                        pinGridPoint = addExpressionToEditor(gridPoint, child.getChild(1), !isNegated);
                        break;
                    }
                }
                break;
            case 3:
                /* if ( expression ) - check childCount between two expression at middle */
                if (tree.getChild(0).getText().equals("(") && tree.getChild(2).getText().equals(")")) {
                    // A parenthesised expression returns directly, so it leaves last_X/last_Y as
                    // set by its inner expression instead of adding another step.
                    return addExpressionToEditor(gridPoint.clone(), tree.getChild(1), isNegated);
                }
                /* checks what "operand" */
                switch (tree.getChild(1).getText()) {
                    case "&":
                        pinGridPoint = addBlockObjectToEditor(gridPoint, tree, isNegated, "&", "AND");
                        break;
                    case "|":
                        pinGridPoint = addBlockObjectToEditor(gridPoint, tree, isNegated, "|", "OR");
                        break;
                }
                break;
            case 4:
                /* checks what "operand" */
                String name1 = tree.getChild(0).getText();
                if (name1.equals(AuxiliaryElementsTypes.auxilaryElementTypes[3])) {
                    pinGridPoint = addBlockObjectToEditor(gridPoint, tree, isNegated, "EDRE");
                } else if (name1.equals(AuxiliaryElementsTypes.auxilaryElementTypes[4])) {
                    pinGridPoint = addBlockObjectToEditor(gridPoint, tree, isNegated, "EDFE");
                }
                break;
            case 6:
                /* checks what "operand" */
                String name2 = tree.getChild(0).getText();

                if (name2.equals(AuxiliaryElementsTypes.auxilaryElementTypes[2])) {
                    pinGridPoint = addBlockObjectToEditor(gridPoint, tree, isNegated, "BERD");
                } else if (name2.equals(AuxiliaryElementsTypes.auxilaryElementTypes[1])) {
                    pinGridPoint = addBlockObjectToEditor(gridPoint, tree, isNegated, "BESD");
                } else if (name2.equals(AuxiliaryElementsTypes.auxilaryElementTypes[5])) {
                    pinGridPoint = addBlockObjectToEditor(gridPoint, tree, isNegated, "TP");
                } else if (name2.equals(AuxiliaryElementsTypes.auxilaryElementTypes[6])) {
                    pinGridPoint = addBlockObjectToEditor(gridPoint, tree, isNegated, "TON");
                } else if (name2.equals(AuxiliaryElementsTypes.auxilaryElementTypes[7])) {
                    pinGridPoint = addBlockObjectToEditor(gridPoint, tree, isNegated, "TOF");
                }
                break;
        }
        /* calculate next position for drawing next btm (y and x) */
        if (pinGridPoint != null) {
            // last_X and last_Y are shared by the whole recursion and tell the caller where to
            // place its next input. A pin at x=13 gives last_X=3; an input pin at y=6 gives
            // last_Y=8, while blocks and auxiliary elements only add 4 or 7 to the previous
            // last_Y.
            last_X = pinGridPoint.getX() - 2 * H_DISTANCE_LINK;

            if (inputAdded) {
                last_Y = pinGridPoint.getY() + V_DISTANCE_INPUT;
            } else if (customBlockAdded) {
                last_Y += V_DISTANCE_CUSTOM_BLOCK;
            } else {
                last_Y += V_DISTANCE_BLOCK;
            }
        }
        return pinGridPoint;
    }

    /**
     * Import a new Block Object with children to the editor.
     *
     * @param gridPoint
     */
    private GridPoint addBlockObjectToEditor(GridPoint gridPoint, ParseTree tree, boolean isNegated, String operand, String blockName) {
        List<ParseTree> inputsChild = new ArrayList<>();
        List<GridPoint> outputs = new ArrayList<>();

        /* Left inputs for BlockObjects */
        ParseTree leftChild = tree.getChild(0);

        /* Create new ViewableBlockObject with left inputs and than with right inputs */
        while (leftChild.getChildCount() == 3) {
            if (leftChild.getChild(1).getText().equals(operand)) {
                inputsChild.add(leftChild.getChild(2));
            } else {
                // A different operator ends the flattening. The null is a spacer that becomes a
                // vertical gap next to the nested subtree once the list is reversed.
                inputsChild.add(null);
                break;
            }
            leftChild = leftChild.getChild(0);
        }
        /* For negatedInput and braket -> (a&b)&(c|d) -> if not put the branket we have 4 inputs on block, not 2 */
        if (leftChild.getChildCount() == 2) {
            if(leftChild.getChild(1).getChild(0).getText().equals("(")) {
                inputsChild.add(null);
            }
        }
        inputsChild.add(leftChild);
        /* Set the correct order for inputs */
        inputsChild = setOrder(inputsChild);

        /* Right inputs for BlockObject */
        ParseTree rightChild = tree.getChild(2);
        // The right side is walked the other way: child 0 is the operand and child 2 continues the
        // chain.
        while (rightChild.getChildCount() == 3) {
            if (rightChild.getChild(1).getText().equals(operand)) {
                inputsChild.add(rightChild.getChild(0));
            } else {
                inputsChild.add(null);
                break;
            }
            rightChild = rightChild.getChild(2);
        }
        /* For negatedInput */
        if (rightChild.getChildCount() == 2) {
            if(rightChild.getChild(1).getChild(0).getText().equals("(")) {
                inputsChild.add(null);
            }
        }

        inputsChild.add(rightChild);

        /* Put inputs to block objects */
        for (ParseTree inputChild : inputsChild) {
            // A null entry imports nothing and only pushes the next input two rows down.
            if (inputChild == null) {
                gridPoint.addY(2);
            } else {
                // Each input starts at a copy of the current point; afterwards the point moves to
                // the last_X/last_Y left by the nested call, so inputs stack downwards in import
                // order.
                outputs.add(addExpressionToEditor(gridPoint.clone(), inputChild, false));
                gridPoint.setX(last_X);
                gridPoint.setY(last_Y);
            }
        }

        /* getting block size by inputs number */
        int x = 0;
        // One unplaced input means no block is drawn for this node, and the null travels up to
        // parse(), which then draws no output.
        for (GridPoint gp : outputs) {
            /* if outputs of one block are null (last unimported element) return null (last point) */
            if (gp == null) {
                return null;
            }
            if (gp.getX() > x) {
                x = gp.getX();
            }
        }
        /* start position for blockObject (5 blocks from start) */
        GridPoint startBlock = outputs.get(0).clone();
        startBlock.addY(-3);
        startBlock.setX(x);
        startBlock.addX(H_DISTANCE_LINK);

        /* output position of blockObject */
        GridPoint outBlockObject = null;
        ViewableBlockObject viewableBO = importBlockObject(blockName, outputs.size(), startBlock, isNegated, null, null);
        if (viewableBO != null) {
            // The pin position is relative to the block, so the block origin (plus one column) is
            // added to get grid coordinates.
            outBlockObject = viewableBO.getPinOutPosition();
            outBlockObject.addX(startBlock.getX() + 1);
            outBlockObject.addY(startBlock.getY());

            int i = 0, extra_x_distance = 0;
            boolean inWhileLoop = false;

            for (GridPoint outputPin : outputs) {
                // Consecutive addLinkFromXml calls add the points of one link, starting at the
                // source output pin and ending at the block input pin.
                blockEditorContext.addLinkFromXml(outputPin.clone());

                GridPoint inputPin = viewableBO.getPinInPosition(i);
                inputPin.addX(startBlock.getX() - 1);
                inputPin.addY(startBlock.getY());

                /* Made link to the next GridPont if difference is >= 5 */
                while ((inputPin.getX() - outputPin.getX()) >= 5) {
                    outputPin.addX(4);
                    blockEditorContext.addLinkFromXml(outputPin.clone());
                    inWhileLoop = true;
                }
                /* Draw link without reversing the link */
                if (inWhileLoop) {
                    outputPin.addX(extra_x_distance);
                    blockEditorContext.addLinkFromXml(outputPin.clone());
                    if (extra_x_distance < (inputPin.getX() - outputPin.getX() + 1)) {
                        extra_x_distance++;
                    }
                }
                /* Draw the rest of the link */
                blockEditorContext.addLinkFromXml(inputPin.clone());
                i++;
            }
        }

        /* return last output position */
        return outBlockObject;
    }

    /**
     * Import a new Block Object with one or two inputs to the editor.
     *
     * @param gridPoint
     */
    private GridPoint addBlockObjectToEditor(GridPoint gridPoint, ParseTree tree, boolean isNegated, String blockName) {
        List<ParseTree> inputsChild = new ArrayList<>();
        List<GridPoint> outputs = new ArrayList<>();

        // The arguments sit at children 2 and 4. Placement and link routing then follow the
        // multi-input overload above.
        inputsChild.add(tree.getChild(2));
        if(tree.getChildCount() > 4) inputsChild.add(tree.getChild(4));

        /* Put input to block objects */
        for (ParseTree inputChild : inputsChild) {
            outputs.add(addExpressionToEditor(gridPoint.clone(), inputChild, false));
            gridPoint.setX(last_X);
            gridPoint.setY(last_Y);
        }

        /* getting block size by outputs number */
        int x = 0;
        for (GridPoint gp : outputs) {
            /* if outputs of one block are null (last unimported element) return null (last point) */
            if (gp == null) {
                return null;
            }
            if (gp.getX() > x) {
                x = gp.getX();
            }
        }
        /* start position for blockObject (5 blocks from start) */
        GridPoint startBlock = outputs.get(0).clone();
        startBlock.addY(-3);
        startBlock.setX(x);
        startBlock.addX(H_DISTANCE_LINK);

        /* output position of blockObject */
        GridPoint outBlockObject = null;
        ViewableBlockObject viewableBO = importBlockObject(blockName, outputs.size(), startBlock, isNegated, null, null);
        if (viewableBO != null) {
            outBlockObject = viewableBO.getPinOutPosition();
            outBlockObject.addX(startBlock.getX() + 1);
            outBlockObject.addY(startBlock.getY());

            int i = 0, extra_x_distance = 0;
            boolean inWhileLoop = false;

            for (GridPoint outputPin : outputs) {
                blockEditorContext.addLinkFromXml(outputPin.clone());

                GridPoint inputPin = viewableBO.getPinInPosition(i);
                inputPin.addX(startBlock.getX() - 1);
                inputPin.addY(startBlock.getY());

                /* Made link to the next GridPont if difference is >= 5 */
                while ((inputPin.getX() - outputPin.getX()) >= 5) {
                    outputPin.addX(4);
                    blockEditorContext.addLinkFromXml(outputPin.clone());
                    inWhileLoop = true;
                }
                /* Draw link without reversing the link */
                if (inWhileLoop) {
                    outputPin.addX(extra_x_distance);
                    blockEditorContext.addLinkFromXml(outputPin.clone());
                    if (extra_x_distance < (inputPin.getX() - outputPin.getX() + 1)) {
                        extra_x_distance++;
                    }
                }
                /* Draw the rest of the link */
                blockEditorContext.addLinkFromXml(inputPin.clone());
                i++;
            }
        }

        /* return last output position */
        return outBlockObject;
    }

    /**
     * Import a new Block Object with no inputs (for auxilary elementes).
     *
     * @param gridPoint
     */
    private GridPoint addAuxiliaryElementsToEditor(String inputName, GridPoint gridPoint, boolean isNegated) {
        /* Get the name of the element */
        int end = inputName.indexOf(".out");
        // The element name is the text before ".out", so "T1.out" becomes "T1".
        String auxName = inputName.substring(0, end);

        // Auxiliary elements are placed in the leftmost column like inputs, and this also moves
        // the caller's point.
        gridPoint.setX(START_X);
        List<Pin> pins = new ArrayList<>();
        // Auxiliary elements get no inputs and exactly one output pin.
        pins.add(new Pin(null, false, 0, new Out(null)));
        /* output position of auxElement */
        GridPoint outBlockObject = null;
        ViewableBlockObject viewableBO = importBlockObject(auxName, 0, gridPoint, isNegated, new ArrayList<>(), pins);
        if (viewableBO != null) {
            outBlockObject = viewableBO.getPinOutPosition();
            outBlockObject.addX(gridPoint.getX() + 1);
            outBlockObject.addY(gridPoint.getY());
        }

        /* return last output */
        return outBlockObject;
    }

    /**
     * Create a new inputs array with correct order (A,B,C,D).
     *
     * @param inputs
     * @return New inputs array with correct order (A,B,C,D).
     */
    private List<ParseTree> setOrder(List<ParseTree> inputs) {
        // Returns a reversed copy; the given list is left unchanged.
        List<ParseTree> newInputList = new ArrayList<>();
        int n = inputs.size() - 1;
        for (int i = n; i >= 0; i--) {
            newInputList.add(inputs.get(i));
        }
        return newInputList;
    }

    /**
     * Return a string representing the function for this editor.
     *
     * @return the function
     */
    public String getFunction() {
        return function;
    }

    /**
     * Set the function for this editor.
     *
     * @param function the function to set
     */
    public void setFunction(String function) {
        this.function = function;
    }

    /**
     * Returns editor context used
     *
     * @return the blockEditorContext
     */
    public BlockEditorContext getContext() {
        return blockEditorContext;
    }

    /**
     * Returns a list of viewables for this editor.
     *
     * @return the viewables
     */
    public List<Viewable> getViewables() {
        return blockEditorContext.getViewables();
    }

    /**
     * Returns a list of selected viewables for this editor.
     *
     * @return the selected viewables
     */
    public List<Viewable> getSelectedViewables() {
        return blockEditorContext.getSelectedViewables();
    }

    /**
     * Sets needed listeners from FunctionBlockTopComponent
     *
     * @param fbTopComponent Need a reference to the editor
     */
    public void setListeners(FunctionBlockTopComponent fbTopComponent) {
        blockEditorContext.setSelectionChangedListener(fbTopComponent);
        blockEditorContext.setSelectionMovedListener(fbTopComponent);
        blockEditorContext.setZoomListener(fbTopComponent);
        blockEditorContext.setAddViewableListener(fbTopComponent);
        blockEditorContext.setDoubleClickListener(fbTopComponent);
        blockEditorContext.setMouseOverListener(fbTopComponent);
    }

    /**
     * Imports a base block object in the editor.
     *
     * @param blockName
     * @param numOfInputs
     * @param startGridPoint
     * @param isNegated
     * @param inList
     * @param outList
     */
    public ViewableBlockObject importBlockObject(String blockName, int numOfInputs, GridPoint startGridPoint, boolean isNegated, List<Pin> inList, List<Pin> outList) {
        blockEditorContext.setStartGridPoint(startGridPoint);
        LibBlockMemento libBlockMemento = BlockDefinition.getInstance().getLibBlock(blockName, numOfInputs, inList, outList);

        Block newBlock = new Block(model.getCfcModel(), libBlockMemento);
        /* Add the block to block objects */
        blockEditorContext.addBlockObject(newBlock);
        /* Get the block object from viewables (last) */
        int sizeOfViewables = blockEditorContext.getViewables().size();
        // The new block is taken as the last viewable. If that is not a ViewableBlockObject, null
        // is returned and callers draw no block links.
        Viewable viewable = blockEditorContext.getViewables().get(sizeOfViewables - 1);
        if (viewable instanceof ViewableBlockObject) {
            /* If the output pin is negated, set it to negated */
            if (isNegated) {
                ((ViewableBlockObject) viewable).setOutPinNegated();
            }
            return (ViewableBlockObject) viewable;
        }
        return null;
    }

    /**
     * Imports an input Variable in the editor.
     *
     * @param inName
     * @param publicInName
     * @param gridPoint
     * @param isNegativ
     * @return
     */
    public GridPoint importIn(String inName, List<String> publicInName,
                              GridPoint gridPoint, boolean isNegativ) {
        blockEditorContext.setStartGridPoint(gridPoint);

        InMemento inMemento = new InMemento();
        inMemento.setSignalType(0);
        In in = null;
        /* Making in block Obj.(function or physical inputs) */
        if (inName.equals(FunctionBlock.DEFAULT_NAME_FUNCTION_IN)) {
            // A function input takes its name from the first public input name. Without one, only
            // an error dialog is shown and null is returned.
            if (publicInName != null && !publicInName.isEmpty()) {
                inMemento.setName(publicInName.get(0));
                in = new In(this.model.getCfcModel().getMainBlock(), inMemento, false, false);
            } else {
                JOptionPane.showMessageDialog(null, "No function input defined!", "Unauthorized", JOptionPane.ERROR_MESSAGE);
            }
        } else if (inName.equals(FunctionBlock.DEFAULT_NAME_PHISICAL_IN)) {
            inMemento.setName(FunctionBlock.DEFAULT_SHORT_NAME_PHISICAL_IN);
            in = new In(this.model.getCfcModel().getMainBlock(), inMemento, true, false);
        } else {
            inMemento.setName(inName);
            in = new In(this.model.getCfcModel().getMainBlock(), inMemento, true, false);
            // Negation is only applied to plain named inputs; function and physical inputs ignore
            // isNegativ.
            if (isNegativ) {
                in.getPin().setPinType(1);
            }
        }

        /* Import the block object to the model */
        if (in != null) {
            blockEditorContext.getBlock().addIn(in);
            /* Get the block object from viewables (last) */
            int sizeOfViewables = blockEditorContext.getViewables().size();
            Viewable viewable = blockEditorContext.getViewables().get(sizeOfViewables - 1);
            if (viewable instanceof ViewableIn) {
                GridPoint pinGridPoint = ((ViewableIn) viewable).getViewabelPinPosition(null);
                pinGridPoint.addX(gridPoint.getX() + 1);
                pinGridPoint.addY(gridPoint.getY());
                return pinGridPoint;
            }
        }
        return null;
    }

    /**
     * Imports exportable Out block object in the editor.
     * Only one output is allowed!
     *
     * @param publicOutName
     * @param gridPoint
     * @return
     */
    public GridPoint importOut(String publicOutName, GridPoint gridPoint) {
        blockEditorContext.setStartGridPoint(gridPoint);

        boolean outExists = false;
        // Only one ViewableOut may exist in the editor. A second call shows a dialog and returns
        // null, and parse() then draws no final link.
        for (Viewable viewable : blockEditorContext.getViewables()) {
            if (viewable instanceof ViewableOut) {
                outExists = true;
            }
        }
        if (!outExists) {
            OutMemento outMemento = new OutMemento();
            outMemento.setSignalType(0);
            if (publicOutName != null && !publicOutName.isEmpty()) {
                outMemento.setName(publicOutName);
            } else {
                outMemento.setName("");
            }

            Out out = new Out(false, this.model.getCfcModel().getMainBlock(), outMemento);
            blockEditorContext.getBlock().addOut(out);

            /* Get the block object from viewables (last) */
            int sizeOfViewables = blockEditorContext.getViewables().size();
            Viewable viewable = blockEditorContext.getViewables().get(sizeOfViewables - 1);
            if (viewable instanceof ViewableOut) {
                GridPoint pinGridPoint = ((ViewableOut) viewable).getViewabelPinPosition(null);
                // The output pin is on the left of the output block, so one column is subtracted
                // instead of added.
                pinGridPoint.addX(gridPoint.getX() - 1);
                pinGridPoint.addY(gridPoint.getY());
                return pinGridPoint;
            }
        } else {
            JOptionPane.showMessageDialog(null, "Only one OUTPUT is allowed!", "Unauthorized", JOptionPane.ERROR_MESSAGE);
        }
        return null;
    }

    /**
     * Imports a new function time in the editor.
     *
     * @param constValue
     * @param isPhisicalTime
     * @param publicTime
     * @param gridPoint
     * @return
     */
    public GridPoint importConstant(String constValue, boolean isPhisicalTime, List<String> publicTime, GridPoint gridPoint) {
        blockEditorContext.setStartGridPoint(gridPoint);

        Constant constant = new Constant(blockEditorContext.getBlock(), "Constant");
        constant.setSignalType(1);

        /* Constant without name */
        if (isPhisicalTime) {
            // A physical time constant is added even without a value; only the name and value are
            // skipped.
            if (constValue != null && !constValue.isEmpty()) {
                constant.setName("Constant");
                constant.setValue(constValue);
            }
            /* Mark constant as a physical time */
            constant.setPhysicalTime(true);
            /* Sets constant on block Editor */
            blockEditorContext.getBlock().addConstant(constant);
            /* Time with name only once */
        } else {
            // publicTime must not be null here. When it is empty, nothing is added.
            if (publicTime.isEmpty()) {
                JOptionPane.showMessageDialog(null, "No function time defined!", "Unauthorized", JOptionPane.ERROR_MESSAGE);
            } else {
                constant.setName("Time");
                constant.setValue(publicTime.get(0));
                constant.setPhysicalTime(false);
                /* Sets constant on block Editor */
                blockEditorContext.getBlock().addConstant(constant);
            }
        }
        /* Get the constant from viewables (last) */
        int sizeOfViewables = blockEditorContext.getViewables().size();
        Viewable viewable = blockEditorContext.getViewables().get(sizeOfViewables - 1);
        if (viewable instanceof ViewableConstant) {
            GridPoint pinGridPoint = ((ViewableConstant) viewable).getViewabelPinPosition(null);
            pinGridPoint.addX(gridPoint.getX() + 1);
            pinGridPoint.addY(gridPoint.getY());
            return pinGridPoint;
        }
        return null;
    }

    /**
     * Imports comment block object to cfc editor.
     *
     * @param commentString
     * @param gridPoint
     */
    public void importComment(String commentString, GridPoint gridPoint) {
        blockEditorContext.setStartGridPoint(gridPoint);

        Comment comment = new Comment(blockEditorContext.getBlock());
        comment.setComment(commentString);
        // A new comment is added with zero width and height.
        blockEditorContext.getBlock().addComment(comment, 0, 0);
    }

    /**
     * Updates FBD editor from FunctionBlock object
     *
     * @param functionBlock
     * @param folderName
     */
    public void updateBlockEditor(FunctionBlock functionBlock, String folderName) {
        // Import LinkBlocks (BlockObjects)
        for (ViewableBlockObject vBlockObject : functionBlock.getBlockObjects()) {
            // The saved function block is replayed in a fixed order: blocks, inputs, output,
            // times, comments, then links. Each item sets its own start point and clears it
            // afterwards.
            blockEditorContext.setStartGridPoint(vBlockObject.getGridPoint());
            BlockObject blockObject = vBlockObject.getBlockObject();
            LibBlockMemento libBlockMemento = BlockDefinition.getInstance().getLibBlock(blockObject.getBlockName(), blockObject.getInList().size(), blockObject.getInList(), blockObject.getOutList());
            // Blocks whose library definition is not found are skipped.
            if(libBlockMemento != null) {
                Block block = new Block(this.model.getCfcModel(), libBlockMemento);

                BlockObject blockObjectNEW = new BlockObject(this.model.getCfcModel().getMainBlock(), block);

                blockEditorContext.addBlockObjectFromXml(blockObjectNEW);
            }
            blockEditorContext.setStartGridPoint(null);
        }
        // Import Ins (ML_IN)
        for (ViewableIn vIn : functionBlock.getIns()) {
            blockEditorContext.setStartGridPoint(vIn.getGridPoint());

            InMemento inMemento = new InMemento();
            inMemento.setName(vIn.getIn().getName());

            inMemento.setPin(vIn.getViewablePin().getPin().copy());
            inMemento.setSignalType(vIn.getIn().getSignalType());

            In in;
            /* Making in block Obj.(function or physical inputs) */
            if(folderName.equals("custom")) {
                in = new In(this.model.getCfcModel().getMainBlock(), inMemento, vIn.getIn().isPhysicalIn(), false);
            } else {
                in = new In(this.model.getCfcModel().getMainBlock(), inMemento, true, false);
            }

            /* Import in to the model */
            blockEditorContext.getBlock().addIn(in);
            blockEditorContext.setStartGridPoint(null);
        }

        /* Add the out to block if exists */
        ViewableOut vOut = functionBlock.getOut();
        if(vOut != null) {
            blockEditorContext.setStartGridPoint(vOut.getGridPoint());

            OutMemento outMemento = new OutMemento();
            outMemento.setName(vOut.getOut().getName());

            outMemento.setPin(vOut.getViewablePin().getPin().copy());
            // The output signal type is always 0 and the time signal type always 1, whatever was
            // stored.
            outMemento.setSignalType(0);

            Out out = new Out(false, this.model.getCfcModel().getMainBlock(), outMemento);
            /* Import out to the model */
            blockEditorContext.getBlock().addOut(out);
            blockEditorContext.setStartGridPoint(null);
        }

        // Import times (constants with default time)
        for(ViewableConstant vTime : functionBlock.getTimes()) {
            blockEditorContext.setStartGridPoint(vTime.getGridPoint());

            Constant constant = new Constant(this.model.getCfcModel().getMainBlock(), vTime.getConstant().getName());
            if(folderName.equals("custom")) {
                constant.setPhysicalTime(vTime.getConstant().isPhysicalTime());
            } else {
                constant.setPhysicalTime(true);
            }
            constant.setValue(vTime.getConstant().getValue());
            constant.setSignalType(1);
            /* Import constant to the model */
            blockEditorContext.getBlock().addConstant(constant);
            blockEditorContext.setStartGridPoint(null);
        }

        // Import Comments
        for(ViewableComment vComment : functionBlock.getComments()) {
            blockEditorContext.setStartGridPoint(vComment.getGridPoint());

            Comment comment = new Comment(this.model.getCfcModel().getMainBlock());
            comment.setComment(vComment.getComment().getComment());
            blockEditorContext.getBlock().addComment(comment, vComment.getGridWidth(), vComment.getGridHeight());
            blockEditorContext.setStartGridPoint(null);
        }

        // Import links
        List<String> linkGroups = findAllLinkGroups(functionBlock.getLinks());
        for (String group : linkGroups) {
            GridPoint currentStart = null, currentEnd = null;
            List<ViewableLink> nonUseLinks = new ArrayList<>();
            for (ViewableLink vLink : functionBlock.getLinks()) {
                // Links with a null group name never match, so such a group draws nothing.
                if (vLink.getGroupName() != null && vLink.getGroupName().equals(group)) {
                    if (!vLink.isPreviousLinkExists()) {
                        currentStart = vLink.getStart();
                        currentEnd = vLink.getEnd();
                        blockEditorContext.addLinkFromXml(currentStart);
                    } else if (vLink.isNextLinkExists()) {
                        if (currentStart != null) {
                            if (vLink.getStart().equals(currentEnd)) {
                                blockEditorContext.addLinkFromXml(currentEnd);
                                currentEnd = vLink.getEnd();
                            }
                        } else {
                            // Middle links met before the chain start are kept aside and tried
                            // once when the last link of the group is reached.
                            nonUseLinks.add(vLink);
                            continue;
                        }
                    }
                    if (!vLink.isNextLinkExists()) {
                        for (ViewableLink nonUseLink : nonUseLinks) {
                            if (currentEnd == null) System.out.println("");
                            if (currentEnd != null && nonUseLink.getStart().equals(currentEnd)) {
                                blockEditorContext.addLinkFromXml(currentEnd);
                                currentEnd = nonUseLink.getEnd();
                            }
                        }
                        if (currentEnd != null && !currentEnd.equals(vLink.getEnd()))
                            blockEditorContext.addLinkFromXml(currentEnd);
                        blockEditorContext.addLinkFromXml(vLink.getEnd());
                        // The last link ends the chain, so the rest of the group is not scanned.
                        break;
                    }
                }
            }
        }
    }

    private List<String> findAllLinkGroups(List<ViewableLink> viewables) {
        List<String> groups = new LinkedList<>();
        for (ViewableLink viewableLink : viewables) {
            /* only viewables of link type (1) */
            if (viewableLink.getViewableType() != 1) continue;
            // Distinct group names in first-seen order. Only links of viewable type 1 count.
            if (!groups.contains(viewableLink.getGroupName())) {
                groups.add(viewableLink.getGroupName());
            }
        }
        return groups;
    }

    /**
     * Returns the function block built from the parsed function.
     *
     * @return the function block
     */
    public FunctionBlock getFunctionBlock() {

        return functionBlock;
    }

    public static boolean isInteger(String s) {
        try {
            // Accepts an optional sign, so "-5" counts. Decimals, values outside the int range
            // such as "3000000000", and null all give false.
            Integer.parseInt(s);
        } catch(NumberFormatException e) {
            return false;
        }
        // only got here if we didn't return false
        return true;
    }
}
