/*
 * Checks FileUtils copying an asset to app storage and reporting its size, a nested copy that
 * cannot write its target, and reading the uncompressed size of a zip from a stream.
 */
package com.velmevan.vivosdk.utilslib.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Activity;

import com.velmevan.chuanshanjia.utilslib.GameActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
public class FileUtilsTest {

    @Test
    public void assetCopiedTakesTheSizeReportedForItAndANestedFailureIsReported() {
        Activity game = Robolectric.setupActivity(GameActivity.class);
        File dst = new File(game.getFilesDir(), "copy/close.png");
        // The target folder is made first, so the copy is only asked to write the file.
        dst.getParentFile().mkdirs();

        assertTrue(FileUtils.copyFilesFassets(game, "close.png", dst.getPath()));
        assertTrue(FileUtils.exist_file(dst.getPath()));
        // The size reported for the asset equals the bytes the copy wrote.
        assertEquals(dst.length(), FileUtils.getAssetsBeCopyDataSize(game, "close.png"));

        File taken = new File(game.getFilesDir(), "data/version.txt");
        // A folder named version.txt takes the path a file of the sdcard__gamedata copy would use,
        // so that inner write fails and the whole copy returns false.
        assertTrue(taken.mkdirs());
        assertFalse(FileUtils.copyFilesFassets(game, "sdcard__gamedata", taken.getParent()));
    }

    @Test
    public void zipSizeIsTheEntrysUncompressedSizeAndANonZipIsRefused() throws Exception {
        byte[] data = new byte[0x010203];
        CRC32 crc = new CRC32();
        crc.update(data);
        ZipEntry entry = new ZipEntry("game.dat");
        // A STORED entry needs its size and CRC set before writing, or ZipOutputStream refuses it.
        // The data is kept uncompressed.
        entry.setMethod(ZipEntry.STORED);
        entry.setSize(data.length);
        entry.setCrc(crc.getValue());
        ByteArrayOutputStream zip = new ByteArrayOutputStream();
        try (ZipOutputStream out = new ZipOutputStream(zip)) {
            out.putNextEntry(entry);
            out.write(data);
        }
        // 0x010203 is 66051 bytes, read from the entry's uncompressed size.
        assertEquals(0x010203, FileUtils.getZipFileUncompressSize(new ByteArrayInputStream(zip.toByteArray())));

        try {
            FileUtils.getZipFileUncompressSize(new ByteArrayInputStream("not a zip".getBytes()));
            fail("a non-zip must be refused");
        } catch (Exception e) {
            assertEquals("这个文件不是有效的 zip 压缩包", e.getMessage());
        }
    }
}
