/*
 * Checks every non-styleable int entry of aapt's R.txt against the compiled R class. Each line
 * "int type name value" names a nested R$type field, read by reflection, whose value must equal
 * the decoded number. The count stops an empty file from passing.
 */
package com.syviro.coquin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

import org.junit.Test;

/** The packaged resources carry exactly the ids of the given R.java. */
public class ResourceIdsTest {

	@Test
	public void everyPackagedResourceHasItsRJavaId() throws Exception {
		List<String> lines = Files.readAllLines(Paths.get("target/aapt-r/R.txt"));
		int checked = 0;
		for (String line : lines) {
			String[] f = line.split(" ");
			if (!f[0].equals("int") || f[1].equals("styleable")) continue;
			Class<?> type = Class.forName("com.syviro.coquin.R$" + f[1]);
			int id = type.getField(f[2]).getInt(null);
			assertEquals(f[1] + "/" + f[2], Integer.decode(f[3]).intValue(), id);
			checked++;
		}
		assertTrue(checked > 0);
	}
}
