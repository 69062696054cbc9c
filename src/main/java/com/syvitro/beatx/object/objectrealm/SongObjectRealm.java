/*
 * Declares an empty class with no fields or methods.
 */
package com.syvitro.beatx.object.objectrealm;

public class SongObjectRealm {
}
