package imaging;

import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

/** Image requests that live as long as their screen. */
public class ImageRequests {
    public static RequestManager forFragment(Fragment fragment) {
        // Requests follow the fragment's lifecycle and are stopped with it.
        return Glide.with(fragment);
    }
}
