/*
 * Base for an activity-bound loader that persists two flags, fetches a remote config document and,
 * through ConfigCallbackImpl, decides what the activity shows. The constructor reads enabled and
 * consented from private preferences. It then gets or lazily creates the default Firestore
 * instance and its client, builds a document key from a one-segment collection path, and registers
 * a listen whose result resolves a task. That task's listeners feed ConfigCallbackImpl, which
 * calls the subclass's onConfigReady, leaves for the main screen, or starts a GeoConfigRunnable
 * that uses fetchCountryCode.
 */
package app.geo;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.FirebaseFirestoreSettings;

import config.OnboardingData;

import com.google.android.gms.common.internal.Preconditions;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import platform.AppRegistry;

import storeapi.DocumentListener;
import storeapi.FirestoreRegistry;
import storeapi.TaskCompletingListener;

import storecore.ActiveListener;
import storecore.AsyncListener;
import storecore.ClientTask;
import storecore.ConnectionInfo;
import storecore.ListenManager;
import storecore.Query;
import storecore.QueryListener;
import storecore.StoreClient;
import storecore.ViewSnapshot;

import storemodel.BasePath;
import storemodel.DocumentKey;
import storemodel.ResourcePath;

import storeutil.ExecutorHolder;
import storeutil.TaskExecutor;

public abstract class GeoConfigLoader {
    /**
     * The constructor overwrites this default from preferences. When false, ConfigCallbackImpl
     * skips onboarding and opens the main screen.
     */
    public Boolean enabled = Boolean.TRUE;
    /**
     * When true, ConfigCallbackImpl reports ACTION1 directly, provided the config's power is
     * non-empty.
     */
    public Boolean consented = Boolean.FALSE;
    public final Activity activity;
    public final SharedPreferences preferences;
    /**
     * Set by ConfigCallbackImpl to the thread running the current GeoConfigRunnable. It stays null
     * until the first lookup starts.
     */
    public Thread worker;

    /**
     * This is a blocking network call, so it must run off the main thread, as GeoConfigRunnable
     * does. It returns the country code field of the JSON reply, or "unknown" when that field is
     * absent. Connection and parse failures propagate to the caller.
     */
    public static String fetchCountryCode() throws IOException, JSONException {
        HttpURLConnection urlConnection = null;
        BufferedReader reader = null;
        String countryCode;
        try {
            URL url = new URL("http://www.geoplugin.net/json.gp");
            urlConnection = (HttpURLConnection) url.openConnection();
            urlConnection.setRequestMethod("GET");
            urlConnection.connect();

            // Reads the whole body line by line. Line breaks are dropped, which JSON parsing
            // tolerates.
            reader = new BufferedReader(new InputStreamReader(urlConnection.getInputStream(), "UTF-8"));
            StringBuilder json = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null) {
                json.append(line);
            }

            JSONObject jsonObject = new JSONObject(json.toString());
            countryCode = jsonObject.optString("geoplugin_countryCode", "unknown");
        } finally {
            urlConnection.disconnect();
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return countryCode;
    }

    /**
     * ConfigCallbackImpl calls this with "ACTION1" when consent is stored and power is non-empty.
     */
    public abstract void onConfigReady(String action, OnboardingData data);

    /**
     * Writes to the same keys the constructor reads, so both flags survive restarts. apply()
     * persists asynchronously.
     */
    public final void savePreferences() {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("KEY_1", enabled);
        editor.putBoolean("KEY_2", consented);
        editor.apply();
    }

