package com.velvefen.rbtool.funcblocks.def;

import app.moduls.iedpro.model.blockEditor.In;
import app.moduls.iedpro.model.blockEditor.InMemento;
import app.moduls.iedpro.model.blockEditor.Out;
import app.moduls.iedpro.model.blockEditor.OutMemento;
import app.moduls.iedpro.model.blockEditor.Pin;
import app.moduls.iedpro.model.blockEditor.lib.LibBlockMemento;

import com.velvefen.rbtool.funcblocks.FBManager;
import com.velvefen.rbtool.funcblocks.FunctionBlock;
import com.velvefen.rbtool.funcblocks.FunctionParameters;
import com.velvefen.rbtool.funcblocks.Parameter;
import com.velvefen.rbtool.funcblocks.filetype.utils.MarshallUtils;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import javax.swing.JOptionPane;

import org.openide.filesystems.FileObject;

/**
 * Contains definitions of function blocks
 */
public class BlockDefinition {

    public static final String BLOCK_NAME_AND = "AND";
    public static final String BLOCK_NAME_OR = "OR";
    public static final String BLOCK_NAME_TON = "TON";
    public static final String BLOCK_NAME_TOF = "TOF";
    public static final String BLOCK_NAME_TP = "TP";
    public static final String BLOCK_NAME_BESD = "BESD";
    public static final String BLOCK_NAME_BERD = "BERD";
    public static final String BLOCK_NAME_EDRE = "EDRE";
    public static final String BLOCK_NAME_EDFE = "EDFE";

    private final LibBlockMemento andLibBlock = new LibBlockMemento();
    private final LibBlockMemento orLibBlock = new LibBlockMemento();
    private final LibBlockMemento timerOnLibBlock = new LibBlockMemento();
    private final LibBlockMemento timerOffLibBlock = new LibBlockMemento();
    private final LibBlockMemento timerPulseLibBlock = new LibBlockMemento();
    private final LibBlockMemento bistableSDLibBlock = new LibBlockMemento();
    private final LibBlockMemento bistableRDLibBlock = new LibBlockMemento();
    private final LibBlockMemento risingTrigLibBlock = new LibBlockMemento();
    private final LibBlockMemento fallingTrigLibBlock = new LibBlockMemento();
    private List<LibBlockMemento> customLibBlocks = new ArrayList<>();

    private static BlockDefinition instance;

    /**
     * The instance is created lazily on the first call. The constructor is public, and each new
     * instance rescans the FB folder and keeps its own custom list.
     */
    public static BlockDefinition getInstance() {
        if (instance == null) {
            instance = new BlockDefinition();
        }
        return instance;
    }

    public BlockDefinition() {
        defineAllFunctionalBlocks();
    }
    //instantiates functional blocks

    private void defineAllFunctionalBlocks() {
        // Built-in fields only receive a name here. They carry no pins and are what
        // getAllLibBlocks lists. Placed instances come from the get...LibBlock methods, which
        // build a new block on each call.
        andLibBlock.setName(BLOCK_NAME_AND);
        orLibBlock.setName(BLOCK_NAME_OR);
        timerOnLibBlock.setName(BLOCK_NAME_TON);
        timerOffLibBlock.setName(BLOCK_NAME_TOF);
        timerPulseLibBlock.setName(BLOCK_NAME_TP);
        bistableSDLibBlock.setName(BLOCK_NAME_BESD);
        bistableRDLibBlock.setName(BLOCK_NAME_BERD);
        risingTrigLibBlock.setName(BLOCK_NAME_EDRE);
        fallingTrigLibBlock.setName(BLOCK_NAME_EDFE);
        //get project FB folder
        if (FBManager.FB_FOLDER != null) {
            //scan for FB files (extension: *.rbfb)
            for (FileObject fileFromFBFolder : FBManager.FB_FOLDER.getChildren()) {
                // Folders and names starting with a dot are skipped. The suffix test is made on
                // the full name including the extension.
                if (!fileFromFBFolder.isFolder() && !fileFromFBFolder.getName().startsWith(".")
                        && fileFromFBFolder.getNameExt().endsWith("rbfb")) {
                    // A file for which xmlUnmarshall returns null is skipped, and the scan goes on
                    // with the next file.
                    FunctionBlock customFB = MarshallUtils.xmlUnmarshall(fileFromFBFolder);
                    if (customFB != null) {
                        // Each file becomes one block added through addCustomLibBlock. The same
                        // duplicate and overloading rules as for later additions apply, so of two
                        // files giving the same name and pin counts, only the first is kept.
                        LibBlockMemento newCustomLibBlock = new LibBlockMemento();
                        // The block name is the file name without its extension. findLibBlock and
                        // removeCustomFB look custom blocks up by this name.
                        newCustomLibBlock.setName(fileFromFBFolder.getName());
                        newCustomLibBlock.setDescription(customFB.getDescription());
                        newCustomLibBlock.setMaxUseCount(0);

                        // Plain inputs are added first, then time inputs. findLibBlock pairs pins
                        // by index, so this order must match the saved pins. Example: 2 ins and 1
                        // time give inputs at positions 0 and 1 and the time input at position 2.
                        FunctionParameters funcInputs = customFB.getFuncParameters();
                        //for each function parameter create input (in)
                        for (Parameter param : funcInputs.getFunctionIns()) {
                            InMemento inMemento = new InMemento();
                            inMemento.setName(param.getName());
                            inMemento.setSignalType(param.getSimbolType());
                            newCustomLibBlock.add(inMemento);
                        }

                        //for each function time parameter create input (in)
                        for (Parameter param : funcInputs.getFunctionTimes()) {
                            InMemento inMemento = new InMemento();
                            inMemento.setName(param.getName());
                            inMemento.setSignalType(param.getSimbolType());
                            newCustomLibBlock.add(inMemento);
                        }

                        //create binary output (out) to whole FB
                        OutMemento outMemento = new OutMemento();
                        outMemento.setSignalType(0);
                        outMemento.setName("out");
                        newCustomLibBlock.add(outMemento);

                        //add created FB to list of available custom FBs
                        addCustomLibBlock(newCustomLibBlock);
                    }
                }
            }
        }
    }

