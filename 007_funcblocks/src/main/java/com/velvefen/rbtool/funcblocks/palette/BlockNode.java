/*
 * Wraps one CommonBlockObject as a leaf node for a NetBeans palette and properties window,
 * choosing its icon and its properties from the block's numeric type code. For a physical input,
 * createSheet splits the block name at the first dot into a selected name and operand, guesses the
 * input type with findInputType, and fills the name and operand lists through processInputType
 * from the inputs FBManager supplies. Three combo-box property editors, declared as inner classes,
 * share those node fields: choosing a type rebuilds the name list, choosing a name rebuilds the
 * operand list, and choosing an operand or value renames the block. The custom ReadWrite
 * properties leave setValue empty, so their changes reach the block only through setName calls in
 * those combo listeners.
 */
package com.velvefen.rbtool.funcblocks.palette;

import app.moduls.iedpro.model.blockEditor.BlockObject;
import app.moduls.iedpro.model.blockEditor.CommonBlockObject;
import app.moduls.iedpro.model.blockEditor.Constant;
import app.moduls.iedpro.model.blockEditor.DuplicateNameException;
import app.moduls.iedpro.model.blockEditor.In;

import com.velvefen.rbtool.funcblocks.FBManager;
import com.velvefen.ringbus.config.Alarm;
import com.velvefen.ringbus.config.Element;
import com.velvefen.ringbus.config.Ring;
import com.velvefen.ringbus.config.RingTypes;
import com.velvefen.ringbus.config.types.DeviceTypes;
import com.velvefen.ringbus.config.types.ElementTypes;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyEditor;
import java.beans.PropertyEditorSupport;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.KeyStroke;

import org.openide.explorer.propertysheet.ExPropertyEditor;
import org.openide.explorer.propertysheet.InplaceEditor;
import org.openide.explorer.propertysheet.PropertyEnv;
import org.openide.explorer.propertysheet.PropertyModel;
import org.openide.nodes.AbstractNode;
import org.openide.nodes.Children;
import org.openide.nodes.Node;
import org.openide.nodes.PropertySupport;
import org.openide.nodes.Sheet;
import org.openide.util.Exceptions;
import org.openide.util.lookup.Lookups;

/**
 * The class defines a basic-blocks to be viewed in palette. This is basic
 * implementation of the node and can be altered to provide more/less
 * functionality according to block requirements. The node contains
 * CommonBlockObject, which contains details of the block.
 * 
 * One can add its own property to be editable in Properties Window.
 * 
 * createSheet() -- editable properties that Properties Window show.
 * 
 *
 */
public class BlockNode extends AbstractNode {

    /**
     * The block shown by this node; the constructor also places it in the node's lookup, and the
     * inplace editors below rename it.
     */
    private CommonBlockObject commonBlock;
    /**
     * Names offered by the physical input Name editor. processInputType replaces this with a new
     * list on each call, so an editor built earlier keeps the old list object.
     */
    protected List<String> listPhisicalInputNames = new ArrayList<String>();
    /**
     * Operands offered by the Operand editor. processInputType and the find*Operands methods only
     * append to it; a fresh empty list is set only in the Name editor's listener, just before it
     * calls processInputType.
     */
    protected List<String> listPhisicalInputOperands = new ArrayList<String>();
    /**
     * Currently chosen input type: one of the strings from typesOfInput, or "All" when
     * findInputType matched nothing. processInputType switches on it.
     */
    protected String phisicalInputType = "";
    /**
     * Part of the block name before the first dot, e.g. "K1" for a block named "K1.open".
     */
    protected String selectedPhisicalInputName = "";
    /**
     * Part after the first dot, "open" in the same example; createSheet leaves it unchanged when
     * the name has no dot.
     */
    protected String selectedPhisicalInputOperand = "";

    /**
     * constructor of the node
     */
    public BlockNode(CommonBlockObject _block) {
        // Children.LEAF makes the node childless in the palette tree, and Lookups.fixed exposes
        // the block so code holding the node can find it by class.
        super(Children.LEAF, Lookups.fixed(_block));

        commonBlock = _block;

        // The display name is copied once here; nothing in this class calls setDisplayName again
        // after a rename.
        setDisplayName(commonBlock.getName());

        // The icon follows the numeric type code: 0 uses block.png, 2 out.png, 1 in.png and 4
        // constant.png; any other code, such as the 5 handled in createSheet, keeps the default
        // icon.
        if (commonBlock.getType() == 0) {
            setIconBaseWithExtension("com/velvefen/rbtool/funcblocks/icons/block.png");

        } else if (commonBlock.getType() == 2) {
            setIconBaseWithExtension("com/velvefen/rbtool/funcblocks/icons/out.png");

        } else if (commonBlock.getType() == 1) {
            setIconBaseWithExtension("com/velvefen/rbtool/funcblocks/icons/in.png");

        } else if (commonBlock.getType() == 4) {
            setIconBaseWithExtension("com/velvefen/rbtool/funcblocks/icons/constant.png");
        }

    }
    
    /**
     * Gives the wrapped block to callers outside the node.
     */
    public CommonBlockObject getCommonBlock()
    {
        return commonBlock;
    }
    
    
    
