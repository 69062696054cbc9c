/*
 * Declares an empty class with no fields or methods.
 */
package com.syvitro.beatx.object.database;

public class RealmMigration {
}
