/*
 * Loot function that sets the count of a dropped stack from the crop block it came from and the
 * tool used. It reads the block state and tool from the loot context. The count becomes 0 for a
 * non-crop and 1 for a crop whose age is below `crop.m_7419_()`. Otherwise it is the number of
 * successes out of 3 plus the enchantment level on the tool read into fortune. The nested
 * Serializer stores nothing beyond the base conditions.
 */
package sonar.calculator.mod.recipe;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonObject;
import com.google.gson.JsonSerializationContext;

import java.util.Set;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraft.world.level.block.CropBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.loot.LootContext;
import net.minecraft.world.level.storage.loot.functions.LootItemConditionalFunction;
import net.minecraft.world.level.storage.loot.functions.LootItemFunctionType;
import net.minecraft.world.level.storage.loot.parameters.LootContextParam;
import net.minecraft.world.level.storage.loot.parameters.LootContextParams;
import net.minecraft.world.level.storage.loot.predicates.LootItemCondition;

public final class LegacyCropSeedsFunction extends LootItemConditionalFunction {

	LegacyCropSeedsFunction(LootItemCondition[] conditions) {
		super(conditions);
	}

	public LootItemFunctionType m_7162_() {
		return RecipeContent.CROP_SEEDS.get();
	}

	public Set<LootContextParam<?>> m_6231_() {
		// Declares the two context parameters that `m_7372_` reads: the block state and the tool.
		return Set.of(LootContextParams.f_81461_, LootContextParams.f_81463_);
	}

	protected ItemStack m_7372_(ItemStack stack, LootContext context) {
		BlockState state = context.m_78953_(LootContextParams.f_81461_);
		// A missing state or a block that is not a `CropBlock` sets the count to 0 rather than
		// leaving the stack unchanged.
		if (state == null || !(state.m_60734_() instanceof CropBlock crop)) {
			stack.m_41764_(0);
			return stack;
		}
		int age = crop.m_52305_(state);
		// A crop below the age from `m_7419_` always gives exactly one item, with no random draws.
		if (age < crop.m_7419_()) {
			stack.m_41764_(1);
			return stack;
		}
		ItemStack tool = context.m_78953_(LootContextParams.f_81463_);
		// With no tool the enchantment level is 0, leaving three draws.
		int fortune = tool == null ? 0 : EnchantmentHelper.m_44843_(Enchantments.f_44987_, tool);
		int count = 0;
		// Each draw from `m_188503_(15)` that is at most age adds one. Example: age 7 with level 2
		// gives five draws, and the count is how many of them come out at 7 or below.
		for (int i = 0; i < 3 + fortune; i++) {
			if (context.m_230907_().m_188503_(15) <= age) count++;
		}
		stack.m_41764_(count);
		return stack;
	}

	/**
	 * Only the conditions are written and read, so every instance built here behaves the same
	 * apart from its conditions.
	 */
	public static final class Serializer extends LootItemConditionalFunction.Serializer<LegacyCropSeedsFunction> {

		@Override
		public void m_6170_(JsonObject json, LegacyCropSeedsFunction function, JsonSerializationContext context) {
			super.m_6170_(json, function, context);
		}

		@Override
		public LegacyCropSeedsFunction m_6821_(JsonObject json, JsonDeserializationContext context,
											   LootItemCondition[] conditions) {
			return new LegacyCropSeedsFunction(conditions);
		}
	}
}
