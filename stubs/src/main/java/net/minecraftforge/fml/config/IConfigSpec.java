// Stand-in for Forge 47's IConfigSpec: a config that can be loaded.
package net.minecraftforge.fml.config;

public interface IConfigSpec<T extends IConfigSpec<T>> {
	/** Loads the config; the stand-in keeps no file, so the values stay at their defaults until set. */
	void load();
}
