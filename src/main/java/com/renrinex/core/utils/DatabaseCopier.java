package com.renrinex.core.utils;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Copies the databases bundled in assets into the app's database directory, once per process, on
 * the first getInstance call.
 */
public class DatabaseCopier {

    private static final String TAG = DatabaseCopier.class.getSimpleName();
    private static Context appContext;

    private static final String AyatpositionsDB = "Ayatpositions1.db";
    private static final String QuranDataDB = "quran_data.db";
    private static final String RectanglesDB = "rectangles2.db";
    private static final String HedayatDB = "Hedayat.db";

    public static DatabaseCopier getInstance(Context context) {
        // Only the context passed before Holder first loads is used for copying. Later calls just
        // replace the stored reference.
        appContext = context;
        return Holder.INSTANCE;
    }

    private DatabaseCopier() {

        // Copy the bundled databases from the assets
        copyAttachedDatabase(appContext, AyatpositionsDB);
        copyAttachedDatabase(appContext, QuranDataDB);
        copyAttachedDatabase(appContext, RectanglesDB);
        copyAttachedDatabase(appContext, HedayatDB);
        copyAttachedDatabase(appContext, "SoraTranslated.db");
        copyAttachedDatabase(appContext, "Moyser.db");
        copyAttachedDatabase(appContext, "Ghareeb.db");


    }

    private void copyAttachedDatabase(Context context, String databaseName) {
        final File dbPath = context.getDatabasePath(databaseName);

        // If the database already exists, return
        if (dbPath.exists()) {
            // An existing file is kept whatever its contents, so a newer asset never replaces it.
            return;
        }

        // Make sure we have a path to the file
        dbPath.getParentFile().mkdirs();

        // Try to copy database file
        try (final InputStream inputStream = context.getAssets().open(databaseName);
             final OutputStream output = new FileOutputStream(dbPath)) {

            byte[] buffer = new byte[8192];
            int length;

            // read returns -1 at end of stream. A 0 result would also end the loop.
            while ((length = inputStream.read(buffer, 0, 8192)) > 0) {
                output.write(buffer, 0, length);
            }

            output.flush();
            output.close();
            inputStream.close();
        } catch (IOException e) {
            // A partial copy is deleted, so the next launch copies again. The constructor goes on
            // to copy the remaining databases.
            dbPath.delete();
            Log.d(TAG, "Failed to open file", e);
            e.printStackTrace();
        }
    }

    /**
     * Holder loads on first access to INSTANCE, so the copy runs lazily, and the JVM runs it once
     * even across threads.
     */
    private static class Holder {
        private static final DatabaseCopier INSTANCE = new DatabaseCopier();
    }

}
