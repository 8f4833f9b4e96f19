/*
 * Client-only setup on the mod event bus attaches screens to three menu types, assigns render
 * layers to selected blocks by id, and registers renderers for the machine block entity and four
 * thrown entity types. Block, menu and entity handles come from CalculatorContent, MachineContent,
 * ItemFactory and ModuleItems, so these handlers rely on those registries having been filled
 * first.
 */
package sonar.calculator.mod.client;

import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.client.renderer.ItemBlockRenderTypes;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.ThrownItemRenderer;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;

import sonar.calculator.mod.CalculatorContent;
import sonar.calculator.mod.client.render.MachineRenderer;
import sonar.calculator.mod.client.screen.MachineScreen;
import sonar.calculator.mod.client.screen.ModuleScreen;
import sonar.calculator.mod.client.screen.PortableScreen;
import sonar.calculator.mod.item.ItemFactory;
import sonar.calculator.mod.item.modules.ModuleItems;
import sonar.calculator.mod.machine.MachineContent;

@Mod.EventBusSubscriber(modid = "calculator", bus = Mod.EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public final class CalculatorClient {
	/**
	 * Every name must be a CalculatorContent block id. block() throws on an unknown one, which
	 * would abort the whole queued setup work.
	 */
	private static final String[] CUTOUT_BLOCKS = {"lantern", "gaslanternon", "gaslanternoff", "flawlessglass", "extractionchamber", "precisionchamber", "reassemblychamber", "restorationchamber", "processingchamber", "analysingchamber", "fabricationchamber", "atomicmultiplier", "magneticflux", "stoneassimilator", "algorithmassimilator", "amethystsapling", "tanzanitesapling", "pearsapling", "diamondsapling", "cropbroccoli", "cropprunae", "cropfiddledew"};
	private static final String[] CUTOUT_MIPPED_BLOCKS = {"amethystleaves", "tanzaniteleaves", "pearleaves", "diamondleaves"};

	private CalculatorClient() {}

	/**
	 * The first array's blocks all get one render type and the second array's blocks get another.
	 * A block listed in neither keeps its default layer.
	 */
	private static void registerCutoutLayers() {
		for (String id : CUTOUT_BLOCKS) ItemBlockRenderTypes.setRenderLayer(CalculatorContent.block(id), RenderType.m_110463_());
		for (String id : CUTOUT_MIPPED_BLOCKS) ItemBlockRenderTypes.setRenderLayer(CalculatorContent.block(id), RenderType.m_110457_());
	}

	@SubscribeEvent
	public static void setup(FMLClientSetupEvent event) {
		// enqueueWork runs the body on the main thread after setup, not on the parallel thread the
		// event fires on. Screen factories and render layers are therefore filled in one
		// sequential pass.
		event.enqueueWork(() -> {
			MenuScreens.m_96206_(MachineContent.MENU.get(), (menu, inventory, title) -> new MachineScreen(menu, inventory, title));
			MenuScreens.m_96206_(ItemFactory.PORTABLE_MENU.get(), (menu, inventory, title) -> new PortableScreen(menu, inventory, title));
			MenuScreens.m_96206_(ModuleItems.MODULE_MENU.get(), (menu, inventory, title) -> new ModuleScreen(menu, inventory, title));
			registerCutoutLayers();
		});
	}

	@SubscribeEvent
	public static void renderers(EntityRenderersEvent.RegisterRenderers event) {
		// A single renderer serves every machine block entity. The four thrown entities share the
		// vanilla ThrownItemRenderer, which draws each of them as its item.
		event.registerBlockEntityRenderer(MachineContent.MACHINE.get(), MachineRenderer::new);
		event.registerEntityRenderer(ItemFactory.SOIL.get(), ThrownItemRenderer::new);
		event.registerEntityRenderer(ItemFactory.STONE.get(), ThrownItemRenderer::new);
		event.registerEntityRenderer(ItemFactory.BABY_GRENADE.get(), ThrownItemRenderer::new);
		event.registerEntityRenderer(ItemFactory.GRENADE.get(), ThrownItemRenderer::new);
	}
}
