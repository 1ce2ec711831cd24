/*
 * Turns the Intent returned by an image picker into a file system path, or null when it cannot.
 * handleImageOnKitKat sorts the returned Uri into media documents, download documents, plain
 * content Uris and file Uris. File Uris give their path directly. The other three hand a query to
 * getImagePath, which reads the DATA column of the first matching row.
 */
package com.selvilix.utils;

import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

/**
 * 从相册选择图片后，把返回的 Uri 转成文件路径
 */
public class PhotoUtils {

    public String handleImageOnKitKat(Context context, Intent data) {
        Uri uri = data == null ? null : data.getData();
        if (uri == null) {
            return null;
        }
        if (DocumentsContract.isDocumentUri(context, uri)) {
            String docId = DocumentsContract.getDocumentId(uri);
            if ("com.android.providers.media.documents".equals(uri.getAuthority())) {
                // docId 形如 "image:123"
                String id = docId.split(":")[1];
                // The part of the document id after the colon becomes the _ID selection argument
                // against external image storage.
                return getImagePath(context, MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        MediaStore.Images.Media._ID + "=?", new String[]{id});
            } else if ("com.android.providers.downloads.documents".equals(uri.getAuthority())) {
                // Download documents must carry a numeric id here; a non-numeric one makes
                // parseLong throw.
                Uri contentUri = ContentUris.withAppendedId(
                        Uri.parse("content://downloads/public_downloads"), Long.parseLong(docId));
                return getImagePath(context, contentUri, null, null);
            }
        } else if ("content".equalsIgnoreCase(uri.getScheme())) {
            return getImagePath(context, uri, null, null);
        } else if ("file".equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }
        // Document Uris from other providers, and schemes other than content and file, end up here
        // as null.
        return null;
    }

    public String getImagePath(Context context, Uri uri, String selection, String[] selectionArgs) {
        String path = null;
        Cursor cursor = context.getContentResolver().query(uri, null, selection, selectionArgs, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                // getColumnIndexOrThrow throws when the row has no DATA column; an empty result
                // leaves path null.
                path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
            }
            cursor.close();
        }
        return path;
    }
}
