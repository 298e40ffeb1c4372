/*
 * Builds text forms of a function block and of the logic drawn inside it. functionCallString
 * writes a call signature from the block's name and its input and time parameters, and stores the
 * result on the block. functionExpressionString starts at the single output of the drawn block,
 * follows the wire back to its source and writes that source as a boolean expression. For a block
 * source it calls the recursive compile, then checks every viewable on the canvas with
 * checkValidation. Each problem comes back as a string starting with "Invalid Expression - "
 * rather than as an exception.
 */
package com.velvefen.rbtool.funcblocks.filetype.utils;

import app.components.editor.cfcEditor.Viewable;
import app.moduls.iedpro.blockEditor.ViewableBlockObject;
import app.moduls.iedpro.blockEditor.ViewableOut;
import app.moduls.iedpro.model.blockEditor.Block;
import app.moduls.iedpro.model.blockEditor.BlockObject;
import app.moduls.iedpro.model.blockEditor.CommonBlockObject;
import app.moduls.iedpro.model.blockEditor.Constant;
import app.moduls.iedpro.model.blockEditor.In;
import app.moduls.iedpro.model.blockEditor.Out;
import app.moduls.iedpro.model.blockEditor.Pin;

import com.velvefen.rbtool.funcblocks.FunctionBlock;
import com.velvefen.rbtool.funcblocks.Parameter;

import java.util.List;

public class FunctionUtils {

    /**
     * Inputs come first, then times, each followed by a comma. For name "F", inputs a and b and
     * time t, this gives "F(a,b,t,", then "F(a,b,t)".
     */
    public static String functionCallString(FunctionBlock fb) {
        String funcCall = "";

        // With no name, the empty string is still stored on the block, so an earlier call string
        // is cleared.
        if (fb.getName() == null || fb.getName().isEmpty()) {
            fb.setFunctionCallString(funcCall);
            return funcCall;
        }

        funcCall += fb.getName() + "(";
        for (Parameter input : fb.getFuncParameters().getFunctionIns()) {
            funcCall += input.getName() + ",";
        }
        for (Parameter time : fb.getFuncParameters().getFunctionTimes()) {
            funcCall += time.getName() + ",";
        }
        // Only strips a comma left by the loops; with no parameters "F(" has none and the result
        // is "F()".
        if (funcCall.endsWith(",")) {
            int size = funcCall.length();
            funcCall = funcCall.substring(0, size - 1);
        }
        funcCall += ")";

        fb.setFunctionCallString(funcCall);

        return funcCall;
    }

    /**
     * Results are the expression, "Empty FB", or a message starting with "Invalid Expression - ".
     * The block's own input check runs before anything is drawn or traversed.
     */
    public static String functionExpressionString(Block b, final FunctionBlock fb, List<Viewable> viewables) {
        String funcOutput = "";

        // checkInputs returns null when the inputs are acceptable; any other value is its message.
        String inputsValidation = fb.checkInputs();
        if (inputsValidation != null) {
            return "Invalid Expression - " + inputsValidation;
        }

        // Only a block with exactly one output gets an expression; zero or several outputs fall
        // through to the checks below.
        if (b.getOuts().size() == 1) {
            Out out = b.getOuts().get(0);
            // Pin type 1 is written as a leading "!" here and in compile; the output pin's flag is
            // added first.
            if (out.getPin().getPinType() == 1) {
                funcOutput += "!";
            }
            
            // A null pin means nothing feeds the output.
            Pin pin = out.getOtherSideOut(out);
            if (pin == null) {
                return "Invalid Expression - Output not connected!!";
            }
            
            if (pin.getPinType() == 1) {
                funcOutput += "!";
            }
            
            // Both flags are checked only after both "!" are appended, so the partial text is
            // dropped and only the message is returned.
            if (pin.getPinType() == 1 && out.getPin().getPinType() == 1) {
                return "Invalid Expression - Both input and output are negated.";
            }

            CommonBlockObject commonBlockObject = pin.getCommonBlockObject();

            // The source is compiled before the canvas is validated, so a validation failure
            // replaces compiled text that is already built.
            if (commonBlockObject instanceof BlockObject) {

                BlockObject blockObject = (BlockObject) commonBlockObject;

                String expr = compile(blockObject);
                if (!expr.isEmpty()) {
                    funcOutput += expr;
                }
                String validation = FunctionUtils.checkValidation(viewables);
                if (!validation.isEmpty()) {
                    return "Invalid Expression - " + validation;
                }

            } else if (commonBlockObject instanceof In) {
                String name = ((In) commonBlockObject).getName();
                // A physical input with the default short name or an empty name is shown as "?",
                // without spaces.
                if (((In) commonBlockObject).isPhysicalIn()) {
                    if (name.equals(FunctionBlock.DEFAULT_SHORT_NAME_PHISICAL_IN) || name.equals("")) {
                        funcOutput += "?";
                    } else {
                        funcOutput += name;
                    }
                } else {
                    funcOutput += name;
                }

            }

        } else if (b.getIns().isEmpty() && b.getBlockObjects().isEmpty() && b.getConstants().isEmpty() && b.getComments().isEmpty()) {
            // Reached only when the block has no output and nothing at all is placed in it.
            funcOutput = "Empty FB";
        } else {
            funcOutput = "Invalid Expression - No output!!!";
        }

        return funcOutput;

    }

