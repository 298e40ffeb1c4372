/*
 * Runs a file-or-resource browser inside a viewport: it lists entries for the current path in a
 * menu, keeps Path, Filter and a PathDisplay value in step, and reports changes as messages.
 * EntryPoint sets the handler up by building a message that holds the Menu, Path, Filter and
 * PathDisplay parts and storing it in the viewport's hdata, which nearly every other method reads
 * back. Later events and messages, plus AWT or Swing list callbacks routed through
 * BrowserCallback, change the path with SetBrowserPath, rebuild the menu with UpdateBrowserMenu
 * and send Select, Update or Activate messages. The browser type (0 for FILE, 1 for RESOURCE) is
 * read again from the TypeObject value at each step rather than cached.
 */
package com.syrilor;

import java.awt.AWTEvent;
import java.awt.List;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.EventObject;

class GlgBrowserHandler implements GlgHandler, ItemListener, ActionListener, MouseListener
{
    /**
     * Set from the setup event's object and cleared by the teardown event; the list listeners and
     * mouseClicked use it, so they act on whichever viewport was set up last.
     */
    GlgObject viewport = null;  /* The viewport of the handler. */

/*****************************************************************
 Destroy the callback data, free up resources.
*****************************************************************/

    protected void finalize() throws Throwable
    {
	// Drops the viewport reference before the superclass finalizer runs.
	viewport = null;
	super.finalize();
    }

    /**
     * Returns a fresh handler with no viewport; the copy gets one only when it receives its own
     * setup event.
     */
    public GlgHandler Clone()
    {
	return new GlgBrowserHandler();
    }

/*****************************************************************
 Entry point of the browser handler: processes the events and
 messages received by the handler.
*****************************************************************/

