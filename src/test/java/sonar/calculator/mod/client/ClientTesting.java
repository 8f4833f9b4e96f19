/*
 * Static helpers shared by the client tests: place a machine and get its block entity, open a
 * screen through a server-side right click, render a screen into a fresh GuiGraphics, and read
 * back its texts, tooltips and widgets or click one.
 */
package sonar.calculator.mod.client;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import standin.Host;

import sonar.calculator.mod.CalculatorContent;
import sonar.calculator.mod.machine.MachineBlockEntity;

/** What the client tests share: placing and opening machines, rendering screens and reading what was drawn. */
final class ClientTesting {
	private ClientTesting() {}

	static MachineBlockEntity place(Host host, String id, BlockPos pos) {
		// Setting the block creates its block entity. The cast below fails if the id is not a
		// machine.
		host.level().m_46597_(pos, CalculatorContent.block(id).m_49966_());
		return (MachineBlockEntity) host.level().m_7702_(pos);
	}

	/** Right-clicks the block through the server player's game mode; the client opens the screen. */
	static Screen open(ServerPlayer player, BlockPos pos) {
		// The click hits the block's centre on its top face with whatever the main hand holds. The
		// screen is then read from the client's current field, so it is null or the old screen if
		// the click opened nothing.
		player.f_8941_.m_7179_(player, player.m_9236_(), player.m_21205_(), InteractionHand.MAIN_HAND, new BlockHitResult(Vec3.m_82512_(pos), Direction.UP, pos, false));
		return Minecraft.m_91087_().f_91080_;
	}

	static GuiGraphics render(Screen screen, int mouseX, int mouseY) {
		// A new GuiGraphics per call, so drawn() holds only what this one frame drew.
		GuiGraphics g = new GuiGraphics();
		screen.m_88315_(g, mouseX, mouseY, 0F);
		return g;
	}

	static List<String> texts(GuiGraphics g) {
		return g.drawn(GuiGraphics.Text.class).stream().map(GuiGraphics.Text::text).toList();
	}

	static List<String> tooltips(GuiGraphics g) {
		return g.drawn(GuiGraphics.Tooltip.class).stream().map(GuiGraphics.Tooltip::text).toList();
	}

	static <T extends AbstractWidget> List<T> widgets(Screen screen, Class<T> type) {
		// Keeps the screen's widgets of the given type in their original order, so tests can pick
		// one by index.
		return screen.m_6702_().stream().filter(type::isInstance).map(type::cast).toList();
	}

	static void click(Screen screen, AbstractWidget widget) {
		// Presses button 0 one pixel inside the widget's top-left corner, so the click lands on
		// the widget itself.
		screen.m_6375_(widget.m_252754_() + 1, widget.m_252907_() + 1, 0);
	}
}