    /**
     * Gives a answer to question if a functional block is custom.
     * 
     * @param functionBlock functional block which type is checking
     * @return if the FB is custom return true, else false
     */
    public static boolean isCustomFunctionBlock(String functionBlock) {
        // A String switch throws NullPointerException for null. Any name outside the nine
        // built-ins counts as custom, including an "ERR(...)" placeholder name.
        switch (functionBlock) {
            case BLOCK_NAME_AND:
            case BLOCK_NAME_OR:
            case BLOCK_NAME_TOF:
            case BLOCK_NAME_TON:
            case BLOCK_NAME_TP:
            case BLOCK_NAME_BESD:
            case BLOCK_NAME_BERD:
            case BLOCK_NAME_EDRE:
            case BLOCK_NAME_EDFE:
                return false;
        }
        return true;
    }

    /**
     * Produces an instance of the AND block.
     *
     * @param numOfIns number of inputs
     * @param inList list of inputs
     * @param outList list of outputs
     */
    private LibBlockMemento getAndLibBlock(int numOfIns, List<Pin> inList, List<Pin> outList) {
        // Both lists null selects the default layout built from numOfIns. Otherwise inList is
        // iterated and outList.get(0) is read, so both must then be set and outList must hold at
        // least one pin. numOfIns is not used in that case, and the input count follows
        // inList.size().
        LibBlockMemento newAndLibBlock = new LibBlockMemento();
        newAndLibBlock.setName(BLOCK_NAME_AND);
        newAndLibBlock.setDescription("Logical AND");
        newAndLibBlock.setMaxUseCount(0);
        //numOfIns is defined, but inList, outList no
        if (inList == null && outList == null) {
            //create binary inputs
            for (int i = 0; i < numOfIns; i++) {
                InMemento inMemento = new InMemento();
                inMemento.setSignalType(0);
                inMemento.setName("input" + (i + 1));
                newAndLibBlock.add(inMemento);
            }
            //create binary output (out)
            OutMemento outMemento = new OutMemento();
            outMemento.setSignalType(0);
            outMemento.setName("out");
            newAndLibBlock.add(outMemento);
        } //Input and output pin lists are set
        else {
            //for every input of function block
            for (Pin pin : inList) {
                //get input 
                In pinIn = pin.getPinIn();
                //create input
                InMemento inMemento = new InMemento();
                //set signalType (0 - boolean) and name
                inMemento.setSignalType(pinIn.getSignalType());
                inMemento.setName(pinIn.getName());
                inMemento.setPin(pin.copy());
                //add input to list of inputs of new AND                
                newAndLibBlock.add(inMemento);
            }

            //Add a single output to new AND
            Pin pin = outList.get(0);
            if (pin != null) {
                Out pinOut = pin.getPinOut();
                //make copy of new output
                OutMemento outMemento = new OutMemento();
                //set name of new output
                outMemento.setName(pinOut.getName());
                outMemento.setPin(pin.copy());
                newAndLibBlock.add(outMemento);
            }
        }
        return newAndLibBlock;
    }