    public void EntryPoint( GlgCallEvent event )
    {
	// Event type 1 sets up the handler, 3 tears it down, 4 handles raw input events and 5 handles
	// messages from the browser's parts; other types are ignored.
	switch( event.type )
	{
	  case 1:
	  {
	    viewport = event.object;
	    // Only an object of type 13 is accepted as the browser viewport; any other reports an
	    // error and leaves hdata unset, so the later handlers return early.
	    if( viewport.type != 13 )
	    {
		GlgGlobal.ErrorHandler( "Invalid viewport of the handler.", true );
		break;
	    }
	    GlgObject menu_comp = GlgResUtil.obGetTypedResource
				( viewport, "Menu", 13, 0, true, true );
	    GlgObject path_comp = GlgResUtil.obGetTypedResource
				( viewport, "Path", 13, 0, true, true );
	    // Menu and Path are required; Filter and PathDisplay are looked up with the required flag
	    // off and may be absent.
	    if( menu_comp == null || path_comp == null )
		break;
	    GlgObject filter_comp = GlgResUtil.obGetTypedResource
				( viewport, "Filter", 13, 0, false, true );
	    GlgObject path_disp_obj = GlgResUtil.obGetTypedResource
				( viewport, "PathDisplay", 2, 1, false, true );
 	    // Without a PathDisplay resource a standalone string value is created, so the message
 	    // always carries a PathDisplay entry that SetBrowserPathDisplay and UpdateBrowserMenu can
 	    // read.
 	    if( path_disp_obj == null )
	    {
		 path_disp_obj = new GlgSDataValue( (String) null );
		 path_disp_obj.name = "PathDisplay";
	    }

	    int browser_type = GetBrowserType( viewport );
	    // hdata must be set before the SetBrowserPath, SetBrowserFilter and UpdateBrowserMenu
	    // calls below, because they find the parts through this message; without it they return
	    // early or fall back to the viewport.
	    GlgObject message = GlgIHUtil.CreateMessage( viewport );

	    ( (GlgViewport) viewport ).hdata = message;

	    // Adding the parts to the message lets later lookups by name ("Menu", "Path", "Filter",
	    // "PathDisplay") on the message resolve to them.
	    GlgResUtil.obSetTypedResourceGen( message, "Format", 1, "Browser", false, false );
	    GlgResUtil.obSetTypedResourceGen( message, "Origin", 1, viewport.name, false, false );
	    ( (GlgContainer) message ).Add( menu_comp, 0, 0, null, null );
	    ( (GlgContainer) message ).Add( path_comp, 0, 0, null, null );
	    ( (GlgContainer) message ).Add( filter_comp, 0, 0, null, null );
	    ( (GlgContainer) message ).Add( path_disp_obj, 0, 0, null, null );

	    // RESOURCE browsing starts at the root "/", while FILE browsing starts at the empty path,
	    // whose step-back name is "..".
	    if( browser_type == 1 ) /* RESOURCE */
		SetBrowserPath( viewport, "/", viewport, true );
	    else /* FILE */
		SetBrowserPath( viewport, "", viewport, true );
	    SetBrowserFilter( viewport, "*", viewport );
	    UpdateBrowserMenu( viewport, viewport );

	    // For a menu of widget type 25 the selection comes straight from the list widget, so this
	    // handler registers itself as a listener; the type 5 Menu branch then ignores menu
	    // messages to avoid handling the same choice twice.
	    if( ( (GlgScreen) ( (GlgViewport) menu_comp ).screen ).widget_type == 25 )
	    {
		if( GlgGlobal.use_swing )
		    GlgSwing.AddListSelectionListener( ( (GlgScreen) ( (GlgViewport) menu_comp ).screen ).widget, this );
		else
		{
		    // On AWT, item events report single selections and action events report activation;
		    // both end in BrowserCallback.
		    List awt_list = (List) ( (GlgScreen) ( (GlgViewport) menu_comp ).screen ).widget;
		    awt_list.addItemListener( this );
		    awt_list.addActionListener( this );
		}
	    }
	    break;
	  }
	  case 3:
	    ( (GlgViewport) viewport ).hdata = null;
	    // Clearing the viewport makes any later type 4 event stop at its null check.
	    viewport = null;
	    break;
	  case 4:
	  {
	    GlgViewport screen_viewport;
	    // Input can arrive before setup or after teardown; both are skipped.
	    if( viewport == null )
	      break;

	    screen_viewport = (GlgViewport) viewport;
	    GlgObject message = (GlgObject) screen_viewport.hdata;
	    if( message == null )
	      break;

	    switch( event.event.getID() )
	    {
	      // Event id 102 forces focus to the Path part even if it is not visible, and id 103
	      // removes focus only if Path has it.
	      case 102:
		SetBrowserFocus( message, "Path", true );
		break;
	      case 103:
		ResetBrowserFocus( message, "Path" );
		break;
	      // Any other input event is passed on for abort-button handling against the message.
	      default:
		GlgIHUtil.ProcessAbortButton( event.event, viewport, message );
		break;
	    }
	    break;
	  }
	  case 5:
	  {
	    GlgViewport screen_viewport = (GlgViewport) viewport;
	    GlgObject message = (GlgObject) screen_viewport.hdata;
	    if( message == null )
	      break;

	    int browser_type = GetBrowserType( viewport );
	    GlgObject msg = event.message;
	    // Standard actions are tried first; if one of them handles the message, nothing below
	    // runs.
	    String action = (String) GlgResUtil.obGetTypedResourceGen( msg, "Action", 1, true, false, false );
	    if( GlgIHUtil.ProcessStandardActions( action, viewport, message ) )
		break;

	    String origin = (String) GlgResUtil.obGetTypedResourceGen( msg, "Origin", 1, true, false, false );
	    String format = (String) GlgResUtil.obGetTypedResourceGen( msg, "Format", 1, true, false, false );

	    // Forwarded to the parent unless it has an origin and is either an Activate from any
	    // format or a ValueChanged whose format is "Button"; for example, a ValueChanged coming
	    // from a text part goes up unchanged.
	    if( origin == null ||
		(action == null || (!action.equals( "Activate" ) &&
		 !action.equals( "ValueChanged" ))) ||
		(action != null && action.equals( "ValueChanged" ) &&
		 (format == null || !format.equals( "Button" ))) )
	    {
		GlgIHUtil.SendParentMessage( viewport, msg );
		break;
	    }

	    if( origin != null && origin.equals( "Menu" ) )
	    {
		GlgObject menu = GlgResUtil.obGetTypedResource( message, "Menu", 13, 0, true, false );
		// A Listbox menu (widget type 25) is handled through BrowserCallback instead, so its
		// messages are dropped here.
		if( menu == null || ( (GlgScreen) ( (GlgViewport) menu ).screen ).widget_type == 25 )
		    break;

		String selected_item = (String) GlgResUtil.obGetTypedResourceGen( msg, "SelectedString", 1,
								       true, false,  false );
		// An empty or missing selection ends the whole event handling without sending a message.
		if( selected_item == null || selected_item.length() == 0 )
		  return;

		GlgObject path_obj = (GlgObject) GlgResUtil.obGetTypedResourceGen( message, "Path", 4, true, false,  false );
		String cur_path = GlgTextHandler.GetTextString( path_obj );
		// The new path is built from the text currently in Path; for example, choosing ".." from
		// "/a/b" in RESOURCE mode gives "/a".
		String new_path = BrowserCreateNewPath( browser_type, cur_path, selected_item );

		SetBrowserPath( viewport, new_path, viewport, true );
		UpdateBrowserMenu( viewport, viewport );
		// RESOURCE browsing reports a menu choice as "Select" and FILE browsing as "Update".
		GlgIHUtil.UpdateSendMessage( viewport, message,
				      browser_type == 1 ? "Select" : "Update",
				      null, true );
	    }
	    else if( origin != null && origin.equals( "Path" ) )
	    {
		String entered_text = (String) GlgResUtil.obGetTypedResourceGen( msg, "TextString", 1, true, false,  false );

		// In FILE mode the typed path is not parsed: focus is kept on Path and the message goes
		// out with action "Activate".
		if( browser_type == 0 ) /* FILE: just use the entered string as the path. */
		{
		    SetBrowserFocus( message, "Path", false );
		    GlgIHUtil.UpdateSendMessage( viewport, message, "Activate", null, false );
		}
		else /* RESOURCE */
		{
		    // In RESOURCE mode the typed text becomes the displayed path, the filter goes back to
		    // "*" and the menu is rebuilt for the new location.
		    SetBrowserPathDisplay( viewport, entered_text, viewport );
		    SetBrowserFilter( viewport, "*", viewport );
		    UpdateBrowserMenu( viewport, viewport );

		    GlgObject menu = GlgResUtil.obGetTypedResource( message, "Menu", 13, 0, false, false );
		    GlgIHUtil.UpdateSendMessage( viewport, message,
			  (menu != null && ( (GlgScreen) ( (GlgViewport) menu ).screen ).widget_type == 25) ? "Select" : "Update",
			  null, true );
		}
	    }
	    else if( origin != null && origin.equals( "Filter" ) )
	    {
		// A new filter does not change the path; the display is refreshed from the Path text so
		// the menu rebuild uses the current location with the new filter.
		GlgObject path_obj = (GlgObject) GlgResUtil.obGetTypedResourceGen( message, "Path", 4, true, false,  false );
		String path = GlgTextHandler.GetTextString( path_obj );

		SetBrowserPathDisplay( viewport, path, viewport );
		UpdateBrowserMenu( viewport, viewport );
		GlgIHUtil.UpdateSendMessage( viewport, message, "Update", null, true );
	    }
	    else if( origin != null && origin.equals( "Reset" ) )
	    {
		// Reset goes to "/" with the "*" filter whatever the browser type.
		SetBrowserPath( viewport, "/", viewport, true );
		SetBrowserFilter( viewport, "*", viewport );
		UpdateBrowserMenu( viewport, viewport );
		GlgIHUtil.UpdateSendMessage( viewport, message, "Update", null, true );
	    }
	    else if( origin != null && ( origin.equals( "ListNamed" ) ||
			                 origin.equals( "ListDefault" ) ||
					 origin.equals( "ListAliases" ) ) )
	    {
		// The three listing toggles only change what UpdateBrowserMenu reads from their OnState
		// values, so the menu is rebuilt and an update is sent.
		UpdateBrowserMenu( viewport, viewport );
		GlgIHUtil.UpdateSendMessage( viewport, message, "Update", null, true );
	    }
	    else if( !GlgIHUtil.ProcessStandardOrigins( action, origin, viewport, message ) )
		GlgIHUtil.SendParentMessage( viewport, msg );
	    break;
	  }
	}
    }

/*****************************************************************
 Creates a new path from the current path and the selected item.
 The special items "/", "." and "~" are used as the new path and ".."
 steps back one level.  Otherwise, in RESOURCE mode the selected item
 is appended to the current path, and in FILE mode it replaces the
 last component of the current path.
*****************************************************************/

