/*
 * Holds one static int identifier per attribute name on an abstract class, which cannot be
 * instantiated. The fields are neither final nor compile-time constants, so readers fetch the
 * current value at run time and any code can reassign them.
 */
package attrs;

public abstract class AttrIds {
    public static int alpha = 2130903086;
    public static int font = 2130903528;
    public static int fontProviderAuthority = 2130903530;
    public static int fontProviderCerts = 2130903531;
    public static int fontProviderFetchStrategy = 2130903532;
    public static int fontProviderFetchTimeout = 2130903533;
    public static int fontProviderPackage = 2130903534;
    public static int fontProviderQuery = 2130903535;
    public static int fontProviderSystemFontFamily = 2130903536;
    public static int fontStyle = 2130903537;
    public static int fontVariationSettings = 2130903538;
    public static int fontWeight = 2130903539;
    public static int lStar = 2130903631;
    public static int nestedScrollViewStyle = 2130903865;
    public static int queryPatterns = 2130903928;
    public static int shortcutMatchRequired = 2130903976;
    public static int ttcIndex = 2130904227;
}
