/*
 * Routes a selection to the select_callback of the viewport named by select_callback_vp. The
 * container of selected names is first turned into a plain array, and the global SelectionButton
 * is passed along with it.
 */
package com.syrilor;

/**
 * Global select callback: hands the event to the listener installed on the viewport that owns the
 * select callback.
 */
class GlgMainSelectCallback implements GlgCallback
{
    public void Callback( GlgObject viewport, Object client_data )
    {
        GlgViewport vp = (GlgViewport) ( (GlgViewport) viewport ).select_callback_vp;
        if( vp == null )
            return;

        if( vp.select_callback != null )
        {
            GlgObject names = (GlgObject) client_data;
            // A null container gives an empty array; each element is fetched by its index i
            // through FindBy.
            int size = names == null ? 0 : ( (GlgContainer) names ).GetSize();
            Object[] name_array = new Object[ size ];
            for( int i = 0; i < size; ++i )
                name_array[ i ] = ( (GlgContainer) names ).FindBy( i, 0, null );
            vp.select_callback.SelectCallback( viewport, name_array, GlgGlobal.SelectionButton );
        }
    }
}
