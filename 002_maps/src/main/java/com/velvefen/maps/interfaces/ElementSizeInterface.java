/*
 * Declares paired operations to increase and decrease a size.
 */
package com.velvefen.maps.interfaces;

public interface ElementSizeInterface {

    void increseSize();

    void decreseSize();
}
