/*
 * Drives push and toggle buttons from mouse events and messages by means of state tables.
 * EntryPoint builds the per-viewport handler data on initialize, keeps it in the viewport's hdata,
 * removes it on cleanup, and routes mouse events and Set/Reset actions to TreatEvent. TreatEvent
 * picks the table for the stored button type and finds the first row that matches the current on,
 * in and pressed states and the event id. It then applies that row's new state values and sends a
 * ValueChanged, Activate or Update message. The static ButtonFocusObject remembers the button held
 * down with the first mouse button, so that a press left without a release can be undone.
 */
package com.syrilor;

import java.awt.AWTEvent;
import java.awt.event.MouseEvent;

class GlgButtonHandler implements GlgHandler
{
    /**
     * Shared by all buttons: set on a first-button press and cleared on release, on exit or by
     * FixStuckButton, so at most one button is tracked at a time.
     */
    static GlgObject ButtonFocusObject = null;
    
    // Push button acting on press.
    static GlgTableEntry[] PPT = {
        new GlgTableEntry( 19, 0, 0, 504, 19, 1, 19 ),
        new GlgTableEntry( 19, 1, 0, 505, 19, 0, 19 ),
        new GlgTableEntry( 19, 1, 0, 501, 1, 19, 1 ),
        new GlgTableEntry( 19, 0, 0, 501, 1, 1, 1 ),
        new GlgTableEntry( 19, 1, 1, 505, 19, 0, 0 ),
        new GlgTableEntry( 19, 1, 1, 502, 19, 19, 0 ),
        new GlgTableEntry( -1, -1, -1, -1, -1, -1, -1 )
    };
    
    // Push button acting on release.
    static GlgTableEntry[] PRT = {
        new GlgTableEntry( 19, 0, 0, 504, 19, 1, 19 ),
        new GlgTableEntry( 19, 1, 0, 505, 19, 0, 19 ),
        new GlgTableEntry( 19, 1, 0, 501, 19, 19, 1 ),
        new GlgTableEntry( 19, 0, 0, 501, 19, 1, 1 ),
        new GlgTableEntry( 19, 1, 1, 505, 19, 0, 0 ),
        new GlgTableEntry( 19, 1, 1, 502, 1, 19, 0 ),
        new GlgTableEntry( -1, -1, -1, -1, -1, -1, -1 )
    };
    
    // Toggle button acting on release.
    static GlgTableEntry[] TRT = {
        new GlgTableEntry( 0, 0, 0, 504, 19, 1, 19 ),
        new GlgTableEntry( 0, 0, 0, 2999, 1, 19, 19 ),
        new GlgTableEntry( 0, 1, 0, 505, 19, 0, 19 ),
        new GlgTableEntry( 0, 1, 0, 501, 19, 19, 1 ),
        new GlgTableEntry( 0, 1, 0, 2999, 1, 19, 19 ),
        new GlgTableEntry( 0, 0, 0, 501, 19, 1, 1 ),
        new GlgTableEntry( 0, 1, 1, 505, 19, 0, 0 ),
        new GlgTableEntry( 0, 1, 1, 502, 1, 19, 0 ),
        new GlgTableEntry( 0, 1, 1, 2999, 1, 19, 19 ),
        new GlgTableEntry( 1, 0, 0, 504, 19, 1, 19 ),
        new GlgTableEntry( 1, 0, 0, 3000, 0, 19, 19 ),
        new GlgTableEntry( 1, 1, 0, 505, 19, 0, 19 ),
        new GlgTableEntry( 1, 1, 0, 501, 19, 19, 1 ),
        new GlgTableEntry( 1, 1, 0, 3000, 0, 19, 19 ),
        new GlgTableEntry( 1, 0, 0, 501, 19, 1, 1 ),
        new GlgTableEntry( 1, 1, 1, 505, 19, 0, 0 ),
        new GlgTableEntry( 1, 1, 1, 502, 0, 19, 0 ),
        new GlgTableEntry( 1, 1, 1, 3000, 0, 19, 19 ),
        new GlgTableEntry( -1, -1, -1, -1, -1, -1, -1 )
    };
    
