// Stand-in for Minecraft 1.20.1's PipeBlock: only its per-direction properties, which the mod reads.
package net.minecraft.world.level.block;

import java.util.Collections;
import java.util.EnumMap;
import java.util.Map;

import net.minecraft.core.Direction;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;

public class PipeBlock extends Block {
	/** NORTH, EAST, SOUTH, WEST, UP, DOWN */
	public static final BooleanProperty f_55148_ = BlockStateProperties.f_61368_;
	public static final BooleanProperty f_55149_ = BlockStateProperties.f_61369_;
	public static final BooleanProperty f_55150_ = BlockStateProperties.f_61370_;
	public static final BooleanProperty f_55151_ = BlockStateProperties.f_61371_;
	public static final BooleanProperty f_55152_ = BlockStateProperties.f_61366_;
	public static final BooleanProperty f_55153_ = BlockStateProperties.f_61367_;
	/** PROPERTY_BY_DIRECTION */
	public static final Map<Direction, BooleanProperty> f_55154_;

	static {
		EnumMap<Direction, BooleanProperty> map = new EnumMap<>(Direction.class);
		map.put(Direction.NORTH, f_55148_);
		map.put(Direction.EAST, f_55149_);
		map.put(Direction.SOUTH, f_55150_);
		map.put(Direction.WEST, f_55151_);
		map.put(Direction.UP, f_55152_);
		map.put(Direction.DOWN, f_55153_);
		f_55154_ = Collections.unmodifiableMap(map);
	}

	/**
	 * Minecraft's PipeBlock constructor also takes a radius and builds a shape for each set of
	 * connections; this one builds none, so the inherited full-cube shape stays.
	 */
	protected PipeBlock(BlockBehaviour.Properties properties) {
		super(properties);
	}
}