    /**
     * Builds the fixed choices of the Type editor in display order. Each string matches a case
     * label in processInputType, so renaming one here without renaming its case drops its
     * handling. "All" is a case there but is not offered here.
     */
    private List<String> typesOfInput()
    {
        List<String> list = new ArrayList<String>();
        list.add("Element");
        list.add("Ring");
        list.add("Alarm");
        list.add("BAE Alarm");
        list.add("OPEN Alarm");
        return list;
    }
    
    /**
     * createSheet
     * 
     * Function defines editable properties for Properties Window.
     * 
     * @return Sheet - model
     */
    @Override
    protected Sheet createSheet() {

        // Starts from the superclass sheet and adds one properties set holding every property
        // built below; the set is added at the end even when no type branch matches.
        Sheet sheet = super.createSheet();

        Sheet.Set set = Sheet.createPropertiesSet();
        // The set gets a fixed internal name and an empty display name.
        set.setName("Set");
        set.setDisplayName("");
        
        // For a physical input the node state used by the Type, Name and Operand editors is
        // rebuilt from the block name before any property is made, so opening the sheet shows the
        // block's current choice.
        if (commonBlock instanceof In && ((In)commonBlock).isPhysicalIn()) {

            //set selected phisical input name and operand for block
            int indexDot = commonBlock.getName().indexOf(".");
            
            // Only the first dot splits: "R1.bus_all" gives name "R1" and operand "bus_all"; a
            // name with more dots keeps the rest in the operand.
            if(indexDot != -1)
            {
                selectedPhisicalInputName = commonBlock.getName().substring(0,indexDot);
                selectedPhisicalInputOperand = commonBlock.getName().substring(indexDot+1);
            }
            else
            {
                // Without a dot the whole name counts as the input name, e.g. "bae_2".
                selectedPhisicalInputName = commonBlock.getName();
            }
            
            // The type is inferred from the name alone, since the block stores no type; "bae_2",
            // for example, gives "BAE Alarm" by its prefix.
            phisicalInputType = findInputType(selectedPhisicalInputName);
            // openProp true makes the BAE and OPEN cases skip their dialog, so showing the sheet
            // never prompts; the other cases fill the name list and the operands for the selected
            // name.
            processInputType(selectedPhisicalInputName,true);

        }

        // NoSuchMethodException can come from the PropertySupport.Reflection lookups; it is
        // printed and the sheet is still returned with whatever properties were added before the
        // failure.
        try {

            // if commonBlock is null don't add properties
            if (commonBlock == null) {
                return null;
            }

            // Type 0 is shown as a function block and is cast to BlockObject to read its pin
            // counts.
            if (commonBlock.getType() == 0) {

                // Component, Name, Inputs Nr., Outputs Nr.
                Node.Property comp = new PropertySupport.ReadOnly("block", String.class, "Component", "Component") {
                    @Override
                    public String getValue() throws IllegalAccessException, InvocationTargetException {
                        return "Function Block";
                    }
                };
                set.put(comp);

                // Reflection with a bare property name binds to the block's getName and setName,
                // so editing this field renames the block directly.
                Node.Property name = (Node.Property) new PropertySupport.Reflection(commonBlock, String.class, "name");
                name.setName("Name");
                set.put(name);

                Node.Property ins;
                
                // The cast needs every type 0 block to be a BlockObject; any other class throws
                // ClassCastException here.
                BlockObject block = (BlockObject) commonBlock;
                // only AND and OR blocks have an editable number of inputs
                if (block.getBlock().getName().equals("AND") || block.getBlock().getName().equals("OR")) {
                    // A property name gives a getter and setter pair, so the input count is
                    // editable only for AND and OR.
                    ins = (Node.Property) new PropertySupport.Reflection(block, Integer.class, "inPinsNo");
                } else {
                    // A getter name with a null setter makes the count read-only for all other
                    // block kinds.
                    ins = (Node.Property) new PropertySupport.Reflection(block, Integer.class, "getInPinsNo", null);
                }

                ins.setName("Inputs");
                set.put(ins);

                // The output count is read-only for every function block.
                Node.Property outs = (Node.Property) new PropertySupport.Reflection(block, Integer.class, "getOutPinsNo", null);
                outs.setName("Outputs");
                set.put(outs);
            } else if (commonBlock.getType() == 1) {
                // Type 1 is an In block; physical and virtual inputs get different property sets.
                if (((In) commonBlock).isPhysicalIn()) {

                    // Component, Type, Name, Operand
                    Node.Property comp = new PropertySupport.ReadOnly("in", String.class, "Component", "Component") {
                        @Override
                        public String getValue() throws IllegalAccessException, InvocationTargetException {
                            return "Physical Input";
                        }
                    };
                    set.put(comp);

                    // The shown type comes from the node field set above; setValue is empty
                    // because the combo listener in TypePropertyEditorSupport does the work.
                    Node.Property<String> type = new PropertySupport.ReadWrite<String>("inputType", String.class, "Type", "Type of input") {

                        @Override
                        public String getValue() throws IllegalAccessException, InvocationTargetException {
                            return phisicalInputType;
                        }

                        @Override
                        public PropertyEditor getPropertyEditor() {
                            // A new editor is made on each call, each with its own lazily built
                            // combo over typesOfInput.
                            return new TypePropertyEditorSupport(commonBlock, typesOfInput());
                        }

                        @Override
                        public void setValue(String val) throws IllegalAccessException, IllegalArgumentException, InvocationTargetException {
                        }
                    };
                    // suppressCustomEditor hides the custom editor button, leaving the inplace
                    // combo as the only way to edit.
                    type.setValue("suppressCustomEditor", Boolean.TRUE);

                    set.put(type);

                    Node.Property<String> name = new PropertySupport.ReadWrite<String>("inputName", String.class, "Name", "Name of input") {

                        @Override
                        public String getValue() throws IllegalAccessException, InvocationTargetException {
                            return selectedPhisicalInputName;
                        }

                        @Override
                        public PropertyEditor getPropertyEditor() {
                            // The editor receives the list object current at this call; after
                            // processInputType replaces listPhisicalInputNames, the editor has to
                            // be requested again to see the new names.
                            return new ElementTypePropertyEditorSupport(commonBlock, listPhisicalInputNames);
                        }

                        @Override
                        public void setValue(String val) throws IllegalAccessException, IllegalArgumentException, InvocationTargetException {
                        }
                    };
                    name.setValue("suppressCustomEditor", Boolean.TRUE);

                    set.put(name);

                    Node.Property<String> operand = new PropertySupport.ReadWrite<String>("inputOperand", String.class, "Operand", "Operand of input") {

                        @Override
                        public String getValue() throws IllegalAccessException, InvocationTargetException {
                            return selectedPhisicalInputOperand;
                        }

                        @Override
                        public PropertyEditor getPropertyEditor() {
                            // isOperand true makes the editor join the chosen operand to the
                            // selected name before renaming the block.
                            return new InputPropertyEditorSupport(commonBlock, listPhisicalInputOperands, true);
                        }

                        @Override
                        public void setValue(String val) throws IllegalAccessException, IllegalArgumentException, InvocationTargetException {
                        }
                    };
                    operand.setValue("suppressCustomEditor", Boolean.TRUE);

                    set.put(operand);

                } else {

                    // Component, Name
                    Node.Property comp = new PropertySupport.ReadOnly("in", String.class, "Component", "Component") {
                        // A virtual input shows only a component label and a name chosen from a
                        // list.
                        @Override
                        public String getValue() throws IllegalAccessException, InvocationTargetException {
                            return "Virtual Input";
                        }
                    };
                    set.put(comp);

                    Node.Property<String> name = new PropertySupport.ReadWrite<String>("inputName", String.class, "Name", "Name of input") {

                        @Override
                        public String getValue() throws IllegalAccessException, InvocationTargetException {
                            return commonBlock.getName();
                        }

                        @Override
                        public PropertyEditor getPropertyEditor() {
                            // Virtual inputs pick a whole name from FBManager's function input
                            // names; isOperand false renames the block to the chosen string as it
                            // is.
                            return new InputPropertyEditorSupport(commonBlock, FBManager.getInstance().getFunctionInputNames(), false);
                        }

                        @Override
                        public void setValue(String val) throws IllegalAccessException, IllegalArgumentException, InvocationTargetException {
                        }
                    };
                    name.setValue("suppressCustomEditor", Boolean.TRUE);
                    // Renaming the property after creation changes its programmatic name from
                    // inputName to Name.
                    name.setName("Name");
                    set.put(name);
                }
            } else if (commonBlock.getType() == 2) {

                // Component, Name, Other side
                Node.Property comp = new PropertySupport.ReadOnly("in", String.class, "Component", "Component") {
                    // Type 2 is shown as an output with its name and a read-only other side.
                    @Override
                    public String getValue() throws IllegalAccessException, InvocationTargetException {
                        return "Output";
                    }
                };
                set.put(comp);

                Node.Property name = (Node.Property) new PropertySupport.Reflection(commonBlock, String.class, "name");
                name.setName("Name");
                set.put(name);

                // Read-only text from the block's getOtherSideOutString, passed as a getter name
                // with a null setter.
                Node.Property otherSideIn = (Node.Property) new PropertySupport.Reflection(commonBlock, String.class, "getOtherSideOutString", null);
                otherSideIn.setName("Other side");
                set.put(otherSideIn);
            } else if (commonBlock.getType() == 4) {
                // Type 4 is a Constant; how its Value property is edited depends on
                // isPhysicalTime.
                Node.Property value;
                
                if (((Constant)commonBlock).isPhysicalTime()) {
                    // For a physical time the value is bound by reflection to the block's value
                    // getter and setter and typed freely.
                    value = (Node.Property) new PropertySupport.Reflection(commonBlock, String.class, "value");
                }
                else
                {
                    // value chosen from the function times
                    value = new PropertySupport.ReadWrite<String>("inputName", String.class, "Value", "Value of time") {
                        @Override
                        public String getValue() throws IllegalAccessException, InvocationTargetException {
                           // Otherwise the value is chosen from FBManager's function times, and
                           // the combo listener writes the choice through setName, not through a
                           // value setter.
                           return ((Constant) commonBlock).getValue();
                        }

                        @Override
                        public PropertyEditor getPropertyEditor() {
                            return new InputPropertyEditorSupport(commonBlock, FBManager.getInstance().getFunctionTimes(), false);
                        }

                        @Override
                        public void setValue(String val) throws IllegalAccessException, IllegalArgumentException, InvocationTargetException {
                        }
                    };
                    value.setValue("suppressCustomEditor", Boolean.TRUE);
                }
                
                // Both Value variants get the same programmatic name; Name is put into the set
                // before Value, so it comes first.
                value.setName("Value");
                
                Node.Property name = (Node.Property) new PropertySupport.Reflection(commonBlock, String.class, "name");
                name.setName("Name");
                set.put(name);
                set.put(value);
            } /**
             * ****************************** COMMENT *******************************
             */
            else if (commonBlock.getType() == 5) {
                // Type 5 shows only an editable comment bound by reflection.
                Node.Property c = (Node.Property) new PropertySupport.Reflection(commonBlock, String.class, "comment");
                c.setName("Comment");
                set.put(c);
            }

        } catch (NoSuchMethodException ex) {
            Exceptions.printStackTrace(ex);
        }

        sheet.put(set);
        return sheet;
    }
    
