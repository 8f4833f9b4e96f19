/*
 * Runs all of the mod's GameTests once on the host's GameTest server, then checks the outcome map
 * and the reports the run writes. Two system properties point the XML report and the JSON report
 * folder into a JUnit temporary directory before the run starts, so the files checked afterwards
 * come from this run only. Results come back keyed by test name, with a null value for a pass. The
 * test asserts that each listed name passed, checks the total count, and checks that the XML names
 * every test that ran.
 */
package sonar.calculator.mod.gametest;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.Host;

/** The mod's GameTests run on the stand-in GameTest server, which reports them. */
class GameTestRunTest {
	/** The GameTests that must pass, by the part of the mod they check. */
	private static final List<String> PASSING = List.of(
			// Registry contents and the stone separator on world ticks.
			"actualregistryandloadedrecipesnapshot", "machinenbtroundtripandcapabilities", "worldtickerprocessesonelogandidlepreservesenergy",
			// Machine blocks and menus: render sync, drops, menu layout, open shapes.
			"rendersyncrestoresonlyvisibleslotswithoutaliasing", "standalonemachinewithoutstructuredropsitsowncontentsonce", "menuusesoriginalplayercoordinatesandseparateupgradeslots", "openmodelsdonotblocklightandextractorsmatchshape",
			// Recipes and the recipe machines.
			"loadedrecipesconsumeandreturnexactoutputs", "extractionusesexactlegacyrandomsequence", "realworld64and256machinesampling", "pickupinstallstaggedmoduleconsumesexactlyoneandcannotrepeat", "removalpreservesenergycontentsandadvancesrevision", "virtualslotsneverpersistorshiftoutduplicatemodules", "shiftinstallsonlyavailablemodulesanddoesnotconsumetwice", "distantsessionrejectspickupbuttonsandshift", "inactivesessionrejectsshiftinstallation", "removedstoragerevisionrejectsstaleportableshiftwithoutcopyingcontents", "multipleenergymodulesaggregateandconsumeatomicallyacrossslots", "pauseandremovecircuitsbuttonsmatchupstream", "dockingstationwithholdsitsmenuuntilacalculatorismounted",
			// World blocks: trees, leaves, connected blocks, crops.
			"flawlessglassusestheglasssoundgroup", "flawlessglassconnectsonlytoitsownkind", "plantblocksarecollisionlesscutoutcrosses", "treeleavesarenonoccluding", "successfulgrowthconsumesthesapling", "failedgrowthkeepstheexactsapling", "diamondsaplinggrowsontheenddiamondblock", "diamondsaplingrejectsforeignsoil", "connectedblocksexposestablemarker",
			// Items: ItemGameTests.
			"energysurvivesserializationandsimulation", "storagepersistsandcannotswapitshost", "craftingconsumesinputsanddoesnotpersistpreview",
			// Generators: power cubes, generators, towers and the other world machines.
			"conductorstatusmatchesoriginalbranchesandboundaries", "conductorstateandthirtytwobitmenusyncsurviveroundtrip", "conductorrollswaitmessageandcountstimer", "actualticksopenclosethenidle200withoutupdates", "twoviewerscloseonlyafterlastrealmenu", "distancedisconnectandremovalpruneopeners", "constructedunboundandremovedmenusneverreopen", "closedshapeallfacingsisfixedduringanimation", "interpolationclosesandduplicatepacketsstayzero200ticks", "independententitiessamepositiondonotshareinterpolation", "environmentremovalandforeignownership", "orphanpartcannotbindthroughforeigngap", "mastwrench", "weatherwrench", "transmitterwrench", "scarecrowwrench", "mastsurvival", "mastcreative", "mastuse", "weathersurvival", "weathercreative", "weatheruse", "transmittersurvival", "transmittercreative", "transmitteruse", "scarecrowsurvival", "scarecrowcreative", "scarecrowuse", "advancedcubesidescycleandpersist", "crankhandlerequiresgeneratoranddropswhengeneratorremoved", "reinforcedchestuseslegacychestshapes", "advancedcubefacegesturepublishessyncedsidefield", "breakinganytowerpartcleansupwithoutduplicationorforeignremoval", "gaslanternrealtickpreservesfuelnbtacrossregistrystates");

	@Test
	void gameTestsRunAndAreReported(@TempDir Path dir) throws IOException {
		// The file is nested under reports/, so the run has to create that folder as well as the
		// file for the read below to succeed.
		Path xml = dir.resolve("reports/gametests.xml");
		System.setProperty("forge.gameTestServer.report", xml.toString());
		System.setProperty("calculator.testReports", dir.resolve("json").toString());
		// The server starts only after both properties are set, so the run sees both paths.
		Map<String, Throwable> results = Host.startGameTestServer().runGameTests();
		for (String name : PASSING)
			assertNull(results.get(name), name);
		// PASSING holds 66 names: 3 registry tests, 4 machine block tests, 13 recipe machine
		// tests, 9 world block tests, 3 item tests and 34 generator tests, matching this count.
		assertEquals(66, results.size());
		String report = Files.readString(xml);
		// The XML's tests attribute must carry the same total as the result map.
		assertTrue(report.contains("tests=\"66\""), report);
		for (String name : results.keySet())
			assertTrue(report.contains("name=\"" + name + "\""), name);
		// Both JSON files land in the folder given by calculator.testReports, and only their
		// existence is checked.
		assertTrue(Files.exists(dir.resolve("json/registry-snapshot.json")));
		assertTrue(Files.exists(dir.resolve("json/machine-world-tick.json")));
	}
}
