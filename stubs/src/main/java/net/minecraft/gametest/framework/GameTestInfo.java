// Stand-in for Minecraft 1.20.1's GameTestInfo: one running GameTest, its area, its tick count and its outcome.
package net.minecraft.gametest.framework;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.AABB;

public class GameTestInfo {
	private record Scheduled(long tick, Runnable task) {}

	private final String name;
	private final String batch;
	private final Consumer<GameTestHelper> function;
	private final ServerLevel level;
	private final BlockPos origin;
	private final BlockPos size;
	private final int timeoutTicks;
	private final List<Scheduled> scheduled = new ArrayList<>();
	private long startTick = -1, tickCount, startNanos, durationNanos;
	private boolean started, done;
	private Throwable error;

	public GameTestInfo(String name, String batch, Consumer<GameTestHelper> function, ServerLevel level, BlockPos origin, BlockPos size, int timeoutTicks) {
		this.name = name;
		this.batch = batch;
		this.function = function;
		this.level = level;
		this.origin = origin;
		this.size = size;
		this.timeoutTicks = timeoutTicks;
	}

	public String name() {
		return name;
	}

	public String batch() {
		return batch;
	}

	public ServerLevel level() {
		return level;
	}

	public BlockPos origin() {
		return origin;
	}

	public long tickCount() {
		return tickCount;
	}

	public boolean done() {
		return done;
	}

	public Throwable error() {
		return error;
	}

	public long durationMillis() {
		return durationNanos / 1_000_000;
	}

	public AABB bounds() {
		return new AABB(origin.m_123341_(), origin.m_123342_(), origin.m_123343_(), origin.m_123341_() + size.m_123341_(), origin.m_123342_() + size.m_123342_(), origin.m_123343_() + size.m_123343_());
	}

	/** Starts counting from the level's next tick. */
	public void begin() {
		// The first tick is the level's next one, with no setup delay; Minecraft also adds the
		// test's setup ticks here.
		startTick = level.m_46467_() + 1;
		startNanos = System.nanoTime();
	}

	void runAtTick(long tick, Runnable task) {
		scheduled.add(new Scheduled(tick, task));
	}

	/** One tick: the test function on its first tick, the tasks due, and the timeout. */
	public void tick() {
		if (done || startTick < 0)
			return;
		tickCount = level.m_46467_() - startTick;
		if (tickCount < 0)
			return;
		try {
			if (!started) {
				started = true;
				function.accept(new GameTestHelper(this));
			}
			for (Scheduled task : List.copyOf(scheduled))
				if (!done && task.tick() <= tickCount) {
					scheduled.remove(task);
					task.task().run();
				}
		} catch (Throwable failure) {
			fail(failure);
		}
		// A timeout fails with a GameTestAssertException in this stub; Minecraft fails it with a
		// GameTestTimeoutException.
		if (!done && tickCount > timeoutTicks)
			fail(new GameTestAssertException("Didn't succeed or fail within " + timeoutTicks + " ticks"));
	}

	/** succeed: done, and the entities left in the area are removed */
	public void succeed() {
		if (error != null || done)
			return;
		finish();
		for (Entity entity : level.m_45976_(Entity.class, bounds().m_82400_(1.0)))
			if (!(entity instanceof Player))
				entity.m_146870_();
	}

	public void fail(Throwable failure) {
		if (done)
			return;
		error = failure;
		finish();
	}

	private void finish() {
		done = true;
		durationNanos = System.nanoTime() - startNanos;
	}
}
