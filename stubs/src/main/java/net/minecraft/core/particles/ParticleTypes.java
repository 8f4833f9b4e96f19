// Stand-in for Minecraft 1.20.1's ParticleTypes: only what the mod shows.
package net.minecraft.core.particles;

public final class ParticleTypes {
	/** PORTAL */
	public static final SimpleParticleType f_123760_ = new SimpleParticleType("portal");

	private ParticleTypes() {}
}
