/*
 * Drives a one-line text edit field drawn inside a viewport. EntryPoint handles initialization,
 * scroll reset, removal, input events and messages, chosen by pcbs.type. Initialization finds the
 * TextObject and the optional Focus and ActiveState resources and caches them in a message object
 * stored in the viewport's hdata, and the later callbacks return early when it is missing. Key
 * presses are mapped to numbered edit actions, which TreatTextEvent applies to the text string and
 * the cursor position before an Update or Activate message is sent. One static FocusObject,
 * changed only by SetFocus and the removal case, decides which viewport receives keys.
 */
package com.syrilor;

import java.awt.Component;
import java.awt.event.ComponentEvent;
import java.awt.event.FocusEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;

/**
 * The class has no instance fields, so one instance can serve every viewport; per-viewport data
 * lives in each viewport's hdata.
 */
class GlgTextHandler implements GlgHandler
{
   /* Internal methods and static data */
   static GlgObject FocusObject = null;

   /**
    * Returns the same instance because there is no per-instance state to copy.
    */
   public GlgHandler Clone()
   {
      return this;
   }

   /**
    * Cases 2, 4 and 5 depend on the message that case 1 stores in hdata, so they do nothing if
    * initialization failed or the handler was removed.
    */
   public void EntryPoint( GlgCallEvent pcbs )
   {
      boolean success;
      String msg_name;

      // Zero means no edit: a key that maps to no action leaves it at 0, and TreatTextEvent is
      // skipped.
      int action = 0;

      GlgObject text;

      String msg_name_str;

      char keyReturn;
      int keysym, key_modifiers;
      GlgCube box;
      GlgPoint pick, pick_out;

      GlgObject viewport = pcbs.object;

      switch( pcbs.type )
      {
      case 1:   /* Handler initialization */
	 // Any other type reports an error and returns before hdata is set, so the later callbacks
	 // return early.
	 if( viewport.type != 13 )   /* Not a viewport */
	 {
	    GlgGlobal.ErrorHandler( "Invalid viewport of the handler.", true );
	    return;
	 }

	 /* Make sure all necessary resources are found in the new instance. */
	 text = GlgResUtil.obGetTypedResource( viewport, "TextObject", 15, 3, true, true );
	 // Without a TextObject no message is created, so every later callback for this viewport
	 // returns early.
	 if( text == null ) return;

	 /* Mark the physical data channel for data reconciliation. */
	 GlgObject new_text_str = ((GlgDataPoint) ( (GlgText) text ).text_data_obj).data_obj;
	 // The rename happens before this channel is added to the message below, so it is placed there
	 // under the name TextString.
	 new_text_str.name = "TextString";

	 // ActiveState and Focus are optional and may be null here.
	 GlgObject active_state = GlgResUtil.obGetTypedResource( viewport, "ActiveState",
					    2, 2, false, true );

	 GlgObject focus = GlgResUtil.obGetTypedResource( viewport, "Focus",
					       2, 2, false, true );

	 /* Compute the initial value for the focus indicator. */
	 if( focus != null )
	 {
	    // The indicator starts at 1 only when this viewport is already the static FocusObject,
	    // otherwise at 0.
	    if( viewport == GlgTextHandler.FocusObject )
	       ( (GlgDDataValue) focus ).value = 1.;
	    else
	       ( (GlgDDataValue) focus ).value = 0.;

	    // Notifies the engine of the new focus value within this viewport, in the same way the
	    // edits below notify string changes.
	    focus.obChangeLocalVP( viewport );
	 }

	 /* Multiple-channel data-send initialization. */
	 GlgObject msg = GlgIHUtil.CreateMessage( viewport );
	 ( (GlgViewport) viewport ).hdata = msg;

	 // Messages sent by this handler carry the Text format and the viewport's name as their
	 // origin.
	 GlgResUtil.obSetTypedResourceGen( msg, "Format", 1, "Text", false, false );
	 GlgResUtil.obSetTypedResourceGen( msg, "Origin", 1, viewport.name,
				   false, false );

	 /* Specify the data channels for data-send. */
	 ( (GlgContainer) msg ).Add( new_text_str, 0, 0, null, null );
	 ( (GlgContainer) msg ).Add( text, 0, 0, null, null );
	 ( (GlgContainer) msg ).Add( focus, 0, 0, null, null );
	 ( (GlgContainer) msg ).Add( active_state, 0, 0, null, null );
	 break;

      case 2:   /* Reinitialize the text scrolling */

	 // The cached message from initialization; without it there is nothing to rescroll.
	 msg = (GlgObject) ( (GlgViewport) viewport ).hdata;
	 if( msg == null ) return;

	 /* Get the cached resources from the sending component. */
	 text = (GlgObject) GlgResUtil.obGetTypedResourceGen( msg, "TextObject",
				       4, true, false, false );
	 if( text == null )
	 {
	    GlgGlobal.ErrorHandler( "Reset the handler before running if resource names changed!", false );
	    return;
	 }

	 ( (GlgText) text ).txInitScroll( false );
	 // Scrolling is reinitialized first, so the check that brings the cursor into view works on
	 // the new scroll state.
	 GlgXText.txMakeCursorVisible( text );

	 break;

      // Clearing hdata makes every later callback for this viewport return early; the static focus
      // is dropped as well, so keys are no longer routed to the removed viewport.
      case 3:   /* Handler removal */
	 ( (GlgViewport) viewport ).hdata = null;
	 if( viewport == GlgTextHandler.FocusObject )
	    GlgTextHandler.FocusObject = null;
	 break;

      case 4:   /* Input event */

	 if( viewport == null ) return;

	 msg = (GlgObject) ( (GlgViewport) viewport ).hdata;
	 if( msg == null ) return;

	 // Dispatches on the AWT event id; event ids not listed below are ignored.
	 int event_id = pcbs.event.getID();
	 switch( event_id )
	 {
	 // Showing the component and gaining focus both refresh the indicator; only FOCUS_GAINED sends
	 // Focus, and the shown case sends Update.
	 case ComponentEvent.COMPONENT_SHOWN:
	 case FocusEvent.FOCUS_GAINED:

	    // A disabled handler ignores these events, sending nothing and leaving the indicator
	    // unchanged.
	    if( GlgIHUtil.IsDisabled( msg ) )
	       break;

	    // The indicator follows the static FocusObject, not AWT focus: a viewport that gains AWT
	    // focus but is not FocusObject shows 0.
	    if( viewport == GetFocus() )
	    {
	       ShowFocus( viewport, true );
	       XSetFocus( viewport, true );
	    }
	    else
	       ShowFocus( viewport, false );
				    
	    msg_name_str = event_id == FocusEvent.FOCUS_GAINED ? "Focus": "Update";
	    GlgIHUtil.UpdateSendMessage( viewport, msg, msg_name_str, null, true );
	    break;

	 case ComponentEvent.COMPONENT_HIDDEN:
	 case FocusEvent.FOCUS_LOST:
	    // The edit-focus owner asks for AWT focus again and keeps its indicator, so edit focus
	    // stays until SetFocus moves it; this step runs even when the handler is disabled.
	    if( viewport == GetFocus() )
	    {
	       ShowFocus( viewport, true );
	       XSetFocus( viewport, true );
	    }

	    if( !GlgIHUtil.IsDisabled( msg ) )
	    {
	       // Only a real focus loss sends LosingFocus; hiding sends Update.
	       msg_name_str = event_id == FocusEvent.FOCUS_LOST ? "LosingFocus": "Update";
	       GlgIHUtil.UpdateSendMessage( viewport, msg, msg_name_str, null, true );
	    }
	    break;

	 case KeyEvent.KEY_PRESSED:

	    /* Send the event only to the viewport that has the input focus.
	     * Note that this check also makes sure the viewport is attached
	     * and visible.
	     */
	    if( viewport != GlgTextHandler.FocusObject
		|| !viewport.is_visible || !viewport.is_drawn
		|| !viewport.is_drawn
		|| GlgIHUtil.IsDisabled( msg ) )
	       break;

	    /* Retrieve the cached resources. */
	    text = (GlgObject) GlgResUtil.obGetTypedResourceGen( msg, "TextObject",
				       4, true, false, false );
	    if( text == null )
	    {
	       GlgGlobal.ErrorHandler( "Reset the handler before running if resource names changed!", false );
	       return;
	    }

	    msg_name = null;
	    success = false;

	    // The key char supplies the character to insert, the key code selects the action and the
	    // modifiers detect Ctrl.
	    keyReturn = ((KeyEvent)pcbs.event).getKeyChar();
	    keysym = ((KeyEvent)pcbs.event).getKeyCode();
	    key_modifiers = ((KeyEvent)pcbs.event).getModifiers();
		
	    // Action numbers follow TreatTextEvent: 1 insert, 2 delete at cursor, 3 backspace, 4
	    // right, 6 left, 7 delete all, 8 delete to end, 9 line start, 10 line end.
	    switch( keysym )
	    {
	    case KeyEvent.VK_BACK_SPACE:
	    case KeyEvent.VK_DELETE:
	       action = 3;   /* Backspace */
	       break;

	    // Enter makes no edit, so action stays 0 and Activate is sent with success still false.
	    case KeyEvent.VK_ENTER:

	       /* Release the focus on Enter. */
	       if( viewport == GlgTextHandler.FocusObject )
		  GlgTextHandler.SetFocus( null );

	       action = 0;
	       msg_name = "Activate";
	       break;

	    case KeyEvent.VK_END:
	       action = 10;   /* End of line */
	       break;

	    case KeyEvent.VK_HOME:
	       action = 9;    /* Beginning of line */
	       break;

	    case KeyEvent.VK_LEFT:
	       action = 6;
	       break;

	    case KeyEvent.VK_RIGHT:
	       action = 4;
	       break;

	    // With Ctrl the letters A, B, D, E, F, K and U become line start, left, delete, line end,
	    // right, delete to end and delete all; without Ctrl the typed character is inserted.
	    case KeyEvent.VK_A:
	       if( ( key_modifiers & InputEvent.CTRL_MASK ) != 0 )
		  action = 9;
	       else
		  action = 1;
	       break;

	    case KeyEvent.VK_B:
	       if( ( key_modifiers & InputEvent.CTRL_MASK ) != 0 )
		  action = 6;
	       else
		  action = 1;
	       break;

	    case KeyEvent.VK_D:
	       if( ( key_modifiers & InputEvent.CTRL_MASK ) != 0 )
		  action = 2;
	       else
		  action = 1;
	       break;

	    case KeyEvent.VK_E:
	       if( ( key_modifiers & InputEvent.CTRL_MASK ) != 0 )
		  action = 10;
	       else
		  action = 1;
	       break;

	    case KeyEvent.VK_F:
	       if( ( key_modifiers & InputEvent.CTRL_MASK ) != 0 )
		  action = 4;
	       else
		  action = 1;
	       break;

	    case KeyEvent.VK_K:
	       if( ( key_modifiers & InputEvent.CTRL_MASK ) != 0 )
		  action = 8;
	       else
		  action = 1;
	       break;

	    case KeyEvent.VK_U:
	       if( ( key_modifiers & InputEvent.CTRL_MASK ) != 0 )
		  action = 7;
	       else
		  action = 1;
	       break;

	    default:
	       // Only a defined, non-control character is inserted; whitespace is accepted only when
	       // it is also a Unicode space character, so a plain space passes.
	       if( keyReturn != KeyEvent.CHAR_UNDEFINED && !Character.isISOControl( keyReturn ) &&
		   ( !Character.isWhitespace( keyReturn ) || Character.isSpaceChar( keyReturn ) ) )
		  action = 1;
	       break;
	    }

	    // The result decides whether Update is sent below.
	    if( action != 0 )
	       success = TreatTextEvent( viewport, text, action, keyReturn, 0 );

	    // A named message such as Activate is always sent, carrying the edit result; otherwise
	    // Update goes out only when the edit changed something.
	    if( msg_name != null )
	       GlgIHUtil.UpdateSendMessage( viewport, msg, msg_name, null, success );
	    else
	    {
	       if( success )
		  GlgIHUtil.UpdateSendMessage( viewport, msg, "Update", null, true );
	    }

	    break;

	 case MouseEvent.MOUSE_PRESSED:

	    if( !viewport.is_drawn )
	       break;
				
	    if( GlgIHUtil.IsDisabled( msg ) )
	       break;

	    // Button 1 either takes focus or moves the cursor, button 3 aborts and releases focus, and
	    // other buttons are ignored.
	    switch( GlgXScreen.GetButton( pcbs.event ) )
	    {
	    case 1:

	       /* Retrieve the cached resources. */
	       text = (GlgObject) GlgResUtil.obGetTypedResourceGen( msg, "TextObject",
				       4, true, false, false );
	       if( text == null )
	       {
		  GlgGlobal.ErrorHandler( "Reset the handler before running if resource names changed!", false );
		  return;
	       }

	       /* The first press sets the focus. */
	       if( viewport != GlgTextHandler.FocusObject )
	       {
		  GlgTextHandler.SetFocus( viewport );
		  break;
	       }

	       box = ( (GlgDrawable) text ).box;
	       // The press point is in component pixels with z 0; txXfPickToCursorPos fills pick_out.x
	       // with a cursor position, and nothing happens when it returns false.
	       pick = new GlgPoint( ((MouseEvent)pcbs.event).getX(), ((MouseEvent)pcbs.event).getY(), 0. );
	       pick_out = new GlgPoint();

	       if( !GlgXText.txXfPickToCursorPos( text, pick, pick_out ) )
		  break;

	       GlgObject cursor_pos = ((GlgDataPoint) ((GlgText) text).cursor_pos_obj).data_obj;
	       // The cursor moves and Update is sent only when the picked position differs, so a click
	       // at the current cursor sends nothing.
	       if( ((GlgGDataValue) cursor_pos).value.x != pick_out.x )
	       {
		  ((GlgGDataValue) cursor_pos).value.x = pick_out.x;
		  cursor_pos.obChangeLocalVP( viewport );

		  GlgIHUtil.UpdateSendMessage( viewport, msg, "Update", null, true );
	       }
	       break;

	    case 3:

	       // Abort3 is sent with success false before the focus is released.
	       msg_name = "Abort3";
	       GlgIHUtil.UpdateSendMessage( viewport, msg, msg_name, null, false );

	       if( viewport == GlgTextHandler.FocusObject )
		  GlgTextHandler.SetFocus( null );
	       break;
	    }
	 }
	 break;

      case 5:   /* Message */

	 msg = (GlgObject) ( (GlgViewport) viewport ).hdata;
	 if( msg == null ) return;

	 GlgObject message = pcbs.message;
	 // The Action name is tried first as a standard action, then with Origin as a standard origin;
	 // only if both fail is the message passed to a parent.
	 msg_name_str = (String) GlgResUtil.obGetTypedResourceGen( message, "Action", 1,
					    true, false, false );
	 if( !GlgIHUtil.ProcessStandardActions( msg_name_str, viewport, msg ) )
	 {
	    /* Try processing as an origin name. */
	    String origin = (String) GlgResUtil.obGetTypedResourceGen( message, "Origin",
				       1, true, false, false );
	    if( !GlgIHUtil.ProcessStandardOrigins( msg_name_str, origin, viewport, msg ) )
	       /* Propagate the message up through possible container components. */
	       GlgIHUtil.SendParentMessage( viewport, message );
	 }
	 break;
      }
      return;
   }

