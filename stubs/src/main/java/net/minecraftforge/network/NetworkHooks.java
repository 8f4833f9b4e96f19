// Stand-in for Forge 47's NetworkHooks: opens a menu on the server and hands its extra data to the client side when one runs.
package net.minecraftforge.network;

import java.util.function.Consumer;

import io.netty.buffer.Unpooled;
import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.inventory.AbstractContainerMenu;

public final class NetworkHooks {
	/** Receives the menu's type, id, title and extra data on the client; set by the host when it runs a client. */
	public interface ClientSide {
		void openScreen(ServerPlayer player, AbstractContainerMenu serverMenu, MenuProvider provider, FriendlyByteBuf data);
	}

	private static ClientSide client;

	public static void setClientSide(ClientSide side) {
		client = side;
	}

	public static void openScreen(ServerPlayer player, MenuProvider provider) {
		openScreen(player, provider, buffer -> {
		});
	}

	public static void openScreen(ServerPlayer player, MenuProvider provider, BlockPos pos) {
		openScreen(player, provider, buffer -> buffer.m_130064_(pos));
	}

	public static void openScreen(ServerPlayer player, MenuProvider provider, Consumer<FriendlyByteBuf> extraData) {
		if (player.m_9236_().f_46443_)
			return;
		if (player.f_36096_ != player.f_36095_)
			player.m_6915_();
		FriendlyByteBuf data = new FriendlyByteBuf(Unpooled.buffer());
		extraData.accept(data);
		AbstractContainerMenu menu = provider.m_7208_(player.m_9217_(), player.m_150109_(), player);
		if (menu == null)
			return;
		player.openMenu(menu);
		if (client != null)
			client.openScreen(player, menu, provider, data);
		data.release();
	}

	/** getEntitySpawningPacket: the client would spawn the entity from it */
	public static Packet<ClientGamePacketListener> getEntitySpawningPacket(Entity entity) {
		return new Packet<>() {
		};
	}

	private NetworkHooks() {}
}
