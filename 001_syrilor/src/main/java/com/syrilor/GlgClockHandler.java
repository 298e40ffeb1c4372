/*
 * Drives a clock or stopwatch display inside a viewport. On event 1, EntryPoint collects the
 * viewport's clock resources, puts them and the timer bookkeeping values into an hdata container
 * stored on the viewport, and starts a repeating timer. On each tick, run or actionPerformed locks
 * objects and calls AddTimeOut. AddTimeOut reads the current time, works out wall-clock or elapsed
 * stopwatch time, passes it to SetTime and returns the delay until the next tick. SetTime writes
 * hand fractions, digit values and an h:m string into whichever resources exist. Event 5 applies
 * Start, Stop and Reset commands to the shared hdata values, and event 3 stops the timer and drops
 * hdata.
 */
package com.syrilor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Calendar;
import java.util.Date;

class GlgClockHandler implements GlgHandler, Runnable, ActionListener
{
    /**
     * The viewport this handler is attached to. It is set on event 1 before the timer starts and
     * is read on every tick.
     */
    GlgObject viewport;
    /**
     * Timer created on event 1. actionPerformed passes it to GlgSwing.SetTimerDelay so that the
     * delay computed on each tick becomes the next interval.
     */
    Object timer_object;

	/**
	 * Drops the viewport and timer references before the superclass finalizer runs.
	 */
	protected void finalize() throws Throwable
	{
		viewport = null;
		timer_object = null;

		super.finalize();
	}

    /**
     * The copy starts with no viewport and no timer. Its state is filled in only when it receives
     * event type 1.
     */
    public GlgHandler Clone()
    {
	return new GlgClockHandler();
    }

