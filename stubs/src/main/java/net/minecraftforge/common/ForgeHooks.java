// Stand-in for Forge 47's ForgeHooks: burn times, the item's own or the vanilla fuel table.
package net.minecraftforge.common;

import java.util.Map;

import javax.annotation.Nullable;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.RecipeType;

public final class ForgeHooks {
	private static Map<Item, Integer> vanillaBurns;

	private static Map<Item, Integer> vanillaBurns() {
		if (vanillaBurns == null)
			vanillaBurns = Map.ofEntries(Map.entry(Items.LAVA_BUCKET, 20000), Map.entry(Items.f_42413_, 1600), Map.entry(Items.f_42398_, 100),
					Map.entry(Items.f_41837_, 300), Map.entry(Items.f_41838_, 300), Map.entry(Items.f_41839_, 300), Map.entry(Items.f_41840_, 300), Map.entry(Items.f_41841_, 300), Map.entry(Items.f_41842_, 300),
					Map.entry(Items.f_42647_, 300), Map.entry(Items.f_42700_, 300), Map.entry(Items.f_42753_, 300), Map.entry(Items.f_42794_, 300), Map.entry(Items.f_42795_, 300), Map.entry(Items.f_42796_, 300));
		return vanillaBurns;
	}

	public static int getBurnTime(ItemStack stack, @Nullable RecipeType<?> recipeType) {
		if (stack.m_41619_())
			return 0;
		int own = stack.m_41720_().getBurnTime(stack, recipeType);
		// Unlike Forge, no burn-time event is fired, and the fallback table holds only the items
		// above; any other item without its own time gives 0.
		return own == -1 ? vanillaBurns().getOrDefault(stack.m_41720_(), 0) : own;
	}

	private ForgeHooks() {}
}
