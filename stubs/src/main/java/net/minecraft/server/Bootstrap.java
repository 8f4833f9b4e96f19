// Stand-in for Minecraft 1.20.1's Bootstrap: fills the vanilla registries before any mod loads.
package net.minecraft.server;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.item.crafting.ShapelessRecipe;
import net.minecraft.world.item.crafting.SmeltingRecipe;
import net.minecraft.world.level.block.Blocks;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.ForgeRegistry;

public final class Bootstrap {
	private static boolean done;

	/** bootStrap */
	public static synchronized void m_135870_() {
		if (done)
			return;
		done = true;
		Blocks.f_50016_.m_49966_();
		Items.f_41852_.m_5456_();
		EntityType.f_20465_.category();
		RecipeType.f_44107_.toString();
		// Only the shapeless and smelting recipe serializers are registered here, where Minecraft
		// registers every vanilla serializer.
		ForgeRegistry<RecipeSerializer<?>> serializers = (ForgeRegistry<RecipeSerializer<?>>) ForgeRegistries.RECIPE_SERIALIZERS;
		serializers.register(new ResourceLocation("crafting_shapeless"), ShapelessRecipe.SERIALIZER);
		serializers.register(new ResourceLocation("smelting"), SmeltingRecipe.SERIALIZER);
	}

	private Bootstrap() {}
}
