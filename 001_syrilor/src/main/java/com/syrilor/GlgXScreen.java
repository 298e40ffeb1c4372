/*
 * Connects a drawing screen to AWT or Swing: it builds, sizes, shows and tears down the window and
 * component that host the screen, turns toolkit events into redraws, selection, tooltip and zoom
 * actions, and runs the exposure and double-buffer drawing path. A screen has its own top-level
 * window only when it has no parent widget and either no parent screen or a nonzero
 * top_shell_type, and most methods branch on that test. scOpen runs scSetShell, scSetWidget and
 * scParseHints in that order, and scClose undoes them in reverse. Events reach MainEH, which
 * updates geometry and calls scDrawGraphics, while the zoom and pan methods hand new transforms to
 * GlgUtil.InstallZoomXform.
 */
package com.syrilor;

import java.awt.AWTEvent;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Menu;
import java.awt.MenuBar;
import java.awt.Point;
import java.awt.Scrollbar;
import java.awt.Window;
import java.awt.event.ComponentEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.PaintEvent;
import java.awt.event.WindowEvent;

/**
 * Has no fields of its own: each method takes a screen or viewport and works on its fields and on
 * shared GlgGlobal scratch values, so the order of calls on one screen matters.
 */
class GlgXScreen
{
 // Creates the shell and the widget of the screen.
 static boolean scOpen( GlgObject screen )
 {
  // The shell must exist first because scSetWidget may add the widget to it; on failure scClose
  // releases whatever part was already built.
  if( !scSetShell( screen ) || !scSetWidget( screen ) )
  {
   scClose( screen );
   return false;
  }

  // Hints are parsed only after the widget exists, so scResize and scSetDoubleBuffer see the
  // parsed double_buffering and no_geometry values only once scOpen has finished.
  scParseHints( screen );
  return true;
 }

 // Destroys the objects allocated by scOpen().
 static void scClose( GlgObject screen )
 {
  // Teardown runs in reverse of construction: the pixmap and exposure region go first, then the
  // widget is detached from its parent, then a shell that this screen created is disposed.
  scUnsetDoubleBuffer( screen );
  GlgXDraw.DestroyRegion( screen );

  scUnsetWidget( screen );
  scUnsetShell( screen );
 }

//------------------------------------
 static Component GetWidgetShell( Component widget )
//------------------------------------
 {
  Component shell, tmp_w = widget;
  shell = tmp_w;

  // Climbs getParent() until it returns null, so the result is the outermost container; a
  // component with no parent is returned as it is.
  do { tmp_w = tmp_w.getParent(); if( tmp_w == null ) break; shell = tmp_w; }
  while( true );

  return shell;
 }

//------------------------------------
 static GlgObject GetTopScreen( GlgObject screen )
//------------------------------------
 {
  GlgObject top_screen, tmp_s = screen;
  top_screen = tmp_s;

  // Same climb over the parent_screen links; a screen with no parent is its own top screen.
  do { tmp_s = ((GlgScreen) tmp_s).parent_screen; if( tmp_s == null )
       break; top_screen = tmp_s; } while( true );

  return top_screen;
 }