    /**
     * Produces an instance of the OR block.
     *
     * @param numOfIns number of inputs
     * @param inList list of inputs
     * @param outList list of outputs
     */
    private LibBlockMemento getOrLibBlock(int numOfIns, List<Pin> inList, List<Pin> outList) {
        // Same list rules as getAndLibBlock: both lists null, or both set with at least one output
        // pin.
        LibBlockMemento newOrLibBlock = new LibBlockMemento();
        newOrLibBlock.setName(BLOCK_NAME_OR);
        newOrLibBlock.setDescription("Logical OR");
        newOrLibBlock.setMaxUseCount(0);
        //numOfIns is defined, but inList, outList no
        if (inList == null && outList == null) {
            //create binary inputs
            for (int i = 0; i < numOfIns; i++) {
                InMemento inMemento = new InMemento();
                inMemento.setSignalType(0);
                inMemento.setName("input" + (i + 1));
                newOrLibBlock.add(inMemento);
            }
            //create binary out
            OutMemento outMemento = new OutMemento();
            outMemento.setSignalType(0);
            outMemento.setName("out");
            newOrLibBlock.add(outMemento);
        } //Input and output pin lists are set
        else {
            //for every input of function block
            for (Pin pin : inList) {
                //get input 
                In pinIn = pin.getPinIn();
                //create input
                InMemento inMemento = new InMemento();
                //set signalType (0 - boolean) and name
                inMemento.setSignalType(pinIn.getSignalType());
                inMemento.setName(pinIn.getName());
                inMemento.setPin(pin.copy());
                //add input to list of inputs of new OR                
                newOrLibBlock.add(inMemento);
            }

            //add a single output to new OR
            Pin pin = outList.get(0);
            if (pin != null) {
                Out pinOut = pin.getPinOut();
                //make copy of new output
                OutMemento outMemento = new OutMemento();
                //set name of new output
                outMemento.setName(pinOut.getName());
                outMemento.setPin(pin.copy());
                newOrLibBlock.add(outMemento);
            }
        }
        return newOrLibBlock;
    }

    /**
     * Produces an instance of the TON block.
     *
     * @param inList list of inputs
     * @param outList list of outputs
     */
    private LibBlockMemento getTimerOnLibBlock(List<Pin> inList, List<Pin> outList) {
        // Default layout: binary "set" at position 0, time input "time" at position 1, and one
        // binary "out". The same list rules as getAndLibBlock apply; TOF and TP share this layout.
        LibBlockMemento newTimerOnLibBlock = new LibBlockMemento();
        newTimerOnLibBlock.setName(BLOCK_NAME_TON);
        newTimerOnLibBlock.setDescription("Timer ON");
        newTimerOnLibBlock.setMaxUseCount(0);
        //inList and outList do not exist
        if (inList == null && outList == null) {
            //Create binary input "set"
            InMemento inMemento = new InMemento();
            //set signalType = 0 (binary)
            inMemento.setSignalType(0);
            inMemento.setName("set");
            //add input
            newTimerOnLibBlock.add(inMemento);
            //Create time input
            inMemento = new InMemento();
            //set signalType = 1 (time)
            inMemento.setSignalType(1);
            inMemento.setName("time");
            //add input
            newTimerOnLibBlock.add(inMemento);
            //create binary output "out"
            OutMemento outMemento = new OutMemento();
            //set signalType = 0 (binary)
            outMemento.setSignalType(0);
            outMemento.setName("out");
            newTimerOnLibBlock.add(outMemento);
        } //Input and output pin lists are set
        else {
            //for every input of function block
            for (Pin pin : inList) {
                //get input 
                In pinIn = pin.getPinIn();
                //create input
                InMemento inMemento = new InMemento();
                //set signalType (0 - boolean/1 - time) and name
                inMemento.setSignalType(pinIn.getSignalType());
                inMemento.setName(pinIn.getName());
                inMemento.setPin(pin.copy());
                //add input to list of inputs of new TON                
                newTimerOnLibBlock.add(inMemento);
            }

            //add a single output to new TON
            Pin pin = outList.get(0);
            if (pin != null) {
                Out pinOut = pin.getPinOut();
                //make copy of new output
                OutMemento outMemento = new OutMemento();
                //set name of new output
                outMemento.setName(pinOut.getName());
                outMemento.setPin(pin.copy());
                newTimerOnLibBlock.add(outMemento);
            }
        }
        return newTimerOnLibBlock;
    }

    /**
     * Produces an instance of the TOF block.
     *
     * @param inList list of inputs
     * @param outList list of outputs
     */
    private LibBlockMemento getTimerOffLibBlock(List<Pin> inList, List<Pin> outList) {
        LibBlockMemento newTimerOffLibBlock = new LibBlockMemento();
        newTimerOffLibBlock.setName(BLOCK_NAME_TOF);
        newTimerOffLibBlock.setDescription("Timer OFF");
        newTimerOffLibBlock.setMaxUseCount(0);
        //inList and outList do not exist
        if (inList == null && outList == null) {
            //Create binary input "set"
            InMemento inMemento = new InMemento();
            //set signalType = 0 (binary)
            inMemento.setSignalType(0);
            inMemento.setName("set");
            //add input
            newTimerOffLibBlock.add(inMemento);
            //Create time input
            inMemento = new InMemento();
            //set signalType = 1 (time)
            inMemento.setSignalType(1);
            inMemento.setName("time");
            //add input
            newTimerOffLibBlock.add(inMemento);
            //create binary output "out"
            OutMemento outMemento = new OutMemento();
            //set signalType = 0 (binary)
            outMemento.setSignalType(0);
            outMemento.setName("out");
            newTimerOffLibBlock.add(outMemento);
        } //Input and output pin lists are set
        else {
            //for every input of function block
            for (Pin pin : inList) {
                //get input 
                In pinIn = pin.getPinIn();
                //create input
                InMemento inMemento = new InMemento();
                //set signalType (0 - boolean/1 - time) and name
                inMemento.setSignalType(pinIn.getSignalType());
                inMemento.setName(pinIn.getName());
                inMemento.setPin(pin.copy());
                //add input to list of inputs of new TOF                
                newTimerOffLibBlock.add(inMemento);
            }

            //add a single output to new TOF
            Pin pin = outList.get(0);
            if (pin != null) {
                Out pinOut = pin.getPinOut();
                //make copy of new output
                OutMemento outMemento = new OutMemento();
                //set name of new output
                outMemento.setName(pinOut.getName());
                outMemento.setPin(pin.copy());
                newTimerOffLibBlock.add(outMemento);
            }
        }
        return newTimerOffLibBlock;
    }

