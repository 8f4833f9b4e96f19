// Stand-in for Minecraft 1.20.1's Mth: only what the mod calls.
package net.minecraft.util;

public final class Mth {
	/** clamp(int) */
	public static int m_14045_(int value, int min, int max) {
		return value < min ? min : Math.min(value, max);
	}

	/** clamp(float) */
	public static float m_14036_(float value, float min, float max) {
		return value < min ? min : Math.min(value, max);
	}

	/** clamp(double) */
	public static double m_14008_(double value, double min, double max) {
		return value < min ? min : Math.min(value, max);
	}

	/** lerp(float) */
	public static float m_14179_(float delta, float start, float end) {
		return start + delta * (end - start);
	}

	/** sin */
	public static float m_14031_(float radians) {
		// Exact Math.sin here, and Math.cos below; vanilla reads a 65536-entry table, so results
		// differ slightly.
		return (float) Math.sin(radians);
	}

	/** cos */
	public static float m_14089_(float radians) {
		return (float) Math.cos(radians);
	}

	/** floor */
	public static int m_14107_(double value) {
		return (int) Math.floor(value);
	}

	private Mth() {}
}
