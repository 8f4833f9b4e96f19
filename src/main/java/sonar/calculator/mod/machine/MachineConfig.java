/*
 * Reads a named public static field of CalculatorConfig through reflection, returning the caller's
 * fallback when the field is missing, cannot be read or linked, or is not a Number.
 */
package sonar.calculator.mod.machine;

import sonar.calculator.mod.CalculatorConfig;

final class MachineConfig {
    private MachineConfig() {}

    static int integer(String name, int fallback) {
        try {
            Object value = CalculatorConfig.class.getField(name).get(null);
            // Any Number is narrowed, so a double field holding 2.7 yields 2 here and 2.7f from
            // decimal.
            return value instanceof Number number ? number.intValue() : fallback;
        } catch (ReflectiveOperationException | LinkageError ignored) {
            return fallback;
        }
    }

    static float decimal(String name, float fallback) {
        try {
            Object value = CalculatorConfig.class.getField(name).get(null);
            return value instanceof Number number ? number.floatValue() : fallback;
        } catch (ReflectiveOperationException | LinkageError ignored) {
            return fallback;
        }
    }
}
