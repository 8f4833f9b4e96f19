/*
 * Maps a machine id string to a fixed MachineSpec of slot layout, energy figures, timing and a
 * recipe key, and lets config values override storage and transfer. `of` picks a row through a
 * switch. Most rows come from the process, extractor, power, greenhouse and plain helpers, which
 * fill in shared defaults, and any id not listed falls to `plain(0)`. `configured` reads
 * `MachineConfig` under the row's config prefix. `outputStart` compares battery with inputs to
 * find where the output slots begin.
 */
package sonar.calculator.mod.machine;

/**
 * In rows built by process, battery equals inputs, so the battery slot sits between the inputs and
 * the outputs; `outputStart` depends on that equality to skip it.
 */
public record MachineSpec(String config, String recipe, int inputs, int outputs, int battery,
						  int slots, int capacity, int transfer, int duration, int cost, boolean generator) {

	static MachineSpec of(String id) {
		// Rows whose config string is empty never reach `MachineConfig`, so their capacity and
		// transfer always stay at the values written here.
		return switch (id) {
		case "reinforcedfurnace" -> process("REINFORCED_FURNACE", "smelting", 1, 1, 200, 500);
		case "stoneseparator" -> process("STONE_SEPERATOR", "stone", 1, 2, 200, 500);
		case "algorithmseparator" -> process("ALGORITHM_SEPERATOR", "algorithm", 1, 2, 200, 5000);
		case "extractionchamber" -> process("EXTRACTION_CHAMBER", "extraction", 1, 2, 1000, 5000);
		case "restorationchamber" -> process("RESTORATION_CHAMBER", "restoration", 1, 1, 1000, 1000);
		case "reassemblychamber" -> process("REASSEMBLY_CHAMBER", "reassembly", 1, 1, 1000, 1000);
		case "precisionchamber" -> process("PRECISION_CHAMBER", "precision", 1, 2, 500, 5000);
		case "processingchamber" -> process("PROCESSING_CHAMBER", "processing", 1, 1, 500, 1000);
		case "dockingstation" -> new MachineSpec("DOCKING_STATION", "docking", 4, 1, 4, 7, 50000, 3200, 25, 10, false);
		case "atomiccalculator" -> new MachineSpec("", "atomic", 3, 1, -1, 4, 0, 0, 1, 0, false);
		case "dynamiccalculator" -> new MachineSpec("", "dynamic", 7, 3, -1, 10, 0, 0, 1, 0, false);
		case "atomicmultiplier" -> new MachineSpec("ATOMIC_MULTIPLIER", "multiply", 8, 1, 9, 10, 1_500_000_000, Integer.MAX_VALUE, 1000, 1_500_000_000, false);
		case "analysingchamber" -> new MachineSpec("ANALYSING_CHAMBER", "analysing", 1, 6, 1, 8, 100000, 12800, 1, 0, true);
		case "fabricationchamber" -> new MachineSpec("", "fabrication", 0, 1, -1, 1, 0, 0, 300, 0, false);
		case "starchextractor" -> extractor("STARCH_EXTRACTOR", "starch");
		case "redstoneextractor" -> extractor("REDSTONE_EXTRACTOR", "redstone");
		case "glowstoneextractor" -> extractor("GLOWSTONE_EXTRACTOR", "glowstone");
		case "powercube" -> power("POWER_CUBE", 50000, 400, false);
		case "advancedpowercube" -> power("ADVANCED_POWER_CUBE", 100000, 64000, true);
		case "creativepowercube" -> power("CREATIVE_POWER_CUBE", Integer.MAX_VALUE, Integer.MAX_VALUE, true);
		case "handcrankedgenerator" -> new MachineSpec("HAND_CRANK", "", 0, 0, -1, 0, 1000, 400, 1, 0, true);
		case "conductormast" -> new MachineSpec("CONDUCTOR_MAST", "conductor_mast", 1, 1, -1, 2, 50_000_000, Integer.MAX_VALUE, 50, 0, true);
		case "calculatorlocator" -> new MachineSpec("CALCULATOR_LOCATOR", "", 1, 0, 0, 2, 50_000_000, Integer.MAX_VALUE, 1, 0, true);
		case "co2generator" -> new MachineSpec("C02_GENERATOR", "", 1, 0, 1, 2, 1000000, 64000, 10000, 100000, false);
		case "basicgreenhouse" -> greenhouse("BASIC_GREENHOUSE", 4, 14, 350000, 400);
		case "advancedgreenhouse" -> greenhouse("ADVANCED_GREENHOUSE", 7, 17, 350000, 3200);
		case "flawlessgreenhouse" -> greenhouse("FLAWLESS_GREENHOUSE", 0, 10, 500000, 64000);
		case "weathercontroller" -> new MachineSpec("WEATHER_CONTROLLER", "", 0, 0, 0, 1, 1000000, 64000, 100, 250000, false);
		case "storagechamber" -> plain(14);
		case "reinforcedchest" -> plain(81);
		case "algorithmassimilator" -> plain(27);
		case "stoneassimilator", "calculatorplug" -> plain(1);
		case "healthprocessor", "hungerprocessor" -> plain(2);
		case "gaslanternon", "gaslanternoff" -> plain(1);
		case "magneticflux" -> plain(8);
		case "moduleworkstation" -> plain(2);
		// Any id not matched above gets zero slots, no outputs, empty config and recipe strings,
		// and battery -1.
		default -> plain(0);
		};
	}

	private static MachineSpec process(String config, String recipe, int inputs, int outputs, int duration, int cost) {
		// Slots total inputs + outputs + 1, with battery at index inputs. Example: stoneseparator
		// (1 in, 2 out) gets 4 slots, battery at slot 1 and outputs starting at slot 2.
		return new MachineSpec(config, recipe, inputs, outputs, inputs, inputs + outputs + 1, 50_000, 3200, duration, cost, false);
	}

	private static MachineSpec extractor(String config, String recipe) {
		return new MachineSpec(config, recipe, 2, 0, -1, 2, 1_000_000, 3200, 1, 0, true);
	}

	private static MachineSpec power(String config, int capacity, int transfer, boolean generator) {
		return new MachineSpec(config, "", 0, 0, 1, 2, capacity, transfer, 1, 0, generator);
	}

	private static MachineSpec greenhouse(String config, int battery, int slots, int capacity, int transfer) {
		return new MachineSpec(config, "", 0, 0, battery, slots, capacity, transfer, 1, 0, false);
	}

	private static MachineSpec plain(int slots) {
		// Every slot counts as an input and none as an output. Battery -1 can never equal a
		// non-negative inputs, so `outputStart` returns slots, e.g. 14 for `plain(14)`.
		return new MachineSpec("", "", slots, 0, -1, slots, 0, 0, 1, 0, false);
	}

	int configured(String suffix, int fallback) {
		// The key is the prefix, an underscore and the suffix, e.g. REINFORCED_FURNACE_STORAGE.
		// The built-in value is passed as the fallback to `MachineConfig.integer`, or returned
		// directly when there is no prefix.
		return config.isEmpty() ? fallback : MachineConfig.integer(config + "_" + suffix, fallback);
	}

	int configuredCapacity() {
		return configured("STORAGE", capacity);
	}

	int configuredTransfer() {
		return configured("TRANSFER_RATE", transfer);
	}

	int outputStart() {
		// Example: extractionchamber has inputs 1 and battery 1, so outputs start at 2.
		// analysingchamber has inputs 1 and battery 1 as well, so it also starts at 2.
		// dockingstation has inputs 4 and battery 4, so it starts at 5.
		return battery == inputs ? inputs + 1 : inputs;
	}
}
