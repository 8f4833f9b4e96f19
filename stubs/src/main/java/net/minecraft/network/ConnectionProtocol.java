// Stand-in for Minecraft 1.20.1's ConnectionProtocol.
package net.minecraft.network;

public enum ConnectionProtocol {
	HANDSHAKING, PLAY, STATUS, LOGIN;
}
