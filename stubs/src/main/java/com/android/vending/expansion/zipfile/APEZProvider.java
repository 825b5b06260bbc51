/*
 * Stand-in for the APK-expansion zip-file provider, which no registry serves: a small working
 * replacement that serves the entry named by a URI's path from the main expansion file,
 * main.VERSIONCODE.PACKAGE.obb in the app's obb folder.
 */
package com.android.vending.expansion.zipfile;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public abstract class APEZProvider extends ContentProvider {

    public abstract String getAuthority();

    @Override
    public boolean onCreate() {
        return true;
    }

    /**
     * Copies the entry out of the expansion zip into the cache folder and returns a descriptor
     * over its bytes.
     */
    @Override
    public AssetFileDescriptor openAssetFile(Uri uri, String mode) throws FileNotFoundException {
        // Unlike the library provider, which returns a descriptor at the entry's offset inside the
        // zip, this stub copies the entry to the cache folder.
        String name = uri.getPath().substring(1);
        File out = new File(getContext().getCacheDir(), name.replace('/', '_'));
        try (ZipFile zip = new ZipFile(mainExpansionFile())) {
            ZipEntry entry = zip.getEntry(name);
            if (entry == null) {
                throw new FileNotFoundException(name + " not in the main expansion file");
            }
            try (InputStream in = zip.getInputStream(entry); FileOutputStream os = new FileOutputStream(out)) {
                in.transferTo(os);
            }
        } catch (IOException | PackageManager.NameNotFoundException e) {
            throw new FileNotFoundException(e.getMessage());
        }
        ParcelFileDescriptor pfd = ParcelFileDescriptor.open(out, ParcelFileDescriptor.MODE_READ_ONLY);
        return new AssetFileDescriptor(pfd, 0, out.length());
    }

    private File mainExpansionFile() throws PackageManager.NameNotFoundException {
        String packageName = getContext().getPackageName();
        int versionCode = getContext().getPackageManager().getPackageInfo(packageName, 0).versionCode;
        return new File(getContext().getObbDir(), "main." + versionCode + "." + packageName + ".obb");
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // Returns null where the library provider gives a cursor listing the zip's entries.
        return null;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
