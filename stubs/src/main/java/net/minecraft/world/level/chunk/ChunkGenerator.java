// Stand-in for Minecraft 1.20.1's ChunkGenerator: features receive it; the stand-in generates no terrain.
package net.minecraft.world.level.chunk;

public class ChunkGenerator {
}