    static String BrowserCreateNewPath( int browser_type, String cur_path, String selected_item )
    {
	String new_path;

	// ".." is checked first, so it always steps back one level rather than being appended as a
	// name.
	if( selected_item != null && selected_item.equals( ".." ) )
	    new_path = CreateStepBackName( cur_path, false );
	else if( selected_item != null && ( selected_item.equals( "/" ) ||
	         selected_item.equals( "." ) || selected_item.equals( "~" ) ) )
	    new_path = selected_item;
	else 
	{
	    // In FILE mode the current path names a file, so the new item replaces its last component;
	    // for example "dir/old" with item "new" passes "dir" and "new" to ConcatSeparatedNames.
	    if( browser_type == 0 ) /* FILE */
		new_path = GlgUtil.ConcatSeparatedNames( CreateStepBackName( cur_path, false ), selected_item, "/" );
	    else /* RESOURCE */
		new_path = GlgUtil.ConcatSeparatedNames( cur_path, selected_item, "/" );
	}
	return new_path;
    }

/*****************************************************************
 Handler callback invoked on selection of an item in the list menu;
 updates the path and sends a message.
*****************************************************************/

    void BrowserCallback( EventObject list_event )
    {
	// While run_mode is 1, a browser that is a child of the main drawing area viewport ignores
	// list selections.
	if( GlgGlobal.run_mode == 1 &&
	    GlgHUtil.obIsChildOf( viewport, GlgGlobal.main_drawing_area_vp ) )
	  return;

	GlgObject message = (GlgObject) ( (GlgViewport) viewport ).hdata;
	if( message == null )
	  return;

	/* Get the current string of the list. */
	String selected_item = GlgAWT.MotifGetListCurrString( list_event.getSource() );
	if( selected_item == null || selected_item.length() == 0 )
	  return;
	// Listbox labels are shown with a " >>" suffix (added in SetBrowserMenu), which is removed
	// here so that "sub >>" is handled as "sub".
	if( selected_item.endsWith( " >>" ) )
	    selected_item = selected_item.substring( 0, selected_item.length() -
						  " >>".length() );
	int browser_type = GetBrowserType( viewport );
	// The base path is the PathDisplay value, not the Path text; a single selection changes Path
	// but not PathDisplay, so repeated single clicks all resolve against the same displayed
	// location.
	String cur_path = (String) GlgResUtil.obGetTypedResourceGen( message, "PathDisplay", 1, true, false,  false );
	if( cur_path == null )
	    GlgGlobal.ErrorHandler( "Reset the handler before running if resource names changed!", false ) ;
	else
	{
	    String new_path = BrowserCreateNewPath( browser_type, cur_path, selected_item );
	    int event_id = 0;

	    // Events are reduced to two ids: item and Swing list-selection events become 1 (a single
	    // selection), while action and mouse events become 1001 (a double click); any other event
	    // leaves 0 and does nothing.
	    if( list_event instanceof ActionEvent )
		event_id = ( (AWTEvent) list_event ).getID();
	    else if( list_event instanceof ItemEvent )
		event_id = 1;
	    else if( list_event instanceof MouseEvent )
		event_id = 1001;
	    else if( GlgSwing.IsListSelectionEvent( list_event ) )
		event_id = 1;

	    // ActionEvent ids equal ActionEvent.ACTION_PERFORMED (1001), so a list action takes the
	    // same branch as a double click. Case 1 is reached from a single list selection.
	    switch( event_id )
	    {
	      case 1:
		// A single selection only puts the chosen path into Path, leaving the display and menu as
		// they are, and reports "Select".
		SetBrowserPath( viewport, new_path, viewport, false );
		GlgIHUtil.UpdateSendMessage( viewport, message, "Select", null, true );
		break;
	      case 1001:
		// A double click moves into the chosen entry: the display is updated, the menu rebuilt and
		// an "Update" message carrying "DoubleClick" is sent.
		SetBrowserPath( viewport, new_path, viewport, true );
		UpdateBrowserMenu( viewport, viewport );
		GlgIHUtil.UpdateSendMessage( viewport, message, "Update", "DoubleClick", true );
		break;
	    }
	}
    }

/*****************************************************************
 Rebuilds the browser's menu for the current path and filter and
 redisplays it.  Returns the number of items found.
*****************************************************************/