    /**
     * Produces an instance of the TP block.
     *
     * @param inList list of inputs
     * @param outList list of outputs
     */
    private LibBlockMemento getTimerPulseLibBlock(List<Pin> inList, List<Pin> outList) {
        LibBlockMemento newTimerPulseLibBlock = new LibBlockMemento();
        newTimerPulseLibBlock.setName(BLOCK_NAME_TP);
        newTimerPulseLibBlock.setDescription("Timer PULSE");
        newTimerPulseLibBlock.setMaxUseCount(0);
        //inList and outList do not exist
        if (inList == null && outList == null) {
            //Create binary input "set"
            InMemento inMemento = new InMemento();
            //set signalType = 0 (binary)
            inMemento.setSignalType(0);
            inMemento.setName("set");
            //add input
            newTimerPulseLibBlock.add(inMemento);
            //Create time input
            inMemento = new InMemento();
            //set signalType = 1 (time)
            inMemento.setSignalType(1);
            inMemento.setName("time");
            //add input
            newTimerPulseLibBlock.add(inMemento);
            //create binary output "out"
            OutMemento outMemento = new OutMemento();
            //set signalType = 0 (binary)
            outMemento.setSignalType(0);
            outMemento.setName("out");
            newTimerPulseLibBlock.add(outMemento);
        } //Input and output pin lists are set
        else {
            //for every input of function block
            for (Pin pin : inList) {
                //get input 
                In pinIn = pin.getPinIn();
                //create input
                InMemento inMemento = new InMemento();
                //set signalType (0 - boolean/1 - time) and name
                inMemento.setSignalType(pinIn.getSignalType());
                inMemento.setName(pinIn.getName());
                inMemento.setPin(pin.copy());
                //add input to list of inputs of new TP                
                newTimerPulseLibBlock.add(inMemento);
            }

            //add a single output to new TP
            Pin pin = outList.get(0);
            if (pin != null) {
                Out pinOut = pin.getPinOut();
                //make copy of new output
                OutMemento outMemento = new OutMemento();
                //set name of new output
                outMemento.setName(pinOut.getName());
                outMemento.setPin(pin.copy());
                newTimerPulseLibBlock.add(outMemento);
            }
        }
        return newTimerPulseLibBlock;
    }

    /**
     * Produces an instance of the BESD block.
     *
     * @param inList list of inputs
     * @param outList list of outputs
     */
    private LibBlockMemento getBistableSDLibBlock(List<Pin> inList, List<Pin> outList) {
        // Default layout: binary S1, then binary R, and binary output Q1. BERD uses S and R1 in
        // the same positions.
        LibBlockMemento newBistableSDLibBlock = new LibBlockMemento();
        newBistableSDLibBlock.setName(BLOCK_NAME_BESD);
        newBistableSDLibBlock.setDescription("Bistable Set Dominant");
        newBistableSDLibBlock.setMaxUseCount(0);
        //inList and outList do not exist
        if (inList == null && outList == null) {
            //Create binary input "S1"
            InMemento inMemento = new InMemento();
            //set signalType = 0 (binary)
            inMemento.setSignalType(0);
            inMemento.setName("S1");
            //add input
            newBistableSDLibBlock.add(inMemento);
            //Create binary input "R"
            inMemento = new InMemento();
            //set signalType = 0 (binary)
            inMemento.setSignalType(0);
            inMemento.setName("R");
            //add input
            newBistableSDLibBlock.add(inMemento);
            //create binary output "Q1"
            OutMemento outMemento = new OutMemento();
            //set signalType = 0 (binary)
            outMemento.setSignalType(0);
            outMemento.setName("Q1");
            newBistableSDLibBlock.add(outMemento);
        } //Input and output pin lists are set
        else {
            //for every input of function block
            for (Pin pin : inList) {
                //get input 
                In pinIn = pin.getPinIn();
                //create input
                InMemento inMemento = new InMemento();
                //set signalType (0 - boolean) and name
                inMemento.setSignalType(pinIn.getSignalType());
                inMemento.setName(pinIn.getName());
                inMemento.setPin(pin.copy());
                //add input to list of inputs of new BESD                
                newBistableSDLibBlock.add(inMemento);
            }

            //add a single output to new BESD
            Pin pin = outList.get(0);
            if (pin != null) {
                Out pinOut = pin.getPinOut();
                //make copy of new output
                OutMemento outMemento = new OutMemento();
                //set name of new output
                outMemento.setName(pinOut.getName());
                outMemento.setPin(pin.copy());
                newBistableSDLibBlock.add(outMemento);
            }
        }
        return newBistableSDLibBlock;
    }

