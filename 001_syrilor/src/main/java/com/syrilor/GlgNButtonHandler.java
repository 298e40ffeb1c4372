package com.syrilor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

/**************************************/
/*           GlgNButtonHandler        */
/**************************************/

class GlgNButtonHandler extends java.lang.Object
         implements GlgHandler, ItemListener, ActionListener
{
    /**
     * Set while handler code drives the widget itself, so the listener callbacks ignore the events
     * this causes instead of echoing them back as user input.
     */
    boolean suspend = false;
    /**
     * Every path that sets this must clear it before returning, or the next listener call spins in
     * its wait loop forever.
     */
    boolean entered = false; /* reentrance lock */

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
	return new GlgNButtonHandler();
    }

    /*-----------------------------------------------------------------*/

    // Handles the event in the viewport specified in the GlgCallEvent
    // object.

    public void EntryPoint( GlgCallEvent event )
    {
	GlgObject hdata;  /* Handler's data */
	GlgObject message; /* Message to send to the parent */

	switch( event.type )
	{

	// Only widget types 1, 2, 3 and 8 to 11 are accepted; any other type is reported and no
	// message object or listener is installed.
	case 1:  /* Initialize the handler on startup */

	  g_init:
	    {
		viewport = event.object;
		if( viewport.type != 13 )   /* not a viewport */
		{
		    GlgGlobal.ErrorHandler( "Invalid viewport of the handler.",true );
		    break;
		}

		// The message built here becomes the viewport's hdata, and every later event and listener
		// call does nothing while hdata is null.
		GlgObject on_state, pressed_state, label_string, tooltip_string;

		switch( ((GlgScreen)((GlgViewport)viewport).screen).widget_type )
		{
		case 1:
		case 2:
		case 3:
		case 8:
		case 9:
		case 10:
		case 11:

		    /* Get OnState, PressedState, LabelString and TooltipString.
		     */
		    on_state = GlgResUtil.obGetTypedResource( viewport, "OnState",
						   2, 2, false, true );
		    pressed_state = GlgResUtil.obGetTypedResource( viewport,
				   "PressedState", 2, 2, false, true );
		    label_string = GlgResUtil.obGetTypedResource( viewport, "LabelString",
				   2, 1, false, true );
		    tooltip_string = GlgResUtil.obGetTypedResource( viewport, "TooltipString",
				   2, 1, false, false );

		    /* Create OnState for a toggle button if it is missing.
		    */
		    if( on_state == null &&
			((GlgScreen)((GlgViewport)viewport).screen).widget_type == 3 )
		    {
			// Only widget type 3 gets a default OnState; for the other types a missing OnState
			// stays null.
			on_state = new GlgDDataValue( null );
			on_state.name = "OnState";
		    }

		    /* Create PressedState resource if it is missing.
		     */
		    if( pressed_state == null )
		    {
			// Every accepted widget type ends up with a PressedState, which always starts at 0.
			pressed_state = new GlgDDataValue( null );
			pressed_state.name = "PressedState";
		    }

		    ((GlgDDataValue)pressed_state).value = 0.0;

		    /* Create data objects to be added to the message:
		     */
		    boolean label_defined = label_string != null;

		    /* LabelString.
		     */
		    if( label_string == null )
		    {
			// A missing label defaults to the viewport name and is marked so that UpdateToggle
			// leaves the widget label alone.
			label_string = new GlgSDataValue( viewport.name );
			label_string.name = "LabelString";
			label_string.select_flag = 1; /* Use name */
		    }

		    /* TooltipString.
		     */
		    if( tooltip_string == null )
		    {
			tooltip_string = new GlgSDataValue( (String)null );
			tooltip_string.name = "TooltipString";
		    }

		    /* Create Message object to be sent to the parent.
		     */
		    message = GlgIHUtil.CreateMessage( viewport );
		    ((GlgViewport)viewport).hdata = message;

		    GlgResUtil.obSetTypedResourceGen( message, "Format",
						      1, "Button", false, false );
		    GlgResUtil.obSetTypedResourceGen( message, "Origin",
						      1, viewport.name, false, false );

		    ((GlgContainer)message).Add( tooltip_string,
						 0, 0, null, null );
		    ((GlgContainer)message).Add( label_string,
						 0, 0, null, null );
		    ((GlgContainer)message).Add( on_state, 0, 0, null, null );
		    ((GlgContainer)message).Add( pressed_state,
						 0, 0, null, null );

		    /* Add ActionListener to the button widget.
		       For the toggle button (Checkbox), we use ItemListener.
		    */
		    Object widget = ((GlgScreen)((GlgViewport)viewport).screen).widget;

		    // Widget type 3 reports through itemStateChanged; every other accepted type reports
		    // through actionPerformed.
		    if( ((GlgScreen)((GlgViewport)viewport).screen).widget_type == 3 )
		    {
			if( GlgGlobal.use_swing )
			    GlgSwing.AddItemListener( widget, this );
			else
			    ((java.awt.Checkbox)widget).addItemListener( this );
		    }
		    else
		    {
			if( GlgGlobal.use_swing )
			    GlgSwing.AddActionListener( widget, this );
			else
			    ((java.awt.Button)widget).addActionListener( this );
		    }

		    /* Set the label if it was defined, except for widget type 2.
		     */
		    if( label_defined &&
			((GlgScreen)((GlgViewport)viewport).screen).widget_type != 2 )
			GlgAWT.SetMotifLabel( viewport, ((GlgSDataValue)label_string).value );

		    GlgXTooltip.SetTooltip( viewport, message );
		    return;

		default:
		    GlgGlobal.ErrorHandler( "Invalid widget type for GlgNButton handler.",false );
		}
	    }
	    break;

	// Suspending the listeners makes the widget state pushed by UpdateToggle come back neither as
	// ValueChanged nor as Activate.
	case 2:  /* Handle changes in handler's data
		    or internal structures. */
	    suspend = true;
	    UpdateToggle( viewport );
	    suspend = false;
	    break;

	case 3:  /* Free the handler's resources before
		    removing it. */

	  g_destroy:
	    {
		// Without hdata, init never completed, so there is no tooltip to remove and viewport is
		// left as it is.
		hdata = (GlgObject)((GlgViewport)viewport).hdata;
		if( hdata == null )
		    break;

		GlgXTooltip.UnsetTooltip( viewport, hdata );

		((GlgViewport)viewport).hdata = null;

		// Mouse events that arrive after this see a null viewport and are dropped.
		viewport = null;
	    }
	    break;

	case 4:  /* Handle mouse events */

	  handle_mouse:
	    {
		if( viewport == null ) /* It can be null after Destroy */
		    break;
		hdata = (GlgObject)((GlgViewport)viewport).hdata;
		if( hdata == null )
		    break;

		GlgButtonHandler.HandleTooltip( viewport, hdata, event.event );
	    }
	    break;

	case 5:   // process message from a child

	  p_message:
	    {
		hdata = (GlgObject)((GlgViewport)viewport).hdata;
		if( hdata == null )
		    break;

		Object widget;
		message = event.message;

		/* Get the 'Action' field.
		 */
		String action = (String)GlgResUtil.obGetTypedResourceGen( message,
					"Action", 1, true, false, false );

		// Standard actions are consumed here and are not forwarded.
		if( GlgIHUtil.ProcessStandardActions( action, viewport, hdata ) )
		    break;

		boolean forward = false;
		// Only widget type 3 takes Set and Reset itself; every other action, and every action for
		// the other types, goes to the parent unchanged.
		if( ((GlgScreen)((GlgViewport)viewport).screen).widget_type == 3 )
		{
		    if( "Set".equals( action ) )
		    {
			widget = ((GlgScreen)((GlgViewport)viewport).screen).widget;
			SetState( widget, true );
		    }
		    else if( "Reset".equals( action ) )
		    {
			widget = ((GlgScreen)((GlgViewport)viewport).screen).widget;
			SetState( widget, false );
		    }
		    else forward = true;
		}
		else forward = true;

		/* Forward to the parent
		 */
		if( forward )
		    GlgIHUtil.SendParentMessage( viewport, message );
	    }
	    break;

	default:
	    break;
	}
    }

    /*----------------------------------------------------------------------*/
    /*-------------------------- UpdateToggle -------------------------*/
    /*----------------------------------------------------------------------*/
    // Update Toggle button parameters
    static void UpdateToggle( GlgObject viewport )
    {
	GlgObject hdata; /* Handler's data */

	hdata = (GlgObject)((GlgViewport)viewport).hdata;
	if( hdata == null )
	    return; /* Handler was not initialized */

	// Set the label string, except for widget type 2.
	//
	GlgObject label_string = GlgResUtil.obGetTypedResource( hdata,
				 "LabelString", 2, 1, true, true );

	// Only a label that was explicitly defined is pushed to the widget, as at init.
	if( label_string != null && label_string.select_flag == 0 ) // Label is not the default name
	    if( ((GlgScreen)((GlgViewport)viewport).screen).widget_type != 2 )
		GlgAWT.SetMotifLabel( viewport, ((GlgSDataValue)label_string).value );

	// The remaining steps sync the checked state and apply only to widget type 3.
	if( ((GlgScreen)((GlgViewport)viewport).screen).widget_type != 3 )
	    return;

	/* Get and check the current state from the OnState resource.
	 */
	GlgObject on_state = (GlgObject)GlgResUtil.obGetTypedResourceGen( hdata,
					     "OnState", 4, true, false, false );
	if( on_state != null )
	{
	    // Any value above 0.5 counts as on, so 0.4 shows unchecked and 0.6 shows checked.
	    boolean state = ((GlgDDataValue)on_state).value > 0.5;

	    Object widget = ((GlgScreen)((GlgViewport)viewport).screen).widget;

	    SetState( widget, state );
	}
	else GlgGlobal.ErrorHandler( "Reset the handler before running if resource names changed!",false );
    }

    /*-------------------------------------------------------------*/
    /*-------------------------- SetState -------------------------*/
    /*-------------------------------------------------------------*/

    static void SetState( Object widget, boolean state )
    {
	if( GlgGlobal.use_swing )
	    GlgSwing.SetSelected( widget, state );
	else ((java.awt.Checkbox)widget).setState( state );
    }

    /*------------------------------------------------------------------*/

    // Called for a Toggle button widget when state changed in the panel.

    public void itemStateChanged( ItemEvent e )
    {
	GlgObject hdata;  /* Handler's data */

	// Ignores state changes that the handler makes itself while updating.
	if( suspend ) return;

	// In run mode 1, widgets inside the main drawing area viewport send nothing.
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

	/* Get OnState.
	 */
	GlgObject on_state = (GlgObject)GlgResUtil.obGetTypedResourceGen( hdata,
				   "OnState", 4, true, false, false );

	// Both failures must release the lock before returning.
	if( on_state == null || ((GlgScreen)((GlgViewport)viewport).screen).widget_type != 3 )
	{
	    GlgGlobal.ErrorHandler( "Reset the handler before running if resource names changed!",false );
	    entered = false;
	    return;
	}

	/* Store new val in the on_state resource.
	 */
	if( e.getStateChange() == ItemEvent.SELECTED )
	    (((GlgDDataValue)on_state).value) = 1.0;

	else (((GlgDDataValue)on_state).value) = 0.0;

	// Schedule update of the object on which the resource has changed.
	on_state.obChangeLocalVP( viewport );

	/* Send a "ValueChanged" message to the parent.
	*/
	GlgIHUtil.UpdateSendMessage( viewport, hdata, "ValueChanged",
				     null, on_state.is_setup );
	entered = false;
    }

    /*-----------------------------------------------------------------*/

    // Called for the standard button when it was pressed.

    public void actionPerformed( ActionEvent e )
    {
	GlgObject hdata;  /* Handler's data */

	if( suspend )
	    return;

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

	// Widget type 3 reports through itemStateChanged, so an action event here is treated as a
	// setup error.
	if( ((GlgScreen)((GlgViewport)viewport).screen).widget_type == 3 )
	{
	    GlgGlobal.ErrorHandler( "Reset the handler before running if resource names changed!",false );
	    entered = false;
	    return;
	}

	/* Send the message to the parent.  */
	GlgIHUtil.UpdateSendMessage( viewport, hdata, "Activate", null, false );
	entered = false;
    }

} /* End of GlgNButtonHandler */