    /**
     * Refills listPhisicalInputNames from FBManager for the current phisicalInputType and appends
     * operands for selectedName. openProp is true while the sheet is built and false from the
     * editors, so BAE and OPEN Alarm ask for a number only on a user choice. A null selectedName
     * skips the operand lookup, which the Type editor uses when it only switches type. Returns
     * false only when no type is set.
     */
    private boolean processInputType(String selectedName,boolean openProp)
    {
        // A new list on each call, so names from a previous type never mix in.
        listPhisicalInputNames = new ArrayList<String>();
        
        if(phisicalInputType != null && phisicalInputType.isEmpty() == false)
        {
            // A type string matching no case leaves the name list empty, yet the method still
            // returns true.
            switch(phisicalInputType)
            {
                // "All" comes only from findInputType when a name matched no element, alarm or
                // ring; every known input name is offered, elements first, then rings, then
                // alarms.
                case "All" :{
                                
                                for (Element select : FBManager.getInstance().getInputElements())
                                {
                                    listPhisicalInputNames.add(select.getName());
                                }
                                for (Ring select : FBManager.getInstance().getInputRings())
                                {
                                    listPhisicalInputNames.add(select.getName());
                                }
                                for (Alarm select : FBManager.getInstance().getInputAlarms())
                                {
                                    listPhisicalInputNames.add(select.getName());
                                }
                                
                                // Operands are tried in order: element operands, then ring
                                // operands if none were added, then the single alarm operand val;
                                // an empty operand list after each step is what moves on to the
                                // next.
                                if(selectedName != null)
                                {
                                    //find operands for element name
                                    findElementOperands(selectedName);


                                    //find operands for ring name
                                    if(listPhisicalInputOperands.isEmpty() == true)
                                        findRingOperands(selectedName);

                                    //find operands for alarm name
                                    if(listPhisicalInputOperands.isEmpty() == true)
                                        listPhisicalInputOperands.add("val");
                                }
                            }
                            break;
                            
                // Offers all input element names and, for a given name, that element's operands.
                case "Element" :    {
                                        for (Element select : FBManager.getInstance().getInputElements())
                                        {
                                            listPhisicalInputNames.add(select.getName());
                                        }
                                        
                                        // Operands are looked up only when a name is given; the
                                        // Type editor passes null.
                                        if(selectedName != null)
                                            findElementOperands(selectedName);
                                    }
                                    
                                    break;
                // Offers all input ring names and, for a given name, that ring's operands.
                case "Ring" :       {
                                        for (Ring select : FBManager.getInstance().getInputRings())
                                        {
                                            listPhisicalInputNames.add(select.getName());
                                        }
                                        
                                        if(selectedName != null)
                                            findRingOperands(selectedName);
                                    }
                                    break;
                                
                case "Alarm" :      {
                                        for (Alarm select : FBManager.getInstance().getInputAlarms())
                                        {
                                            listPhisicalInputNames.add(select.getName());
                                        }

                                        // Alarms have the single operand val, added whether or not
                                        // a name is given.
                                        listPhisicalInputOperands.add("val");
                                    }
                                    break;
                // BAE Alarm has no list of names; the user types a number instead and the name
                // becomes bae_ plus that text, so input 2 gives the block name bae_2.val.
                case "BAE Alarm" :  {
                                        // Skipped while the sheet is being built, so merely
                                        // showing properties never opens a dialog.
                                        if(!openProp)
                                        {
                                            // Message type 1 is JOptionPane.INFORMATION_MESSAGE;
                                            // the typed text is used as entered, without a numeric
                                            // check.
                                            String number = JOptionPane.showInputDialog(null, "Insert the order of BAE alarm (starting from 1)", "BAE Alarm", 1);
                                            // Cancel returns null, and this break leaves the
                                            // switch without renaming the block or touching the
                                            // node fields.
                                            if(number == null)
                                                break;

                                            selectedPhisicalInputName = "bae_"+number;
                                            
                                            listPhisicalInputOperands.add("val");
                                            selectedPhisicalInputOperand = "val";

                                            try {
                                                // The block gets the full name.operand form; a
                                                // DuplicateNameException is printed and the node
                                                // fields keep the new values either way.
                                                commonBlock.setName(selectedPhisicalInputName+"."+selectedPhisicalInputOperand);
                                            } catch (DuplicateNameException ex) {
                                                Exceptions.printStackTrace(ex);
                                            }
                                        }
                                    }
                                    break;
                // Same flow as BAE Alarm with the open_ prefix, e.g. input 3 gives open_3.val.
                case "OPEN Alarm" : {
                                        if(!openProp)
                                        {
                                            String number = JOptionPane.showInputDialog(null, "Insert the order of OPEN alarm (starting from 1)", "OPEN Alarm", 1);
                                            if(number == null)
                                                break;

                                            selectedPhisicalInputName = "open_"+number;
                                            
                                            listPhisicalInputOperands.add("val");
                                            
                                            selectedPhisicalInputOperand = "val";

                                            try {
                                                commonBlock.setName(selectedPhisicalInputName+"."+selectedPhisicalInputOperand);
                                            } catch (DuplicateNameException ex) {
                                                Exceptions.printStackTrace(ex);
                                            }
                                        }
                                    }
                                    break;
            }
            
            // True means a type was set, whether or not any names or operands were found.
            return true;
       }
       
       return false;
   }
   