    // Toggle button acting on press.
    static GlgTableEntry[] TPT = {
        new GlgTableEntry( 0, 0, 0, 504, 19, 1, 19 ),
        new GlgTableEntry( 0, 0, 0, 2999, 1, 19, 19 ),
        new GlgTableEntry( 0, 1, 0, 505, 19, 0, 19 ),
        new GlgTableEntry( 0, 1, 0, 501, 1, 19, 1 ),
        new GlgTableEntry( 0, 1, 0, 2999, 1, 19, 19 ),
        new GlgTableEntry( 0, 0, 0, 501, 1, 1, 1 ),
        new GlgTableEntry( 0, 1, 1, 505, 19, 0, 0 ),
        new GlgTableEntry( 0, 1, 1, 502, 19, 19, 0 ),
        new GlgTableEntry( 0, 1, 1, 2999, 1, 19, 19 ),
        new GlgTableEntry( 1, 0, 0, 504, 19, 1, 19 ),
        new GlgTableEntry( 1, 0, 0, 3000, 0, 19, 19 ),
        new GlgTableEntry( 1, 1, 0, 505, 19, 0, 19 ),
        new GlgTableEntry( 1, 1, 0, 501, 0, 19, 1 ),
        new GlgTableEntry( 1, 1, 0, 3000, 0, 19, 19 ),
        new GlgTableEntry( 1, 0, 0, 501, 0, 1, 1 ),
        new GlgTableEntry( 1, 1, 1, 505, 19, 0, 0 ),
        new GlgTableEntry( 1, 1, 1, 502, 19, 19, 0 ),
        new GlgTableEntry( 1, 1, 1, 3000, 0, 19, 19 ),
        new GlgTableEntry( -1, -1, -1, -1, -1, -1, -1 )
    };
    
    /**
     * Releases a button left pressed. The focus is cleared first; then, if the button is still
     * drawn, a synthetic exit event is run through TreatEvent with reset_event equal to cancel, so
     * a cancel updates the state without sending messages. Returns true only when a button had the
     * focus.
     */
    boolean FixStuckButton( boolean cancel)    
    {
        GlgObject obj;
        
        if( ( obj = ButtonFocusObject ) != null )
        {
            ButtonFocusObject = null;
            if( obj.is_drawn )
                TreatEvent( obj, MouseEvent.MOUSE_EXITED, cancel );
            return true;
        }
        
        return false;
    }
    
    /**
     * Returns the same instance because the handler keeps no per-button fields; each button's data
     * lives in its viewport's hdata, plus the shared static focus.
     */
    public GlgHandler Clone()
    {
        return this;
    }
    
