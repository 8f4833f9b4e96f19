// Stand-in for Minecraft 1.20.1's ServerLevel: the server's level, ticked by the host.
package net.minecraft.server.level;

import java.util.List;
import java.util.function.BiConsumer;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.server.MinecraftServer;
import net.minecraft.util.Mth;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkGenerator;

public class ServerLevel extends Level implements WorldGenLevel {
	private final MinecraftServer server;
	private final ChunkGenerator generator = new ChunkGenerator();
	/** randomTickSpeed: random ticks per 16x16x16 section per tick */
	private int randomTickSpeed = 3;
	/** Where block updates go when the host runs a client; null on a dedicated server. */
	@Nullable
	private BiConsumer<BlockPos, BlockState> client;

	public ServerLevel(MinecraftServer server, long seed) {
		super(false, seed, server.m_129894_());
		this.server = server;
	}

	/** getServer */
	public MinecraftServer m_7654_() {
		return server;
	}

	public ChunkGenerator generator() {
		return generator;
	}

	public void setRandomTickSpeed(int speed) {
		randomTickSpeed = speed;
	}

	/** setDayTime */
	public void m_8615_(long time) {
		dayTime = time;
	}

	/** setWeatherParameters: the weather the rain and thunder levels move towards; with no weather cycle the times are not kept */
	public void m_8606_(int clearTime, int weatherTime, boolean raining, boolean thundering) {
		this.raining = raining;
		this.thundering = thundering;
	}

	@Override
	@SuppressWarnings("unchecked")
	public List<ServerPlayer> m_6907_() {
		return (List<ServerPlayer>) super.m_6907_();
	}

	/** sendParticles: there are no clients to show them; returns how many were shown */
	public <T extends ParticleOptions> int m_8767_(T particle, double x, double y, double z, int count, double dx, double dy, double dz, double speed) {
		return 0;
	}

	/** tick: weather, time, random ticks, entities, then block entities */
	public void tick() {
		rainLevel = Mth.m_14036_(rainLevel + (raining ? 0.01F : -0.01F), 0.0F, 1.0F);
		thunderLevel = Mth.m_14036_(thunderLevel + (thundering ? 0.01F : -0.01F), 0.0F, 1.0F);
		gameTime++;
		dayTime++;
		for (BlockPos pos : List.copyOf(blockPositions())) {
			BlockState state = m_8055_(pos);
			if (state.m_60823_() && f_46441_.m_188503_(4096) < randomTickSpeed)
				state.m_60734_().m_213898_(state, this, pos, f_46441_);
		}
		tickEntities();
		tickBlockEntities();
	}

	/** Connects the client that the host runs, which keeps its copy of the level from these updates. */
	public void setClient(BiConsumer<BlockPos, BlockState> client) {
		this.client = client;
	}

	/** sendBlockUpdated: the client, if one runs, gets the new state */
	@Override
	public void m_7260_(BlockPos pos, BlockState old, BlockState state, int flags) {
		if (client != null)
			client.accept(pos, state);
	}
}
