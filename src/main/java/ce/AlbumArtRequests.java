package ce;

import android.graphics.drawable.Drawable;

import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

/** Glide requests for album art. */
public class AlbumArtRequests {
    /** Options for transformed art: the result is kept on disk, as it costs more to make than to load. */
    public static RequestOptions diskCachedOptions() {
        // RESOURCE stores the decoded, transformed image rather than the source data, so a later
        // load skips the transformation.
        return new RequestOptions().diskCacheStrategy(DiskCacheStrategy.RESOURCE);
    }

    /** Loads a File or a URL string, showing the placeholder (if not null) meanwhile. */
    public static RequestBuilder<Drawable> load(Object source, RequestManager requests, RequestOptions options, Drawable placeholder) {
        RequestBuilder<Drawable> request = requests.load(source).apply(options);
        // Without a placeholder, the request is returned unchanged.
        return placeholder != null ? request.placeholder(placeholder) : request;
    }
}
