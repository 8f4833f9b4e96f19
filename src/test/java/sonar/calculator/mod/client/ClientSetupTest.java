/*
 * Starts the host as a client and checks the client-side bindings. Each of the mod's three menu
 * types has a screen factory, three blocks each get a different render layer, the machine block
 * entity type gets MachineRenderer, and all four thrown entity types get ThrownItemRenderer.
 */
package sonar.calculator.mod.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.client.renderer.ItemBlockRenderTypes;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.ThrownItemRenderer;
import net.minecraft.network.chat.Component;
import standin.Host;
import standin.HostClient;

import sonar.calculator.mod.CalculatorContent;
import sonar.calculator.mod.client.render.MachineRenderer;
import sonar.calculator.mod.item.ItemFactory;
import sonar.calculator.mod.item.modules.ModuleItems;
import sonar.calculator.mod.machine.MachineContent;

/** Started as a client, the mod binds its three screens, its render layers and its renderers. */
class ClientSetupTest {
	private static final Host HOST = Host.startClient();

	@Test
	void clientSetupBindsScreensLayersAndRenderers() {
		HostClient client = HOST.client();
		// Each factory is looked up with window id 1 and an empty title. Only its presence is
		// checked; no screen is opened.
		for (var type : new net.minecraft.world.inventory.MenuType<?>[] { MachineContent.MENU.get(), ItemFactory.PORTABLE_MENU.get(), ModuleItems.MODULE_MENU.get() })
			assertTrue(MenuScreens.getScreenFactory(type, Minecraft.m_91087_(), 1, Component.m_237119_()).isPresent());
		// Each of the three blocks is checked against a different layer, so swapping any two would
		// fail.
		assertEquals(RenderType.m_110463_(), ItemBlockRenderTypes.m_109282_(CalculatorContent.block("extractionchamber").m_49966_()));
		assertEquals(RenderType.m_110457_(), ItemBlockRenderTypes.m_109282_(CalculatorContent.block("pearleaves").m_49966_()));
		assertEquals(RenderType.m_110451_(), ItemBlockRenderTypes.m_109282_(CalculatorContent.block("powercube").m_49966_()));
		// The renderers are read back from the client host by type, so this checks the binding,
		// not any drawing.
		assertInstanceOf(MachineRenderer.class, client.blockEntityRenderer(MachineContent.MACHINE.get()));
		for (var projectile : new net.minecraft.world.entity.EntityType<?>[] { ItemFactory.SOIL.get(), ItemFactory.STONE.get(), ItemFactory.BABY_GRENADE.get(), ItemFactory.GRENADE.get() })
			assertInstanceOf(ThrownItemRenderer.class, client.entityRenderer(projectile));
	}
}
