/*
 * Value holder for PostScript page placement: the printed rectangle in print_x, print_y,
 * print_width and print_height, plus x and y scale factors and the offsets delta_x and delta_y.
 * The constructor only stores its arguments.
 */
package com.syrilor;

/**
 * Page placement of a PostScript print: the printed area and the scale from window to page.
 */
class GlgPSPageInfo
{
    double print_x, print_y, print_width, print_height;
    double x_scale, y_scale, delta_x, delta_y;

    GlgPSPageInfo( double print_x, double print_y, double print_width, double print_height,
                   double x_scale, double y_scale, double delta_x, double delta_y )
    {
        this.print_x = print_x;
        this.print_y = print_y;
        this.print_width = print_width;
        this.print_height = print_height;
        this.x_scale = x_scale;
        this.y_scale = y_scale;
        this.delta_x = delta_x;
        this.delta_y = delta_y;
    }
}
