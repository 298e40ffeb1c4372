/*
 * Binds a scrollbar or slider widget to a viewport, keeping a normalized 0..1 slider value in a
 * message object that is stored as the viewport's hdata. Initialization builds that message from
 * the viewport's resources and attaches a listener to the widget. Update events push the resource
 * values into the widget through UpdateSlider. User moves come back through
 * adjustmentValueChanged, which recomputes Value, ValueLast and ValueChange and sends messages to
 * the parent. The suspend flag brackets code-driven widget changes so they are not handled as user
 * input.
 */
package com.syrilor;

import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;

/**************************************/
/*           GlgNSliderHandler        */
/**************************************/

class GlgNSliderHandler implements GlgHandler, AdjustmentListener
{
    /**
     * Static, so it is shared by every slider handler instance: one pointer grab is tracked across
     * all sliders, not one per slider.
     */
    static boolean grab_active = false;
    /**
     * While true, the listener callback returns at once; it is set around UpdateSlider and inside
     * adjustmentValueChanged itself, where the code moves the widget.
     */
    boolean suspend = false;
    /**
     * Listener callbacks spin with Thread.yield until this clears, then hold it for the rest of
     * the call.
     */
    boolean entered = false; /* reentrance lock */

    /**
     * Set on initialization and cleared on destroy; the listener reads hdata through it.
     */
    GlgObject viewport;

    protected void finalize() throws Throwable
    {
	viewport = null;
	super.finalize();
    }

    /*-----------------------------------------------------------------*/

    // Creates a new instance of the handler class.

    public GlgHandler Clone()
    {
	// The new instance starts with cleared flags and no viewport; it is bound when its own
	// initialization event arrives.
	return new GlgNSliderHandler();
    }

    /*-----------------------------------------------------------------*/

    // Handles the event in the viewport specified in the GlgCallEvent
    // object.