   /**
    * Looks up the first input element whose name matches exactly and appends its operands; an
    * unknown name appends nothing, which lets the All case go on to ring operands.
    */
   private void findElementOperands(String elementName)
   {
       Element elementSelected = null;

        for (Element select : FBManager.getInstance().getInputElements()) {
            if (select.getName().equals(elementName)) {
                elementSelected = select;
                break;
            }
        }

        if (elementSelected == null) {
            return;
        }

        // The operand set depends on the element's numeric type; only 3 and 4 get a single own
        // operand.
        switch (elementSelected.getType()) {
            // Type 3 offers i, plus bus, ext and pushb when RingTypes.isStarBusRing holds for the
            // CPU type of the element's ring.
            case 3:{
                listPhisicalInputOperands.add("i");

                if(RingTypes.isStarBusRing(elementSelected.getRing().getCpuType()))
                {
                    listPhisicalInputOperands.add("bus");
                    listPhisicalInputOperands.add("ext");
                    listPhisicalInputOperands.add("pushb");
                }
            }
            break;
            // Type 4 offers o, with the same three extra operands under the same ring test.
            case 4: {
                listPhisicalInputOperands.add("o");

                if(RingTypes.isStarBusRing(elementSelected.getRing().getCpuType()))
                {
                    listPhisicalInputOperands.add("bus");
                    listPhisicalInputOperands.add("ext");
                    listPhisicalInputOperands.add("pushb");
                }
            }
            break;
            // Every other type gets six fixed operands, then bae unless the element type is smoke,
            // then bus, ext and pushb unless the device is local, so between six and ten in all.
            default: {
                listPhisicalInputOperands.add("open");
                listPhisicalInputOperands.add("close");
                listPhisicalInputOperands.add("m_on");
                listPhisicalInputOperands.add("m_off");
                listPhisicalInputOperands.add("timeout");
                listPhisicalInputOperands.add("es_err");

                if(!ElementTypes.isSmoke(elementSelected.getType()))
                    listPhisicalInputOperands.add("bae");

                // Unlike cases 3 and 4, the three extra operands here depend on the element's
                // device type, not on its ring.
                if (!DeviceTypes.isLocalDevice(elementSelected.getDeviceType()))
                {
                    listPhisicalInputOperands.add("bus");
                    listPhisicalInputOperands.add("ext");
                    listPhisicalInputOperands.add("pushb");
                }
            }
            break;
        }     
   }
   