    /**
     * Dispatches on event.type: 1 sets the handler up, 3 tears it down, 4 passes input to the
     * abort-button handling and 5 handles command messages; any other type is ignored.
     */
    public void EntryPoint( GlgCallEvent event )
    {
	switch ( event.type )
	{

	case 1:
	    {
		viewport = event.object;
		// Setup stops with an error when the attached object's type is not 13, and neither hdata
		// nor the timer is created.
		if ( ((GlgObject)viewport).type != 13 )
		{
		    GlgGlobal.ErrorHandler( "Invalid viewport of the handler.", true );
		    break;
		}

		// Any of these lookups may give null, and the handler works with any subset of the hand
		// fractions, the digit values, the TimeString text and TimerState.
		GlgObject hour_angle_high = GlgResUtil.obGetTypedResource( viewport, "ValueHour", 2, 2, false, true );

		GlgObject min_angle_high = GlgResUtil.obGetTypedResource( viewport, "ValueMin", 2, 2, false, true );

		GlgObject sec_angle_high = GlgResUtil.obGetTypedResource( viewport, "ValueSec", 2, 2, false, true );

		GlgObject hour_low = GlgResUtil.obGetTypedResource( viewport, "Hour", 2, 2, false, true );

		GlgObject min_low = GlgResUtil.obGetTypedResource( viewport, "Min", 2, 2, false, true );

		GlgObject sec_low = GlgResUtil.obGetTypedResource( viewport, "Sec", 2, 2, false, true );

		GlgObject digital = GlgResUtil.obGetTypedResource( viewport, "TimeString", 2, 1, false, true );

		GlgObject time_state = GlgResUtil.obGetTypedResource( viewport, "TimerState", 2, 2, false, true );

		GlgObject timer_start = null;
		GlgObject stop_time = null;
		GlgObject last_stop_time = null;

		// Reported only when all seven display resources are missing; TimerState alone does not
		// count as a clock element.
		if( hour_angle_high == null && min_angle_high == null &&
		    sec_angle_high == null && hour_low == null &&
		    min_low == null && sec_low == null && digital == null )
		    GlgGlobal.ErrorHandler( "No clock elements are found.", false );

		// A TimerState resource switches the handler from wall-clock mode to stopwatch mode. The
		// stopwatch starts stopped with value 0. TimerStart and LastStopTime both take the current
		// time and StopTime takes 0, so the first Start adds the whole wait since setup to
		// StopTime and that wait is left out of the elapsed time.
		if( time_state != null ) /* if timer support is required */
		{
		    long clock_time;

		    ( ( GlgDDataValue )time_state ).value = 0.0; /* stop timer */
		    time_state.obSendMessage( new  GlgMessage( 19 ) );

		    timer_start = new GlgDDataValue( null );
		    timer_start.name = "TimerStart";
		    stop_time = new GlgDDataValue( null );
		    stop_time.name = "StopTime";
		    last_stop_time = new GlgDDataValue( null );
		    last_stop_time.name = "LastStopTime";

		    clock_time = System.currentTimeMillis();
		    ( ( GlgDDataValue )timer_start ).value = clock_time;
		    ( ( GlgDDataValue )stop_time ).value = 0.;
		    ( ( GlgDDataValue )last_stop_time ).value = clock_time;

		}

		// Slot 0 holds the timer so event 3 can stop it. Slot 1 holds one Calendar that is reused
		// on every tick.
		GlgObject time_out = new GlgVector( 10, 2 );
		// Named so that AddTimeOut and event 3 can find this vector in hdata by name.
		time_out.name = "TimeOut";

	// create timer and start it
		Object timer = GlgBeanComponent.CreateThread( 10, this ); // invokes actionPerformed()
		timer_object = timer;
		( ( GlgVector )time_out ).array[0] = timer;
		( ( GlgVector )time_out ).array[1] = Calendar.getInstance();

		// hdata holds every resource found plus the bookkeeping objects. AddTimeOut, SetTime and
		// the other events look values up in it by name, so the names used here must match theirs.
		GlgObject hdata = GlgIHUtil.CreateMessage( viewport );
		( ( GlgViewport )viewport ).hdata = hdata;

		GlgResUtil.obSetTypedResourceGen( hdata, "Format", 1, "Clock", false, false );
		GlgResUtil.obSetTypedResourceGen( hdata, "Origin", 1, ((GlgObject)viewport).name, false, false );

		((GlgContainer)hdata).Add( hour_angle_high, 0, 0, null, null );
		((GlgContainer)hdata).Add( min_angle_high, 0, 0, null, null );
		((GlgContainer)hdata).Add( sec_angle_high, 0, 0, null, null );
		((GlgContainer)hdata).Add( hour_low, 0, 0, null, null );
		((GlgContainer)hdata).Add( min_low, 0, 0, null, null );
		((GlgContainer)hdata).Add( sec_low, 0, 0, null, null );
		((GlgContainer)hdata).Add( digital, 0, 0, null, null );
		((GlgContainer)hdata).Add( time_state, 0, 0, null, null );
		((GlgContainer)hdata).Add( timer_start, 0, 0, null, null );
		((GlgContainer)hdata).Add( stop_time, 0, 0, null, null );
		((GlgContainer)hdata).Add( last_stop_time, 0, 0, null, null );
		((GlgContainer)hdata).Add( time_out, 0, 0, null, null );

		// The first refresh passes update false, so no Update message is sent before the timer is
		// running.
		AddTimeOut( viewport, false );

		// AddTimeOut draws nothing while the stopwatch is stopped, so the stopwatch display is set
		// to zero here, again without an Update message.
		if ( time_state != null )
		    SetTime( viewport, 0, 0, 0, false );

		// The timer starts only after hdata is complete, because every tick reads it.
		GlgBeanComponent.StartThread( timer );

		break;
	    }

	// Teardown. It returns early when setup never created hdata.
	case 3:
	    {
		GlgObject hdata = ( GlgObject ) ( ( GlgViewport )viewport ).hdata;
		if ( hdata == null ) break;

		GlgObject time_out = ( GlgObject ) GlgResUtil.obGetTypedResourceGen( hdata, "TimeOut", 4, true, false, false );
		// Stop the refresh timer before clearing hdata and viewport.
		GlgBeanComponent.StopThread( ( (GlgVector)time_out ).array[0] );

		( ( GlgViewport )viewport ).hdata = null;
		viewport = null; /* dispose of the viewport */

		break;
	    }

	case 4:
	    {
		// Input can arrive after teardown has cleared viewport, so both viewport and hdata are
		// checked.
		if ( viewport == null ) break;

		GlgObject hdata = ( GlgObject ) ( ( GlgViewport )viewport ).hdata;
		if ( hdata == null ) break;

		GlgIHUtil.ProcessAbortButton( event.event, viewport, hdata );

		break;
	    }

	case 5:
	    {
		GlgObject hdata = ( GlgObject ) ( ( GlgViewport ) viewport ).hdata;
		if ( hdata == null ) break;

		GlgObject message = event.message;

		// Actions that GlgIHUtil handles as standard take priority; only unhandled actions reach
		// the clock commands below.
		String action = ( String ) GlgResUtil.obGetTypedResourceGen( message, "Action", 1, true, false, false );

		if ( GlgIHUtil.ProcessStandardActions( action, viewport, hdata ) )
		    break;

		// An Activate message whose Origin is Start, Stop or Reset is a clock command when
		// stopwatch mode is set up. Every other message is forwarded to the parent.
		if( "Activate".equals( action ) )
		{
		    String origin;

		    GlgObject time_state = ( GlgObject ) GlgResUtil.obGetTypedResourceGen( hdata, "TimerState", 4, false, false, false );
		    origin = ( String ) GlgResUtil.obGetTypedResourceGen( message, "Origin", 1, true, false, false );
		    GlgObject timer_start = ( GlgObject ) GlgResUtil.obGetTypedResourceGen( hdata, "TimerStart", 4, false, false, false );

		    if( time_state != null && origin != null && timer_start != null )
		    {
			GlgObject stop_time = ( GlgObject ) GlgResUtil.obGetTypedResourceGen( hdata, "StopTime", 4, true, false, false );
			GlgObject last_stop_time = ( GlgObject ) GlgResUtil.obGetTypedResourceGen( hdata, "LastStopTime", 4, true, false, false );
			long   clock_time;
			boolean update = false;

			// If hdata lacks StopTime or LastStopTime, the command is dropped after the error and
			// is not forwarded.
			if( stop_time == null || last_stop_time == null )
			{
			    GlgGlobal.ErrorHandler( "Reset the handler before running if resource names changed!", false );
			    break;
			}

			if( "Start".equals( origin ) )
			{
			    // A Start while already running changes nothing but still sends a Start message
			    // with update false. Otherwise the paused span since LastStopTime is added to
			    // StopTime: stopped at 10000 ms and restarted at 15000 ms adds 5000 ms.
			    if( ( ( GlgDDataValue )time_state ).value == 0. ) /* not running */
			    {
				clock_time = System.currentTimeMillis();

				/* count total time */
				( ( GlgDDataValue )stop_time ).value += clock_time - ( ( GlgDDataValue )last_stop_time ).value;

				( ( GlgDDataValue )time_state ).value = 1.;
				time_state.obChangeLocalVP( viewport );
				update = true;
			    }

			    GlgIHUtil.UpdateSendMessage( viewport, hdata, "Start", null, update );
			}
			else if( "Stop".equals( origin ) )
			{
			    // Stop records when the pause began. A Stop while already stopped only sends the
			    // message.
			    if( ( ( GlgDDataValue )time_state ).value == 1. ) /* running */
			    {
				clock_time = System.currentTimeMillis();
				( ( GlgDDataValue )last_stop_time ).value = clock_time;
				( ( GlgDDataValue )time_state ).value = 0.;
				time_state.obChangeLocalVP( viewport );
				update = false;
			    }

			    GlgIHUtil.UpdateSendMessage( viewport, hdata, "Stop", null, update );
			}
			else if( "Reset".equals( origin ) )
			{
			    // Reset leaves the run state unchanged. A running stopwatch keeps counting from
			    // zero, and a stopped one, once started, counts none of the time before the reset.
			    clock_time = System.currentTimeMillis();
			    ( ( GlgDDataValue )timer_start ).value = clock_time;
			    ( ( GlgDDataValue )last_stop_time ).value = clock_time;
			    ( ( GlgDDataValue )stop_time ).value = 0.;

			    // The zero display is applied with update true, so an Update message goes out if
			    // any shown value changed.
			    SetTime( viewport, 0, 0, 0, true );

			    GlgIHUtil.UpdateSendMessage( viewport, hdata, "Reset", null, false );
			}
			else
			    GlgIHUtil.SendParentMessage( viewport, message );
		    }
		    else
			GlgIHUtil.SendParentMessage( viewport, message );
		}
		else
		    GlgIHUtil.SendParentMessage( viewport, message );

		break;
	    }
	} /* end switch */
    } /* EntryPoint() */


