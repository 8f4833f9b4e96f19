// Stand-in for Minecraft 1.20.1's LocalPlayer: the client's player, whose closing of a menu reaches the server.
package net.minecraft.client.player;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;

public class LocalPlayer extends Player {
	private final Minecraft minecraft;
	/** The integrated server's player, which stands for the connection. */
	private final ServerPlayer server;

	public LocalPlayer(Minecraft minecraft, ClientLevel level, ServerPlayer server) {
		super(level, server.m_20183_(), server.m_146908_(), server.m_36316_());
		this.minecraft = minecraft;
		this.server = server;
	}

	@Override
	public boolean m_5833_() {
		return server.m_5833_();
	}

	@Override
	public boolean m_7500_() {
		return server.m_7500_();
	}

	/** closeContainer: tells the server, then closes the client's menu and screen */
	@Override
	public void m_6915_() {
		if (server.f_36096_.f_38840_ == f_36096_.f_38840_ && server.f_36096_ != server.f_36095_)
			server.m_6915_();
		super.m_6915_();
		minecraft.m_91152_(null);
	}
}
