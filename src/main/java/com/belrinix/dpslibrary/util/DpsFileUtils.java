/*
 * Stores single objects in app-private files named by the caller, using Java serialization.
 * retrieveObject reads back the one object written to a file, saveObject replaces a file's content
 * with one object, and deleteObject removes the file. Read and write errors are thrown to the
 * caller, and the streams are closed in finally blocks.
 */
package com.belrinix.dpslibrary.util;

import android.content.Context;
import android.support.annotation.NonNull;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;

public class DpsFileUtils {

    @NonNull
    public static Object retrieveObject(@NonNull final Context context, @NonNull final String name)
            throws IOException, ClassNotFoundException {
        Serializable existingCards = new ArrayList<>();
        FileInputStream inputStream = null;
        ObjectInputStream objectInputStream = null;
        try {
            // Throws FileNotFoundException when no file has the given name; DpsCardUtils turns
            // that into an empty list.
            inputStream = context.openFileInput(name);
            objectInputStream = new ObjectInputStream(inputStream);
            existingCards = (Serializable) objectInputStream.readObject();
        } finally {
            if (inputStream != null) {
                inputStream.close();
                if (objectInputStream != null) {
                    objectInputStream.close();
                }
            }
        }
        return existingCards;
    }

    public static void saveObject(@NonNull final Context context, @NonNull final String name,
                                  @NonNull final Object object)
            throws IOException {
        FileOutputStream outputStream = null;
        ObjectOutputStream objectOutputStream = null;
        try {
            // MODE_PRIVATE replaces any previous content and keeps the file readable only by this
            // app.
            outputStream = context.openFileOutput(name, Context.MODE_PRIVATE);
            objectOutputStream = new ObjectOutputStream(outputStream);
            // The object graph must be serializable; otherwise writeObject throws
            // NotSerializableException, which is an IOException.
            objectOutputStream.writeObject(object);
        } finally {
            if (outputStream != null) {
                outputStream.close();
                if (objectOutputStream != null) {
                    objectOutputStream.close();
                }
            }
        }
    }

    public static boolean deleteObject(@NonNull final Context context,
                                    @NonNull final String name) {
        // getFilesDir is the same directory that openFileInput and openFileOutput use, so this
        // finds files written by saveObject.
        File file  = new File(context.getFilesDir(), name);
        if (file.exists()){
            // Returns true only if an existing file was removed; a missing file gives false.
            return file.delete();
        }
        return false;
    }

}
