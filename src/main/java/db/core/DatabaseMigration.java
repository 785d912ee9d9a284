/*
 * Describes one named migration that is applied to a writable database.
 */
package db.core;

import databaseimpl.WritableDatabase;

public interface DatabaseMigration{

	public String getVersionName();

	public void migrate(WritableDatabase writableDatabase);

}
