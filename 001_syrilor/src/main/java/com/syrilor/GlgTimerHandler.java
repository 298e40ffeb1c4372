/*
 * Runs a periodic value generator attached to a viewport. On event type 1 it builds a message
 * object and stores it as the viewport's hdata. That object holds Interval, Value, Low, High,
 * Period, ActiveState, TimerType, an internal TimerState counter and a one-slot vector holding the
 * timer object. Setup then starts the timer. Each tick, run or actionPerformed takes the lock and
 * calls TimerAddTimeOut, which advances TimerState, computes Value for the selected waveform and
 * returns the next delay in milliseconds. Event type 3 stops the timer found in that vector and
 * clears hdata.
 */
package com.syrilor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

// Timer handler: keeps the timer parameters (Interval, Value, Low, High,
// Period, ActiveState, TimerType) in a message object attached to the
// viewport and periodically updates the Value resource, sending an
// "Update" message to the elements connected to it.
//
class GlgTimerHandler implements GlgHandler, Runnable, ActionListener
{
  /**
   * Set on event type 1 and cleared on event type 3; every tick reads the hdata message through
   * this field.
   */
  GlgObject viewport;
  /**
   * The same object is also stored in slot 0 of the "TimeOut" vector, which is how event type 3
   * finds it.
   */
  Object timer_object;

  protected void finalize() throws Throwable
  {
    viewport = null;
    timer_object = null;
    super.finalize();
  }

  /**
   * Returns a new handler that shares neither the viewport nor the timer, so each clone builds its
   * own state when it receives event type 1.
   */
  public GlgHandler Clone()
  {
    return new GlgTimerHandler();
  }

  public void EntryPoint( GlgCallEvent call_event )
  {
    GlgObject tmp_df, hdata;
    GlgObject viewv, vec, intervalDObj, valueDObj, lowDObj, highDObj, periodDObj,
              activeStateDObj, timerTypeSObj, timerStateObj;
    GlgObject intervalRes, valueRes, lowRes, highRes, periodRes, activeStateRes, timerTypeRes;

    switch( call_event.type )
    {
      case 1:
        viewport = call_event.object;
        // Anything whose type is not 13 is rejected before hdata is built, so no timer is created
        // for it.
        if( viewport.type != 13 )
        {
          GlgGlobal.ErrorHandler(
                "Invalid viewport of the handler.", true );
          return;
        }
        intervalRes = GlgResUtil.obGetTypedResource( viewport, "Interval", 2, 2, false, true );
        valueRes = GlgResUtil.obGetTypedResource( viewport, "Value", 2, 2, false, true );
        lowRes = GlgResUtil.obGetTypedResource( viewport, "Low", 2, 2, false, true );
        highRes = GlgResUtil.obGetTypedResource( viewport, "High", 2, 2, false, true );
        periodRes = GlgResUtil.obGetTypedResource( viewport, "Period", 2, 2, false, true );
        activeStateRes = GlgResUtil.obGetTypedResource( viewport, "ActiveState", 2, 2, false, true );
        timerTypeRes = GlgResUtil.obGetTypedResource( viewport, "TimerType", 2, 1, false, true );
        intervalDObj = GlgIHUtil.CreateDefaultDObject( intervalRes, "Interval", 1.0 );
        valueDObj = GlgIHUtil.CreateDefaultDObject( valueRes, "Value", 0.0 );
        lowDObj = GlgIHUtil.CreateDefaultDObject( lowRes, "Low", 0.0 );
        highDObj = GlgIHUtil.CreateDefaultDObject( highRes, "High", 1.0 );
        periodDObj = GlgIHUtil.CreateDefaultDObject( periodRes, "Period", 2.0 );
        activeStateDObj = GlgIHUtil.CreateDefaultDObject( activeStateRes, "ActiveState", 1.0 );
        timerTypeSObj = GlgIHUtil.CreateDefaultSObject( timerTypeRes, "TimerType", "Increment" );
        // TimerState is created with no viewport resource, so it is purely the handler's own phase
        // counter and starts at 0.
        timerStateObj = GlgIHUtil.CreateDefaultDObject( null, "TimerState", 0.0 );
        // Slot 0 of the "TimeOut" vector holds the timer object, so kind 3 can later find it by
        // name and stop it.
        vec = new GlgVector( 10, 1 );
        vec.name = "TimeOut";
        // Created before the message object exists, but it is only started after hdata is
        // attached.
        timer_object = GlgBeanComponent.CreateThread( 10, this );
        ( (GlgVector) vec ).array[0] = timer_object;
        hdata = GlgIHUtil.CreateMessage( viewport );
        ( (GlgViewport) viewport ).hdata = hdata;
        // The message is tagged with the "Timer" format and the name of the originating viewport.
        GlgResUtil.obSetTypedResourceGen( hdata, "Format", 1, "Timer", false, false );
        GlgResUtil.obSetTypedResourceGen( hdata, "Origin", 1, viewport.name, false, false );
        ( (GlgContainer) hdata ).Add( intervalDObj, 0, 0, null, null );
        ( (GlgContainer) hdata ).Add( valueDObj, 0, 0, null, null );
        ( (GlgContainer) hdata ).Add( lowDObj, 0, 0, null, null );
        ( (GlgContainer) hdata ).Add( highDObj, 0, 0, null, null );
        ( (GlgContainer) hdata ).Add( periodDObj, 0, 0, null, null );
        ( (GlgContainer) hdata ).Add( activeStateDObj, 0, 0, null, null );
        ( (GlgContainer) hdata ).Add( timerTypeSObj, 0, 0, null, null );
        ( (GlgContainer) hdata ).Add( timerStateObj, 0, 0, null, null );
        ( (GlgContainer) hdata ).Add( vec, 0, 0, null, null );
        // Computes the first value before the timer starts, without sending an "Update" message.
        TimerAddTimeOut( viewport, false );
        // Starting last matters: any tick that ran before hdata was attached would find no message
        // and return the 1000 ms fallback.
        GlgBeanComponent.StartThread( timer_object );
        break;

      case 3:
        // If setup never stored hdata, the handler has no timer to stop, so teardown does nothing.
        tmp_df = (GlgObject) ( (GlgViewport) viewport ).hdata;
        if( tmp_df == null )
          break;
        viewv = (GlgObject) GlgResUtil.obGetTypedResourceGen( tmp_df, "TimeOut", 4, true, false, false );
        GlgBeanComponent.StopThread( ( (GlgVector) viewv ).array[0] );
        ( (GlgViewport) viewport ).hdata = null;
        viewport = null;
        break;

      case 5:
        // Forward the received message to the parent.
        GlgIHUtil.SendParentMessage( viewport, call_event.message );
        break;

      default: break;
    }
  }

