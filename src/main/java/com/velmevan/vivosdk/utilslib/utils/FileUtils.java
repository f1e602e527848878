/*
 * Static helpers for files and app assets: checking paths, measuring free external storage,
 * finding the size an asset takes once copied, building native library paths, copying assets
 * (single files or whole folders, recursively) into the file system, saving a stream to a file,
 * and gated error-level logging. The asset methods store the context they receive in a shared
 * static field. init also sets that field, and the free-space log line formats its size with it.
 * The asset-opening helpers print I/O failures and return null rather than throwing, so callers
 * see null or a size of 0 instead of an exception.
 */
package com.velmevan.vivosdk.utilslib.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.res.AssetFileDescriptor;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.text.format.Formatter;
import android.util.Log;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class FileUtils {
    /**
     * When false, showLog drops its messages; the direct Log.e calls in copyFilesFassets are not
     * affected.
     */
    public static boolean canShowLog = true;
    private static final String TAG = "FileUtils_xyz";
    /**
     * Read once when the class loads, so later changes to the storage path are not picked up.
     */
    public static String sdCardPath = Environment.getExternalStorageDirectory().getAbsolutePath();
    /**
     * The last context handed to init or to any asset method; each such call replaces it.
     */
    private static Context mContext;

    public static void init(Context context) {
        mContext = context;
    }

    public static boolean exist_file(String filePath) {
        return (new File(filePath)).exists();
    }

    public static long getSdcardAvailableSize() {
        StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
        long blockSize, availableBlocks;
        // Above API 18 the long getters are used; on older releases only the int getters are
        // available.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR2) {
            blockSize = stat.getBlockSizeLong();
            availableBlocks = stat.getAvailableBlocksLong();
        } else {
            blockSize = stat.getBlockSize();
            availableBlocks = stat.getAvailableBlocks();
        }
        // Both factors are long, so 4096-byte blocks times 1,000,000 free blocks gives
        // 4,096,000,000 bytes without int overflow.
        long available = blockSize * availableBlocks;
        showLog(TAG, "Sdcard 剩余空间 : " + Formatter.formatFileSize(mContext, available));
        return available;
    }

    public static long getAssetsBeCopyDataSize(Context context, String filePath) {
        mContext = context;
        long be_copy_data_size = 0;
        // If the asset cannot be opened this is null; the next call then throws, the exception is
        // printed and 0 is returned.
        InputStream assets_is = getAssetsFileInputStream(context, filePath);
        try {
            // .save 是 zip 压缩包, 拷贝后占用解压后的大小; 其他文件就是它的字节数
            if (filePath.endsWith(".save")) {
                be_copy_data_size = getZipFileUncompressSize(assets_is);
            } else {
                // available() on the asset stream is taken as the file's full byte count.
                be_copy_data_size = assets_is.available();
            }
            assets_is.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return be_copy_data_size;
    }

    @SuppressWarnings("JavaReflectionMemberAccess")
    public static String get_so_path(Context context, String name_so) {
        ApplicationInfo appInfo = context.getApplicationInfo();
        String libDirPath;
        try {
            // The field is read by reflection first, with the public field as the fallback; if
            // both give null, a fixed lib folder under the package's data directory is used. The
            // .so name is then joined with File.separator.
            libDirPath = (String) appInfo.getClass().getDeclaredField("nativeLibraryDir").get(appInfo);
        } catch (Exception e) {
            libDirPath = context.getApplicationInfo().nativeLibraryDir;
        }
        if (libDirPath == null)
            libDirPath = "/data/data/" + context.getPackageName() + "/lib";
        libDirPath = libDirPath + File.separator + name_so;

        return libDirPath;
    }

    /**
     * 读取压缩包的未压缩前的数据大小
     */
    public static long getZipFileUncompressSize(InputStream unzip_is) throws Exception {
        // An IOException closes the stream and is thrown on, so a failed read is never taken as
        // a size of 0.
        long size = 0;
        byte[] default_buf = new byte[2];
        try {
            unzip_is.read(default_buf);
            // The first two bytes must spell the zip signature; otherwise the stream is closed and
            // a plain Exception is thrown, which the IOException handler below does not catch.
            if (!new String(default_buf, 0, 2).equals("PK")) {
                unzip_is.close();
                throw new Exception("这个文件不是有效的 zip 压缩包");
            }
            // Only 26 bytes are consumed in total: the local file header up to the uncompressed
            // size, 4 little-endian bytes at offset 22. On success the stream is left open for the
            // caller.
            byte[] default_buf_20 = new byte[20];
            unzip_is.read(default_buf_20);
            byte[] default_buf_4 = new byte[4];
            unzip_is.read(default_buf_4);

            // The four bytes are little-endian, and the multipliers are 256, 65,536 and
            // 16,777,216. For example, the bytes 0x10 0x27 0x00 0x00 give 16 + 39 × 256 = 10,000.
            // The 16L makes the top byte's term long, so a size above 2^31 stays positive.
            size = (default_buf_4[0] & 0xFF) + (default_buf_4[1] & 0xFF) * 16 * 16
                    + (default_buf_4[2] & 0xFF) * 16 * 16 * 16 * 16
                    + (default_buf_4[3] & 0xFF) * 16L * 16 * 16 * 16 * 16 * 16;

        } catch (IOException e) {
            unzip_is.close();
            throw e;
        }
        return size;
    }

    public static InputStream getAssetsFileInputStream(Context context, String filePath) {
        mContext = context;
        try {
            // Returns null when the asset cannot be opened; a non-null stream is closed by the
            // caller.
            return context.getAssets().open(filePath);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static AssetFileDescriptor getAssetFileDescriptor(Context context, String filePath) {
        mContext = context;
        try {
            // openFd throws for assets stored compressed, and then null is returned.
            return context.getAssets().openFd(filePath);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * A non-empty list() result is treated as a directory and copied recursively; a nested file
     * that fails to copy makes this call return false. An empty result is opened as a file, so an
     * empty asset folder makes this call return false.
     */
    public static boolean copyFilesFassets(Context context, String src_folder_path, String dst_folder_path) {
        try {
            Log.e(TAG, "src path : " + src_folder_path);
            Log.e(TAG, "dst path : " + dst_folder_path);
            // list() returns bare names, so each child path is rebuilt by joining with
            // File.separator.
            String fileNames[] = context.getAssets().list(src_folder_path);//获取assets目录下的所有文件及目录名
            if (fileNames.length > 0) {//如果是目录
                File file = new File(dst_folder_path);

                // The result of mkdirs is not checked; a failure shows up when a child file cannot
                // be opened for writing, which makes the call return false.
                file.mkdirs();//如果文件夹不存在，则递归创建
                for (String fileName : fileNames) {
                    if (!copyFilesFassets(context, src_folder_path + File.separator + fileName, dst_folder_path + File.separator + fileName)) {
                        return false;
                    }
                }
            } else {//如果是文件
                // Only the destination file is opened here and its parent folder is not created,
                // so a lone file copied into a missing folder fails. In recursive calls the folder
                // branch has already created the parent.
                try (InputStream is = context.getAssets().open(src_folder_path);
                     FileOutputStream fos = new FileOutputStream(new File(dst_folder_path))) {
                    byte[] buffer = new byte[1024];
                    int byteCount = 0;
                    while ((byteCount = is.read(buffer)) != -1) {//循环从输入流读取 buffer字节
                        fos.write(buffer, 0, byteCount);//将读取的输入流写入到输出流
                        fos.flush();
                    }
                    fos.flush();
                }
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Copies until read returns 0 or -1, then closes both streams, also when the copy fails. Errors
     * are only printed and never reach the caller.
     */
    public static void save_input_stream_2_file(InputStream is, String file_path) {
        // Aliasing the caller's stream as in makes try-with-resources close it too.
        try (InputStream in = is; FileOutputStream fos = new FileOutputStream(file_path)) {
            int size = 0;
            byte[] buf = new byte[2048];
            while ((size = in.read(buf)) > 0) {
                fos.write(buf, 0, size);
                fos.flush();
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static void showLog(String tag, String s) {
        if (canShowLog) {
            // The suffix is added on top of the tag, so calls that pass TAG log under
            // "FileUtils_xyz_xyz".
            Log.e(tag + "_xyz", s);
        }
    }

    /**
     * Reverses the byte order of an int. For 0x12345678 the low bytes 0x78, 0x56, 0x34 and 0x12
     * are shifted into temp in turn, giving 0x78563412. The arithmetic shift fills num with sign
     * bits, but only four bytes are taken, so those bits never reach the result.
     */
    public static int yiwei(int num) {
        int temp = 0;
        for (int i = 0; i < 4; i++) {
            int lowByte = num & 0xff;
            temp = (temp << 8) + lowByte;
            num = num >> 8;
        }
        return temp;
    }
}