   /**
    * Sets the cached Focus value to 1 or 0 and returns true only when it changed, which lets
    * callers skip redraws; returns false when there is no hdata message or no Focus resource.
    */
   static boolean ShowFocus( GlgObject viewport, boolean val )
   {
      boolean ret_code = false;
      boolean do_update = false;

      GlgObject msg = (GlgObject) ( (GlgViewport) viewport ).hdata;

      if( msg == null ) return false;

      GlgObject focus = (GlgObject) GlgResUtil.obGetTypedResourceGen( msg, "Focus",
					 4, false, false, false );
      if( focus == null ) return false;

      if( val )
      {
	 if( ((GlgDDataValue)focus ).value != 1. )
	 {
	    ((GlgDDataValue)focus ).value = 1.;
	    do_update = ret_code = true;
	 }
      }
      else
      {
	 if( ((GlgDDataValue)focus ).value != 0. )
	 {
	    ((GlgDDataValue)focus ).value = 0.;
	    do_update = ret_code = true;
	 }
      }

      if( do_update )
	 focus.obChangeLocalVP( viewport );

      return ret_code;
   }

   /**
    * Moves AWT keyboard focus to the screen widget or away from it; nothing is done for a viewport
    * that is not drawn.
    */
   static void XSetFocus( GlgObject viewport, boolean focus_state )
   {
      if( !viewport.is_drawn ) return;

      GlgObject screen = ((GlgViewport) viewport).screen;

      if( focus_state )
	 ((Component) ((GlgScreen) screen).widget).requestFocus();
      else
	 ((Component) ((GlgScreen) screen).widget).transferFocus();
   }

