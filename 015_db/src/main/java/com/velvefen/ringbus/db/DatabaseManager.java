/*
 * A process-wide singleton that records commands in the commands table. init must run before
 * getDefault, which otherwise throws IllegalStateException, and a later init replaces the
 * instance. Each write opens its own DBConn, runs one prepared statement and then disconnects, all
 * on the calling thread.
 */
package com.velvefen.ringbus.db;

import java.sql.SQLException;

public class DatabaseManager
{
	private static DatabaseManager _default;
	private final DatabaseHandler databaseHandler;
	
	public static DatabaseManager getDefault()
	{
		if (_default == null)
			throw new IllegalStateException("DatabaseManager not initialized.");
		return _default;
	}
	
	public static void init(DatabaseHandler databaseHandler)
	{
		_default = new DatabaseManager(databaseHandler);
	}
	
	private DatabaseManager(DatabaseHandler databaseHandler)
	{
		this.databaseHandler = databaseHandler;
	}
	

	public void writeCommandToDB(long time, String plc, String address, String command, String status, String username)
	{
		if (databaseHandler.isDatabaseActive())
		{
			
			String user = (username != null ? username : "*");
			String commandQuery = "insert into commands (timestamp, user, ring, address, command, status) values (?, ?, ?, ?, ?, ?)";
			// String.valueOf turns a null plc, address, command or status into the text "null";
			// only a null username becomes "*".
			startDBThread(commandQuery, Long.valueOf(time), user, String.valueOf(plc), String.valueOf(address), String.valueOf(command), String.valueOf(status));
		}
	}
	
	public void updateCommandStatus(long time, String plc, String address, String command, String status, String username)
	{
		if (databaseHandler.isDatabaseActive())
		{
			String user = (username != null ? username : "*");
			String commandQuery = "update commands set status = ? where timestamp = ? and user = ? and ring = ? and address = ? and command = ?";
			// Status comes first to match the placeholder order of the SET clause.
			startDBThread(commandQuery, String.valueOf(status), Long.valueOf(time), user, String.valueOf(plc), String.valueOf(address), String.valueOf(command));
		}
	}
	
	/**
	 * Runs synchronously under this manager's lock, so writes happen one at a time; an
	 * SQLException is caught here and not passed on.
	 */
	private synchronized void startDBThread(String commandQuery, Object... params)
	{
		if (databaseHandler.isDatabaseActive())
		{
			DBConn conn = new DBConn(databaseHandler);
			try
			{
				conn.connect();
				try
				{
					conn.doPreparedQuery(commandQuery, params);
				}
				finally
				{
					conn.disconnect();
				}
			}
			catch (SQLException e)
			{
			}
		}
	}
}