    public void EntryPoint( GlgCallEvent event )
    {
	GlgObject hdata;

	switch( event.type )
	{

	case 1:  /* Initialize the handler on startup */

	  g_init:
	    {
		viewport = event.object;
		// The cast to GlgViewport below depends on this check; on failure the error is reported
		// and initialization stops without creating hdata.
		if( viewport.type != 13 )   /* not a viewport */
		{
		    GlgGlobal.ErrorHandler( "Invalid viewport of the handler.",true );
		    break;
		}
		Object widget;
		GlgObject value, increment, page_increment, slider_size;
		GlgObject valuelast, valuechange, message, stateless;

		// Only widget types 12 to 15 are accepted; any other type leaves hdata unset, so later
		// update and message events find null hdata and do nothing.
		switch( ((GlgScreen)((GlgViewport)viewport).screen).widget_type )
		{
		case 12:
		case 13:
		case 14:
		case 15:

		     /* Get Value, Increment, PageIncrement, SliderSize and
		        Stateless resources.
		     */
		    value = GlgResUtil.obGetTypedResource( viewport, "Value",
						  2, 2, false, true );
		    // Only Value is created when missing; Increment, PageIncrement, SliderSize and
		    // Stateless are passed to Add as they were found, null included.
		    if( value == null )
		    {
			value = new GlgDDataValue( null );
			value.name = "Value";
		    }

		    increment = GlgResUtil.obGetTypedResource( viewport, "Increment",
						 2, 2, false, true );
		    page_increment = GlgResUtil.obGetTypedResource( viewport,
					  "PageIncrement", 2, 2, false, true );
		    slider_size = GlgResUtil.obGetTypedResource( viewport,
					  "SliderSize", 2, 2, false, true );
		    stateless = GlgResUtil.obGetTypedResource( viewport, "Stateless",
						 2, 2, false, true );

		    /* Create ValueLast and ValueChange (current Value - last Value).
		     */
		    valuelast = new GlgDDataValue( null );
		    valuelast.name = "ValueLast";

		    valuechange = new GlgDDataValue( null );
		    valuechange.name = "ValueChange";

		    message = GlgIHUtil.CreateMessage( viewport );
		    ((GlgViewport)viewport).hdata = message;

		    GlgResUtil.obSetTypedResourceGen( message, "Format",
						   1, "Slider", false, false );
		    GlgResUtil.obSetTypedResourceGen( message, "Origin",
						   1, viewport.name, false, false );

		    ((GlgContainer)message).Add( value, 0, 0, null, null );
		    ((GlgContainer)message).Add( increment, 0, 0, null, null );
		    ((GlgContainer)message).Add( page_increment, 0, 0, null, null );
		    ((GlgContainer)message).Add( slider_size, 0, 0, null, null );
		    ((GlgContainer)message).Add( stateless, 0, 0, null, null );
		    ((GlgContainer)message).Add( valuelast, 0, 0, null, null );
		    ((GlgContainer)message).Add( valuechange, 0, 0, null, null );

		    /* Add listeners to the scale widget.
		     */
		    widget = ((GlgScreen)((GlgViewport)viewport).screen).widget;

		    // A 0..10000 range gives fractional increments room: with Increment 0.01 and no
		    // visible amount, UpdateSlider later sets a unit step of 10000 * 0.01 = 100.
		    if( increment != null || page_increment != null )
			/* Use a fine-grained range when increments are defined.
			*/
			SetRange( widget, 0, 10000 );

		    // With Swing, a JScrollBar gets an adjustment listener and any other widget a change
		    // listener; without Swing the widget must be an AWT Scrollbar.
		    if( GlgGlobal.use_swing )
		    {
			if( GlgSwing.IsJScrollBar( widget ) )
			    GlgSwing.AddAdjustmentListener( widget, this );
			else GlgSwing.AddChangeListener( widget, this );
		    }
		    else ((java.awt.Scrollbar)widget).addAdjustmentListener( this );
		    return;

		default:
		    GlgGlobal.ErrorHandler( "Invalid widget type for GlgNslider handler.",false );
		}
	    }
	    break;

	case 2:  /* Handle changes in handler's data
		    or internal structures. */
	    suspend = true;
	    UpdateSlider( viewport );
	    suspend = false;
	    break;

	case 3:  /* Free the handler's resources before
		    removing it. */

	  g_destroy:
	    {
		((GlgViewport)viewport).hdata = null;

		viewport = null;
	    }
	    break;

	case 5:   // process message from a child

	  p_message:
	    {
		hdata = (GlgObject)((GlgViewport)viewport).hdata;
		if( hdata == null )
		    break;

		GlgObject message = event.message;

		/* Get the 'Action' field.
		 */
		String action = (String)GlgResUtil.obGetTypedResourceGen( message,
					"Action", 1, true, false, false );

		// Standard actions are consumed here; any other action is forwarded to the parent
		// unchanged.
		if( GlgIHUtil.ProcessStandardActions( action, viewport, hdata ) )
		    break;

		/* Forward to the parent.
		 */
		GlgIHUtil.SendParentMessage( viewport, message );
	    }
	    break;

	default:
	    break;
	}
    }

    /*--------------------------------------------------------------------*/

    // Called for a scrollbar widget when moved with a mouse.

