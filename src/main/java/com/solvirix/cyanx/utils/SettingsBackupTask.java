/*
 * Backs up and restores the app's default shared preferences to a fixed file in a backup folder on
 * external storage, off the main thread. The caller executes the task with one string: "Import",
 * "Export" or "AutoExport". doInBackground dispatches on it, the helpers write or read a
 * Java-serialized preference map, and each path records a status word in result. onPostExecute
 * turns that word into a toast, hides the progress bar shown in onPreExecute, and after an import
 * asks the app to refresh the status bar icon.
 */
package com.solvirix.cyanx.utils;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Environment;
import android.widget.Toast;

import com.solvirix.cyanx.lockscreen.CyanXApp;
import com.solvirix.cyanx.lockscreen.R;
import com.solvirix.cyanx.prefs.PrefsHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public final class SettingsBackupTask extends AsyncTask {
	private Context context;
	private String operation = "";
	/**
	 * Status word handed to onPostExecute. It stays empty when the command is unknown, the task is
	 * cancelled or an exception escapes first, and then no toast appears.
	 */
	private String result = "";
	/**
	 * Set only by AutoExport so that a successful export stays silent. A failed export still shows
	 * its toast.
	 */
	private boolean autoExport = false;
	/**
	 * The only class names a restore may resolve: the map, its String keys, the boxed value types,
	 * and Number because serialization also resolves the superclass of Integer, Long and Float. A
	 * backup whose map or values use any other class fails to import.
	 */
	private static final Set<String> ALLOWED_BACKUP_CLASSES = new HashSet<String>(Arrays.asList(
			"java.util.HashMap", "java.util.HashSet", "java.lang.String", "java.lang.Boolean",
			"java.lang.Integer", "java.lang.Long", "java.lang.Float", "java.lang.Number"));

	public SettingsBackupTask(final Context ctx) {
		this.context = ctx;
	}

	@Override
	protected final void onPreExecute() {
		try {
			CyanXApp.instance.enableProgressBar();
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public final Object doInBackground(final Object... params) {
		// Only the first parameter is used, and it must be a String or the cast throws.
		return this.performOperation((String) params[0]);
	}

	private String performOperation(final String... params) {
		try {
			if (!isCancelled()) {
				operation = params[0];
				if (operation.equals("Import")) {
					if (ensureBackupDir(context)) {
						try {
							// This is the same path exportSettings builds, so import reads exactly
							// the file that export writes. Despite the .xml name, the content is a
							// Java object stream.
							final File dir = new File(Environment.getExternalStorageDirectory(), context.getPackageName() + File.separator + "backup");
							final File backupFile = new File(dir, "my_backup.xml");
							if (backupFile.exists()) {
								if (restoreSettingsBackup(backupFile)) {
									result = "ImportDone";
								} else {
									result = "ImportFailed";
								}
							} else {
								result = "NoBackupFound";
							}
						}
						catch (NumberFormatException e) {
							e.printStackTrace();
						}
						catch (Exception e) {
							e.printStackTrace();
							result = "ImportFailed";
						}
					} else {
						result = "NoSdCard";
					}
				} else if (operation.equals("Export")) {
					// Only a manual export resets key_toolMode to false before writing.
					PrefsHelper.setBoolean("key_toolMode", false);
					exportSettings(this.context);
				} else if (operation.equals("AutoExport")) {
					autoExport = true;
					exportSettings(this.context);
				}
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}

		return result;
	}

	@Override
	protected final void onPostExecute(final Object res) {
		// doInBackground always returns the result field, which starts as "" and is never null, so
		// the equals calls below cannot throw on it.
		final String result1 = (String) res;
		try {
			CyanXApp.instance.disableProgressBar();
			if (result1.equals("ExportDone")) {
				if (!autoExport) ToastUtils.showToast(context, R.string.exp_sett_succ, Toast.LENGTH_LONG);

			} else if (result1.equals("ExportFailed")) {
				ToastUtils.showToast(context, R.string.exp_sett_no_succ, Toast.LENGTH_LONG);

			} else if (result1.equals("ImportDone")) {
				ToastUtils.showToast(context, R.string.imp_sett_succ, Toast.LENGTH_LONG);
				CyanXApp.instance.startDelayed(new Intent("com.solvirix.cyanx.lockscreen.ACTION_STATUSBAR_ICON_UPDATE"));

			} else if (result1.equals("ImportFailed")) {
				ToastUtils.showToast(context, R.string.imp_sett_no_succ, Toast.LENGTH_LONG);

			} else if (result1.equals("NoSdCard")) {
				ToastUtils.showToast(context, R.string.tx_no_sd_card, Toast.LENGTH_LONG);

			} else if (result1.equals("NoBackupFound")) {
				ToastUtils.showToast(context, "No Backup found!", Toast.LENGTH_LONG);

			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns true only if writeObject finished. The finally block flushes and closes the stream
	 * even when writing failed, and a failed close does not change the return value.
	 */
	private static boolean writeSettingsBackup(final File file, final Context context) {
		boolean ok = false;
		ObjectOutputStream output = null;
		try {
			output = new ObjectOutputStream(new FileOutputStream(file));

			// MODE_MULTI_PROCESS makes Android reload the file so that writes from other processes
			// are included.
			final SharedPreferences pref = context.getSharedPreferences(context.getPackageName() + "_preferences", Context.MODE_PRIVATE | Context.MODE_MULTI_PROCESS);
			output.writeObject(pref.getAll());
			ok = true;
		}
		catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		catch (IOException e) {
			e.printStackTrace();
		}
		finally {
			if (output != null) {
				try {
					output.flush();
					output.close();
				}
				catch (IOException ex) {
					ex.printStackTrace();
				}
			}
		}
		return ok;
	}

	@SuppressWarnings("unchecked")
	private static boolean restoreSettingsBackup(final File file) {
		boolean ok = false;
		ObjectInputStream input = null;
		try {
			input = new ObjectInputStream(new FileInputStream(file)) {
				@Override
				protected Class<?> resolveClass(final ObjectStreamClass desc) throws IOException, ClassNotFoundException {
					// This runs for every class descriptor in the stream, so an unlisted class
					// aborts readObject before it is instantiated.
					if (!ALLOWED_BACKUP_CLASSES.contains(desc.getName())) {
						throw new InvalidClassException(desc.getName(), "Unexpected class in backup");
					}
					return super.resolveClass(desc);
				}

				@Override
				protected Class<?> resolveProxyClass(final String[] interfaces) throws IOException {
					throw new InvalidClassException("Proxy classes are not allowed in backup");
				}
			};

			final SharedPreferences.Editor prefEdit = CyanXApp.instance.getSharedPrefs().edit();
			prefEdit.clear();
			@SuppressWarnings("rawtypes")
			final Map entries = (Map) input.readObject();

			for (@SuppressWarnings("rawtypes") final Map.Entry entry : (Set<Map.Entry>) entries.entrySet()) {
				final Object value = entry.getValue();
				// Keys must be Strings. A value of any type not matched below, such as a string
				// set, is dropped, because the editor was cleared above.
				final String key = (String) entry.getKey();

				if (value instanceof Boolean) {
					prefEdit.putBoolean(key, ((Boolean) value).booleanValue());
				} else if (value instanceof Float) {
					prefEdit.putFloat(key, ((Float) value).floatValue());
				} else if (value instanceof Integer) {
					prefEdit.putInt(key, ((Integer) value).intValue());
				} else if (value instanceof Long) {
					prefEdit.putLong(key, ((Long) value).longValue());
				} else if (value instanceof String) {
					prefEdit.putString(key, ((String) value));
				}
			}

			// commit writes synchronously on this worker thread.
			prefEdit.commit();
			ok = true;
		}
		catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		catch (IOException e) {
			e.printStackTrace();
		}
		catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
		finally {
			if (input != null) {
				try {
					input.close();
				}
				catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return ok;
	}

	/**
	 * Uses the same path and file name as the import branch, and always leaves one of ExportDone,
	 * ExportFailed or NoSdCard in result.
	 */
	private void exportSettings(final Context context) {
		if (ensureBackupDir(context)) {
			try {
				final File dir = new File(Environment.getExternalStorageDirectory(), context.getPackageName() + File.separator + "backup");
				final File backupFile = new File(dir, "my_backup.xml");
				if (writeSettingsBackup(backupFile, context)) {
					result = "ExportDone";
				} else {
					result = "ExportFailed";
				}
			}
			catch (Exception e) {
				e.printStackTrace();
				result = "ExportFailed";
			}
		} else {
			result = "NoSdCard";
		}
	}

	/**
	 * Returns true whenever storage access is granted, whether or not mkdirs creates anything,
	 * since mkdirs also returns false for a folder that already exists.
	 */
	private static boolean ensureBackupDir(final Context ctx) {
		if (AccessChecker.hasStorageAccess(ctx)) {
			final File dir = new File(Environment.getExternalStorageDirectory() + File.separator + ctx.getPackageName() + File.separator + "backup");
			dir.mkdirs();
			return true;
		}
		return false;
	}
}
