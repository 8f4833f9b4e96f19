/*
 * Drives every portable calculator mode through the client screen and checks the crafting click
 * path end to end. Each use goes through the server player's game mode, so the server opens the
 * PortableMenu and the client shows its PortableScreen. Both tests read that menu back from the
 * player. Rendering at the origin records fills, blits, items and text in the GuiGraphics, and the
 * assertions read them back by type. The last part fills a calculator's inputs, clicks the drawn
 * preview and checks the stack the server-side menu now carries.
 */
package sonar.calculator.mod.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static sonar.calculator.mod.client.ClientTesting.render;
import static sonar.calculator.mod.client.ClientTesting.texts;

import java.util.List;

import org.junit.jupiter.api.Test;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import standin.Host;

import sonar.calculator.mod.CalculatorContent;
import sonar.calculator.mod.client.screen.PortableScreen;
import sonar.calculator.mod.item.PortableMenu;
import sonar.calculator.mod.machine.MachineBlockEntity;

/** PortableScreen for each portable mode, and a click on a calculator's output crafting on the server. */
class PortableScreenTest {
	/**
	 * One client host and one player serve every use in the class, so each use replaces the screen
	 * and menu that the previous use opened.
	 */
	private static final Host HOST = Host.startClient();
	private static final ServerPlayer PLAYER = HOST.player("Dev");

	/** Uses the item in the main hand through the server player's game mode; the client opens the screen. */
	private static Screen use(ItemStack stack) {
		PLAYER.m_21008_(InteractionHand.MAIN_HAND, stack);
		PLAYER.f_8941_.m_6261_(PLAYER, PLAYER.m_9236_(), stack, InteractionHand.MAIN_HAND);
		return assertInstanceOf(PortableScreen.class, Minecraft.m_91087_().f_91080_);
	}

	@Test
	void eachModeDrawsItsSlotsAndTheOutputCraftsOnTheServer() {
		// Instant build spares the calculators' energy.
		PLAYER.m_150110_().f_35937_ = true;
		ItemStack dynamic = CalculatorContent.stack("flawlesscalculator", 1);
		// The same flawless item with an int "slot" of 1 in its tag is expected to open in dynamic
		// mode, where the untagged one opens in flawless mode.
		dynamic.m_41784_().m_128405_("slot", 1);
		List<ItemStack> items = List.of(CalculatorContent.stack("calculator", 1), CalculatorContent.stack("scientificcalculator", 1), CalculatorContent.stack("craftingcalculator", 1),
				CalculatorContent.stack("storagemodule", 1), CalculatorContent.stack("flawlesscalculator", 1), dynamic);
		// Index-aligned with items: items.get(i) must open mode modes.get(i).
		List<String> modes = List.of("calculator", "scientific", "crafting", "storage", "flawless", "dynamic");
		for (int i = 0; i < items.size(); i++) {
			Screen screen = use(items.get(i));
			PortableMenu menu = (PortableMenu) PLAYER.f_36096_;
			assertEquals(modes.get(i), menu.getMode());
			GuiGraphics g = render(screen, 0, 0);
			// Fill index 1 is taken as the panel, and its height must equal the menu's image
			// height.
			GuiGraphics.Fill panel = g.drawn(GuiGraphics.Fill.class).get(1);
			assertEquals(menu.getImageHeight(), panel.y2() - panel.y1());
			// Each menu slot is drawn as one generic_54 blit, so the count equals the size of the
			// menu's slot list.
			assertEquals(menu.f_38839_.size(), g.drawn(GuiGraphics.Blit.class).stream().filter(b -> b.texture().m_135815_().endsWith("generic_54.png")).count());
			// Every mode but storage shows the bound item's energy.
			assertEquals(!modes.get(i).equals("storage"), texts(g).stream().anyMatch(text -> text.endsWith(" RF")), modes.get(i));
		}
		Screen screen = use(CalculatorContent.stack("calculator", 1));
		PortableMenu menu = (PortableMenu) PLAYER.f_36096_;
		// The inputs go straight into slots 0 and 1, and the menu is updated before rendering so
		// that the preview item is drawn.
		menu.m_38853_(0).m_5852_(new ItemStack(Items.f_42417_));
		menu.m_38853_(1).m_5852_(new ItemStack(Items.f_42451_));
		menu.m_38946_();
		GuiGraphics g = render(screen, 0, 0);
		GuiGraphics.Item preview = g.drawn(GuiGraphics.Item.class).stream().filter(item -> MachineBlockEntity.itemId(item.stack()).equals("enrichedgold")).findFirst().orElseThrow();
		// Items are drawn 16 pixels wide, so +8 clicks the centre of the preview.
		screen.m_6375_(preview.x() + 8, preview.y() + 8, 0);
		assertEquals("enrichedgold", MachineBlockEntity.itemId(menu.m_142621_()));
		// One of each input yields four enriched gold, and both input slots end empty.
		assertEquals(4, menu.m_142621_().m_41613_());
		assertTrue(menu.m_38853_(0).m_7993_().m_41619_() && menu.m_38853_(1).m_7993_().m_41619_());
	}
}
