// Stand-in for firebase-auth: email/password accounts kept in memory (this is not the Firebase SDK).
package com.google.firebase.auth;

import android.app.ActivityThread;
import android.app.Application;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;
import org.json.JSONObject;

public class FirebaseAuth {
    private static final String UID_CHARS = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
    private static final Random RANDOM = new Random();
    private static FirebaseAuth instance;
    private static Application app;
    public final List<String> sentResets = new ArrayList<>();
    /**
     * Accounts live only in memory, seeded from the file named by the stubs.auth property; unlike
     * the SDK, no account or signed-in user outlasts the instance.
     */
    private final Map<String, String[]> accounts = new HashMap<>(); // email -> {password, uid}
    private FirebaseUser currentUser;

    private FirebaseAuth() {
        String file = System.getProperty("stubs.auth");
        if (file != null) {
            try {
                JSONObject json = new JSONObject(new String(Files.readAllBytes(Paths.get(file)), StandardCharsets.UTF_8));
                for (Iterator<String> emails = json.keys(); emails.hasNext(); ) {
                    String email = emails.next();
                    JSONObject account = json.getJSONObject(email);
                    accounts.put(email, new String[] {account.getString("password"), account.getString("uid")});
                }
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }
    }

    public static synchronized FirebaseAuth getInstance() {
        Application current = ActivityThread.currentApplication();
        if (instance == null || app != current) {
            app = current;
            instance = new FirebaseAuth();
        }
        return instance;
    }

    public synchronized FirebaseUser getCurrentUser() {
        return currentUser;
    }

    public synchronized String getUid() {
        return currentUser == null ? null : currentUser.getUid();
    }

    public synchronized Task<AuthResult> createUserWithEmailAndPassword(String email, String password) {
        if (accounts.containsKey(email)) return task(null, "The email address is already in use by another account.");
        StringBuilder uid = new StringBuilder();
        for (int i = 0; i < 28; i++) uid.append(UID_CHARS.charAt(RANDOM.nextInt(UID_CHARS.length())));
        accounts.put(email, new String[] {password, uid.toString()});
        return signInWithEmailAndPassword(email, password);
    }

    public synchronized Task<AuthResult> signInWithEmailAndPassword(String email, String password) {
        String[] account = accounts.get(email);
        if (account == null) return task(null, "There is no user record corresponding to this email.");
        if (!account[0].equals(password)) return task(null, "The password is invalid.");
        currentUser = new FirebaseUser(account[1], email);
        return task(new AuthResult(currentUser), null);
    }

    public synchronized void signOut() {
        currentUser = null;
    }

    public synchronized Task<Void> sendPasswordResetEmail(String email) {
        if (!accounts.containsKey(email)) return task(null, "There is no user record corresponding to this email.");
        // No email is sent; the address is only recorded in sentResets.
        sentResets.add(email);
        return task(null, null);
    }

    private static <T> Task<T> task(T result, String error) {
        TaskCompletionSource<T> source = new TaskCompletionSource<>();
        // Failures are plain FirebaseAuthException, not the SDK's subclasses such as
        // FirebaseAuthUserCollisionException, and tasks are already complete on return.
        if (error != null) source.setException(new FirebaseAuthException(error));
        else source.setResult(result);
        return source.getTask();
    }
}
