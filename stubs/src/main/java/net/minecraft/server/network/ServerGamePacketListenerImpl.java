// Stand-in for Minecraft 1.20.1's ServerGamePacketListenerImpl: ties a player to its connection.
package net.minecraft.server.network;

import net.minecraft.network.Connection;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

public class ServerGamePacketListenerImpl {
	/** connection */
	public final Connection f_9742_;
	/** player */
	public ServerPlayer f_9743_;

	public ServerGamePacketListenerImpl(MinecraftServer server, Connection connection, ServerPlayer player) {
		this.f_9742_ = connection;
		this.f_9743_ = player;
		player.f_8906_ = this;
		connection.m_129505_(this);
	}
}
