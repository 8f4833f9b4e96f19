/*
 * Throws the mod's throwables from one player at another, or at a stone wall, and checks what
 * happens where they land. The constructor builds a stone wall 10 blocks south and places the
 * target 4 blocks south of the thrower, both facing south. throwOne puts a stack of 2 in hand,
 * throws one and runs 20 ticks for the flight and impact. wall counts the stone still standing,
 * 104 when untouched, so a blast shows as a drop in that count.
 */
package sonar.calculator.mod.item;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;

import sonar.calculator.mod.CalculatorConfig;
import sonar.calculator.mod.CalculatorContent;
import sonar.calculator.mod.TestWorld;

/** Throwables, thrown by use in the air, and what their projectiles do where they land. */
class ThrowablesTest {
	private final TestWorld world = new TestWorld();
	private final ServerPlayer thrower = world.player();
	private final ServerPlayer target = world.player();

	/** The stone left of a wall 13 wide and 8 high across the thrower's view, 10 blocks south. */
	private int wall() {
		int stone = 0;
		// Every one of the 13 by 8 positions is counted, so an intact wall gives 104.
		for (int x = -6; x <= 6; x++)
			for (int y = -2; y <= 5; y++)
				if (world.level.m_8055_(world.at(x, y, 10)).m_60713_(Blocks.f_50069_))
					stone++;
		return stone;
	}

	private ItemStack throwOne(String id) {
		ItemStack stack = CalculatorContent.stack(id, 2);
		thrower.m_150109_().m_6836_(thrower.m_150109_().f_35977_, stack);
		// The throw must succeed before the world ticks, and a FAIL here stops the test.
		assertEquals(InteractionResult.CONSUME, world.use(thrower));
		// 20 ticks give the projectile time to reach the target or the wall.
		world.tick(20);
		return stack;
	}

	ThrowablesTest() {
		for (int x = -6; x <= 6; x++)
			for (int y = -2; y <= 5; y++)
				world.level.m_46597_(world.at(x, y, 10), Blocks.f_50069_.m_49966_());
		// Both face south (yaw 0), the target 4 blocks ahead of the thrower.
		target.m_6027_(thrower.m_20185_(), thrower.m_20186_(), thrower.m_20189_() + 4);
	}

	@Test
	void smallStoneHurtsAndSoilBlindsThePlayerHit() {
		// One of the two items is used up, and the hit takes the target from 20 health to 16.
		assertEquals(1, throwOne("smallstone").m_41613_());
		assertEquals(16, target.m_21223_());
		throwOne("soil");
		assertTrue(target.m_21023_(MobEffects.f_19610_));
		// Soil blinds without doing damage, so health stays at 16.
		assertEquals(16, target.m_21223_());
		// Both projectiles are gone once they land.
		assertTrue(world.level.entities().stream().noneMatch(Projectile.class::isInstance));
	}

	@Test
	void grenadesBlastTheWallTheyHitByTheirPower() {
		// The target moves 40 blocks east, out of the line of throw, so the grenade reaches the
		// wall.
		target.m_6027_(thrower.m_20185_() + 40, thrower.m_20186_(), thrower.m_20189_());
		throwOne("babygrenade");
		int afterBaby = wall();
		// Power 1 leaves 99 to 103 of the 104 blocks, meaning between 1 and 5 broken.
		assertTrue(afterBaby < 104 && afterBaby > 98, "power 1 breaks a few blocks: " + afterBaby);
		// Clear of the small hole, 4 blocks east.
		thrower.m_6027_(thrower.m_20185_() + 4, thrower.m_20186_(), thrower.m_20189_());
		throwOne("grenade");
		// The grenade must leave more than 20 fewer blocks than the baby grenade did.
		assertTrue(wall() < afterBaby - 20, "power 5 breaks many: " + wall());
	}

	@Test
	void endDiamondThrowsAPearlThatTakesItsThrowerAlongAndIsKept() {
		target.m_6027_(thrower.m_20185_() + 40, thrower.m_20186_(), thrower.m_20189_());
		// The end diamond stack stays at 2, so nothing is used up.
		assertEquals(2, throwOne("enddiamond").m_41613_());
		// The pearl takes the thrower to the wall's row at z origin + 10, within 0.01.
		assertEquals(world.origin.m_123343_() + 10, thrower.m_20189_(), 0.01);
	}

	@Test
	void disabledGrenadesAreNotThrown() {
		CalculatorConfig.enableGrenades = false;
		try {
			thrower.m_150109_().m_6836_(thrower.m_150109_().f_35977_, CalculatorContent.stack("grenade", 2));
			// With grenades disabled the use fails; the flag is static and restored in finally.
			assertEquals(InteractionResult.FAIL, world.use(thrower));
		} finally {
			CalculatorConfig.enableGrenades = true;
		}
		// The stack stays at 2 and no projectile exists.
		assertEquals(2, thrower.m_21205_().m_41613_());
		assertFalse(world.level.entities().stream().anyMatch(Projectile.class::isInstance));
	}

	@Test
	void soilAndSmallStoneTurnDirtWhileSneaking() {
		BlockPos dirt = world.at(1, 0, 1), grass = world.at(2, 0, 1);
		world.level.m_46597_(dirt, Blocks.f_50493_.m_49966_());
		world.level.m_46597_(grass, Blocks.f_50440_.m_49966_());
		// Sneaking makes a use on a block change that block instead of throwing.
		thrower.m_20260_(true);
		thrower.m_150109_().m_6836_(thrower.m_150109_().f_35977_, CalculatorContent.stack("soil", 1));
		world.use(thrower, dirt, Direction.UP);
		thrower.m_150109_().m_6836_(thrower.m_150109_().f_35977_, CalculatorContent.stack("smallstone", 1));
		world.use(thrower, grass, Direction.UP);
		assertTrue(world.level.m_8055_(dirt).m_60713_(Blocks.f_50093_));
		assertTrue(world.level.m_8055_(grass).m_60713_(Blocks.f_49994_));
		// Each single item is used up, so the main hand is empty after the second use.
		assertTrue(thrower.m_21205_().m_41619_());
	}
}
