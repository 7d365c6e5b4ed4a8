/*
 * Holds the fixed seven-colour tile palette and maps colour values to 1-based palette indexes.
 */
package com.lenovo.browser.home.right.main;

public class MainPageColors {
    public static final int PALETTE_COLOR_1 = 0xFFFF7624;
    public static final int PALETTE_COLOR_2 = 0xFFFE9D2B;
    public static final int PALETTE_COLOR_3 = 0xFFFFC722;
    public static final int PALETTE_COLOR_4 = 0xFF11C037;
    public static final int PALETTE_COLOR_5 = 0xFF22AEFF;
    public static final int PALETTE_COLOR_6 = 0xFF446AFE;
    public static final int PALETTE_COLOR_7 = 0xFF7C66CC;
    
    public static final int[] PALETTE = new int[] { 
        PALETTE_COLOR_1, 
        PALETTE_COLOR_2, 
        PALETTE_COLOR_3,
        PALETTE_COLOR_4, 
        PALETTE_COLOR_5, 
        PALETTE_COLOR_6, 
        PALETTE_COLOR_7
    };
    
    public static final int[] PALETTE_INDEXES = new int[] {1, 2, 3, 4, 5, 6, 7};
    
    /**
     * Values from 0 to 7 are treated as already being an index and are returned unchanged. An
     * exact palette colour returns its position plus one, so PALETTE_COLOR_4 gives 4. Any other
     * colour uses its RGB bits modulo 7 plus one: 0xFF00000A gives 10 % 7 + 1 = 4.
     */
    public static int colorToIndex(int color) {
        if (color >= 0 && color <= PALETTE_INDEXES.length) {
            return color;
        }
        for (int i = 0; i < PALETTE.length; i++) {
            if (PALETTE[i] == color) {
                return PALETTE_INDEXES[i];
            }
        }
        return ((color & 0x00FFFFFF) % PALETTE_INDEXES.length) + 1;
    }
}
