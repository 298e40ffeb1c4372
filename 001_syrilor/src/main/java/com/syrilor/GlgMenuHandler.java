/*
 * A menu shows a window into a longer label list through a fixed row of button slots, optionally
 * scrolled by a slider, and reports activations as messages. EntryPoint runs on initialization,
 * deletion, update, input and message events; initialization collects the buttons and outputs into
 * a GlgMenuData kept in the viewport's hdata and builds message_obj, which also carries the label
 * resources. A slider change flows through SetStartIndex, which turns the inverted slider value
 * into start_index, and then through SetButtons, which copies labels from that index into the
 * buttons and applies highlight styles. Input and message events are ignored until initialization
 * sets is_updated.
 */
package com.syrilor;

class GlgMenuHandler implements GlgHandler
{
    /**
     * Type code that tells a GlgList from a GlgDynArray; every size and element read here branches
     * on it.
     */
    static final int GLG_LIST = 10;

    /**
     * Returning the same instance works because the handler keeps no fields; each viewport's state
     * lives in its own hdata.
     */
    public GlgHandler Clone()
    {
	return this;
    }

    /**
     * Returns true only when start_index changes. Example with 6 scroll steps and a slider value
     * of 0.6: 1 - 0.6 = 0.4, 0.4 / (1/6) = 2.4, 2.4 + 0.5 truncates to 2, so start_index becomes
     * 2. An explicit scroll_value_obj (see SetMenuStartIndex) sets the index, and the slider is
     * then moved to match it.
     */
    static boolean SetStartIndex( GlgObject viewport, GlgObject scroll_value_obj,
				  GlgObject obj )
    {
	GlgMenuData hdata = (GlgMenuData) ((GlgViewport) viewport).hdata;
	GlgObject slider_value_obj;
	boolean changed = false;
	double value, new_value;

	if( hdata.scroll_object != null )
	    slider_value_obj = GlgSliderHandler.GetSliderValueObj( hdata.scroll_object );
	else
	    slider_value_obj = null;

	// A null argument means the slider itself is the source; with neither a slider nor an explicit
	// value there is nothing to read, so it reports an error and returns false.
	if( scroll_value_obj == null )
	{
	    scroll_value_obj = slider_value_obj;
	    if( scroll_value_obj == null )
	    {
		GlgGlobal.ErrorHandler( "Can't find scroll value in the scroll object.",
					false );
		return false;
	    }
	}

	/* The scroll value is inverted. */
	value = 1.0 - ((GlgDDataValue) scroll_value_obj).value;
	int scroll_amount = GetScrollAmount( viewport );
	// When all labels fit (scroll_amount 0) the index is forced to 0 whatever the slider shows.
	if( scroll_amount != 0 )
	{
	    // Rounds half away from zero; a slider value above 1 gives a negative raw value, and the
	    // resulting out-of-range index is blanked by SetButtons rather than clamped here.
	    if( value < 0 )
		value = (int) ( value / ( 1.0 / scroll_amount ) - 0.5 );
	    else
		value = (int) ( value / ( 1.0 / scroll_amount ) + 0.5 );
	}
	else
	    value = 0.0;

	if( hdata.start_index != (int) ( value + 1.0e-6 ) )
	{
	    hdata.start_index = (int) ( value + 1.0e-6 );
	    changed = true;
	}

	/* Keep the scroll object's value in sync with the start index. */
	if( slider_value_obj != null )
	{
	    // The slider is rewritten only when its own rounded position differs from start_index, so
	    // a slider already in step is left untouched and not marked changed.
	    boolean need_reset = false;

	    value = 1.0 - ((GlgDDataValue) slider_value_obj).value;

	    if( scroll_amount != 0 )
	    {
		if( value < 0 )
		    new_value = (int) ( value / ( 1.0 / scroll_amount ) - 0.5 );
		else
		    new_value = (int) ( value / ( 1.0 / scroll_amount ) + 0.5 );
		need_reset = ( (int) new_value != hdata.start_index );
		// Snaps the slider to the exact step: start_index 2 with 6 steps gives 0.333, stored
		// inverted as 0.667.
		new_value = (double) hdata.start_index / scroll_amount;
	    }
	    else
	    {
		// No scroll needed.
		need_reset = ( value != 0.0 );
		new_value = 0.0;
	    }

	    if( need_reset )
	    {
		((GlgDDataValue) slider_value_obj).value = 1.0 - new_value;
		slider_value_obj.obChangeLocalVP( obj );
	    }
	}

	return changed;
    }

