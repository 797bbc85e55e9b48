/*
 * Static helpers: unit conversion against the app's display metrics, free external storage,
 * turning content URIs into file paths through the media store's DATA column, MD5 hex digests,
 * random permutations, install age and network checks. A gate decides whether a premium action
 * proceeds, shows an unlock dialog or is refused. No state is kept apart from one constant.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.os.SystemProperties;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.text.format.DateUtils;
import android.util.TypedValue;

import com.brirotro.staryoutube.video.videoeditor.starvlog.AppPreferences;
import com.brirotro.staryoutube.video.videoeditor.starvlog.BriroTroApp;
import com.brirotro.staryoutube.video.videoeditor.starvlog.ui.dialog.DialogHelper;

import java.io.File;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Random;

public class MediaUtils {

	public static int getDefaultDpi() {
		return DefaultDpi;
	}

	private static final int DefaultDpi = 72;

	/**
	 * Free bytes are divided by 1,048,576 and truncated: 1,572,864 free bytes report 1.
	 */
	public static long getAvailableStorageMb() {
		File storage = Environment.getExternalStorageDirectory();
		StatFs stat = new StatFs(storage.getPath());
		long mb = stat.getAvailableBytes() / (1024 * 1024);
		return mb;
	}

	/**
	 * Scales by the user's font scale as well as the density, then truncates like dpToPx.
	 */
	public static int spToPx(float sp) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, BriroTroApp.getInstance().getResources().getDisplayMetrics());
	}

	/**
	 * The cast drops the fraction: 10 dp at a density of 2.75 is 27.5 pixels and returns 27.
	 */
	public static int dpToPx(float dp) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, BriroTroApp.getInstance().getResources().getDisplayMetrics());
	}

	@SuppressLint("NewApi")
	public static String getVideoDocumentPath(Uri uri, Context context) {
		String wholeID = DocumentsContract.getDocumentId(uri);

		Logger.e("file picker new " + wholeID);

		String id = wholeID.split(":")[1];

		String[] column = { MediaStore.Video.Media.DATA };

		// where id is equal to
		String sel = MediaStore.Video.Media._ID + "=?";

		Cursor cursor = context.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
				column, sel, new String[] { id }, null);
		String filePath = "";

		int columnIndex = cursor.getColumnIndex(column[0]);

		if (cursor.moveToFirst()) {
			filePath = cursor.getString(columnIndex);
		}
		cursor.close();

		return filePath;
	}

	@SuppressLint("NewApi")
	public static String getImageDocumentPath(Uri uri, Context context) {
		String wholeID = DocumentsContract.getDocumentId(uri);

		Logger.e("file picker new " + wholeID);

		// Split at colon, use second item in the array
		String id = wholeID.split(":")[1];

		String[] column = { MediaStore.Images.Media.DATA };

		// where id is equal to
		String sel = MediaStore.Images.Media._ID + "=?";

		Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				column, sel, new String[] { id }, null);
		String filePath = "";

		int columnIndex = cursor.getColumnIndex(column[0]);

		if (cursor.moveToFirst()) {
			filePath = cursor.getString(columnIndex);
		}
		cursor.close();

		return filePath;
	}

	/**
	 * Returns null when the resolver gives no cursor; otherwise reads DATA from the first row,
	 * without checking that a row exists.
	 */
	private static String getDataPath(Uri selectedImageUri, Context context) {
		String selectedImagePath = null;
		String[] filePathColumn = { MediaStore.MediaColumns.DATA };
		Cursor cursor = context.getContentResolver().query(selectedImageUri, filePathColumn, null, null, null);
		if (cursor != null) {
			int column_index = cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA);

			cursor.moveToFirst();

			selectedImagePath = cursor.getString(column_index);
			cursor.close();
		}
		return selectedImagePath;
	}

	/**
	 * When the provider has no DATA column, getColumnIndexOrThrow throws IllegalArgumentException
	 * and the URI is copied into the cache chosen by cacheType, whose returned string is used
	 * instead. A null cursor returns null and copies nothing.
	 */
	private static String getDataColumnWithFallback(Uri uri, Context context, int cacheType) {
		String selectedImagePath = null;
		String[] filePathColumn = { MediaStore.MediaColumns.DATA };
		Cursor cursor = context.getContentResolver().query(uri, filePathColumn, null, null, null);
		if (cursor != null) {
			try {
			int column_index = cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA);

			cursor.moveToFirst();

				selectedImagePath = cursor.getString(column_index);
			} catch (IllegalArgumentException e) {
				selectedImagePath = StorageUtils.copyUriToCache(context, cacheType, uri);
			}
			finally {
				// Closes the cursor on both the read and the copy path.
				cursor.close();
			}
		}
		return selectedImagePath;
	}

	/**
	 * True on API 21 and above unless the system property read here is true; an absent property
	 * reads as false.
	 */
	public static boolean isSystemMediaSupported()
	{
		boolean useAwesome = SystemProperties.getBoolean("persist.sys.media.use-awesome", false);
		boolean result = android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
		if (useAwesome)
			result = false;
		return result;
	}

	public static String getFilePath(Context context, Uri uri)
	{
		String result;
			// Document URIs go through the image-table lookup, all others through a direct DATA
			// query.
			if (DocumentsContract.isDocumentUri(context, uri)) {
				result = getImageDocumentPath(uri, context);
			} else {
				result = getDataPath(uri, context);
			}
		return result;
	}

	public static String getFilePathWithFallback(Context context, Uri uri, int cacheType)
	{
		String result;
        // Document URIs go through the video-table lookup, all others through the DATA query with
        // its cache-copy fallback.
        if (DocumentsContract.isDocumentUri(context, uri)) {
            result = MediaUtils.getVideoDocumentPath(uri, context);
        } else {
			result = getDataColumnWithFallback(uri, context, cacheType);
        }
		return result;
	}

	/**
	 * Hashes the string's bytes in the platform default charset. Each byte is masked with 0xff so
	 * negative bytes don't sign-extend, and one-digit values get a leading zero: byte -1 gives ff
	 * and byte 10 gives 0a, so the 16-byte digest becomes 32 lowercase hex characters. Returns an
	 * empty string if MD5 is unavailable.
	 */
	public static String md5Hex(final String input) {
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			md.update(input.getBytes());
			byte byteData[] = md.digest();


			//convert the byte to hex format
			StringBuilder hexString = new StringBuilder();
			for (int i = 0; i < byteData.length; i++) {
				String hex = Integer.toHexString(0xff & byteData[i]);
				if (hex.length() == 1) hexString.append('0');
				hexString.append(hex);
			}
			Logger.d("hexString.toString() "+hexString.toString());
			return hexString.toString();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		return "";
	}

	/**
	 * A random order of 0 to max-1; max 0 gives an empty array.
	 */
	public static int[] shuffledIndices(int max) {
		final int[] array = new int[max];
		for (int i = 0; i < max; i++) {
			array[i] = i;
		}
		shuffle(array);
		return array;
	}

	public static void shuffle(final int[] in) {
		final int size = in.length;
		final Random rnd = new Random();
		rnd.nextInt();
		// Step i swaps position i with a random one from i to the end, so placed entries are never
		// touched again. With size 3, step 0 picks among 3 positions, step 1 among 2, and step 2
		// only itself.
		for (int i = 0; i < size; i++) {
			final int idx = rnd.nextInt(size - i);
			swap(in, i, i + idx);
		}
	}

	public static void swap(final int[] in, final int i, final int j) {
		final int t = in[i];
		in[i] = in[j];
		in[j] = t;
	}

	/**
	 * Returns true only when more than two days (172,800,000 ms) have passed since first install.
	 * If the package lookup fails, the install time stays -1, the difference exceeds that bound,
	 * and the result is true.
	 */
	public static boolean isRecentlyInstalled(Context context) {
		boolean recentlyInstalled = false;
		long firstInstallTime = -1;
		try {
			firstInstallTime = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).firstInstallTime;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		long curTime = System.currentTimeMillis();

		long diffInMs = curTime - firstInstallTime;

		if (diffInMs > 2 * DateUtils.DAY_IN_MILLIS) {
			recentlyInstalled = true;
		}

		return recentlyInstalled;
	}

	public static boolean isNetworkConnected(Context context) {
		boolean result = false;
		try {
			// With no active network, getActiveNetworkInfo returns null and the call on it throws;
			// that and any other exception leave the result false.
			result = ((ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE))
                    .getActiveNetworkInfo().isConnectedOrConnecting();
		} catch (Exception e) {
			// treated as not connected
		}
		return result;
	}

	/**
	 * A null context returns without calling the listener. Product access is checked when info is
	 * given, and all-access otherwise. Without access, the dialog is shown only when all three
	 * conditions hold. Otherwise onNegative is called, if a listener exists.
	 */
	public static void checkAndShowDialog(Context context, AppPreferences prefs, EditorTool info, DialogHelper.ActionDialogListener listener, boolean showDialogForPremium) {
		if (context == null)
			return;
		boolean hasAccess = true;
		if (info != null )
			hasAccess = BillingManager.hasProductAccess(prefs, info);
		else hasAccess = BillingManager.isPro(prefs);
		if (hasAccess) {
			if (listener != null)
				listener.onPositive();
		} else {
			// Conditions are checked left to right and stop at the first false one, so the network
			// is queried only when the install check passes.
			if (MediaUtils.isRecentlyInstalled(context) && MediaUtils.isNetworkConnected(context) && showDialogForPremium) {
				DialogHelper.showEditAdUnlockDialog(context, listener);
			}
			else {
				if (listener != null)
					listener.onNegative();
			}
		}
	}

	/**
	 * Joins a fixed version label and a fixed build label with a space.
	 */
	public static String getVersionString() {
        return "2.7.5" + " " + "06.08.2019";
    }
}