   /**
    * Applies one edit action and returns whether anything changed. Several actions are built from
    * others by recursion, and each recursive call re-reads the string and the cursor, so it sees
    * the result of the previous step.
    */
   static boolean TreatTextEvent( GlgObject viewport, GlgObject text, int action,
				  char ret_code, int repeat_count )
   {
      GlgObject text_str;
      GlgObject cur_str;
      String old_val;
      String new_val = "";
      int new_pos;
      boolean success = false;

      text_str = ((GlgDataPoint) ((GlgText) text).text_data_obj).data_obj;

      old_val = ((GlgSDataValue) text_str).value;

      int len = old_val.length();
      cur_str = ((GlgDataPoint) ((GlgText) text).cursor_pos_obj).data_obj;

      // The stored cursor x is a double; it is truncated and clamped, e.g. x 7.0 on "abc" gives
      // pos 3 and x -2.0 gives pos 0.
      int pos = (int) ((GlgGDataValue) cur_str).value.x;

      if( pos <= 0 )
	 pos = 0;
      else if( pos > len )
	 pos = len;

      switch( action )
      {
      case 1:   /* Insert the character */
	 char[] buf = new char[1];
	 buf[0] = ret_code;

	 // Example: "abc" with pos 1 and 'X' gives "aXbc".
	 if( pos <= 0 )
	    new_val = new String( buf ) + old_val;
	 else if( pos >= len )
	    new_val = old_val + new String( buf );
	 else
	    new_val = old_val.substring( 0, pos ) + new String( buf ) +
	       old_val.substring( pos, old_val.length() );

	 ((GlgSDataValue) text_str).value = new_val;
	 // The recursion reads the lengthened string, so moving right by 1 succeeds even at the old
	 // end: "abc" with pos 3 becomes "abcX" with the cursor at 4.
	 TreatTextEvent( viewport, text, 5, ( char )0, 1 );

	 /* Notify the graphics engine about possible string value change. */
	 text_str.obChangeLocalVP( viewport );

	 success = true;
	 break;

      case 2:   /* Delete the character at the cursor */

	 // Pos 0 drops the first character, a position inside the string removes the character there,
	 // the last character is cut by truncation, and at the end nothing changes; e.g. "abc" with
	 // pos 1 gives "ac", and with pos 2 gives "ab".
	 if( pos <= 0 && len > 0 )
	 {
	    ((GlgSDataValue) text_str).value = old_val.substring( 1 );
	    success = true;
	 }
	 else if( pos < len-1 )
	 {
	    ((GlgSDataValue) text_str).value = old_val.substring( 0, pos ) +
	                                       old_val.substring( pos+1 );
	    success = true;
	 }
	 else if( pos < len )
	 {
	    ((GlgSDataValue) text_str).value = old_val.substring( 0, pos );
	    success = true;
	 }
	 else
	    success = false;

	 /* Notify the graphics engine about possible string value change. */
	 if( success )
	    text_str.obChangeLocalVP( viewport );
	 break;

      case 3:   /* Backspace: move left and delete */
	 // At pos 0 nothing happens; otherwise the cursor moves left and the character now under it is
	 // deleted, e.g. "abc" with pos 2 gives cursor 1 and "ac". The non-short-circuit | makes both
	 // calls run.
	 if( pos > 0 )
	    success = TreatTextEvent( viewport, text, 6, ( char )0, 0 ) |
	              TreatTextEvent( viewport, text, 2, ( char )0, 0 );
	 break;

      case 4:
      case 5:
      case 6:
      case 9:
      case 10:

	 GlgObject cursor_pos = ((GlgDataPoint) ((GlgText) text).cursor_pos_obj).data_obj;

	 switch( action )
	 {
	 case 4:   /* Move right */
	    if( pos < len )
	    {
	       ((GlgGDataValue) cursor_pos).value.x += 1.;
	       success = true;
	    }
	    break;
	 // Example: pos 3, len 4 and repeat_count 1 move the cursor to 4.
	 case 5:   /* Move right by repeat_count */
	    if( pos <= len - repeat_count )
	    {
	       ((GlgGDataValue) cursor_pos).value.x += (double) repeat_count;
	       success = true;
	    }
	    else if( pos < len )
	    {
	       new_pos = len;
	       success = true;
	    }
	    break;
	 case 6:   /* Move left */
	    if( pos > 0 )
	    {
	       ((GlgGDataValue) cursor_pos).value.x -= 1.;
	       success = true;
	    }
	    break;
	 case 9:   /* Move to the beginning of the line. */
	    if( pos != 0 )
	    {
	       ((GlgGDataValue) cursor_pos).value.x = 0.;
	       success = true;
	    }
	    break;
	 case 10:   /* Move to the end of the line. */
	    if( pos != len )
	    {
	       ((GlgGDataValue) cursor_pos).value.x = (double) len;
	       success = true;
	    }
	    break;
	 }

	 /* Notify the graphics engine about possible string value change. */
	 if( success )
	    cursor_pos.obChangeLocalVP( viewport );
	 break;

      // Moves to line start, then deletes to the end; | runs both calls, so "abc" with pos 2 ends
      // as "" with the cursor at 0.
      case 7:   /* Delete all */
	 success = TreatTextEvent( viewport, text, 9, ( char )0, 0 ) |
	           TreatTextEvent( viewport, text, 8, ( char )0, 0 );
	 break;

      case 8:   /* Delete till end of line */
	 // At the end there is nothing to delete, so it returns false without notifying.
	 if( pos == len ) return false;
	 ((GlgSDataValue) text_str).value = old_val.substring( 0, pos );

	 /* Notify the graphics engine about possible string value change. */
	 text_str.obChangeLocalVP( viewport );

	 success = true;
	 break;
      }

      return success;
   }

