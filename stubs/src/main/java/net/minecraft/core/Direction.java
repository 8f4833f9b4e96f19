// Stand-in for Minecraft 1.20.1's Direction: only what the mod calls.
package net.minecraft.core;

import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import net.minecraft.util.StringRepresentable;

public enum Direction implements StringRepresentable {
	DOWN(0, 1, -1, Axis.Y, 0, -1, 0), UP(1, 0, -1, Axis.Y, 0, 1, 0), NORTH(2, 3, 2, Axis.Z, 0, 0, -1),
	SOUTH(3, 2, 0, Axis.Z, 0, 0, 1), WEST(4, 5, 1, Axis.X, -1, 0, 0), EAST(5, 4, 3, Axis.X, 1, 0, 0);

	private static final Direction[] BY_2D = { SOUTH, WEST, NORTH, EAST };
	private final int data3d, opposite, data2d, stepX, stepY, stepZ;
	private final Axis axis;

	Direction(int data3d, int opposite, int data2d, Axis axis, int stepX, int stepY, int stepZ) {
		this.data3d = data3d;
		this.opposite = opposite;
		this.data2d = data2d;
		this.axis = axis;
		this.stepX = stepX;
		this.stepY = stepY;
		this.stepZ = stepZ;
	}

	/** get3DDataValue: D0 U1 N2 S3 W4 E5 */
	public int m_122411_() {
		return data3d;
	}

	/** from3DDataValue */
	public static Direction m_122376_(int value) {
		return values()[Math.abs(value % 6)];
	}

	/** from2DDataValue */
	public static Direction m_122407_(int value) {
		return BY_2D[Math.abs(value % 4)];
	}

	/** fromYRot */
	public static Direction m_122364_(double yRot) {
		return m_122407_((int) Math.floor(yRot / 90.0 + 0.5) & 3);
	}

	/** getOpposite */
	public Direction m_122424_() {
		return values()[opposite];
	}

	/** getClockWise, about the Y axis */
	public Direction m_122427_() {
		return switch (this) {
		case NORTH -> EAST;
		case EAST -> SOUTH;
		case SOUTH -> WEST;
		case WEST -> NORTH;
		default -> throw new IllegalStateException("Unable to get Y-rotated facing of " + this);
		};
	}

	/** getCounterClockWise, about the Y axis */
	public Direction m_122428_() {
		// For UP or DOWN this throws with the clockwise message, where Minecraft's own message
		// names the counter-clockwise facing.
		return m_122427_().m_122424_();
	}

	/** getAxis */
	public Axis m_122434_() {
		return axis;
	}

	/** getAxisDirection */
	public AxisDirection m_122421_() {
		return stepX + stepY + stepZ > 0 ? AxisDirection.POSITIVE : AxisDirection.NEGATIVE;
	}

	/** getStepX */
	public int m_122429_() {
		return stepX;
	}

	/** getStepY */
	public int m_122430_() {
		return stepY;
	}

	/** getStepZ */
	public int m_122431_() {
		return stepZ;
	}

	/** getName */
	public String m_122433_() {
		return name().toLowerCase(Locale.ROOT);
	}

	@Override
	public String m_7912_() {
		return m_122433_();
	}

	@Override
	public String toString() {
		return m_122433_();
	}

	public enum Axis implements StringRepresentable {
		X, Y, Z;

		/** isVertical */
		public boolean m_122478_() {
			return this == Y;
		}

		@Override
		public String m_7912_() {
			return name().toLowerCase(Locale.ROOT);
		}
	}

	public enum AxisDirection {
		POSITIVE, NEGATIVE;
	}

	public enum Plane implements Iterable<Direction> {
		HORIZONTAL(NORTH, EAST, SOUTH, WEST), VERTICAL(UP, DOWN);

		private final List<Direction> faces;

		Plane(Direction... faces) {
			this.faces = List.of(faces);
		}

		@Override
		public Iterator<Direction> iterator() {
			return faces.iterator();
		}

		/**
		 * A null direction throws NullPointerException here, because List.of rejects null, unlike
		 * Minecraft, which returns false.
		 */
		public boolean test(Direction direction) {
			return faces.contains(direction);
		}
	}
}