   /**
    * Finds the first ring with this exact name and appends its operands; an unknown name adds
    * nothing. When isStarBusRing is false the list has ten entries, ok through ext_all, the five
    * bus_ and sh_crt_ ones, then cfg_ok; when it is true it has the five without them.
    */
   private void findRingOperands(String ringName)
   {
       Ring ringSelected = null;

        for (Ring select : FBManager.getInstance().getInputRings()) {
            if (select.getName().equals(ringName)) {
                ringSelected = select;
                break;
            }
        }

        if (ringSelected == null) {
            return;
        }

        listPhisicalInputOperands.add("ok");
        listPhisicalInputOperands.add("no_timeout");
        listPhisicalInputOperands.add("no_eserr");
        listPhisicalInputOperands.add("ext_all");

        // bus_all through sh_crt_r are offered only when RingTypes does not class the ring's CPU
        // type as a star-bus ring.
        if (!RingTypes.isStarBusRing(ringSelected.getCpuType())) {
            listPhisicalInputOperands.add("bus_all");
            listPhisicalInputOperands.add("bus_br_l");
            listPhisicalInputOperands.add("bus_br_r");
            listPhisicalInputOperands.add("sh_crt_l");
            listPhisicalInputOperands.add("sh_crt_r");
        }

        listPhisicalInputOperands.add("cfg_ok");
   }
   