    /**
     * Produces an instance of the BERD block.
     *
     * @param inList list of inputs
     * @param outList list of outputs
     */
    private LibBlockMemento getBistableRDLibBlock(List<Pin> inList, List<Pin> outList) {
        LibBlockMemento newBistableRDLibBlock = new LibBlockMemento();
        newBistableRDLibBlock.setName(BLOCK_NAME_BERD);
        newBistableRDLibBlock.setDescription("Bistable Reset Dominant");
        newBistableRDLibBlock.setMaxUseCount(0);
        //inList and outList do not exist
        if (inList == null && outList == null) {
            //Create binary input "S"
            InMemento inMemento = new InMemento();
            //set signalType = 0 (binary)
            inMemento.setSignalType(0);
            inMemento.setName("S");
            //add input
            newBistableRDLibBlock.add(inMemento);
            //Create binary input "R1"
            inMemento = new InMemento();
            //set signalType = 0 (binary)
            inMemento.setSignalType(0);
            inMemento.setName("R1");
            //add input
            newBistableRDLibBlock.add(inMemento);
            //create binary output "Q1"
            OutMemento outMemento = new OutMemento();
            //set signalType = 0 (binary)
            outMemento.setSignalType(0);
            outMemento.setName("Q1");
            newBistableRDLibBlock.add(outMemento);
        } //Input and output pin lists are set
        else {
            //for every input of function block
            for (Pin pin : inList) {
                //get input 
                In pinIn = pin.getPinIn();
                //create input
                InMemento inMemento = new InMemento();
                //set signalType (0 - boolean) and name
                inMemento.setSignalType(pinIn.getSignalType());
                inMemento.setName(pinIn.getName());
                inMemento.setPin(pin.copy());
                //add input to list of inputs of new BERD                
                newBistableRDLibBlock.add(inMemento);
            }

            //add a single output to new BERD
            Pin pin = outList.get(0);
            if (pin != null) {
                Out pinOut = pin.getPinOut();
                //make copy of new output
                OutMemento outMemento = new OutMemento();
                //set name of new output
                outMemento.setName(pinOut.getName());
                outMemento.setPin(pin.copy());
                newBistableRDLibBlock.add(outMemento);
            }
        }
        return newBistableRDLibBlock;
    }

    /**
     * Produces an instance of the EDRE block.
     *
     * @param inList list of inputs
     * @param outList list of outputs
     */
    private LibBlockMemento getRisingTrigLibBlock(List<Pin> inList, List<Pin> outList) {
        // Default layout: one binary input "Clk" and one binary "out". The falling edge block uses
        // the same layout.
        LibBlockMemento newRisingTrigLibBlock = new LibBlockMemento();
        newRisingTrigLibBlock.setName(BLOCK_NAME_EDRE);
        newRisingTrigLibBlock.setDescription("Rising Edge Detector");
        newRisingTrigLibBlock.setMaxUseCount(0);
        //inList and outList do not exist
        if (inList == null && outList == null) {
            //Create binary input "Clk"
            InMemento inMemento = new InMemento();
            //set signalType = 0 (binary)
            inMemento.setSignalType(0);
            inMemento.setName("Clk");
            //add input
            newRisingTrigLibBlock.add(inMemento);
            //create binary output "out"
            OutMemento outMemento = new OutMemento();
            //set signalType = 0 (binary)
            outMemento.setSignalType(0);
            outMemento.setName("out");
            newRisingTrigLibBlock.add(outMemento);
        } //Input and output pin lists are set
        else {
            //for every input of function block
            for (Pin pin : inList) {
                //get input 
                In pinIn = pin.getPinIn();
                //create input
                InMemento inMemento = new InMemento();
                //set signalType (0 - boolean) and name
                inMemento.setSignalType(pinIn.getSignalType());
                inMemento.setName(pinIn.getName());
                inMemento.setPin(pin.copy());
                //add input to list of inputs of new EDRE                
                newRisingTrigLibBlock.add(inMemento);
            }

            //add a single output to new EDRE
            Pin pin = outList.get(0);
            if (pin != null) {
                Out pinOut = pin.getPinOut();
                //make copy of new output
                OutMemento outMemento = new OutMemento();
                //set name of new output
                outMemento.setName(pinOut.getName());
                outMemento.setPin(pin.copy());
                newRisingTrigLibBlock.add(outMemento);
            }
        }
        return newRisingTrigLibBlock;
    }

