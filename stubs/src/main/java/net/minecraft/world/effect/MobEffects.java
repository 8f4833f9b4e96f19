// Stand-in for Minecraft 1.20.1's MobEffects: the effects the mod applies.
package net.minecraft.world.effect;

public final class MobEffects {
	/** MOVEMENT_SLOWDOWN */
	public static final MobEffect f_19597_ = new MobEffect("slowness");
	/** DAMAGE_BOOST */
	public static final MobEffect f_19600_ = new MobEffect("strength");
	/** JUMP */
	public static final MobEffect f_19603_ = new MobEffect("jump_boost");
	/** CONFUSION */
	public static final MobEffect f_19604_ = new MobEffect("nausea");
	/** WATER_BREATHING */
	public static final MobEffect f_19608_ = new MobEffect("water_breathing");
	/** BLINDNESS */
	public static final MobEffect f_19610_ = new MobEffect("blindness");
	/** WITHER */
	public static final MobEffect f_19615_ = new MobEffect("wither");

	private MobEffects() {}
}
