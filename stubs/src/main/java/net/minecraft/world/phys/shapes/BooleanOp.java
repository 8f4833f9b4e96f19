// Stand-in for Minecraft 1.20.1's BooleanOp: how two shapes combine.
package net.minecraft.world.phys.shapes;

public interface BooleanOp {
	/** AND */
	BooleanOp f_82689_ = (first, second) -> first && second;
	/** OR */
	BooleanOp f_82695_ = (first, second) -> first || second;

	boolean m_82701_(boolean first, boolean second);
}
