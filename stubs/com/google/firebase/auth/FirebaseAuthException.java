// Stand-in for firebase-auth's FirebaseAuthException (this is not the Firebase SDK).
package com.google.firebase.auth;

public class FirebaseAuthException extends Exception {
    public FirebaseAuthException(String message) {
        super(message);
    }
}