  /**
   * Returns the next delay in ms. If hdata or any of the eight entries is missing, it returns 1000
   * without changing anything.
   */
  int TimerAddTimeOut( GlgObject viewport, boolean update_message_data_flag )
  {
    GlgObject hdata, interval, value, low, high, period, activeState, timerType, timerState;
    double interval_val, low_val, high_val, value_val, active_state_val;
    int period_val, timer_state_val;
    String timer_type_val;
    double delay, percent_done, half_period;
    int is_active;

    value_val = 0.;

    hdata = (GlgObject) ( (GlgViewport) viewport ).hdata;
    if( hdata == null )
      return 1000;

    interval = (GlgObject) GlgResUtil.obGetTypedResourceGen( hdata, "Interval", 4, true, false, false );
    value = (GlgObject) GlgResUtil.obGetTypedResourceGen( hdata, "Value", 4, true, false, false );
    low = (GlgObject) GlgResUtil.obGetTypedResourceGen( hdata, "Low", 4, true, false, false );
    high = (GlgObject) GlgResUtil.obGetTypedResourceGen( hdata, "High", 4, true, false, false );
    period = (GlgObject) GlgResUtil.obGetTypedResourceGen( hdata, "Period", 4, true, false, false );
    activeState = (GlgObject) GlgResUtil.obGetTypedResourceGen( hdata, "ActiveState", 4, true, false, false );
    timerType = (GlgObject) GlgResUtil.obGetTypedResourceGen( hdata, "TimerType", 4, true, false, false );
    timerState = (GlgObject) GlgResUtil.obGetTypedResourceGen( hdata, "TimerState", 4, true, false, false );
    if( interval == null || value == null || low == null || high == null || period == null ||
        activeState == null || timerType == null || timerState == null )
      return 1000;

    // Use the transformed values where present.

    interval_val = interval.is_setup ? ( (GlgDDataValue) interval ).xf_value : ( (GlgDDataValue) interval ).value;
    low_val = low.is_setup ? ( (GlgDDataValue) low ).xf_value : ( (GlgDDataValue) low ).value;
    high_val = high.is_setup ? ( (GlgDDataValue) high ).xf_value : ( (GlgDDataValue) high ).value;
    period_val = (int) ( period.is_setup ? ( (GlgDDataValue) period ).xf_value : ( (GlgDDataValue) period ).value );
    active_state_val = activeState.is_setup ? ( (GlgDDataValue) activeState ).xf_value : ( (GlgDDataValue) activeState ).value;
    timer_type_val = timerType.is_setup ? ( (GlgSDataValue) timerType ).xf_value : ( (GlgSDataValue) timerType ).value;
    // Read raw, not through xf_value, because this counter belongs to the handler rather than to a
    // resource.
    timer_state_val = (int) ( (GlgDDataValue) timerState ).value;

    // A negative Interval is treated as zero, so the next tick is due immediately.
    delay = interval_val;
    if( delay < 0. )
      delay = 0.;

    // Any ActiveState with magnitude above 0.5 counts as active. For example, both 1 and -1 are
    // active and 0.3 is not.
    is_active = Math.abs( active_state_val ) > .5 ? 1 : 0;

    // The period is at least 2, which keeps the divisions below away from zero. For example, a
    // Period of 0.9 truncates to 0 and becomes 2.
    if( period_val < 2 )
      period_val = 2;

    // The counter wraps inside [0, period). With period 3 it runs 1, 2, 0, 1, and so on.
    timer_state_val++;
    if( period_val > 0 && timer_state_val >= period_val )
      timer_state_val = 0;

    // Sine and Increment2 are handled specially. Any other TimerType, including the default
    // "Increment", ramps linearly so that state period-1 reaches High. With Low 0, High 1 and
    // period 2, the states alternate 1, 0 and give Values 1.0 and 0.0.
    if( is_active != 0 )
    {
      if( "Sine".equals( timer_type_val ) )
      {
        // One full sine cycle per period, centred between Low and High. With Low 0, High 1 and
        // period 4, state 1 gives 0.5 + 0.5·sin(π/2) = 1.0.
        percent_done = 2 * Math.PI * timer_state_val / period_val;
        value_val = ( low_val + high_val ) / 2 + ( high_val - low_val ) / 2 * Math.sin( percent_done );
      }
      else if( "Increment2".equals( timer_type_val ) )
      {
        // Goes from Low to High in the first half of the period, then back.
        half_period = period_val / 2.;
        // With Low 0, High 1 and period 4 (half 2), states 0, 1, 2, 3 give Values 0, 0.5, 1 and
        // 0.5.
        if( timer_state_val < half_period )
          value_val = low_val + ( high_val - low_val ) * timer_state_val / half_period;
        else
          value_val = 2 * high_val - ( low_val + ( high_val - low_val ) * timer_state_val / half_period );
      }
      else
        value_val = low_val + ( high_val - low_val ) * timer_state_val / ( period_val - 1 );
    }

    ( (GlgDDataValue) timerState ).value = timer_state_val;
    // TimerState was stored even when inactive, so the phase keeps advancing. Only Value and the
    // Update message are skipped.
    if( is_active != 0 )
    {
      ( (GlgDDataValue) value ).value = value_val;
      value.obChangeLocalVP( viewport );

      // Send the update message to the elements connected to the value.

      if( update_message_data_flag )
        GlgIHUtil.UpdateSendMessage( viewport, hdata, "Update", null, true );
    }

    // The delay is rounded to the nearest millisecond. An Interval of 0.25 gives 250, and 0.0004
    // gives 0.
    return (int) ( delay * 1000 + .5 );
  }

  // Timer thread:
  //
  public void run()
  {
    int timeout;

    while( true )
    {
      // Update the timer data and wait for the next interval.
      //
      GlgObject.Lock( 9, false );
      timeout = TimerAddTimeOut( viewport, true );
      GlgObject.Unlock();

      try
      {
        Thread.sleep( timeout );
      }
      catch( InterruptedException ex ) {}
    }
  }

  // Timer callback:
  //
  public void actionPerformed( ActionEvent ev )
  {
    GlgObject.Lock( 9, false );
    int timeout = TimerAddTimeOut( viewport, true );
    GlgObject.Unlock();
    // The returned delay is fed back each tick, so a changed Interval takes effect from the next
    // callback.
    GlgSwing.SetTimerDelay( timer_object, timeout );
  }
}