   /**
    * Classifies a name in fixed order: the bae and open prefixes are tested before any lookup,
    * then element, alarm and ring names by exact match, and "All" if none fits. Because the prefix
    * test comes first, an element named "openValve" would be classed as OPEN Alarm.
    */
   private String findInputType(String name)
   {
       if(name.startsWith("bae"))
           return "BAE Alarm";
       
       if(name.startsWith("open"))
           return "OPEN Alarm";
       
       // The first match decides the type, so a name used by both an element and a ring counts as
       // an element.
       for (Element select : FBManager.getInstance().getInputElements())
       {
           if(select.getName().equals(name))
               return "Element";
       }
       
       for (Alarm select : FBManager.getInstance().getInputAlarms())
       {
           if(select.getName().equals(name))
            return "Alarm";
       }
       
       for (Ring select : FBManager.getInstance().getInputRings())
       {
           if(select.getName().equals(name))
            return "Ring";
       }
       
       return "All";
   }

    /**
     * Allows the user to cut and delete this node from the palette.
     */
    @Override
    public boolean canCut() {
        return true;
    }

    @Override
    public boolean canDestroy() {
        return true;
    }

    /**
     * ************************************************************************
     * TYPE Property Editor
     */
    /**
     * TypePropertyEditorSupport
     *
     * Editor for choosing the type of a physical input.
     *
     */
    public class TypePropertyEditorSupport extends PropertyEditorSupport implements ExPropertyEditor, InplaceEditor.Factory {

        /**
         * Editor for the physical input Type property: it registers itself as inplace editor
         * factory and hands out one combo, built on first request and reused afterwards. The combo
         * writes the enclosing node's fields rather than a property value.
         */
        private InplaceEditor editor = null;
        /**
         * Block that is renamed to empty when the type changes to a non-alarm kind.
         */
        private CommonBlockObject commonBlockObject = null;
        /**
         * Choices for the combo, copied into an array when the inplace editor is built.
         */
        private List<String> listValues;

        public TypePropertyEditorSupport(CommonBlockObject _commonBlock, List<String> listInputValues) {
            commonBlockObject = _commonBlock;
            listValues = listInputValues;
        }

        @Override
        public void attachEnv(PropertyEnv propertyEnv) {
            // Registering the factory makes the property sheet use getInplaceEditor instead of a
            // plain text field.
            propertyEnv.registerInplaceEditorFactory(this);
        }

        @Override
        public InplaceEditor getInplaceEditor() {
            if (editor == null) {
                editor = new Inplace();
            }

            return editor;
        }

        /**
         * Inplace editor for editing value of the property
         * 
         */
        private class Inplace implements InplaceEditor {

            // editor and model for viewing item type
            private PropertyEditor editor = null;
            /**
             * Only stored by setPropertyModel, returned by getPropertyModel and dropped by clear.
             */
            private PropertyModel model = null;

            // editor for selecting input names
            private final String inputsNames[] = new String[listValues.size()];
            /**
             * Shows the choices; its listener reacts to each selection.
             */
            private final JComboBox inputsCombo;

            /**
             * constructor of the inplace editor
             */
            public Inplace() {

                // Copies listValues into the array sized from it at field initialisation; the list
                // must not grow between those two points or the copy runs past the array's end.
                int i = 0;
                
                for (String select : listValues)
                {
                    inputsNames[i] = select;
                    i++;
                }

                this.inputsCombo = new JComboBox(inputsNames);

                this.inputsCombo.addActionListener(new ActionListener()
                {
                    @Override
                    public void actionPerformed(ActionEvent e) {
                        // Acts only when the chosen type differs from phisicalInputType, so
                        // re-selecting the current type leaves the lists and the block name as
                        // they are.
                        if(phisicalInputType == null || phisicalInputType.isEmpty() || !phisicalInputType.equals(inputsCombo.getModel().getSelectedItem().toString()))
                        {
                            phisicalInputType = inputsCombo.getModel().getSelectedItem().toString();
                            // A null name rebuilds only the name list for the new type; openProp
                            // false lets BAE and OPEN Alarm ask for their number here and rename
                            // the block.
                            processInputType(null,false);
                            // After a BAE or OPEN choice the dialog has already set a bae_ or
                            // open_ name, which is kept; for other types the old name is cleared
                            // to empty until a name is picked.
                            if(!selectedPhisicalInputName.startsWith("bae") && !selectedPhisicalInputName.startsWith("open"))
                            {
                                try {
                                    commonBlockObject.setName(""); 
                                } catch (DuplicateNameException ex) {
                                    Exceptions.printStackTrace(ex);
                                }
                            }
                        }   
                    }
                });
            }

            /** @inheritDoc */
            @Override
            public JComponent getComponent() {
                return inputsCombo;
            }

            /** @inheritDoc */
            @Override
            public Object getValue() {
                // Returns the selected item as shown, without conversion.
                return inputsCombo.getSelectedItem();
            }

            /** @inheritDoc */
            @Override
            public void setValue(Object object) {
                inputsCombo.setSelectedItem(object);
            }

            /** @inheritDoc */
            @Override
            public void reset() {
                // Selects the value held by the connected PropertyEditor; a null value leaves the
                // selection unchanged. editor must be set first, which connect does before calling
                // this.
                String value
                        = (String) editor.getValue();
                if (value != null) {
                    inputsCombo.setSelectedItem(value);
                }
            }

            /** @inheritDoc */
            @Override
            public void connect(PropertyEditor propertyEditor, PropertyEnv env) {
                editor = propertyEditor;
                // Syncs the combo with the property value each time the sheet attaches this
                // editor.
                reset();
            }

            /** @inheritDoc */
            @Override
            public void clear() {
                // Avoid memory leaks:
                editor = null;
                model = null;
            }