 static boolean scSetShell( GlgObject screen )
 {
  // The shell has three possible sources: a caller-supplied parent widget, the parent screen's
  // shell for an embedded child (top_shell_type 0), or a new window built here in every other
  // case.
  if( ( (GlgScreen) screen ).parent_widget != null )
   ( (GlgScreen) screen ).shell = ( (GlgScreen) screen ).parent_widget;

  else if( ( (GlgScreen) screen ).parent_screen != null &&
           ( (GlgScreen) screen ).top_shell_type == 0 )
   ( (GlgScreen) screen ).shell =
         ( (GlgScreen) ( (GlgScreen) screen ).parent_screen ).shell;

  else
  {
   // top_shell_type 1 builds a dialog owned by the parent screen's window; GetWidgetShell is used
   // when the parent's shell is not a Frame, to reach the outermost container that holds it.
   if( ( (GlgScreen) screen ).top_shell_type == 1 )
   {
    Component shell = null;
    if( ( (GlgScreen) screen ).parent_screen != null )
    {
     shell = (Component)
        ( (GlgScreen) ( (GlgScreen) screen ).parent_screen ).shell;

     if( shell != null && !(shell instanceof Frame) )
      shell = GetWidgetShell( shell );
    }

    // Swing builds a dialog owned by a Dialog or by a Frame, depending on the owner's type; a null
    // owner goes to the Frame branch.
    if( GlgGlobal.use_swing )
     if(  shell instanceof Dialog )
      ( (GlgScreen) screen ).shell =
                new GlgSwingDialogDialog( screen, (Dialog) shell );
     else
      ((GlgScreen) screen).shell = new GlgSwingFrameDialog
                ( screen, (Frame) shell );
    else
    {
     // The AWT dialog takes a Frame owner, so a Dialog owner is replaced by its parent before the
     // cast.
     if( shell instanceof Dialog ) shell = shell.getParent();
     ((GlgScreen) screen).shell = new GlgAWTFrameDialog
                ( screen, (Frame) shell );
    }
    ((Dialog) ((GlgScreen) screen).shell).setTitle( ((GlgScreen) screen).screen_name );
   }

   else // top-level frame
   {
    // Any other top_shell_type, or a screen with no parent screen at all, gets a new frame titled
    // with screen_name.
    if( GlgGlobal.use_swing )
     ((GlgScreen) screen).shell = new GlgSwingFrame( screen );
    else
     ( (GlgScreen) screen ).shell = new GlgAWTFrame( screen );
    ((Frame) ((GlgScreen) screen).shell).setTitle( ((GlgScreen) screen).screen_name );
   }

   ((Component) ((GlgScreen) screen).shell).setVisible( false );

   // The window stays hidden until scMap. Size hints above 10 are used as given, and smaller ones
   // go through scAdjustedHint, which raises them to 50 for a window like this: a width hint of 8
   // yields 50, while 11 stays 11. With ask_for_origin only the size is set, and the window system
   // chooses the position.
   if( !((GlgScreen) screen).ask_for_origin )
        ( (Component) ( (GlgScreen) screen ).shell ).setBounds
                ( ((GlgScreen) screen).x_orig_hint, ((GlgScreen) screen).y_orig_hint,
                  ((GlgScreen) screen).width_hint > 10 ? ((GlgScreen) screen).width_hint :
                             scAdjustedHint( screen, ((GlgScreen) screen).width_hint ),
                  ( ( (GlgScreen) screen ).height_hint > 10 ) ? ((GlgScreen) screen).height_hint :
                             scAdjustedHint( screen, ((GlgScreen) screen).height_hint ) );
   else
    ((Component) ((GlgScreen) screen).shell).setSize
                ( ( (GlgScreen) screen ).width_hint > 10 ? ( (GlgScreen) screen ).width_hint :
                              scAdjustedHint( screen, ((GlgScreen) screen).width_hint ),
                  ( (GlgScreen) screen ).height_hint > 10 ? ((GlgScreen) screen).height_hint:
                              scAdjustedHint( screen, ((GlgScreen) screen).height_hint ) );
  }

  return true;
 }

//------------------------------------
 static void scUnsetShell( GlgObject screen )
//------------------------------------
 {
  // The shell is disposed only when the same ownership test that made scSetShell build it holds; a
  // borrowed parent widget or parent shell is only forgotten. Its contents are removed first,
  // through the root pane for Swing containers.
  if( ( ( (GlgScreen) screen ).parent_widget == null &&
               ( ( (GlgScreen) screen ).parent_screen == null ||
                 ( (GlgScreen) screen ).top_shell_type != 0 ) )
      && ( (GlgScreen) screen ).shell != null )
  {
   if( GlgSwing.IsRootPaneContainer( ( (GlgScreen) screen ).shell ) )
    GlgSwing.RootPaneRemoveAll( ( (GlgScreen) screen ).shell );
   else
    ((Container) ((GlgScreen) screen).shell).removeAll();

   ((Window) ((GlgScreen) screen).shell).dispose();
  }

  ((GlgScreen) screen).shell = null;
 }

//------------------------------------
 static boolean scSetWidget( GlgObject screen )
//------------------------------------
 {
  boolean use_shell = false;
  GlgObject viewport = ( (GlgViewported) screen ).viewport;

  Object parent_widget = null;

  // The parent for the new widget follows scSetShell: the supplied parent widget, else the parent
  // screen's widget for an embedded child, else null, so the screen's own shell is used below.
  if( ( (GlgScreen) screen ).parent_widget != null )
   parent_widget = ( (GlgScreen) screen ).parent_widget;

  else if( ( (GlgScreen) screen ).parent_screen != null &&
           ( (GlgScreen) screen ).top_shell_type == 0 )
   parent_widget = ( (GlgScreen) ( (GlgScreen) screen ).parent_screen ).widget;

  if( use_shell ) ( (GlgScreen) screen ).widget = ( (GlgScreen) screen ).shell;

  else
  {
   Object parent = parent_widget != null ? parent_widget : ( (GlgScreen) screen ).shell;

   // widget_type chooses the component class, with a Swing and an AWT variant for each type, and
   // several types share a plain panel. Types 1, 3 and 20 are labeled with the viewport name, and
   // types 8 to 11 get fixed direction labels.
   switch( ( (GlgScreen) screen ).widget_type )
   {
    case 0:
    case 18:
     if( GlgGlobal.use_swing ) ( (GlgScreen) screen ).widget = new GlgSwingPanel( screen );
     else ( (GlgScreen) screen ).widget = new GlgAWTPanel( screen );
     break;

    case 1:
     if( GlgGlobal.use_swing ) ( (GlgScreen) screen ).widget = new GlgSwingButton( screen, viewport.name );
     else ( (GlgScreen) screen ).widget = new GlgAWTButton( screen, viewport.name );
     break;

    case 2:
     if( GlgGlobal.use_swing ) ( (GlgScreen) screen ).widget = new GlgSwingPanel( screen );
     else ( (GlgScreen) screen ).widget = new GlgAWTPanel( screen );
     break;

    case 3:
     if( GlgGlobal.use_swing ) ( (GlgScreen) screen ).widget = new GlgSwingCheckbox( screen, viewport.name );
     else ( (GlgScreen) screen ).widget = new GlgAWTCheckbox( screen, viewport.name );
     break;

    case 4:
    case 5:
    case 6:
     if( GlgGlobal.use_swing ) ( (GlgScreen) screen ).widget = new GlgSwingPanel( screen );
     else ( (GlgScreen) screen ).widget = new GlgAWTPanel( screen );
     break;

    case 7:
     if( GlgGlobal.use_swing ) ( (GlgScreen) screen ).widget = new GlgSwingRowColumn( screen );
     else ( (GlgScreen) screen ).widget = new GlgAWTRowColumn( screen );
     break;

    case 8:
     if( GlgGlobal.use_swing ) ( (GlgScreen) screen ).widget = new GlgSwingButton( screen, "Left" );
     else ( (GlgScreen) screen ).widget = new GlgAWTButton( screen, "Left" );
     break;

    case 9:
     if( GlgGlobal.use_swing ) ( (GlgScreen) screen ).widget = new GlgSwingButton( screen, "Right" );
     else ( (GlgScreen) screen ).widget = new GlgAWTButton( screen, "Right" );
     break;

    case 10:
     if( GlgGlobal.use_swing ) ( (GlgScreen) screen ).widget = new GlgSwingButton( screen, "Up" );
     else ( (GlgScreen) screen ).widget = new GlgAWTButton( screen, "Up" );
     break;

    case 11:
     if( GlgGlobal.use_swing ) ( (GlgScreen) screen ).widget = new GlgSwingButton( screen, "Down" );
     else ( (GlgScreen) screen ).widget = new GlgAWTButton( screen, "Down" );
     break;

    // Types 12 and 13 build a Swing slider; under AWT, control falls into the scrollbar case
    // below.
    case 12:
    case 13:
     if( GlgGlobal.use_swing )
     {
      ((GlgScreen) screen).widget = new GlgSwingSlider( screen );
      GlgSwing.SetOrientation( ((GlgScreen) screen).widget, ((GlgScreen) screen).widget_type );

      break;
     }
     // AWT has no slider: use a scrollbar.

    case 14:
    // Under AWT the orientation is horizontal for types 12 and 14 and vertical otherwise, so a
    // type 13 request becomes a vertical scrollbar.
    case 15:
     if( GlgGlobal.use_swing )
     {
      ((GlgScreen) screen).widget = new GlgSwingScrollbar( screen );
      GlgSwing.SetOrientation( ((GlgScreen) screen).widget, ((GlgScreen) screen).widget_type );
     }
     else
     {
      ((GlgScreen) screen).widget = new GlgAWTScrollbar( screen );
      ( (Scrollbar) ((GlgScreen) screen).widget ).setOrientation
        ( ( ( (GlgScreen) screen ).widget_type == 14 ||
            ( (GlgScreen) screen ).widget_type == 12 )
          ? Scrollbar.HORIZONTAL : Scrollbar.VERTICAL );
     }
     break;

    case 16:
     if( GlgGlobal.use_swing ) ( (GlgScreen) screen ).widget = new GlgSwingMenuBar( screen );
     else ( (GlgScreen) screen ).widget = new GlgAWTMenuBar( screen );
     break;

    case 17:
     if( GlgGlobal.use_swing ) ( (GlgScreen) screen ).widget = new GlgSwingButtonGroup( screen );
     else ( (GlgScreen) screen ).widget = new GlgAWTCheckboxGroup( screen );
     break;

    case 19:
     if( GlgGlobal.use_swing ) ( (GlgScreen) screen ).widget = new GlgSwingTextField( screen );
     else ( (GlgScreen) screen ).widget = new GlgAWTTextField( screen );
     break;

    case 20:
     if( GlgGlobal.use_swing ) ( (GlgScreen) screen ).widget = new GlgSwingLabel( screen, viewport.name );
     else ( (GlgScreen) screen ).widget = new GlgAWTLabel( screen, viewport.name );
     break;

    case 21:
     if( GlgGlobal.use_swing ) ( (GlgScreen) screen ).widget = new GlgSwingComboBox( screen );
     else ( (GlgScreen) screen ).widget = new GlgAWTChoice( screen );
     break;

    case 22:
     if( GlgGlobal.use_swing ) ( (GlgScreen) screen ).widget = new GlgSwingMenu( screen );
     else ( (GlgScreen) screen ).widget = new GlgAWTMenu( screen );
     break;

    case 23:
    case 24:
     if( GlgGlobal.use_swing ) ( (GlgScreen) screen ).widget = new GlgSwingPanel( screen );
     else ( (GlgScreen) screen ).widget = new GlgAWTPanel( screen );
     break;

    case 25:
     if( GlgGlobal.use_swing ) ( (GlgScreen) screen ).widget = new GlgSwingList( screen );
     else ( (GlgScreen) screen ).widget = new GlgAWTList( screen );
     break;

    case 26:
     if( GlgGlobal.use_swing ) ( (GlgScreen) screen ).widget = new GlgSwingTextArea( screen );
     else ( (GlgScreen) screen ).widget = new GlgAWTTextArea( screen );
     break;

    default: GlgGlobal.ErrorHandler( "Invalid default case.", true ); break;
   }

   // A null layout means children are placed only by the explicit bounds set from hints, not by a
   // layout manager.
   if( ( (GlgScreen) screen ).widget instanceof Container )
    ((Container) ((GlgScreen) screen).widget).setLayout( null );

   // Swing components are made opaque, which tells Swing that the component paints its whole area.
   if( GlgGlobal.use_swing && GlgSwing.IsJComponent( ( (GlgScreen) screen ).widget ) )
    GlgSwing.SetOpaque( ((GlgScreen) screen).widget, true );

   ((Component) ((GlgScreen) screen).widget).setSize
               ( (((GlgScreen) screen).width_hint > 10) ? ((GlgScreen) screen).width_hint :
                                scAdjustedHint( screen, ((GlgScreen) screen).width_hint ),
                (((GlgScreen) screen).height_hint > 10) ? ((GlgScreen) screen).height_hint :
                                scAdjustedHint( screen, ((GlgScreen) screen).height_hint) );

   // A widget that fills its screen's own window sits at 0,0 inside it; an embedded widget is
   // placed at the origin hints inside its parent.
   if( ((GlgScreen) screen).parent_widget == null &&
       ( ( (GlgScreen) screen ).parent_screen == null ||
         ( (GlgScreen) screen ).top_shell_type != 0 ) )
        ((Component) ((GlgScreen) screen).widget).setLocation( 0, 0 );
   else
    ((Component) ((GlgScreen) screen).widget).setLocation( ((GlgScreen) screen).x_orig_hint,
                                           ((GlgScreen) screen).y_orig_hint );
   // Menu bars and menus attach through the menu API rather than as child components; each must
   // find the right kind of parent, or an error is reported and the widget stays detached.
   switch( ( (GlgScreen) screen ).widget_type )
   {
    case 16:
     if( GlgGlobal.use_swing )
      GlgSwing.SetMenuBar( parent, ( (GlgScreen) screen ).widget );

     else
     {
      if( parent instanceof Frame )
       ( (Frame) parent ).setMenuBar( ( (MenuBar) ( (GlgScreen) screen ).widget ) );
      else
       GlgGlobal.ErrorHandler( "Can't add a MenuBar: parent is not a Frame.", false );
     }
     break;

    case 22:
     if( GlgGlobal.use_swing )
      GlgSwing.AddMenu( parent, ( (GlgScreen) screen ).widget );

     else
     {
      if( parent instanceof MenuBar )
       ( (MenuBar) parent ).add( ( (Menu) ( (GlgScreen) screen ).widget ) );
      else
       GlgGlobal.ErrorHandler( "Can't add a Menu: parent is not a MenuBar.", false );
     }
     break;

    // All other widgets are added hidden at index 0, which AWT and Swing paint above existing
    // siblings, and scMap later shows them. Swing window parents receive the child in their
    // content pane.
    default:

     ((Component) ((GlgScreen) screen).widget).setVisible( false );

     if( GlgGlobal.use_swing )
     {
      Container container = null;

      if( GlgSwing.IsRootPaneContainer( parent ) )
       container = GlgSwing.GetContentPane( parent );

      else if( parent instanceof Container )
       container = (Container) parent;

      if( container != null )
       container.add( (Component) ((GlgScreen) screen).widget, 0 );
      else
       GlgGlobal.ErrorHandler( "Can't add a child to a non-container.", false );
     }

     else
     {
      if( parent instanceof Container )
       ( (Container) parent ).add( (Component) ((GlgScreen) screen).widget, 0 );
      else
       GlgGlobal.ErrorHandler( "Can't add a child to a non-container.", false );
     }
     break;
    }
  }

  return true;
 }

//------------------------------------
 static void scUnsetWidget( GlgObject screen )
//------------------------------------
 {
  // A widget that is the shell itself is left for scUnsetShell to dispose. Any other widget has
  // its children removed and is detached from its parent. The drawable references are dropped in
  // both cases, so scSetDrawable must fetch new ones.
  if( ((GlgScreen) screen).widget != null &&
      ((GlgScreen) screen).widget != ((GlgScreen) screen).shell )
  {
   if( ((GlgScreen) screen).widget instanceof Container )
    ((Container) ((GlgScreen) screen).widget).removeAll();

   Container parent = ((Component) ((GlgScreen) screen).widget).getParent();
   if( parent != null && parent instanceof Container )
    ((Container) parent).remove( (Component) ((GlgScreen) screen).widget );
  }

  ((GlgScreen) screen).widget = null;
  ((GlgScreen) screen).drawable = null;
  ((GlgScreen) screen).real_drawable = null;
 }

//------------------------------------
 static void scResize( GlgObject screen )
//------------------------------------
 {
  // Geometry from hints is applied only when no_geometry is off and the screen is embedded or has
  // never been shown; once a top-level window has been mapped, later hint changes no longer move
  // or resize it here.
  if( !((GlgScreen) screen).no_geometry &&
      ( ( (GlgScreen) screen ).parent_widget != null ||
        ( ( (GlgScreen) screen ).parent_screen != null &&
          ( (GlgScreen) screen ).top_shell_type == 0 ) ||
          !((GlgScreen) screen).was_mapped_once ) )
  {
   // Own-window screens size both the frame and the widget inside it; embedded screens only move
   // and size the widget.
   if( ( (GlgScreen) screen ).parent_widget == null &&
       ( ( (GlgScreen) screen ).parent_screen == null ||
         ( (GlgScreen) screen ).top_shell_type != 0 ) )
   {
    ((Component) ((GlgScreen) screen).shell).setBounds
                ( ((GlgScreen) screen).x_orig_hint, ((GlgScreen) screen).y_orig_hint,
                ((GlgScreen) screen).width_hint > 10 ? ((GlgScreen) screen).width_hint :
                               scAdjustedHint( screen, ((GlgScreen) screen).width_hint ),
                (( (GlgScreen) screen ).height_hint > 10) ? ((GlgScreen) screen).height_hint :
                                scAdjustedHint( screen, ((GlgScreen) screen).height_hint ) );

    ((Component) ((GlgScreen) screen).widget).setSize
                ( ((GlgScreen) screen).width_hint > 10 ? ((GlgScreen) screen).width_hint :
                               scAdjustedHint( screen, ((GlgScreen) screen).width_hint ),
                   (((GlgScreen) screen).height_hint > 10) ? ((GlgScreen) screen).height_hint :
                                scAdjustedHint( screen, ((GlgScreen) screen).height_hint ) );
   }
   else
    ((Component) ((GlgScreen) screen).widget).setBounds
                ( ((GlgScreen) screen).x_orig_hint, ((GlgScreen) screen).y_orig_hint,
                  ((GlgScreen) screen).width_hint > 10 ? ((GlgScreen) screen).width_hint :
                               scAdjustedHint( screen, ((GlgScreen) screen).width_hint ),
                  ( ( (GlgScreen) screen ).height_hint > 10 ) ? ((GlgScreen) screen).height_hint :
                               scAdjustedHint( screen, ((GlgScreen) screen).height_hint ) );
  }
 }

//------------------------------------
 static void scMap( GlgObject screen )
//------------------------------------
 {
  // was_mapped makes repeated calls do nothing until scUnmap clears it.
  if( !((GlgScreen) screen).was_mapped )
  {
   if( ( (GlgScreen) screen ).parent_widget == null &&
       ( ( (GlgScreen) screen ).parent_screen == null ||
         ( (GlgScreen) screen ).top_shell_type != 0 ) )
   {
    // This runs only on the first map of a child window, after which the hints are absolute and
    // are not offset again. Example: hint (20,30) with the parent widget at (100,200) on screen
    // gives (120,230); a parent that is not showing counts as (0,0).
    if( ( (GlgScreen) screen ).parent_screen != null && !((GlgScreen) screen).was_mapped_once )
    {
     // The origin hint is relative to the parent screen: make it absolute.
     Point parent_origin = ( (Component)
                ( (GlgScreen) ( (GlgScreen) screen ).parent_screen ).widget ).isShowing() ?
                ( (Component)
                ( (GlgScreen) ( (GlgScreen) screen ).parent_screen ).widget ).getLocationOnScreen() :
                (new Point( 0, 0 ) );

     ((GlgScreen) screen).x_orig_hint += parent_origin.x;
     ((GlgScreen) screen).y_orig_hint += parent_origin.y;

     ((Component) ((GlgScreen) screen).shell).setLocation
                ( ((GlgScreen) screen).x_orig_hint, ((GlgScreen) screen).y_orig_hint );
    }

    ((Component) ((GlgScreen) screen).shell).setVisible( true );
   }

   ((Component) ((GlgScreen) screen).widget).setVisible( true );

   ((GlgScreen) screen).was_mapped = ((GlgScreen) screen).was_mapped_once = true;
  }
 }

//------------------------------------
 static void scUnmap( GlgObject screen )
//------------------------------------
 {
  // Nothing happens unless the widget is visible. Own-window screens hide the shell, other screens
  // only the widget, and was_mapped is cleared so that scMap can show them again.
  if( ((Component) ((GlgScreen) screen).widget).isVisible() )
  {
   if( ( (GlgScreen) screen ).parent_widget == null &&
       ( ( (GlgScreen) screen ).parent_screen == null ||
         ( (GlgScreen) screen ).top_shell_type != 0 ) )
    ((Component) ((GlgScreen) screen).shell).setVisible( false );
   else
    ((Component) ((GlgScreen) screen).widget).setVisible( false );

   ((GlgScreen) screen).was_mapped = false;
  }
 }

//------------------------------------
 static void ProcessDeleteWindow( GlgObject viewport )
//------------------------------------
 {
  // Open tooltips are closed before the window-closing notice goes out.
  GlgXTooltip.AbortTooltip( null, true, true, false ); // abort all up tooltips

  // Send the "DeleteWindow" message with the window name.
  GlgObject message = GlgIHUtil.CreateMessage( viewport );

  // Origin carries the viewport name only when the viewport has one, Format is always "Window",
  // and the message is sent under the "DeleteWindow" action.
  if( viewport.name != null )
   GlgResUtil.obSetTypedResourceGen( message, "Origin", 1,
                             viewport.name, false, false );

  GlgResUtil.obSetTypedResourceGen( message, "Format", 1,
                        "Window", false, false );

  GlgIHUtil.UpdateSendMessage( viewport, message, "DeleteWindow", null, false );
 }

//------------------------------------
 static void ProcessFirstExposure( GlgObject viewport )
//------------------------------------
 {
  // Same message shape as ProcessDeleteWindow, sent under "FirstExposure"; MainEH calls it once,
  // on the first paint of the screen.
  GlgObject message = GlgIHUtil.CreateMessage( viewport );
  if( viewport.name != null )
   GlgResUtil.obSetTypedResourceGen( message, "Origin", 1,
                             viewport.name, false, false );
  GlgResUtil.obSetTypedResourceGen( message, "Format", 1,
                        "Window", false, false );

  GlgIHUtil.UpdateSendMessage( viewport, message, "FirstExposure", null, false );
 }

//------------------------------------
 static void scParseHints( GlgObject screen )
//------------------------------------
 {
  // Double buffering is allowed only for widget_type 0; every other widget type turns it off,
  // whatever the hint says.
  if( ( (GlgScreen) screen ).widget_type != 0 )
   ( (GlgScreen) screen ).double_buffering = false;
  else
   ( (GlgScreen) screen ).double_buffering = ( (GlgScreen) screen ).double_buffering_hint;

  ( (GlgScreen) screen ).no_geometry = ( (GlgScreen) screen ).no_geometry_hint;

  // Children of a parent screen whose widget_type is 4 or 7 get no_geometry, so scResize leaves
  // their placement alone.
  if( !( (GlgScreen) screen ).no_geometry && ( (GlgScreen) screen ).parent_screen != null )
   switch( ( (GlgScreen) ( (GlgScreen) screen ).parent_screen ).widget_type )
   {
    case 4:
    case 7:  ((GlgScreen) screen).no_geometry = true; break; /* no geometry */

    default: break;
   }
 }

//------------------------------------
 static void scSendLastExpose( GlgObject screen )
//------------------------------------
 {}

