// Stand-in for Minecraft 1.20.1's LootItemFunction.
package net.minecraft.world.level.storage.loot.functions;

import java.util.Set;
import java.util.function.BiFunction;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.storage.loot.LootContext;
import net.minecraft.world.level.storage.loot.parameters.LootContextParam;

public interface LootItemFunction extends BiFunction<ItemStack, LootContext, ItemStack> {
	/** getType */
	LootItemFunctionType m_7162_();

	/** getReferencedContextParams */
	default Set<LootContextParam<?>> m_6231_() {
		return Set.of();
	}
}
