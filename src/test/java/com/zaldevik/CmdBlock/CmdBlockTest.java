/*
 * Runs the plug-in end to end through StandInServer and checks what it prints or leaves in
 * config.yml. A line starting "Blocked Cmds:" is not typed; instead it replaces that file at the
 * point where the input stream reaches it. When a test calls run twice, the second run reads the
 * config the first one saved, and out keeps the output of both.
 */
package com.zaldevik.CmdBlock;

import static org.junit.jupiter.api.Assertions.assertDoesNotThrow;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.PrintStream;
import java.io.SequenceInputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.Iterator;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.StandInServer;

class CmdBlockTest {
	
	static final String LISTS = "Blocked Cmds:\n  Non Recursive: [warp, warp set]\n  Recursive: [spawn]\n";
	/**
	 * Ends after "Logout Time: " so each test appends the time and the closing brace; with "0}"
	 * the auth test sees the expiry within its wait.
	 */
	static final String PROTECTION = LISTS + "Password Protection: {Enabled: true, Password: secret, Logout Time: ";
	
	@TempDir
	Path folder;
	
	ByteArrayOutputStream out = new ByteArrayOutputStream();
	
	// Types the lines into the stand-in server; a "Blocked Cmds:" line is written as config.yml
	// instead, once the lines before it have run
	String run(String... lines) throws Exception{
		Iterator<String> typed = Arrays.asList(lines).iterator();
		// The SequenceInputStream constructor takes the first element at once, so a leading config
		// line is on disk before the plug-in is enabled; later elements are taken only as the
		// reader needs them.
		StandInServer.run(new SequenceInputStream(new Enumeration<InputStream>(){
			public boolean hasMoreElements(){
				return typed.hasNext();
			}
			
			public InputStream nextElement(){
				String line = typed.next();
				if(line.startsWith("Blocked Cmds:")){
					assertDoesNotThrow(() -> Files.writeString(folder.resolve("config.yml"), line));
					// An empty stream, so the server never reads the config line as input.
					return InputStream.nullInputStream();
				}
				return new ByteArrayInputStream((line + "\n").getBytes());
			}
		}), new PrintStream(out, true), folder.toFile());
		return out.toString();
	}
	
	String config() throws Exception{
		return Files.readString(folder.resolve("config.yml"));
	}
	
	@Test
	void startWritesDefaults() throws Exception{
		// With no lines the plug-in is only enabled and then disabled, so the file checked below
		// is what that wrote.
		run();
		assertTrue(config().matches("(?s).*Non Recursive.*Recursive.*Enabled: false.*Logout Time: 5.*Password: examplePassword.*Error Message.*"));
	}
	
	@Test
	void listShowsConfigToOperatorsAlone() throws Exception{
		String output = run(LISTS, "op Alex", "Alex /cb list", "Bob /cb list", "Bob /cb add x", "Bob /cb remove warp", "Bob /cb reload");
		assertTrue(output.contains("[Alex]  - warp set\n[Alex] \u00A7a===List of recursive blocked commands===\n[Alex]  - spawn\n"));
		// Bob is no operator, so each of his four cb commands draws the permission message; the
		// split count works because more output follows the last one.
		assertEquals(4, output.split("You don't have permission").length - 1);
	}
	
	@Test
	void removeTakesOneAndTwoWordEntriesOutOfConfig() throws Exception{
		run(LISTS, "cb remove warp set");
		assertFalse(config().contains("set"));
		// This run reads the file the first run saved: warp goes out once, the repeat is reported
		// missing, and a three-word entry gets the usage line.
		String output = run("cb remove warp", "cb remove warp", "cb remove a b c");
		assertTrue(output.matches("(?s).*warp set\u00A76 has been removed!.*warp\u00A7c is not in the list!\n/cmdblock remove <command>\n"));
		assertFalse(config().contains("warp"));
	}
	