 /**
  * Handles the toolkit events of one screen's widget. Work happens only while both screen and
  * viewport are set up and drawn and the event comes from the screen's current widget. After its
  * own handling, the event is forwarded to the focus object or to the viewport.
  */
 static void MainEH( Component widget, GlgObject screen, AWTEvent event, Graphics call_data )
 {
  boolean lock_taken = false;

  GlgObject viewport = ( (GlgViewported) screen ).viewport;
  int type = event.getID();

  switch( type )
  {
   // Geometry and paint events, and event id 2000, hold lock 11 until the end of the method;
   // lock_taken makes the final Unlock pair with it.
   case ComponentEvent.COMPONENT_MOVED:
   case ComponentEvent.COMPONENT_RESIZED:
   case ComponentEvent.COMPONENT_SHOWN:
   case ComponentEvent.COMPONENT_HIDDEN:
   case PaintEvent.PAINT:
   case PaintEvent.UPDATE:
   case 2000:
    lock_taken = true;
    GlgObject.Lock( 11, false );
    break;

   // Mouse events take and release lock 12 at once instead of holding it through the handler.
   case MouseEvent.MOUSE_PRESSED:
   case MouseEvent.MOUSE_RELEASED:
   case MouseEvent.MOUSE_MOVED:
   case MouseEvent.MOUSE_ENTERED:
   case MouseEvent.MOUSE_EXITED:
   case MouseEvent.MOUSE_DRAGGED:
    GlgObject.Lock( 12, false );
    GlgObject.Unlock();
    break;

   default: break;
  }

  // Events that arrive before setup and first draw, or come from a widget that has since been
  // replaced, skip all processing; only the lock is released.
  if( screen.is_setup && viewport.is_setup && screen.is_drawn && viewport.is_drawn &&
      ( ( (GlgScreen) screen ).widget == widget ) )
  {
   // The trace callback runs only when a global trace callback exists and the viewport has a trace
   // callback viewport.
   if( GlgGlobal.trace_cb != null && ((GlgViewport) viewport).trace_callback_vp != null )
    GlgGlobal.trace_cb.Callback( viewport, event );

   // Check again after the trace callback.
   if( screen.is_setup && viewport.is_setup && screen.is_drawn && viewport.is_drawn && ( ( (GlgScreen) screen ).widget == widget ) )
   {
    switch( type )
    {
     case ComponentEvent.COMPONENT_SHOWN:
      ((GlgScreen) screen).is_mapped = ((GlgScreen) screen).visible = ((GlgScreen) screen).was_visible_once = true;
      // Falls through to process the geometry.

     case ComponentEvent.COMPONENT_MOVED:
     case ComponentEvent.COMPONENT_RESIZED:
     {
      // The old size is saved so that the rebuild below runs only on a real size change; a pure
      // move only refreshes the origin fields and the box.
      int old_width = ((GlgScreen) screen).width ;
      int old_height = ((GlgScreen) screen).height ;

      scGetWidgetGeometry( screen ); /* sets width, height ( etc. ) */

      // The screen box always spans 0,0 to the new width and height.
      GlgCube box = ((GlgDrawable) screen).box;
      box.p1.x = 0.0;
      box.p1.y = 0.0;
      box.p1.z = 0.0;
      box.p2.x = ((GlgScreen) screen).width;
      box.p2.y = ((GlgScreen) screen).height;
      box.p2.z = 0.0;

      // Example: going from 400x300 to 500x300 triggers a rebuild, in which the transform is
      // recomputed, the pixmap recreated at the new size, both regions dropped and a full update
      // flagged. The immediate redraw runs only after the first exposure; before that, the first
      // paint does the drawing.
      if( old_width != ((GlgScreen) screen).width || old_height != ((GlgScreen) screen).height )
      {
       ((GlgScreen) screen).got_first_resize = true;

       ( (GlgScreen) screen ).scXfSetup();
       ((GlgScreen) screen).xform.obChangeLocalVP( viewport );

       scSetDoubleBuffer( screen ); /* recreate pixmap */
       GlgXDraw.DestroyRegion( screen ); // destroy exposure region
       GlgXDraw.DestroyRegion( viewport ); // destroy update region

       ((GlgViewport) viewport).something_to_update = true;
       ((GlgScreen) screen).was_resized = true;

       if( ((GlgScreen) screen).visible ) scSendLastExpose( screen );

       if( ((GlgScreen) screen).got_first_exposure )
        ( (GlgViewport) viewport ).vpUpdateDraw();
      }

      // Covers a screen whose size did not change but that has no pixmap yet, such as one whose
      // first event is a show or a move.
      if( ((GlgScreen) screen).double_buffer_pixmap == null ) scSetDoubleBuffer( screen );
     }
     break;

     case ComponentEvent.COMPONENT_HIDDEN:
     {
      // Hiding aborts the tooltips tied to this viewport, marks the screen unmapped and not
      // visible, and sends message 38 in mode 2 to the drawn object.
      GlgXTooltip.AbortTooltip( viewport, true, true, true );

      ((GlgScreen) screen).is_mapped = false;
      ((GlgScreen) screen).visible = false;

      GlgMessage message = new GlgMessage( 38 );
      message.mode = 2;
      ( (GlgViewport) viewport ).drawn_obj.obSendMessage( message );
     }
     break;

     case WindowEvent.WINDOW_CLOSING:
      ProcessDeleteWindow( viewport );
      break;

     // A key press aborts tooltips and cancels any zoom rectangle in progress.
     case KeyEvent.KEY_PRESSED:
      GlgXTooltip.AbortTooltip( null, false, false, false );
      vpAbortZoomMode( viewport );
      break;

     case MouseEvent.MOUSE_PRESSED:
     {
      GlgXTooltip.AbortTooltip( null, false, false, false ); // abort all up tooltips

      // Skip pan bars and the pan spacer.
      if( viewport.name != null &&
          ( viewport.name.equals( "GlgPanX" ) || viewport.name.equals( "GlgPanY" ) ||
            viewport.name.equals( "GlgPanSpacer" ) ) )
       break;

      // Button 1 also moves the keyboard focus to this viewport.
      int button = GetButton( event );

      if( button == 1 )
       GlgTextHandler.XSetFocus( viewport, true );

      // Zoom handling takes the press when zoom mode is already on, or when Shift is held and
      // zooming is enabled; while zoom mode stays on after that, no selection runs.
      if( ( ( (GlgViewport) viewport ).zoom_mode ) ||
          ( ( ( (InputEvent) event ).getModifiers() & InputEvent.SHIFT_MASK ) != 0 && ( (GlgViewport) viewport ).zoom_enabled ) )
       vpHandleZoom( viewport, event );

      if( ( (GlgViewport) viewport ).zoom_mode ) break;

      GlgObject tooltip_vp = GlgXTooltip.GetTooltipViewport( viewport, 4 );

      // Selection runs only in run_mode 0 and only when a select callback viewport or a kind 4
      // tooltip viewport exists, under lock 83. SelectionButton records the button for the
      // callbacks and is reset to 0 before the unlock.
      if( GlgGlobal.run_mode == 0 && ( ( (GlgViewport) viewport ).select_callback_vp != null || tooltip_vp != null ) )
      {
       GlgObject.Lock( 83, false );

       switch( button )
       {
        case 1: GlgGlobal.SelectionButton = 1; break;
        case 2: GlgGlobal.SelectionButton = 2; break;
        case 3: GlgGlobal.SelectionButton = 3; break;
        default: GlgGlobal.SelectionButton = 4; break;
       }

       // The select callback viewport takes precedence over the tooltip viewport.
       GlgObject select_callback_vp = ( (GlgViewport) viewport ).select_callback_vp;
       if( select_callback_vp == null )
        select_callback_vp = tooltip_vp;

       if( select_callback_vp != null )
       {
        // The hit test uses the mouse position and the global pick resolution, starting from the
        // chosen callback viewport.
        GlgObject selection =  GlgHUtil.XCreateSelection
                ( ((MouseEvent) event).getX(), ((MouseEvent) event).getY(),
                          (int) ( (GlgDDataValue) GlgGlobal.pick_resolution ).value, select_callback_vp, viewport );

        // Selection names go to the global select callback only when the viewport itself has a
        // select callback viewport. A viewport with only a tooltip viewport skips this step and
        // only feeds the selection to tooltip processing.
        if( ( (GlgViewport) viewport ).select_callback_vp != null && GlgGlobal.select_cb != null )
        {
         GlgObject selection_names = GlgHUtil.CreateSelectionNames( select_callback_vp, selection );
         GlgGlobal.select_cb.Callback( viewport, selection_names );
        }

        if( tooltip_vp != null )
         GlgXTooltip.obProcessSelectionEvent( tooltip_vp, selection, GlgGlobal.SelectionButton );
       }

       GlgGlobal.SelectionButton = 0;

       GlgObject.Unlock();
      }
     }
     break;

     case MouseEvent.MOUSE_RELEASED:
      // A release aborts tooltips and, in zoom mode, completes the zoom rectangle.
      GlgXTooltip.AbortTooltip( null, false, false, true );

      if( ( (GlgViewport) viewport ).zoom_mode )
       vpHandleZoom( viewport, event );
      break;

     case MouseEvent.MOUSE_MOVED:
     case MouseEvent.MOUSE_DRAGGED:
     {
      // Skip pan bars and the pan spacer.
      if( viewport.name != null &&
          ( viewport.name.equals( "GlgPanX" ) || viewport.name.equals( "GlgPanY" ) ||
            viewport.name.equals( "GlgPanSpacer" ) ) ) break;

      // In zoom mode, motion resizes the rectangle under lock 85, and while a rectangle exists
      // nothing else is done for this move.
      if( ( (GlgViewport) viewport ).zoom_mode )
      {
       GlgObject.Lock( 85, false ); vpHandleZoom( viewport, event ); GlgObject.Unlock();

       if( ( (GlgViewport) viewport ).zoom_rect != null ) break;
      }

      int process_mask = 0;

      GlgObject.Lock( 84, false );

      GlgObject tooltip_vp = GlgXTooltip.GetTooltipViewport( viewport, 1 );

      // With a mouse-over tooltip viewport, the returned mask decides the abort flags: bit 4 set
      // makes the first flag false, and bit 8 set makes the second false. Example: mask 4 passes
      // false then true.
      if( tooltip_vp != null )
       process_mask = GlgXTooltip.ProcessMouseOver
                ( tooltip_vp, viewport, 12, ( (MouseEvent) event ) );

      else event = scCompressMotionEvents( event );

      GlgXTooltip.AbortTooltip( null, ( process_mask & 4 ) == 0,
                         ( process_mask & 8 ) == 0, false );

      // For a viewport with kind 2 tooltips, the tooltip thread is started the first time it is
      // needed and the timer is restarted from this mouse event.
      if( GlgXTooltip.GetTooltipViewport( viewport, 2 ) != null )
      {
       if( GlgXTooltip.TooltipThread == null ) // create thread if 1st tooltip
        GlgXTooltip.StartTooltipThread();

       GlgXTooltip.RestartTooltipTimer( viewport, 2, ( (MouseEvent) event ) );
      }

      GlgObject.Unlock();
     }
     break;

     case MouseEvent.MOUSE_ENTERED:
      GlgXTooltip.AbortTooltip( null, true, true, false );
      break;

     case MouseEvent.MOUSE_EXITED:
      // Leaving the widget keeps a tooltip that is already up; otherwise AbortTooltip runs as it
      // does on enter.
      if( !GlgXTooltip.TooltipIsUp )
       GlgXTooltip.AbortTooltip( null, true, true, false );
      break;

     case PaintEvent.PAINT:
     case PaintEvent.UPDATE:
     case 2000:
     {
      // A paint that arrives before any exposure and without a pixmap creates the pixmap, and sets
      // up the transform if no resize has done so yet, so the first draw has a buffer and a
      // mapping.
      if( !((GlgScreen) screen).got_first_exposure && ((GlgScreen) screen).double_buffer_pixmap == null )
      {
       scSetDoubleBuffer( screen );

       if( !((GlgScreen) screen).got_first_resize )
       {
        ((GlgScreen) screen).got_first_resize = true;

        ( (GlgScreen) screen ).scXfSetup();
        ((GlgScreen) screen).xform.obChangeLocalVP( viewport );
       }
      }

      ((GlgScreen) screen).visible = ((GlgScreen) screen).was_visible_once = true;

      ((GlgScreen) screen).wait_for_exposure = false;

      boolean need_to_draw = true;

      ((GlgScreen) screen).some_exposes_to_draw = true;

      // After a resize the whole window is redrawn.
      if( !((GlgScreen) screen).was_resized )
       GlgXDraw.scAddExposeBoxToRegion( screen, ( (PaintEvent) event ).getUpdateRect() );

      // The draw receives the paint's Graphics, and got_first_exposure limits the FirstExposure
      // notice to the first draw.
      if( need_to_draw )
      {
       scDrawGraphics( screen, false, call_data );

       if( !((GlgScreen) screen).got_first_exposure )
       {
        ((GlgScreen) screen).got_first_exposure = true;
        ProcessFirstExposure( viewport );
       }
      }
     }
     break;

     default: break;
    }

    // Forwarding happens after the built-in handling above, so objects see the event after
    // selection, zoom and redraw work are done.
    if( lock_taken ||
        ( screen.is_setup && viewport.is_setup && screen.is_drawn && viewport.is_drawn &&
          ( ( (GlgScreen) screen ).widget == widget ) ) )
    {
     // Key presses go to the object holding the keyboard focus, if any.
     if( type == KeyEvent.KEY_PRESSED && GlgTextHandler.FocusObject != null && GlgTextHandler.FocusObject.is_drawn && GlgTextHandler.FocusObject.is_visible )
      GlgIHUtil.SendObjXMessage( GlgTextHandler.FocusObject, event );
     else
      GlgIHUtil.SendObjXMessage( viewport, event );
    }
   }
  }

  // Releases lock 11 on every path, including events skipped by the setup checks.
  if( lock_taken )
   GlgObject.Unlock();
 }

//------------------------------------
 static void scDrawGraphics( GlgObject screen, boolean from_paint, Graphics call_data )
//------------------------------------
 {
  // The target Graphics is chosen first: the pixmap's Graphics when double buffering, else the
  // widget's Graphics or the one passed in by a paint.
  scSetDrawable( screen, call_data ); /* make sure drawable is set up */

  GlgObject viewport = ( (GlgViewported) screen ).viewport;

  // The update message is sent a second time if one pass did not leave the viewport drawn. A
  // transformation changed before the first update is applied here too.
  if( !viewport.is_drawn || ((GlgViewport) viewport ).attr_change )
  {
   GlgMessage xupdate_vp_msg = new GlgMessage( 6 );
   viewport.obSendMessage( xupdate_vp_msg );

   if( !viewport.is_drawn )
    viewport.obSendMessage( xupdate_vp_msg );
  }

  // While wait_for_exposure is set, the viewport only gets a mode 1 message 36 and nothing is
  // copied to the widget; the first paint in MainEH clears the flag.
  if( ((GlgScreen) screen ).wait_for_exposure )
  {
   GlgMessage xdraw_msg = new GlgMessage( 36 );
   xdraw_msg.mode = 1;
   viewport.obSendMessage( xdraw_msg );
   return;
  }

  // Pending updates are drawn with clipping set from the viewport's region; after a resize that
  // region is destroyed first.
  if( ((GlgViewport) viewport ).something_to_update )
  {
   if( ((GlgScreen) screen ).was_resized )
    GlgXDraw.DestroyRegion( viewport );

   GlgXDraw.scSetClipping( screen, viewport );

   GlgMessage xdraw_msg = new GlgMessage( 36 );
   xdraw_msg.mode = 1;
   xdraw_msg.flags = 1;
   viewport.obSendMessage( xdraw_msg );
  }

  // For a Swing paint with double buffering, the update region is repainted through GlgXDraw, the
  // update state is cleared and the method stops, leaving the exposure flags for a later call.
  if( from_paint && GlgGlobal.use_swing && ( (GlgScreen) screen ).double_buffering &&
                GlgSwing.IsJComponent( ( (GlgScreen) screen ).widget ) )
  {
   if( ((GlgViewport) viewport ).something_to_update )
   {
    GlgXDraw.vpRepaintRegion( viewport );

    GlgXDraw.DestroyRegion( viewport );
    ((GlgViewport) viewport ).something_to_update = false;
   }

   vpUpdateChildren( viewport, null ); // update child viewports only
   return;
  }

  // Merges pending exposures and updates. With only an update, double buffering uses the update
  // region as the exposure region. With only an exposure, direct drawing is needed when there is
  // no buffer. With both and both regions present, the exposure box is grown. If a region is
  // missing, buffering drops the exposure region.
  if( ((GlgScreen) screen ).some_exposes_to_draw || ((GlgViewport) viewport ).something_to_update )
  {
   ((GlgScreen) screen ).double_buffer_empty = false;

   boolean double_buffering = ((GlgScreen) screen ).double_buffering;
   boolean need_to_draw = false;

   if( ((GlgViewport) viewport ).something_to_update && !((GlgScreen) screen ).some_exposes_to_draw )
   {
    // Only an update: with double buffering, use the update region as the exposure region.
    if( double_buffering ) GlgXDraw.SubstUpdateRegionForExpose( screen );
    else need_to_draw = false;
   }

   else if( !((GlgViewport) viewport ).something_to_update && ((GlgScreen) screen ).some_exposes_to_draw )
   {
    // Only an exposure.
    if( !double_buffering ) need_to_draw = true;
   }

   // Both exposure and update.
   else if( ((GlgScreen) screen ).region_created && ((GlgViewport) viewport ).region_created )
   {
    // Example: expose box (10,10)-(50,50) and update box (40,5)-(80,30) yield the expose box
    // (10,5)-(80,50).
    if( double_buffering )
    {
     // Make the exposure extent encompass the update extent.
     if( ( (GlgViewport) viewport ).update_box.p1.x < ((GlgScreen) screen ).expose_box.p1.x )
      ((GlgScreen) screen ).expose_box.p1.x = ( (GlgViewport) viewport ).update_box.p1.x;
     if( ( (GlgViewport) viewport ).update_box.p1.y < ((GlgScreen) screen ).expose_box.p1.y )
      ((GlgScreen) screen ).expose_box.p1.y = ( (GlgViewport) viewport ).update_box.p1.y;
     if( ( (GlgViewport) viewport ).update_box.p2.x > ((GlgScreen) screen ).expose_box.p2.x )
      ((GlgScreen) screen ).expose_box.p2.x = ( (GlgViewport) viewport ).update_box.p2.x;
     if( ( (GlgViewport) viewport ).update_box.p2.y > ((GlgScreen) screen ).expose_box.p2.y )
      ((GlgScreen) screen ).expose_box.p2.y = ( (GlgViewport) viewport ).update_box.p2.y;
    }

    else need_to_draw = true;
   }

   // Otherwise, one of the regions is not created:
   else if( double_buffering ) GlgXDraw.DestroyRegion( screen );
   else if( !((GlgViewport) viewport ).region_created ) need_to_draw = false;
   else need_to_draw = true;

   // The update region has been used up at this point, and clearing something_to_update keeps the
   // next pass from drawing it again.
   GlgXDraw.DestroyRegion( viewport );

   ( (GlgViewport) viewport ).something_to_update = false;

   // With buffering, the pixmap is copied to the widget over the exposed area; without it, the
   // viewport is redrawn directly with exposure clipping, but not while a resize is pending.
   if( double_buffering ) /* copy pixmap to the widget */
    GlgXDraw.scExposeRedrawFromDoubleBuffer( screen );

   else if( !((GlgScreen) screen ).was_resized && need_to_draw ) /* set clipping for exposes */
   {
    GlgXDraw.scSetClipping( screen, screen );

    GlgMessage xdraw_msg = new GlgMessage( 36 );
    xdraw_msg.mode = 0;
    xdraw_msg.flags = 1;
    viewport.obSendMessage( xdraw_msg );
   }

   GlgXDraw.DestroyRegion( screen ); // destroy exposure region

   ((GlgScreen) screen ).some_exposes_to_draw = false; /* turn off exposure processing */

   ((GlgScreen) screen ).was_resized = false; /* turn off resize processing */

   // The toolkit sync pushes the drawing out before the child viewports are updated.
   GlgGlobal.toolkit.sync();
  }

  // Child viewports are updated on every path that reaches the end of the method.
  vpUpdateChildren( viewport, null ); /* update child viewports only */
 }

