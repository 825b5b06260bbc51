package ws.handcrafted;

import android.content.Context;

import java.lang.reflect.Method;

/**
 * Resource Identifier helper class.
 *
 */
public class Resource {
    /**
     * The class name is built from the package name, so the service must live in the app's own
     * package. Returns null when it is not found, and callers must handle that.
     */
    public static Class expansionDownloaderServiceClass(Context context) {
        Class clazz;
        try {
            clazz = Class.forName(context.getPackageName() + ".ExpansionDownloaderService");
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            clazz = null;
        }
        return clazz;
    }

    /**
     * Any failure here returns null: a missing class or method, an exception from the call, or a
     * result that is not a String.
     */
    public static String zipFileContentProviderAuth(Context context) {
        String auth = null;
            try {
            Class<?> clazz = Class.forName(context.getPackageName() + ".ZipFileContentProvider");
            Method method = clazz.getDeclaredMethod("auth");
            // static method, no arguments
            auth = (String) method.invoke(null);
        } catch (Exception ignored) {
        }
        return auth;
    }

    /**
     * @param context   the Context
     * @param resIdName the String name of the resource
     * @return the id
     */
    public static int id(Context context, String resIdName) {
        return getIdentifier(context, resIdName, "id");
    }

    /**
     * @param context   the Context
     * @param resIdName the String name of the resource
     * @return the raw
     */
    public static int raw(Context context, String resIdName) {
        return getIdentifier(context, resIdName, "raw");
    }

    /**
     * @param context   the Context
     * @param resIdName the String name of the resource
     * @return the Layout
     */
    public static int layout(Context context, String resIdName) {
        return getIdentifier(context, resIdName, "layout");
    }

    /**
     * @param context   the Context
     * @param resIdName the String name of the resource
     * @return the string resource id
     */
    public static int string(Context context, String resIdName) {
        return getIdentifier(context, resIdName, "string");
    }

    /**
     * @param context   the Context
     * @param resIdName the String name of the resource
     * @return the String
     */
    public static String getString(Context context, String resIdName) {
        // Throws Resources.NotFoundException when the name is unknown, because the id then is 0.
        return context.getResources().getString(string(context, resIdName));
    }

    /**
     * @param context   the Context
     * @param resIdName the String name of the resource
     * @return the drawable
     */
    public static int drawable(Context context, String resIdName) {
        return getIdentifier(context, resIdName, "drawable");
    }

    /**
     * @param context   the Context
     * @param resIdName the String name of the resource
     * @return the Menu
     */
    public static int menu(Context context, String resIdName) {
        return getIdentifier(context, resIdName, "menu");
    }

    /**
     * @param context       the Context
     * @param resIdName     the String name of the resource
     * @param resIdDefType  the String type ("id","drawable", etc)
     * @return the resource id
     */
    private static int getIdentifier(Context context, String resIdName, String resIdDefType) {
        // Names resolve against the app's own package and return 0 when nothing matches.
        // MainActivity.onStart relies on that 0 to skip its custom toast.
        return context.getResources().getIdentifier(resIdName, resIdDefType, context.getPackageName());
    }
}