    public void adjustmentValueChanged( AdjustmentEvent e )
    {
	GlgObject hdata;  /* Handler's data */
	double val = 0.0;
	double val_prev;
	Object widget;
	int min, max, current, vis;
	GlgObject value, valuelast, valuechange;

	if( suspend )
	    return;

	// In run mode 1, a slider inside the main drawing area ignores widget changes.
	if( GlgGlobal.run_mode == 1 &&
	    GlgHUtil.obIsChildOf( viewport, GlgGlobal.main_drawing_area_vp ) )
	    return;

	hdata = (GlgObject)((GlgViewport)viewport).hdata;

	if( hdata == null ) return;

	while( entered )
	{
	    Thread.currentThread(); Thread.yield();
	}

	entered = true; // Lock from being reentered

	// Set here so that CenterScale moving the widget below does not trigger another round of this
	// handler.
	suspend = true;

	value = (GlgObject)GlgResUtil.obGetTypedResourceGen( hdata,
				"Value", 4, true, false, false );
	valuelast = (GlgObject)GlgResUtil.obGetTypedResourceGen( hdata,
				"ValueLast", 4, true, false, false );
	valuechange = (GlgObject)GlgResUtil.obGetTypedResourceGen( hdata,
				"ValueChange", 4, true, false, false );

	if( value == null || valuelast == null || valuechange == null )
	{
	    GlgGlobal.ErrorHandler( "Reset the handler before running if resource names changed!",false );
	    entered = false;
	    return;
	}

	widget = ((GlgScreen)((GlgViewport)viewport).screen).widget;

	min = GetMinimum( widget );
	max = GetMaximum( widget );
	current = GetValue( widget );
	int adj_type;

	// A null event is accepted; the adjustment type is then TRACK while the widget is still
	// adjusting and UNIT_INCREMENT otherwise.
	if( e == null )
	    adj_type =
		GlgSwing.GetValueIsAdjusting( widget ) ?
		AdjustmentEvent.TRACK :
		AdjustmentEvent.UNIT_INCREMENT;
	else
	{
	    e.getID();
	    adj_type = e.getAdjustmentType();
	}

	// The visible amount is counted for AWT widgets and for types 14 and 15; other Swing widgets
	// use 0.
	if( !GlgGlobal.use_swing ||
	    ((GlgScreen)((GlgViewport)viewport).screen).widget_type == 15 ||
	    ((GlgScreen)((GlgViewport)viewport).screen).widget_type == 14 )
	    vis = GetVisibleAmount( widget );

	else vis = 0;

	// Normalizes over the movable span: min 0, max 10000, vis 1000 and current 4500 give 4500 /
	// 9000 = 0.5. A zero span yields 0 instead of dividing by zero.
	val = max - vis - min == 0 ? 0 :
	    ( (double)current - min ) / (double)( max - vis - min );

	// Types 13 and 15 are inverted, so a thumb at the minimum reports 1.0.
	if( ((GlgScreen)((GlgViewport)viewport).screen).widget_type == 13 ||
	    ((GlgScreen)((GlgViewport)viewport).screen).widget_type == 15 )
	    val = 1.0 - val;

	// ValueChange is the new value minus the previous ValueLast, so the first move is measured
	// against ValueLast's initial value.
	val_prev = ((GlgDDataValue)valuelast).value;
	((GlgDDataValue)valuechange).value = val - val_prev;
	((GlgDDataValue)valuelast).value = val;

	// Only the first TRACK event of a drag sends GrabPointer; later TRACK events see grab_active
	// already set.
	if( adj_type == AdjustmentEvent.TRACK &&
	    !grab_active )
	{
	    /* Grab the pointer when the slider is dragged by the user.
	     */
	    GlgIHUtil.UpdateSendMessage( viewport, hdata, "GrabPointer",
					 null, false );
	    grab_active = true;
	}

	// ValueChanged is sent only when the normalized value differs from Value's xf_value. It is
	// tagged Motion while dragging and Click for other adjustment types.
	if( ((GlgDDataValue)value).xf_value != val )
	{
	    GlgUtil.SetInversedValue( value, val );

	    GlgIHUtil.UpdateSendMessage( viewport, hdata, "ValueChanged",
			 adj_type == AdjustmentEvent.TRACK ? "Motion" : "Click",
							 false );
	}

	// The first non-TRACK event after a drag releases the grab and clears the shared flag.
	if( adj_type != AdjustmentEvent.TRACK &&
	    grab_active )
	{
	    /* Ungrab the pointer when the slider is released by the user.
	     */
	    GlgIHUtil.UpdateSendMessage( viewport, hdata, "UngrabPointer",
					 null, false );
	    grab_active = false;
	}

	// A stateless slider returns to the center after each non-drag adjustment.
	if( adj_type != AdjustmentEvent.TRACK &&
	    GlgIHUtil.IsStateless( hdata ) != 0 )
	    CenterScale( viewport, true );

	suspend = false;
	entered = false;
    }

    /*-------------------------- UpdateSlider ------------------------*/

