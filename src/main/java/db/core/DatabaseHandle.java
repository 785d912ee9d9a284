/*
 * Open database that can be closed, gives a writable connection, and switches write-ahead logging
 * on or off.
 */
package db.core;

import databaseimpl.WritableDatabase;

import java.io.Closeable;

public interface DatabaseHandle extends Closeable{

	public WritableDatabase getWritableDatabase();

	public void setWriteAheadLoggingEnabled(boolean enabled);
}
