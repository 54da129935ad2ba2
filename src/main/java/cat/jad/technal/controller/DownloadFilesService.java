/*
 * Downloads a list of files, passed in an intent, one after another on the IntentService worker
 * thread into <files path>/catalogPlayer/<code>/media/<folder>/. Progress, each finished file, a
 * cancellation and the end of the run are all reported through local broadcasts that share one
 * action. onHandleIntent reads the list and code, resets the counters it shares with downloadFile
 * and publishProgress, then calls downloadFile for each entry. Each file is first written to a
 * "-temp" copy and then renamed. onDestroy sets a volatile flag that the worker checks between
 * files and between chunks.
 */
package cat.jad.technal.controller;

import android.app.IntentService;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import cat.jad.technal.constants.LogConstants;
import cat.jad.technal.model.DownloadableFile;
import cat.jad.technal.utils.AppUtils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;

public class DownloadFilesService extends IntentService {

    /**
     * Subfolder under the code folder; the path check in downloadFile uses it as the boundary that
     * no file may leave.
     */
    private static final String MEDIA_FOLDER = "media";

    // Extras
    public static final String FILES_TO_DOWNLOAD_INTENT_EXTRA = "filesToDownload";
    /**
     * Names the folder under catalogPlayer that receives the files; if it resolves outside
     * catalogPlayer, every download in the run fails.
     */
    public static final String CODE_INTENT_EXTRA = "codeIntentExtra";
    /**
     * Every broadcast sent here uses the same action, so these extras, set differently per
     * broadcast, are what tell the broadcasts apart.
     */
    public static final String TOTAL_TO_DOWNLOAD_INTENT_EXTRA = "totalToDownload";
    public static final String DOWNLOADED_FILES_INTENT_EXTRA = "downloadedFiles";
    public static final String DOWNLOAD_FILE_PROGRESS_INTENT_EXTRA = "downloadFileProgress";
    public static final String DOWNLOADED_FILE_INTENT_EXTRA = "downloadedFile";
    public static final String DOWNLOAD_FINISHED_INTENT_EXTRA = "downloadFinished";
    public static final String DOWNLOAD_CANCELLED_INTENT_EXTRA = "downloadCancelled";


    private String code = "";
    /**
     * Per-run state written in onHandleIntent and downloadFile and read in publishProgress; it is
     * reset at the start of each intent.
     */
    long totalSize = 0;
    long totalDownloaded = 0;
    private List<DownloadableFile> toDownload = new ArrayList<>();
    int downloadedFiles = 0;
    /**
     * Volatile because onDestroy writes it on the main thread while the worker thread reads it
     * inside its loops.
     */
    private volatile boolean isStopped = false;


