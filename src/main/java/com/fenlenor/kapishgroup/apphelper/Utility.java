/*
 * Static helpers the screens call, with no shared state. They hide the keyboard, show toast and
 * snackbar messages, make image files for photos, check email addresses and convert dates between
 * dd-MM-yyyy and yyyy-MM-dd.
 */
package com.fenlenor.kapishgroup.apphelper;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.design.widget.Snackbar;
import android.util.Patterns;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Small helpers shared by the screens.
 */
public class Utility {

    // The size a picked or captured photo is reduced to before it is saved again as JPEG
    private static final int MAX_IMAGE_SIZE = 1024;

    public static void hideKeyboard(Activity activity) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        View view = activity.getCurrentFocus();
        // With nothing focused, a new unattached View stands in, so there is still a view whose
        // token can be passed.
        if (view == null) {
            view = new View(activity);
        }
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public static void showToast(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    public static void setSnakBar(View view, String msg) {
        Snackbar.make(view, msg, Snackbar.LENGTH_LONG).show();
    }

    public static File createImageFile(Context context) throws IOException {
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date());
        File storageDir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        // createTempFile adds random digits after the prefix, so two calls in the same second
        // still get different files. If getExternalFilesDir gives null, the file goes to the
        // default temporary directory.
        return File.createTempFile("JPEG_" + timeStamp + "_", ".jpg", storageDir);
    }

    public static Uri getUriFromFile(Context context, File file) {
        return Uri.fromFile(file);
    }

    // Reads the image behind the Uri, scales it down and saves it as a JPEG; gives the new file's path
    public static String compressImage(Context context, Uri imageUri) {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            InputStream in = context.getContentResolver().openInputStream(imageUri);
            BitmapFactory.decodeStream(in, null, options);
            in.close();

            int sample = 1;
            // Doubles the sample size while halving once more would keep either side at 1024 or
            // more, so both decoded sides end under 2048. A 4000x3000 photo stops at sample 2 and
            // decodes to 2000x1500.
            while (options.outWidth / (sample * 2) >= MAX_IMAGE_SIZE || options.outHeight / (sample * 2) >= MAX_IMAGE_SIZE) {
                sample *= 2;
            }
            options = new BitmapFactory.Options();
            options.inSampleSize = sample;
            in = context.getContentResolver().openInputStream(imageUri);
            Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
            in.close();
            // Bounds that could not be read leave outWidth and outHeight at -1, which keeps the
            // sample at 1. The full decode then yields null and ends up as this exception.
            if (bitmap == null) {
                throw new IOException("Not an image: " + imageUri);
            }

            File file = createImageFile(context);
            FileOutputStream out = new FileOutputStream(file);
            // Saved as a quality-80 JPEG in the new file. The bitmap is recycled once it is
            // written, and the returned path names that file.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
            out.close();
            bitmap.recycle();
            return file.getAbsolutePath();
        } catch (IOException e) {
            // Checked I/O failures, including a Uri that cannot be opened, reach the caller as an
            // unchecked RuntimeException.
            throw new RuntimeException(e);
        }
    }

    // The MediaStore Uri of an image file, or its file Uri when the MediaStore does not hold it
    public static Uri getImageContentUri(Context context, File imageFile) {
        String filePath = imageFile.getAbsolutePath();
        Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media._ID},
                MediaStore.Images.Media.DATA + "=? ",
                new String[]{filePath}, null);
        if (cursor != null) {
            try {
                // Looks up the image's row by its file path in the DATA column, then appends the
                // first match's _ID to the images content Uri.
                if (cursor.moveToFirst()) {
                    long id = cursor.getLong(cursor.getColumnIndex(MediaStore.Images.Media._ID));
                    return Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "" + id);
                }
            } finally {
                cursor.close();
            }
        }
        return Uri.fromFile(imageFile);
    }

    public static boolean isValidEmailAddress(String email) {
        // null gives false rather than an exception. Any other text must match Android's email
        // pattern as a whole.
        return email != null && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    // dd-MM-yyyy (as SetDate writes it) -> yyyy-MM-dd; text in another form is given back unchanged
    public static String changeddmmyyyyToyyyyMMdd(String date) {
        return convert(date, "dd-MM-yyyy", "yyyy-MM-dd");
    }

    // yyyy-MM-dd -> dd-MM-yyyy (SetDate's format); text in another form is given back unchanged
    public static String changeDateFormet(String date) {
        return convert(date, "yyyy-MM-dd", "dd-MM-yyyy");
    }

    private static String convert(String date, String from, String to) {
        try {
            SimpleDateFormat in = new SimpleDateFormat(from, Locale.US);
            // Non-lenient parsing rejects out-of-range fields such as month 13 or day 40 instead
            // of rolling them over, so such text also comes back unchanged.
            in.setLenient(false);
            return new SimpleDateFormat(to, Locale.US).format(in.parse(date));
        } catch (ParseException e) {
            return date;
        }
    }
}