    public GeoConfigLoader(Activity activity) {
        this.activity = activity;
        // The preferences file is private to the app. KEY_1 defaults to true and KEY_2 to false
        // when nothing has been saved yet.
        preferences = activity.getSharedPreferences(activity.getPackageName() + "4465", Context.MODE_PRIVATE);
        enabled = preferences.getBoolean("KEY_1", true);
        consented = preferences.getBoolean("KEY_2", false);
        ConfigCallbackImpl callback = new ConfigCallbackImpl(this);

        // Gets the default Firestore instance from the registry, creating it and caching it under
        // "(default)" on first use. Locking the registry stops two callers from each creating an
        // instance.
        FirestoreRegistry firestore = AppRegistry.getInstance().get(FirestoreRegistry.class);
        Preconditions.checkNotNull(firestore, "Firestore component is not present.");
        FirebaseFirestore firestore2;
        synchronized (firestore) {
            firestore2 = (FirebaseFirestore) firestore.instances.get("(default)");
            if (firestore2 == null) {
                firestore2 = FirebaseFirestore.newInstance(firestore.context, firestore.app, firestore.authProvider, firestore.appCheckProvider, firestore.metadataProvider);
                firestore.instances.put("(default)", firestore2);
            }
        }
        // Double-checked creation of the client. The outer test avoids locking once a client
        // exists, and the inner test under the databaseId lock stops two threads from both
        // building one.
        if (firestore2.client == null) {
            synchronized (firestore2.databaseId) {
                if (firestore2.client == null) {
                    FirebaseFirestoreSettings settings = firestore2.settings;
                    ConnectionInfo datastore = new ConnectionInfo(firestore2.databaseId, firestore2.persistenceKey, settings.host, settings.sslEnabled);
                    firestore2.client = new StoreClient(firestore2.context, datastore, settings, firestore2.authProvider, firestore2.appCheckProvider, firestore2.asyncQueue, firestore2.metadataProvider);
                }
            }
        }

        DocumentKey documentReference;
        // The same one-segment string serves as both collection and document id: a 1-segment
        // collection plus 1 appended segment gives a 2-segment document path.
        ResourcePath collectionPath = ResourcePath.fromString("_4587");
        Query queryPath = Query.atPath(collectionPath);
        // Paths alternate collection and document segments, so a collection path needs an odd
        // segment count and a document path an even one.
        if (collectionPath.length() % 2 == 1) {
            BasePath path = ResourcePath.fromString("_4587");
            ResourcePath resourcePath = queryPath.path;
            ArrayList arrayList = new ArrayList(resourcePath.segments);
            arrayList.addAll(path.segments);
            ResourcePath documentPath = (ResourcePath) resourcePath.withSegments(arrayList);
            if (documentPath.length() % 2 != 0) {
                throw new IllegalArgumentException("Invalid document reference. Document references must have an even number of segments, but " + documentPath.canonicalString() + " has " + documentPath.length());
            }
            documentReference = new DocumentKey(documentPath);
        } else {
            throw new IllegalArgumentException("Invalid collection reference. Collection references must have an odd number of segments, but " + collectionPath.canonicalString() + " has " + collectionPath.length());
        }

        // Listens to the config document and hands the first result to the callback
        DocumentReference documentReference2 = new DocumentReference(documentReference, firestore2);
        // The first source's task receives the success and failure listeners at the end. The
        // second is given the ActiveListener registration once the listen is queued. Both are
        // handed to TaskCompletingListener.
        TaskCompletionSource taskCompletionSource = new TaskCompletionSource();
        TaskCompletionSource taskCompletionSource2 = new TaskCompletionSource();
        ListenManager.Options listenOptions = new ListenManager.Options();
        // Asks for metadata changes and for waiting on sync when online, so delivered events can
        // reflect server state rather than only local data.
        listenOptions.includeDocumentMetadataChanges = true;
        listenOptions.includeQueryMetadataChanges = true;
        listenOptions.waitForSyncWhenOnline = true;
        TaskExecutor executor = ExecutorHolder.DEFAULT;
        TaskCompletingListener completingListener = new TaskCompletingListener(taskCompletionSource, taskCompletionSource2);
        DocumentListener documentListener = new DocumentListener(documentReference2, completingListener);
        // Wraps the document listener so events are delivered through the default executor.
        AsyncListener<ViewSnapshot> eventListener = new AsyncListener<>(executor, documentListener);
        Query query = Query.atPath(documentReference.path);
        StoreClient client = firestore2.client;
        synchronized (client.queue.lock) {
        }
        QueryListener queryListener = new QueryListener(query, listenOptions, eventListener);
        // The listen is registered asynchronously on the client's queue, not on the calling
        // thread.
        ClientTask listenTask = new ClientTask(client, queryListener, 0);
        client.queue.enqueue(listenTask);
        // The registration handle becomes available as soon as the listen is queued, not after it
        // has run.
        taskCompletionSource2.setResult(new ActiveListener(firestore2.client, queryListener, eventListener));

        // A Task also calls listeners added after it completes, so attaching them after the listen
        // is queued cannot miss an early result.
        Task task = taskCompletionSource.getTask();
        task.addOnFailureListener(new ConfigFailureListener(callback));
        task.addOnSuccessListener(new ConfigSuccessListener(callback));
    }
}
