/*
 * An immutable holder of a font context, a family name and a loader, built on CommonUtils with the
 * argument 0.
 */
package unnamed;

public final class FontResourceItem extends CommonUtils {
    public final FontContext context;
    public final String familyName;
    public final FontLoader loader;

    public FontResourceItem(FontContext context, String familyName, FontLoader fontLoader) {
        super(0);
        this.context = context;
        this.familyName = familyName;
        this.loader = fontLoader;
    }
}
