/*
 * Connection states reported to DatabaseHandler; DBThread sets OK and ERR.
 */
package com.velvefen.ringbus.db;

public enum DBStatus
{
	OK,
	ERR,
	OFF
}
