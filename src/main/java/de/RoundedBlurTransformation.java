/*
 * A Glide bitmap transformation that centre-crops an image to the target size, blurs it by
 * shrinking it and scaling it back up with filtering, then rounds its corners. Its radius and
 * sampling factor take part in equals, hashCode and the disk cache key, so Glide caches each
 * setting apart.
 */
package de;

import android.content.Context;
import android.graphics.Bitmap;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Objects;

/**
 * The album art's background: the picture cropped to fill, blurred by scaling it down by sampling
 * and back up, with corners rounded by radius dp.
 */
public class RoundedBlurTransformation extends BitmapTransformation {
    private static final String ID = "de.a_2";
    private final int radius;
    private final int sampling;

    public RoundedBlurTransformation(Context context, int radiusDp, int sampling) {
        // e.g. 8 dp at density 3.0 gives a 24 px corner radius.
        this.radius = Math.round(radiusDp * context.getResources().getDisplayMetrics().density);
        // Sampling below 1 is raised to 1, which skips the blur and avoids division by zero.
        this.sampling = Math.max(1, sampling);
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap source, int width, int height) {
        Bitmap cropped = TransformationUtils.centerCrop(pool, source, width, height);
        // e.g. 400×300 with sampling 8 shrinks to 50×37; max(1, …) keeps a side from reaching
        // zero.
        Bitmap small = Bitmap.createScaledBitmap(cropped, Math.max(1, width / sampling), Math.max(1, height / sampling), true);
        return TransformationUtils.roundedCorners(pool, Bitmap.createScaledBitmap(small, width, height, true), radius);
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof RoundedBlurTransformation && ((RoundedBlurTransformation) other).radius == radius && ((RoundedBlurTransformation) other).sampling == sampling;
    }

    @Override
    public int hashCode() {
        return Objects.hash(ID, radius, sampling);
    }

    @Override
    public void updateDiskCacheKey(MessageDigest digest) {
        digest.update(ID.getBytes(StandardCharsets.UTF_8));
        // Eight bytes: radius, then sampling, each a big-endian int.
        digest.update(ByteBuffer.allocate(8).putInt(radius).putInt(sampling).array());
    }
}
