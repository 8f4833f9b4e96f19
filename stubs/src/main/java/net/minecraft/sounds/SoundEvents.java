// Stand-in for Minecraft 1.20.1's SoundEvents: the sounds the mod plays.
package net.minecraft.sounds;

import net.minecraft.resources.ResourceLocation;

public final class SoundEvents {
	/** CHEST_CLOSE */
	public static final SoundEvent f_11747_ = of("block.chest.close");
	/** CHEST_OPEN */
	public static final SoundEvent f_11749_ = of("block.chest.open");
	/** ENDER_PEARL_THROW */
	public static final SoundEvent f_11898_ = of("entity.ender_pearl.throw");
	/** SNOWBALL_THROW */
	public static final SoundEvent f_12473_ = of("entity.snowball.throw");
	/** TNT_PRIMED */
	public static final SoundEvent f_12512_ = of("entity.tnt.primed");

	private static SoundEvent of(String name) {
		return SoundEvent.m_262824_(new ResourceLocation(name));
	}

	private SoundEvents() {}
}