            /** @inheritDoc */
            @Override
            public KeyStroke[] getKeyStrokes() {
                // No extra keystrokes are claimed by this editor.
                return new KeyStroke[0];
            }

            /** @inheritDoc */
            @Override
            public PropertyEditor getPropertyEditor() {
                return editor;
            }

            /** @inheritDoc */
            @Override
            public PropertyModel getPropertyModel() {
                return model;
            }

            /** @inheritDoc */
            @Override
            public void setPropertyModel(PropertyModel propertyModel) {
                this.model = propertyModel;
            }

            /**
             * Treats every presenter component as its own.
             */
            public boolean isKnownComponent(Component presenter) {
                return true;
            }

            @Override
            public boolean supportsTextEntry() {
                // Reports that typed text is accepted.
                return true;
            }

            /**
             * Listeners from the property sheet are not stored, so the sheet is never notified of
             * a choice; the combo's own listener applies it.
             */
            @Override
            public void addActionListener(ActionListener al) {
            }

            @Override
            public void removeActionListener(ActionListener al) {
            }

        }
    }
    
    /**
     * ElementTypePropertyEditorSupport
     *
     * Editor for choosing the name of a physical input.
     *
     */
    public class ElementTypePropertyEditorSupport extends PropertyEditorSupport implements ExPropertyEditor, InplaceEditor.Factory {

        /**
         * Editor for the physical input Name property, built like the Type editor; a choice
         * rebuilds the operands and renames the block to the bare name.
         */
        private InplaceEditor editor = null;
        private CommonBlockObject commonBlockObject = null;
        /**
         * The names list object given at creation; later replacements of the node's list are not
         * seen here.
         */
        private List<String> listValues;

        public ElementTypePropertyEditorSupport(CommonBlockObject _commonBlock, List<String> listInputValues) {
            commonBlockObject = _commonBlock;
            listValues = listInputValues;
        }

        @Override
        public void attachEnv(PropertyEnv propertyEnv) {
            propertyEnv.registerInplaceEditorFactory(this);
        }

        @Override
        public InplaceEditor getInplaceEditor() {
            if (editor == null) {
                editor = new Inplace();
            }

            return editor;
        }

        /**
         * Inplace editor for editing value of the property
         * 
         */
        private class Inplace implements InplaceEditor {

            // editor and model for viewing item type
            private PropertyEditor editor = null;
            private PropertyModel model = null;

            // editor for selecting input names
            private final String inputsNames[] = new String[listValues.size()];
            private final JComboBox inputsCombo;

            /**
             * constructor of the inplace editor
             */
            public Inplace() {

                int i = 0;
                
                for (String select : listValues)
                {
                    inputsNames[i] = select;
                    i++;
                }

                this.inputsCombo = new JComboBox(inputsNames);

                this.inputsCombo.addActionListener(new ActionListener()
                {
                    @Override
                    public void actionPerformed(ActionEvent e) {
                       // Acts only when the chosen name differs from the selected one, or none is
                       // selected yet.
                       if(selectedPhisicalInputName == null || selectedPhisicalInputName.isEmpty() || !selectedPhisicalInputName.equals(inputsCombo.getModel().getSelectedItem().toString()))
                       {
                           // The operand list is replaced before processInputType because the
                           // find*Operands methods only append; without this, operands of the
                           // previous name would stay in the list.
                           listPhisicalInputOperands = new ArrayList<String>();
                           selectedPhisicalInputName = inputsCombo.getModel().getSelectedItem().toString();
                           // Fills the operands of the chosen name under the current type;
                           // openProp false lets the BAE and OPEN cases prompt as they do from the
                           // Type editor.
                           processInputType(selectedPhisicalInputName,false);
                           try {
                               // The block now holds only the name; choosing an operand later
                               // extends it to name.operand.
                               commonBlockObject.setName(selectedPhisicalInputName); 
                           } catch (DuplicateNameException ex) {
                               Exceptions.printStackTrace(ex);
                               
                           }
                       }   
                    }
                });
            }

            /** @inheritDoc */
            @Override
            public JComponent getComponent() {
                return inputsCombo;
            }

            /** @inheritDoc */
            @Override
            public Object getValue() {
                return inputsCombo.getSelectedItem();
            }

            /** @inheritDoc */
            @Override
            public void setValue(Object object) {
                inputsCombo.setSelectedItem(object);
            }

            /** @inheritDoc */
            @Override
            public void reset() {
                String value
                        = (String) editor.getValue();
                if (value != null) {
                    inputsCombo.setSelectedItem(value);
                }
            }

            /** @inheritDoc */
            @Override
            public void connect(PropertyEditor propertyEditor, PropertyEnv env) {
                editor = propertyEditor;
                reset();
            }

            /** @inheritDoc */
            @Override
            public void clear() {
                // Avoid memory leaks:
                editor = null;
                model = null;
            }

            /** @inheritDoc */
            @Override
            public KeyStroke[] getKeyStrokes() {
                return new KeyStroke[0];
            }

            /** @inheritDoc */
            @Override
            public PropertyEditor getPropertyEditor() {
                return editor;
            }

            /** @inheritDoc */
            @Override
            public PropertyModel getPropertyModel() {
                return model;
            }

