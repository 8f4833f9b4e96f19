/*
 * Item whose kind string decides how it is thrown and what it does on a block. Using it plays a
 * sound and, when f_46443_ is clear, spawns either an ender pearl for enddiamond or a
 * CalculatorProjectile whose entity type matches the kind. Grenade kinds are blocked when the
 * enableGrenades config is off. Soil and smallstone also convert two specific blocks when the
 * player passes m_6144_.
 */
package sonar.calculator.mod.item.misc;

import net.minecraft.core.BlockPos;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.stats.Stats;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.ThrownEnderpearl;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

import sonar.calculator.mod.CalculatorConfig;
import sonar.calculator.mod.item.ItemFactory;
import sonar.calculator.mod.item.entity.CalculatorProjectile;

public final class ThrowableCalculatorItem extends Item {

	private final String kind;

	public ThrowableCalculatorItem(String kind) {
		super(new Properties());
		this.kind = kind;
	}

	@Override
	public InteractionResultHolder<ItemStack> m_7203_(Level world, Player player, InteractionHand hand) {
		ItemStack stack = player.m_21120_(hand);
		// Both grenade kinds share the config gate and the alternate throw sound.
		boolean grenade = kind.equals("grenade") || kind.equals("babygrenade");
		if (grenade && !CalculatorConfig.enableGrenades) {
			// With grenades disabled the stack is handed back through m_19100_ unchanged, and no
			// sound plays.
			return InteractionResultHolder.m_19100_(stack);
		}
		world.m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(),
				grenade ? SoundEvents.f_12512_ : SoundEvents.f_12473_, SoundSource.NEUTRAL, 0.5F,
				0.4F / (world.f_46441_.m_188501_() * 0.4F + 0.8F));
		if (!world.f_46443_) {
			if (kind.equals("enddiamond")) {
				ThrownEnderpearl pearl = new ThrownEnderpearl(world, player);
				pearl.m_37251_(player, player.m_146909_(), player.m_146908_(), 0.0F, 1.5F, 1.0F);
				world.m_7967_(pearl);
			} else {
				// Kinds not listed, smallstone included, map to the STONE type, matching the
				// fallback in CalculatorProjectile.
				EntityType<CalculatorProjectile> type = switch (kind) {
					case "soil" -> ItemFactory.SOIL.get();
					case "babygrenade" -> ItemFactory.BABY_GRENADE.get();
					case "grenade" -> ItemFactory.GRENADE.get();
					default -> ItemFactory.STONE.get();
				};
				CalculatorProjectile projectile = new CalculatorProjectile(type, player, world);
				projectile.m_37446_(stack);
				projectile.m_37251_(player, player.m_146909_(), player.m_146908_(), 0.0F, 1.5F, 1.0F);
				// The stack shrinks only when m_7967_ accepts the entity and f_35937_ is false.
				if (world.m_7967_(projectile) && !player.m_150110_().f_35937_) {
					stack.m_41774_(1);
				}
			}
			// The stat is recorded for every throw that passes the grenade check, pearl throws
			// included.
			player.m_36246_(Stats.f_12982_.m_12902_(this));
		}
		return InteractionResultHolder.m_19092_(stack, world.f_46443_);
	}

	@Override
	public InteractionResult m_6225_(UseOnContext context) {
		// Only soil and smallstone have a block action; other kinds pass, so normal use proceeds.
		if (!kind.equals("soil") && !kind.equals("smallstone")) {
			return InteractionResult.PASS;
		}
		Player player = context.m_43723_();
		if (player == null || !player.m_6144_()) {
			return InteractionResult.PASS;
		}
		Level level = context.m_43725_();
		BlockPos pos = context.m_8083_();
		if (!player.m_36204_(pos, context.m_43719_(), context.m_43722_())
				|| !level.m_7966_(player, pos)) {
			return InteractionResult.FAIL;
		}
		BlockState state = level.m_8055_(pos);
		// Only the blocks f_50493_ and f_50440_ are converted: soil turns them into f_50093_ and
		// smallstone into f_49994_.
		if (!state.m_60713_(Blocks.f_50493_) && !state.m_60713_(Blocks.f_50440_)) {
			return InteractionResult.PASS;
		}
		if (!level.f_46443_) {
			level.m_46597_(pos,
					kind.equals("soil") ? Blocks.f_50093_.m_49966_() : Blocks.f_49994_.m_49966_());
			if (!player.m_150110_().f_35937_) {
				context.m_43722_().m_41774_(1);
			}
		}
		return InteractionResult.m_19078_(level.f_46443_);
	}
}
