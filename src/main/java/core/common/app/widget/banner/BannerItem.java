package core.common.app.widget.banner;

/**
 * An item a Banner shows: the URL of its image.
 */
public interface BannerItem {
    String getUrl();
}
