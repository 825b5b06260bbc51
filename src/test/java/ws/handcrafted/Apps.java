package ws.handcrafted;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;

import java.io.File;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * What the tests share: the app's context, its meta-data flags, and the singleton reset.
 */
public final class Apps {

    private Apps() {
    }

    public static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    public static Application application() {
        return RuntimeEnvironment.getApplication();
    }

    /** Sets a boolean meta-data flag of the application, as the manifest would. */
    public static void flag(String key, boolean value) {
        Context context = context();
        shadowOf(context.getPackageManager()).getInternalMutablePackageInfo(context.getPackageName())
                .applicationInfo.metaData.putBoolean(key, value);
    }

    /**
     * Gives the app shared storage, and so an obb folder, and returns the path of the main
     * expansion file in it.
     */
    public static File mainExpansionFile() {
        ShadowEnvironment.addExternalDir("external");
        return new File(context().getObbDir(), "main." + AppConfig.getInstance().versionCode(context())
                + "." + context().getPackageName() + ".obb");
    }

    /** AppConfig is one per process: its position and flags carry from test to test. */
    public static void resetConfig() {
        AppConfig.getInstance().setPosition(2);
        AppConfig.getInstance().setPlayAll(false);
        AppConfig.getInstance().setFavorites(false);
    }
}
