// Replacement for sonar.core's IStableGlass, written from the mod's calls: marks a block that counts as stable glass.
package sonar.core.api.blocks;

public interface IStableGlass {
}
