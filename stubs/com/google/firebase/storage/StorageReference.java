// Stand-in for firebase-storage's StorageReference: one file under the app's files dir (this is not the Firebase SDK).
package com.google.firebase.storage;

import android.net.Uri;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

public class StorageReference {
    private final FirebaseStorage storage;
    private final String path;

    StorageReference(FirebaseStorage storage, String path) {
        this.storage = storage;
        this.path = path;
    }

    public StorageReference child(String path) {
        return new StorageReference(storage, this.path.isEmpty() ? path : this.path + "/" + path);
    }

    public Task<Void> putFile(Uri uri) {
        TaskCompletionSource<Void> source = new TaskCompletionSource<>();
        File file = file();
        // Copies synchronously into the local files dir; the SDK uploads in the background through
        // an UploadTask.
        try (InputStream in = storage.app.getContentResolver().openInputStream(uri)) {
            file.getParentFile().mkdirs();
            Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
            source.setResult(null);
        } catch (Exception e) {
            source.setException(e);
        }
        return source.getTask();
    }

    public Task<Uri> getDownloadUrl() {
        TaskCompletionSource<Uri> source = new TaskCompletionSource<>();
        File file = file();
        // Gives a file: Uri, not an https download URL.
        if (file.isFile()) source.setResult(Uri.fromFile(file));
        else source.setException(new FileNotFoundException("Object does not exist at location: " + path));
        return source.getTask();
    }

    private File file() {
        return new File(new File(storage.app.getFilesDir(), "storage"), path);
    }
}
