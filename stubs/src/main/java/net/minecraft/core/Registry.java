// Stand-in for Minecraft 1.20.1's Registry: only what the mod calls.
package net.minecraft.core;

import java.util.Set;

import net.minecraft.resources.ResourceLocation;

public interface Registry<T> extends Iterable<T> {
	/** getKey */
	ResourceLocation m_7981_(T value);

	/** get */
	T m_7745_(ResourceLocation location);

	/** keySet */
	Set<ResourceLocation> m_6566_();
}
