/*
 * Static helpers that let the rest of the library drive Swing timers and widgets through plain
 * Object handles, casting each handle to the Swing type the call needs. Methods shared by scroll
 * bars and sliders test for JScrollBar and treat any other widget as a JSlider, so a handle of
 * another type fails with ClassCastException. Scroll-bar-only calls, such as visible amount and
 * increments, cast without checking. Menu attachment and label setting report a wrong widget type
 * through GlgGlobal.ErrorHandler instead of casting. Listener registration wraps the caller's
 * AWT-style listeners in adapter objects where Swing expects a different listener interface.
 */
package com.syrilor;

import java.awt.Container;
import java.awt.Graphics;
import java.awt.event.ActionListener;
import java.awt.event.AdjustmentListener;
import java.awt.event.ItemListener;
import java.awt.event.MouseEvent;
import java.awt.event.TextListener;
import java.util.EventObject;

import javax.swing.AbstractListModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JScrollBar;
import javax.swing.JSlider;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.RootPaneContainer;
import javax.swing.Timer;
import javax.swing.event.ListSelectionEvent;
import javax.swing.text.JTextComponent;

/**
Interface for Swing functions.

@see GlgObject
*/

class GlgSwing
{

// Timer

static Timer CreateTimer( int delay, boolean repeats, ActionListener listener )
{
    // The listener is attached at construction, so it is called on each tick once StartTimer
    // starts the timer; with repeats false it fires only once per start.
    Timer timer = new Timer( delay, listener );
    timer.setRepeats( repeats );
    return timer;
}

/**
 * A delay of zero or less keeps the timer's current delay. A positive delay is applied before
 * start, so StartTimer(t, 500) on a 100 ms timer first sets 500 and then starts.
 */
static void StartTimer( Object widget, int delay )
{
    if( delay > 0 )
	SetTimerDelay( widget, delay );
    ((Timer)widget).start();
}

static void StopTimer( Object widget )
{
    ((Timer)widget).stop();
}

/**
 * setDelay is called only when the value differs, so calling this again with the same delay does
 * nothing.
 */
static void SetTimerDelay( Object widget, int msecs )
{
    Timer t = (Timer)widget;
    if( t.getDelay() != msecs )
	t.setDelay( msecs );
}

static void SetTimerRepeats( Object widget, boolean repeats )
{
    ((Timer)widget).setRepeats( repeats );
}

// SwingBrowser

static boolean IsListSelectionEvent( EventObject eobj )
{
    // True only for Swing list selection events; any other event, or null, gives false.
    return( eobj instanceof ListSelectionEvent );
}

// Swing Scrolls, Choosers

static boolean GetValueIsAdjusting( Object widget )
{
    // Works only for sliders; any other widget fails the cast.
    return ((JSlider)widget).getValueIsAdjusting();
}

/**
 * Scroll bars are checked first and every other widget is cast to JSlider. GetMaximum, GetValue,
 * SetRange and SetValue follow the same rule.
 */
static int GetMinimum( Object widget )
{
    if( widget instanceof JScrollBar )
        return ((JScrollBar)widget).getMinimum();
    else
        return ((JSlider)widget).getMinimum();
}

static int GetMaximum( Object widget )
{
    if( widget instanceof JScrollBar )
        return ((JScrollBar)widget).getMaximum();
    else
        return ((JSlider)widget).getMaximum();
}

static int GetValue( Object widget )
{
    if( widget instanceof JScrollBar )
        return ((JScrollBar)widget).getValue();
    else
        return ((JSlider)widget).getValue();
}

/**
 * Works only for scroll bars.
 */
static int GetVisibleAmount( Object widget )
{
    return ((JScrollBar)widget).getVisibleAmount();
}

/**
 * Minimum is set before maximum, and Swing's range model keeps max at or above min after each
 * call. For example, with a range of 0..10, SetRange(20, 30) first raises the max and the value to
 * 20, then sets the max to 30.
 */
static void SetRange( Object widget, int minimum, int maximum )
{
    if( widget instanceof JScrollBar ) {
        ((JScrollBar)widget).setMinimum( minimum );
        ((JScrollBar)widget).setMaximum( maximum );
    }
    else {
        ((JSlider)widget).setMinimum( minimum );
        ((JSlider)widget).setMaximum( maximum );
    }
}

static void SetValue( Object widget, int value )
{
    if( widget instanceof JScrollBar )
        ((JScrollBar)widget).setValue( value );
    else
        ((JSlider)widget).setValue( value );
}

/**
 * All four scroll bar values are set in one model update, so listeners never see a minimum and
 * maximum from different calls.
 */
static void SetValues( Object widget, int value, int visibleAmount,
		       int minimum, int maximum )
{
    ((JScrollBar)widget).setValues( value, visibleAmount, minimum, maximum );
}

static void SetBlockIncrement( Object widget, int inc )
{
    ((JScrollBar)widget).setBlockIncrement( inc );
}

static void SetUnitIncrement( Object widget, int inc )
{
    ((JScrollBar)widget).setUnitIncrement( inc );
}

/**
 * A slider becomes horizontal only for code 12 and a scroll bar only for code 14; any other code
 * makes either widget vertical.
 */
static void SetOrientation( Object widget, int orientation )
{
    // Sliders and scrollbars use different GLG orientation codes.
    if( widget instanceof JSlider )
	((JSlider)widget).setOrientation( ( orientation ==
			    12 ) ? JSlider.HORIZONTAL :
							  JSlider.VERTICAL );
    else
	((JScrollBar)widget).setOrientation( ( orientation ==
				14 ) ? JScrollBar.HORIZONTAL :
							  JScrollBar.VERTICAL );
}

// Swing Widgets

static boolean IsJComponent( Object widget )
{
    return widget instanceof JComponent;
}

static boolean IsJScrollBar( Object widget )
{
    return widget instanceof JScrollBar;
}

static void SetOpaque( Object widget, boolean opaque )
{
    ((JComponent)widget).setOpaque( opaque );
}

/**
 * Only a JFrame can take the menu bar. Any other parent is reported to the error handler with
 * false as its second argument, and nothing is attached.
 */
static void SetMenuBar( Object parent, Object menubar )
{
    if( parent instanceof JFrame ) 
    {	
	((JFrame)parent).setJMenuBar( (JMenuBar) menubar );
    }
    else
    {
	GlgGlobal.ErrorHandler
	    ( "Can't add an JMenuBar: parent is not a JFrame.", false );
    }
}

/**
 * A parent that is not a JMenuBar is reported and nothing is added. The pulldown is cast
 * unchecked, so it must be a JMenu.
 */
static void AddMenu( Object menubar, Object pulldown )
{
    if( menubar instanceof JMenuBar ) 
    {	
	((JMenuBar)menubar).add( (JMenu) pulldown );
    }
    else
    {
	GlgGlobal.ErrorHandler
	    ( "Can't add a JMenu: parent is not a MenuBar.", false );
    }
}

static void SetToolTipText( Object widget, String text )
{
    ((JComponent)widget).setToolTipText( text );
}

/**
 * Only buttons and check boxes are handled. Any other widget is reported to the error handler with
 * true as the flag, while the menu helpers pass false.
 */
static void SetSwingLabel( Object widget, String label )
{
    if( widget instanceof JButton )
	((JButton)widget).setLabel( label );
    else if( widget instanceof JCheckBox )
	((JCheckBox)widget).setLabel( label );
    else
	GlgGlobal.ErrorHandler( "Invalid widget type setting a label.", true );
}

/**
 * Accepts any JTextComponent, so it serves both text fields and text areas.
 */
static String GetText( Object widget )
{
    return( ((JTextComponent)widget).getText() );
}

static void SetText( Object widget, String text )
{
    ((JTextComponent)widget).setText( text );
}

static String GetSelectedValue( Object widget )
{
    // The selected entry is cast to String, so a list holding other objects fails here. With no
    // selection the result is null.
    return( (String) ((JList)widget).getSelectedValue() );
}

/**
 * Replaces the list contents with the entries of the vector's array field.
 */
static void SetListData( Object widget, GlgObject names_vector )
{
    ((JList)widget).setListData( ((GlgVector)names_vector).array );
}

static int GetListSize( Object widget )
{
    // Counts entries through the current model, so after RemoveAllItems the result is 0.
    return( ((JList)widget).getModel().getSize() );
}

static void RemoveAllItems( Object widget )
{
    // Clears the list by installing an empty model.
    ((JList)widget).setModel( new AbstractListModel() {
		    public int getSize() { return 0; }
		    public Object getElementAt( int i ) { return null; }
		});
}

static void SetSelected( Object widget, boolean selected )
{
    ((JCheckBox)widget).setSelected( selected );
}

/**
 * Sliders report ChangeEvents, so the AdjustmentListener is wrapped in an adapter that Swing can
 * register as a ChangeListener.
 */
static void AddChangeListener( Object widget,
		 AdjustmentListener listener )
{
    ((JSlider)widget).addChangeListener
	( new NSliderSwingCallback( listener ) );
}

static void AddItemListener( Object widget, ItemListener listener )
{
    ((JCheckBox)widget).addItemListener( listener );
}

/**
 * Buttons are checked first and any other widget is cast to JTextField, which fires its action
 * when Enter is pressed.
 */
static void AddActionListener( Object widget,
		 ActionListener listener )
{
    if( widget instanceof JButton )
	((JButton)widget).addActionListener( listener );
    else
	((JTextField)widget).addActionListener( listener );
}

static void AddAdjustmentListener( Object widget,
		 AdjustmentListener listener )
{
    ((JScrollBar)widget).addAdjustmentListener( listener );
}

/**
 * The adapter is registered on the component's current document. If the document is replaced
 * later, the new one does not carry this listener.
 */
static void AddDocumentListener( Object widget, 
		 TextListener listener )
{
    ((JTextComponent)widget).getDocument().addDocumentListener
	( new NSwingTextCallback( listener ) );
}

/**
 * One handler gets two registrations: selection changes reach it through an adapter, and mouse
 * events reach it directly, so it must also be a MouseListener. Single selection keeps
 * GetSelectedValue's one value equal to the whole selection.
 */
static void AddListSelectionListener( Object widget,
				      GlgBrowserHandler listener )
{
    JList list = (JList)widget;		  
    list.addListSelectionListener
	( new SwingBrowserCallback( listener ) );
    list.addMouseListener( listener );
    list.setSelectionMode( ListSelectionModel.SINGLE_SELECTION );
}

/**
 * Maps the mouse point to a list row, giving -1 when the list is empty.
 */
static int LocationToIndex( Object widget, MouseEvent e )
{
    return( ((JList)widget).locationToIndex( e.getPoint() ) );
}

/**
 * True for frames and dialogs, which are the parents GetContentPane and RootPaneRemoveAll need.
 */
static boolean IsRootPaneContainer( Object widget )
{
    return( widget instanceof RootPaneContainer ); // (Swing)
}

static Container GetContentPane( Object parent )
{
    return( ((RootPaneContainer)parent).getContentPane() ); // (Swing)
}

/**
 * Only the content pane is emptied; the root pane and any menu bar stay in place.
 */
static void RootPaneRemoveAll( Object parent )
{
    ((RootPaneContainer)parent).getContentPane().removeAll();
}

/**
 * Requests a repaint of the rectangle with zero delay; Swing may merge it with other pending
 * repaints.
 */
static void JComponentRepaint( Object widget, int flags,
			       int x, int y, int width, int height )
{
    ((JComponent)widget).repaint( 0, x, y, width, height ); 
}

/**
 * True when the rectangle intersects the current clip, so drawing outside the area being repainted
 * can be skipped.
 */
static boolean HitClip( Graphics g, int x, int y, int width, int height )
{
    return( g.hitClip( x, y, width, height ) );
}

}
