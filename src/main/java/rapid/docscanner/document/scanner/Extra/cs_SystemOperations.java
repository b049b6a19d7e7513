/*
 * Resolves on-disk paths and orientation values for image Uris by querying MediaStore, and creates
 * hidden folders under external storage. The Uri entry points branch on scheme: file Uris are
 * matched against the `_data` column with a LIKE suffix pattern, while content Uris are queried
 * directly. Below API 11 each query uses Activity.managedQuery; otherwise a CursorLoader runs
 * loadInBackground synchronously on the caller's thread. Most lookups swallow exceptions and
 * return "0" or null instead, so callers must check the result; getPath instead lets exceptions
 * propagate.
 */
package rapid.docscanner.document.scanner.Extra;

import android.app.Activity;
import android.content.Context;
import android.content.CursorLoader;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;

public class cs_SystemOperations {
	/**
	 * Holds the cursor only while getPath reads it, so concurrent getPath calls would share this
	 * field.
	 */
	private static Cursor cursor;
	/**
	 * Nothing in this class assigns it; CloseWriteFile expects it to have been opened elsewhere.
	 */
	static FileWriter writer;

	/**
	 * A writer that was never assigned makes flush throw NullPointerException, which this
	 * IOException catch does not handle.
	 */
	public static void CloseWriteFile() {
		try {
			writer.flush();
			writer.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	// Logging is disabled
	public static void ShowLog(String s1, String s2) {
	}

	/**
	 * Finds the first external MediaStore image whose `_data` ends with path (pattern "%" + path,
	 * so "/a.jpg" matches "/sdcard/DCIM/a.jpg") and returns its ORIENTATION column, for example
	 * "90". When nothing matches, moveToFirst fails, getString throws, and the catch returns "0".
	 * A '%' or '_' inside path also acts as a LIKE wildcard.
	 */
	public static String GetImageOrientationPath(String path, Activity con) {

		String[] projection = {MediaStore.Images.ImageColumns.ORIENTATION};
		try {
			// CursorLoader exists only from API 11 (HONEYCOMB), so older devices fall back to
			// managedQuery.
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
				Cursor imagecursor = con.managedQuery(
						MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection,
						"_data LIKE ?", new String[]{"%" + path}, null);
				int col_orient_index = imagecursor
						.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.ORIENTATION);
				ShowLog(".DocScanner", "col_orient_index = " + col_orient_index);
				imagecursor.moveToFirst();
				String imgPath = imagecursor.getString(col_orient_index);
				imagecursor.close();
				return imgPath;
			} else {
				CursorLoader cursorLoader = new CursorLoader(con,
						MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
						projection, // Which columns to return
						"_data LIKE ?", // WHERE clause
						new String[]{"%" + path}, // WHERE clause selection arguments
						null); // Order-by clause (ascending by name)
				// try-with-resources closes the cursor even though the value is returned from
				// inside the block.
				try (Cursor imagecursor = cursorLoader.loadInBackground()) {
					imagecursor.moveToFirst();

					String imgPath = imagecursor
							.getString(imagecursor
									.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.ORIENTATION));
					return imgPath;
				}
			}
		} catch (Exception e) {
			ShowLog(".DocScanner", "Can't take image orientation");
			return "0";
		}

	}

	/**
	 * Turns EXIF orientation codes into degrees, but only when the MediaStore value is null: ("6",
	 * null) gives "90", "3" gives "180", and "8" gives "270". Any other code, or a non-null
	 * aOrientInMediaBase such as ("6", "90"), gives null. A null aOrient throws
	 * NullPointerException.
	 */
	public static String GetOrientFromExifAttr(String aOrient,
											   String aOrientInMediaBase) {

		if (aOrient.equals("6")) {
			if (aOrientInMediaBase == null) {
				return "90";
			}
		}
		if (aOrient.equals("3")) {
			if (aOrientInMediaBase == null) {
				return "180";
			}
		}
		if (aOrient.equals("8")) {
			if (aOrientInMediaBase == null) {
				return "270";
			}
		}


		return null;
	}

	/**
	 * Returns null without querying when the Uri text contains "androzip". Otherwise file Uris go
	 * to the path lookup and content Uris to the direct query; any other scheme yields null.
	 */
	public static String GetOrientationFromUri(Uri imageUri, Activity con) {

		if (imageUri.toString().contains("androzip")) {
			return null;
		}
		try {
			if (imageUri.getScheme().equalsIgnoreCase("file")) {
				return GetImageOrientationPath(imageUri.getPath(), con);
			} else if (imageUri.getScheme().equalsIgnoreCase("content")) {
				return getImageOrientation(imageUri, con);
			}
			return null;

		} catch (IllegalArgumentException iae) {
			return null;
		}
	}

	/**
	 * Performs the same suffix query as GetImageOrientationPath but returns the full stored DATA
	 * path. getPathFromUri uses a null result here to fall back to a path cut from the Uri text.
	 */
	private static String GetPathWithCheck(String path, Activity con) {
		String[] projection = {MediaStore.Images.Media.DATA};

		try {
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
				Cursor imagecursor = con.managedQuery(
						MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection,
						"_data LIKE ?", new String[]{"%" + path}, null);
				int col_orient_index = imagecursor
						.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
				ShowLog(".DocScanner", "col_orient_index = " + col_orient_index);
				imagecursor.moveToFirst();
				String imgPath = imagecursor.getString(col_orient_index);
				imagecursor.close();
				return imgPath;
			} else {
				CursorLoader cursorLoader = new CursorLoader(con,
						MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
						projection, // Which columns to return
						"_data LIKE ?", // WHERE clause
						new String[]{"%" + path}, // WHERE clause selection arguments
						null); // Order-by clause (ascending by name)

				try (Cursor imagecursor = cursorLoader.loadInBackground()) {
					imagecursor.moveToFirst();
					String imgPath = imagecursor.getString(imagecursor
							.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.DATA));
					return imgPath;
				}
			}
		} catch (Exception e) {
			ShowLog(".DocScanner", "Catched exception");
			return null;
		}
	}

	/**
	 * Reads a raw resource line by line in the default charset and appends "\n" after each line,
	 * so "a\nb" comes back as "a\nb\n". openRawResource sits outside the try blocks, so a missing
	 * id throws Resources.NotFoundException to the caller.
	 */
	public static String GetStringForResource(int aId, Context con) {
		BufferedReader buffReader = new BufferedReader(new InputStreamReader(
				con.getResources().openRawResource(aId)));

		StringBuilder buffText = new StringBuilder();

		String line;
		while (true) {
			try {
				line = buffReader.readLine();
				if (line == null) {
					break;
				}
				buffText.append(line).append("\n");
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		try {
			buffReader.close();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return buffText.toString();
	}

	/**
	 * Builds <external storage>/.DocScanner/.temp/.cache and creates any missing parents. The
	 * mkdirs result is ignored, so the returned File may still not exist.
	 */
	public static File GetTempDirectory() {
		File folder = new File(Environment.getExternalStorageDirectory().toString() +
				File.separator + ".DocScanner" + File.separator + ".temp" + File.separator + ".cache");
		if (!folder.exists()) {
			folder.mkdirs();
		}
		return folder;
	}

	public static String GetTempFolderPath() {
		File folder = new File(Environment.getExternalStorageDirectory().toString() +
				File.separator + ".DocScanner" + File.separator + ".temp" + File.separator + ".share");
		if (!folder.exists()) {
			folder.mkdirs();
		}
		return folder.toString();
	}

	/**
	 * Returns the root .DocScanner folder that contains both temp folders above, creating it if
	 * absent.
	 */
	public static String GetTouchRetouchFolderPath() {
		File folder = new File(Environment.getExternalStorageDirectory()
				.toString() + File.separator + ".DocScanner");
		if (!folder.exists()) {
			folder.mkdirs();
		}
		return folder.toString();
	}

	/**
	 * The match is case-sensitive, so a brand of "HTC" does not count.
	 */
	public static boolean IsHtc() {
		return Build.BRAND.contains("htc");
	}

	/**
	 * Queries the content Uri itself with no selection and reads ORIENTATION from the first row.
	 * Any failure, including an empty result, returns "0".
	 */
	public static String getImageOrientation(Uri aUri, Activity con) {
		try {

			String[] projection = {MediaStore.Images.ImageColumns.ORIENTATION};
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
				Cursor imagecursor = con.managedQuery(aUri, projection, null,
						null, null);
				int col_orient_index = imagecursor
						.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.ORIENTATION);
				imagecursor.moveToFirst();
				String imgPath = imagecursor.getString(col_orient_index);
				imagecursor.close();
				return imgPath;
			} else {

				CursorLoader cursorLoader = new CursorLoader(con, aUri,
						projection, null, // WHERE clause
						null, // WHERE clause selection arguments (none)
						null); // Order-by clause (ascending by name)
				try (Cursor imagecursor = cursorLoader.loadInBackground()) {
					imagecursor.moveToFirst();
					String imgPath = imagecursor.getString(imagecursor
							.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.ORIENTATION));
					return imgPath;
				}
			}

		} catch (Exception e) {
			return "0";
		}
	}

	/**
	 * Unlike the other lookups, this lets exceptions propagate, so callers must catch them. On API
	 * 11+ the cursor is kept in the static field and closed once read.
	 */
	public static String getPath(Uri p, Activity con) {
		String[] proj = {MediaStore.Images.Media.DATA};

		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
			Cursor imagecursor = con.managedQuery(p, proj, null, null, null);
			int column_index = imagecursor
					.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
			imagecursor.moveToFirst();
			String imgPath = imagecursor.getString(column_index);
			imagecursor.close();
			return imgPath;
		} else {
			CursorLoader cursorLoader = new CursorLoader(con, p, proj, null, // WHERE clause
					null, // WHERE clause selection arguments (none)
					null); // Order-by clause (ascending by name)
			// The query runs synchronously here, not on a loader thread.
			cursor = cursorLoader.loadInBackground();

			try {
				cursor.moveToFirst();
				int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
				String imgPath = cursor.getString(column_index);
				return imgPath;
			} finally {
				cursor.close();
			}
		}
	}

	/**
	 * Resolves a Uri to a filesystem path, returning null on any exception (including a Uri with
	 * no scheme) and for schemes other than file and content.
	 */
	public static String getPathFromUri(Uri imageUri, Activity con) {

		try {
			if (imageUri.getScheme().equalsIgnoreCase("file")) {
				String aPath = GetPathWithCheck(imageUri.getPath(), con);
				if (aPath == null) {

					if (imageUri.toString().contains("/sdcard")) {
						aPath = imageUri.toString()
								.substring(imageUri.toString().indexOf("/sdcard"));
					}
				}
				return aPath;
			}

			if (imageUri.getScheme().equalsIgnoreCase("content")) {

				if (imageUri.toString().contains("content://media/external/images/media/")) {
					String path = getPath(imageUri, con);
					ShowLog(".DocScanner", "path = " + path);
					return path;
				}
				if (imageUri.toString().contains("/sdcard")) {
					String Path = imageUri.toString()
							.substring(imageUri.toString().indexOf("/sdcard"));
					ShowLog(".DocScanner", "looking for a path = " + Path);
					String path = GetPathWithCheck(Path, con);
					if (path == null) {
						return Path;
					}
					return path;
				}

				return null;

			}
			return null;
		} catch (Exception e) {
			return null;

		}

	}


}