    public void EntryPoint ( GlgCallEvent call_event )
    {
        GlgObject obj = call_event.object;
        GlgObject message, hdata;
    
        switch( call_event.type )
        {
    
            case 1:    // Initialize
    
                // Initialization needs a viewport (type 13); any other object reports an error and
                // gets no handler data.
                if( obj.type != 13 )
                {
                    GlgGlobal.ErrorHandler( "Invalid viewport of the handler.", true);
                    break;
                }
                // Resources are looked up on the viewport. Missing ones are created below with
                // default values, except OnState and ActiveState, which may stay null.
                GlgObject on_state_obj = 
                    GlgResUtil.obGetTypedResource( obj, "OnState", 2, 2, false, true);
                GlgObject inst = GlgResUtil.obGetTypedResource( obj, "InState", 2, 2, false, true);
                GlgObject pressed_state_obj = 
                    GlgResUtil.obGetTypedResource( obj, "PressedState", 2, 2, false, true);
                GlgObject label_string_obj = GlgResUtil.obGetTypedResource( obj, "LabelString",
                    2, 1, false, true);
                GlgObject act_on_press_obj = 
                    GlgResUtil.obGetTypedResource( obj, "ActOnPress", 2, 2, false, true);
                GlgObject active_state_obj = GlgResUtil.obGetTypedResource( obj, "ActiveState",
                                       2, 2, false, true);
                GlgObject tooltip_obj = 
                    GlgResUtil.obGetTypedResource( obj, "TooltipString", 2, 1, false, true);
    
                if( label_string_obj == null )
                {
                    label_string_obj = new GlgSDataValue( (String)null);
                    label_string_obj.name = "LabelString";
                }
                // InState and PressedState are set to 0 whether they were found or created, so
                // each initialize starts both states from 0.
                if( inst == null )
                {
                    inst = new GlgDDataValue( null);
                    inst.name = "InState";
                }
                ((GlgDDataValue)inst).value = 0.;
                if( pressed_state_obj == null )
                {
                    pressed_state_obj = new GlgDDataValue( null);
                    pressed_state_obj.name = "PressedState";
                }
                ((GlgDDataValue)pressed_state_obj).value = 0.;
                // An existing ActOnPress keeps its value; only a created one is set to 0, which
                // selects acting on release.
                if( act_on_press_obj == null )
                {
                    act_on_press_obj = new GlgDDataValue( null);
                    act_on_press_obj.name = "ActOnPress";
                    ((GlgDDataValue)act_on_press_obj).value = 0.;
                }
                
                int button_type;
                // Whether OnState exists decides between toggle and push. For example, OnState
                // present with ActOnPress 1 gives type 1, while no OnState with ActOnPress 0 gives
                // type 4.
                if( on_state_obj != null )
                {
                    if( (int)((GlgDDataValue)act_on_press_obj).value != 0 )
                        button_type = 1;    // toggle, acts on press
                    else
                        button_type = 2;    // toggle, acts on release
                }
                else {
                    if( (int)((GlgDDataValue)act_on_press_obj).value != 0 )
                        button_type = 3;    // push, acts on press
                    else
                        button_type = 4;    // push, acts on release
                }
    
                if( tooltip_obj == null )
                {
                    tooltip_obj = new GlgSDataValue( (String)null);
                    tooltip_obj.name = "TooltipString";
                }
    
                // Store ButtonType in the handler data
                GlgObject button_type_obj = new GlgDDataValue( null);
                button_type_obj.name = "ButtonType";
                ((GlgDDataValue)button_type_obj).value = button_type;
    
                // Create the handler data message
                hdata = GlgIHUtil.CreateMessage( obj);
                ((GlgViewport)obj).hdata = hdata;
                // The handler data is a message container tagged as a Button message from this
                // viewport with the Activate action. TreatEvent and GetTooltip later read
                // ButtonType, PressedState, InState, OnState and TooltipString back from it by
                // name.
                GlgResUtil.obSetTypedResourceGen( hdata, "Format", 1, "Button", false, false);
                GlgResUtil.obSetTypedResourceGen( hdata, "Origin", 1, obj.name, false, false);
                GlgResUtil.obSetTypedResourceGen( hdata, "Action", 1, "Activate", false, false);
                ((GlgContainer)hdata).Add( tooltip_obj, 0, 0, null, null);
                ((GlgContainer)hdata).Add( button_type_obj, 0, 0, null, null);
                ((GlgContainer)hdata).Add( label_string_obj, 0, 0, null, null);
                ((GlgContainer)hdata).Add( on_state_obj, 0, 0, null, null);
                ((GlgContainer)hdata).Add( inst, 0, 0, null, null);
                ((GlgContainer)hdata).Add( pressed_state_obj, 0, 0, null, null);
                ((GlgContainer)hdata).Add( act_on_press_obj, 0, 0, null, null);
                ((GlgContainer)hdata).Add( active_state_obj, 0, 0, null, null);

                // Init the tooltip here
                GlgXTooltip.SetTooltip( obj, hdata);
    
                break;
    
            case 3:    // Cleanup
            {
                hdata = (GlgObject)((GlgViewport)obj).hdata;
                // Without handler data the viewport was never initialized or was already cleaned
                // up, so nothing is done.
                if( hdata == null )    
                    break;
    
                // Check for stuck button
                if( obj == ButtonFocusObject )
                    FixStuckButton( true);
    
                // A press still held on this button was reset quietly just above, before the
                // tooltip and handler data are removed; once hdata is null, later Event and
                // Message calls return at once.
                GlgXTooltip.UnsetTooltip( obj, hdata);
    
                ((GlgViewport)obj).hdata = null;
            }
            break;
    
            case 4:    // Event
    
                if( obj == null ) break;
    
                if( ( hdata = (GlgObject)((GlgViewport)obj).hdata ) == null )   
                    break;
    
                // The tooltip sees every event, including those ignored below.
                HandleTooltip( obj, hdata, call_event.event);
    
                int event_type = call_event.event.getID();
    
                switch( event_type )
                {
    
                case MouseEvent.MOUSE_PRESSED:
    
                    // Presses count only while the button is drawn and enabled. Button 1 takes the
                    // focus and feeds the tables; buttons 2 and 3 go to the abort processing.
                    if( obj.is_drawn && ! GlgIHUtil.IsDisabled( hdata) )
                    {
                        switch( GlgXScreen.GetButton( call_event.event) )
                        {
    
                        case MouseEvent.BUTTON1:
                            ButtonFocusObject = obj;
                            TreatEvent( obj, event_type, false );
                            break;
    
                        case MouseEvent.BUTTON2:
                        case MouseEvent.BUTTON3:
                            GlgIHUtil.ProcessAbortButton( call_event.event, obj, hdata);
                            break;    
                        }
    
                    }
                    break;
    
                case MouseEvent.MOUSE_RELEASED:
    
                    // Unlike press and enter, a button-1 release is not gated by the drawn or
                    // disabled checks.
                    if( GlgXScreen.GetButton( call_event.event) != MouseEvent.BUTTON1 ) break;
                    ButtonFocusObject = null;
                    TreatEvent( obj, event_type, false );
                    break;
    
                case MouseEvent.MOUSE_ENTERED:
    
                    if( obj.is_drawn && ! GlgIHUtil.IsDisabled( hdata) )
                        TreatEvent( obj, event_type, false );
    
                    break;
    
                case MouseEvent.MOUSE_EXITED:
    
                    // Exit always clears the focus and is treated without the drawn or disabled
                    // checks.
                    ButtonFocusObject = null;
                    TreatEvent( obj, event_type, false );
                    break;
                }
                break;
    
            case 5:    // Message
    
                if( ( hdata = (GlgObject)((GlgViewport)obj).hdata ) == null )
                    break;
                message = call_event.message;
    
                // Check actions
                String action = (String)GlgResUtil.obGetTypedResourceGen( message, "Action", 1, true, false, false);
    
                // Standard actions handled by the shared utility end processing here.
                if( GlgIHUtil.ProcessStandardActions( action, obj, hdata) )
                    break;
    
                // If not recognized, pass it to the parent
                boolean bypass = true;
    
                Double action_type;
                
                action_type = (Double)GlgResUtil.obGetTypedResourceGen( hdata, "ButtonType", 2, true, false, false);
                // Only the toggle types 1 and 2 understand Set and Reset, which are turned into
                // the synthetic event ids 2999 and 3000 that the toggle tables match. Every other
                // message, including Set or Reset sent to a push button, is forwarded to the
                // parent.
                if( action_type != null &&
                    ( (int)action_type.doubleValue() == 1 ||
                      (int)action_type.doubleValue() == 2 ) )
                {
                    if( "Set".equals(action) )
                    {
                        TreatEvent( obj, 2999, false);
                        bypass = false;
                    }
                    else if( "Reset".equals(action) )
                    {
                        TreatEvent( obj, 3000, false);
                        bypass = false;
                    }
                }
                if( bypass )
                    GlgIHUtil.SendParentMessage( obj, message);
    
                break;
    
            default: break;
        }
    }
    
