// Stand-in for Minecraft 1.20.1's Minecraft: the client's level, player, font, game mode, item renderer and open screen.
package net.minecraft.client;

import javax.annotation.Nullable;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.MultiPlayerGameMode;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.entity.ItemRenderer;

public class Minecraft {
	/** The GUI-scaled window size screens are laid out in: 1280x720 at GUI scale 3. */
	private static final int WIDTH = 427, HEIGHT = 240;
	@Nullable
	private static Minecraft instance;
	/** font */
	public final Font f_91062_ = new Font();
	/** level */
	@Nullable
	public ClientLevel f_91073_;
	/** player */
	@Nullable
	public LocalPlayer f_91074_;
	/** gameMode */
	@Nullable
	public MultiPlayerGameMode f_91072_;
	/** screen */
	@Nullable
	public Screen f_91080_;
	private final ItemRenderer itemRenderer = new ItemRenderer();

	public Minecraft() {
		instance = this;
	}

	/** getInstance: null until a client runs */
	public static Minecraft m_91087_() {
		return instance;
	}

	/** getItemRenderer */
	public ItemRenderer m_91291_() {
		return itemRenderer;
	}

	/** setScreen: the new screen is laid out for the window */
	public void m_91152_(@Nullable Screen screen) {
		f_91080_ = screen;
		if (screen != null)
			screen.m_6575_(this, WIDTH, HEIGHT);
	}
}
