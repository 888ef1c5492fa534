package link;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.mitabex.epub.model.Publication;

/**
 * Opens a spine item that the reader can't lay out itself (not (X)HTML, SVG or an image) in an
 * app that can, when there is one.
 */
public final class PageLinkOpener {
    private PageLinkOpener() {
    }

    public static void openLink(Activity activity, Publication.Spine.SpineItem item) {
        if (item.isRenderable() || item.getManifestItem() == null || item.getManifestItem().getUrl() == null) return;
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(item.getManifestItem().getUrl()));
        if (intent.resolveActivity(activity.getPackageManager()) != null) activity.startActivity(intent);
    }
}