	@Test
	void auth() throws Exception{
		assertTrue(run("Alex /cb auth x").contains("[Alex] Password protection is not enabled"));
		// The console is refused, a bare auth gets the usage line, and "Secret" is rejected, so
		// the password check is case-sensitive.
		String output = run(PROTECTION + "0}", "cb auth secret", "Alex /cb auth", "Alex /cb auth Secret", "Alex /cb auth secret");
		assertTrue(output.matches("(?s).*Only players can use this command!.*auth <password>.*Password rejected!.*You have been authenticated!\n.*"));
		// Polls up to 100 times at 20 ms for the expiry message, which may come from the logout
		// timer's thread after run has returned.
		for(int i = 0; i < 100 && !out.toString().contains("expired"); i++){
			Thread.sleep(20);
		}
		assertTrue(out.toString().contains("[Alex] [CmdBlock] Your authentication has expired."));
	}
	
	@Test
	void helpAndVersion() throws Exception{
		assertTrue(run("cb help", "cb about").matches("(?s)\u00A76---CmdBlock Help---\n.*Version: 1.0\n"));
	}
	
	@Test
	void blockedCommandIsCancelled() throws Exception{
		String output = run(LISTS + "General: {Messages: {Error Message: No warping}}", "Bob /warp", "Bob /home");
		assertEquals("[Bob] \u00A7cNo warping\nBob issued server command: /home\n", output);
	}
	
	@Test
	void blockRules() throws Exception{
		String output = run(LISTS, "Bob /warp", "Bob /warp home", "Bob /warp set", "Bob /warp set home", "Bob /spawn", "Bob /spawn a b", "Bob /spawns", "Bob /Warp");
		// Stripping the error lines and the "issued" prefix leaves the commands that got through:
		// warp and warp set block no arguments, a recursive entry needs a following space, and
		// matching is case-sensitive.
		assertEquals("/warp home\n/warp set home\n/spawns\n/Warp\n", output.replaceAll("\\[Bob\\].*\n|Bob issued server command: ", ""));
	}
	
	@Test
	void authenticatedPlayerPassesWhileProtectionIsOn() throws Exception{
		String output = run(PROTECTION + "5}", "op Alex", "Bob /cb auth wrong", "Bob /spawn", "Bob /cb auth secret", "Bob /spawn", "Eve /spawn",
				LISTS, "Alex /cb reload", "Bob /spawn");
		// Bob passes once authenticated while Eve stays blocked; the reload then reads the
		// LISTS-only file, which turns protection off, so his last /spawn is blocked.
		assertEquals("/cb auth wrong\n/cb auth secret\n/spawn\n/cb reload\n", output.replaceAll("\\[\\w+\\].*\n|\\w+ issued server command: ", ""));
	}
	
	@Test
	void addBlocksAtOnceAndSaves() throws Exception{
		run("op Alex", "Alex /cb add warp", "Bob /warp");
		assertTrue(config().contains("Non Recursive: [warp]"));
		String output = run("op Alex", "Alex /cb add recursive spawn", "Bob /spawn x");
		// The group captures Bob's default error after /warp, and \1 asks for the same line after
		// /spawn x, so each addition blocks without a reload.
		assertTrue(output.matches("(?s).*\\] warp has been blocked!\n(\\[Bob\\] \u00A7cError: Command is blocked!\n).*\\] spawn has been blocked recursivly!\n\\1"));
		assertTrue(config().contains("Recursive: [spawn]"));
	}
	
	@Test
	void reloadReadsTheEditedFile() throws Exception{
		String output = run(LISTS, "Bob /home", "Blocked Cmds: {Recursive: [home]}\nGeneral: {Messages: {Error Message: Edited}}", "cb reload", "Bob /home", "Bob /spawn");
		// The first /home passes before the file is replaced; after the reload, the recursive home
		// entry and its message apply, and spawn is no longer listed.
		assertTrue(output.endsWith("Config Reloded!\n[Bob] \u00A7cEdited\nBob issued server command: /spawn\n"));
	}
}
