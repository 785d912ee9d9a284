/*
 * Opens a database handle from a k_2 configuration object.
 */
package db.core;

import com.google.firebase.messaging.k_2;

public interface DatabaseFactory {

   DatabaseHandle openDatabase(k_2 config);
}
