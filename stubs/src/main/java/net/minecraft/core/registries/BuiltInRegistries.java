// Stand-in for Minecraft 1.20.1's BuiltInRegistries: only what the mod calls.
package net.minecraft.core.registries;

import net.minecraft.core.Registry;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraftforge.registries.ForgeRegistry;

public final class BuiltInRegistries {
	/** RECIPE_TYPE */
	public static final Registry<RecipeType<?>> f_256990_ = ForgeRegistry.of(Registries.f_256954_);

	private BuiltInRegistries() {}
}
