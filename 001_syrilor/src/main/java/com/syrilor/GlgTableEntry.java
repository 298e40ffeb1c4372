/*
 * Pairs three byte-sized state values and an event label with three replacement state values. The
 * constructor takes ints and narrows each state to a byte, so values outside -128..127 wrap.
 */
package com.syrilor;

class GlgTableEntry
{
   byte on_state;
   byte in_state;
   byte pressed_state;

   int ev_label;

   byte on_state_new;
   byte in_state_new;
   byte pressed_state_new;

   GlgTableEntry( int _on_state, int _in_state, int _pressed_state, int _ev_label, 
		  int _on_state_new, int _in_state_new, int _pressed_state_new )
   {
      on_state = (byte) _on_state;
      in_state = (byte) _in_state;
      pressed_state = (byte) _pressed_state;

      ev_label = _ev_label;

      on_state_new = (byte) _on_state_new;
      in_state_new = (byte) _in_state_new;
      pressed_state_new = (byte) _pressed_state_new;
   }
}