    /**
     * Number of scroll steps: label count minus button count, floored at 0. Ten labels
     * and four buttons give 6, four of each give 0, and three labels with four buttons give 0. A
     * missing LabelList counts as zero labels.
     */
    static int GetScrollAmount( GlgObject viewport )
    {
	GlgMenuData hdata = (GlgMenuData) ((GlgViewport) viewport).hdata;
	int scroll_amount, button_count, label_count;
	GlgObject label_list;

	button_count = ((GlgObject) hdata.button_array).type == GLG_LIST ?
	    ((GlgList) hdata.button_array).size :
	    ((GlgDynArray) hdata.button_array).size;

	// LabelList is read from message_obj, not the viewport, so the count follows whatever list
	// SetMenuLabels last placed there.
	if( ( label_list = (GlgObject) GlgResUtil.obGetTypedResourceGen(
		  hdata.message_obj, "LabelList", 4,
		  false, false, false ) ) != null )
	{
	    label_count = label_list.type == GLG_LIST ?
	    	((GlgList) label_list).size :
	    	((GlgDynArray) label_list).size;
	}
	else
	    label_count = 0;

	scroll_amount = label_count - button_count;
	if( 0 > scroll_amount )
	    scroll_amount = 0;

	return scroll_amount;
    }

    /**
     * Writes into each button slot the label at start_index + slot. Example with 10 labels, 4
     * buttons and start_index 8: slots 0 and 1 get labels 8 and 9, and slots 2 and 3 get "". With
     * init_only it stops at the first button whose SetButtonLabel call reports a change. It
     * returns false without touching the buttons when message_obj has no LabelList.
     */
    static boolean SetButtons( GlgObject viewport, GlgObject obj,
			       boolean init_only )
    {
	GlgMenuData hdata = (GlgMenuData) ((GlgViewport) viewport).hdata;
	int i, index, button_count, label_count;
	boolean obj_updated = false;
	GlgObject button, label_obj, label, label_list, highlight_list,
	    label_obj2;
	GlgObject highlight_label, regular_label;
	String label_string;
	Object any_obj;

	regular_label = (GlgObject) GlgResUtil.obGetTypedResourceGen( hdata.message_obj,
				       "RegularLabel", 4,
				       false, false, false );
	highlight_label = (GlgObject) GlgResUtil.obGetTypedResourceGen( hdata.message_obj,
					"HighlightLabel", 4,
					false, false, false );
	label_list = (GlgObject) GlgResUtil.obGetTypedResourceGen( hdata.message_obj,
					  "LabelList", 4,
					  false, false, false );
	highlight_list = (GlgObject) GlgResUtil.obGetTypedResourceGen( hdata.message_obj,
					    "HighlightList", 4,
					    false, false, false );
	// Highlighting needs all three resources; if any is missing, all are dropped and labels are
	// set without style changes.
	if( highlight_list == null || highlight_label == null ||
	    regular_label == null )
	{
	    highlight_list = highlight_label = regular_label = null;
	}

	if( label_list == null )
	    return false;

	button_count = ((GlgObject) hdata.button_array).type == GLG_LIST ?
	    ((GlgList) hdata.button_array).size :
	    ((GlgDynArray) hdata.button_array).size;

	label_count = label_list.type == GLG_LIST ?
	    ((GlgList) label_list).size :
	    ((GlgDynArray) label_list).size;

	// Rewinds the iteration cursor before reading; a GlgDynArray is read with pre-increment, so
	// its cursor starts at -1.
	if( label_list.type == GLG_LIST )
	    ((GlgList) label_list).current_index = ((GlgList) label_list).start;
	else
	    ((GlgDynArray) label_list).current_index = -1;

	// Labels before start_index are skipped only when the index is in range; otherwise nothing is
	// skipped, and the range test below blanks slots whose absolute index falls outside the list.
	if( hdata.start_index >= 0 && hdata.start_index < label_count )
	{
	    for( i = 0; i < hdata.start_index; i++ )
	    {
		any_obj = ( label_list.type == GLG_LIST ) ?
		    ((GlgList) label_list).lsGetElemSetNext() :
		    ((GlgDynArray) label_list).array[++(((GlgDynArray) label_list).current_index)];
	    }
	}

	for( index = 0; index < button_count; index++ )
	{
	    if( ( index + hdata.start_index < 0 ) ||
		( index + hdata.start_index >= label_count ) )
		label = null;
	    else
	    {
		label = (GlgObject) ( ( label_list.type == GLG_LIST ) ?
		    ((GlgList) label_list).lsGetElemSetNext() :
		    ((GlgDynArray) label_list).array[++(((GlgDynArray) label_list).current_index)] );
	    }

	    // button_array is always built as a GlgDynArray during initialization, so it is indexed
	    // directly.
	    button = (GlgObject) ((GlgDynArray) hdata.button_array).array[index];
	    if( label != null )
	    {
		// A label's text comes from its LabelString resource; failing that, a data object of
		// string subtype is used as the text itself. A type-2 result is read as GlgSDataValue
		// directly, any other through its GlgDataPoint's data_obj.
		label_obj = GlgResUtil.obGetTypedResource( label, "LabelString",
							   2, 1,
							   false, false );
		if( label_obj == null &&
		    ( label.type == 2 || label.type == 3 ) )
		{
		    if( ( label instanceof GlgDataPoint ?
			  ((GlgDataPoint) label).type :
			  ((GlgDataValue) label).type ) == 1 )
			label_obj = label;
		}
		if( label_obj != null )
		    label_string = ( label_obj.type == 2 ) ?
			((GlgSDataValue) label_obj).value :
			((GlgSDataValue) ((GlgDataPoint) label_obj).data_obj).value;
		else
		    label_string = null;

		/* Check whether the item is highlighted and set
		 * the label appropriately.
		 */
		if( highlight_list != null )
		{
		    // The highlight test uses the absolute list position (slot + start_index) as a Double,
		    // so highlighting stays with the item while scrolling. If a button has no Label
		    // object, highlighting is turned off for the remaining buttons.
		    label_obj = GlgResUtil.obGetTypedResource( button, "Label",
			       15, 0, true, false );
		    if( label_obj != null )
		    {
			label_obj2 = ( GlgUtil.cpFind( highlight_list,
				new Double( index + hdata.start_index ) ) )?
			    highlight_label : regular_label;
			GlgMenuHandler.SetTextAttrFromText( label_obj, label_obj2, obj );
		    }
		    else
			highlight_list = highlight_label = regular_label = null; /* Label object is missing. */
		}
	    }
	    else
		label_string = "";

	    // A label without a text leaves its button unchanged, while a slot past the list end is
	    // cleared with "".
	    if( label_string != null )
		obj_updated = GlgIHUtil.SetButtonLabel( button, label_string, obj );

	    if( init_only && obj_updated )
		return true;
	}

	return obj_updated;
    }

