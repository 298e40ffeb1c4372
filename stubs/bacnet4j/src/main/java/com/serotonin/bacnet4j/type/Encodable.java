// Stand-in for the BACnet4J library (com.serotonin.bacnet4j): only the members the program calls.
package com.serotonin.bacnet4j.type;

/**
 * Base of every value a BACnet property can hold.
 */
public abstract class Encodable {
}
