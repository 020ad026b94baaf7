// Stand-in for Firebase Realtime Database: a read error. The in-memory database never fails.
package com.google.firebase.database;

public class DatabaseError {
    private DatabaseError() {
    }
}
