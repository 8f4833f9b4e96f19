// Stand-in for Minecraft 1.20.1's BlockStateProperties: the properties the mod and the stand-in's blocks use.
package net.minecraft.world.level.block.state.properties;

import net.minecraft.core.Direction;

public final class BlockStateProperties {
	/** FACING */
	public static final DirectionProperty f_61372_ = DirectionProperty.m_61546_("facing", Direction.values());
	/** HORIZONTAL_FACING */
	public static final DirectionProperty f_61374_ = DirectionProperty.m_61546_("facing", Direction.NORTH, Direction.SOUTH, Direction.WEST, Direction.EAST);
	/** LIT */
	public static final BooleanProperty f_61443_ = BooleanProperty.m_61465_("lit");
	/** SLAB_TYPE */
	public static final EnumProperty<SlabType> f_61397_ = EnumProperty.m_61587_("type", SlabType.class);
	/** HALF */
	public static final EnumProperty<Half> f_61402_ = EnumProperty.m_61587_("half", Half.class);
	/** AXIS */
	public static final EnumProperty<Direction.Axis> f_61365_ = EnumProperty.m_61587_("axis", Direction.Axis.class);
	/** STAGE (saplings) */
	public static final IntegerProperty f_61387_ = IntegerProperty.m_61631_("stage", 0, 1);
	/** AGE_7 (crops) */
	public static final IntegerProperty f_61409_ = IntegerProperty.m_61631_("age", 0, 7);
	/** MOISTURE (farmland) */
	public static final IntegerProperty f_61423_ = IntegerProperty.m_61631_("moisture", 0, 7);
	/** NORTH, EAST, SOUTH, WEST, UP, DOWN */
	public static final BooleanProperty f_61368_ = BooleanProperty.m_61465_("north");
	public static final BooleanProperty f_61369_ = BooleanProperty.m_61465_("east");
	public static final BooleanProperty f_61370_ = BooleanProperty.m_61465_("south");
	public static final BooleanProperty f_61371_ = BooleanProperty.m_61465_("west");
	public static final BooleanProperty f_61366_ = BooleanProperty.m_61465_("up");
	public static final BooleanProperty f_61367_ = BooleanProperty.m_61465_("down");

	private BlockStateProperties() {}
}
