package app.model;

/**
 * A font the viewer offers: its name and the path of its file.
 */
public class FontItem {
    private final String name;
    private final String assetPath;

    public FontItem(String name, String assetPath) {
        this.name = name;
        this.assetPath = assetPath;
    }

    public String getName() {
        return name;
    }

    public String getAssetPath() {
        return assetPath;
    }
}