    /**
     * Copies the font type and the color from label_obj2 onto label_obj1. Each is written and
     * propagated only when it differs, so a button that already has the right style is not marked
     * changed. Both arguments must be GlgText objects whose font_type_obj and color_obj are data
     * points.
     */
    static void SetTextAttrFromText( GlgObject label_obj1, GlgObject label_obj2,
			      	     GlgObject obj )
    {
	GlgObject data_obj1, data_obj2;
	GlgText text_obj1, text_obj2;

	text_obj1 = (GlgText) label_obj1;
	text_obj2 = (GlgText) label_obj2;

	data_obj1 = ((GlgDataPoint) text_obj1.font_type_obj).data_obj;
	data_obj2 = ((GlgDataPoint) text_obj2.font_type_obj).data_obj;
	if( ((GlgDDataValue) data_obj1).value != ((GlgDDataValue) data_obj2).value )
	{
	    ((GlgDDataValue) data_obj1).value = ((GlgDDataValue) data_obj2).value;
	    data_obj1.obChangeLocalVP( obj );
	}

	data_obj1 = ((GlgDataPoint) text_obj1.color_obj).data_obj;
	data_obj2 = ((GlgDataPoint) text_obj2.color_obj).data_obj;
	if( ((GlgGDataValue) data_obj1).value.x != ((GlgGDataValue) data_obj2).value.x ||
	    ((GlgGDataValue) data_obj1).value.y != ((GlgGDataValue) data_obj2).value.y ||
	    ((GlgGDataValue) data_obj1).value.z != ((GlgGDataValue) data_obj2).value.z )
	{
	    ((GlgGDataValue) data_obj1).value = ((GlgGDataValue) data_obj2).value;
	    data_obj1.obChangeLocalVP( obj );
	}
    }

