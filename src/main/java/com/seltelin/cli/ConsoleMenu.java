/*
 * Runs a text console that drives AMT remote control and circuit breaker calls against one
 * machine. main builds an AmtConnection from the three command-line arguments, wraps it in an
 * AmtRemoteControl and a shared stdin reader, then runs the main menu, which hands control to one
 * of two submenus until the user enters 0. Every menu reads one line, switches on its first
 * character and repeats. A character with no case is ignored and the menu is shown again. The
 * static fields are shared by all menus, so main must set remote and stdin before any menu runs.
 */
package com.seltelin.cli;

import com.seltelin.amt.AmtConnection;
import com.seltelin.amt.AmtException;
import com.seltelin.amt.AmtRemoteControl;
import com.seltelin.amt.CbCapabilities;
import com.seltelin.amt.CbPolicy;
import com.seltelin.amt.OemCapabilities;
import com.seltelin.amt.PowerOptions;
import com.seltelin.amt.PowerState;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;

public class ConsoleMenu {

	/**
	 * Both submenus read this on every command. Option 9 of the remote control menu replaces it,
	 * and the new object is used from the next command on, including after returning to the main
	 * menu.
	 */
	private static AmtRemoteControl remote = null;
	/**
	 * Kept after main so option 9 can build a fresh AmtRemoteControl with the same address and
	 * credentials.
	 */
	private static AmtConnection connection = null;
	/**
	 * Filled only by option 2 of the circuit breaker menu; empty before it. Options 4 to 6 index
	 * into this list, so policy numbers refer to the most recent listing.
	 */
	private static ArrayList policies = new ArrayList();
	/**
	 * One reader for all menus, so lines it has read ahead are not lost between prompts.
	 */
	private static BufferedReader stdin = null;
	/**
	 * Prints the expected argument order, showing the option string as the command to run; main
	 * passes "java AmtTest".
	 */
	public static void printUsage(String option) {
		System.out.println("Usage:\n\n" + option
				+ " IPAddress UserName Password\n");
		System.out.println();
	}

