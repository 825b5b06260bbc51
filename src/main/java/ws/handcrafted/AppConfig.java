package ws.handcrafted;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Application configuration.
 */
public class AppConfig {
    private static final String FAVORITE = "Favorite";
    private static final String PROMPT = "prompt.json";
    private static final String TECHNIQUES = "techniques.json";
    private static final String INTERVAL = "interval";
    private static final String OPT_OUT = "opt-out";
    private static final String PROMPT_COUNTDOWN = "prompt countdown";

    private int mPosition;
    private boolean mPlayAll;
    private boolean mFavorites;

    /**
     * Instances come only from the holder, so every caller shares one position and one set of
     * flags. Position starts at 2.
     */
    private AppConfig() {
        // use getInstance to prevent instantiation
        setPlayAll(false);
        setPosition(2);
        setFavorites(false);
    }

    /**
     * The holder class is initialized on the first call, so the instance is created once, on first
     * use.
     */
    public static AppConfig getInstance() {
        return AppConfigHolder.INSTANCE;
    }

    public int getPosition() {
        return mPosition;
    }

    /**
     * There is no upper bound here. getTechniqueRow returns null once the position passes the end
     * of the list.
     */
    public void incrementPosition() {
        mPosition++;
    }

    public void setPosition(int position) {
        mPosition = position;
    }

    public boolean getPlayAll() {
        return mPlayAll;
    }

    public void setPlayAll(boolean playAll) {
        mPlayAll = playAll;
    }

    public boolean getFavorites() {
        return mFavorites;
    }

    public void setFavorites(boolean favorites) {
        mFavorites = favorites;
    }

    /**
     * @param context the context.
     * @return the techniques row at the current position or null if there is no such value.
     * @throws IOException
     * @throws JSONException
     */
    public JSONObject getTechniqueRow(Context context) throws IOException, JSONException {
        // The list is reread on every call. When favorites is on, the position indexes the
        // filtered list, so the same position can name a different row after the filter changes.
        int position = mPosition;
        JSONArray techniques = getTechniques(context, null, mFavorites);
        JSONObject row = null;
        if (position < techniques.length()) {
            row = techniques.getJSONObject(getPosition());
        }
        return row;
    }

    /**
     * @param context the context.
     * @return  techniques array from the TECHNIQUES configuration file,
     * or from the JSON configuration object if the jsonObject is not null,
     * or the favorites array from the TECHNIQUES configuration file or from
     * the JSON configuration object if favorites is true.
     * @throws IOException
     * @throws JSONException
     */
    public JSONArray getTechniques(Context context, JSONObject techniquesConfiguration, boolean favorites) throws IOException, JSONException {
        // With a null configuration, the stored file is read, and it is seeded from the raw
        // resource on first use. Only the first section is used. A missing "Sections" or "Rows"
        // throws JSONException.
        JSONObject json = techniquesConfiguration == null ? readConfiguration(context) : techniquesConfiguration;
        JSONObject section = json.getJSONArray("Sections").getJSONObject(0);
        JSONArray techniques = section.getJSONArray("Rows");
        JSONArray favoritesArray;
        // When filtering, every row must carry a boolean Favorite value, or getBoolean throws.
        // Without filtering, the returned array is the one inside the JSON object, so changes to
        // it show up in that object.
        if (favorites) {
            favoritesArray = new JSONArray();
            for (int i = 0; i < techniques.length(); i++) {
                JSONObject item = techniques.getJSONObject(i);
                if (favorites && item.getBoolean(FAVORITE)) {
                    favoritesArray.put(item);
                }
            }
        } else {
            favoritesArray = techniques;
        }
        return favoritesArray;
    }

