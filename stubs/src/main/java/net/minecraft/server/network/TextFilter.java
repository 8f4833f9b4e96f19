// Stand-in for Minecraft 1.20.1's TextFilter: chat filtering, which the stand-in does not do.
package net.minecraft.server.network;

public interface TextFilter {
	TextFilter DUMMY = () -> {
	};

	/** leave */
	void m_7670_();
}
