/*
 * Requests system reports in CSV, XML and HTML from one WebConsole shared by all tests in the
 * class, filtering by group and sub-group or by address. CSV reports are parsed into cells to
 * check that each value sits under its heading.
 */
package com.seltelin.report;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.http.HttpResponse;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Reports of the managed systems through /syam/reports, against the central service and the stand-in agent. */
class SystemReportServletTest {

	/**
	 * The directory is static, so it and the one WebConsole in it are shared by every test in the
	 * class.
	 */
	@TempDir
	static Path dir;
	static WebConsole web;

	@BeforeAll
	static void start() throws Exception {
		// null means the central service starts with no event log file.
		web = new WebConsole(dir, null);
	}

	@AfterAll
	static void stop() throws Exception {
		web.stop();
	}

	static String report(String query) throws Exception {
		// The session is already signed in by WebConsole, so the report is returned directly.
		return web.page("/syam/reports?CMD=report&" + query, null);
	}

	@Test
	void csvXmlAndHtmlForAllSystemsAGroupAndAnAddress() throws Exception {
		HttpResponse<String> csv = web.send("/syam/reports?CMD=report&SubCMD=csv&reportType=detailed", null);
		// The CSV is sent as a download with a fixed file name.
		assertEquals("attachment;filename=\"Report.csv\"", csv.headers().firstValue("Content-Disposition").get());
		// The split limit of 2 gives the heading line and then the rest, which with one managed
		// system is that system's row.
		String[] lines = csv.body().split("\n", 2);
		assertTrue(lines[0].startsWith("\"Machine Name\",\"IP Address\",\"Operating System\""), lines[0]);
		assertTrue(lines[1].contains("\"127.0.0.1\",\"Windows Server 2003\",\"5.2.3790\"") && lines[1].contains("Xeon 3.0GHz"), lines[1]);

		// "Rack+4" is the form encoding of the location "Rack 4" that the agent reports. With
		// group 1 it selects the system, while "Rack 5" selects none.
		String xml = report("SubCMD=gen-xml&reportType=summary&group=1&subGroup=Rack+4");
		assertTrue(xml.contains("<IP>127.0.0.1</IP>") && xml.contains("<Location>Rack 4</Location>")
			&& xml.contains("<CPUType>Xeon 3.0GHz</CPUType>") && !xml.contains("<Summary>"), xml);
		assertFalse(report("SubCMD=gen-xml&reportType=summary&group=1&subGroup=Rack+5").contains("<ManagedSystem>"));

		String html = report("SubCMD=html&reportType=detailed&ip=127.0.0.1");
		assertTrue(html.contains("<td style='padding-left:5px'>IP Address</td><td>127.0.0.1</td>")
			&& html.contains("<b>Logical Disks</b>") && html.contains("Free Space</td><td>27.3 GB</td>")
			&& html.contains("Total: 1"), html);
		// An unknown address gives an empty report. A malformed address gives a list item.
		assertTrue(report("SubCMD=html&reportType=summary&ip=127.0.0.9").contains("Total: 0"));
		assertTrue(report("SubCMD=html&reportType=summary&ip=1.2.3").contains("<li>"));
	}

	/** The rows of a CSV text, each a list of its cells; quoted cells may hold commas and line breaks. */
	static List<List<String>> rows(String text) {
		// A quote toggles quoted mode and is dropped, so a doubled quote inside a cell disappears
		// entirely. A row is only stored at a newline, so text without a final newline loses its
		// last row. For example, a,"b,c" followed by a newline gives the row [a, "b,c"].
		List<List<String>> rows = new ArrayList<>();
		List<String> row = new ArrayList<>();
		StringBuilder cell = new StringBuilder();
		boolean quoted = false;
		for (char c : text.replace("\r", "").toCharArray()) {
			if (c == '"') {
				quoted = !quoted;
			} else if (!quoted && (c == ',' || c == '\n')) {
				row.add(cell.toString());
				cell.setLength(0);
				if (c == '\n') {
					rows.add(row);
					row = new ArrayList<>();
				}
			} else {
				cell.append(c);
			}
		}
		return rows;
	}

	/** The cell of the system's row under this heading. */
	static String cell(List<List<String>> rows, String heading) {
		// The row must have as many cells as the heading, so an unquoted comma that shifts the
		// cells fails here.
		assertEquals(rows.get(0).size(), rows.get(1).size(), String.valueOf(rows));
		return rows.get(1).get(rows.get(0).indexOf(heading));
	}

	@Test
	void csvCellsStayUnderTheirHeadings() throws Exception {
		List<List<String>> summary = rows(report("SubCMD=csv&reportType=summary"));
		// The owner's comma survives only because the cell is quoted.
		assertEquals("IT, floor 2", cell(summary, "Owner"));
		assertEquals("Xeon 3.0GHz", cell(summary, "Processor Model"));

		List<List<String>> detail = rows(report("SubCMD=csv&reportType=detailed"));
		// Several values in one cell are joined by newlines, and the trailing space of the last
		// size is kept.
		assertEquals("68.4 GB\n136.7 GB ", cell(detail, "Physical Disks - Size"));
		assertEquals("205.1 GB", cell(detail, "Physical Disks - Total Size"));
		assertEquals("Office Suite\nBackup Agent", cell(detail, "Applications"));
		assertEquals("Example Soft\nExample Storage", cell(detail, "Vendor"));
		assertEquals("11.0\n7.5", cell(detail, "Version"));
	}
}
