// Stand-in for Minecraft 1.20.1's SoundType: the sounds of a block.
package net.minecraft.world.level.block;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;

public class SoundType {
	/** WOOD */
	public static final SoundType f_56736_ = of("wood");
	/** GRASS */
	public static final SoundType f_56740_ = of("grass");
	/** STONE */
	public static final SoundType f_56742_ = of("stone");
	/** GLASS */
	public static final SoundType f_56744_ = of("glass");
	private final SoundEvent breakSound, stepSound, placeSound;

	/**
	 * Unlike Minecraft's SoundType, no volume, pitch, hit sound or fall sound is kept.
	 */
	public SoundType(SoundEvent breakSound, SoundEvent stepSound, SoundEvent placeSound) {
		this.breakSound = breakSound;
		this.stepSound = stepSound;
		this.placeSound = placeSound;
	}

	private static SoundType of(String name) {
		return new SoundType(event("block." + name + ".break"), event("block." + name + ".step"), event("block." + name + ".place"));
	}

	private static SoundEvent event(String name) {
		return SoundEvent.m_262824_(new ResourceLocation(name));
	}

	/** getBreakSound */
	public SoundEvent m_56775_() {
		return breakSound;
	}

	/** getStepSound */
	public SoundEvent m_56776_() {
		return stepSound;
	}

	/** getPlaceSound */
	public SoundEvent m_56777_() {
		return placeSound;
	}
}