    /**
     * Recurses through the pins' other sides until it reaches an In or a Constant, which end the
     * recursion. Any other object type adds nothing.
     */
    private static String compile(CommonBlockObject commonBlockObject) {
        String output = "";
        if (commonBlockObject instanceof BlockObject) {

            BlockObject blockObject = (BlockObject) commonBlockObject;

            List<Pin> inList = blockObject.getInList();

            // Names starting with "OR" or "AND" become infix groups. An OR fed by In x and a
            // pin-type-1 pin from In y gives "(x |  !y)".
            if (blockObject.getBlock().getName().startsWith("OR")) {
                output += "(";
                for (int i = 0; i < inList.size(); i++) {
                    Pin pin = inList.get(i);
                    if (pin.getPinType() == 1) {
                        output += " !";
                    }
                    List<Pin> otherSide = pin.getOtherSide();
                    // An unconnected input writes one space, so the separators still line up.
                    if (otherSide.isEmpty()) {
                        output += " ";
                    } else {
                        // Several sources on one input are compiled one after another with no
                        // separator between them.
                        for (Pin pin1 : otherSide) {
                            if (pin1.getPinType() == 1) {
                                output += " !";
                            }
                            CommonBlockObject commonBlock = pin1.getCommonBlockObject();
                            output += compile(commonBlock);
                        }
                    }
                    // Separators go only between inputs, never after the last one.
                    if (i < inList.size() - 1) {
                        output += " | ";
                    }
                }
                output += ")";

            } else if (blockObject.getBlock().getName().startsWith("AND")) {
                output += "(";
                for (int i = 0; i < inList.size(); i++) {
                    Pin pin = inList.get(i);
                    if (pin.getPinType() == 1) {
                        output += " !";
                    }
                    List<Pin> otherSide = pin.getOtherSide();
                    if (otherSide.isEmpty()) {
                        output += " ";
                    } else {
                        for (Pin pin1 : otherSide) {
                            if (pin1.getPinType() == 1) {
                                output += " !";
                            }
                            CommonBlockObject commonBlock = pin1.getCommonBlockObject();
                            output += compile(commonBlock);
                        }
                    }
                    if (i < inList.size() - 1) {
                        output += " & ";
                    }
                }
                output += ")";

            } else {
                // Any other block is written as a call, for example "XOR(a, b)", using its own
                // name.
                output += blockObject.getBlock().getName() + "(";
                for (int i = 0; i < inList.size(); i++) {
                    Pin pin = inList.get(i);
                    if (pin.getPinType() == 1) {
                        output += " !";
                    }
                    List<Pin> otherSide = pin.getOtherSide();
                    if (otherSide.isEmpty()) {
                        output += " ";
                    } else {
                        for (Pin pin1 : otherSide) {
                            if (pin1.getPinType() == 1) {
                                output += " !";
                            }
                            CommonBlockObject commonBlock = pin1.getCommonBlockObject();
                            output += compile(commonBlock);
                        }
                    }
                    if (i < inList.size() - 1) {
                        output += ", ";
                    }
                }
                output += ")";
            }

        } else if (commonBlockObject instanceof In) {

            String name = ((In) commonBlockObject).getName();

            if (((In) commonBlockObject).isPhysicalIn()) {
                if (name.equals(FunctionBlock.DEFAULT_SHORT_NAME_PHISICAL_IN) || name.equals("")) {
                    // Unlike functionExpressionString, the placeholder here is padded with spaces.
                    output += " ? ";
                } else {
                    output += name;
                }
            } else {
                output += name;
            }

        } else if (commonBlockObject instanceof Constant) {
            Constant constant = ((Constant) commonBlockObject);

            // A constant of "0" or an empty value shows the same " ? " placeholder as an unnamed
            // physical input.
            if (constant.getValue().equals("0") || constant.getValue().equals("")) {
                output += " ? ";
            } else {
                output += constant.getValue();
            }
        }
        return output;
    }

    /**
     * Returns the first problem found, or "" when the canvas is valid.
     */
    public static String checkValidation(List<Viewable> viewables) {
        boolean hasOut = false;

        for (Viewable viewable : viewables) {
            if (viewable instanceof ViewableBlockObject) {
                ViewableBlockObject vbo = (ViewableBlockObject) viewable;
                List<Pin> inList = vbo.getBlockObject().getInList();
                for (Pin pin1 : inList) {
                    List<Pin> otherSide = pin1.getOtherSide();
                    // Any unconnected input on any block stops the check.
                    if (otherSide.isEmpty()) {
                        return "Check input connection";
                    }
                    for (Pin pin : otherSide) {
                        // An input with signal type 1 accepts only a Constant, and the message
                        // calls it an analog time. Neither its own pin nor the source pin may have
                        // pin type 1.
                        if (pin1.getPinIn().getSignalType() == 1) {
                            if (!(pin.getCommonBlockObject() instanceof Constant)) {
                                return "Incorrect connection of analog or digital inputs";
                            } else if (pin.getPinType() == 1 || pin1.getPinType() == 1) {
                                return "Analog input (Time) can not be negative";
                            }
                        } else {
                            // All other inputs must be fed by an In or another BlockObject.
                            if (!(pin.getCommonBlockObject() instanceof In)
                                    && !(pin.getCommonBlockObject() instanceof BlockObject)) {
                                return "Incorrect connection of analog or digital inputs";
                            }
                        }
                    }
                }
            } else if (viewable instanceof ViewableOut) {
                hasOut = true;
            }
        }

        // A missing output is reported only after every block input has passed.
        if (!hasOut) {
            return "NO OUTPUT";
        }

        return "";
    }

}