    /**
     * Performs one tick and returns the delay in milliseconds until the next one, or 1000 when
     * hdata is gone. With no seconds resource it waits for the next whole minute: at 45 seconds
     * past the minute the delay is 1000 * (60 - 45) = 15000.
     */
    int AddTimeOut( GlgObject viewport, boolean update )
    {
	GlgObject hdata = ( GlgObject ) ( ( GlgViewport ) viewport ).hdata;
	if ( hdata == null ) return 1000;

	long clock_time = System.currentTimeMillis();
	GlgObject sec_angle_high = ( GlgObject ) GlgResUtil.obGetTypedResourceGen( hdata, "ValueSec", 4, false, false, false );
	GlgObject sec_low = ( GlgObject ) GlgResUtil.obGetTypedResourceGen( hdata, "Sec", 4, false, false, false );
	GlgObject time_state = ( GlgObject ) GlgResUtil.obGetTypedResourceGen( hdata, "TimerState", 4, false, false, false );

	GlgObject obj = ( GlgObject ) GlgResUtil.obGetTypedResourceGen( hdata, "TimeOut", 4, true, false, false );
	// The Calendar stored at setup is reset to now on each tick instead of a new one being made.
	Calendar ctm = ( Calendar ) ( ( GlgVector )obj ).array[1];
	ctm.setTime( new Date( clock_time ) );

	int delay;

	if( sec_angle_high == null && sec_low == null )
	    delay = 1000 * ( 60 - ctm.get( Calendar.SECOND ) ); /* delay until next min */
	else
	    delay = 1000; /* delay until next sec */

	// Without TimerState it shows wall-clock time from Calendar.HOUR, MINUTE and SECOND. With
	// TimerState, only a running stopwatch is redrawn, and a stopped one keeps its last display.
	if( time_state == null )
	    SetTime( viewport, ctm.get( Calendar.HOUR ), ctm.get( Calendar.MINUTE ), ctm.get( Calendar.SECOND ), update );
	else if( ( ( ( GlgDDataValue )time_state ).value == 1. ) ) /* running */
	{
	    /* elapsed seconds */
	    long elapsed_time = ( clock_time
		    - ( long ) ( ( GlgDDataValue )GlgResUtil.obGetTypedResourceGen( hdata, "TimerStart", 4, true, false, false ) ).value
		    - ( long ) ( ( GlgDDataValue )GlgResUtil.obGetTypedResourceGen( hdata, "StopTime", 4, true, false, false ) ).value
		    ) / 1000L;

	    /* hours */
	    int hours = ( int ) elapsed_time / 3600;

	    /* mins */
	    int mins = ( int ) ( elapsed_time - hours * 3600 ) / 60;

	    /* secs */
	    int secs = ( int ) elapsed_time - hours * 3600 - mins * 60;

	    // Elapsed time is now minus TimerStart minus the paused time gathered in StopTime, split
	    // into hours, minutes and seconds; 3725 seconds gives 1, 2 and 5.
	    SetTime( viewport, hours, mins, secs, update );
	}

	return( delay );
    } /* AddTimeOut() */


