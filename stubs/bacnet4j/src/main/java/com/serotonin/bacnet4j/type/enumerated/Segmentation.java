// Stand-in for the BACnet4J library (com.serotonin.bacnet4j): only the members the program calls.
package com.serotonin.bacnet4j.type.enumerated;

public class Segmentation extends Enumerated {

    public static final Segmentation segmentedBoth = new Segmentation(0);
    public static final Segmentation noSegmentation = new Segmentation(3);

    public Segmentation(int value) {
        super(value);
    }
}
