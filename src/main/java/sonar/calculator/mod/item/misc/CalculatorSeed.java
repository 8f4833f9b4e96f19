/*
 * Seed item that places its configured plant block and offers a tier check to callers. Tier 0
 * seeds can be planted by hand on the top face of a block whose state sustains a crop-type plant.
 * Higher-tier seeds pass on block use, so canTierUse governs where they grow. With hasFood the
 * seed also carries food properties.
 */
package sonar.calculator.mod.item.misc;

import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.food.FoodProperties;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.common.IPlantable;
import net.minecraftforge.common.PlantType;

import sonar.calculator.mod.CalculatorContent;

public final class CalculatorSeed extends Item implements IPlantable {

	private final String plantId;
	private final int greenhouseTier;

	public CalculatorSeed(String plantId, int greenhouseTier, boolean hasFood) {
		// The food values 16 and 0.6f are applied only when hasFood is true.
		super(hasFood
				? new Properties().m_41489_(new FoodProperties.Builder().m_38760_(16).m_38758_(0.6f).m_38767_())
				: new Properties());
		this.plantId = plantId;
		this.greenhouseTier = greenhouseTier;
	}

	public int greenhouseTier() {
		return greenhouseTier;
	}

	public boolean canTierUse(int tier) {
		// A seed needs a tier at least its own: a tier 2 seed accepts tiers 2 and 3, and a tier 0
		// seed accepts any non-negative tier.
		return tier >= greenhouseTier;
	}

	@Override
	public PlantType getPlantType(BlockGetter level, BlockPos pos) {
		return PlantType.CROP;
	}

	@Override
	public BlockState getPlant(BlockGetter level, BlockPos pos) {
		// The block is looked up by plantId on each call, and a new plant starts from its default
		// state.
		return CalculatorContent.block(plantId).m_49966_();
	}

	@Override
	public InteractionResult m_6225_(UseOnContext context) {
		// Hand planting works only for tier 0 seeds and only on the upward face.
		if (greenhouseTier != 0 || context.m_43719_() != Direction.UP) {
			return InteractionResult.PASS;
		}
		Player player = context.m_43723_();
		Level level = context.m_43725_();
		BlockPos block = context.m_8083_();
		BlockPos plant = block.m_7494_();
		// Permission problems return FAIL, unlike unsuitable ground, which returns PASS.
		if (player == null || !player.m_36204_(plant, Direction.UP, context.m_43722_())) {
			return InteractionResult.FAIL;
		}
		if (!level.m_7966_(player, plant)) {
			return InteractionResult.FAIL;
		}
		BlockState soil = level.m_8055_(block);
		// The space above must pass m_46859_, and the clicked block must accept this seed facing
		// up through canSustainPlant, which receives this seed and can consult getPlantType.
		if (!level.m_46859_(plant) || !soil.canSustainPlant(level, block, Direction.UP, this)) {
			return InteractionResult.PASS;
		}
		if (!level.f_46443_) {
			level.m_46597_(plant, this.getPlant(level, plant));
			if (!player.m_150110_().f_35937_) {
				context.m_43722_().m_41774_(1);
			}
		}
		return InteractionResult.m_19078_(level.f_46443_);
	}

	@Override
	public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> tooltip, TooltipFlag flag) {
		if (greenhouseTier > 0) {
			// Tier 2 shows planting.advanced; any other positive tier, including 1, shows
			// planting.flawless.
			tooltip.add(Component.m_237115_("planting." + (greenhouseTier == 2 ? "advanced" : "flawless")));
		}
	}
}