 //------------------------------------
 static void vpUpdateChildren( GlgObject viewport, GlgMessage update_message )
 //------------------------------------
 {
  // child_update_array is either a GlgList (type 10) or a GlgDynArray; a missing or empty array
  // means there is nothing to do.
  GlgObject child_array = ((GlgViewport) viewport ).child_update_array;
  if( child_array == null || ( child_array.type == 10 ?
              ((GlgList) child_array ).size : ((GlgDynArray) child_array ).size ) == 0 ) return;

  // Without a caller's message, each child gets a mode 1 message 36 wrapped in a type 21 list
  // message, and a viewport that is still not drawn then gets message 6. A precomputed message is
  // forwarded the same way. Afterwards the array is flushed and some_child_vp_update is cleared.
  if( update_message == null )
  {
   GlgMessage xdraw_msg = new GlgMessage( 36 );
   xdraw_msg.mode = 1;

   GlgMessage list_msg = new GlgMessage( 21 );
   list_msg.arg1 = xdraw_msg;
   child_array.obSendMessage( list_msg );

   if( !viewport.is_drawn )
    viewport.obSendMessage( new GlgMessage( 6 ) );
  }
  else /* precomputed update message */
  {
   GlgMessage list_msg = new GlgMessage( 21 );
   list_msg.arg1 = update_message;
   child_array.obSendMessage( list_msg );
  }

  ((GlgDynArray) child_array ).Flush( 0 );

  ((GlgViewport) viewport ).some_child_vp_update = false;
 }