  static int UpdateBrowserMenu( GlgObject viewport, GlgObject graphics_object )
  {
    GlgObject list = null, highlight_list = null;
    int num_items = 0;

    // Without the setup message there is nothing to rebuild, and 0 items are reported.
    GlgObject message = (GlgObject) ( (GlgViewport) viewport ).hdata;
    if( message == null )
      return 0;

    int browser_type = GetBrowserType( viewport );
    String cur_path = (String) GlgResUtil.obGetTypedResourceGen( message, "PathDisplay", 1, true, false,  false );
    if( cur_path == null )
    {
	GlgGlobal.ErrorHandler( "Reset the handler before running if resource names changed!", false ) ;
	return 0;
    }

    String filter = null;
    GlgObject filter_obj = (GlgObject) GlgResUtil.obGetTypedResourceGen( message, "Filter", 4, false, false,  false );
    if( filter_obj != null )
	filter = GlgTextHandler.GetTextString( filter_obj );

    // With a trailing '/' removed, a path such as "/a/b/" is listed the same as "/a/b".
    cur_path = GlgUtil.RemoveTrailingSeparator( cur_path, '/' );

    switch( browser_type )
    {
      // FILE mode lists only the special entries, built for the parent of the current path;
      // num_items counts those entries.
      case 0: /* FILE */
	String step_back_name = CreateStepBackName( cur_path, false );
	list = AddEntries( null, step_back_name, 0 );
	if( list != null )
        {
	    ( (GlgList) list ).lsSort( 4, true );
	    ( (GlgList) list ).lsMoveToTop( "..", 4 );
	    ( (GlgList) list ).lsMoveToTop( "~", 4 );
	    ( (GlgList) list ).lsMoveToTop( "/", 4 );
	    num_items = (list.type == 10) ? ( (GlgList) list ).size : ( (GlgDynArray) list ).size;
	}
	highlight_list = CreateHighlightArray( viewport, browser_type, step_back_name, list );
	break;
      case 1: /* RESOURCE */
	GlgObjectRef res_names = new GlgObjectRef();
	GlgObject source = GlgResUtil.GetResourceObject( cur_path, res_names );
	String res_name = (String) res_names.ptr; 

	// An unresolvable path falls back to "/" and is written back to Path and PathDisplay; if even
	// "/" fails, the menu is left unchanged and 0 is returned.
	if( source == null ) /* bad path */
	{
	    cur_path = "/";
	    SetBrowserPath( viewport, cur_path, viewport, true );
	    source = GlgResUtil.GetResourceObject( cur_path, res_names );
	    res_name = (String) res_names.ptr;
	    if( source == null )
	      return num_items;
	}

	// A missing toggle value counts as 1, so named, default and alias resources are all listed
	// unless a toggle is present and set to 0.
	Double d_named = GlgIHUtil.GetHandlerDValue( viewport, "ListNamed/OnState");
	if( d_named == null )
	    d_named = new Double( 1 );
	Double d_default = GlgIHUtil.GetHandlerDValue( viewport, "ListDefault/OnState");
	if( d_default == null )
	    d_default = new Double( 1 );
	Double d_aliases = GlgIHUtil.GetHandlerDValue( viewport, "ListAliases/OnState");
	if( d_aliases == null )
	    d_aliases = new Double( 1 );

	// When the path resolves to an object with no trailing resource name, that object is listed
	// directly; otherwise the named resource is looked up inside it first.
	if( res_name == null || res_name.length() == 0 )
	    list = source.obCreateResourceList( ( (int) d_named.doubleValue() != 0 ),
				( (int) d_default.doubleValue() != 0 ),
				( (int) d_aliases.doubleValue() != 0 ) );
	else
	{
	    source = (GlgObject) GlgResUtil.obGetTypedResourceGen( source, res_name, 4, true, false,  false );
	    if( source != null )
	      list = source.obCreateResourceList( ( (int) d_named.doubleValue() != 0 ),
				  ( (int) d_default.doubleValue() != 0 ),
				  ( (int) d_aliases.doubleValue() != 0 ) );
	}
	if( list != null )
	{
	    ( (GlgList) list ).lsFilter( filter, 2, false );
	    ( (GlgList) list ).lsFilter( "$MovePoint", 2, true );
	    ( (GlgList) list ).lsFilter( "$MValue", 2, true );
	    ( (GlgList) list ).lsFilter( "*&<", 2, true );
	    num_items = ( (GlgList) list ).lsFilter( "*&>", 2, true );
	}

	// Special entries are added even if no resource list was built, so a RESOURCE menu usually
	// offers a way back; a list that ends up empty becomes null and clears the menu.
	list = AddEntries( list, cur_path, 1 );
	if( list != null && ( ( list.type == 10 ) ? ( (GlgList) list ).size : ( (GlgDynArray) list ).size ) == 0 )
	  list = null;
	if( list != null )
        {
	    ( (GlgList) list ).lsSort( 2, true );
	    ( (GlgList) list ).lsMoveToTop( "..", 2 );
	    ( (GlgList) list ).lsMoveToTop( ".", 2 );
	    ( (GlgList) list ).lsMoveToTop( "~", 2 );
	    ( (GlgList) list ).lsMoveToTop( "/", 2 );
	}
	highlight_list = CreateHighlightArray( viewport, browser_type, cur_path, list );
	break;
      default:
	GlgGlobal.ErrorHandler( "Invalid default case.", true );
    }

    SetBrowserMenu( viewport, list, highlight_list, graphics_object );
    // Focus is put on the Path part only if it is visible, because force_on is false here.
    SetBrowserFocus( message, "Path", false );
    return num_items;
  }

/*****************************************************************
 Returns an array with the indexes of the menu items to be shown
 with the highlight label, or null if the menu or its labels are
 missing.
*****************************************************************/

