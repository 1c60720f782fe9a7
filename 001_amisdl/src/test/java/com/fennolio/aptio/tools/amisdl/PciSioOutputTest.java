/*
 * Checks the PCI, IRQ, IO device, SIO, IO APIC and DSDT outputs of the copied pci project, which
 * is generated once in @BeforeClass and read per target through has. assertTableLengthAndChecksum
 * re-derives the byte count and checksum of the generated C tables from their text. failsWith
 * covers validation errors by editing Chip.sdl in a fresh copy and running that copy alone.
 */
package com.fennolio.aptio.tools.amisdl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The PCI, IRQ, IO, SIO, IO APIC and DSDT outputs of one project (src/test/resources/pci: host
 * bridge, root bridge, on-board devices, a PCI bridge with a slot, IRQ links, an IO device, an SIO
 * with two logical devices, an IO APIC and two reserved chipset ranges), run once from the command
 * line. Each target writes Build/<target>.out.
 */
public class PciSioOutputTest {

	static TestProject p;

	@BeforeClass
	public static void run() throws Exception {
		// runOk fails the whole class at setup if AMISDL exits non-zero.
		p = TestProject.of("pci").runOk("project.ldl");
	}

	static void has(String target, String... lines) throws Exception {
		p.assertHas("Build/" + target + ".out", lines);
	}

	/** The bytes that a C data table writes, against the length in its header; with the checksum they sum to 0. */
	static void assertTableLengthAndChecksum(String target) throws Exception {
		String text = p.read("Build/" + target + ".out");
		// Takes the text between the first { and the last }, then strips // comments, so numbers
		// written in comments are not counted as bytes.
		String body = text.substring(text.indexOf('{'), text.lastIndexOf('}')).replaceAll("//[^\n]*", "");
		int bytes = 0, sum = 0;
		// Only one- or two-digit hex literals count as bytes. The \b after the digits rejects a
		// longer value such as 0x123, because its third digit is still a word character.
		for (Matcher m = Pattern.compile("\\b0x[0-9a-fA-F]{1,2}\\b").matcher(body); m.find();) {
			bytes++;
			sum += Integer.decode(m.group());
		}
		// The table, including its checksum byte, must sum to 0 modulo 256. For example, 0x10 and
		// 0xF0 sum to 0x100, which leaves remainder 0.
		assertEquals(target + " checksum", 0, sum % 256);
		// The table length is taken from four bytes, low byte first, with the upper two expected
		// to be 0x0. The lower two give, for example, 0x34 + 256 * 0x1 = 308, which must equal the
		// number of bytes counted.
		Matcher length = Pattern.compile("(0x\\w+), (0x\\w+), 0x0, 0x0, \t//(table length|TblLength)").matcher(text);
		assertTrue(text, length.find());
		assertEquals(bytes, Integer.decode(length.group(1)) + 256 * Integer.decode(length.group(2)));
	}

	/** The project with one text of Chip.sdl replaced fails with the given message. */
	static void failsWith(String from, String to, String message) throws Exception {
		TestProject bad = TestProject.of("pci");
		// Replaces every occurrence of from in Chip.sdl of a fresh copy, then expects a non-zero
		// exit and the message.
		bad.file("Chip/Chip.sdl", bad.read("Chip/Chip.sdl").replace(from, to));
		assertNotEquals(0, bad.run("project.ldl").exitCode);
		assertTrue(bad.output, bad.output.contains(message));
	}

	@Test
	public void irqAsmMarksSlotsAndOnBoardDevices() throws Exception {
		has("IRQ_ASM", "        00, 0 >; Device #19h  :Pin0: GBE", "        01, 0 >; Slot (Device #00h)");
		has("IRQ_ASM_APIC", "; Device #00h, Slot 01", "; Device #19h :Pin0: GBE",
				"MP_IAI        < 0FEC00000h,       02, 0 >");
	}

	@Test
	public void routingTablesTakeHexApicInputs() throws Exception {
		has("IRQ_ASL", "Package(){0x0019FFFF, 0, LNKA, 0 },", "Package(){0x0019FFFF, 0, 0, 16 },", "Name(PR01, Package(){");
		has("PCI_TREE_ASL", "Name(AR01, Package(){", "Device(PEG0) { // PEG Bridge");
		has("APTIO_V_IRQ_ROUTING", "IRQ(Level, ActiveLow, Shared, LLKA) {3,4,5,10,11}", "Alias(PRSA,PRSB)");
	}

	@Test
	public void fullPciTreeNotifiesThroughTheBridgeAndEnds() throws Exception {
		has("PCI_TREE_FULL_ASL", "Notify(\\_SB.HOST.GBE1, 0x02)", "Method(RTC0._PRW, 0) {Return(GPRW(0x1E, 3))}",
				"Method(_PRW, 0){ Return(GPRW(0x1E, 3)) }", "} // end _SB scope");
	}