 //------------------------------------
 static void vpDrawToGraphics( GlgObject target, Graphics real_drawable )
 //------------------------------------
 {
  // Draws a viewport, or an object inside one, into a caller's Graphics; targets that are not set
  // up are ignored.
  if( !target.is_setup ) return;

  // A type 13 target is the viewport itself; other targets resolve to their viewport, and
  // child_flag 1 then marks the message as aimed at a child object.
  GlgObject viewport = target.type ==
                13 ? target : ( (GlgViewported) target ).viewport;

  viewport.Update();

  GlgObject screen = ((GlgViewport) viewport ).screen;

  ((GlgScreen) screen ).real_drawable = real_drawable;
  ((GlgScreen) screen ).drawable = real_drawable; // drawable to draw into

  // Both drawable fields point at the caller's Graphics for this one draw, with the cached font
  // and line state reset so that nothing left over from the widget's Graphics is assumed.
  scInitDrawable( screen, real_drawable );

  GlgMessage xdraw_msg = new GlgMessage( 36 );
  xdraw_msg.mode = 0;

  if( target != viewport )
   xdraw_msg.child_flag = 1;

  xdraw_msg.flags = 1;

  target.obSendMessage( xdraw_msg );

  // Detach the screen from the caller's graphics.
  ((GlgScreen) screen ).real_drawable = null;
  ((GlgScreen) screen ).drawable = null;

  // The cache is reset again afterwards, so the next normal draw sets its attributes on its own
  // Graphics.
  scInitDrawable( screen, null );
 }

//------------------------------------
 static void scGetWidgetGeometry( GlgObject screen )
//------------------------------------
 {
  // Own-window screens read the frame's bounds, which give its position on the desktop; embedded
  // screens read the widget's bounds within its parent. GlgGlobal.rectangle is a shared scratch
  // object reused by every call.
  Object widget = ( ( (GlgScreen) screen ).parent_widget == null &&
                    ( ( (GlgScreen) screen ).parent_screen == null ||
                      ( (GlgScreen) screen ).top_shell_type != 0 ) ) ?
            ((GlgScreen) screen ).shell : ((GlgScreen) screen ).widget;

  ((Component) widget).getBounds( GlgGlobal.rectangle );

  ((GlgScreen) screen ).x_orig = GlgGlobal.rectangle.x;
  ((GlgScreen) screen ).y_orig = GlgGlobal.rectangle.y;
  ((GlgScreen) screen ).width = GlgGlobal.rectangle.width;
  ((GlgScreen) screen ).height = GlgGlobal.rectangle.height;
  ((GlgScreen) screen ).thickness = ((GlgScreen) screen ).thickness_hint;
 }

//------------------------------------
 static void scTranslate
	( GlgObject screen, GlgObject other_screen, GlgPoint point )
//------------------------------------
 {
  // Converts a point from this screen's pixels into other_screen's pixels using the difference of
  // their on-screen origins; a widget that is not showing counts as (0,0). Example: screen at
  // (100,100), other at (150,120), and point (10,10) becomes (-40,-10).
  Point screen_origin = ( (Component) ( (GlgScreen) screen ).widget ).isShowing() ?
	( (Component) ( (GlgScreen) screen ).widget ).getLocationOnScreen() :
	new Point( 0, 0 );
   
  Point other_screen_origin = ( (Component) ( (GlgScreen) other_screen ).widget ).isShowing() ?
	( (Component) ( (GlgScreen) other_screen ).widget ).getLocationOnScreen() :
	new Point( 0, 0 );
  
  point.x -= other_screen_origin.x - screen_origin.x;
  point.y -= other_screen_origin.y - screen_origin.y;
 }

//------------------------------------
 static void scSetDoubleBuffer( GlgObject screen )
//------------------------------------
 {
  // Rebuilds the pixmap at the current width and height, releasing the old one first.
  if( ( (GlgScreen) screen ).double_buffering )
  {
   scUnsetDoubleBuffer( screen );

   Dimension screen_dim = GlgGlobal.toolkit.getScreenSize();
   // The limit is the display size padded by 50 in each dimension: 1920x1080 gives 1970*1130 =
   // 2,226,100 pixels. Only an embedded child screen above that loses double buffering, and
   // own-window screens keep it.
   int max_pixel_count = ( screen_dim.height + 50 ) * ( screen_dim.width + 50 );

   if( ((GlgScreen) screen ).width * ((GlgScreen) screen ).height > max_pixel_count &&
       ((GlgScreen) screen ).parent_screen != null && ((GlgScreen) screen ).top_shell_type == 0 )
   {
    GlgGlobal.ErrorHandler( "Window is too big, turning double buffering off.", false );
    ((GlgScreen) screen ).double_buffering = false;
   }
  }

  // Sizes below 1 are raised to 1; createImage may return null for a component that is not
  // displayable. The drawable is then cleared so that scSetDrawable fetches Graphics from the new
  // pixmap, and both empty flags mark the buffer as holding nothing yet.
  if( ((GlgScreen) screen ).double_buffering )
   ((GlgScreen) screen ).double_buffer_pixmap = ((Component) ((GlgScreen) screen ).widget ). createImage
     ( ((GlgScreen) screen ).width > 1 ? ((GlgScreen) screen ).width : 1,
       ((GlgScreen) screen ).height > 1 ? ((GlgScreen) screen ).height : 1 );

  ((GlgScreen) screen ).drawable = null;

  ((GlgScreen) screen).double_buffer_flush_empty = true;
  ((GlgScreen) screen).double_buffer_empty = true;
 }

 //------------------------------------
 static void scUnsetDoubleBuffer( GlgObject screen )
 //------------------------------------
 {
  // Image.flush frees the pixmap's cached resources before the reference is dropped; without
  // buffering or without a pixmap nothing happens.
  if( ((GlgScreen) screen ).double_buffering && ((GlgScreen) screen ).double_buffer_pixmap != null )
  {
   ((GlgScreen) screen ).double_buffer_pixmap.flush();
   ((GlgScreen) screen).double_buffer_pixmap = null;
  }
 }

 //------------------------------------
 static void scSetDrawable( GlgObject screen, Graphics real_drawable )
 //------------------------------------
 {
  // create_new_gc records whether drawable now refers to a new Graphics, in which case
  // scInitDrawable must reset the cached attributes.
  boolean create_new_gc = false; // flag that a new GC was created

  // A Swing paint supplies its own Graphics, and valid_drawable is cleared so a later call without
  // one fetches the widget's Graphics again. Without buffering, drawing goes into a copy so
  // attribute changes stay off the caller's object; with buffering, the given Graphics is kept as
  // the copy target.
  if( GlgGlobal.use_swing && real_drawable != null )
  {
   ((GlgScreen) screen ).valid_drawable = false;

   if( !((GlgScreen) screen ).double_buffering )
   {
    // Draw into a copy of the given graphics.
    ((GlgScreen) screen ).real_drawable = real_drawable.create();

    ((GlgScreen) screen ).drawable = null;

    create_new_gc = true;
   }

   else ((GlgScreen) screen ).real_drawable = real_drawable; // Graphics
  }

  else if( ((GlgScreen) screen ).widget instanceof Component )
  {

   // Outside Swing paints, the widget's Graphics is fetched only when none is held or
   // valid_drawable is off, and is reused otherwise.
   if( ((GlgScreen) screen ).real_drawable == null || !((GlgScreen) screen ).valid_drawable )
   {
    ((GlgScreen) screen ).real_drawable = ((Component) ((GlgScreen) screen ).widget ).getGraphics();

    ((GlgScreen) screen ).valid_drawable = true;

    if( !((GlgScreen) screen ).double_buffering )
    {
     ((GlgScreen) screen ).drawable = null;

     create_new_gc = true;
    }
   }
  }

  else ((GlgScreen) screen ).real_drawable = null;

  /* If double buffering, draw into the double buffer pixmap.
   * Otherwise, draw directly into the widget.
   */
  if( !((GlgScreen) screen ).double_buffering )
   ((GlgScreen) screen ).drawable = ((GlgScreen) screen ).real_drawable;

  else if( ((GlgScreen) screen ).drawable == null ) /* set to pixmap */
  {
   ((GlgScreen) screen ).drawable = ((GlgScreen) screen ).double_buffer_pixmap.getGraphics();

   create_new_gc = true;
  }

  // The cached font and line state are reset only when the drawable changed above.
  if( create_new_gc )
   scInitDrawable( screen, ((GlgScreen) screen ).drawable );
 }

//------------------------------------
 static void scInitDrawable( GlgObject screen, Graphics graphics )
//------------------------------------
 {
  // Java2D rendering hints are applied to each new Graphics when graphics2D is on; a null Graphics
  // only resets the cache.
  if( GlgGlobal.graphics2D && graphics != null )
    GlgJava2D.SetRenderingHints( graphics );

  ((GlgScreen) screen ).current_real_font = null;

  // Reset cached line attributes for the new drawable.
  ((GlgScreen) screen ).curr_thickness = -1;
  ((GlgScreen) screen ).curr_line_type = -1;
  ((GlgScreen) screen ).line_attributes_change = true;
 }

//------------------------------------
 static void scSetWaitCursor( GlgObject screen )
//------------------------------------
 {
  ((Component) ((GlgScreen) screen ).widget ).setCursor( Cursor.getPredefinedCursor( Cursor.WAIT_CURSOR ) );
 }

//------------------------------------
 static void scUnsetWaitCursor( GlgObject screen )
//------------------------------------
 {
  ((Component) ((GlgScreen) screen ).widget ).setCursor( Cursor.getDefaultCursor() );
 }

//------------------------------------
 static void scGrabPointer( GlgObject screen )
//------------------------------------
 {
  // Only switches the cursor to a crosshair; no events are captured here, and a null widget is
  // skipped.
  Component widget = ( (Component) ((GlgScreen) screen ).widget);
  if( widget != null ) widget.setCursor( Cursor.getPredefinedCursor( Cursor.CROSSHAIR_CURSOR ) );
 }

//------------------------------------
 static void scUngrabPointer( GlgObject screen )
//------------------------------------
 {
  // Restores the default cursor, skipping a null widget.
  Component widget = ( (Component) ((GlgScreen) screen ).widget);
  if( widget != null ) widget.setCursor( Cursor.getDefaultCursor() );
 }

//------------------------------------
 static AWTEvent scCompressMotionEvents( AWTEvent event )
//------------------------------------
 {
  // Motion events are passed through unchanged.
  return event;
 }

 /**
  * Returns true only when the widget's own enabled state actually changed and its parent is
  * enabled or missing. Under a disabled parent the new state is still set, but false is returned.
  */
 static boolean SetSensitive( Component widget, boolean sensitive )
 {
  Component parent = widget.getParent();
  if( parent != null && !parent.isEnabled() )
  {
   widget.setEnabled( sensitive );
   return false;
  }
  else if( widget.isEnabled() != sensitive )
  {
   widget.setEnabled( sensitive );
   return true;
  }

  return false; // no change performed
 }

 static Color scCreateColor( GlgObject screen, Object color_src, double depth )
 {
  // Lighting scales the depth and adds the ambient term; without a light object the depth is used
  // directly. Example: depth 0.5, light_coeff 0.8 and ambient_coeff 0.2 give 0.6.
  GlgObject light_obj = ( (GlgViewport) ((GlgViewported) screen).viewport ).light_obj;

  double gray_value;

  if( light_obj == null )
   gray_value = depth;
  else
   gray_value = depth * ((GlgLight) light_obj).light_coeff + ((GlgLight) light_obj).ambient_coeff;

  return CreateColor( null, color_src, gray_value );
 }

//------------------------------------
 static void scChangeColor( GlgObject screen, Object color_src, double value )
//------------------------------------
 {
  GlgObject light_obj = ((GlgViewport) ((GlgViewported) screen).viewport ).light_obj;

  double gray_value;

  if( light_obj == null )
   gray_value = value;
  else
   gray_value = value * ((GlgLight) light_obj).light_coeff + ((GlgLight) light_obj).ambient_coeff;

  // Stream types 0 and 1 set the current Graphics color and skip setColor when CreateColor returns
  // null; type 2 writes the color to the PostScript stream; other types change nothing.
  switch( ((GlgScreen) screen ).stream_type )
  {
   case 0:
   case 1:
   {
    Color awt_color = CreateColor
        ( ((GlgScreen) screen).drawable.getColor(), color_src, gray_value );
    
    if( awt_color != null )
		( ( (GlgScreen) screen ).drawable ).setColor( awt_color );
   }
   break;

   case 2: // PostScript
    GlgPostScript.PSSetColor
        ( ((GlgScreen) screen).stream, CreateColorPoint( color_src, gray_value, GlgGlobal.point ) );
    break;

   default: break;
  }
 }

 // Returns null if the color equals prev_color.
 static Color CreateColor( Color prev_color, Object color_src, double value )
 {
  // GlgGlobal.point is shared scratch, and its components come back already within 0 to 1.
  GlgPoint rgb_level = CreateColorPoint( color_src, value, GlgGlobal.point );

  int red, green, blue;

  // Each channel is scaled to 0..255, truncated and clamped. Example: (1.0, 0.5, 0.0) gives 255,
  // 127, 0, packed as 0xFF7F00 with red in bits 16 to 23.
  red = (int) ( rgb_level.x * 255.0 );
  green = (int) ( rgb_level.y * 255.0 );
  blue = (int) ( rgb_level.z * 255.0 );

  if( red <= 0 ) red = 0;
  else if( red > 255 ) red = 255;

  if( green <= 0 ) green = 0;
  else if( green > 255 ) green = 255;

  if( blue <= 0 ) blue = 0;
  else if( blue > 255 ) blue = 255;

  int color_int = ( ( red & 0xff ) << 16 ) | ( ( green & 0xff ) << 8 ) | ( ( blue & 0xff ) << 0 );

  if( prev_color != null && prev_color.getRGB() == color_int )
   return null;

  // Color(int) builds an opaque color from the packed RGB value.
  return ( new Color( color_int ) );
 }

