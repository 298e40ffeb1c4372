/*
 * Declares add, delete-or-replace, find, find-by-count and size for containers such as
 * GlgDynArray; position, index_mode and ref_index choose where each operation acts.
 */
package com.syrilor;

/**
 * Element access shared by lists, arrays, vectors and the objects that hold a point array.
 * Positions: 0 and 1 the end, 2 the start, 3 the current element, 4 the element given by the
 * reference argument.
 */
public interface GlgContainer
{
    public boolean Add( Object data, int position, int index_mode, Object ref_index, Object info );

    public boolean Delete( Object data, int position, int index_mode, Object ref_index, Object info );

    public Object Find( Object data, int position, int index_mode, Object ref_index, int fields );

    public Object FindBy( int count, int reference, Object ref_index );

    public int GetSize();
}