    /**
     * Writes time h, m, s into every clock resource present in the viewport's hdata. When update
     * is true and anything changed, it also sends an Update message. Hours of 12 and above are
     * folded into the range 0 to 11 first.
     */
    static void SetTime( GlgObject viewport, int h, int m, int s, boolean update )
    {
	double value = 0.0;
	int sec2 = 0, min2 = 0;
	boolean change_ds;
	String resource_name = null;
	GlgObject obj, hdata;
	String sbuf;
	int d;

	hdata = ( GlgObject ) ( ( GlgViewport )viewport ).hdata;
	if ( hdata == null ) return;

	/* convert from 24 hour form to relative 12 hour form */
	if ( h >= 12 )
	    h -= 12;

	/* secs */
	double sec = s / 60.0;

	/* mins */
	double min = m / 60.0;

	/* hours */
	double hour = ( h + min ) / 12.0;

	// The hand fractions for 3:15:30 are sec 30/60 = 0.5, min 15/60 = 0.25 and hour (3 + 0.25)/12
	// ≈ 0.271; the minute hand does not include seconds. min2 and sec2 start as the raw digits and
	// may take in larger units below.
	min2 = m;
	sec2 = s;

	change_ds = false;

	// The order matters: Hour is checked before Min and Min before Sec, so missing units carry
	// down in turn.
	for ( d = 0; d < 6; d++ ) /* loop over the digital-to-analog widgets */
	{
	    switch ( d )
	    {

	    case 0: resource_name = "ValueHour"; value = hour; break;
	    case 1: resource_name = "ValueMin";  value = min; break;
	    case 2: resource_name = "ValueSec";  value = sec; break;
	    case 3: resource_name = "Hour";      value = h; break;
	    case 4: resource_name = "Min";       value = min2; break;
	    case 5: resource_name = "Sec";       value = sec2; break;

	    default:
		GlgGlobal.ErrorHandler( "Invalid default case.", true );
	    }  /* end switch */

	    obj = ( GlgObject ) GlgResUtil.obGetTypedResourceGen( hdata, resource_name, 4, false, false, false );
	    if( obj != null )
	    {
		// Only changed values are written, so change_ds tells whether any resource actually
		// changed.
		if( ( ( GlgDDataValue )obj ).value != value )
		{
		    ( ( GlgDDataValue )obj ).value = value;
		    obj.obChangeLocalVP( viewport );
		    change_ds = true;
		}
	    }
	    else
		switch ( d )
		{
		// A missing Hour folds hours into the minutes and a missing Min folds minutes into the
		// seconds; with both missing, 1:02:05 gives Sec 5 + 60 * (2 + 60) = 3725.
		case 3: min2 += 60 * h; break;    /* if Hour is not specified, add hours to the minutes */
		case 4: sec2 += 60 * min2; break; /* if Min is not specified, add minutes to seconds */
		default:
		    break;
		}
	}  /* end for ( d ) */

	/* check if digital resource has changed */
	obj = ( GlgObject ) GlgResUtil.obGetTypedResourceGen( hdata, "TimeString", 4, false, false, false );

	if( obj != null )
	    {
		// The text is the 12-hour h and m joined by a colon, so 15:30 shows as 3:30.
		sbuf = Integer.toString( h ) + ":" + Integer.toString( m );
		// A string that was never set counts as changed.
		if( ( ( GlgSDataValue )obj ).value == null ? sbuf != null : !( ( GlgSDataValue )obj ).value.equals( sbuf ) )
		    {
			( ( GlgSDataValue )obj ).value = sbuf;
			obj.obChangeLocalVP( viewport );
			change_ds = true;
		    }
	    }

	// Nothing is sent when no value changed or when the caller passed update false, as setup does.
	if( change_ds && update )
	    GlgIHUtil.UpdateSendMessage( viewport, hdata, "Update", null, true );
    }  /* SetTime() */

    /* Callback for Timer */

    public void run()
    {
	// Endless tick loop for the thread form of the timer. Objects are locked only around the
	// update, not during the sleep, and an interrupt only ends the current sleep early.
	for( ; ; )
	{
	    GlgObject.Lock( 8, false ); /* protect OBJECT access in case several threads are running */
	    int delay = AddTimeOut( viewport, true );
	    GlgObject.Unlock();

	    try
	    {
		Thread.sleep( delay );
	    }
	    catch( InterruptedException e ) {}
	}
    }

    /**
     * Swing-timer form of a tick. After the update, the timer's delay is set to the returned
     * value, so a clock without seconds next fires at the minute boundary.
     */
    public void actionPerformed( ActionEvent event )
    {
	GlgObject.Lock( 8, false ); /* protect OBJECT access in case several threads are running */
	int delay = AddTimeOut( viewport, true );
	GlgObject.Unlock();

	GlgSwing.SetTimerDelay( timer_object, delay );
    }

}
