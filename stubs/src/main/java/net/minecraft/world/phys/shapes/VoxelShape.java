// Stand-in for Minecraft 1.20.1's VoxelShape: a union of boxes in block units.
package net.minecraft.world.phys.shapes;

import java.util.List;

import net.minecraft.core.Direction;
import net.minecraft.world.phys.AABB;

public class VoxelShape {
	private final List<AABB> boxes;

	VoxelShape(List<AABB> boxes) {
		this.boxes = List.copyOf(boxes);
	}

	/** toAabbs */
	public List<AABB> m_83299_() {
		return boxes;
	}

	/** isEmpty */
	public boolean m_83281_() {
		return boxes.isEmpty();
	}

	/** min along an axis; +infinity when empty */
	public double m_83288_(Direction.Axis axis) {
		return boxes.stream().mapToDouble(box -> switch (axis) {
		case X -> box.f_82288_;
		case Y -> box.f_82289_;
		case Z -> box.f_82290_;
		}).min().orElse(Double.POSITIVE_INFINITY);
	}

	/** max along an axis; -infinity when empty */
	public double m_83297_(Direction.Axis axis) {
		return boxes.stream().mapToDouble(box -> switch (axis) {
		case X -> box.f_82291_;
		case Y -> box.f_82292_;
		case Z -> box.f_82293_;
		}).max().orElse(Double.NEGATIVE_INFINITY);
	}

	/** bounds */
	public AABB m_83215_() {
		if (m_83281_())
			throw new UnsupportedOperationException("No bounds for empty shape.");
		return new AABB(m_83288_(Direction.Axis.X), m_83288_(Direction.Axis.Y), m_83288_(Direction.Axis.Z), m_83297_(Direction.Axis.X), m_83297_(Direction.Axis.Y), m_83297_(Direction.Axis.Z));
	}

	@Override
	public String toString() {
		return "VoxelShape" + boxes;
	}
}
