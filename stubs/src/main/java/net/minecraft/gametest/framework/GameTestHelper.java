// Stand-in for Minecraft 1.20.1's GameTestHelper: a test's view of its area, its assertions and its schedule.
package net.minecraft.gametest.framework;

import java.util.UUID;

import com.mojang.authlib.GameProfile;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public class GameTestHelper {
	private final GameTestInfo info;

	public GameTestHelper(GameTestInfo info) {
		this.info = info;
	}

	/** getLevel */
	public ServerLevel m_177100_() {
		return info.level();
	}

	/** absolutePos */
	public BlockPos m_177449_(BlockPos relative) {
		// Adds the offset to the origin only; Minecraft's helper also turns the position by the
		// test's structure rotation.
		return info.origin().m_121955_(relative);
	}

	/** setBlock */
	public void m_177245_(BlockPos relative, Block block) {
		m_177100_().m_7731_(m_177449_(relative), block.m_49966_(), 3);
	}

	/** getBlockState */
	public BlockState m_177232_(BlockPos relative) {
		return m_177100_().m_8055_(m_177449_(relative));
	}

	/** getBlockEntity */
	public <T extends BlockEntity> T m_177347_(BlockPos relative) {
		@SuppressWarnings("unchecked")
		T entity = (T) m_177100_().m_7702_(m_177449_(relative));
		if (entity == null)
			throw new GameTestAssertException("Missing block entity at " + relative);
		return entity;
	}

	/** assertTrue */
	public void m_246336_(boolean condition, String message) {
		if (!condition)
			throw new GameTestAssertException(message);
	}

	/** assertFalse */
	public void m_277053_(boolean condition, String message) {
		if (condition)
			throw new GameTestAssertException(message);
	}

	/** succeed */
	public void m_177412_() {
		info.succeed();
	}

	/** fail */
	public void m_177284_(String message) {
		throw new GameTestAssertException(message);
	}

	/** runAfterDelay */
	public void m_177306_(long delay, Runnable task) {
		m_177127_(info.tickCount() + delay, task);
	}

	/** runAtTickTime */
	public void m_177127_(long tick, Runnable task) {
		info.runAtTick(tick, task);
	}

	/** makeMockPlayer: a creative player that is not in the level */
	public Player m_246554_() {
		return new Player(m_177100_(), BlockPos.f_121853_, 0.0F, new GameProfile(UUID.randomUUID(), "test-mock-player")) {
			@Override
			public boolean m_5833_() {
				return false;
			}

			@Override
			public boolean m_7500_() {
				return true;
			}
		};
	}
}
