// Stand-in for Minecraft 1.20.1's SimpleParticleType.
package net.minecraft.core.particles;

/**
 * Unlike Minecraft's SimpleParticleType, this is no ParticleType subclass and is built from a
 * name.
 */
public class SimpleParticleType implements ParticleOptions {
	private final String name;

	public SimpleParticleType(String name) {
		this.name = name;
	}

	@Override
	public String toString() {
		return name;
	}
}