    static void UpdateSlider( GlgObject viewport )
    {
	GlgObject hdata;
	Object widget;
	int value = 0, small_st = 0, large_st, max, min, vis, current;
	double val = 0.;
	boolean stateless_bool;

	hdata = (GlgObject)((GlgViewport)viewport).hdata;
	if( hdata == null )
	    return;

	// A stateless slider never reads Value; it is centered at the end instead of being positioned.
	stateless_bool = GlgIHUtil.IsStateless( hdata ) != 0;

	if( !stateless_bool )
	{
	    /* Get slider's value; may not be changed, so must check for non-null:
	     */
	    GlgObject value_obj = (GlgObject)GlgResUtil.obGetTypedResourceGen( hdata,
					"Value", 4, true, false, false );
	    if( value_obj == null )
	    {
		GlgGlobal.ErrorHandler( "Reset the handler before running if resource names changed!",false );
		return;
	    }

	    // Uses xf_value, the same field that adjustmentValueChanged compares against before
	    // sending ValueChanged.
	    val = ((GlgDDataValue)value_obj).xf_value;

	    /* Reverse the value for widget types 13 and 15.
	    */
	    if( ((GlgScreen)((GlgViewport)viewport).screen).widget_type == 13 ||
		((GlgScreen)((GlgViewport)viewport).screen).widget_type == 15 )
		val = 1.0 - val;
	}

	/* Get Scale's current Min and Max.
	 */
	widget = ((GlgScreen)((GlgViewport)viewport).screen).widget;
	min = GetMinimum( widget );
	max = GetMaximum( widget );

	// Slider size and increments are applied only where a visible amount is used; other Swing
	// widgets keep vis 0.
	if( !GlgGlobal.use_swing ||
	    ((GlgScreen)((GlgViewport)viewport).screen).widget_type == 15 ||
	    ((GlgScreen)((GlgViewport)viewport).screen).widget_type == 14 )
	{
	    /* Get and check the SliderSize.
	     */
	    GlgObject slider_size = GlgResUtil.obGetTypedResource( hdata,
					"SliderSize", 2, 2, false, false );

	    if( slider_size != null )
	    {
		/* It may get invalid values.
		 */
		value = (int)( ( ( max - min ) * ((GlgDDataValue)slider_size).value ) );

		if( value < 1 )
		    value = 1;

		/* Make sure it lies within the bounds
		*/
		current = GetValue( widget );

		// Clamps the thumb into [min, max - visible] before SetValues: current 9500 with visible
		// 1000 and max 10000 becomes 9000.
		if( current <= min )
		    current = min;
		else if( current > max - value )
		    current = max - value;

		SetValues( widget, current, value, min, max );
	    }

	    // Read back after SetValues; without SliderSize this is the widget's existing amount.
	    vis = GetVisibleAmount( widget );

	    /* Get and check the Increment.
	     */
	    GlgObject increment = GlgResUtil.obGetTypedResource( hdata,
					"Increment", 2, 2, false, false );

	    /* Get and check the PageIncrement.
	     */
	    GlgObject page_increment = GlgResUtil.obGetTypedResource( hdata,
					"PageIncrement", 2, 2, false, false );

	    /* Set the new increment values.
	     */
	    if( increment != null )
	    {
		// Steps are fractions of the movable span: (10000 - 0 - 1000) * 0.05 = 450. Results of 0
		// or less become 1.
		small_st = (int)( ( max - min - vis ) * ((GlgDDataValue)increment).value );
		if( small_st <= 0 )
		    small_st = 1;
		SetUnitIncrement( widget, small_st );
	    }

	    if( page_increment != null )
	    {
		large_st = (int)( ( max - min - vis ) * ((GlgDDataValue)page_increment).value );
		if( large_st <= 0 )
		    large_st = 1;
		SetBlockIncrement( widget, large_st );
	    }
	}
	else vis = 0;

	if( stateless_bool )
	{
	    CenterScale( viewport, false );
	    return;
	}

	// Inverse of the normalization in adjustmentValueChanged: val 0.5 with min 0, max 10000 and
	// vis 1000 gives 4500, then it is clamped and truncated to an int.
	double pos = min + ( max - vis - min ) * val;

	if( pos <= min )
	    pos = min;
	else if( pos > max - vis )
	    pos = max - vis;

	SetValue( widget, (int)pos );
    }

