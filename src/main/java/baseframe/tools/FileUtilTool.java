/*
 * Two image file helpers: one turns a picked Uri into a filesystem path, and the other writes a
 * Bitmap into the app's private files directory.
 */
package baseframe.tools;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class FileUtilTool {

    /**
     * file: 或 content: 的 Uri 转文件路径, 找不到时为 null.
     */
    public static String getRealFilePath(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        // A content Uri is resolved by querying its data column; a missing cursor or an empty
        // result leaves path null.
        if (ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
            String path = null;
            Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.ImageColumns.DATA}, null, null, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    path = cursor.getString(0);
                }
                cursor.close();
            }
            return path;
        }
        // Any other scheme, including file, returns the Uri's path part unchanged.
        return uri.getPath();
    }

    /**
     * 图片以 jpg 存进应用自己的目录, 返回文件路径.
     */
    public static String saveRomFile(Context context, String fileName, Bitmap bitmap) throws IOException {
        // An existing file with the same name in the files directory is overwritten.
        File file = new File(context.getFilesDir(), fileName);
        FileOutputStream out = new FileOutputStream(file);
        try {
            // Compresses as JPEG at quality 100, and the finally block closes the stream even if
            // compress throws.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        } finally {
            out.close();
        }
        return file.getAbsolutePath();
    }
}