    static GlgObject CreateHighlightArray( GlgObject viewport, int browser_type, String cur_path, GlgObject item_array )
    {
	GlgObject selected_item = null;
	int ignore_flag = 1;
	String selected_string = null;

	if( item_array == null )
	  return null;

	// Without a Menu, HighlightLabel or RegularLabel resource no highlight data is built, and
	// SetBrowserMenu then uses plain labels.
	GlgObject main_menu = GlgResUtil.obGetTypedResource( viewport, "Menu", 13, 0, true, false );
	GlgObject highlight_label_obj = GlgResUtil.obGetTypedResource( viewport, "HighlightLabel", 15, 0, false, false );
	GlgObject label_obj = GlgResUtil.obGetTypedResource( viewport, "RegularLabel", 15, 0, false, false );
	if( main_menu == null || highlight_label_obj == null || label_obj == null )
	  return null;

	// The result holds the zero-based positions of highlighted items as Double values, in list
	// order.
	GlgObject index_array = new GlgDynArray( 3, 0, 0 );
	index_array.name = "HighlightList";
 
	// The item array is walked with its own cursor, so reading it here resets any position left by
	// earlier walks.
	if( item_array.type == 10 )
	    ( (GlgList) item_array ).current_index = ( (GlgList) item_array ).start;
	else
	    ( (GlgDynArray) item_array ).current_index = -1;

	int array_size = (item_array.type == 10) ? ( (GlgList) item_array ).size : ( (GlgDynArray) item_array ).size;
	for( int i=0; i < array_size; i++ )
	{
	    Object elem_obj;
	    switch( (item_array.type == 10) ? ( (GlgList) item_array ).type : ( (GlgDynArray) item_array ).type )
	    {
	      // Element type 1 holds objects labelled by their names; element type 2 holds plain
	      // strings, which leave selected_item unchanged.
	      case 1:
		if( item_array.type == 10 )
		    elem_obj = ( (GlgList) item_array ).lsGetElemSetNext();
		else
		    elem_obj = ( (GlgDynArray) item_array ).array[ ++( (GlgDynArray) item_array ).current_index ];

		selected_item =  (GlgObject) elem_obj;
		selected_string = selected_item.name;
		break;
	      case 2:
		if( item_array.type == 10 )
		    elem_obj = ( (GlgList) item_array ).lsGetElemSetNext();
		else
		    elem_obj = ( (GlgDynArray) item_array ).array[ ++( (GlgDynArray) item_array ).current_index ];
		selected_string = (String) elem_obj;
		break;
	       default:
		GlgGlobal.ErrorHandler( "Invalid default case.", true );
	    }

	    if( selected_string == null || ( !selected_string.equals( "~" ) &&
	        !selected_string.equals( "." ) && !selected_string.equals( ".." ) &&
		!selected_string.equals( "/" ) ) )
	    {
		switch( browser_type )
		{
		  // In FILE mode ordinary items are never highlighted.
		  case 0: /* FILE */
		    GlgUtil.ConcatSeparatedNames( cur_path, selected_string, "/" );
		    ignore_flag = 1;
		    break;
		  case 1: /* RESOURCE */
		    // A type 3 item is judged by its data_obj. An item is highlighted unless it is of type
		    // 2 with resource_root unset.
		    if( selected_item.type == 3 )
		      selected_item = ( (GlgDataPoint) selected_item ).data_obj;
		    ignore_flag = (selected_item.type == 2 && !selected_item.resource_root) ? 1 : 0;
		    break;
		  default:
		    GlgGlobal.ErrorHandler( "Invalid default case.", true );
		}
	    }
	    else if( ( (GlgScreen) ( (GlgViewport) main_menu ).screen ).widget_type == 25 ) /* ignore for Listbox */
		ignore_flag = 1;
	    else
		ignore_flag = 0;

	    if( ignore_flag == 0 )
	        ( (GlgContainer) index_array ).Add( new Double( i ), 0, 0, null, null );
	}
	return index_array;
    }

/*****************************************************************
 Changes the labels and highlight labels for the menu items and
 redisplay the menu.
*****************************************************************/

