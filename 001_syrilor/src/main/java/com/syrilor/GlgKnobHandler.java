/*
 * Implements a rotary knob control over a viewport. Setup (event type 1) gathers the viewport's
 * named resources into a message container stored as the viewport's hdata, and teardown (type 3)
 * clears it. Mouse input (type 4) turns the pointer position into a value. Messages (type 5)
 * handle standard actions and Increase/Decrease activations. SetKnobValueFromEvent finds the
 * pointer's angle around the knob center, fits it into the start/end angle range, normalizes it to
 * 0..1 and writes it to Value. Grabbing, centering and message sending are delegated to
 * GlgSliderHandler and GlgIHUtil. Every later step looks up hdata entries by the names given at
 * setup.
 */
package com.syrilor;

import java.awt.event.MouseEvent;

class GlgKnobHandler implements GlgHandler
{
    /**
     * Returning the same instance works because the handler has no fields; all per-viewport data
     * lives in the viewport's hdata.
     */
    @Override
    public GlgHandler Clone()
    {
	return this;
    }

    @Override
    public void EntryPoint( GlgCallEvent ev )
    {
	GlgObject viewport = ev.object;

	switch( ev.type )
	{
	case 1:
	    // Setup needs a viewport of type 13. Any other type reports an error and leaves hdata
	    // unset, so the later events stop at their null checks.
	    if( viewport.type != 13 )
	    {
		GlgGlobal.ErrorHandler( "Invalid viewport of the handler.",
					true );
		break;
	    }

	    GlgObject center =
		GlgResUtil.obGetTypedResource( viewport, "Center",
					       0, 0, false,  true );

	    GlgObject start_angle =
		GlgResUtil.obGetTypedResource( viewport, "StartAngle",
					       2, 2, false, true );

	    GlgObject end_angle =
		GlgResUtil.obGetTypedResource( viewport, "EndAngle",
					       2, 2, false, true );
	    GlgObject rotate_angle =
		GlgResUtil.obGetTypedResource( viewport, "RotateAngle",
					       2, 2, false, true );

	    GlgObject value =
		GlgResUtil.obGetTypedResource( viewport, "Value",
					       2, 2, true, true );

	    GlgObject plane =
		GlgResUtil.obGetTypedResource( viewport, "Plane",
					       0, 0, false, true );

	    GlgObject active_area =
		GlgResUtil.obGetTypedResource( viewport, "ActiveArea",
					       0, 0, false, true );

	    GlgObject increment =
		GlgResUtil.obGetTypedResource( viewport, "Increment",
					       2, 2, false, true );
	    GlgObject granularity =
		GlgResUtil.obGetTypedResource( viewport, "Granularity",
					       2, 2, false, true );
	    // A granularity of 0, or of 1 and above, is kept. Anything else is reported and dropped:
	    // 0.5 and -1 are rejected, while 0 and 5 are kept.
	    if( granularity != null &&
		( (GlgDDataValue) granularity ).value != 0. && 
		( (GlgDDataValue) granularity ).value < 1. )
	    {
		GlgGlobal.ErrorHandler( "Invalid granularity.", false );
		granularity = null;
	    }
	    GlgObject disable_motion =
		GlgResUtil.obGetTypedResource( viewport, "DisableMotion",
					       2, 2, false, true );
	    GlgObject active_state =
		GlgResUtil.obGetTypedResource( viewport, "ActiveState",
					       2, 2, false, true );
	    // State, ValueLast and ValueChange are created fresh at each setup rather than taken from
	    // the viewport. State starts at 0, and ValueLast and ValueChange start from a null Double.
	    GlgObject state = new GlgDDataValue( 0. );
	    state.name = "State";

	    GlgObject stateless =
		GlgResUtil.obGetTypedResource( viewport, "Stateless",
					       2, 2, false, true );
	    GlgObject value_last = new GlgDDataValue( (Double) null );
	    value_last.name = "ValueLast";
	    GlgObject value_change = new GlgDDataValue( (Double) null );
	    value_change.name = "ValueChange";

	    plane = GlgIHUtil.obPolygon( plane, "Plane" );
	    active_area = GlgIHUtil.obPolygon( active_area, "ActiveArea" );

	    // A Center whose obj_level is below 3 is dropped. SetKnobValueFromEvent then uses the viewport
	    // center.
	    if( center != null && center.obj_level < 3 )
		center = null;

	    // When the viewport has no Value resource, a new data value named Value is used instead,
	    // so SetKnobValueFromEvent still finds an entry under that name.
	    if( value == null )
	    {
		value = new GlgDDataValue( (Double) null );
		value.name = "Value";
	    }

	    // The entry names added below must match the lookups in the event branches and in
	    // SetKnobValueFromEvent. That method reports an error and returns 0 when Value,
	    // ValueChange or ValueLast is missing.
	    GlgObject hdata = GlgIHUtil.CreateMessage( viewport );
	    ( (GlgViewport) viewport ).hdata = hdata;

	    GlgResUtil.obSetTypedResourceGen(
		hdata, "Format", 1, "Knob", false, false );

	    GlgResUtil.obSetTypedResourceGen(
		hdata, "Origin", 1,
		viewport.name, false, false );

	    ( (GlgContainer) hdata ).Add( value, 0, 0, null, null );
	    ( (GlgContainer) hdata ).Add( start_angle, 0, 0, null, null );
	    ( (GlgContainer) hdata ).Add( end_angle, 0, 0, null, null );
	    ( (GlgContainer) hdata ).Add( rotate_angle, 0, 0, null, null );
	    ( (GlgContainer) hdata ).Add( center, 0, 0, null, null );
	    ( (GlgContainer) hdata ).Add( state, 0, 0, null, null );
	    ( (GlgContainer) hdata ).Add( increment, 0, 0, null, null );
	    ( (GlgContainer) hdata ).Add( granularity, 0, 0, null, null );
	    ( (GlgContainer) hdata ).Add( disable_motion, 0, 0, null, null );
	    ( (GlgContainer) hdata ).Add( active_state, 0, 0, null, null );
	    ( (GlgContainer) hdata ).Add( plane, 0, 0, null, null );
	    ( (GlgContainer) hdata ).Add( active_area, 0, 0, null, null );
	    ( (GlgContainer) hdata ).Add( stateless, 0, 0, null, null );
	    ( (GlgContainer) hdata ).Add( value_last, 0, 0, null, null );
	    ( (GlgContainer) hdata ).Add( value_change, 0, 0, null, null );

	    // A stateless knob is centered right after setup.
	    if( GlgIHUtil.IsStateless( hdata ) != 0 )
		GlgSliderHandler.CenterSlider( viewport, false );

	    break;

	// Teardown drops hdata, so later input and message events return at their null checks.
	case 3:
	    ( (GlgViewport) viewport ).hdata = null;
	    break;

	case 4:
	    if( viewport == null )
		break;

	    GlgObject knob_idata = (GlgObject) ( (GlgViewport) viewport ).hdata;
	    if( knob_idata == null )
		break;

	    switch( ev.event.getID() )
	    {
	    case MouseEvent.MOUSE_PRESSED:
		if( !viewport.is_visible )
		    break;

		if( GlgIHUtil.IsDisabled( knob_idata ) )
		    break;

		int button = GlgXScreen.GetButton( ev.event );

		switch( button )
		{
		case 1:
		    // A button-1 press sets the value from the click point. A result of 0 (outside
		    // ActiveArea, or missing entries) does nothing. Results 1 and 2 grab the knob unless
		    // DisableMotion is non-zero, and only a real change (2) sends "Click".
		    int res = SetKnobValueFromEvent(
			viewport,
			new GlgPoint(
			    ( (MouseEvent) ev.event ).getX(),
			    ( (MouseEvent) ev.event ).getY(), 0. ) );

		    if( res != 0 )
		    {
			disable_motion =
			    (GlgObject) GlgResUtil.obGetTypedResourceGen(
				knob_idata, "DisableMotion", 4,
				false, false, false );

			if( disable_motion == null ||
			    ( (GlgDDataValue) disable_motion ).value == 0. )
			    GlgSliderHandler.SliderGrab( viewport, knob_idata );

			if( res == 2 )
			    GlgSliderHandler.SendSliderMessage( viewport, "Click" );
		    }

		    break;

		case 2:
		// Buttons 2 and 3 are passed to ProcessAbortButton.
		case 3:
		    GlgIHUtil.ProcessAbortButton( ev.event, viewport, knob_idata );
		    break;

		}

		break;

	    case MouseEvent.MOUSE_RELEASED:
		// Only a button-1 release ungrabs; releases of other buttons are ignored.
		button = GlgXScreen.GetButton( ev.event );

		switch( button )
		{
		case 1:
		    GlgSliderHandler.SliderUngrab( viewport, knob_idata );
		    break;
		}
		break;

	    case MouseEvent.MOUSE_DRAGGED:
	    case MouseEvent.MOUSE_MOVED:
		if( !viewport.is_visible )
		    break;

		// Drags and moves change the value only while the State entry in hdata is non-zero. The
		// entry starts at 0 at setup and is not changed in this file. "Motion" is sent only when
		// the value actually changed.
		state = (GlgObject) GlgResUtil.obGetTypedResourceGen(
		    knob_idata, "State", 4,
		    true, false, false );

		if( state != null && ( (GlgDDataValue) state ).value != 0. )
		{
		    if( GlgIHUtil.IsDisabled( knob_idata ) )
			break;

		    GlgObject bscreen = ( (GlgViewport) viewport ).screen;

		    int res = SetKnobValueFromEvent(
			viewport,
			new GlgPoint(
			    ( (MouseEvent) ev.event ).getX(),
			    ( (MouseEvent) ev.event ).getY(), 0. ) );

		    if( res == 2 )
			GlgSliderHandler.SendSliderMessage( viewport, "Motion" );
		}

		break;

	    } /* Input event ID selection */
	    break;

	case 5:
	    knob_idata = (GlgObject) ( (GlgViewport) viewport ).hdata;
	    if( knob_idata == null )
		break;

	    GlgObject message = ev.message;

	    String action = (String) GlgResUtil.obGetTypedResourceGen(
		message, "Action", 1, true, false, false );

	    // Standard actions are handled before the disabled check, so a disabled knob still
	    // processes them; everything below requires an enabled knob.
	    if( GlgIHUtil.ProcessStandardActions( action, viewport, knob_idata ) )
		break;

	    if( GlgIHUtil.IsDisabled( knob_idata ) )
		break;

	    boolean send_parent_message = false;
	    double change = 0.;
	    String new_state = null;

	    // Only "Activate" with origin "Increase" or "Decrease" steps the value, by +1 or -1
	    // through IncrementValue. An Activate with no origin, an origin that
	    // ProcessStandardOrigins does not handle, or any other action is forwarded to the parent.
	    if( "Activate".equals( action ) )
	    {
		String origin = (String) GlgResUtil.obGetTypedResourceGen(
		    message, "Origin", 1, true, false, false );

		if( origin == null )
		{
		    send_parent_message = true;
		}
		else if( origin.equals( "Increase" ) )
		{
		    new_state = "Increase";
		    change = 1.;
		}
		else if( origin.equals( "Decrease" ) )
		{
		    new_state = "Decrease";
		    change = -1.;
		}
		else
		{
		    if( !GlgIHUtil.ProcessStandardOrigins(
			action, origin, viewport, knob_idata ) )
			send_parent_message = true;
		}
	    }
	    else
	    {
		send_parent_message = true;
	    }

	    if( new_state != null )
	    {
		value = (GlgObject) GlgResUtil.obGetTypedResourceGen(
		    knob_idata, "Value", 4,  true, false, false );

		boolean change_ok = false;

		if( value != null )
		    change_ok = GlgIHUtil.IncrementValue(
			viewport, value, change );

		// An accepted step sends "ValueChanged" and recenters a stateless knob. A rejected step,
		// or a missing Value, sends "Update" instead.
		if( change_ok )
		{
		    GlgIHUtil.UpdateSendMessage(
			viewport, knob_idata, "ValueChanged", new_state, true );
		    if( GlgIHUtil.IsStateless( knob_idata ) != 0 )
			GlgSliderHandler.CenterSlider( viewport, true );
		}
		else
		{
		    GlgIHUtil.UpdateSendMessage(
			viewport, knob_idata, "Update", new_state, true );
		}
	    }

	    if( send_parent_message )
		GlgIHUtil.SendParentMessage( viewport, message );

	    break;

	} /* Event type selection */
    }

