// Stand-in for Minecraft 1.20.1's RandomSource: the legacy linear congruential generator, the same sequence as java.util.Random.
package net.minecraft.util;

import java.util.Random;

public interface RandomSource {
	/** create(seed) */
	static RandomSource m_216335_(long seed) {
		Random random = new Random(seed);
		return new RandomSource() {
			@Override
			public int m_188503_(int bound) {
				return random.nextInt(bound);
			}

			@Override
			public int m_188502_() {
				return random.nextInt();
			}

			@Override
			public long m_188505_() {
				return random.nextLong();
			}

			@Override
			public float m_188501_() {
				return random.nextFloat();
			}

			@Override
			public double m_188500_() {
				return random.nextDouble();
			}

			@Override
			public boolean m_188499_() {
				return random.nextBoolean();
			}

			@Override
			public double m_188583_() {
				return random.nextGaussian();
			}
		};
	}

	/** create() with a random seed */
	static RandomSource m_216327_() {
		return m_216335_(new Random().nextLong());
	}

	/** nextInt(bound) */
	int m_188503_(int bound);

	/** nextInt() */
	int m_188502_();

	/** nextLong */
	long m_188505_();

	/** nextFloat */
	float m_188501_();

	/** nextDouble */
	double m_188500_();

	/** nextBoolean */
	boolean m_188499_();

	/** nextGaussian */
	double m_188583_();
}
