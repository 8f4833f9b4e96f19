// Stand-in for Minecraft 1.20.1's RecipeType: the vanilla types the mod uses, registered under their minecraft ids.
package net.minecraft.world.item.crafting;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.registries.ForgeRegistry;

public interface RecipeType<T extends Recipe<?>> {
	/** CRAFTING */
	RecipeType<CraftingRecipe> f_44107_ = m_44119_("crafting");
	/** SMELTING */
	RecipeType<SmeltingRecipe> f_44108_ = m_44119_("smelting");

	/** register */
	static <T extends Recipe<?>> RecipeType<T> m_44119_(String id) {
		return ForgeRegistry.of(Registries.f_256954_).register(new ResourceLocation(id), new RecipeType<T>() {
			@Override
			public String toString() {
				return id;
			}
		});
	}
}
