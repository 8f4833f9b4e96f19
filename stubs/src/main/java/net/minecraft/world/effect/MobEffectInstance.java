// Stand-in for Minecraft 1.20.1's MobEffectInstance: an effect with a duration and amplifier.
package net.minecraft.world.effect;

public class MobEffectInstance {
	private final MobEffect effect;
	private int duration;
	private final int amplifier;

	public MobEffectInstance(MobEffect effect, int duration, int amplifier) {
		this.effect = effect;
		this.duration = duration;
		this.amplifier = amplifier;
	}

	/** getEffect */
	public MobEffect m_19544_() {
		return effect;
	}

	/** Counts one tick down; false once it has run out. */
	public boolean tick() {
		return --duration > 0;
	}
}