   /* This method returns the current text editing focus viewport. */
   static GlgObject GetFocus()
   {
      return GlgTextHandler.FocusObject;
   }

   /* This method sets the current text editing focus viewport. */
   static void SetFocus( GlgObject viewport )
   {
      GlgObject old_focus;
      GlgObject new_focus;

      // Setting the same viewport again does nothing, so there is no redraw and no AWT focus
      // request.
      if( viewport == GlgTextHandler.FocusObject ) return;

      /* Unhide and release the previous focus. */
      old_focus = GlgTextHandler.FocusObject;
      // An old focus that is not drawn is replaced without releasing AWT focus or clearing its
      // indicator.
      if( old_focus != null && old_focus.is_drawn )
      {
	 XSetFocus( old_focus, false );
	 GlgTextHandler.FocusObject = null;
	 // The redraw happens only when the indicator value actually changed and the viewport is
	 // visible.
	 if( ShowFocus( old_focus, false ) && old_focus.is_visible )  /* Redraw this object only if necessary! */
	    ((GlgViewport) old_focus).vpUpdateDraw();
      }

      /* Set the focus to the new viewport. */
      GlgTextHandler.FocusObject = viewport;

      // FocusObject is set even for a null or undrawn viewport; AWT focus and the indicator are
      // updated only when it is drawn.
      new_focus = GlgTextHandler.FocusObject;
      if( new_focus != null && new_focus.is_drawn )
      {
	 XSetFocus( new_focus, true );
	 GlgTextHandler.FocusObject = new_focus;
	 if( ShowFocus( new_focus, true ) && new_focus.is_visible )  /* Redraw this object only if necessary! */
	    ((GlgViewport) new_focus).vpUpdateDraw();
      }

      return;
   }

