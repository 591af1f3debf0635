/*
 * Shows a grid of downloadable coloring templates fetched as a JSON list, and lets the user
 * download or delete them. onCreate shows a loading dialog and fetches the list through Retrofit
 * over an OkHttp client with a 1MB response cache. It then filters and sorts the list and builds
 * the grid. A download starts two DownloadFile tasks, one for the background and one for the
 * thumbnail; each saves into a temp cache directory, then integrateNewContent moves the file into
 * the content directory under a numbered name and records the key. The fields key,
 * backgroundFileName and iconFileName carry state from downloadAction into those background steps,
 * and retrieveNewData recomputes each item's exists flag from the keys file after downloads and
 * deletes.
 */
package com.jalbeza.app.talking_harry.mini_games.coloring.activities;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.blankj.utilcode.util.FileIOUtils;
import com.blankj.utilcode.util.FileUtils;
import com.camocode.android.ads.ActionAdListener;
import com.jalbeza.app.talking_harry.Const;
import com.jalbeza.app.talking_harry.R;
import com.jalbeza.app.talking_harry.activities.BaseActivity;
import com.jalbeza.app.talking_harry.mini_games.coloring.ToolsNewContent;
import com.jalbeza.app.talking_harry.mini_games.coloring.adapter.NewContentListAdapter;
import com.jalbeza.app.talking_harry.mini_games.coloring.data.NewContentData;
import com.jalbeza.app.talking_harry.mini_games.coloring.helpers.JSONService;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Cache;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Relies on BaseActivity's mIsPremium flag and adsManager to decide how a cancelled load leaves
 * the screen.
 */
public class NewContentActivity extends BaseActivity {

    // The system property content.url points the screen at another server (the local stand-in,
    // a test's server); this address is the default.
    private static final String CONTENT_URL = "https://content.example/content/";
    /**
     * Shown from onCreate until the list is built; cancelling it aborts the fetch and leaves the
     * screen.
     */
    private ProgressDialog mProgressDialog;
    /**
     * Filled only by onResponse; the same list instance is handed to the adapter, so flag changes
     * show after a notify call.
     */
    private List<NewContentData> listNewContentData;
    /**
     * Key of the entry being downloaded; set in downloadAction, written to the keys file once by
     * the thumbnail step, then set back to null.
     */
    private String key;
    /**
     * First the last URL path segment, later replaced by the numbered name that
     * integrateNewContent assigns.
     */
    private String iconFileName;
    private String backgroundFileName;
    /**
     * Kept so the dialog's cancel listener can cancel the pending list request.
     */
    private Call<List<NewContentData>> call;

    /**
     * Rewrites Cache-Control on responses (online) and requests (offline) so the 1MB response cache can serve the content list.
     * When online, a cached copy is reused for 60 seconds. When offline, a cached copy up to 28
     * days old (60*60*24*28 = 2,419,200 seconds) is accepted.
     */
    private final Interceptor REWRITE_CACHE_CONTROL_INTERCEPTOR = new Interceptor() {
        @Override
        public okhttp3.Response intercept(Interceptor.Chain chain) throws IOException {
            int maxAge = 60;
            int maxStale = 60 * 60 * 24 * 28;
            boolean online = ToolsNewContent.isInternetAvailable(NewContentActivity.this);
            okhttp3.Request request = chain.request();
            // Offline, the request may only be answered from the cache; with no stored copy OkHttp
            // replies 504, Retrofit gives a null body, and onResponse returns early.
            if (!online) {
                request = request.newBuilder()
                        .header("Cache-Control", "public, only-if-cached, max-stale=" + maxStale)
                        .build();
            }
            okhttp3.Response response = chain.proceed(request);
            // Online, the server's cache headers are replaced; as a network interceptor this runs
            // before the response is stored, so the cached copy counts as fresh for 60 seconds.
            if (online) {
                okhttp3.Response.Builder responseBuilder = response.newBuilder();
                responseBuilder.header("Cache-Control", "public, max-age=" + maxAge);
                return responseBuilder.build();
            } else {
                return response;
            }

        }
    };

