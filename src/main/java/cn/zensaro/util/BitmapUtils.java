/*
 * Decodes image files at a reduced sample size and saves bitmaps as PNG files. decodeSampledBitmap
 * reads only the image bounds first and passes them to calculateInSampleSize, which picks a
 * power-of-two or multiple-of-eight divisor; only then does it decode the pixels. createThumbnail
 * chains that decode with a save. Every save method goes through saveBitmapToFile and differs only
 * in the sub-path it takes from STRINGS. The public decode and save methods are synchronized on
 * the class, so they run one at a time.
 */
package cn.zensaro.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import cn.zensaro.core.log.LogUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public final class BitmapUtils {

    /**
     * Lookup table of log tags, message parts and sub-paths, read by index; the static initializer
     * fills it at class load.
     */
    private static final String[] STRINGS;

    /**
     * Returns a sample size from bounds already in options. It aims for an area of about
     * (maxSize*scale) squared while keeping the shorter side at or above maxSize*scale. Example: a
     * 1200x900 image with maxSize 150 and scale 1.0 gives targetSize 22500, candidateW =
     * ceil(sqrt(1080000/22500)) = 7 and candidateH = min(8, 6) = 6. Since 6 < 7 the candidate is
     * 7, which the rounding below lifts to 8.
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, float scale, int maxSize) {
        LogUtils.verbose(STRINGS[2], STRINGS[1] + scale + STRINGS[0] + maxSize);
        // Scaling comes before squaring and the int cast truncates, e.g. 150 * 0.75 gives 112.
        maxSize = (int)(maxSize * scale);
        int targetSize = (int)Math.pow(maxSize, 2.0D);
        double w = options.outWidth;
        double h = options.outHeight;
        // Area-based divisor, rounded up so the sampled area does not exceed targetSize.
        int candidateW = targetSize == -1 ? 1 : (int)Math.ceil(Math.sqrt(w * h / targetSize));
        // Side-based divisor, floored so the shorter side keeps at least maxSize pixels; a scaled
        // maxSize of -1 yields a fixed 128 here.
        int candidateH = maxSize == -1 ? 128 : (int)Math.min(Math.floor(w / maxSize), Math.floor(h / maxSize));
        int candidate;
        // The area-based candidate wins whenever it is larger; a scaled maxSize of -1 also falls
        // through to it.
        if (candidateH < candidateW) {
            candidate = candidateW;
        } else if (targetSize == -1 && maxSize == -1) {
            candidate = 1;
        } else if (maxSize == -1) {
            candidate = candidateW;
        } else {
            candidate = candidateH;
        }
        int n;
        // Values up to 8 become the next power of two (3 to 4, 5 to 8; 0 or 1 to 1). Larger values
        // round up to a multiple of eight, e.g. 13 becomes (13 + 7) / 8 * 8 = 16.
        if (candidate <= 8) {
            for(n = 1; n < candidate; n <<= 1) {
                ;
            }

            candidate = n;
        } else {
            candidate = (candidate + 7) / 8 * 8;
        }

        LogUtils.verbose(STRINGS[2], STRINGS[4] + options.outWidth + STRINGS[5] + options.outHeight);
        LogUtils.verbose(STRINGS[2], STRINGS[3] + candidate);
        return candidate;
    }

    /**
     * A null options is replaced with a new one. Otherwise the caller's object is reused for the
     * bounds pass, which leaves its inJustDecodeBounds true and overwrites its outWidth and
     * outHeight. Returns the result of the second decodeFile, which is null when the file can't be
     * decoded.
     */
    public static synchronized Bitmap decodeSampledBitmap(String path, BitmapFactory.Options options, int distance, float scaleSize) {
        if (options == null) {
            options = new BitmapFactory.Options();
        }

        // The bounds-only pass fills outWidth and outHeight without allocating pixels, and
        // calculateInSampleSize needs those values.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        // The real decode uses a fresh Options object, so only the sample size and dimensions
        // carry over from the caller's settings.
        BitmapFactory.Options decodeOptions = new BitmapFactory.Options();
        decodeOptions.inSampleSize = calculateInSampleSize(options, scaleSize, distance);
        decodeOptions.outWidth = options.outWidth;
        decodeOptions.outHeight = options.outHeight;
        decodeOptions.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, decodeOptions);
    }

    public static synchronized String saveBitmap(String directory, Bitmap bitmap, String name) {
        return saveBitmapToFile(directory, bitmap, STRINGS[6], name);
    }

    /**
     * Returns the absolute path, or null when bitmap is null or an IOException occurs, because
     * filePath is set only after the write and flush succeed. The parts are joined by plain
     * concatenation, so any separator must already be in childDir or name. An existing file is
     * overwritten: createNewFile leaves it in place and FileOutputStream truncates it.
     */
    private static synchronized String saveBitmapToFile(String directory, Bitmap bitmap, String childDir, String name) {
        if (bitmap == null) {
            return null;
        } else {
            File file = null;
            String filePath = null;
            FileOutputStream out = null;

            String result;
            try {
                File parent = new File(directory + "" + childDir);
                if (!parent.exists()) {
                    parent.mkdirs();
                }

                file = new File(parent.getAbsoluteFile() + "" + name);
                file.createNewFile();
                out = new FileOutputStream(file);
                // PNG is lossless, so the quality value of 80 does not change the output.
                bitmap.compress(Bitmap.CompressFormat.PNG, 80, out);
                out.flush();
                filePath = file.getAbsolutePath();
                result = filePath;
                return result;
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                result = filePath;
            } catch (IOException e) {
                e.printStackTrace();
                result = filePath;
                return result;
            } finally {
                // The close runs on success and failure alike; a close error is only printed and
                // does not change the result.
                if (out != null) {
                    try {
                        out.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

            }

            return result;
        }
    }

    /**
     * Decodes with a fixed maxSize of 150 scaled by destinyScale. The bitmap is saved with sendId
     * as the directory and destinyIconPath as the name, then recycled. The caller receives only
     * the saved path, or null if decoding fails.
     */
    public static String createThumbnail(String path, BitmapFactory.Options options, float destinyScale, String destinyIconPath, String sendId) {
        Bitmap bitmap = decodeSampledBitmap(path, options, 150, destinyScale);
        if (bitmap != null) {
            String scaleIconPath = saveBitmapToDirectory(sendId, bitmap, destinyIconPath);
            bitmap.recycle();
            return scaleIconPath;
        } else {
            return null;
        }
    }

    public static synchronized String saveBitmapToSecondaryDirectory(String directory, Bitmap bitmap, String name) {
        return saveBitmapToFile(directory, bitmap, STRINGS[8], name);
    }

    /**
     * Same as saveBitmap but uses the sub-path in STRINGS[7]; createThumbnail calls it.
     */
    private static synchronized String saveBitmapToDirectory(String directory, Bitmap bitmap, String name) {
        return saveBitmapToFile(directory, bitmap, STRINGS[7], name);
    }

    static {
        // Builds the nine-entry table one entry per pass. Each pass turns encoded into chars, XORs
        // every char with a key chosen by its index modulo 5, interns the result and stores it at
        // table[slot]. step starts at -1, so the default case fills slot 0. Each case then moves
        // step and slot forward by one, and step 7 stores slot 8, publishes the table to STRINGS
        // and leaves the loop.
        String[] table = new String[9];
        String encoded = "";
        int step = -1;
        int slot = 0;
        decode: while (true) {
            char[] chars = encoded.toCharArray();
            int length = chars.length;
            int position;
            int pending;
            if (length <= 1) {
                position = 0;
                pending = 1;
            } else {
                position = 0;
                pending = 0;
            }
            while (true) {
                if (pending != 0) {
                    int index = position;
                    while (true) {
                        char c = chars[position];
                        int key;
                        switch (index % 5) {
                            case 0:
                                key = 66;
                                break;
                            case 1:
                                key = 39;
                                break;
                            case 2:
                                key = 3;
                                break;
                            case 3:
                                key = 76;
                                break;
                            default:
                                key = 121;
                                break;
                        }
                        chars[position] = (char) (c ^ key);
                        index++;
                        if (length != 0) {
                            break;
                        }
                        position = length;
                    }
                    position = index;
                    pending = 0;
                    continue;
                }
                if (length <= position) {
                    String decoded = new String(chars).intern();
                    switch (step) {
                        case 0:
                            table[slot] = decoded;
                            encoded = "";
                            step = 1;
                            slot = 2;
                            break;
                        case 1:
                            table[slot] = decoded;
                            encoded = "";
                            slot = 3;
                            step = 2;
                            break;
                        case 2:
                            table[slot] = decoded;
                            encoded = "";
                            slot = 4;
                            step = 3;
                            break;
                        case 3:
                            table[slot] = decoded;
                            encoded = "";
                            step = 4;
                            slot = 5;
                            break;
                        case 4:
                            table[slot] = decoded;
                            encoded = "";
                            slot = 6;
                            step = 5;
                            break;
                        case 5:
                            table[slot] = decoded;
                            encoded = "";
                            step = 6;
                            slot = 7;
                            break;
                        case 6:
                            table[slot] = decoded;
                            slot = 8;
                            encoded = "";
                            step = 7;
                            break;
                        case 7:
                            table[slot] = decoded;
                            STRINGS = table;
                            break decode;
                        default:
                            table[slot] = decoded;
                            encoded = "";
                            step = 0;
                            slot = 1;
                            break;
                    }
                    break;
                }
                pending = 1;
            }
        }
    }
}
