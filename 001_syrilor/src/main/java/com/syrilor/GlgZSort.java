/*
 * Compares two drawables by the z extent of their bounding boxes to decide their drawing order.
 */
package com.syrilor;

/**
 * Depth order of overlapping objects for z-sorted groups.
 */
class GlgZSort
{
    /**
     * 1 when o1 is in front of o2 (its nearest z is nearer), -1 when o2 is in front, 0 when their
     * z ranges can't tell. Screen z grows away from the viewer.
     */
    static int ObjectInFrontOfObjectSymm( GlgObject o1, GlgObject o2 )
    {
        GlgCube b1 = ( (GlgDrawable) o1 ).box, b2 = ( (GlgDrawable) o2 ).box;
        if( b1 == null || b2 == null )
            return 0;

        // near is the smaller z and far the larger, since z grows away from the viewer.
        double near1 = Math.min( b1.p1.z, b1.p2.z ), far1 = Math.max( b1.p1.z, b1.p2.z );
        double near2 = Math.min( b2.p1.z, b2.p2.z ), far2 = Math.max( b2.p1.z, b2.p2.z );

        // Disjoint ranges decide directly; for example, o1 spanning 1..2 and o2 spanning 3..5
        // gives 1.
        if( far1 <= near2 && near1 < near2 )
            return 1;
        if( far2 <= near1 && near2 < near1 )
            return -1;

        // Overlapping ranges fall back to their midpoints; for example, 1..4 against 2..3 gives
        // 2.5 against 2.5, which returns 0.
        double mid1 = ( near1 + far1 ) / 2., mid2 = ( near2 + far2 ) / 2.;
        return mid1 < mid2 ? 1 : mid1 > mid2 ? -1 : 0;
    }
}
