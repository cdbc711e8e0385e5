/*
 * Fixed integer id arrays, one per widget kind, each in ascending numeric order.
 */
package app.styles;

public abstract class StyleableIds {
    /**
     * frameAttrs holds six ids, and chipAttrs starts with its first three.
     */
    public static final int[] frameAttrs        = { 16843247, 16843248, 16843249, 2130968711, 2130968919, 2130968920 };
    public static final int[] textAttrs         = { 16843250, 16843251, 16843252, 16843253, 16843254, 16843255, 2130968704, 2130968705, 2130968706, 2130968710, 2130968832, 2130968850 };
    public static final int[] dividerAttrs      = { 2130968980 };
    public static final int[] toolbarAttrs      = { 16842930, 16843256, 2130968738, 2130968739, 2130968980 };
    /**
     * The same ids as toolbarAttrs without its last entry.
     */
    public static final int[] toolbarBaseAttrs  = { 16842930, 16843256, 2130968738, 2130968739 };
    public static final int[] viewAttrs         = { 16842754, 16842765, 16842766, 16842994, 16843233, 16843238, 16843240, 16843241, 16843242, 16843243, 16843244, 16843245, 16843246, 16843491, 16844124, 16844129, 2130968619, 2130968621, 2130968701, 2130968702, 2130968736, 2130968737, 2130968763, 2130968770, 2130968771, 2130968782, 2130968784, 2130968792, 2130968835, 2130968845, 2130968882, 2130968886, 2130968893, 2130968918, 2130968952, 2130968984 };
    public static final int[] buttonAttrs       = { 16843239, 2130968780, 2130968836 };
    public static final int[] switchAttrs       = { 16843039, 16843040, 2130968823, 2130968824 };
    public static final int[] sliderAttrs       = { 16842994, 16843062, 2130968614, 2130968827, 2130968879, 2130968889, 2130968979 };
    /**
     * chipAltAttrs below holds exactly the same ten ids in the same order.
     */
    public static final int[] chipAttrs         = { 16843247, 16843248, 16843249, 16843627, 16843628, 2130968711, 2130968919, 2130968920, 2130968927, 2130968928 };
    public static final int[] chipAltAttrs      = { 16843247, 16843248, 16843249, 16843627, 16843628, 2130968711, 2130968919, 2130968920, 2130968927, 2130968928 };
}
