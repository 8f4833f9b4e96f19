// Stand-in for Minecraft 1.20.1's JUnitLikeTestReporter: collects GameTest results and writes a JUnit XML file at the end.
package net.minecraft.gametest.framework;

import java.io.File;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class JUnitLikeTestReporter implements TestReporter {
	private final Document document;
	private final Element suite;
	private final File destination;
	private final long started = System.currentTimeMillis();
	private int tests, failures;

	public JUnitLikeTestReporter(File destination) throws ParserConfigurationException {
		this.destination = destination;
		this.document = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
		this.suite = document.createElement("testsuite");
		Element root = document.createElement("testsuites");
		root.appendChild(suite);
		document.appendChild(root);
		suite.setAttribute("timestamp", java.time.Instant.ofEpochMilli(started).toString());
	}

	private Element testCase(GameTestInfo info) {
		tests++;
		Element element = document.createElement("testcase");
		element.setAttribute("name", info.name());
		element.setAttribute("classname", info.batch());
		element.setAttribute("time", String.valueOf(info.durationMillis() / 1000.0));
		suite.appendChild(element);
		return element;
	}

	@Override
	public void m_8014_(GameTestInfo info) {
		failures++;
		// Every failure becomes a failure element here; Minecraft writes a skipped element instead
		// when the test is optional.
		Element failure = document.createElement("failure");
		failure.setAttribute("message", String.valueOf(info.error().getMessage()));
		testCase(info).appendChild(failure);
	}

	@Override
	public void m_8013_(GameTestInfo info) {
		testCase(info);
	}

	@Override
	public void m_7444_() {
		suite.setAttribute("tests", String.valueOf(tests));
		suite.setAttribute("failures", String.valueOf(failures));
		suite.setAttribute("time", String.valueOf((System.currentTimeMillis() - started) / 1000.0));
		try {
			Transformer transformer = TransformerFactory.newInstance().newTransformer();
			transformer.setOutputProperty(OutputKeys.INDENT, "yes");
			transformer.transform(new DOMSource(document), new StreamResult(destination));
		} catch (TransformerException e) {
			throw new IllegalStateException("Cannot write the GameTest report " + destination, e);
		}
	}
}