	@Test
	public void busTranslationAndIoDevices() throws Exception {
		has("BUSNUM_XLAT", "BYTE\t1, 00, 08h, -1\t; PEG Bridge");
		has("IO_INC", "DefineDevice RTC");
		has("IODEV_ASL", "include(\"asl/rtc.asl\")");
		has("APTIO_V_IODEV_ASL", "include (\"../asl/rtc.asl\")", "Method(RTC0._PRW, 0) {Return(GPRW(0x1E, 3))}");
	}

	@Test
	public void aptioVPciTablesInitAndSetup() throws Exception {
		assertTableLengthAndChecksum("APTIO_V_PCI");
		has("APTIO_V_PCI", "PciExpressBase", "PciExpressLength", "PciGlobalFlags");
		has("APTIO_V_PCIINIT", "AMI_BOARD_INIT_LOCAL_PROTOCOL PciInitLocalProtocol={");
		has("APTIO_V_PCI_SETUP_VAR", "name = PCI_DEV_2_PCI,");
		has("APTIO_V_PCI_TREE_ASL", "Device(D004) { // Slot1", "Method(_L0D, 0) {\n\t\t\tNotify(\\_SB.PCI0.GBE1, 0x02)");
	}

	@Test
	public void aptioVSioTablesInitAndSetup() throws Exception {
		assertTableLengthAndChecksum("APTIO_V_SIO");
		has("APTIO_V_SIO", "0x2, 0x0, 0x0, 0x0, \t//LogicalDevCount");
		has("APTIO_V_SIOINIT", "AMI_BOARD_INIT_LOCAL_PROTOCOL SioInitLocalProtocol={");
		has("APTIO_V_SIO_SETUP_VAR", "name = NV_SIO0_LD0,");
	}

	@Test
	public void sioAndLogicalDeviceWakeNotifyThePowerButton() throws Exception {
		has("APTIO_V_PCI_TREE_ASL", "Method(_L1E, 0) {\n\t\t\tStore(2, PME2)\n\t\t\tNotify(\\_SB.PWRB, 0x02)",
				"Method(_L1D, 0) {\n\t\t\tStore(1, PME1)\n\t\t\tNotify(\\_SB.PWRB, 0x02)");
	}

	@Test
	public void ioApicTable() throws Exception {
		has("APTIO_V_IOAPIC", "unsigned char AmiIoApicSdlData[] = {", "0x1, 0x0, 0x0, 0x0, \t//ioApicCount");
	}

	@Test
	public void dsdtIncludesFilesAndMethodsInAnyCase() throws Exception {
		has("APTIO_V_DSDT", "include (\"APTIO_V_PCI_TREE_ASL.out\")", "Include(\"../asl/pts.asl\")", "Store(1, WAK1)");
	}

	@Test
	public void dsdtDeclaresOnlySleepStatesThatAreDefined() throws Exception {
		has("APTIO_V_DSDT", "Name(\\_S0, Package(4){0x0,0x0,0,0})", "Name(\\_S5, Package(4){0x7,0x0,0,0})");
		assertFalse(p.read("Build/APTIO_V_DSDT.out").contains("Name(\\_S1"));
	}

	@Test
	public void pmeMethodKeepsItsBackslashesAndPmeFileIsQuoted() throws Exception {
		has("APTIO_V_PCI_TREE_ASL", "Method(_L1C, 0) {\n\t\t\tNotify(\\_SB.PCI0.SBRG.UAR2, 0x02)",
				"Method(_L09, 0) {\n\t\t\tInclude(\"../asl/pts.asl\")");
	}

	@Test
	public void overlappingReservedRangesFailValidation() throws Exception {
		// Moving the address to 0xFEE01000 must make validation report an overlap with RSV_B.
		failsWith("0xFEE02000", "0xFEE01000", "RSVChipset resource is overlapping the memory address of RSV_B");
	}

	@Test
	public void apicInputOutsideEveryIoApicFails() throws Exception {
		// Input 30h is expected to lie outside every IO APIC, which stops generation of
		// IRQ_ASM_APIC.
		failsWith("IntA  = LNKA; 10h", "IntA  = LNKA; 30h", "Critical error while generating IRQ_ASM_APIC");
	}

	@Test
	public void irqLinkWithApicIdAndApicInputFailsParsing() throws Exception {
		// Giving LNKA both an APICID and an APICINP must be rejected while parsing.
		failsWith("\tReg  = 60h\n", "\tReg  = 60h\n\tAPICID  = 02h\n\tAPICINP  = 03h\n", "Only one item APIC ID or APIC Input can be provided for IRQLink.LNKA");
	}
}
