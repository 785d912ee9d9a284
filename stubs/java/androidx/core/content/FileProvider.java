/*
 * Serves content URIs for files under configured roots; unlike AndroidX, only files-path,
 * cache-path and external-files-path tags count and others are skipped.
 */
package androidx.core.content;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.res.XmlResourceParser;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.OpenableColumns;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for AndroidX Core's FileProvider (an AAR that Maven can't put on a class path): content
 * URIs content://authority/name/path for files under the roots that the provider's
 * android.support.FILE_PROVIDER_PATHS xml names (files-path, cache-path, external-files-path),
 * readable through the content resolver.
 */
public class FileProvider extends ContentProvider {
	private static final String META_DATA = "android.support.FILE_PROVIDER_PATHS";
	private Map<String, File> m_roots;

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public void attachInfo(Context context, ProviderInfo info) {
		// No check of the exported or grantUriPermissions flags, which AndroidX enforces with a
		// SecurityException.
		super.attachInfo(context, info);
		m_roots = roots(context, info.authority);
	}

	private static Map<String, File> roots(Context context, String authority) {
		Map<String, File> roots = new LinkedHashMap<>();
		PackageManager pm = context.getPackageManager();
		ProviderInfo info = pm.resolveContentProvider(authority, PackageManager.GET_META_DATA);
		if (info == null)
			throw new IllegalArgumentException("Couldn't find meta-data for provider with authority " + authority);
		try (XmlResourceParser xml = info.loadXmlMetaData(pm, META_DATA)) {
			int type;
			while ((type = xml.next()) != XmlResourceParser.END_DOCUMENT) {
				if (type != XmlResourceParser.START_TAG)
					continue;
				File base = null;
				if ("files-path".equals(xml.getName()))
					base = context.getFilesDir();
				else if ("cache-path".equals(xml.getName()))
					base = context.getCacheDir();
				else if ("external-files-path".equals(xml.getName()))
					base = context.getExternalFilesDir(null);
				if (base != null) {
					String path = xml.getAttributeValue(null, "path");
					roots.put(xml.getAttributeValue(null, "name"), canonical(path == null ? base : new File(base, path)));
				}
			}
		} catch (Exception e) {
			throw new IllegalArgumentException("Failed to parse " + META_DATA, e);
		}
		return roots;
	}

	private static File canonical(File file) {
		try {
			return file.getCanonicalFile();
		} catch (IOException e) {
			throw new IllegalArgumentException("Failed to resolve " + file, e);
		}
	}

	public static Uri getUriForFile(Context context, String authority, File file) {
		String path = canonical(file).getPath();
		for (Map.Entry<String, File> root : roots(context, authority).entrySet()) {
			String base = root.getValue().getPath();
			if (path.equals(base) || path.startsWith(base + File.separator)) {
				return new Uri.Builder().scheme("content").authority(authority)
						.encodedPath(Uri.encode(root.getKey()) + '/' + Uri.encode(path.substring(Math.min(base.length() + 1, path.length())), "/"))
						.build();
			}
		}
		throw new IllegalArgumentException("Failed to find configured root that contains " + path);
	}

	private File getFileForUri(Uri uri) throws FileNotFoundException {
		String path = uri.getEncodedPath();
		int split = path.indexOf('/', 1);
		File root = m_roots.get(Uri.decode(path.substring(1, split)));
		if (root == null)
			throw new FileNotFoundException("Unable to find configured root for " + uri);
		File file = canonical(new File(root, Uri.decode(path.substring(split + 1))));
		if (!file.getPath().startsWith(root.getPath()))
			throw new SecurityException("Resolved path jumped beyond configured root");
		return file;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		File file;
		try {
			file = getFileForUri(uri);
		} catch (FileNotFoundException e) {
			return null;
		}
		// The projection is ignored: both columns always come back, while AndroidX returns only
		// those asked for.
		MatrixCursor cursor = new MatrixCursor(new String[] {OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE});
		cursor.addRow(new Object[] {file.getName(), file.length()});
		return cursor;
	}

	@Override
	public String getType(Uri uri) {
		String name = uri.getLastPathSegment();
		int dot = name == null ? -1 : name.lastIndexOf('.');
		String type = dot < 0 ? null : MimeTypeMap.getSingleton().getMimeTypeFromExtension(name.substring(dot + 1));
		return type != null ? type : "application/octet-stream";
	}

	@Override
	public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
		// Every mode opens read-only, unlike AndroidX, which maps the mode string.
		return ParcelFileDescriptor.open(getFileForUri(uri), ParcelFileDescriptor.MODE_READ_ONLY);
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		throw new UnsupportedOperationException("No external inserts");
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		throw new UnsupportedOperationException("No external updates");
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		// Throws here, while AndroidX deletes the file and returns 1, or 0 when that fails.
		throw new UnsupportedOperationException("No external deletes");
	}
}
