// Stand-in for Minecraft 1.20.1's ItemRenderer: records each item it is asked to draw, and gives the item's model.
package net.minecraft.client.renderer.entity;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nullable;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class ItemRenderer {
	/** One item drawn: a copy of the stack, how it was shown and where (the pose's translation). */
	public record Drawn(ItemStack stack, ItemDisplayContext context, float x, float y, float z) {
	}

	private final List<Drawn> drawn = new ArrayList<>();

	/** renderStatic */
	public void m_269128_(ItemStack stack, ItemDisplayContext context, int light, int overlay, PoseStack pose, MultiBufferSource buffers, @Nullable Level level, int seed) {
		if (stack.m_41619_())
			return;
		var at = pose.m_85850_().m_252922_().transformPosition(new org.joml.Vector3f());
		drawn.add(new Drawn(stack.m_41777_(), context, at.x(), at.y(), at.z()));
	}

	/** getModel: block items have a block model, which is 3D in the GUI; other items are flat */
	public BakedModel m_174264_(ItemStack stack, @Nullable Level level, @Nullable LivingEntity entity, int seed) {
		boolean gui3d = stack.m_41720_() instanceof BlockItem;
		return () -> gui3d;
	}

	/** The items drawn so far. */
	public List<Drawn> drawn() {
		return drawn;
	}
}
