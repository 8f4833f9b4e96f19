/*
 * Builds one JEI RecipeType per machine family under the "calculator" namespace, each typed to
 * MachineRecipe, and publishes them through a read-only map from family id to type. The static
 * block checks at class load that the map's keys match RecipeContent.MACHINE_TYPES. If a machine
 * type is added on one side only, loading this class fails with IllegalStateException.
 */
package sonar.calculator.mod.integration.jei;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import mezz.jei.api.recipe.RecipeType;

import sonar.calculator.mod.recipe.MachineRecipe;
import sonar.calculator.mod.recipe.RecipeContent;

/**
 * JEI recipe types for each Calculator machine family.
 */
public final class JeiRecipeTypes {

    /**
     * Static initialisation follows source order, so all these constants are set before the static
     * block puts them into the map.
     */
    public static final RecipeType<MachineRecipe> PROCESSING = create("processing"), RESTORATION = create("restoration"), REASSEMBLY = create("reassembly"), EXTRACTION = create("extraction"), PRECISION = create("precision"), STONE = create("stone"), ALGORITHM = create("algorithm"), CALCULATOR = create("calculator"), SCIENTIFIC = create("scientific"), ATOMIC = create("atomic"), FLAWLESS = create("flawless"), HEALTH = create("health"), CONDUCTOR_MAST = create("conductor_mast"), FABRICATION = create("fabrication"), HARVEST = create("harvest"), ANALYSING = create("analysing"), STARCH = create("starch"), REDSTONE = create("redstone"), GLOWSTONE = create("glowstone");

    /**
     * Family id to its recipe type.
     */
    public static final Map<String, RecipeType<MachineRecipe>> BY_ID;

    /**
     * The id becomes the path of a "calculator:<id>" recipe type.
     */
    private static RecipeType<MachineRecipe> create(String id) {
        return RecipeType.create("calculator", id, MachineRecipe.class);
    }

    private JeiRecipeTypes() {}

    static {
        Map<String, RecipeType<MachineRecipe>> byId = new LinkedHashMap<>();
        byId.put("processing", PROCESSING);
        byId.put("restoration", RESTORATION);
        byId.put("reassembly", REASSEMBLY);
        byId.put("extraction", EXTRACTION);
        byId.put("precision", PRECISION);
        byId.put("stone", STONE);
        byId.put("algorithm", ALGORITHM);
        byId.put("calculator", CALCULATOR);
        byId.put("scientific", SCIENTIFIC);
        byId.put("atomic", ATOMIC);
        byId.put("flawless", FLAWLESS);
        byId.put("health", HEALTH);
        byId.put("conductor_mast", CONDUCTOR_MAST);
        byId.put("fabrication", FABRICATION);
        byId.put("harvest", HARVEST);
        byId.put("analysing", ANALYSING);
        byId.put("starch", STARCH);
        byId.put("redstone", REDSTONE);
        byId.put("glowstone", GLOWSTONE);

        // every machine type needs exactly one JEI type
        List<String> known = new ArrayList<>(RecipeContent.MACHINE_TYPES);
        // Both lists are sorted so that order does not matter but duplicates still do. For
        // example, a MACHINE_TYPES holding "stone" twice gives twenty entries against nineteen and
        // fails.
        Collections.sort(known);
        List<String> mapped = new ArrayList<>(byId.keySet());
        Collections.sort(mapped);
        if (!known.equals(mapped)) {
            throw new IllegalStateException("JEI recipe types do not match RecipeContent.MACHINE_TYPES: " + known + " != " + mapped);
        }
        // The backing LinkedHashMap keeps insertion order for iteration, and no other reference to
        // it is kept, so the map's contents cannot change after this line.
        BY_ID = Collections.unmodifiableMap(byId);
    }
}
