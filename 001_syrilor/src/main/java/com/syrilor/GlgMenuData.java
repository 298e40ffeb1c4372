/*
 * Plain state of a menu handler; previous_index starts at -1, below any array index, and the other
 * fields start as null, 0 or false.
 */
package com.syrilor;

/**
 * Handler data of a menu viewport: its buttons, the message object and the selection resources.
 */
class GlgMenuData
{
    GlgObject message_obj, child_message_obj;
    GlgObject button_array;
    GlgObject scroll_object;
    GlgObject selected_index, selected_string, selected_value;
    int start_index;
    int previous_index = -1;
    boolean is_updated, is_radiobox;
}
