package imaging;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;

import java.io.File;

/** Loads an image URL into an ImageView, optionally cropped to a size. */
public class ImageLoader {
    private final RequestBuilder<Drawable> request;

    private ImageLoader(RequestBuilder<Drawable> request) {
        this.request = request;
    }

    /** A file: URL (relative ones too, as the content base may be) is loaded as that file. */
    public static ImageLoader load(String url, RequestManager requests) {
        // Strips only the 5-character "file:" prefix: "file:/a/b.jpg" becomes "/a/b.jpg" and
        // "file:img/x.png" becomes "img/x.png". A null url throws.
        return new ImageLoader(url.startsWith("file:") ? requests.load(new File(url.substring(5))) : requests.load(url));
    }

    public ImageLoader resize(int width, int height) {
        // centerCrop fills the whole size and cuts away what overflows.
        return new ImageLoader(request.override(width, height).centerCrop());
    }

    public void into(ImageView view) {
        request.into(view);
    }
}