    /**
     * Produces an instance of the EDFE block.
     *
     * @param inList list of inputs
     * @param outList list of outputs
     */
    private LibBlockMemento getFallingTrigLibBlock(List<Pin> inList, List<Pin> outList) {
        LibBlockMemento newFallingTrigLibBlock = new LibBlockMemento();
        newFallingTrigLibBlock.setName(BLOCK_NAME_EDFE);
        newFallingTrigLibBlock.setDescription("Falling Edge Detector");
        newFallingTrigLibBlock.setMaxUseCount(0);
        //inList and outList do not exist
        if (inList == null && outList == null) {
            //Create binary input "Clk"
            InMemento inMemento = new InMemento();
            //set signalType = 0 (binary)
            inMemento.setSignalType(0);
            inMemento.setName("Clk");
            //add input
            newFallingTrigLibBlock.add(inMemento);
            //create binary output "out"
            OutMemento outMemento = new OutMemento();
            //set signalType = 0 (binary)
            outMemento.setSignalType(0);
            outMemento.setName("out");
            newFallingTrigLibBlock.add(outMemento);
        } //Input and output pin lists are set
        else {
            //for every input of function block
            for (Pin pin : inList) {
                //get input 
                In pinIn = pin.getPinIn();
                //create input
                InMemento inMemento = new InMemento();
                //set signalType (0 - boolean) and name
                inMemento.setSignalType(pinIn.getSignalType());
                inMemento.setName(pinIn.getName());
                inMemento.setPin(pin.copy());
                //add input to list of inputs of new EDFE                
                newFallingTrigLibBlock.add(inMemento);
            }

            //add a single output to new EDFE
            Pin pin = outList.get(0);
            if (pin != null) {
                Out pinOut = pin.getPinOut();
                //make copy of new output
                OutMemento outMemento = new OutMemento();
                //set name of new output
                outMemento.setName(pinOut.getName());
                outMemento.setPin(pin.copy());
                newFallingTrigLibBlock.add(outMemento);
            }
        }
        return newFallingTrigLibBlock;
    }

    /**
     * Returns library block with specified functional name.
     */
    public LibBlockMemento getLibBlock(String funcName, int numOfIns, List<Pin> inList, List<Pin> outList) {
        // A null funcName throws NullPointerException at this String switch.
        switch (funcName) {
            case BLOCK_NAME_AND:
                // Zero means the caller gave no count, so the user is asked. A cancelled dialog
                // returns null, and parseInt then throws NumberFormatException, as it does for
                // non-numeric text. Both cases leave the count at 0.
                if (numOfIns == 0) {
                    try {
                        numOfIns = Integer.parseInt(JOptionPane.showInputDialog(null, "Number of inputs", "", JOptionPane.INFORMATION_MESSAGE));
                    } catch (NumberFormatException ne) {
                        numOfIns = 0;
                    }
                }
                // AND and OR need at least two inputs. A count of 1, 0 or a negative one falls
                // through to return null, not to an error block. Example: the user types 3, giving
                // input1, input2 and input3 plus one "out".
                if (numOfIns > 1) {
                    return getAndLibBlock(numOfIns, inList, outList);
                }
                break;
            case BLOCK_NAME_OR:
                if (numOfIns == 0) {
                    try {
                        numOfIns = Integer.parseInt(JOptionPane.showInputDialog(null, "Number of inputs", "", JOptionPane.INFORMATION_MESSAGE));
                    } catch (NumberFormatException ne) {
                        numOfIns = 0;
                    }
                }
                if (numOfIns > 1) {
                    return getOrLibBlock(numOfIns, inList, outList);
                }
                break;
            default:
                // Every other name, built-in or custom, goes through findLibBlock, which falls
                // back to an error block instead of null.
                return findLibBlock(funcName, inList, outList, numOfIns);
        }
        return null;
    }

