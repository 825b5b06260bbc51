/*
 * Gathers the Robolectric helpers the tests share, all of them acting on the one test Application.
 * They write meta-data into the package info to switch feature flags, give the app an obb folder
 * and name the expansion file in it, start MainActivity and click its rows, and put the AppConfig
 * singleton back to known values. Tests set their flags before they build the activity those flags
 * affect.
 */
package ws.handcrafted;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import java.io.File;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import ws.handcrafted.activities.MainActivity;
import ws.handcrafted.fragments.TechniqueListFragment;

/**
 * What the tests share: the app's context and meta-data flags, its obb folder, MainActivity's
 * start and row clicks, and the singleton reset.
 */
public final class Apps {

    private Apps() {
    }

    public static Application context() {
        return RuntimeEnvironment.getApplication();
    }

    /** Sets a boolean meta-data flag of the application, as the manifest would. */
    public static void flag(String key, boolean value) {
        Context context = context();
        // Writes into the package info that Robolectric keeps for the app, so later meta-data
        // reads through the package manager see the value.
        shadowOf(context.getPackageManager()).getInternalMutablePackageInfo(context.getPackageName())
                .applicationInfo.metaData.putBoolean(key, value);
    }

    /**
     * Gives the app shared storage, and so an obb folder, and returns the path of the main
     * expansion file in it.
     */
    public static File mainExpansionFile() {
        // getObbDir needs external storage to exist. The name is main.versionCode.package.obb; for
        // example, version 3 of package com.a gives main.3.com.a.obb.
        ShadowEnvironment.addExternalDir("external");
        return new File(context().getObbDir(), "main." + AppConfig.getInstance().versionCode(context())
                + "." + context().getPackageName() + ".obb");
    }

    /** Starts MainActivity as the disclaimer's link does, and lets its fragments settle. */
    public static MainActivity startMain() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Runs the main-thread work that was posted, such as fragment transactions, so the
        // fragments exist before a test looks them up.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** Clicks a row of the techniques list and returns the last activity that the click started. */
    public static Intent clickRow(MainActivity activity, int position) {
        // The techniques fragment is found by a tag equal to its localized title string.
        ListView listView = ((TechniqueListFragment) activity.getSupportFragmentManager()
                .findFragmentByTag(Resource.getString(activity, "techniques_title"))).getListView();
        // The position is passed as both the index and the row id. getChildAt counts from the
        // first visible row, so this assumes the list is scrolled to the top.
        listView.performItemClick(listView.getChildAt(position), position, position);
        // getNextStartedActivity also removes the intent it returns, so a second call sees only
        // activities started later.
        return shadowOf(activity).getNextStartedActivity();
    }

    /** The URI that the player is given for a file of the expansion file. */
    public static String videoUri(String file) {
        return "content://" + Resource.zipFileContentProviderAuth(context()) + "/" + file;
    }

    /** AppConfig is one per process: its position and flags carry from test to test. */
    public static void resetConfig() {
        AppConfig.getInstance().setPosition(2);
        AppConfig.getInstance().setPlayAll(false);
        AppConfig.getInstance().setFavorites(false);
    }
}
