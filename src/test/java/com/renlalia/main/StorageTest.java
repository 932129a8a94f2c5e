/*
 * Checks the files the game writes, finds, deletes and verifies: a bitmap saved to the gallery,
 * the cache folder, storage paths with their mounted state, and an MD5 checksum of a zip entry.
 * Each test works on real temp or app folders and compares the results against values computed
 * here.
 */
package com.renlalia.main;

import static org.junit.Assert.*;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;

import org.junit.Test;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** Jobs 9, 12, 13 and 18: files the game writes, finds, deletes and checks. */
public class StorageTest extends StartedGame {
	@Test
	public void savedBitmapIsAJpegInTheGallery() throws Exception {
		// A 6 by 4 bitmap is saved to MediaStore images. The returned content URI is opened again
		// and decoded to confirm it was written as JPEG at its full width.
		String uri = nativeManager.SaveBitmap("shot", Bitmap.createBitmap(6, 4, Bitmap.Config.ARGB_8888));
		assertTrue(uri, uri.startsWith("content://media/external/images/media/"));
		try (InputStream in = activity.getContentResolver().openInputStream(Uri.parse(uri))) {
			BitmapFactory.Options options = new BitmapFactory.Options();
			BitmapFactory.decodeStream(in, null, options);
			assertEquals("image/jpeg", options.outMimeType);
			assertEquals(6, options.outWidth);
		}
	}

	@Test
	public void deleteCacheRemovesFilesAndSubFolders() throws Exception {
		File cache = activity.getCacheDir();
		new File(cache, "a.bin").createNewFile();
		new File(cache, "sub").mkdir();
		new File(cache, "sub/b.bin").createNewFile();
		// The cache folder itself has to disappear, so the files in sub-folders must be deleted
		// before the folders that hold them.
		nativeManager.deleteCache();
		assertFalse(cache.exists());
	}

	@Test
	public void storagePathsAndMountedState() {
		assertEquals(activity.getFilesDir().toString(), nativeManager.getInternalStorage());
		assertEquals(activity.getExternalFilesDir(null).toString(), nativeManager.getExternalStorage());
		assertTrue(nativeManager.GetDownloadStorage().endsWith(Environment.DIRECTORY_DOWNLOADS));
		// MEDIA_MOUNTED counts as writable, while MEDIA_MOUNTED_READ_ONLY does not.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		assertTrue(nativeManager.IsExternalStorageWritable());
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED_READ_ONLY);
		assertFalse(nativeManager.IsExternalStorageWritable());
	}

	@Test
	public void checkSumIsMd5OfFirstEntryMatchingIgnoringCase() throws Exception {
		File zip = File.createTempFile("bundle", ".zip");
		// 20000 bytes with a non-zero last byte, so a digest taken over only part of the entry
		// would not match.
		byte[] data = new byte[20000];
		data[19999] = 1;
		try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
			out.putNextEntry(new ZipEntry("other.txt"));
			out.write(3);
			out.putNextEntry(new ZipEntry("Data/Main.BIN"));
			out.write(data);
			out.putNextEntry(new ZipEntry("data/main.bin"));
			out.write(4);
		}
		// Data/Main.BIN and data/main.bin both match when case is ignored. The expected digest is
		// that of the first one, not the later one-byte entry, and a name with no match gives "".
		assertEquals(md5(data), nativeManager.GetCheckSum(zip.getPath(), "data/main.bin"));
		assertEquals("", nativeManager.GetCheckSum(zip.getPath(), "missing.bin"));
	}
}
