// Stand-in for the Firebase realtime database client: a node that could not be read.
package com.google.firebase.database;

public class DatabaseError {
}