    /**
     * Reloads the label resources from the viewport into message_obj and refreshes the buttons and
     * the scroll settings. Example with 10 labels and 4 buttons: scroll_amount is 6, Increment 4/6
     * = 0.667 and Granularity 6; with 3 labels and 4 buttons both are 0.
     */
    static void SetMenuLabels( GlgObject viewport, GlgObject obj )
    {
	GlgMenuData hdata = (GlgMenuData) ((GlgViewport) viewport).hdata;
	double scroll_amount, increment;
	GlgObject regular_label, highlight_label, label_list, highlight_list;
	int i, button_count;

	label_list = GlgResUtil.obGetTypedResource( viewport, "LabelList",
					36, 1, false, false );
	highlight_list = GlgResUtil.obGetTypedResource( viewport, "HighlightList",
					36, 3, false, false );
	highlight_label = GlgResUtil.obGetTypedResource( viewport, "HighlightLabel",
				  15, 0, false, false );
	regular_label = GlgResUtil.obGetTypedResource( viewport, "RegularLabel",
				 15, 0, false, false );

	// Four removals pair with the four label resources added below, in the same order as
	// initialization, so message_obj keeps the same number of entries.
	for( i = 0; i < 4; i++ )
	    ((GlgContainer) hdata.message_obj).Delete( null, 1, 0, null, null );

	((GlgContainer) hdata.message_obj).Add( regular_label, 0, 0, null, null );
	((GlgContainer) hdata.message_obj).Add( highlight_label, 0, 0, null, null );
	((GlgContainer) hdata.message_obj).Add( label_list, 0, 0, null, null );
	((GlgContainer) hdata.message_obj).Add( highlight_list, 0, 0, null, null );

	// A first pass with init_only only detects whether any label changed; if one did, the menu
	// returns to the top and every button is rewritten.
	if( SetButtons( viewport, obj, true ) )
	{
	    // Labels changed: reset the start index and update the buttons.
	    GlgMenuHandler.SetMenuStartIndex( viewport, 0.0, obj );
	    GlgMenuHandler.SetButtons( viewport, obj, false );
	}

	if( hdata.scroll_object != null )
	{
	    scroll_amount = GetScrollAmount( viewport );
	    button_count = ((GlgObject) hdata.button_array).type == GLG_LIST ?
		    ((GlgList) hdata.button_array).size :
		    ((GlgDynArray) hdata.button_array).size;
	    // scroll_amount is a double, so this is a fractional ratio; it is then clamped to the
	    // range 0 to 1.
	    increment = ( scroll_amount != 0 ) ?
		button_count / scroll_amount : 0.0;

	    if( increment <= 0. )
		increment = 0.;
	    else if( increment > 1. )
	    	increment = 1.;

    	    GlgIHUtil.SetHandlerDValue( hdata.scroll_object, "Increment",
					increment, obj, false );
	    GlgIHUtil.SetHandlerDValue( hdata.scroll_object, "Granularity",
					scroll_amount, obj, false );
	}
    }

    /**
     * value is a fraction of the scroll range (0 is the first item); it is wrapped in a temporary
     * inverted data value so SetStartIndex handles it like a slider reading and then syncs the
     * real slider. Example: 0.5 with 6 steps gives start_index 3.
     */
    static boolean SetMenuStartIndex( GlgObject viewport, double value, GlgObject obj )
    {
	GlgDDataValue scroll_value_obj = new GlgDDataValue( null );
	/* The scroll value is inverted. */
	scroll_value_obj.value = 1.0 - value;
	return GlgMenuHandler.SetStartIndex( viewport, scroll_value_obj, obj );
    }

