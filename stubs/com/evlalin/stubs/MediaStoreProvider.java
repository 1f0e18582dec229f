/*
 * The id in a Uri, counted from 1 in insert order, picks the row that openFile, update and query
 * read.
 */
package com.evlalin.stubs;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore.MediaColumns;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Android's media provider (authority "media"), which Robolectric does not have.
 * Rows are kept in memory; each row's file is placed at
 * external storage root/RELATIVE_PATH/DISPLAY_NAME and its DATA column holds that path.
 */
public class MediaStoreProvider extends ContentProvider {
  private final List<ContentValues> rows = new ArrayList<>();

  @Override
  public boolean onCreate() {
    return true;
  }

  @Override
  public Uri insert(Uri uri, ContentValues values) {
    ContentValues row = new ContentValues(values);
    File folder = new File(Environment.getExternalStorageDirectory(),
        values.getAsString(MediaColumns.RELATIVE_PATH));
    folder.mkdirs();
    row.put(MediaColumns.DATA,
        new File(folder, values.getAsString(MediaColumns.DISPLAY_NAME)).getAbsolutePath());
    rows.add(row);
    return ContentUris.withAppendedId(uri, rows.size());
  }

  @Override
  public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
    return ParcelFileDescriptor.open(new File(row(uri).getAsString(MediaColumns.DATA)),
        ParcelFileDescriptor.parseMode(mode));
  }

  @Override
  public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
    row(uri).putAll(values);
    return 1;
  }

  @Override
  public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
      String sortOrder) {
    ContentValues row = row(uri);
    String[] columns = row.keySet().toArray(new String[0]);
    MatrixCursor cursor = new MatrixCursor(columns);
    MatrixCursor.RowBuilder builder = cursor.newRow();
    for (String column : columns) {
      builder.add(row.get(column));
    }
    return cursor;
  }

  /**
   * Removes nothing and returns 0, unlike Android's media provider, which deletes the matched row.
   */
  @Override
  public int delete(Uri uri, String selection, String[] selectionArgs) {
    return 0;
  }

  @Override
  public String getType(Uri uri) {
    return null;
  }

  private ContentValues row(Uri uri) {
    return rows.get((int) ContentUris.parseId(uri) - 1);
  }
}
