package sonar.calculator.mod.machine.environment;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;

/**
 * The houses the basic and advanced greenhouses build. The machine sits in the middle of the front
 * wall and the plot is the floor. Log posts stand at the corners and the middle of each side,
 * the walls are planks and glass, and a gable roof of stairs runs forward, reaching down to one
 * above the ground.
 */
public final class GreenhouseLayouts {

    // GreenhouseLogic indexes its required counts by ordinal, so the order is fixed.
    public enum Kind { LOG, GLASS, PLANKS, STAIRS }

    // For stairs, meta & 3 is the facing (0 east, 1 west, 2 south, 3 north) and 4 or more is the
    // top half.
    public record Place(BlockPos pos, Kind type, int meta) {}

    private GreenhouseLayouts() {}

    /**
     * 5 × 5 house, walls 3 high, round the 3 × 3 plot: 18 logs, 14 glass, 30 planks, 56 stairs.
     * Nothing stands over the plot below y 4.
     */
    public static List<Place> basic(BlockPos pos, Direction forward, Direction facing) {
        return house(pos, forward, false);
    }

    /**
     * 9 × 9 house, walls 4 high, round the 7 × 7 plot, with a door 3 wide and 2 high in the back
     * wall and a stair hood over the machine: 30 logs, 94 glass, 42 planks, 183 stairs. Nothing
     * stands over the plot below y 5, or below y 6 away from its two side rows.
     */
    public static List<Place> advanced(BlockPos pos, Direction forward, Direction facing) {
        List<Place> places = house(pos, forward, true);
        places.add(new Place(pos.m_121945_(facing).m_6630_(2), Kind.STAIRS, meta(forward)));
        return places;
    }

    // h: sideways offset (clockwise of forward), y: height, f: distance forward, d: |h|
    private static List<Place> house(BlockPos pos, Direction forward, boolean advanced) {
        int half = advanced ? 4 : 2, top = advanced ? 3 : 2, overhang = advanced ? 2 : 1;
        int back = 2 * half, ridge = top + 1 + half;
        List<Place> places = new ArrayList<>();
        // Walls up to top on all four sides, then the gable ends under the roof. The machine's own
        // cell and the advanced back door stay open.
        for (int y = 0; y < ridge; y++) for (int f = 0; f <= back; f++) for (int h = -half; h <= half; h++) {
            int d = Math.abs(h);
            if (f == 0 || f == back ? d >= ridge - y : y > top || d != half) continue;
            if (f == 0 && h == 0 && y == 0 || advanced && f == back && d <= 1 && y <= 1) continue;
            // Logs: the posts, and for the advanced house the door posts. Planks: the bottom
            // course; basic: the front wall and the gables; advanced: over the machine and the
            // door. Glass: the rest.
            Kind kind = d == half && f % half == 0 || advanced && f == back && d == 2 && y <= 2 ? Kind.LOG
                : y == 0 || (advanced ? y <= top && (f == 0 ? h == 0 : f == back && d <= 1) : y > top || f == 0) ? Kind.PLANKS
                : Kind.GLASS;
            places.add(place(pos, forward, h, y, f, kind, 0));
        }
        // Roof: a stair row for each step d out from the ridge, one lower per step down to y 1,
        // with its high side towards the ridge, and a plank ridge on top.
        for (int d = ridge - 1; d >= 0; d--) for (int f = -overhang; f <= back + overhang; f++) {
            if (d == 0) {
                places.add(place(pos, forward, 0, ridge, f, Kind.PLANKS, 0));
            } else {
                places.add(place(pos, forward, d, ridge - d, f, Kind.STAIRS, meta(forward.m_122428_())));
                places.add(place(pos, forward, -d, ridge - d, f, Kind.STAIRS, meta(forward.m_122427_())));
            }
        }
        return places;
    }

    private static Place place(BlockPos pos, Direction forward, int h, int y, int f, Kind kind, int meta) {
        return new Place(pos.m_5484_(forward, f).m_5484_(forward.m_122427_(), h).m_6630_(y), kind, meta);
    }

    private static int meta(Direction direction) {
        return switch (direction) { case EAST -> 0; case WEST -> 1; case SOUTH -> 2; default -> 3; };
    }
}
