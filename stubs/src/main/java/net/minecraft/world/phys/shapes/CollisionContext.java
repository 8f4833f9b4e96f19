// Stand-in for Minecraft 1.20.1's CollisionContext: the entity a shape is asked for, if any.
package net.minecraft.world.phys.shapes;

public interface CollisionContext {
	CollisionContext EMPTY = new CollisionContext() {};

	/** empty */
	static CollisionContext m_82749_() {
		return EMPTY;
	}
}
