// The stand-in host's client part: what Minecraft and Forge do for a physical client beside its integrated server.
package standin;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Nullable;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.MultiPlayerGameMode;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.core.BlockPos;
import net.minecraft.network.Connection;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.PacketFlow;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerSynchronizer;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;
import net.minecraftforge.network.NetworkHooks;

/**
 * Fires client setup and renderer registration, builds the renderers, and runs the client's
 * Minecraft: a copy of the server level kept from its block updates, the local player (the first
 * server player the host hands out), and the screens opened for that player's menus. Once the client
 * has its level, it runs the JEI plugins (HostJei).
 */
public final class HostClient {
	private final Minecraft minecraft = new Minecraft();
	private final ServerLevel serverLevel;
	private final Connection connection = new Connection(PacketFlow.CLIENTBOUND);
	private final Map<BlockEntityType<?>, BlockEntityRenderer<?>> blockEntityRenderers = new LinkedHashMap<>();
	private final Map<EntityType<?>, EntityRenderer<?>> entityRenderers = new LinkedHashMap<>();
	/** What the JEI plugins registered once the client had its level. */
	private final HostJei jei;
	@Nullable
	private ServerPlayer local;

	HostClient(IEventBus modBus, ServerLevel serverLevel, List<Class<?>> modClasses) {
		this.serverLevel = serverLevel;
		modBus.post(new FMLClientSetupEvent());
		EntityRenderersEvent.RegisterRenderers renderers = new EntityRenderersEvent.RegisterRenderers();
		modBus.post(renderers);
		// Made once from the registered providers, as the client's resource reload makes them.
		BlockEntityRendererProvider.Context context = new BlockEntityRendererProvider.Context(minecraft.f_91062_);
		renderers.blockEntityRenderers().forEach((type, provider) -> blockEntityRenderers.put(type, provider.m_173570_(context)));
		EntityRendererProvider.Context entityContext = new EntityRendererProvider.Context();
		renderers.entityRenderers().forEach((type, provider) -> entityRenderers.put(type, provider.m_174009_(entityContext)));
		minecraft.f_91073_ = new ClientLevel(serverLevel.m_7465_(), 0L);
		serverLevel.setClient(this::blockUpdated);
		NetworkHooks.setClientSide(this::openScreen);
		jei = HostJei.run(modClasses);
	}

	public HostJei jei() {
		return jei;
	}

	/** The renderer made for a block entity type, or null. */
	@Nullable
	public BlockEntityRenderer<?> blockEntityRenderer(BlockEntityType<?> type) {
		return blockEntityRenderers.get(type);
	}

	/** The renderer made for an entity type, or null. */
	@Nullable
	public EntityRenderer<?> entityRenderer(EntityType<?> type) {
		return entityRenderers.get(type);
	}

	/** The first player to join is the one playing on this client. */
	void joined(ServerPlayer player) {
		if (local != null)
			return;
		local = player;
		minecraft.f_91074_ = new LocalPlayer(minecraft, minecraft.f_91073_, player);
		minecraft.f_91072_ = new MultiPlayerGameMode(player);
	}

	/** After each server tick the local player's open menu sends its changes, as the server player's tick does; then the client ticks. */
	void tick() {
		if (local != null)
			local.f_36096_.m_38946_();
		minecraft.f_91073_.tick();
	}

	/** A block update from the server: the client's level takes the state and the block entity's update packet. */
	private void blockUpdated(BlockPos pos, BlockState state) {
		ClientLevel level = minecraft.f_91073_;
		level.m_7731_(pos, state, 19);
		BlockEntity source = serverLevel.m_7702_(pos), copy = level.m_7702_(pos);
		if (source != null && copy != null && source.m_58483_() instanceof ClientboundBlockEntityDataPacket packet)
			copy.onDataPacket(connection, packet);
	}

	/** The server opened a menu for a player: if it is the local one, its screen opens on the client. */
	private void openScreen(ServerPlayer player, AbstractContainerMenu serverMenu, MenuProvider provider, FriendlyByteBuf data) {
		if (player != local)
			return;
		// The client's inventory, as the server has synced it.
		Inventory theirs = player.m_150109_(), mine = minecraft.f_91074_.m_150109_();
		for (int slot = 0; slot < theirs.m_6643_(); slot++)
			mine.m_6836_(slot, theirs.m_8020_(slot).m_41777_());
		mine.f_35977_ = theirs.f_35977_;
		open(serverMenu.m_6772_(), serverMenu, provider.m_5446_(), data);
	}

	private <T extends AbstractContainerMenu> void open(MenuType<T> type, AbstractContainerMenu serverMenu, Component title, FriendlyByteBuf data) {
		LocalPlayer player = minecraft.f_91074_;
		MenuScreens.getScreenFactory(type, minecraft, serverMenu.f_38840_, title).ifPresent(factory -> {
			T menu = type.create(serverMenu.f_38840_, player.m_150109_(), data);
			var screen = factory.m_96214_(menu, player.m_150109_(), title);
			player.f_36096_ = menu;
			serverMenu.m_150416_(new ContainerSynchronizer() {
				@Override
				public void m_142074_(AbstractContainerMenu from, int slot, ItemStack stack) {
					menu.m_38853_(slot).m_5852_(stack);
				}

				@Override
				public void m_142529_(AbstractContainerMenu from, ItemStack stack) {
					menu.m_142503_(stack);
				}

				@Override
				public void m_142145_(AbstractContainerMenu from, int id, int value) {
					// The network carries a data value as a short, as vanilla's packet does.
					menu.m_7511_(id, (short) value);
				}
			});
			serverMenu.m_182423_();
			minecraft.m_91152_(screen);
		});
	}
}