    static void TreatEvent( GlgObject obj, int event_type, boolean reset_event)
    {
        // Treat given event. When reset_event is set, the button state
        // is updated without sending any messages.
    
        GlgObject hdata = (GlgObject)((GlgViewport)obj).hdata;
        // Buttons without handler data are ignored.
        if( hdata == null ) return;
    
        boolean visual_change = false;
    
        // Get current button type.
        Double action_type = 
            (Double)GlgResUtil.obGetTypedResourceGen( hdata, "ButtonType", 2, true, false, false);
        if( action_type == null )
            return;
    
        // Latching applies to the toggle types 1 and 2, which store the new on state; push buttons
        // have no OnState to store.
        boolean latch = (int)action_type.doubleValue() == 1 ||
            (int)action_type.doubleValue() == 2;
    
        // Get the appropriate table for that button type
        GlgTableEntry table[] = GetButtonTable( (int)action_type.doubleValue() );
    
        // PressedState and InState are required; if either is missing, the hdata was built under
        // different resource names.
        GlgObject pressed_state_obj = 
            (GlgObject)GlgResUtil.obGetTypedResourceGen( hdata, "PressedState", 4, true, false, false);
        GlgObject in_state_obj =
            (GlgObject)GlgResUtil.obGetTypedResourceGen( hdata, "InState", 4, true, false, false);
    
        if( pressed_state_obj == null || in_state_obj == null )
        {
            GlgGlobal.ErrorHandler( "Reset the handler before running if resource names changed!", false);
            return;
        }
    
        GlgObject state_obj = 
            (GlgObject)GlgResUtil.obGetTypedResourceGen( hdata, "OnState", 4, false, false, false);
    
        int pressed_state = (int)((GlgDDataValue)pressed_state_obj).value;
        int in_state = (int)((GlgDDataValue)in_state_obj).value;
        // A missing OnState counts as 19, so rows meant for push buttons must carry 19 as their on
        // state to match.
        int state = (state_obj != null ) ? (int)((GlgDDataValue)state_obj).value : 19;
    
        // Rows are scanned until a row whose on_state is -1 ends the table. Only the first row
        // whose four keys all match is applied, and an event with no matching row changes nothing.
        // In the new-value columns, 19 means leave the value unchanged.
        for( int i=0; table[ i].on_state != -1; i++ )
        {
    
            if( table[ i].on_state == state &&
                table[ i].in_state == in_state &&
                table[ i].pressed_state == pressed_state &&
                table[ i].ev_label == event_type )
            {
    
                if( table[ i].in_state_new != 19 )
                {
                    ((GlgDDataValue)in_state_obj).value = (double)table[ i].in_state_new;
                    in_state_obj.obChangeLocalVP( obj);
                    visual_change = true;
                }
    
                // A pressed-state change also marks the whole viewport when the screen's
                // widget_type is 2, and sends a type-19 message to the button.
                if( table[ i].pressed_state_new != 19 )
                {
                    ((GlgDDataValue)pressed_state_obj).value = (double)table[ i].pressed_state_new;
                    pressed_state_obj.obChangeLocalVP( obj);
                    visual_change = true;
                    if( ((GlgScreen)((GlgViewport)obj).screen).widget_type == 2 )
                        ((GlgViewport)obj).vpMarkWholeVP( false);
                    obj.obSendMessage( new GlgMessage( 19));
                }
    
                boolean send_message_valid = false;
                // A new on state is stored only for latching buttons. For push buttons it only
                // marks the row as an activation, and only when the row also changes the pressed
                // state.
                if( table[ i].on_state_new != 19 )
                {
                    if( latch )
                    {
                        ((GlgDDataValue)state_obj).value = (double)table[ i].on_state_new;
                        state_obj.obChangeLocalVP( obj);
                        visual_change = true;
                    }
                    if( table[ i].pressed_state_new != 19 )
                        send_message_valid = true;
                }
                // With reset_event nothing is sent. Otherwise an activation sends ValueChanged for
                // toggles or Activate for push buttons. The else belongs to the inner if, so
                // Update goes out only when there is no activation but some state changed; for
                // example, a row that changes only InState yields Update.
                if( !reset_event )
                    if( send_message_valid )
                        GlgIHUtil.UpdateSendMessage( obj, hdata, latch ? "ValueChanged" : "Activate", null, visual_change);
                    else if( visual_change )
                        GlgIHUtil.UpdateSendMessage( obj, hdata, "Update", null, visual_change);
                break;
            }
        }
    }
    