    /**
     * @param context the context.
     * @return true if the prompt dialog should be offered to the user,
     * false otherwise.
     */
    public boolean shouldPrompt(Context context) {
        // The metadata check comes before any file access, so a suppressed dialog never advances
        // the stored countdown.
        boolean shouldPrompt = false;
        if (suppressNagDialog(context)) {
            return false;
        }
        try {
            JSONObject json = readPrompt(context);
            if (!json.getBoolean(OPT_OUT)) {
                // Each call lowers the stored countdown by one and saves it. A stored 3 gives 2,
                // then 1, and the third call prompts and stores the interval again. After opt-out,
                // the file is left unchanged.
                int countdown = json.getInt(PROMPT_COUNTDOWN);
                if (--countdown <= 0) {
                    shouldPrompt = true;
                    // reset countdown
                    json.put(PROMPT_COUNTDOWN, json.getInt(INTERVAL));
                } else {
                    json.put(PROMPT_COUNTDOWN, countdown);
                }
                writePrompt(context, json);
            }
        } catch (Exception e) {
            // Any read, parse or write failure just returns false. A failure before the write
            // leaves the countdown unchanged.
            e.printStackTrace();
        }
        return shouldPrompt;
    }

    /**
     * Sets the opt-out flag in the prompt JSON object
     * @param context the context.
     * @throws IOException
     * @throws JSONException
     */
    public void optOut(Context context) throws IOException, JSONException {
        // Read-modify-write of the whole prompt file. This creates the file from the resource if
        // it is missing. Afterwards shouldPrompt never prompts again.
        JSONObject json = readPrompt(context);
        json.put(OPT_OUT, true);
        writePrompt(context, json);
    }

    /**
     * Reads the prompt configuration from the PROMPT configuration file.
     * If the PROMPT configuration file is not found, it is created by copying
     * the "prompt" raw resource to the PROMPT configuration file.
     * @param context the context.
     * @return the JSON object that contains the configuration read from the PROMPT configuration file.
     * @throws IOException
     * @throws JSONException
     */
    public JSONObject readPrompt(Context context) throws IOException, JSONException {
        // The file is seeded from the "prompt" raw resource only when it is absent, so later
        // changes to that resource do not reach a file that already exists.
        File file = context.getFileStreamPath(PROMPT);
        if (!file.exists()) {
            copyResource(context, Resource.raw(context, "prompt"), PROMPT);
        }
        String s = readInternalStorage(context, PROMPT);
        return new JSONObject(s);
    }

    /**
     * Writes the JSON configuration to the PROMPT configuration file
     * @param context the context.
     * @param json the json configuration to write to the PROMPT configuration file.
     * @throws IOException
     */
    public void writePrompt(Context context, JSONObject json) throws IOException {
        // MODE_PRIVATE replaces the whole file. Bytes use the default charset, the same one used
        // when reading back.
        String s = json.toString();
        // write output stream
        FileOutputStream fout = context.openFileOutput(PROMPT, Context.MODE_PRIVATE);
        try {
            fout.write(s.getBytes());
        } finally {
            fout.close();
        }
    }

    /**
     * Reads configuration from the TECHNIQUES configuration file.
     * If the TECHNIQUES configuration file is not found, it is created by copying
     * the "techniques" raw resource to the TECHNIQUES configuration file.
     * @param context the context.
     * @return the JSON object that contains the configuration read from the TECHNIQUES configuration file.
     * @throws IOException
     * @throws JSONException
     */
    public JSONObject readConfiguration(Context context) throws IOException, JSONException {
        // The file is seeded from the "techniques" raw resource only when it is absent. After
        // that, edits saved through writeConfiguration are what getTechniques sees.
        File file = context.getFileStreamPath(TECHNIQUES);
        if (!file.exists()) {
            copyResource(context, Resource.raw(context, "techniques"), TECHNIQUES);
        }
        String s = readInternalStorage(context, TECHNIQUES);
        return new JSONObject(s);
    }

