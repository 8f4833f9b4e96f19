// Stand-in for Minecraft 1.20.1's AABB: only what the mod calls.
package net.minecraft.world.phys;

import net.minecraft.core.BlockPos;

public class AABB {
	/** minX, minY, minZ, maxX, maxY, maxZ */
	public final double f_82288_, f_82289_, f_82290_, f_82291_, f_82292_, f_82293_;

	public AABB(double x1, double y1, double z1, double x2, double y2, double z2) {
		f_82288_ = Math.min(x1, x2);
		f_82289_ = Math.min(y1, y2);
		f_82290_ = Math.min(z1, z2);
		f_82291_ = Math.max(x1, x2);
		f_82292_ = Math.max(y1, y2);
		f_82293_ = Math.max(z1, z2);
	}

	public AABB(BlockPos pos) {
		this(pos.m_123341_(), pos.m_123342_(), pos.m_123343_(), pos.m_123341_() + 1, pos.m_123342_() + 1, pos.m_123343_() + 1);
	}

	/** inflate */
	public AABB m_82400_(double by) {
		return m_82377_(by, by, by);
	}

	/** inflate per axis */
	public AABB m_82377_(double x, double y, double z) {
		return new AABB(f_82288_ - x, f_82289_ - y, f_82290_ - z, f_82291_ + x, f_82292_ + y, f_82293_ + z);
	}

	/** move */
	public AABB m_82386_(double x, double y, double z) {
		return new AABB(f_82288_ + x, f_82289_ + y, f_82290_ + z, f_82291_ + x, f_82292_ + y, f_82293_ + z);
	}

	/** contains */
	public boolean m_82390_(Vec3 point) {
		return m_82393_(point.f_82479_, point.f_82480_, point.f_82481_);
	}

	/** contains */
	public boolean m_82393_(double x, double y, double z) {
		return x >= f_82288_ && x < f_82291_ && y >= f_82289_ && y < f_82292_ && z >= f_82290_ && z < f_82293_;
	}

	/** intersects */
	public boolean m_82381_(AABB other) {
		return f_82288_ < other.f_82291_ && f_82291_ > other.f_82288_ && f_82289_ < other.f_82292_ && f_82292_ > other.f_82289_ && f_82290_ < other.f_82293_ && f_82293_ > other.f_82290_;
	}

	@Override
	public boolean equals(Object other) {
		// The == test counts 0.0 and -0.0 as equal and never matches NaN, while Minecraft compares
		// each bound with Double.compare.
		return other instanceof AABB box && box.f_82288_ == f_82288_ && box.f_82289_ == f_82289_ && box.f_82290_ == f_82290_ && box.f_82291_ == f_82291_ && box.f_82292_ == f_82292_ && box.f_82293_ == f_82293_;
	}

	@Override
	public int hashCode() {
		return Double.hashCode(f_82288_ + 3 * f_82289_ + 7 * f_82290_ + 11 * f_82291_ + 13 * f_82292_ + 17 * f_82293_);
	}

	@Override
	public String toString() {
		return "AABB[" + f_82288_ + ", " + f_82289_ + ", " + f_82290_ + "] -> [" + f_82291_ + ", " + f_82292_ + ", " + f_82293_ + "]";
	}
}