    static void SetBrowserMenu( GlgObject viewport, GlgObject item_array, GlgObject highlight_array, GlgObject graphics_object )
    {
	GlgObject label_obj;
	String selected_string = null;

	GlgObject main_menu = GlgResUtil.obGetTypedResource( viewport, "Menu", 13, 0, true, false );
	if( main_menu == null )
	  return;

	// A null item array gives zero labels, which empties the menu.
	int num_labels = item_array != null ? ( (item_array.type == 10) ? ( (GlgList) item_array ).size : ( (GlgDynArray) item_array ).size ) : 0;

	if( ( (GlgScreen) ( (GlgViewport) main_menu ).screen ).widget_type == 25 )
	    GlgAWT.MotifListAddItems( main_menu, item_array, highlight_array, " >>" );
	else
	{
   	    GlgObject label_array = new GlgDynArray( 1, num_labels, 0 );
	    label_array.name = "LabelList";

            if( item_array != null )
	    {
	        if( item_array.type == 10 )
		    ( (GlgList) item_array ).current_index = ( (GlgList) item_array ).start;
  	        else
		    ( (GlgDynArray) item_array ).current_index = -1;

	        for( int i=0; i < num_labels; i++ )
                {
		    Object elem_obj;
		    if( item_array.type == 10 )
		        elem_obj = ( (GlgList) item_array ).lsGetElemSetNext();
		    else
		        elem_obj = ( (GlgDynArray) item_array ).array[ ++( (GlgDynArray) item_array ).current_index ];

		    switch( (item_array.type == 10) ? ( (GlgList) item_array ).type : ( (GlgDynArray) item_array ).type )
		    {
		      case 1:
			selected_string =  ( (GlgObject) elem_obj ).name;
			break;
		      case 2:
			selected_string = (String) elem_obj;
			break;
		      default:
			GlgGlobal.ErrorHandler( "Invalid type of the labels array.", true );
		    }
		    // Each label is a new data point flagged as a resource root, whose string value
		    // "LabelString" carries the item text.
		    label_obj = new GlgSDataPoint( 0, null );
		    label_obj.resource_root = true;

		    GlgObject data_obj = ( (GlgDataPoint) label_obj ).data_obj;
		    data_obj.name = "LabelString";
		    ( (GlgSDataValue) data_obj ).value = selected_string;
		    ( (GlgContainer) label_array ).Add( label_obj, 0, 0, null, null );
                }
            }
	    GlgDynArray new_label_array;
	    // With highlighting, the menu data becomes a four-element array: the labels, the highlight
	    // positions, the highlight label template and the regular label template, in that order.
	    if( highlight_array != null )
	    {
	        GlgObject highlight_label_obj = GlgResUtil.obGetTypedResource( viewport, "HighlightLabel", 15, 0, true, false );
	        GlgObject regular_label_obj = GlgResUtil.obGetTypedResource( viewport, "RegularLabel", 15, 0, true, false );
	        new_label_array = new GlgDynArray( 1, 0, 0 );
	        new_label_array.Add( label_array, 0, 0, null, null );
	        new_label_array.Add( highlight_array, 0, 0, null, null );
	        new_label_array.Add( highlight_label_obj, 0, 0, null, null );
	        new_label_array.Add( regular_label_obj, 0, 0, null, null );
	    }
	    else
	        new_label_array = (GlgDynArray) label_array;
	    ( (GlgViewport) main_menu ).adata = new_label_array;
	     GlgMenuHandler.SetMenuLabels( main_menu, graphics_object );
	}
    }

/*****************************************************************
 Set the path and filter strings of the browser and the displayed
 path.
*****************************************************************/

    static void SetBrowserPath( GlgObject viewport, String path_name, GlgObject graphics_object, boolean set_path_disp )
    {
	// The Path text is always set; the display follows only when set_path_disp is true, so a
	// single selection can change Path while the display keeps the location being browsed.
	GlgIHUtil.SetSubTextString( viewport, path_name, "Path", graphics_object, true );
	if( set_path_disp )
	    SetBrowserPathDisplay( viewport, path_name, graphics_object );
    }

    static void SetBrowserFilter( GlgObject viewport, String filter_name, GlgObject graphics_object )
    {
	// Passes false where SetBrowserPath passes true for the same argument position.
	GlgIHUtil.SetSubTextString( viewport, filter_name, "Filter", graphics_object, false );
    }

    static void SetBrowserPathDisplay( GlgObject viewport, String path_name, GlgObject graphics_object )
    {
	GlgObject path_disp_obj;
	// Before setup, or after teardown, the lookup goes to the viewport itself.
	GlgObject viewport_message = (GlgObject) ( (GlgViewport) viewport ).hdata;
	if( viewport_message == null )
	  viewport_message = viewport;

	path_disp_obj = GlgResUtil.obGetTypedResource( viewport_message,
		"PathDisplay", 2, 1, false, false );
	// Nothing changes when PathDisplay is missing or already holds the same string (two nulls
	// count as equal), which avoids a needless redisplay.
	if( path_disp_obj == null || ( ( (GlgSDataValue) path_disp_obj ).value == null ? path_name == null
		: ( (GlgSDataValue) path_disp_obj ).value.equals( path_name ) ) )
	  return;

	( (GlgSDataValue) path_disp_obj ).value = path_name;
	// The new value is shown by updating the graphics object passed in.
	path_disp_obj.obChangeLocalVP( graphics_object );
    }

/*****************************************************************
 Adds the special entries "..", "/", "." and "~" to the item array,
 creating the array if needed.
*****************************************************************/

