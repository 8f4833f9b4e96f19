// Stand-in for Minecraft 1.20.1's LootItemConditionalFunction: a loot function that runs when all its conditions hold.
package net.minecraft.world.level.storage.loot.functions;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonObject;
import com.google.gson.JsonSerializationContext;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.storage.loot.LootContext;
import net.minecraft.world.level.storage.loot.predicates.LootItemCondition;

public abstract class LootItemConditionalFunction implements LootItemFunction {
	/** predicates */
	protected final LootItemCondition[] f_80676_;

	protected LootItemConditionalFunction(LootItemCondition[] conditions) {
		f_80676_ = conditions;
	}

	@Override
	public final ItemStack apply(ItemStack stack, LootContext context) {
		for (LootItemCondition condition : f_80676_)
			if (!condition.test(context))
				return stack;
		return m_7372_(stack, context);
	}

	/** run */
	protected abstract ItemStack m_7372_(ItemStack stack, LootContext context);

	/**
	 * This serializer's serialize method writes nothing, while Minecraft's writes the function's
	 * conditions under "conditions" when there are any.
	 */
	public abstract static class Serializer<T extends LootItemConditionalFunction> {
		/** serialize */
		public void m_6170_(JsonObject json, T function, JsonSerializationContext context) {
		}

		/** deserialize */
		public abstract T m_6821_(JsonObject json, JsonDeserializationContext context, LootItemCondition[] conditions);
	}
}
