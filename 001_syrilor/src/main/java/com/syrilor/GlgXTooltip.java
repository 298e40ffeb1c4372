/*
 * Shows a widget tooltip for viewports registered with tooltip handler data, once the pointer has
 * rested for a fixed delay. RestartTooltipTimer records the nearest registered viewport and
 * restarts a single-shot Swing timer. When the timer fires, ShowTooltip reads that viewport's
 * "TooltipString" resource and sets it as the tooltip text of the screen's widget. All state is
 * static and shared: TooltipVP is the pending or shown viewport, TooltipIsUp and TooltipWidget
 * describe the text currently set, and AbortTooltip clears them. The Swing timer fires on the
 * event thread, so ShowTooltip runs there.
 */
package com.syrilor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.util.HashMap;
import javax.swing.JComponent;
import javax.swing.Timer;

/**
 * Tooltips of button viewports. SetTooltip registers the handler data holding the "TooltipString"
 * resource; after the mouse rests on such a viewport for the delay, its widget shows the string.
 */
class GlgXTooltip
{
    /**
     * Milliseconds the pointer must rest before ShowTooltip runs, used as the timer's delay.
     */
    static final int TOOLTIP_DELAY = 700;

    /**
     * Maps a viewport to its handler data, so a viewport holds at most one registration and a
     * second SetTooltip replaces the first.
     */
    static HashMap tooltips = new HashMap();

    /**
     * Created by the first RestartTooltipTimer and reused from then on.
     */
    static Timer TooltipThread;
    static int TooltipType;
    static GlgObject TooltipVP;
    static boolean TooltipIsUp;
    static JComponent TooltipWidget;

    static void SetTooltip( GlgObject viewport, GlgObject hdata )
    {
        tooltips.put( viewport, hdata );
    }

    static void UnsetTooltip( GlgObject viewport, GlgObject hdata )
    {
        tooltips.remove( viewport );
        // Only a pending or shown tooltip of this viewport is aborted; a tooltip of another
        // viewport keeps running.
        if( TooltipVP == viewport )
            AbortTooltip( null, true, true, false );
    }

    /**
     * The viewport or its closest parent viewport that has a tooltip, or null. kind 1 asks for
     * mouse-over tooltips, 2 for timed ones and 4 for selection; all share the registrations.
     */
    static GlgObject GetTooltipViewport( GlgObject viewport, int kind )
    {
        GlgObject vp = viewport;
        while( vp != null )
        {
            if( tooltips.containsKey( vp ) )
                return vp;
            // Climbs through parent viewports. An object that is not a viewport ends the search,
            // so the loop stops at the top or at the first object of another type.
            vp = ( vp.type == GlgObject.VIEWPORT ) ? ( (GlgViewport) vp ).viewport : null;
        }
        return null;
    }

    /**
     * Keeps a tooltip that is up over the same viewport: returns 4 then, 0 otherwise.
     */
    static int ProcessMouseOver( GlgObject tooltip_vp, GlgObject viewport, int mask, MouseEvent event )
    {
        // The result is masked, so it is 0 when mask lacks bit 4 or when no tooltip is up for this
        // viewport.
        return ( TooltipIsUp && TooltipVP == tooltip_vp ) ? 4 & mask : 0;
    }

    static void obProcessSelectionEvent( GlgObject tooltip_vp, GlgObject selection, int button )
    {
        // Any pressed button takes down both the pending and the shown tooltip; button 0 leaves
        // them alone.
        if( button != 0 )
            AbortTooltip( tooltip_vp, true, true, false );
    }

    static void StartTooltipThread()
    {
        TooltipThread = new Timer( TOOLTIP_DELAY, new ActionListener()
        {
            public void actionPerformed( ActionEvent e )
            {
                ShowTooltip();
            }
        } );
        // Single-shot, so each restart leads to at most one ShowTooltip call.
        TooltipThread.setRepeats( false );
    }

    static void RestartTooltipTimer( GlgObject viewport, int type, MouseEvent event )
    {
        if( TooltipThread == null )
            StartTooltipThread();

        TooltipType = type;
        // TooltipVP becomes null when neither the viewport nor any parent is registered, and
        // ShowTooltip then does nothing when the timer fires.
        TooltipVP = GetTooltipViewport( viewport, type );
        // restart cancels a pending firing, so each further pointer movement postpones the tooltip
        // by the full delay.
        TooltipThread.restart();
    }

    static void ShowTooltip()
    {
        if( TooltipVP == null )
            return;

        GlgObject hdata = (GlgObject) tooltips.get( TooltipVP );
        Object widget = ( (GlgScreen) ( (GlgViewport) TooltipVP ).screen ).widget;
        // Only a Swing component can carry the text, so any other widget leaves the tooltip down.
        if( hdata == null || !( widget instanceof JComponent ) )
            return;

        GlgObject str = (GlgObject) GlgResUtil.obGetTypedResourceGen( hdata, "TooltipString", 4,
                                                                       false, false, true );
        if( str == null )
            return;

        TooltipWidget = (JComponent) widget;
        // A data point is unwrapped to its data object; either way the value must be a
        // GlgSDataValue, whose string becomes the tooltip text.
        TooltipWidget.setToolTipText( ( (GlgSDataValue) ( str.type == 3 ?
            ( (GlgDataPoint) str ).data_obj : str ) ).value );
        // Lets ProcessMouseOver and AbortTooltip know that the text is currently set.
        TooltipIsUp = true;
    }

    /**
     * Stops a pending tooltip and takes down the one shown.
     */
    static void AbortTooltip( GlgObject viewport, boolean abort_timer, boolean abort_shown,
                              boolean force )
    {
        if( abort_timer && TooltipThread != null )
            TooltipThread.stop();

        if( abort_shown && TooltipIsUp )
        {
            if( TooltipWidget != null )
                TooltipWidget.setToolTipText( null );
            TooltipWidget = null;
            TooltipIsUp = false;
        }

        // TooltipVP is forgotten only when both the timer and the shown tooltip are aborted. A
        // partial abort keeps it, so a pending timer can still show it.
        if( abort_timer && abort_shown )
            TooltipVP = null;
    }
}