 // Translates the given value and GlgDataPoint/Point into a GlgPoint with RGB
 // values clamped to the 0 to 1.0 range.
 static GlgPoint CreateColorPoint( Object color_src, double gray_value, GlgPoint point )
 {
  // A null point gets a new GlgPoint; the callers here pass the shared GlgGlobal.point, so the
  // next call overwrites the result.
  if( point == null )
   point = new GlgPoint();

  // Gray values under 1e-06, including zero and negatives, yield black at once.
  if( gray_value < 1e-06 )
  {
   point.x = 0.0;
   point.y = 0.0;
   point.z = 0.0;
   return point;
  }

  // A GlgPoint source is used directly; any other source is cast to GlgGDataPoint, and its
  // xf_value is used.
  if( color_src instanceof GlgPoint )
  {
   GlgPoint src_point = (GlgPoint) color_src;

   point.x = src_point.x * gray_value;
   point.y = src_point.y * gray_value;
   point.z = src_point.z * gray_value;
  }
  else
  {
   point.x = ( (GlgGDataPoint) color_src ).xf_value.x * gray_value;
   point.y = ( (GlgGDataPoint) color_src ).xf_value.y * gray_value;
   point.z = ( (GlgGDataPoint) color_src ).xf_value.z * gray_value;
  }

  // Clamp the values to 0..1:

  point.x = 0.0 > point.x ? 0.0 : point.x;
  point.y = 0.0 > point.y ? 0.0 : point.y;
  point.z = 0.0 > point.z ? 0.0 : point.z;

  // If any of R, G or B is > 1, scale all of them down to retain the hue.

  if( point.x > 1.0 || point.y > 1.0 || point.z > 1.0 )
  {
   // Dividing by the largest channel keeps the ratios between channels. Example: (0.8, 0.4, 0.2)
   // at gray 2 gives (1.6, 0.8, 0.4), which becomes (1.0, 0.5, 0.25).
   double scale = point.x > point.y ? point.x : point.y;
   scale = scale > point.z ? scale : point.z;

   point.x /= scale;
   point.x = 1.0 < point.x ? 1.0 : point.x;

   point.y /= scale;
   point.y = 1.0 < point.y ? 1.0 : point.y;

   point.z /= scale;
   point.z = 1.0 < point.z ? 1.0 : point.z;
  }

  return point;
 }
 
 /**
  * Each element is treated as a GlgViewport whose screen is restacked.
  */
 static void RestackVP( GlgObject selection_array, boolean direction )
 {
  int size = selection_array.type == 10 ?
				( (GlgList) selection_array ).size :
				( (GlgDynArray) selection_array ).size;
  
  // Fewer than two entries leave nothing to reorder.
  if( size < 2 ) return;
  
  // Resets the iterator of either container kind so the loop starts at the first element: a list
  // from its start, an array from index 0 through the pre-increment.
  if( selection_array.type == 10 )
   ( (GlgList) selection_array ).current_index = ( (GlgList) selection_array ).start;
  
  else ( (GlgDynArray) selection_array ).current_index = -1;
  
  for( int i = 0;  i < size;  ++i )
  {
   Object element;

   if( selection_array.type == 10 )
    element = ( (GlgList) selection_array ).lsGetElemSetNext();
   else
    element = ( (GlgDynArray) selection_array ).array[ ++( (GlgDynArray) selection_array ).current_index ];

   // Restack top-level windows only
   if( ( (GlgScreen) ( (GlgViewport) element ).screen ).parent_widget == null &&
		( ( (GlgScreen) ( (GlgViewport) element ).screen ).parent_screen == null ||
		  ( (GlgScreen) ( (GlgViewport) element ).screen ).top_shell_type != 0 ) )
   {
    // Only screens with their own window are moved: true sends each window to the back, false
    // brings each to the front, in array order.
    if( direction ) // to the bottom
     ( (Window) ( (GlgScreen) ( (GlgViewport) element ).screen ).shell ).toBack();
    else
     ( (Window) ( (GlgScreen) ( (GlgViewport) element ).screen ).shell ).toFront();
   }
  }
 }
 
 /**
  * Called for hints of 10 or less. Own-window screens get at least 50, and embedded widgets get a
  * minimum by widget type. Example: a type 8 widget with size 4 returns 20 and with size 25
  * returns 25, while unlisted types get at least 1.
  */
 static int scAdjustedHint( GlgObject screen, int size )
 {
  // Top-level windows are at least 50 pixels.
  if( ( (GlgScreen) screen ).parent_widget == null &&
      ( ( (GlgScreen) screen ).parent_screen == null ||
        ( (GlgScreen) screen ).top_shell_type != 0 ) )
   return ( 50 > size ) ? 50 : size;

  int min_size;
  switch( ( (GlgScreen) screen ).widget_type )
  {
   case 1:
   case 2:
   case 3: min_size = 10; break;

   case 4:
   case 5:
   case 6:
   case 7:
   case 16:
   case 17:
   case 18:
   case 22: min_size = 5; break;

   case 8:
   case 9:
   case 10:
   case 11: min_size = 20; break;

   case 12:
   case 13:
   case 14:
   case 15: min_size = 3; break;

   case 19:
   case 20:
   case 21:
   case 25:
   case 26: min_size = 5; break;

   case 23:
   case 24: min_size = 2; break;

   default: min_size = 1; break;
  }
    
  return ( size > min_size ) ? size : min_size;
 }
 
 static void vpUpdatePan( GlgObject viewport, boolean horizontal )
 {
  // Fills the shared pan_info first, then copies it into the bar for the requested direction.
  vpGetPanInfo( viewport, horizontal, GlgGlobal.pan_info );

  GlgObject pan_bar;

  if( horizontal )
   pan_bar = ((GlgViewport) viewport).pan_x;
  
  else
  {
   pan_bar = ((GlgViewport) viewport).pan_y;
   // The vertical bar's value is inverted, so 0 from vpGetPanInfo becomes 1; vpSetPan applies the
   // same inversion on the way back.
   GlgGlobal.pan_info.value = 1.0 - GlgGlobal.pan_info.value;
  }

  // Resources are set as doubles (type 2), and the bar is redrawn at once rather than at the next
  // update.
  GlgResUtil.obSetTypedResourceGen( pan_bar, "Value", 2,
						new Double( GlgGlobal.pan_info.value ), false, false );
  GlgResUtil.obSetTypedResourceGen( pan_bar, "SliderSize", 2,
						new Double( GlgGlobal.pan_info.slider_size ), false, false );
  GlgResUtil.obSetTypedResourceGen( pan_bar, "PageIncrement", 2,
						new Double( GlgGlobal.pan_info.page_increment ), false, false );
  GlgResUtil.obSetTypedResourceGen( pan_bar, "Increment", 2,
						new Double( GlgGlobal.pan_info.increment ), false, false );

  ((GlgViewport) pan_bar).vpUpdateDraw(); // Update immediately
 }

 // Computes the pan parameters into GlgGlobal.pan_info.
 static void vpGetPanInfo( GlgObject viewport, boolean horizontal, GlgPanInfo pan )
 {
  // The extent comes from the drawn object's box.
  GlgCube update_box;
  update_box = ( (GlgDrawable) ((GlgViewport) viewport).drawn_obj ).box;

  double min_coord, max_coord, page_coord;
  if( horizontal )
  {
   // Bounds are rounded outward: a positive minimum is truncated and a negative one floored, while
   // a negative maximum is truncated and a positive one ceiled.
   min_coord = update_box.p1.x >= 0.0 ? (int)update_box.p1.x : Math.floor( update_box.p1.x );
   max_coord = update_box.p2.x <= 0.0 ? (int)update_box.p2.x : Math.ceil( update_box.p2.x );
   // The visible page shrinks by 15 pixels while pan bars are active.
   page_coord = ((GlgViewport) viewport).pan_active ? ((GlgScreen) ((GlgViewport) viewport).screen ).width - 15 :
                                         ((GlgScreen) ((GlgViewport) viewport).screen ).width;
  }
  
  else
  {
   min_coord = update_box.p1.y >= 0.0 ? (int)update_box.p1.y : Math.floor( update_box.p1.y );
   max_coord = update_box.p2.y <= 0.0 ? (int)update_box.p2.y : Math.ceil( update_box.p2.y );
   page_coord = ((GlgViewport) viewport).pan_active ? ((GlgScreen) ((GlgViewport) viewport).screen ).height - 15 :
		        ((GlgScreen) ((GlgViewport) viewport).screen ).height;
  }

  // data_min is always <= 0; data_max is always >= page_coord
  double data_min = min_coord < 0.0 ? min_coord : 0.0;
  double data_max = max_coord > page_coord ? max_coord : page_coord;
  
  // Example: box x from -100.4 to 700.2 with width 415 and pan bars gives min -101, max 701, page
  // 400 and total 802, so slider 400/802 ≈ 0.50, pan range 402, value 101/402 ≈ 0.25, page
  // increment 400/402 ≈ 0.995, increment ≈ 0.0995 and pan distance 402.
  double total_coord = data_max - data_min;

  // The slider size is the visible fraction of the total, clamped to 0..1, and a zero total gives
  // a full-size slider.
  if( total_coord != 0.0 )
  {
   GlgGlobal.pan_info.slider_size = page_coord / total_coord;
   
   if( GlgGlobal.pan_info.slider_size <= 0.0 ) GlgGlobal.pan_info.slider_size = 0.0;
   else if( GlgGlobal.pan_info.slider_size > 1.0 ) GlgGlobal.pan_info.slider_size = 1.0;
  }
  else GlgGlobal.pan_info.slider_size = 1.0;

  double pan_range = total_coord - page_coord;
  
  // The value is the offset from data_min to 0 as a fraction of the pan range, and a range under
  // one pixel gives 0.
  if( pan_range < 1.0 ) GlgGlobal.pan_info.value = 0.0;
  else
  {
   GlgGlobal.pan_info.value = ( 0.0 - data_min ) / pan_range;
   
   if( GlgGlobal.pan_info.value <= 0.0 ) GlgGlobal.pan_info.value = 0.0;
   else if( GlgGlobal.pan_info.value > 1.0 ) GlgGlobal.pan_info.value = 1.0;
  }

  // The page increment is the page as a fraction of the range, capped at 1, and the step increment
  // is a tenth of it; pan_distance keeps the range in pixels for vpSetPan.
  if( pan_range != 0.0 )
  {
   GlgGlobal.pan_info.page_increment = page_coord / pan_range;

   if( GlgGlobal.pan_info.page_increment <= 0.0 ) GlgGlobal.pan_info.page_increment = 0.0;
   else if( GlgGlobal.pan_info.page_increment > 1.0 ) GlgGlobal.pan_info.page_increment = 1.0;
  }
  else GlgGlobal.pan_info.page_increment = 0.0;

  GlgGlobal.pan_info.increment = 0.1 * GlgGlobal.pan_info.page_increment;
  GlgGlobal.pan_info.pan_distance = pan_range;
 }

 /**
  * Pans the drawing so that the bar position matches zoom_dir, a target position from 0 to 1.
  */
 static void vpSetPan( GlgObject vp, String pan_type, double zoom_dir )
 {
  boolean horizontal;
  // Only GlgPanX and GlgPanY are accepted; other names report an error and change nothing.
  if( pan_type.equals( "GlgPanX" ) )
   horizontal = true;
  else if( pan_type.equals( "GlgPanY" ) )
   horizontal = false;

  else
  {
   GlgGlobal.ErrorHandler( "Unknown pan type.", false );
   return;
  }

  vpGetPanInfo( vp, horizontal, GlgGlobal.pan_info );

  // The distance is the pan range times the gap between the current and target positions, with the
  // vertical target inverted to match vpUpdatePan. Example: value 0.25, zoom_dir 0.5 and range 402
  // give -100.5.
  if( horizontal )
   GlgGlobal.pan_info.pan_distance *= ( GlgGlobal.pan_info.value - zoom_dir );

  else
   GlgGlobal.pan_info.pan_distance *= ( GlgGlobal.pan_info.value - ( 1.0 - zoom_dir ) );

  // A zero distance installs no transform and triggers no redraw.
  if( GlgGlobal.pan_info.pan_distance == 0.0 )
   return; /* don't pan */

  // Pattern 7 or 8 is chosen by direction, with the distance as the first parameter and 1.0 as the
  // second.
  GlgXform pan_xform;
  // Pan the drawing by the computed distance.
  pan_xform = new GlgXform
     ( 1, horizontal ? 7 : 8, null, null );

  ( (GlgDDataValue) ( (GlgDataPoint) pan_xform.first ).data_obj ).value = GlgGlobal.pan_info.pan_distance;
  ( (GlgDDataValue) ( (GlgDataPoint) pan_xform.second ).data_obj ).value = 1.0;

  // Install new transform as the world factor
  GlgUtil.InstallZoomXform( vp, pan_xform, 1, 0, 0, 0.0 );

  ((GlgViewport) vp).vpUpdateDraw();
 }

