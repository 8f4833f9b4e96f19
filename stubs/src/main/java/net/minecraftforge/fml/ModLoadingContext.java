// Stand-in for Forge 47's ModLoadingContext: records the configs a mod registers while it loads.
package net.minecraftforge.fml;

import java.util.ArrayList;
import java.util.List;

import net.minecraftforge.fml.config.IConfigSpec;
import net.minecraftforge.fml.config.ModConfig;

public class ModLoadingContext {
	private static final ModLoadingContext INSTANCE = new ModLoadingContext();
	private final List<ModConfig> configs = new ArrayList<>();
	private String activeModId = "minecraft";

	public static ModLoadingContext get() {
		return INSTANCE;
	}

	public void setActiveModId(String modId) {
		activeModId = modId;
	}

	public void registerConfig(ModConfig.Type type, IConfigSpec<?> spec, String fileName) {
		// Only records the config; unlike Forge, nothing tracks or loads its file.
		configs.add(new ModConfig(type, spec, activeModId, fileName));
	}

	public List<ModConfig> configs() {
		return configs;
	}
}
