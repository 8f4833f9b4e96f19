package sonar.calculator.mod.item.modules;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

import sonar.calculator.mod.CalculatorConfig;

/**
 * Hunger, health or nutrition module; the nutrition module holds both kinds of points. Points are
 * the int root tag keys "hunger" and "health", the keys MachineEnvironment charges and drains, and
 * a single module per stack keeps them apart.
 */
public final class NutritionItem extends Item {

    private final String kind;

    public NutritionItem(String kind) {
        super(new Properties().m_41487_(1));
        this.kind = kind;
    }

    public boolean supports(boolean hunger) {
        return kind.equals("nutrition") || kind.equals(hunger ? "hunger" : "health");
    }

    /**
     * Same table as MachineEnvironment: a negative capacity is unbounded, and 0 means the module
     * does not take these points.
     */
    public int capacity(boolean hunger) {
        if (!supports(hunger)) return 0;
        if (kind.equals("nutrition"))
            return hunger ? CalculatorConfig.NUTRITION_MODULE_HUNGER_CAPACITY : CalculatorConfig.NUTRITION_MODULE_HEALTH_CAPACITY;
        return hunger ? CalculatorConfig.HUNGER_MODULE_CAPACITY : CalculatorConfig.HEALTH_MODULE_CAPACITY;
    }

    public int points(ItemStack stack, boolean hunger) {
        return stack.m_41782_() ? Math.max(0, stack.m_41783_().m_128451_(hunger ? "hunger" : "health")) : 0;
    }

    /**
     * Stores amount clamped to 0..capacity. A module that does not take these points is left as
     * it is.
     */
    public void setPoints(ItemStack stack, boolean hunger, int amount) {
        int capacity = capacity(hunger);
        if (capacity == 0) return;
        stack.m_41784_().m_128405_(hunger ? "hunger" : "health", Math.max(0, capacity < 0 ? amount : Math.min(capacity, amount)));
    }

    /**
     * Adds amount, or takes it away when negative, within 0..capacity. The sum saturates at
     * Integer.MAX_VALUE.
     */
    public void transfer(ItemStack stack, boolean hunger, int amount) {
        setPoints(stack, hunger, (int) Math.min(Integer.MAX_VALUE, (long) points(stack, hunger) + amount));
    }
}
