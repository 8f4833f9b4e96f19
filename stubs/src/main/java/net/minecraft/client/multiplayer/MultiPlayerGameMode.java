// Stand-in for Minecraft 1.20.1's MultiPlayerGameMode: sends the client's menu clicks to the player's menu on the integrated server.
package net.minecraft.client.multiplayer;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ClickType;

public class MultiPlayerGameMode {
	/** The integrated server's player, which stands for the connection. */
	private final ServerPlayer server;

	public MultiPlayerGameMode(ServerPlayer server) {
		this.server = server;
	}

	/** handleInventoryButtonClick: the server presses the button on its open menu if it is this one */
	public void m_105208_(int containerId, int buttonId) {
		AbstractContainerMenu menu = server.f_36096_;
		if (menu.f_38840_ == containerId && !server.m_5833_() && menu.m_6875_(server) && menu.m_6366_(server, buttonId))
			menu.m_38946_();
	}

	/** handleInventoryMouseClick: the server clicks the slot on its open menu if it is this one */
	public void m_171799_(int containerId, int slotId, int button, ClickType type, Player player) {
		AbstractContainerMenu menu = server.f_36096_;
		if (menu.f_38840_ == containerId && !server.m_5833_() && menu.m_6875_(server)) {
			menu.m_150399_(slotId, button, type, server);
			menu.m_38946_();
		}
	}
}
