package com.syrilor;

import java.awt.event.MouseEvent;

class GlgHUtil
{


static void obSetup( GlgObject o )
{
    // The same message is sent twice, first as type 5, then with type changed to 6.
    GlgMessage msg = new GlgMessage( 5 );

    o.obSendMessage( msg );

    msg.type = 6;
    o.obSendMessage( msg );
}

static GlgObject obGetParent( GlgObject o )
{
    GlgObject parent;

    if( !o.is_setup )
    {
        GlgGlobal.ErrorHandler( "GOobGetParent" + ": setup the object first.", true );
        return null;
    }

    parent = o.parent_list;

    /* The object has a list of parents. */
    if( o.multi_parent )
    {
        int num_elems = ( parent.type == 10 ) ? ( (GlgList) parent ).size : ( (GlgDynArray) parent ).size;

        if( num_elems == 0 )
            return null;

        if( num_elems == 1 )
        {
            Object elem;

            if( parent.type == 10 )
            {
                ( (GlgList) parent ).current_index = ( (GlgList) parent ).start;
                elem = ( (GlgList) parent ).lsGetElemSetNext();
            }
            else
            {
                ( (GlgDynArray) parent ).current_index = -1;
                elem = ( (GlgDynArray) parent ).array[ ++( (GlgDynArray) parent ).current_index ];
            }

            return (GlgObject) elem;
        }

        if( o.type == 6 )
        {
            GlgObject o1, o2;

            if( parent.type == 10 )
            {
                ( (GlgList) parent ).current_index = ( (GlgList) parent ).start;
                o1 = (GlgObject) ( (GlgList) parent ).lsGetElemSetNext();
            }
            else
            {
                ( (GlgDynArray) parent ).current_index = -1;
                o1 = (GlgObject) ( ( (GlgDynArray) parent ).array[ ++( (GlgDynArray) parent ).current_index ] );
            }

            if( o1.type == 7 )
                return o1;

            if( ( parent.type == 10 ? ( (GlgList) parent ).size : ( (GlgDynArray) parent ).size ) == 2 )
            {
                if( parent.type == 10 )
                    o2 = (GlgObject) ( (GlgList) parent ).lsGetElemSetNext();
                else
                    o2 = (GlgObject) ( ( (GlgDynArray) parent ).array[ ++( (GlgDynArray) parent ).current_index ] );

                if( o1.type == 11 && o == ( (GlgScreen) o1 ).xform )
                    return o1;

                // With exactly two parents, o belongs to the non-type-6 parent when the other
                // parent is the entry of that parent's concat vector at o's role index; line 89
                // checks the same with the two swapped.
                if( o1.type != 6 && o2.type == 6 && o2 == ( (GlgVector) ( (GlgXformed) o1 ).concat ).array[ ( (GlgXform) o ).role ] )
                    return o1;

                if( o1.type == 6 && o2.type != 6 && o1 == ( (GlgVector) ( (GlgXformed) o2 ).concat ).array[ ( (GlgXform) o ).role ] )
                    return o2;
            }

            GlgGlobal.ErrorHandler( "GOobGetParent" + ": has more than one parent.", true );

            return null;
        }

        GlgGlobal.ErrorHandler( "GOobGetParent" + ": has more than one parent.", true );

        return null;
    }

    return parent;
}

static boolean obIsChildOf( GlgObject o, GlgObject group )
{
    GlgObject parent;

    if( o == group )
        return true;

    // A null parent ends the climb with false; obGetParent also returns null after reporting an
    // error.
    parent = obGetParent( o );

    if( parent == group )
        return true;

    if( parent == null )
        return false;

    return obIsChildOf( parent, group );
}

/* Add an object to the group and perform partial setup.
*/
static void obAddToGroup( GlgObject o, GlgObject group )
{
    ( (GlgContainer) ( group ) ).Add( o, 0, 0, null, null );

    // Partial setup runs only if the group is already set up; DI setup also requires group.is_drawn.
    if( group.is_setup )
    {
        GlgHUtil.obPartialHISetup( o, group );

        if( group.is_drawn )
            GlgHUtil.obPartialDISetup( o, group );
    }
}

/* Delete object from the group and reset.
*/
static void obDeleteFromGroup( GlgObject o, GlgObject group )
{
    // An object missing from the group is reported and the group is left unchanged.
    if( ( (GlgContainer) ( group ) ).Find( o, 0, 0, null, 0 ) == null )
    {
        GlgGlobal.ErrorHandler( "Object is not in the group, can't delete", true );
        return;
    }

    if( group.is_setup )
        GlgHUtil.obPartialReset( o );

    ( (GlgContainer) ( group ) ).Delete( null, 0, 3, null, null );
}

/* Resets the object and sets it up again given its parent.
** The parent is looked up if not given.
*/
static void obReSetup( GlgObject o, GlgObject parent )
{
    if( parent == null )
        parent = obGetParent( o );

    // The reset must come before setup so the object is set up from a reset state.
    GlgHUtil.obPartialReset( o );
    GlgHUtil.obPartialSetup( o, parent );
}

/* Setup HI and DI given the parent.
*/
static void obPartialSetup( GlgObject o, GlgObject parent )
{
    GlgHUtil.obPartialHISetup( o, parent );
    GlgHUtil.obPartialDISetup( o, parent );
}

/* Do a partial HI setup of the object, providing the parent-related information.
*/
static void obPartialHISetup( GlgObject o, GlgObject parent )
{
    GlgMessage msg;

    if( parent == null )
    {
        o.obSendMessage( new GlgMessage( 5 ) );
        return;
    }

    if( o.is_setup )
        switch( o.type )
        {
            // An object that is already set up gets new parent information only if it is type 2
            // and the parent is not yet recorded; every other set-up object is left unchanged.
            case 2:

                if( o.multi_parent )
                {
                    if( o.parent_list != null && GlgUtil.cpFind( o.parent_list, parent ) )
                        return;
                }
                else
                if( o.parent_list == parent )
                    return;

                break;

            default:

                return;
        }


    msg = new GlgMessage( 5 );

    msg.arg1 = parent;

    // The concat is attached when parent.obj_level is 1 or more, and the viewport only when it is 2 or
    // more.
    if( parent.obj_level > 0 )
    {
        msg.arg2 = ( (GlgXformed) parent ).concat;

        msg.context = ( ( parent.obj_level >= 2 ) ? ( (GlgViewported) parent ).viewport : null );
    }

    o.obSendMessage( msg );

    // The draw list is passed on only when both parent and child have obj_level of 3 or more and the
    // parent has a draw list.
    if( ( parent.obj_level >= 3 ) && ( o.obj_level >= 3 ) )
    {
        GlgObject draw_list;

        if( parent.type == 9 )
            draw_list = ( parent == null ) ? null : ( (GlgDynArray) parent ).daGetDrawList();
        else
            draw_list = ( (GlgDrawable) parent ).draw_list;

        if( draw_list != null )
        {
            GlgMessage msg_c = new GlgMessage( 16 );

            msg_c.arg1 = draw_list;

            o.obSendMessage( msg_c );
        }
    }

    if( parent != null )
        GlgViewport.vpUpdateOrder( parent, o, true );

}

/* Do a partial DI setup of the object, providing the parent-related information.
*/
static void obPartialDISetup( GlgObject o, GlgObject parent )
{
    GlgMessage msg;

    // Returns at once when both is_drawn and is_updated are set.
    if( ( o.is_drawn && o.is_updated ) )
        return;

    if( parent == null )
    {
        o.obSendMessage( new GlgMessage( 6 ) );
        o.obSendMessage( new GlgMessage( 19 ) );
        return;
    }

    boolean draw_inited = ( ( parent.obj_level >= 3 ) && ( o.obj_level >= 3 ) );

    if( draw_inited )
        if( parent.type == 9 )
            draw_inited = ( parent == null ) ? false : ( ( (GlgDynArray) parent ).daGetDrawList() != null );
        else
            draw_inited = ( ( (GlgDrawable) parent ).draw_list != null );

    // The parent's box_changed is forced true only while message 6 is delivered and is then put back, so
    // the parent keeps its own value once the child is set up.
    boolean box_changed_save = parent.box_changed;
    parent.box_changed = true;
    msg = new GlgMessage( 6 );

    msg.arg1 = parent;
    // 1 only when both obj_level values are 3 or more and the parent actually has a draw list.
    msg.draw_inited = draw_inited ? 1 : 0;

    o.obSendMessage( msg );

    parent.box_changed = box_changed_save;

    o.obSendMessage( new GlgMessage( 19 ) );
}

static void obPartialReset( GlgObject o )
{
    if( o.obj_level >= 3 )
        o.box_changed = true;

    o.obSendMessage( new GlgMessage( 19 ) );

    o.obSoftReset();
}

static void obResetFromParent( GlgObject o, GlgObject parent )
{
    GlgMessage msg;

    if( !o.is_setup )
        return;

    if( o.obj_level >= 3 )
        o.box_changed = true;

    o.obSendMessage( new GlgMessage( 19 ) );

    msg = new GlgMessage( 7 );
    // Message 7 carries the data point or parent it is being reset from.
    msg.mode = 1;
    msg.arg2 = parent;

    o.obSendMessage( msg );
}

/* Replace data_obj with new_obj in all data points data_obj is attached to.
*/
static void ReplaceDV( GlgObject data_obj, GlgObject new_obj, boolean is_PDV )
{
    GlgObject parent;

    if( data_obj == new_obj )
        return;

    parent = data_obj.parent_list;

    if( data_obj.multi_parent )
    {
        int i, num_elems;

        /* Iterate over a copy of the parent list. */
        GlgObject parents = GlgUtil.cpFlatClone( parent );

        num_elems = ( parents.type == 10 ) ? ( (GlgList) parents ).size : ( (GlgDynArray) parents ).size;

        if( parents.type == 10 )
            ( (GlgList) parents ).current_index = ( (GlgList) parents ).start;
        else
            ( (GlgDynArray) parents ).current_index = -1;

        for( i = 0; i < num_elems; i++ )
        {
            Object elem;

            if( parents.type == 10 )
                elem = ( (GlgList) parents ).lsGetElemSetNext();
            else
                elem = ( (GlgDynArray) parents ).array[ ++( (GlgDynArray) parents ).current_index ];

            ReplaceOneDV( (GlgObject) elem, data_obj, new_obj, is_PDV );
        }
    }
    else
        ReplaceOneDV( parent, data_obj, new_obj, is_PDV );
}

static void ReplaceOneDV( GlgObject dp_obj, GlgObject data_obj, GlgObject new_obj, boolean is_PDV )
{
    if( ( (GlgDataPoint) dp_obj ).data_obj == new_obj )
        return;

    // The old value is reset from this data point before the point's data_obj is replaced, and the
    // new value is set up only afterwards, with the point as its parent.
    GlgHUtil.obResetFromParent( data_obj, dp_obj );

    ( (GlgDataPoint) dp_obj ).data_obj = new_obj;

    if( is_PDV )
        dp_obj.resource_root = true;

    GlgHUtil.obPartialSetup( new_obj, dp_obj );
}

/* Create a "/"-separated object path name from a parent selection.
** Only flagged objects between the first and the last element contribute to the name;
** returns null if any of the required names is missing.
*/
static String cpCreateHIPathName( GlgObject hi_sel )
{
    if( hi_sel == null )
        return null;

    int i, num_names = ( hi_sel.type == 10 ) ? ( (GlgList) hi_sel ).size : ( (GlgDynArray) hi_sel ).size;

    if( num_names < 2 )
        return null;

    Object obj; if( hi_sel.type == 10 ) { ( (GlgList) hi_sel ).current_index = ( (GlgList) hi_sel ).start; obj = ( (GlgList) hi_sel ).lsGetElemSetNext(); } else {( (GlgDynArray) hi_sel ).current_index = -1; obj = ( ( (GlgDynArray) hi_sel ).array[ ++( (GlgDynArray) hi_sel ).current_index ] );} GlgObject cur_obj = (GlgObject) obj;

    if( cur_obj.name == null || cur_obj.no_name_lookup )
        return null;

    String full_name = cur_obj.name;

    for( i = 1; i < num_names - 1; i++ )
    {
        Object obj2; if( hi_sel.type == 10 ) obj2 = ( (GlgList) hi_sel ).lsGetElemSetNext(); else obj2 = ( ( (GlgDynArray) hi_sel ).array[ ++( (GlgDynArray) hi_sel ).current_index ] ); cur_obj = (GlgObject) obj2;

        // Unflagged middle elements are skipped even if they have no name.
        if( !cur_obj.resource_root ) continue;

        if( cur_obj.name == null || cur_obj.no_name_lookup ) return null;

        // Each later name is passed first to ConcatSeparatedNames, ahead of the name built so far;
        // the last element is never read.
        full_name = GlgUtil.ConcatSeparatedNames( cur_obj.name, full_name, "/" );
    }

    return full_name;
}

static GlgObject XCreateSelection( int x, int y, int selection_size, GlgObject so, GlgObject cdv )
{
    GlgCube sel_cr = new GlgCube();

    // A square centered on the point; x=100, y=50, size 3 gives corners (97,47) and (103,53).
    sel_cr.p1.x = x - selection_size;
    sel_cr.p1.y = y - selection_size;
    sel_cr.p2.x = x + selection_size;
    sel_cr.p2.y = y + selection_size;

    return GlgUtil.obCreateSelection( so, sel_cr, cdv );
}

static GlgObject XCreateSelectionNames( MouseEvent mevent, int sel_size, GlgObject so, GlgObject id, GlgObjectRef hi_sel_ref )
{
    GlgObject hi_names, sd_sel;

    sd_sel = XCreateSelection( (int) mevent.getX(), (int) mevent.getY(), sel_size, so, id );

    hi_names = GlgHUtil.CreateSelectionNames( so, sd_sel );

    // The raw selection is returned even when no names could be built.
    if( hi_sel_ref != null ) hi_sel_ref.ptr = sd_sel;

    return hi_names;
}

static GlgObject CreateSelectionNames( GlgObject so, GlgObject sd_sel )
{
    int i, num_selected;
    GlgObject cur_obj, hi_sel = null;
    String full_name;

    if( sd_sel == null )
        return null;

    num_selected = ( sd_sel.type == 10 ) ? ( (GlgList) sd_sel ).size : ( (GlgDynArray) sd_sel ).size;

    if( sd_sel.type == 10 ) ( (GlgList) sd_sel ).current_index = ( (GlgList) sd_sel ).start; else ( (GlgDynArray) sd_sel ).current_index = -1;

    for( i = 0; i < num_selected; i++ )
    {
        if( sd_sel.type == 10 ) cur_obj = (GlgObject) ( (GlgList) sd_sel ).lsGetElemSetNext(); else cur_obj = (GlgObject) ( ( (GlgDynArray) sd_sel ).array[ ++( (GlgDynArray) sd_sel ).current_index ] );

        /* Go up to the first named object, stopping at the child of so. */
        while( cur_obj != null && ( cur_obj.name == null || cur_obj.no_name_lookup ) )
        {
            GlgObject parent = obGetParent( cur_obj );

            // Stopping here leaves an unnamed object, which the check below then skips.
            if( parent == so )
                break;

            cur_obj = parent;
        }

        if( cur_obj == null || cur_obj.name == null || cur_obj.no_name_lookup )
            continue;

        GlgObject parent_sel = cur_obj.obCreateParentSelection( so );

        // A one-element selection cannot form a path, since at least two elements are needed.
        if( parent_sel != null && ( ( parent_sel.type == 10 ) ? ( (GlgList) parent_sel ).size : ( (GlgDynArray) parent_sel ).size ) == 1 )
            parent_sel = null;

        if( parent_sel == null )
            continue;

        if( ( full_name = GlgHUtil.cpCreateHIPathName( parent_sel ) ) == null )
            continue;

        // Created lazily, so null is returned when no selected object yields a name.
        if( hi_sel == null )
            hi_sel = new GlgDynArray( 2, num_selected, 0 );

        ( (GlgContainer) ( hi_sel ) ).Add( full_name, 0, 0, null, null );
    }

    /* Null-terminate the list of names. */
    if( hi_sel != null )
        ( (GlgContainer) ( hi_sel ) ).Add( null, 0, 0, null, null );

    return hi_sel;
}

static String obCreateHIPathName( GlgObject o, GlgObject so )
{
    GlgObject parent_sel = o.obCreateParentSelection( so );

    if( parent_sel != null && ( ( parent_sel.type == 10 ) ? ( (GlgList) parent_sel ).size : ( (GlgDynArray) parent_sel ).size ) == 1 )
        parent_sel = null;

    if( parent_sel == null )
        return null;

    return GlgHUtil.cpCreateHIPathName( parent_sel );
}


}