   /* This method returns the current edited text string. */
   static String GetTextString( GlgObject viewport )
   {
      GlgObject text;
      GlgObject data_obj;

      if( viewport == null ) return null;  /* No viewport in focus */

      // Screens with widget_type 19 or 26 keep their text through GlgNTextHandler; other screens
      // read the TextObject's string data.
      if( ((GlgScreen) (((GlgViewport) viewport).screen)).widget_type == 19 ||
	  ((GlgScreen) (((GlgViewport) viewport).screen)).widget_type == 26 )
	 return GlgNTextHandler.NGetTextString( viewport );
      else
      {
	 text = (GlgObject) GlgResUtil.obGetTypedResourceGen( viewport, "TextObject",
				    4, true, false, false );
	 // Returns null when the viewport has no TextObject.
	 if( text == null ) return null;

	 data_obj = ((GlgDataPoint) ((GlgText) text).text_data_obj).data_obj;

	 return ((GlgSDataValue) data_obj).value;
      }
   }

   /* This method sets the current edited text string. */
   static void SetTextString( GlgObject viewport, String val_str, GlgObject change_obj )
   {
      GlgObject text;
      GlgObject data_obj;

      // A null string is stored as empty, so the comparison below always gets a non-null val_str.
      if( val_str == null )
	 val_str = new String( "" );

      if( ((GlgScreen) (((GlgViewport) viewport).screen)).widget_type == 19 ||
	  ((GlgScreen) (((GlgViewport) viewport).screen)).widget_type == 26 )
      {
	 GlgNTextHandler.NSetTextString( viewport, val_str, change_obj, true );
	 return;
      }

      text = (GlgObject) GlgResUtil.obGetTypedResourceGen( viewport, "TextObject",
				 4, true, false, false );
      if( text == null ) return;

      data_obj = ((GlgDataPoint) ((GlgText) text).text_data_obj).data_obj;

      // The value is replaced and change_obj notified only when the string differs; an equal
      // string is still rescrolled below.
      if( ((GlgSDataValue) data_obj).value == null ? val_str != null :
	  !((GlgSDataValue) data_obj).value.equals( val_str ) )
      {
	 ((GlgSDataValue) data_obj).value = val_str;

	 /* Notify the graphics engine about possible string value change. */
	 data_obj.obChangeLocalVP( change_obj );
      }

      /* Scroll the string into view. */
      if( text.is_drawn && text.is_visible )
      {
	 ((GlgText) text).txInitScroll( true );  /* Scroll to the beginning. */
	 // Rescrolling applies only to text that is drawn and visible.
	 GlgXText.txMakeCursorVisible( text );
      }
   }
}