    public LibBlockMemento findLibBlock(String funcName, List<Pin> inList,
            List<Pin> outList, int numOfIns) {
        switch (funcName) {
            case BLOCK_NAME_TON:
                return getTimerOnLibBlock(inList, outList);
            case BLOCK_NAME_TOF:
                return getTimerOffLibBlock(inList, outList);
            case BLOCK_NAME_TP:
                return getTimerPulseLibBlock(inList, outList);
            case BLOCK_NAME_BESD:
                return getBistableSDLibBlock(inList, outList);
            case BLOCK_NAME_BERD:
                return getBistableRDLibBlock(inList, outList);
            case BLOCK_NAME_EDRE:
                return getRisingTrigLibBlock(inList, outList);
            case BLOCK_NAME_EDFE:
                return getFallingTrigLibBlock(inList, outList);
            default:
                // Custom blocks are matched by name plus input and output counts, so an overloaded
                // name resolves to the stored variant with the same pin counts. Each call returns
                // a new block built from the stored one, carrying copies of the caller's pins.
                for (LibBlockMemento libBlockMemento : getCustomLibBlocks()) {
                    // A null inList or outList makes size() throw, and the catch moves on to the
                    // next custom block. Null lists for a custom name therefore end in
                    // createErrorBlock.
                    try {
                        //names and numbers of inputs and outputs of both blocks must be equal
                        if (libBlockMemento.getName().equals(funcName)
                                && (libBlockMemento.getInsNumber() == inList.size())
                                && (libBlockMemento.getOutsNumber() == outList.size())) {
                            LibBlockMemento newCustomLibBlock = new LibBlockMemento();
                            newCustomLibBlock.setName(libBlockMemento.getName());
                            newCustomLibBlock.setDescription(libBlockMemento.getDescription());
                            newCustomLibBlock.setMaxUseCount(0);
                            //for every input
                            for (int i = 0; i < libBlockMemento.getIns().size(); i++) {
                                // Pins are paired by position: input i takes inList i. The order
                                // of ins in the stored block must match the order of pins in the
                                // caller's list.
                                InMemento storedInput = (InMemento) libBlockMemento.getIns().get(i);
                                InMemento input = new InMemento();
                                input.setSignalType(storedInput.getSignalType());
                                input.setName(storedInput.getName());
                                input.setPin(inList.get(i).copy());
                                newCustomLibBlock.add(input);
                            }
                            for (int i = 0; i < libBlockMemento.getOuts().size(); i++) {
                                OutMemento storedOutput = (OutMemento) libBlockMemento.getOuts().get(i);
                                OutMemento output = new OutMemento();
                                output.setSignalType(storedOutput.getSignalType());
                                output.setName(storedOutput.getName());
                                output.setPin(outList.get(i).copy());
                                newCustomLibBlock.add(output);
                            }
                            return newCustomLibBlock;
                        }
                    } catch (NullPointerException ex) {
                        System.out.println("");
                    }
                }
        }
        // Reached for any name that matches no built-in and no custom block. This includes a
        // custom name whose pin counts differ from every stored variant.
        return createErrorBlock(funcName, inList, outList, numOfIns);
    }

    /**
     * Returns list of all library blocks.
     */
    public List<LibBlockMemento> getAllLibBlocks() {
        // Builds a new list on each call, holding the shared built-in field blocks in a fixed
        // order. Custom blocks are not included.
        List<LibBlockMemento> libBlockMementos = new LinkedList<>();
        libBlockMementos.add(andLibBlock);
        libBlockMementos.add(orLibBlock);
        libBlockMementos.add(timerOnLibBlock);
        libBlockMementos.add(timerOffLibBlock);
        libBlockMementos.add(timerPulseLibBlock);
        libBlockMementos.add(bistableSDLibBlock);
        libBlockMementos.add(bistableRDLibBlock);
        libBlockMementos.add(risingTrigLibBlock);
        libBlockMementos.add(fallingTrigLibBlock);
        return libBlockMementos;
    }

    /**
     * Returns list of custom library blocks.
     */
    public List<LibBlockMemento> getCustomLibBlocks() {
        // Returns the live list, not a copy, so changes made through it affect lookups in
        // findLibBlock.
        return customLibBlocks;
    }

    /**
     * Adds new custom block to the list of custom blocks
     *
     * @param libBlock custom functional block
     * @return if everything is alright then return true
     */
    public boolean addCustomLibBlock(LibBlockMemento libBlock) {
        if (customLibBlocks == null) {
            return false;
        }
        LibBlockMemento oldLibBlockMemento;
        //if new libBlock is valid, it can be added
        if (isLibBlockValid(libBlock)) {
            oldLibBlockMemento = null;
            // Only the first block with the same name is examined, because of the break. Through
            // this method a name holds at most one stored variant. Validity above only demands
            // exactly one output, which every block built in this class has.
            for (LibBlockMemento libBlockMemento : customLibBlocks) {
                //if there is already existing block with the same name
                if (libBlockMemento.getName().equals(libBlock.getName())) {
                    //if it is already existing block with the same inputs' and outputs' numbers
                    if (libBlockMemento.getInsNumber() == libBlock.getInsNumber()
                            && libBlockMemento.getOutsNumber() == libBlock.getOutsNumber()) {
                        // Same name and same pin counts is a duplicate: the stored block is kept
                        // and the new one is rejected.
                        return false;
                    }
                    //else it is a block name overloading
                    else {
                        // Same name with different pin counts replaces the stored block. Example:
                        // stored "F" has 2 ins and new "F" has 3 ins, so after this call only the
                        // 3-input "F" remains.
                        oldLibBlockMemento = libBlockMemento;
                    }
                    break;
                }
            }
            //if it is block name overloading, remove old block
            if (oldLibBlockMemento != null) {
                customLibBlocks.remove(oldLibBlockMemento);
            }
            //add new libBlock
            customLibBlocks.add(libBlock);
            return true;
        } else {
            return false;
        }
    }