    /**
     * IntentService uses this name for its worker thread.
     */
    public DownloadFilesService(){
        super("DownloadFilesService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {

        isStopped = false;
        Log.d(LogConstants.DOWNLOAD_FILES_SERVICE, "Starting work...");
        toDownload = intent.getParcelableArrayListExtra(FILES_TO_DOWNLOAD_INTENT_EXTRA);
        code = intent.getStringExtra(CODE_INTENT_EXTRA);
        // The sum of the declared sizes; for files of 100, 200 and 0 bytes this gives 300.
        totalSize = calculateTotalProgress(toDownload);
        Log.d(LogConstants.DOWNLOAD_FILES_SERVICE, "Total files to download: " + toDownload.size());
        Log.d(LogConstants.DOWNLOAD_FILES_SERVICE, "Total size to download: " + totalSize);
        // Reset for each intent, because one instance can handle several queued intents in turn.
        totalDownloaded = 0;
        downloadedFiles = 0;

        for (DownloadableFile fileToDownload : toDownload) {

            if (isStopped) {
                Log.d(LogConstants.DOWNLOAD_FILES_SERVICE, "onHandleIntent stopped!");
                return;
            }
            // Returns the final path whether or not the download succeeded, so the result is
            // checked with exists().
            File file = downloadFile(fileToDownload);
            // A missing file ends the whole run: the remaining entries are not tried and the
            // finished broadcast is not sent.
            if (!file.exists()) {
                Log.e(LogConstants.DOWNLOAD_FILES_SERVICE,
                        "Error downloading file: " + fileToDownload.getUrl());
                return;
            }
            // After a stop, downloadFile deletes only the temp copy, so a file left from an
            // earlier run can still exist; this check keeps it from being reported as downloaded.
            if (isStopped) {
                Log.d(LogConstants.DOWNLOAD_FILES_SERVICE, "onHandleIntent stopped!");
                return;
            }
            notifyFileDownloaded(fileToDownload);

        }
        Log.d(LogConstants.DOWNLOAD_FILES_SERVICE, "Work finished");

        /* ---- Notifying download finished : Local Broadcast Manager ---- */
        Intent broadcastIntent = new Intent();
        // Reached only when every entry downloaded without a stop or a missing file.
        broadcastIntent.setAction("com.catalogplayer.library.intent_service.DOWNLOADS_DONE");
        broadcastIntent.putExtra(DOWNLOAD_FINISHED_INTENT_EXTRA, "Dummy");
        LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(this);
        localBroadcastManager.sendBroadcast(broadcastIntent);

    }

    @Override
    public void onDestroy() {
        Log.d(LogConstants.DOWNLOAD_FILES_SERVICE, "onDestroy called, stopping onHandleIntent thread");
        // This does not interrupt the worker; the loops in onHandleIntent and downloadFile see the
        // flag at their next check.
        isStopped = true;
        super.onDestroy();
    }



    /**
     * Never throws, because every exception is caught here and turned into a cancelled broadcast
     * plus deletion of the output file.
     */
    private File downloadFile(DownloadableFile file) {
        String outputFilePath = "";
        InputStream input = null;
        OutputStream output = null;
        try {
            URL url = new URL(file.getUrl());
            URLConnection conection = url.openConnection();
            conection.connect();

            // The percentage is based on this declared size, not on anything reported by the
            // connection.
            long fileSize = file.getSize();

            Log.d(LogConstants.DOWNLOAD_FILES_SERVICE, "Downloading: " + url.toString());
            Log.d(LogConstants.DOWNLOAD_FILES_SERVICE, "File size: " + fileSize);


            // Download the file
            input = new BufferedInputStream(url.openStream(), 8192);

            // Output stream
            // Check if directory exists and create if not
            String location = AppUtils.getFilesPath(this) + "/catalogPlayer/" + code;

            File pathToCode = new File(location);
            // A code such as "../x" resolves outside catalogPlayer and is rejected; the
            // IOException is handled by the catch below.
            if (!isInside(new File(AppUtils.getFilesPath(this) + "/catalogPlayer"), pathToCode)) {
                throw new IOException("Invalid download location: " + location);
            }

            String[] parts = file.getUrl().split("/");
            String fileName = parts[parts.length - 1];
            String candidatePath = pathToCode + File.separator + MEDIA_FOLDER + File.separator
                    + file.getFolder() + File.separator + fileName;
            // Rejects a folder value such as "../../x" that would place the file outside the media
            // folder.
            if (!isInside(new File(pathToCode, MEDIA_FOLDER), new File(candidatePath))) {
                throw new IOException("Invalid file location: " + candidatePath);
            }
            outputFilePath = candidatePath;
            // Makes the media folder the file goes to (and the code's folder above it).
            dirChecker(new File(outputFilePath).getParentFile());
            String outputFilePathTemp = outputFilePath + "-temp";
            Log.d(LogConstants.DOWNLOAD_FILES_SERVICE, "Temp File location: " + outputFilePathTemp);
            Log.d(LogConstants.DOWNLOAD_FILES_SERVICE, "File location: " + outputFilePath);
            // Overwrites any temp file left from an earlier attempt.
            output = new FileOutputStream(outputFilePathTemp);

            byte data[] = new byte[1024];
            long total = 0;
            int count;
            int progress = 0;
            // Stops at end of stream or when the flag is set; a chunk read after the flag is set
            // is not written.
            while (((count = input.read(data)) != -1) && !isStopped) {
                total += count;
                // Counts bytes across all files in the run, unlike total, which is reset for each
                // file.
                totalDownloaded += count;
                // This is a per-file percentage based on the declared size; 512 of 2048 bytes
                // gives 25. It exceeds 100 if more bytes arrive than declared; a declared size of
                // zero gives 100.
                progress = fileSize > 0 ? (int) (total * 100 / fileSize) : 100;
                // One broadcast per read, so about one for every 1024 bytes or fewer.
                publishProgress(progress + "");
                output.write(data, 0, count);
            }

            // After a stop, the temp file is deleted here, so the exists() check below fails and
            // the rename is skipped.
            if (isStopped) {
                Log.d(LogConstants.DOWNLOAD_FILES_SERVICE,
                        "downloadFile stopped! - removing current temp file!");
                new File(outputFilePathTemp).delete();
                notifyDownloadCancelled(DOWNLOAD_CANCELLED_INTENT_EXTRA);
            }

            // Flushing output
            output.flush();

            // Closing streams
            output.close();
            input.close();

            //Rename file to original filename from temporal
            File toRename = new File(outputFilePathTemp);
            // downloadedFiles only increases when a temp file was completed, and it is read by
            // later progress broadcasts.
            if (toRename.exists()) {
                Log.d(LogConstants.DOWNLOAD_FILES_SERVICE, "Renaming temp file...");
                File toSet = new File(outputFilePath);
                toRename.renameTo(toSet);
                downloadedFiles++;
            }

        } catch (Exception e) {
            Log.e(LogConstants.DOWNLOAD_FILES_SERVICE,
                    "Error downloading file: " + e.getMessage(), e);
            // Deleting the final path makes the caller's exists() check fail, which ends the run.
            new File(outputFilePath).delete();
            // The streams are closed and a partial temp file is removed.
            try {
                if (output != null) output.close();
                if (input != null) input.close();
            } catch (IOException ignored) {
            }
            // The temp file only exists once the output stream has been opened.
            if (output != null) {
                new File(outputFilePath + "-temp").delete();
            }
            notifyDownloadCancelled(DOWNLOAD_CANCELLED_INTENT_EXTRA);
        }
        return new File(outputFilePath);
    }


    /**
     * Check if a directory exists, and if not, create this directory.
     *
     * @param directory directory to check (or create)
     */
    private void dirChecker(File directory) {
        // mkdirs also creates missing parents, so catalogPlayer, the code folder, media and the
        // subfolder all appear at once.
        if (!directory.isDirectory())
            directory.mkdirs();

    }

    private static boolean isInside(File base, File target) throws IOException {
        String basePath = base.getCanonicalPath();
        String targetPath = target.getCanonicalPath();
        // Compares canonical paths, so ".." and symlinks are resolved first; the separator suffix
        // keeps "/x/media2" from counting as inside "/x/media".
        return targetPath.equals(basePath) || targetPath.startsWith(basePath + File.separator);
    }

    private void notifyFileDownloaded(DownloadableFile file) {
        /* ---- Notifying file downloaded through: Local Broadcast Manager ---- */
        Intent broadcastIntent = new Intent();
        broadcastIntent.setAction("com.catalogplayer.library.intent_service.DOWNLOADS_DONE");
        broadcastIntent.putExtra(DOWNLOADED_FILE_INTENT_EXTRA, file.getUrl());
        LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(this);
        localBroadcastManager.sendBroadcast(broadcastIntent);
    }

    /**
     * Carries the per-file percentage as a string, together with the files completed so far and
     * the list size, for example 2 of 5.
     */
    private void publishProgress(String progress) {
        /* ---- Notifying file download progress through: Local Broadcast Manager ---- */
        Intent broadcastIntent = new Intent();
        broadcastIntent.setAction("com.catalogplayer.library.intent_service.DOWNLOADS_DONE");
        broadcastIntent.putExtra(DOWNLOAD_FILE_PROGRESS_INTENT_EXTRA, progress);
        broadcastIntent.putExtra(DOWNLOADED_FILES_INTENT_EXTRA, downloadedFiles);
        broadcastIntent.putExtra(TOTAL_TO_DOWNLOAD_INTENT_EXTRA, toDownload.size());
        LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(this);
        localBroadcastManager.sendBroadcast(broadcastIntent);
    }

    private void notifyDownloadCancelled(String message) {
        /* ---- Notifying download cancelled through: Local Broadcast Manager ---- */
        Intent broadcastIntent = new Intent();
        broadcastIntent.setAction("com.catalogplayer.library.intent_service.DOWNLOADS_DONE");
        broadcastIntent.putExtra(DOWNLOAD_CANCELLED_INTENT_EXTRA, message);
        LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(this);
        localBroadcastManager.sendBroadcast(broadcastIntent);
    }

    /**
     * An empty list gives 0.
     */
    private long calculateTotalProgress(List<DownloadableFile> filesList) {
        long toReturn = 0;
        for (DownloadableFile file : filesList) {
            toReturn += file.getSize();
        }
        return toReturn;
    }


}
