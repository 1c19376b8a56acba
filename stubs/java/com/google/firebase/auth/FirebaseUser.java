// Stand-in for Firebase sign-in: the type of a signed-in user, of which there is none.
package com.google.firebase.auth;

public class FirebaseUser {
}
