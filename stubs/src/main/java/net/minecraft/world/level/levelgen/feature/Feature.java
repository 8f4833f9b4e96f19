// Stand-in for Minecraft 1.20.1's Feature: places itself into a level.
package net.minecraft.world.level.levelgen.feature;

import com.mojang.serialization.Codec;

import net.minecraft.core.BlockPos;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.feature.configurations.FeatureConfiguration;

public abstract class Feature<FC extends FeatureConfiguration> {
	private final Codec<FC> codec;

	public Feature(Codec<FC> codec) {
		this.codec = codec;
	}

	/** place */
	public abstract boolean m_142674_(FeaturePlaceContext<FC> context);

	/** place with its configuration */
	public boolean m_225028_(FC config, WorldGenLevel level, ChunkGenerator generator, RandomSource random, BlockPos origin) {
		// Builds the context and places at once, while Minecraft first asks the level whether it
		// may write at origin and returns false if not.
		return m_142674_(new FeaturePlaceContext<>(level, generator, random, origin, config));
	}
}