    /*---------------------------- CenterScale -----------------------------*/

    static void CenterScale( GlgObject viewport, boolean animate )
    {
	// Does nothing for a viewport whose handler was never initialized or was destroyed.
	if( ((GlgViewport)viewport).hdata == null )
	    return;

	Object widget;
	int min, max, vis;

	widget = ((GlgScreen)((GlgViewport)viewport).screen).widget;
	min = GetMinimum( widget );
	max = GetMaximum( widget );

	if( !GlgGlobal.use_swing ||
	    ((GlgScreen)((GlgViewport)viewport).screen).widget_type == 15 ||
	    ((GlgScreen)((GlgViewport)viewport).screen).widget_type == 14 )
	    vis = GetVisibleAmount( widget );

	else vis = 0;

	/* Move the scrollbar to the middle of its range.
	 */
	SetValue( widget, ( min + max - vis ) / 2 );

	GlgSliderHandler.CenterSlider( viewport, animate );
    }

    /*-------------------------- Wrappers for AWT/Swing ----------------------*/

    static int GetMinimum( Object widget )
    {
	// Each wrapper goes through GlgSwing when use_swing is set and otherwise casts to
	// java.awt.Scrollbar, which throws ClassCastException for any other widget.
	if( GlgGlobal.use_swing )
	    return GlgSwing.GetMinimum( widget );

	else return ((java.awt.Scrollbar)widget).getMinimum();
    }

    static int GetMaximum( Object widget )
    {
	if( GlgGlobal.use_swing )
	    return GlgSwing.GetMaximum( widget );

	else return ((java.awt.Scrollbar)widget).getMaximum();
    }

    static int GetValue( Object widget )
    {
	if( GlgGlobal.use_swing )
	    return GlgSwing.GetValue( widget );

	else return ((java.awt.Scrollbar)widget).getValue();
    }

    static int GetVisibleAmount( Object widget )
    {
	if( GlgGlobal.use_swing )
	    return GlgSwing.GetVisibleAmount( widget );

	else return ((java.awt.Scrollbar)widget).getVisibleAmount();
    }

    /**
     * On AWT the minimum and the maximum are set by two separate calls.
     */
    static void SetRange( Object widget, int min, int max )
    {
	if( GlgGlobal.use_swing )
	    GlgSwing.SetRange( widget, min, max );
	else
	{
	    ((java.awt.Scrollbar)widget).setMinimum( min );
	    ((java.awt.Scrollbar)widget).setMaximum( max );
	}
    }

    static void SetValue( Object widget, int value )
    {
	if( GlgGlobal.use_swing )
	    GlgSwing.SetValue( widget, value );

	else ((java.awt.Scrollbar)widget).setValue( value );
    }

    /**
     * Sets the value, visible amount, minimum and maximum in one call, so the widget never sees a
     * thumb outside a half-updated range.
     */
    static void SetValues( Object widget, int value, int vis_amount,
			   int min, int max )
    {
	if( GlgGlobal.use_swing )
	    GlgSwing.SetValues( widget, value, vis_amount, min, max );

	else ((java.awt.Scrollbar)widget).setValues( value, vis_amount, min, max );
    }

    static void SetBlockIncrement( Object widget, int inc )
    {
	if( GlgGlobal.use_swing )
	    GlgSwing.SetBlockIncrement( widget, inc );

	else ((java.awt.Scrollbar)widget).setBlockIncrement( inc );
    }

    static void SetUnitIncrement( Object widget, int inc )
    {
	if( GlgGlobal.use_swing )
	    GlgSwing.SetUnitIncrement( widget, inc );

	else ((java.awt.Scrollbar)widget).setUnitIncrement( inc );
    }

} /* End of GlgNSliderHandler */
