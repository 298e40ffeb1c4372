/*
 * A daemon thread, started by its own constructor, probes the database every 5 seconds with a
 * fresh DBConn and reports through setDatabaseStatus. OK is sent only while the handler says the
 * database is active. ERR is sent on any SQLException.
 */
package com.velvefen.ringbus.db;

import java.sql.SQLException;

public class DBThread extends Thread
{
	private final DatabaseHandler databaseHandler;
	private boolean live;

	public DBThread(final DatabaseHandler databaseHandler)
	{
		super();

		setDaemon(true);

		this.databaseHandler = databaseHandler;
		this.live = true;
		start();
	}

	public void run()
	{
		while(this.live)
		{
			try
			{
				DBConn db = new DBConn(databaseHandler.getIPAddress(), databaseHandler.getUsername(), databaseHandler.getPassword(), databaseHandler.getDBName());
				db.connect();
				if (databaseHandler.isDatabaseActive())
				{
					databaseHandler.setDatabaseStatus(DBStatus.OK);
				}
				db.disconnect();
				Thread.sleep(5000);
			}
			catch(final InterruptedException ie)
			{
			}
			catch(SQLException e)
			{
				// A failure skips the sleep, so the next probe starts at once.
				System.err.println("RingView > Database connection error: " + e.getMessage());
				databaseHandler.setDatabaseStatus(DBStatus.ERR);
			}
		}
	}

	public synchronized void stopLive()
	{
		this.live = false;
	}
}
