package sonar.calculator.mod.integration.jei;

/**
 * Slot positions, size and arrow position of a machine recipe category in JEI.
 */
public record JeiLayout(
        int[] inputX, int[] inputY,
        int[] outputX, int[] outputY,
        int width, int height,
        int arrowX, int arrowY,
        /** Display unit for the recipe value (e.g. "RF", "Health Points") or null when no value is shown. */
        String amountUnit) {

    /**
     * All positions are in pixels, measured from the slot pitch. Each X array has the same length
     * as its Y array. An arrowX of -1 means no arrow.
     */
    private static final int SLOT = 18;

    /** One input, one output and an arrow; a unit adds room for the recipe value. */
    public static JeiLayout single(String amountUnit) {
        // Output x = 54 and width = 72. Height is 18, or 28 when a unit is given.
        return new JeiLayout(new int[]{0}, new int[]{0}, new int[]{SLOT * 3}, new int[]{0}, SLOT * 4, amountUnit == null ? SLOT : 28, SLOT + 6, 1, amountUnit);
    }

    /** One input, two outputs and an arrow. */
    public static JeiLayout dual() {
        // The second output sits at x = 82, so the width is 100.
        return new JeiLayout(new int[]{0}, new int[]{0}, new int[]{SLOT * 3, SLOT * 4 + 10}, new int[]{0, 0}, SLOT * 5 + 10, SLOT, SLOT + 6, 1, null);
    }

    /** Two inputs, one output and an arrow. */
    public static JeiLayout calculator() {
        return new JeiLayout(new int[]{0, SLOT + 2}, new int[]{0, 0}, new int[]{SLOT * 4 + 10}, new int[]{0}, SLOT * 5 + 10, SLOT, SLOT * 2 + 8, 1, null);
    }

    /** Three inputs, one output and an arrow. */
    public static JeiLayout atomic() {
        return new JeiLayout(new int[]{0, SLOT + 2, SLOT * 2 + 4}, new int[]{0, 0, 0}, new int[]{SLOT * 5 + 10}, new int[]{0}, SLOT * 6 + 10, SLOT, SLOT * 3 + 10, 1, null);
    }

    /** Four inputs, one output and an arrow. */
    public static JeiLayout flawless() {
        return new JeiLayout(new int[]{0, SLOT + 2, 2 * SLOT + 4, 3 * SLOT + 6}, new int[]{0, 0, 0, 0}, new int[]{SLOT * 6 + 12}, new int[]{0}, SLOT * 7 + 12, SLOT, SLOT * 4 + 12, 1, null);
    }

    /** Fabrication Chamber: fourteen inputs in rows of five, one output, no arrow. */
    public static JeiLayout fabrication() {
        int[] inputX = new int[14];
        int[] inputY = new int[14];
        for (int i = 0; i < inputX.length; i++) {
            // Example: index 7 gives column 2 and row 1, which is (40, 20). The 14 inputs fill
            // rows of 5, 5 and 4.
            inputX[i] = (i % 5) * (SLOT + 2);
            inputY[i] = (i / 5) * (SLOT + 2);
        }
        // The output is at (110, 20), and the height of 60 covers three rows.
        return new JeiLayout(inputX, inputY, new int[]{5 * (SLOT + 2) + 10}, new int[]{SLOT + 2}, 140, 3 * (SLOT + 2), -1, 0, null);
    }

    /** One input and no outputs, no arrow. */
    public static JeiLayout value(String amountUnit) {
        return new JeiLayout(new int[]{0}, new int[]{0}, new int[0], new int[0], SLOT * 5 + 10, SLOT + 10, -1, 0, amountUnit);
    }

    /** One output and no inputs, no arrow. For Analysing Chamber. */
    public static JeiLayout outputOnly(String amountUnit) {
        return new JeiLayout(new int[0], new int[0], new int[]{0}, new int[]{0}, SLOT * 5 + 20, SLOT + 10, -1, 0, amountUnit);
    }
}