    static GlgTableEntry[] GetButtonTable( int action_type)
    {
        // Maps the button type chosen at initialize to its table; any other value reports an error
        // and returns null.
        switch( action_type )
        {
    
            case 1: return TPT;    /* Toggle, acts on press */
            case 2: return TRT;    /* Toggle, acts on release */
            case 3: return PPT;    /* Push, acts on press */
            case 4: return PRT;    /* Push, acts on release */
    
            default: GlgGlobal.ErrorHandler( "Invalid button type.", true);
        }
    
        return null;
    }
    
    static String GetTooltip ( GlgObject obj )
    {
        GlgObject tooltip_obj;
    
        // A missing resource, a null string or an empty string all mean the button has no tooltip.
        tooltip_obj = (GlgObject)GlgResUtil.obGetTypedResourceGen( obj, "TooltipString",
                                                    4, true, false, false);
        if ( ( tooltip_obj == null ) || ( ((GlgSDataValue)tooltip_obj).value == null ) || 
                ( ((GlgSDataValue )tooltip_obj).value.length() == 0 ) ) return null;
    
        return ((GlgSDataValue)tooltip_obj).value;
    }
    
    /**
     * Function initiate tooltip functionality.
     */
    static void HandleTooltip ( GlgObject event_viewport, GlgObject hdata, AWTEvent event )
    {
        String tooltip_str;
    
        // Tooltips are handled here only outside Swing and only while a tooltip thread is running.
        if ( GlgGlobal.use_swing || ( GlgXTooltip.TooltipThread == null ) )
            return;
    
        switch ( event.getID() )
        {
    
        case MouseEvent.MOUSE_MOVED:
        case MouseEvent.MOUSE_DRAGGED:
    
            // Nothing to do if the tooltip of this viewport is already being handled
            if ( ( GlgXTooltip.TooltipType == 1 ) && ( event_viewport == GlgXTooltip.TooltipVP ) )
                break;
    
            // When the button has a tooltip, any shown or pending one is aborted and the timer is
            // restarted for this viewport with tooltip type 1, the type the check above uses to
            // skip repeated moves.
            if ( ( tooltip_str = GetTooltip( hdata)) != null )
            {
                // Restart the tooltip timer for this viewport
                GlgXTooltip.AbortTooltip( null, true, true, false);
                GlgXTooltip.RestartTooltipTimer( event_viewport, 1, (MouseEvent)event);
            }
            break;    
    
        case MouseEvent.MOUSE_RELEASED:
        case MouseEvent.MOUSE_ENTERED:
    
            // Releasing or entering cancels a pending tooltip, but only for buttons that have one.
            if ( GetTooltip( hdata) != null )
                GlgXTooltip.AbortTooltip( null, true, true, false);
            break;
        }
    }
}