    /**
     * Create new custom FB
     * @param fileObject explorer object which represents custom function block
     * @return true if the block was added
     */
    public boolean addCustomBlock(FileObject fileObject) {
        if (customLibBlocks == null) {
            return false;
        }
        //Read custom FB
        FunctionBlock customFB = MarshallUtils.xmlUnmarshall(fileObject);
        if (customFB == null) {
            return false;
        }
        //Create LibBlock for this FB
        LibBlockMemento newCustomLibBlock = new LibBlockMemento();
        //set name of new custom FB
        newCustomLibBlock.setName(fileObject.getName());
        //set description of new custom FB
        newCustomLibBlock.setDescription("");
        //set an ubound of instances of this FB
        newCustomLibBlock.setMaxUseCount(0);
        // Unlike the startup scan, the description is left empty here. Signal types are also fixed
        // by parameter kind (0 for ins, 1 for times) and not read from each parameter.
        FunctionParameters funcInputs = customFB.getFuncParameters();
        //for each function parameter create binary input (in)
        for (Parameter param : funcInputs.getFunctionIns()) {
            InMemento inMemento = new InMemento();
            inMemento.setSignalType(0);
            inMemento.setName(param.getName());
            newCustomLibBlock.add(inMemento);
        }
        //for each function time parameter create time input (in)
        for (Parameter param : funcInputs.getFunctionTimes()) {
            InMemento inMemento = new InMemento();
            inMemento.setSignalType(1);
            inMemento.setName(param.getName());
            newCustomLibBlock.add(inMemento);
        }
        //one binary output (out) to FB called "out"
        OutMemento outMemento = new OutMemento();
        outMemento.setSignalType(0);
        outMemento.setName("out");
        newCustomLibBlock.add(outMemento);
        // False when a block with this name and these pin counts already exists. A block with the
        // same name but different counts is replaced.
        return addCustomLibBlock(newCustomLibBlock);
    }

    /**
     * Removes custom FB from the list of custom FBs.
     */
    public boolean removeCustomFB(String fileName) {
        if (customLibBlocks == null) {
            return false;
        }
        LibBlockMemento oldLibBlockMemento;
        oldLibBlockMemento = null;
        for (LibBlockMemento libBlockMemento : customLibBlocks) {
            // With several matches, the last one in the list is removed. The result is true
            // whenever the list exists, even if no block had that name.
            if (libBlockMemento.getName().equals(fileName)) {
                oldLibBlockMemento = libBlockMemento;
            }
        }
        if (oldLibBlockMemento != null) {
            customLibBlocks.remove(oldLibBlockMemento);
        }
        return true;
    }

    public void removeAllCustomFB() {
        // A new list replaces the old one, so a list obtained earlier from getCustomLibBlocks
        // keeps its old entries.
        customLibBlocks = new ArrayList<>();
    }

    /**
     * Creates a placeholder block for a function block that was not found.
     */
    private LibBlockMemento createErrorBlock(String funcName, List<Pin> inList, List<Pin> outList, int numOfIns) {
        LibBlockMemento newEmptyLibBlock = new LibBlockMemento();
        // A name already starting with "ERR" is kept as it is, so a placeholder passed in again
        // does not get a nested prefix. Example: "XYZ" becomes "ERR(XYZ)", and "ERR(XYZ)" stays
        // unchanged.
        if (funcName.startsWith("ERR")) {
            newEmptyLibBlock.setName(funcName);
        } else {
            newEmptyLibBlock.setName("ERR(" + funcName + ")");
        }
        newEmptyLibBlock.setDescription("Deleted function block");
        newEmptyLibBlock.setMaxUseCount(0);
        // With both lists set, the placeholder takes the caller's pins, and outList must then hold
        // at least one pin. With either list null it has no inputs and only a single binary "out".
        if (inList != null && outList != null) {
            for (Pin pin : inList) {
                In pinIn = pin.getPinIn();
                InMemento inMemento = new InMemento();
                inMemento.setSignalType(pinIn.getSignalType());
                inMemento.setName(pinIn.getName());
                inMemento.setPin(pin.copy());
                newEmptyLibBlock.add(inMemento);
            }
            Pin pin = outList.get(0);
            if (pin != null) {
                Out pinOut = pin.getPinOut();
                OutMemento outMemento = new OutMemento();
                outMemento.setName(pinOut.getName());
                outMemento.setPin(pin.copy());
                newEmptyLibBlock.add(outMemento);
            }

        } else {
            OutMemento outMemento = new OutMemento();
            outMemento.setSignalType(0);
            outMemento.setName("out");
            newEmptyLibBlock.add(outMemento);
        }
        return newEmptyLibBlock;
    }

    /**
     * Check if libBlock is valid. The libBlock is valid if it has exactly one output.
     *
     * @param libBlockMemento new libBlock
     * @return if a libBlock is valid true, else false
     */
    public boolean isLibBlockValid(LibBlockMemento libBlockMemento) {
        boolean res = true;
        // Only the output count is checked, so a block with zero inputs passes.
        if (libBlockMemento.getOutsNumber() != 1) {
            res = false;
        }
        return res;
    }

}