 /**
  * Runs one zoom or pan command chosen by key. Most keys set a pattern, an amount yt and the
  * message type and item, while 'f' builds its own transform. Unknown keys return false, and 't'
  * and 'e' only change zoom mode. The result is what InstallZoomXform returns, and the message is
  * sent only when it is true.
  */
 static boolean vpSetZoom( GlgObject vp, char key, double value )
{
  double yt = 0.0;
  int pattern = 0;
  String type = null, item = null;
  GlgXform xform = null;
  int zoom_rect_reset = 0;
  double remembered_zoom_factor = 0.0;
  int viewport_width, viewport_height;

  // The usable size leaves out 15 pixels for pan bars when they are active.
  viewport_width = ( (GlgViewport) vp ).pan_active ? ((GlgScreen) ((GlgViewport) vp).screen).width - 15 :
                                                      ((GlgScreen) ((GlgViewport) vp).screen).width;
  viewport_height = ( (GlgViewport) vp ).pan_active ? ((GlgScreen) ((GlgViewport) vp).screen).height - 15 :
                                                       ((GlgScreen) ((GlgViewport) vp).screen).height;

  // Any zoom rectangle in progress is cancelled before the new command.
  vpAbortZoomMode( vp );

  switch( key )
  {
   // 't' only turns zoom mode on; later mouse events in vpHandleZoom draw the rectangle.
   case 't': // Zoom with rectangle: start watching mouse:

    ( (GlgViewport) vp ).zoom_mode = true;

    GlgIHUtil.SendZoomMessage( vp, "Zoom", "Start" );
    return true;

   case 'e': // Exit zoom mode

    vpAbortZoomMode( vp );
    return true;

   case 'n': // Reset to normal

    // Reset uses pattern 7 with no offset and remembers factor 1.0; 'n' is the only key that
    // passes mode 2 to InstallZoomXform.
    pattern = 7;
    yt = 0.0;
    type = "Zoom";
    item = "Reset";
    remembered_zoom_factor = 1.0;
    zoom_rect_reset = 2;
    break;

   // Edge scrolls shift by the box's distance from the matching edge. Example: a box bottom at 900
   // with height 400 gives yt -500.
   case 'D': // Scroll to the bottom edge
   {
    GlgCube box = ( (GlgDrawable) ( (GlgViewport) vp ).drawn_obj ).box;
    pattern = 8;
    yt = -( box.p2.y - viewport_height );
    type = "Pan";
    item = "Down";
    break;
   }

   case 'L': // Scroll to the left edge
   {
    GlgCube box = ( (GlgDrawable) ( (GlgViewport) vp ).drawn_obj ).box;
    pattern = 7;
    yt = -( box.p1.x - 0.0 );
    item = "Left";
    type = "Pan";
    break;
   }

   case 'R': // Scroll to the right edge
   {
    GlgCube box = ( (GlgDrawable) ( (GlgViewport) vp ).drawn_obj ).box;
    pattern = 7;
    yt = -( box.p2.x - viewport_width );
    item = "Right";
    type = "Pan";
    break;
   }

   case 'U': // Scroll to the top edge
   {
    GlgCube box = ( (GlgDrawable) ( (GlgViewport) vp ).drawn_obj ).box;
    pattern = 8;
    yt = -( box.p1.y - 0.0 );
    type = "Pan";
    item = "Up";
    break;
   }

   // Pixel pans default to 100 when value is 0, and the item name follows the sign of value.
   case 'X': // Pan in x direction by pixels
    if( value == 0.0 ) value = 100.0;
    pattern = 7;
    yt = value;
    type = "Pan";
    item = value > 0.0 ? "Left" : "Right";
    break;

   case 'Y': // Pan in y direction by pixels
    if( value == 0.0 ) value = 100.0;
    pattern = 8;
    yt = value;
    type = "Pan";
    item = value > 0.0 ? "Up" : "Down";
    break;

   // Fraction pans scale value, 0.5 by default, by the viewport size. Example: 'd' with height 400
   // gives yt -200.
   case 'd': // down by a fraction of the height
    if( value == 0.0 ) value = 0.5;
    pattern = 8;
    yt = -value * viewport_height;
    type = "Pan";
    item = "Down";
    break;

   case 'f': // Fit the drawing into the viewport
   {
    // 'f' composes a translate that moves the box center to the viewport center with a scale about
    // that center by the smaller axis ratio. Example: box (100,50)-(500,250) in a 400x300 viewport
    // gives translate (-100, 0), ratios 1 and 1.5, and factor 1.
    type = "Zoom";
    item = "Set";
    zoom_rect_reset = 2;

    GlgCube box = ( (GlgDrawable) ( (GlgViewport) vp ).drawn_obj ).box;
    double trans_x = -( ( box.p2.x + box.p1.x ) / 2.0 - viewport_width / 2.0 );
    double trans_y = -( ( box.p2.y + box.p1.y ) / 2.0 - viewport_height / 2.0 );
    double scale_x = viewport_width / ( box.p2.x - box.p1.x );
    double scale_y = viewport_height / ( box.p2.y - box.p1.y );
    remembered_zoom_factor = scale_x < scale_y ? scale_x : scale_y;

    GlgXform translate_xform = new GlgXform( 1, 2, null, null );
    GlgObject translate_data = ( (GlgDataPoint) translate_xform.second ).data_obj;
    ( (GlgGDataValue) translate_data ).value.x = trans_x;
    ( (GlgGDataValue) translate_data ).value.y = trans_y;

    GlgXform scale_xform = new GlgXform( 1, 14, null, null );
    GlgObject center_data = ( (GlgDataPoint) scale_xform.first ).data_obj;
    ( (GlgGDataValue) center_data ).value.x = viewport_width / 2.0;
    ( (GlgGDataValue) center_data ).value.y = viewport_height / 2.0;
    ( (GlgDDataValue) ( (GlgDataPoint) scale_xform.second ).data_obj ).value = remembered_zoom_factor;

    xform = new GlgXform( 1, 18, translate_xform, scale_xform );
    break;
   }

   case 'i': // zoom in
    // Zoom in and zoom out default to factor 2; zoom out uses the reciprocal, so value 2 gives
    // 0.5.
    if( value == 0.0 ) value = 2.0;
    pattern = 14;
    yt = value;
    type = "Zoom";
    item = "ZoomIn";
    remembered_zoom_factor = yt;
    zoom_rect_reset = 1;
    break;

   case 'l': // left by a fraction of the width
    if( value == 0.0 ) value = 0.5;
    pattern = 7;
    yt = value * viewport_width;
    type = "Pan";
    item = "Left";
    break;

   case 'o': // zoom out
    if( value == 0.0 ) value = 2.0;
    pattern = 14;
    yt = 1.0 / value;
    type = "Zoom";
    item = "ZoomOut";
    remembered_zoom_factor = yt;
    zoom_rect_reset = 1;
    break;

   case 'r': // right by a fraction of the width
    if( value == 0.0 ) value = 0.5;
    pattern = 7;
    yt = -value * viewport_width;
    type = "Pan";
    item = "Right";
    break;

   case 'u': // up by a fraction of the height
    if( value == 0.0 ) value = 0.5;
    pattern = 8;
    yt = value * viewport_height;
    type = "Pan";
    item = "Up";
    break;

   case 'x': // Pan in x direction by pixels, reversed
    if( value == 0.0 ) value = 100.0;
    pattern = 7;
    yt = -value;
    type = "Pan";
    item = value > 0.0 ? "Right" : "Left";
    break;

   case 'y': // Pan in y direction by pixels, reversed
    if( value == 0.0 ) value = 100.0;
    pattern = 8;
    yt = -value;
    type = "Pan";
    item = value > 0.0 ? "Down" : "Up";
    break;

   default: return false;
  }

  // Other commands build a single transform here. Pattern 14 scales about the viewport center with
  // yt as the factor; patterns 7 and 8 take yt as the distance. The trailing parameter is 1.0.
  if( xform == null )
  {
   xform = new GlgXform( 1, pattern, null, null );

   if( pattern == 14 )
   {
    // Scale about the viewport center.
    ( (GlgGDataValue) ( (GlgDataPoint) xform.first ).data_obj ).value.x = viewport_width / 2.0;
    ( (GlgGDataValue) ( (GlgDataPoint) xform.first ).data_obj ).value.y = viewport_height / 2.0;
    
    ( (GlgDDataValue) ( (GlgDataPoint) xform.second ).data_obj ).value = yt;
    ( (GlgDDataValue) ( (GlgDataPoint) xform.third ).data_obj ).value = 1.0;
   }
   
   else
   {
    ( (GlgDDataValue) ( (GlgDataPoint) xform.first ).data_obj ).value = yt;
    ( (GlgDDataValue) ( (GlgDataPoint) xform.second ).data_obj ).value = 1.0;
   }
  }

  // Install new transform as the world factor
  boolean do_redraw = GlgUtil.InstallZoomXform( vp, xform, key == 'n' ? 2 : 1, 0,
                                          zoom_rect_reset, remembered_zoom_factor );

  if( do_redraw )
   GlgIHUtil.SendZoomMessage( vp, type, item );

  return do_redraw;
 }

 //------------------------------------
 static void vpHandleZoom( GlgObject vp, AWTEvent event )
 //------------------------------------
 {
  // Ignored unless run_mode is 0.
  if( GlgGlobal.run_mode != 0 ) return;

  switch( event.getID() )
  {
   // A button 1 press enters zoom mode, sending Start only on the first press, and anchors the
   // rectangle; a press of any other button cancels the zoom.
   case MouseEvent.MOUSE_PRESSED:

    // Abort zooming if another button is pressed.
    if( GetButton( event ) != 1 ) { vpAbortZoomMode( vp ); break; }

    if( !((GlgViewport) vp ).zoom_mode ) // First button press
     GlgIHUtil.SendZoomMessage( vp, "Zoom", "Start" );

    ((GlgViewport) vp).zoom_mode = true; // Zoom mode on

    // The rectangle is created once per zoom as a four-point polygon named GlgZoomRect. It gets
    // OpenType 0, an edge color distinct from the fill color and visibility on, is added to the
    // drawn object and is set up in place.
    if( ( (GlgViewport) vp ).zoom_rect == null )
    {
     ( (GlgViewport) vp ).zoom_rect = new GlgPolygon( 4, null );
     ( (GlgObject) ( (GlgViewport) vp ).zoom_rect ).name = "GlgZoomRect";

     GlgResUtil.obSetTypedResourceGen( ( (GlgViewport) vp ).zoom_rect, "OpenType",
                           2, new Double( 0.0 ), false, true );

     GlgUtil.obSetDistinctColor( ((GlgViewport) vp ).fill_color_obj, null, ( (GlgViewport) vp ).zoom_rect, "EdgeColor", false );

     GlgResUtil.obSetTypedResourceGen( ( (GlgViewport) vp ).zoom_rect, "Visibility",
                           2, new Double( 1.0 ), false, true );

     ((GlgContainer) ( (GlgViewport) vp ).drawn_obj ).Add( ( (GlgViewport) vp ).zoom_rect, 0, 0, null, null );

     // Perform required setups on the polygon object
     GlgHUtil.obPartialSetup( ( (GlgViewport) vp ).zoom_rect, ( (GlgViewport) vp ).drawn_obj );
    }

    vpSetZoomRect( vp, ( (GlgViewport) vp ).zoom_rect, event, 1 );

    break;

   // The zoom is applied only for button 1 with a rectangle present, but the rectangle is removed,
   // End is sent and the viewport redrawn on every release.
   case MouseEvent.MOUSE_RELEASED:
    if( GetButton( event ) == 1 && ((GlgViewport) vp).zoom_mode && ( (GlgViewport) vp ).zoom_rect != null )
    {
     vpSetZoomRect( vp, ( (GlgViewport) vp ).zoom_rect, event, 2 );

     vpSetZoomFromRect( vp, ( (GlgViewport) vp ).zoom_rect );
    }

    vpRemoveZoomRect( vp );
    GlgIHUtil.SendZoomMessage( vp, "Zoom", "End" );
    ((GlgViewport) vp).vpUpdateDraw();
    break;

   case MouseEvent.MOUSE_MOVED:
   case MouseEvent.MOUSE_DRAGGED:

    // Motion before the rectangle exists is ignored; otherwise the moving corner follows the mouse
    // and the viewport redraws on each move.
    if( ( (GlgViewport) vp ).zoom_rect == null ) break;

    vpSetZoomRect( vp, ( (GlgViewport) vp ).zoom_rect, event, 2 );
    GlgResUtil.obSetTypedResourceGen( ( (GlgViewport) vp ).zoom_rect, "Visibility",
                          2, new Double( 1.0 ), false, true );
    ((GlgViewport) vp ).vpUpdateDraw();

   break;

   default: break;
  }
 }