    /* Set the knob's value depending on the position of the given point.
     * If the knob has a projection plane, the Z coordinate of the point
     * is projected onto that plane.
     *
     * Returns 0 if the event is outside of the sensitive area of the
     * knob 1 if the value didn't change, 2 if the value change.
     */
    static int SetKnobValueFromEvent(
	GlgObject viewport,
	GlgPoint pt )
    {
	double start_angle_val, end_angle_val, mid_pt, new_value, projected_z;

	GlgPoint eff_pt, local_point, local_center;
	GlgObject start_angle_obj = null, end_angle_obj = null, center_obj,
	    plane_obj = null, active_area_obj, angle_obj = null, value_obj, 
	    value_change_obj, value_last_obj, granularity_obj;

	GlgObject matrix_obj, plane_2d;

	// Boolean starting angle > ending angle
	boolean reverse = false;

	GlgObject knob_idata = (GlgObject) ( (GlgViewport) viewport ).hdata;

	value_obj = (GlgObject) GlgResUtil.obGetTypedResourceGen(
	    knob_idata, "Value", 4, true, false, false );

	value_change_obj = (GlgObject) GlgResUtil.obGetTypedResourceGen(
	    knob_idata, "ValueChange", 4, true, false, false );

	value_last_obj = (GlgObject) GlgResUtil.obGetTypedResourceGen(
	    knob_idata, "ValueLast", 4, true, false, false );

	// These three entries are created at setup; when one is missing, the method reports an error
	// and returns 0, the same result as a point outside the active area.
	if( value_obj == null || value_change_obj == null ||
	    value_last_obj == null )
	{
	    GlgGlobal.ErrorHandler(
		"Reset the handler before running if resource names changed!",
		false );
	    return 0;
	}

	start_angle_obj = (GlgObject) GlgResUtil.obGetTypedResourceGen(
	    knob_idata, "StartAngle", 4, false, false, false );

	end_angle_obj = (GlgObject) GlgResUtil.obGetTypedResourceGen(
	    knob_idata, "EndAngle", 4, false, false, false );

	// RotateAngle is consulted only when EndAngle is absent, and then sets the end to start +
	// RotateAngle.
	if( end_angle_obj == null )
	    angle_obj = (GlgObject) GlgResUtil.obGetTypedResourceGen(
		knob_idata, "RotateAngle", 4, false, false, false );

	center_obj = (GlgObject) GlgResUtil.obGetTypedResourceGen(
	    knob_idata, "Center", 4, false, false, false );

	plane_obj = (GlgObject) GlgResUtil.obGetTypedResourceGen(
	    knob_idata, "Plane", 4, false, false, false );

	active_area_obj = (GlgObject) GlgResUtil.obGetTypedResourceGen(
	    knob_idata, "ActiveArea", 4, false, false, false );

	// With an ActiveArea, any point that PointInsidePolygonNoBorder rejects yields 0 before any
	// value is computed.
	if( active_area_obj != null )
	{
	    plane_2d = GlgUtil.obPolygon( active_area_obj );

	    if( !( ( (GlgPolygon) plane_2d ).PointInsidePolygonNoBorder( pt ) ) )
		return 0;
	}

	eff_pt = new GlgPoint();

	// The rotation center is the middle of the Center object's bounding box when its obj_level is
	// at least 3. Otherwise it is the screen center, less 15 pixels per axis while panning is
	// active. For example, a 400x300 screen with panning gives 385x285 and, by integer division, a
	// center at (192, 142).
	if( center_obj != null && center_obj.obj_level >= 3 )
	{
	    eff_pt.x = ( ( (GlgDrawable) center_obj ).box.p1.x +
			 ( (GlgDrawable) center_obj ).box.p2.x ) / 2.0;
	    eff_pt.y = ( ( (GlgDrawable) center_obj ).box.p1.y +
			 ( (GlgDrawable) center_obj ).box.p2.y ) / 2.0;
	    eff_pt.z = ( ( (GlgDrawable) center_obj ).box.p1.z +
			 ( (GlgDrawable) center_obj ).box.p2.z ) / 2.0;

	}
	else
	{
	    // Use the center of the viewport, excluding the scrollbar space.
	    int w = ( ( (GlgViewport) viewport ).pan_active ?
		      ( (GlgScreen) ( (GlgViewport) viewport ).screen ).width -
		      15 :
		      ( (GlgScreen) ( (GlgViewport) viewport ).screen ).width );

	    int h = ( ( (GlgViewport) viewport ).pan_active ?
		      ( (GlgScreen) ( (GlgViewport) viewport ).screen ).height -
		      15 :
		      ( (GlgScreen) ( (GlgViewport) viewport ).screen ).height );

	    eff_pt.x = w / 2;
	    eff_pt.y = h / 2;
	    eff_pt.z = 0.;
	}

	// Get the starting and ending angles.
	if( start_angle_obj != null )
	    start_angle_val = ( (GlgDDataValue) start_angle_obj ).xf_value;
	else
	    start_angle_val = 0.;

	// Without StartAngle or EndAngle/RotateAngle, the range defaults to a full turn from 0 to 360.
	if( end_angle_obj != null )
	    end_angle_val = ( (GlgDDataValue) end_angle_obj ).xf_value;
	else if( angle_obj != null )
	    end_angle_val = start_angle_val + ( (GlgDDataValue) angle_obj ).xf_value;
	else
	    end_angle_val = 360.;

	// Check if the slider has a projection plane. If so, project
	// the world coordinate to that plane and get the z coordinate.
        projected_z = 0.;

	// The plane's normal vector is refreshed before projecting. The caller's pt then has its z
	// replaced by the projected z, or 0 when the projection returns null.
	if( plane_obj != null )
	{
	    GlgUtil.GetPolygonNormalVector(
		plane_obj, ( (GlgPolygon) plane_obj ).normal_vector );

	    Double proj_z_obj = ( (GlgPolygon) plane_obj ).pyProjectPointZ( pt );

	    if( proj_z_obj != null )
		projected_z = proj_z_obj;

	    pt.z = projected_z;
	}

	// Both the center and the pointer go through the same inverse drawing matrix, so the angle is
	// measured in the drawing's local coordinates.
	matrix_obj = GlgUtil.CreateDrawingInversedMatrix( viewport );

	// Get the effective center point in local coordinates.
	local_center = new GlgPoint();
	local_point = new GlgPoint();

	( (GlgMatrix) matrix_obj ).mtTransformGPoint( eff_pt, local_center );
	( (GlgMatrix) matrix_obj ).mtTransformGPoint( pt, local_point );

	new_value = GlgUtil.GetFlatAngle1( local_center, local_point );

	// The condition below means that starting angle > ending angle
	if( start_angle_val > end_angle_val )
	{
	    mid_pt = start_angle_val;
	    start_angle_val = end_angle_val;
	    end_angle_val = mid_pt;

	    // reverse makes the final fraction be flipped, so the value still runs from StartAngle
	    // toward EndAngle after the swap.
	    reverse = true;
	}

	// new_value is in range 0->360
	// start_angle_val and end_angle_val are in range reverse->forward
	// and are in the range -infinity->infinity
	// Check if new_value is in between the range created by
	// start_angle_val and end_angle_val.
	if( ( new_value < start_angle_val ) ||
	    ( new_value > end_angle_val ) )
	{
	    // It's not. Increase new_value by 360 degree, and see if
	    // it is in between the start and end angle.
	    if( ( new_value + 360.0 ) >= start_angle_val &&
		( new_value + 360.0 ) <= end_angle_val )
		new_value += 360.0;

	    // If It's not. Decrease new_value by 360 degree, and see if
	    // it is in between the start and end angle.
	    else if( ( new_value - 360.0 ) >= start_angle_val &&
		     ( new_value - 360.0 ) <= end_angle_val )
		new_value -= 360.0;

	    /* we have added and subtracted 360.0, if still the degree
	     * is out of range.
	     */
	    /* check if the start angle and end angle is not with in
	     * 360 valid range. Check for the same.
	     */
	    else
	    {
		// mid_pt is half of the gap outside the arc. For a range of 0..270 the gap is 90 and
		// mid_pt is 45, giving bands of -45..0 next to the start and 270..315 next to the end. An
		// angle of 350 maps to -10 and clamps to 0. An angle of 300 stays 300 and clamps to 1, so
		// points in the gap snap to the nearer end.
		mid_pt = ( 360. - ( end_angle_val - start_angle_val ) ) / 2.0;
		if( mid_pt != 0. )
		{
		    double range_min =
			( start_angle_val < start_angle_val - mid_pt ) ?
			start_angle_val : start_angle_val - mid_pt;

		    double range_max =
			( start_angle_val > start_angle_val - mid_pt )?
			start_angle_val : start_angle_val - mid_pt;

		    if( ( new_value + 360.0 ) >= range_min &&
			( new_value + 360.0 ) <= range_max  )
			new_value += 360.0;
		    else if( ( new_value - 360.0 ) >= range_min &&
			     ( new_value - 360.0 ) <= range_max  )
			new_value -= 360.0;

		    else
		    {
			range_min =
			    ( end_angle_val < end_angle_val + mid_pt ) ?
			    end_angle_val : end_angle_val + mid_pt;

			range_max =
			    ( end_angle_val > end_angle_val + mid_pt ) ?
			    end_angle_val : end_angle_val + mid_pt;

			if( ( new_value + 360.0 ) >= range_min &&
			    ( new_value + 360.0 ) <= range_max  )
			    new_value += 360.0;
			else if( ( new_value - 360 ) >= range_min &&
				 ( new_value - 360.0 ) <= range_max  )
			    new_value -= 360.0;
		    }
		}
	    }
	}

	// Get the value streaching from start_angle_val in
	// clock-wise direction.
	if( end_angle_val - start_angle_val != 0. )
	    new_value = ( ( new_value - start_angle_val ) /
			  ( end_angle_val - start_angle_val ) );
	else
	    new_value = 0.;

	// If new_value is out of range, change new_value.
	if( new_value <= 0. )
	    new_value = 0.;
	else if( new_value > 1.0 )
	    new_value = 1.0;

	if( reverse )
	    new_value = 1.0 - new_value;

	// Apply the granularity.
	granularity_obj = (GlgObject) GlgResUtil.obGetTypedResourceGen(
	    knob_idata, "Granularity", 4,
	    false, false, false );

	// A null result from GranulateValue keeps the unsnapped fraction.
	Double granulated_value = GlgIHUtil.GranulateValue(
	    viewport, granularity_obj, new_value );

	if( granulated_value != null )
	    new_value = granulated_value;

	( (GlgDDataValue) value_change_obj ).value =
	    new_value - ( (GlgDDataValue) value_last_obj ).value;

	( (GlgDDataValue) value_last_obj ).value = new_value;

	// If the value hasn't changed, return.
	if( ( (GlgDDataValue) value_obj ).xf_value == new_value )
	    return 1;

	// Otherwise set the new knob value.
	GlgUtil.SetInversedValue( value_obj, new_value );

	return 2;
    }

}