    @BindView(R.id.gridView)
    GridView gridView;
    @BindView(R.id.textViewEmpty)
    TextView textViewEmpty;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_content);
        ButterKnife.bind(this);

        mProgressDialog = new ProgressDialog(this);
        mProgressDialog.setCanceledOnTouchOutside(false);
        // A cancel, such as a back press, stops the request and leaves: premium users exit at
        // once, others only after the interstitial's action callback.
        mProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if(call!=null)
                    call.cancel();
                if(NewContentActivity.this.mIsPremium)
                    NewContentActivity.this.finish();
                else{
                    adsManager.showInterstitial(NewContentActivity.this, new ActionAdListener() {
                        @Override
                        public void startAction() {
                            finish();
                        }
                    });
                }
            }
        });
        mProgressDialog.setMessage("Loading..");
        mProgressDialog.show();

        final Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // After 20 seconds a dialog that is still visible means the list never loaded;
                // dismiss() does not fire the cancel listener, so the screen stays open with the
                // error toast.
                if (mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                    Toast.makeText(NewContentActivity.this, "Error. Check internet connection", Toast.LENGTH_SHORT).show();
                }
            }
        }, 20000);

        listNewContentData = new ArrayList<>();

        // Create okHttpClient
        File cacheDir = new File(getCacheDir(), "responses");
        Cache cache = new Cache(cacheDir, 1024 * 1024); // 1MB cap

        OkHttpClient.Builder httpclient = new OkHttpClient.Builder();
        httpclient.cache(cache);
        // The same interceptor is added at both levels: the application one sees requests before
        // the cache, the network one rewrites responses before they are cached.
        httpclient.addInterceptor(REWRITE_CACHE_CONTROL_INTERCEPTOR);
        httpclient.addNetworkInterceptor(REWRITE_CACHE_CONTROL_INTERCEPTOR);

        OkHttpClient okHttpClient = httpclient.build();

        // Create retrofit interface and fetch the content list
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(System.getProperty("content.url", CONTENT_URL))
                .client(okHttpClient)
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        JSONService jsonService = retrofit.create(JSONService.class);
        // Retrofit on Android delivers the callbacks below on the main thread, so they may touch
        // views directly.
        call = jsonService.getJson();
        call.enqueue(new Callback<List<NewContentData>>() {
            @Override
            public void onResponse(Call<List<NewContentData>> call, Response<List<NewContentData>> response) {
                Log.d("talking_harry", "Response from url: " + response.body());

                final List<NewContentData> dataList = response.body();
                // An error reply has no body: the list stays unloaded, as after a failure.
                if (dataList == null)
                    return;

                for (int i = 0; i < dataList.size(); i++) {
                    final NewContentData dataFromNetwork = dataList.get(i);
                    // Entries with an empty key, content map or thumbnail are dropped.
                    if (!dataFromNetwork.getKey().isEmpty() && !dataFromNetwork.getContent().isEmpty() &&
                            !dataFromNetwork.getThumbnail().isEmpty()) {
                        listNewContentData.add(dataFromNetwork);
                    }
                }
                // Compares rhs to lhs, so larger timestamps come first: timestamps 100 and 200
                // sort as 200, then 100.
                Collections.sort(listNewContentData, new Comparator<NewContentData>() {
                    @Override
                    public int compare(NewContentData lhs, NewContentData rhs) {
                        Long lhsLong = Long.valueOf(rhs.getTimestamp());
                        Long rhsLong = Long.valueOf(lhs.getTimestamp());
                        return lhsLong.compareTo(rhsLong);
                    }
                });

                // Runs only on a successful body; after onFailure the grid gets no adapter and the
                // dialog waits for the timeout or a cancel.
                initializeViews();
            }

            @Override
            public void onFailure(Call<List<NewContentData>> call, Throwable t) {
                Log.d("talking_harry", "Response failure: ", t);
            }
        });
    }

    /**
     * setUpList attaches the adapter once; retrieveNewData then refreshes the flags and the
     * empty-text visibility.
     */
    private void initializeViews() {
        setUpList();
        retrieveNewData();
    }

    /**
     * Finds the entry from the parent of v, which must be a cell of the grid, then queues the
     * background and thumbnail downloads; both go through AsyncTask's default serial executor, so
     * the background task runs first.
     */
    public void downloadAction(View v) {
        String timestamp = String.valueOf(System.currentTimeMillis());
        int p = gridView.getPositionForView((View) v.getParent());
        NewContentListAdapter adapter = (NewContentListAdapter) gridView.getAdapter();
        NewContentData data = adapter.getItem(p);
        key = data.getKey();

        // Only the first content entry is downloaded as the background
        Iterator<Map.Entry<String, String>> iterator = data.getContent().entrySet().iterator();
        // An empty content map starts no background task.
        if (iterator.hasNext()) {
            Map.Entry<String, String> entry = iterator.next();

            HashMap<String, String> backgroundDownload = new HashMap<>();
            // The text after the last slash is the file name: .../art/cat.png gives cat.png.
            int index = entry.getValue().lastIndexOf("/");
            backgroundFileName = entry.getValue().substring(index + 1);
            backgroundDownload.put(entry.getValue(), backgroundFileName);
            new DownloadFile(backgroundDownload, true, timestamp).execute();
        }

        HashMap<String, String> thumbnailDownload = new HashMap<>();
        int index = data.getThumbnail().lastIndexOf("/");
        // The thumbnail name is taken from its URL the same way.
        iconFileName = data.getThumbnail().substring(index + 1);
        thumbnailDownload.put(data.getThumbnail(), iconFileName);
        new DownloadFile(thumbnailDownload, false, timestamp).execute();
    }

    /**
     * Downloads each URL key of dataToDownload into the temp cache directory under its mapped
     * name, showing percent progress, then hands the file to integrateNewContent; first is true
     * for the background download.
     */
    private class DownloadFile extends AsyncTask<String, Integer, String> {

        private ProgressDialog progressDialog;
        private HashMap<String, String> dataToDownload;
        private boolean first;
        private String number;

        public DownloadFile(HashMap<String, String> values, boolean firstDownload, String value) {
            this.dataToDownload = values;
            this.first = firstDownload;
            this.number = value;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Each task shows its own horizontal bar from 0 to 100.
            progressDialog = new ProgressDialog(NewContentActivity.this);
            progressDialog.setMessage("Downloading..");
            progressDialog.setIndeterminate(false);
            progressDialog.setMax(100);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            progressDialog.show();
        }

        @Override
        protected String doInBackground(String... f_url) {
            int count;

            for (Map.Entry<String, String> entry : dataToDownload.entrySet()) {
                try {
                    // Spaces in the URL are escaped as %20 before it is opened.
                    URL url = new URL(entry.getKey().replace(" ", "%20"));

                    URLConnection connection = url.openConnection();
                    connection.connect();
                    // getting file length
                    int lengthOfFile = connection.getContentLength();

                    // input stream to read file - with 8k buffer
                    InputStream input = new BufferedInputStream(url.openStream());

                    // Save to the temporary cache directory
                    FileUtils.createOrExistsDir(Const.MINI_COLORING_TEMP_CACHE_DIRECTORY);
                    // An existing temp file with the same name is overwritten.
                    OutputStream output = new FileOutputStream(
                            Const.MINI_COLORING_TEMP_CACHE_DIRECTORY + entry.getValue());
                    byte data[] = new byte[1024];

                    long total = 0;
                    while ((count = input.read(data)) != -1) {
                        total += count;
                        // publishing the progress....
                        // After this onProgressUpdate will be called
                        publishProgress((int) ((total * 100) / lengthOfFile));
                        // writing data to file
                        output.write(data, 0, count);
                    }
                    // flushing output
                    output.flush();

                    // closing streams
                    output.close();
                    input.close();

                    // Runs only after the file is fully written and closed; an exception skips
                    // integration for that entry and is only logged.
                    integrateNewContent(entry.getValue(), first);

                } catch (Exception e) {
                    Log.e("Error", e.getMessage());
                    e.printStackTrace();
                }
            }
            return null;
        }

        /**
         * Runs on the UI thread with the value passed to publishProgress.
         */
        protected void onProgressUpdate(Integer... progress) {
            super.onProgressUpdate(progress);
            progressDialog.setProgress(progress[0]);
        }

        @Override
        protected void onPostExecute(String file_url) {
            super.onPostExecute(file_url);
            progressDialog.dismiss();

            // Waits 300 ms, then refreshes the exists flags on the UI thread through
            // retrieveNewData.
            Timer timer = new Timer();
            TimerTask task = new TimerTask() {
                @Override
                public void run() {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            retrieveNewData();
                        }
                    });
                }
            };
            timer.schedule(task, 300);
        }
    }

    /**
     * Moves one temp file into the content directory on a background thread. The background (first
     * true) is named downloaded_templateN with its extension, the thumbnail
     * downloaded_templateN_thumb, and only the thumbnail call stores key with
     * background;thumbnail.
     */
    private void integrateNewContent(final String tempFileName, final boolean first) {
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                // Created if missing, so listFiles has a directory to list.
                FileUtils.createOrExistsDir(Const.MINI_COLORING_CONTENT_DIRECTORY);
                File directory = new File(Const.MINI_COLORING_CONTENT_DIRECTORY);
                // Assumes the directory holds two files per template plus one other. For example,
                // 5 files gives (5-1)/2+1 = 3, so the next name is downloaded_template3.
                String lastFileIndex = String.valueOf((directory.listFiles().length - 1) / 2 + 1);
                // Index 1 is the text between the first and second dot: cat.png gives png.
                String[] backgroundNames = backgroundFileName.split("\\.");
                String[] thumbnailNames = iconFileName.split("\\.");

                // With 5 files the background becomes downloaded_template3.png; after that move
                // there are 6 files, and (6-1)/2+1 is still 3 under integer division, so the
                // thumbnail gets the same number.
                String newName = "downloaded_template" + lastFileIndex + "." + backgroundNames[1];
                // Reset on both calls, so the thumbnail call records the name built from its own
                // file count.
                backgroundFileName = newName;

                if (tempFileName != null) {
                    if (!first) {
                        String thumbName = "downloaded_template" + lastFileIndex + "_thumb." + thumbnailNames[1];

                        newName = thumbName;
                        iconFileName = thumbName;
                        Log.i("integrate:", " NewName: " + newName);
                        Log.i("integrate:", " thumbName: " + iconFileName);

                        // Save Downloaded file name in the format: background;thumbnail
                        if (key != null) {
                            Log.i("integrate:", " saved: " + backgroundFileName + ";" + iconFileName);
                            ToolsNewContent.addContentKey(key, Const.MINI_COLORING_KEYS_FILE, backgroundFileName + ";" + iconFileName);
                            // Cleared so one download records one line.
                            key = null;
                        }
                    }

                    String tempPath = Const.MINI_COLORING_TEMP_CACHE_DIRECTORY + tempFileName;
                    String newFilePath = Const.MINI_COLORING_CONTENT_DIRECTORY + newName;
                    // For the background call newName is still the background name built above.
                    FileUtils.move(tempPath, newFilePath);

                    Log.d("talking_harry", "New content added.");
                } else {
                    Log.e("talking_harry", "Content is missing key data");
                }
            }
        });
    }

    /**
     * Reads the keys file as CRLF-separated lines and matches the text before the first semicolon;
     * a missing or empty file gives false.
     */
    private boolean keyExist(String digitableKey) {
        String fileName = Const.MINI_COLORING_KEYS_FILE;
        if (FileUtils.isFileExists(fileName)) {
            List<String> listFromFile = FileIOUtils.readFile2List(fileName, "\r\n");
            if (listFromFile != null && !listFromFile.isEmpty()) {
                for (String string : listFromFile) {
                    if (string != null && !string.equals("")) {
                        String[] temp = string.split(";");
                        if (temp[0].equals(digitableKey))
                            return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Returns the second and third semicolon fields of the first matching line, read as background
     * then thumbnail names, or null when no line matches.
     */
    private List<String> getFile(String digitableKey) {
        String fileName = Const.MINI_COLORING_KEYS_FILE;
        List<String> listFromFile = FileIOUtils.readFile2List(fileName, "\r\n");

        List<String> fileList = new ArrayList<>();

        if (listFromFile != null && !listFromFile.isEmpty()) {
            for (String string : listFromFile) {
                if (string != null && !string.equals("")) {
                    String[] temp = string.split(";");
                    if (temp[0].equals(digitableKey)) {
                        fileList.add(temp[1]);
                        fileList.add(temp[2]);
                        return fileList;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Rebinds only the first visible cell by passing it to the adapter's getView for reuse; the
     * subtraction always gives child index 0, and the check skips the call when no cell is
     * visible.
     */
    private void reloadCurrentVisibleItemData() {
        final int firstListItemPosition = gridView.getFirstVisiblePosition();
        final int lastListItemPosition = gridView.getLastVisiblePosition();

        if (firstListItemPosition <= lastListItemPosition) {
            final View itemView = gridView.getChildAt(firstListItemPosition - firstListItemPosition);
            gridView.getAdapter().getView(firstListItemPosition, itemView, gridView);
        }
    }

    /**
     * Invalidates first, recomputes each flag from the keys file, then posts notifyDataSetChanged
     * to the UI thread; the empty text shows when the adapter has no items.
     */
    private void retrieveNewData() {
        final NewContentListAdapter adapter = ((NewContentListAdapter) gridView.getAdapter());
        adapter.notifyDataSetInvalidated();

        for (NewContentData item : listNewContentData) {
            if (keyExist(item.getKey()))
                item.setExists(true);
            else
                item.setExists(false);
        }

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                adapter.notifyDataSetChanged();
            }
        });

        if (gridView.getAdapter().getCount() == 0) {
            textViewEmpty.setVisibility(View.VISIBLE);
        } else {
            textViewEmpty.setVisibility(View.GONE);
        }
    }

    /**
     * Creates the adapter only on the first call, after setting each item's exists flag; each call
     * schedules the loading dialog to close.
     */
    private void setUpList() {
        if (gridView.getAdapter() == null) {
            for (NewContentData item : listNewContentData) {
                if (keyExist(item.getKey()))
                    item.setExists(true);
                else
                    item.setExists(false);
            }

            final NewContentListAdapter adapter = new NewContentListAdapter(this, listNewContentData);
            gridView.setAdapter(adapter);
            adapter.notifyDataSetInvalidated();

            // A long press on a downloaded item offers to delete its two files and its key line.
            gridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                @Override
                public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {

                    final NewContentData item = ((NewContentListAdapter) gridView.getAdapter()).getItem(position);

                    // Fade the item in from partly transparent to fully visible
                    Animation animation1 = new AlphaAnimation(0.3f, 1.0f);
                    animation1.setDuration(1000);
                    view.startAnimation(animation1);

                    final String currentKey = item.getKey();
                    // Looked up before the dialog opens; null when the keys file has no line for
                    // the key.
                    final List<String> filesName = getFile(currentKey);

                    // Only items already on disk offer deletion.
                    if (item.isExists()) {

                        // Confirm delete operation
                        new AlertDialog.Builder(NewContentActivity.this)
                                .setTitle("Delete entry")
                                .setMessage("Are you sure you want to delete this entry?")
                                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {

                                    public void onClick(DialogInterface dialog, int whichButton) {
                                        // Nothing is deleted when no file names were found for the
                                        // key.
                                        if (filesName != null && !filesName.isEmpty()) {
                                            String path1 = Const.MINI_COLORING_CONTENT_DIRECTORY + filesName.get(0);
                                            String path2 = Const.MINI_COLORING_CONTENT_DIRECTORY + filesName.get(1);
                                            // Delete files from storage
                                            FileUtils.delete(path1);
                                            FileUtils.delete(path2);
                                            // Remove key from file
                                            ToolsNewContent.removeContentKey(currentKey, Const.MINI_COLORING_KEYS_FILE);
                                            // Refreshes the flags so the item shows as not
                                            // downloaded.
                                            retrieveNewData();
                                        }
                                    }
                                })
                                .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int whichButton) {
                                        dialog.dismiss();
                                    }
                                })
                                .setIcon(android.R.drawable.ic_dialog_alert).show();
                    }
                    // Returning false leaves the long press unconsumed.
                    return false;
                }
            });
        }

        // Closes the loading dialog 2 seconds after setup, so the 20-second check later finds it
        // hidden and shows no error.
        new Timer().schedule(new TimerTask() {
            @Override
            public void run() {
                mProgressDialog.dismiss();
            }
        }, 2000);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Below API 26 the screen is locked to portrait before the first visible cell is rebound.
        if (Build.VERSION.SDK_INT < 26)
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        reloadCurrentVisibleItemData();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }
}
