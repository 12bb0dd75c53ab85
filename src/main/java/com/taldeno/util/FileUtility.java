package com.taldeno.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLConnection;
import java.util.Locale;

/**
 * Files kept on device storage: transaction attachments and customer photos.
 */
public class FileUtility {

    public static final String ATTACHMENT_PATH =
            Environment.getExternalStorageDirectory() + "/TaldeNo/Attachments/";
    public static final String IMAGE_PATH =
            Environment.getExternalStorageDirectory() + "/TaldeNo/Images/";

    /**
     * FileProvider authority declared in the manifest.
     */
    private static final String FILE_PROVIDER_AUTHORITY = "com.taldeno";
    /**
     * Longest side of a stored customer/profile photo, in pixels.
     */
    private static final int MAX_IMAGE_SIZE = 500;

    /**
     * MIME type of a content uri from its provider, otherwise from the file extension. Null when
     * unknown.
     */
    public static String getMimeType(Uri uri, Context context) {
        if (ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
            return context.getContentResolver().getType(uri);
        }
        String fileName = uri.getLastPathSegment();
        if (fileName == null) {
            return null;
        }
        String mimeType = null;
        int dot = fileName.lastIndexOf('.');
        if (dot >= 0) {
            String extension = fileName.substring(dot + 1).toLowerCase(Locale.ROOT);
            mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        }
        if (mimeType == null) {
            mimeType = URLConnection.guessContentTypeFromName(fileName);
        }
        return mimeType;
    }

    public static void saveAttachmentImage(Bitmap bitmap, String fileName) {
        writeBitmap(bitmap, new File(ATTACHMENT_PATH + fileName));
    }

    /**
     * Copies the picked document into the attachment folder.
     */
    public static void saveAttachmentDocument(Context context, Uri uri, String fileName) {
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            if (in == null) {
                return;
            }
            copy(in, new File(ATTACHMENT_PATH + fileName));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static Bitmap getAttachmentBitmapImage(Context context, String fileName) {
        return BitmapFactory.decodeFile(ATTACHMENT_PATH + fileName);
    }

    public static void deleteAttachment(String filePath) {
        File file = new File(filePath);
        if (file.exists()) {
            file.delete();
        }
    }

    /**
     * Opens the file in another app through the FileProvider; a toast tells when no app can.
     */
    public static void openFile(File file, Context context) {
        Uri uri = FileProvider.getUriForFile(context, FILE_PROVIDER_AUTHORITY, file);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, getMimeType(Uri.fromFile(file), context));
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(context, "No app found to open " + file.getName(),
                    Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Customer photo; a bare file name is looked up in IMAGE_PATH. Null when it cannot be decoded.
     */
    public static Bitmap getBitmapImage(Context context, String path) {
        return BitmapFactory.decodeFile(getImageFile(path).getAbsolutePath());
    }

    /**
     * Writes a customer photo. Camera and gallery pictures (asNewFile) are downscaled first;
     * contact photos are already small and are written as they are.
     */
    public static void saveImage(Bitmap bitmap, String path, boolean asNewFile) {
        File file = getImageFile(path);
        if (asNewFile && file.exists()) {
            file.delete();
        }
        writeBitmap(asNewFile ? resizeImage(bitmap) : bitmap, file);
    }

    /**
     * Scales the bitmap down so its longer side is at most MAX_IMAGE_SIZE, keeping the aspect ratio.
     */
    public static Bitmap resizeImage(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int longer = Math.max(width, height);
        if (longer <= MAX_IMAGE_SIZE) {
            return bitmap;
        }
        float scale = (float) MAX_IMAGE_SIZE / longer;
        return Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(width * scale)),
                Math.max(1, Math.round(height * scale)), true);
    }

    public static byte[] getBytes(Bitmap bitmap) {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        return stream.toByteArray();
    }

    private static File getImageFile(String path) {
        return path.contains(File.separator) ? new File(path) : new File(IMAGE_PATH + path);
    }

    private static void writeBitmap(Bitmap bitmap, File file) {
        makeParentDirs(file);
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes the stream into the file, creating its folder; the caller closes the stream.
     */
    public static void copy(InputStream in, File target) throws IOException {
        makeParentDirs(target);
        try (OutputStream out = new FileOutputStream(target)) {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        }
    }

    private static void makeParentDirs(File file) {
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
    }
}
