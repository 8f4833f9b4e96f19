// Stand-in for Forge 47's PlantType.
package net.minecraftforge.common;

/**
 * Only PLAINS and CROP exist here; Forge defines more types.
 */
public final class PlantType {
	public static final PlantType PLAINS = new PlantType("plains");
	public static final PlantType CROP = new PlantType("crop");
	private final String name;

	private PlantType(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}
}
