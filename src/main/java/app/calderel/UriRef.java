package app.calderel;

import android.net.Uri;

public class UriRef {
    public final Uri uri;
    public final String tag;

    /**
     * The tag stays null unless given.
     */
    public UriRef(Uri uri) {
        this(uri, null);
    }

    public UriRef(Uri uri_, String tag_) {
        uri = uri_;
        tag = tag_;
    }

    public UriRef(String path) {
        this(Uri.parse("file://" + path));
    }
}