	/**
	 * Loops until 0 or end of input. An AmtException from any command is printed with its
	 * description, code and message type, and any other exception as a stack trace, so a failed
	 * call returns to the prompt instead of leaving the menu.
	 */
	private static void remoteControlMenu() {
		boolean done = false;
		String inputString = null;
		while (done == false) {
			System.out.println("\n\nRemote Control MENU\n\n");
			System.out.println("\t0: To Main Menu\n");
			System.out.println("\t1: Get Power Status\n");
			System.out.println("\t2: Get Remote Capabilities\n\n");
			System.out.println("\t3: Power Up\n");
			System.out.println("\t4: Power Down\n");
			System.out.println("\t5: Reset\n");
			System.out.println("\t6: Power cycle/Reset\n");
			System.out.println("\t7: Enable SOL Session\n");
			System.out.println("\t8: Close SOL Session\n");
			System.out.println("\n\t9: Finalize/new AmtRemoteControl\n");
			System.out.print("Command: ");

			try {
				// Made fresh, with default settings, for each command. Options 3, 5 and 6 pass it
				// on, while power down takes none.
				PowerOptions powerOptions = new PowerOptions();
				inputString = null;
				try {
					inputString = stdin.readLine();
				} catch (IOException ioe) {
					System.out.println("IO error trying to read your input");
					System.exit(1);
				}
				// End of input acts as 0, so each menu returns and the program ends.
				if (inputString == null)
					inputString = "0";
				// An empty line makes charAt(0) throw StringIndexOutOfBoundsException, which the
				// generic catch below prints before the menu repeats. Only the first character
				// counts, so "12" selects option 1.
				switch (inputString.charAt(0)) {

				case '0':
					done = true;
					break;

				case '1':
					PowerState ps = remote.getPowerState();
					System.out.println("\nCurrent Power State:    "
							+ ps.getState());
					System.out.println("Watchdog Timer Expired: "
							+ ps.isWatchdogExpired());
					break;

				case '2':
					OemCapabilities oemCapabilities;
					oemCapabilities = remote.getOemCapabilities();
					System.out.println("\nOEM Capabilities --");
					System.out.println("IANA #:       "
							+ oemCapabilities.getIanaNumber());
					System.out.println("IDER:         "
							+ oemCapabilities.getIderStatus());
					System.out.println("SOL:          "
							+ oemCapabilities.getSolStatus());
					System.out.println("BIOS Reflash: "
							+ oemCapabilities.getBiosReflash());
					System.out.println("BIOS Setup:   "
							+ oemCapabilities.getBiosSetup());
					System.out.println("BIOS Pause:   "
							+ oemCapabilities.getBiosPause());

					System.out.println("\nSystem Capabilities --");
					System.out.println("Power Up:          "
							+ oemCapabilities.getPowerUp());
					System.out.println("Power Down:        "
							+ oemCapabilities.getPowerDown());
					System.out.println("Reset:             "
							+ oemCapabilities.getReset());
					System.out.println("Power Cycle Reset: "
							+ oemCapabilities.getPowerCycleReset());

					System.out
							.println("\nSpecial Commands/Boot Options --");
					
					// The raw map is read as Integer keys to String values, and any other entry
					// type raises ClassCastException, caught below. HashMap iteration follows no
					// key order, so commands may print in any order.
					HashMap options = oemCapabilities.getBootOptions();
					for (Object key : options.keySet()) {
						System.out.println("Command Value: " + key.toString() + " Command String: " +
								(String)options.get((Integer)key));
					}
					
					break;

				case '3':
					remote.powerUp(powerOptions);
					break;
				case '4':
					remote.powerDown();
					break;
				case '5':
					remote.reset(powerOptions);
					break;
				case '6':
					remote.powerCycleReset(powerOptions);
					break;
				case '7':
					// Prints the port number returned when the serial-over-LAN session opens;
					// option 8 closes the session.
					int port = remote.enableSolSession();
					System.out.println("Port: "+port);
					break;
				case '8':
					remote.closeSolSession();
					break;
					
				
				case '9':
					// Finalizes the current object before replacing it on the same connection. If
					// finalizeControl throws, the assignment is skipped and the old object stays
					// in remote.
					remote.finalizeControl();
					remote = new AmtRemoteControl(connection);
					break;

				}
			

			} catch (AmtException amte) {
				System.out.println("SyAMAMTException: " + amte.getDescription()
						+ " Error code: " + amte.getErrorCode() 
						+ " Error msg type: " + amte.getErrorMsgType());
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}

	/**
	 * Uses the same read-switch-repeat loop and error handling as the remote control menu. Options
	 * 4 to 6 read a second line holding a policy number and act on that entry of policies.
	 */
	private static void circuitBreakerMenu() {

		boolean done = false;
		String inputString = null;
		while (done == false) {
			System.out.println("\n\nCircuit Breaker MENU\n\n");
			System.out.println("\t0: To Main Menu\n");
			System.out.println("\t1: Get CB Capabilities\n");
			System.out.println("\t2: Get CB Policies\n");
			System.out.println("\t3: Create Acme CB Policies\n");
			System.out.println("\t4: Enable Policy\n");
			System.out.println("\t5: Disable Policy\n");
			System.out.println("\t6: Delete Policy\n");
			System.out.print("Command: ");

			try {
				int index = 99999;

				inputString = null;
				try {
					inputString = stdin.readLine();
				} catch (IOException ioe) {
					System.out.println("IO error trying to read your input");
					System.exit(1);
				}
				// End of input acts as 0, so each menu returns and the program ends.
				if (inputString == null)
					inputString = "0";
				CbPolicy policy;
				switch (inputString.charAt(0)) {

				case '0':
					done = true;
					break;

				case '1':
					CbCapabilities cbCapabilities;
					cbCapabilities = remote.getCbCapabilities();
					System.out.println("Max Policies:         "
							+ cbCapabilities.getMaxPolicies());
					System.out.println("Max Filters:          "
							+ cbCapabilities.getMaxFilters());
					System.out.println("Hardware ID:          "
							+ cbCapabilities.getHardwareId());
					System.out.println("Hardware Descr:       "
							+ cbCapabilities.getHardwareDescription());
					System.out.println("Max Tx Filters:       "
							+ cbCapabilities.getMaxTxFilters());
					System.out.println("Max Tx Counters:      "
							+ cbCapabilities.getMaxTxCounters());
					System.out.println("Max Recv Filters:     "
							+ cbCapabilities.getMaxRecvFilters());
					System.out.println("Max Recv Counters:    "
							+ cbCapabilities.getMaxRecvCounters());
					System.out.println("Supports Anti-spoof:  "
							+ cbCapabilities.getAntiSpoofSupport());
					System.out.println("\n\n");
					break;

				case '2':
					// Replaces the whole list. The number printed for each entry is its list
					// index, which options 4 to 6 expect back.
					policies = remote.getCbPolicies();
					for (int i = 0; i < policies.size(); i++) {
						policy = (CbPolicy) policies.get(i);
						System.out.println("\nPolicy #" + i);
						System.out.println("\tName:        " + policy.getName());
						System.out.println("\tHandle:      "
								+ policy.getHandle());
						System.out.println("\tPrecedence:  "
								+ policy.getPrecedence());
						System.out.println("\tHardware ID: "
								+ policy.getHardwareId());
						System.out.println("\tState:       "
								+ policy.getState());
						System.out.println("\tis Enabled:  "
								+ policy.isEnabled());
						System.out.println("\tis AP!:      " + policy.isAp());
					}
					break;

				case '3':
					// Does not touch policies, so newly created entries get numbers only after
					// option 2 lists again.
					remote.createPresetCbPolicies();
					break;

				case '4':
					System.out
							.println("\nEnter Policy # (from listing) to enable\n");
					try {
						// A non-numeric line raises NumberFormatException, and end of input passes
						// null to parseInt, which also throws. Both reach the generic catch, so
						// nothing is enabled.
						index = Integer.parseInt(stdin.readLine());
					} catch (IOException ioe) {
						System.out
								.println("IO error trying to read your input");
						System.exit(1);
					}
					// Rejects numbers outside the last listing. Before option 2 runs the list is
					// empty, so every number fails; after a listing of three policies only 0, 1
					// and 2 pass.
					if (index < 0 || index >= policies.size()) {
						System.out.println("Invalid policy number.");
						break;
					}
					policy = (CbPolicy) policies.get(index);
					remote.enableCbPolicy(policy);
					break;

				case '5':
					System.out
							.println("\nEnter Policy # (from listing) to disable\n");
					try {
						// Parsing and the range check below work as for option 4.
						index = Integer.parseInt(stdin.readLine());
					} catch (IOException ioe) {
						System.out
								.println("IO error trying to read your input");
						System.exit(1);
					}
					if (index < 0 || index >= policies.size()) {
						System.out.println("Invalid policy number.");
						break;
					}
					policy = (CbPolicy) policies.get(index);
					remote.disableCbPolicy(policy);
					break;

				case '6':
					System.out
							.println("\nEnter Policy # (from listing) to delete\n");
					try {
						index = Integer.parseInt(stdin.readLine());
					} catch (IOException ioe) {
						System.out
								.println("IO error trying to read your input");
						System.exit(1);
					}
					if (index < 0 || index >= policies.size()) {
						System.out.println("Invalid policy number.");
						break;
					}
					policy = (CbPolicy) policies.get(index);
					// The deleted entry stays in policies, so its number remains until option 2
					// lists again.
					remote.deleteCbPolicy(policy);
					break;

				}

			} catch (AmtException amte) {
				System.out.println("SyAMAMTException: " + amte.getDescription()
						+ " Error code: " + amte.getErrorCode() 
						+ " Error msg type: " + amte.getErrorMsgType());
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}

	/**
	 * Top-level loop. Each submenu runs until its own 0, then control returns here.
	 */
	private static void mainMenu() {
		boolean done = false;
		String inputString = null;
		while (done == false) {
			System.out.println("\n\nMAIN MENU\n\n");
			System.out.println("\t0: Exit\n");
			System.out.println("\t1: Remote Control Menu\n");
			System.out.println("\t2: Circuit Breaker Menu\n");
			System.out.print("Command: ");

			try {
				inputString = null;
				try {
					inputString = stdin.readLine();
				} catch (IOException ioe) {
					System.out.println("IO error trying to read your input");
					System.exit(1);
				}
				// End of input acts as 0, so each menu returns and the program ends.
				if (inputString == null)
					inputString = "0";
				switch (inputString.charAt(0)) {
				case '0':
					done = true;
					break;
				case '1':
					remoteControlMenu();
					break;
				case '2':
					circuitBreakerMenu();
					break;
				}
			} catch (Exception e) {
				// Catches the empty-line failure of charAt(0) above and anything a submenu lets
				// through, prints it and shows the menu again.
				System.out.println("AmtTest.MainMenu: " + e.toString());

			}
		}
	}

	public static void main(String[] args) {

		// Fewer than three arguments only prints usage. Arguments past the third are ignored.
		if (args == null || args.length < 3) {
			printUsage("java AmtTest");
		} else {

			try {
				connection = new AmtConnection();
				connection.setIpAddress(args[0]);
				connection.setUserName(args[1]);
				connection.setPassword(args[2]);

				// The connection is filled before the control object is built on it. stdin is set
				// before mainMenu, since every menu reads from it.
				remote = new AmtRemoteControl(connection);

				stdin = new BufferedReader(new InputStreamReader(System.in));
				mainMenu();

			} catch (AmtException e) {
				// Errors from building the connection or control object end the program after one
				// message. Exceptions inside the menus are caught there and do not reach here.
				System.out.println("SyAMAMTException: " + e.getDescription()
						+ " Error code: " + e.getErrorCode() 
						+ " Error msg type: " + e.getErrorMsgType());
			} catch (Exception ex) {
				System.out.println("AmtTest.main: " + ex.toString());
			}
		}

	}

}
