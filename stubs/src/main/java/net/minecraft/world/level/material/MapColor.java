// Stand-in for Minecraft 1.20.1's MapColor: the colours the mod names.
package net.minecraft.world.level.material;

public class MapColor {
	public static final MapColor f_283743_ = new MapColor(0x7F3FB2), f_283748_ = new MapColor(0x7FCC19), f_283772_ = new MapColor(0x5CDBD5);
	public static final MapColor f_283808_ = new MapColor(0x000000), f_283825_ = new MapColor(0x8F7748), f_283889_ = new MapColor(0x993333);
	public static final MapColor f_283915_ = new MapColor(0x007C00), f_283927_ = new MapColor(0x191919), f_283947_ = new MapColor(0x707070);
	/** col */
	public final int f_283871_;

	/**
	 * Unlike the game's MapColor, which also stores a numeric id for each colour, this stub keeps
	 * only the colour value.
	 */
	public MapColor(int color) {
		f_283871_ = color;
	}
}
