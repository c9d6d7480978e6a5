// Stand-in for the Firebase start-up provider (com.google.firebase.provider.FirebaseInitProvider),
// which Android creates as the app's process starts. It does the push service's part: the app's
// messaging service (the one whose filter has MESSAGING_EVENT) gets the instance's token as its
// first token, with the NEW_TOKEN intent.
package com.google.firebase.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.net.Uri;

import com.google.firebase.iid.FirebaseInstanceId;

public class FirebaseInitProvider extends ContentProvider {

    @Override
    public boolean onCreate() {
        Context context = getContext();
        Intent event = new Intent("com.google.firebase.MESSAGING_EVENT").setPackage(context.getPackageName());
        for (ResolveInfo info : context.getPackageManager().queryIntentServices(event, 0)) {
            context.startService(new Intent("com.google.firebase.messaging.NEW_TOKEN")
                    .setClassName(context, info.serviceInfo.name)
                    .putExtra("token", FirebaseInstanceId.getInstance().getToken()));
        }
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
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
