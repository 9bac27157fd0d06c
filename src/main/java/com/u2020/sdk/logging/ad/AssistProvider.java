/*
 * Hooks SDK startup into content provider creation. When the platform creates this provider,
 * onCreate hands a new DelegatingLifecycleCallbacks to MCProxy. Every data operation is inert and
 * returns null or 0 without touching any store.
 */
package com.u2020.sdk.logging.ad;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.u2020.sdk.logging.mcr.MCProxy;

/**
 * 用于自动初始化SDK
 */
public class AssistProvider extends ContentProvider {

    @Override
    public boolean onCreate() {
        // Registering here needs no call from the host app; returning true tells the platform the
        // provider loaded.
        MCProxy.get().setComberLifecycleCallbacks(new DelegatingLifecycleCallbacks());
        return true;
    }

    @Nullable
    @Override
    public Cursor query(@NonNull Uri uri, @Nullable String[] projection, @Nullable String selection, @Nullable String[] selectionArgs, @Nullable String sortOrder) {
        return null;
    }

    @Nullable
    @Override
    public String getType(@NonNull Uri uri) {
        return null;
    }

    @Nullable
    @Override
    public Uri insert(@NonNull Uri uri, @Nullable ContentValues values) {
        return null;
    }

    @Override
    public int delete(@NonNull Uri uri, @Nullable String selection, @Nullable String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(@NonNull Uri uri, @Nullable ContentValues values, @Nullable String selection, @Nullable String[] selectionArgs) {
        return 0;
    }
}
