// Stand-in for Minecraft 1.20.1's TooltipFlag: only the type, which tooltips receive.
package net.minecraft.world.item;

public interface TooltipFlag {
}
