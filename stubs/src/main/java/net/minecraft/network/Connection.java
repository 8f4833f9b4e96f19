// Stand-in for Minecraft 1.20.1's Connection: a netty handler that is connected while its channel is open.
package net.minecraft.network;

import io.netty.channel.Channel;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.SimpleChannelInboundHandler;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.PacketFlow;

public class Connection extends SimpleChannelInboundHandler<Packet<?>> {
	private final PacketFlow receiving;
	private Channel channel;
	private ConnectionProtocol protocol = ConnectionProtocol.HANDSHAKING;
	private Object listener;

	public Connection(PacketFlow receiving) {
		this.receiving = receiving;
	}

	@Override
	public void channelActive(ChannelHandlerContext context) throws Exception {
		super.channelActive(context);
		channel = context.channel();
	}

	/**
	 * Received packets are dropped here, unlike Minecraft, whose Connection hands each packet to
	 * its listener.
	 */
	@Override
	protected void channelRead0(ChannelHandlerContext context, Packet<?> packet) {
	}

	/** Forge: the netty channel */
	public Channel channel() {
		return channel;
	}

	/** setProtocol */
	public void m_129498_(ConnectionProtocol protocol) {
		this.protocol = protocol;
	}

	public ConnectionProtocol protocol() {
		return protocol;
	}

	/** setListener */
	public void m_129505_(Object listener) {
		this.listener = listener;
	}

	/** isConnected */
	public boolean m_129536_() {
		return channel != null && channel.isOpen();
	}

	public PacketFlow receiving() {
		return receiving;
	}
}