    static GlgObject AddEntries( GlgObject item_array, String cur_path, int mode )
    {
	GlgSDataValue data_val;
	Object elem_obj;

	switch( mode )
	{
	  case 0: /* FILE */
	    if( item_array == null )
	        item_array = new GlgList( 2 );

	    ( (GlgContainer) item_array ).Add( "~", 2, 0, null, null );

	    // FILE entries: "~" is always added, and "/" and ".." are left out only at the root "/".
	    if( cur_path == null || !cur_path.equals( "/" ) )
	    {
  	        ( (GlgContainer) item_array ).Add( "/", 2, 0, null, null );
	        ( (GlgContainer) item_array ).Add( "..", 2, 0, null, null );
	    }
	    break;
	  case 1: /* RESOURCE */
            // RESOURCE entries: ".." is offered below the top level, "." only while an object is
            // selected, and "/" or "~" unless the path already equals it; at "/" with no selection
            // only "~" is added, so n is 1.
            boolean showdoubledot = !IsTopResource( cur_path );
	    boolean showdot = ( GlgGlobal.selected_object != null && ( cur_path == null || !cur_path.equals( "." ) ) );
	    boolean showslash = ( cur_path == null || !cur_path.equals( "/" ) );
	    boolean showtilde = ( cur_path == null || !cur_path.equals( "~" ) );
	    int n = ( showdoubledot ? 1 : 0 ) +
	        ( showslash ? 1 : 0 ) + ( showdot ? 1 : 0 ) + ( showtilde ? 1 : 0 );
	    // When no entry applies, the array is returned as it came, possibly null.
	    if( n == 0 )
                return item_array;

	    if( item_array == null )
                item_array = new GlgList( 6 );
	    // The n new values are added first and named in a second pass, in the order "..", "/",
	    // ".", "~".
	    for( int i=0; i < n; i++ ) 
	    {			    /* preallocate elements */
                data_val = new GlgSDataValue( (String) null );
                ( (GlgContainer) item_array ).Add( data_val, 2, 0, null, null );
	    }

	    // The naming pass walks the array from its start, renaming the elements it reaches.
	    if( item_array.type == 10 )
                ( (GlgList) item_array ).current_index = ( (GlgList) item_array ).start;
	    else
                ( (GlgDynArray) item_array ).current_index = -1;

	    if( showdoubledot )
	    {
                elem_obj = (item_array.type == 10) ? ( (GlgList) item_array ).lsGetElemSetNext()
		       : ( (GlgDynArray) item_array ).array[ ++( (GlgDynArray) item_array ).current_index ];
                ( (GlgObject) elem_obj ).name = "..";
	    }
	    if( showslash )
	    {
                elem_obj = (item_array.type == 10) ? ( (GlgList) item_array ).lsGetElemSetNext()
		       : ( (GlgDynArray) item_array ).array[ ++( (GlgDynArray) item_array ).current_index ];
                ( (GlgObject) elem_obj ).name = "/";
	    }
	    if( showdot )
	    {
                elem_obj = (item_array.type == 10) ? ( (GlgList) item_array ).lsGetElemSetNext()
		       : ( (GlgDynArray) item_array ).array[ ++( (GlgDynArray) item_array ).current_index ];
                ( (GlgObject) elem_obj ).name = ".";
	    }
	    if( showtilde )
	    {
                elem_obj = (item_array.type == 10) ? ( (GlgList) item_array ).lsGetElemSetNext()
		       : ( (GlgDynArray) item_array ).array[ ++( (GlgDynArray) item_array ).current_index ];
                ( (GlgObject) elem_obj ).name = "~";
	    }
	    break;
	  default:
	    GlgGlobal.ErrorHandler( "Invalid default case.", true );
	}
	return item_array;
    }

/*****************************************************************
 For RESOURCE mode.
*****************************************************************/

    static boolean IsTopResource( String src_string )
    {
	// The empty path and the roots "/", "." and "~" count as top level, where ".." is not offered;
	// a null string is not handled.
	if( src_string.length() == 0 || src_string.equals( "/" ) ||
	    src_string.equals( "." ) || src_string.equals( "~" ) )
	    return true;
	else
	    return false;
    }

/*****************************************************************
 File or resource name: parent folder, or resource's parent resource.
*****************************************************************/

    static String CreateStepBackName( String path, boolean end_with_sep )
    {
	String step_back_name = CreateStepBackNameGen( path );
	// With end_with_sep, a separator is appended to a non-empty result lacking one; for example
	// "a/b/c" gives "a/b/" and "/a" stays "/".
	if( end_with_sep && step_back_name != null && step_back_name.length() != 0 &&
	    step_back_name.charAt( step_back_name.length()-1 ) != '/' )
	  return step_back_name + "/";
	return step_back_name;
    }

/*****************************************************************
 Return parent file folder or resource by setting the current string
 up one level: remove the resource, file, or sub-resource name from
 the string.
*****************************************************************/

