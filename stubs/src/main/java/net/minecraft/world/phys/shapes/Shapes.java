// Stand-in for Minecraft 1.20.1's Shapes: only what the mod calls. Union keeps every box; intersection keeps the overlaps of box pairs.
package net.minecraft.world.phys.shapes;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.phys.AABB;

public final class Shapes {
	private static final VoxelShape EMPTY = new VoxelShape(List.of());
	private static final VoxelShape BLOCK = new VoxelShape(List.of(new AABB(0, 0, 0, 1, 1, 1)));

	/** empty */
	public static VoxelShape m_83040_() {
		return EMPTY;
	}

	/** block */
	public static VoxelShape m_83144_() {
		return BLOCK;
	}

	/** box, in block units */
	public static VoxelShape m_83048_(double x1, double y1, double z1, double x2, double y2, double z2) {
		if (x1 > x2 || y1 > y2 || z1 > z2)
			throw new IllegalArgumentException("The min values need to be smaller or equals to the max values");
		return x1 == x2 || y1 == y2 || z1 == z2 ? EMPTY : new VoxelShape(List.of(new AABB(x1, y1, z1, x2, y2, z2)));
	}

	/** or */
	public static VoxelShape m_83110_(VoxelShape first, VoxelShape second) {
		return m_83113_(first, second, BooleanOp.f_82695_);
	}

	/** or, many */
	public static VoxelShape m_83124_(VoxelShape first, VoxelShape... others) {
		VoxelShape shape = first;
		for (VoxelShape other : others)
			shape = m_83110_(shape, other);
		return shape;
	}

	/** join: boxes of either shape where the op keeps lone parts, overlaps where it needs both */
	public static VoxelShape m_83113_(VoxelShape first, VoxelShape second, BooleanOp op) {
		List<AABB> boxes = new ArrayList<>();
		if (op.m_82701_(true, false))
			boxes.addAll(first.m_83299_());
		if (op.m_82701_(false, true))
			boxes.addAll(second.m_83299_());
		if (op.m_82701_(true, true) && !op.m_82701_(true, false) && !op.m_82701_(false, true))
			for (AABB a : first.m_83299_())
				for (AABB b : second.m_83299_())
					if (a.m_82381_(b))
						boxes.add(new AABB(Math.max(a.f_82288_, b.f_82288_), Math.max(a.f_82289_, b.f_82289_), Math.max(a.f_82290_, b.f_82290_), Math.min(a.f_82291_, b.f_82291_), Math.min(a.f_82292_, b.f_82292_), Math.min(a.f_82293_, b.f_82293_)));
		if (!op.m_82701_(true, true) && (op.m_82701_(true, false) || op.m_82701_(false, true)))
			throw new UnsupportedOperationException("Only union and intersection are modelled");
		return boxes.isEmpty() ? EMPTY : new VoxelShape(boxes);
	}

	private Shapes() {}
}
