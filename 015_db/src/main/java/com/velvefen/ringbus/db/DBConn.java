/*
 * Wraps one MySQL JDBC connection and one shared Statement for running SQL text. connect must be
 * called before any query method; otherwise each throws SQLException. disconnect closes the last
 * stored result set, the statement and the connection, and reconnect runs disconnect then connect.
 * Every query method except doPreparedQuery reuses the shared statement, so a new call can close a
 * result set returned by an earlier one. doPreparedQuery makes and closes its own statement.
 */
package com.velvefen.ringbus.db;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

public class DBConn
{
	private final String connectionURL;
	private final String username;
	private final String password;

	private boolean isConnected;
	private ResultSet rs;
	private Statement stmt;
	private Connection con;

	public DBConn(final DatabaseHandler databaseHandler)
	{
		this(databaseHandler.getIPAddress(), databaseHandler.getUsername(), databaseHandler.getPassword(), databaseHandler.getDBName());
	}

	public DBConn(final String dbIPAddress, final String username, final String password, final String dbName)
	{
		this.connectionURL = "jdbc:mysql://" + dbIPAddress + "/" + dbName + "?autoReconnect=true&queriesBeforeRetryMaster=2";
		this.username = username;
		this.password = password;

		try
		{
			// A failure to load the driver is only printed, so construction never throws.
			Class.forName("com.mysql.jdbc.Driver").newInstance();
		}
		catch(final Exception sqlex)
		{
			System.err.println("Unable to load MySQL driver.");
		}
	}

	public ResultSet doQuery(final String queryText) throws SQLException
	{
		if(!this.isConnected)
			throw new SQLException("Not connected to database");

		// Raises the 5-second timeout set in connect to 120 seconds, and it stays on the shared
		// statement.
		this.stmt.setQueryTimeout(120);
		this.stmt.execute(queryText);
		this.rs = this.stmt.getResultSet();
		return this.rs;
	}

	void doPreparedQuery(final String queryText, final Object... params) throws SQLException
	{
		if(!this.isConnected)
			throw new SQLException("Not connected to database");

		final PreparedStatement ps = this.con.prepareStatement(queryText);
		try
		{
			ps.setQueryTimeout(120);
			// JDBC parameters are 1-based, so params[0] binds to the first placeholder.
			for(int i = 0; i < params.length; i++)
				ps.setObject(i + 1, params[i]);
			ps.execute();
		}
		finally
		{
			ps.close();
		}
	}

	public void doQueryNoTimeout(final String queryText) throws SQLException
	{
		if(!this.isConnected)
			throw new SQLException("Not connected to database");

		// No timeout is set here, so the statement keeps its last one: 5 seconds after connect,
		// 120 after any doQuery.
		this.stmt.execute(queryText);
	}

	public ResultSet executeQuery(final String queryText) throws SQLException
	{
		if(!this.isConnected)
			throw new SQLException("Not connected to database");

		return this.stmt.executeQuery(queryText);
	}

	public long insert(final String queryText) throws SQLException
	{
		long generatedId = -1;
		
		if(!this.isConnected)
			throw new SQLException("Not connected to database");
		this.stmt.execute(queryText, Statement.RETURN_GENERATED_KEYS);
		ResultSet rs = this.stmt.getGeneratedKeys();
		// If several keys come back, the last one is kept; if none come back, -1 is returned.
		while (rs.next())
			generatedId = rs.getLong(1);
		return generatedId;
	}
	
	public void update(final String queryText) throws SQLException
	{
		if(!this.isConnected)
			throw new SQLException("Not connected to database");

		this.stmt.executeUpdate(queryText);
	}

	public boolean isConnected()
	{
		return this.isConnected;
	}

	public boolean connect() throws SQLException
	{
		if(this.isConnected)
			return this.isConnected;

		// DriverManager's login timeout is JVM-wide, so connections opened later also get 5
		// seconds.
		DriverManager.setLoginTimeout(5);
		this.con = DriverManager.getConnection(this.connectionURL, this.username, this.password);
		this.rs = null;
		this.stmt = this.con.createStatement();
		this.stmt.setQueryTimeout(5);
		
		this.isConnected = true;
		return this.isConnected;
	}

	public void disconnect() throws SQLException
	{
		// Each resource is set to null after it is closed, so a second disconnect does nothing.
		if(this.rs != null)
		{
			this.rs.close();
			this.rs = null;
		}
		if(this.stmt != null)
		{
			this.stmt.close();
			this.stmt = null;
		}
		if(this.con != null)
		{
			this.con.close();
			this.con = null;
		}
		this.isConnected = false;
	}

	public boolean reconnect() throws SQLException
	{
		disconnect();
		return connect();
	}

	public ResultSet getResultSet()
	{
		return this.rs;
	}

	public void cancel() throws SQLException
	{
		this.stmt.cancel();
	}
}