    static String CreateStepBackNameGen( String path )
    {
	// Examples: "a/b/c" gives "a/b", "/a" gives "/", "abc" gives "", "~" gives "~/..", "a/.."
	// gives "a/../.." and "" gives "..".
	int src_length = path.length();
	/* Return "..", if path is empty. */
	if( src_length == 0 )
	  return "..";
	/* If path ends with two dots "..", append another "/.."
	 * instead of removing the dots.
	 */
	if( src_length >= 2 && path.charAt( src_length-1 ) == '.' &&
	    path.charAt( src_length-2 ) == '.' )
	  return path + "/" + "..";

	// The search starts at the last character and stops at the last '/' or at position 0.
	int index = src_length-1;
	if( index < 0 ) index = 0;

	/* Search backwards for the last separator. */
	while( index != 0 && path.charAt( index ) != '/' )
	  index--;

	if( index == 0 )
	{
	    // Only when no '/' was found after position 0 does the first character decide the result.
	    if( path.charAt( index ) == '/' )
		/* if the string is a resource that starts with top level slash,
		   then go up one level can only be achieved with slash */
		return "/";
	    else if( path.charAt( index ) == '~' )
		return path + "/"+ "..";
	    /* A single name without separators: go up to the empty path. */
	    else if( src_length != 0 )
	      return path.substring( 0, index );
	    else /* src_length == 0 */
	      return "..";
	}
	else
	    return path.substring( 0, index );
    }

/*****************************************************************
 Return the current type of the browser based on the value of the
 TypeObject text object.
*****************************************************************/

    static int GetBrowserType( GlgObject viewport )
    {
	GlgObject type_obj = GlgResUtil.obGetTypedResource
	 ( viewport, "TypeObject", 2, 1, false, true );

	// A missing TypeObject or the value "File" gives FILE (0) and "Resource" gives RESOURCE (1);
	// any other value, null included, reports a non-fatal error and falls back to RESOURCE.
	if( type_obj == null || ( ( (GlgSDataValue) type_obj ).value != null &&
			        ( (GlgSDataValue) type_obj ).value.equals( "File" ) ) )
	    return 0; /* FILE */
	else if( ( (GlgSDataValue) type_obj ).value != null && ( (GlgSDataValue) type_obj ).value.equals( "Resource" ) )
	    return 1; /* RESOURCE */
	else
	{
	    GlgGlobal.ErrorHandler( "Unknown browser type.", false );
	    return 1; /* RESOURCE */
	}
    }

/*****************************************************************
 Sets the browser type and re-setups the handler if the type changed.
*****************************************************************/

    static boolean SetBrowserType( GlgObject viewport, String typename )
    {
	// Returns false for a null name or a missing TypeObject; otherwise true, whether the type
	// changed or not.
	if( typename == null )
	    return false;

	GlgObject type_obj = GlgResUtil.obGetTypedResource
	   	( viewport, "TypeObject", 2, 1, true, true );	
	if( type_obj == null )
	    return false;

	// An unchanged type causes no re-setup.
	if( ( ( (GlgSDataValue) type_obj ).value == null ||
	    !( (GlgSDataValue) type_obj ).value.equals( typename ) ) )
	{
	    ( (GlgSDataValue) type_obj ).value = typename;
	    // Re-setup runs only when is_setup is set and a handler is attached.
	    if( viewport.is_setup && ( (GlgViewport) viewport ).handler != null )
		GlgHUtil.obReSetup( ( (GlgViewport) viewport ).handler, null );
	}
	return true;
    }

/*****************************************************************
 Sets the keyboard focus to the path text component.
*****************************************************************/

    static void SetBrowserFocus( GlgObject message, String path_component_name, boolean force_on )
    {
	GlgObject path_comp = (GlgObject) GlgResUtil.obGetTypedResourceGen( message, path_component_name, 4, true, false,  false );
	// Widget type 0 never takes focus; force_on skips the visibility check, which EntryPoint uses
	// for event id 102.
	if( path_comp != null &&
	    ( (GlgScreen) ( (GlgViewport) path_comp ).screen ).widget_type != 0 &&
	    ( force_on || ( (GlgScreen) ( (GlgViewport) path_comp ).screen ).visible ) )
	{
	    GlgTextHandler.SetFocus( path_comp );
	}
    }

/*****************************************************************
 Removes the keyboard focus from the path text component if it has it.
*****************************************************************/

    static void ResetBrowserFocus( GlgObject message, String path_component_name )
    {
	GlgObject path_comp = (GlgObject) GlgResUtil.obGetTypedResourceGen( message, path_component_name, 4, true, false,  false );
	// Focus is cleared only when this component holds it, so focus in another component stays.
	if( path_comp != null && ( (GlgScreen) ( (GlgViewport) path_comp ).screen ).widget_type != 0 &&
	    GlgTextHandler.GetFocus() == path_comp )
	    GlgTextHandler.SetFocus( null );
    }

    public void itemStateChanged( ItemEvent item_event )
    {
	// Only selection events are handled; deselection events are ignored.
	if( item_event.getStateChange() != ItemEvent.SELECTED )
	  return;

	BrowserCallback( item_event );
    }

    public void actionPerformed( ActionEvent action_event )
    {
	BrowserCallback( action_event );
    }

    public void mouseClicked( MouseEvent mouse_event )
    {
	// Only double clicks are handled here, as a double click (id 1001) in BrowserCallback.
	if( mouse_event.getClickCount() != 2 )
	    return;

	/* Check if location is inside the list widget area,
	 * and not below all items in the Listbox.
	*/
        int index = GlgSwing.LocationToIndex( ( (GlgScreen) ( (GlgViewport) viewport ).screen ).widget, mouse_event );
        // An index of -1 means the click missed every list item, so it is ignored.
        if( index != -1 )
	    BrowserCallback( mouse_event );
    }

    public void mouseEntered( MouseEvent mouse_event )
    {
    }

    public void mouseExited( MouseEvent mouse_event )
    {
    }

    public void mousePressed( MouseEvent mouse_event )
    {
    }

    public void mouseReleased( MouseEvent mouse_event )
    {
    }

}
