// Stand-in for Minecraft 1.20.1's RegistryAccess: recipes take it when they build their result; the stand-in needs nothing from it.
package net.minecraft.core;

public interface RegistryAccess {
	RegistryAccess EMPTY = new RegistryAccess() {};
}
