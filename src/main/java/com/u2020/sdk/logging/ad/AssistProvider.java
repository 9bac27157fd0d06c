package com.u2020.sdk.logging.ad;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.veltevio.sdkf.annotation.f0;
import com.veltevio.sdkf.annotation.g0;
import com.u2020.sdk.logging.mcr.MCProxy;

/**
 * 用于自动初始化SDK
 */
public class AssistProvider extends ContentProvider {

    /**
     * Content providers are created before Application.onCreate, so registering the callbacks here
     * hooks the SDK in with no call from the host app. Returning true marks the provider as
     * loaded.
     */
    @Override
    public boolean onCreate() {
        MCProxy.get().setComberLifecycleCallbacks(new DelegatingLifecycleCallbacks());
        return true;
    }

    /**
     * The provider holds no data. Every query, type, insert, delete and update call is a no-op.
     */
    @g0
    @Override
    public Cursor query(@f0 Uri uri, @g0 String[] projection, @g0 String selection, @g0 String[] selectionArgs, @g0 String sortOrder) {
        return null;
    }

    @g0
    @Override
    public String getType(@f0 Uri uri) {
        return null;
    }

    @g0
    @Override
    public Uri insert(@f0 Uri uri, @g0 ContentValues values) {
        return null;
    }

    @Override
    public int delete(@f0 Uri uri, @g0 String selection, @g0 String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(@f0 Uri uri, @g0 ContentValues values, @g0 String selection, @g0 String[] selectionArgs) {
        return 0;
    }
}