 // Called when a non-zoom activity is performed
 //------------------------------------
 static void vpAbortZoomMode( GlgObject vp )
 //------------------------------------
 {
  // Outside zoom mode nothing happens, which is why it can be called before any other action.
  if( ((GlgViewport) vp).zoom_mode )
  {
   vpRemoveZoomRect( vp );
   GlgIHUtil.SendZoomMessage( vp, "Zoom", "Abort" );
   ( (GlgViewport) vp ).vpUpdateDraw();
  }
 }

 //------------------------------------
 static void vpRemoveZoomRect( GlgObject vp )
 //------------------------------------
 {
  ((GlgViewport) vp ).zoom_mode = false;

  // Zoom mode is turned off even when no rectangle exists; an existing rectangle is reset, deleted
  // from the drawn object and forgotten.
  if( ( (GlgViewport) vp ).zoom_rect != null )
  {
   GlgHUtil.obPartialReset( ( (GlgViewport) vp ).zoom_rect );
   GlgUtil.cpDelete( ( (GlgViewport) vp ).drawn_obj, ( (GlgViewport) vp ).zoom_rect );

   ( (GlgViewport) vp ).zoom_rect = null;
  }
 }

 //------------------------------------
 static void vpSetZoomRect( GlgObject vp, GlgObject zoom_rect, AWTEvent event, int mode )
 //------------------------------------
 {
  // Maps the mouse pixel into drawing world coordinates through the inverse drawing matrix and
  // moves the rectangle's corners; mode 1 starts the rectangle and other modes resize it.
  GlgPoint pt = new GlgPoint(), mouse_pt = new GlgPoint();

  // Transform event coordinates into the drawing world coordinates
  GlgObject home_mat = GlgUtil.CreateDrawingInversedMatrix( vp );

  mouse_pt.x = ((MouseEvent) event).getX();
  mouse_pt.y = ((MouseEvent) event).getY();

  ( (GlgMatrix) home_mat ).mtTransformGPoint( mouse_pt, pt );

  GlgObject zoom_rect_pts = ((GlgPolygon) zoom_rect ).pt_array;
  ( (GlgDynArray) zoom_rect_pts ).current_index = -1; // starting point

  // Corners are taken in array order: first is the anchor, third follows the mouse, and second and
  // fourth complete the rectangle.
  GlgObject first = (GlgObject) ( (GlgDynArray) zoom_rect_pts ).array[ ++( (GlgDynArray) zoom_rect_pts ).current_index ];
  GlgObject second = (GlgObject) ( (GlgDynArray) zoom_rect_pts ).array[ ++( (GlgDynArray) zoom_rect_pts ).current_index ];
  GlgObject third = (GlgObject) ( (GlgDynArray) zoom_rect_pts ).array[ ++( (GlgDynArray) zoom_rect_pts ).current_index ];
  GlgObject fourth = (GlgObject) ( (GlgDynArray) zoom_rect_pts ).array[ ++( (GlgDynArray) zoom_rect_pts ).current_index ];

  // The third point follows the mouse.
  ( (GlgGDataValue) ( (GlgDataPoint) third ).data_obj ).value.x = pt.x;
  ( (GlgGDataValue) ( (GlgDataPoint) third ).data_obj ).value.y = pt.y;
  ( (GlgGDataValue) ( (GlgDataPoint) third ).data_obj ).value.z = pt.z;

  // Message 19 is sent to each point's data object after its value changes.
  GlgMessage msg = new GlgMessage( 19 );
  ( (GlgDataPoint) third ).data_obj.obSendMessage( msg ); //third

  // Start puts all four corners on the mouse point, which gives a zero-size rectangle, then sets
  // up its display.
  if( mode == 1 ) // Start construction of a rectangle

  {
   ( (GlgGDataValue) ( (GlgDataPoint) first ).data_obj ).value.x = pt.x;
   ( (GlgGDataValue) ( (GlgDataPoint) first ).data_obj ).value.y = pt.y;
   ( (GlgGDataValue) ( (GlgDataPoint) first ).data_obj ).value.z = pt.z;

   msg = new GlgMessage( 19 );
   ( (GlgDataPoint) first ).data_obj.obSendMessage( msg ); //first

   ( (GlgGDataValue) ( (GlgDataPoint) second ).data_obj ).value.x = pt.x;
   ( (GlgGDataValue) ( (GlgDataPoint) second ).data_obj ).value.y = pt.y;
   ( (GlgGDataValue) ( (GlgDataPoint) second ).data_obj ).value.z = pt.z;

   msg = new GlgMessage( 19 );
   ( (GlgDataPoint) second ).data_obj.obSendMessage( msg ); //second

   ( (GlgGDataValue) ( (GlgDataPoint) fourth ).data_obj ).value.x = pt.x;
   ( (GlgGDataValue) ( (GlgDataPoint) fourth ).data_obj ).value.y = pt.y;
   ( (GlgGDataValue) ( (GlgDataPoint) fourth ).data_obj ).value.z = pt.z;

   msg = new GlgMessage( 19 );
   ( (GlgDataPoint) fourth ).data_obj.obSendMessage( msg ); //fourth

   // Perform required setups on the polygon object
   GlgHUtil.obPartialDISetup( zoom_rect, GlgHUtil.obGetParent( zoom_rect ) );
  }

  // Size the rectangle: the second and fourth points follow the corners.

  else
  {
   ( (GlgGDataPoint) second ).xf_value.x = ( (GlgGDataPoint) first ).xf_value.x;

   ( (GlgGDataPoint) second ).xf_value.y = mouse_pt.y;
   ( (GlgGDataPoint) second ).xf_value.z = mouse_pt.z;

   ( (GlgMatrix) home_mat ).mtTransformGPoint( ( (GlgGDataPoint) second ).xf_value, ( (GlgGDataValue) ( (GlgDataPoint) second ).data_obj ).value );

   // The second and fourth corners are built in transformed space from the first corner and the
   // mouse, then mapped back, so the rectangle stays aligned with the window axes whatever the
   // drawing transform.
   msg = new GlgMessage( 19 );
   ( (GlgDataPoint) second ).data_obj.obSendMessage( msg ); //second

   ( (GlgGDataPoint) fourth ).xf_value.x = mouse_pt.x;
   ( (GlgGDataPoint) fourth ).xf_value.y = ( (GlgGDataPoint) first ).xf_value.y;
   ( (GlgGDataPoint) fourth ).xf_value.z = ( (GlgGDataPoint) first ).xf_value.z;

   ( (GlgMatrix) home_mat ).mtTransformGPoint( ( (GlgGDataPoint) fourth ).xf_value, ( (GlgGDataValue) ( (GlgDataPoint) fourth ).data_obj ).value );

   msg = new GlgMessage( 19 );
   ( (GlgDataPoint) fourth ).data_obj.obSendMessage( msg ); //fourth
  }
 }

 //------------------------------------
 static void vpSetZoomFromRect( GlgObject vp, GlgObject zoom_rect )
 //------------------------------------
 {
  // The first and third corners, in transformed space, serve as the opposite corners.
  GlgObject rectangle_pts = ( (GlgPolygon) zoom_rect ).pt_array;
  ( (GlgDynArray) rectangle_pts ).current_index = -1; // init for 1st iteration
  
  GlgObject first = (GlgObject) ( (GlgDynArray) rectangle_pts ).array[ ++( (GlgDynArray)
											rectangle_pts).current_index ];
  Object second = ( (GlgDynArray) rectangle_pts ).array[ ++( (GlgDynArray)
											rectangle_pts).current_index ];
  GlgObject third = (GlgObject) ( (GlgDynArray) rectangle_pts ).array[ ++( (GlgDynArray)
											rectangle_pts).current_index ];
  
  GlgPoint a = ( (GlgGDataPoint) first ).xf_value;
  GlgPoint b = ( (GlgGDataPoint) third ).xf_value;
  // A rectangle narrower or shorter than half a pixel rings the bell and leaves the zoom
  // unchanged.
  if( Math.abs( b.x - a.x ) < .5 || Math.abs( b.y - a.y ) < .5 )
  {
   GlgObject.Bell();
   return;
  }

  // Find the center point for the new world coordinates.
  double center_x = a.x + ( b.x - a.x ) / 2.0;
  // Example: corners (100,100) and (300,200) give center (200, 149.5), since the -1 shifts the y
  // center by half a pixel.
  double center_y = a.y + ( b.y - a.y - 1.0 ) / 2.0;

  GlgObject screen = ((GlgViewport) vp).screen;
  // Viewport width without pan bar
  int viewport_width = ( ((GlgViewport) vp).pan_active ? ((GlgScreen) (screen)).width - 15 :
                                                          ((GlgScreen) (screen)).width );
  int viewport_height = ( ((GlgViewport) vp).pan_active ? ((GlgScreen) (screen)).height - 15 :
                                                           ((GlgScreen) (screen)).height );
  // Non-positive sizes become 1, which keeps the scale finite.
  if( viewport_width <= 0 ) viewport_width = 1;
  if( viewport_height <= 0 ) viewport_height = 1;

  // First translate...
  double trans_x = viewport_width / 2.0 - center_x;
  // With a 400x300 viewport, that center yields translate (0, 0.5).
  double trans_y = viewport_height / 2.0 - center_y;

  // ...then dilate.
  double dilate_x = Math.abs( viewport_width / ( b.x - a.x ) );
  // The ratios here are 400/200 = 2 and 300/100 = 3; the smaller one, 2, is used for both axes so
  // the whole rectangle fits and proportions are kept.
  double dilate_y = Math.abs( viewport_height / ( b.y - a.y ) );

  // Prevent object compression.
  double scale_factor = ( dilate_x < dilate_y ? dilate_x : dilate_y );
  dilate_x = dilate_y = scale_factor;

  // Set transformation in the right order
  // First translate...
  GlgXform center_point =  new GlgXform( 1, 2, null, null );

  ( (GlgGDataValue) ( (GlgDataPoint) center_point.second ).data_obj ).value.x = trans_x;
  ( (GlgGDataValue) ( (GlgDataPoint) center_point.second ).data_obj ).value.y = trans_y;

  ( (GlgDDataValue) ( (GlgDataPoint) center_point.third ).data_obj ).value = 1.0;

  // ...then dilate.
  GlgXform center_scaling_point = new GlgXform( 1, 3, null, null );

  ( (GlgGDataValue) ( (GlgDataPoint) center_scaling_point.first ).data_obj ).value.x = viewport_width / 2.0;
  ( (GlgGDataValue) ( (GlgDataPoint) center_scaling_point.first ).data_obj ).value.y = viewport_height / 2.0;

  ( (GlgGDataValue) ( (GlgDataPoint) center_scaling_point.second ).data_obj ).value.x = dilate_x;
  ( (GlgGDataValue) ( (GlgDataPoint) center_scaling_point.second ).data_obj ).value.y = dilate_y;
  ( (GlgGDataValue) ( (GlgDataPoint) center_scaling_point.second ).data_obj ).value.z = scale_factor;

  ( (GlgDDataValue) ( (GlgDataPoint) center_scaling_point.third ).data_obj ).value = 1.0;

  // Pattern 18 chains the translate with the centered scale, and the result goes to
  // InstallZoomXform with rect reset 1 and the chosen scale factor.
  GlgXform zoom_xform = new GlgXform( 1, 18, center_point, center_scaling_point );

  // Install new transform as the world factor
  GlgUtil.InstallZoomXform( vp, zoom_xform, 1, 0, 1, scale_factor );
 }

 // Returns the mouse button number of the event.
 //------------------------------------
 static int GetButton( AWTEvent event )
 //------------------------------------
 {
  // Events that are not input events count as button 1.
  if( !( event instanceof InputEvent ) ) return 1;
  
  int mod = ( (InputEvent) event ).getModifiers();

  // Button 2 is tested before button 3, and with neither mask set the result is 1.
  if( ( mod & InputEvent.BUTTON2_MASK ) != 0 ) return 2;
  else if( ( mod & InputEvent.BUTTON3_MASK ) != 0 ) return 3;
  else return 1;
 }
}