    /**
     * Writes the JSON configuration to the TECHNIQUES configuration file
     * @param context the context.
     * @param json the json configuration to write to the TECHNIQUES configuration file.
     * @throws IOException
     */
    public void writeConfiguration(Context context, JSONObject json) throws IOException {
        // This replaces the whole techniques file. The next readConfiguration returns exactly this
        // object.
        String s = json.toString();
        // write output stream
        FileOutputStream fout = context.openFileOutput(TECHNIQUES, Context.MODE_PRIVATE);
        try {
            fout.write(s.getBytes());
        } finally {
            fout.close();
        }
    }

    /**
     * Loads the contents of a raw resource and returns the result.
     * @param context  the context.
     * @param id 	the resource identifier.
     * @return	the String decoded from the resource bytes with the default charset.
     * @throws IOException
     */
    public String readRawResource(Context context, int id) throws IOException {
        InputStream input = context.getResources().openRawResource(id);
        return loadInputStream(input);
    }

    /**
     * Reads the specified internal file and returns its contents as a String.
     * @param context the context.
     * @param filename the file to read.
     * @return	the String decoded from the file bytes with the default charset.
     * @throws IOException
     */
    private String readInternalStorage(Context context, String filename) throws IOException {
        InputStream input = context.openFileInput(filename);
        return loadInputStream(input);
    }

    /**
     * @param context the context.
     * @return the version code for the current application
     */
    public int versionCode(Context context) {
        // Returns 0 when the package lookup fails.
        int versionCode = 0;
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            versionCode = packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // ignore and return default
        }
        return versionCode;
    }

    /**
     * @param context the context.
     * @return the main expansion file size.
     */
    public long mainExpansionFileSize(Context context) {
        // Returns 0 when there is no metadata bundle (the NullPointerException path), no key, or a
        // value that is not an int. The int is widened to long on return.
        int mainExpansionFileSize = 0;
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(
                    context.getPackageName(), PackageManager.GET_META_DATA);
            mainExpansionFileSize = info.metaData.getInt("main_expansion_file_size", 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        } catch (NullPointerException npe) {
            // no metadata in package
        }
        return mainExpansionFileSize;
    }

    /**
     * @param context the context.
     * @return whether to use the expandableListView of techniques
     */
    public boolean expandableTechniqueList(Context context) {
        return metaDataFlag(context, "expandable_technique_list");
    }

    /**
     * @param context the context.
     * @return true if disclaimer is suppressed by metadata, false otherwise
     */
    public boolean suppressDisclaimer(Context context) {
        return metaDataFlag(context, "suppress_disclaimer");
    }

    /**
     * @param context the context.
     * @return true if favorites list is suppressed by metadata, false otherwise
     */
    public boolean suppressFavorites(Context context) {
        return metaDataFlag(context, "suppress_favorites");
    }

    /**
     * @param context the context.
     * @return true if prompt nag dialog is suppressed by metadata, false otherwise
     */
    public boolean suppressNagDialog(Context context) {
        return metaDataFlag(context, "suppress_nag_dialog");
    }

    /**
     * Returns false for missing metadata, a missing key, or a value that is not a boolean.
     */
    private boolean metaDataFlag(Context context, String key) {
        boolean b = false;
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            b = info.metaData.getBoolean(key, false);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        } catch (NullPointerException npe) {
            // no metadata in package
        }
        return b;
    }

    private String loadInputStream(InputStream input) throws IOException {
        // available() and one read() may give fewer bytes than the stream holds, so read to its end.
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int count;
        while ((count = input.read(buffer)) != -1) {
            output.write(buffer, 0, count);
        }
        input.close();
        return output.toString();
    }

    /**
     * The resource text is decoded and re-encoded with the default charset before being written to
     * private storage.
     */
    private void copyResource(Context context, int id, String fileName) throws IOException {
        // read input stream
        String s = readRawResource(context, id);
        // write output stream
        FileOutputStream fout = context.openFileOutput(fileName, Context.MODE_PRIVATE);
        try {
            fout.write(s.getBytes());
        } finally {
            fout.close();
        }
    }

    private static class AppConfigHolder {
        public static final AppConfig INSTANCE = new AppConfig();
    }
}
