/*
 * Keeps the SDK's text log on disk as an enum singleton and hands the previous session's log off
 * for sending. init resolves two files in the SDK folder, the live log and a send copy. If a live
 * log survives from before, it is copied to the send file, deleted, and LogSender is started;
 * otherwise an empty log is created. writeLine and logException append timestamped entries, and
 * the appends, the copy and the delete all synchronize on one lock, so a copy never sees half an
 * entry.
 */
package ir.priraro.sdk;

import android.content.Context;
import android.util.Log;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

enum MagnetLogger {

    INSTANCE;

    private File logFile;

    private File sendLogFile;

    /**
     * Shared by the appends, the delete and the copy of the live log file.
     */
    private Object lock = new Object();

    File getLogFile() {
        return INSTANCE.logFile;
    }

    void init(Context context) {

        INSTANCE.logFile = new File(SdkUtils.getMagnetFolder(context).toString()
                + File.separator + "MagnetLog.txt");

        INSTANCE.sendLogFile = new File(SdkUtils.getMagnetFolder(context).toString()
                + File.separator + "MagnetToSendLog.txt");

        // When the old log is copied and deleted, no new file is created here; the next append
        // recreates it, because FileWriter creates a missing file.
        if (INSTANCE.logFileExists()) {
            try {
                INSTANCE.copyLogToSend();
                INSTANCE.deleteLogFile();
                new LogSender(context).start();
            }
            catch (IOException e) {

            }
        }
        else {
            INSTANCE.createLogFile();
        }
    }

    void writeLine(String text) throws IOException {

        Date date = Calendar.getInstance().getTime();
        SimpleDateFormat sdf =
                new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.UK);
        String timeToLog = sdf.format(date);
        // Each entry reads "model - API level - yyyy/MM/dd HH:mm:ss -- text", followed by a
        // newline and then a platform line separator, so entries are separated by a blank line.
        String logText = SdkUtils.getDeviceModel()
                + " - "
                + SdkUtils.getSdkVersion()
                + " - "
                + timeToLog
                + " -- "
                + text
                + "\n";

        synchronized (INSTANCE.lock) {
            // The file is opened in append mode and closed in finally, so each entry is flushed to
            // disk before the lock is released.
            BufferedWriter bw = new BufferedWriter(new FileWriter(getLogFile(), true));
            try {
                bw.append(logText);
                bw.newLine();
            } finally {
                bw.close();
            }
        }
    }

    void logException(Throwable throwable) throws IOException {

        String text = Log.getStackTraceString(throwable);

        Date date = Calendar.getInstance().getTime();
        SimpleDateFormat sdf =
                new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.UK);
        String timeToLog = sdf.format(date);
        String logText = SdkUtils.getDeviceModel()
                + " - "
                + SdkUtils.getSdkVersion()
                + " - "
                + timeToLog
                + " -- "
                + text
                + "\n";

        synchronized (INSTANCE.lock) {
            BufferedWriter bw = new BufferedWriter(new FileWriter(getLogFile(), true));
            try {
                bw.append(logText);
                bw.newLine();
            } finally {
                bw.close();
            }
        }
    }

    File getSendLogFile() {
        return INSTANCE.sendLogFile;
    }

    void createLogFile() {
        try {
            getLogFile().createNewFile();
        } catch (IOException e) {
            MagnetLog.logException(e);
        }
    }

    boolean deleteLogFile() {
        synchronized (INSTANCE.lock) {
            return getLogFile().delete();
        }
    }

    boolean logFileExists() {
        return getLogFile() != null ? getLogFile().exists() : false;
    }

    void copyLogToSend() throws IOException {

        FileChannel src = null;
        FileChannel dst = null;

        // The send file is created outside the lock; the FileOutputStream below truncates it, so
        // its content is replaced by the current log, never appended to.
        if (!getSendLogFile().exists()) {
            getSendLogFile().createNewFile();
        }

        synchronized (INSTANCE.lock) {
            try {
                src = new FileInputStream(getLogFile()).getChannel();
                dst = new FileOutputStream(getSendLogFile()).getChannel();
                dst.transferFrom(src, 0, src.size());
            } finally {

                if (src != null) {
                    src.close();
                }

                if (dst != null) {
                    dst.close();
                }
            }
        }
    }

    String readLog() throws IOException {
        // The buffer is sized from the send file's length and filled by one read call; the bytes
        // are decoded with the platform default charset.
        byte[] buffer = new byte[(int) INSTANCE.getSendLogFile().length()];
        FileInputStream is = new FileInputStream(INSTANCE.getSendLogFile());

        try {
            is.read(buffer);
        } finally {
            is.close();
        }

        return new String(buffer);
    }
}
