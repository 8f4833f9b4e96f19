// Stand-in for Minecraft 1.20.1's ServerPlayer: a player in a server level, with a game mode, a connection and menu ids.
package net.minecraft.server.level;

import com.mojang.authlib.GameProfile;

import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.server.network.TextFilter;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.level.GameType;

public class ServerPlayer extends net.minecraft.world.entity.player.Player {
	private final MinecraftServer server;
	/** gameMode */
	public final ServerPlayerGameMode f_8941_;
	/** connection */
	public ServerGamePacketListenerImpl f_8906_;
	private int containerCounter;

	public ServerPlayer(MinecraftServer server, ServerLevel level, GameProfile profile) {
		super(level, BlockPos.f_121853_, 0.0F, profile);
		this.server = server;
		this.f_8941_ = new ServerPlayerGameMode(this);
		f_8941_.m_143473_(GameType.SURVIVAL);
	}

	public MinecraftServer server() {
		return server;
	}

	/** serverLevel */
	public ServerLevel m_284548_() {
		return (ServerLevel) m_9236_();
	}

	/** setGameMode */
	public boolean m_143403_(GameType type) {
		return f_8941_.m_143473_(type);
	}

	@Override
	public boolean m_5833_() {
		return f_8941_.m_9290_() == GameType.SPECTATOR;
	}

	@Override
	public boolean m_7500_() {
		return f_8941_.m_9290_() == GameType.CREATIVE;
	}

	/** getTextFilter */
	public TextFilter m_8967_() {
		return TextFilter.DUMMY;
	}

	/** nextContainerCounter: ids 1..100, as vanilla */
	public int m_9217_() {
		containerCounter = containerCounter % 100 + 1;
		return containerCounter;
	}

	/** closeContainer */
	@Override
	public void m_6915_() {
		f_36096_.m_6877_(this);
		super.m_6915_();
	}

	/** Opens a menu already built for this player. */
	public void openMenu(AbstractContainerMenu menu) {
		if (f_36096_ != f_36095_)
			m_6915_();
		f_36096_ = menu;
		menu.m_38946_();
	}

	/** teleportTo */
	@Override
	public void m_6021_(double x, double y, double z) {
		m_6027_(x, y, z);
	}
}
