// Stand-in for com.google.firebase.database.DatabaseError (Firebase Realtime Database SDK, not served); the app uses it
// as a type only.
package com.google.firebase.database;

/**
 * Has no code or message, unlike the real DatabaseError.
 */
public class DatabaseError {
}
