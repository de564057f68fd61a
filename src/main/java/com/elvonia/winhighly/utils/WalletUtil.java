/*
 * Encodes text as a QR bitmap with an optional centred logo, hands a bitmap to Glide, masks the
 * middle of an address, and finds the file path behind a picked image's Uri. The methods are
 * static and share no state. Path lookup goes by the kind of Uri and, for document Uris, by
 * provider authority. Database lookups all go through one private helper that reads the content
 * resolver's data column.
 */
package com.elvonia.winhighly.utils;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.io.ByteArrayOutputStream;
import java.util.EnumMap;
import java.util.Map;

/**
 * QR codes and address display for the wallet screens.
 */
public final class WalletUtil {

    private WalletUtil() {
    }

    /**
     * A width x height QR code of the text (black on white), with the logo drawn in the middle at
     * a fifth of the size when one is given; null for empty text or sizes that can't be drawn.
     */
    public static Bitmap createImage(String text, int width, int height, Bitmap logo) {
        // Bad input returns null before any encoding, so callers must handle a null bitmap.
        if (TextUtils.isEmpty(text) || width <= 0 || height <= 0) {
            return null;
        }
        try {
            Map<EncodeHintType, Object> hints = new EnumMap<>(EncodeHintType.class);
            hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
            // A logo hides the centre modules, so the highest error-correction level is used to
            // keep the code readable; without a logo, level M is used.
            hints.put(EncodeHintType.ERROR_CORRECTION, logo == null ? ErrorCorrectionLevel.M : ErrorCorrectionLevel.H);
            // Quiet zone of one module around the code.
            hints.put(EncodeHintType.MARGIN, 1);
            BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, width, height, hints);
            // Row-major buffer: pixel (x, y) sits at y * width + x, the layout setPixels expects
            // with a stride of width.
            int[] pixels = new int[width * height];
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    pixels[y * width + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
                }
            }
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
            if (logo != null) {
                // The logo takes a fifth of each side, about 4% of the area, centred and scaled to
                // the rect: for 500 x 500 it is drawn into (200, 200, 300, 300).
                int lw = width / 5;
                int lh = height / 5;
                int left = (width - lw) / 2;
                int top = (height - lh) / 2;
                new Canvas(bitmap).drawBitmap(logo, null, new Rect(left, top, left + lw, top + lh), null);
            }
            return bitmap;
        } catch (WriterException | IllegalArgumentException e) {
            // Encoding failures are logged and reported as null, the same as bad input.
            e.printStackTrace();
            return null;
        }
    }

    /** Shows the bitmap in the view through Glide (as PNG bytes). */
    public static void loadImg(Context context, Bitmap bitmap, ImageView imageView) {
        // PNG is lossless, so the quality of 100 has no effect; Glide decodes the bytes and fills
        // the view asynchronously. A null bitmap throws here.
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
        Glide.with(context).load(baos.toByteArray()).into(imageView);
    }

    /**
     * An address with its middle hidden, e.g. "0x1a2b3c******7d8e9f" (first and last 6 kept);
     * short addresses are shown whole, null as "".
     */
    public static String getInvisibleCenterAddress(String address) {
        if (address == null) {
            return "";
        }
        // 12 is the two kept ends together, so only longer addresses are masked: a 13-character
        // address keeps 6 + 6 characters and shows six stars for the one hidden character.
        if (address.length() <= 12) {
            return address;
        }
        return address.substring(0, 6) + "******" + address.substring(address.length() - 6);
    }

    /**
     * The file path behind a picked image's Uri (file, MediaStore or documents Uri); null when it
     * can't be found.
     */
    public static String getImageAbsolutePath(Context context, Uri uri) {
        if (context == null || uri == null) {
            return null;
        }
        if ("file".equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }
        // Document Uris are content Uris too, so they must be handled before the generic content
        // branch below.
        if (DocumentsContract.isDocumentUri(context, uri)) {
            String docId = DocumentsContract.getDocumentId(uri);
            String[] split = docId.split(":");
            String authority = uri.getAuthority();
            if ("com.android.externalstorage.documents".equals(authority)) {
                // A document id like "primary:DCIM/a.jpg" maps to the primary external storage
                // root plus "/DCIM/a.jpg"; other volumes give null.
                if (split.length > 1 && "primary".equalsIgnoreCase(split[0])) {
                    return Environment.getExternalStorageDirectory() + "/" + split[1];
                }
            } else if ("com.android.providers.downloads.documents".equals(authority)) {
                // Ids with the "raw:" prefix carry the file path itself after those four
                // characters.
                if (docId.startsWith("raw:")) {
                    return docId.substring(4);
                }
                // Otherwise the id must be a number, appended to the public downloads Uri and
                // looked up; a non-numeric id gives null.
                try {
                    Uri contentUri = ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"),
                            Long.parseLong(docId));
                    return dataColumn(context, contentUri, null, null);
                } catch (NumberFormatException e) {
                    return null;
                }
            } else if ("com.android.providers.media.documents".equals(authority) && split.length > 1) {
                // An id like "image:42" is looked up by _ID 42 in the external images table.
                return dataColumn(context, MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        MediaStore.Images.Media._ID + "=?", new String[]{split[1]});
            }
            return null;
        }
        if ("content".equalsIgnoreCase(uri.getScheme())) {
            return dataColumn(context, uri, null, null);
        }
        return uri.getPath();
    }

    /**
     * Returns the DATA column of the first matching row, or null when there is no cursor, no row
     * or no such column; try-with-resources closes the cursor, and any exception is logged and
     * gives null.
     */
    private static String dataColumn(Context context, Uri uri, String selection, String[] args) {
        String column = MediaStore.Images.Media.DATA;
        try (Cursor cursor = context.getContentResolver().query(uri, new String[]{column}, selection, args, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                int index = cursor.getColumnIndex(column);
                return index >= 0 ? cursor.getString(index) : null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