            /** @inheritDoc */
            @Override
            public void setPropertyModel(PropertyModel propertyModel) {
                this.model = propertyModel;
            }

            public boolean isKnownComponent(Component presenter) {
                return true;
            }

            @Override
            public boolean supportsTextEntry() {
                return true;
            }

            @Override
            public void addActionListener(ActionListener al) {
            }

            @Override
            public void removeActionListener(ActionListener al) {
            }

        }
    }

    /**
     * InputPropertyEditorSupport
     *
     * Editor for choosing an input name, an operand or a value from a list.
     *
     */
    public class InputPropertyEditorSupport extends PropertyEditorSupport implements ExPropertyEditor, InplaceEditor.Factory {

        /**
         * Shared editor for physical operands, virtual input names and function times; isOperand
         * decides whether the pick is joined to the selected input name.
         */
        private InplaceEditor editor = null;
        private CommonBlockObject commonBlockObject = null;
        private boolean isOperand = false;
        private List<String> listValues;

        /**
         * Leaves the block and the list unset; every editor made in this class uses the
         * three-argument constructor.
         */
        public InputPropertyEditorSupport() {
        }

        public InputPropertyEditorSupport(CommonBlockObject _commonBlock, List<String> listInputValues,boolean isOperand) {
            commonBlockObject = _commonBlock;
            listValues = listInputValues;
            this.isOperand = isOperand;
        }

        @Override
        public void attachEnv(PropertyEnv propertyEnv) {
            propertyEnv.registerInplaceEditorFactory(this);
        }

        @Override
        public InplaceEditor getInplaceEditor() {
            if (editor == null) {
                // The block is handed to the Inplace constructor and captured by its listener.
                editor = new Inplace(commonBlockObject);
            }

            return editor;
        }

        /**
         * Inplace editor for editing value of the property
         * 
         */
        private class Inplace implements InplaceEditor {

            // editor and model for viewing item type
            private PropertyEditor editor = null;
            private PropertyModel model = null;

            // editor for selecting input names
            private final String inputsNames[] = new String[listValues.size()];
            private final JComboBox inputsCombo;

            /**
             * constructor of the inplace editor
             */
            public Inplace(CommonBlockObject block) {

                int i = 0;
                
                for (String select : listValues)
                {
                    inputsNames[i] = select;
                    i++;
                }

                this.inputsCombo = new JComboBox(inputsNames);

                this.inputsCombo.addActionListener(new ActionListener() {
                    @Override
                    public void actionPerformed(ActionEvent e) {
                        // Holds the full new block name built below.
                        String nameInput = null;
                        
                        if(isOperand)
                        {
                            // For an operand the new name is the selected input name, a dot and
                            // the choice, so R1 with ok gives R1.ok; the node field keeps the
                            // operand for the sheet to show.
                            nameInput = selectedPhisicalInputName+"."+inputsCombo.getModel().getSelectedItem().toString();
                            selectedPhisicalInputOperand = inputsCombo.getModel().getSelectedItem().toString();
                        }
                        else
                        {
                            // Otherwise the chosen string becomes the whole name, such as a
                            // function input name or a function time on a Constant.
                            nameInput = inputsCombo.getModel().getSelectedItem().toString();
                        }
                            
                        try {
                            // A DuplicateNameException is printed; selectedPhisicalInputOperand
                            // was already set before the call either way.
                            block.setName(nameInput);
                        } catch (DuplicateNameException ex) {
                            Exceptions.printStackTrace(ex);
                        }
                    }
                });

            }

            /** @inheritDoc */
            @Override
            public JComponent getComponent() {
                return inputsCombo;
            }

            /** @inheritDoc */
            @Override
            public Object getValue() {
                return inputsCombo.getSelectedItem();
            }

            /** @inheritDoc */
            @Override
            public void setValue(Object object) {
                inputsCombo.setSelectedItem(object);
            }

            /** @inheritDoc */
            @Override
            public void reset() {
                // Reads the current property value from the editor stored by connect and selects
                // it when not null.
                String value
                        = (String) editor.getValue();
                if (value != null) {
                    inputsCombo.setSelectedItem(value);
                }
            }

            /** @inheritDoc */
            @Override
            public void connect(PropertyEditor propertyEditor, PropertyEnv env) {
                // Stores the sheet's editor first, because reset reads from it.
                editor = propertyEditor;
                reset();
            }

            /** @inheritDoc */
            @Override
            public void clear() {
                // Avoid memory leaks:
                editor = null;
                model = null;
            }

            /** @inheritDoc */
            @Override
            public KeyStroke[] getKeyStrokes() {
                return new KeyStroke[0];
            }

            /** @inheritDoc */
            @Override
            public PropertyEditor getPropertyEditor() {
                return editor;
            }

            /** @inheritDoc */
            @Override
            public PropertyModel getPropertyModel() {
                return model;
            }

            /** @inheritDoc */
            @Override
            public void setPropertyModel(PropertyModel propertyModel) {
                this.model = propertyModel;
            }

            public boolean isKnownComponent(Component presenter) {
                return true;
            }

            @Override
            public boolean supportsTextEntry() {
                return true;
            }

            @Override
            public void addActionListener(ActionListener al) {
            }

            @Override
            public void removeActionListener(ActionListener al) {
            }

        }
    }
}