    /**
     * index is the button slot number used in the resource name, not a list position.
     */
    static GlgObject GetMenuButton( GlgObject viewport, int index )
    {
	return (GlgObject) GlgResUtil.obGetTypedResource( viewport, "Button" + index,
			   13, 0, true, false );
    }

    public void EntryPoint( GlgCallEvent call_event )
    {
	GlgObject viewport, label_list, highlight_list,
	    highlight_label, regular_label, label_obj, button, first_button, event;
	GlgMenuData hdata;
	int index, i;
	String action, origin, label_string;
	Double on_state, token_value;

	viewport = call_event.object;

	switch( call_event.type )
	{
	case 1: // Initialization
	    hdata = new GlgMenuData();
	    ((GlgViewport) viewport).hdata = hdata;
	    hdata.is_updated = false;
	    hdata.is_radiobox = false;
	    hdata.message_obj = null;
	    hdata.child_message_obj = null;
	    // -1 means no radio button has been turned on yet.
	    hdata.previous_index = -1;

	    // On this error hdata is already attached but is_updated stays false, so later input and
	    // message events are ignored.
	    if( viewport.type != 13 )
	    {
		GlgGlobal.ErrorHandler( "Invalid viewport of the handler.", true );
		return;
	    }

	    hdata.button_array = new GlgDynArray( 6, 0, 0 );
	    ((GlgObject) hdata.button_array).name = "ButtonArray";
	    // Buttons are collected as Button0, Button1 and so on until the first missing number, so a
	    // gap ends the list.
	    for( i = 0; ( label_obj = GlgResUtil.obGetTypedResource( viewport,
		"Button" + i, 13, 0, false, true) ) != null;
		i++ )
	    {
		((GlgContainer) hdata.button_array).Add( label_obj, 0, 0, null, null );
	    }

	    hdata.selected_index = GlgResUtil.obGetTypedResource( viewport,
			"SelectedIndex", 2, 2,
			false, true );
	    hdata.selected_string = GlgResUtil.obGetTypedResource( viewport,
			"SelectedString", 2, 1,
			false, true );
	    hdata.selected_value = GlgResUtil.obGetTypedResource( viewport,
			"SelectedValue", 2, 2,
			false, true );

	    label_list = GlgResUtil.obGetTypedResource( viewport, "LabelList",
					36, 1, false, true );
	    highlight_list = GlgResUtil.obGetTypedResource( viewport,
					"HighlightList", 36,
					3, false, true );
	    highlight_label = GlgResUtil.obGetTypedResource( viewport,
					"HighlightLabel", 15, 0,
					false, true );
	    regular_label = GlgResUtil.obGetTypedResource( viewport, "RegularLabel",
					15, 0, false, true );

	    hdata.scroll_object = GlgResUtil.obGetTypedResource( viewport,
					 "ScrollObject", 13,
					 0, false, true );

	    // Radio-box mode needs at least one output, at least one button, and an OnState resource
	    // on the first button; the other buttons are not checked.
	    if( ( hdata.selected_index != null || hdata.selected_string != null ||
		  hdata.selected_value != null ) &&
		( ((GlgObject) hdata.button_array).type == GLG_LIST ?
		    ((GlgList) hdata.button_array).size :
		    ((GlgDynArray) hdata.button_array).size ) != 0 )
	    {
		first_button = ((GlgObject) hdata.button_array).type == GLG_LIST ?
		    (GlgObject) ((GlgList) hdata.button_array).start.next.data :
		    (GlgObject) ((GlgDynArray) hdata.button_array).array[0];

		if( GlgResUtil.obGetTypedResource( first_button,
				       "OnState", 2,
				       2, false, true ) != null )
		{
		    hdata.is_radiobox = true;
		}
	    }

	    // Create default outputs for those not found.
	    if( hdata.selected_index == null )
	    {
		// Default outputs mean the message handling below always has objects to write into.
		hdata.selected_index = new GlgDDataValue( null );
		hdata.selected_index.name = "SelectedIndex";
	    }
	    if( hdata.selected_string == null )
	    {
		hdata.selected_string = new GlgSDataValue( (String) null );
		hdata.selected_string.name = "SelectedString";
	    }
	    if( hdata.selected_value == null )
	    {
		hdata.selected_value = new GlgDDataValue( null );
		hdata.selected_value.name = "SelectedValue";
	    }

	    // message_obj bundles the outputs, the button array and the label resources;
	    // GetScrollAmount and SetButtons read the labels from it, so it must be built before
	    // either runs.
	    hdata.message_obj = GlgIHUtil.CreateMessage( viewport );
	    GlgResUtil.obSetTypedResourceGen( hdata.message_obj, "Format", 1,
	    			      "Menu", false, false );
	    GlgResUtil.obSetTypedResourceGen( hdata.message_obj, "Origin", 1,
					      viewport.name, false, false );
	    GlgResUtil.obSetTypedResourceGen( hdata.message_obj, "Action", 1,
					      "Activate", false, false );
	    ((GlgContainer) hdata.message_obj).Add( hdata.selected_string, 0, 0, null, null );
	    ((GlgContainer) hdata.message_obj).Add( hdata.selected_value, 0, 0, null, null );
	    ((GlgContainer) hdata.message_obj).Add( hdata.selected_index, 0, 0, null, null );
	    ((GlgContainer) hdata.message_obj).Add( hdata.button_array, 0, 0, null, null );
	    ((GlgContainer) hdata.message_obj).Add( regular_label, 0, 0, null, null );
	    ((GlgContainer) hdata.message_obj).Add( highlight_label, 0, 0, null, null );
	    ((GlgContainer) hdata.message_obj).Add( label_list, 0, 0, null, null );
	    ((GlgContainer) hdata.message_obj).Add( highlight_list, 0, 0, null, null );

	    // A separate message is sent to single buttons to set or reset their toggle state, so
	    // message_obj's fields are left alone.
	    hdata.child_message_obj = GlgIHUtil.CreateMessage( viewport );
	    GlgResUtil.obSetTypedResourceGen( hdata.child_message_obj, "Origin", 1,
					      viewport.name, false, false );

	    // Set before the initial fill so that events arriving later are processed.
	    hdata.is_updated = true;

	    if( hdata.scroll_object != null )
	    {
		// With a slider the first visible item follows the slider's current position instead of
		// starting at 0.
		GlgMenuHandler.SetStartIndex( viewport, null, viewport );
	    }
	    else
	    {
		hdata.start_index = 0;
	    }
	    GlgMenuHandler.SetButtons( viewport, viewport, false );
	    break;

	case 3: // Deletion
	    ((GlgViewport) viewport).hdata = null;
	    break;

	case 2: // Update the buttons.
	    GlgMenuHandler.SetButtons( viewport, viewport, false );
	    break;

	// Input events only go to abort-button processing.
	case 4: // Input event
	    if( viewport == null )
	        return;

	    hdata = (GlgMenuData) ((GlgViewport) viewport).hdata;
	    if( hdata == null || !hdata.is_updated )
		return;

	    GlgIHUtil.ProcessAbortButton( call_event.event, viewport, hdata.message_obj );
	    break;

	case 5: // Message
	    hdata = (GlgMenuData) ((GlgViewport) viewport).hdata;
	    if( hdata == null || !hdata.is_updated )
	    	return;

	    event = call_event.message;

	    action = (String) GlgResUtil.obGetTypedResourceGen(
		event, "Action", 1, true, false, false );

	    // Standard actions are handled first, and handling one ends the event.
	    if( GlgIHUtil.ProcessStandardActions( action, viewport, hdata.message_obj ) )
		break;

	    origin = (String) GlgResUtil.obGetTypedResourceGen(
			event, "Origin", 1, true, false, false );
	    // A message without an origin is passed to the parent unchanged.
	    if( origin == null )
	    {
		GlgIHUtil.SendParentMessage( viewport, event );
		break;
	    }

	    // Only ValueChanged from the slider matters; buttons are refilled only if the start index
	    // moved, but the Update message is sent either way.
	    if( "ScrollObject".equals(origin) )
	    {
		if( !"ValueChanged".equals(action) )
		    break;

		if( GlgMenuHandler.SetStartIndex( viewport, null, viewport ) )
		    GlgMenuHandler.SetButtons( viewport, viewport, false );
		// Update the item information in the message.
		GlgIHUtil.UpdateSendMessage( viewport, hdata.message_obj,
					     "Update", null, true );
		break;
	    }

	    if( origin.startsWith( "Button" ) )
	    {
		if( !"Activate".equals(action) )
		    break;

		// The number after the six-character "Button" prefix is the button slot. start_index is
		// added, so selected_index holds the item's position in the list.
		index = GlgUtil.ScanInt( origin, 6 );

		// Update selected value.
		((GlgDDataValue) hdata.selected_index).value = index + hdata.start_index;
		label_string = (String) GlgResUtil.obGetTypedResourceGen( event,
				    "LabelString", 1,
				    true, false, false );
		((GlgSDataValue) hdata.selected_string).value = label_string;

		// A missing TokenValue is reported as -1.
		token_value = (Double) GlgResUtil.obGetTypedResourceGen( event,
				     "TokenValue", 2,
				     true, false, false );
		((GlgDDataValue) hdata.selected_value).value = ( token_value != null ) ?
		    token_value.doubleValue() : -1.0;

		// Outputs are propagated before any message is sent, so receivers see the new selection.
		hdata.selected_index.obChangeLocalVP( viewport );
		hdata.selected_value.obChangeLocalVP( viewport );
		hdata.selected_string.obChangeLocalVP( viewport );

		// Check the state of a single toggle button. In radio box mode we don't
		// send a message if a button that is already ON has been activated
		// (just reactivate it)
		if( hdata.is_radiobox )
		{
		    on_state = (Double) GlgResUtil.obGetTypedResourceGen(
			    event, "OnState", 2, true, false, false );

		    if( on_state == null )
		    {
			GlgGlobal.ErrorHandler( "Button of a radiobox is not a toggle button.", false );
		    }
		    else
		    {
			// The break also skips the Update message, so turning the active button back on
			// reports nothing.
			if( on_state.doubleValue() == 0.0 )
			{
			    // Activating the already ON button - set back to ON
			    button = (GlgObject) ((GlgDynArray) hdata.button_array).array[index];

			    GlgResUtil.obSetTypedResourceGen( hdata.child_message_obj, "Format", 1,
							      "Set", false, false );
			    GlgResUtil.obSetTypedResourceGen( hdata.child_message_obj, "Action", 1,
							      "Set", false, false );

			    GlgIHUtil.SendObjMessage( button, hdata.child_message_obj );
			    // No update: not send the message.
			    break;
			}

			// previous_index is a button slot, so the Reset goes to the same button even after the
			// list has scrolled.
			if( hdata.previous_index != -1 )
			{
			    // Reset the button that is currently ON.
			    button = (GlgObject) ((GlgDynArray) hdata.button_array).array[hdata.previous_index];

			    GlgResUtil.obSetTypedResourceGen( hdata.child_message_obj, "Format", 1,
							      "Set", false, false );
			    GlgResUtil.obSetTypedResourceGen( hdata.child_message_obj, "Action", 1,
							      "Reset", false, false );
			    GlgIHUtil.SendObjMessage( button, hdata.child_message_obj );

			}
			hdata.previous_index = index;

			// In radio-box mode a new selection sends Activate followed by Update; when OnState is
			// missing only Update follows the error.
			GlgIHUtil.UpdateSendMessage( viewport, hdata.message_obj,
						     "Activate", null, false );
		    }

		    GlgIHUtil.UpdateSendMessage( viewport, hdata.message_obj,
						 "Update", null, true );
		}
		else
		    GlgIHUtil.UpdateSendMessage( viewport, hdata.message_obj,
						 "Activate", null, false );
		break;
	    }

	    // Any other known origin is handled here; whatever remains goes to the parent.
	    if( GlgIHUtil.ProcessStandardOrigins( action, origin, viewport, hdata.message_obj ) )
	    	break;

	    GlgIHUtil.SendParentMessage( viewport, event );
	    break;
	}
    }
};
