/*
 * Callback that supplies connection settings and receives the status that DBThread finds.
 */
package com.velvefen.ringbus.db;

public interface DatabaseHandler
{
	public String getIPAddress();
	public String getUsername();
	public String getPassword();
	public String getDBName();
	public boolean isDatabaseActive();
	public void setDatabaseStatus(DBStatus status);
}
