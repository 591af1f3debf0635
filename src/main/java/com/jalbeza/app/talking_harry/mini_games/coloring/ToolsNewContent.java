/*
 * Keeps a text file of content keys with one "key;time" entry per line, each ending in CRLF, and
 * checks whether a network is connected. addContentKey appends an entry unless the same key and
 * time are already there, and creates the file first if it is missing. removeContentKey drops the
 * first entry whose key matches and rewrites the remaining lines. isInternetAvailable returns true
 * when Wi-Fi or mobile data reports a connection.
 */
package com.jalbeza.app.talking_harry.mini_games.coloring;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.blankj.utilcode.util.FileIOUtils;
import com.blankj.utilcode.util.FileUtils;
import com.jalbeza.app.talking_harry.Const;

import java.io.File;
import java.util.List;

public class ToolsNewContent implements Const {

    /**
     * Holds the result of the latest duplicate scan in addContentKey; it is reset to false before
     * each scan of an existing file.
     */
    static boolean exist;

    public static void addContentKey(String key, String filepath, String time) {
        File f = new File(filepath);
        if (f.exists()) {
            exist = false;
            List<String> lines = FileIOUtils.readFile2List(filepath, "\r\n");
            for (String line : lines) {
                // Only an exact match of both key and time counts as a duplicate, so the same key
                // with a new time adds another line.
                if (line.equals(key + ";" + time)) {
                    exist = true;
                }
            }
            if (!exist){
                FileIOUtils.writeFileFromString(f, key + ";" + time, true);
                FileIOUtils.writeFileFromString(f, "\r\n", true);
            }
        } else {
            FileUtils.createOrExistsFile(f);
            // Writing with append false starts the new file with this entry.
            FileIOUtils.writeFileFromString(f, key + ";" + time, false);
            FileIOUtils.writeFileFromString(f, "\r\n", true);
        }

        Log.d("talking_harry", "new content key: " + key);
    }

    public static Boolean isInternetAvailable(Context c) {
        // check network connection
        if (!isWifiNetAvailable(c) && !isNetAvailable(c)) {
            Log.e("talking_harry", "No internet connection");
            return false;
        }
        return true;
    }

    private static Boolean isNetAvailable(Context c) {
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager)
                    c.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo wifi = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            NetworkInfo datac = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            // If the device does not support one of the network types, its NetworkInfo is null;
            // the call then throws and the catch returns false.
            return wifi.isConnected() || datac.isConnected();
        } catch (Exception e) {
            Log.e("talking_harry", "Error checking connection", e);
            return false;
        }
    }

    private static Boolean isWifiNetAvailable(Context c) {
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager)
                    c.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo wifi = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            return wifi.isConnected();
        } catch (Exception e) {
            Log.e("talking_harry", "Error checking connection", e);
            return false;
        }
    }

    public static void removeContentKey(String key, String filepath) {

        File f = new File(filepath);
        if (f.exists()) {

            //if key found, remove from file list
            List<String> lines = FileIOUtils.readFile2List(f, "\r\n");
            try {
                if (lines != null && !lines.isEmpty()) {
                    for (String line : lines) {
                        if (line != null && !line.equals("")) {
                            // Only the text before the first semicolon is compared, so the time
                            // part plays no role in removal.
                            String[] entry = line.split(";");
                            if (entry[0].equals(key)) {
                                // Breaking out right after remove stops the for-each loop from
                                // going on over a changed list, so only the first matching entry
                                // is removed.
                                lines.remove(line);
                                break;
                            }
                        }
                    }
                }
                // Remaining entries are written back by deleting the file and appending each line
                // followed by CRLF.
                if (lines != null && !lines.isEmpty()) {
                    FileUtils.delete(f);
                    for (String line : lines) {
                        FileIOUtils.writeFileFromString(f, line, true);
                        FileIOUtils.writeFileFromString(f, "\r\n", true);
                    }
                } else {
                    // With no entries left, the file is truncated to empty rather than deleted.
                    FileIOUtils.writeFileFromString(f, "", false);
                }
            } catch (Exception e) {
                // Errors are only logged, so a failed removal leaves the caller with no signal.
                Log.e("talking_harry", "Error removing file: " + e.getMessage());
            }
        }
    }
}
